/*
 * Part of the backend stand-in (see BackendServer): the signed-in user's photo album edits. An
 * uploaded photo (the multipart "file" field) joins the user's "gallery" and is served back at the
 * URL the upload answers with (BackendServer.uploads, see MineRoutes.save); deletePic removes the "ids" given; resortPic puts the "ids" given
 * first, in that order. Each answer carries "full", the profile's fill flag: "1" while the album
 * holds a photo, else "0".
 */
package com.zenlemex.stub;

import com.gj.basemodule.api.ApiUrls;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class AlbumRoutes {

    private final BackendServer b;
    private int lastId = 5000;

    AlbumRoutes(BackendServer backend) {
        b = backend;
        b.routes.put(ApiUrls.galleryUploadPath, (req, ex) -> {
            byte[] file = req.files.get("file");
            if (file == null || file.length == 0) throw new BackendServer.ApiError(-1, "no file");
            JsonArray gallery = gallery(req);
            JsonObject photo = new JsonObject();
            photo.addProperty("id", ++lastId);
            photo.addProperty("url", MineRoutes.save(b, file));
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
}
