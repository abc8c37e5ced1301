/*
 * Robolectric tests type credentials into the login screen, tap Login and wait until it either
 * starts an activity or shows an alert that is not a progress dialog. The stub server is started
 * before each activity is built and reset after it is destroyed. A valid login opens the home
 * screen, keeps the login screen running, stores the user name and leaves three forms in the
 * database. A wrong password starts nothing and shows the server's message. A first login passes
 * through the change-password and security-question steps, fed back as results, before the home
 * screen opens.
 */
package com.zenvotor.e_dataform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.zenvotor.e_dataform.Idle;
import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.TestServer;
import com.zenvotor.e_dataform.dto.Form;
import com.zenvotor.e_dataform.utils.PrefClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Built fresh in setUp for each test and destroyed in tearDown.
     */
    ActivityController<LoginActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        TestServer.reset();
    }

    /** Types the user and password, taps Login and waits for the outcome. */
    ShadowActivity login(String user, String password) throws Exception {
        LoginActivity activity = controller.get();
        ((TextView) activity.findViewById(R.id.user_name)).setText(user);
        ((TextView) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Either outcome ends the wait, so the same helper serves both successful and failed
        // logins.
        Idle.until(() -> shadow.peekNextStartedActivity() != null || message() != null);
        return shadow;
    }

    static CharSequence message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when there is no dialog, it is hidden, or it is a progress dialog. This way
        // the spinner shown during the request is not taken for the server's answer.
        return dialog == null || !dialog.isShowing() || dialog instanceof android.app.ProgressDialog ? null : shadowOf(dialog).getMessage();
    }

    @Test
    public void loginSyncsAndOpensTheHomeScreenAboveTheLauncher() throws Exception {
        ShadowActivity shadow = login(TestServer.USER, TestServer.PASSWORD);

        Intent next = shadow.getNextStartedActivity();
        assertEquals(MordernHomeActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is not finishing, so the home screen is started on top of it.
        assertTrue(!controller.get().isFinishing());
        assertEquals("agent1", new PrefClass(controller.get()).getUserDetails().getUserName());
        // Three forms in the database show that the login's sync stored the server's form list.
        assertEquals(3, TestServer.app().getDatabaseUtils().getEntityDao(Form.class).countOf());
    }

    @Test
    public void wrongPasswordStaysWithTheServersMessage() throws Exception {
        ShadowActivity shadow = login(TestServer.USER, "wrong");

        assertEquals(null, shadow.getNextStartedActivity());
        assertTrue(message().length() > 0);
    }

    @Test
    public void firstLoginAsksForANewPasswordThenTheSecurityQuestion() throws Exception {
        ShadowActivity shadow = login(TestServer.NEW_USER, TestServer.NEW_PASSWORD);

        ShadowActivity.IntentForResult change = shadow.getNextStartedActivityForResult();
        assertEquals(ChangePasswordActivity.class.getName(), change.intent.getComponent().getClassName());
        // Feeding RESULT_OK back for the change-password request is what makes the login screen
        // start the next step.
        shadow.receiveResult(change.intent, android.app.Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult question = shadow.getNextStartedActivityForResult();
        // The security-question step is recognised by its request code, not by the class it
        // starts.
        assertEquals(MordernHomeActivity.SECURITYQ, question.requestCode);
        shadow.receiveResult(question.intent, android.app.Activity.RESULT_OK, null);
        // Only after both results have been returned does the home screen start.
        assertEquals(MordernHomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
