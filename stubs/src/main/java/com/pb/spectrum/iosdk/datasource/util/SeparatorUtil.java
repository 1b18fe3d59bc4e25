/*
 * Stand-in for the host's data source SDK separator helpers, kept in stubs/ because the host is
 * not part of this module: turns a stored separator (its unicode form, such as \u002c) into its
 * characters.
 */
package com.pb.spectrum.iosdk.datasource.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SeparatorUtil {

    private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    public static String delimiterToString(String value) {
        return unicodeToString(value);
    }

    public static String textQualifierToString(String value) {
        return unicodeToString(value);
    }

    public static String lineSeparatorToString(String value) {
        return unicodeToString(value);
    }

    private static String unicodeToString(String value) {
        Matcher matcher = UNICODE.matcher(value);
        StringBuffer characters = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(characters,
                    Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
        }
        return matcher.appendTail(characters).toString();
    }
}
