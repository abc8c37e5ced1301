/*
 * Robolectric tests for the home screen of a logged-in user, run against the stub server. Fixtures
 * supply the database and the opened activity. Small helpers do the shared work: navigate fires
 * the drawer handler and returns the fragment in the container; text reads a view in the
 * navigation header; dialog returns the showing alert that is not a progress dialog; pickReason
 * and tapForm drive the day dialog and the form list. The tests cover the header and started
 * services, drawer destinations, the report link, syncing, changing the server address, start and
 * end of day, permissions, logout, the form list, and opening forms from a respondent pick or a
 * task.
 */
package com.zenvotor.e_dataform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zenvotor.e_dataform.Fixtures;
import com.zenvotor.e_dataform.Idle;
import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.TestServer;
import com.zenvotor.e_dataform.dto.EndDayDto;
import com.zenvotor.e_dataform.dto.Form;
import com.zenvotor.e_dataform.dto.FormRespondentType;
import com.zenvotor.e_dataform.dto.StartDayDto;
import com.zenvotor.e_dataform.dto.resultsdto.FormResult;
import com.zenvotor.e_dataform.reports.BarChartFragment;
import com.zenvotor.e_dataform.service.CustomerService;
import com.zenvotor.e_dataform.service.SyncService;
import com.zenvotor.e_dataform.ui.formclasses.FormProcessActivity;
import com.zenvotor.e_dataform.ui.utils.CustomExpandableListAdapter;
import com.zenvotor.e_dataform.utils.PrefClass;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import stubserver.StubServer;

/**
 * The home screen of a logged-in user, against the stub server, with a GPS fix.
 */
@RunWith(RobolectricTestRunner.class)
public class MordernHomeActivityTest {

    ActivityController<MordernHomeActivity> controller;
    MordernHomeActivity home;
    IDatabaseUtils db;

