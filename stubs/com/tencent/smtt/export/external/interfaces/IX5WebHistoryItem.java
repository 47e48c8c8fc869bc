package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the web SDK's history entry. */
public interface IX5WebHistoryItem {

    String getUrl();

    String getTitle();
}
