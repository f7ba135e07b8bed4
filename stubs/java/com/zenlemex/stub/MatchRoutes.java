/*
 * Part of the backend stand-in (see BackendServer): the paths of the video-date settings, the
 * match calls and the "my likes" list, and the upload cloud that the TXUGCPublish stand-in sends
 * videos to (kept in BackendServer.uploads, served under /media/). Whom each user likes is seeded from match-seed.json; the rest lives on the users of
 * backend-seed.json: "likes", "datingStatus", "autoCallStatus", "matching", the dating "videos",
 * and "datingRefusal" ({code, msg}: the backend refuses that user's video-date switch with it).
 */
package com.zenlemex.stub;

import com.gj.basemodule.api.ApiUrls;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublish;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

public class MatchRoutes {

    private final BackendServer b;
    private int lastId = 1000;

    MatchRoutes(BackendServer backend) throws IOException {
        b = backend;
        JsonObject seed = JsonParser.parseString(new String(MatchRoutes.class.getResourceAsStream("/match-seed.json")
                .readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> likes : seed.getAsJsonObject("likes").entrySet()) {
            b.users.get(likes.getKey()).add("likes", likes.getValue());
        }

        b.routes.put(ApiUrls.statisticsPath, (req, ex) -> {
            String uid = b.requireUid(req);
            JsonObject statistics = new JsonObject();
            statistics.addProperty("likeNum", likes(b.users.get(uid)).size());
            statistics.addProperty("likedNum", likedBy(uid).size());
            return statistics;
        });
        b.routes.put(ApiUrls.datingSwitchPath, (req, ex) -> {
            JsonObject user = me(req);
            if (user.has("datingRefusal")) {
                JsonObject refusal = user.getAsJsonObject("datingRefusal");
                throw new BackendServer.ApiError(refusal.get("code").getAsInt(), refusal.get("msg").getAsString());
            }
            user.addProperty("datingStatus", Integer.parseInt(req.params.get("status")));
            return null;
        });
        b.routes.put(ApiUrls.autoCallChangeStatusPath, (req, ex) -> {
            me(req).addProperty("autoCallStatus", Integer.parseInt(req.params.get("status")));
            return null;
        });
        b.routes.put(ApiUrls.videoMatchPath, (req, ex) -> {
            JsonObject user = me(req);
            String action = req.params.get("action");
            if (action != null) user.addProperty("matching", "start".equals(action) ? 1 : 0);
            JsonObject detail = new JsonObject();
            detail.addProperty("key", req.params.get("key"));
            detail.addProperty("value", req.params.get("value"));
            detail.addProperty("status", user.has("matching") ? user.get("matching").getAsInt() : 0);
            return detail;
        });
        b.routes.put(ApiUrls.myLovePath, (req, ex) -> {
            String uid = b.requireUid(req);
            JsonArray liked = likes(b.users.get(uid));
            int pager = Integer.parseInt(req.params.getOrDefault("pager", "0"));
            int size = Integer.parseInt(req.params.getOrDefault("pagerSize", "20"));
            JsonArray page = new JsonArray();
            for (int i = pager * size; i < Math.min(liked.size(), (pager + 1) * size); i++) {
                JsonObject other = user(liked.get(i).getAsString());
                JsonObject row = new JsonObject();
                row.add("userId", other.get("id"));
                row.add("nickname", other.get("nickname"));
                row.add("avatar", other.get("headPic"));
                row.add("bio", other.get("signature"));
                row.addProperty("isOnline", other.has("online") && other.get("online").getAsBoolean());
                row.addProperty("isBothLike", likes(other).contains(new JsonPrimitive(uid)));
                page.add(row);
            }
            return page;
        });
        b.routes.put(ApiUrls.lovePath, (req, ex) -> {
            JsonObject user = me(req);
            JsonPrimitive other = new JsonPrimitive(user(req.params.get("userId")).get("id").getAsString());
            JsonArray liked = likes(user);
            liked.remove(other);
            if ("1".equals(req.params.get("flag"))) liked.add(other);
            user.add("likes", liked);
            return null;
        });
        b.routes.put(ApiUrls.matchListPath, (req, ex) -> {
            JsonObject info = new JsonObject();
            info.add("likedMe", likedBy(b.requireUid(req)));
            return info;
        });
        b.routes.put(ApiUrls.galleryListPath, (req, ex) -> {
            JsonObject user = user(req.params.get("userId"));
            JsonArray gallery = user.has("gallery") ? user.getAsJsonArray("gallery") : new JsonArray();
            int pager = Integer.parseInt(req.params.getOrDefault("pager", "0"));
            int size = Integer.parseInt(req.params.getOrDefault("pagerSize", "40"));
            JsonArray page = new JsonArray();
            for (int i = pager * size; i < Math.min(gallery.size(), (pager + 1) * size); i++) page.add(gallery.get(i));
            return page;
        });
        // The sign and token are labels made from the user id and the shared lastId counter, not
        // upload signatures computed with a secret key as Tencent Cloud VOD uses; with num=2 and
        // lastId at 1000 they come out as sign-<uid>-1001/token-1001 and
        // sign-<uid>-1002/token-1002.
        b.routes.put(ApiUrls.datingMultiVideoSignPath, (req, ex) -> {
            String uid = b.requireUid(req);
            JsonArray signs = new JsonArray();
            for (int i = 0; i < Integer.parseInt(req.params.get("num")); i++) {
                JsonObject sign = new JsonObject();
                sign.addProperty("sign", "sign-" + uid + "-" + (++lastId));
                sign.addProperty("token", "token-" + lastId);
                signs.add(sign);
            }
            JsonObject answer = new JsonObject();
            answer.add("signList", signs);
            return answer;
        });
        // Makes the same kind of label for a single upload, from the next counter value.
        b.routes.put(ApiUrls.datingVideoSignPath, (req, ex) -> {
            String uid = b.requireUid(req);
            JsonObject answer = new JsonObject();
            answer.addProperty("signature", "sign-" + uid + "-" + (++lastId));
            answer.addProperty("code", "token-" + lastId);
            return answer;
        });
        // Takes the place of Tencent Cloud VOD's upload: the video and its optional cover arrive
        // as URL-safe Base64 in form parameters and are kept in memory in b.uploads, to be served
        // by this backend under /media/.
        b.routes.put(TXUGCPublish.UPLOAD_PATH, (req, ex) -> {
            String file = req.params.get("file");
            if (file == null || file.isEmpty()) throw new BackendServer.ApiError(-1, "no file");
            String id = "vod" + (++lastId);
            b.uploads.put(id + ".mp4", Base64.getUrlDecoder().decode(file));
            JsonObject answer = new JsonObject();
            answer.addProperty("videoId", id);
            answer.addProperty("videoURL", b.base() + "/media/" + id + ".mp4");
            String cover = req.params.get("cover");
            if (cover != null && !cover.isEmpty()) b.uploads.put(id + ".png", Base64.getUrlDecoder().decode(cover));
            answer.addProperty("coverURL", cover == null || cover.isEmpty() ? "" : b.base() + "/media/" + id + ".png");
            return answer;
        });
        b.routes.put(ApiUrls.datingSaveVideoPath, (req, ex) -> {
            JsonObject user = me(req);
            JsonArray videos = videos(user);
            videos.add(video(++lastId, req.params.get("videoId"), req.params.get("code"), req.params.get("videoURL"), req.params.get("coverURL")));
            user.add("videos", videos);
            return null;
        });
        b.routes.put(ApiUrls.saveMultiVideoPath, (req, ex) -> {
            JsonObject user = me(req);
            JsonArray saved = new JsonArray();
            for (JsonElement element : JsonParser.parseString(req.params.get("videos")).getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                int id = item.get("id").getAsInt();
                if (id == 0) {
                    saved.add(video(++lastId, text(item, "fileId"), text(item, "code"), text(item, "videoUrl"), text(item, "imgUrl")));
                } else {
                    saved.add(kept(videos(user), id));
                }
            }
            user.add("videos", saved);
            return null;
        });
        b.routes.put(ApiUrls.extraInfoPath, (req, ex) -> {
            JsonObject info = new JsonObject();
            info.add("dvArr", videos(user(req.params.get("userId"))));
            return info;
        });
    }

    private JsonObject me(BackendServer.Received req) {
        return b.users.get(b.requireUid(req));
    }

    private JsonObject user(String uid) {
        JsonObject user = uid == null ? null : b.users.get(uid);
        if (user == null) throw new BackendServer.ApiError(-1, "用户不存在");
        return user;
    }

    private static JsonArray likes(JsonObject user) {
        return user.has("likes") ? user.getAsJsonArray("likes") : new JsonArray();
    }

    private JsonArray likedBy(String uid) {
        JsonArray ids = new JsonArray();
        for (JsonObject other : b.users.values()) {
            if (likes(other).contains(new JsonPrimitive(uid))) ids.add(other.get("id"));
        }
        return ids;
    }

    private static JsonArray videos(JsonObject user) {
        return user.has("videos") ? user.getAsJsonArray("videos") : new JsonArray();
    }

    private static JsonObject kept(JsonArray videos, int id) {
        for (JsonElement video : videos) {
            if (video.getAsJsonObject().has("id") && video.getAsJsonObject().get("id").getAsInt() == id) return video.getAsJsonObject();
        }
        throw new BackendServer.ApiError(-1, "视频不存在: " + id);
    }

    private static JsonObject video(int id, String fileId, String code, String videoUrl, String imgUrl) {
        if (videoUrl == null || videoUrl.isEmpty()) throw new BackendServer.ApiError(-1, "视频未上传");
        JsonObject video = new JsonObject();
        video.addProperty("id", id);
        video.addProperty("fileId", fileId);
        video.addProperty("code", code);
        video.addProperty("videoUrl", videoUrl);
        video.addProperty("imgUrl", imgUrl);
        video.addProperty("mediaType", 2);
        return video;
    }

    private static String text(JsonObject item, String key) {
        return item.has(key) && !item.get(key).isJsonNull() ? item.get(key).getAsString() : null;
    }
}
