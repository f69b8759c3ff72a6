/*
 * Small stateless static helpers: a compact timestamp string plus checks for URL-like text and
 * phone-number format.
 */
package com.almeto.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    /**
     * Formats the current time as 14 digits, year through seconds, in the device's default time
     * zone.
     */
    public static String currentTimestamp(){
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
    }

    public static boolean isUrl(String url) {
        // A plain substring test, so a scheme anywhere in the text counts; null gives false.
        return url != null && (url.contains("http://") || url.contains("https://"));
    }

    /*
    * 判断手机号是否合规
    */
    public static boolean isPhoneNumber(String phoneNumber) {
        String regExp = "^1[3|4|5|6|7|8|9]\\d{9}$";
        Pattern pattern = Pattern.compile(regExp);
        // The ^ and $ anchors make find() accept only a whole 11-character string starting with 1.
        // A null argument makes matcher() throw.
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.find();
    }

}
