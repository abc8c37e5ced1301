/*
 * Drives the report screens from the home activity under Robolectric against the in-process stub
 * server. Each test seeds result rows through Fixtures, opens either a drawer entry or the manual
 * send activity, and then polls with Idle.until until the screen or the server's received tables
 * reach the expected state. setUp keeps the database handle returned by Fixtures.loggedIn.
 * tearDown destroys whatever activity the test built and then calls TestServer.reset, so the next
 * test gets a fresh ORMLite helper and an empty repository cache.
 */
package com.zenvotor.e_dataform.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvotor.e_dataform.Fixtures;
import com.zenvotor.e_dataform.Idle;
import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.TestServer;
import com.zenvotor.e_dataform.dto.resultsdto.FormResult;
import com.zenvotor.e_dataform.dto.resultsdto.ImagePath;
import com.zenvotor.e_dataform.reports.manual.ManualSendActivity;
import com.zenvotor.e_dataform.ui.MordernHomeActivity;
import com.zenvotor.e_dataform.utils.FileUtils;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * The status chart, manual send and the data-set screens, opened from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Database handle from Fixtures.loggedIn, shared by the fixture calls that seed rows and the
     * assertions that read them back.
     */
    IDatabaseUtils db;
    /**
     * Set by open or sendFirst; a test that opens no activity leaves it null, which is why
     * tearDown checks it.
     */
    ActivityController<?> controller;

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

    /**
     * Selects the drawer item by its menu id through onNavigationItemSelected, just as a tap
     * would. It lets pending work run once, then returns whatever fragment now sits in
     * R.id.container; callers cast it to the fragment they expect.
     */
    Fragment open(int drawerItem) throws Exception {
        controller = Fixtures.openHome();
        MordernHomeActivity home = (MordernHomeActivity) controller.get();
        home.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(drawerItem));
        Idle.until(() -> true);
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void statusChartCountsTheChosenDayAndPingsTheConfiguredServer() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Three seeded results: today unsent, today sent, and yesterday unsent. Today should read
        // total 2, sent 1, not sent 1; yesterday should read total 1, sent 0.
        Fixtures.result(db, new Date(), false);
        Fixtures.result(db, new Date(), true);
        Fixtures.result(db, yesterday.getTime(), false);
        BarChartFragment chart = (BarChartFragment) open(R.id.card_view_status);
        View view = chart.getView();
        // The counts and the connection status fill in separately, so the wait covers both. The
        // status reads 200 - true when the stub server answers the ping.
        Idle.until(() -> text(view, R.id.total).equals("2") && text(view, R.id.connection_stst).length() > 0);

        assertEquals("1", text(view, R.id.sent));
        assertEquals("1", text(view, R.id.not_sent));
        assertEquals("200 - true", text(view, R.id.connection_stst));
        // Calls the fragment's date listener directly instead of opening a picker. The view
        // argument is null, and Calendar's zero-based month is passed as DatePickerDialog would
        // pass it.
        chart.mDateSetListener.onDateSet(null, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        Idle.until(() -> text(view, R.id.total).equals("1"));
        assertEquals("0", text(view, R.id.sent));
        // The started intent is read from the shadow; the activity itself is not launched.
        view.findViewById(R.id.unsent_holder).performClick();
        assertEquals(ManualSendActivity.class.getName(), shadowOf(chart.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens manual send, waits for its list and taps the first row's send button. */
    RecyclerView sendFirst() throws Exception {
        controller = Robolectric.buildActivity(ManualSendActivity.class, ManualSendActivity.newIntent(TestServer.app())).setup();
        RecyclerView list = controller.get().findViewById(R.id.unsent_items);
        // The adapter is set once the unsent rows have loaded, and a child count of 1 means the
        // single seeded result is on screen.
        Idle.until(() -> list.getAdapter() != null && list.getChildCount() == 1);
        // The screen installs a new adapter when the send ends, so waiting for an instance other
        // than this one marks the end of the send.
        RecyclerView.Adapter<?> before = list.getAdapter();
        list.getChildAt(0).findViewById(R.id.sync_item).performClick();
        Idle.until(() -> list.getAdapter() != before);
        // The first wait also passes while getAdapter returns null, so this second wait makes sure
        // the new adapter is in place before it is used.
        Idle.until(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void manualSendPostsTheResultThenItsPhoto() throws Exception {
        // The seeded result's answers contain Shop open, which is what the received
        // PublishFormResult body is checked for.
        FormResult result = Fixtures.result(db, new Date(), false);
        ImagePath image = Fixtures.image(db, result.getId());

        RecyclerView list = sendFirst();
        // The photo table filling is the last upload waited on; after it, the result post and the
        // sent flag are checked too.
        Idle.until(() -> TestServer.server.table("received_photo").size() == 1);

        assertTrue(TestServer.server.table("received_PublishFormResult").get(0).getAsString().contains("Shop open"));
        assertTrue(db.getById(result.getId(), FormResult.class).isSent());
        assertTrue(TestServer.server.table("received_photo").get(0).getAsString().contains(image.getId().toString()));
        // The image row is removed asynchronously after the upload, so it is polled for. Its file
        // on disk must be gone as well.
        Idle.until(() -> db.getById(image.getId(), ImagePath.class) == null);
        assertFalse(new File(FileUtils.getRelativeFolderPath() + image.getImagePath()).exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedSendLeavesTheResultUnsent() throws Exception {
        FormResult result = Fixtures.result(db, new Date(), false);
        // With the server stopped the send cannot connect, so sendFirst's wait ends on a refreshed
        // adapter that still holds the row.
        TestServer.stop();

        RecyclerView list = sendFirst();

        assertFalse(db.getById(result.getId(), FormResult.class).isSent());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void dataSetsAreCountedPerTypeAndDownloadedAgain() throws Exception {
        // The seeded data sets fall into two types, so the report lists two rows.
        DataSetFragments report = (DataSetFragments) open(R.id.card_view_data_set);
        RecyclerView list = report.getView().findViewById(R.id.cardList);
        Idle.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        report.getView().findViewById(R.id.data_set_sync).performClick();
        // The sync button swaps DataSyncFragment into the same container, so its view is looked up
        // only after the swap.
        Idle.until(() -> report.getActivity().getSupportFragmentManager().findFragmentById(R.id.container) instanceof DataSyncFragment);
        View sync = report.getActivity().getSupportFragmentManager().findFragmentById(R.id.container).getView();
        Idle.until(() -> sync.findViewById(R.id.sync_result_done).getVisibility() == View.VISIBLE);
        // Six matches the data-set rows LoginServiceTest finds stored after login. The screen text
        // is also the assertion message, so a failure shows what was displayed.
        assertTrue(text(sync, R.id.sync_result_done), text(sync, R.id.sync_result_done).startsWith("Total data sets: 6"));
    }
}
