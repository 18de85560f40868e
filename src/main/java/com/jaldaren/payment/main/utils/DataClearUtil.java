/*
 * Measures and empties the app's internal and external cache directories, walking their trees
 * recursively. getTotalCacheSize turns the byte total into a two-decimal string with a binary
 * unit.
 */
package com.jaldaren.payment.main.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class DataClearUtil {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** 内部与外部缓存目录的总大小，如 "1.5MB" */
    public static String getTotalCacheSize(Context context) {
        double size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        int unit = 0;
        // Example: 1,572,864 bytes divides twice to 1.5 and gives "1.5MB"; the unit stops at TB
        // however large the size is.
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return new BigDecimal(size).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + UNITS[unit];
    }

    /** 清空内部与外部缓存目录 */
    public static void cleanAllCache(Context context) {
        clean(context.getCacheDir());
        clean(context.getExternalCacheDir());
    }

    private static long folderSize(File file) {
        if (file == null) {
            return 0;
        }
        // listFiles returns null for a plain file, so its length is counted; a null directory,
        // such as a missing external cache, counts as 0.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += folderSize(child);
        }
        return size;
    }

    private static void clean(File dir) {
        // Children are emptied before their own delete so that directories can be removed; the two
        // cache directories themselves are kept.
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                clean(child);
                child.delete();
            }
        }
    }
}
