/*
 * Stand-in for the school server, which can't be had (its backend would outgrow all its callers).
 * A small HTTP server on a loopback port: it answers each host and method with what the run loaded
 * for it, wrapped as WebServiceTool reads it ({"DWS0FT_WS", "DWS0FT_MESSAGE", "DWS0FT_WS_DATA"});
 * a method given nothing answers 0 with a message. It records every request, takes uploads at
 * /wbsUlServlet (answering {"tempFilePath": ...}) and serves by GET the files the run put in or
 * uploaded, and keeps the WebSockets the app opens under /ws/ (LY0128's /ws/cozsign/in/<signInId>,
 * LY0130's raise-hand and responder sockets), pushing to them what the run sends. It holds no answers of its own.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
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

    private final ServerSocket mServer;
    private final ExecutorService mPool = Executors.newCachedThreadPool();
    private final Map<String, List<OutputStream>> mSockets = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> mAnswers = new ConcurrentHashMap<>();
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    private final List<Request> mRequests = new CopyOnWriteArrayList<>();

    public SchoolServer() throws IOException {
        mServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        mPool.execute(() -> {
            while (!mServer.isClosed()) {
                try {
                    Socket socket = mServer.accept();
                    mPool.execute(() -> serve(socket));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    /** host:port, as a major's wsLocation names the school server. */
    public String address() {
        return "127.0.0.1:" + mServer.getLocalPort();
    }

    public int port() {
        return mServer.getLocalPort();
    }

    public void stop() throws IOException {
        mServer.close();
        mPool.shutdownNow();
    }

    /** Sends a text message to every WebSocket open at /ws/cozsign/in/signInId; returns how many got it. */
    public int push(String signInId, String message) throws IOException {
        return pushTo("/ws/cozsign/in/" + signInId, message);
    }

    /** Sends a text message to every WebSocket open at the path (e.g. /ws/cozsign/raisehand/id); returns how many got it. */
    public int pushTo(String path, String message) throws IOException {
        byte[] text = message.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x81);
        if (text.length < 126) {
            frame.write(text.length);
        } else {
            frame.write(126);
            frame.write(text.length >> 8);
            frame.write(text.length & 0xff);
        }
        frame.write(text);
        int sent = 0;
        for (OutputStream out : mSockets.getOrDefault(path, new ArrayList<>())) {
            synchronized (out) {
                out.write(frame.toByteArray());
                out.flush();
            }
            sent++;
        }
        return sent;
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

    /** Reads one HTTP request from the socket and answers it, or takes the WebSocket upgrade. */
    private void serve(Socket socket) {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new TreeMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            String path = URI.create(line[1]).getPath();
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            for (int n = 0; n < body.length; ) {
                n += Math.max(0, in.read(body, n, body.length - n));
            }
            Request request = new Request(line[0], path, headers, body);
            mRequests.add(request);
            OutputStream out = socket.getOutputStream();
            if (path.startsWith("/ws/") && headers.containsKey("sec-websocket-key")) {
                accept(socket, in, out, path, headers.get("sec-websocket-key"));
                return;
            }
            if ("GET".equals(line[0])) {
                byte[] file = mFiles.get(path);
                send(out, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
            } else if (UPLOAD_PATH.equals(path)) {
                String tempPath = "/upload/temp/" + mRequests.size() + "/" + uploadedName(request);
                mFiles.put(tempPath, uploadedContent(request));
                JsonObject answer = new JsonObject();
                answer.addProperty("tempFilePath", tempPath);
                send(out, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
            } else {
                String key = methodKey(path);
                JsonObject answer = key == null ? null : mAnswers.get(key);
                if (answer == null) {
                    answer = new JsonObject();
                    answer.addProperty("DWS0FT_WS", 0);
                    answer.addProperty("DWS0FT_MESSAGE", "no answer loaded for " + path);
                }
                send(out, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
            }
            socket.close();
        } catch (IOException | RuntimeException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already gone
            }
        }
    }

    /** Completes the WebSocket handshake and keeps the socket for push until the client closes it. */
    private void accept(Socket socket, InputStream in, OutputStream out, String path, String key) throws IOException {
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        List<OutputStream> open = mSockets.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>());
        open.add(out);
        try {
            while (in.read() >= 0) {
                // frames from the client are not read: the app only listens
            }
        } finally {
            open.remove(out);
            socket.close();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return new String(sb.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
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

    private static void send(OutputStream out, int status, byte[] body, String type) throws IOException {
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "; charset=UTF-8\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
