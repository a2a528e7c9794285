package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.base.MicroAppObject;
import com.bytedance.sdk.open.aweme.base.MixObject;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.base.openentity.CustomSticker;
import com.bytedance.sdk.open.aweme.base.openentity.HashtagSticker;
import com.bytedance.sdk.open.aweme.base.openentity.HashtagTitleMarker;
import com.bytedance.sdk.open.aweme.base.openentity.MentionSticker;
import com.bytedance.sdk.open.aweme.base.openentity.MentionTitleMarker;
import com.bytedance.sdk.open.aweme.base.openentity.PoiSticker;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;
import com.bytedance.sdk.open.douyin.model.OpenRecord;

import java.util.ArrayList;

/**
 * Stand-in for the Douyin open SDK: sends requests to the Douyin app as Intents and reads the
 * answer Intents Douyin sends back to the caller's entry Activity. Every request Intent has the
 * action {@link #ACTION_REQUEST}, the package {@link #DOUYIN_PACKAGE}, a "type" extra
 * ("authorize", "share", "shareToContact", "openRecord") and the caller's "callerPackage" and
 * "callerLocalEntry"; answers carry the same "type" (see the README).
 */
public class DouYinOpenApi {
    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    public static final String ACTION_REQUEST = "com.bytedance.sdk.open.action.REQUEST";

    private final Activity activity;

