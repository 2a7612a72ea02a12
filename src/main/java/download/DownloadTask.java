package download;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ad.cache.AdCacheUtils;
import util.HashUtils;
import util.SdkLogger;

/**
 * Downloads a list of files into one folder, each saved as folder + "/" + md5 of its URL, on a
 * background thread; the listener hears on the main thread.
 */
public class DownloadTask {
    private static final Executor executor = Executors.newCachedThreadPool();

    public interface DownloadListener {
        void onDownloadSuccess(DownloadTask task);

        void onDownloadFailed(DownloadTask task);
    }

    private final String folder;
    private final List<String> urls;
    private final DownloadListener listener;
    private final List<String> downloadedFiles = new ArrayList<>();

    public DownloadTask(String folder, List<String> urls, DownloadListener listener) {
        this.folder = folder;
        this.urls = new ArrayList<>(urls);
        this.listener = listener;
    }

    public void start() {
        executor.execute(() -> {
            boolean ok = true;
            List<String> files = new ArrayList<>();
            for (String url : urls) {
                try {
                    String path = AdCacheUtils.downloadFile(folder, url);
                    if (path == null) {
                        ok = false;
                        break;
                    }
                    files.add(path);
                } catch (Exception e) {
                    SdkLogger.error("ggsdk-downloader", "download " + url + " failed", e);
                    ok = false;
                    break;
                }
            }
            final boolean success = ok;
            new Handler(Looper.getMainLooper()).post(() -> {
                downloadedFiles.addAll(files);
                if (success) {
                    listener.onDownloadSuccess(this);
                } else {
                    listener.onDownloadFailed(this);
                }
            });
        });
    }

    /** The local paths of the files downloaded, in the order of their URLs. */
    public List<String> getDownloadedFiles() {
        return downloadedFiles;
    }

    /** The local path each URL is saved under, in the same groups. */
    public List<List<String>> getFilePathsFor(List<List<String>> groups) {
        List<List<String>> paths = new ArrayList<>();
        for (List<String> group : groups) {
            List<String> files = new ArrayList<>();
            for (String url : group) {
                files.add(folder + "/" + HashUtils.md5(url));
            }
            paths.add(files);
        }
        return paths;
    }
}
