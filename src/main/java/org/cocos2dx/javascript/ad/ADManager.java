/*
 * Singleton that connects the IronSource SDK to the game's activity. init stores the AppActivity
 * and registers the Rewarded and Interstitial listeners. It then initializes Audience Network and
 * IronSource, starts the first interstitial load and, when banners are enabled, builds a Banner.
 * The show methods post the SDK call to the UI thread, and the ad wrappers call back into this
 * instance, which forwards each event to the activity. init must run before any other method,
 * because the client and every wrapper are set there; onDestroy releases the wrappers.
 */
package org.cocos2dx.javascript.ad;

import com.facebook.ads.AudienceNetworkAds;
import com.ironsource.mediationsdk.IronSource;
import com.belvalin.solitaire.tripeaks.mint.R;

import org.cocos2dx.javascript.AppActivity;

public class ADManager {

    /**
     * Reads the Interstitial's loaded flag, which its ready callback sets and which open, close or
     * failure clears.
     */
    public static boolean isInterstitialLoaded(){
        return instance.interstitial.isReady();
    }

    /**
     * Asks IronSource directly whether a rewarded video is available, since Rewarded keeps no load
     * flag of its own.
     */
    public static boolean isRewardVedioLoaded(){
        return instance.rewarded.isReady();
    }

    public static ADManager instance = new ADManager();
    private Rewarded rewarded;
    private Interstitial interstitial;
    private Banner banner;
    private AppActivity _client;
    private String ironAppKey = "";
    private final String FALLBACK_USER_ID = "userId";
    private boolean _containBanner = false;


    private ADManager()
    {
    }

    /**
     * containBanner decides whether the banner ad unit is passed to IronSource.init and whether a
     * Banner is built. When it is false the banner field stays null, which is why displayBannerAD
     * and loadBanner check the flag first.
     */
    public void init(AppActivity client,boolean containBanner)
    {
        _client = client;
        _containBanner = containBanner;

        ironAppKey = _client.getString(R.string.iron_app_key);

        // The rewarded and interstitial listeners are registered here, before IronSource.init is
        // called, so the SDK callbacks reach these wrappers.
        rewarded = new Rewarded();
        rewarded.initAD();

        interstitial = new Interstitial();
        interstitial.initAD();


        AudienceNetworkAds.initialize(_client.getBaseContext());

        if(_containBanner == true)
        {
            IronSource.init(_client, ironAppKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
            banner = new Banner(client);
            banner.load();
        }
        else
        {
            IronSource.init(_client, ironAppKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
        }
        interstitial.load();
        IronSource.shouldTrackNetworkState(_client, true);
    }

    public void onPause(AppActivity activity){
        IronSource.onPause(activity);
    }

    public void onResume(AppActivity activity){
        IronSource.onResume(activity);
    }

    public void displayBannerAD(boolean display)
    {
        if(_containBanner == true)
        {
            banner.displayBannerAD(display);
        }
    }

    public void loadBanner()
    {
        if(_containBanner == true)
        {
            banner.load();
        }
    }

    /**
     * True only after a rewarded video closed with a reward; Rewarded clears it when the next
     * video opens or fails to show.
     */
    public boolean isRewardClosing() {
        return rewarded.vedioToClose;
    }

    public void onRewardClosed(boolean isSuccess){
        _client.onRewardClosed(isSuccess);
    }

    public void interstitialClosed(){
        _client.interstitialClosed();
    }

    public boolean showInterstitial()
    {
        return showInterstitial(null);
    }

    public boolean showRewardVedio()
    {
        return showRewardVedio(null);
    }

    /**
     * Returns true as soon as the show is posted to the UI thread, not when the ad appears. An
     * exception from the SDK call is reported as a close, so the activity still receives
     * interstitialClosed.
     */
    public boolean showInterstitial(final String placement)
    {
            if(interstitial.isReady())
            {

                _client.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            interstitial.show(placement);

                        }
                        catch (Exception e) {
                            interstitialClosed();
                            e.printStackTrace();

                        }
                    }
                });
                return true;
            }

        return false;
    }

    public boolean showRewardVedio(final String placement)
    {
        // Clearing the reward flag first stops a reward from an earlier video being carried into
        // this one.
        rewarded.rewarded = false;
        if(rewarded.isReady())
        {
            _client.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        rewarded.show(placement);
                    }
                    catch (Exception e) {
                        // An exception while showing counts as an unrewarded close, the same
                        // result as the ad's own show-failed callback.
                        onRewardClosed(false);
                        e.printStackTrace();
                    }

                }
            });
            return true;
        }

        return false;
    }

    public void rewardedLoaded() {
        _client.rewardedLoaded();
    }

    public void bannerLoaded() {
        _client.bannerLoaded();
    }

    public void onDestroy() {
        if(interstitial != null)
        {
            interstitial.onDestroy();
            interstitial = null;
        }

        if(rewarded != null)
        {
            rewarded.onDestroy();
            rewarded = null;
        }

        if(banner != null)
        {
            banner.onDestroy();
            banner = null;
        }
    }

    public AppActivity getClient()
    {
        return _client;
    }
}
