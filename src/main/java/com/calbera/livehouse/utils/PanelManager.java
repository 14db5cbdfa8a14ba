/*
 * Keeps one process-wide helper that shows and hides a themed loading dialog containing a progress
 * bar. init must run first, because getInstance returns null until it does. After that, show and
 * close are called in pairs around slow work.
 */
package com.calbera.livehouse.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calbera.livehouse.R;

@SuppressLint("NewApi")
public class PanelManager {
	private static PanelManager instance;

	private LayoutInflater inflater;
	private Context mContext;
	
	private LoadingDialog loadingDialog;
	
	private ImageView img_loading;
	private AnimationDrawable animationDrawable;
	
	
	/**
	 * Only the first call stores a context; later calls are ignored even if they pass a different
	 * context.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new PanelManager(context);
		}
	}

	public static PanelManager getInstance() {
		return instance;
	}

	private PanelManager(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	} 
	
	/**
	 * The context passed here, not the one given to init, owns the dialog. The loading layout is
	 * set on the dialog's window after show().
	 */
	public void show(Context con) {
		loadingDialog = new LoadingDialog(con, R.style.loading_dialog);
		loadingDialog.show();
		Window window = loadingDialog.getWindow();
		window.setContentView(R.layout.loading_layout);
		ProgressBar loadingPb = (ProgressBar) window.findViewById(R.id.loading_pb);		
		loadingPb.animate();
	}
		
	/**
	 * Does nothing when no dialog is open. Clearing the field makes a repeated call a no-op.
	 */
	public void close() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}	
	}
}
