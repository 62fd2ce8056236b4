/*
 * Stand-in for the company's backend server (not rebuilt): a small HTTP server on 127.0.0.1 that
 * records each request and answers from plain JSON data files, one per API action, under
 * stubs/backend/data. The action of ".../core/comp/user.do?login&..." is the file
 * data/core/comp/user.do/login.json; an action without a data file gets the app's ordinary
 * success answer, data/default.json. Any other path is served as a plain file from data/files.
 * A data file names the stand-in's own address (where the app's base URLs point) as {base}.
 * A big file's upload (bigFile.do?uploadBigFile, in chunks) is answered with the uploaded file's
 * name and its upload's id: a new id for a first chunk (attach_id 0), the given one after.
 * The OCR service's path, /rt/ws/v1/, is answered by stubs.backend.ocr.OcrHandler.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** One request as the server received it. */
    public static class Request {
        public final String method;
        public final String path;
        public final String action;
        public final Map<String, String> params;
        public final String cookie;

        Request(String method, String path, String action, Map<String, String> params, String cookie) {
            this.method = method;
            this.path = path;
            this.action = action;
            this.params = params;
            this.cookie = cookie;
        }

        @Override
        public String toString() {
            return method + " " + path + "?" + action + " " + params;
        }
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final Pattern PART = Pattern.compile(
            "name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--",
            Pattern.DOTALL);

    private final HttpServer server;
    private final Path data;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Object gate = new Object();
    private boolean held;
    private final AtomicInteger uploads = new AtomicInteger(9100);

    public BackendServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.createContext("/rt/ws/v1/", new stubs.backend.ocr.OcrHandler());
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the app is pointed at, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    /** The last request for an action such as "login", or null. */
    public Request last(String action) {
        List<Request> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).action.equals(action)) {
                return all.get(i);
            }
        }
        return null;
    }

    public void clear() {
        requests.clear();
    }

    /** Holds every request until release(): a device draws a screen before its first answer comes. */
    public void hold() {
        synchronized (gate) {
            held = true;
        }
    }

    public void release() {
        synchronized (gate) {
            held = false;
            gate.notifyAll();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        synchronized (gate) {
            while (held) {
                try {
                    gate.wait();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
        }
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String action = "";
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (query != null) {
            int amp = query.indexOf('&');
            String first = amp < 0 ? query : query.substring(0, amp);
            if (!first.contains("=")) {
                action = first;
            }
            form(query, params);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8);
        if (type != null && type.startsWith("multipart/")) {
            Matcher m = PART.matcher(text);
            while (m.find()) {
                params.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
            }
        } else if (body.length > 0) {
            form(text, params);
        }
        requests.add(new Request(ex.getRequestMethod(), path, action, params, ex.getRequestHeaders().getFirst("Cookie")));

        String rel = path.replaceFirst("^/+", "");
        Path file = action.isEmpty() ? data.resolve("files").resolve(rel).normalize() : data.resolve(rel).resolve(action + ".json").normalize();
        // an action the server answers by one parameter's value (favorite.do?find by fav_type) may
        // have a file per value beside it: find.fav_type=3.json
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (!action.isEmpty() && param.getValue().matches("[\\w,-]+")) {
                Path variant = data.resolve(rel).resolve(action + "." + param.getKey() + "=" + param.getValue() + ".json").normalize();
                if (variant.startsWith(data) && Files.isRegularFile(variant)) {
                    file = variant;
                }
            }
        }
        byte[] answer;
        String answerType = "application/json; charset=utf-8";
        if (action.equals("uploadBigFile")) {
            String id = "0".equals(params.getOrDefault("attach_id", "0")) ? String.valueOf(uploads.incrementAndGet()) : params.get("attach_id");
            answer = ("{\"result\":1,\"message\":\"Upload finished\",\"data\":{\"attach_id\":\"" + id
                    + "\",\"file_name\":\"" + params.get("file").replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}").getBytes(StandardCharsets.UTF_8);
        } else if (file.startsWith(data) && Files.isRegularFile(file)) {
            answer = Files.readAllBytes(file);
            if (action.isEmpty()) {
                answerType = "application/octet-stream";
                // a file is served in parts when asked for a byte range (resumed downloads): "bytes=from-to"
                Matcher range = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
                if (range.matches()) {
                    int from = Integer.parseInt(range.group(1));
                    int to = range.group(2).isEmpty() ? answer.length - 1 : Math.min(Integer.parseInt(range.group(2)), answer.length - 1);
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + answer.length);
                    answer = Arrays.copyOfRange(answer, from, to + 1);
                    ex.getResponseHeaders().set("Content-Type", answerType);
                    ex.sendResponseHeaders(206, answer.length);
                    OutputStream out = ex.getResponseBody();
                    out.write(answer);
                    out.close();
                    return;
                }
            }
        } else if (!action.isEmpty() || rel.endsWith(".do") || rel.endsWith(".php")) {
            answer = Files.readAllBytes(data.resolve("default.json"));
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        if (!action.isEmpty()) {
            answer = new String(answer, StandardCharsets.UTF_8).replace("{base}", url()).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", answerType);
        ex.getResponseHeaders().set("Set-Cookie", "JSESSIONID=standin; Path=/");
        ex.sendResponseHeaders(200, answer.length);
        OutputStream out = ex.getResponseBody();
        out.write(answer);
        out.close();
    }

    private static void form(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the stand-in alone: java stubs.backend.BackendServer [port] [data dir]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/backend/data").toAbsolutePath().normalize();
        System.out.println("backend stand-in at " + new BackendServer(port, data).start().url());
    }
}
