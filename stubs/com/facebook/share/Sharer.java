// Stand-in for Facebook sharing's result: never made here, as every share is cancelled.
package com.facebook.share;

public interface Sharer {
    final class Result {
        private Result() {
        }
    }
}
