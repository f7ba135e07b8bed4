/*
 * Removes the Cookie header from requests whose path contains the SMS registration code path and
 * passes every other request through unchanged.
 */
package com.gj.basemodule.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().url().getPath();
        // The contains test also matches longer paths such as "/user/getMobileRegisterVCode2x",
        // and it reads the non-final field on each call.
        if (url.contains(ApiUrls.mobileRegisterVCode2Path)) {
            Request.Builder newRequest = request.newBuilder();
            //注销掉这个请求头
            newRequest = newRequest.removeHeader("Cookie");
            return chain.proceed(newRequest.build());
        }
        return chain.proceed(request);
    }
}
