/*
 * Boots the replacement server, finds the package's launcher activity through the package manager
 * and drives it through Robolectric's lifecycle. It then walks the window's view tree depth-first,
 * printing each visible non-empty text. Last, it fills a test menu by calling the activity's
 * onCreateOptionsMenu and prints each item title.
 */
package com.selrodor.sscgdconstableexam;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/**
 * The app's start (README): the replacement server, then the launcher activity under
 * Robolectric; prints what the screen shows and its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Called first so the server is running before the launcher's onCreate can send requests.
        TestServer.get();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first matching activity; if the manifest declares none, get(0) throws and the
        // test fails.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(name);
        // setup runs create, start, post-create and resume and makes the window visible, so the
        // view tree is ready for printing.
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        System.out.println("== " + name);
        print(activity.getWindow().getDecorView());
        // Calling onCreateOptionsMenu directly fills a detached menu; its return value is ignored,
        // so the items print even if it returns false.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("menu: " + menu.getItem(i).getTitle());
        }
    }

    static void print(View view) {
        // An invisible or gone view returns here with its whole subtree, so text inside a hidden
        // container is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels print; empty text is skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
