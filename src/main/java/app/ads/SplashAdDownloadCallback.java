/*
 * Bridges a download task to a SplashAd. On success it records the first downloaded file, marks
 * the ad ready, notifies the ad's listener and shows the ad when auto-show is set; on failure it
 * reports through the ad. Both paths stop once the ad has timed out.
 */
package app.ads;

import com.xiaomi.ggsdk.ad.SplashAd;

import download.DownloadTask;
import util.SdkLogger;

public class SplashAdDownloadCallback implements DownloadTask.DownloadListener {

  public final SplashAd splashAd;

  public SplashAdDownloadCallback(SplashAd.SplashLoadTask task, SplashAd splashAd) {
    this.splashAd = splashAd;
  }

  @Override
  public void onDownloadSuccess(DownloadTask task) {
    // A result arriving after the timeout is dropped, so the ad is neither marked ready nor shown.
    if (splashAd.mIsTimeOut) {
      return;
    }

    splashAd.mFilePath = task.getDownloadedFiles().get(0);
    splashAd.mIsReady = true;
    if (splashAd.mListener != null) {
      splashAd.mListener.onAdLoaded();
    }
    if (splashAd.mAutoShow) {
      splashAd.show();
    }
  }

  @Override
  public void onDownloadFailed(DownloadTask task) {
    SdkLogger.warn("ggsdk-splashad", "download splash ad images failed!");
    if (splashAd.mIsTimeOut) {
      return;
    }
    splashAd.onAdLoadFailed("download splash ad images failed!");
  }
}
