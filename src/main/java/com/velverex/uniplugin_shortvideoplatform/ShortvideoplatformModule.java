/*
 * Bridges uni-app JavaScript calls to the Douyin and Kuaishou open SDKs. Each entry method stores
 * the caller's JS callback in one static field, reads its options from a fastjson object, builds
 * an SDK request and hands it to the other app. Results arrive later through onResponse or
 * inDouyin on the Douyin side, and through loginListener or the Kwai event listener on the
 * Kuaishou side; all of them report to that one stored callback. When the SDK and Android 7.0+
 * allow it, local media files are copied into a shareData folder and passed on as FileProvider
 * content URIs; that folder is deleted when a response arrives or the activity is destroyed.
 * Kuaishou share and profile calls need onSetKwaiOpenSdkConfig to have run first, because that
 * call creates the shared IKwaiOpenAPI. Douyin results use errCode/errString keys, while Kuaishou
 * results use errorCode/errorMsg.
 */
package com.velverex.uniplugin_shortvideoplatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.base.MicroAppObject;
import com.bytedance.sdk.open.aweme.base.MixObject;
import com.bytedance.sdk.open.aweme.base.MusicParamObject;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.bytedance.sdk.open.aweme.base.StickersObject;
import com.bytedance.sdk.open.aweme.base.TitleObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.base.openentity.CustomSticker;
import com.bytedance.sdk.open.aweme.base.openentity.HashtagSticker;
import com.bytedance.sdk.open.aweme.base.openentity.HashtagTitleMarker;
import com.bytedance.sdk.open.aweme.base.openentity.MentionSticker;
import com.bytedance.sdk.open.aweme.base.openentity.MentionTitleMarker;
import com.bytedance.sdk.open.aweme.base.openentity.PoiSticker;
import com.bytedance.sdk.open.aweme.base.openentity.permission.DownloadType;
import com.bytedance.sdk.open.aweme.base.openentity.permission.PrivateStatus;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;
import com.bytedance.sdk.open.douyin.model.OpenRecord;
import com.kwai.auth.ILoginListener;
import com.kwai.auth.KwaiAuthAPI;
import com.kwai.auth.common.InternalResponse;
import com.kwai.auth.login.kwailogin.KwaiAuthRequest;
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig;
import com.kwai.opensdk.sdk.model.postshare.AICutMedias;
import com.kwai.opensdk.sdk.model.postshare.MultiMediaClip;
import com.kwai.opensdk.sdk.model.postshare.MultiPictureEdit;
import com.kwai.opensdk.sdk.model.postshare.PostShareMediaInfo;
import com.kwai.opensdk.sdk.model.postshare.SinglePictureEdit;
import com.kwai.opensdk.sdk.model.postshare.SinglePicturePublish;
import com.kwai.opensdk.sdk.model.postshare.SingleVideoClip;
import com.kwai.opensdk.sdk.model.postshare.SingleVideoEdit;
import com.kwai.opensdk.sdk.model.postshare.SingleVideoPublish;
import com.kwai.opensdk.sdk.model.postshare.plc.MiniProgramPlcBindInfo;
import com.kwai.opensdk.sdk.model.socialshare.KwaiMediaMessage;
import com.kwai.opensdk.sdk.model.socialshare.KwaiWebpageObject;
import com.kwai.opensdk.sdk.model.socialshare.ShareMessage;
import com.kwai.opensdk.sdk.model.socialshare.ShareMessageToBuddy;
import com.kwai.opensdk.sdk.model.socialshare.ShowProfile;
import com.kwai.opensdk.sdk.openapi.IKwaiAPIEventListener;
import com.kwai.opensdk.sdk.openapi.IKwaiOpenAPI;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI;
import com.kwai.opensdk.sdk.utils.AppPackageUtil;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The module's methods marked with UniJSMethod are the JS-facing API. The static members
 * (callback, shareDataPath, onResponse, inDouyin, deleteShareData) carry state between a request
 * and its asynchronous response, because that response may be delivered through a static entry
 * rather than through the instance that sent the request.
 */
public class ShortvideoplatformModule extends UniModule {
	/**
	 * Holds the Activity context from the most recent entry call. checkClientKey and getFileUri
	 * read this field rather than taking it as a parameter everywhere, so every entry method
	 * assigns it before calling them.
	 */
	private Context context;
	/**
	 * Shared by all module instances and overwritten by every entry method. Any later response,
	 * from either SDK, therefore goes to whichever JS call ran last. It must be static so that the
	 * static onResponse and inDouyin can reach it.
	 */
	private static JSCallback callback;
	/**
	 * Empty until getFileUri first runs, after which it names the copy folder. deleteShareData
	 * does nothing while it is empty, and it is never reset after a deletion.
	 */
	private static String shareDataPath = "";
	/**
	 * Reset at the start of each Kuaishou call and echoed back by onCancel and by the event
	 * listener. Those callbacks receive no state of their own from the SDK.
	 */
	private String kwaiState = ""; //kwai返回的state

	/**
	 * Stays null until onSetKwaiOpenSdkConfig runs. The Kuaishou share and profile methods
	 * dereference it inside their try blocks, so calling them without prior configuration reports
	 * errorCode -11 参数有误 instead of sending anything.
	 */
	private IKwaiOpenAPI mKwaiOpenAPI; //快手开放OPEN

