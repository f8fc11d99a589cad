/*
 * Stand-in for the maker's library com.up72.library.utils.StringUtil, written from its callers:
 * isEmpty, checkEmail and checkMobileNO, as plain regex rules.
 */
package com.up72.library.utils;

import java.util.regex.Pattern;

public class StringUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /** Digits only (7 to 15 of them), optionally after a "+"; a country code may lead. */
    private static final Pattern MOBILE = Pattern.compile("^\\+?[0-9]{7,15}$");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean checkMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
