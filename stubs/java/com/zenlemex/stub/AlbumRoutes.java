/*
 * Part of the backend stand-in (see BackendServer): the signed-in user's photo album edits. An
 * uploaded photo (the "file" field, base64) joins the user's "gallery" and is served back at the
 * URL the upload answers with; deletePic removes the "ids" given; resortPic puts the "ids" given
 * first, in that order. Each answer carries "full", the profile's fill flag: "1" while the album
 * holds a photo, else "0".
 */
package com.zenlemex.stub;

import com.gj.basemodule.api.ApiUrls;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class AlbumRoutes {

    private static final String FILE_PATH = "/gallery/file/";

    private final BackendServer b;
    /** Uploaded photos by name. */
    private final Map<String, byte[]> files = new HashMap<>();
    private int lastId = 5000;

    AlbumRoutes(BackendServer backend, HttpServer server) {
        b = backend;
        server.createContext(FILE_PATH, this::serveFile);
        b.routes.put(ApiUrls.galleryUploadPath, (req, ex) -> {
            String file = req.params.get("file");
            if (file == null || file.isEmpty()) throw new BackendServer.ApiError(-1, "no file");
            JsonArray gallery = gallery(req);
            String name = (++lastId) + ".jpg";
            files.put(name, Base64.getUrlDecoder().decode(file));
            JsonObject photo = new JsonObject();
            photo.addProperty("id", lastId);
            photo.addProperty("url", b.base() + FILE_PATH + name);
            photo.addProperty("mediaType", 1);
            gallery.add(photo);
            JsonObject answer = photo.deepCopy();
            answer.addProperty("full", full(gallery));
            return answer;
        });
        b.routes.put(ApiUrls.deletePicPath, (req, ex) -> {
            JsonArray gallery = gallery(req);
            JsonArray ids = ids(req);
            for (int i = gallery.size() - 1; i >= 0; i--) {
                if (ids.contains(gallery.get(i).getAsJsonObject().get("id"))) gallery.remove(i);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("full", full(gallery));
            return answer;
        });
        b.routes.put(ApiUrls.resortPicPath, (req, ex) -> {
            JsonArray gallery = gallery(req);
            JsonArray sorted = new JsonArray();
            for (JsonElement id : ids(req)) {
                for (JsonElement photo : gallery) {
                    if (photo.getAsJsonObject().get("id").equals(id)) sorted.add(photo);
                }
            }
            for (JsonElement photo : gallery) {
                if (!sorted.contains(photo)) sorted.add(photo);
            }
            b.users.get(b.requireUid(req)).add("gallery", sorted);
            return null;
        });
    }

    private JsonArray gallery(BackendServer.Received req) {
        JsonObject user = b.users.get(b.requireUid(req));
        if (!user.has("gallery")) user.add("gallery", new JsonArray());
        return user.getAsJsonArray("gallery");
    }

    private static JsonArray ids(BackendServer.Received req) {
        String ids = req.params.get("ids");
        if (ids == null || ids.isEmpty()) throw new BackendServer.ApiError(-1, "no ids");
        return JsonParser.parseString(ids).getAsJsonArray();
    }

    private static String full(JsonArray gallery) {
        return gallery.size() > 0 ? "1" : "0";
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        byte[] bytes;
        synchronized (b) {
            bytes = files.get(exchange.getRequestURI().getPath().substring(FILE_PATH.length()));
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
