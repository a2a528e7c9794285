package io.dcloud.uniplugin.util;

import java.util.Map;

/**
 * Reads the values the page passes to the camera's JS methods. The page may send numbers and
 * flags either as JSON values or as text, so both are accepted.
 */
public class CalcUtil {

    /**
     * The value as text, or "" when the key is absent.
     */
    public static String getMapValue(Map<String, Object> map, String key) {
        // A key present with null gives "" too.
        return getMapValue(map, key, "");
    }

    /**
     * The value as text, or defaultValue when the key is absent or null.
     */
    public static String getMapValue(Map<String, Object> map, String key, String defaultValue) {
        Object value = map.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    /**
     * A Boolean, or the text "true"/"false" in any case; anything else gives defaultValue.
     */
    public static boolean getMapValue(Map<String, Object> map, String key, boolean defaultValue) {
        Object value = map.get(key);
        // Only a real Boolean or its text counts; "1" and "yes" give defaultValue.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value != null) {
            String text = String.valueOf(value).trim();
            // Case and surrounding spaces are ignored: " TRUE " gives true.
            if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
                return Boolean.parseBoolean(text);
            }
        }
        return defaultValue;
    }

    /**
     * A number, or numeric text such as "12" or "12.5", cut to an int; anything else gives
     * defaultValue.
     */
    public static int getMapIntValue(Map<String, Object> map, String key, int defaultValue) {
        Object value = map.get(key);
        if (value instanceof Number) {
            // Cut toward zero: 12.9 gives 12.
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                // "12.5" gives 12, "-3.7" gives -3, "1e3" gives 1000; text outside int range gives
                // the nearest int bound.
                return (int) Double.parseDouble(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Text size in sp for a tag size name: XS 10, S 12, M 14, L 18, XL 22, XXL 26. Any other
     * name gives the M size.
     */
    public static int getTextSizeByString(String size) {
        // null gives M, 14.
        if (size == null) {
            return 14;
        }
        // Case and spaces are ignored: " xl " gives 22.
        switch (size.trim().toUpperCase()) {
            case "XS":
                return 10;
            case "S":
                return 12;
            case "L":
                return 18;
            case "XL":
                return 22;
            case "XXL":
                return 26;
            default:
                return 14;
        }
    }
}
