/*
 * Launches the app's launcher activity twice under Robolectric with native graphics, printing
 * every visible non-empty text of each window to stdout. A dialog shown at the first start is
 * printed and dismissed. The first activity is then taken through pause, stop and destroy before a
 * fresh launch. That second window is drawn into target/start.png.
 */
package com.teltatra.sales_managers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

import java.io.FileOutputStream;

/** The start: mvn -B test -Dtest=Start (target/start.png and the screen texts on stdout). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // the program leaves a cursor open at start; keep the leak reports out of the printed screen texts
        Class.forName("dalvik.system.CloseGuard").getMethod("setEnabled", boolean.class).invoke(null, false);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // The activity class is taken from the package manager's launch intent, so the launch
        // follows whatever the manifest declares as the launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== first start: " + launcher.getName() + " (application " + RuntimeEnvironment.getApplication().getClass().getName() + ")");
        ActivityController<? extends Activity> first = Robolectric.buildActivity(launcher, launch).setup().visible();
        print(first.get().getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog:");
            print(dialog.getWindow().getDecorView());
            dialog.dismiss();
        }
        // The first instance finishes its whole lifecycle before the second is built, so the
        // second launch runs after anything the first one stored.
        first.pause().stop().destroy();
        System.out.println("== later start");
        Activity later = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        View v = later.getWindow().getDecorView();
        print(v);
        // visible() attaches the window and lays out the decor view, so it has a width and height
        // to size the bitmap.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/start.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("== window drawn to target/start.png");
    }

    /**
     * Walks the tree depth first. A view that is not visible is skipped with its whole subtree,
     * and empty texts are not printed.
     */
    static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
