package com.kwai.opensdk.sdk.utils;

/**
 * Stand-in for the Kwai open SDK: a dotted app version such as "11.7.31", compared part by part
 * as numbers (a missing part counts as 0).
 */
public final class AppVersion implements Comparable<AppVersion> {
    private final int[] parts;

    private AppVersion(int[] parts) {
        this.parts = parts;
    }

    /**
     * Parses a dotted version; null when the text is null or a part is not a number.
     */
    public static AppVersion of(String version) {
        if (version == null) {
            return null;
        }
        String[] texts = version.trim().split("\\.", -1);
        int[] parts = new int[texts.length];
        try {
            for (int i = 0; i < texts.length; i++) {
                parts[i] = Integer.parseInt(texts[i]);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return new AppVersion(parts);
    }

    @Override
    public int compareTo(AppVersion other) {
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int mine = i < parts.length ? parts[i] : 0;
            int theirs = i < other.parts.length ? other.parts[i] : 0;
            if (mine != theirs) {
                return Integer.compare(mine, theirs);
            }
        }
        return 0;
    }
}
