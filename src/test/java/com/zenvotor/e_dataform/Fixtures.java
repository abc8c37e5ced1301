/*
 * Test setup helpers that bring the app to states the form flow would create. loggedIn starts the
 * stub server, logs in and grants permissions, then returns the database the other helpers write
 * to. openHome opens the home screen and feeds it a GPS fix. result, image and startDay insert
 * rows directly instead of going through the screens.
 */
package com.zenvotor.e_dataform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.zenvotor.e_dataform.dto.StartDayDto;
import com.zenvotor.e_dataform.dto.answers.TextAnswerDTO;
import com.zenvotor.e_dataform.dto.resultsdto.FormResult;
import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.zenvotor.e_dataform.dto.resultsdto.ImagePath;
import com.zenvotor.e_dataform.repository.StartDayRepo;
import com.zenvotor.e_dataform.ui.MordernHomeActivity;
import com.zenvotor.e_dataform.utils.FileUtils;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

/**
 * A logged-in user on the stub server, the home screen with a GPS fix, and the rows the form flow
 * leaves behind (finished results with an answer and a photo, a started day).
 */
public class Fixtures {

    public static IDatabaseUtils loggedIn() throws Exception {
        TestServer.start();
        // Login must succeed; otherwise the assertion fails the test before any permission is
        // granted.
        assertTrue(TestServer.login(TestServer.USER, TestServer.PASSWORD).Status);
        // The permissions are granted on the application's shadow, so the app's checks for
        // location, phone state, camera and storage permission pass.
        shadowOf(TestServer.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return TestServer.app().getDatabaseUtils();
    }

    public static ActivityController<MordernHomeActivity> openHome() {
        ActivityController<MordernHomeActivity> controller = Robolectric.buildActivity(MordernHomeActivity.class).setup();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-1.28);
        fix.setLongitude(36.82);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling the main looper delivers the simulated fix to the listeners registered during
        // setup before the controller is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** A finished result of the one-respondent form with one text answer. */
    public static FormResult result(IDatabaseUtils db, Date when, boolean sent) throws Exception {
        // The respondent type id is read with raw SQL as the first column of the first row for
        // FORM_ONE_RESPONDENT.
        UUID respondent = UUID.fromString(db.getEntityDao(com.zenvotor.e_dataform.dto.FormRespondentType.class)
                .queryRaw("SELECT id FROM FormRespondentType WHERE Form_id = ?", TestServer.FORM_ONE_RESPONDENT.toString()).getFirstResult()[0]);
        // Uses the same coordinates as openHome's fix, the stub server's user and region, and the
        // given date and sent flag.
        FormResult result = new FormResult(UUID.randomUUID(), respondent, TestServer.FORM_ONE_RESPONDENT, true, sent,
                36.82, -1.28, TestServer.USER, TestServer.REGION_ID, when, "1.0", "", null);
        db.save(result, FormResult.class);
        // The answer is stored as JSON of a one-element TextAnswerDTO list with the type name
        // "Text", the shape that GenUtils.getType("Text") reads back.
        db.save(new FormResultItem(UUID.randomUUID(), UUID.randomUUID(), null,
                new Gson().toJson(Collections.singletonList(new TextAnswerDTO("Shop open"))), result.getId(), false, "Text"), FormResultItem.class);
        return result;
    }

    /** An unsent photo of the result, with its file in the image folder. */
    public static ImagePath image(IDatabaseUtils db, UUID resultId) throws Exception {
        // getRelativeFilePath creates the image folder if needed, and the 20x10 JPEG gives the
        // file real image content.
        File file = FileUtils.getRelativeFilePath(UUID.randomUUID() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Only the file name is stored, not the full path, and the photo is marked unsent.
        ImagePath image = new ImagePath(UUID.randomUUID(), file.getName(), false, resultId);
        db.save(image, ImagePath.class);
        return image;
    }

    public static void startDay(IDatabaseUtils db) throws Exception {
        StartDayDto day = new StartDayDto();
        day.Id = UUID.randomUUID();
        day.StartDateTime = new Date();
        day.Remarks = "Normal start";
        day.sent = false;
        new StartDayRepo(db).saveUpdate(day);
    }
}
