package com.tencent.smtt.webkit.service;

/** Stand-in for the host's web core service proxy: holds the proxy type it is given. */
public class SmttServiceProxy {
    private static final SmttServiceProxy instance = new SmttServiceProxy();
    private int qProxyType;

    public static SmttServiceProxy getInstance() {
        return instance;
    }

    public int getQProxyType() {
        return qProxyType;
    }

    public void setQProxyType(int type) {
        qProxyType = type;
    }
}
