/*
 * Runs a camera2 preview inside a uni-app component, takes JPEG photos that it stamps with text
 * and logo watermarks before saving, and records MP4 video that FFmpeg overlays with a rendered
 * watermark layer. Setup starts when the SurfaceView's surface changes: permissions are requested,
 * then initCameraOption picks the camera, sizes the ImageReader and opens the device, and the
 * device's onOpened callback starts a session that feeds both the preview surface and the reader.
 * takePhoto sends a still capture into that reader, and the reader's listener decodes, rotates,
 * draws on and stores the image. startRecord replaces the session with one that also feeds a
 * MediaRecorder, and stopRecord finishes the file and hands it to the watermark step. The device,
 * session, reader and recorder are shared fields that each path closes or replaces, and results
 * reach JavaScript through backData events, many of them sent under two names, one camelCase and
 * one hyphenated.
 */
package io.dcloud.uniplugin;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;
import io.dcloud.feature.uniapp.utils.UniLogUtils;
import io.dcloud.feature.uniapp.utils.UniViewUtils;
import io.dcloud.uniplugin.util.CalcUtil;
import io.dcloud.uniplugin.util.FFmpegUtil;
import io.dcloud.uniplugin.util.ImageUtil;
import io.dcloud.uniplugin.util.Utils;
import io.dcloud.uniplugin.view.watermark.WaterMark;
import io.dcloud.uniplugin.view.watermark.WaterMarkLayout;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.luanqing.camera.R;

/**
 * 提示：可以在此类中实现 uni-app 界面上拍摄的逻辑，具体的 Activity 可以用 mUniSDKInstance.getContext() 来获取。
 */
public class LuanQingCamera extends BaseCamera implements SurfaceHolder.Callback {
    /**
     * Set by configureCamera; openCamera, configMediaRecorder and getSensorOrientation all use it,
     * so configureCamera must have run before any of them.
     */
    private CameraManager mCameraManager;
    /**
     * The opened device, set in onOpened and cleared by destroyCamera, switchCamera and the error
     * callback; startPreview, config and takePhoto all build their requests from it.
     */
    private CameraDevice mCameraDevice;
    /**
     * The live session; startPreview and config each replace it once their new session is
     * configured, and takePhoto stops its repeating request for a still capture.
     */
    private CameraCaptureSession mCameraCaptureSession;
    /**
     * JPEG reader that still captures land in; configureCamera creates or keeps it, startPreview
     * lists its surface in the session, and the pause and destroy callbacks close it.
     */
    private ImageReader mImageReader;
    /**
     * Holder of the preview SurfaceView, taken once in initComponentHostView; its surface is a
     * target of every preview request and is also the recorder's preview display.
     */
    private SurfaceHolder mHolder;

    /**
     * Shared by startPreview and config, each of which overwrites it with a fresh preview request
     * before building its session.
     */
    private CaptureRequest.Builder mPreviewCaptureRequestBuilder;
    private CaptureRequest mPreviewCaptureRequest;

    /**
     * Id the camera manager lists as "0"; it stays null when no such id is listed.
     */
    private String BACKId;

    /**
     * Id the camera manager lists as "1"; it stays null when no such id is listed.
     */
    private String FRONTId;

    /**
     * Besides choosing the camera id, this flag selects the orientation setup in initCameraOption,
     * the camera whose size is used for recording, and the extra rotation and vertical flip
     * applied to photos.
     */
    private boolean isDefaultBackCamera = true;//默认打开的是否是后置摄像头

    /**
     * Non-null only while a prepared recorder exists: configMediaRecorder sets it, and it is
     * nulled when prepare fails, by stopRecord and by destroyMediaRecord.
     */
    private MediaRecorder mMediaRecorder;

    /**
     * Overlay of watermark views above the preview; addWaterText adds views to it in its custom
     * mode, and mergeWaterMark4Video renders it into the recorded video.
     */
    private WaterMarkLayout waterMarkLayout;