    public DouYinOpenApi(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each isAppSupport and isSupport check in this stub only asks whether the Douyin package is
     * installed. The Douyin SDK also checks that the installed Douyin is new enough for the
     * feature, so an old Douyin passes here but can fail with the SDK.
     */
    public boolean isShareSupportFileProvider() {
        return isDouyinInstalled();
    }

    public boolean isAppSupportMixShare() {
        return isDouyinInstalled();
    }

    public boolean isAppSupportShareToPublish() {
        return isDouyinInstalled();
    }

    public boolean isAppSupportShareToContacts() {
        return isDouyinInstalled();
    }

    /** Every API level is taken to be supported by an installed Douyin. */
    public boolean isSupportApi(int target, int api) {
        return isDouyinInstalled();
    }

    public boolean isSupportOpenRecordPage() {
        return isDouyinInstalled();
    }

    public boolean authorize(Authorization.Request request) {
        Intent intent = newRequest("authorize", request.callerLocalEntry);
        intent.putExtra("scope", request.scope);
        intent.putExtra("state", request.state);
        return start(intent);
    }

    public boolean share(Share.Request request) {
        Intent intent = newRequest("share", request.callerLocalEntry);
        intent.putExtra("state", request.mState);
        putMedia(intent, request.mMediaContent);
        putPublishing(intent, request.mHashTagList, request.mMicroAppInfo, request.extras, request.shareParam);
        intent.putExtra("newShare", request.newShare);
        intent.putExtra("shareToType", request.shareToType);
        intent.putExtra("shareToPublish", request.shareToPublish);
        intent.putExtra("feature", request.feature);
        return start(intent);
    }

    public boolean shareToContacts(ShareToContact.Request request) {
        Intent intent = newRequest("shareToContact", request.callerLocalEntry);
        intent.putExtra("state", request.mState);
        putMedia(intent, request.mMediaContent);
        ContactHtmlObject html = request.htmlObject;
        if (html != null) {
            Bundle bundle = new Bundle();
            bundle.putString("html", html.getHtml());
            bundle.putString("discription", html.getDiscription());
            bundle.putString("title", html.getTitle());
            bundle.putString("thumbUrl", html.getThumbUrl());
            intent.putExtra("html", bundle);
        }
        return start(intent);
    }

    public boolean openRecordPage(OpenRecord.Request request) {
        Intent intent = newRequest("openRecord", request.callerLocalEntry);
        intent.putExtra("state", request.mState);
        putPublishing(intent, request.mHashTagList, request.mMicroAppInfo, request.extras, request.shareParam);
        return start(intent);
    }

    /**
     * Reads Douyin's answer: its "type" extra picks the response, which gets "errorCode" (-1 when
     * absent), "errorMsg" and "state", and for authorization "authCode" and "grantedPermissions".
     */
    public void handleIntent(Intent intent, IApiEventHandler handler) {
        String type = intent.getStringExtra("type");
        String state = intent.getStringExtra("state");
        BaseResp resp;
        if ("authorize".equals(type)) {
            Authorization.Response auth = new Authorization.Response();
            auth.authCode = intent.getStringExtra("authCode");
            auth.grantedPermissions = intent.getStringExtra("grantedPermissions");
            auth.state = state;
            resp = auth;
        } else if ("share".equals(type)) {
            Share.Response share = new Share.Response();
            share.state = state;
            resp = share;
        } else if ("shareToContact".equals(type)) {
            ShareToContact.Response contact = new ShareToContact.Response();
            contact.mState = state;
            resp = contact;
        } else if ("openRecord".equals(type)) {
            OpenRecord.Response record = new OpenRecord.Response();
            record.state = state;
            resp = record;
        } else {
            handler.onErrorIntent(intent);
            return;
        }
        resp.errorCode = intent.getIntExtra("errorCode", -1);
        resp.errorMsg = intent.getStringExtra("errorMsg");
        handler.onResp(resp);
    }

    private boolean isDouyinInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private Intent newRequest(String type, String callerLocalEntry) {
        return new Intent(ACTION_REQUEST)
                .setPackage(DOUYIN_PACKAGE)
                .putExtra("type", type)
                .putExtra("callerPackage", activity.getPackageName())
                .putExtra("callerLocalEntry", callerLocalEntry);
    }

    /** Starts Douyin; without Douyin nothing is started. */
    private boolean start(Intent intent) {
        if (!isDouyinInstalled()) {
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** "mediaType" (image, video, mix, microApp) with "mediaPaths" or the "microApp" bundle. */
    private static void putMedia(Intent intent, MediaContent content) {
        Object media = content == null ? null : content.mMediaObject;
        if (media instanceof ImageObject) {
            intent.putExtra("mediaType", "image").putStringArrayListExtra("mediaPaths", ((ImageObject) media).mImagePaths);
        } else if (media instanceof VideoObject) {
            intent.putExtra("mediaType", "video").putStringArrayListExtra("mediaPaths", ((VideoObject) media).mVideoPaths);
        } else if (media instanceof MixObject) {
            intent.putExtra("mediaType", "mix").putStringArrayListExtra("mediaPaths", ((MixObject) media).mMediaPaths);
        } else if (media instanceof MicroAppObject) {
            MicroAppObject app = (MicroAppObject) media;
            Bundle bundle = new Bundle();
            bundle.putString("appId", app.appId);
            bundle.putString("title", app.title);
            bundle.putString("imageId", app.imageId);
            bundle.putString("path", app.path);
            bundle.putString("query", app.query);
            intent.putExtra("mediaType", "microApp").putExtra("microApp", bundle);
        }
    }

    /** What a share and the capture page both take: hashtags, micro app, extras, shareParam. */
    private static void putPublishing(Intent intent, ArrayList<String> hashtags, MicroAppInfo microAppInfo,
                                      Bundle extras, ShareParam shareParam) {
        intent.putStringArrayListExtra("hashtags", hashtags);
        if (microAppInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putString("appTitle", microAppInfo.getAppTitle());
            bundle.putString("description", microAppInfo.getDescription());
            bundle.putString("appId", microAppInfo.getAppId());
            bundle.putString("appUrl", microAppInfo.getAppUrl());
            intent.putExtra("microAppInfo", bundle);
        }
        intent.putExtra("extras", extras);
        if (shareParam != null) {
            intent.putExtra("shareParam", shareParamBundle(shareParam));
        }
    }

    private static Bundle shareParamBundle(ShareParam param) {
        Bundle bundle = new Bundle();
        bundle.putString("poiId", param.poiId);
        if (param.musicParamObject != null) {
            bundle.putString("musicId", param.musicParamObject.musicId);
            bundle.putInt("musicStart", param.musicParamObject.start);
        }
        if (param.titleObject != null) {
            Bundle title = new Bundle();
            title.putString("title", param.titleObject.title);
            title.putString("shortTitle", param.titleObject.shortTitle);
            ArrayList<Bundle> markers = new ArrayList<>();
            for (Object marker : param.titleObject.markers) {
                Bundle item = new Bundle();
                if (marker instanceof HashtagTitleMarker) {
                    item.putString("kind", "hashtag");
                    item.putString("name", ((HashtagTitleMarker) marker).name);
                    item.putInt("start", ((HashtagTitleMarker) marker).start);
                } else if (marker instanceof MentionTitleMarker) {
                    item.putString("kind", "mention");
                    item.putString("openId", ((MentionTitleMarker) marker).openId);
                    item.putInt("start", ((MentionTitleMarker) marker).start);
                }
                markers.add(item);
            }
            title.putParcelableArrayList("markers", markers);
            bundle.putBundle("title", title);
        }
        if (param.stickersObject != null) {
            ArrayList<Bundle> stickers = new ArrayList<>();
            for (Object sticker : param.stickersObject.stickers) {
                Bundle item = new Bundle();
                if (sticker instanceof HashtagSticker) {
                    item.putString("kind", "hashtag");
                    item.putString("name", ((HashtagSticker) sticker).name);
                } else if (sticker instanceof MentionSticker) {
                    item.putString("kind", "mention");
                    item.putString("openId", ((MentionSticker) sticker).openId);
                } else if (sticker instanceof PoiSticker) {
                    item.putString("kind", "poi");
                    item.putString("poiId", ((PoiSticker) sticker).poiId);
                } else if (sticker instanceof CustomSticker) {
                    CustomSticker custom = (CustomSticker) sticker;
                    item.putString("kind", "custom");
                    item.putString("path", custom.path);
                    item.putInt("startTime", custom.startTime);
                    item.putInt("endTime", custom.endTime);
                    item.putFloat("normalizedSizeX", custom.normalizedSizeX);
                    item.putFloat("normalizedSizeY", custom.normalizedSizeY);
                    item.putFloat("scale", custom.scale);
                    item.putFloat("rotate", custom.rotate);
                    item.putFloat("offsetX", custom.offsetX);
                    item.putFloat("offsetY", custom.offsetY);
                }
                stickers.add(item);
            }
            bundle.putParcelableArrayList("stickers", stickers);
        }
        bundle.putFloat("dailyScale", param.dailyScale);
        bundle.putInt("shareDailyBGBaseColor", param.shareDailyBGBaseColor);
        bundle.putInt("shareDailyBGComplementaryColor", param.shareDailyBGComplementaryColor);
        bundle.putString("shareDailyBGUrl", param.shareDailyBGUrl);
        bundle.putString("privateStatus", param.privateStatus == null ? null : param.privateStatus.name());
        bundle.putString("downloadType", param.downloadType == null ? null : param.downloadType.name());
        bundle.putString("shareDailyH5Path", param.shareDailyH5Path);
        return bundle;
    }
}
