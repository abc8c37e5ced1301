/*
 * Runs SyncService and CustomerService under Robolectric against the stub server in
 * TestServer.server. Each test then polls with Idle.until for the service's side effects: local
 * rows deleted or flagged sent, the server's received tables filled, and a preference flag set.
 * The resize test calls SyncService's resize directly on a built but not created service, and
 * measures the rewritten file.
 */
package com.zenvotor.e_dataform.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.zenvotor.e_dataform.Fixtures;
import com.zenvotor.e_dataform.Idle;
import com.zenvotor.e_dataform.TestServer;
import com.zenvotor.e_dataform.dto.CustomerV2DTO;
import com.zenvotor.e_dataform.dto.StartDayDto;
import com.zenvotor.e_dataform.dto.resultsdto.FormResult;
import com.zenvotor.e_dataform.dto.resultsdto.ImagePath;
import com.zenvotor.e_dataform.utils.FileUtils;
import com.zenvotor.e_dataform.utils.PrefClass;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Date;

/**
 * The services the home screen starts, each running its own loop against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

    IDatabaseUtils db;

    @Before
    public void setUp() throws Exception {
        db = Fixtures.loggedIn();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.reset();
    }

    @Test
    public void syncServiceSendsTheStartOfDayThenTheResultThenItsPhoto() throws Exception {
        // Seeds a start-of-day row, one unsent result and one image for it, one for each of the
        // three uploads checked below.
        Fixtures.startDay(db);
        FormResult result = Fixtures.result(db, new Date(), false);
        ImagePath image = Fixtures.image(db, result.getId());

        // create runs onCreate, which starts the service's loop. The image row disappearing is the
        // last step waited on, so every earlier upload is checked after it.
        Robolectric.buildService(SyncService.class).create();
        Idle.until(() -> db.getById(image.getId(), ImagePath.class) == null);

        assertTrue(TestServer.server.table("received_StartDayActivity").get(0).getAsString().contains("Normal start"));
        assertTrue(db.getEntityDao(StartDayDto.class).queryForAll().get(0).sent);
        assertTrue(TestServer.server.table("received_PublishFormResult").get(0).getAsString().contains("Shop open"));
        assertTrue(db.getById(result.getId(), FormResult.class).isSent());
        assertTrue(TestServer.server.table("received_photo").get(0).getAsString().contains(image.getId().toString()));
        assertFalse(new File(FileUtils.getRelativeFolderPath() + image.getImagePath()).exists());
    }

    @Test
    public void aPortraitPhotoIsTurnedUprightWhenResizedForUpload() throws Exception {
        ImagePath image = Fixtures.image(db, Fixtures.result(db, new Date(), false).getId());
        // Tags the seeded image file with a 90-degree EXIF rotation, so resize has to turn the
        // picture.
        String path = FileUtils.getRelativeFolderPath() + "/" + image.getImagePath();
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // resize takes the image's stored path and writes its result back to the same file, as the
        // bounds read below show.
        Robolectric.buildService(SyncService.class).get().resize(image.getImagePath());

        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds decodes only the width and height, not the pixels. The expected
        // 500x1000 is portrait.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        assertEquals("500x1000", size.outWidth + "x" + size.outHeight);
    }

    @Test
    public void customerServiceDownloadsTheCustomersUntilTheCountsMatch() throws Exception {
        PrefClass prefClass = new PrefClass(TestServer.app());

        Robolectric.buildService(CustomerService.class).create();
        // Waits for the customer-done preference, then expects the three customers in the seed
        // data.
        Idle.until(prefClass::getCustomerDone);

        assertEquals(3, db.getEntityDao(CustomerV2DTO.class).countOf());
    }
}
