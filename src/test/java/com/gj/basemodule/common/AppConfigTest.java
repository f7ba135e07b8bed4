/*
 * Robolectric tests of the AppConfig singleton: values given to updateInfo, level icons, login
 * fields and the last ws address are saved, and a later init(app) reads them back. Several tests
 * clear or change a field in memory before that init to prove the value came from storage. setUp
 * calls init before every test, and freshInstallReadsDefaults shows what init gives with nothing
 * saved.
 */
package com.gj.basemodule.common;

import android.app.Application;

import com.gj.basemodule.model.AppLevelIcon;
import com.gj.basemodule.model.UserInfoConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private Application app;
    private AppConfig config;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        config = AppConfig.getInstance();
        config.init(app);
    }

    @Test
    public void freshInstallReadsDefaults() {
        assertEquals("500,500", config.headPicSize);
        assertEquals(Arrays.asList("server-one.example:7766", "server-two.example:7766"), config.ws);
        assertEquals(5, config.videoNum);
        assertEquals(1, config.hideLocationButton);
    }

    @Test
    public void updateInfoPersistsForTheNextInit() {
        AppConfig other = new AppConfig();
        other.headPicSize = "300,300";
        other.status = 1;
        other.ws = Collections.singletonList("ws.local:1");
        other.videoNum = 9;
        config.updateInfo(other);

        // Clearing the field in memory makes the next assertion depend on the stored value.
        config.headPicSize = null;
        config.init(app);
        assertEquals("300,300", config.headPicSize);
        assertEquals(1, config.status);
        assertEquals(Collections.singletonList("ws.local:1"), config.getWs());
        assertEquals(9, config.videoNum);
        // status 1 alone is enough for check mode.
        assertTrue(config.isCheckMode());
    }

    @Test
    public void levelIconsAndLoginFieldsPersist() {
        AppLevelIcon icons = new AppLevelIcon();
        AppLevelIcon.Icon icon = new AppLevelIcon.Icon();
        icon.level = 3;
        icon.pic = "lv3.png";
        icons.user = Collections.singletonList(icon);
        // Icons are stored under "userlevel_" plus their level, and "7" is kept as the config
        // version.
        config.parseLevelConfigInfo(icons, "7");
        config.updateLastLoginNameSecret("13800000000", "secret");
        config.updateLastLoginUserNickname("小雨");
        config.setLastWs("ws.local:2");

        config.init(app);
        assertEquals("lv3.png", config.mLevelConfigInfo.get("userlevel_3"));
        assertEquals("7", config.currentLevelConfigVersion);
        assertEquals("13800000000", config.lastLoginName);
        assertEquals("secret", config.lastLoginSecret);
        assertEquals("小雨", config.lastLoginUserNickname);
        assertEquals("ws.local:2", config.getLastWs());
    }

    @Test
    public void youthCheckAndHandbookUrlPersist() {
        AppConfig other = new AppConfig();
        other.needYouth = true;
        other.datingHandbookUrl = "http://handbook.local/guide";
        config.updateInfo(other);

        config.needYouth = false;
        // Both fields are reset in memory, so init must restore true and the handbook address.
        config.datingHandbookUrl = "";
        config.init(app);
        assertTrue(config.needYouth);
        assertEquals("http://handbook.local/guide", config.datingHandbookUrl);
    }

    @Test
    public void newLevelConfigReplacesTheStoredIcons() {
        AppLevelIcon icons = new AppLevelIcon();
        AppLevelIcon.Icon three = new AppLevelIcon.Icon();
        three.level = 3;
        three.pic = "lv3.png";
        AppLevelIcon.Icon four = new AppLevelIcon.Icon();
        four.level = 4;
        four.pic = "lv4.png";
        icons.user = Arrays.asList(three, four);
        config.parseLevelConfigInfo(icons, "7");
        icons.user = Collections.singletonList(three);
        // A newer version replaces the stored set rather than merging, so level 4 is gone after
        // reload.
        config.parseLevelConfigInfo(icons, "8");

        config.init(app);
        assertEquals("lv3.png", config.mLevelConfigInfo.get("userlevel_3"));
        assertEquals(null, config.mLevelConfigInfo.get("userlevel_4"));
    }

    @Test
    public void liveStatusIsNewOnlyWhenItChanges() {
        // True only when a room's status differs from the last one seen: the first "1" is new, a
        // repeat is not, and "0" is new again.
        assertTrue(AppConfig.getLiveStatus("room1", "1"));
        assertFalse(AppConfig.getLiveStatus("room1", "1"));
        assertTrue(AppConfig.getLiveStatus("room1", "0"));
    }

    @Test
    public void checkModeFollowsStatusOrAosStatus() {
        // With status and aosStatus both 0 check mode is off; aosStatus 1 alone turns it on.
        config.status = 0;
        UserInfoConfig.getInstance().aosStatus = 0;
        assertFalse(config.isCheckMode());
        UserInfoConfig.getInstance().aosStatus = 1;
        assertTrue(config.isCheckMode());
        // Resets the shared UserInfoConfig so later tests start with aosStatus 0.
        UserInfoConfig.getInstance().aosStatus = 0;
    }
}
