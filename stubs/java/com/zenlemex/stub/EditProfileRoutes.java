/*
 * Part of the backend stand-in (see BackendServer): the paths of editing one's own profile, and
 * the users of edit-profile-seed.json. A save changes the signed-in user's fields, so the next
 * sign-in or load returns them.
 */
package com.zenlemex.stub;

import com.gj.basemodule.api.ApiUrls;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class EditProfileRoutes {

    private static final String[] EDITABLE = {"nickname", "signature", "birthday", "headPic"};

    static void register(BackendServer b, JsonObject seed) {
        for (JsonElement user : seed.getAsJsonArray("users")) {
            b.addUser(user.getAsJsonObject());
        }
        // the avatar: a new one waits for review
        b.routes.put(ApiUrls.updateInfoPath, (req, ex) -> {
            JsonObject user = b.users.get(b.requireUid(req));
            String headPic = req.params.get("headPic");
            if (headPic == null || !headPic.contains("/upload/")) throw new BackendServer.ApiError(-1, "请上传头像图片");
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("headPic", headPic);
            answer.put("headPicStatus", "0");
            answer.put("hasPic", "true");
            answer.forEach(user::addProperty);
            return answer;
        });
        // the profile's fields: those sent are saved (the sex only with isSex); answers them with the fill flag
        b.routes.put(ApiUrls.editInfoPath, (req, ex) -> {
            String uid = b.requireUid(req);
            JsonObject user = b.users.get(uid);
            String nickname = req.params.get("nickname");
            if (nickname != null) {
                if (nickname.trim().isEmpty()) throw new BackendServer.ApiError(-1, "昵称不能为空");
                for (JsonObject other : b.users.values()) {
                    if (other != user && nickname.equals(text(other, "nickname"))) throw new BackendServer.ApiError(-2, "该昵称已被使用");
                }
            }
            Map<String, String> answer = new LinkedHashMap<>();
            for (String key : EDITABLE) {
                if (req.params.containsKey(key)) answer.put(key, req.params.get(key));
            }
            if ("true".equals(req.params.get("isSex"))) answer.put("sex", req.params.get("sex"));
            answer.forEach(user::addProperty);
            boolean full = true;
            for (String key : EDITABLE) full &= !text(user, key).isEmpty();
            answer.put("full", full ? "1" : "0");
            user.addProperty("full", answer.get("full"));
            return answer;
        });
    }

    static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }
}
