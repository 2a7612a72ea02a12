/*
 * Stores ad payloads in external cache storage under positions/<positionId>/<md5>/data, reads back
 * the newest entry while it is still fresh, downloads files named by the MD5 of their URL, prunes
 * stale entries and posts analytics events on a background thread. Every path is built from
 * getPositionsDir, so saveCacheData and loadCachedData meet only when they get the same
 * positionId. Save writes under a key chosen by the caller, while load picks whichever entry
 * directory was modified last. Freshness is counted in hours: loads accept data younger than
 * outOfDateTime hours, and the sweep removes entries only after outOfDateTime plus one hour.
 */
package ad.cache;

import android.os.AsyncTask;

import com.xiaomi.ggsdk.MiGlobalGameSdk;

import util.HashUtils;
import util.HttpClient;
import util.SdkLogger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class AdCacheUtils 
{
    /** 
     * @return positions下的目录 
     */  
    public static String getPositionsDir() {  
        // The path is rebuilt from the SDK's application context on every call, so that context
        // must be set before any cache method runs.
        String cacheDir = MiGlobalGameSdk.sApplicationContext.getExternalCacheDir()+"/mi_ggsdk";  
        cacheDir = cacheDir + "/ad";  
        String positionsDir = cacheDir + "/positions";  
        return positionsDir;  
    }

	 /** 
     * 读取文件中的数据 
     */  
    public static String readFileText(String filePath) throws Exception{  
        File f = new File(filePath);  
        FileInputStream fis = new FileInputStream(f);  
        BufferedReader in = new BufferedReader(new InputStreamReader(fis));  
        StringBuilder sb = new StringBuilder();  
        String str = null;  
        // Each line gets a newline appended, so the result always ends in "\n" unless the file is
        // empty, and any CRLF endings come back as plain "\n".
        while((str = in.readLine()) != null){  
            sb.append(str).append("\n");  
        }  
        in.close();  
        String text = sb.toString();  
        fis.close();
        return text;  
    }  
  
    /** 
     * 获取positionId下的缓存的广告内容，只返回最新的一条缓存内容 
     */  
    public static String loadCachedData(String positionId, long outOfDateTime) {
        String adData = null;  
        String positionDir = getPositionsDir() + "/" + positionId;  
        File pDir = new File(positionDir);  
        if (!pDir.exists()) {
            return null;
        }
        // listFiles returns null on an I/O error, so the guard treats that the same as an empty
        // position.
        File[] list = pDir.listFiles();
        if (list != null && list.length != 0) {
            String newest = null;
            long lastModify = 0;  
            // The comparison is strict, so on equal modification times the first entry listed
            // wins.
            for (File file : list) {
                if (file.lastModified() > lastModify) {
                    lastModify = file.lastModified();  
                    newest = file.getName();  
                }
            }  
            String cacheFileName = "/data";  
            String cacheFilePath = buildCachePath(positionId, newest) + cacheFileName;  
            File cacheFile = new File(cacheFilePath);
            // is in time limit.
            boolean isInTimeLimit = cacheFile.exists() && System.currentTimeMillis() - cacheFile.lastModified() < 3600000 * outOfDateTime;
            if (isInTimeLimit) {  
                try {  
                    adData = readFileText(cacheFilePath);  
                } catch (Exception e) {  
                    SdkLogger.error("ggsdk-cacheurils","get ad data failed!", e);
                }  
            }  
        }
        return adData;
    }  
  
    /** 
     * 存储成功，返回true，否则返回false 
     */  
    public static boolean saveCacheData(String positionId, String md5, String data)  
    {  
        // The md5 argument only names the entry directory, so saving twice with the same key
        // overwrites that entry's data.
        String cacheFilePath = buildCachePath(positionId, md5) + "/data";
        boolean isSaved = false;  
        try {
            File file = new File(cacheFilePath);  
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                // Creates positions/<positionId>/<md5> as needed so that the output stream can
                // open the file.
                parentFile.mkdirs();  
            }
            FileOutputStream outputStream = new FileOutputStream(cacheFilePath);
            // Encodes with the platform default charset, which matches the default-charset reader
            // used by readFileText.
            outputStream.write(data.getBytes());
            outputStream.close();
            isSaved = true;  
        } catch (Exception e) {
            SdkLogger.error("ggsdk-fileutils", "Save file failed!", e);
        }
        return isSaved;  
    }  
  
    /** 
     * 生成缓存文件的路径 
     */  
    public static String buildCachePath(String positionId, String md5)  
    {  
        return getPositionsDir()+"/"+positionId+"/"+md5;  
    }  
  
    /**
     * Returns the saved path, or null for any status other than 200, while connection and stream
     * errors propagate as IOException. The file is named by the MD5 of the URL, so fetching the
     * same URL twice into one directory replaces the earlier copy.
     */
    public static String downloadFile(String savePath, String fileUrl) throws IOException
    {  
        URL url = new URL(fileUrl);  
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setUseCaches(true);  
        int responseCode = con.getResponseCode();  
        SdkLogger.debug("ggsdk-downloader", "Download file response code: " + responseCode);
        //如果响应码为200则正确返回  
        if(responseCode==HttpURLConnection.HTTP_OK)  {
            String md5 = HashUtils.md5(fileUrl);  
            BufferedInputStream bis = new BufferedInputStream(con.getInputStream());  
            String filePath=savePath+"/"+md5;  
            File dir = new File(savePath);
            if (!dir.exists()) dir.mkdirs();
            FileOutputStream fos = new FileOutputStream(filePath);
            byte[] buf = new byte[4096];
            int size = 0;
            while ((size = bis.read(buf)) != -1) {
                fos.write(buf, 0, size);
            }
            fos.close();
            bis.close();  
            SdkLogger.debug("ggsdk-downloader", "File downloaded");
            return filePath;
        } else {
            return null;
        }
    }

    /** 
     * 删除过期的文件 
     */  
    public static void deleteExpiredFiles(long outOfDateTime) {
        File dir = new File(getPositionsDir());  
        if(!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();  
        if(files==null || files.length==0){  
            return;
        }  
          
        long now = System.currentTimeMillis();  
        // This value is multiplied by 60 again below, which makes the limit outOfDateTime plus one
        // hours. For example, 2 gives 3 × 60,000 × 60 = 10,800,000 ms, or three hours, one hour
        // beyond what loadCachedData accepts.
        long expireTime = (outOfDateTime + 1) * 1000 * 60;
  
        try {
            for(File f:files){ // f是以positionId为文件名的目录
                if(!f.isDirectory()) continue;
                File[] positionFiles = f.listFiles();  
                if(positionFiles==null || positionFiles.length==0){
                    continue;
                }  
                  
                // Each child of a position directory is an md5 entry; it is judged by its own
                // modification time and removed whole.
                for(File file:positionFiles) {
                    if(now > file.lastModified() + expireTime * 60) {
                        // out of date, delete it!
                        SdkLogger.debug("ggsdk-cacheurils", "delete out of date positionAd: " + file.getPath());
                        deleteRecursively(file);
                    }  
                }  
            }  
        }  
        catch (Exception e)  
        {  
            // The try wraps the whole sweep, so one exception stops the remaining positions from
            // being checked.
            SdkLogger.error("ggsdk-cacheurils", "delete cache file failed!",e);  
        }
    }
    
    /**
     * Children are deleted first because File.delete fails on a non-empty directory; the result of
     * each delete is ignored.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for(File child:children){
                deleteRecursively(child);
            }  
        }
        file.delete();
    }

    /**
     * Sends one event as a POST off the main thread. params are merged after the "event" key, so a
     * param named "event" replaces the event name.
     */
    private static class EventTrackTask extends AsyncTask<Void, Void, Void> {
        public String eventName;
        public Map<String, String> params;
        
        public EventTrackTask(String eventName, Map<String, String> params) {
            this.eventName = eventName;
            this.params = params;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String reportUrl = "https://analytics.example/games/report";
            Map<String, String> data = new HashMap<>();
            data.put("event", eventName);
            if (params != null && !params.isEmpty()) {
                data.putAll(params);
            }

            SdkLogger.debug("ggsdk-analytics", String.format("track event: %s, params=%s", eventName, params));
            // The result is only logged: nothing is retried or returned to the caller.
            boolean suc = HttpClient.post(reportUrl, data).isSuccessful();
            SdkLogger.debug("ggsdk-analytics", suc ? "track event ok" : "track event failed");
            return null;
        }
    }

    public static void trackEvent(String eventName, Map<String, String> params) {
        EventTrackTask task = new EventTrackTask(eventName, params);
        // Using the thread pool executor lets several reports run in parallel instead of queuing
        // on AsyncTask's serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void reportAdRequest(String placementId) {
        Map<String, String> params = new HashMap<>();
        params.put("placement_id", placementId);
        trackEvent("ad_request", params);
    }

    public static void reportAdClick(String placementId, String contentId) {
        Map<String, String> params = new HashMap<>();
        params.put("placement_id", placementId);
        params.put("content_id", contentId);
        trackEvent("ad_click", params);
    }
}
