package com.tencent.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Stand-in for the host's file helpers. */
public class FileUtils {

    /** The external storage folder, or null when it is not mounted. */
    public static File getSDcardDir(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return null;
        return Environment.getExternalStorageDirectory();
    }

    /** name, or name with "(n)" before its extension, whichever is first not taken in dir. */
    public static String renameFileIfExist(String dir, String name) {
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        String ext = dot < 0 ? "" : name.substring(dot);
        String candidate = name;
        for (int i = 1; new File(dir, candidate).exists(); i++)
            candidate = base + "(" + i + ")" + ext;
        return candidate;
    }
}
