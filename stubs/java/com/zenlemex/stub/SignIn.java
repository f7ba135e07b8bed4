/*
 * Stand-in for the sign-in service (not rebuilt): signs in as a user that the backend stand-in
 * holds (its session cookie lands in NetworkClient's cookie jar) and stores the account where
 * the app keeps it, UserInfoConfig and AccountManager, with the login module's config (MFConfig:
 * the dating button label, the dynamics door type). The app code only reads them.
 */
package com.zenlemex.stub;

import com.gj.basemodule.account.AccountManager;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.login.model.MFConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;

public class SignIn {

    public static class LoginRequest extends BaseRequest {
        public String uid;
    }

    public static void signIn(String uid) {
        LoginRequest login = new LoginRequest();
        login.url = ApiUrls.serverUrl(ApiUrls.loginPath);
        login.uid = uid;
        data(NetworkClient.getInstance().send(login).blockingFirst());

        BaseRequest myInfo = new BaseRequest();
        myInfo.url = ApiUrls.serverUrl(ApiUrls.myInfoPath);
        JsonObject user = data(NetworkClient.getInstance().send(myInfo).blockingFirst());
        Map<String, String> account = new HashMap<>();
        for (Map.Entry<String, JsonElement> field : user.entrySet()) {
            JsonElement value = field.getValue();
            account.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        UserInfoConfig.getInstance().updateFromMap(account);
        AccountManager.getInstance().isLoggedIn = true;

        // the login module's config (MFConfig)
        BaseRequest config = new BaseRequest();
        config.url = ApiUrls.serverUrl(ApiUrls.datingConfigPath);
        JsonObject mfConfig = data(NetworkClient.getInstance().send(config).blockingFirst());
        JsonElement label = mfConfig.get("maleDatingBtnName");
        MFConfig.getInstance().maleDatingBtnName = label == null || label.isJsonNull() ? null : label.getAsString();
        MFConfig.getInstance().doorType = mfConfig.has("doorType") ? mfConfig.get("doorType").getAsInt() : 0;
    }

    private static JsonObject data(String body) {
        JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
        if (answer.get("code").getAsInt() != 0) {
            throw new IllegalStateException("sign-in refused: " + answer.get("msg").getAsString());
        }
        return answer.getAsJsonObject("data");
    }
}
