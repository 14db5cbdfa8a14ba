/*
 * Shows a non-cancellable two-button confirmation dialog whose texts depend on a type string.
 * Every button click goes to one caller-supplied listener. onCreate fills the layout, sizes it to
 * nine tenths of the screen width and registers the dialog as the click handler for both buttons,
 * then forwards each click unchanged.
 */
package com.calbera.livehouse.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbera.livehouse.R;

public class PublicDialog extends Dialog implements android.view.View.OnClickListener{
	private Context context;
	private UpdateListener updatelistener;
	private int theme;
	/**
	 * Defaults to "" so the equals checks in onCreate never see null when the three-argument
	 * constructor is used. Any value other than "delete" or "contact" gets the exit wording.
	 */
	private String Type="";
	public interface UpdateListener
	{
		public void onClick(View v);
	}
	
	public PublicDialog(Context context,int theme,UpdateListener updatelistener) {
		super(context,theme);
		this.context = context;
		this.theme = theme;
		this.updatelistener = updatelistener;
		this.setCancelable(false);
	}
	
	public PublicDialog(Context context,int theme,String Type,UpdateListener updatelistener) {
		super(context,theme);
		this.context = context;
		this.theme = theme;
		this.Type = Type;
		this.updatelistener = updatelistener;
		this.setCancelable(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog);
		View layout_dialog = findViewById(R.id.layout_dialog);
		TextView txt_content = (TextView)findViewById(R.id.txt_content);
		TextView btn_later = (TextView)findViewById(R.id.btn_later);
		TextView btn_now = (TextView)findViewById(R.id.btn_now);
		if(Type.equals("delete"))
		{
			txt_content.setText(R.string.dialog_delete_content);
			btn_later.setText(R.string.dialog_cancle);
			btn_now.setText(R.string.dialog_sure);
		}else if(Type.equals("contact"))
		{
			txt_content.setText(R.string.dialog_contact_content);
			btn_later.setText(R.string.dialog_contact_cancle);
			btn_now.setText(R.string.dialog_contact_sure);
		}else{
			txt_content.setText(R.string.dialog_exit_content);
			btn_later.setText(R.string.dialog_cancle);
			btn_now.setText(R.string.dialog_sure);
		}
		
		
		
		// Width is computed in pixels from the current display. On a 1080-pixel-wide screen, 1080
		// * 9 / 10 gives 972 pixels, and integer division drops any fraction.
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int diswidth = dm.widthPixels;
	    ViewGroup.LayoutParams lp1 = layout_dialog.getLayoutParams();
	    lp1.width = diswidth * 9 /10;
	    layout_dialog.setLayoutParams(lp1);
	    Log.d("输出布局的宽度", ">>>>>>>>>>"+lp1.width);
				
		btn_now.setOnClickListener(this);
		btn_later.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The listener receives the clicked view and must tell the two buttons apart by id. The
		// dialog does not dismiss itself here.
		updatelistener.onClick(v);		
	}
	
	
}
