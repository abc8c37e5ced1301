/*
 * Calls LoginService directly, with no screens, against a fresh stub server that setUp starts
 * before each test. The tests check what login and the later fetch calls store in the database and
 * in preferences. TestServer.login sends the MD5 of the plain password. Some tests edit the
 * server's tables in place through TestServer.server.table, to make a form inactive or to add rows
 * the server cannot read. tearDown stops the server and clears the ORMLite helper and the
 * repository cache.
 */
package com.zenvotor.e_dataform.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenvotor.e_dataform.TestServer;
import com.zenvotor.e_dataform.dto.CustomerV2DTO;
import com.zenvotor.e_dataform.dto.Form;
import com.zenvotor.e_dataform.dto.FormDataSetDTO;
import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.dto.FormItemAnswer;
import com.zenvotor.e_dataform.dto.FormItemRespondentType;
import com.zenvotor.e_dataform.dto.LocationTown;
import com.zenvotor.e_dataform.dto.SecurityQuestion;
import com.zenvotor.e_dataform.dto.StartStopReasonList;
import com.zenvotor.e_dataform.dto.UserDTO;
import com.zenvotor.e_dataform.dto.callcycle.CallCycleV2;
import com.zenvotor.e_dataform.httpobjects.BasicResponse;
import com.zenvotor.e_dataform.utils.Chuckerhelper;
import com.zenvotor.e_dataform.utils.HttpUtils;
import com.zenvotor.e_dataform.utils.MD5Util;
import com.zenvotor.e_dataform.utils.PrefClass;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import okhttp3.Request;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {

    private IDatabaseUtils db;

    @Before
    public void setUp() throws Exception {
        // start also points the server URL setting at the new port, so every LoginService built
        // afterwards talks to this server.
        TestServer.start();
        db = TestServer.app().getDatabaseUtils();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.reset();
    }

    /**
     * Counts every row in the entity's table.
     */
    private long count(Class<?> table) throws Exception {
        return db.getEntityDao(table).countOf();
    }

    @Test
    public void loginStoresTheUserAndFillsTheReferenceTables() throws Exception {
        BasicResponse response = TestServer.login(TestServer.USER, TestServer.PASSWORD);

        // Info doubles as the assertion message, so a failure shows the server's text. On success
        // Info holds the MD5 of the password that was sent.
        assertTrue(response.Info, response.Status);
        assertEquals(MD5Util.getMD5(TestServer.PASSWORD), response.Info);
        assertEquals("agent1", db.getById(TestServer.USER_ID, UserDTO.class).getUsername());
        PrefClass.UserDetails details = new PrefClass(TestServer.app()).getUserDetails();
        assertEquals("agent1", details.getUserName());
        assertEquals(TestServer.CLIENT_ID, details.getClientId());
        assertEquals(TestServer.REGION_ID, details.getLocationId());

        // These counts come from the stub seed data: three security questions, three forms, six
        // data sets, six locations, two call cycles and four reasons.
        assertEquals(3, count(SecurityQuestion.class));
        assertEquals(3, count(Form.class));
        // The Outlet status dropdown has three answers and one respondent-type link. Answers are
        // queried by the FormItem object, respondent types by its id.
        FormItem dropdown = db.getEntityDao(FormItem.class).queryForEq("Label", "Outlet status").get(0);
        assertEquals(3, db.getEntityDao(FormItemAnswer.class).queryForEq(FormItemAnswer.FormItemId, dropdown).size());
        assertEquals(1, db.getEntityDao(FormItemRespondentType.class).queryForEq("FormItemId", dropdown.getId()).size());
        // data sets of the user's location or of none; the South Region's product is left out
        assertEquals(6, count(FormDataSetDTO.class));
        // the user's region, its two districts and their three towns
        List<LocationTown> towns = db.getEntityDao(LocationTown.class).queryForAll();
        assertEquals(6, towns.size());
        assertEquals(1, db.getById(TestServer.REGION_ID, LocationTown.class).getLocationStructureId());
        List<CallCycleV2> cycles = db.getEntityDao(CallCycleV2.class).queryForAll();
        assertEquals(2, cycles.size());
        // The expected week is taken from the calendar when the test runs, so the seed's cycles
        // must be stored for the current week of the month.
        assertEquals(Calendar.getInstance().get(Calendar.WEEK_OF_MONTH), cycles.get(0).getWeek());
        assertEquals("Outlet Check", cycles.get(0).getFormName());
        assertEquals(4, count(StartStopReasonList.class));
        // The configuration fetched during login turns on the enforce-start-day setting.
        assertTrue(new PrefClass(TestServer.app()).getConfig().getEnforceStartDay());
        // No captured log message may contain the text Rex or the MD5 of the password.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains("Rex") || log.msg.contains(MD5Util.getMD5(TestServer.PASSWORD)));
        }
    }

    @Test
    public void wrongPasswordStoresNothing() throws Exception {
        BasicResponse response = TestServer.login(TestServer.USER, "not-the-password");

        assertFalse(response.Status);
        // A failed login still fills Info, writes no user rows or forms, and leaves the stored
        // user name reading as the empty string.
        assertFalse(response.Info.isEmpty());
        assertEquals(0, count(UserDTO.class));
        assertEquals(0, count(Form.class));
        assertEquals("", new PrefClass(TestServer.app()).getUserDetails().getUserName());
    }

    @Test
    public void homeSyncSucceedsAndDeletesAFormMadeInactive() throws Exception {
        assertTrue(TestServer.login(TestServer.USER, TestServer.PASSWORD).Status);
        // The form is made inactive after login, so only the fetch calls below see the change.
        for (JsonElement form : TestServer.server.table("forms")) {
            if (form.getAsJsonObject().get("Id").getAsString().equals(TestServer.FORM_DRILL_DOWN.toString())) {
                form.getAsJsonObject().addProperty("IsActive", false);
            }
        }
        LoginService service = TestServer.loginService(TestServer.USER);
        PrefClass.UserDetails user = new PrefClass(TestServer.app()).getUserDetails();
        UUID client = user.getClientId();

        // The fetch calls run in this order, and each returns its own BasicResponse. Client and
        // location come from what login stored.
        BasicResponse[] steps = {service.getFormCategories(), service.getFormIds(), service.getDataSetType(client),
                service.getCustomerTypes(client), service.getCustomer(client, user.getLocationId()),
                service.getLocationById(user.getLocationId()), service.getCallCycleNew(), service.getConfig(),
                service.getReasonList()};

        for (BasicResponse step : steps) {
            assertTrue(step.Info, step.Status);
        }
        // The form made inactive on the server is deleted locally, leaving two of the three.
        assertNull(db.getById(TestServer.FORM_DRILL_DOWN, Form.class));
        assertEquals(2, count(Form.class));
        // customers in the towns below the user's region only
        assertEquals(3, count(CustomerV2DTO.class));
    }

    @Test
    public void aRequestThatCannotConnectFailsWithItsIOException() throws Exception {
        // The port is read before stop, because stop sets TestServer.server to null; the request
        // then goes to a port where nothing is listening.
        int port = TestServer.server.getPort();
        TestServer.stop();

        // A connection failure surfaces from execute as an IOException, not as a response.
        assertThrows(IOException.class, () -> HttpUtils.provideHttpClient(TestServer.USER, Chuckerhelper.makeChucker(TestServer.app()))
                .newCall(new Request.Builder().url("http://127.0.0.1:" + port + "/api/client/user/login").build()).execute());
    }

    @Test
    public void aFailedFetchIsReportedAndKeepsWhatWasStored() throws Exception {
        assertTrue(TestServer.login(TestServer.USER, TestServer.PASSWORD).Status);
        LoginService service = TestServer.loginService(TestServer.USER);
        UUID client = new PrefClass(TestServer.app()).getUserDetails().getClientId();
        // a row the server cannot read: its data-set and child-location answers fail
        JsonObject broken = new JsonObject();
        broken.addProperty("DataSetTypeId", "d5000000-0000-0000-0000-000000000001");
        broken.add("LocationId", new JsonObject());
        TestServer.server.table("datasets").add(broken);
        JsonObject town = new JsonObject();
        town.addProperty("Id", UUID.randomUUID().toString());
        town.add("LocationStructureId", new JsonObject());
        TestServer.server.table("locations").add(town);

        // The data-set fetch reports Status false, and the six data sets stored at login are kept.
        assertFalse(service.getDataSetType(client).Status);
        assertEquals(6, count(FormDataSetDTO.class));
        // The location fetch for the region fails in the same way, because of the unreadable town
        // row.
        assertFalse(service.getLocationById(TestServer.REGION_ID).Status);
    }
}
