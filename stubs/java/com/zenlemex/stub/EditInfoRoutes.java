/*
 * Part of the backend stand-in (see BackendServer): the paths of the profile page's editors. The
 * choices (personality tags, interests by category, base-info entries with their options) and the
 * voice-intro template come from edit-info-seed.json. Each save is kept on the signed-in user, so
 * getMyInfo returns it: nickname, signature, birthday, headPic (the sex only with isSex), character,
 * interest, interestNew, baseInfo (title -> option), and the
 * voice intro (its bytes in a file, its length, audioStatus 0 = under review). Saves answer the
 * profile's fill value "full": "1" once all of these are set, else "0".
 */
package com.zenlemex.stub;

import com.gj.basemodule.api.ApiUrls;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

public class EditInfoRoutes {

    private static final String[] TEXT_FIELDS = {"nickname", "signature", "birthday", "headPic"};
    private static final String[] JSON_FIELDS = {"character", "interest", "interestNew"};
    private static final String[] PROFILE_FIELDS = {"nickname", "signature", "character", "interestNew", "baseInfo", "audioUrl"};

    static void register(BackendServer b) throws IOException {
        JsonObject seed = b.seed("/edit-info-seed.json");
        // the choices, with the dating videos (dvArr) of the user asked for, as MatchRoutes answers them
        BackendServer.Handler videos = b.routes.get(ApiUrls.extraInfoPath);
        b.routes.put(ApiUrls.extraInfoPath, (req, ex) -> {
            JsonObject info = seed.getAsJsonObject("choices").deepCopy();
            if (req.params.containsKey("userId")) info.add("dvArr", ((JsonObject) videos.handle(req, ex)).get("dvArr"));
            return info;
        });
        b.routes.put(ApiUrls.audioTemplatePath, (req, ex) -> seed.get("audioTemplate"));
        b.routes.put(ApiUrls.editInfoPath, (req, ex) -> {
            JsonObject user = b.users.get(b.requireUid(req));
            String nickname = req.params.get("nickname");
            if (nickname != null && (nickname.isEmpty() || nickname.length() > 12)) {
                throw new BackendServer.ApiError(-1, "昵称需为1-12个字");
            }
            String signature = req.params.get("signature");
            if (signature != null && signature.length() > 60) {
                throw new BackendServer.ApiError(-1, "签名不能超过60个字");
            }
            for (String field : TEXT_FIELDS) {
                if (req.params.containsKey(field)) user.addProperty(field, req.params.get(field));
            }
            for (String field : JSON_FIELDS) {
                if (req.params.containsKey(field)) user.add(field, JsonParser.parseString(req.params.get(field)));
            }
            if ("true".equals(req.params.get("isSex"))) user.addProperty("sex", req.params.get("sex"));
            return full(user);
        });
        b.routes.put(ApiUrls.saveBaseInfoPath, (req, ex) -> {
            JsonObject user = b.users.get(b.requireUid(req));
            user.add("baseInfo", JsonParser.parseString(req.params.get("baseInfo")));
            return full(user);
        });
        b.routes.put(ApiUrls.saveAudioPath, (req, ex) -> {
            String uid = b.requireUid(req);
            JsonObject user = b.users.get(uid);
            String audio = req.params.get("audio");
            if (audio == null) throw new BackendServer.ApiError(-1, "没有收到语音");
            try {
                File file = File.createTempFile("voice-" + uid + "-", ".m4a");
                file.deleteOnExit();
                Files.write(file.toPath(), Base64.getDecoder().decode(audio));
                user.addProperty("audioUrl", file.toURI().toString());
            } catch (IOException e) {
                throw new BackendServer.ApiError(-1, "语音保存失败");
            }
            user.addProperty("audioLength", Integer.parseInt(req.params.get("audioLength")));
            user.addProperty("audioStatus", 0);
            full(user);
            JsonObject answer = new JsonObject();
            answer.add("audioUrl", user.get("audioUrl"));
            answer.add("audioLength", user.get("audioLength"));
            return answer;
        });
    }

    /** Stores and answers the fill value: "1" once every profile field is set. */
    private static JsonObject full(JsonObject user) {
        String full = "1";
        for (String field : PROFILE_FIELDS) {
            if (!user.has(field) || user.get(field).isJsonNull() || user.get(field).toString().matches("\"\"|\\[]|\\{}")) {
                full = "0";
            }
        }
        user.add("full", new JsonPrimitive(full));
        JsonObject answer = new JsonObject();
        answer.addProperty("full", full);
        return answer;
    }
}
