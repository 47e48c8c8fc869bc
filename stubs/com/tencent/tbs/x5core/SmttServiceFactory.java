package com.tencent.tbs.x5core;

import com.tencent.smtt.webkit.service.SmttServiceProxy;

/** Stand-in for the host's web core service factory: every service id is served by the one service proxy. */
public class SmttServiceFactory {

    public static Object getSmttService(byte serviceId) {
        return SmttServiceProxy.getInstance();
    }
}
