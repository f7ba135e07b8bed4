/*
 * Part of the backend stand-in (see BackendServer): the paths of the screens the own profile page
 * opens (dynamics, resume, phone binding, real-person verification) and the plain web pages that
 * WebConstants builds (norms, real name, authentication). mine-seed.json adds fields to users of
 * backend-seed.json. Phone codes sent are kept in BackendServer.verifyCodes only.
 */
package com.zenlemex.stub;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.common.WebConstants;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class MineRoutes {

    static void register(BackendServer b) throws IOException {
        JsonObject seed = b.seed("/mine-seed.json");
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            for (Map.Entry<String, JsonElement> field : entry.getValue().getAsJsonObject().entrySet()) {
                b.users.get(entry.getKey()).add(field.getKey(), field.getValue());
            }
        }
        b.routes.put(ApiUrls.mobileBindVCodePath, (req, ex) -> {
            String mobile = req.params.get("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) throw new BackendServer.ApiError(-1, "手机号格式不正确");
            // No text message is sent: the code, from 100000 to 999999, is only stored, and asking
            // again for the same number replaces the earlier code.
            b.verifyCodes.put(mobile, String.valueOf(100000 + new java.util.Random().nextInt(900000)));
            return null;
        });
        b.routes.put(ApiUrls.recordMobilePath, (req, ex) -> {
            JsonObject user = b.users.get(b.requireUid(req));
            String mobile = req.params.get("mobile");
            String code = b.verifyCodes.get(mobile);
            if (code == null || !code.equals(req.params.get("code"))) throw new BackendServer.ApiError(-1, "验证码错误");
            b.verifyCodes.remove(mobile);
            user.addProperty("mobile", mobile);
            user.addProperty("isAuthMobile", true);
            user.addProperty("recordMobile", user.has("identityVerifyStatus") && user.get("identityVerifyStatus").getAsInt() == 1);
            JsonObject result = new JsonObject();
            result.add("isAuthMobile", user.get("isAuthMobile"));
            result.add("recordMobile", user.get("recordMobile"));
            return result;
        });
        b.routes.put(ApiUrls.saveProfilePath, (req, ex) -> {
            String content = req.params.get("content");
            if (content == null || content.trim().isEmpty()) throw new BackendServer.ApiError(-1, "内容不能为空");
            JsonObject profile = new JsonObject();
            profile.addProperty("status", 0);
            profile.addProperty("content", content);
            b.users.get(b.requireUid(req)).add("profile", profile);
            return profile;
        });
        b.routes.put(ApiUrls.uploadAuthPicPath, (req, ex) -> {
            JsonObject user = b.users.get(b.requireUid(req));
            byte[] photo = req.files.get("file");
            if (photo == null || photo.length == 0) throw new BackendServer.ApiError(-1, "请上传照片");
            user.addProperty("authPic", save(b, photo));
            user.addProperty("isTPAuth", 1);
            JsonObject result = new JsonObject();
            result.add("isTPAuth", user.get("isTPAuth"));
            return result;
        });
        b.routes.put(ApiUrls.momentListPath, (req, ex) -> {
            JsonObject user = b.users.get(req.params.get("userId"));
            if (user == null) throw new BackendServer.ApiError(-1, "用户不存在");
            return user.has("moments") ? user.get("moments") : new JsonArray();
        });
        b.routes.put(ApiUrls.momentSavePath, (req, ex) -> {
            JsonObject user = b.users.get(b.requireUid(req));
            String content = req.params.get("content");
            JsonArray images = new JsonArray();
            for (byte[] image : req.files.values()) images.add(save(b, image));
            if ((content == null || content.trim().isEmpty()) && images.size() == 0) {
                throw new BackendServer.ApiError(-1, "请输入内容或选择图片");
            }
            if (!user.has("moments")) user.add("moments", new JsonArray());
            JsonArray moments = user.getAsJsonArray("moments");
            JsonObject moment = new JsonObject();
            moment.addProperty("id", System.nanoTime());
            moment.addProperty("content", content == null ? "" : content);
            moment.add("images", images);
            JsonArray newestFirst = new JsonArray();
            newestFirst.add(moment);
            newestFirst.addAll(moments);
            user.add("moments", newestFirst);
            return moment;
        });
        b.server.createContext(WebConstants.MAKEFRIENDS_NORMS, ex -> page(ex, "交友规范",
                "尊重他人，文明聊天；不发布违法、低俗或骚扰内容；不冒用他人身份。违规将扣除规范分。"));
        b.server.createContext(WebConstants.getAuthentication(), ex -> page(ex, "实名认证",
                "请填写真实姓名和身份证号码，完成实名认证。"));
        b.server.createContext(WebConstants.REAL_NAME, ex -> {
            String query = ex.getRequestURI().getQuery();
            String status = query == null ? "" : query.replace("status=", "");
            page(ex, "实名认证", "0".equals(status) ? "审核中" : "1".equals(status) ? "已认证" : "2".equals(status) ? "未通过" : "未认证");
        });
    }

    /** Keeps an uploaded file and answers its address. */
    static String save(BackendServer b, byte[] bytes) {
        String name = "upload_" + (b.uploads.size() + 1) + ".jpg";
        b.uploads.put(name, bytes);
        return b.base() + "/media/" + name;
    }

    private static void page(HttpExchange exchange, String title, String text) throws IOException {
        byte[] bytes = ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
