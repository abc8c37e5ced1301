/*
 * Robolectric tests drive the admin screen. They save logs or form results through the activity's
 * own database access, click the admin buttons, and poll the main looper until background loads
 * reach the views. The checks are: the log view and the mailed log each hold an entry once;
 * leaving the logs screen before its background work runs does not crash; and the result status
 * list counts one chosen day per form. Every test opens the activity through open, which keeps the
 * controller so tearDown can pause, stop and destroy it before resetting TestServer.
 */
package com.zenvotor.e_dataform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.TestServer;
import com.zenvotor.e_dataform.dto.Form;
import com.zenvotor.e_dataform.dto.resultsdto.FormResult;
import com.zenvotor.e_dataform.dto.resultsdto.LogDto;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AdminActivityTest {

    /**
     * Set only by open. It stays null when a test never opens the activity, which is why tearDown
     * checks it before driving the lifecycle down.
     */
    private ActivityController<AdminActivity> controller;

    /** Runs the main looper until the condition holds, giving AsyncTask workers time to finish. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 250 times with 20 ms sleeps, about five seconds in all. The condition is
        // checked before each sleep, so a condition that already holds costs no waiting.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Idling the main looper lets results posted by background work run on the main thread
            // and update the views before the next check.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Turns a timeout into a failure. Without it the loop would simply end and the test would
        // go on with the condition still false.
        assertTrue(condition.getAsBoolean());
    }

    @After
    public void tearDown() throws Exception {
        // The controller is driven through pause and stop before destroy, so the activity leaves
        // through its normal lifecycle order.
        if (controller != null)
            controller.pause().stop().destroy();
        // Runs after every test, whether or not an activity was opened.
        TestServer.reset();
    }

    private AdminActivity open() {
        // setup() takes the activity through create, start, resume and visible, so its buttons can
        // be clicked at once.
        controller = Robolectric.buildActivity(AdminActivity.class).setup();
        return controller.get();
    }

    @Test
    public void logsAreShownAndMailed() throws Exception {
        AdminActivity activity = open();
        // The log is stored before the logs screen is opened, so the first load already finds it.
        activity.getDatabaseAccess().save(new LogDto(UUID.randomUUID(), "sync failed", new Date()), LogDto.class);
        activity.findViewById(R.id.admin_logs).performClick();
        // Lets the click's fragment change settle before the log view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView logView = activity.findViewById(R.id.log_view);
        waitFor(() -> logView.getText().toString().contains("sync failed"));

        activity.findViewById(R.id.send_log).performClick();
        // The first send click must start an activity before the second click is made.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        activity.findViewById(R.id.send_log).performClick();
        // Consumes the intent from the first click, so the following wait only sees the one
        // started by the second click.
        shadowOf(activity).getNextStartedActivity();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser intent does, so
        // the action and text are read from that inner intent.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Equal first and last positions mean the mailed text holds the entry at most once, even
        // after sending twice.
        assertEquals(text.indexOf("sync failed"), text.lastIndexOf("sync failed"));
    }

    @Test
    public void logsShownAgainAreNotRepeated() throws Exception {
        AdminActivity activity = open();
        activity.getDatabaseAccess().save(new LogDto(UUID.randomUUID(), "sync failed", new Date()), LogDto.class);
        activity.findViewById(R.id.admin_logs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> ((TextView) activity.findViewById(R.id.log_view)).getText().toString().contains("sync failed"));

        // Detaching and reattaching the logs fragment tears down and rebuilds its view, so the
        // logs load a second time.
        Fragment logs = activity.getSupportFragmentManager().findFragmentById(R.id.admin_container);
        activity.getSupportFragmentManager().beginTransaction().detach(logs).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(logs).commitNow();
        // Looked up again because reattaching gives the fragment a new view. The old reference
        // would still show the first load's text.
        TextView logView = activity.findViewById(R.id.log_view);
        waitFor(() -> logView.getText().toString().contains("sync failed"));
        String text = logView.getText().toString();
        // Equal first and last positions mean the reload did not append the entry again.
        assertEquals(text.indexOf("sync failed"), text.lastIndexOf("sync failed"));
    }

    @Test
    public void leavingTheLogsBeforeTheyLoadDoesNotCrash() {
        // Background runnables are collected here instead of run, so the logs load is still
        // pending when the test leaves the screen.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        AdminActivity activity = open();
        activity.findViewById(R.id.admin_logs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.send_log).performClick();
        // Switches away from the logs screen while its queued work has not yet run.
        activity.findViewById(R.id.admin_change_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Runs the queued work only now, after the screen it was loading for has gone. The test
        // passes if neither these runs nor the following idle throws.
        background.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resultStatusCountsTheChosenDay() throws Exception {
        AdminActivity activity = open();
        IDatabaseUtils db = activity.getDatabaseAccess();
        Form form = new Form(UUID.randomUUID(), "Shop audit");
        db.save(form, Form.class);
        // Today gets three results for the form: done and sent, done but not sent, and not done.
        // Yesterday gets one done-and-sent result. The expected rows are therefore total 3, sent
        // 1, unsent 1, incomplete 1 for today, and 1, 1, 0, 0 for yesterday.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        saveResult(db, form, true, true, new Date());
        saveResult(db, form, true, false, new Date());
        saveResult(db, form, false, false, new Date());
        saveResult(db, form, true, true, yesterday.getTime());

        activity.findViewById(R.id.admin_result_status).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.cardList);
        // A single row is expected because only one form has results.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertRow(list, "Shop audit", "3", "1", "1", "1");

        activity.findViewById(R.id.date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        // Keeps the current adapter so the wait can tell when the list has been rebuilt for the
        // newly picked date.
        RecyclerView.Adapter<?> before = list.getAdapter();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both conditions are needed. The old adapter also has one row, so the row count alone
        // would pass before the reload.
        waitFor(() -> list.getAdapter() != before && list.getChildCount() == 1);
        assertRow(list, "Shop audit", "1", "1", "0", "0");
    }

    /**
     * Each result gets fresh random ids, the given done and sent flags, and the given date. Only
     * those three values vary between calls.
     */
    private static void saveResult(IDatabaseUtils db, Form form, boolean done, boolean sent, Date when) throws Exception {
        FormResult result = new FormResult(UUID.randomUUID(), UUID.randomUUID(), form.getId(), done, sent,
                0, 0, "agent", UUID.randomUUID(), when, "1.0", "", "");
        db.save(result, FormResult.class);
    }

    /**
     * Only the first row is checked. Every value is compared as the text shown on screen, so the
     * counts are passed as strings.
     */
    private static void assertRow(RecyclerView list, String name, String total, String sent, String unsent, String incomplete) {
        android.view.View row = list.getChildAt(0);
        assertEquals(name, ((TextView) row.findViewById(R.id.form_name)).getText().toString());
        assertEquals(total, ((TextView) row.findViewById(R.id.total)).getText().toString());
        assertEquals(sent, ((TextView) row.findViewById(R.id.sent)).getText().toString());
        assertEquals(unsent, ((TextView) row.findViewById(R.id.unsent)).getText().toString());
        assertEquals(incomplete, ((TextView) row.findViewById(R.id.incompete)).getText().toString());
    }
}
