package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for RxFFmpeg, which runs FFmpeg inside the app. This one runs the installed
 * {@code ffmpeg} program (the first word of the command) on a worker thread, reads its output
 * for the first input's Duration and each time= to report progress, and posts the results to
 * the main thread.
 */
public class RxFFmpegInvoke {
    private static final String TAG = "RxFFmpeg";
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d\\d):(\\d\\d(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d\\d):(\\d\\d(?:\\.\\d+)?)");
    private static final int ERROR_LINES = 5;
    private static RxFFmpegInvoke instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debug;

    public static synchronized RxFFmpegInvoke getInstance() {
        if (instance == null) {
            instance = new RxFFmpegInvoke();
        }
        return instance;
    }

    /** With debug on, the command and FFmpeg's output are written to the log. */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Runs the command (args[0] is the program) and reports to subscriber on the main thread. */
    public void runCommand(final String[] command, final RxFFmpegSubscriber subscriber) {
        if (debug) {
            Log.d(TAG, "run: " + String.join(" ", command));
        }
        new Thread(() -> run(command, subscriber), "RxFFmpeg").start();
    }

    private void run(String[] command, RxFFmpegSubscriber subscriber) {
        Deque<String> lastLines = new ArrayDeque<>();
        int exitCode;
        try {
            Process process = new ProcessBuilder(Arrays.asList(command)).redirectErrorStream(true).start();
            long durationMs = -1;
            // FFmpeg ends progress lines with '\r' and other lines with '\n'.
            Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
            StringBuilder line = new StringBuilder();
            int c;
            while (true) {
                c = reader.read();
                if (c != -1 && c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                if (line.length() > 0) {
                    String text = line.toString();
                    line.setLength(0);
                    if (debug) {
                        Log.d(TAG, text);
                    }
                    lastLines.addLast(text);
                    if (lastLines.size() > ERROR_LINES) {
                        lastLines.removeFirst();
                    }
                    Matcher m = DURATION.matcher(text);
                    if (durationMs < 0 && m.find()) {
                        durationMs = millis(m);
                    }
                    m = TIME.matcher(text);
                    if (durationMs > 0 && m.find()) {
                        long timeMs = millis(m);
                        int percent = (int) Math.min(100, timeMs * 100 / durationMs);
                        mainHandler.post(() -> subscriber.onProgress(percent, timeMs));
                    }
                }
                if (c == -1) {
                    break;
                }
            }
            exitCode = process.waitFor();
        } catch (IOException e) {
            lastLines.addLast(e.toString());
            exitCode = -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            mainHandler.post(subscriber::onCancel);
            return;
        }
        if (exitCode == 0) {
            mainHandler.post(subscriber::onFinish);
        } else {
            String message = String.join("\n", lastLines);
            mainHandler.post(() -> subscriber.onError(message));
        }
    }

    private static long millis(Matcher m) {
        return Long.parseLong(m.group(1)) * 3600_000L + Long.parseLong(m.group(2)) * 60_000L
                + Math.round(Double.parseDouble(m.group(3)) * 1000);
    }
}
