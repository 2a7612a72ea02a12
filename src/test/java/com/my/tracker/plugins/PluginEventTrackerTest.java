package com.my.tracker.plugins;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PluginEventTrackerTest {

    @Test
    public void trackedEventReachesTheDelegateWithItsArguments() {
        List<Object> seen = new ArrayList<>();
        Runnable onSendEnd = () -> { };
        PluginEventTracker tracker = PluginEventTracker.newTracker(
                (name, json, common, immediately, end) -> {
                    seen.add(name);
                    seen.add(json);
                    seen.add(common);
                    seen.add(immediately);
                    seen.add(end);
                });
        tracker.trackPluginEvent("level_win", "{\"level\":3}", true, false, onSendEnd);
        assertEquals(List.of("level_win", "{\"level\":3}", true, false, onSendEnd), seen);
    }
}
