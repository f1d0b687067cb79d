package com.garnotra.ec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way its host does here (not a test; the README's start command runs it): the
 * stand-in shop server on 127.0.0.1, the settings pointed at it, and the launcher activity under
 * Robolectric. It follows the app's own flow, starting each screen the app asks for and confirming each
 * dialog, prints each screen it reaches, saves a picture of it under target/screens and ends by itself.
 */
public final class StartRunner {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start extends AppTest {
        private int count;

        @Test
        public void start() throws Exception {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, launch).setup().get();
            while (screen != null) {
                Intent next = null;
                for (int i = 0; i < 20 && next == null; i++) {
                    settle();
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    if (dialog != null && dialog.isShowing()) {
                        // Answers the dialog as a person would, with its confirm (right or only) button.
                        save(screen.getClass().getSimpleName() + " dialog", dialog.getWindow().getDecorView());
                        View confirm = dialog.findViewById(R.id.btnRight);
                        if (confirm == null || confirm.getVisibility() != View.VISIBLE) {
                            confirm = dialog.findViewById(R.id.btnMiddle);
                        }
                        if (confirm == null || confirm.getVisibility() != View.VISIBLE || !confirm.performClick()) {
                            dialog.dismiss();
                        }
                    }
                    next = shadowOf(app).getNextStartedActivity();
                }
                save(screen.getClass().getName(), screen.getWindow().getDecorView());
                if (next == null || next.getComponent() == null) {
                    break;
                }
                type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
            }
        }

        private void save(String name, View view) throws Exception {
            File file = new File("target/screens/" + (++count) + "-" + name.replace(' ', '-') + ".png");
            file.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen " + count + ": " + name + " -> " + file);
        }
    }
}
