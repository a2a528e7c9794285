package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

/**
 * Stand-in for the Douyin open SDK: the title of a share and its markers.
 */
public class TitleObject {
    public String title;
    public String shortTitle;
    /** HashtagTitleMarker and MentionTitleMarker entries, in the order added. */
    public final ArrayList<Object> markers = new ArrayList<>();

    public void addMarker(Object marker) {
        markers.add(marker);
    }
}