	/**
	 * 判断是否安装了抖音
	 * @return
	 */
	@UniJSMethod(uiThread = false)
	public boolean isDouyinAppInstalled(){
		// Returns false whenever there is no module instance or the context is not an Activity,
		// even if the app is installed. Because uiThread is false, the boolean goes back to JS
		// synchronously.
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
			PackageManager pManager = mWXSDKInstance.getContext().getPackageManager();
			boolean isInstalled = false;
			try {
				// getPackageInfo throws NameNotFoundException for a package that is absent, so
				// reaching the next line means the package exists. Flag 0 requests no extra
				// package details.
				pManager.getPackageInfo("com.ss.android.ugc.aweme",0);
				isInstalled = true;
			}
			catch (PackageManager.NameNotFoundException e) {
				isInstalled = false ;
			}
			return isInstalled;
		}
		return false;
	}

	/**
	 * 判断是否安装了抖音极速版app
	 * @return
	 */
	@UniJSMethod(uiThread = false)
	public boolean isDouyinLiteAppInstalled(){
		// Uses the same Activity gate and exception-based test as isDouyinAppInstalled, but checks
		// the lite package name.
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
			PackageManager pManager = mWXSDKInstance.getContext().getPackageManager();
			boolean isInstalled = false;
			try {
				pManager.getPackageInfo("com.ss.android.ugc.aweme.lite",0);
				isInstalled = true;
			}
			catch (PackageManager.NameNotFoundException e) {
				isInstalled = false ;
			}
			return isInstalled;
		}
		return false;
	}

	/**
	 * 判断是否安装了火山版app
	 * @return
	 */
	@UniJSMethod(uiThread = false)
	public boolean isDouyinHTSAppInstalled(){
		// Uses the same Activity gate and exception-based test again, this time against the
		// com.ss.android.ugc.live package.
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
			PackageManager pManager = mWXSDKInstance.getContext().getPackageManager();
			boolean isInstalled = false;
			try {
				pManager.getPackageInfo("com.ss.android.ugc.live",0);
				isInstalled = true;
			}
			catch (PackageManager.NameNotFoundException e) {
				isInstalled = false ;
			}
			return isInstalled;
		}
		return false;
	}

	/**
	 * Starts Douyin authorization. Only the scope option is required; state is optional. Nothing
	 * comes back here on success: the result later reaches onResponse, which turns an
	 * Authorization.Response into authCode, grantedPermissions, errCode, errString and state for
	 * JS.
	 */
	@UniJSMethod(uiThread = true)
	public void onAuthorize(JSONObject options, JSCallback callback){
		// Stored before any check, so the missing-client-key error from checkClientKey also
		// reaches this call's callback.
		ShortvideoplatformModule.callback = callback; //赋值回调方法
		// Without an Activity context the method returns silently, and the callback is never
		// invoked.
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
			context = mWXSDKInstance.getContext();
			// checkClientKey reads the context field, so it must run after context is assigned
			// above.
			if (!checkClientKey()){
				return;
			}
			try {
				// When scope is present, the method returns right after authorize. The
				// missing-scope error below is therefore reached only without scope; for example,
				// options {state:"x"} yields errCode -1 缺少scope参数.
				if (options.containsKey("scope")){
					//创建DouYinOpenApi对象
					DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create((Activity) context);
					//创建授权请求
					Authorization.Request request = new Authorization.Request();
					request.scope = options.getString("scope");
					if (options.containsKey("state")){
						request.state = options.getString("state"); //第三方Client自定义的内容
					}
					// 调用抖音authorize接口
					request.callerLocalEntry = DouYinEntryActivity.class.getCanonicalName();//授权回调入口
					// Hands off to Douyin and reports nothing here. Any exception thrown while
					// reading options or creating the request is caught below as errCode -1 参数有误.
					douYinOpenApi.authorize(request);
					return;
				}
				if (callback != null){
					JSONObject object = new JSONObject();
					object.put("errCode",-1);
					object.put("errString","缺少scope参数");
					callback.invoke(object);
				}
			}catch (Exception e){
				if (callback != null){
					JSONObject object = new JSONObject();
					object.put("errCode",-1);
					object.put("errString","参数有误");
					callback.invoke(object);
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shares images, videos or a mix to Douyin. imagePaths must be a non-empty array.
	 * shareMediaType chooses between video and image, and when it is absent a mixed share is tried
	 * only if the installed Douyin supports it. The optional keys are copied onto a Share.Request,
	 * and share() is called; the outcome returns as a Share.Response through onResponse. Any
	 * exception from reading options or copying files is reported as errCode -1 参数有误.
	 */
	@UniJSMethod(uiThread = true)
	public void onShare(JSONObject options, JSCallback callback){
		ShortvideoplatformModule.callback = callback;
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
			context = mWXSDKInstance.getContext();
			if (!checkClientKey()){
				return;
			}
			try {
				// The key is checked first so that a missing imagePaths stops the call before any
				// Douyin API object is created.
				if (!options.containsKey("imagePaths")){
					if (callback != null){
						JSONObject object = new JSONObject();
						object.put("errCode",-1);
						object.put("errString","参数有误");
						callback.invoke(object);
					}
					return;
				}
				ArrayList<String> fileUris = jsonArrayToArrayList(options.getJSONArray("imagePaths"));
				// An empty array such as imagePaths: [] converts to size 0 and stops here. A value
				// that fastjson cannot read as an array throws instead and is handled by the catch
				// block below.
				if (fileUris.size() <= 0){
					if (callback != null) {
						JSONObject object = new JSONObject();
						object.put("errCode", -1);
						object.put("errString", "imagePaths参数有误"); //imagePaths 只要有值即可
						callback.invoke(object);
					}
					return;
				}
				//创建DouYinOpenApi对象
				DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create((Activity) context);
				Share.Request request = new Share.Request();
				//支持FileProvider时将文件路径转换为Uri
				ArrayList<String> imageList = new ArrayList<>();
				// Conversion happens only when Douyin accepts FileProvider URIs and the OS is API
				// 24 or higher. Each path is then copied into shareData by getFileUri, so a single
				// unreadable path throws and the whole share fails with -1. Otherwise the raw
				// paths are passed through unchanged.
				if (douYinOpenApi.isShareSupportFileProvider() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
					for (int i = 0; i < fileUris.size(); i++) {
						imageList.add(getFileUri(context,fileUris.get(i)));
					}
				}else{
					for (int i = 0; i < fileUris.size(); i++) {
						imageList.add(fileUris.get(i));
					}
				}
				if(options.containsKey("shareMediaType")){
					// The value is lower-cased before comparing, so "shareMediaTypeVideo" and
					// "SHAREMEDIATYPEVIDEO" both select video. Any other string, including a typo,
					// falls into the image branch. A key that is present with a null value throws
					// at toLowerCase and lands in the catch block.
					if (options.getString("shareMediaType").toLowerCase().equals("sharemediatypevideo")){
						VideoObject videoObject = new VideoObject();
						videoObject.mVideoPaths = imageList;
						MediaContent mediaContent = new MediaContent();
						mediaContent.mMediaObject = videoObject;
						request.mMediaContent = mediaContent;

					}else{//分享图片
						ImageObject imageObject = new ImageObject();
						imageObject.mImagePaths = imageList;
						MediaContent mediaContent = new MediaContent();
						mediaContent.mMediaObject = imageObject;
						request.mMediaContent = mediaContent;
					}
				}else{
					//分享图片和视频混合
					if (douYinOpenApi.isAppSupportMixShare()){
						MixObject mixObject = new MixObject();
						mixObject.mMediaPaths = imageList;
						MediaContent mediaContent = new MediaContent();
						mediaContent.mMediaObject = mixObject;
						request.mMediaContent = mediaContent;
					}else{
						if (callback != null){
							JSONObject object = new JSONObject();
							object.put("errCode",-1);
							object.put("errString","缺少shareMediaType参数");
							callback.invoke(object);
						}
						return;
					}
				}
				//是否直接分享到抖音发布页
				if (options.containsKey("shareToPublish")){
					// shareToPublish becomes true only when it is both requested and supported.
					// Otherwise the request keeps its default without any error being reported.
					if (options.getBoolean("shareToPublish") && douYinOpenApi.isAppSupportShareToPublish()){
						request.shareToPublish = true;
					}
				}
				//优先展示挑战
				if (options.containsKey("hashtags")) {
					ArrayList<String> hashtags = jsonArrayToArrayList(options.getJSONArray("hashtags"));
					// An empty hashtags array leaves mHashTagList untouched rather than setting an
					// empty list.
					if (hashtags.size() > 0) {
						request.mHashTagList = hashtags;
					}
				}
				//micro_app
				if (options.containsKey("microAppInfo")){
					// Each field is read with getString, which yields null for a missing key. A
					// partial microAppInfo object is therefore sent with null fields instead of
					// being rejected.
					JSONObject microAppInfoObject = options.getJSONObject("microAppInfo");
					MicroAppInfo microAppInfo = new MicroAppInfo();
					microAppInfo.setAppTitle(microAppInfoObject.getString("appTitle"));
					microAppInfo.setDescription(microAppInfoObject.getString("description"));
					microAppInfo.setAppId(microAppInfoObject.getString("appId"));
					microAppInfo.setAppUrl(microAppInfoObject.getString("appUrl"));

					request.mMicroAppInfo = microAppInfo;
				}
				//extras
				if (options.containsKey("extras")){
					JSONObject extrasObject = options.getJSONObject("extras");
					// Both branches write the same two keys. The else branch only matters if the
					// Request constructor has already created a Bundle, so that existing entries
					// are kept.
					if(request.extras ==null){
						Bundle bundle = new Bundle();
						bundle.putString("micro_app_task_id",extrasObject.getString("micro_app_task_id"));
						bundle.putString("agent_client_key",extrasObject.getString("agent_client_key"));
						request.extras = bundle;
					}else{
						request.extras.putString("micro_app_task_id",extrasObject.getString("micro_app_task_id"));
						request.extras.putString("agent_client_key",extrasObject.getString("agent_client_key"));
					}
				}
				//回调入口Activity的完整类名
				request.callerLocalEntry = DouYinEntryActivity.class.getCanonicalName();
				//自定义字段，可为空
				if (options.containsKey("state")){
					request.mState = options.getString("state");
				}
				//热点，可为空
				if (options.containsKey("feature")){
					request.feature = options.getString("feature");
				}
				//新版本分享，可为空
				if (options.containsKey("shareParam")){
					// The newShare option is read after this block, so it can overwrite this
					// value. For example, shareParam together with newShare:false ends with
					// newShare false.
					request.newShare = true;
					JSONObject shareParamObject = options.getJSONObject("shareParam");
					ShareParam shareParam = new ShareParam();
					if (shareParamObject.containsKey("poiId")){
						shareParam.poiId = shareParamObject.getString("poiId");
					}
					if (shareParamObject.containsKey("musicParamObject")){
						JSONObject musicParamObject = shareParamObject.getJSONObject("musicParamObject");
						MusicParamObject musicParamObjectA = new MusicParamObject();
						musicParamObjectA.musicId = musicParamObject.getString("musicId");
						// getIntValue returns 0 when start is absent, so the music then begins at
						// 0.
						musicParamObjectA.start = musicParamObject.getIntValue("start");
						shareParam.musicParamObject = musicParamObjectA;
					}
					//标题
					if (shareParamObject.containsKey("titleObject")){
						JSONObject titleObject = shareParamObject.getJSONObject("titleObject");
						TitleObject titleObjectA = new TitleObject();
						if(titleObject.containsKey("title")){
							titleObjectA.title = titleObject.getString("title");
						}
						if(titleObject.containsKey("shortTitle")){
							titleObjectA.shortTitle = titleObject.getString("shortTitle");
						}
						// The instanceof check means a non-array value is ignored instead of
						// throwing. Marker entries are added even when name or start is missing,
						// which leaves those fields at their defaults; the sticker loops below do
						// the opposite and skip entries that lack their key.
						if(titleObject.containsKey("hashtagTitleMarker") && (titleObject.get("hashtagTitleMarker") instanceof JSONArray)){
							JSONArray hashtagArray = titleObject.getJSONArray("hashtagTitleMarker");
							for (int j = 0; j < hashtagArray.size(); j++) {
								JSONObject jobj = hashtagArray.getJSONObject(j);
								HashtagTitleMarker hashtagTitleMarker = new HashtagTitleMarker();
								if (jobj.containsKey("name")){
									hashtagTitleMarker.name = jobj.getString("name");
								}
								if (jobj.containsKey("start")){
									hashtagTitleMarker.start = jobj.getIntValue("start");
								}
								titleObjectA.addMarker(hashtagTitleMarker);
							}
						}
						// Mention markers follow the same rule as hashtag markers: every array
						// element becomes a marker, whether or not openId and start are present.
						if(titleObject.containsKey("mentionTitleMarker") && (titleObject.get("mentionTitleMarker") instanceof JSONArray)){
							JSONArray mentionArray = titleObject.getJSONArray("mentionTitleMarker");
							for (int j = 0; j < mentionArray.size(); j++) {
								JSONObject jobj = mentionArray.getJSONObject(j);
								MentionTitleMarker mentionTitleMarker = new MentionTitleMarker();
								if (jobj.containsKey("openId")){
									mentionTitleMarker.openId = jobj.getString("openId");
								}
								if (jobj.containsKey("start")){
									mentionTitleMarker.start = jobj.getIntValue("start");
								}
								titleObjectA.addMarker(mentionTitleMarker);
							}
						}
						shareParam.titleObject = titleObjectA;
					}
					//贴纸
					if (shareParamObject.containsKey("stickersObject")){
						JSONObject stickersObject = shareParamObject.getJSONObject("stickersObject");
						StickersObject stickersObjectA = new StickersObject();
						// Hashtag stickers are created only for entries that carry a name; other
						// entries are skipped.
						if (stickersObject.containsKey("hashtagSticker") && (stickersObject.get("hashtagSticker") instanceof JSONArray)){
							JSONArray hashtagArray = stickersObject.getJSONArray("hashtagSticker");
							for (int j = 0; j < hashtagArray.size(); j++) {
								JSONObject jobj = hashtagArray.getJSONObject(j);
								if (jobj.containsKey("name")){
									HashtagSticker hashtagSticker = new HashtagSticker();
									hashtagSticker.name = jobj.getString("name");
									stickersObjectA.addSticker(hashtagSticker);
								}
							}
						}
						if (stickersObject.containsKey("customSticker") && (stickersObject.get("customSticker") instanceof JSONArray)){
							JSONArray customArray = stickersObject.getJSONArray("customSticker");
							for (int j = 0; j < customArray.size(); j++) {
								JSONObject jobj = customArray.getJSONObject(j);
								if (jobj.containsKey("path")){
									CustomSticker customSticker = new CustomSticker();
									String strFileUri = jobj.getString("path");
									// Custom sticker files go through the same conditional
									// FileProvider copy as the main media, so they also land in
									// shareData and are removed with it.
									if (douYinOpenApi.isShareSupportFileProvider() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
										customSticker.path = getFileUri(context,strFileUri);
									}else{
										customSticker.path = strFileUri;
									}
									// Geometry and timing keys are all optional and default to
									// whatever CustomSticker sets. startTime and endTime are read
									// as ints; the size, scale, rotate and offset values are read
									// as floats.
									if (jobj.containsKey("startTime")){
										customSticker.startTime = jobj.getIntValue("startTime");
									}
									if (jobj.containsKey("endTime")){
										customSticker.endTime = jobj.getIntValue("endTime");
									}
									if (jobj.containsKey("normalizedSizeX")){
										customSticker.normalizedSizeX = jobj.getFloatValue("normalizedSizeX");
									}
									if (jobj.containsKey("normalizedSizeY")){
										customSticker.normalizedSizeY = jobj.getFloatValue("normalizedSizeY");
									}
									if (jobj.containsKey("scale")){
										customSticker.scale = jobj.getFloatValue("scale");
									}
									if (jobj.containsKey("rotate")){
										customSticker.rotate = jobj.getFloatValue("rotate");
									}
									if (jobj.containsKey("offsetX")){
										customSticker.offsetX = jobj.getFloatValue("offsetX");
									}
									if (jobj.containsKey("offsetY")){
										customSticker.offsetY = jobj.getFloatValue("offsetY");
									}
									stickersObjectA.addSticker(customSticker);
								}
							}
						}
						// Mention stickers are created only for entries that have an openId.
						if (stickersObject.containsKey("mentionSticker") && (stickersObject.get("mentionSticker") instanceof JSONArray)){
							JSONArray mentionArray = stickersObject.getJSONArray("mentionSticker");
							for (int j = 0; j < mentionArray.size(); j++) {
								JSONObject jobj = mentionArray.getJSONObject(j);
								if (jobj.containsKey("openId")){
									MentionSticker mentionSticker = new MentionSticker();
									mentionSticker.openId = jobj.getString("openId");
									stickersObjectA.addSticker(mentionSticker);
								}
							}
						}
						// POI stickers are created only for entries that have a poiId.
						if (stickersObject.containsKey("poiSticker") && (stickersObject.get("poiSticker") instanceof JSONArray)){
							JSONArray poiArray = stickersObject.getJSONArray("poiSticker");
							for (int j = 0; j < poiArray.size(); j++) {
								JSONObject jobj = poiArray.getJSONObject(j);
								if (jobj.containsKey("poiId")){
									PoiSticker poiSticker = new PoiSticker();
									poiSticker.poiId = jobj.getString("poiId");
									stickersObjectA.addSticker(poiSticker);
								}
							}
						}
						shareParam.stickersObject = stickersObjectA;
					}
					if (shareParamObject.containsKey("dailyScale")){
						shareParam.dailyScale = shareParamObject.getFloatValue("dailyScale");
					}
					if (shareParamObject.containsKey("shareDailyBGBaseColor")){
						// parseColor accepts forms such as "#FF8800". A parse failure is caught
						// right here, so a bad colour only leaves the field at its default and the
						// share goes ahead.
						try {
							shareParam.shareDailyBGBaseColor = Color.parseColor(shareParamObject.getString("shareDailyBGBaseColor"));
						}catch (Exception e){
							e.printStackTrace();
						}
					}
					if (shareParamObject.containsKey("shareDailyBGComplementaryColor")){
						try {
							shareParam.shareDailyBGComplementaryColor = Color.parseColor(shareParamObject.getString("shareDailyBGComplementaryColor"));
						}catch (Exception e){
							e.printStackTrace();
						}
					}
					if (shareParamObject.containsKey("shareDailyBGUrl")){
						shareParam.shareDailyBGUrl = shareParamObject.getString("shareDailyBGUrl");
					}
					if (shareParamObject.containsKey("privateStatus")){
						String privateStatus = shareParamObject.getString("privateStatus");
						// The match is exact and case-sensitive, so "public" or any unknown value
						// leaves privateStatus at its default without an error.
						if (privateStatus.equals("Public")){
							shareParam.privateStatus = PrivateStatus.Public;
						}else if (privateStatus.equals("Private")){
							shareParam.privateStatus = PrivateStatus.Private;
						}else if (privateStatus.equals("Friends")){
							shareParam.privateStatus = PrivateStatus.Friends;
						}
					}
					if (shareParamObject.containsKey("downloadType")){
						String downloadType = shareParamObject.getString("downloadType");
						// Like privateStatus, this accepts only the two exact spellings; any other
						// value leaves downloadType at its default.
						if (downloadType.equals("AllowDownload")){
							shareParam.downloadType = DownloadType.AllowDownload;
						}else if (downloadType.equals("DenyDownload")){
							shareParam.downloadType = DownloadType.DenyDownload;
						}
					}
					if (shareParamObject.containsKey("shareDailyH5Path")){
						shareParam.shareDailyH5Path = shareParamObject.getString("shareDailyH5Path");
					}
					request.shareParam = shareParam;
				}

				//是否使用新版本分享，可为空
				if (options.containsKey("newShare")){
					// This runs after the shareParam block on purpose, so that an explicit
					// newShare value wins over the true set there.
					request.newShare = options.getBoolean("newShare");
				}
				//分享到对应目标的类型，可为空
				if (options.containsKey("shareToType")){
					request.shareToType = options.getIntValue("shareToType");
				}
				//调用分享接口
				douYinOpenApi.share(request);
				// The result is not reported here; onResponse delivers the Share.Response to JS.
				return;
			} catch (Exception e) {
				if (callback != null){
					JSONObject object = new JSONObject();
					object.put("errCode",-1);
					object.put("errString","参数有误");
					callback.invoke(object);
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends content to a Douyin contact. Three kinds of content are checked in this order:
	 * urlObject, then imagePaths, then shareMicroApp, and only the first key present is used. Each
	 * branch builds a ShareToContact.Request and sends it only when the installed Douyin supports
	 * it, otherwise reporting -1 当前抖音版本不支持. With none of the three keys, or on any exception, the
	 * call reports -1 参数有误.
	 */
	@UniJSMethod(uiThread = true)
	public void onShareContentToIM(JSONObject options, JSCallback callback){
		ShortvideoplatformModule.callback = callback;
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
			context = mWXSDKInstance.getContext();
			if (!checkClientKey()){
				return;
			}
			try{
				// url, discription and title are read with getString, so any of them that is
				// missing becomes null rather than an error. Only coverUrl is checked for
				// presence.
				if (options.containsKey("urlObject")){
					JSONObject urlObject = options.getJSONObject("urlObject");
					//分享Html到IM
					ContactHtmlObject htmlObject = new ContactHtmlObject();
					//Html页面链接
					htmlObject.setHtml(urlObject.getString("url"));
					//分享描述信息
					htmlObject.setDiscription(urlObject.getString("discription"));
					//分享标题信息
					htmlObject.setTitle(urlObject.getString("title"));
					if (urlObject.containsKey("coverUrl")){
						htmlObject.setThumbUrl(urlObject.getString("coverUrl"));
					}
					//创建分享到联系人的请求
					ShareToContact.Request request = new ShareToContact.Request();
					request.htmlObject = htmlObject;
					//回调入口Activity的完整类名
					request.callerLocalEntry = DouYinEntryActivity.class.getCanonicalName();
					//自定义字段，可为空
					if (options.containsKey("state")){
						request.mState = options.getString("state");
					}
					//创建openApi的对象
					DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create((Activity) context);
					// The support check runs after the request is built. An unsupported Douyin
					// gets no request, only the version error.
					if (douYinOpenApi.isAppSupportShareToContacts()){
						//调用分享到联系人接口
						douYinOpenApi.shareToContacts(request);
						return;
					}else{
						if (callback != null) {
							JSONObject object = new JSONObject();
							object.put("errCode", -1);
							object.put("errString", "当前抖音版本不支持");
							callback.invoke(object);
						}
					}
				}else if (options.containsKey("imagePaths")){
					ArrayList<String> fileUris = jsonArrayToArrayList(options.getJSONArray("imagePaths"));
					// Only the first path is used: imagePaths ["a.jpg","b.jpg"] shares a.jpg
					// alone, and only that file is copied into shareData.
					if (fileUris.size() > 0){
						//创建DouYinOpenApi对象
						DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create((Activity) context);
						ShareToContact.Request request = new ShareToContact.Request();
						//支持FileProvider时将文件路径转换为Uri
						ArrayList<String> imageList = new ArrayList<>();
						if (douYinOpenApi.isShareSupportFileProvider() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
							imageList.add(getFileUri(context,fileUris.get(0)));
						}else{
							imageList.add(fileUris.get(0));
						}
						//分享图片
						ImageObject imageObject = new ImageObject();
						imageObject.mImagePaths = imageList;
						MediaContent mediaContent = new MediaContent();
						mediaContent.mMediaObject = imageObject;
						request.mMediaContent = mediaContent;
						//回调入口Activity的完整类名
						request.callerLocalEntry = DouYinEntryActivity.class.getCanonicalName();
						//自定义字段，可为空
						if (options.containsKey("state")){
							request.mState = options.getString("state");
						}
						if (douYinOpenApi.isAppSupportShareToContacts()){
							//调用分享到联系人接口
							douYinOpenApi.shareToContacts(request);
							return;
						}else{
							if (callback != null) {
								JSONObject object = new JSONObject();
								object.put("errCode", -1);
								object.put("errString", "当前抖音版本不支持");
								callback.invoke(object);
							}
						}
					}else{
						// An empty imagePaths array ends up here; a missing array would instead
						// have fallen through to the shareMicroApp check.
						if (callback != null) {
							JSONObject object = new JSONObject();
							object.put("errCode", -1);
							object.put("errString", "参数有误"); //imagePaths 只要有值即可
							callback.invoke(object);
						}
					}
				}else if (options.containsKey("shareMicroApp")){
					//分享小程序
					JSONObject microAppObject = options.getJSONObject("shareMicroApp");
					// The option key is imageID with a capital ID and goes into imageId. appId and
					// title are required in practice but not checked; path and query are set only
					// when present.
					MicroAppObject microAppObject1 = new MicroAppObject();
					microAppObject1.appId = microAppObject.getString("appId");
					microAppObject1.title = microAppObject.getString("title");
					microAppObject1.imageId = microAppObject.getString("imageID");
					if (microAppObject.containsKey("path")){
						microAppObject1.path = microAppObject.getString("path");
					}
					if (microAppObject.containsKey("query")){
						microAppObject1.query = microAppObject.getString("query");
					}
					//创建DouYinOpenApi对象
					DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create((Activity) context);
					ShareToContact.Request request = new ShareToContact.Request();
					//分享小程序
					request.mMediaContent = new MediaContent(microAppObject1);
					//回调入口Activity的完整类名
					request.callerLocalEntry = DouYinEntryActivity.class.getCanonicalName();
					//自定义字段，可为空
					if (options.containsKey("state")){
						request.mState = options.getString("state");
					}
					//检查抖音版本是否支持分享小程序到联系人
					if (douYinOpenApi.isSupportApi(3,5)){
						//调用分享到联系人接口
						douYinOpenApi.shareToContacts(request);
						return;
					}else{
						if (callback != null) {
							JSONObject object = new JSONObject();
							object.put("errCode", -1);
							object.put("errString", "当前抖音版本不支持");
							callback.invoke(object);
						}
					}
				}else{
					if (callback != null){
						JSONObject object = new JSONObject();
						object.put("errCode",-1);
						object.put("errString","参数有误");
						callback.invoke(object);
					}
					return;
				}
			}catch (Exception e){
				if (callback != null){
					JSONObject object = new JSONObject();
					object.put("errCode",-1);
					object.put("errString","参数有误");
					callback.invoke(object);
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the Douyin capture page with optional state, hashtags, microAppInfo, extras and
	 * shareParam. Unlike onShare it takes no media paths and has no newShare flag. The page opens
	 * only when isSupportOpenRecordPage is true, and the outcome returns as an OpenRecord.Response
	 * through onResponse.
	 */
	@UniJSMethod(uiThread = true)
	public void onOpenCapture(JSONObject options, JSCallback callback){
		ShortvideoplatformModule.callback = callback;
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
			context = mWXSDKInstance.getContext();
			if (!checkClientKey()){
				return;
			}
			try {
				// The API object is created before any options are read, because the
				// custom-sticker branch needs it to decide whether to convert paths.
				DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create((Activity)context);

				//创建openRecorder请求对象
				OpenRecord.Request request = new OpenRecord.Request();
				//自定义字段，可为空
				if (options.containsKey("state")){
					request.mState = options.getString("state");
				}
				//默认展示挑战
				if (options.containsKey("hashtags")) {
					// As in onShare, an empty hashtags array leaves mHashTagList unset.
					ArrayList<String> hashtags = jsonArrayToArrayList(options.getJSONArray("hashtags"));
					if (hashtags.size() > 0) {
						request.mHashTagList = hashtags;
					}
				}
				//默认绑定标签
				if (options.containsKey("microAppInfo")){
					JSONObject microAppInfoObject = options.getJSONObject("microAppInfo");
					MicroAppInfo microAppInfo = new MicroAppInfo();
					microAppInfo.setAppTitle(microAppInfoObject.getString("appTitle"));
					microAppInfo.setDescription(microAppInfoObject.getString("description"));
					microAppInfo.setAppId(microAppInfoObject.getString("appId"));
					microAppInfo.setAppUrl(microAppInfoObject.getString("appUrl"));

					request.mMicroAppInfo = microAppInfo;
				}
				//extras
				if (options.containsKey("extras")){
					// The same two string keys are written into extras as in onShare; missing keys
					// become null values in the Bundle.
					JSONObject extrasObject = options.getJSONObject("extras");
					if(request.extras ==null){
						Bundle bundle = new Bundle();
						bundle.putString("micro_app_task_id",extrasObject.getString("micro_app_task_id"));
						bundle.putString("agent_client_key",extrasObject.getString("agent_client_key"));
						request.extras = bundle;
					}else{
						request.extras.putString("micro_app_task_id",extrasObject.getString("micro_app_task_id"));
						request.extras.putString("agent_client_key",extrasObject.getString("agent_client_key"));
					}
				}
				//分享参数，可为空
				if (options.containsKey("shareParam")){
					JSONObject shareParamObject = options.getJSONObject("shareParam");
					// This shareParam parsing mirrors the block in onShare key for key. A change
					// to either block needs the same change in the other to keep the two entry
					// points consistent.
					ShareParam shareParam = new ShareParam();
					if (shareParamObject.containsKey("poiId")){
						shareParam.poiId = shareParamObject.getString("poiId");
					}
					if (shareParamObject.containsKey("musicParamObject")){
						JSONObject musicParamObject = shareParamObject.getJSONObject("musicParamObject");
						MusicParamObject musicParamObjectA = new MusicParamObject();
						musicParamObjectA.musicId = musicParamObject.getString("musicId");
						musicParamObjectA.start = musicParamObject.getIntValue("start");
						shareParam.musicParamObject = musicParamObjectA;
					}
					//标题
					if (shareParamObject.containsKey("titleObject")){
						JSONObject titleObject = shareParamObject.getJSONObject("titleObject");
						TitleObject titleObjectA = new TitleObject();
						if(titleObject.containsKey("title")){
							titleObjectA.title = titleObject.getString("title");
						}
						if(titleObject.containsKey("shortTitle")){
							titleObjectA.shortTitle = titleObject.getString("shortTitle");
						}
						if(titleObject.containsKey("hashtagTitleMarker") && (titleObject.get("hashtagTitleMarker") instanceof JSONArray)){
							JSONArray hashtagArray = titleObject.getJSONArray("hashtagTitleMarker");
							for (int j = 0; j < hashtagArray.size(); j++) {
								JSONObject jobj = hashtagArray.getJSONObject(j);
								HashtagTitleMarker hashtagTitleMarker = new HashtagTitleMarker();
								if (jobj.containsKey("name")){
									hashtagTitleMarker.name = jobj.getString("name");
								}
								if (jobj.containsKey("start")){
									hashtagTitleMarker.start = jobj.getIntValue("start");
								}
								titleObjectA.addMarker(hashtagTitleMarker);
							}
						}
						if(titleObject.containsKey("mentionTitleMarker") && (titleObject.get("mentionTitleMarker") instanceof JSONArray)){
							JSONArray mentionArray = titleObject.getJSONArray("mentionTitleMarker");
							for (int j = 0; j < mentionArray.size(); j++) {
								JSONObject jobj = mentionArray.getJSONObject(j);
								MentionTitleMarker mentionTitleMarker = new MentionTitleMarker();
								if (jobj.containsKey("openId")){
									mentionTitleMarker.openId = jobj.getString("openId");
								}
								if (jobj.containsKey("start")){
									mentionTitleMarker.start = jobj.getIntValue("start");
								}
								titleObjectA.addMarker(mentionTitleMarker);
							}
						}
						shareParam.titleObject = titleObjectA;
					}
					//贴纸
					if (shareParamObject.containsKey("stickersObject")){
						JSONObject stickersObject = shareParamObject.getJSONObject("stickersObject");
						StickersObject stickersObjectA = new StickersObject();
						if (stickersObject.containsKey("hashtagSticker") && (stickersObject.get("hashtagSticker") instanceof JSONArray)){
							JSONArray hashtagArray = stickersObject.getJSONArray("hashtagSticker");
							for (int j = 0; j < hashtagArray.size(); j++) {
								JSONObject jobj = hashtagArray.getJSONObject(j);
								if (jobj.containsKey("name")){
									HashtagSticker hashtagSticker = new HashtagSticker();
									hashtagSticker.name = jobj.getString("name");
									stickersObjectA.addSticker(hashtagSticker);
								}
							}
						}
						if (stickersObject.containsKey("customSticker") && (stickersObject.get("customSticker") instanceof JSONArray)){
							JSONArray customArray = stickersObject.getJSONArray("customSticker");
							for (int j = 0; j < customArray.size(); j++) {
								JSONObject jobj = customArray.getJSONObject(j);
								if (jobj.containsKey("path")){
									CustomSticker customSticker = new CustomSticker();
									String strFileUri = jobj.getString("path");
									// In this method, sticker paths are the only files that can be
									// copied into shareData.
									if (douYinOpenApi.isShareSupportFileProvider() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
										customSticker.path = getFileUri(context,strFileUri);
									}else{
										customSticker.path = strFileUri;
									}
									if (jobj.containsKey("startTime")){
										customSticker.startTime = jobj.getIntValue("startTime");
									}
									if (jobj.containsKey("endTime")){
										customSticker.endTime = jobj.getIntValue("endTime");
									}
									if (jobj.containsKey("normalizedSizeX")){
										customSticker.normalizedSizeX = jobj.getFloatValue("normalizedSizeX");
									}
									if (jobj.containsKey("normalizedSizeY")){
										customSticker.normalizedSizeY = jobj.getFloatValue("normalizedSizeY");
									}
									if (jobj.containsKey("scale")){
										customSticker.scale = jobj.getFloatValue("scale");
									}
									if (jobj.containsKey("rotate")){
										customSticker.rotate = jobj.getFloatValue("rotate");
									}
									if (jobj.containsKey("offsetX")){
										customSticker.offsetX = jobj.getFloatValue("offsetX");
									}
									if (jobj.containsKey("offsetY")){
										customSticker.offsetY = jobj.getFloatValue("offsetY");
									}
									stickersObjectA.addSticker(customSticker);
								}
							}
						}
						if (stickersObject.containsKey("mentionSticker") && (stickersObject.get("mentionSticker") instanceof JSONArray)){
							JSONArray mentionArray = stickersObject.getJSONArray("mentionSticker");
							for (int j = 0; j < mentionArray.size(); j++) {
								JSONObject jobj = mentionArray.getJSONObject(j);
								if (jobj.containsKey("openId")){
									MentionSticker mentionSticker = new MentionSticker();
									mentionSticker.openId = jobj.getString("openId");
									stickersObjectA.addSticker(mentionSticker);
								}
							}
						}
						if (stickersObject.containsKey("poiSticker") && (stickersObject.get("poiSticker") instanceof JSONArray)){
							JSONArray poiArray = stickersObject.getJSONArray("poiSticker");
							for (int j = 0; j < poiArray.size(); j++) {
								JSONObject jobj = poiArray.getJSONObject(j);
								if (jobj.containsKey("poiId")){
									PoiSticker poiSticker = new PoiSticker();
									poiSticker.poiId = jobj.getString("poiId");
									stickersObjectA.addSticker(poiSticker);
								}
							}
						}
						shareParam.stickersObject = stickersObjectA;
					}
					if (shareParamObject.containsKey("dailyScale")){
						shareParam.dailyScale = shareParamObject.getFloatValue("dailyScale");
					}
					if (shareParamObject.containsKey("shareDailyBGBaseColor")){
						try {
							shareParam.shareDailyBGBaseColor = Color.parseColor(shareParamObject.getString("shareDailyBGBaseColor"));
						}catch (Exception e){
							e.printStackTrace();
						}
					}
					if (shareParamObject.containsKey("shareDailyBGComplementaryColor")){
						try {
							shareParam.shareDailyBGComplementaryColor = Color.parseColor(shareParamObject.getString("shareDailyBGComplementaryColor"));
						}catch (Exception e){
							e.printStackTrace();
						}
					}
					if (shareParamObject.containsKey("shareDailyBGUrl")){
						shareParam.shareDailyBGUrl = shareParamObject.getString("shareDailyBGUrl");
					}
					if (shareParamObject.containsKey("privateStatus")){
						String privateStatus = shareParamObject.getString("privateStatus");
						if (privateStatus.equals("Public")){
							shareParam.privateStatus = PrivateStatus.Public;
						}else if (privateStatus.equals("Private")){
							shareParam.privateStatus = PrivateStatus.Private;
						}else if (privateStatus.equals("Friends")){
							shareParam.privateStatus = PrivateStatus.Friends;
						}
					}
					if (shareParamObject.containsKey("downloadType")){
						String downloadType = shareParamObject.getString("downloadType");
						if (downloadType.equals("AllowDownload")){
							shareParam.downloadType = DownloadType.AllowDownload;
						}else if (downloadType.equals("DenyDownload")){
							shareParam.downloadType = DownloadType.DenyDownload;
						}
					}
					if (shareParamObject.containsKey("shareDailyH5Path")){
						shareParam.shareDailyH5Path = shareParamObject.getString("shareDailyH5Path");
					}

					request.shareParam = shareParam;
				}

				//回调入口Activity的完整类名
				request.callerLocalEntry = DouYinEntryActivity.class.getCanonicalName();
				//调用openRecorder接口
				if (douYinOpenApi.isSupportOpenRecordPage()) {
					douYinOpenApi.openRecordPage(request);
				}else{
					if (callback != null){
						JSONObject object = new JSONObject();
						object.put("errCode",-1);
						object.put("errString","当前抖音版本不支持打开抖音拍摄页");
						callback.invoke(object);
					}
				}
			}catch (Exception e){
				if (callback != null){
					JSONObject object = new JSONObject();
					object.put("errCode",-1);
					object.put("errString","参数有误");
					callback.invoke(object);
				}
				e.printStackTrace();
			}
		}

	}

	/**
	 * 检查抖音clientKey是否配置
	 * @return
	 */
	private boolean checkClientKey(){
		// This returns false and reports errCode -11 when the client key is null or empty. It
		// relies on the context and the static callback already being set.
		String clientKey = HostConfig.getClientKey(context);
		if (clientKey == null || clientKey.length() == 0){
			if (callback != null){
				JSONObject object = new JSONObject();
				object.put("errCode",-11);
				object.put("errString","缺少抖音clientKey");
				callback.invoke(object);
			}
			return false;
		}
		return true;
	}

	/**
	 * jsonArray 转 ArrayList<String>
	 * @param jsonArray
	 * @return
	 * @throws JSONException
	 */
	private ArrayList<String> jsonArrayToArrayList(JSONArray jsonArray) throws JSONException {
		// Each element goes through getString, so numbers come back as text: [1,"b"] becomes
		// ["1","b"]. A null array throws NullPointerException, which every caller's catch block
		// reports as a parameter error.
		ArrayList<String> listdata = new ArrayList<String>() ;
		for (int i = 0; i < jsonArray.size(); i++) {
			listdata.add(jsonArray.getString(i));
		}
		return listdata;
	}

	/**
	 * 快手tags数组转换成字符串
	 * @param strJsonArray
	 * @return
	 */
	private String kwaiTagsJsonArrayToString(JSONArray strJsonArray){
		// Joins the tags with '#' between items and no leading '#'. For example, ["food","travel"]
		// becomes "food#travel", a single tag is returned unchanged, and an empty array gives "",
		// which callers skip.
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < strJsonArray.size(); i++) {
			if (i > 0) {
				stringBuffer.append("#");
			}
			stringBuffer.append(strJsonArray.getString(i));
		}
		return stringBuffer.toString();
	}

	/**
	 * 复制文件
	 * @param src
	 * @param dest
	 */
	private void copyFile(String src, String dest) throws IOException {
		// This copies the file in 1024-byte chunks. IO errors are thrown on once the streams are
		// closed, so no missing or partial destination is used.
		FileInputStream in = null;
		// Both streams start as null so that the finally block can tell which of them were
		// actually opened.
		FileOutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[1024];
			int c;
			// read returns -1 at end of file, which ends the loop. FileOutputStream truncates an
			// existing dest, though getFileUri always chooses a name that is still free.
			while ((c = in.read(buffer)) > 0) {
				out.write(buffer, 0, c);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Close failures are only printed, never thrown, so a copy that succeeded is not
			// turned into a failure by cleanup.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 通知调用方停留在抖音
	 */
	public static void inDouyin(){
		// Called without a Douyin response object. It deletes the shared copies first and then
		// sends {stayDouyin:true}. There is no errCode key, so JS has to test stayDouyin to
		// recognise this result.
		deleteShareData();
		if (callback != null){
			JSONObject object = new JSONObject();
			object.put("stayDouyin",true);
			callback.invoke(object);
		}
	}

	/**
	 * 删除临时文件夹
	 */
	private static void deleteShareData(){
		// Nothing is deleted until getFileUri has set the path. deleteDirectory removes the
		// shareData folder itself as well, and getFileUri recreates it on the next copy. Because
		// the path is never cleared, repeated calls just try to delete a missing folder, and
		// File.delete then returns false.
		if (shareDataPath != null && shareDataPath.length() > 0){
			deleteDirectory(new File(shareDataPath));
		}
	}

	/**
	 * 删除文件夹下的所有文件
	 * @param dir
	 * @return
	 */
	private static boolean deleteDirectory(File dir) {
		// 删除文件夹下的所有文件
		if (dir.isDirectory()) {
			// Recursion goes depth-first, so files are removed before their parent directory. The
			// first child that fails to delete aborts the walk, leaving the remaining entries and
			// the parent in place.
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDirectory(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// 目录此时为空，可以删除
		return dir.delete();
	}

	/**
	 * 获取文件的URI
	 * @param context
	 * @param strUri
	 * @return
	 * @throws Exception
	 */
	private String getFileUri(Context context,String strUri) throws Exception{
		try {
			// Reassigned on every call with the same value. The field is static so that the static
			// cleanup methods can find the folder. mkdir creates only this last level; the
			// external files directory is created by the getExternalFilesDir call itself.
			shareDataPath = context.getExternalFilesDir(null) + "/shareData/";
			File destDir = new File(shareDataPath);
			if (!destDir.exists()) {
				destDir.mkdir();
			}

			File file = new File(strUri);
			// The copy keeps the source file name; a name already taken gets a number in front, so
			// two sources with the same name in one share keep their own copies.
			String dest = shareDataPath + file.getName();
			// For example, with a.jpg and 1_a.jpg already in the folder, i tries 1 and then 2, so
			// the copy is written as 2_a.jpg.
			for (int i = 1; new File(dest).exists(); i++) {
				dest = shareDataPath + i + "_" + file.getName();
			}
			copyFile(strUri, dest);

			File mFile = new File(dest);
			// The authority is the package name plus ".fileprovider". A FileProvider declared with
			// that authority must cover this folder, or getUriForFile throws
			// IllegalArgumentException and the calling share reports a parameter error.
			Uri mUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", mFile);
			// Read access is granted to both the Douyin-family and the Kuaishou-family packages,
			// so this one helper serves both SDKs.
			context.grantUriPermission("com.ss.android.ugc.aweme",mUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.grantUriPermission("com.ss.android.ugc.aweme.lite",mUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.grantUriPermission("com.ss.android.ugc.live",mUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.grantUriPermission("com.smile.gifmaker",mUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.grantUriPermission("com.kuaishou.nebula",mUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			return mUri.toString();
		}catch (Exception e){
			e.printStackTrace();
			// A failure is thrown on, so the caller reports it and sends no request.
			throw e;
		}
	}

	/**
	 * 抖音授权回调
	 * @param resp
	 */
	public static void onResponse(BaseResp resp){
		// Cleanup runs before the callback check, so the copies are deleted even when no JS
		// callback is stored. Response types are tested one by one; any other BaseResp subtype is
		// ignored and nothing is reported.
		deleteShareData();
		if (callback != null) {
			// OpenRecord, Share and ShareToContact responses all become the same shape: errCode,
			// errString and state, with null strings replaced by "".
			if (resp instanceof OpenRecord.Response) {
				JSONObject object = new JSONObject();
				object.put("errCode",resp.errorCode);
				object.put("errString", (resp.errorMsg == null) ? "" : resp.errorMsg);
				object.put("state", (((OpenRecord.Response) resp).state == null) ? "" : ((OpenRecord.Response) resp).state);
				callback.invoke(object);
				return;
			}
			if (resp instanceof Authorization.Response){
				Authorization.Response authResp = (Authorization.Response) resp;
				JSONObject object = new JSONObject();
				// authCode and grantedPermissions are added only on success. A failed or cancelled
				// authorization reports only errCode, errString and state.
				if (authResp.isSuccess()) {
					object.put("authCode", (authResp.authCode == null) ? "" : authResp.authCode);
					object.put("grantedPermissions", (authResp.grantedPermissions == null) ? "" : authResp.grantedPermissions);
				}
				object.put("errCode",authResp.errorCode);
				object.put("errString", (authResp.errorMsg == null) ? "" : authResp.errorMsg);
				object.put("state", (authResp.state == null) ? "" : authResp.state);
				callback.invoke(object);
				return;
			}
			if (resp instanceof Share.Response){
				JSONObject object = new JSONObject();
				object.put("errCode",resp.errorCode);
				object.put("errString", (resp.errorMsg == null) ? "" : resp.errorMsg);
				object.put("state", (((Share.Response) resp).state == null) ? "" : ((Share.Response) resp).state);
				callback.invoke(object);
				return;
			}
			if (resp instanceof ShareToContact.Response){
				JSONObject object = new JSONObject();
				object.put("errCode",resp.errorCode);
				object.put("errString", (resp.errorMsg == null) ? "" : resp.errorMsg);
				// ShareToContact.Response keeps its state in mState rather than state, so it needs
				// its own cast.
				object.put("state", (((ShareToContact.Response) resp).mState == null) ? "" : ((ShareToContact.Response) resp).mState);
				callback.invoke(object);
				return;
			}
		}
	}

	/**
	 * 判断是否安装了快手
	 * @return
	 */
	@UniJSMethod(uiThread = false)
	public boolean isKuaishouAppInstalled(){
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
			String packageName="com.smile.gifmaker";
			// Uses the Kwai SDK's AppPackageUtil rather than PackageManager directly. As with the
			// Douyin checks, the result is false whenever there is no Activity context.
			boolean isInstalled = AppPackageUtil.isAppPackageInstalled(mWXSDKInstance.getContext(), packageName);
			return isInstalled;
		}
		return false;
	}

	/**
	 * 判断是否安装了快手极速版
	 * @return
	 */
	@UniJSMethod(uiThread = false)
	public boolean isKuaishouNebulaInstalled(){
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
			String packageName="com.kuaishou.nebula";
			boolean isInstalled = AppPackageUtil.isAppPackageInstalled(mWXSDKInstance.getContext(), packageName);
			return isInstalled;
		}
		return false;
	}

	//region 快手开放平台

	/**
	 * 快手授权后的回调
	 */
	final ILoginListener loginListener = new ILoginListener() {

		// onSuccess always reports errorCode 1 together with the authorization code. onFailed
		// passes through the SDK's own code and message, and onCancel uses -1. JS can tell success
		// apart by errorCode 1 and the presence of code.
		@Override
		public void onSuccess(final InternalResponse response) {
			// 将授权code回调给调用方
			if (callback != null){
				JSONObject object = new JSONObject();
				object.put("state",response.getState());
				object.put("errorCode",1);
				object.put("errorMsg",response.getErrorMsg());
				object.put("code",response.getCode());
				callback.invoke(object);
			}
		}

		@Override
		public void onFailed(String state, final int errorCode, final String errMsg) {
			if (callback != null){
				JSONObject object = new JSONObject();
				object.put("state",state);
				object.put("errorCode",errorCode);
				object.put("errorMsg",errMsg);
				callback.invoke(object);
			}
		}

		@Override
		public void onCancel() {
			if (callback != null){
				JSONObject object = new JSONObject();
				// onCancel receives no state from the SDK, so it echoes the kwaiState that
				// onKwaiAuth stored.
				object.put("state",kwaiState);
				object.put("errorCode",-1);
				object.put("errorMsg","取消授权");
				callback.invoke(object);
			}
		}
	};

	/**
	 * Starts Kuaishou login authorization in code mode. Unlike the Douyin entry points, it
	 * performs no client-key check and does not need onSetKwaiOpenSdkConfig. The result is
	 * delivered through loginListener to the static callback.
	 */
	@UniJSMethod(uiThread = true)
	public void onKwaiAuth(JSONObject options, JSCallback callback){
		ShortvideoplatformModule.callback = callback;
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
			context = mWXSDKInstance.getContext();

			// Cleared first so that a state from an earlier call cannot leak into this request's
			// cancel result.
			kwaiState = "";
			if (options.containsKey("state")){
				kwaiState = options.getString("state"); //第三方自定义，可用做接下来的操作
			}
			// The platform array restricts which Kuaishou apps may handle the request; the same
			// two identifiers appear in every Kuaishou request in this class.
			KwaiAuthRequest request = new KwaiAuthRequest.Builder()
					.setState(kwaiState)
					.setAuthMode("code") //授权方式：code
					.setLoginType(1) //登录方式
					.setPlatformArray(new String[]{"kwai_app", "nebula_app"})//授权平台限制
					.build();

			//发起授权
			KwaiAuthAPI.getInstance().sendRequest((Activity) context, request, loginListener);
		}

	}

	/**
	 * Must run before any Kuaishou share or profile call, because it creates mKwaiOpenAPI. It
	 * takes no callback and reports nothing. Each flag falls back to a default when absent, so
	 * options {} gives: market fallback off for both checks, new-task flag on, clear-task flag on,
	 * and default loading off.
	 */
	@UniJSMethod(uiThread = true)
	public void onSetKwaiOpenSdkConfig(JSONObject options){
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
			context = mWXSDKInstance.getContext();
			//创建API入口
			if (mKwaiOpenAPI == null){
				// Created once and reused; later calls only update config and replace the listener.
				mKwaiOpenAPI = new KwaiOpenAPI(context);
			}
			//跳转快手时判断是否安装快手
			boolean bln_GoToMargetAppNotInstall = false;
			if (options.containsKey("goToMargetAppNotInstall")){
				bln_GoToMargetAppNotInstall = options.getBoolean("goToMargetAppNotInstall");
			}
			//跳转快手时判断版本支持
			boolean bln_GoToMargetAppVersionNotSupport = false;
			if (options.containsKey("goToMargetAppVersionNotSupport")){
				bln_GoToMargetAppVersionNotSupport = options.getBoolean("goToMargetAppVersionNotSupport");
			}
			//跳转快手时，是否放在新任务堆栈
			boolean bln_SetNewTaskFlag = true;
			if (options.containsKey("setNewTaskFlag")){
				bln_SetNewTaskFlag = options.getBoolean("setNewTaskFlag");
			}
			//跳转快手时，是否清除之前的任务堆栈
			boolean bln_SetClearTaskFlag = true;
			if (options.containsKey("setClearTaskFlag")){
				bln_SetClearTaskFlag = options.getBoolean("setClearTaskFlag");
			}
			//跳转快手时，是否展示默认的loading 界面
			boolean bln_ShowDefaultLoading = false;
			if (options.containsKey("showDefaultLoading")){
				bln_ShowDefaultLoading = options.getBoolean("showDefaultLoading");
			}
			//设置OpenSdk配置信息
			OpenSdkConfig config  = new OpenSdkConfig.Builder()
					.setGoToMargetAppNotInstall(bln_GoToMargetAppNotInstall)//跳转快手时判断是否安装快手
					.setGoToMargetAppVersionNotSupport(bln_GoToMargetAppVersionNotSupport)//跳转快手时判断版本支持
					.setSetNewTaskFlag(bln_SetNewTaskFlag)//跳转快手时，是否放在新任务堆栈
					.setSetClearTaskFlag(bln_SetClearTaskFlag)//跳转快手时，是否清除之前的任务堆栈
					.setShowDefaultLoading(bln_ShowDefaultLoading)//跳转快手时，是否展示默认的loading 界面
					.build();
			// The config is replaced in full on every call, so a flag omitted now goes back to its
			// default rather than keeping an earlier value.
			mKwaiOpenAPI.setOpenSdkConfig(config);

			//注册开放事件监听器，接收快手返回的请求结果
			IKwaiAPIEventListener iKwaiAPIEventListener = new IKwaiAPIEventListener() {
				@Override
				public void onRespResult(com.kwai.opensdk.sdk.model.base.BaseResp resp) {
					if (callback != null){
						JSONObject object = new JSONObject();
						object.put("errorCode",resp.errorCode);
						object.put("errorMsg", resp.errorMsg);
						if (kwaiState != null){
							object.put("state", kwaiState);
						}else{
							object.put("state", "");
						}
						callback.invoke(object);
					}
					//删除临时文件夹
					deleteShareData();
				}
			};
			// The previous listener is removed before the new one is added, so repeated
			// configuration does not leave several listeners reporting the same response.
			mKwaiOpenAPI.removeKwaiAPIEventListerer();
			mKwaiOpenAPI.addKwaiAPIEventListerer(iKwaiAPIEventListener);
		}
	}

	/**
	 * 分享文本和图片
	 * @param options
	 * @param callback
	 */
	@UniJSMethod(uiThread = true)
	public void onKwaiShareMessage(JSONObject options, JSCallback callback){
		// Shares a web page with a title, description and thumbnail through Kuaishou. webpageUrl,
		// title and description are read with getString, so missing values become null. The
		// request is sent only when a thumbnail bitmap can be built; otherwise the caller gets -11
		// thumbData参数有误. The outcome comes back through the listener set up in
		// onSetKwaiOpenSdkConfig.
		ShortvideoplatformModule.callback = callback;
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
			context = mWXSDKInstance.getContext();
			kwaiState = ""; //获取state
			if (options.containsKey("state")){
				kwaiState = options.getString("state"); //第三方自定义，可用做接下来的操作
			}
			try {
				//构建请求request
				ShareMessage.Req req = new ShareMessage.Req();
				//sdk api调用sessionId
				req.sessionId = mKwaiOpenAPI.getOpenAPISessionId();
				req.transaction = "sharemessage";//分享消息类型为文字图片
				req.setPlatformArray(new String[]{"kwai_app", "nebula_app"});//授权平台限制
				req.message = new KwaiMediaMessage();

				req.message.mediaObject = new KwaiWebpageObject();
				((KwaiWebpageObject) req.message.mediaObject).webpageUrl =options.getString("webpageUrl") ;// 分享网页

				req.message.title = options.getString("title") ;// 标题
				req.message.description = options.getString("description") ;// 描述

				//缩略图，仅支持文件或base64
				String thumbData = options.getString("thumbData");
				// base64 is tried first and a file path second. "data:image/png;base64,..."
				// decodes from the part after the comma. A string that fails base64 decoding, or
				// decodes to bytes that are not an image, gives null and is then read as a file
				// path. A null thumbData throws in split and is reported as -11 参数有误.
				Bitmap thumBmp = base64ToBitmap(thumbData);
				if (thumBmp == null){
					thumBmp = fileToBitmap(thumbData);
				}

				if (thumBmp != null){
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					// The thumbnail is re-encoded as PNG whatever its source format. PNG is
					// lossless, so the quality value 100 has no effect.
					thumBmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

					req.message.thumbData = outputStream.toByteArray();

					//调用sdk api 分享消息
					mKwaiOpenAPI.sendReq(req, (Activity)context);
				}else{
					if (callback != null) {
						JSONObject object = new JSONObject();
						object.put("errorCode", -11);
						object.put("errorMsg", "thumbData参数有误");
						callback.invoke(object);
					}
				}
			}catch (Exception e){
				if (callback != null){
					JSONObject object = new JSONObject();
					object.put("errorCode",-11);
					object.put("errorMsg","参数有误");
					callback.invoke(object);
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * 分享到指定联系人
	 * @param options
	 * @param callback
	 */
	@UniJSMethod(uiThread = true)
	public void onKwaiShareMessageToBuddy(JSONObject options, JSCallback callback){
		// Works like onKwaiShareMessage, but sends the message to the friend named by targetOpenId
		// on behalf of the user named by openId. Both IDs are read with getString, so missing ones
		// become null rather than errors.
		ShortvideoplatformModule.callback = callback;
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
			context = mWXSDKInstance.getContext();
			kwaiState = ""; //获取state
			if (options.containsKey("state")){
				kwaiState = options.getString("state"); //第三方自定义，可用做接下来的操作
			}
			try {
				//构建请求request
				ShareMessageToBuddy.Req req = new ShareMessageToBuddy.Req();
				req.openId = options.getString("openId");//授权用户的openId
				//sdk api调用sessionId
				req.sessionId = mKwaiOpenAPI.getOpenAPISessionId();
				req.transaction = "sharemessageToBuddy";//分享消息类型为文字图片
				req.setPlatformArray(new String[]{"nebula_app", "kwai_app"});//授权平台限制
				req.targetOpenId = options.getString("targetOpenId");//发送给快手APP的好友（receiverID）

				req.message = new KwaiMediaMessage();

				req.message.mediaObject = new KwaiWebpageObject();
				((KwaiWebpageObject) req.message.mediaObject).webpageUrl =options.getString("webpageUrl") ;// 分享网页

				req.message.title = options.getString("title") ;// 标题
				req.message.description = options.getString("description") ;// 描述

				//缩略图，仅支持文件或base64
				String thumbData = options.getString("thumbData");
				// The thumbnail follows the same base64-then-file fallback as onKwaiShareMessage,
				// and fails the same way when neither source gives a bitmap.
				Bitmap thumBmp = base64ToBitmap(thumbData);
				if (thumBmp == null){
					thumBmp = fileToBitmap(thumbData);
				}

				if (thumBmp != null){
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					thumBmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

					req.message.thumbData = outputStream.toByteArray();

					//调用sdk api 分享消息到联系人
					mKwaiOpenAPI.sendReq(req, (Activity)context);
				}else{
					if (callback != null) {
						JSONObject object = new JSONObject();
						object.put("errorCode", -11);
						object.put("errorMsg", "thumbData参数有误");
						callback.invoke(object);
					}
				}
			}catch (Exception e){
				if (callback != null){
					JSONObject object = new JSONObject();
					object.put("errorCode",-11);
					object.put("errorMsg","参数有误");
					callback.invoke(object);
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查看指定用户主页
	 * @param options
	 * @param callback
	 */
	@UniJSMethod(uiThread = true)
	public void onKwaiShowProfile(JSONObject options, JSCallback callback){
		// Opens the Kuaishou profile of targetOpenId. There is no local validation: a missing ID
		// is sent as null, and only exceptions, such as an unconfigured API, produce -11.
		ShortvideoplatformModule.callback = callback;
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
			context = mWXSDKInstance.getContext();
			kwaiState = ""; //获取state
			if (options.containsKey("state")){
				kwaiState = options.getString("state"); //第三方自定义，可用做接下来的操作
			}
			try {
				//构建请求request
				ShowProfile.Req req = new ShowProfile.Req();
				//sdk api调用sessionId
				req.sessionId = mKwaiOpenAPI.getOpenAPISessionId();
				req.transaction = "showProfile";//分享类型
				req.setPlatformArray(new String[]{"kwai_app", "nebula_app"});//授权平台限制
				req.targetOpenId = options.getString("targetOpenId");
				mKwaiOpenAPI.sendReq(req, (Activity)context);
			}catch (Exception e){
				if (callback != null){
					JSONObject object = new JSONObject();
					object.put("errorCode",-11);
					object.put("errorMsg","参数有误");
					callback.invoke(object);
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * 分享图片、视频到快手
	 * @param options
	 * @param callback
	 */
	@UniJSMethod(uiThread = true)
	public void onKwaiShareMedia(JSONObject options, JSCallback callback){
		// Shares local media to one of Kuaishou's publish or edit pages, chosen by the transaction
		// option. Each branch builds its request type and collects asset paths, converting each
		// path into a FileProvider URI when possible. It joins tags with '#', attaches a
		// mini-program card when all three card fields are present, and sends the request. Missing
		// or empty assets report -11, an unknown transaction reports -11 transaction参数有误, and any
		// exception reports -11 参数有误.
		ShortvideoplatformModule.callback = callback;
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
			context = mWXSDKInstance.getContext();
			kwaiState = ""; //获取state
			if (options.containsKey("state")){
				kwaiState = options.getString("state"); //第三方自定义，可用做接下来的操作
			}
			try {
				//分享消息类型
				String transaction = options.getString("transaction");

				// Matching is exact and case-sensitive. TextUtils.equals treats a null transaction
				// as unequal to every name, so a missing key reaches the final else branch.
				if (TextUtils.equals(transaction, "SinglePicturePublish")){
					SinglePicturePublish.Req req = new SinglePicturePublish.Req();
					req.sessionId = mKwaiOpenAPI.getOpenAPISessionId();
					req.transaction = transaction;
					req.setPlatformArray(new String[]{"kwai_app", "nebula_app"});//授权平台限制
					req.mediaInfo = new PostShareMediaInfo();

					ArrayList<String> imageAssets = new ArrayList<>();
					if (options.containsKey("mediaObject")){
						JSONObject mediaObject = options.getJSONObject("mediaObject");
						if (mediaObject.containsKey("imageAssets")){
							JSONArray assets = mediaObject.getJSONArray("imageAssets");
							//判断图片是否存在，不存在可中断执行
							if (assets == null || assets.size() == 0){
								if (callback != null) {
									JSONObject object = new JSONObject();
									object.put("errorCode", -11);
									object.put("errorMsg", "imageAssets参数不能为空");
									callback.invoke(object);
								}
								return;
							}
							for (int i = 0; i < assets.size(); i++) {
								String strUri = assets.getString(i);

								// isAppSupportUri is asked once per asset, and each asset it
								// approves is copied into shareData. If a copy fails partway
								// through the list, the earlier copies remain until the next
								// cleanup.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mKwaiOpenAPI.isAppSupportUri(context, req)){
									strUri = getFileUri(context, strUri);
								}
								imageAssets.add(strUri);
							}
						}else{
							if (callback != null) {
								JSONObject object = new JSONObject();
								object.put("errorCode", -11);
								object.put("errorMsg", "mediaObject参数中缺少imageAssets参数");
								callback.invoke(object);
							}
							return;
						}
					}else{
						if (callback != null) {
							JSONObject object = new JSONObject();
							object.put("errorCode", -11);
							object.put("errorMsg", "缺少mediaObject参数");
							callback.invoke(object);
						}
						return;
					}

					// Asset order follows the input array order.
					req.mediaInfo.mMultiMediaAssets = imageAssets;

					//添加Tags
					if (options.containsKey("tags")){
						JSONArray tagsArray = options.getJSONArray("tags");
						if(tagsArray != null && tagsArray.size()>0){
							String tags = kwaiTagsJsonArrayToString(tagsArray);
							if (tags != null && tags.length() > 0){
								req.mediaInfo.mTag = tags;
							}
						}
					}

					//卡片参数
					if (options.containsKey("plcBindInfo")){
						JSONObject plcInfo = options.getJSONObject("plcBindInfo");
						String miniProgramAppIdKey = plcInfo.getString("plcMpAppId");//快手分享卡片字段
						String miniProgramTitleKey = plcInfo.getString("plcTitle");//快手分享卡片字段
						String miniProgramPathKey = plcInfo.getString("plcMpPath");//快手分享卡片字段
						// All three card fields must be non-empty, or no card is attached and no
						// error is reported. The constructor takes title, appId and path, which is
						// a different order from the order they are read in.
						if (!TextUtils.isEmpty(miniProgramAppIdKey) && !TextUtils.isEmpty(miniProgramTitleKey) && !TextUtils.isEmpty(miniProgramPathKey)){
							req.mPlcBindInfo = new MiniProgramPlcBindInfo(miniProgramTitleKey, miniProgramAppIdKey, miniProgramPathKey);
						}
					}
					//分享单张图片到发布页
					mKwaiOpenAPI.sendReq(req, (Activity)context);
				}else if (TextUtils.equals(transaction, "SinglePictureEdit")){//分享单张图片修图页
					SinglePictureEdit.Req req = new SinglePictureEdit.Req();

					req.sessionId = mKwaiOpenAPI.getOpenAPISessionId();
					req.transaction = "SinglePictureEdit";
					req.setPlatformArray(new String[]{"kwai_app", "nebula_app"});//授权平台限制
					req.mediaInfo = new PostShareMediaInfo();

					ArrayList<String> imageAssets = new ArrayList<>();
					if (options.containsKey("mediaObject")){
						JSONObject mediaObject = options.getJSONObject("mediaObject");
						if (mediaObject.containsKey("imageAssets")){
							JSONArray assets = mediaObject.getJSONArray("imageAssets");
							//判断图片是否存在，不存在可中断执行
							if (assets == null || assets.size() == 0){
								if (callback != null) {
									JSONObject object = new JSONObject();
									object.put("errorCode", -11);
									object.put("errorMsg", "imageAssets参数不能为空");
									callback.invoke(object);
								}
								return;
							}
							for (int i = 0; i < assets.size(); i++) {
								String strUri = assets.getString(i);

								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mKwaiOpenAPI.isAppSupportUri(context, req)){
									strUri = getFileUri(context, strUri);
								}
								imageAssets.add(strUri);
							}
						}else{
							if (callback != null) {
								JSONObject object = new JSONObject();
								object.put("errorCode", -11);
								object.put("errorMsg", "mediaObject参数中缺少imageAssets参数");
								callback.invoke(object);
							}
							return;
						}
					}else{
						if (callback != null) {
							JSONObject object = new JSONObject();
							object.put("errorCode", -11);
							object.put("errorMsg", "缺少mediaObject参数");
							callback.invoke(object);
						}
						return;
					}

					req.mediaInfo.mMultiMediaAssets = imageAssets;

					//添加Tags
					if (options.containsKey("tags")){
						JSONArray tagsArray = options.getJSONArray("tags");
						if(tagsArray != null && tagsArray.size()>0){
							String tags = kwaiTagsJsonArrayToString(tagsArray);
							if (tags != null && tags.length() > 0){
								req.mediaInfo.mTag = tags;
							}
						}
					}
					// mDisableFallback is set to false explicitly only in the SinglePictureEdit,
					// MultiMediaClip, MultiPictureEdit and AICutMedias branches; the other
					// branches leave it at its default.
					req.mediaInfo.mDisableFallback = false;

					//卡片参数
					if (options.containsKey("plcBindInfo")){
						JSONObject plcInfo = options.getJSONObject("plcBindInfo");
						String miniProgramAppIdKey = plcInfo.getString("plcMpAppId");//快手分享卡片字段
						String miniProgramTitleKey = plcInfo.getString("plcTitle");//快手分享卡片字段
						String miniProgramPathKey = plcInfo.getString("plcMpPath");//快手分享卡片字段
						if (!TextUtils.isEmpty(miniProgramAppIdKey) && !TextUtils.isEmpty(miniProgramTitleKey) && !TextUtils.isEmpty(miniProgramPathKey)){
							req.mPlcBindInfo = new MiniProgramPlcBindInfo(miniProgramTitleKey, miniProgramAppIdKey, miniProgramPathKey);
						}
					}

					//分享单张图片到修图页
					mKwaiOpenAPI.sendReq(req, (Activity)context);
				}else if (TextUtils.equals(transaction, "SingleVideoPublish")){ //分享单个视频到发布页
					SingleVideoPublish.Req req = new SingleVideoPublish.Req();

					req.sessionId = mKwaiOpenAPI.getOpenAPISessionId();
					req.transaction = transaction;
					req.setPlatformArray(new String[]{"kwai_app", "nebula_app"});//授权平台限制
					req.mediaInfo = new PostShareMediaInfo();

					ArrayList<String> imageAssets = new ArrayList<>();
					if (options.containsKey("mediaObject")){
						JSONObject mediaObject = options.getJSONObject("mediaObject");
						// The video branches read videoAssets instead of imageAssets but otherwise
						// follow the same validation and conversion steps as the picture branches.
						if (mediaObject.containsKey("videoAssets")){
							JSONArray assets = mediaObject.getJSONArray("videoAssets");
							//判断视频是否存在，不存在可中断执行
							if (assets == null || assets.size() == 0){
								if (callback != null) {
									JSONObject object = new JSONObject();
									object.put("errorCode", -11);
									object.put("errorMsg", "imageAssets参数不能为空");
									callback.invoke(object);
								}
								return;
							}
							for (int i = 0; i < assets.size(); i++) {
								String strUri = assets.getString(i);

								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mKwaiOpenAPI.isAppSupportUri(context, req)){
									strUri = getFileUri(context, strUri);
								}
								imageAssets.add(strUri);
							}
						}else{
							if (callback != null) {
								JSONObject object = new JSONObject();
								object.put("errorCode", -11);
								object.put("errorMsg", "mediaObject参数中缺少imageAssets参数");
								callback.invoke(object);
							}
							return;
						}
					}else{
						if (callback != null) {
							JSONObject object = new JSONObject();
							object.put("errorCode", -11);
							object.put("errorMsg", "缺少mediaObject参数");
							callback.invoke(object);
						}
						return;
					}

					req.mediaInfo.mMultiMediaAssets = imageAssets;

					//添加Tags
					if (options.containsKey("tags")){
						JSONArray tagsArray = options.getJSONArray("tags");
						if(tagsArray != null && tagsArray.size()>0){
							String tags = kwaiTagsJsonArrayToString(tagsArray);
							if (tags != null && tags.length() > 0){
								req.mediaInfo.mTag = tags;
							}
						}
					}

					//卡片参数
					if (options.containsKey("plcBindInfo")){
						JSONObject plcInfo = options.getJSONObject("plcBindInfo");
						String miniProgramAppIdKey = plcInfo.getString("plcMpAppId");//快手分享卡片字段
						String miniProgramTitleKey = plcInfo.getString("plcTitle");//快手分享卡片字段
						String miniProgramPathKey = plcInfo.getString("plcMpPath");//快手分享卡片字段
						if (!TextUtils.isEmpty(miniProgramAppIdKey) && !TextUtils.isEmpty(miniProgramTitleKey) && !TextUtils.isEmpty(miniProgramPathKey)){
							req.mPlcBindInfo = new MiniProgramPlcBindInfo(miniProgramTitleKey, miniProgramAppIdKey, miniProgramPathKey);
						}
					}

					//分享单个视频到发布页
					mKwaiOpenAPI.sendReq(req, (Activity)context);
				}else if (TextUtils.equals(transaction, "SingleVideoEdit")){//分享单个视频到视频编辑页
					SingleVideoEdit.Req req = new SingleVideoEdit.Req();
					req.sessionId = mKwaiOpenAPI.getOpenAPISessionId();
					req.transaction = transaction;
					req.setPlatformArray(new String[]{"kwai_app", "nebula_app"});//授权平台限制
					req.mediaInfo = new PostShareMediaInfo();

					ArrayList<String> imageAssets = new ArrayList<>();
					if (options.containsKey("mediaObject")){
						JSONObject mediaObject = options.getJSONObject("mediaObject");
						if (mediaObject.containsKey("videoAssets")){
							JSONArray assets = mediaObject.getJSONArray("videoAssets");
							//判断视频是否存在，不存在可中断执行
							if (assets == null || assets.size() == 0){
								if (callback != null) {
									JSONObject object = new JSONObject();
									object.put("errorCode", -11);
									object.put("errorMsg", "imageAssets参数不能为空");
									callback.invoke(object);
								}
								return;
							}
							for (int i = 0; i < assets.size(); i++) {
								String strUri = assets.getString(i);

								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mKwaiOpenAPI.isAppSupportUri(context, req)){
									strUri = getFileUri(context, strUri);
								}
								imageAssets.add(strUri);
							}
						}else{
							if (callback != null) {
								JSONObject object = new JSONObject();
								object.put("errorCode", -11);
								object.put("errorMsg", "mediaObject参数中缺少imageAssets参数");
								callback.invoke(object);
							}
							return;
						}
					}else{
						if (callback != null) {
							JSONObject object = new JSONObject();
							object.put("errorCode", -11);
							object.put("errorMsg", "缺少mediaObject参数");
							callback.invoke(object);
						}
						return;
					}

					req.mediaInfo.mMultiMediaAssets = imageAssets;

					//添加Tags
					if (options.containsKey("tags")){
						JSONArray tagsArray = options.getJSONArray("tags");
						if(tagsArray != null && tagsArray.size()>0){
							String tags = kwaiTagsJsonArrayToString(tagsArray);
							if (tags != null && tags.length() > 0){
								req.mediaInfo.mTag = tags;
							}
						}
					}

					//卡片参数
					if (options.containsKey("plcBindInfo")){
						JSONObject plcInfo = options.getJSONObject("plcBindInfo");
						String miniProgramAppIdKey = plcInfo.getString("plcMpAppId");//快手分享卡片字段
						String miniProgramTitleKey = plcInfo.getString("plcTitle");//快手分享卡片字段
						String miniProgramPathKey = plcInfo.getString("plcMpPath");//快手分享卡片字段
						if (!TextUtils.isEmpty(miniProgramAppIdKey) && !TextUtils.isEmpty(miniProgramTitleKey) && !TextUtils.isEmpty(miniProgramPathKey)){
							req.mPlcBindInfo = new MiniProgramPlcBindInfo(miniProgramTitleKey, miniProgramAppIdKey, miniProgramPathKey);
						}
					}

					//分享单个视频到视频编辑页
					mKwaiOpenAPI.sendReq(req, (Activity)context);
				}else if (TextUtils.equals(transaction, "SingleVideoClip")){ //分享单个视频到视频剪辑页

					SingleVideoClip.Req req = new SingleVideoClip.Req();
					req.sessionId = mKwaiOpenAPI.getOpenAPISessionId();
					req.transaction = transaction;
					req.setPlatformArray(new String[]{"kwai_app", "nebula_app"});//授权平台限制
					req.mediaInfo = new PostShareMediaInfo();

					ArrayList<String> imageAssets = new ArrayList<>();
					if (options.containsKey("mediaObject")){
						JSONObject mediaObject = options.getJSONObject("mediaObject");
						if (mediaObject.containsKey("videoAssets")){
							JSONArray assets = mediaObject.getJSONArray("videoAssets");
							//判断视频是否存在，不存在可中断执行
							if (assets == null || assets.size() == 0){
								if (callback != null) {
									JSONObject object = new JSONObject();
									object.put("errorCode", -11);
									object.put("errorMsg", "imageAssets参数不能为空");
									callback.invoke(object);
								}
								return;
							}
							for (int i = 0; i < assets.size(); i++) {
								String strUri = assets.getString(i);

								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mKwaiOpenAPI.isAppSupportUri(context, req)){
									strUri = getFileUri(context, strUri);
								}
								imageAssets.add(strUri);
							}
						}else{
							if (callback != null) {
								JSONObject object = new JSONObject();
								object.put("errorCode", -11);
								object.put("errorMsg", "mediaObject参数中缺少imageAssets参数");
								callback.invoke(object);
							}
							return;
						}
					}else{
						if (callback != null) {
							JSONObject object = new JSONObject();
							object.put("errorCode", -11);
							object.put("errorMsg", "缺少mediaObject参数");
							callback.invoke(object);
						}
						return;
					}

					req.mediaInfo.mMultiMediaAssets = imageAssets;

					//添加Tags
					if (options.containsKey("tags")){
						JSONArray tagsArray = options.getJSONArray("tags");
						if(tagsArray != null && tagsArray.size()>0){
							String tags = kwaiTagsJsonArrayToString(tagsArray);
							if (tags != null && tags.length() > 0){
								req.mediaInfo.mTag = tags;
							}
						}
					}

					//卡片参数
					if (options.containsKey("plcBindInfo")){
						JSONObject plcInfo = options.getJSONObject("plcBindInfo");
						String miniProgramAppIdKey = plcInfo.getString("plcMpAppId");//快手分享卡片字段
						String miniProgramTitleKey = plcInfo.getString("plcTitle");//快手分享卡片字段
						String miniProgramPathKey = plcInfo.getString("plcMpPath");//快手分享卡片字段
						if (!TextUtils.isEmpty(miniProgramAppIdKey) && !TextUtils.isEmpty(miniProgramTitleKey) && !TextUtils.isEmpty(miniProgramPathKey)){
							req.mPlcBindInfo = new MiniProgramPlcBindInfo(miniProgramTitleKey, miniProgramAppIdKey, miniProgramPathKey);
						}
					}

					//分享单个视频到视频剪辑页
					mKwaiOpenAPI.sendReq(req, (Activity)context);
				}else if (TextUtils.equals(transaction, "MultiMediaClip")){ //分享多张图片或视频到视频剪辑页
					MultiMediaClip.Req req = new MultiMediaClip.Req();
					req.sessionId = mKwaiOpenAPI.getOpenAPISessionId();
					req.transaction = transaction;
					req.setPlatformArray(new String[]{"kwai_app", "nebula_app"});//授权平台限制
					req.mediaInfo = new PostShareMediaInfo();

					ArrayList<String> imageAssets = new ArrayList<>();
					if (options.containsKey("mediaObject")){
						JSONObject mediaObject = options.getJSONObject("mediaObject");
						if (mediaObject.containsKey("videoAssets")){
							JSONArray assets = mediaObject.getJSONArray("videoAssets");
							// In this branch both arrays are optional and videos come before
							// images. For example, videoAssets [v1] with imageAssets [i1,i2] gives
							// [v1,i1,i2]. With neither key present, an empty list is sent without
							// any error.
							if (assets != null){
								for (int i = 0; i < assets.size(); i++) {
									String strUri = assets.getString(i);

									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mKwaiOpenAPI.isAppSupportUri(context, req)){
										strUri = getFileUri(context, strUri);
									}
									imageAssets.add(strUri);
								}
							}
						}
						if (mediaObject.containsKey("imageAssets")){
							JSONArray assets = mediaObject.getJSONArray("imageAssets");
							if (assets != null){
								for (int i = 0; i < assets.size(); i++) {
									String strUri = assets.getString(i);

									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mKwaiOpenAPI.isAppSupportUri(context, req)){
										strUri = getFileUri(context, strUri);
									}
									imageAssets.add(strUri);
								}
							}
						}
					}else{
						if (callback != null) {
							JSONObject object = new JSONObject();
							object.put("errorCode", -11);
							object.put("errorMsg", "缺少mediaObject参数");
							callback.invoke(object);
						}
						return;
					}

					req.mediaInfo.mMultiMediaAssets = imageAssets;
					req.mediaInfo.mDisableFallback = false;

					//添加Tags
					if (options.containsKey("tags")){
						JSONArray tagsArray = options.getJSONArray("tags");
						if(tagsArray != null && tagsArray.size()>0){
							String tags = kwaiTagsJsonArrayToString(tagsArray);
							if (tags != null && tags.length() > 0){
								req.mediaInfo.mTag = tags;
							}
						}
					}

					//卡片参数
					if (options.containsKey("plcBindInfo")){
						JSONObject plcInfo = options.getJSONObject("plcBindInfo");
						String miniProgramAppIdKey = plcInfo.getString("plcMpAppId");//快手分享卡片字段
						String miniProgramTitleKey = plcInfo.getString("plcTitle");//快手分享卡片字段
						String miniProgramPathKey = plcInfo.getString("plcMpPath");//快手分享卡片字段
						if (!TextUtils.isEmpty(miniProgramAppIdKey) && !TextUtils.isEmpty(miniProgramTitleKey) && !TextUtils.isEmpty(miniProgramPathKey)){
							req.mPlcBindInfo = new MiniProgramPlcBindInfo(miniProgramTitleKey, miniProgramAppIdKey, miniProgramPathKey);
						}
					}

					//分享多个图片或视频到视频剪辑页
					mKwaiOpenAPI.sendReq(req, (Activity)context);
				}else if (TextUtils.equals(transaction, "MultiPictureEdit")){//分享多张图片到图片编辑页

					MultiPictureEdit.Req req = new MultiPictureEdit.Req();
					req.sessionId = mKwaiOpenAPI.getOpenAPISessionId();
					req.transaction = transaction;
					req.setPlatformArray(new String[]{"kwai_app", "nebula_app"});//授权平台限制
					req.mediaInfo = new PostShareMediaInfo();

					ArrayList<String> imageAssets = new ArrayList<>();
					if (options.containsKey("mediaObject")){
						JSONObject mediaObject = options.getJSONObject("mediaObject");
						if (mediaObject.containsKey("imageAssets")){
							JSONArray assets = mediaObject.getJSONArray("imageAssets");
							//判断图片是否存在，不存在可中断执行
							if (assets == null || assets.size() == 0){
								if (callback != null) {
									JSONObject object = new JSONObject();
									object.put("errorCode", -11);
									object.put("errorMsg", "imageAssets参数不能为空");
									callback.invoke(object);
								}
								return;
							}
							for (int i = 0; i < assets.size(); i++) {
								String strUri = assets.getString(i);

								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mKwaiOpenAPI.isAppSupportUri(context, req)){
									strUri = getFileUri(context, strUri);
								}
								imageAssets.add(strUri);
							}
						}else{
							if (callback != null) {
								JSONObject object = new JSONObject();
								object.put("errorCode", -11);
								object.put("errorMsg", "mediaObject参数中缺少imageAssets参数");
								callback.invoke(object);
							}
							return;
						}
					}else{
						if (callback != null) {
							JSONObject object = new JSONObject();
							object.put("errorCode", -11);
							object.put("errorMsg", "缺少mediaObject参数");
							callback.invoke(object);
						}
						return;
					}

					req.mediaInfo.mMultiMediaAssets = imageAssets;
					req.mediaInfo.mDisableFallback = false;

					//添加Tags
					if (options.containsKey("tags")){
						JSONArray tagsArray = options.getJSONArray("tags");
						if(tagsArray != null && tagsArray.size()>0){
							String tags = kwaiTagsJsonArrayToString(tagsArray);
							if (tags != null && tags.length() > 0){
								req.mediaInfo.mTag = tags;
							}
						}
					}

					//卡片参数
					if (options.containsKey("plcBindInfo")){
						JSONObject plcInfo = options.getJSONObject("plcBindInfo");
						String miniProgramAppIdKey = plcInfo.getString("plcMpAppId");//快手分享卡片字段
						String miniProgramTitleKey = plcInfo.getString("plcTitle");//快手分享卡片字段
						String miniProgramPathKey = plcInfo.getString("plcMpPath");//快手分享卡片字段
						if (!TextUtils.isEmpty(miniProgramAppIdKey) && !TextUtils.isEmpty(miniProgramTitleKey) && !TextUtils.isEmpty(miniProgramPathKey)){
							req.mPlcBindInfo = new MiniProgramPlcBindInfo(miniProgramTitleKey, miniProgramAppIdKey, miniProgramPathKey);
						}
					}

					//版本支持时分享多张图片到图片编辑页
					if (mKwaiOpenAPI.isAppSupportEditMultiPicture(context, req)){
						mKwaiOpenAPI.sendReq(req, (Activity)context);
					}else{
						if (callback != null){
							JSONObject object = new JSONObject();
							object.put("errorCode",-22);
							object.put("errorMsg","快手版本不支持多图编辑，请更新快手");
							callback.invoke(object);
						}
						return;
					}
				}else if (TextUtils.equals(transaction, "AICutMedias")){ //分享素材到AI剪影
					// Collects videos and then images like MultiMediaClip, but this branch never
					// reads plcBindInfo, so no card can be attached.
					AICutMedias.Req req = new AICutMedias.Req();
					req.sessionId = mKwaiOpenAPI.getOpenAPISessionId();
					req.transaction = transaction;
					req.setPlatformArray(new String[]{"kwai_app", "nebula_app"});//授权平台限制
					req.mediaInfo = new PostShareMediaInfo();

					ArrayList<String> imageAssets = new ArrayList<>();
					if (options.containsKey("mediaObject")){
						JSONObject mediaObject = options.getJSONObject("mediaObject");
						if (mediaObject.containsKey("videoAssets")){
							JSONArray assets = mediaObject.getJSONArray("videoAssets");
							if (assets != null){
								for (int i = 0; i < assets.size(); i++) {
									String strUri = assets.getString(i);

									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mKwaiOpenAPI.isAppSupportUri(context, req)){
										strUri = getFileUri(context, strUri);
									}
									imageAssets.add(strUri);
								}
							}
						}
						if (mediaObject.containsKey("imageAssets")){
							JSONArray assets = mediaObject.getJSONArray("imageAssets");
							if (assets != null){
								for (int i = 0; i < assets.size(); i++) {
									String strUri = assets.getString(i);

									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mKwaiOpenAPI.isAppSupportUri(context, req)){
										strUri = getFileUri(context, strUri);
									}
									imageAssets.add(strUri);
								}
							}
						}
					}else{
						if (callback != null) {
							JSONObject object = new JSONObject();
							object.put("errorCode", -11);
							object.put("errorMsg", "缺少mediaObject参数");
							callback.invoke(object);
						}
						return;
					}

					req.mediaInfo.mMultiMediaAssets = imageAssets;
					req.mediaInfo.mDisableFallback = false;

					//添加Tags
					if (options.containsKey("tags")){
						JSONArray tagsArray = options.getJSONArray("tags");
						if(tagsArray != null && tagsArray.size()>0){
							String tags = kwaiTagsJsonArrayToString(tagsArray);
							if (tags != null && tags.length() > 0){
								req.mediaInfo.mTag = tags;
							}
						}
					}

					//分享素材到AI剪影
					mKwaiOpenAPI.sendReq(req, (Activity)context);
				}else{
					if (callback != null){
						JSONObject object = new JSONObject();
						object.put("errorCode",-11);
						object.put("errorMsg","transaction参数有误");
						callback.invoke(object);
					}
					return;
				}
			}catch (Exception e){
				if (callback != null){
					JSONObject object = new JSONObject();
					object.put("errorCode",-11);
					object.put("errorMsg","参数有误");
					callback.invoke(object);
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * 验证是否为Base64的数据并返回bitmap
	 * @param base64Str
	 * @return
	 */
	private Bitmap base64ToBitmap(String base64Str){
		// Only IllegalArgumentException from Base64.decode is caught here. A null input throws
		// NullPointerException from split up to the caller's catch block. decodeByteArray returns
		// null for bytes that are not an image, which is also what triggers the file fallback.
		Bitmap bitmap = null;
		try{
			String result [] = base64Str.split(",");
			if(result != null && result.length> 1){
				base64Str = result[1];
			}
			byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}catch(IllegalArgumentException e){ //读取异常说明不是base64
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 将文件转为bitmap
	 * @param  fileurl 文件路径
	 * @return bitmap
	 */
	private Bitmap fileToBitmap(String fileurl) {
		Bitmap bitmap = null;
		// Any failure, such as a missing file, gives null. decodeStream also returns null when the
		// file is not an image.
		try {
			FileInputStream fis = new FileInputStream(fileurl);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 保存图片到相册的入口，仅记录回调和上下文
	 * @param options
	 * @param callback
	 */
	@UniJSMethod(uiThread = true)
	public void onSaveImageToPhotosAlbum(JSONObject options, JSCallback callback){
		ShortvideoplatformModule.callback = callback;
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity){
			context = mWXSDKInstance.getContext();

		}
	}

	//endregion

	@Override
	public void onActivityDestroy() {
		// Deletes the copy folder and detaches the Kuaishou listener. mKwaiOpenAPI itself is kept,
		// so a later onSetKwaiOpenSdkConfig reuses it and adds a fresh listener.
		super.onActivityDestroy();
		//删除临时文件夹
		deleteShareData();
		//关闭快手API监听
		if (mKwaiOpenAPI != null){
			mKwaiOpenAPI.removeKwaiAPIEventListerer();
		}

	}
}
