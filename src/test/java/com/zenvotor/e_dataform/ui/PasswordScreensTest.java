/*
 * Robolectric tests that drive the change-password, security-question and reset-password screens,
 * both on their own and through AdminActivity, against TestServer after a login. Helpers type into
 * the view ids the screens share, click ok_btn and read the latest alert dialog. The assertions
 * then compare the MD5 of the typed password, or the chosen question id and answer, across three
 * stores: the server's users table, the PrefClass user details and the local UserDTO repository.
 * Each test starts the server before it runs and resets it afterwards, and each test logs in
 * itself.
 */
package com.zenvotor.e_dataform.ui;

import static com.zenvotor.e_dataform.ui.AdminActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.TestServer;
import com.zenvotor.e_dataform.dto.UserDTO;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.IUserDToRepo;
import com.zenvotor.e_dataform.utils.MD5Util;
import com.zenvotor.e_dataform.utils.PrefClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.UUID;

/** The password and security-question jobs, logged in against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PasswordScreensTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.reset();
    }

    private static void login(String user, String password) throws Exception {
        // Fails at once if the login status is false, so a later failure can't be blamed on the
        // screens when the login was the cause.
        assertTrue(TestServer.login(user, password).Status);
    }

    /**
     * The id must name an EditText, or the cast throws ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * ChangePasswordActivity and AdminActivity both carry these four ids, so this one helper
     * drives the password change on either screen.
     */
    private static void changePassword(Activity activity, String old, String typed, String confirm) {
        type(activity, R.id.old_password, old);
        type(activity, R.id.new_password, typed);
        type(activity, R.id.confrim_password, confirm);
        activity.findViewById(R.id.ok_btn).performClick();
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static JsonObject serverUser(String name) {
        // Scans the server's users table for an exact Username match and returns the first row
        // that matches.
        for (JsonElement user : TestServer.server.table("users"))
            if (user.getAsJsonObject().get("Username").getAsString().equals(name))
                return user.getAsJsonObject();
        // A missing user fails as an assertion naming that user, instead of a null surfacing later
        // in a get call.
        throw new AssertionError(name);
    }

    private static UserDTO localUser(UUID id) throws Exception {
        return Repositoryregistry.getRepository(IUserDToRepo.class, TestServer.app().getDatabaseUtils()).getById(id);
    }

    private static PrefClass.UserDetails prefsUser() {
        // Builds a new PrefClass on each call, so each read reflects the preferences as they are
        // at that moment.
        return new PrefClass(TestServer.app()).getUserDetails();
    }

    /**
     * Example: for typed "newpass77", the result of getMD5("newpass77") must equal the server's
     * Password, the preference value and the local record's password, and the local
     * passwordChanged flag must be set.
     */
    private static void assertPasswordChanged(Activity activity, String typed) throws Exception {
        // The three stores are read only after the screen starts finishing, which the test treats
        // as the point where the change is done.
        waitFor(activity::isFinishing);
        String md5 = MD5Util.getMD5(typed);
        assertEquals(md5, serverUser(TestServer.USER).get("Password").getAsString());
        assertEquals(md5, prefsUser().getPassWord());
        assertEquals(md5, localUser(TestServer.USER_ID).getPassword());
        assertTrue(localUser(TestServer.USER_ID).isPasswordChanged());
    }

    @Test
    public void changePasswordRefusesWrongOldMismatchAndPolicyThenChanges() throws Exception {
        login(TestServer.USER, TestServer.PASSWORD);
        ChangePasswordActivity activity = Robolectric.setupActivity(ChangePasswordActivity.class);
        TextView header = activity.findViewById(R.id.chg_header);
        // The two arrays run in parallel. Index 0 has a wrong old password and expects
        // old_password_incorrect. Index 1 has a new password and confirmation that differ
        // (newpass77 vs newpass78) and expects password_dont_merge. Index 2 has a matching pair,
        // "newpass", that is still refused with password_policy.
        int[] refusals = {R.string.old_password_incorrect, R.string.password_dont_merge, R.string.password_policy};
        String[][] typed = {{"wrongpass9", "newpass77", "newpass77"},
                {TestServer.PASSWORD, "newpass77", "newpass78"}, {TestServer.PASSWORD, "newpass", "newpass"}};
        for (int i = 0; i < refusals.length; i++) {
            changePassword(activity, typed[i][0], typed[i][1], typed[i][2]);
            // Each refusal must show the same text both in the header and in a dialog.
            assertEquals(activity.getString(refusals[i]), header.getText().toString());
            assertEquals(activity.getString(refusals[i]), dialogMessage());
        }
        // After the three refusals, the stored password must still be the MD5 of the original.
        assertEquals(MD5Util.getMD5(TestServer.PASSWORD), prefsUser().getPassWord());

        // The same activity instance then accepts a valid change, which shows the refusals left
        // the screen usable.
        changePassword(activity, TestServer.PASSWORD, "newpass77", "newpass77");
        assertPasswordChanged(activity, "newpass77");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void adminChangesThePassword() throws Exception {
        login(TestServer.USER, TestServer.PASSWORD);
        AdminActivity admin = Robolectric.setupActivity(AdminActivity.class);
        changePassword(admin, TestServer.PASSWORD, "newpass77", "newpass77");
        assertPasswordChanged(admin, "newpass77");
    }

    /** Picks the question at index item from the local list, types the answer and sends. */
    private static void answer(Activity activity, int item, String answer) throws Exception {
        // Captures the current dialog so the wait below can tell when a new one has opened.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(R.id.sq_question).performClick();
        // Waits for a dialog that is new and is not a ProgressDialog, so the click lands on the
        // question list and not on a loading dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // The item is a zero-based list position. In these tests position 2 leads to
        // SecurityQuestionId 3 and position 0 to id 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        type(activity, R.id.sq_answer, answer);
        activity.findViewById(R.id.ok_btn).performClick();
        // Runs the work that the ok click posted to the main looper before the caller checks the
        // outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertQuestionSet(Activity activity) throws Exception {
        waitFor(activity::isFinishing);
        // The value 3 comes from picking list position 2 in the answer call.
        assertEquals(3, serverUser(TestServer.NEW_USER).get("SecurityQuestionId").getAsInt());
        assertEquals(3, prefsUser().getSecurityQuestionId());
        assertTrue(prefsUser().isSecurityQSet());
        assertEquals("Smith", localUser(TestServer.NEW_USER_ID).getSecurityAnswer());
        assertTrue(localUser(TestServer.NEW_USER_ID).isSecuritySet());
    }

    @Test
    public void securityQuestionIsSet() throws Exception {
        login(TestServer.NEW_USER, TestServer.NEW_PASSWORD);
        SecurityQuestionActivity activity = Robolectric.setupActivity(SecurityQuestionActivity.class);
        answer(activity, 2, "Smith");
        assertQuestionSet(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void adminSetsTheSecurityQuestion() throws Exception {
        login(TestServer.NEW_USER, TestServer.NEW_PASSWORD);
        AdminActivity admin = Robolectric.setupActivity(AdminActivity.class);
        // On the admin screen the security-question button has to be clicked, and the looper
        // idled, before the question and answer views are used.
        admin.findViewById(R.id.admin_security_question).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answer(admin, 2, "Smith");
        assertQuestionSet(admin);
    }

    @Test
    public void resetPasswordOnlyWithTheRightAnswer() throws Exception {
        login(TestServer.USER, TestServer.PASSWORD);
        ResetPassword activity = Robolectric.setupActivity(ResetPassword.class);
        String old = MD5Util.getMD5(TestServer.PASSWORD);
        answer(activity, 1, "Tom");
        // For question position 1, the answer "Tom" is refused with the question_answer message,
        // the screen stays open and the server password is unchanged.
        waitFor(() -> dialogMessage().equals(activity.getString(R.string.question_answer)));
        assertFalse(activity.isFinishing());
        assertEquals(old, serverUser(TestServer.USER).get("Password").getAsString());

        // Position 1 answered with "rex" is accepted and resets the password.
        answer(activity, 1, "rex");
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The test can't know the reset password in advance, so it reads the new hash from the
        // server and requires the preferences and the local record to match it.
        String reset = serverUser(TestServer.USER).get("Password").getAsString();
        assertNotEquals(old, reset);
        assertEquals(reset, prefsUser().getPassWord());
        assertEquals(reset, localUser(TestServer.USER_ID).getPassword());
    }

    /**
     * Waits for a dialog other than before whose message starts with the given text. The
     * startsWith check lets "HTTP 500" carry trailing detail, and String.valueOf turns a null
     * message into "null" so the check doesn't throw.
     */
    private static void waitForNewMessage(AlertDialog before, String message) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith(message));
    }

    @Test
    public void anHttpErrorStatusIsShownAndNothingChanges() throws Exception {
        login(TestServer.USER, TestServer.PASSWORD);
        ChangePasswordActivity change = Robolectric.setupActivity(ChangePasswordActivity.class);
        AdminActivity admin = Robolectric.setupActivity(AdminActivity.class);
        SecurityQuestionActivity question = Robolectric.setupActivity(SecurityQuestionActivity.class);
        ResetPassword reset = Robolectric.setupActivity(ResetPassword.class);
        // All four screens are built before this point, and every request from here on gets status
        // 500.
        TestServer.answerAll(500);

        // Before is captured again ahead of each step, so each wait matches only the dialog that
        // step produced.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        changePassword(change, TestServer.PASSWORD, "newpass77", "newpass77");
        waitForNewMessage(before, "HTTP 500");
        before = ShadowAlertDialog.getLatestAlertDialog();
        changePassword(admin, TestServer.PASSWORD, "newpass77", "newpass77");
        waitForNewMessage(before, "HTTP 500");
        before = ShadowAlertDialog.getLatestAlertDialog();
        answer(question, 0, "Paris");
        waitForNewMessage(before, "HTTP 500");
        // The same admin instance opens its security-question views after its password attempt has
        // failed.
        admin.findViewById(R.id.admin_security_question).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        before = ShadowAlertDialog.getLatestAlertDialog();
        answer(admin, 0, "Paris");
        waitForNewMessage(before, "HTTP 500");
        before = ShadowAlertDialog.getLatestAlertDialog();
        answer(reset, 1, "rex");
        // The reset screen reports the failure with its network_error text and not the HTTP
        // status.
        waitForNewMessage(before, reset.getString(R.string.network_error));

        // None of the screens finished, the password hash is still the original and the question
        // id is still 2, the value from before the attempts.
        assertFalse(change.isFinishing() || admin.isFinishing() || question.isFinishing() || reset.isFinishing());
        assertEquals(MD5Util.getMD5(TestServer.PASSWORD), prefsUser().getPassWord());
        assertEquals(2, prefsUser().getSecurityQuestionId());
    }

    @Test
    public void securityQuestionIsSetWithoutALocalUserRecord() throws Exception {
        login(TestServer.NEW_USER, TestServer.NEW_PASSWORD);
        // The local UserDTO row is deleted first, so both saves below run with no local user
        // record. The preferences and the server must still be updated.
        TestServer.app().getDatabaseUtils().deleteById(TestServer.NEW_USER_ID, UserDTO.class);
        SecurityQuestionActivity activity = Robolectric.setupActivity(SecurityQuestionActivity.class);
        answer(activity, 2, "Smith");
        waitFor(activity::isFinishing);
        assertEquals(3, prefsUser().getSecurityQuestionId());

        AdminActivity admin = Robolectric.setupActivity(AdminActivity.class);
        admin.findViewById(R.id.admin_security_question).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answer(admin, 0, "Paris");
        waitFor(admin::isFinishing);
        // Admin position 0 gives question id 1 on both the server and the preferences.
        assertEquals(1, serverUser(TestServer.NEW_USER).get("SecurityQuestionId").getAsInt());
        assertEquals(1, prefsUser().getSecurityQuestionId());
    }

    @Test
    public void securityQuestionMustBeChosen() throws Exception {
        login(TestServer.NEW_USER, TestServer.NEW_PASSWORD);
        SecurityQuestionActivity activity = Robolectric.setupActivity(SecurityQuestionActivity.class);
        AdminActivity admin = Robolectric.setupActivity(AdminActivity.class);
        admin.findViewById(R.id.admin_security_question).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On each screen the answer is typed but no question is picked. Ok must then show
        // select_question and leave the screen open, and the server's IsSecuritySet stays false.
        for (Activity screen : new Activity[]{activity, admin}) {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            type(screen, R.id.sq_answer, "Smith");
            screen.findViewById(R.id.ok_btn).performClick();
            waitForNewMessage(before, screen.getString(R.string.select_question));
            assertFalse(screen.isFinishing());
        }
        assertFalse(serverUser(TestServer.NEW_USER).get("IsSecuritySet").getAsBoolean());
    }

    @Test
    public void leavingTheAdminScreenWhileAChangeIsSentStillSavesIt() throws Exception {
        login(TestServer.NEW_USER, TestServer.NEW_PASSWORD);
        // A controller is used here in place of setupActivity so the test can pause, stop and
        // destroy the screen.
        ActivityController<AdminActivity> controller = Robolectric.buildActivity(AdminActivity.class).setup();
        String md5 = MD5Util.getMD5("newpass77");
        changePassword(controller.get(), TestServer.NEW_PASSWORD, "newpass77", "newpass77");
        // The admin screen is torn down right after ok is clicked. The change must still reach the
        // preferences and the local record.
        controller.pause().stop().destroy();
        // The activity is gone, so the wait watches the preferences for the new hash.
        waitFor(() -> prefsUser().getPassWord().equals(md5));
        assertEquals(md5, localUser(TestServer.NEW_USER_ID).getPassword());

        // A fresh admin screen runs the security-question step and is destroyed the same way
        // before the save is checked.
        controller = Robolectric.buildActivity(AdminActivity.class).setup();
        controller.get().findViewById(R.id.admin_security_question).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answer(controller.get(), 2, "Smith");
        controller.pause().stop().destroy();
        waitFor(() -> prefsUser().isSecurityQSet());
        assertEquals(3, prefsUser().getSecurityQuestionId());
        assertEquals("Smith", localUser(TestServer.NEW_USER_ID).getSecurityAnswer());
    }
}
