package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the web SDK's answer to a page's location request. */
public interface GeolocationPermissionsCallback {

    void invoke(String origin, boolean allow, boolean retain);
}
