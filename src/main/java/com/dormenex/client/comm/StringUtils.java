/*
 * Turns resource ids into text through the AppContext singleton, reads loosely typed values as
 * int, long or double, rounds numbers, parses time strings and builds InputFilters for typing. The
 * many same-shaped methods are aliases: each int reader ends in toInt, each double reader in
 * parseDouble, and each formatted string in getString(resId, args), so a change there reaches
 * every alias. A Number argument is converted directly; anything else is read from its trimmed
 * toString().
 */
package com.dormenex.client.comm;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Text helpers: resource strings, lenient number parsing (a null, empty or unparsable value gives
 * the default, 0 unless one is passed) and the input filters of the edit fields.
 */
public class StringUtils {

    public static String getString(int resId) {
        return AppContext.getInstance().getString(resId);
    }

    /**
     * The aliases from getResString down to getFormattedString forward here, or to
     * getString(resId), with their arguments unchanged.
     */
    public static String getString(int resId, Object... args) {
        return AppContext.getInstance().getString(resId, args);
    }

    public static String getResString(int resId) {
        return getString(resId);
    }

    public static String format(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String formatRes(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String formatString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String formatResString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String getFormatString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String getFormattedString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isBlank(CharSequence s) {
        // Unlike isEmpty, text made only of spaces, tabs or line breaks counts as blank, because
        // String.trim drops every char up to U+0020: "  " gives true here while isEmpty("  ")
        // gives false.
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean isUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString().trim();
    }

    public static int toInt(Object value, int defaultValue) {
        // intValue truncates without parsing, so 3.9 gives 3 and -3.9 gives -3.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // text() turns null into "", which fails both parses and so yields the default.
            return Integer.parseInt(text(value));
        } catch (NumberFormatException e) {
            try {
                // Decimal or exponent text is truncated toward zero: "12.7" gives 12 and "1e3"
                // gives 1000. The cast clamps, so "1e10" gives Integer.MAX_VALUE, and "NaN" gives
                // 0 rather than the default.
                return (int) Double.parseDouble(text(value));
            } catch (NumberFormatException notNumber) {
                return defaultValue;
            }
        }
    }

    public static int toInt(Object value) {
        return toInt(value, 0);
    }

    public static int toIntOrDefault(Object value, int defaultValue) {
        return toInt(value, defaultValue);
    }

    public static int parseInt(Object value, int defaultValue) {
        return toInt(value, defaultValue);
    }

    public static int parseInt(Object value) {
        return toInt(value, 0);
    }

    public static int parseIntOrDefault(Object value, int defaultValue) {
        return toInt(value, defaultValue);
    }

    public static int normalizeId(Object value) {
        return toInt(value, 0);
    }

    public static int parseUserId(Object value) {
        return toInt(value, 0);
    }

    public static int parse(Object value) {
        return toInt(value, 0);
    }

    public static long parseLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            // There is no decimal fallback here, and a failure gives 0L: "1.5" and "" both give 0.
            return Long.parseLong(text(value));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** defaultValue is a Number so that callers in Kotlin can pass a plain 0. */
    public static double parseDouble(Object value, Number defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            // Double.parseDouble also accepts "NaN" and "Infinity", and these are returned as such
            // rather than the default.
            return Double.parseDouble(text(value));
        } catch (NumberFormatException e) {
            return defaultValue.doubleValue();
        }
    }

    public static double parseDouble(Object value) {
        return parseDouble(value, 0);
    }

    public static double toDouble(Object value, double defaultValue) {
        return parseDouble(value, defaultValue);
    }

    public static double parseDoubleOrDefault(Object value, double defaultValue) {
        return parseDouble(value, defaultValue);
    }

    public static double parseCoordinate(Object value, double defaultValue) {
        return parseDouble(value, defaultValue);
    }

    public static double parseCoordinate(Object value) {
        return parseDouble(value, 0);
    }

    /** value rounded half up to the given number of decimal places. */
    public static double round(double value, int places) {
        // Double.toString gives the shortest decimal that reads back as the same double, so 2.675
        // is rounded as written and gives 2.68. HALF_UP rounds ties away from zero, so -2.5 to 0
        // places gives -3.0. NaN or infinite input makes the BigDecimal constructor throw
        // NumberFormatException.
        return new BigDecimal(Double.toString(value)).setScale(places, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double roundTo(double value, int places) {
        return round(value, places);
    }

    /** A date as "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm"; null when it is neither. */
    public static Date parseTime(String value) {
        // The pattern with seconds must come first, because parse(String) succeeds once a leading
        // part matches. Tried first, the minutes-only pattern would accept a time with seconds and
        // drop them.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                // A new SimpleDateFormat is made per call, with the default locale and time zone
                // and lenient parsing, so an out-of-range field rolls over instead of failing.
                return new SimpleDateFormat(pattern).parse(text(value));
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /** Drops emoji and other characters outside the basic multilingual plane as they are typed. */
    public static InputFilter getInputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // A char outside the basic plane arrives as a surrogate pair, and both halves
                    // are dropped. The OTHER_SYMBOL test also drops symbols inside the basic
                    // plane. Typing a letter, an emoji and a letter passes four chars and keeps
                    // two.
                    if (!Character.isSurrogate(c) && Character.getType(c) != Character.OTHER_SYMBOL) {
                        kept.append(c);
                    }
                }
                // Returning null tells Android to accept the typed text unchanged, spans included;
                // any other value replaces start..end with the kept chars.
                return kept.length() == end - start ? null : kept;
            }
        };
    }

    public static InputFilter createInputFilter() {
        return getInputFilter();
    }

    /** Drops white space as it is typed. */
    public static InputFilter getTextFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    if (!Character.isWhitespace(source.charAt(i))) {
                        kept.append(source.charAt(i));
                    }
                }
                // The same return rule as the emoji filter applies here: pasting "a b c" gives
                // "abc".
                return kept.length() == end - start ? null : kept;
            }
        };
    }
}
