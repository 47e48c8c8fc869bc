package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the web SDK's overscroll listener. */
public interface IX5ScrollListener {

    boolean onOverScroll(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                         int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
}
