/*
 * Holds the registration helpers the other test classes call, together with the tests for the
 * launcher, registration and form checks. The register method opens Home, picks Register from the
 * menu, fills the form, submits it and waits for the screen to finish and return to Home. It then
 * gives back the stored login id, which later screens and tests read. Form tests submit bad input
 * and check that a field error appears while no dialog opens and nothing is stored.
 */
package com.selrodor.sscgdconstableexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.selrodor.sscgdconstableexam.activities.HomeActivity;
import com.selrodor.sscgdconstableexam.activities.RegisterUserActivity;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.SharedPrefData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * register is public and static, so other test classes call it to get a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAndRegisterTest {

    /**
     * The launcher query is limited to the app's own package, and null comes back when no activity
     * answers it.
     */
    static Intent launcher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).isEmpty()
                ? null : main;
    }

    /** Opens Home from the launcher and picks Register from its menu. */
    static RegisterUserActivity openRegister() {
        // The Register menu item must start RegisterUserActivity, and the same intent is used to
        // build that screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_register);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RegisterUserActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterUserActivity.class, next).setup().get();
    }

    /**
     * All seven fields are overwritten on each call, so one screen can be refilled between
     * submits.
     */
    static void fill(RegisterUserActivity a, String first, String last, String city, String email,
                     String phone, String password, String retype) {
        ((EditText) a.findViewById(R.id.myFName)).setText(first);
        ((EditText) a.findViewById(R.id.myLName)).setText(last);
        ((EditText) a.findViewById(R.id.myCity)).setText(city);
        ((EditText) a.findViewById(R.id.myEmail)).setText(email);
        ((EditText) a.findViewById(R.id.myPhoneNumber)).setText(phone);
        ((EditText) a.findViewById(R.id.myPassword)).setText(password);
        ((EditText) a.findViewById(R.id.myRetypePassword)).setText(retype);
    }

    /** Registers a new user through the form from Home, against the replacement server. */
    public static String register(String email) {
        // The shared test server is fetched before the form is submitted, since submitting sends a
        // request to the server.
        TestServer.get();
        RegisterUserActivity a = openRegister();
        fill(a, "Asha", "Verma", "Jaipur", email, "9876543210", "secret1", "secret1");
        a.findViewById(R.id.loginButton).performClick();
        // The screen finishes only after the server replies, so the wait can take more than one
        // pass.
        TestServer.waitFor(() -> a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID);
    }

    @Test
    public void theLauncherOpensHome() {
        Intent main = launcher();
        assertNotNull(main);
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        assertEquals(HomeActivity.class.getName(), name);
    }

    @Test
    public void registeringStoresTheProfileAndOpensHome() {
        // A non-empty login id, the logged-in flag set to 1, and the name and email written back
        // show that the profile reply was stored.
        String id = register("asha@example.com");
        assertFalse(id.isEmpty());
        assertEquals(1, FreeApps.ReadIntPreferences(SharedPrefData.PREF_ISLOGGEDIN));
        assertEquals("Asha Verma", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINNAME));
        assertEquals("asha@example.com", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINEMAIL));
    }

    @Test
    public void formErrorsStopTheRequest() {
        RegisterUserActivity a = openRegister();
        // An empty first name must put an error on that field and open no dialog, so no request is
        // sent.
        fill(a, "", "Verma", "Jaipur", "a@example.com", "9876543210", "x", "x");
        a.findViewById(R.id.loginButton).performClick();
        assertNotNull(((EditText) a.findViewById(R.id.myFName)).getError());
        assertNull(ShadowDialog.getLatestDialog());

        // A five-digit phone number must be refused with an error on the phone field.
        fill(a, "Asha", "Verma", "Jaipur", "a@example.com", "98765", "x", "x");
        a.findViewById(R.id.loginButton).performClick();
        assertNotNull(((EditText) a.findViewById(R.id.myPhoneNumber)).getError());

        // Matching passwords are required; "x" against "y" puts the error on the retype field.
        fill(a, "Asha", "Verma", "Jaipur", "a@example.com", "9876543210", "x", "y");
        a.findViewById(R.id.loginButton).performClick();
        assertNotNull(((EditText) a.findViewById(R.id.myRetypePassword)).getError());
        assertNull(ShadowDialog.getLatestDialog());
        // After the three refused submits, no login id may have been stored.
        assertTrue(FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID).isEmpty());
    }
}
