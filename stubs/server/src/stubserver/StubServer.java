/*
 * Stand-in for the app's REST server, which is not part of the project (see the class comment).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A stand-in for the app's REST server (the real one is not part of the project). It answers the
 * /api/client/... calls the app makes from the JSON seed files of a folder (users.json,
 * forms.json, ... , one array each, and config.json), keeps what the app sends in memory and
 * writes each received request as a file into a folder. Every answer is HTTP 200 with JSON.
 * <p>
 * Start: {@code StubServer <port> <seed-data folder> <received folder>}; it listens on 127.0.0.1.
 */
public class StubServer {

    /**
     * Each request runs through the synchronized handle, which serialises access to the shared
     * tables and the received counter, routes on the first two lowercased path segments after
     * /api/client/, and turns any thrown exception into a Status=false body. Lookups compare ids
     * case-insensitively, and rows the app saves change what later reads return.
     */
    private static final Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
    private final Map<String, JsonArray> tables = new HashMap<>();
    private JsonObject config = new JsonObject();
    private final File receivedDir;
    private final HttpServer server;
    private int received;

    public StubServer(int port, File dataDir, File receivedDir) throws IOException {
        for (File file : dataDir.listFiles((dir, name) -> name.endsWith(".json"))) {
            JsonElement json = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            String name = file.getName().replace(".json", "");
            if (json.isJsonArray()) {
                tables.put(name, json.getAsJsonArray());
            } else {
                config = json.getAsJsonObject();
            }
        }
        this.receivedDir = receivedDir;
        receivedDir.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        System.out.println("Stub server on http://127.0.0.1:" + stub.getPort() + "/ (received: " + args[2] + ")");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The in-memory rows of one seed file (e.g. "forms"), as the server answers from them. */
    public synchronized JsonArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JsonArray());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JsonElement answer;
        try {
            answer = answer(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            answer = basic(false, "Server error: " + e);
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement answer(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT).replaceAll("/+$", "");
        if (!path.startsWith("/api/client/")) {
            return basic(false, "Unknown path " + path);
        }
        String[] segments = path.substring("/api/client/".length()).split("/");
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String route = segments[0] + "/" + (segments.length > 1 ? segments[1] : "");
        switch (route) {
            case "user/login": {
                JsonObject user = find("users", "Username", params.get("username"));
                if (user == null || !user.get("Password").getAsString().equalsIgnoreCase(params.get("password"))) {
                    return transfer(false, "Invalid user name or password", new JsonArray());
                }
                return transfer(true, "", list(user));
            }
            case "user/securityquestionlist":
                return transfer(true, "", table("securityquestions"));
            case "user/changepassword":
                return updateUser(params, "Password", new JsonPrimitive(params.get("password")), "IsPasswordChanged", "changepassword");
            case "user/resetpassword": {
                String password = randomPassword();
                JsonElement done = updateUser(params, "Password", new JsonPrimitive(md5(password)), null, "resetpassword");
                if (done.getAsJsonObject().get("Status").getAsBoolean()) {
                    done.getAsJsonObject().addProperty("Info", password);
                }
                return done;
            }
            case "user/securityquestion": {
                JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject user = find("users", "Id", request.get("UserId").getAsString());
                if (user == null) {
                    return basic(false, "Unknown user");
                }
                user.add("SecurityQuestionId", request.get("SecurityQuestionId"));
                user.add("SecurityAnswer", request.get("SecurityAnswer"));
                user.addProperty("IsSecuritySet", true);
                return keep("securityquestion", body);
            }
            case "form/categories":
                return transfer(true, "", where("categories", "ClientId", segments[2]));
            case "form/getformids": {
                JsonArray ids = new JsonArray();
                for (JsonElement form : where("forms", "ClientId", params.get("clientid"))) {
                    JsonObject id = new JsonObject();
                    id.add("Id", form.getAsJsonObject().get("Id"));
                    id.add("IsActive", form.getAsJsonObject().get("IsActive"));
                    ids.add(id);
                }
                return transfer(true, "", ids);
            }
            case "form/getform": {
                JsonObject form = find("forms", "Id", params.get("formid"));
                return form == null ? transfer(false, "No form " + params.get("formid"), new JsonArray()) : transfer(true, "", list(form));
            }
            case "form/getformdatasettypes": {
                JsonArray types = where("datasettypes", "ClientId", segments[2]);
                for (JsonElement type : types) {
                    type.getAsJsonObject().addProperty("Count", where("datasets", "DataSetTypeId", id(type, "Id")).size());
                }
                return transfer(true, "", types);
            }
            case "form/getformdataset": {
                JsonArray sets = new JsonArray();
                for (JsonElement set : where("datasets", "DataSetTypeId", segments[2])) {
                    if (!set.getAsJsonObject().has("LocationId") || id(set, "LocationId").equals(segments[3])) {
                        sets.add(set);
                    }
                }
                return transfer(true, "", sets);
            }
            case "form/publishformresult":
                return keep("PublishFormResult", body);
            case "customer/customertypes":
                return transfer(true, "", where("customertypes", "ClientId", segments[2]));
            case "customerv2/customers": {
                Set<String> area = subtree(segments[3]);
                JsonArray customers = new JsonArray();
                for (JsonElement customer : where("customers", "ClientId", segments[2])) {
                    if (area.contains(id(customer, "LocationId"))) {
                        customers.add(customer);
                    }
                }
                return transfer(true, "", customers);
            }
            case "customerv2/savecustomer": {
                JsonObject customer = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                table("customers").remove(find("customers", "Id", id(customer, "Id")));
                table("customers").add(customer);
                return keep("SaveCustomerV2", body);
            }
            case "customer/savecustomer":
                return keep("SaveCustomer", body);
            case "location/locationstructures":
                return table("locationstructures");
            case "location/locationstructurechildren": {
                JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                Set<String> parents = new HashSet<>();
                request.getAsJsonArray("Parents").forEach(parent -> parents.add(parent.getAsString().toLowerCase(Locale.ROOT)));
                JsonArray children = new JsonArray();
                for (JsonElement town : where("locations", "LocationStructureId", request.get("LocationStructureId").getAsString())) {
                    if (parents.contains(id(town, "ParentId"))) {
                        children.add(town(town.getAsJsonObject()));
                    }
                }
                return children;
            }
            case "callcyclev2/list": {
                Calendar now = Calendar.getInstance();
                String day = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(now.getTime()).toUpperCase(Locale.ROOT);
                JsonArray cycles = where("callcycles", "UserId", segments[2]);
                for (JsonElement cycle : cycles) {
                    JsonObject row = cycle.getAsJsonObject();
                    if (!row.has("Week")) {
                        row.addProperty("Week", now.get(Calendar.WEEK_OF_MONTH));
                        row.addProperty("DayOfWeek", day);
                        row.addProperty("VisitDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(now.getTime()));
                    }
                }
                return cycles;
            }
            case "configuration/app":
                return config;
            case "reason/list":
                return table("reasons");
            case "test/ping":
                return new JsonPrimitive(true);
            case "photo/post":
                return photo(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            case "startdayactivity/save":
                return keep("StartDayActivity", body);
            case "enddayactivity/save":
                return keep("EndDayActivity", body);
            default:
                if (segments[0].equals("location") && segments.length == 2) {
                    JsonObject town = find("locations", "Id", segments[1]);
                    return town == null ? JsonNull.INSTANCE : town(town);
                }
                return basic(false, "Unknown path " + path);
        }
    }

    /** A location with the name of the level below it, as the app shows it in the drill-down. */
    private JsonObject town(JsonObject town) {
        JsonObject copy = town.deepCopy();
        JsonObject next = find("locationstructures", "Id", String.valueOf(town.get("LocationStructureId").getAsInt() + 1));
        copy.addProperty("NextLocationStructureName", next == null ? "" : next.get("Name").getAsString());
        return copy;
    }

    /** The given location and every location below it. */
    private Set<String> subtree(String locationId) {
        Set<String> area = new HashSet<>();
        area.add(locationId.toLowerCase(Locale.ROOT));
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JsonElement town : table("locations")) {
                if (area.contains(id(town, "ParentId")) && area.add(id(town, "Id"))) {
                    grew = true;
                }
            }
        }
        return area;
    }

    /** Sets a field (and a flag) on the user named by the userId query, and keeps the request. */
    private JsonElement updateUser(Map<String, String> params, String field, JsonElement value, String flag, String kind) throws IOException {
        JsonObject user = find("users", "Id", params.get("userid"));
        if (user == null) {
            return basic(false, "Unknown user");
        }
        user.add(field, value);
        if (flag != null) {
            user.addProperty(flag, true);
        }
        return keep(kind, gson.toJson(params).getBytes(StandardCharsets.UTF_8));
    }

    /** Keeps a received request in memory and writes it as a file; answers Status=true. */
    private JsonElement keep(String kind, byte[] body) throws IOException {
        table("received_" + kind).add(new String(body, StandardCharsets.UTF_8));
        Files.write(new File(receivedDir, String.format("%04d-%s.json", ++received, kind)).toPath(), body);
        return basic(true, "Saved");
    }

    /** multipart/form-data: ItemId, optional Version and Device, and the file. */
    private JsonElement photo(String contentType, byte[] body) throws IOException {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        JsonObject info = new JsonObject();
        byte[] file = null;
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                info.addProperty("FileName", headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                info.addProperty(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (!info.has("ItemId") || file == null) {
            return basic(false, "ItemId and file are needed");
        }
        info.addProperty("Size", file.length);
        Files.write(new File(receivedDir, String.format("%04d-photo-%s", received + 1, new File(info.get("FileName").getAsString()).getName())).toPath(), file);
        return keep("photo", gson.toJson(info).getBytes(StandardCharsets.UTF_8));
    }

    private JsonArray where(String table, String field, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : table(table)) {
            if (value != null && value.equalsIgnoreCase(id(row, field))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private JsonObject find(String table, String field, String value) {
        JsonArray rows = where(table, field, value);
        return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
    }

    private static String id(JsonElement row, String field) {
        JsonElement value = row.getAsJsonObject().get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString().toLowerCase(Locale.ROOT);
    }

    private static JsonArray list(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static JsonObject basic(boolean status, String info) {
        JsonObject response = new JsonObject();
        response.addProperty("Status", status);
        response.addProperty("Info", info);
        return response;
    }

    private static JsonObject transfer(boolean status, String info, JsonArray data) {
        JsonObject response = basic(status, info);
        response.add("Data", data);
        response.addProperty("RecordCount", data.size());
        return response;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0].toLowerCase(Locale.ROOT), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static String randomPassword() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz23456789";
        SecureRandom random = new SecureRandom();
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append(letters.charAt(random.nextInt(letters.length())));
        }
        return password.toString();
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