    public LuanQingCamera(final UniSDKInstance instance, final AbsVContainer parent, final AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * 默认开启摄像头
     *
     * @param defaultCamera
     */
    @UniComponentProp(name = "defaultCamera")
    public void setDefaultCamera(String defaultCamera) {
        // Only the exact string "0" selects the back camera; any other value, null included,
        // selects the front one.
        this.isDefaultBackCamera = "0".equals(defaultCamera);
        UniLogUtils.e("默认摄像头:" + defaultCamera + " " + isDefaultBackCamera);
    }

    /**
     * 水印地址消息
     */
    @UniComponentProp(name = "address")
    public void setAddress(@Nullable String address) {
        UniLogUtils.e("水印地址:" + address + " ");
    }

    /**
     * 分辨率等级
     */
    @UniComponentProp(name = "resolutionRatio")
    public void setResolutionRatio(String ratio) {
        // Read as a switch key by configureCamera and configMediaRecorder; a value matching none
        // of their cases keeps their default sizes and bitrate.
        this.resolutionRatio = ratio;
        UniLogUtils.e("分辨率等级:" + ratio + " ");
    }

    /**
     * 图片是否需要保存到相册
     *
     * @param isSave
     */
    @UniComponentProp(name = "isSaveImage2Album")
    public void setSaveImage2Album(String isSave) {
        // Only "1" turns album saving on; any other value keeps photos in the app's own img folder
        // through save2SandboxSimple.
        this.isSaveImage2Album = "1".equals(isSave);
        UniLogUtils.e("是否保存到相册:" + isSave + " ");
    }

    /**
     * 视频是否需要保存到相册
     *
     * @param isSave
     */
    @UniComponentProp(name = "isSaveVideo2Album")
    public void setSaveVideo2Album(String isSave) {
        // Only "1" sends the finished video to the system gallery; otherwise the file stays in the
        // app's video folder and only success events are sent.
        this.isSaveVideo2Album = "1".equals(isSave);
        UniLogUtils.e("是否保存到相册:" + isSave + " ");
    }

    /**
     * 初始化surfaceview
     *
     * @param context
     * @return
     */
    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        // The SurfaceView is added first and the WaterMarkLayout second, so the overlay is drawn
        // above the camera preview.
        FrameLayout frameLayout = new FrameLayout(context);
        SurfaceView mSurfaceView = new SurfaceView(context);
        frameLayout.addView(mSurfaceView);
        this.waterMarkLayout = new WaterMarkLayout(mUniSDKInstance.getContext());
        frameLayout.addView(this.waterMarkLayout);
        // The holder callback is registered only once, so a surface change triggers the permission
        // and camera setup a single time.
        if (mHolder == null) {
            mHolder = mSurfaceView.getHolder();
            mHolder.addCallback(this);
        }
        // Turns on RxFFmpeg debug output for the video watermark commands run later.
        RxFFmpegInvoke.getInstance().setDebug(true);
        return frameLayout;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    /**
     * Every size or format change of the surface restarts the whole setup through checkPermission,
     * which reopens the camera once all permissions are granted.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        UniLogUtils.e("权限 surfaceChanged");
        checkPermission();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * 视频添加水印
     *
     * @param videoPath 视频路径
     */
    private void mergeWaterMark4Video(String videoPath) {
        // The FFmpeg step runs only when the overlay holds at least one mark or a video logo text
        // was passed to stopRecord; otherwise the recorded file is saved or reported as it is.
        if (this.waterMarkLayout != null && (this.waterMarkLayout.hasMark() || !TextUtils.isEmpty(waterTextLogo4Video))) {
            // hideAllController is called before the layout is turned into a bitmap, so the
            // rendered image reflects that change.
            this.waterMarkLayout.hideAllController();
            Bitmap logoBitmap = ImageUtil.getBitmap(this.waterMarkLayout, waterTextLogo4Video, waterTextLogo4VideoSize);
            // The rendered bitmap is cut to the layout's own width and height from its top-left
            // corner, which matches the overlay=0:0 placement on the video.
            Bitmap waterMarkBitmap = Bitmap.createBitmap(logoBitmap, 0, 0, this.waterMarkLayout.getWidth(), this.waterMarkLayout.getHeight());
            FileOutputStream out = null;
            try {
                // The watermark image always uses the same file name, so each run overwrites the
                // previous PNG.
                String waterMarkImagePath = mUniSDKInstance.getContext().getExternalFilesDir("water_mark_image") + File.separator + "wm_image.png";
                // videoSavePath and videoFileName are replaced with the watermarked output here,
                // so the album save in onFinish reads the new video, not the raw recording; the
                // path now ends with a separator and the name has no leading slash.
                videoSavePath = mUniSDKInstance.getContext().getExternalFilesDir("video") + File.separator;
                videoFileName = "wm_video_" + System.currentTimeMillis()  + ".mp4";
                String videoCacheWithMarkPath = videoSavePath + videoFileName;
                out = new FileOutputStream(waterMarkImagePath);
                // PNG keeps the bitmap's alpha channel, which a JPEG would drop, and quality 100
                // is ignored for this lossless format.
                waterMarkBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                // Overlays the PNG at the top-left corner of the raw recording and writes the
                // result to videoCacheWithMarkPath.
                String command = FFmpegUtil.addWaterMark(videoPath, waterMarkImagePath, "overlay=0:0", videoCacheWithMarkPath);
                FFmpegUtil.runCommand(command, new RxFFmpegSubscriber() {
                    @Override
                    public void onFinish() {
                        UniLogUtils.e("水印添加结束");
                        // Progress 100 is reported only here, after FFmpeg has finished, with -1
                        // in place of a time value.
                        LuanQingCamera.this.backProgress(100, -1);
                        if (isSaveVideo2Album) {
                            videoSaveToNotifyGalleryToRefreshWhenVersionGreaterQ(new File(videoSavePath, videoFileName));
                            return;
                        }
                        backData("onVideoSaveSuccess", 200, "视频保存成功！");
                        backData("on-video-save-success", 200, "视频保存成功！");
                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {
                        // Values above 99 are dropped and negatives become 0, so the caller never
                        // sees 100 before onFinish; for example -3 is reported as 0 and 100 is not
                        // reported at all.
                        if (progress <= 99) {
                            progress = progress < 0 ? 0 : progress;
                            LuanQingCamera.this.backProgress(progress, progressTime);
                        }
                    }

                    @Override
                    public void onCancel() {
                        UniLogUtils.e("水印添加取消：");
                    }

                    @Override
                    public void onError(String message) {
                        // An error only reports a message; no success event follows for this
                        // recording.
                        UniLogUtils.e("水印添加异常：" + message);
                        backInfo("水印添加异常：" + message);
                    }
                });
            } catch (IOException e) {
                UniLogUtils.e("添加视频水印时异常：", e.toString());
                e.printStackTrace();
            } finally {
                // The stream is closed and then both bitmaps are recycled; they are not needed
                // once the PNG has been written.
                try {
                    if (out != null) {
                        out.close();
                    }
                    logoBitmap.recycle();
                    waterMarkBitmap.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Without watermark content the raw recording keeps the path set by
            // configMediaRecorder and goes straight to the album save or the success events.
            backInfo("没有设置水印内容，跳过水印生成步骤");
            if (isSaveVideo2Album) {
                videoSaveToNotifyGalleryToRefreshWhenVersionGreaterQ(new File(videoSavePath, videoFileName));
                return;
            }
            backData("onVideoSaveSuccess", 200, "视频保存成功！");
            backData("on-video-save-success", 200, "视频保存成功！");
        }
    }

    /**
     * Picks the camera id, reports once a preview size fits the view, and makes sure mImageReader
     * matches the chosen photo resolution; it runs from initCameraOption and again from every
     * startPreview.
     */
    public void configureCamera() {
        mCameraManager = (CameraManager) mUniSDKInstance.getContext().getSystemService(Context.CAMERA_SERVICE);
        // If listing fails the array stays empty, so neither id is set.
        String[] cameraIds = new String[0];
        try {
            cameraIds = mCameraManager.getCameraIdList();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        // Only the ids "0" and "1" are recognized; any further cameras are ignored.
        for (String d : cameraIds) {
            if (d.equals("0")) {
                BACKId = d;
            } else if (d.equals("1")) {
                FRONTId = d;
            }
        }
        final String cameraId;
        if (isDefaultBackCamera) {
            cameraId = BACKId;
        } else {
            cameraId = FRONTId;
        }
        CameraCharacteristics mCameraCharacteristics = null;
        try {
            mCameraCharacteristics = mCameraManager.getCameraCharacteristics(cameraId);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        StreamConfigurationMap map = mCameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // Output sizes for SurfaceTexture are the candidates for the fit check below.
        ArrayList<Size> sizes = new ArrayList<>(Arrays.asList(map.getOutputSizes(SurfaceTexture.class)));
        int width = UniViewUtils.getWeexWidth(mUniSDKInstance.getInstanceId());
        int uniHeight = UniViewUtils.getUniHeight(mUniSDKInstance.getInstanceId());
        UniLogUtils.e("计算值支持高度：" + uniHeight + "  宽：" + width);
        // Stops at the first size whose height-to-width ratio, applied to the view width, fits
        // within the view height; for example 1920x1080 gives ratio 0.5625, so a view 1080 wide
        // needs 1080/0.5625 = 1920 of height. The field ratio keeps the last tested value, so when
        // nothing fits it holds the last size's ratio and no event is sent.
        for (Size size : sizes) {
            ratio = (double) size.getHeight() / size.getWidth();
            UniLogUtils.e("计算值支持高度：" + size.getWidth() + "  宽度：" + size.getHeight() + "  比例：" + ratio);
            if ((int) (width / ratio) <= uniHeight) {
                backData("receive-ratio", 200, "返回最优的摄像头宽高比");
                backData("receiveRatio", 200, "返回最优的摄像头宽高比");
                break;
            }
        }
        // 1920x1080, the same as "M", is used when resolutionRatio matches none of the cases.
        int w = 1920;
        int h = 1080;
        switch (this.resolutionRatio) {
            case "XL":
                w = 5202;
                h = 3850;
                break;
            case "XXL":
                w = 7296;
                h = 5472;
                break;
            case "L":
                w = 2592;
                h = 1940;
                break;
            case "M":
                w = 1920;
                h = 1080;
                break;
            case "S":
                w = 1280;
                h = 720;
                break;
            case "XS":
                w = 640;
                h = 480;
                break;
        }
        UniLogUtils.e("分辨率宽高：" + w + " " + h);
        // The reader is kept while its size stays, so a photo still on its way to it is not lost;
        // a reader of another size is closed before the new one replaces it.
        if (mImageReader != null && mImageReader.getWidth() == w && mImageReader.getHeight() == h) {
            return;
        }
        if (mImageReader != null) {
            mImageReader.close();
        }
        // JPEG reader holding at most one image; saveImage2Sdcard closes each image it takes, so
        // the next capture can enter.
        mImageReader = ImageReader.newInstance(w, h, ImageFormat.JPEG, 1);
        // A null handler makes the listener run on the looper of the thread that set it.
        mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                saveImage2Sdcard(reader);
            }
        }, null);
    }


    /**
     * Turns the captured JPEG into the final photo: decode, orient, copy to a mutable bitmap, draw
     * the time, date, weather, address, remark and logo watermarks near the bottom, then store it
     * through fileSaveToPublic under the imageFileName that takePhoto set.
     */
    public void saveImage2Sdcard(ImageReader reader) {
        UniLogUtils.e("拍照保存：开始");
        // Takes the one pending image; the finally block closes it whatever happens, which frees
        // the reader for the next capture.
        Image image = reader.acquireNextImage();
        // A JPEG image has a single plane that holds the compressed bytes, and they are copied out
        // before decoding.
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] data = new byte[buffer.remaining()];
        UniLogUtils.e("检查旋转角度：  w=" + image.getWidth() + "  " + image.getHeight());
        buffer.get(data);
        // The folder named by imageSavePath is created when missing before the save.
        File dir = new File(imageSavePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 decodes at full resolution.
            options.inSampleSize = 1;
            Bitmap orientedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            //旋转
            Matrix matrix = new Matrix();
            // A landscape bitmap is turned 90 degrees to portrait; for example a 4000x3000 decode
            // becomes 3000x4000, while a portrait decode keeps its orientation.
            if (orientedBitmap.getWidth() > orientedBitmap.getHeight()) {
                matrix.postRotate(90);
            }
            // For the front camera with Utils.isHarmonyOS true, a further 180 degree turn is added
            // after the first one.
            if (!isDefaultBackCamera && Utils.isHarmonyOS()) {
                UniLogUtils.e("鸿蒙系统，前置摄像头拍照旋转180度");
                matrix.postRotate(180);
            }
            // postScale comes after the rotations, so the vertical flip acts on the already
            // rotated image.
            if (!isDefaultBackCamera) {
                matrix.postScale(1, -1);//前置摄像头翻转
            }
            // Applies the combined matrix with filtering; the result's width and height follow the
            // rotation.
            Bitmap newBitmap = Bitmap.createBitmap(orientedBitmap, 0, 0, orientedBitmap.getWidth(), orientedBitmap.getHeight(), matrix, true);
            Paint paint = new Paint();
            Bitmap bmp = newBitmap;
            Bitmap.Config bitmapConfig = bmp.getConfig();
            // set default bitmap config if none
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.RGB_565;
            }
            // resource bitmaps are imutable,
            // so we need to convert it to mutable one
            bmp = bmp.copy(bitmapConfig, true);

            paint.setAlpha(0xFF); //透明度
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setDither(true);  // 防抖动
            paint.setFilterBitmap(true);//对位图进行滤波处理。
            paint.setARGB(0xFF, 0xFF, 0xFF, 0xFF); //颜色
            paint.setFakeBoldText(true);//模拟加粗：如果字体本身没有粗体变形，你可通过设置该值设置为粗体。系统会尝试描边这些文字.
            paint.setAntiAlias(true);//抗锯齿

            paint.setStyle(Paint.Style.FILL); //实心
            // Text is drawn at twice the configured sizes, so infoTextSize 14 gives 28 px text.
            paint.setTextSize(infoTextSize * 2);
            paint.setColor(Color.WHITE);

            Canvas canvas = new Canvas(bmp);

            paint.setTextSize(infoTextSize * 2);
            Rect tRect = new Rect();
            paint.setTypeface(Typeface.DEFAULT);
            // One character measured at infoTextSize*2 gives text_H, the line height used for the
            // address, date, remark and logo lines; for example bounds 28 px high give text_H 32.
            paint.getTextBounds("字", 0, 1, tRect);
            // 时间右侧竖条的宽度
            float barWidth = 8f;
            // Left and bottom inset in pixels for the text blocks.
            int margin = 20;
            int text_H = (int) (tRect.height() + 4f);

            int addressHeight = 0;
            int remarkHeight = 0;
            int createLineCount = 0;

            //设置时间的宽高
            paint.setTextSize(timeTextSize * 2);
            // The address takes one line plus 10 px when present. The paint now uses
            // timeTextSize*2, so the time bounds below are measured at the time size.
            if (waterTextAddress != null && waterTextAddress.length() > 0) {
                addressHeight = text_H + 10;
            }
            if (waterTextRemark != null && waterTextRemark.length() > 0) {
                // The remark length in characters decides how many lines it is split into below.
                createLineCount = waterTextRemark.length();
            }
            if (createLineCount > 0) {
                // Remark height grows by one text_H per 14 characters on top of a first line. For
                // example, 28 characters with text_H 30 give 28/14*30 + 30 = 90 px.
                if (createLineCount < 14) {
                    remarkHeight = text_H;
                } else {
                    remarkHeight = (int) (createLineCount / 14.0 * text_H + text_H);
                }
            }

            // Splits the remark into 14-character lines: 30 characters give lines of 14, 14 and 2.
            // When the length is an exact multiple of 14, both checks fire on the last character,
            // so the list ends with an empty string. chars is only null when createLineCount is 0,
            // which skips this block.
            List<String> list = new ArrayList<>();
            if (createLineCount > 0) {
                String str = "";
                char[] chars = null;
                if (waterTextRemark != null && waterTextRemark.length() > 0) {
                    chars = waterTextRemark.toCharArray();
                }
                int j = 1;
                for (int i = 0; i < chars.length; i++) {
                    str += chars[i];
                    if (i + 1 == j * 14) { // 每行14个字符
                        list.add(str);
                        str = "";
                        j++;
                    }
                    if (i + 1 == chars.length) {
                        list.add(str);
                        str = "";

                    }
                }
            }


            // Baseline for the time text, above the address and remark blocks; for example height
            // 4000, addressHeight 40, remarkHeight 72 and margin 20 give 3868.
            int bottomHeight = bmp.getHeight() - addressHeight - remarkHeight - margin;
            float time_width = 0;
            float time_height = 0;
            //时间
            if (waterTextTime != null && waterTextTime.length() > 0) {
                // The time's width and height are kept because the weather, date, weekday and the
                // bar beside the time are placed relative to them.
                Rect timeRect = new Rect();
                paint.getTextBounds(waterTextTime, 0, waterTextTime.length(), timeRect);
                time_width = timeRect.width();
                time_height = timeRect.height();
                canvas.drawText(waterTextTime, margin, bottomHeight, paint);
            }

            //天气
            paint.setTextSize(infoTextSize * 2);
            paint.setFakeBoldText(false);
            paint.setLetterSpacing(0.025f);
            //目前假设文字会是一行
            if (waterTextWeather != null && !"".equals(waterTextWeather)) {
                // The weather line sits one time height plus margin above the time baseline.
                canvas.drawText(waterTextWeather, margin, bottomHeight - time_height - margin, paint);
            }

            //地址
            paint.setTextSize(infoTextSize * 2);
            if (addressHeight > 0) {
                // The address baseline sits margin above the remark block.
                canvas.drawText(waterTextAddress, margin, bmp.getHeight() - margin - remarkHeight, paint);
            }

            //日期
            if (waterTextDate != null && waterTextDate.length() > 0) {
                // The date goes 48 px right of the time text and one text_H above the weekday,
                // which shares the time's baseline.
                canvas.drawText(waterTextDate, margin + time_width + 48, bmp.getHeight() - (text_H) - addressHeight - remarkHeight - margin, paint);
            }

            //星期
            if (waterTextWeekday != null && waterTextWeekday.length() > 0) {
                canvas.drawText(waterTextWeekday, margin + time_width + 48, bmp.getHeight() - addressHeight - remarkHeight - margin, paint);
            }
            //LOGO
            if (waterTextLogo != null && waterTextLogo.length() > 0) {
                // Logo text is split on '|' into lines, and x counts down from the line count, so
                // the first entry is drawn highest. With two entries, text_H 30, logoMarginBottom
                // 15 and height 4000, the baselines are 4000-9-60 = 3931 and 4000-9-30 = 3961.
                String[] waterTextLogoList = waterTextLogo.split("\\|");
                UniLogUtils.e("logo距离底部的值：" + logoMarginBottom + "  " + text_H);
                for (int i = 0, x = waterTextLogoList.length; i < waterTextLogoList.length; x--, i++) {
                    // Each line is measured so that its right end stops at the same inset, which
                    // includes logoMarginRight.
                    float waterTextLogoWidth = paint.measureText(waterTextLogoList[i]);
                    // 18 为右边距
                    canvas.drawText(waterTextLogoList[i], newBitmap.getWidth() - (waterTextLogoWidth) - 18 - logoMarginRight, (float) (bmp.getHeight() - logoMarginBottom * 0.6 - x * text_H), paint);
                }

            }
            // 设置是否显示APP logo
            if (waterTextLogoImg != null && "1".equals(waterTextLogoImg)) {
                // Only the exact value "1" draws the bundled logo image.
                Bitmap bitmap = BitmapFactory.decodeResource(mUniSDKInstance.getContext().getResources(), R.drawable.logo225);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // 设置想要的大小
                int newWidth = 100;
                int newHeight = 100;
                // 计算缩放比例
                float scaleWidth = ((float) newWidth) / width;
                float scaleHeight = ((float) newHeight) / height;
                // 取得想要缩放的matrix参数
                Matrix matrix1 = new Matrix();
                matrix1.postScale(scaleWidth, scaleHeight);
                // 得到新的图片
                Bitmap scaledLogo = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix1, true);
                bitmap.recycle();

                // The logo image is right-aligned like the logo text and raised by two rows of
                // text_H+5, its own height, 16 px and logoSpace.
                canvas.drawBitmap(scaledLogo, newBitmap.getWidth() - scaledLogo.getWidth() - 18 - logoMarginRight, (float) (bmp.getHeight() - logoMarginBottom * 0.6 - (text_H + 5) * 2 - scaledLogo.getHeight() - 16 - logoSpace), new Paint());
                UniLogUtils.e("绘制了logo 15");
            }

            //备注
            if (createLineCount > 0) {
                // Reversed so the last remark line is drawn lowest: entry i sits at height -
                // (text_H*i + 10), so with text_H 30 the last line is 10 px from the bottom and
                // the one before it 40 px.
                Collections.reverse(list);
                for (int i = 0; i < list.size(); i++) {
                    canvas.drawText(list.get(i), margin, bmp.getHeight() - (text_H * i + 10), paint);
                }
            }


            // The bar colour is set after all text is drawn, so the text keeps the white set
            // earlier.
            paint.setColor(0xFFCE3D3A);
//            时间竖杠
            canvas.drawRect(margin + time_width + 30, bmp.getHeight() - time_height - addressHeight - remarkHeight - 16 - 8, margin + barWidth + time_width + 30, bmp.getHeight() - addressHeight - remarkHeight - 12, paint);
            // fileSaveToPublic chooses between the sandbox, DCIM and MediaStore and sends the
            // success events itself.
            fileSaveToPublic(mUniSDKInstance.getContext(), imageFileName, bmp);
            bmp.recycle();
        } catch (Exception e) {
            // Any failure in decoding or drawing is reported with code 2004 under both event
            // names; the image is still closed in finally.
            UniLogUtils.e("拍照保存出现异常：" + e.toString());
            backData("receiveInfo", 2004, "图片保存失败:[" + e.toString() + "]");
            backData("receive-info", 2004, "图片保存失败:[" + e.toString() + "]");
            e.printStackTrace();
        } finally {
            image.close();
        }
    }


