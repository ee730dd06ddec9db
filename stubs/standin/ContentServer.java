// Stand-in server: stands in for the app's backend (which cannot be had) — mycodes.basePath is set to baseUrl() + "/".
// A com.sun.net.httpserver server on 127.0.0.1 with an ephemeral port; its data is the JSON file beside this one
// (stubs/standin/server_data.json, read relative to the project dir, or a path given to the constructor).
//
// What it serves
//   POST .../sign.php, .../sign (any path whose last segment starts with "sign"): the app's requests. The body is
//     read as application/x-www-form-urlencoded (a pair "=v" is the key "" — the app's hidden keys are empty
//     strings and are read as sent), multipart/form-data or a JSON object; query parameters are read too.
//   GET /DLK/images/<name>: a placeholder PNG (solid colour, made in memory) for every image name the data holds
//     (icons, about rows, the links' images, a video's .png thumbnail), a few placeholder bytes for a .mp4 the data
//     names; 404 otherwise. A path starting "//" (the base path's "/" + "/DLK/...") is read with one "/".
//   GET /DLK/file/<name>: a team's kit zip (name = the team's plain "file"), built with zip4j 1.3.3 (standard
//     encryption, the team's password) into a temp dir at start (rebuilt when the data changed), holding the data's
//     "kit_files" (the names main's Install button lists) as placeholder PNGs in the team's colour; the data's
//     "helper_app" (2nd_app.apk, iprocessor's download) as a small zip; 404 otherwise.
//
// How requests are told apart. The app does not post its request tag (network keeps it on the client); its keys
// are hidden as "" so a Map like {"", "2", "", "1", "", team} posts one field "" holding the last value. So:
//   1. ac = 4                       -> the about dialog (msgdialog via amir_lib/postDeviceInfo): a JSON list
//                                      [{"file": title}, {"file": button}, rows...] chosen by idcheck (1 Persian,
//                                      2 other; the first dialog when idcheck has none); "0" when there is none.
//   2. orderId or productId posted  -> PurchaseFinished: {"purchase_finished":[{status, message}]}; status "success"
//                                      when productId is the data's payment productid and the orderId is new; the
//                                      purchase (orderId, productId, purchaseTime, tokenapp) is recorded and the
//                                      device (tokenapp) counts as bought.
//   3. otherwise (main's sign.php requests; v = the posted "" field) an object holding every section that a tag
//      which posts these fields reads (NetWorkDone picks its own key by the tag it kept):
//      - v = "1", no "" field, or the SSL retry's ac/acc (start and getPayment both post "" = "1"):
//          info, team_data, update (only when the posted VersionCode is below the data's version), payment_info;
//      - v names a team id (getAnswer and getAnswerlink both post "" = the team's id; both read get_team_info):
//          get_team_info;
//      - a "" field is posted (Check_payment posts "" = the typed token, which can be any text): token_checked,
//          status true when v.trim() is one of the data's tokens (then the device counts as bought).
//   Each map section is a one-element list (mycodes.parseJsonMap reads element 0 of the list under the key).
//   A device that bought (tokenapp recorded) gets info.buy_exists true and PageAnswerShow true for every team.
//
// Answer shapes
//   info:          [{buy_exists, install_app, sswi_permission, sswi_android, icon_buy}]
//   team_data:     [{"": id, name, icon, links_status}, ...]        (main reads the team id under the key "")
//   update:        [{msg, positive, negative, pkg_name}]
//   payment_info:  [{icon, payment_subject, payment_explain, productid, button_text, price, discount}]
//   get_team_info: [{"": id, name, icon, text, links_status, PageAnswerShow, file, password, links}]; file and
//                  password encrypted with com.jokar.encryption.Wrapper and the data's encryption_key (the app's
//                  mycodes.encryptionKey, which is empty); links: 7 URLs (logo, 3 kits, 3 goalkeeper kits)
//                  https://127.0.0.1:<port>/DLK/images/<id>_<name> unless the team gives its own "links"
//   token_checked: [{status: true|false, message}]
//   purchase_finished: [{status: "success"|"failed", message}]
package standin;

