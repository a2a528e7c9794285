/*
 * Drives the LuanQingCamera component the way a host page would, under Robolectric with the Phone
 * device, capture session and JPEG reader classes registered as shadows. Each test mounts the
 * component through start, acts through its public calls and feeds capture results with
 * Phone.completeCapture. It then reads the outcome from the event names and detail maps that the
 * SDK instance's listener collects. Saved photos are decoded from disk and checked by counting
 * pixels near a colour, so the asserted counts depend on the 640x480 test frame and on where the
 * watermark draws.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.uniplugin.example.MediaStoreProvider;
import io.dcloud.uniplugin.example.Phone;
import io.dcloud.uniplugin.view.watermark.WaterMark;
import io.dcloud.uniplugin.view.watermark.WaterMarkLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Phone.Device.class, Phone.CaptureSession.class, Phone.JpegImageReader.class})
public class LuanQingCameraTest {
    // Colours the pixel counts look for; near() lets each channel differ by up to 39, so JPEG
    // noise around them still matches.
    private static final int GRAY = 0xFF404040;
    private static final int RED_BAR = 0xFFCE3D3A;
    private static final int LOGO_BLUE = 0xFF1E88E5;
    private Activity activity;
    private LuanQingCamera camera;
    private FrameLayout host;
    // Every event type the component fires, in order, plus the last detail map per type; a later
    // event of the same type replaces the earlier detail.
    private final List<String> events = new ArrayList<>();
    private final Map<String, Map<?, ?>> details = new HashMap<>();

    @Before
    public void setUp() {
        // Sets up the cameras, called "0" and "1" in these tests, before the activity is built.
        Phone.setUpCameras();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The host's part: component on the page, props, then the surface appears. */
    private void start(String defaultCamera, boolean album, String... permissions) {
        // The permissions passed here decide whether the component opens a camera;
        // partialGrantOpensNothingAndAsksForTheRest passes CAMERA alone.
        Phone.grantPermissions(RuntimeEnvironment.getApplication(), permissions);
        UniSDKInstance instance = new UniSDKInstance(activity);
        // Keeps each event's type and its "detail" map; the cast assumes every event's detail is a
        // map or null.
        instance.setEventListener((type, params) -> {
            events.add(type);
            details.put(type, (Map<?, ?>) params.get("detail"));
        });
        camera = new LuanQingCamera(instance, new AbsVContainer(), new AbsComponentData());
        // Tests rely on child 0 of the returned layout being the preview SurfaceView and child 1
        // the WaterMarkLayout.
        host = camera.createView();
        camera.setDefaultCamera(defaultCamera);
        camera.setAddress("Dock 3");
        camera.setResolutionRatio("M");
        // Album saving takes the string "1" or "0", not a boolean.
        camera.setSaveImage2Album(album ? "1" : "0");
        camera.setSaveVideo2Album("0");
        activity.setContentView(host);
        idle();
        // The surface change at 320x470 is what opens the camera; idling before it lets the view
        // attach, and idling after it runs the open and preview callbacks queued on the main
        // looper.
        shadowOf((SurfaceView) host.getChildAt(0)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 320, 470);
        idle();
    }

    @Test
    public void surfaceChangeOpensBackCameraFiresRatioAndStartsPreview() {
        start("0", false);
        assertTrue(events.containsAll(Arrays.asList("receiveRatio", "receive-ratio")));
        // The ratio 0.75 is the same as 480 over 640, the width and height of the upright photo
        // checked in photoCarriesTextsLogoAndTimeBarIntoSandbox.
        assertEquals(0.75, (Double) details.get("receiveRatio").get("ratio"), 1e-9);
        assertEquals("0", Phone.previewCamera());

        // Clearing the list shows that restartPreview fires receiveRatio again, rather than the
        // test seeing the event from start.
        events.clear();
        camera.restartPreview();
        idle();
        assertTrue(events.contains("receiveRatio"));
        assertEquals("0", Phone.previewCamera());
        // The restart closes the camera it had open before it opens one again.
        assertEquals(1, Phone.openCameras());
    }

    @Test
    public void phoneWithOnlyTheBackCameraOpensIt() {
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        // With camera "1" removed the manager lists a single camera, and the default "0" is still
        // found and previewed.
        shadowOf(manager).removeCamera("1");
        start("0", false);
        assertEquals("0", Phone.previewCamera());
        assertTrue(events.contains("receiveRatio"));
    }

    @Test
    public void photoCarriesTextsLogoAndTimeBarIntoSandbox() {
        start("0", false);
        // Mode 0 maps carry the text fields drawn onto the photo; this long remark wraps over
        // several lines.
        camera.addWaterText(photoTexts("Checked the north gate and the fence, all fine today"));
        camera.takePhoto();
        // A uniformly gray frame, so white text, the red bar and the blue logo stand out in the
        // counts.
        Phone.completeCapture(jpeg(GRAY, GRAY));

        assertTrue(events.containsAll(Arrays.asList("takePhotoSuccess", "onImageSaveSuccess")));
        String path = (String) details.get("onImageSaveSuccess").get("imagePath");
        // Without album saving the file lands in the app's external "img" directory.
        assertEquals(activity.getExternalFilesDir("img"), new File(path).getParentFile());
        Bitmap photo = decode(path);
        // 640x480 from the camera, turned upright.
        assertEquals(480, photo.getWidth());
        assertEquals(640, photo.getHeight());
        // These are lower bounds only: over 500 white pixels, over 100 red and over 5000 blue, so
        // layout changes that keep each element visible still pass.
        assertTrue(count(photo, Color.WHITE) > 500);
        assertTrue(count(photo, RED_BAR) > 100);
        assertTrue(count(photo, LOGO_BLUE) > 5000);
    }

    @Test
    public void albumSaveGoesThroughMediaStore() {
        // Registered before start so that album inserts resolve to a file; the reported path then
        // lies under a Pictures directory.
        MediaStoreProvider.register();
        start("0", true);
        camera.takePhoto();
        Phone.completeCapture(jpeg(GRAY, GRAY));
        String path = (String) details.get("onImageSaveSuccess").get("imagePath");
        assertTrue(path.contains(File.separator + "Pictures" + File.separator));
        assertEquals(480, decode(path).getWidth());
    }

    @Test
    public void remarkIsSplitIntoLinesOfFourteenFromTheBottom() {
        start("0", false);
        // 27 characters: the last line holds 13 at the bottom; 28 leave an empty bottom line.
        assertTrue(bottomLineInk("HELLO WORLD HELLO WORLD HEL") > 0);
        assertEquals(0, bottomLineInk("HELLO WORLD HELLO WORLD HELL"));
    }

    @Test
    public void frontCameraPhotoIsFlipped() {
        // Default camera "1" makes the surface change open the front camera directly.
        start("1", false);
        assertEquals("1", Phone.previewCamera());
        camera.takePhoto();
        // Green left half, black right half; in the 480x640 upright photo, sampling x 240 near the
        // bottom (y 600) and near the top (y 40) shows which half went where.
        Phone.completeCapture(jpeg(Color.GREEN, Color.BLACK));
        Bitmap photo = decode((String) details.get("onImageSaveSuccess").get("imagePath"));
        // Back camera: the left half of the frame ends up on top; the flip puts it at the bottom.
        assertTrue(near(photo.getPixel(240, 600), Color.GREEN));
        assertTrue(near(photo.getPixel(240, 40), Color.BLACK));
    }

    @Test
    public void markModeAddsMarksAtXyOrDefaultAndNeedsATag() {
        start("0", false);
        // Child 1 of the host is the layer that holds the movable marks.
        WaterMarkLayout layout = (WaterMarkLayout) host.getChildAt(1);
        Map<String, Object> mark = new HashMap<>();
        mark.put("mode", 1);
        mark.put("tag", "Site A");
        mark.put("x", 50);
        // y is given as the string "80" and still read as 80, so coordinates may arrive as text.
        mark.put("y", "80");
        mark.put("tagColor", "#FF0000");
        // tagAlpha 128 becomes the alpha byte 0x80 over tagColor #FF0000, giving the asserted
        // 0x80FF0000.
        mark.put("tagAlpha", 128);
        mark.put("unShowControl", false);
        camera.addWaterText(mark);
        // Mode may come as the string "2"; this mark has no x or y, so it is placed at margins
        // 0,0.
        camera.addWaterText(map("mode", "2", "tag", "B"));
        // A map without a tag adds no view and reports receiveInfo code 300 instead, which is why
        // the layout holds two marks.
        camera.addWaterText(map("mode", 1));

        assertEquals(2, layout.getChildCount());
        assertTrue(layout.hasMark());
        WaterMark first = (WaterMark) layout.getChildAt(0);
        FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) first.getLayoutParams();
        assertEquals(50, at.leftMargin);
        assertEquals(80, at.topMargin);
        TextView text = (TextView) first.getChildAt(0);
        assertEquals("Site A", text.getText().toString());
        assertEquals(0x80FF0000, text.getCurrentTextColor());
        FrameLayout.LayoutParams byDefault = (FrameLayout.LayoutParams) layout.getChildAt(1).getLayoutParams();
        assertEquals(0, byDefault.leftMargin + byDefault.topMargin);
        assertEquals(View.INVISIBLE, ((WaterMark) layout.getChildAt(1)).getChildAt(1).getVisibility());
        assertEquals(300, details.get("receiveInfo").get("code"));

        // The right arrow moves the mark; hideAllController hides the arrows.
        View right = first.getChildAt(4);
        assertEquals(View.VISIBLE, right.getVisibility());
        idle();
        right.performClick();
        // One click moves the mark's left margin from 50 to 60, a step of 10.
        assertEquals(60, ((FrameLayout.LayoutParams) first.getLayoutParams()).leftMargin);
        layout.hideAllController();
        assertEquals(View.INVISIBLE, right.getVisibility());
    }

    @Test
    public void switchingReopensTheOtherCameraAndFlashSetsTheCapture() {
        start("0", false);
        // openFront and openBack reopen the camera through queued callbacks, so the looper must
        // idle before each preview check.
        camera.openFront();
        idle();
        assertEquals("1", Phone.previewCamera());
        camera.openBack();
        idle();
        assertEquals("0", Phone.previewCamera());

        // openFlash makes the next still request use FLASH_MODE_SINGLE; closeFlash switches it to
        // FLASH_MODE_OFF.
        camera.openFlash();
        camera.takePhoto();
        assertEquals(CaptureRequest.FLASH_MODE_SINGLE, (int) Phone.pendingCapture().get(CaptureRequest.FLASH_MODE));
        // A copy of the first photo request's targets, to compare with the second request made
        // after the preview restart.
        List<Surface> firstTargets = new ArrayList<>(Phone.pendingCapture().getTargets());
        Phone.completeCapture(jpeg(GRAY, GRAY));
        camera.closeFlash();
        camera.takePhoto();
        assertEquals(CaptureRequest.FLASH_MODE_OFF, (int) Phone.pendingCapture().get(CaptureRequest.FLASH_MODE));
        // The preview restart after the photo keeps the photo reader rather than leaving it open beside a new one.
        assertEquals(firstTargets, new ArrayList<>(Phone.pendingCapture().getTargets()));
    }

    @Test
    public void teardownReleasesCameraAndReader() {
        start("0", false);
        camera.takePhoto();
        CaptureRequest photo = Phone.pendingCapture();
        // The first non-null target of the photo request is the reader's surface, kept to check
        // that pause releases it.
        Surface reader = photo.getTargets().stream().filter(s -> s != null).findFirst().get();
        // After destroyCamera nothing is previewed and takePhoto issues no new request, so the
        // pending request stays the same object.
        camera.destroyCamera();
        assertNull(Phone.previewCamera());
        camera.takePhoto();
        assertSame(photo, Phone.pendingCapture());

        // Pause invalidates the reader surface, and destroy empties the static
        // BaseCamera.ORIENTATIONS, so later tests start with it empty.
        camera.onActivityPause();
        assertFalse(reader.isValid());
        camera.onActivityDestroy();
        assertEquals(0, BaseCamera.ORIENTATIONS.size());
    }

    @Test
    public void partialGrantOpensNothingAndAsksForTheRest() {
        // With only CAMERA granted no camera opens and no ratio event fires; the request asks for
        // RECORD_AUDIO then WRITE_EXTERNAL_STORAGE, in that order.
        start("0", false, Manifest.permission.CAMERA);
        assertFalse(events.contains("receiveRatio"));
        assertNull(Phone.previewCamera());
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    // Fixed values for every photo text field, so only the remark varies between tests.
    private Map<String, Object> photoTexts(String remark) {
        return map("mode", 0, "time", "08:30", "date", "2024-05-01", "week", "Wed", "weather", "Sunny 25C",
                "address", "Dock 3, Harbour Road", "logo", "LQ|Cam", "logoImg", "1", "remark", remark);
    }

    /** White pixels in the bottom remark line, left of the logo texts. */
    private int bottomLineInk(String remark) {
        // A map holding only a remark sets the text for the next photo; the crop takes the left
        // 240 columns and 14 rows from 24 above the bottom, rows 616 to 629 of a 640-high photo,
        // where the last remark line lies.
        camera.addWaterText(map("remark", remark));
        camera.takePhoto();
        Phone.completeCapture(jpeg(GRAY, GRAY));
        Bitmap photo = decode((String) details.get("onImageSaveSuccess").get("imagePath"));
        return count(Bitmap.createBitmap(photo, 0, photo.getHeight() - 24, 240, 14), Color.WHITE);
    }

    // Pairs alternating arguments as key and value; an odd count throws
    // ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException.
    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** A landscape 640x480 frame, left half one colour, right half another. */
    private static byte[] jpeg(int left, int right) {
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.clipRect(0, 0, 320, 480);
        canvas.drawColor(left);
        // A fresh Canvas is needed for the right half, because the first one keeps its clip to the
        // left half.
        canvas = new Canvas(frame);
        canvas.clipRect(320, 0, 640, 480);
        canvas.drawColor(right);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 95, the same kind of bytes a camera capture delivers.
        frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    // Reads the saved file and decodes it, turning an IOException into a test failure;
    // decodeByteArray gives null for bytes it cannot decode.
    private static Bitmap decode(String path) {
        try {
            byte[] bytes = Files.readAllBytes(Paths.get(path));
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    // Scans every row and column and counts pixels that near() matches, so the cost grows with
    // width times height.
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (near(bitmap.getPixel(x, y), color)) {
                    n++;
                }
            }
        }
        return n;
    }

    // Compares red, green and blue separately and ignores alpha; for example 0xFF404040 against
    // 0xFF303030 differs by 16 in each channel and matches.
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 40 && Math.abs(Color.green(a) - Color.green(b)) < 40
                && Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }

    // Runs all messages now due on the main looper; tests call it after each action whose effects
    // arrive through queued callbacks.
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
