/*
 * Stand-in for the school server, which can't be had (its backend would outgrow all its callers).
 * A small HTTP server on a loopback port: it answers each host and method with what the run loaded
 * for it, wrapped as WebServiceTool reads it ({"DWS0FT_WS", "DWS0FT_MESSAGE", "DWS0FT_WS_DATA"});
 * a method given nothing answers 0 with a message. It records every request, takes uploads at
 * /wbsUlServlet (answering {"tempFilePath": ...}) and serves by GET the files the run put in or
 * uploaded. It holds no answers of its own.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class SchoolServer {

    /** One request as the server got it. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String path, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The JSON body of a web method call. */
        public JsonObject json() {
            return JsonParser.parseString(bodyText()).getAsJsonObject();
        }
    }

    public static final String UPLOAD_PATH = "/wbsUlServlet";

    private final HttpServer mServer;
    private final Map<String, JsonObject> mAnswers = new ConcurrentHashMap<>();
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    private final List<Request> mRequests = new CopyOnWriteArrayList<>();

    public SchoolServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
    }

    /** host:port, as a major's wsLocation names the school server. */
    public String address() {
        return "127.0.0.1:" + mServer.getAddress().getPort();
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The key of a web method: "ly0010 login", "ly0110 teaching/TeaHome.getCozList". */
    public static String key(String host, String method) {
        return host + " " + method;
    }

    /** Answers host and method with status 1 and the data (any JSON value, or a Java object). */
    public void answer(String host, String method, Object data) {
        answer(host, method, 1, null, data);
    }

    /** Answers host and method with the given status, message (or null) and data (or null). */
    public void answer(String host, String method, int ws, String message, Object data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("DWS0FT_WS", ws);
        if (message != null) {
            envelope.addProperty("DWS0FT_MESSAGE", message);
        }
        if (data != null) {
            envelope.add("DWS0FT_WS_DATA", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
        }
        mAnswers.put(key(host, method), envelope);
    }

    /**
     * Loads a data file: {"host method": {"ws": 1, "message": "...", "data": ...}, ...}, in which
     * "${server}" stands for this server's host:port.
     */
    public void load(Path dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8).replace("${server}", address());
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
            JsonObject a = e.getValue().getAsJsonObject();
            String[] hm = e.getKey().split(" ", 2);
            answer(hm[0], hm[1], a.has("ws") ? a.get("ws").getAsInt() : 1,
                    a.has("message") ? a.get("message").getAsString() : null, a.get("data"));
        }
    }

    /** Puts a file that a GET of path returns. */
    public void putFile(String path, byte[] content) {
        mFiles.put(path, content);
    }

    public List<Request> requests() {
        return new ArrayList<>(mRequests);
    }

    /** The requests made of a web method, oldest first. */
    public List<Request> calls(String host, String method) {
        List<Request> out = new ArrayList<>();
        for (Request r : mRequests) {
            if (key(host, method).equals(methodKey(r.path))) {
                out.add(r);
            }
        }
        return out;
    }

    /** "/ly0010/Ly0010.login.json" gives "ly0010 login"; "/ly0110/a/B.c.json" gives "ly0110 a/B.c". */
    static String methodKey(String path) {
        if (!path.endsWith(".json") || path.indexOf('/', 1) < 0) {
            return null;
        }
        String rest = path.substring(1, path.length() - ".json".length());
        String host = rest.substring(0, rest.indexOf('/'));
        String method = rest.substring(host.length() + 1);
        if (!"ly0110".equals(host)) {
            method = method.substring(method.indexOf('.') + 1);
        }
        return key(host, method);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> headers = new TreeMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), String.join(",", h.getValue()));
        }
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        Request request = new Request(ex.getRequestMethod(), path, headers, body);
        mRequests.add(request);
        if ("GET".equals(ex.getRequestMethod())) {
            byte[] file = mFiles.get(path);
            send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
            return;
        }
        if (UPLOAD_PATH.equals(path)) {
            String tempPath = "/upload/temp/" + mRequests.size() + "/" + uploadedName(request);
            mFiles.put(tempPath, uploadedContent(request));
            JsonObject answer = new JsonObject();
            answer.addProperty("tempFilePath", tempPath);
            send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
            return;
        }
        String key = methodKey(path);
        JsonObject answer = key == null ? null : mAnswers.get(key);
        if (answer == null) {
            answer = new JsonObject();
            answer.addProperty("DWS0FT_WS", 0);
            answer.addProperty("DWS0FT_MESSAGE", "no answer loaded for " + path);
        }
        send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** The file name of a multipart/form-data upload. */
    private static String uploadedName(Request r) {
        String text = new String(r.body, StandardCharsets.ISO_8859_1);
        int at = text.indexOf("filename=\"");
        return at < 0 ? "file" : text.substring(at + 10, text.indexOf('"', at + 10));
    }

    /** The file content of a multipart/form-data upload: between the part's blank line and the closing boundary. */
    private static byte[] uploadedContent(Request r) {
        String text = new String(r.body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n");
        int end = text.lastIndexOf("\r\n--");
        return start < 0 || end < start ? r.body : text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