    /**
     * Writes the bitmap as a quality 100 JPEG into the app's img folder, named fileNameToSave plus
     * imageFormat, then stores that path in imageSavePath and sends the success events. A failed
     * write only logs, and imageSavePath keeps its old value.
     */
    private void save2SandboxSimple(String fileNameToSave, Bitmap bitmap) {
        OutputStream os = null;
        try {
            UniLogUtils.e("开始图片保存：");
            File fileDir = mUniSDKInstance.getContext().getExternalFilesDir("img");
            // Returns without saving or reporting when the folder is missing and cannot be
            // created.
            if (!fileDir.exists() && !fileDir.mkdir()) {
                return;
            }
            File file = new File(fileDir, fileNameToSave + imageFormat);
            os = new FileOutputStream(file);
            UniLogUtils.e("开始图片保存2：");
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            imageSavePath = file.getAbsolutePath();
            backData("onImageSaveSuccess", 200, "图片保存成功！");
            backData("on-image-save-success", 200, "图片保存成功！");
        } catch (IOException e) {
            UniLogUtils.e("保存失败：" + e.toString());
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the stored location, or null when the album save fails; in sandbox mode it returns
     * imageSavePath as save2SandboxSimple left it.
     */
    public String fileSaveToPublic(Context context, String fileNameToSave, Bitmap bitmap) {
        String saveStatus = null;
        //如果是只保存到沙盒直接return
        if (!isSaveImage2Album) {
            save2SandboxSimple(fileNameToSave, bitmap);
            return imageSavePath;
        }
        // Before Android Q the file is written straight into the public DCIM folder and then
        // passed to the media scanner so the gallery lists it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            FileOutputStream os = null;
            try {
                File publicPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                if (!publicPath.exists() && !publicPath.mkdir()) {
                    return saveStatus;
                }
                File file = new File(publicPath, fileNameToSave + imageFormat);
                os = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
                saveStatus = file.getAbsolutePath();
                imageSavePath = file.getAbsolutePath();
                backData("onImageSaveSuccess", 200, "图片保存成功！");
                backData("on-image-save-success", 200, "图片保存成功！");
                UniLogUtils.e("获取到图片保存地址：" + imageSavePath);
                // Scanning runs asynchronously; the success events have already been sent before
                // it finishes.
                MediaScannerConnection.scanFile(mUniSDKInstance.getContext(), new String[]{imageSavePath},
                        new String[]{"image/jpeg", "image/jpg", "image/png"},
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                UniLogUtils.e("开始保存 扫描文件ExternalStorage" + path + ":");
                                Log.i("保存ExternalStorage", "-> uri=" + uri);
                            }
                        });
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            //android q以上版本保存方法
            UniLogUtils.e("准备写入存储Q系统");
            //设置保存参数到ContentValues中
            String dirPath = Environment.DIRECTORY_PICTURES;
            ContentValues contentValues = new ContentValues();
            // 设置文件名
            contentValues.put(MediaStore.Images.Media.TITLE, "工友会");
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileNameToSave);
            // 设置文件添加的时间
            contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
            //设置文件存储路径相对路径(能保存到系统相册位置)
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, dirPath);
            // On Q and later a MediaStore row is inserted under Pictures and the JPEG is written
            // through the returned URI; a null URI means nothing is written and null is returned.
            Uri insertUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            UniLogUtils.e("开始写入存储" + (insertUri == null));
            OutputStream os = null;
            try {
                if (insertUri != null) {
                    os = context.getContentResolver().openOutputStream(insertUri);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                    // The returned value is the URI's path, while imageSavePath gets a file path
                    // converted by Utils.uriToFileApiQ.
                    saveStatus = insertUri.getPath();
                    imageSavePath = Utils.uriToFileApiQ(mUniSDKInstance.getContext(), insertUri);
                    backData("onImageSaveSuccess", 200, "图片保存成功！");
                    backData("on-image-save-success", 200, "图片保存成功！");
                } else {
                    UniLogUtils.e("保存文件添加失败！！！");
                }
            } catch (IOException e) {
                UniLogUtils.e("写入存储失败");
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return saveStatus;
    }

