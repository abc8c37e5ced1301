package com.zenvotor.e_dataform;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.sun.net.httpserver.HttpServer;
import com.zenvotor.e_dataform.httpobjects.BasicResponse;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.service.LoginService;
import com.zenvotor.e_dataform.utils.Chuckerhelper;
import com.zenvotor.e_dataform.utils.MD5Util;
import com.zenvotor.e_dataform.utils.PrefClass;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

import stubserver.StubServer;

/**
 * Starts the stub server (stubs/server) in-process on a free port with the seed data and points
 * the app's server URL setting at it; logs seed users in through LoginService.
 */
public class TestServer {
    /** Seed users: one who changed the password and set a security question, one who did neither. */
    public static final String USER = "agent1";
    public static final String PASSWORD = "fieldpass1";
    public static final String NEW_USER = "newagent";
    public static final String NEW_PASSWORD = "welcome1";

    public static final UUID CLIENT_ID = UUID.fromString("c1000000-0000-0000-0000-000000000001");
    public static final UUID USER_ID = UUID.fromString("a0000000-0000-0000-0000-000000000001");
    public static final UUID NEW_USER_ID = UUID.fromString("a0000000-0000-0000-0000-000000000002");
    /** The users' location (level 1); its districts (level 2) and towns (level 3) are below it. */
    public static final UUID REGION_ID = UUID.fromString("10000000-0000-0000-0000-000000000001");
    /** Top-level-only form with one respondent type: Text, Dropdown, radio, Date, Image, Customer, Pin, Reference. */
    public static final UUID FORM_ONE_RESPONDENT = UUID.fromString("f0000000-0000-0000-0000-000000000001");
    /** Top-level-only form with two respondent types: the data-set questions, TextList and Text. */
    public static final UUID FORM_TWO_RESPONDENTS = UUID.fromString("f0000000-0000-0000-0000-000000000002");
    /** Form that needs the location drill-down: Location and Text. */
    public static final UUID FORM_DRILL_DOWN = UUID.fromString("f0000000-0000-0000-0000-000000000003");
    /** One of USER's two call cycles for today, on FORM_ONE_RESPONDENT. */
    public static final UUID CALL_CYCLE_ID = UUID.fromString("cc000000-0000-0000-0000-000000000001");

    public static StubServer server;
    private static HttpServer failing;

    /** A fresh server (the seed as it is on disk) with its received files in a temp folder. */
    public static StubServer start() throws Exception {
        stop();
        File received = Files.createTempDirectory("received").toFile();
        server = new StubServer(0, new File("stubs/server/data"), received);
        pointAt(server.getPort());
        return server;
    }

    /** Points the server URL setting at a server that answers every request with status and no body. */
    public static void answerAll(int status) throws Exception {
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        failing.start();
        pointAt(failing.getAddress().getPort());
    }

    private static void pointAt(int port) {
        PrefClass prefClass = new PrefClass(app());
        PrefClass.PhoneConfig config = prefClass.getPhonConfig();
        config.setURL("http://127.0.0.1:" + port + "/");
        prefClass.savePhoneConfig(config);
    }

    public static void stop() {
        if (failing != null) {
            failing.stop(0);
            failing = null;
        }
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static MyAppClass app() {
        return (MyAppClass) RuntimeEnvironment.getApplication();
    }

    public static LoginService loginService(String userName) {
        return new LoginService(new PrefClass(app()), app().getDatabaseUtils(), userName, progress -> { },
                Chuckerhelper.makeChucker(app()));
    }

    /** LoginService.login with the MD5 of the plain password, as the login screen sends it. */
    public static BasicResponse login(String userName, String password) throws Exception {
        return loginService(userName).login(userName, MD5Util.getMD5(password), userName);
    }

    /** For @After: stops the server, releases the ORMLite helper and the cached repositories. */
    public static void reset() throws Exception {
        stop();
        OpenHelperManager.releaseHelper();
        Field repos = Repositoryregistry.class.getDeclaredField("repos");
        repos.setAccessible(true);
        ((Map<?, ?>) repos.get(null)).clear();
    }
}
