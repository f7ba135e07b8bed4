/*
 * Stand-in for the app's backend, a server that can't be had: a small HTTP server on loopback
 * (JDK com.sun.net.httpserver) with in-memory data seeded from backend-seed.json. It answers the
 * paths the app calls (ApiUrls) from its state and the request, in the envelope the app's
 * parsers read: {"code":0,"msg":"...","message":"...","data":...}.
 */
package com.zenlemex.stub;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.common.Consts;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    /** One request as the server received it. */
    public static class Received {
        public final String path;
        public final String cookie;
        public final Map<String, String> params;
        /** Files of a multipart request, by part name (a repeated name gets "#2", "#3"...). */
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Received(String path, String cookie, Map<String, String> params) {
            this.path = path;
            this.cookie = cookie;
            this.params = params;
        }

        /** The signed-in user's id from the session cookie, or null. */
        public String sessionUid() {
            if (cookie == null) return null;
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("session")) return kv[1];
            }
            return null;
        }
    }

    /** An answer with a non-zero code. */
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Handler {
        Object handle(Received request, HttpExchange exchange);
    }

    final HttpServer server;
    private final Gson gson = new Gson();
    final Map<String, Handler> routes = new HashMap<>();
    private final List<Received> received = new ArrayList<>();
    /** Users by id. */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Verification codes sent, by mobile number. */
    public final Map<String, String> verifyCodes = new HashMap<>();
    /** Files uploaded, served under /media/NAME. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    public final VideoDateRoutes videoDate;

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.createContext("/media/", this::serveMedia);
        JsonObject seed = seed("/backend-seed.json");
        for (JsonElement user : seed.getAsJsonArray("users")) {
            addUser(user.getAsJsonObject());
        }
        videoDate = new VideoDateRoutes(this, seed("/video-date-seed.json"));
        new AlbumRoutes(this);
        routes.put(ApiUrls.loginPath, this::login);
        ProfileRoutes.register(this);
        new MatchRoutes(this);
        EditProfileRoutes.register(this, seed("/edit-profile-seed.json"));
        EditInfoRoutes.register(this);
        MineRoutes.register(this);
        routes.put(ApiUrls.myInfoPath, (req, ex) -> users.get(requireUid(req)));
        routes.put(ApiUrls.mobileRegisterVCode2Path, (req, ex) -> {
            String mobile = req.params.get("mobile");
            if (mobile == null || mobile.isEmpty()) throw new ApiError(-1, "mobile required");
            String code = String.valueOf(100000 + verifyCodes.size());
            verifyCodes.put(mobile, code);
            return null;
        });
    }

    /** Starts the server on a free loopback port and points the app's server bases at it. */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.start();
        String base = backend.base();
        Consts.BASE_URL_SERVER = base;
        Consts.BASE_STAT_URL_SERVER = base;
        Consts.BASE_M_URL_SERVER = base;
        return backend;
    }

    /** A seed data file; "${base}" in it stands for this server's address (media URLs). */
    JsonObject seed(String name) throws IOException {
        String text = new String(BackendServer.class.getResourceAsStream(name).readAllBytes(), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("${base}", base())).getAsJsonObject();
    }

    /** This server's address, e.g. http://127.0.0.1:port */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Media files (stubs/resources/media) under /media/NAME. */
    private void serveMedia(HttpExchange exchange) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream(exchange.getRequestURI().getPath());
        byte[] uploaded = uploads.get(exchange.getRequestURI().getPath().substring("/media/".length()));
        if (uploaded != null) in = new java.io.ByteArrayInputStream(uploaded);
        if (in == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes;
        try (InputStream stream = in) {
            bytes = stream.readAllBytes();
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public void addUser(JsonObject user) {
        users.put(user.get("id").getAsString(), user);
    }

    /** The requests received on a path, oldest first. */
    public synchronized List<Received> received(String path) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) list.add(r);
        }
        return list;
    }

    private Object login(Received req, HttpExchange exchange) {
        String uid = req.params.get("uid");
        if (uid == null || !users.containsKey(uid)) throw new ApiError(-1, "no such user");
        exchange.getResponseHeaders().add("Set-Cookie", "session=" + uid + "; Path=/");
        return users.get(uid);
    }

    String requireUid(Received req) {
        String uid = req.sessionUid();
        if (uid == null || !users.containsKey(uid)) throw new ApiError(-100, "not signed in");
        return uid;
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = parseForm(query);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> files = new LinkedHashMap<>();
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, params, files);
        } else {
            params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        Received req = new Received(exchange.getRequestURI().getPath(),
                exchange.getRequestHeaders().getFirst("Cookie"), params);
        req.files.putAll(files);
        JsonObject answer = new JsonObject();
        int status = 200;
        synchronized (this) {
            received.add(req);
            Handler handler = routes.get(req.path);
            if (handler == null) {
                status = 404;
                answer.addProperty("code", 404);
                answer.addProperty("msg", "no such path " + req.path);
            } else {
                try {
                    answer.add("data", gson.toJsonTree(handler.handle(req, exchange)));
                    answer.addProperty("code", 0);
                    answer.addProperty("msg", "success");
                    answer.addProperty("message", "success");
                } catch (ApiError e) {
                    answer.addProperty("code", e.code);
                    answer.addProperty("msg", e.getMessage());
                    answer.addProperty("message", e.getMessage());
                }
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return map;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }
}
