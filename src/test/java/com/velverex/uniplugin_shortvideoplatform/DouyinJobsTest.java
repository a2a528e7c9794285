/*
 * Exercises the module's Douyin calls under Robolectric as uni-app makes them: each test installs
 * fake packages, calls a module method with fastjson options, reads the Intent the module started
 * from the activity's shadow, and replays Douyin's answer into DouYinEntryActivity. Every callback
 * result lands in one ordered list, so last() is the newest. getNextStartedActivity hands out each
 * started Intent once, so after a read a later call sees only newer requests. Shared files are
 * copied into shareData under the external files dir and sent as content URIs.
 */
package com.velverex.uniplugin_shortvideoplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Douyin jobs 1-6: the module as uni-app calls it, Douyin's answers through DouYinEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class DouyinJobsTest {
	private static final String DOUYIN = "com.ss.android.ugc.aweme";

	private Activity activity;
	private ShortvideoplatformModule module;
	private final List<JSONObject> results = new ArrayList<>();
	private final JSCallback callback = data -> results.add((JSONObject) data);

	@Before
	public void setUp() {
		// FileProvider keeps its roots for the process, but every Robolectric test has new directories.
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		module = new ShortvideoplatformModule();
		module.mWXSDKInstance = new UniSDKInstance(activity);
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// A bare PackageInfo with no version or signature is enough for these tests to count
		// Douyin as installed.
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/** The Intent the module's call sent to Douyin, or null. */
	private Intent sentToDouyin() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Douyin answers the request: an Intent to the caller's entry with the same type and state. */
	private Activity answer(Intent request, int errorCode, String errorMsg) {
		// The answer is addressed to the entry the request named in callerPackage and
		// callerLocalEntry, and echoes its type and state, which come back in the callback result.
		Intent answer = new Intent()
				.setClassName(request.getStringExtra("callerPackage"), request.getStringExtra("callerLocalEntry"))
				.putExtra("type", request.getStringExtra("type"))
				.putExtra("state", request.getStringExtra("state"))
				.putExtra("errorCode", errorCode)
				.putExtra("errorMsg", errorMsg);
		// Only an authorize answer carries a code and granted permissions, the latter copied from
		// the requested scope.
		if ("authorize".equals(request.getStringExtra("type"))) {
			answer.putExtra("authCode", "code-1").putExtra("grantedPermissions", request.getStringExtra("scope"));
		}
		return Robolectric.buildActivity(DouYinEntryActivity.class, answer).setup().get();
	}

	private String file(String name, String content) throws IOException {
		// Source files live in the cache dir, apart from the shareData copies the module makes.
		File file = new File(activity.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content.getBytes(StandardCharsets.UTF_8));
		}
		return file.getPath();
	}

	private File shareData() {
		return new File(activity.getExternalFilesDir(null), "shareData");
	}

	private JSONObject last() {
		return results.get(results.size() - 1);
	}

	private void assertError(int errCode, String errString) {
		assertEquals(errCode, last().getIntValue("errCode"));
		assertEquals(errString, last().getString("errString"));
	}

	@Test
	public void installChecksAnswerFromThePhone() {
		assertFalse(module.isDouyinAppInstalled());
		install(DOUYIN);
		assertTrue(module.isDouyinAppInstalled());
		assertFalse(module.isDouyinLiteAppInstalled());
		install("com.ss.android.ugc.aweme.lite");
		install("com.ss.android.ugc.live");
		// Lite and HTS are only asserted after both extra packages are in, so the test does not
		// pin which package each check needs.
		assertTrue(module.isDouyinLiteAppInstalled());
		assertTrue(module.isDouyinHTSAppInstalled());
	}

	@Test
	public void authorizeGoesToDouyinAndTheAnswerReachesTheCallback() {
		install(DOUYIN);
		module.onAuthorize(JSON.parseObject("{scope:'user_info,mobile',state:'s1'}"), callback);
		Intent request = sentToDouyin();
		// The request goes straight to Douyin's package and names DouYinEntryActivity as the place
		// the answer must come to.
		assertEquals(DOUYIN, request.getPackage());
		assertEquals("user_info,mobile", request.getStringExtra("scope"));
		assertEquals("s1", request.getStringExtra("state"));
		assertEquals(DouYinEntryActivity.class.getName(), request.getStringExtra("callerLocalEntry"));
		// Sending reports nothing; the callback waits for Douyin's answer.
		assertTrue(results.isEmpty());

		// The entry closes as soon as it has passed the answer on.
		assertTrue(answer(request, 0, null).isFinishing());
		// A null errorMsg comes back as an empty errString, and grantedPermissions equals the
		// scope the request carried.
		assertEquals(JSON.parseObject("{errCode:0,errString:'',state:'s1',authCode:'code-1',grantedPermissions:'user_info,mobile'}"), last());
	}

	@Test
	public void shareCopiesTheFilesAndSendsTheirContentUris() throws IOException {
		install(DOUYIN);
		String photo = file("photo.jpg", "jpeg bytes");
		String clip = file("clip.mp4", "mp4 bytes");
		module.onShare(JSON.parseObject("{imagePaths:['" + photo + "','" + clip + "'],state:'s2',hashtags:['trip'],"
				+ "microAppInfo:{appId:'tt01',appTitle:'Go'},extras:{micro_app_task_id:'t9'},shareToType:1,"
				+ "shareParam:{titleObject:{title:'Day #trip',hashtagTitleMarker:[{name:'trip',start:4}]},"
				+ "stickersObject:{hashtagSticker:[{name:'sun'}]}}}"), callback);

		Intent request = sentToDouyin();
		// No shareMediaType was given, yet one image and one video go out with mediaType mix.
		assertEquals("mix", request.getStringExtra("mediaType"));
		ArrayList<String> uris = request.getStringArrayListExtra("mediaPaths");
		// Each file is sent as the FileProvider content URI of its copy in shareData, in the order
		// of imagePaths.
		assertEquals("content://com.torleno.tyt.fileprovider/shareData/photo.jpg", uris.get(0));
		assertEquals("content://com.torleno.tyt.fileprovider/shareData/clip.mp4", uris.get(1));
		// The copy holds the source's bytes.
		assertEquals("mp4 bytes", new String(Files.readAllBytes(new File(shareData(), "clip.mp4").toPath()), StandardCharsets.UTF_8));
		assertEquals("trip", request.getStringArrayListExtra("hashtags").get(0));
		assertEquals("tt01", request.getBundleExtra("microAppInfo").getString("appId"));
		assertEquals("t9", request.getBundleExtra("extras").getString("micro_app_task_id"));
		assertTrue(request.getBooleanExtra("newShare", false));
		assertEquals(1, request.getIntExtra("shareToType", 0));
		Bundle shareParam = request.getBundleExtra("shareParam");
		// titleObject becomes a Bundle named title, and its hashtagTitleMarker entries become
		// Bundles in markers, keeping start.
		Bundle title = shareParam.getBundle("title");
		assertEquals("Day #trip", title.getString("title"));
		assertEquals(4, ((Bundle) title.getParcelableArrayList("markers").get(0)).getInt("start"));
		// stickersObject's hashtagSticker entries become Bundles in stickers.
		assertEquals("sun", ((Bundle) shareParam.getParcelableArrayList("stickers").get(0)).getString("name"));

		answer(request, 0, null);
		assertEquals(JSON.parseObject("{errCode:0,errString:'',state:'s2'}"), last());
		// A successful answer removes the whole shareData folder, not just the two copies.
		assertFalse(shareData().exists());
	}

	@Test
	public void shareToContactSendsTheCardAndTheAnswerReachesTheCallback() {
		install(DOUYIN);
		module.onShareContentToIM(JSON.parseObject("{state:'s3',urlObject:{url:'https://example.com/a',"
				+ "discription:'About',title:'A',coverUrl:'https://example.com/a.png'}}"), callback);
		Intent request = sentToDouyin();
		assertEquals("shareToContact", request.getStringExtra("type"));
		// url and coverUrl of urlObject travel in the html Bundle as html and thumbUrl.
		assertEquals("https://example.com/a", request.getBundleExtra("html").getString("html"));
		assertEquals("https://example.com/a.png", request.getBundleExtra("html").getString("thumbUrl"));

		answer(request, -2, "cancel");
		// An error answer's code and message pass through unchanged, together with the state.
		assertEquals(JSON.parseObject("{errCode:-2,errString:'cancel',state:'s3'}"), last());

		// The earlier Intent was already read, so the next read returns this micro-app request.
		module.onShareContentToIM(JSON.parseObject("{shareMicroApp:{appId:'tt02',title:'M',imageID:'img'}}"), callback);
		request = sentToDouyin();
		assertEquals("microApp", request.getStringExtra("mediaType"));
		// imageID from the options is passed on as imageId.
		assertEquals("img", request.getBundleExtra("microApp").getString("imageId"));
	}

	@Test
	public void capturePageOpensWithItsSettings() {
		install(DOUYIN);
		module.onOpenCapture(JSON.parseObject("{state:'s4',hashtags:['run'],shareParam:{poiId:'p7',"
				+ "privateStatus:'Friends',musicParamObject:{musicId:'m1',start:3}}}"), callback);
		Intent request = sentToDouyin();
		assertEquals("openRecord", request.getStringExtra("type"));
		assertEquals("run", request.getStringArrayListExtra("hashtags").get(0));
		Bundle shareParam = request.getBundleExtra("shareParam");
		assertEquals("p7", shareParam.getString("poiId"));
		assertEquals("Friends", shareParam.getString("privateStatus"));
		// musicParamObject's start arrives flat in shareParam as musicStart, next to poiId and
		// privateStatus.
		assertEquals(3, shareParam.getInt("musicStart"));

		answer(request, 0, null);
		assertEquals(JSON.parseObject("{errCode:0,errString:'',state:'s4'}"), last());
	}

	@Test
	public void stayBroadcastReportsStayAndDeletesTheCopies() throws IOException {
		install(DOUYIN);
		// The image share leaves its copy in shareData until an answer or a broadcast ends it.
		module.onShare(JSON.parseObject("{shareMediaType:'ShareMediaTypeImage',imagePaths:['" + file("p.jpg", "x") + "']}"), callback);
		assertTrue(shareData().isDirectory());

		// The broadcast is limited to this app's own package, where the module's receiver listens.
		activity.sendBroadcast(new Intent("com.aweme.opensdk.action.stay.in.dy").setPackage(activity.getPackageName()));
		// Robolectric delivers broadcasts to receivers only when the main looper runs, so the
		// result appears after idle.
		shadowOf(Looper.getMainLooper()).idle();
		// A stay broadcast alone, with no Douyin answer, reports stayDouyin and deletes the
		// copies.
		assertEquals(JSON.parseObject("{stayDouyin:true}"), last());
		assertFalse(shareData().exists());

		activity.sendBroadcast(new Intent("com.aweme.opensdk.action.stay.in.dy.im").setPackage(activity.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		// Only the count is checked for the IM variant of the broadcast.
		assertEquals(2, results.size());
	}

	@Test
	public void missingOrBadOptionsAreReported() {
		install(DOUYIN);
		module.onAuthorize(new JSONObject(), callback);
		// A missing scope is named in the message; the other bad calls below get a general or
		// field-named message.
		assertError(-1, "缺少scope参数");
		module.onShare(new JSONObject(), callback);
		assertError(-1, "参数有误");
		module.onShare(JSON.parseObject("{imagePaths:[]}"), callback);
		assertError(-1, "imagePaths参数有误");
		// onShareContentToIM with neither urlObject nor shareMicroApp is refused even when other
		// fields are present.
		module.onShareContentToIM(JSON.parseObject("{imagePaths:[]}"), callback);
		assertError(-1, "参数有误");
		module.onShareContentToIM(new JSONObject(), callback);
		assertError(-1, "参数有误");
		module.onAuthorize(null, callback);
		assertError(-1, "参数有误");
		// Wrong JSON types, a string for imagePaths or a number for hashtags, are refused like
		// missing fields.
		module.onShare(JSON.parseObject("{imagePaths:'a.jpg'}"), callback);
		assertError(-1, "参数有误");
		module.onOpenCapture(JSON.parseObject("{hashtags:5}"), callback);
		assertError(-1, "参数有误");
		// Each of the eight calls added exactly one error, and none reached Douyin.
		assertEquals(8, results.size());
		assertNull(sentToDouyin());
	}

	@Test
	public void missingClientKeyStopsEveryDouyinCall() {
		install(DOUYIN);
		// Removing the key from the app's meta-data through the shadow makes HostConfig find none.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData.remove("DOUYIN_CLIENT_KEY");
		assertNull(HostConfig.getClientKey(activity));
		// One options object holds a field each call needs, so the missing key is what stops all
		// four.
		JSONObject options = JSON.parseObject("{scope:'user_info',imagePaths:['a.jpg'],urlObject:{url:'u'}}");
		module.onAuthorize(options, callback);
		module.onShare(options, callback);
		module.onShareContentToIM(options, callback);
		module.onOpenCapture(options, callback);
		assertEquals(4, results.size());
		for (JSONObject result : results) {
			// Every call returns exactly this object, with no state.
			assertEquals(JSON.parseObject("{errCode:-11,errString:'缺少抖音clientKey'}"), result);
		}
		assertNull(sentToDouyin());
	}

	@Test
	public void withoutDouyinNothingIsStarted() {
		// Douyin is not installed in this test.
		module.onShareContentToIM(JSON.parseObject("{urlObject:{url:'u',title:'t'}}"), callback);
		assertError(-1, "当前抖音版本不支持");
		module.onShareContentToIM(JSON.parseObject("{shareMicroApp:{appId:'tt'}}"), callback);
		assertError(-1, "当前抖音版本不支持");
		module.onOpenCapture(new JSONObject(), callback);
		assertError(-1, "当前抖音版本不支持打开抖音拍摄页");
		module.onShare(JSON.parseObject("{imagePaths:['a.jpg']}"), callback);
		// Without Douyin, a share with no shareMediaType is refused, unlike the mix share when
		// Douyin is there.
		assertError(-1, "缺少shareMediaType参数");
		module.onAuthorize(JSON.parseObject("{scope:'user_info'}"), callback);
		// Authorize without Douyin adds no result, so five calls leave four.
		assertEquals(4, results.size());
		assertNull(sentToDouyin());

		// An Intent that carries no answer closes the entry and reports nothing.
		assertTrue(Robolectric.buildActivity(DouYinEntryActivity.class, new Intent()).setup().get().isFinishing());
		// The empty answer left the count unchanged.
		assertEquals(4, results.size());
	}
}
