/*
 * Builds the horizontal bar shown over the player from an IStatusBarStyle, with an optional back
 * button, title and menu button, and forwards clicks to a StatusBarEventCallback. Back and menu
 * taps also record a usage statistic; a tap anywhere else on the bar asks to hide the menu.
 */
package com.tencent.mtt.FullScreenPlayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.fullscreenframework.interfaces.IFrameworkStyle;
import com.tencent.mtt.fullscreenframework.stat.StatManager;
import com.tencent.mtt.fullscreenframework.utils.DensityUtil;

public class FullScreenStatusBar extends LinearLayout implements View.OnClickListener
{

  private Context context;
  /**
   * Sizes converted from dp to pixels once, when the class loads.
   */
  private static final int MENU_ICON_PADDING = DensityUtil.dp2px(16.0F);
  private static final int BACK_ICON_PADDING = DensityUtil.dp2px(16.0F);
  private static final int DIVIDER_HEIGHT = DensityUtil.dp2px(2.0F);
  private static final int ICON_SIZE =  DensityUtil.dp2px(24.0F);
  private static final int TITLE_MARGIN = DensityUtil.dp2px(12.0F);
  private static final int TITLE_TEXT_SIZE = DensityUtil.dp2px(20.0F);

  private LinearLayout barLayout = null;
  private ImageView backButton = null;
  private TextView titleView = null;
  private ImageView menuButton = null;
  private StatusBarEventCallback eventCallback; 
  
  // 状态栏事件回调
  public interface StatusBarEventCallback {
     public void onBackEvent();
     public void onShowMenuEvent();
     public void onHideMenuEvent();
  }
  
  public FullScreenStatusBar(Context context, IFrameworkStyle.IStatusBarStyle style, StatusBarEventCallback eventCallback) {
    super(context);
    this.context = context;
    this.eventCallback = eventCallback;
    // The context field must be set before buildViews, which creates every child view from it.
    buildViews(style);
  }
  
  private void buildViews(IFrameworkStyle.IStatusBarStyle style) {
    // The bar height comes from the style, and the bar itself listens for clicks so that taps
    // outside the buttons still reach onClick.
    LayoutParams barParam = new LayoutParams(LayoutParams.MATCH_PARENT, style.height() );
    barLayout = new LinearLayout(context);
    
    if (style.background() != null) {
      barLayout.setBackgroundDrawable(style.background());
    } else {
      barLayout.setBackgroundColor(Color.TRANSPARENT);
    }
    barLayout.setOrientation(HORIZONTAL);
    barLayout.setLayoutParams(barParam);
    barLayout.setOnClickListener(this);
    addView(barLayout);
    
    if (style.hasBackBtn())  // add back button 
    {
      LinearLayout barLeftLayout = new LinearLayout(context);
      // The back and menu sections each have weight 1 and the title weight 4, so with all three
      // present the title gets 4/6 of the spare width.
      LayoutParams barLeftParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
      barLeftLayout.setOrientation(LinearLayout.VERTICAL);
      barLayout.addView(barLeftLayout,barLeftParam);
      
      backButton = new ImageView(context);
      backButton.setScaleType(ImageView.ScaleType.CENTER);
      backButton.setImageDrawable(style.backIcon());
      backButton.setOnClickListener(this);
      LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(
          DensityUtil.dp2px(44.0F), LayoutParams.MATCH_PARENT);
      leftParam.gravity = (Gravity.LEFT);
      // This margin is 20 raw pixels, unlike the dp-based constants.
      leftParam.setMargins(20, 0, 0, 0);
      backButton.setContentDescription("BackIcon");
      barLeftLayout.addView(backButton,leftParam);
    }

    if (style.hasTitle()) // add title text
    {
      titleView = new TextView(context);  
      LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
          LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 4);
      textParam.gravity = (Gravity.CENTER);
      textParam.setMargins(TITLE_MARGIN, 0, 0, 0);
      titleView.setLayoutParams(textParam);
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE);
      titleView.setTextColor(style.titleColor());
      Typeface typeface = Typeface
          .create("roboto", Typeface.NORMAL);
      if (typeface != null) {
        titleView.setTypeface(typeface);
      }
      titleView.setText(style.title());
      titleView.setContentDescription("title text");
      barLayout.addView(titleView);
    }
    
    if(style.hasMenu()) {
      // add menu button
      LinearLayout barRightLayout = new LinearLayout(context);
      LayoutParams barRightParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                    LayoutParams.MATCH_PARENT, 1);
      barRightLayout.setOrientation(LinearLayout.VERTICAL);
      barLayout.addView(barRightLayout,barRightParam);
      
      menuButton = new ImageView(context);
      menuButton.setScaleType(ImageView.ScaleType.CENTER);
      menuButton.setImageDrawable(style.menuStyle().menuIcon());
      menuButton.setOnClickListener(this);
      // The button width comes from the menu style, for example 80 in the player's default style.
      LinearLayout.LayoutParams rightParam = new LinearLayout.LayoutParams(style.menuStyle().width(),
                                                                           LayoutParams.MATCH_PARENT);
      rightParam.gravity = (Gravity.RIGHT);
      rightParam.setMargins(0, 0, 20, 0);
      menuButton.setContentDescription("menuview");
      barRightLayout.addView(menuButton,rightParam);
    }
  }

  @Override
  public void onClick(View v) {

    // Views are matched by identity; when the style leaves out a button its field stays null and
    // that branch cannot match, so only the bar itself falls through to the hide branch.
    if (eventCallback != null) {
      if(v == backButton){
        eventCallback.onBackEvent();
        StatManager.userBehaviorStatistics(context, StatManager.FULLSCREEN_PLAYER_BACK);
      }else if(v == menuButton){
        eventCallback.onShowMenuEvent();
        StatManager.userBehaviorStatistics(context, StatManager.FULLSCREEN_PLAYER_MENU);
      }else {
        eventCallback.onHideMenuEvent();
      }
    }
  }
  
  

}
