package com.tencent.tbs.common.resources;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the host's resource service: resolves names in the resources of the context the
 * host hands it, i.e. the module's own res/. A missing name gives null.
 */
public class TBSResources {
    private static Context resourceContext;

    public static void setResourceContext(Context context) {
        resourceContext = context;
    }

    public static Context getResourceContext() {
        return resourceContext;
    }

    private static int getId(String name, String type) {
        return resourceContext.getResources().getIdentifier(name, type, resourceContext.getPackageName());
    }

    public static Drawable getDrawable(String name) {
        int id = getId(name, "drawable");
        return id == 0 ? null : resourceContext.getResources().getDrawable(id, null);
    }

    public static Bitmap getBitmap(String name) {
        int id = getId(name, "drawable");
        return id == 0 ? null : BitmapFactory.decodeResource(resourceContext.getResources(), id);
    }

    public static String getString(String name, String type) {
        int id = getId(name, type);
        return id == 0 ? null : resourceContext.getResources().getString(id);
    }
}
