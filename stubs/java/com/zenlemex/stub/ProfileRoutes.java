/*
 * Part of the backend stand-in (see BackendServer): the paths of another user's profile page.
 * Users come from backend-seed.json; "following" lists whom a user follows (followers are the
 * users following them), "angel" names a user's angel, "intimacy" holds each viewer's intimacy
 * with the user, "live" the user's room; the images of the user's "moments" (newest first, as
 * MineRoutes keeps them) come with it.
 */
package com.zenlemex.stub;

import com.efeizao.feizao.user.act.FollowersActivity;
import com.gj.basemodule.api.ApiUrls;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zenlemex.chatapp.mine.others.FollowingActivity;

public class ProfileRoutes {

    static void register(BackendServer b) {
        b.routes.put(ApiUrls.otherGetInfoPath, (req, ex) -> {
            JsonObject user = user(b, req).deepCopy();
            user.addProperty("followersNum", followers(b, user.get("id").getAsString()).size());
            user.addProperty("followingNum", following(b, user).size());
            return user;
        });
        b.routes.put(ApiUrls.datingVideosPath, (req, ex) -> {
            JsonObject user = user(b, req);
            return user.has("videos") ? user.get("videos") : new JsonArray();
        });
        b.routes.put(ApiUrls.showAngelPath, (req, ex) -> {
            JsonObject user = user(b, req);
            if (!user.has("angel")) return new JsonObject();
            JsonObject angel = user.getAsJsonObject("angel").deepCopy();
            JsonObject angelUser = b.users.get(angel.get("uid").getAsString());
            if (angelUser != null) {
                angel.add("nickname", angelUser.get("nickname"));
                angel.add("headPic", angelUser.get("headPic"));
            }
            JsonObject intimacy = user.has("intimacy") ? user.getAsJsonObject("intimacy") : new JsonObject();
            String viewer = req.sessionUid();
            angel.addProperty("myIntimacy", viewer != null && intimacy.has(viewer) ? intimacy.get(viewer).getAsInt() : 0);
            return angel;
        });
        b.routes.put(ApiUrls.userExtraInfoPath, (req, ex) -> {
            JsonObject user = user(b, req);
            JsonObject info = user.has("live") ? user.getAsJsonObject("live").deepCopy() : new JsonObject();
            JsonArray images = new JsonArray();
            for (JsonElement moment : user.has("moments") ? user.getAsJsonArray("moments") : new JsonArray()) {
                images.addAll(moment.getAsJsonObject().getAsJsonArray("images"));
            }
            info.add("images", images);
            return info;
        });
        b.routes.put(FollowersActivity.FANS_LIST_PATH, (req, ex) -> followers(b, user(b, req).get("id").getAsString()));
        b.routes.put(FollowingActivity.ATTENTION_LIST_PATH, (req, ex) -> following(b, user(b, req)));
    }

    private static JsonObject user(BackendServer b, BackendServer.Received req) {
        JsonObject user = b.users.get(req.params.get("userId"));
        if (user == null) throw new BackendServer.ApiError(-1, "用户不存在");
        return user;
    }

    private static JsonArray following(BackendServer b, JsonObject user) {
        JsonArray list = new JsonArray();
        if (user.has("following")) {
            for (JsonElement id : user.getAsJsonArray("following")) {
                JsonObject other = b.users.get(id.getAsString());
                if (other != null) list.add(brief(other));
            }
        }
        return list;
    }

    private static JsonArray followers(BackendServer b, String uid) {
        JsonArray list = new JsonArray();
        for (JsonObject other : b.users.values()) {
            if (other.has("following") && other.getAsJsonArray("following").contains(new JsonPrimitive(uid))) {
                list.add(brief(other));
            }
        }
        return list;
    }

    private static JsonObject brief(JsonObject user) {
        JsonObject brief = new JsonObject();
        for (String key : new String[]{"id", "nickname", "headPic", "sex"}) {
            if (user.has(key)) brief.add(key, user.get(key));
        }
        return brief;
    }
}
