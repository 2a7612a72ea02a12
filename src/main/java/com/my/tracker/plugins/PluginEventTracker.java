/*
 * Wraps a delegate that sends named events with JSON parameters. It also offers one shared
 * background thread, so submitted tasks run one at a time in order.
 */
package com.my.tracker.plugins;

import com.my.tracker.obfuscated.PluginEventDelegate;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class PluginEventTracker {

    /**
     * A single thread for the whole process, shared by all trackers.
     */
    private static final Executor backgroundExecutor = Executors.newSingleThreadExecutor();

    private final PluginEventDelegate delegate;

    private PluginEventTracker(PluginEventDelegate delegate) {
        this.delegate = delegate;

    }

    public static PluginEventTracker newTracker(PluginEventDelegate delegate) {
        return new PluginEventTracker(delegate);
    }

    public static void onBackground(Runnable task) {
        backgroundExecutor.execute(task);
    }

    public void trackPluginEvent(String eventName, String jsonParams, boolean appendCommonParams, boolean isImmediately, Runnable onSendEnd) {
        // Forwards every argument unchanged, including the onSendEnd callback.
        delegate.track(eventName, jsonParams, appendCommonParams, isImmediately, onSendEnd);
    }

}
