package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

/**
 * Stand-in for the Douyin open SDK: the stickers put on a share.
 */
public class StickersObject {
    /** HashtagSticker, CustomSticker, MentionSticker and PoiSticker entries, in the order added. */
    public final ArrayList<Object> stickers = new ArrayList<>();

    public void addSticker(Object sticker) {
        stickers.add(sticker);
    }
}
