package com.tencent.smtt.webkit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.webkit.ValueCallback;

import com.tencent.smtt.webkit.WebView;

import org.json.JSONObject;

/**
 * Stand-in for the host's web core adapter: the web view object that WebCoreProxy creates, with
 * the members WebViewWrapper reaches by reflection.
 */
public class X5WebViewAdapter extends WebView {
    private int miniQBSourcePosID = -1;
    private boolean isMiniQB;

    public X5WebViewAdapter(Context context) {
        super(context);
    }

    public int getCurrentHistoryItemIndex() {
        return platformView.copyBackForwardList().getCurrentIndex();
    }

    public int getMiniQBSourcePosID() {
        return miniQBSourcePosID;
    }

    public void setMiniQBSourcePosID(int id) {
        miniQBSourcePosID = id;
    }

    public boolean isMiniQB() {
        return isMiniQB;
    }

    public void setIsMiniQB(boolean miniQB) {
        isMiniQB = miniQB;
    }

    /** Calls the page's script function jsFuncName with jsFuncParam as a string. */
    public void notifyMiniQbStatus(String jsFuncName, String jsFuncParam) {
        platformView.evaluateJavascript(jsFuncName + "(" + JSONObject.quote(jsFuncParam) + ");", null);
    }

    /** "useSurfaceView" paints the view's background in the bundle's "color"; other names do nothing. */
    public Object invokeMiscMethod(String method, Bundle bundle) {
        if ("useSurfaceView".equals(method))
            platformView.setBackground(new ColorDrawable(bundle.getInt("color")));
        return null;
    }

    /** Saves the page as a web archive at path; the message carries the saved path, or null. */
    public void savePageToDisk(String path, final Message message) {
        platformView.saveWebArchive(path, false, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                message.obj = value;
                message.sendToTarget();
            }
        });
    }

    public void savePageToDisk(String path, boolean isMainFrame, int maxNodeCount, ValueCallback<String> callback) {
        platformView.saveWebArchive(path, false, callback);
    }

    /** Draws the view into bitmap at the given scale, then runs callback. */
    public void snapshotVisibleWithBitmap(Bitmap bitmap, boolean includeTopBar, boolean showScrollbar, boolean showCursor,
                                          float scaleX, float scaleY, Runnable callback) {
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scaleX, scaleY);
        platformView.draw(canvas);
        if (callback != null)
            callback.run();
    }
}
