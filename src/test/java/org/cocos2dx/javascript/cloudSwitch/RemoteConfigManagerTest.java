package org.cocos2dx.javascript.cloudSwitch;

import static org.cocos2dx.javascript.AppTestSupport.idle;
import static org.cocos2dx.javascript.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {
    private StubServer server;
    private final List<String> answers = new ArrayList<>();
    private final RemoteConfigManager.RemoteListener listener = new RemoteConfigManager.RemoteListener() {
        @Override
        public void onSuccess(String configs) {
            answers.add("ok " + configs);
        }

        @Override
        public void onFailed(String message) {
            answers.add("failed " + message);
        }
    };

    @Before
    public void freshManager() throws Exception {
        // the manager is a process-wide singleton; each test starts as a new process would
        for (String name : new String[] {"instance", "initSuccess"}) {
            Field field = RemoteConfigManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("initSuccess") ? false : null);
        }
        server = StubServer.start(new File("stubs/data"), 0);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("remoteconfig.url");
    }

    @Test
    public void requireDataAnswersTheValuesAsEscapedJsonThenFromItsCache() throws Exception {
        System.setProperty("remoteconfig.url", server.getUrl() + "/remoteconfig");
        launch();
        RemoteConfigManager.getInstance().requireData(listener);
        idle();
        assertEquals(1, answers.size());
        String escaped = answers.get(0).substring("ok ".length());
        JSONObject values = new JSONObject(escaped.replace("\\\"", "\""));
        assertEquals("winter", values.getString("holiday_theme"));
        assertEquals("100", values.getString("daily_bonus"));

        // the server going away changes nothing: the first answer is kept
        server.stop();
        RemoteConfigManager.getInstance().requireData(listener);
        idle();
        assertEquals(answers.get(0), answers.get(1));
    }

    @Test
    public void requireDataFailsWhenTheValuesCannotBeFetchedThenTriesAgain() {
        System.setProperty("remoteconfig.url", server.getUrl() + "/no-such-values");
        launch();
        RemoteConfigManager.getInstance().requireData(listener);
        idle();
        assertEquals(List.of("failed Fetch remote failed!"), answers);

        System.setProperty("remoteconfig.url", server.getUrl() + "/remoteconfig");
        RemoteConfigManager.getInstance().requireData(listener);
        idle();
        assertEquals(2, answers.size());
        assertEquals("ok ", answers.get(1).substring(0, 3));
    }

    @Test
    public void requireDataBeforeInitFails() {
        RemoteConfigManager.getInstance().requireData(listener);
        assertEquals(List.of("failed FirebaseRemoteConfig not init"), answers);
    }
}