import com.jokar.encryption.Wrapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {
    public static final String DEFAULT_DATA = "stubs/standin/server_data.json";

    /** One request the server received: method, path, the posted fields as sent, and what it answered. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> fields;
        /** "about", "purchase", "sign", "image", "file"; for "sign" see sections. */
        public final String kind;
        /** The answer's sections (info, team_data, update, payment_info, get_team_info, token_checked, ...). */
        public final List<String> sections = new ArrayList<>();
        public int status;

        Request(String method, String path, Map<String, String> fields, String kind) {
            this.method = method;
            this.path = path;
            this.fields = Collections.unmodifiableMap(fields);
            this.kind = kind;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + fields + " -> " + kind + sections + " " + status;
        }
    }

    private final File dataFile;
    private final JSONObject data;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> purchases = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> buyers = Collections.synchronizedSet(new HashSet<>());
    private final Map<String, String> builtKits = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private File tempDir;
    private int port = -1;

    public ContentServer() throws IOException {
        this(DEFAULT_DATA);
    }

    public ContentServer(String dataPath) throws IOException {
        this(new File(dataPath));
    }

    public ContentServer(File dataFile) throws IOException {
        this.dataFile = dataFile;
        try {
            this.data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException("bad data file " + dataFile + ": " + e.getMessage(), e);
        }
    }

    /** Starts on 127.0.0.1 with an ephemeral port, builds the kit zips; returns the port. */
    public synchronized int start() throws IOException {
        if (server != null) {
            return port;
        }
        tempDir = Files.createTempDirectory("standin-server").toFile();
        synchronized (data) {
            for (JSONObject team : teams()) {
                try {
                    kitZip(team);
                } catch (Exception e) {
                    throw new IOException("kit zip of team " + team.opt("id") + ": " + e.getMessage(), e);
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        port = server.getAddress().getPort();
        return port;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            deleteTree(tempDir);
        }
    }

    public int port() {
        return port;
    }

    /** "http://127.0.0.1:<port>" — mycodes.basePath is this + "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    public File dataFile() {
        return dataFile;
    }

    /** The live data: changes count from the next request (kit zips are rebuilt when file/password change). */
    public JSONObject data() {
        return data;
    }

    /** Every request received, in order (a copy). */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests of one kind ("sign", "about", "purchase", "image", "file"). */
    public List<Request> requests(String kind) {
        List<Request> out = new ArrayList<>();
        for (Request r : requests()) {
            if (r.kind.equals(kind)) {
                out.add(r);
            }
        }
        return out;
    }

    public Request lastRequest() {
        synchronized (requests) {
            return requests.isEmpty() ? null : requests.get(requests.size() - 1);
        }
    }

    public void clearRequests() {
        requests.clear();
    }

    /** Recorded purchases: orderId, productId, purchaseTime, tokenapp. */
    public List<Map<String, String>> purchases() {
        synchronized (purchases) {
            return new ArrayList<>(purchases);
        }
    }

    /** Whether the device (its posted tokenapp) bought: by a recorded purchase or a checked token. */
    public boolean hasBought(String tokenapp) {
        return buyers.contains(tokenapp);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestURI().getScheme() == null && ex.getRequestURI().getAuthority() != null) {
                path = "/" + ex.getRequestURI().getAuthority() + path; // "//DLK/..." parses as authority DLK
            }
            Map<String, String> fields = new LinkedHashMap<>();
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), fields);
            String last = path.substring(path.lastIndexOf('/') + 1);
            if (method.equals("POST") && last.startsWith("sign")) {
                readBody(ex, fields);
                answerPost(ex, method, path, fields);
            } else if ((method.equals("GET") || method.equals("HEAD")) && path.startsWith("/DLK/images/")) {
                serveImage(ex, method, path, fields, path.substring("/DLK/images/".length()));
            } else if ((method.equals("GET") || method.equals("HEAD")) && path.startsWith("/DLK/file/")) {
                serveFile(ex, method, path, fields, path.substring("/DLK/file/".length()));
            } else {
                if (method.equals("POST")) {
                    readBody(ex, fields);
                }
                Request r = record(method, path, fields, "unknown");
                send(ex, r, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            try {
                ex.sendResponseHeaders(500, msg.length);
                ex.getResponseBody().write(msg);
            } catch (IOException ignored) {
                // headers may already be sent
            }
        } finally {
            ex.close();
        }
    }

    private Request record(String method, String path, Map<String, String> fields, String kind) {
        Request r = new Request(method, path, fields, kind);
        requests.add(r);
        return r;
    }

    private static void send(HttpExchange ex, Request r, int status, String type, byte[] body) throws IOException {
        r.status = status;
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private void answerPost(HttpExchange ex, String method, String path, Map<String, String> fields)
            throws Exception {
        String text;
        Request r;
        synchronized (data) {
            if ("4".equals(trim(fields.get("ac")))) {
                r = record(method, path, fields, "about");
                text = aboutAnswer(fields);
            } else if (fields.containsKey("orderId") || fields.containsKey("productId")) {
                r = record(method, path, fields, "purchase");
                JSONObject answer = purchaseAnswer(fields);
                r.sections.add("purchase_finished");
                text = answer.toString();
            } else {
                r = record(method, path, fields, "sign");
                JSONObject answer = signAnswer(fields);
                for (java.util.Iterator<String> it = answer.keys(); it.hasNext(); ) {
                    r.sections.add(it.next());
                }
                text = answer.toString();
            }
        }
        send(ex, r, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    // ---- answers ----

    private JSONObject signAnswer(Map<String, String> fields) throws Exception {
        JSONObject answer = new JSONObject();
        String tokenapp = trim(fields.get("tokenapp"));
        boolean bought = buyers.contains(tokenapp);
        String v = fields.containsKey("") ? fields.get("").trim() : null;
        boolean startLike = v == null || v.equals("1");
        if (startLike) {
            JSONObject info = new JSONObject(data.optJSONObject("info") == null ? "{}" : data.getJSONObject("info").toString());
            info.put("buy_exists", info.optBoolean("buy_exists", false) || bought);
            answer.put("info", one(info));
            JSONArray rows = new JSONArray();
            for (JSONObject team : teams()) {
                JSONObject row = new JSONObject();
                row.put("", team.opt("id"));
                row.put("name", team.optString("name"));
                row.put("icon", team.optString("icon"));
                row.put("links_status", team.optInt("links_status", 0));
                rows.put(row);
            }
            answer.put("team_data", rows);
            JSONObject update = data.optJSONObject("update");
            Integer posted = parseInt(fields.get("VersionCode"));
            if (update != null && posted != null && posted < data.optInt("version", 0)) {
                answer.put("update", one(new JSONObject(update.toString())));
            }
            JSONObject payment = data.optJSONObject("payment");
            if (payment != null) {
                answer.put("payment_info", one(new JSONObject(payment.toString())));
            }
        }
        JSONObject team = v == null ? null : team(v);
        if (team != null) {
            answer.put("get_team_info", one(teamInfo(team, bought)));
        }
        if (v != null) {
            boolean ok = !v.isEmpty() && contains(data.optJSONArray("tokens"), v);
            if (ok && !tokenapp.isEmpty()) {
                buyers.add(tokenapp);
            }
            JSONObject checked = new JSONObject();
            checked.put("status", ok);
            checked.put("message", message(ok ? "token_ok" : "token_bad"));
            answer.put("token_checked", one(checked));
        }
        return answer;
    }

    private JSONObject teamInfo(JSONObject team, boolean bought) throws Exception {
        Wrapper enc = new Wrapper();
        enc.Initialize(null, data.optString("encryption_key", ""));
        JSONObject info = new JSONObject();
        String id = String.valueOf(team.opt("id"));
        info.put("", team.opt("id"));
        info.put("name", team.optString("name"));
        info.put("icon", team.optString("icon"));
        info.put("text", team.optString("text", ""));
        info.put("links_status", team.optInt("links_status", 0));
        info.put("PageAnswerShow", team.optBoolean("PageAnswerShow", false) || bought);
        info.put("file", enc.encrypt(team.optString("file")));
        info.put("password", enc.encrypt(team.optString("password")));
        JSONArray links = team.optJSONArray("links");
        if (links == null) {
            links = new JSONArray();
            for (String name : strings(data.optJSONArray("link_files"))) {
                links.put("https://127.0.0.1:" + port + "/DLK/images/" + id + "_" + name);
            }
        }
        info.put("links", links);
        return info;
    }

    private JSONObject purchaseAnswer(Map<String, String> fields) throws Exception {
        String orderId = trim(fields.get("orderId"));
        String productId = trim(fields.get("productId"));
        JSONObject payment = data.optJSONObject("payment");
        boolean known = false;
        synchronized (purchases) {
            for (Map<String, String> p : purchases) {
                known |= p.get("orderId").equals(orderId);
            }
        }
        boolean ok = !orderId.isEmpty() && !known && payment != null
                && productId.equals(payment.optString("productid"));
        if (ok) {
            Map<String, String> p = new LinkedHashMap<>();
            p.put("orderId", orderId);
            p.put("productId", productId);
            p.put("purchaseTime", trim(fields.get("purchaseTime")));
            p.put("tokenapp", trim(fields.get("tokenapp")));
            purchases.add(p);
            if (!p.get("tokenapp").isEmpty()) {
                buyers.add(p.get("tokenapp"));
            }
        }
        JSONObject result = new JSONObject();
        result.put("status", ok ? "success" : "failed");
        result.put("message", message(ok ? "purchase_ok" : "purchase_bad"));
        return new JSONObject().put("purchase_finished", one(result));
    }

    private String aboutAnswer(Map<String, String> fields) throws Exception {
        JSONObject about = data.optJSONObject("about");
        if (about == null || about.length() == 0) {
            return "0";
        }
        JSONObject dialog = about.optJSONObject(trim(fields.get("idcheck")));
        if (dialog == null) {
            dialog = about.optJSONObject(about.keys().next());
        }
        JSONArray list = new JSONArray();
        list.put(new JSONObject().put("file", dialog.optString("title")));
        list.put(new JSONObject().put("file", dialog.optString("button")));
        JSONArray rows = dialog.optJSONArray("rows");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            list.put(rows.get(i));
        }
        return list.toString();
    }

    private String message(String key) {
        JSONObject messages = data.optJSONObject("messages");
        return messages == null ? key : messages.optString(key, key);
    }

    // ---- images and files ----

    private void serveImage(HttpExchange ex, String method, String path, Map<String, String> fields, String name)
            throws Exception {
        Request r = record(method, path, fields, "image");
        byte[] body = null;
        String type = "image/png";
        synchronized (data) {
            if (!name.contains("/") && imageNames().contains(name)) {
                if (name.toLowerCase().endsWith(".mp4")) {
                    body = placeholderVideo();
                    type = "video/mp4";
                } else {
                    body = png(64, 64, imageColour(name));
                }
            }
        }
        if (body == null) {
            send(ex, r, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, r, 200, type, body);
        }
    }

    private void serveFile(HttpExchange ex, String method, String path, Map<String, String> fields, String name)
            throws Exception {
        Request r = record(method, path, fields, "file");
        byte[] body = null;
        String type = "application/zip";
        synchronized (data) {
            if (!name.contains("/") && !name.isEmpty()) {
                for (JSONObject team : teams()) {
                    if (name.equals(team.optString("file"))) {
                        body = Files.readAllBytes(kitZip(team).toPath());
                        break;
                    }
                }
                if (body == null && name.equals(data.optString("helper_app", null))) {
                    body = helperApk();
                    type = "application/vnd.android.package-archive";
                }
            }
        }
        if (body == null) {
            send(ex, r, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, r, 200, type, body);
        }
    }

    /** Every image or video name the data holds, the .png thumbnail of each .mp4, and the teams' link images. */
    private Set<String> imageNames() {
        Set<String> names = new LinkedHashSet<>();
        collectNames(data, names);
        for (JSONObject team : teams()) {
            for (String link : strings(data.optJSONArray("link_files"))) {
                names.add(team.opt("id") + "_" + link);
            }
        }
        return names;
    }

    private static void collectNames(Object node, Set<String> names) {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
                collectNames(o.opt(it.next()), names);
            }
        } else if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.length(); i++) {
                collectNames(a.opt(i), names);
            }
        } else if (node instanceof String) {
            String s = ((String) node).trim();
            String low = s.toLowerCase();
            if (low.matches("[^/\\s]+\\.(png|jpg|jpeg|gif|webp)")) {
                names.add(s);
            } else if (low.matches("[^/\\s]+\\.mp4")) {
                names.add(s);
                names.add(s.substring(0, s.length() - 4) + ".png");
            }
        }
    }

    /** The team's colour for its icon and link images, otherwise a colour from the name. */
    private int imageColour(String name) {
        for (JSONObject team : teams()) {
            String id = String.valueOf(team.opt("id"));
            if (name.equals(team.optString("icon")) || name.startsWith(id + "_")) {
                return teamColour(team, name);
            }
        }
        int h = name.hashCode();
        return 0x404040 | (h & 0xBFBFBF);
    }

    private static int teamColour(JSONObject team, String name) {
        int base;
        try {
            base = Integer.parseInt(team.optString("color", "#808080").replace("#", ""), 16) & 0xFFFFFF;
        } catch (NumberFormatException e) {
            base = 0x808080;
        }
        // a lighter shade for the goalkeeper kits, so each file shows which it is
        return name.contains("_gk") ? (base | 0x404040) : base;
    }

    /** The team's kit zip in the temp dir, (re)built when missing or when file/password changed. */
    private File kitZip(JSONObject team) throws Exception {
        String name = new File(team.optString("file", "kit.zip")).getName();
        String password = team.optString("password", "");
        File zip = new File(tempDir, "kits/" + team.opt("id") + "/" + name);
        String stamp = password + "\n" + team.optString("color") + "\n" + data.optJSONArray("kit_files");
        if (zip.isFile() && stamp.equals(builtKits.get(zip.getPath()))) {
            return zip;
        }
        File src = new File(tempDir, "src/" + team.opt("id"));
        deleteTree(src);
        deleteTree(zip);
        src.mkdirs();
        zip.getParentFile().mkdirs();
        ArrayList<File> files = new ArrayList<>();
        for (String file : strings(data.optJSONArray("kit_files"))) {
            File f = new File(src, file);
            Files.write(f.toPath(), png(64, 64, teamColour(team, file)));
            files.add(f);
        }
        ZipParameters p = new ZipParameters();
        p.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        p.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        if (!password.isEmpty()) {
            p.setEncryptFiles(true);
            p.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            p.setPassword(password);
        }
        new ZipFile(zip).addFiles(files, p);
        builtKits.put(zip.getPath(), stamp);
        return zip;
    }

    /**
     * This returns a zip holding only placeholder.txt, with no AndroidManifest.xml or signature,
     * so Android cannot install it as it would a real APK.
     */
    private static byte[] helperApk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("placeholder.txt"));
            zip.write("stand-in helper app (2nd_app.apk)\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** An MP4 header only (ftyp + free boxes): placeholder bytes, nothing to play. */
    private static byte[] placeholderVideo() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeInt(out, 24);
        out.writeBytes("ftypisom".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, 0x200);
        out.writeBytes("isommp41".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, 8);
        out.writeBytes("free".getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }

    /** A solid-colour RGB PNG written by hand (no java.awt). */
    public static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(Deflater.BEST_COMPRESSION))) {
                byte[] row = new byte[1 + width * 3];
                for (int x = 0; x < width; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < height; y++) {
                    z.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, width);
            writeInt(ihdr, height);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, body.length);
        out.writeBytes(t);
        out.writeBytes(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // ---- body parsing ----

    private static void readBody(HttpExchange ex, Map<String, String> fields) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String lower = type.toLowerCase();
        if (lower.startsWith("multipart/")) {
            parseMultipart(body, type, fields);
        } else if (lower.contains("json")) {
            try {
                JSONObject o = new JSONObject(new String(body, StandardCharsets.UTF_8));
                for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
                    String k = it.next();
                    fields.put(k, String.valueOf(o.opt(k)));
                }
            } catch (org.json.JSONException e) {
                throw new IOException("bad JSON body", e);
            }
        } else {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), fields);
        }
    }

    /** a=1&b=2; "=v" is the key "" (the app's hidden keys), "k" alone is k = "". The last of a key wins. */
    static void parseUrlEncoded(String text, Map<String, String> fields) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&", -1)) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: each part's name (may be "") and its text. */
    static void parseMultipart(byte[] body, String type, Map<String, String> fields) {
        int b = type.toLowerCase().indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).split(";")[0].trim();
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            if (part.startsWith("--") || part.trim().isEmpty()) {
                continue;
            }
            if (part.startsWith("\r\n")) {
                part = part.substring(2);
            }
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("(?i)content-disposition:[^\\r\\n]*?[; ]name=\"([^\"]*)\"").matcher(head);
            if (m.find()) {
                String name = new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---- data helpers ----

    private List<JSONObject> teams() {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = data.optJSONArray("teams");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject t = a.optJSONObject(i);
            if (t != null) {
                out.add(t);
            }
        }
        return out;
    }

    private JSONObject team(String id) {
        for (JSONObject t : teams()) {
            if (String.valueOf(t.opt("id")).equals(id)) {
                return t;
            }
        }
        return null;
    }

    private static JSONArray one(JSONObject o) {
        return new JSONArray().put(o);
    }

    private static List<String> strings(JSONArray a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.optString(i));
        }
        return out;
    }

    private static boolean contains(JSONArray a, String v) {
        return strings(a).contains(v);
    }

    private static Integer parseInt(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static void deleteTree(File f) {
        if (f == null || !f.exists()) {
            return;
        }
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
