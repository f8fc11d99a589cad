/*
 * Stand-in for the maker's library com.up72.library.utils.DateUtil, written from its callers:
 * msToString(long ms, String pattern) formats epoch milliseconds with a SimpleDateFormat pattern.
 */
package com.up72.library.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String msToString(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }
}
