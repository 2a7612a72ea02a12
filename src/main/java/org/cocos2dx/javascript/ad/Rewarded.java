package org.cocos2dx.javascript.ad;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class Rewarded implements RewardedVideoListener {
    private final String TAG = "Reward";
    private final String EventTAG = "RewardAD";
    public boolean rewarded = false;
    //播放前设置false 播放完一次成功回调设置true:标明完整播放 一次只能给一次奖励，
    public boolean vedioToClose = false;
    private boolean closed = false;

    public void initAD()
    {
        IronSource.setRewardedVideoListener(this);
    }

    public boolean isReady()
    {
        return IronSource.isRewardedVideoAvailable();
    }

    public void show()
    {
        IronSource.showRewardedVideo();
    }

    public void show(String placement)
    {
        if(placement != null && !placement.isEmpty()) {
            IronSource.showRewardedVideo(placement);
        }else {
            show();
        }
    }

    /*Invoked when a rewarded video has changed its availability.
     *@param available The new rewarded video availability. True if available and false otherwise.*/
    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        Log.d(TAG, "ironsource---onRewardedVideoAvailabilityChanged---- 状态改变"+available);
        if(available){
            ADManager.instance.rewardedLoaded();
        }
    }


    @Override
    public void onRewardedVideoAdOpened() {
        vedioToClose = false;
        rewarded = false;
        closed = false;
        Log.d(TAG, "ironsource---onRewardedVideoAdOpened ---开始播放");
        EventLogger.logEvent(EventTAG, "reward_show", 2);

    }

    @Override
    public void onRewardedVideoAdStarted() {
        Log.d(TAG, "ironsource---onRewardedVideoAdStarted ---开始播放--暂时没作用");
    }

    /*Invoked when the video ad finishes plating.*/
    @Override
    public void onRewardedVideoAdEnded() {
        Log.d(TAG, "ironsource---onRewardedVideoAdEnded --- 播放完毕--暂时没作用");
    }

    /*Invoked when the video ad is closed.*/
    @Override
    public void onRewardedVideoAdClosed() {
        Log.d(TAG, "ironsource---onRewardedVideoAdClosed  --- 播放完毕");
        closed = true;
        if (rewarded)//If rewarded is true, the user should get a reward.
        {
            vedioToClose = true;
            EventLogger.logEvent(EventTAG, "reward_reward", 2);
        }
        else
        {//If rewarded is false, the user shouldn't get a reward.
            EventLogger.logEvent(EventTAG, "reward_close", 2);
        }

        ADManager.instance.onRewardClosed(rewarded);
        rewarded = false;
    }

    /*Invoked when the user completed the video and should be rewarded.
     *If using server to server callbacks you may ignore this events and wait for the callback in your server.
     *@param placement The Placement the user completed a video from.*/
    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        rewarded = true;
        Log.d(TAG, "ironsource---onRewardedVideoAdRewarded ----- 得到奖励");

        EventLogger.logEvent(EventTAG, "reward_success", 2);
        // The two callbacks are asynchronous: a reward after the close closes again, rewarded
        if (closed) {
            onRewardedVideoAdClosed();
        }
    }

    /*Invoked when the Rewarded Video failed to show
     *@param error - An object which represents the reason of showing failure*/
    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        vedioToClose = false;
        rewarded = false;
        ADManager.instance.onRewardClosed(false);
        Log.d(TAG, "ironsource---onRewardedVideoAdShowFailed---- 视频展示失败");
    }

    /*Invoked when the video ad was clicked.
     *This callback is not supported by all networks, and we recommend using it only if
     *it's supported by all networks you included in your build.
     *@param placement - the Placement the user clicked from.*/
    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        Log.d(TAG, "ironsource---onRewardedVideoAdClicked-------点击视频");
        EventLogger.logEvent(EventTAG, "reward_click", 2);
    }

    public void onDestroy() {

    }
}
