// Stand-in for the Facebook SDK, whose servers these machines can't reach: its settings only,
// kept and not otherwise used.
package com.facebook;

import java.util.EnumSet;
import java.util.Set;

public final class FacebookSdk {
    private static boolean debugEnabled;
    private static boolean autoLogAppEventsEnabled = true;
    private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }
}
