/*
 * Exercises the module's Kwai calls under Robolectric as uni-app makes them: each test installs
 * fake Kwai packages through installKwai, calls a module method, reads the Intent the module
 * started from the activity's shadow, and replays the app's answer into KwaiEntryActivity. Results
 * collect in order in one list, so last() is the newest callback, and each started Intent is
 * handed out once, so a later read sees only newer requests. Shared files are copied into
 * shareData under the external files dir and sent as content URIs.
 */
package com.velverex.uniplugin_shortvideoplatform;

import static com.kwai.opensdk.sdk.utils.KwaiAppCheckTest.installKwai;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kwai.opensdk.sdk.openapi.KwaiEntryActivity;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Kwai jobs 1, 7-10, 12: the module as uni-app calls it, the Kwai app's answers through KwaiEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class KwaiJobsTest {
	private static final String KWAI = "com.smile.gifmaker";
	private static final String NEBULA = "com.kuaishou.nebula";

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

	private Intent sentToKwai() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The Kwai app answers a request at the caller's entry, under the request's session id. */
	private Activity answer(Intent request, int errorCode, String errorMsg) {
		// The answer goes to the entry the request named and echoes its session id and state;
		// kwai_code is added to every answer, login or not.
		Intent answer = new Intent()
				.setClassName(request.getStringExtra("kwai_caller_package"), request.getStringExtra("kwai_caller_entry"))
				.putExtra("kwai_session_id", request.getStringExtra("kwai_session_id"))
				.putExtra("kwai_error_code", errorCode)
				.putExtra("kwai_error_msg", errorMsg)
				.putExtra("kwai_state", request.getStringExtra("kwai_state"))
				.putExtra("kwai_code", "auth-9");
		return Robolectric.buildActivity(KwaiEntryActivity.class, answer).setup().get();
	}

	private String file(String name, byte[] content) throws IOException {
		File file = new File(activity.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content);
		}
		return file.getPath();
	}

	/**
	 * A 4 by 4 PNG, whose width the thumb test reads back after the round trip.
	 */
	private static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private JSONObject last() {
		return results.get(results.size() - 1);
	}

	private void assertResult(int errorCode, String errorMsg) {
		assertEquals(errorCode, last().getIntValue("errorCode"));
		assertEquals(errorMsg, last().getString("errorMsg"));
	}

	private void configured(String options) {
		// Each configured test starts from a genuine Kwai 12.1.0, above the 11.7.31 limit, then
		// applies the options as uni-app passes them.
		installKwai(activity, KWAI, "12.1.0", true);
		module.onSetKwaiOpenSdkConfig(JSON.parseObject(options));
	}

	@Test
	public void installChecksAskThePhone() {
		assertFalse(module.isKuaishouAppInstalled());
		installKwai(activity, KWAI, "12.1.0", true);
		assertTrue(module.isKuaishouAppInstalled());
		assertFalse(module.isKuaishouNebulaInstalled());
		installKwai(activity, NEBULA, "12.1.0", true);
		assertTrue(module.isKuaishouNebulaInstalled());
	}

	@Test
	public void loginGoesToKwaiAndItsAnswersReachTheCallback() {
		installKwai(activity, KWAI, "12.1.0", true);
		module.onKwaiAuth(JSON.parseObject("{state:'k1'}"), callback);
		Intent request = sentToKwai();
		assertEquals(KWAI, request.getPackage());
		assertEquals("Login", request.getStringExtra("kwai_command"));
		assertEquals("code", request.getStringExtra("kwai_auth_mode"));
		// Login asks for code mode with login type 1.
		assertEquals(1, request.getIntExtra("kwai_login_type", 0));
		assertTrue(answer(request, 0, "ok").isFinishing());
		// An answer code of 0 reaches the callback as errorCode 1, with the answer's code beside
		// the state.
		assertEquals(JSON.parseObject("{state:'k1',errorCode:1,errorMsg:'ok',code:'auth-9'}"), last());

		module.onKwaiAuth(JSON.parseObject("{state:'k2'}"), callback);
		answer(sentToKwai(), -1, null);
		// A -1 answer with no message gets the cancel text instead, and no code.
		assertEquals(JSON.parseObject("{state:'k2',errorCode:-1,errorMsg:'取消授权'}"), last());
	}

	@Test
	public void shareMediaSendsContentUrisTagsAndCard() throws IOException {
		configured("{setClearTaskFlag:false}");
		String photo = file("p.png", png());
		module.onKwaiShareMedia(JSON.parseObject("{transaction:'SinglePicturePublish',state:'m1',tags:['a','b'],"
				+ "mediaObject:{imageAssets:['" + photo + "']},plcBindInfo:{plcMpAppId:'mp1',plcTitle:'Card',plcMpPath:'/p'}}"), callback);
		Intent request = sentToKwai();
		assertEquals("SinglePicturePublish", request.getStringExtra("kwai_command"));
		// The mask keeps both task flags, so this checks that NEW_TASK is set and CLEAR_TASK is
		// not when setClearTaskFlag is false.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, request.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		assertEquals("content://com.torleno.tyt.fileprovider/shareData/p.png", request.getStringArrayListExtra("kwai_media_assets").get(0));
		// Tags are joined with #, so ['a','b'] gives a#b.
		assertEquals("a#b", request.getStringExtra("kwai_tag"));
		assertEquals("Card", request.getStringExtra("kwai_plc_title"));
		assertEquals("mp1", request.getStringExtra("kwai_plc_app_id"));
		File copy = new File(activity.getExternalFilesDir(null), "shareData/p.png");
		// Before the answer the copy exists in shareData.
		assertTrue(copy.isFile());
		answer(request, 0, "done");
		assertEquals(JSON.parseObject("{errorCode:0,errorMsg:'done',state:'m1'}"), last());
		// The answer removes the copy while the source in the cache dir stays, which is why the
		// next share can reuse photo.
		assertFalse(copy.exists());

		module.onKwaiShareMedia(JSON.parseObject("{transaction:'MultiMediaClip',mediaObject:{"
				+ "videoAssets:['" + file("v.mp4", new byte[]{1}) + "'],imageAssets:['" + photo + "']}}"), callback);
		request = sentToKwai();
		// For MultiMediaClip the transaction name is read from kwai_transaction.
		assertEquals("MultiMediaClip", request.getStringExtra("kwai_transaction"));
		// Video assets come before image assets, one URI per file, two in all.
		assertTrue(request.getStringArrayListExtra("kwai_media_assets").get(0).endsWith("shareData/v.mp4"));
		assertEquals(2, request.getStringArrayListExtra("kwai_media_assets").size());
	}

	@Test
	public void shareMessageTakesABase64OrAFileThumb() throws IOException {
		configured("{}");
		module.onKwaiShareMessage(JSON.parseObject("{state:'t1',webpageUrl:'https://example.com/w',title:'T',description:'D',"
				+ "thumbData:'data:image/png;base64," + Base64.encodeToString(png(), Base64.NO_WRAP) + "'}"), callback);
		Intent request = sentToKwai();
		assertEquals("ShareMessage", request.getStringExtra("kwai_command"));
		assertEquals("https://example.com/w", request.getStringExtra("kwai_webpage_url"));
		assertEquals("T", request.getStringExtra("kwai_title"));
		byte[] thumb = request.getByteArrayExtra("kwai_thumb");
		// The thumb decodes back to the 4 px wide image.
		assertEquals(4, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());

		// A plain file path is accepted as thumbData too.
		module.onKwaiShareMessage(JSON.parseObject("{state:'t2',title:'F',thumbData:'" + file("t.png", png()) + "'}"), callback);
		request = sentToKwai();
		assertNotNull(request.getByteArrayExtra("kwai_thumb"));
		answer(request, -5, "busy");
		assertEquals(JSON.parseObject("{errorCode:-5,errorMsg:'busy',state:'t2'}"), last());
	}

	@Test
	public void shareToBuddyPrefersNebula() throws IOException {
		configured("{}");
		// With both apps genuine and new enough, sharing to a buddy goes to Nebula.
		installKwai(activity, NEBULA, "12.1.0", true);
		module.onKwaiShareMessageToBuddy(JSON.parseObject("{openId:'me',targetOpenId:'you',title:'Hi',"
				+ "thumbData:'" + file("t.png", png()) + "'}"), callback);
		Intent request = sentToKwai();
		assertEquals(NEBULA, request.getPackage());
		assertEquals("me", request.getStringExtra("kwai_open_id"));
		assertEquals("you", request.getStringExtra("kwai_target_open_id"));
		answer(request, 0, null);
		// A null message stays null here, unlike the login's cancel text; no state was given, so
		// none is checked.
		assertResult(0, null);
	}

	@Test
	public void showProfileOpensTheTargetsPage() {
		configured("{}");
		module.onKwaiShowProfile(JSON.parseObject("{state:'p1',targetOpenId:'u7'}"), callback);
		Intent request = sentToKwai();
		assertEquals("ShowProfile", request.getStringExtra("kwai_command"));
		assertEquals("u7", request.getStringExtra("kwai_target_open_id"));
		answer(request, 0, "done");
		assertEquals(JSON.parseObject("{errorCode:0,errorMsg:'done',state:'p1'}"), last());
	}

	@Test
	public void activityDestroyStopsListening() {
		configured("{}");
		module.onKwaiShowProfile(JSON.parseObject("{targetOpenId:'u7'}"), callback);
		// After destroy the module no longer passes answers to the callback.
		module.onActivityDestroy();
		// The entry still closes on an answer, but nothing is reported.
		assertTrue(answer(sentToKwai(), 0, null).isFinishing());
		assertTrue(results.isEmpty());
	}

	@Test
	public void badShareRequestsAreRefused() {
		configured("{}");
		// Each refusal is -11 with a message about the missing or bad part, and a thumbData of
		// plain text is refused as well.
		module.onKwaiShareMedia(JSON.parseObject("{transaction:'SingleVideoPublish'}"), callback);
		assertResult(-11, "缺少mediaObject参数");
		module.onKwaiShareMedia(JSON.parseObject("{transaction:'SinglePictureEdit',mediaObject:{}}"), callback);
		assertResult(-11, "mediaObject参数中缺少imageAssets参数");
		module.onKwaiShareMedia(JSON.parseObject("{transaction:'SingleVideoClip',mediaObject:{videoAssets:[]}}"), callback);
		assertResult(-11, "imageAssets参数不能为空");
		module.onKwaiShareMedia(JSON.parseObject("{transaction:'Other',mediaObject:{}}"), callback);
		assertResult(-11, "transaction参数有误");
		module.onKwaiShareMessage(JSON.parseObject("{title:'T',thumbData:'no image'}"), callback);
		assertResult(-11, "thumbData参数有误");
		// None of the refused requests reached the app.
		assertNull(sentToKwai());
	}

	@Test
	public void withoutAUsableKwaiAppTheCallbackGetsTheError() {
		module.onKwaiShowProfile(JSON.parseObject("{targetOpenId:'u7'}"), callback);
		// With no app and no config yet, the call is refused with the general -11 message.
		assertResult(-11, "参数有误");

		module.onSetKwaiOpenSdkConfig(JSON.parseObject("{goToMargetAppNotInstall:true}"));
		module.onKwaiShareMedia(JSON.parseObject("{transaction:'MultiPictureEdit',mediaObject:{imageAssets:['/x.png']}}"), callback);
		// With no app installed, multi-picture edit gets -22 rather than the not-installed error.
		assertResult(-22, "快手版本不支持多图编辑，请更新快手");
		module.onKwaiShowProfile(JSON.parseObject("{state:'n1',targetOpenId:'u7'}"), callback);
		assertEquals(JSON.parseObject("{errorCode:-1005,errorMsg:'kwai app not installed',state:'n1'}"), last());
		// With goToMargetAppNotInstall set, the not-installed result keeps the state and the
		// module opens the market page of the Kwai package.
		assertEquals("market://details?id=" + KWAI, sentToKwai().getDataString());

		installKwai(activity, KWAI, "10.0", true);
		module.onKwaiShowProfile(JSON.parseObject("{targetOpenId:'u7'}"), callback);
		// A genuine 10.0 is below 11.7.31, so the result is -1006, and neither a market page nor a
		// request is started.
		assertResult(-1006, "kwai app version not supported");
		assertNull(sentToKwai());
	}
}
