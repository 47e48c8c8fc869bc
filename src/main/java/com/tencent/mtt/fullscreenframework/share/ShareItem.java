/*
 * One tappable cell of the share panel: a 40dp icon over a one-line title, or, as a spacer, an
 * empty cell that only pads a row. Its view id is a ShareView.SHARE_ID_* value, and a tap maps
 * that id to a package constant and calls doSystemShare. Most ids send a text/plain ACTION_SEND
 * that carries the holder's URL and title. MM_PACKAGENAME with SHARE_ID_TIMELINE instead has the
 * holder draw a snapshot bitmap, saves it as a JPEG on external storage and sends it as an image.
 * After a share activity starts, the holder's shareDone is called.
 */
package com.tencent.mtt.fullscreenframework.share;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.fullscreenframework.utils.DensityUtil;
import com.tencent.tbs.common.utils.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;

public class ShareItem extends LinearLayout implements View.OnClickListener {
	/**layout params of this item*/
	LayoutParams shareLayoutParams = null;
	
	/**share text of this item*/
	private String title = null;
	
	/**icon of this item*/
	private Drawable icon = null;
	
	/**
	 * When true, initView adds no icon, text, click listener or pressed background, so the cell
	 * only takes up width in its row.
	 */
	private boolean isSpacer = false;
	
    /**
     * Overwritten in shareWithScreenshot from the screen aspect ratio; only snapshotHeight stays
     * fixed.
     */
    private int snapshotWidth = 360;
	private int snapshotHeight = 480;
	
