/*
 * The host's part of a start: Robolectric stands in for an Android device. It starts the backend
 * stand-in on 127.0.0.1, points the app's address setting (system property lps.server) at it, creates
 * the application from the manifest and launches the manifest's MAIN/LAUNCHER activity as Android
 * would. Then it follows the app as it moves by itself from screen to screen, idling the main looper,
 * and for each screen (and each dialog shown on it) prints the activity's name and the texts it shows
 * and saves a PNG of it under target/screens/. Run: see README.
 */
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    static {
        if (System.getProperty("lps.server") == null) {
            try {
                System.setProperty("lps.server", "http://127.0.0.1:" + BackendServer.start(0).port());
            } catch (java.io.IOException e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    private final File screens = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        System.out.println("backend stand-in: " + System.getProperty("lps.server"));
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Dialog lastDialog = null;
        for (int screen = 0; next != null && screen < 8; screen++) {
            if (next.getComponent() == null) {
                System.out.println("leaves the app: " + next);
                break;
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
            Activity activity = controller.get();
            next = null;
            Dialog shown = null;
            // Follow the screen for up to 15 s of app time while network replies arrive in real time.
            for (int tick = 0; tick < 60 && next == null && !activity.isFinishing(); tick++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                    shown = lastDialog = dialog;
                }
            }
            report(activity.getClass().getName(), activity.getWindow().getDecorView());
            if (shown != null && shown.isShowing()) {
                report(activity.getClass().getName() + " / dialog " + shown.getClass().getName(),
                        shown.getWindow().getDecorView());
            }
            if (activity.isFinishing()) {
                controller.pause().stop().destroy();
                if (next == null) {
                    System.out.println("screen: " + activity.getClass().getName() + " finished");
                }
            } else if (next != null) {
                controller.pause().stop();
            }
        }
        System.out.println("start: the app waits for the user here");
    }

    private void report(String name, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("screen: " + name);
        for (String text : texts) {
            System.out.println("    " + text);
        }
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(screens, String.format("%02d-%s.png", ++shot, name.replaceAll("[^A-Za-z0-9]+", "_")));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("    picture: " + png.getPath());
    }

    private void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
