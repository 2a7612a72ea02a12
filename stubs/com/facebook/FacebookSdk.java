// Stand-in for the Facebook SDK, whose servers these machines can't reach: with nothing sent
// anywhere, its settings change nothing here.
package com.facebook;

public final class FacebookSdk {
    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}
