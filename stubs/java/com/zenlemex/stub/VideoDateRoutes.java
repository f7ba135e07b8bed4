/*
 * Part of the backend stand-in (see BackendServer): the video-dating paths. Data seeded from
 * video-date-seed.json: the dating config, the video-dating users and their galleries; the calls
 * users start are recorded.
 */
package com.zenlemex.stub;

import com.gj.basemodule.api.ApiUrls;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class VideoDateRoutes {

    /** The video-dating list, in order. */
    public final List<JsonObject> users = new ArrayList<>();
    /** Calls started: {from, toUid, type}. */
    public final List<JsonObject> calls = new ArrayList<>();
    public JsonObject config;

    VideoDateRoutes(BackendServer backend, JsonObject seed) {
        config = seed.getAsJsonObject("config");
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.add(user.getAsJsonObject());
        }
        backend.routes.put(ApiUrls.datingConfigPath, (req, ex) -> config);
        backend.routes.put(ApiUrls.datingListPath, (req, ex) -> {
            int pager = Integer.parseInt(req.params.getOrDefault("pager", "0"));
            int size = Integer.parseInt(req.params.getOrDefault("pagerSize", "20"));
            JsonArray page = new JsonArray();
            for (int i = pager * size; i < Math.min(users.size(), (pager + 1) * size); i++) {
                JsonObject item = users.get(i).deepCopy();
                item.remove("videos");
                item.remove("photos");
                item.remove("onlineStatus");
                page.add(item);
            }
            return page;
        });
        backend.routes.put(ApiUrls.datingGalleryPath, (req, ex) -> {
            JsonObject user = find(req.params.get("toUid"));
            JsonObject gallery = new JsonObject();
            gallery.add("onlineStatus", user.get("onlineStatus"));
            gallery.add("videos", user.get("videos"));
            gallery.add("photos", user.get("photos"));
            return gallery;
        });
        backend.routes.put(ApiUrls.requestCallPath, (req, ex) -> {
            String from = backend.requireUid(req);
            JsonObject user = find(req.params.get("toUid"));
            if (user.get("onlineStatus").getAsInt() != 1) throw new BackendServer.ApiError(-1, "对方暂时无法接听");
            JsonObject call = new JsonObject();
            call.addProperty("from", from);
            call.addProperty("toUid", req.params.get("toUid"));
            call.addProperty("type", req.params.get("type"));
            calls.add(call);
            JsonObject answer = new JsonObject();
            answer.addProperty("callId", String.valueOf(calls.size()));
            return answer;
        });
    }

    private JsonObject find(String uid) {
        for (JsonObject user : users) {
            if (user.get("uid").getAsString().equals(uid)) return user;
        }
        throw new BackendServer.ApiError(-1, "no such user");
    }
}
