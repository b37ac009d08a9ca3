/*
 * A smoke run under Robolectric with native graphics. launch() gets the launcher intent from the
 * package manager, builds and sets up that activity, and drains the main looper. It then prints
 * the decor view tree through the recursive dump and draws the decor view into an ARGB bitmap,
 * saved as a PNG under target/screenshots. The last check only requires the saved file to be
 * larger than 1000 bytes.
 */
package com.example.blue;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** "Start the app": mvn -q test -Dtest=LaunchApp -> launches the manifest's LAUNCHER activity, prints views, saves a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertNotNull("no LAUNCHER activity in manifest", intent);
        // The class name is only known from the manifest at run time, so it is loaded by
        // reflection; asSubclass throws ClassCastException if it is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views are laid out with real sizes.
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the messages posted during setup, so the dump and the picture show their effects.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Launched " + cls.getName());
        dump(a.getWindow().getDecorView(), "");
        View root = a.getWindow().getDecorView();
        // The bitmap is the decor view's laid-out size; createBitmap throws if either side is
        // zero.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screenshots/launch.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot " + out.getAbsolutePath());
        assertTrue(out.length() > 1000);
    }

    static void dump(View v, String indent) {
        String id = "";
        try {
            // Views without an id return View.NO_ID (-1), so only positive ids are looked up. An
            // id with no resource entry throws, and the view is then printed without a name.
            if (v.getId() > 0) id = " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (Exception ignored) {
        }
        // Only TextView and its subclasses, such as Button and EditText, get their text printed in
        // quotes.
        String text = v instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + " " + v.getWidth() + "x" + v.getHeight() + text);
        if (v instanceof ViewGroup) {
            // Each level adds two spaces, so the output is a depth-first tree in which indentation
            // shows nesting.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
