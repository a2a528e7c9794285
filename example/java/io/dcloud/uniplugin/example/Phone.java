package io.dcloud.uniplugin.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.hardware.camera2.impl.CameraDeviceImpl;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNativeImageReader;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the phone's camera hardware, for the example and the tests. Robolectric's capture session drops
 * still captures and its ImageReader gets no frames, so shadows stand in for the camera's
 * side; a test or the example runs with
 * {@code @Config(shadows = {Phone.Device.class, Phone.CaptureSession.class, Phone.JpegImageReader.class})}.
 */
public final class Phone {
    /**
     * State shared by all the shadows; setUpCameras clears it, so each run starts with no
     * captures, readers, open cameras or preview.
     */
    private static final Deque<Capture> CAPTURES = new ArrayDeque<>();
    /**
     * Filled by JpegImageReader.getSurface, so only readers whose surface was asked for can get a
     * frame.
     */
    private static final Map<Surface, ImageReader> READERS = new HashMap<>();
    private static final Set<CameraDevice> OPEN = new HashSet<>();
    private static CameraCaptureSession preview;

    private Phone() {
    }

    /** Back camera "0" (sensor at 90 degrees) and front camera "1" (270). */
    public static void setUpCameras() {
        // Cleared before the cameras are added.
        CAPTURES.clear();
        READERS.clear();
        OPEN.clear();
        preview = null;
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK, 90));
        shadowOf(manager).addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT, 270));
    }

    /** Grants the given permissions; none given grants the three the camera component asks for. */
    public static void grantPermissions(Application app, String... permissions) {
        // Called without permissions, it grants CAMERA, RECORD_AUDIO and WRITE_EXTERNAL_STORAGE.
        if (permissions.length == 0) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        shadowOf(app).grantPermissions(permissions);
    }

    /** Id of the camera whose session repeats a preview request, or null when none does. */
    public static String previewCamera() {
        return preview == null ? null : preview.getDevice().getId();
    }

    /** How many camera devices have run a session and are not closed yet. */
    public static int openCameras() {
        return OPEN.size();
    }

    /** The newest still capture the camera has not answered yet, or null. */
    public static CaptureRequest pendingCapture() {
        // Looks at the newest request; completeCapture answers the oldest first.
        return CAPTURES.isEmpty() ? null : CAPTURES.peekLast().request;
    }

    /**
     * Answers the oldest pending still capture as a camera does: the JPEG goes to the ImageReader
     * the request targets, then the capture callback hears it is complete.
     */
    public static void completeCapture(byte[] jpeg) {
        // Captures are answered in the order takePhoto queued them.
        Capture capture = CAPTURES.pollFirst();
        if (capture == null) {
            throw new IllegalStateException("no capture is pending: call takePhoto first");
        }
        // Only targets that are ImageReader surfaces get the JPEG; a preview surface in the same
        // request gets nothing.
        for (Surface target : capture.request.getTargets()) {
            ImageReader reader = READERS.get(target);
            if (reader != null) {
                ((JpegImageReader) Shadow.extract(reader)).frame = new JpegImage(jpeg, reader);
                // What the native reader calls when a buffer arrives; it posts to the listener.
                ReflectionHelpers.callStaticMethod(ImageReader.class, "postEventFromNative",
                        ClassParameter.from(Object.class, new WeakReference<>(reader)));
            }
        }
        // The callback runs on this thread only after the frame was posted; the idle then runs the
        // posted image listener and anything the callback posted.
        capture.callback.onCaptureCompleted(capture.session, capture.request, TotalCaptureResultBuilder.newBuilder().build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CameraCharacteristics camera(int facing, int sensorOrientation) {
        StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        // The sizes a SurfaceTexture or a MediaRecorder can take (preview and video), then JPEG,
        // which the HAL lists as BLOB.
        for (Size size : new Size[]{new Size(1920, 1080), new Size(1440, 1080), new Size(1280, 720), new Size(640, 480)}) {
            sizes.addOutputSize(size);
            // JPEG is stored under its internal (BLOB) format code, which imageFormatToInternal
            // gives.
            sizes.addOutputSize(StreamConfigurationMap.imageFormatToInternal(new int[]{ImageFormat.JPEG})[0], size);
        }
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, sensorOrientation);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        return characteristics;
    }

    private static final class Capture {
        final CameraCaptureSession session;
        final CaptureRequest request;
        final CameraCaptureSession.CaptureCallback callback;

        Capture(CameraCaptureSession session, CaptureRequest request, CameraCaptureSession.CaptureCallback callback) {
            this.session = session;
            this.request = request;
            this.callback = callback;
        }
    }

    /** Keeps each still capture for {@link #completeCapture} instead of dropping it, and notes the preview. */
    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class CaptureSession extends ShadowCameraCaptureSessionImpl {
        @RealObject
        private CameraCaptureSessionImpl session;

        @Implementation
        @Override
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            // The queue length serves as the sequence id, so the first pending capture gets 1.
            CAPTURES.addLast(new Capture(session, request, callback));
            return CAPTURES.size();
        }

        @Implementation
        @Override
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            // A new repeating request moves the preview to this session.
            preview = session;
            return 1;
        }

        @Implementation
        protected void stopRepeating() {
            // Only the session holding the preview clears it, so stopping an older session keeps
            // the newer preview.
            if (preview == session) {
                preview = null;
            }
        }

        @Implementation
        @Override
        protected void close() {
            // Closing stops the preview first, so previewCamera is null after the preview's
            // session closes.
            stopRepeating();
            super.close();
        }
    }

    /** Robolectric's device, which on a session without Handler, as a phone does, uses the caller's looper. */
    @Implements(value = CameraDeviceImpl.class, isInAndroidSdk = false)
    public static class Device extends ShadowCameraDeviceImpl {
        @RealObject
        private CameraDeviceImpl device;

        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler)
                throws CameraAccessException {
            // A set, so a device with several sessions counts once until it is closed.
            OPEN.add(device);
            // Without a Handler the callbacks go to the calling thread's looper, which must then
            // exist.
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }

        @Implementation
        @Override
        protected void close() {
            OPEN.remove(device);
            super.close();
        }
    }

    /**
     * The phone's recorder, whose prepare throws an IOException above its top bitrate of 100 Mbit/s
     * (Robolectric's shadow declares no exception, so it is thrown unchecked).
     */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            // The limit is 100,000,000 bit/s; exactly 100 Mbit/s still prepares.
            if (getVideoEncodingBitRate() > 100_000_000) {
                // The generic raise lets the checked IOException through a method that declares
                // none.
                Recorder.<RuntimeException>raise(new IOException("prepare failed: bitrate " + getVideoEncodingBitRate()));
            }
            super.prepare();
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void raise(Throwable e) throws T {
            throw (T) e;
        }
    }

    /** Robolectric's native ImageReader, which also hands out the frame the camera delivered. */
    @Implements(value = ImageReader.class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
    public static class JpegImageReader extends ShadowNativeImageReader {
        @RealObject
        private ImageReader reader;
        private Image frame;

        @Implementation
        @Override
        protected Surface getSurface() {
            Surface surface = super.getSurface();
            // Each call records the reader for the surface it returns, so the newest reader for a
            // surface wins.
            READERS.put(surface, reader);
            return surface;
        }

        /** The delivered frame, once; null when there is none, as on a phone. */
        @Implementation
        protected Image acquireNextImage() {
            // Cleared on reading, so a second call for the same frame gives null.
            Image image = frame;
            frame = null;
            return image;
        }
    }

    /** A JPEG frame: one plane whose buffer holds the file's bytes. */
    private static final class JpegImage extends Image {
        private final ByteBuffer buffer;
        private final int width;
        private final int height;

        JpegImage(byte[] jpeg, ImageReader reader) {
            buffer = ByteBuffer.wrap(jpeg);
            // The size is the reader's, not the one in the JPEG's header.
            width = reader.getWidth();
            height = reader.getHeight();
        }

        @Override
        public int getFormat() {
            return ImageFormat.JPEG;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return new Plane[]{new Plane() {
                @Override
                public int getRowStride() {
                    // A compressed JPEG buffer has no rows or pixel steps, so both strides are 0.
                    return 0;
                }

                @Override
                public int getPixelStride() {
                    return 0;
                }

                @Override
                public ByteBuffer getBuffer() {
                    // The same buffer on every call, so its position is shared between readers.
                    return buffer;
                }
            }};
        }

        @Override
        public void close() {
        }
    }
}
