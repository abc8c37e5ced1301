/*
 * Opens FormProcessActivity under Robolectric on a one-question form loaded from JSON, answers
 * image, scanned text, location and map pin questions, and checks what is stored for the result.
 * open() saves the form and a new result, launches the activity and waits until the page has its
 * question; stored() reads the saved answers back. Background work here is not made inline, so
 * waitFor() polls while idling the main looper. The camera and the scanner are handled through
 * their intents: the test writes the picture file itself, or runs the scanner activity and passes
 * its result back.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zenvotor.e_dataform.MyAppClass;
import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.Form;
import com.zenvotor.e_dataform.dto.LocationStructure;
import com.zenvotor.e_dataform.dto.LocationTown;
import com.zenvotor.e_dataform.dto.answers.LocationPinDTO;
import com.zenvotor.e_dataform.dto.answers.LocationQuestionDTO;
import com.zenvotor.e_dataform.dto.answers.TextAnswerDTO;
import com.zenvotor.e_dataform.dto.resultsdto.FormResult;
import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.zenvotor.e_dataform.dto.resultsdto.ImagePath;
import com.zenvotor.e_dataform.enums.FormItemType;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.IFormRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IFormResultItemRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IFormResultsRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IImagePathRepo;
import com.zenvotor.e_dataform.ui.barcode.zxing.BarScannerActivity;
import com.zenvotor.e_dataform.ui.utils.location.LocationWidget;
import com.zenvotor.e_dataform.utils.FileUtils;
import com.zenvotor.e_dataform.utils.PrefClass;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The image, barcode, location and map-pin questions answered through FormProcessActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerPagesTest {

    /**
     * Respondent type of the form, of its one question and of the result.
     */
    static final UUID RESPONDENT = UUID.randomUUID();

    /**
     * JUnit builds a new instance for each test, so every test gets a fresh result id.
     */
    MyAppClass app = (MyAppClass) RuntimeEnvironment.getApplication();
    IDatabaseUtils db = app.getDatabaseUtils();
    UUID resultId = UUID.randomUUID();
    ActivityController<FormProcessActivity> controller;

    @After
    public void tearDown() {
        if (controller != null)
            controller.pause().stop().destroy();
        OpenHelperManager.releaseHelper();
        // Puts a new empty map into Repositoryregistry's static repos, so repositories made during
        // this test are not reused by the next one.
        ReflectionHelpers.setStaticField(Repositoryregistry.class, "repos", new HashMap<>());
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper each
        // round so posted results land; the final assertion fails if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A form with one required question of the given type, a new result for it, and the form
     * screen opened on it; returns the question's page once it shows its question.
     */
    BaseAnswerFragment open(FormItemType type, String itemFields) throws Exception {
        UUID formId = UUID.randomUUID(), itemId = UUID.randomUUID();
        // itemFields is spliced in after IsRequired and must start with a comma, as in
        // ",\"IsScan\":true"; the question type is written as its value.
        String json = String.format("{\"Id\":\"%s\",\"Name\":\"Visit\",\"RespondentTypes\":[{\"Id\":\"%s\",\"Name\":\"Owner\"}],"
                + "\"FormItems\":[{\"Id\":\"%s\",\"Label\":\"Q\",\"FormItemType\":%d,\"Order\":1,\"IsRequired\":true%s,\"FormItemAnswer\":[],"
                + "\"FormItemRespondentTypes\":[{\"Id\":\"%s\",\"FormItemId\":\"%s\",\"RespondentTypeId\":\"%s\"}]}]}",
                formId, RESPONDENT, itemId, type.value, itemFields, UUID.randomUUID(), itemId, RESPONDENT);
        Repositoryregistry.getRepository(IFormRepo.class, db).save(new Gson().fromJson(json, Form.class));
        // Result with no call cycle.
        Repositoryregistry.getRepository(IFormResultsRepo.class, db).save(new FormResult(resultId, RESPONDENT, formId,
                false, false, 0, 0, "user", UUID.randomUUID(), new Date(), "1.0", "", null));

        Intent intent = new Intent(app, FormProcessActivity.class)
                .putExtra("_FORM_ID", formId.toString())
                .putExtra("_FORM_RESULT_ID", resultId.toString())
                .putExtra("_RESPONDENT_TYPE", RESPONDENT.toString())
                .putExtra("_FORM_NAME", "Visit");
        controller = Robolectric.buildActivity(FormProcessActivity.class, intent).setup();
        // The activity's current page; its question is filled in later, hence the wait.
        BaseAnswerFragment page = (BaseAnswerFragment) controller.get().page;
        waitFor(() -> page.formItem != null);
        return page;
    }

    /**
     * Every answer stored under this test's result.
     */
    List<FormResultItem> stored() throws Exception {
        return Repositoryregistry.getRepository(IFormResultItemRepo.class, db).getByFormResultId(resultId);
    }

    @Test
    public void cameraPictureIsStoredWithItsUnsentImagePath() throws Exception {
        // Camera and storage permissions are granted up front.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View page = open(FormItemType.Image, "").getView();
        FormProcessActivity activity = controller.get();

        page.findViewById(R.id.answer_image).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes its picture where the page asked it to: the file shared through the app's provider
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.zenvotor.e_dataform.provider", output.getAuthority());
        // No camera runs, so the test writes an 8 by 6 PNG to the file named by the URI's last
        // segment.
        try (OutputStream out = new FileOutputStream(FileUtils.getRelativeFilePath(output.getLastPathSegment()))) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the camera intent itself with RESULT_OK and no data; the page has to find the
        // picture in the file it chose.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        page.findViewById(R.id.button_add).performClick();

        FormResultItem answer = stored().get(0);
        assertEquals(FormItemType.Image.name(), answer.getAnswerType());
        ImagePath image = Repositoryregistry.getRepository(IImagePathRepo.class, db).getByResultId(resultId).get(0);
        assertFalse(image.isSent());
        // The image path shares the answer's id and is not yet marked as sent.
        assertEquals(answer.getId(), image.getId());
        // The stored image path is relative to the app's image folder.
        assertTrue(new File(FileUtils.getRelativeFolderPath() + image.getImagePath()).length() > 0);
    }

    @Test
    public void scannedCodeBecomesTheTextAnswer() throws Exception {
        // IsScan makes the text page show its scan button.
        View page = open(FormItemType.Text, ",\"IsScan\":true").getView();
        FormProcessActivity activity = controller.get();
        View scan = page.findViewById(R.id.scan);
        assertEquals(View.VISIBLE, scan.getVisibility());

        scan.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Runs the scanner activity from the intent the page started, hands it a decoded result,
        // and advances 150 ms of looper time before checking that it finishes.
        ActivityController<BarScannerActivity> scanner = Robolectric.buildActivity(BarScannerActivity.class, started.intent).setup();
        scanner.get().handleResult(new Result("6009880123457", null, null, BarcodeFormat.EAN_13));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(scanner.get().isFinishing());
        // Passes the scanner's result code and data to the form activity.
        shadowOf(activity).receiveResult(started.intent, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
        scanner.pause().stop().destroy();
        page.findViewById(R.id.button_add).performClick();

        assertEquals("6009880123457", ((TextAnswerDTO) stored().get(0).getFormItemAnswer().get(0)).getText());
    }

    /**
     * Opens the child list of the widget and picks the row shown with the given name.
     */
    public static void pick(View page, LocationWidget widget, String name) throws InterruptedException {
        RecyclerView list = page.findViewById(R.id.location_list);
        // Clicking a widget puts a new adapter on location_list; waiting for the adapter to change
        // is how the list is known to be ready.
        RecyclerView.Adapter<?> before = list.getAdapter();
        widget.spinner.performClick();
        waitFor(() -> list.getAdapter() != before);
        // Exact 480 by 800 specs give the list a size, so its rows are created as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.form_name)).getText().toString().equals(name)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void requiredLocationIsRefusedUntilTheDeepestLevelIsPicked() throws Exception {
        // Three levels: South Africa, its provinces Gauteng and Limpopo, and Soweto under Gauteng.
        UUID country = UUID.randomUUID(), gauteng = UUID.randomUUID(), soweto = UUID.randomUUID();
        db.save(new LocationStructure(1, "Country"), LocationStructure.class);
        db.save(new LocationStructure(2, "Province"), LocationStructure.class);
        db.save(new LocationStructure(3, "Town"), LocationStructure.class);
        db.save(new LocationTown(country, "South Africa", null, "", "ZA", "", 1, "Province", false), LocationTown.class);
        db.save(new LocationTown(gauteng, "Gauteng", country, "", "GP", "", 2, "Town", false), LocationTown.class);
        db.save(new LocationTown(UUID.randomUUID(), "Limpopo", country, "", "LP", "", 2, "Town", false), LocationTown.class);
        db.save(new LocationTown(soweto, "Soweto", gauteng, "", "SW", "", 3, "", false), LocationTown.class);
        // User details carry the country's id; the first widget is then expected to list Gauteng
        // among its rows.
        PrefClass prefClass = new PrefClass(app);
        prefClass.saveUserDetails(prefClass.new UserDetails("user", "", UUID.randomUUID(), country, true,
                UUID.randomUUID(), "Client", new Date(), 0, "", false, "", ""));
        View page = open(FormItemType.Location, "").getView();
        LinearLayout widgets = page.findViewById(R.id.button_holder);
        String required = app.getString(R.string.required_question);

        // Only the province is picked, so the required question is refused and nothing is stored.
        pick(page, (LocationWidget) widgets.getChildAt(0), "Gauteng");
        page.findViewById(R.id.button_add).performClick();
        assertEquals(required, ShadowToast.getTextOfLatestToast());
        assertTrue(stored().isEmpty());

        pick(page, (LocationWidget) widgets.getChildAt(1), "Soweto");
        // going back to the province and closing its list without a pick leaves no town chosen
        LocationWidget province = (LocationWidget) widgets.getChildAt(0);
        RecyclerView list = page.findViewById(R.id.location_list);
        RecyclerView.Adapter<?> before = list.getAdapter();
        province.spinner.performClick();
        waitFor(() -> list.getAdapter() != before);
        // Reopening the province list removes the town widget below it.
        assertEquals(1, widgets.getChildCount());
        page.findViewById(R.id.closeButton).performClick();
        // Clears the earlier toast so the next assertion sees a new one.
        ShadowToast.reset();
        page.findViewById(R.id.button_add).performClick();
        assertEquals(required, ShadowToast.getTextOfLatestToast());
        assertTrue(stored().isEmpty());

        pick(page, province, "Gauteng");
        pick(page, (LocationWidget) widgets.getChildAt(1), "Soweto");
        page.findViewById(R.id.button_add).performClick();

        // The stored location is the id of the deepest level picked.
        assertEquals(soweto.toString(), ((LocationQuestionDTO) stored().get(0).getFormItemAnswer().get(0)).getText());
    }

    @Test
    public void pinIsDroppedAtTheLatestFix() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        View page = open(FormItemType.LocationPin, "").getView();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-26.2041);
        fix.setLongitude(28.0473);
        // The fix carries the current time, and the looper is idled so the page receives the fix
        // before the pin is dropped.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        // On this page the scan button opens the map, where drop_pin shows.
        page.findViewById(R.id.scan).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.drop_pin).getVisibility());
        // Saving the map is expected to store the pin at the fix's coordinates.
        page.findViewById(R.id.map_save).performClick();
        page.findViewById(R.id.button_add).performClick();

        LocationPinDTO pin = (LocationPinDTO) stored().get(0).getFormItemAnswer().get(0);
        assertNotNull(pin);
        assertEquals(-26.2041, pin.getLatitude(), 1e-9);
        assertEquals(28.0473, pin.getLongitude(), 1e-9);
    }
}
