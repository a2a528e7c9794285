/*
 * Tests video recording and the later step that burns the mark and logo text into the clip, under
 * Robolectric with the same Phone shadows as the photo tests. setUp starts a recording, then
 * overwrites the reported clip with a real 2 second video made by the ffmpeg command-line tool, so
 * the watermark step has genuine input. These tests need ffmpeg and ffprobe on the path. After
 * stopRecord the watermarked file is announced later, so tests poll with await, which also idles
 * the looper to deliver the events. Outputs are checked with ffprobe and by sampling a decoded
 * frame.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.uniplugin.example.MediaStoreProvider;
import io.dcloud.uniplugin.example.Phone;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Phone.Device.class, Phone.CaptureSession.class, Phone.JpegImageReader.class})
public class VideoRecordTest {
    private LuanQingCamera camera;
    private final List<String> events = new ArrayList<>();
    private final Map<String, Map<?, ?>> details = new HashMap<>();
    // Every progress value from onVideoWaterMarkProgress in arrival order; a finished watermark
    // ends with 100.
    private final List<Integer> progress = new ArrayList<>();

    /** The page: the component laid out at 320x240, its surface up; recording started over a 2 s clip. */
    @Before
    public void setUp() throws Exception {
        Phone.setUpCameras();
        Phone.grantPermissions(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UniSDKInstance instance = new UniSDKInstance(activity);
        instance.setEventListener((type, params) -> {
            events.add(type);
            details.put(type, (Map<?, ?>) params.get("detail"));
            if (type.equals("onVideoWaterMarkProgress")) {
                progress.add((Integer) details.get(type).get("progress"));
            }
        });
        camera = new LuanQingCamera(instance, new AbsVContainer(), new AbsComponentData());
        FrameLayout host = camera.createView();
        // The host is laid out at 320x240, the same size as the surface emitted next and the
        // frames of the ffmpeg clip.
        activity.setContentView(host, new ViewGroup.LayoutParams(320, 240));
        idle();
        shadowOf((SurfaceView) host.getChildAt(0)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 320, 240);
        idle();
        // startRecord fires recordStart, whose videoPath is the file overwritten below.
        camera.startRecord();
        idle();
        assertTrue(events.contains("recordStart"));
        // lavfi generates a black 320x240 picture at 10 frames per second and a sine tone, cut to
        // 2 seconds and written over the recorder's file at the recordStart path.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=black:s=320x240:r=10", "-f", "lavfi", "-i", "sine",
                "-t", "2", "-pix_fmt", "yuv420p", path("recordStart"));
    }

    @Test
    public void markAndLogoTextAreBurntIntoTheVideo() throws Exception {
        camera.addWaterText(map("mode", 1, "tag", "Gate 3", "tagSize", "XL"));
        idle();
        // recordSuccess is already fired when stopRecord returns; the watermarked file is
        // announced later by onVideoSaveSuccess.
        camera.stopRecord(map("logoText", "LUANQING", "logoSize", "40"));
        assertTrue(events.contains("recordSuccess"));
        await(() -> events.contains("onVideoSaveSuccess"));

        assertEquals(100, (int) progress.get(progress.size() - 1));
        File video = new File(path("onVideoSaveSuccess"));
        assertTrue(video.getName().matches("wm_video_\\d+\\.mp4"));
        // ffprobe prints one codec type per stream, so "video" then "audio" means the sine track
        // is kept through watermarking.
        assertEquals("video\naudio\n", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "csv=p=0", video.getPath()));
        File png = new File(video.getParent(), "frame.png");
        // Extracts the first frame to a PNG beside the video so it can be decoded and sampled.
        run("ffmpeg", "-v", "error", "-i", video.getPath(), "-frames:v", "1", png.getPath());
        byte[] bytes = Files.readAllBytes(png.toPath());
        Bitmap frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The mark sits at the top left, the logo text at the bottom right, both white on black.
        assertTrue(bright(frame, 0, 0, 160, 120) > 100);
        assertTrue(bright(frame, 160, 160, 320, 240) > 100);
    }

    @Test
    public void withoutMarkOrLogoTextTheRawClipIsReported() throws Exception {
        // With showDateTime but no mark and no logo text, no watermark runs: the skip message
        // arrives under receiveInfo, the saved path is the raw clip, and no progress is reported.
        String raw = path("recordStart");
        camera.stopRecord(map("showDateTime", true));
        assertEquals("没有设置水印内容，跳过水印生成步骤", details.get("receiveInfo").get("message"));
        assertEquals(raw, path("onVideoSaveSuccess"));
        assertTrue(progress.isEmpty());
    }

    @Test
    public void stopRecordDefaultsAndNullParams() throws Exception {
        // Values may be strings: "20" becomes size 20 and "true" turns isShowDateTime4Video on.
        camera.stopRecord(map("logoText", "X", "logoSize", "20", "showDateTime", "true"));
        assertEquals("X", camera.waterTextLogo4Video);
        assertEquals(20, camera.waterTextLogo4VideoSize);
        assertTrue(camera.isShowDateTime4Video);
        await(() -> events.contains("onVideoSaveSuccess"));

        // An empty map resets to no logo text, size 36 and date-time off.
        camera.stopRecord(new HashMap<>());
        assertNull(camera.waterTextLogo4Video);
        assertEquals(36, camera.waterTextLogo4VideoSize);
        assertFalse(camera.isShowDateTime4Video);

        // Setting the field by hand shows that stopRecord(null) clears it too, even though the
        // earlier stop already ended the recording.
        camera.waterTextLogo4Video = "X";
        events.clear();
        camera.stopRecord(null);
        assertNull(camera.waterTextLogo4Video);
        // Nothing was recording, so nothing is saved.
        assertFalse(events.contains("recordSuccess") || events.contains("onVideoSaveSuccess"));
    }

    @Test
    public void unreadableClipEndsInErrorLogWithoutSuccess() throws Exception {
        // A text file in place of the clip makes watermarking fail: a log under tag uniapp starts
        // with the error prefix and contains "Invalid data", and no save event follows.
        Files.write(new File(path("recordStart")).toPath(), "not a video".getBytes());
        camera.stopRecord(map("logoText", "LUANQING"));
        await(() -> ShadowLog.getLogsForTag("uniapp").stream().anyMatch(l -> l.msg.startsWith("水印添加异常：")
                && l.msg.contains("Invalid data")));
        assertFalse(events.contains("onVideoSaveSuccess"));
    }

    @Test
    public void albumSaveCopiesTheWatermarkedVideoIntoMediaStore() throws Exception {
        // With album saving on, the watermarked file is copied byte for byte to DCIM under the
        // app's external files directory in this environment.
        MediaStoreProvider.register();
        camera.setSaveVideo2Album("1");
        camera.stopRecord(map("logoText", "LUANQING"));
        await(() -> events.contains("onVideoSaveSuccess"));
        File video = new File(path("onVideoSaveSuccess"));
        File album = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/" + video.getName());
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(album.toPath()));
    }

    @Test
    @Config(shadows = Phone.Recorder.class)
    public void recorderThatCannotPrepareIsReportedAndThePreviewComesBack() {
        // Ends setUp's recording first, so the next startRecord begins from the preview.
        camera.stopRecord(null);
        idle();
        events.clear();
        camera.setResolutionRatio("XXL");
        camera.startRecord();
        idle();
        assertFalse(events.contains("recordStart"));
        assertTrue(((String) details.get("receiveInfo").get("message")).startsWith("准备录像 出现异常"));
        assertEquals("0", Phone.previewCamera());
    }

    private String path(String event) {
        return (String) details.get(event).get("videoPath");
    }

    /** Delivers the main thread's messages until done holds, for at most a minute. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Sleeps 50 ms and idles the looper between checks, so events from later work get
        // delivered; after 60 seconds the final assert fails.
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Runs the program and returns its output; fails unless it exits 0. */
    private static String run(String... command) throws Exception {
        // Merging stderr into stdout and reading it all before waitFor keeps the child from
        // blocking on a full pipe; the output doubles as the failure message.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    // Left and top are inclusive, right and bottom exclusive; & 0xFF takes the blue channel of the
    // ARGB pixel, so the count is of pixels with blue above 128.
    private static int bright(Bitmap frame, int left, int top, int right, int bottom) {
        int n = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                n += (frame.getPixel(x, y) & 0xFF) > 128 ? 1 : 0;
            }
        }
        return n;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
