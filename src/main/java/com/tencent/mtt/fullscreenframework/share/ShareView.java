/*
 * A full-screen dimmed overlay that lists share targets. The constructor finds activities that
 * accept a text/plain ACTION_SEND. When at least one is found, it creates cells for the matching
 * QZONE, MM and QQ packages plus a More cell, then pads with spacers to eight entries. show()
 * attaches the view to the holder's root FrameLayout and lays the cells out in up to two rows of
 * four. Taps on the dimmed area, the panel or a row gap dismiss it, and taps on a cell are handled
 * by that ShareItem. The showing and animating flags let dismiss act only while shown and settled.
 */
package com.tencent.mtt.fullscreenframework.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.mtt.fullscreenframework.utils.DensityUtil;
import com.tencent.tbs.common.resources.TBSResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareView extends LinearLayout implements View.OnClickListener {
	
	private FrameLayout contentFrame;
	
	private LinearLayout itemContainer;
	
	private LinearLayout toolbar;
	
	/**
	 * Counts real cells only, not spacers; buildRows uses it to decide whether the second row
	 * appears.
	 */
	private int itemCount = 0;
	
	/**
	 * Cells per row; the layout holds at most two rows, so eight cells.
	 */
	private int itemsPerRow = 4;
	
	/**
	 * Set in show, and cleared only by dismiss's end callback.
	 */
	private boolean showing = false;
	
	/**
	 * True from show until the toolbar's first pre-draw; dismiss ignores calls while it is set.
	 */
	private boolean animating;
	
	private ImageView snapshotView;
	
	private IShareHolder shareHolder;
	
	/**
	 * Each is created once; the null checks in createShareItems let show() call it again without
	 * duplicating cells.
	 */
	private ShareItem qzoneItem;
	private ShareItem timelineItem;
	private ShareItem wechatItem;
	private ShareItem qqItem;
	private ShareItem moreItem;

	/**
	 * Queried once in the constructor; later show() calls reuse this list, so apps installed in
	 * the meantime are not picked up.
	 */
	private ArrayList<ResolveInfo> resolveInfos;
	
	/**
	 * Keyed by SHARE_ID_*, so putting the same id again replaces the cell rather than adding a
	 * duplicate.
	 */
	private Map<Integer, ShareItem> shareItems = new HashMap<Integer, ShareItem>();

	public ShareView(Context context,  IShareHolder holder) {
		super(context);
		
		setOrientation(LinearLayout.VERTICAL);
		
		this.shareHolder = holder;

		contentFrame = new FrameLayout(context);
		// Height 0 with weight 1 makes the frame fill the whole overlay.
		LinearLayout.LayoutParams contentLP = 
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
		contentFrame.setLayoutParams(contentLP);
		// A tap on the dimmed area around the toolbar reaches onClick and dismisses the overlay.
		contentFrame.setClickable(true);
		contentFrame.setOnClickListener(this);
		addView(contentFrame);
		
		snapshotView = new ImageView(getContext());
		contentFrame.addView(snapshotView);
		
		toolbar = new LinearLayout(context);
		FrameLayout.LayoutParams toolbarLP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Pins the toolbar to the bottom edge of the dimmed frame.
		toolbarLP.gravity = Gravity.BOTTOM;
		toolbar.setLayoutParams(toolbarLP);
		toolbar.setOrientation(LinearLayout.VERTICAL);
		toolbar.setBackgroundDrawable(TBSResources.getDrawable("x5_fullscreen_toolbar_bg"));
		contentFrame.addView(toolbar);
		
		itemContainer = new LinearLayout(context);
		LinearLayout.LayoutParams itemContainerLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		itemContainerLP.setMargins(DensityUtil.dp2px(8), DensityUtil.dp2px(24), DensityUtil.dp2px(8), DensityUtil.dp2px(24));
		itemContainer.setLayoutParams(itemContainerLP);
		itemContainer.setOrientation(LinearLayout.VERTICAL);
		itemContainer.setBackgroundColor(Color.WHITE);
		// Clickable with the same listener, so taps in the panel's padding also dismiss and do not
		// fall through to the frame.
		itemContainer.setClickable(true);
		itemContainer.setOnClickListener(this);
		toolbar.addView(itemContainer);
		
		// The targets must be queried first: createShareItems returns at once on a null or empty
		// list.
		resolveInfos = queryShareTargets();
		createShareItems();
	}
	
	/**
	 * Needs shareItems padded by createShareItems to 2*itemsPerRow entries, since ids[i] is read
	 * up to index 7. Ids sort ascending, which is the display order. Example: QQ space, timeline,
	 * WeChat, QQ and More give 101-104 in row one and 106, 107, 108, 109 in row two. The rows of
	 * an earlier show are emptied and removed first, so the items can join the new rows.
	 */
	private void buildRows(){
		Context context = this.getContext();
		for (int i = 0; i < itemContainer.getChildCount(); i++)
			((LinearLayout) itemContainer.getChildAt(i)).removeAllViews();
		itemContainer.removeAllViews();
		LinearLayout shareViewItemRowOne = new LinearLayout(context);
		LinearLayout.LayoutParams rowLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		shareViewItemRowOne.setLayoutParams(rowLP);
		shareViewItemRowOne.setOrientation(LinearLayout.HORIZONTAL);
		shareViewItemRowOne.setBackgroundColor(Color.WHITE);
		// Taps in gaps between cells reach this listener and dismiss.
		shareViewItemRowOne.setOnClickListener(this);
		
		LinearLayout shareViewItemRowTwo = new LinearLayout(context);
		LinearLayout.LayoutParams rowLP2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rowLP2.setMargins(0, DensityUtil.dp2px(16), 0, 0);
		shareViewItemRowTwo.setLayoutParams(rowLP2);
		shareViewItemRowTwo.setOrientation(LinearLayout.HORIZONTAL);
		shareViewItemRowTwo.setBackgroundColor(Color.WHITE);
		shareViewItemRowTwo.setOnClickListener(this);
		
		// With no targets, the container is left with no rows, since the old ones were already
		// removed above.
		if(shareItems == null || shareItems.size() <= 0)
			return ;
		Object[] ids = shareItems.keySet().toArray();
		Arrays.sort(ids);
		// Example: timeline, friends and More give itemCount 3 and spacers 107-111, so row one
		// holds 102, 103, 106 and spacer 107, and row two is skipped.
		for (int i = 0; i < itemsPerRow; i++) {
			ShareItem item = shareItems.get(ids[i]);
			if(item!=null){
				shareViewItemRowOne.addView(item);	
			}
		}
		itemContainer.addView(shareViewItemRowOne);
		// itemCount counts real items only, so with one row of them or fewer the spacer row is left out.
		if(itemCount > itemsPerRow){//有两行Item
			for (int i = itemsPerRow; i < 2*itemsPerRow; i++) {
				ShareItem item = shareItems.get(ids[i]);
				if(item!=null){
					shareViewItemRowTwo.addView(item);	
				}
			}
			itemContainer.addView(shareViewItemRowTwo);
		}
		
	}
	
	/**
	 * Removes this view from parent and runs onend synchronously, clearing animating first so the
	 * callback sees it false.
	 */
	private void removeFromLayout(FrameLayout parent, final boolean animate, final Runnable onend) {
		animating = true;
		if(!animate) {
			if(parent!=null)
				parent.removeView(this);
			animating = false;
			if(onend != null)
				onend.run();
		} else {
			if(parent!=null)
				parent.removeView(this);
			animating = false;
			if(onend != null)
				onend.run();
			return ;
		}
	}
	
	/**
	 * Returns null only when there is no PackageManager; otherwise a new mutable list, which may
	 * be empty.
	 */
	private ArrayList<ResolveInfo> queryShareTargets() {		
		Intent intent = new Intent(Intent.ACTION_SEND);
		/* Find activities that accept shared text */
		PackageManager pm = getContext().getPackageManager();
		intent.setType("text/plain");		
		ArrayList<ResolveInfo> targets = null; 
		if(pm == null) {
			targets = null;
		} else {
			targets = new ArrayList<ResolveInfo>();
			targets.addAll(pm.queryIntentActivities(intent, 0));
		}
		return targets;
	}
	
	/**
	 * Runs from the constructor and again on each show; the per-cell null checks and the full map
	 * keep repeat calls from adding cells or raising itemCount.
	 */
	private void createShareItems() {
		if (resolveInfos == null || resolveInfos.size() <= 0) {
			return;
		}
		int shareViewItemSizeWidth = DensityUtil.dp2px(40);
		int shareViewItemSizeHeight = DensityUtil.dp2px(80);
		try {
			for(ResolveInfo ri : resolveInfos) {
				// contains, not equals, so any package whose name includes the constant matches;
				// one MM_PACKAGENAME receiver yields both the timeline and friends cells.
				if(ri.activityInfo.packageName.contains(QZONE_PACKAGENAME)) {
					if(qzoneItem == null) {
						qzoneItem = new ShareItem(getContext(), SHARE_ID_QZONE, "QQ空间", TBSResources.getDrawable("x5_midpage_menu_share_qzone"), 
								shareViewItemSizeWidth, shareViewItemSizeHeight, false, shareHolder);
						shareItems.put(SHARE_ID_QZONE, qzoneItem);
						itemCount ++;
					}
				} else if(ri.activityInfo.packageName.contains(MM_PACKAGENAME)) {
					if(timelineItem == null) {
						timelineItem = new ShareItem(getContext(), SHARE_ID_TIMELINE, "微信朋友圈", TBSResources.getDrawable("x5_midpage_menu_share_timeline"), 
								shareViewItemSizeWidth, shareViewItemSizeHeight, false, shareHolder);
						shareItems.put(SHARE_ID_TIMELINE, timelineItem);
						itemCount ++;
					}
					if(wechatItem == null) {
						wechatItem = new ShareItem(getContext(), SHARE_ID_WECHAT, "微信好友", TBSResources.getDrawable("x5_midpage_menu_share_wechat"), 
								shareViewItemSizeWidth, shareViewItemSizeHeight, false, shareHolder);
						shareItems.put(SHARE_ID_WECHAT, wechatItem);
						itemCount ++;
					}
				} else if(ri.activityInfo.packageName.contains(QQ_PACKAGENAME)) {
					if(qqItem == null) {
						qqItem = new ShareItem(getContext(), SHARE_ID_QQ, "QQ好友", TBSResources.getDrawable("x5_midpage_menu_share_qq"), 
								shareViewItemSizeWidth, shareViewItemSizeHeight, false, shareHolder);
						shareItems.put(SHARE_ID_QQ, qqItem);
						itemCount ++;
					}
				}
			}
			// More is added whenever at least one receiver exists, whatever its package.
			if (moreItem == null) {
				moreItem = new ShareItem(getContext(), SHARE_ID_MORE, "更多", TBSResources.getDrawable("x5_midpage_menu_share_more"), 
						shareViewItemSizeWidth, shareViewItemSizeHeight, false, shareHolder);
				shareItems.put(SHARE_ID_MORE, moreItem);
				itemCount ++;
			}
			
			// Example: QQ and More make size 2, so six spacers take ids 107 to 112; with only More
			// there are seven, up to 113.
			if(shareItems != null && shareItems.size() < 2*itemsPerRow){
				int id = SHARE_ID_SPACE1;
				for (int i = shareItems.size(); i < 2*itemsPerRow; i++) {
					ShareItem spacerItem = new ShareItem(getContext(), id, null, null,	shareViewItemSizeWidth, shareViewItemSizeHeight, true, shareHolder);
					shareItems.put(id, spacerItem);
					id++;
				}
			}			
			if (shareItems != null && shareItems.size() > 0) {				
				sortShareItems();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void sortShareItems(){
		List<Map.Entry<Integer, ShareItem>> shareList = new ArrayList<Map.Entry<Integer, ShareItem>>(shareItems.entrySet());
		Collections.sort(shareList, new Comparator<Map.Entry<Integer, ShareItem>>(){
			@Override
			public int compare(Map.Entry<Integer, ShareItem> obj0, Map.Entry<Integer, ShareItem> obj1) {
				return obj1.getKey() - obj0.getKey();
			}
		});
		
	}

	/**
	 * Does nothing unless showing and not animating; showing turns false only after the view is
	 * removed.
	 */
	public void dismiss(FrameLayout parent, final boolean animate) {		
		if(!isShowing() || isAnimating()) {
			return ;
		} else {
			removeFromLayout(parent, animate, new Runnable() {
				@Override
				public void run() {
					showing = false;
				}
			});
		}
	}
	
	/**
	 * Created lazily on the first draw and reused afterwards.
	 */
	Drawable maskDrawable;
	
	/**
	 * The mask is drawn before the children so the dim lies under the toolbar; NIGHTMODE_MASK_COLOR
	 * is half-transparent black.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (maskDrawable == null) {
			maskDrawable = new ColorDrawable(NIGHTMODE_MASK_COLOR);
		}
		
		// Bounds are reset on every draw so the mask follows size changes.
		maskDrawable.setBounds(0, 0, getWidth(), getHeight());
		maskDrawable.draw(canvas);

		super.dispatchDraw(canvas);
	}
	
	/**
	 * Exposes the bottom toolbar that holds the item container.
	 */
	public LinearLayout getContain() {
		return toolbar;
	}
	
	public boolean isAnimating() {
		return animating;
	}
	
	public boolean isShowing() {
		return showing;
	}

	/**
	 * Shared by the dimmed frame, the item container and both rows; each dismisses through the
	 * holder's root view, the same parent show() attaches to.
	 */
	@Override
	public void onClick(View v) {
		dismiss(shareHolder.getRootView(), true);
	}
	
	/**
	 * Adds the overlay over the holder's root content at full size, rebuilds cells and rows, and
	 * clears animating on the toolbar's next pre-draw, so dismiss is ignored until the panel is
	 * about to appear.
	 */
	public void show() {
		animating = true;
		
		FrameLayout parent = shareHolder.getRootView();
		if(parent != null) {
			parent.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		
		showing = true;
		
		createShareItems();
		buildRows();
		toolbar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				
				animating = false;
				
				// Removing the listener limits it to one run per show; returning true lets the
				// frame draw.
				toolbar.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
	}

	public static final int NIGHTMODE_MASK_COLOR = 0x80000000;
	
	/**
	 * These ids double as view ids and as the display order in buildRows; spacers follow More from
	 * 107 up.
	 */
	public static final int SHARE_ID_QZONE = 101;
	public static final int SHARE_ID_TIMELINE = 102;
	public static final int SHARE_ID_WECHAT = 103;
	public static final int SHARE_ID_QQ = 104;
	public static final int SHARE_ID_SINAWB = 105;
	public static final int SHARE_ID_MORE = 106;
	public static final int SHARE_ID_SPACE1 = 107;
	public static final int SHARE_ID_SPACE2 = 108;
	public static final int SHARE_ID_SPACE3 = 109;
	public static final int SHARE_ID_SPACE4 = 110;
	public static final int SHARE_ID_SPACE5 = 111;
	public static final int SHARE_ID_SPACE6 = 112;
	public static final int SHARE_ID_SPACE7 = 113;

	/**
	 * Matched by substring in createShareItems, and compared ignoring case and set as the intent
	 * package in ShareItem.
	 */
	public static final String QZONE_PACKAGENAME = "com.qzone";
	public static final String MM_PACKAGENAME = "com.tencent.mm";
	public static final String QQ_PACKAGENAME = "com.tencent.mobileqq";
	public static final String SINAWB_PACKAGENAME = "com.sina.weibo";
}
