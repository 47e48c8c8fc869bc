package com.tencent.smtt.export.external.extension.interfaces;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension;
import com.tencent.smtt.export.external.interfaces.IX5ScrollListener;
import com.tencent.smtt.export.external.interfaces.IX5WebBackForwardListClient;
import com.tencent.smtt.export.external.interfaces.IX5WebHistoryItem;

/** Stand-in for the web SDK's web view extension interface, with the members the module calls. */
public interface IX5WebViewExtension {

    void setWebBackForwardListClient(IX5WebBackForwardListClient client);

    void setScrollListener(IX5ScrollListener listener);

    void setWebViewClientExtension(IX5WebViewClientExtension client);

    void setWebChromeClientExtension(ProxyWebChromeClientExtension client);

    void active();

    void deactive();

    boolean isActive();

    void pauseAudio();

    void enterSelectionMode(boolean showMenu);

    void leaveSelectionMode();

    String getFocusCandidateText();

    IX5WebHistoryItem getHistoryItem(int index);

    void removeHistoryItem(int index);

    IX5WebSettingsExtension getSettingsExtension();

    Point getSinglePressPoint();

    boolean inputNodeIsPasswordType();

    void pasteText(CharSequence text);

    void setVerticalTrackDrawable(Drawable drawable);
}
