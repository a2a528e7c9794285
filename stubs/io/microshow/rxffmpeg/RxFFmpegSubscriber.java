package io.microshow.rxffmpeg;

/**
 * Stand-in for RxFFmpeg's subscriber: what a caller of RxFFmpegInvoke.runCommand hears about
 * the command. Every callback arrives on the main thread.
 */
public abstract class RxFFmpegSubscriber {

    /** The command ended with exit code 0. */
    public abstract void onFinish();

    /**
     * @param progress     percent of the first input's duration processed so far (0 to 100)
     * @param progressTime media time processed so far, in milliseconds
     */
    public abstract void onProgress(int progress, long progressTime);

    /** The command was cancelled. */
    public abstract void onCancel();

    /** The command failed; message holds FFmpeg's last output lines. */
    public abstract void onError(String message);
}
