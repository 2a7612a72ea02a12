// Stand-in for the Facebook SDK, whose servers these machines can't reach: its settings only.
package com.facebook;

import java.util.EnumSet;
import java.util.Set;

public final class FacebookSdk {
    private static boolean debugEnabled;
    private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }
}