	private IShareHolder shareHolder;
	private int itemId;
	private int itemWidth;
	private int itemHeight;
	Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {

		}
	};
	
	/**
	 * %s is the external storage root and %d the loop index in saveBitmapToSdcard.
	 */
	private String snapshotPathFormat = "%s/tencent/tbs/miniqb/snapshot_%d.jpg";
	
	/**
	 * initView runs last because it reads every field set above; the id becomes the view id that
	 * onClick switches on.
	 */
	public ShareItem(Context context, int id, String title, Drawable icon, int width, int height, boolean isSpacer, IShareHolder shareHolder) {
		super(context);		
		
		this.title = title;
		this.icon = icon;
		this.itemWidth = width;
		this.itemHeight = height;
		this.itemId = id;
		this.isSpacer = isSpacer;
		this.shareHolder = shareHolder;
		initView();
	}
	
	/**
	 * Returns the written JPEG file, or null when storage is not mounted, too full, the stream
	 * cannot be opened, or compression reports failure.
	 */
	@SuppressLint("NewApi") private File saveBitmapToSdcard(Bitmap bmp) {
		File extStorage = null;
		String filepath = null;
		File pagePathFile = null;
		FileOutputStream fos = null;
		try {
			// Any state other than mounted, such as read-only or removed, gives null before
			// touching the file system.
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				return null;
			}
			extStorage = Environment.getExternalStorageDirectory();
			// getFreeSpace needs API 9, so older devices skip the free-space check and go straight
			// to writing.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
					&& extStorage.getFreeSpace() < 200000) {
				return null;
			}
			for (int i = 0; i < 100; i++) {
				filepath = String.format(snapshotPathFormat, extStorage.getPath(), i);
				pagePathFile = new File(filepath);
				// mkdirs creates the tencent/tbs/miniqb directories on first use; its result is
				// unchecked, so a missing directory shows up as an exception from the stream and
				// ends in the catch.
				pagePathFile.getParentFile().mkdirs();
				// append is false, so an existing file of the same name is truncated and
				// overwritten.
				fos = new FileOutputStream(new File(filepath), false);
				if (fos != null) {
					break;
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			return null;
		}
		if (fos != null) {
			// If compress returns false the caller gets null, but the partly written file is left
			// on disk.
			if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				pagePathFile = null;
			}
			// A failure on close is only logged; the file is still returned.
			try {
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			pagePathFile = null;
		}
		return pagePathFile;
	}
	
	/**
	 * Init share Item view
	 */
	private void initView() {
		/**Set layout params for share item*/
		shareLayoutParams = new LayoutParams(itemWidth, itemHeight);
		// The SHARE_ID_* value set here is what onClick reads back through v.getId().
		this.setId(itemId);
		// Every cell, spacers included, has weight 1 and the same base width, so a row's leftover
		// width is split equally and the cells end up the same width.
		shareLayoutParams.weight = 1;
		this.setLayoutParams(shareLayoutParams);
		this.setOrientation(LinearLayout.VERTICAL);
		
		if (!isSpacer) {
			/**Add item icon*/
			ImageView srcImage = new ImageView(getContext());
			int shareIconSize = DensityUtil.dp2px(40);
			LinearLayout.LayoutParams iconLP = new LinearLayout.LayoutParams(shareIconSize, shareIconSize);
			iconLP.bottomMargin = DensityUtil.dp2px(8);
			iconLP.topMargin = DensityUtil.dp2px(8);
			iconLP.gravity = Gravity.CENTER_HORIZONTAL;
			srcImage.setLayoutParams(iconLP);
			// CENTER draws the drawable at its own size inside the 40dp box, without scaling.
			srcImage.setScaleType(ImageView.ScaleType.CENTER);
			if(icon != null)
				srcImage.setImageDrawable(icon);
			this.addView(srcImage);
			
			/**add text*/
			TextView titleText = new TextView(getContext());
			LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			textLayoutParams.bottomMargin = DensityUtil.dp2px(8);
			titleText.setLayoutParams(textLayoutParams);
			titleText.setSingleLine(true);
			titleText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			// The size is given in pixels already converted from 12dp, so it ignores the user's
			// font scale.
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(12));
			titleText.setTextColor(0xFF242424);
			if(!TextUtils.isEmpty(title))
				titleText.setText(title);
			this.addView(titleText);
			this.setOnClickListener(this);//为整个区域增加事件相应，兼容布局延展后的事件区域
			/**设置focus时的背景色*/
			StateListDrawable selectBackgroundDrawable=new StateListDrawable(); 
			ColorDrawable transparentColor =new ColorDrawable(Color.TRANSPARENT);
			ColorDrawable selectColor =new ColorDrawable(0xFFF2F2F2); 
			
			// StateListDrawable uses the first state set that matches, so the pressed and focused
			// sets must come before the enabled-only and empty fallbacks; the empty set matches
			// every state.
			selectBackgroundDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused},selectColor);
			selectBackgroundDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},selectColor);
			selectBackgroundDrawable.addState(new int[]{android.R.attr.state_focused},selectColor);
			selectBackgroundDrawable.addState(new int[]{android.R.attr.state_pressed},selectColor);
			selectBackgroundDrawable.addState(new int[]{android.R.attr.state_enabled},transparentColor);
			selectBackgroundDrawable.addState(new int[]{},transparentColor);
			this.setBackgroundDrawable(selectBackgroundDrawable);	
		}		
	}
	
	/**
	 * Asks the holder to draw into a fresh bitmap, then blocks up to one second on this item's
	 * monitor. The holder's callback notifies to end that wait, then saves the JPEG and starts the
	 * timeline share.
	 */
	private void shareWithScreenshot(final Context context) {
		synchronized(this) {
			if (this.shareHolder != null) {
				// Example: a 1080x1920 screen gives a ratio of 0.5625, so the bitmap is 270x480; a
				// 1920x1080 screen gives 853x480 after truncation.
				float whRatio = (float) DeviceUtils.getWidth(context) / DeviceUtils.getHeight(context);
		        snapshotWidth = (int) (whRatio * snapshotHeight);
				// A width that truncates to 0 skips the capture, but the wait below still runs its
				// full second.
				if(snapshotHeight > 0 && snapshotWidth > 0) {
					// RGB_565 uses 2 bytes per pixel and has no alpha; 270x480 takes 259,200
					// bytes.
					final Bitmap snapshot = Bitmap.createBitmap(snapshotWidth, snapshotHeight, Bitmap.Config.RGB_565);
					this.shareHolder.getShareBitmap(snapshot, new Runnable() {
						@Override
						public void run() {
							// Notifying before saving lets the waiter continue while the JPEG is
							// written outside the lock.
							synchronized(ShareItem.this) {
								ShareItem.this.notifyAll();
							}
							// A null file, from a failed save, makes shareImageToTimeline return
							// without sharing.
							File image = saveBitmapToSdcard(snapshot);
			        		shareImageToTimeline(context, shareHolder.getUrl(), 
			        				shareHolder.getTitle(), image);
						}
					});
				}
			}
			// wait releases this item's monitor, which the callback's synchronized block needs
			// before it can notify.
			try {
				/* 最多等待截图回调一秒 */
				wait(1000);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void shareImageToTimeline(Context context, String url, String title, File image) {
		if (context == null || TextUtils.isEmpty(url) || image == null) {
			return;
		}
		try {
			Uri uriImg = Uri.fromFile(image);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setComponent(new ComponentName(ShareView.MM_PACKAGENAME,
					"com.tencent.mm.ui.tools.ShareToTimeLineUI"));
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, uriImg);
			shareIntent.putExtra("Kdescription", "标题: " + title + " \n\r" + url);
			// NEW_TASK is required when the context is not an Activity.
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(shareIntent);
			// shareDone runs only if startActivity did not throw; with the target app missing, the
			// exception is logged and shareDone is skipped.
			shareHolder.shareDone();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Needs a holder and a non-empty URL. Example: pkgname MM_PACKAGENAME with id 102 takes the
	 * screenshot path, while id 103 with the same package sends text to the ShareImgUI activity.
	 */
	public void doSystemShare(Context context, String pkgname, int shareTarget) {
		if (this.shareHolder == null) {
			return;
		}
		String url = null;
		String title = "";
		// A throwing holder leaves url null, which ends the call below; if only getTitle throws,
		// the title stays empty.
		try {
			url = this.shareHolder.getUrl();
			title = this.shareHolder.getTitle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (pkgname != null && pkgname.equalsIgnoreCase(ShareView.MM_PACKAGENAME) && shareTarget == ShareView.SHARE_ID_TIMELINE) {
			shareWithScreenshot(context);
		} else {
			try {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra("sms_body", "分享：" + title);// 短息的标题
				intent.putExtra("url", url);
				intent.putExtra("title", title);// 标题
				intent.putExtra(Intent.EXTRA_TEXT, "分享：" + url);// 分享的内容
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// With no package, as for the More cell, the intent stays implicit and any
				// text/plain receiver may take it.
				if (!TextUtils.isEmpty(pkgname)) {
					intent.setPackage(pkgname);
					// QQ_PACKAGENAME and MM_PACKAGENAME are pinned to specific activities; other
					// packages, such as QZONE_PACKAGENAME, are only limited by setPackage.
					if (pkgname.equalsIgnoreCase(ShareView.QQ_PACKAGENAME)) {
						intent.setComponent(new ComponentName(ShareView.QQ_PACKAGENAME,
								"com.tencent.mobileqq.activity.JumpActivity"));
					} else if (pkgname.equalsIgnoreCase(ShareView.MM_PACKAGENAME) && shareTarget != ShareView.SHARE_ID_TIMELINE) {
						intent.setComponent(new ComponentName(ShareView.MM_PACKAGENAME,
								"com.tencent.mm.ui.tools.ShareImgUI"));
					}
				}
				// With a null context nothing starts and shareDone is not called.
				if (context != null) {
					context.startActivity(intent);
					shareHolder.shareDone();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Example: the cell with id 104 picks QQ_PACKAGENAME, and id 106 leaves pkg null for an
	 * implicit intent. Spacer cells never get here because they have no listener.
	 */
	@Override
	public void onClick(View v) {
		String pkg = null;
		switch (v.getId()) {
		case ShareView.SHARE_ID_TIMELINE:
			pkg = ShareView.MM_PACKAGENAME;
			break;
		case ShareView.SHARE_ID_WECHAT:
			pkg = ShareView.MM_PACKAGENAME;
			break;
		case ShareView.SHARE_ID_QQ:
			pkg = ShareView.QQ_PACKAGENAME;
			break;
		case ShareView.SHARE_ID_QZONE:
			pkg = ShareView.QZONE_PACKAGENAME;
			break;
		case ShareView.SHARE_ID_SINAWB:
			pkg = ShareView.SINAWB_PACKAGENAME;
			break;
		case ShareView.SHARE_ID_MORE:
		case ShareView.SHARE_ID_SPACE1:
		case ShareView.SHARE_ID_SPACE2:
		case ShareView.SHARE_ID_SPACE3:
		case ShareView.SHARE_ID_SPACE4:
		case ShareView.SHARE_ID_SPACE5:
		case ShareView.SHARE_ID_SPACE6:
		case ShareView.SHARE_ID_SPACE7:
		default:
			break;
		}
		doSystemShare(getContext(), pkg, v.getId());
	}
	/**
	 * Changes the LayoutParams object this view already uses, in place; the change applies at the
	 * next layout pass.
	 */
	public void setMargin(int left, int top, int right, int bottom){
		shareLayoutParams.setMargins(left, top, right, bottom);
	}
}
