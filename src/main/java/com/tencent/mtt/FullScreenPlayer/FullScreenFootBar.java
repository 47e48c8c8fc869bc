/*
 * Holds a horizontal, centred bar whose height and background come from the given foot-bar style,
 * with show and hide toggling only that inner bar.
 */
package com.tencent.mtt.FullScreenPlayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.mtt.fullscreenframework.interfaces.IFrameworkStyle;

public class FullScreenFootBar extends FrameLayout {

    private Context context;
    private LinearLayout barLayout;

    public FullScreenFootBar(Context context, IFrameworkStyle.IFootBarStyle style) {
        super(context);
        this.context = context;
        initLayout(style);
    }

    private void initLayout(IFrameworkStyle.IFootBarStyle style) {
        // Width fills the parent; height is taken from style.height() as given.
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,style.height());
        barLayout = new LinearLayout(context);
        // A missing style background leaves the bar transparent.
        if(style.background() != null)
            barLayout.setBackgroundDrawable(style.background());
        else
            barLayout.setBackgroundColor(Color.TRANSPARENT);
        barLayout.setOrientation(LinearLayout.HORIZONTAL);
        barLayout.setLayoutParams(params);
        barLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        this.addView(barLayout);
    }

    public void hide(){
        if(barLayout!=null)
            barLayout.setVisibility(GONE);
    }

    public void show(){
        if(barLayout!=null)
            barLayout.setVisibility(VISIBLE);
    }

}
