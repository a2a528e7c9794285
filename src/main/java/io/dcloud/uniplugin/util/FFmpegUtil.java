package io.dcloud.uniplugin.util;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

/**
 * Builds the FFmpeg command lines of the camera and hands them to RxFFmpeg.
 */
public class FFmpegUtil {

    /**
     * 视频添加图片水印
     *
     * @param videoPath  视频路径
     * @param imagePath  水印图片路径
     * @param filter     叠加滤镜，例如 "overlay=0:0"
     * @param outputPath 输出路径
     * @return 以空格分隔的命令行；音频原样复制，输出文件已存在时覆盖
     */
    public static String addWaterMark(String videoPath, String imagePath, String filter, String outputPath) {
        // The video is input 0 and the image input 1. An unlabelled overlay filter draws the
        // second input over the first.
        return "ffmpeg -y -i " + videoPath + " -i " + imagePath + " -filter_complex " + filter
                + " -c:a copy " + outputPath;
    }

    /**
     * 执行命令，结果通过 subscriber 回调
     *
     * @param command    addWaterMark 生成的命令行，参数之间以单个空格分隔
     * @param subscriber 进度、完成与异常回调
     */
    public static void runCommand(String command, RxFFmpegSubscriber subscriber) {
        // Arguments are cut at every single space, so no path and no filter may hold a space.
        RxFFmpegInvoke.getInstance().runCommand(command.split(" "), subscriber);
    }
}
