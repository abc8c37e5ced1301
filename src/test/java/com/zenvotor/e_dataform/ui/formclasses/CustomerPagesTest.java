/*
 * Robolectric tests of the Customer question page in FormProcessActivity. The open helper logs in
 * and syncs customers. It then saves a one-item form built from JSON and an empty FormResult,
 * launches the activity with their ids as extras, simulates a GPS fix and waits until the list is
 * ordered by distance. The tests then pick a listed customer or add an outlet and read back the
 * answer stored under resultId. tearDown pauses, stops and destroys the activity and resets the
 * server.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenvotor.e_dataform.MyAppClass;
import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.TestServer;
import com.zenvotor.e_dataform.dto.CustomerV2DTO;
import com.zenvotor.e_dataform.dto.Form;
import com.zenvotor.e_dataform.dto.answers.CustomerAnswerDTO;
import com.zenvotor.e_dataform.dto.resultsdto.FormResult;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.IFormRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IFormResultItemRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IFormResultsRepo;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.UUID;

/**
 * The customer question answered from the customers synced at login, and by adding an outlet.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerPagesTest {

    /**
     * One respondent type id is used for the form's RespondentTypes, the item link, the FormResult
     * and the intent extra, and all four must agree.
     */
    static final UUID RESPONDENT = UUID.randomUUID();

    /**
     * These field initializers run when the test instance is created, before open starts the
     * server.
     */
    MyAppClass app = TestServer.app();
    IDatabaseUtils db = app.getDatabaseUtils();
    UUID resultId = UUID.randomUUID();
    /**
     * Set by open and torn down in tearDown; it stays null if a test fails before the activity is
     * built.
     */
    ActivityController<FormProcessActivity> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null)
            controller.pause().stop().destroy();
        TestServer.reset();
    }

    /**
     * Logs in and syncs the customers (types and config come with the login), opens a form with one required Customer
     * question and hands the screen a fix beside Valley Kiosk; returns the page once it lists by
     * distance.
     */
    CustomerListFragment open(String itemFields) throws Exception {
        TestServer.start();
        assertTrue(TestServer.login(TestServer.USER, TestServer.PASSWORD).Status);
        assertTrue(TestServer.loginService(TestServer.USER).getCustomer(TestServer.CLIENT_ID, TestServer.REGION_ID).Status);
        UUID formId = UUID.randomUUID(), itemId = UUID.randomUUID();
        // itemFields is spliced in right after IsRequired, so it must be empty or begin with a
        // comma, as in ",\"DisableOutletAdd\":true". The format arguments fill in this order: form
        // id, respondent, item id, extra fields, link id, item id again, respondent again.
        String json = String.format("{\"Id\":\"%s\",\"Name\":\"Visit\",\"RespondentTypes\":[{\"Id\":\"%s\",\"Name\":\"Owner\"}],"
                + "\"FormItems\":[{\"Id\":\"%s\",\"Label\":\"Shop\",\"FormItemType\":10,\"Order\":1,\"IsRequired\":true%s,\"FormItemAnswer\":[],"
                + "\"FormItemRespondentTypes\":[{\"Id\":\"%s\",\"FormItemId\":\"%s\",\"RespondentTypeId\":\"%s\"}]}]}",
                formId, RESPONDENT, itemId, itemFields, UUID.randomUUID(), itemId, RESPONDENT);
        Repositoryregistry.getRepository(IFormRepo.class, db).save(new Gson().fromJson(json, Form.class));
        // The result row exists before the activity opens, because the activity is handed its id.
        Repositoryregistry.getRepository(IFormResultsRepo.class, db).save(new FormResult(resultId, RESPONDENT, formId,
                false, false, 0, 0, "agent1", UUID.randomUUID(), new Date(), "1.0", "", null));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(app, FormProcessActivity.class)
                .putExtra("_FORM_ID", formId.toString())
                .putExtra("_FORM_RESULT_ID", resultId.toString())
                .putExtra("_RESPONDENT_TYPE", RESPONDENT.toString())
                .putExtra("_FORM_NAME", "Visit");
        controller = Robolectric.buildActivity(FormProcessActivity.class, intent).setup();
        // The activity's first page is cast to CustomerListFragment, so a form that opens on
        // another page type fails here.
        CustomerListFragment page = (CustomerListFragment) controller.get().page;
        PickerPagesTest.waitFor(() -> page.customerList.getAdapter() != null);
        // before a fix the customers are listed by name
        assertEquals("Hilltop Store", page.customers.get(0).getName());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-1.2850);
        fix.setLongitude(36.8300);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // A positive distance on the first customer is taken as the sign that the fix arrived and
        // the list was re-sorted.
        PickerPagesTest.waitFor(() -> page.customers.get(0).getDistance() > 0);
        return page;
    }

    CustomerAnswerDTO storedAnswer() throws Exception {
        // Reads the first answer of the first item stored for this result. The cast assumes that
        // answer is a CustomerAnswerDTO.
        return (CustomerAnswerDTO) Repositoryregistry.getRepository(IFormResultItemRepo.class, db)
                .getByFormResultId(resultId).get(0).getFormItemAnswer().get(0);
    }

    @Test
    public void nearestCustomerIsPickedAfterARequiredRefusalAndShownInTheSummary() throws Exception {
        CustomerListFragment page = open(",\"DisableOutletAdd\":true");
        // The DisableOutletAdd field passed to open hides the add-outlet button.
        assertEquals(View.GONE, page.addOutlet.getVisibility());
        ListAdapter rows = page.customerList.getAdapter();
        assertEquals(3, rows.getCount());
        // With the fix beside Valley Kiosk it comes first, and its row shows the name, the code in
        // brackets and a dash before further text.
        assertTrue(rows.getItem(0).toString().startsWith("Valley Kiosk (C002) – "));
        assertTrue(rows.getItem(1).toString().startsWith("Hilltop Store"));
        assertTrue(rows.getItem(2).toString().startsWith("Lakeside Mart"));

        // Lowercase "c003" still finds Lakeside Mart, and clearing the search restores all three
        // customers.
        page.search.setText("c003");
        PickerPagesTest.waitFor(() -> page.customers.size() == 1);
        assertEquals("Lakeside Mart", page.customers.get(0).getName());
        page.search.setText("");
        PickerPagesTest.waitFor(() -> page.customers.size() == 3);

        // The item is required, so add with no row selected gives the required_question toast and
        // stores nothing.
        page.add.performClick();
        assertEquals(app.getString(R.string.required_question), ShadowToast.getTextOfLatestToast());
        shadowOf(page.customerList).performItemClick(0);
        page.add.performClick();

        CustomerAnswerDTO answer = storedAnswer();
        assertEquals(UUID.fromString("c0000000-0000-0000-0000-000000000002"), answer.getCustomerId());
        assertEquals("Valley Kiosk", answer.getCustomer().getName());
        assertEquals(View.VISIBLE, page.complete.getVisibility());
        // After the answer is stored, the complete button shows and the editable summary lists the
        // customer name.
        assertEquals("Valley Kiosk", db.getEditableSummary(resultId).get(0).getAnswer());
    }

    @Test
    public void addedOutletIsStoredSentAndAnswersTheQuestion() throws Exception {
        // An empty itemFields leaves outlet adding enabled.
        CustomerListFragment page = open("");
        FormProcessActivity activity = controller.get();
        page.addOutlet.performClick();
        PickerPagesTest.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.form_page) instanceof NewAddOutletFragment);
        NewAddOutletFragment outlet = (NewAddOutletFragment) activity.getSupportFragmentManager().findFragmentById(R.id.form_page);
        // the config asks for generated codes: the client's first three letters and seven more
        String code = outlet.code.getText().toString();
        // The code must be "Dem" followed by seven uppercase letters or digits.
        assertTrue(code, code.matches("Dem[A-Z0-9]{7}"));
        outlet.type.setSelection(1);
        // Saving with a type but no name puts required_question on the name field and leaves the
        // page open.
        outlet.getView().findViewById(R.id.save_outlet).performClick();
        assertEquals(app.getString(R.string.required_question), outlet.name.getError());

        outlet.name.setText("Corner Shop");
        outlet.getView().findViewById(R.id.save_outlet).performClick();
        // A successful save returns the form to the customer list page.
        PickerPagesTest.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.form_page) == page);
        JsonObject posted = null;
        // Searches the server's customers table for the posted outlet; if several rows match, the
        // last one wins.
        for (JsonElement customer : TestServer.server.table("customers"))
            if (customer.getAsJsonObject().get("Name").getAsString().equals("Corner Shop"))
                posted = customer.getAsJsonObject();
        assertNotNull(posted);
        assertEquals(code, posted.get("Code").getAsString());
        assertEquals(outlet.customerTypes.get(1).getId().toString(), posted.get("CustomerTypeId").getAsString());
        // The posted coordinates must equal the simulated fix within 1e-9.
        assertEquals(-1.2850, posted.get("Latitude").getAsDouble(), 1e-9);
        assertEquals(36.8300, posted.get("Longitude").getAsDouble(), 1e-9);
        UUID id = UUID.fromString(posted.get("Id").getAsString());
        // The new outlet is also stored locally under the id the server received.
        assertEquals("Corner Shop", db.getById(id, CustomerV2DTO.class).getName());

        // Add is clicked with no row picked, yet the stored answer is the new outlet, which shows
        // the outlet was left selected.
        page.add.performClick();
        assertEquals(id, storedAnswer().getCustomerId());
    }
}