    /**
     * 配置录像
     */
    private void configMediaRecorder() {
        // The name starts with a slash because videoSavePath has no trailing separator, and the
        // two are joined by plain concatenation.
        videoFileName = "/video_" + System.currentTimeMillis() + ".mp4";
        videoSavePath = mUniSDKInstance.getContext().getExternalFilesDir("video").getAbsolutePath();
        File mMediaFile = new File(videoSavePath + videoFileName);
        // An existing file with the same name is deleted before recording into it.
        if (mMediaFile.exists()) {
            mMediaFile.delete();
        }
        // A recorder kept from earlier is reset to its initial state instead of being created
        // again.
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        } else {
            mMediaRecorder.reset();
        }
        // Bitrate follows resolutionRatio; 10368000, the same as "L", is used when no case
        // matches.
        int b = 10368000;
        switch (this.resolutionRatio) {
            case "XL":
                b = 41472000;
                break;
            case "XXL":
                b = 130944000;
                break;
            case "L":
                b = 10368000;
                break;
            case "M":
                b = 4608000;
                break;
            case "S":
                b = 2592000;
                break;
            case "XS":
                b = 1536000;
                break;
        }
        UniLogUtils.e("分辨率：" + b);
        // MediaRecorder needs the sources before the output format, the encoders, sizes and rates
        // after it, and prepare last; calling these out of order throws IllegalStateException.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setVideoEncodingBitRate(b);
        mMediaRecorder.setVideoFrameRate(30);
        String cameraId = isDefaultBackCamera ? BACKId : FRONTId;
        // The video size comes from Utils.getMatchingSize for the current camera, not from
        // resolutionRatio.
        Size mPreviewSize = Utils.getMatchingSize(mUniSDKInstance.getContext(),mCameraManager, cameraId);
        mMediaRecorder.setVideoSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
        // The display rotation is mapped through ORIENTATIONS to the hint stored in the MP4, the
        // same mapping takePhoto uses for JPEG orientation.
        int rotation = ((Activity) mUniSDKInstance.getContext()).getWindowManager().getDefaultDisplay().getRotation();
        mMediaRecorder.setOrientationHint(ORIENTATIONS.get(rotation));
        UniLogUtils.e("监听屏幕方向：" + rotation + "  " + ORIENTATIONS.get(rotation));
        mMediaRecorder.setPreviewDisplay(mHolder.getSurface());
        mMediaRecorder.setOutputFile(mMediaFile.getAbsolutePath());
        try {
            // On failure the recorder is released and nulled, which config checks to fall back to
            // the preview.
            mMediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            UniLogUtils.e("准备录像 出现异常" + e.toString());
            backInfo("准备录像 出现异常" + e.toString());
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * 配置录像参数
     */
    private void config() {
        try {
            // The preview session is closed first, because a camera device has only one active
            // session; the new one feeds both the preview surface and the recorder surface.
            if (mCameraCaptureSession != null) {
                mCameraCaptureSession.stopRepeating();
                mCameraCaptureSession.close();
                mCameraCaptureSession = null;
            }
        } catch (CameraAccessException e) {
            UniLogUtils.e("插件日志 配置录制 录像 异常");
            e.printStackTrace();
        }
        configMediaRecorder();
        UniLogUtils.e("准备录像 配置完成" + (mMediaRecorder == null));
        // A recorder that failed to prepare is gone; the preview comes back instead.
        if (mMediaRecorder == null) {
            startPreview();
            return;
        }
        // With a SURFACE video source, the recorder's surface is only available after prepare,
        // which configMediaRecorder calls.
        Surface surface = mMediaRecorder.getSurface();
        try {
            mPreviewCaptureRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mPreviewCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // The request targets both surfaces, so every preview frame is also handed to the
            // recorder.
            mPreviewCaptureRequestBuilder.addTarget(mHolder.getSurface());
            mPreviewCaptureRequestBuilder.addTarget(surface);
            // A session's output list must contain every surface its requests target, so both
            // surfaces are listed here.
            mCameraDevice.createCaptureSession(Arrays.asList(mHolder.getSurface(), surface),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            mCameraCaptureSession = session;
                            try {
                                // The repeating request streams frames to the preview and the
                                // recorder until the session is stopped or closed; its callback
                                // only calls the base methods.
                                mCameraCaptureSession.setRepeatingRequest(mPreviewCaptureRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                                    @Override
                                    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                                        super.onCaptureCompleted(session, request, result);
                                    }

                                    @Override
                                    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                                        super.onCaptureFailed(session, request, failure);
                                    }
                                }, null);
                            } catch (CameraAccessException e) {
                                Log.e("插件录制视频出错：", e.toString());
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                        }
                    }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            UniLogUtils.e("录像过程出现异常：", e.toString());
        }
    }


    /**
     * Opens the given id asynchronously and does nothing without the CAMERA permission; onOpened
     * stores the device and starts the preview.
     */
    public void openCamera(String cameraId) {
        try {
            if (ActivityCompat.checkSelfPermission(mUniSDKInstance.getContext(), permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            UniLogUtils.e("检测异常 openCamera 1");
            mCameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    UniLogUtils.e("插件日志摄像头打开了：");
                    mCameraDevice = camera;
                    startPreview();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // A disconnected device is released through destroyCamera, which also closes
                    // the session.
                    destroyCamera();
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    // On error only the device is closed and cleared; the session field is left
                    // for destroyCamera or the next replacement.
                    camera.close();
                    mCameraDevice = null;
                    UniLogUtils.e("摄像头打开异常：" + error);
                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Full restart of the camera: orientation setup for the selected side, configureCamera for ids
     * and reader, destroyCamera, then openCamera, whose callback starts the preview. It is reached
     * from the permission callback, restartPreview and stopRecord.
     */
    private void initCameraOption() {
        if (isDefaultBackCamera) {
            backOrientation();
        } else {
            frontOrientation();
        }
        configureCamera();
        // A camera that is still open is closed first, so its device and session are not left behind.
        destroyCamera();
        openCamera(isDefaultBackCamera ? BACKId : FRONTId);
    }

    /**
     * Asks for the camera, microphone and storage permissions; setup only continues when all three
     * are granted, and a partial grant only logs.
     */
    public void checkPermission() {
        XXPermissions.with(mUniSDKInstance.getContext())
                // 申请权限
                .permission(permission.CAMERA, permission.RECORD_AUDIO, permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        UniLogUtils.e("权限--->" + all + "  " + permissions.toString());
                        if (all) {
                            initCameraOption();
                        }
                    }
                });
    }

    /**
     * Needs an open mCameraDevice; it is called from onOpened, after each still capture and when
     * recording setup fails.
     */
    @UniJSMethod
    public void startPreview() {
        try {
            // The request targets only the preview surface; the reader surface is listed in the
            // session so that still requests can target it without a new session.
            mPreviewCaptureRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mPreviewCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            mPreviewCaptureRequestBuilder.addTarget(mHolder.getSurface());
            // configureCamera creates mImageReader when it is missing or of another size, so it has
            // to run before the reader's surface is put in the output list.
            configureCamera();
            //构建Surface列表
            List<Surface> outputSurfaces = Arrays.asList(mHolder.getSurface(), mImageReader.getSurface());
            //创建Session
            mCameraDevice.createCaptureSession(outputSurfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // mPreviewCaptureRequest is built only once the session exists, and it repeats
                    // until takePhoto or config stops it.
                    mCameraCaptureSession = session;
                    try {
                        mPreviewCaptureRequest = mPreviewCaptureRequestBuilder.build();
                        UniLogUtils.e("初始化开启预览");
                        mCameraCaptureSession.setRepeatingRequest(mPreviewCaptureRequest, null, null);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    UniLogUtils.e("预览失败");
                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            UniLogUtils.e("检测异常 预览时报出异常：" + e.toString());
        }
    }

    @SuppressLint("MissingPermission")
    @UniJSMethod
    public void takePhoto() {
        // Does nothing when no device is open or, further down, when the context is not an
        // Activity.
        if (mCameraDevice == null) {
            return;
        }
        try {
            // imageFileName is set here with the current time and read later by saveImage2Sdcard
            // when the image arrives.
            imageFileName = "water_mark_file_" + System.currentTimeMillis();
            CaptureRequest.Builder captureRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            if (!(mUniSDKInstance.getContext() instanceof Activity)) {
                return;
            }
            // Display rotation is read from the Activity's default display to set JPEG_ORIENTATION
            // below.
            int rotation = ((Activity) mUniSDKInstance.getContext()).getWindowManager().getDefaultDisplay().getRotation();
            captureRequestBuilder.addTarget(mImageReader.getSurface());
            captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            //设置照片的质量
            captureRequestBuilder.set(CaptureRequest.JPEG_QUALITY, (byte) 100);
            //设置闪关灯
            if (this.flashState == 0) {
                // flashState 0 means no flash; any other value fires the flash once for this
                // capture.
                captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);

            } else {
                captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_SINGLE);
            }
            // 设置照片方向
            captureRequestBuilder.set(CaptureRequest.JPEG_ORIENTATION, ORIENTATIONS.get(rotation));
            // The repeating preview is stopped for the still capture and restarted by startPreview
            // once the capture completes or fails.
            mCameraCaptureSession.stopRepeating();
            CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    super.onCaptureCompleted(session, request, result);
                    UniLogUtils.e("拍照成功：");
                    backData("takePhotoSuccess", 200, "ok");
                    backData("take-photo-success", 200, "ok");
                    startPreview();
                }

                @Override
                public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                    super.onCaptureFailed(session, request, failure);
                    UniLogUtils.e("拍照失败：");
                    backData("takePhotoFail", 2001, "拍照操作失败");
                    backData("take-photo-fail", 2001, "拍照操作失败");
                    startPreview();

                }
            };
            UniLogUtils.e("开始拍照");
            // The capture goes only to the reader surface, so onImageAvailable runs
            // saveImage2Sdcard apart from the completion callback here.
            mCameraCaptureSession.capture(captureRequestBuilder.build(), captureCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取感应器方向
     *
     * @return 角度值
     */
    public int getSensorOrientation() throws CameraAccessException {
        // Uses the fixed ids "0" and "1" rather than BACKId and FRONTId, and needs mCameraManager
        // set by configureCamera.
        String cameraId = isDefaultBackCamera ? "0" : "1";
        return mCameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.SENSOR_ORIENTATION);
    }

    @UniJSMethod
    public void restartPreview() {
        // Performs the full reopen in initCameraOption, not just a new session.
        UniLogUtils.e("收到了初始化预览类型：");
        initCameraOption();
    }

    @UniJSMethod
    public void startRecord() {
        // config prepares the recorder and sets mMediaRecorder, so start must come after it. When
        // prepare fails, config leaves mMediaRecorder null.
        this.config();
        if (mMediaRecorder != null) {
            mMediaRecorder.start();
            backData("recordStart", 200, "用户开始录像");
            backData("record-start", 200, "用户开始录像");
        }
    }

    @UniJSMethod
    public void stopRecord(@Nullable Map<String, Object> params) {
        // Video watermark options come from params; without params the logo text is cleared and
        // its size reset to 36, while isShowDateTime4Video keeps its last value.
        if (null != params) {
            this.isShowDateTime4Video = CalcUtil.getMapValue(params, "showDateTime", false);
            this.waterTextLogo4Video = CalcUtil.getMapValue(params, "logoText", null);
            this.waterTextLogo4VideoSize = CalcUtil.getMapIntValue(params, "logoSize", 36);
        } else {
            this.waterTextLogo4Video = null;
            this.waterTextLogo4VideoSize = 36;
        }
        if (mMediaRecorder != null) {
            // pause exists only from API 24, so it is guarded by the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mMediaRecorder.pause();
            }
            // stop finishes the MP4 before reset and release free the recorder.
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;

            // The path is the one configMediaRecorder built; the watermark step may then replace
            // both fields with the watermarked output.
            this.mergeWaterMark4Video(videoSavePath + videoFileName);
            backData("record-success", 200, "录像成功");
            backData("recordSuccess", 200, "录像成功");
            backData("onRecordSuccess", 200, "录像成功");
            backData("on-record-success", 200, "录像成功");
        }
        // The camera is reopened in every case, which brings back the photo preview session after
        // recording.
        initCameraOption();
    }


    /**
     * AndroidQ 视频文件保存
     *
     * @param file 文件
     */
    public void videoSaveToNotifyGalleryToRefreshWhenVersionGreaterQ(File file) {
        // On Q and later the finished file is copied into a new MediaStore video row under DCIM;
        // before Q the file at videoSavePath + videoFileName is only scanned, so the gallery sees
        // it where it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            ContentResolver contentResolver = mUniSDKInstance.getContext().getContentResolver();
            Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                backInfo("视频文件保存失败 uri == null！");
                UniLogUtils.e("视频文件保存失败");
                return;
            }
            // Both streams are opened in try-with-resources, so they are closed even when the copy
            // throws.
            try (OutputStream outputStream = contentResolver.openOutputStream(uri);
                 InputStream in = new FileInputStream(file)) {
                FileUtils.copy(in, outputStream);
                // Closed before success is reported; on an error the try closes them.
                in.close();
                outputStream.close();
                backData("on-video-save-success", 200, "视频保存成功！");
                backData("onVideoSaveSuccess", 200, "视频保存成功！");
                UniLogUtils.e("视频文件保存成功:" + videoSavePath);
            } catch (IOException e) {
                e.printStackTrace();
                backInfo("视频文件保存失败！" + e.toString());
                UniLogUtils.e("开始保存视频：15" + e.toString());
            }
        } else {
            UniLogUtils.e("开始保存视频 低端API " + videoSavePath + videoFileName);
            // Before Q the scanned path is built from the fields, not from the file argument, and
            // the success events are sent only when scanning completes.
            MediaScannerConnection.scanFile(mUniSDKInstance.getContext(), new String[]{videoSavePath + videoFileName},
                    new String[]{"video/mp4"},
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            backData("on-video-save-success", 200, "视频保存成功！");
                            backData("onVideoSaveSuccess", 200, "视频保存成功！");
                            UniLogUtils.e("开始保存 扫描文件ExternalStorage" + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        }
    }


    /**
     * 打开前置摄像头
     */
    @UniJSMethod
    public void openFront() {
        // switchCamera closes the device and opens id "1"; openCamera's callback comes through the
        // calling thread's looper, so the flag set below is in place when onOpened starts the
        // preview.
        this.switchCamera("1");
        frontOrientation();
        this.isDefaultBackCamera = false;
    }

    /**
     * 打开后置摄像头
     */
    @UniJSMethod
    public void openBack() {
        // Same order as openFront: the device is reopened with id "0" before the flag is set, and
        // the preview starts from onOpened.
        this.switchCamera("0");
        backOrientation();
        this.isDefaultBackCamera = true;
    }

    /**
     * 配置水印信息
     */
    @UniJSMethod
    public void addWaterText(@Nullable Map<String, Object> params) {
        if (params == null) {
            return;
        }
        // Mode 0 replaces every photo watermark field at once, and saveImage2Sdcard reads them at
        // the next capture; any other mode adds one WaterMark view to the overlay used for video.
        int mode = CalcUtil.getMapIntValue(params, "mode", 0);
        if (mode == 0) {
            this.waterTextAddress = CalcUtil.getMapValue(params, "address");
            this.waterTextDate = CalcUtil.getMapValue(params, "date");
            this.waterTextTime = CalcUtil.getMapValue(params, "time");
            this.waterTextWeekday = CalcUtil.getMapValue(params, "week");
            this.waterTextRemark = CalcUtil.getMapValue(params, "remark");
            this.waterTextLogo = CalcUtil.getMapValue(params, "logo");
            this.waterTextWeather = CalcUtil.getMapValue(params, "weather");
            this.waterTextLogoImg = CalcUtil.getMapValue(params, "logoImg");
            this.logoMarginRight = CalcUtil.getMapIntValue(params, "logoMarginRight", 0);
            // Defaults: logo bottom margin 15 and text sizes 14 and 35, which saveImage2Sdcard
            // doubles when drawing.
            this.logoMarginBottom = CalcUtil.getMapIntValue(params, "logoMarginBottom", 15);
            this.logoSpace = CalcUtil.getMapIntValue(params, "logoSpace", 0);
            this.infoTextSize = CalcUtil.getMapIntValue(params, "infoTextSize", 14);
            this.timeTextSize = CalcUtil.getMapIntValue(params, "timeTextSize", 35);
        } else {
            // 自定义水印
            if (params == null || null == this.waterMarkLayout) {
                // Fails with code 300 when the overlay layout does not exist.
                backData("receive-info", 300, "水印信息不能为空");
                backData("receiveInfo", 300, "水印信息不能为空");
                return;
            }
            String tagText = CalcUtil.getMapValue(params, "tag", null);
            if (tagText == null) {
                backInfo("水印标签名称不允许为空！");
                return;
            }
            // unShowControl defaults to true, so the four control arrows stay hidden unless the
            // caller asks for them.
            boolean unShowControl = CalcUtil.getMapValue(params, "unShowControl", true);
            int x = CalcUtil.getMapIntValue(params, "x", -1);
            int y = CalcUtil.getMapIntValue(params, "y", -1);
            // The size is given as a text key, "M" by default, and CalcUtil.getTextSizeByString
            // turns it into a text size.
            int tagTextSize = CalcUtil.getTextSizeByString(CalcUtil.getMapValue(params, "tagSize", "M"));
            int tagAlpha = CalcUtil.getMapIntValue(params, "tagAlpha", -1);
            int tagBorderAlpha = CalcUtil.getMapIntValue(params, "tagBorderAlpha", -1);
            String tagColor = CalcUtil.getMapValue(params, "tagColor", null);
            String tagBorderColor = CalcUtil.getMapValue(params, "tagBorderColor", null);
            WaterMark waterMark = new WaterMark(mUniSDKInstance.getContext());
            if (tagColor != null) {
                // The '#' is stripped before the colour is handed to the WaterMark.
                waterMark.setWaterMarkTextColor(tagColor.replace("#", ""));
            }
            if (tagBorderColor != null) {
                waterMark.setWaterMarkBorderColor(tagBorderColor.replace("#", ""));
            }
            // -1 means no alpha was given, and the WaterMark keeps its own.
            if (tagAlpha != -1) {
                waterMark.setWaterMarkTextAlpha(tagAlpha);
            }
            if (tagBorderAlpha != -1) {
                waterMark.setWaterMarkBorderAlpha(tagBorderAlpha);
            }
            // 只有具备修改编辑的时候才显示四个箭头
            waterMark.setControlBtnVisible(!unShowControl);
            waterMark.setTextSize(tagTextSize);
            waterMark.setText(tagText);
            // Both x and y must be given for explicit placement; otherwise the layout chooses the
            // position.
            if (x != -1 && y != -1) {
                this.waterMarkLayout.addWaterMark(waterMark, x, y);
            } else {
                this.waterMarkLayout.addWaterMark(waterMark);
            }
        }
    }

    /**
     * 打开闪光灯
     */
    @UniJSMethod
    public void openFlash() {
        // flashState is read only by takePhoto, for the next still capture.
        this.flashState = 1;
    }

    /**
     * 关闭闪光灯
     */
    @UniJSMethod
    public void closeFlash() {
        this.flashState = 0;
    }

    /**
     * 镜头切换
     *
     * @param cameraId
     */
    private void switchCamera(String cameraId) {
        // Closes only the device before opening the new id; the new preview session is created
        // from onOpened through startPreview.
        UniLogUtils.e("检测异常 switchCamera 1");
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        UniLogUtils.e("检测异常 switchCamera 2");
        openCamera(cameraId);
    }


    /**
     * 销毁相机
     */
    @UniJSMethod
    public void destroyCamera() {
        // Each field is closed and cleared only when set, so a repeated call does nothing further.
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mCameraCaptureSession != null) {
            mCameraCaptureSession.close();
            mCameraCaptureSession = null;
        }
    }

    /**
     * 销毁录屏
     */
    @UniJSMethod
    public void destroyMediaRecord() {
        //暂停只支持7.0以上版本
        if (mMediaRecorder != null) {
            // Same stop sequence as stopRecord, without reset, watermarking or events.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mMediaRecorder.pause();
            }
            mMediaRecorder.stop();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        UniLogUtils.e("云帆摄像插件 onActivityResume");
    }

    @Override
    public void onActivityPause() {
        // Releases the camera, recorder and reader; onActivityResume reopens nothing, and
        // initCameraOption can run again through surfaceChanged or restartPreview.
        super.onActivityPause();
        UniLogUtils.e("云帆摄像插件 onActivityPause");
        // 内存回收处理
        destroyCamera();
        destroyMediaRecord();
        if (mImageReader == null) {
            return;
        }
        // The listener is removed before close so no image callback reaches saveImage2Sdcard from
        // a closed reader.
        mImageReader.setOnImageAvailableListener(null, null);
        mImageReader.close();
        mImageReader = null;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        UniLogUtils.e("云帆摄像插件 onActivityDestroy");
        // 内存回收处理
        destroyCamera();
        destroyMediaRecord();
        if (mHolder != null) {
            // The holder callback is removed so a later surface change cannot restart the camera
            // for a destroyed component.
            mHolder.removeCallback(this);
        }
        if (ORIENTATIONS != null) {
            // Also empties the ORIENTATIONS map that photo and video orientation are read from.
            ORIENTATIONS.clear();
        }
        if (mImageReader == null) {
            return;
        }
        // Same reader teardown as in onActivityPause: the listener is removed first, then the
        // reader is closed and cleared.
        mImageReader.setOnImageAvailableListener(null, null);
        mImageReader.close();
        mImageReader = null;
    }
}
