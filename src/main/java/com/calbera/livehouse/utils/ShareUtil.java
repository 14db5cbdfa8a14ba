/*
 * Prepares share content (text, link and image) and sends it through the Umeng social service to a
 * chosen platform. The constructor substitutes defaults for empty arguments, then initSocialSDK
 * builds the image, registers two WeChat handlers (friends and timeline) and sets general, Sina
 * and WeChat content on the controller passed in. shareOut starts the share, and mShareListener
 * reports the result as a toast. Separately, a static dialog offers two share icons wired to a
 * caller's click listener.
 */
package com.calbera.livehouse.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.calbera.livehouse.R;

@SuppressLint("NewApi")
public class ShareUtil {

	private Context context;

	private UMSocialService mController;

	public static UMSocialService controller = UMServiceFactory
			.getUMSocialService("MFYM");

	public String url = "";

	private String title, content;

	public static final String SHARE_TITLE = "MAO App";
	public static final String SHARE_CONTENT = "我正在用【MAO App】手机客户端，你也一起来吧！ ";
	public static final int SHARE_NORMAL = 0;
	public static final int SHARE_TOPIC = 1;

	private String picUrl = "";
	private int mImgRes = 0;

	private UMImage localImage;

	/**
	 * A status code of 200 counts as success and anything else as failure. After each completion,
	 * the listener unregisters itself from the controller.
	 */
	SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			if (stCode == 200) {
				Utils.showToast(context, "分享成功");
			} else {
				Utils.showToast(context, "分享失败");
			}
			mController.unregisterListener(mShareListener);
		}
	};

	/**
	 * An empty title or content falls back to the class defaults, while an empty URL or picture
	 * stays empty. An img of 0 means no local resource. initSocialSDK runs last because it reads
	 * all of these fields.
	 */
	public ShareUtil(Context con, UMSocialService service, String shareTitle,
			String shareContent, String shareUrl, String sharePic, int img) {
		mController = service;
		context = con;
		if ("".equals(shareTitle)) {
			title = SHARE_TITLE;
		} else {
			title = shareTitle;
		}

		if ("".equals(shareContent)) {
			content = SHARE_CONTENT;
		} else {
			content = shareContent;
		}

		if ("".equals(shareUrl)) {
			url = "";
		} else {
			url = shareUrl;
		}

		if ("".equals(sharePic)) {
			picUrl = "";
		} else {
			picUrl = sharePic;
		}

		if (img != 0) {
			mImgRes = img;
		}

		initSocialSDK();
	}

	/**
	 * Chooses the share image in this order: the resource id when it is non-zero, then the bitmap
	 * loaded from picUrl, then the app icon. loadImageSync blocks the calling thread until the
	 * image is loaded.
	 */
	private void initSocialSDK() {
		// 加载分享图片
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(
				Utils.getPicUrl(picUrl));
		// 获取图片
		if (mImgRes != 0) {
			localImage = new UMImage(context, mImgRes);
		} else {
			if (picUrl != "") {
				localImage = new UMImage(context, bitmap);
			} else {
				localImage = new UMImage(context, R.drawable.app_icon2);
			}
		}

		// 设置分享内容
		mController.setShareContent(content);
		// 设置分享图片
		mController.setShareMedia(localImage);
		// 设置新浪分享内容
		SinaShareContent sinacontent = new SinaShareContent();
		sinacontent.setShareContent(content);
		// 设置分享图片
		sinacontent.setShareImage(localImage);
		sinacontent.setTargetUrl(url);

		// 添加微信平台
		UMWXHandler wixinHandler = new UMWXHandler(context,
				"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wixinHandler.addToSocialSDK();

		// 微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context,
				"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxCircleHandler.setTargetUrl(url);
		wxCircleHandler.setTitle(content);
		wxCircleHandler.setToCircle(true);

		// setToCircle(true) is applied before registration, so this handler targets the timeline
		// rather than friends.
		wxCircleHandler.addToSocialSDK();

		// 微信好友内容设置
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareMedia(localImage);
		mController.setShareMedia(weixinContent);

		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setTitle(title);
		circleMedia.setShareMedia(localImage);
		circleMedia.setTargetUrl(url);
		mController.setShareMedia(circleMedia);
	}

	/**
	 * isDirectShare selects directShare or postShare, and both report their result through
	 * mShareListener.
	 */
	public void shareOut(SHARE_MEDIA platform, boolean isDirectShare) {
		if (isDirectShare) {
			mController.directShare(context, platform, mShareListener);
		} else {
			mController.postShare(context, platform, mShareListener);
		}
	}

	/**
	 * Only one share dialog is tracked at a time. closeDialog depends on showDialog having run,
	 * because the field is null until then.
	 */
	private static Dialog showDialog;

	public static void showDialog(Context con, View.OnClickListener linstener) {
		showDialog = new Dialog(con, R.style.loading_dialog);
		showDialog.setContentView(R.layout.dialog_share);
		showDialog.show();
		ImageView shareWeiIv = (ImageView) showDialog
				.findViewById(R.id.dialog_share_weixin);
		ImageView sharePyIv = (ImageView) showDialog
				.findViewById(R.id.dialog_share_pyq);
		// Both icons share one listener, which tells them apart by view id.
		shareWeiIv.setOnClickListener(linstener);
		sharePyIv.setOnClickListener(linstener);
	}

	public static void closeDialog() {
		showDialog.dismiss();
	}

}
