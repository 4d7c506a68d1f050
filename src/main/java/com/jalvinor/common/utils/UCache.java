/*
 * Measures and empties both app cache directories by walking their trees recursively.
 */
package com.jalvinor.common.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/** The app's cache directories: getCacheDir and, if present, getExternalCacheDir. */
public class UCache {
    /** Their total size, e.g. "12.0KB" or "1.5MB". */
    public static String getTotalCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        if (size < 1024 * 1024) {
            // Below 1MB the size is shown in KB: 1536 bytes gives 1536 / 1024.0 = "1.5KB";
            // Locale.US keeps the decimal point a dot.
            return String.format(Locale.US, "%.1fKB", size / 1024.0);
        } else if (size < 1024 * 1024 * 1024) {
            // For example, 1572864 bytes is 1.5 * 1024 * 1024, giving "1.5MB".
            return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.1fGB", size / (1024.0 * 1024 * 1024));
    }

    /** Deletes their contents; the directories themselves stay. */
    public static void clearAllCache(Context context) {
        clear(context.getCacheDir());
        clear(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        // A missing directory, such as a null external cache, counts as 0.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for an unreadable directory, which then adds nothing.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void clear(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are emptied first because File.delete fails on a non-empty directory.
                clear(child);
                child.delete();
            }
        }
    }
}
