package com.kwai.opensdk.sdk.model.socialshare;

import android.content.Intent;

/**
 * Stand-in for the Kwai open SDK: a message card: what it shows (a {@link KwaiWebpageObject}),
 * title, description and thumbnail bytes.
 */
public class KwaiMediaMessage {
    public Object mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    void writeTo(Intent intent) {
        if (mediaObject instanceof KwaiWebpageObject) {
            intent.putExtra("kwai_webpage_url", ((KwaiWebpageObject) mediaObject).webpageUrl);
        }
        intent.putExtra("kwai_title", title);
        intent.putExtra("kwai_description", description);
        intent.putExtra("kwai_thumb", thumbData);
    }
}
