package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the web SDK's settings interface, with the members the module calls. */
public interface IX5WebSettings {

    enum PluginState { ON_DEMAND }

    enum RenderPriority { HIGH }

    void setMediaPlaybackRequiresUserGesture(boolean require);

    void setSupportZoom(boolean support);

    void setBuiltInZoomControls(boolean enabled);

    void setUseWideViewPort(boolean use);

    void setSupportMultipleWindows(boolean support);

    void setLoadWithOverviewMode(boolean overview);

    void setAppCacheEnabled(boolean enabled);

    void setDatabaseEnabled(boolean enabled);

    void setDomStorageEnabled(boolean enabled);

    void setJavaScriptEnabled(boolean enabled);

    boolean getJavaScriptEnabled();

    void setAllowFileAccess(boolean allow);

    boolean getAllowFileAccess();

    void setGeolocationEnabled(boolean enabled);

    void setSavePassword(boolean save);

    boolean getSavePassword();

    void setAppCacheMaxSize(long size);

    void setPluginState(PluginState state);

    void setRenderPriority(RenderPriority priority);
}
