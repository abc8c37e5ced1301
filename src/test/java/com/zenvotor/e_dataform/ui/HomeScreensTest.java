/*
 * Robolectric tests for the unsent-images and tasks lists reached from the home screen's drawer,
 * run against TestServer with a user logged in by Fixtures. open picks a drawer item and waits
 * until the card list has an adapter. The image tests sync from the list and check three things:
 * the server received the photo and the local record and file are gone; a second sync sends
 * nothing again; and a reply that arrives after the screen is destroyed still clears the record.
 * The task test marks one visit done, checks the two statuses, fires a refresh and starts the
 * tasks form from the pending visit.
 */
package com.zenvotor.e_dataform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenvotor.e_dataform.Fixtures;
import com.zenvotor.e_dataform.Idle;
import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.TestServer;
import com.zenvotor.e_dataform.dto.callcycle.CallCycleV2;
import com.zenvotor.e_dataform.dto.resultsdto.ImagePath;
import com.zenvotor.e_dataform.repository.CallCycleRepoV2;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.IFormRepo;
import com.zenvotor.e_dataform.ui.formclasses.FormProcessActivity;
import com.zenvotor.e_dataform.utils.FileUtils;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

/**
 * Unsent images and tasks, opened from the home screen's drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /**
     * Replaced before every test by the database Fixtures.loggedIn returns.
     */
    IDatabaseUtils db;
    /**
     * A test that destroys the activity itself sets this to null, so tearDown checks it before
     * destroying.
     */
    ActivityController<MordernHomeActivity> controller;
    MordernHomeActivity home;

    @Before
    public void setUp() throws Exception {
        db = Fixtures.loggedIn();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null)
            controller.destroy();
        TestServer.reset();
    }

    RecyclerView open(int drawerItem) throws Exception {
        controller = Fixtures.openHome();
        home = controller.get();
        // Calls the activity's navigation handler directly instead of opening the drawer and
        // tapping the item.
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(drawerItem));
        // Both the list view and its adapter are awaited, because the list is looked up and filled
        // only after the chosen screen has loaded.
        Idle.until(() -> home.findViewById(R.id.cardList) != null && ((RecyclerView) home.findViewById(R.id.cardList)).getAdapter() != null);
        return home.findViewById(R.id.cardList);
    }

    @Test
    public void unsentImagesAreListedAndUploaded() throws Exception {
        ImagePath image = Fixtures.image(db, Fixtures.result(db, new Date(), true).getId());
        RecyclerView list = open(R.id.card_view_unsent_images);
        assertEquals(1, list.getAdapter().getItemCount());

        home.findViewById(R.id.sync_btn).performClick();
        // The image record disappearing from the database marks the upload as finished.
        Idle.until(() -> db.getById(image.getId(), ImagePath.class) == null);

        // The stub server keeps received photos in a table. Its first entry must carry this
        // image's id.
        assertTrue(TestServer.server.table("received_photo").get(0).getAsString().contains(image.getId().toString()));
        // The image file is also deleted locally once the upload has gone through.
        assertFalse(new File(FileUtils.getRelativeFolderPath() + image.getImagePath()).exists());
    }

    @Test
    public void aSecondSyncDoesNotSendTheSameImageAgain() throws Exception {
        ImagePath image = Fixtures.image(db, Fixtures.result(db, new Date(), true).getId());
        open(R.id.card_view_unsent_images);
        home.findViewById(R.id.sync_btn).performClick();
        Idle.until(() -> db.getById(image.getId(), ImagePath.class) == null);
        home.findViewById(R.id.sync_btn).performClick();
        // Lets the second sync's background work run before its log is read.
        Idle.asyncTasks();

        String log = ((TextView) home.findViewById(R.id.sync_details)).getText().toString();
        // The log text doubles as the failure message. Equal first and last positions mean
        // "Sending" appears at most once across both syncs.
        assertEquals(log, log.indexOf("Sending"), log.lastIndexOf("Sending"));
    }

    @Test
    public void anUploadAnsweredAfterTheScreenIsGoneStillClearsTheImage() throws Exception {
        ImagePath image = Fixtures.image(db, Fixtures.result(db, new Date(), true).getId());
        open(R.id.card_view_unsent_images);
        // The click, the background work and the destroy all happen while this block holds the
        // server object's monitor. The stub's reply is only seen after the block ends, when the
        // activity no longer exists.
        synchronized (TestServer.server) {  // the stub server answers once the home screen is gone
            home.findViewById(R.id.sync_btn).performClick();
            Idle.asyncTasks();
            controller.pause().stop().destroy();
            // Cleared so tearDown does not destroy the activity a second time.
            controller = null;
        }
        // The record must still be removed even though no screen is left to handle the reply.
        Idle.until(() -> db.getById(image.getId(), ImagePath.class) == null);
    }

    @Test
    public void tasksShowTodaysVisitsRefreshAndStartTheTasksForm() throws Exception {
        Fixtures.startDay(db);
        CallCycleRepoV2 cycles = new CallCycleRepoV2(db, Repositoryregistry.getRepository(IFormRepo.class, db));
        // Marks one visit done, so the two visits listed for today show one completed status and
        // one pending status.
        cycles.updateDone("cc000000-0000-0000-0000-000000000002");
        RecyclerView list = open(R.id.card_view_task);
        Idle.until(() -> list.getChildCount() == 2);

        String statuses = "";
        for (int i = 0; i < 2; i++)
            statuses += ((TextView) list.getChildAt(i).findViewById(R.id.status)).getText();
        assertTrue(statuses, statuses.contains(home.getString(R.string.completed)) && statuses.contains(home.getString(R.string.pending)));

        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_container);
        // SwipeRefreshLayout keeps its refresh listener in a private field, so reflection fetches
        // it and calls onRefresh as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The success toast marks the end of the refresh.
        Idle.until(() -> home.getString(R.string.tasks_synced_success).equals(ShadowToast.getTextOfLatestToast()));

        // The visit not marked done is the one under CALL_CYCLE_ID. Its outlet name is used to
        // find its row in the list.
        CallCycleV2 pending = db.getById(TestServer.CALL_CYCLE_ID, CallCycleV2.class);
        for (int i = 0; i < 2; i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.outlet_name)).getText().equals(pending.getOutletName()))
                list.getChildAt(i).performClick();
        // Tapping the row shows a dialog whose OK button starts the form.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.ok_btn).performClick();
        Idle.until(() -> shadowOf(home).peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult form = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FormProcessActivity.class.getName(), form.intent.getComponent().getClassName());
        assertEquals(TestServer.CALL_CYCLE_ID.toString(), form.intent.getStringExtra("callCycleId"));
        // The task reference ends in an underscore and the outlet code. For example, a reference
        // such as 1_MONDAY_C001 ends with _C001.
        assertTrue(form.intent.getStringExtra("userTaskRef").endsWith("_" + pending.getOutletCode()));
    }
}