    @Before
    public void setUp() throws Exception {
        // Each test starts from the logged-in database that Fixtures returns.
        db = Fixtures.loggedIn();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null)
            controller.destroy();
        TestServer.reset();
    }

    void open() {
        // After this the tests expect the position -1.28, 36.82. The test that builds the activity
        // directly gets 0 instead.
        controller = Fixtures.openHome();
        home = controller.get();
    }

    Fragment navigate(int item) throws Exception {
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(item));
        Idle.until(() -> true);
        // Returns whatever fragment the navigation left in the container. Items that start another
        // activity leave this value of no interest.
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    String text(int id) {
        // Header views sit in headerLayout, not in the activity's content view, so they are looked
        // up there.
        return ((TextView) home.headerLayout.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Progress dialogs and hidden dialogs yield null, so waits on dialog() only end on a real
        // question.
        return dialog != null && dialog.isShowing() && !(dialog instanceof android.app.ProgressDialog) ? dialog : null;
    }

    @Test
    public void headerShowsUserClientLastSyncPositionAndConnectionAndStartsTheServices() {
        open();

        assertEquals("agent1", text(R.id.user_name));
        assertEquals("Demo Client", text(R.id.client_name));
        // The expected text is formatted with the activity's own sdf, so the check does not depend
        // on any particular date format.
        assertEquals(home.sdf.format(new PrefClass(home).getUserDetails().getLastSync()), text(R.id.last_syn));
        // %f prints six decimals in the default locale, so -1.28 is expected to show as -1.280000.
        assertEquals(String.format("%f", -1.28), text(R.id.latitude));
        assertEquals(String.format("%f", 36.82), text(R.id.longitude));
        assertEquals(36.82, new PrefClass(home).getLocation().getLongitude(), 1e-5);
        // The connection text is the yes string followed by four spaces, compared exactly.
        assertEquals(home.getString(R.string.yes) + "    ", text(R.id.connection));
        // getNextStartedService consumes the services in start order: SyncService first, then
        // CustomerService.
        assertEquals(SyncService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        assertEquals(CustomerService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void drawerOpensTheScreens() throws Exception {
        open();

        assertTrue(navigate(R.id.card_view_task) instanceof CallCycleFragmentV2);
        assertTrue(navigate(R.id.card_view_status) instanceof BarChartFragment);
        assertTrue(navigate(R.id.card_view_form) instanceof ExpandableFormListFragment);
        // The admin item starts AdminActivity instead of placing a fragment, so its result is
        // checked as a started activity.
        navigate(R.id.card_view_admin);
        assertEquals(AdminActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webReportsOpenTheUsersReportPageOnTheConfiguredServer() throws Exception {
        open();
        navigate(R.id.card_view_rpt);

        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:" + TestServer.server.getPort() + "/ReportMenu/mobile/" + TestServer.USER_ID, view.getDataString());
    }

    @Test
    public void syncFromHomeStampsTheLastSync() throws Exception {
        PrefClass prefClass = new PrefClass(TestServer.app());
        PrefClass.UserDetails user = prefClass.getUserDetails();
        // Last sync is set to the epoch, so any real sync changes both the header text and the
        // stored time, which must then be above 0.
        user.setLastSync(new Date(0));
        prefClass.saveUserDetails(user);
        open();
        String before = text(R.id.last_syn);

        home.findViewById(R.id.sync_data).performClick();
        // The success toast marks the end of the sync.
        Idle.until(() -> home.getString(R.string.sync_comp_suc).equals(ShadowToast.getTextOfLatestToast()));

        assertNotEquals(before, text(R.id.last_syn));
        assertTrue(prefClass.getUserDetails().getLastSync().getTime() > 0);
    }

    @Test
    public void settingsItemChangesTheServerAddressThatTheNextSyncUses() throws Exception {
        PrefClass prefClass = new PrefClass(TestServer.app());
        String before = prefClass.getPhonConfig().getURL();
        open();
        ((Toolbar) home.findViewById(R.id.toolbar_main)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(before, ((TextView) dialog.findViewById(R.id.url_text)).getText().toString());
        EditText input = dialog.findViewById(R.id.url_input);

        input.setText("http://");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(home.getString(R.string.must_enter_url), ShadowToast.getTextOfLatestToast());
        assertEquals(before, prefClass.getPhonConfig().getURL());

        // A second stub server on port 0, which takes any free port, serves the same data. The
        // first server is stopped and TestServer.server is replaced, so the final sync can only
        // succeed if it uses the newly saved address.
        StubServer other = new StubServer(0, new File("stubs/server/data"), Files.createTempDirectory("received").toFile());
        TestServer.stop();
        TestServer.server = other;
        input.setText("http://127.0.0.1:" + other.getPort() + "/");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(input.getText().toString(), prefClass.getPhonConfig().getURL());
        // Saving a valid address also clears the edit flag in the phone config.
        assertFalse(prefClass.getPhonConfig().isEdit());
        home.findViewById(R.id.sync_data).performClick();
        Idle.until(() -> home.getString(R.string.sync_comp_suc).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks a reason in the open day dialog and taps its OK button. */
    void pickReason(int position) throws Exception {
        AlertDialog dialog = dialog();
        Spinner spinner = dialog.findViewById(R.id.reason_spinner);
        // Position 0 is the placeholder, refused with a toast. Position 1 is a real reason, stored
        // as "Normal start".
        spinner.setSelection(position);
        Idle.until(() -> true);
        dialog.findViewById(R.id.ok_btn).performClick();
    }

    @Test
    public void startAndEndOfDayStoreTheReasonAndPositionButRefuseThePlaceholder() throws Exception {
        open();
        navigate(R.id.card_view_start_day);
        Idle.until(() -> dialog() != null);

        pickReason(0);
        assertEquals("Please select a reason", ShadowToast.getTextOfLatestToast());
        pickReason(1);
        Idle.until(() -> db.getEntityDao(StartDayDto.class).countOf() == 1);
        StartDayDto start = db.getEntityDao(StartDayDto.class).queryForAll().get(0);
        assertEquals("Normal start", start.Remarks);
        assertEquals(-1.28, start.Latitude, 1e-9);
        assertEquals(TestServer.USER_ID, start.UserId);

        navigate(R.id.card_view_end_day);
        // The dialog is recognised by an OK button labelled with R.string.end. This keeps the wait
        // from picking up a dialog that is not the end-of-day one.
        Idle.until(() -> dialog() != null && dialog().findViewById(R.id.ok_btn) != null
                && ((TextView) dialog().findViewById(R.id.ok_btn)).getText().equals(home.getString(R.string.end)));
        pickReason(1);
        Idle.until(() -> db.getEntityDao(EndDayDto.class).countOf() == 1);
        assertEquals(36.82, db.getEntityDao(EndDayDto.class).queryForAll().get(0).Longitude, 1e-9);
    }

    @Test
    public void startOfDayBeforeTheFirstFixIsStoredAtZero() throws Exception {
        // Built directly instead of through Fixtures.openHome, so the start of day is saved with
        // latitude 0.
        controller = Robolectric.buildActivity(MordernHomeActivity.class).setup();
        home = controller.get();
        navigate(R.id.card_view_start_day);
        Idle.until(() -> dialog() != null);
        pickReason(1);
        Idle.until(() -> db.getEntityDao(StartDayDto.class).countOf() == 1);
        assertEquals(0, db.getEntityDao(StartDayDto.class).queryForAll().get(0).Latitude, 1e-9);
    }

    @Test
    public void allowingPhoneStateRequestsItAndADeniedCameraAsksNothingMore() throws Exception {
        // Denying phone state makes the home screen show a dialog. Its positive caption leads to a
        // permission request, checked by name.
        shadowOf(TestServer.app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        open();
        dialog().findViewById(R.id.positive_caption).performClick();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        // A denied camera result is fed in directly. Afterwards no further dialog may show and the
        // activity must keep running.
        home.onRequestPermissionsResult(MordernHomeActivity.MY_PERMISSIONS_REQUEST_CAMERA,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        Idle.until(() -> true);
        assertNull(dialog());
        assertFalse(home.isFinishing());
    }

    @Test
    public void formStartWaitsForTheStartOfDayWhenTheConfigEnforcesIt() throws Exception {
        open();
        Bundle form = new Bundle();
        form.putString("_FORM_ID", TestServer.FORM_ONE_RESPONDENT.toString());
        form.putString("_LOCATION_ID", TestServer.REGION_ID.toString());
        // No start of day has been recorded, so the request ends in the reason dialog instead of
        // the form. Nothing is started and no result is saved.
        home.selectItem(8, form);
        Idle.until(() -> dialog() != null);

        assertTrue(dialog().findViewById(R.id.reason_spinner) != null);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(0, db.getEntityDao(FormResult.class).countOf());
    }

    @Test
    public void logoutAsksThenLeavesTheHomeScreen() throws Exception {
        open();
        navigate(R.id.card_view_logout);

        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming logout makes the activity finish. The wait fails if it never does.
        Idle.until(home::isFinishing);
    }

    /** Expands the form list and taps the named form. */
    void tapForm(String name) throws Exception {
        ExpandableListView list = home.findViewById(R.id.expandableListView);
        Idle.until(() -> list.getExpandableListAdapter() != null);
        // Each group is expanded before its children are searched, because the flat list position
        // only counts children of expanded groups.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            list.expandGroup(g);
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                if (name.equals(((Form) list.getExpandableListAdapter().getChild(g, c)).getName())) {
                    // The packed child position is converted to its row in the flat list, so
                    // performItemClick acts as a tap on that child.
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                    return;
                }
            }
        }
        // Reached only when no group lists a form with this name.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void formListGroupsTheFormsByCategory() throws Exception {
        open();
        ExpandableListView list = home.findViewById(R.id.expandableListView);
        Idle.until(() -> list.getExpandableListAdapter() != null);

        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        StringBuilder titles = new StringBuilder();
        for (int g = 0; g < 2; g++)
            titles.append(list.getExpandableListAdapter().getGroup(g)).append(list.getExpandableListAdapter().getChildrenCount(g));
        // The two categories may come in either order, so both orders are accepted. Each title is
        // followed by its child count: Outlet Audits with 1 and Surveys with 2.
        assertTrue(titles.toString(), titles.toString().matches("Outlet Audits1Surveys2|Surveys2Outlet Audits1"));
    }

    @Test
    public void formListChildrenComeFromTheirOwnCategory() {
        HashMap<String, List<Form>> forms = new HashMap<>();
        forms.put("Audits", Arrays.asList(new Form(UUID.randomUUID(), "Audit")));
        forms.put("Surveys", Arrays.asList(new Form(UUID.randomUUID(), "Survey"), new Form(UUID.randomUUID(), "Poll")));
        List<String> categories = new ArrayList<>(forms.keySet());
        // Moves the first key to the end, so the category order differs from the map's own key
        // order. The adapter must then find children by category name, not by position.
        categories.add(categories.remove(0));
        CustomExpandableListAdapter adapter = new CustomExpandableListAdapter(RuntimeEnvironment.getApplication(), categories, forms);

        for (int g = 0; g < 2; g++) {
            assertEquals(forms.get(categories.get(g)).size(), adapter.getChildrenCount(g));
            assertEquals(forms.get(categories.get(g)).get(0), adapter.getChild(g, 0));
        }
    }

    @Test
    public void aFormWithTwoRespondentTypesAsksForOneThenOpensTheFormOnANewResult() throws Exception {
        // A recorded start of day lets the form open without the reason dialog.
        Fixtures.startDay(db);
        open();
        tapForm("Household Survey");

        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ListDialog.class.getName(), pick.intent.getComponent().getClassName());
        // Reads the two respondent types of the two-respondent form straight from its table.
        List<String[]> types = db.getEntityDao(FormRespondentType.class).queryRaw(
                "SELECT id, Name FROM FormRespondentType WHERE Form_id = ?", TestServer.FORM_TWO_RESPONDENTS.toString()).getResults();
        assertEquals(2, types.size());
        // Answers the ListDialog request as a pick of the second type, using the same extra keys
        // that ListDialog returns.
        Intent picked = new Intent().putExtra("ListDialog_RESULTID", types.get(1)[0]).putExtra("ListDialog_RESULTNAME", types.get(1)[1]);
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, picked);

        ShadowActivity.IntentForResult form = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FormProcessActivity.class.getName(), form.intent.getComponent().getClassName());
        assertEquals(MordernHomeActivity.FORMLISTACTIVITY, form.requestCode);
        // The picked respondent type leads to exactly one new result, so the first row is the one
        // the form was opened on.
        FormResult result = db.getEntityDao(FormResult.class).queryForAll().get(0);
        assertEquals(result.getId().toString(), form.intent.getStringExtra("_FORM_RESULT_ID"));
        assertEquals(types.get(1)[0], result.getRespondentTypeId().toString());
        // The new result carries the position -1.28 stored when it was created.
        assertEquals(-1.28, result.getLatitude(), 1e-9);
    }

    @Test
    public void aTaskOnADrillDownFormCarriesItsCallCycleToTheLocationPicker() throws Exception {
        Fixtures.startDay(db);
        open();
        Bundle task = new Bundle();
        task.putString("_FORM_ID", TestServer.FORM_DRILL_DOWN.toString());
        task.putString("_LOCATION_ID", TestServer.REGION_ID.toString());
        // The task reference and call cycle id are passed in. The drill-down form opens
        // SelectTownFragmentV2, whose arguments must carry both values under callCycleId and
        // userTaskRef.
        task.putString(CallCycleFragmentV2.REFERENCE_ID, "1_MONDAY_C001");
        task.putString(CallCycleFragmentV2.CYCLE_ID, TestServer.CALL_CYCLE_ID.toString());
        home.selectItem(8, task);
        Idle.until(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SelectTownFragmentV2);

        Bundle args = home.getSupportFragmentManager().findFragmentById(R.id.container).getArguments();
        assertEquals(TestServer.CALL_CYCLE_ID.toString(), args.getString("callCycleId"));
        assertEquals("1_MONDAY_C001", args.getString("userTaskRef"));
    }
}
