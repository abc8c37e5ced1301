/*
 * Robolectric tests of the town pickers shown in MordernHomeActivity. The first test opens the
 * drill-down form through selectItem and picks a district and then a town. It checks that no
 * FormResult exists until the deepest level is picked, and that FormProcessActivity then starts on
 * the new result. The other tests place SelectTownFragment and SelectTownFragmentV2 straight into
 * the container. They check that a picker with nothing to choose creates exactly one result
 * however often the activity resumes, and that leaving a picker removes its network location
 * request.
 */
package com.zenvotor.e_dataform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import android.widget.LinearLayout;

import com.zenvotor.e_dataform.Fixtures;
import com.zenvotor.e_dataform.Idle;
import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.TestServer;
import com.zenvotor.e_dataform.dto.StartDayDto;
import com.zenvotor.e_dataform.dto.resultsdto.FormResult;
import com.zenvotor.e_dataform.repository.StartDayRepo;
import com.zenvotor.e_dataform.ui.formclasses.FormProcessActivity;
import com.zenvotor.e_dataform.ui.formclasses.PickerPagesTest;
import com.zenvotor.e_dataform.ui.utils.location.LocationWidget;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Starting a drill-down form from the home screen: the location is picked level by level.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectTownFragmentV2Test {

    /**
     * The location id the stored result must carry once "Hilltop" is picked.
     */
    static final UUID HILLTOP = UUID.fromString("30000000-0000-0000-0000-000000000001");

    /**
     * Set by each test so tearDown can destroy the activity. It stays null if a test fails before
     * building it, which the null check allows for.
     */
    ActivityController<MordernHomeActivity> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null)
            controller.destroy();
        TestServer.reset();
    }

    @Test
    public void okWaitsForTheDeepestLevelThenTheFormOpensOnAResultAtThePickedTown() throws Exception {
        TestServer.start();
        assertTrue(TestServer.login(TestServer.USER, TestServer.PASSWORD).Status);
        IDatabaseUtils db = TestServer.app().getDatabaseUtils();
        // Permissions are granted on the application before the home activity is built.
        shadowOf(TestServer.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A StartDayDto stamped with the current time is saved before the home screen opens.
        StartDayDto day = new StartDayDto();
        day.Id = UUID.randomUUID();
        day.StartDateTime = new Date();
        new StartDayRepo(db).saveUpdate(day);
        controller = Robolectric.buildActivity(MordernHomeActivity.class).setup();
        MordernHomeActivity home = controller.get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-1.28);
        fix.setLongitude(36.82);
        fix.setTime(System.currentTimeMillis());
        // Feeds a GPS fix at -1.28, 36.82 to the home screen's LocationManager, then idles the
        // looper so the update is delivered.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        Bundle form = new Bundle();
        form.putString("_FORM_ID", TestServer.FORM_DRILL_DOWN.toString());
        form.putString("_LOCATION_ID", TestServer.REGION_ID.toString());
        form.putString("_FORM_NAME", "Town Visit");
        // Position 8 with this bundle, naming the form, region and form name, is expected to put
        // SelectTownFragmentV2 in the container, and the test waits until it does.
        home.selectItem(8, form);
        Idle.until(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SelectTownFragmentV2);
        View page = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        LinearLayout widgets = page.findViewById(R.id.button_holder);

        // Only the first level, the district, is picked. Ok must then create no FormResult.
        PickerPagesTest.pick(page, (LocationWidget) widgets.getChildAt(0), "Hill District");
        page.findViewById(R.id.town_ok).performClick();
        List<FormResult> results = db.getEntityDao(FormResult.class).queryForAll();
        assertTrue(results.isEmpty());

        // Picking the town in the second widget completes the path, and ok then starts
        // FormProcessActivity for a result.
        PickerPagesTest.pick(page, (LocationWidget) widgets.getChildAt(1), "Hilltop");
        page.findViewById(R.id.town_ok).performClick();

        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FormProcessActivity.class.getName(), started.intent.getComponent().getClassName());
        // Taking the first stored result is valid because the table was empty after the first ok.
        FormResult result = db.getEntityDao(FormResult.class).queryForAll().get(0);
        assertEquals(HILLTOP, result.getLocationId());
        assertEquals(result.getId().toString(), started.intent.getStringExtra("_FORM_RESULT_ID"));
        String summary = started.intent.getStringExtra("_FORM_SUMMARY");
        // The summary is passed as the assertion message so a failure shows it. It must mention
        // Resident and contain no "null".
        assertTrue(summary, summary.contains("Resident") && !summary.contains("null"));
    }

    static final String SOUTH_REGION = "10000000-0000-0000-0000-000000000002";

    /** Both pickers on the home screen, which has no fix yet, for a form at the given location. */
    MordernHomeActivity home;

    /**
     * Returns the old and the V2 picker built with the same arguments, at positions 0 and 1. The
     * Location has an empty provider and no coordinates set.
     */
    Fragment[] pickers(String location, UUID form) {
        Location none = new Location("");
        return new Fragment[]{
                SelectTownFragment.newInstance(location, form.toString(), none, TestServer.USER, "Visit", "", null, null),
                SelectTownFragmentV2.newInstance(location, form.toString(), none, TestServer.USER, "Visit", "", null, null)};
    }

    void show(Fragment picker) {
        // commitNow attaches the picker and creates its view before returning, which the
        // location-request counts checked right after depend on.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container, picker).commitNow();
    }

    @Test
    public void aPickerStartsItsFormAtOnceAndOnlyOnceHoweverOftenItResumes() throws Exception {
        IDatabaseUtils db = Fixtures.loggedIn();
        controller = Robolectric.buildActivity(MordernHomeActivity.class).setup();
        home = controller.get();
        Fragment[] pickers = pickers(SOUTH_REGION, TestServer.FORM_DRILL_DOWN);  // one district: no choice to make
        // Only the V2 picker is used for the form that has a top level only.
        Fragment topLevelOnly = pickers(TestServer.REGION_ID.toString(), TestServer.FORM_ONE_RESPONDENT)[1];
        for (Fragment picker : new Fragment[]{pickers[0], pickers[1], topLevelOnly}) {
            // The count is taken per picker, so each picker must add exactly one row.
            long before = db.getEntityDao(FormResult.class).countOf();
            show(picker);
            Idle.until(() -> db.getEntityDao(FormResult.class).countOf() == before + 1);
            // Three pause and resume cycles, each followed by draining async tasks, must leave the
            // count at before plus one.
            for (int i = 0; i < 3; i++) {
                controller.pause().resume();
                Idle.asyncTasks();
            }
            assertEquals(before + 1, db.getEntityDao(FormResult.class).countOf());
        }
    }

    @Test
    public void aPickerStopsItsLocationUpdatesWhenLeft() throws Exception {
        Fixtures.loggedIn();
        controller = Robolectric.buildActivity(MordernHomeActivity.class).setup();
        home = controller.get();
        ShadowLocationManager locations = shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Counts are compared against this baseline and not against zero.
        int before = locations.getLocationRequests(LocationManager.NETWORK_PROVIDER).size();
        for (Fragment picker : pickers(TestServer.REGION_ID.toString(), TestServer.FORM_DRILL_DOWN)) {
            show(picker);
            // Showing a picker adds one network request, and replacing it with a blank Fragment
            // must bring the count back to the baseline.
            assertEquals(before + 1, locations.getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
            show(new Fragment());
            assertEquals(before, locations.getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
        }
    }
}
