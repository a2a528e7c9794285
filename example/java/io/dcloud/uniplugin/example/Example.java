/*
 * Runs the plug-in on a phone that Robolectric simulates, reading a JSON input whose steps stand
 * in for the page, the user, other apps and the camera. The run builds a host Activity, prepares
 * cameras, permissions, the media provider and fake installed packages, then creates the
 * registered module and component. Each step is then dispatched. After every step the main looper
 * is idled and started Intents are drained into lastSent, which later "$sent." extras read from.
 * The component's event listener fills events and lastVideoPath, which waitFor and clip steps use,
 * so the steps must run after registration.
 */
package io.dcloud.uniplugin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start: does the uni-app host's part for the plug-in on a phone that Robolectric simulates.
 * It reads the registration, creates the module and the component for a host Activity, sets the
 * phone up, then runs the steps of the input file (-Dinput=..., default example/sample.json) and
 * prints every callback result, fired event and Intent sent to another app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Phone.Device.class, Phone.CaptureSession.class, Phone.JpegImageReader.class})
public class Example {
    private Activity activity;
    private UniModule module;
    private UniComponent<?> component;
    // Names of every event the component fired, in order; a waitFor matches any earlier
    // occurrence, so a name seen once satisfies all later waits for it.
    private final List<String> events = new ArrayList<>();
    // videoPath of the latest event whose detail map carries one; a clip step without its own path
    // writes there.
    private String lastVideoPath;
    // Latest Intent drained by printStartedActivities; it stays null until some step has made the
    // plug-in start an Activity.
    private Intent lastSent;
    // Root view of the component; its width and height size both the emitted surface and generated
    // clips.
    private View host;

    @Test
    public void run() throws Exception {
        String inputPath = System.getProperty("input", "example/sample.json");
        JSONObject input = JSON.parseObject(new String(Files.readAllBytes(Paths.get(inputPath)), StandardCharsets.UTF_8));
        System.out.println("== input " + inputPath);
        // setup() takes the Activity through create, start and resume so it can hold a content
        // view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        setUpPhone(input);
        // Registration must precede the steps, since runStep dereferences module and component; if
        // the registration names no plugin of a type, that field stays null.
        register(input.getJSONObject("props"));
        for (Object step : input.getJSONArray("steps")) {
            runStep((JSONObject) step);
        }
    }

