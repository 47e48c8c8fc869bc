package com.tencent.smtt.webkit.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Stand-in for the host's web core clipboard: keeps the core's own text, and moves text to and
 * from the system ClipboardManager.
 */
public class ClipboardMangerAdapter {
    private static String text;

    public static String getText(Context context) {
        return text;
    }

    public static void setText(Context context, String value) {
        text = value;
    }

    public static String getTextFromSysClipBoard(Context context) {
        ClipData clip = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        return clip == null || clip.getItemCount() == 0 ? null : String.valueOf(clip.getItemAt(0).coerceToText(context));
    }

    /** Puts the core's own text on the system clipboard. */
    public static void setTextToSysClipBoard(Context context) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
