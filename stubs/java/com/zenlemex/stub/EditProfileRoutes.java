/*
 * Part of the backend stand-in (see BackendServer): the avatar upload of the profile edit page
 * (the new avatar waits for review), and the users of edit-profile-seed.json; the profile's save
 * is EditInfoRoutes'.
 */
package com.zenlemex.stub;

import com.gj.basemodule.api.ApiUrls;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class EditProfileRoutes {

    static void register(BackendServer b, JsonObject seed) {
        for (JsonElement user : seed.getAsJsonArray("users")) {
            b.addUser(user.getAsJsonObject());
        }
        // the avatar: a new one waits for review
        b.routes.put(ApiUrls.updateInfoPath, (req, ex) -> {
            JsonObject user = b.users.get(b.requireUid(req));
            byte[] picture = req.files.get("headPic");
            if (picture == null) throw new BackendServer.ApiError(-1, "请上传头像图片");
            String headPic = MineRoutes.save(b, picture);
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("headPic", headPic);
            answer.put("headPicStatus", "0");
            answer.put("hasPic", "true");
            answer.forEach(user::addProperty);
            return answer;
        });
    }
}
