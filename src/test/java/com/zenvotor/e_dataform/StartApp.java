package com.zenvotor.e_dataform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvotor.e_dataform.ui.LoginActivity;
import com.zenvotor.e_dataform.utils.PrefClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app in its host, Robolectric (README, "Start the app"): stores the server URL
 * setting (-Durl), opens the launcher, logs in when -Duser and -Dpassword are given, and prints
 * the texts of the screen it reaches. Not a test: surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        PrefClass prefClass = new PrefClass(RuntimeEnvironment.getApplication());
        PrefClass.PhoneConfig config = prefClass.getPhonConfig();
        config.setURL(System.getProperty("url", "http://127.0.0.1:8080/"));
        prefClass.savePhoneConfig(config);
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String user = System.getProperty("user");
        if (user != null) {
            ((TextView) screen.findViewById(R.id.user_name)).setText(user);
            ((TextView) screen.findViewById(R.id.password)).setText(System.getProperty("password", ""));
            screen.findViewById(R.id.login_btn).performClick();
            Intent next = null;
            for (int i = 0; i < 600 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(screen).getNextStartedActivity();
                if (next == null && message() != null)
                    break;
                Thread.sleep(50);
            }
            if (message() != null)
                System.out.println("Message: " + message());
            if (next != null)
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    /** The text of the message dialog on screen, if one (not the progress dialog) is shown. */
    static CharSequence message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing() ? null : shadowOf(dialog).getMessage();
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