    /** The phone as a phone has it: cameras, granted permissions, the apps the input names. */
    private void setUpPhone(JSONObject input) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone.setUpCameras();
        Phone.grantPermissions(app);
        MediaStoreProvider.register();
        JSONArray apps = input.getJSONArray("apps");
        // The apps key is optional; when absent getJSONArray gives null and nothing is installed.
        for (int i = 0; apps != null && i < apps.size(); i++) {
            JSONObject a = apps.getJSONObject(i);
            PackageInfo info = new PackageInfo();
            info.packageName = a.getString("package");
            info.versionName = a.getString("versionName");
            String signature = a.getString("signature");
            // This marker value is replaced by the certificate an SDK class reports; any other
            // text is used as the signature as given.
            if ("kwai".equals(signature)) {
                signature = kwaiCertificate();
            }
            // A package without a signature entry is installed with no signatures at all.
            if (signature != null) {
                info.signatures = new Signature[]{new Signature(signature)};
            }
            shadowOf(app.getPackageManager()).installPackage(info);
            System.out.println("installed " + info.packageName + " " + info.versionName);
        }
    }

    /** uni-app finds the module and the component through dcloud_uniplugins.json. */
    private void register(JSONObject props) throws Exception {
        JSONObject registration;
        try (InputStream in = activity.getAssets().open("dcloud_uniplugins.json")) {
            registration = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Only the first nativePlugins entry is read; a plugin whose type is "module" becomes the
        // module, and every other type is built as the component.
        for (Object p : registration.getJSONArray("nativePlugins").getJSONObject(0).getJSONArray("plugins")) {
            JSONObject plugin = (JSONObject) p;
            Class<?> cls = Class.forName(plugin.getString("class"));
            // Each plugin gets its own instance, so module and component share no instance.
            UniSDKInstance instance = new UniSDKInstance(activity);
            System.out.println("registered " + plugin.getString("type") + " " + plugin.getString("name"));
            if ("module".equals(plugin.getString("type"))) {
                module = (UniModule) cls.getConstructor().newInstance();
                module.mWXSDKInstance = instance;
            } else {
                // The listener is set before the component exists so events fired during view
                // creation and prop setting are recorded too.
                instance.setEventListener((type, params) -> {
                    events.add(type);
                    Object detail = params.get("detail");
                    if (detail instanceof Map && ((Map<?, ?>) detail).get("videoPath") != null) {
                        lastVideoPath = String.valueOf(((Map<?, ?>) detail).get("videoPath"));
                    }
                    System.out.println("event " + type + " " + JSON.toJSONString(params));
                });
                component = (UniComponent<?>) cls.getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                        .newInstance(instance, new AbsVContainer(), new AbsComponentData());
                // Props are applied after the view exists but before it is attached and the looper
                // idled.
                host = component.createView();
                setProps(props);
                activity.setContentView(host);
                idle();
                // Expects the host to be a ViewGroup whose first child is the SurfaceView; another
                // layout fails here with ClassCastException.
                SurfaceView surfaceView = (SurfaceView) ((ViewGroup) host).getChildAt(0);
                // Robolectric's SurfaceView has no real surface, so the holder's surfaceChanged
                // callback is fired by hand with the host's size and RGBA_8888.
                shadowOf(surfaceView).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, host.getWidth(), host.getHeight());
                idle();
            }
        }
    }

    /** The page sets the component's props. */
    private void setProps(JSONObject props) throws Exception {
        // Each public method carrying a prop annotation whose name is a key in props is invoked
        // with that value as a String; keys matching no prop are ignored, and null props sets
        // nothing.
        for (Method m : component.getClass().getMethods()) {
            UniComponentProp prop = m.getAnnotation(UniComponentProp.class);
            if (prop != null && props != null && props.containsKey(prop.name())) {
                m.invoke(component, props.getString(prop.name()));
            }
        }
    }

    private void runStep(JSONObject step) throws Exception {
        System.out.println("== step " + step.toJSONString());
        // The first key found in this order decides the step, so a step with several keys runs
        // only one action, and one with none only idles and drains Intents.
        if (step.containsKey("module")) {
            call(module, step.getString("module"), step.getJSONObject("args"));
        } else if (step.containsKey("component")) {
            call(component, step.getString("component"), step.getJSONObject("args"));
        } else if (step.containsKey("props")) {
            setProps(step.getJSONObject("props"));
        } else if (step.containsKey("lifecycle")) {
            String name = step.getString("lifecycle");
            // Only destroy reaches the module; any lifecycle name other than destroy or pause is
            // treated as resume.
            if ("destroy".equals(name)) {
                module.onActivityDestroy();
                component.onActivityDestroy();
            } else if ("pause".equals(name)) {
                component.onActivityPause();
            } else {
                component.onActivityResume();
            }
        } else if (step.containsKey("startActivity")) {
            // Another app answers: it starts one of this app's Activities.
            JSONObject spec = step.getJSONObject("startActivity");
            Intent intent = intent(spec);
            // setup() runs the target Activity's onCreate with the Intent, as when another app
            // launches it.
            Robolectric.buildActivity(Class.forName(spec.getString("class")).asSubclass(Activity.class), intent).setup();
        } else if (step.containsKey("broadcast")) {
            RuntimeEnvironment.getApplication().sendBroadcast(intent(step.getJSONObject("broadcast")));
        } else if (step.containsKey("capture")) {
            // The camera: completes takePhoto's capture and hands over a JPEG.
            Phone.completeCapture(Files.readAllBytes(Paths.get(step.getString("capture"))));
        } else if (step.containsKey("clip")) {
            // The recorder: leaves a short clip of the preview's size where it writes.
            String path = step.getString("path") != null ? step.getString("path") : lastVideoPath;
            // ffmpeg from PATH renders a test pattern at the host's size and 10 fps for the given
            // seconds; a nonzero exit is only printed, and a null path makes ProcessBuilder throw.
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                    "testsrc=size=" + host.getWidth() + "x" + host.getHeight() + ":rate=10", "-t", step.getString("clip"), "-pix_fmt", "yuv420p", path)
                    .inheritIO().start();
            System.out.println("clip " + path + " ffmpeg exit " + ffmpeg.waitFor());
        } else if (step.containsKey("waitFor")) {
            String name = step.getString("waitFor");
            // Sixty-second deadline; each 50 ms sleep is followed by an idle so posted callbacks
            // get to fire events, and a timeout only prints and lets the run go on.
            long end = System.currentTimeMillis() + 60_000;
            while (!events.contains(name) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                idle();
            }
            System.out.println("waited for " + name + ": " + (events.contains(name) ? "arrived" : "timed out"));
        }
        // Every step ends the same way, running due main-looper work and then printing and
        // recording any Intents it caused.
        idle();
        printStartedActivities();
    }

    /** Calls a JS method as the page does: options map and callback where it takes them. */
    private void call(Object target, String name, JSONObject args) throws Exception {
        // The first public method with the name and the JS annotation is called and the search
        // stops there; overloads after it are never tried.
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(name) || m.getAnnotation(UniJSMethod.class) == null) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // For example (options, callback) gets args and a printing callback; any parameter
                // that is not a callback receives args, or an empty object when args is absent.
                if (types[i] == JSCallback.class) {
                    values[i] = (JSCallback) data -> System.out.println("callback " + name + " " + JSON.toJSONString(data));
                } else {
                    values[i] = args == null ? new JSONObject() : args;
                }
            }
            Object result = m.invoke(target, values);
            if (m.getReturnType() != void.class) {
                System.out.println("result " + name + " " + result);
            }
            return;
        }
        // Reached only when no annotated public method has that name.
        throw new IllegalArgumentException("no JS method " + name);
    }

    /** An extra "$sent.KEY" takes KEY from the last Intent the plug-in sent (e.g. a session id). */
    private Intent intent(JSONObject spec) {
        Intent intent = new Intent();
        if (spec.containsKey("action")) {
            intent.setAction(spec.getString("action"));
        }
        if (spec.containsKey("class")) {
            intent.setClassName(RuntimeEnvironment.getApplication(), spec.getString("class"));
        }
        JSONObject extras = spec.getJSONObject("extras");
        if (extras != null) {
            for (Map.Entry<String, Object> e : extras.entrySet()) {
                Object v = e.getValue();
                // The prefix is six characters, so "$sent.sessionId" copies the extra "sessionId"
                // under its own name, not under this entry's key; if lastSent lacks it, nothing is
                // added.
                if (String.valueOf(v).startsWith("$sent.")) {
                    Bundle one = new Bundle(lastSent.getExtras());
                    one.keySet().retainAll(java.util.Collections.singleton(String.valueOf(v).substring(6)));
                    intent.putExtras(one);
                } else if (v instanceof Integer) {
                    intent.putExtra(e.getKey(), (Integer) v);
                } else if (v instanceof Boolean) {
                    intent.putExtra(e.getKey(), (Boolean) v);
                } else {
                    intent.putExtra(e.getKey(), String.valueOf(v));
                }
            }
        }
        return intent;
    }

    private void printStartedActivities() {
        Intent sent;
        // getNextStartedActivity removes each Intent it returns, so each is printed once and
        // lastSent ends as the most recent one.
        while ((sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            lastSent = sent;
            StringBuilder line = new StringBuilder("intent to ");
            // An Intent without an explicit component shows its package, which prints null when
            // neither is set.
            line.append(sent.getComponent() != null ? sent.getComponent().flattenToShortString() : sent.getPackage());
            line.append(" action=").append(sent.getAction()).append(" data=").append(sent.getData());
            Bundle extras = sent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    line.append("\n    ").append(key).append('=').append(str(extras.get(key)));
                }
            }
            System.out.println(line);
        }
    }

    /** The certificate the Kwai SDK expects of a genuine Kwai app. */
    private static String kwaiCertificate() throws Exception {
        // The constructor and getSignature are reached by reflection, and the constructor is made
        // accessible before an instance is created.
        Constructor<?> constructor = Class.forName("com.kwai.opensdk.sdk.utils.KwaiSignature").getDeclaredConstructor();
        constructor.setAccessible(true);
        Method getSignature = constructor.getDeclaringClass().getMethod("getSignature");
        getSignature.setAccessible(true);
        return (String) getSignature.invoke(constructor.newInstance());
    }

    private static String str(Object value) {
        // Object arrays print their elements; byte arrays print only their length.
        if (value instanceof Object[]) {
            return java.util.Arrays.toString((Object[]) value);
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).length + " bytes";
        }
        return String.valueOf(value);
    }

    private static void idle() {
        // Callbacks the plug-in posts to the main thread run only at these idle points.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
