/*
 * Exposes one shared instance whose init method does no work.
 */
package org.cocos2dx.javascript.InAppMessaging;

public class FirebaseInAppManager {    public static FirebaseInAppManager instance =
        new FirebaseInAppManager();

    public void init() {
    }
}
