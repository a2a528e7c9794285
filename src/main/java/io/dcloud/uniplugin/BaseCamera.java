/*
 * Base for uni-app camera components on a FrameLayout, holding the save paths, file names,
 * watermark settings and album flags. frontOrientation or backOrientation fills the shared
 * ORIENTATIONS table for the chosen lens. backData, backInfo and backProgress each build a detail
 * map with the same ratio, path and album fields, wrap it under the key detail and send it with
 * fireEvent.
 */
package io.dcloud.uniplugin;

import android.util.SparseIntArray;
import android.view.Surface;
import android.widget.FrameLayout;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.utils.UniLogUtils;

import java.util.HashMap;
import java.util.Map;

public class BaseCamera extends UniComponent<FrameLayout> {
    /**
     * Static, so every instance shares one table, and whichever of frontOrientation or
     * backOrientation ran last decides the degrees looked up for a Surface rotation.
     */
    protected static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    protected int flashState = 0;
    /**
     * Included as ratio in every event detail, defaulting to 0.75.
     */
    protected double ratio = 0.75d;
    protected String imageFormat = ".jpg";
    protected String videoFileName = "";
    protected String imageFileName = "";
    protected String imageSavePath = "";
    protected String videoSavePath = "";
    protected String waterTextAddress = "";
    protected String waterTextDate = "";
    protected String waterTextTime = "";
    protected String waterTextWeather = "";
    protected String waterTextWeekday = "";
    protected String waterTextRemark = "";
    protected String waterTextLogo = "";
    protected String waterTextLogo4Video = "";
    protected String waterTextLogoImg = "";
    protected int waterTextLogo4VideoSize = 36;
    protected int logoMarginRight = 0;
    protected int logoMarginBottom = 30;
    protected int infoTextSize = 14;
    protected int timeTextSize = 14;
    protected int logoSpace = 0;
    protected boolean isSaveImage2Album = false;
    protected boolean isSaveVideo2Album = false;
    protected boolean isShowDateTime4Video = false;
    protected String resolutionRatio = "M";

    public BaseCamera(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Maps the four display rotations to degrees for the front camera. Because append on an
     * existing key replaces its value, this overwrites any earlier back mapping.
     */
    protected void frontOrientation() {
        ORIENTATIONS.append(Surface.ROTATION_0, 270);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 90);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * Back camera mapping. Compared with the front mapping, ROTATION_0 and ROTATION_180 swap
     * between 90 and 270, while ROTATION_90 and ROTATION_270 stay the same.
     */
    protected void backOrientation() {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * Reports an outcome under the caller-supplied event name with the given code and message,
     * plus the current ratio, paths and album flags, and logs both save paths at error level.
     */
    public void backData(String receiveName, int code, String message) {
        Map<String, Object> param = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        detail.put("code", code);
        detail.put("message", message);
        detail.put("ratio", this.ratio);
        // Plain string concatenation: videoSavePath /sdcard/v/ with videoFileName a.mp4 gives
        // /sdcard/v/a.mp4, but /sdcard/v gives /sdcard/va.mp4.
        detail.put("videoPath", this.videoSavePath + this.videoFileName);
        // Only the directory is sent, and imageFileName is not appended.
        detail.put("imagePath", this.imageSavePath);
        detail.put("isSaveVideo2Album", this.isSaveVideo2Album);
        detail.put("isSaveImage2Album", this.isSaveImage2Album);
        UniLogUtils.e(receiveName + "图片保存路径：" + this.imageSavePath + "  视频保存路径：" + this.videoSavePath + this.videoFileName);
        param.put("detail", detail);
        fireEvent(receiveName, param);
    }

    /**
     * Sends a message with the fixed code 300, firing the same map under both a camelCase and a
     * hyphenated event name.
     */
    public void backInfo(String message) {
        Map<String, Object> param = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        detail.put("code", 300);
        detail.put("message", message);
        detail.put("ratio", this.ratio);
        detail.put("videoPath", this.videoSavePath + this.videoFileName);
        detail.put("imagePath", this.imageSavePath);
        detail.put("isSaveVideo2Album", this.isSaveVideo2Album);
        detail.put("isSaveImage2Album", this.isSaveImage2Album);
        param.put("detail", detail);
        fireEvent("receiveInfo", param);
        fireEvent("receive-Info", param);
    }

    /**
     * Reports video watermark progress with the fixed code 2006. percent goes into both the
     * message and the progress field, while time appears only in the message. For example, 40 and
     * 1200 give progress 40 and a message containing 40% and 1200.
     */
    public void backProgress(int percent, long time) {
        Map<String, Object> param = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        detail.put("code", 2006);
        detail.put("message", "视频水印处理中，当前进度:" + percent + "%（用时:" + time + "）");
        detail.put("progress", percent);
        detail.put("ratio", this.ratio);
        detail.put("videoPath", this.videoSavePath + this.videoFileName);
        detail.put("imagePath", this.imageSavePath);
        detail.put("isSaveVideo2Album", this.isSaveVideo2Album);
        detail.put("isSaveImage2Album", this.isSaveImage2Album);
        param.put("detail", detail);
        fireEvent("onVideoWaterMarkProgress", param);
        fireEvent("on-Video-Water-Mark-Progress", param);
        UniLogUtils.e("视频水印处理中，当前进度:" + percent + "%（用时:" + time + "）");
    }
}
