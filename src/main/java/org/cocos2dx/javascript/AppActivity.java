package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.belvalin.localnotification.LocalNotifications;
import com.belvalin.solitaire.tripeaks.mint.R;

import org.cocos2dx.javascript.GoogleIAP.IABBillingClient;
import org.cocos2dx.javascript.GoogleIAP.IAPWrapper;
import org.cocos2dx.javascript.InAppMessaging.FirebaseInAppManager;
import org.cocos2dx.javascript.ad.ADManager;
import org.cocos2dx.javascript.ad.IADClient;
import org.cocos2dx.javascript.analytics.AdjustManager;
import org.cocos2dx.javascript.analytics.FBEventsManager;
import org.cocos2dx.javascript.analytics.FirebaseManager;
import org.cocos2dx.javascript.analytics.TalkingDataManager;
import org.cocos2dx.javascript.cloudSwitch.RemoteConfigManager;
import org.cocos2dx.javascript.notification.FirebaseMessagingWrapper;
import org.cocos2dx.javascript.social.FacebookManager;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppActivity extends Cocos2dxActivity implements IADClient {
    // test builds log to the SDKs' sandboxes and keep analytics collection off
    public static final boolean kTestLog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseManager.instance.init(this, kTestLog);
        getApplication().registerActivityLifecycleCallbacks(AdjustManager.instance.init(this, kTestLog));
        TalkingDataManager.instance.init(this, kTestLog);
        FBEventsManager.instance.init(this, kTestLog);
        RemoteConfigManager.getInstance().init(this);
        RemoteConfigManager.getInstance().requireData(new RemoteConfigManager.RemoteListener() {
            @Override
            public void onSuccess(String configs) {
                evalScript("RemoteConfigManager.onSuccess(\"" + configs + "\")");
            }

            @Override
            public void onFailed(String message) {
                evalScript("RemoteConfigManager.onFailed(\"" + message + "\")");
            }
        });
        FirebaseMessagingWrapper.getInstance().init(this);
        FirebaseMessagingWrapper.getInstance().createNotificationChannel();
        FirebaseInAppManager.instance.init();
        LocalNotifications.init(this, R.drawable.notification_icon, getColor(R.color.notification_color));
        ADManager.instance.init(this, true);
        FacebookManager.getInstance().init(this, kTestLog);
        FacebookManager.getInstance().registerCallback(new FacebookManager.FBListener() {
            @Override
            public void onLogin(boolean success) {
                evalScript("FacebookManager.onLogin(" + success + ")");
            }

            @Override
            public void onShareToFacebook(boolean success) {
                evalScript("FacebookManager.onShareToFacebook(" + success + ")");
            }

            @Override
            public void onFriendsSuccess(String str) {
                evalScript("FacebookManager.onFriendsSuccess(\"" + str.replace("\"", "\\\"") + "\")");
            }

            @Override
            public void onMeSuccess(String str) {
                evalScript("FacebookManager.onMeSuccess(\"" + str.replace("\"", "\\\"") + "\")");
            }

            @Override
            public void onLogout() {
                evalScript("FacebookManager.onLogout()");
            }
        });
        IAPWrapper.client = new IABBillingClient(this);
        IAPWrapper.client.initIAP();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ADManager.instance.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ADManager.instance.onResume(this);
    }

    @Override
    protected void onDestroy() {
        ADManager.instance.onDestroy();
        super.onDestroy();
    }

    public FrameLayout getmFrameLayout() {
        return mFrameLayout;
    }

    private static void evalScript(String script) {
        Cocos2dxJavascriptJavaBridge.evalString(script);
    }

    @Override
    public void rewardedLoaded() {
        evalScript("ADManager.rewardedLoaded()");
    }

    @Override
    public void interstitialClosed() {
        evalScript("ADManager.interstitialClosed()");
    }

    @Override
    public void onRewardClosed(boolean isSuccess) {
        evalScript("ADManager.onRewardClosed(" + isSuccess + ")");
    }

    @Override
    public void bannerLoaded() {
        evalScript("ADManager.bannerLoaded()");
    }
}
