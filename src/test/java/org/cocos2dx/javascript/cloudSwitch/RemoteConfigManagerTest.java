package org.cocos2dx.javascript.cloudSwitch;

import static org.cocos2dx.javascript.AppTestSupport.launch;
import static org.cocos2dx.javascript.AppTestSupport.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {
    private static final String SUCCESS = "RemoteConfigManager.onSuccess(\"";
    private StubServer server;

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

    /** Remote config's answers that the app handed the game's script. */
    private static List<String> answers() {
        return scripts("RemoteConfigManager.");
    }

    @Test
    public void theStartHandsTheValuesToTheScriptThenAgainFromItsCache() throws Exception {
        System.setProperty("remoteconfig.url", server.getUrl() + "/remoteconfig");
        launch();
        assertEquals(1, answers().size());
        String handed = answers().get(0);
        assertTrue(handed, handed.startsWith(SUCCESS) && handed.endsWith("\")"));
        String escaped = handed.substring(SUCCESS.length(), handed.length() - 2);
        JSONObject values = new JSONObject(escaped.replace("\\\"", "\""));
        assertEquals("winter", values.getString("holiday_theme"));
        assertEquals("100", values.getString("daily_bonus"));

        // the server going away changes nothing: the first answer is kept
        server.stop();
        launch();
        assertEquals(List.of(handed, handed), answers());
    }

    @Test
    public void aFetchThatFailsReachesTheScriptAndTheNextStartTriesAgain() {
        System.setProperty("remoteconfig.url", server.getUrl() + "/no-such-values");
        launch();
        assertEquals(List.of("RemoteConfigManager.onFailed(\"Fetch remote failed!\")"), answers());

        System.setProperty("remoteconfig.url", server.getUrl() + "/remoteconfig");
        launch();
        assertEquals(2, answers().size());
        assertTrue(answers().get(1).startsWith(SUCCESS));
    }
}
