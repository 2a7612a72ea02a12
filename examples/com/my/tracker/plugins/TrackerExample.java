package com.my.tracker.plugins;

import org.junit.Test;

/** A tracker made with a delegate supplied here, one plug-in event tracked through it. */
public class TrackerExample {

    @Test
    public void run() {
        PluginEventTracker tracker = PluginEventTracker.newTracker(
                (eventName, jsonParams, appendCommonParams, isImmediately, onSendEnd) -> {
                    System.out.println("tracked " + eventName + " " + jsonParams
                            + " common=" + appendCommonParams + " immediately=" + isImmediately);
                    onSendEnd.run();
                });
        tracker.trackPluginEvent("level_win", "{\"level\":3}", true, true,
                () -> System.out.println("send ended"));
    }
}
