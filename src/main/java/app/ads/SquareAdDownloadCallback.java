/*
 * Bridges a download task to a SquareAd. On success it maps the load task's ad images to local
 * paths, marks the ad ready, notifies its listener and shows the ad when auto-show is set. On
 * failure it logs and notifies the listener directly, with no timeout check.
 */
package app.ads;

import com.xiaomi.ggsdk.ad.SquareAd;

import download.DownloadTask;
import util.SdkLogger;

public class SquareAdDownloadCallback implements DownloadTask.DownloadListener {

  public final SquareAd.SquareLoadTask loadTask;
  public final SquareAd squareAd;

  public SquareAdDownloadCallback(SquareAd.SquareLoadTask loadTask, SquareAd squareAd) {
    this.loadTask = loadTask;
    this.squareAd = squareAd;
  }

  @Override
  public void onDownloadSuccess(DownloadTask task) {
    // Paths are looked up for this load task's own ad images, so the callback must be built with
    // the task that started this download.
    squareAd.mFilePaths = task.getFilePathsFor(loadTask.adData.getImages());
    squareAd.mIsReady = true;
    if (squareAd.mListener != null) {
      squareAd.mListener.onAdLoaded();
    }
    if (squareAd.mAutoShow) {
      squareAd.show();
    }
  }

  @Override
  public void onDownloadFailed(DownloadTask task) {
    SdkLogger.warn("ggsdk-squaregad", "download square ad images failed!");
    if (squareAd.mListener != null) {
      squareAd.mListener.onAdLoadFailed("download square ad images failed!");
    }
  }
}
