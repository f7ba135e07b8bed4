/*
 * Robolectric tests of ApiUrls address building and of which requests carry the session cookie,
 * each against a BackendServer started before and stopped after the test.
 */
package com.gj.basemodule.api;

import com.gj.basemodule.common.Consts;
import com.zenlemex.stub.BackendServer;
import com.zenlemex.stub.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ApiUrlsTest {

    public static class VCodeRequest extends BaseRequest {
        public String mobile;
    }

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void urlsJoinTheConfiguredBases() {
        Consts.BASE_STAT_URL_SERVER = "http://stat.local";
        Consts.BASE_M_URL_SERVER = "http://m.local";
        assertEquals(Consts.BASE_URL_SERVER + "/user/login", ApiUrls.serverUrl(ApiUrls.loginPath));
        assertEquals("http://stat.local/s", ApiUrls.statUrl("/s"));
        // mobileUrl keeps the path of the given URL, swaps in the mobile base and drops the query.
        assertEquals("http://m.local/a/b", ApiUrls.mobileUrl("https://other.local/a/b?x=1"));
    }

    @Test
    public void unparsableMobileUrlToastsAndGivesNull() {
        assertNull(ApiUrls.mobileUrl("not a url"));
        assertEquals("服务器地址错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifyCodeRequestLeavesWithoutCookieOthersKeepIt() {
        SignIn.signIn("10001");
        VCodeRequest vcode = new VCodeRequest();
        vcode.url = ApiUrls.serverUrl(ApiUrls.mobileRegisterVCode2Path);
        vcode.mobile = "13800000000";
        // blockingFirst runs the send on this thread, so the first request finishes before the
        // second starts, and both share the client's cookie jar.
        NetworkClient.getInstance().send(vcode).blockingFirst();
        BaseRequest myInfo = new BaseRequest();
        myInfo.url = ApiUrls.serverUrl(ApiUrls.myInfoPath);
        NetworkClient.getInstance().send(myInfo).blockingFirst();

        List<BackendServer.Received> sent = backend.received(ApiUrls.mobileRegisterVCode2Path);
        // The verification-code request must arrive without a cookie yet still carry its mobile
        // parameter, while the second request recorded on the my-info path must carry user 10001's
        // session.
        assertNull(sent.get(0).cookie);
        assertEquals("13800000000", sent.get(0).params.get("mobile"));
        assertEquals("10001", backend.received(ApiUrls.myInfoPath).get(1).sessionUid());
    }
}
