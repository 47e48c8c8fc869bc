/*
 * Builds a drop-down menu of buttons anchored to the top right of a full-screen overlay and routes
 * their clicks. Item labels and view ids are collected first, and the buttons are laid out from
 * them; the style supplies sizes, colours and an optional partner link that adds a third item.
 * Every click, on an item or on the overlay around it, first asks the event holder to hide the
 * menu, then dispatches by view id to share, save or load the partner page. Share and save need a
 * share holder and then record a statistic, while the partner item always records one.
 */
package com.tencent.mtt.FullScreenPlayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.mtt.fullscreenframework.interfaces.IFrameworkStyle;
import com.tencent.mtt.fullscreenframework.share.IShareHolder;
import com.tencent.mtt.fullscreenframework.stat.StatManager;
import com.tencent.mtt.fullscreenframework.utils.DensityUtil;

import java.util.ArrayList;

public class FullScreenMenu extends FrameLayout implements View.OnClickListener {


    /**
     * Callbacks the menu raises: onHideEvent before any click is handled, showShareView for the
     * share item and loadUrl with the partner address.
     */
    public interface MenuEventHolder{
        void showShareView();
        void onHideEvent();
        void loadUrl(String url);
    }

    /**
     * Static, so a partner action from one menu's style replaces the address for every later menu
     * instance as well.
     */
    private static String partnerUrl = "http://wap.eqxiu.com/mall.html?s=101#/index";
    /**
     * Fixed view ids set on the buttons and matched in onClick.
     */
    private static final int SHARE_BUTTON_ID = 0xFFFF040A;
    private static final int SAVE_BUTTON_ID = 0xFFFF040B;
    private static final int PARTNER_BUTTON_ID = 0xFFFF040C;


    /**
     * Parallel lists: the label at each index belongs to the id at the same index.
     */
    ArrayList<String> labels;
    ArrayList<Integer> itemIds;
    private LinearLayout container;
    private Context context;
    private int itemHeight;
    private IShareHolder shareHolder;
    private MenuEventHolder eventHolder;
    private ColorDrawable whiteDrawable;

    public FullScreenMenu(Context context,  IShareHolder shareHolder, MenuEventHolder eventHolder,IFrameworkStyle.IMenuStyle style) {
        super(context);
        this.context = context;
        this.shareHolder = shareHolder;
        this.eventHolder = eventHolder;
        // fallback pressed background, needed while the items are built
        whiteDrawable = new ColorDrawable(Color.WHITE);
        initItems(style);
        initLayout(style);

        // The overlay itself is clickable with this as its listener. Unless an id is set on it,
        // its id matches no case, so a tap outside the items only triggers onHideEvent.
        this.setClickable(true);
        this.setOnClickListener(this);
    }

    /**
     * 创建菜单的统一格式按钮
     */
    private Button createItemButton(IFrameworkStyle.IMenuStyle style,String text, boolean flagByBottomLine, boolean checked) {
        // Only the pressed state gets a drawable, either the style's item background or the shared
        // white one, so unpressed buttons draw no background.
        StateListDrawable stateDrawable = new StateListDrawable();
        if(style.itemBackground()!=null)
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, style.itemBackground());
        else
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, whiteDrawable);

        Button item = new Button(context);
        item.setText(text);
        item.setTextColor(style.textColor());
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize());
        item.setGravity(Gravity.LEFT);
        item.setGravity(Gravity.CENTER_VERTICAL);
        // Text is drawn at the style's size in pixels, with 15 dp of padding on each side.
        item.setPadding(DensityUtil.dp2px(15), 0, DensityUtil.dp2px(15),0);
        item.setBackgroundDrawable(stateDrawable);
        return item;
    }

    private void onShareClicked(){
        // Sharing needs a share holder even though the view is shown by the event holder; without
        // a share holder nothing is recorded or shown.
        if (shareHolder != null) {
            StatManager.userBehaviorStatistics(context, StatManager.FULLSCREEN_PLAYER_SHARE);
            showShare();
        }
    }

    private void initItems(IFrameworkStyle.IMenuStyle style){
        labels = new ArrayList<String>();
        itemIds = new ArrayList<Integer>();

        labels.add("分享");
        itemIds.add(SHARE_BUTTON_ID);

        labels.add("保存网页");
        itemIds.add(SAVE_BUTTON_ID);

        // Share and save are always present; the partner item is added third only when the style
        // names an action, which also becomes the address it opens.
        if(style.partnerItemAction()!=null){
            labels.add("我也要做");
            itemIds.add(PARTNER_BUTTON_ID);
            partnerUrl = style.partnerItemAction();
        }
    }


    private void showShare() {
        if (eventHolder != null) {
            eventHolder.showShareView();
        }
    }



    private void initLayout(IFrameworkStyle.IMenuStyle style) {

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        // The container takes the style's item width and sits 48 dp below the top and 12 dp in
        // from the right edge.
        LayoutParams lp = new LayoutParams(style.itemWidth(), FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT | Gravity.TOP;
        lp.topMargin = DensityUtil.dp2px(48);
        lp.rightMargin = DensityUtil.dp2px(12);

        // If reading or applying the style background throws, the container falls back to white.
        try{
            container.setBackgroundDrawable(style.background());
        }catch (Throwable e){
            container.setBackgroundColor(Color.WHITE);
        }

        addView(container, lp);

        this.itemHeight = style.itemHeight();
        int size = labels.size();
        for (int i = 0; i < size; i++) {
            String text = labels.get(i);
            int id = itemIds.get(i);

            Button item = createItemButton(style, text, i > 0, false);
            item.setId(id);
            item.setClickable(true);
            item.setOnClickListener(this);
            LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, this.itemHeight);
            // The first item gets 8 dp above it and the last gets 8 dp below. With three items,
            // item 0 has the top margin, item 2 the bottom margin, and item 1 has none.
            if(i==0)
                itemLp.setMargins(0,DensityUtil.dp2px(8),0,0);
            else if(labels.size() - 1 ==i)
                itemLp.setMargins(0,0,0,DensityUtil.dp2px(8));
            container.addView(item, itemLp);

        }
    }


    private void onSaveClicked(){
        // The page is saved through the share holder before the statistic is recorded.
        if(shareHolder!=null){
            shareHolder.savePageToSdcard();
            StatManager.userBehaviorStatistics(context, StatManager.FULLSCREEN_PLAYER_SAVE);
        }
    }

    private void onPartnerClicked(){
        if(eventHolder!=null)
            eventHolder.loadUrl(partnerUrl);
    }

    @Override
    public void onClick(View v) {
        // The hide event is raised before the action, so the menu is dismissed whichever item, or
        // the overlay, was tapped.
        if(eventHolder!=null)
            eventHolder.onHideEvent();

        switch (v.getId()){
            case SAVE_BUTTON_ID:
                onSaveClicked();
                break;
            case SHARE_BUTTON_ID:
                onShareClicked();
                break;
            case PARTNER_BUTTON_ID:
                onPartnerClicked();
                StatManager.userBehaviorStatistics(context, StatManager.FULLSCREEN_PLAYER_IDO);
                break;
        }

    }

}
