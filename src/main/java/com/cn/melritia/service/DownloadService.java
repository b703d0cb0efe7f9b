/*
 * Runs a started Android service that fetches a list of zip package entries, merges them into a
 * local database by id and update time, and downloads the ones not yet marked as downloaded, one
 * at a time. A Handler drives the cycle. Message 3 starts the head of the shared queue, and
 * message 4 re-reads the undownloaded rows from the database; each is posted five minutes after
 * the step before it. Each download resumes from its stored size with an HTTP Range request into a
 * memory-mapped .tmp file, checks the MD5, and unpacks .zip files into the app's files directory.
 * The finally block of each download removes the queue head and starts the next item. Startup-page
 * image sets are separately recorded as old or new in preferences, and any missing images are
 * fetched under their URL hash.
 */
package com.cn.melritia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.db.ZipDao;
import com.cn.melritia.entity.AppStartUpPageVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.ZipInfo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.http.HttpThreadManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.network.NetworkImpl;
import com.cn.melritia.util.AnimEffectsUtils;
import com.cn.melritia.util.DecompressionZip;
import com.cn.melritia.util.FileUtils;
import com.cn.melritia.util.MD5Util;
import com.cn.melritia.util.MemoryStatusUtil;
import com.cn.melritia.util.SharePreferencesForLaunch;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.util.YValidateUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

/**
 * 下载服务
 *
 */
public class DownloadService extends Service {

    private static final String tag = DownloadService.class.getSimpleName();
    /**
     * Holds the service itself, set in onCreate, for preferences, paths, network type and the user
     * agent.
     */
    private Context context;
    /**
     * The head of this list is the item in progress and is removed only after its attempt ends, so
     * every path reads index 0. filterZipList replaces the whole list, and both the handler thread
     * and HttpThreadManager worker threads read and change it.
     */
    private List<ZipInfo> zipQueue;
    private TimeHandler timeHandler;
    /**
     * lastCheckTime, bytesSinceCheck and sleepMillis make up the throttle's measuring window, and
     * downloadFile resets all three before each transfer.
     */
    private long lastCheckTime;
    private long bytesSinceCheck;
    private int sleepMillis = 0;
    /**
     * Speed cap in KB/s. A value of 0 means no cap, so there is no throttling until the first
     * finished transfer sets it.
     */
    private int speedLimit = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        NSLogUtils.INSTANCE.iTag("NSLogDownload", "onCreate");
        this.context = this;
        if (zipQueue == null) {
            zipQueue = new ArrayList<>();
        }
        // The handler binds to the looper of the thread running onCreate, and messages 3 and 4 are
        // handled there.
        timeHandler = new TimeHandler(this);
        // Starts the whole cycle: the fetched list flows through CheckDBThread into filterZipList,
        // which posts the first download five minutes later.
        requestDownloadZipList();
    }

    public static void stopDownloadService(Context mContext, String str) {
        NSLogUtils.INSTANCE.dTag("ServiceLaunch", str + " stopService" + tag);
        Intent servIntent = new Intent(mContext, DownloadService.class);
        mContext.stopService(servIntent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // This is a started-only service, so binding returns no binder.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NSLogUtils.INSTANCE.iTag("NSLogDownload", "onDestroy");
        if (timeHandler != null) {
            // removeCallbacksAndMessages(null) on its own drops every pending message and
            // callback, including 3 and 4.
            timeHandler.removeMessages(3);
            timeHandler.removeMessages(4);
            timeHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NSLogUtils.INSTANCE.iTag("NSLogDownload", "onStartCommand");
        // onCreate runs once per instance, so repeated starts of a running service reach only this
        // method and do not fetch again.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Android creates the service only if it is not already running, so only the first start leads
     * to a fetch; str only labels the log line.
     */
    public static void startDownloadService(Context mContext, String str) {
        NSLogUtils.INSTANCE.dTag("ServiceLaunch", str + "try startService " + tag);
        Intent servIntent = new Intent(mContext, DownloadService.class);
        mContext.startService(servIntent);
    }

    private void requestDownloadZipList() {
        NSLogUtils.INSTANCE.iTag("NSLogDownload", "getDownloadZipList");
        // onFail is empty, so a failed request leaves the service with nothing scheduled.
        MelriTiaManager.getInstance().requestAppInfo(context, new OnGetDataListener() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(Object... args) {
                // args[0] is the response JSON, and its "list" array is parsed into ZipInfo
                // objects; the raw cast below relies on each element being a ZipInfo.
                List<JsonParseInterface> downloadZipList = JsonUtil.parseJSonList(ZipInfo.class, (String) args[0], "list");
                if (downloadZipList != null) {
                    // The database merge runs on a worker thread rather than on the callback's
                    // thread.
                    HttpThreadManager.execute(new CheckDBThread((List) downloadZipList));
                }
            }
        });
    }

    /**
     * Merges the server list into the database. An entry matched by id is updated only when its
     * update-time string differs, and unknown ids are inserted. Database rows absent from the
     * server list are left untouched.
     */
    private class CheckDBThread implements Runnable {
        List<ZipInfo> zipInfos;

        CheckDBThread(List<ZipInfo> zipInfos) {
            this.zipInfos = zipInfos;
        }

        @Override
        public void run() {
            // The effect config is cached from the full server list before any filtering happens.
            AnimEffectsUtils.cacheEffectConfig(zipInfos);
            List<ZipInfo> downloadedZipsFromDB = ZipDao.getInstance().getAllZips();
            for (ZipInfo zipInfo : zipInfos) {
                boolean isExists = false;
                boolean isTimestampNotEqual = false;
                for (ZipInfo downloadedZip : downloadedZipsFromDB) {
                    if (zipInfo.getId() == downloadedZip.getId()) {
                        isExists = true;
                        if (!zipInfo.getUpdateTime().equals(downloadedZip.getUpdateTime())) {
                            isTimestampNotEqual = true;
                        }
                        break;
                    }
                }
                if (isExists) {
                    if (isTimestampNotEqual) {
                        ZipDao.getInstance().updateZip(zipInfo);
                    }
                } else {
                    ZipDao.getInstance().insertZip(zipInfo);
                }
            }
            NSLogUtils.INSTANCE.iTag("NSLogDownload", "开始过滤zip数据");
            // Only rows whose downloaded flag is 0 go on; downloadFile sets the flag to 1 after a
            // matching MD5.
            filterZipList(ZipDao.getInstance().getZipsByDownloaded(0));
        }
    }

    /**
     * Runs one queue item on a worker thread after checking free storage.
     */
    private class DownloadZipThread implements Runnable {

        private ZipInfo zipInfo;

        public DownloadZipThread(ZipInfo zipInfo) {
            this.zipInfo = zipInfo;
        }

        @Override
        public void run() {
            long phoneMem = MemoryStatusUtil.getAvailableStorageSize();
            NSLogUtils.INSTANCE.iTag("NSLogDownload", "手机空间剩余", MemoryStatusUtil.formatSize(phoneMem));
            // 1024 * 1024 * 10 is 10,485,760 bytes. Below that, this returns without removing the
            // head or calling downloadNextZip, so the chain starts nothing further from here.
            if (phoneMem < 1024 * 1024 * 10) {
                NSLogUtils.INSTANCE.wTag("NSLogDownload", "手机存储小于10M，结束下载zip");
            } else {
                // getCurSize is the byte count stored by the last attempt and serves as the resume
                // offset.
                checkDownloadZip(zipInfo.getId(), zipInfo.getZipUrl(), (long) zipInfo.getCurSize(), zipInfo.getMd5());
            }
        }
    }

    /**
     * The first image set seen while no "oldurl" set is stored is saved under the old* keys. Any
     * later set goes to the new* keys, together with its theme type and jump data.
     */
    public void handleStartUpPage(AppStartUpPageVo pageVo) {
        Set<String> imgArr = pageVo.getimgSet(pageVo.getImgArr());
        int type = pageVo.getThemeType();
        String jumpTarget = pageVo.getJumpTarget();
        int jumpType = pageVo.getJumpType();
        if (imgArr == null) {
            NSLogUtils.INSTANCE.iTag("NSLogDownload", "开机页URL地址为null");
        } else {
            HashMap otherMap = new HashMap();
            if (YUnitUtil.isEmptyCollection(SharePreferencesForLaunch.getStringSet2(context, "oldurl"))) {
                otherMap.put("oldurl", imgArr);
                otherMap.put("oldtype", type);
                otherMap.put("oldjumptype", jumpType);
                otherMap.put("oldjumptarget", jumpTarget);

            } else {
                otherMap.put("newurl", imgArr);
                otherMap.put("newtype", type);
                otherMap.put("newjumptype", jumpType);
                otherMap.put("newjumptarget", jumpTarget);
            }
            SharePreferencesForLaunch.saveLaunchParams(context, otherMap);
            // Both sets are read back after saving, so the comparison below sees what the
            // preferences now hold.
            Set<String> oldurl = SharePreferencesForLaunch.getStringSet2(context, "oldurl");
            Set<String> newurl = SharePreferencesForLaunch.getStringSet2(context, "newurl");
            if (oldurl != null) {
                if (newurl != null) {
                    // Set.hashCode is the sum of its elements' hash codes, so equal sets give
                    // equal values. Example: a first call stores set A as old with no new set, so
                    // A's images download. A later call with B stores B as new, and because A and
                    // B differ, B's images download.
                    if (oldurl.hashCode() != newurl.hashCode()) {
                        Iterator urlArr = imgArr.iterator();

                        // Empty URLs are skipped, and the return when the iterator runs out ends
                        // the whole method.
                        while (true) {
                            String singleUrl;
                            do {
                                if (!urlArr.hasNext()) {
                                    return;
                                }
                                singleUrl = (String) urlArr.next();
                            } while (YValidateUtil.isEmpty(singleUrl));

                            // Files are named by the URL's String.hashCode, so a hash of -12345
                            // gives "-12345.png". An existing file with that name counts as
                            // already fetched.
                            File f = new File(FileUtils.getDownloadPath(context) + singleUrl.hashCode() + ".png");
                            if (f.exists()) {
                                NSLogUtils.INSTANCE.iTag("NSLogDownload", "new下载，存在图片", singleUrl);
                            } else {
                                NSLogUtils.INSTANCE.iTag("NSLogDownload", "new下载，准备下载图片", singleUrl);
                                (new Thread(new DownloadLogoTask(singleUrl, (String) null, singleUrl.hashCode() + ".png"))).start();
                            }
                        }
                    } else {
                        this.downloadOldLogos(oldurl);
                    }
                } else {
                    this.downloadOldLogos(oldurl);
                }
            }
        }
    }

    /**
     * Fetches each non-empty URL of the old set whose hash-named .png is not yet in the download
     * path, using one new thread per image.
     */
    private void downloadOldLogos(Set<String> oldurl) {

        for (String img : oldurl) {
            if (YValidateUtil.isEmpty(img)) {
                continue;
            }
            File oldf = new File(FileUtils.getDownloadPath(context) + img.hashCode() + ".png");
            if (!oldf.exists()) {
                NSLogUtils.INSTANCE.iTag("NSLogDownload", "old下载，准备下载图片", img);
                (new Thread(new DownloadLogoTask(img, (String) null, img.hashCode() + ".png"))).start();
            } else {
                NSLogUtils.INSTANCE.iTag("NSLogDownload", "old下载，存在图片", img);
            }
        }
    }

    /**
     * Fetches one image over HTTP or HTTPS and writes it to the download path; the fileName given
     * to the constructor replaces the default.
     */
    private class DownloadLogoTask implements Runnable {
        private String url;
        private String fileName = "launchLogo.png";

        public DownloadLogoTask(String url, String ignored, String fileName) {
            this.url = url;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                URL logoUrl = new URL(url);
                if (logoUrl.getProtocol().toLowerCase().equals("https")) {
                    HttpsURLConnection httpsConn = (HttpsURLConnection) logoUrl.openConnection();

                    conn = httpsConn;
                } else {
                    conn = (HttpURLConnection) logoUrl.openConnection();
                }

                // Connecting and reading each time out after five seconds.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("User-Agent", Utils.getUserAgent(context));
                // Any status other than 200 writes nothing and leaves an existing file in place.
                if (conn.getResponseCode() == 200) {
                    InputStream inputStream = conn.getInputStream();
                    File f = new File(FileUtils.getDownloadPath(context) + fileName);
                    // An existing file is deleted first, so the image is written from scratch.
                    if (f.exists()) {
                        f.delete();
                    }

                    if (!f.getParentFile().exists()) {
                        f.getParentFile().mkdirs();
                    }

                    f.createNewFile();
                    FileOutputStream fos = new FileOutputStream(f);
                    // Reads of up to 5120 bytes pass through a 512 KiB buffered stream, and a read
                    // returning -1 ends the loop.
                    BufferedOutputStream bos = new BufferedOutputStream(fos, 524288);
                    byte[] buffer = new byte[5120];
                    int len = 0;

                    while ((len = inputStream.read(buffer)) > -1) {
                        bos.write(buffer, 0, len);
                    }

                    bos.flush();
                    bos.close();
                    fos.close();
                    inputStream.close();
                    NSLogUtils.INSTANCE.iTag("NSLogDownload", "下载launch页图片成功", fileName);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any exception the partial file is deleted, so the existence checks in
                // handleStartUpPage do not treat it as fetched.
                File f1 = new File(FileUtils.getDownloadPath(context) + fileName);
                if (f1.exists()) {
                    f1.delete();
                }

                NSLogUtils.INSTANCE.eTag("NSLogDownload", "下载launch页图片异常", e.getMessage());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * An empty list logs and schedules nothing, which ends the five-minute polling.
     */
    private void filterZipList(List<ZipInfo> downloadZipsFromDB) {

        // 下载列表，每5分钟查询一次，下完则不再进行数据校验
        if (downloadZipsFromDB.size() < 1) {
            NSLogUtils.INSTANCE.iTag("NSLogDownload", "全部zip已下载");
        } else {
            List<ZipInfo> zipInfos = new ArrayList<>();
            for (ZipInfo zipInfo : downloadZipsFromDB) {
                // Items with upload environment 1 are queued only while the network type string is
                // "WIFI" or "unKnow"; all other items are queued on any network.
                if (zipInfo.getUploadEnvironment() == 1) {
                    String type = NetworkImpl.getNetworkType(context);
                    if (type.equals("unKnow") || type.equals("WIFI")) {
                        zipInfos.add(zipInfo);
                    } else {
                        NSLogUtils.INSTANCE.iTag("NSLogDownload", "filteringZipData==过滤下载列表==非WiFi网络环境，不加入下载队列", type, zipInfo.getId(),
                                zipInfo.getZipUrl());
                    }
                } else {
                    zipInfos.add(zipInfo);
                }
            }
            // The filtered list replaces the queue as a whole, and whatever the old list held is
            // dropped.
            zipQueue = zipInfos;
            // Any pending message 3 is dropped first, so at most one is pending; 300000 ms is five
            // minutes. Even an empty filtered list posts it: downloadNextZip then finds the queue
            // empty and posts message 4, which re-reads the database five minutes later.
            timeHandler.removeMessages(3);
            timeHandler.sendEmptyMessageDelayed(3, 300000L);
            NSLogUtils.INSTANCE.iTag("NSLogDownload", "过滤数据完成", 300000, "秒启动下载");
        }
    }

    /**
     * Starts the head item without removing it. Each attempt's own exit path removes the head and
     * calls back here, so downloads run strictly one after another.
     */
    private void downloadNextZip() {
        if (zipQueue != null && zipQueue.size() > 0) {
            NSLogUtils.INSTANCE.iTag("NSLogDownload", "准备下载zip", zipQueue.size());
            ZipInfo zipInfo = zipQueue.get(0);
            // The network is checked again because it may have changed since filtering. A skipped
            // item is removed and the next one is tried at once, recursing once per skipped item.
            if (zipInfo.getUploadEnvironment() == 1) {
                String type = NetworkImpl.getNetworkType(context);
                if (!type.equals("unKnow") && !type.equals("WIFI")) {
                    NSLogUtils.INSTANCE.iTag("NSLogDownload", "checkDbZip，非WiFi环境，从队列中移除", type);
                    zipQueue.remove(0);
                    downloadNextZip();
                    return;
                }
            }
            HttpThreadManager.execute(new DownloadZipThread(zipInfo));
        } else {
            NSLogUtils.INSTANCE.iTag("NSLogDownload", "这轮zip全部下载完成，重新过滤数据", 300000, "秒启动");
            // With the queue empty, message 4 is reset and posted for five minutes later to
            // re-filter from the database.
            timeHandler.removeMessages(4);
            timeHandler.sendEmptyMessageDelayed(4, 300000L);
        }
    }

    /**
     * 检查下载文件
     */
    private void checkDownloadZip(final int id, String path, long downloadedNum, final String md5) {
        // fileName is the text after the URL's last '/', so ".../pack.zip" gives "pack.zip" in the
        // app's files directory. The download itself first goes to that path plus ".tmp".
        final String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
        final String dirUrl = getFilesDir() + File.separator + fileName;
        NSLogUtils.INSTANCE.iTag("NSLogDownload", "checkDownloadZip", id, path, dirUrl, downloadedNum, md5);
        URL url = null;
        HttpURLConnection conn = null;
        try {
            url = new URL(path);
            long contentLength = 0;
            if (url.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
                conn = httpsConn;
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            // Only a read timeout is set on this probe request.
            conn.setReadTimeout(5000);
            conn.setRequestProperty("User-Agent", Utils.getUserAgent(context));
            int code = conn.getResponseCode();
            // A non-200 reply skips this item and starts the next one directly; when the queue
            // becomes empty, a re-filter is scheduled.
            if (code != 200) {
                // 下载文件异常就下载队列里的下一个
                NSLogUtils.INSTANCE.iTag("NSLogDownload", "prepareDownloadZip", code);
                // Starting the new head directly from here skips the network re-check that
                // downloadNextZip performs.
                if (zipQueue != null && zipQueue.size() > 0) {
                    zipQueue.remove(0);
                    if (zipQueue.size() > 0) {
                        NSLogUtils.INSTANCE.iTag("NSLogDownload", "prepareDownloadZip准备下载zip包文件", code, zipQueue.size());
                        HttpThreadManager.execute(new DownloadZipThread(zipQueue.get(0)));
                    } else {
                        downloadNextZip();
                    }
                }
            } else {
                // getContentLength gives the full size, since this probe sends no Range header.
                contentLength = conn.getContentLength();
                // 当前需要下载的文件大小不大于已下载文件大小
                if (contentLength <= downloadedNum) {
                    try {
                        new File(dirUrl).delete();
                        new File(dirUrl + ".tmp").delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        NSLogUtils.INSTANCE.eTag("NSLogDownload", "删除文件失败", e.getMessage());
                    }
                    // Resetting the offset to 0 makes downloadFile request the whole file.
                    // Example: stored 2000 with a server size of 2000 restarts from zero, while
                    // stored 400 of 1000 resumes at byte 400.
                    downloadedNum = 0;
                }
                File file = new File(dirUrl + ".tmp");
                // The .tmp file is sized to the full length up front, so the mapped writes in
                // downloadFile land at their final offsets.
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                raf.setLength(contentLength);
                raf.close();

                // The probe connection is closed before downloadFile opens its own ranged one.
                conn.disconnect();
                // len and contentLength both receive the full size and name receives 0, so
                // downloadFile requests a single range from the resume offset to the end.
                downloadFile(id, url, file, dirUrl, contentLength, downloadedNum, contentLength, md5, 0);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            NSLogUtils.INSTANCE.eTag("NSLogDownload", "checkDownloadZip", e.getMessage());
            // A malformed URL or any other failure drops the head and moves on through
            // downloadNextZip, which posts message 4 if nothing remains.
            if (zipQueue != null && zipQueue.size() > 0) {
                zipQueue.remove(0);
            }
            downloadNextZip();
        } catch (Exception e) {
            e.printStackTrace();
            NSLogUtils.INSTANCE.eTag("NSLogDownload", "checkDownloadZip", e.getMessage());
            if (zipQueue != null && zipQueue.size() > 0) {
                zipQueue.remove(0);
            }
            downloadNextZip();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Fills a memory-mapped region of the .tmp file from a ranged request. When the byte count
     * adds up, the file is renamed, checked against the MD5 and unpacked. Whatever the outcome,
     * the finally block advances the queue.
     */
    private void downloadFile(final int id, URL url, final File file, final String dirUrl, final long len,
                              final long downloadedLen, final long contentLength, final String md5, int name) {
        NSLogUtils.INSTANCE.iTag("NSLogDownload", "downloadFile");
        // With name 0, begin is downloadedLen and end is len - 1. For len 1000 with 400 bytes
        // stored, the request asks for bytes 400 to 999.
        long begin = (long) name * len + downloadedLen;
        long end = (long) (name + 1) * len - 1;

        InputStream is = null;
        HttpURLConnection httpConn = null;
        MappedByteBuffer buffer = null;
        RandomAccessFile raf = null;
        FileChannel fileChannel = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            raf.seek(begin);
            fileChannel = raf.getChannel();
            // The mapping starts at begin, so each put writes at the next file offset after the
            // resume point.
            buffer = fileChannel.map(FileChannel.MapMode.READ_WRITE, begin, contentLength);

            if (url.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
                httpConn = httpsConn;
            } else {
                httpConn = (HttpURLConnection) url.openConnection();
            }
            httpConn.setRequestProperty("User-Agent", Utils.getUserAgent(context));
            httpConn.setReadTimeout(5000);
            httpConn.setRequestProperty("Range", "bytes= " + begin + "-" + end);

            is = httpConn.getInputStream();
            int byteBufferLen = 5120;
            // speedLimit << 10 converts KB to bytes. The 5120-byte buffer shrinks only for caps
            // under 5, so a cap of 3 gives a 3072-byte buffer.
            if (speedLimit > 0 && byteBufferLen > (speedLimit << 10)) {
                byteBufferLen = speedLimit << 10;
                NSLogUtils.INSTANCE.iTag("NSLogDownload", "bufferSize", byteBufferLen);
            }
            byte[] b = new byte[byteBufferLen];
            int hasReadSize = 0;
            long totalSize = 0;
            long startTime = System.currentTimeMillis();
            // The throttle window and sleep restart for each file, so delay built up during an
            // earlier transfer does not carry over.
            lastCheckTime = System.currentTimeMillis();
            bytesSinceCheck = 0;
            sleepMillis = 0;

            if (is != null) {
                while ((hasReadSize = is.read(b)) != -1) {
                    buffer.put(b, 0, hasReadSize);
                    totalSize += hasReadSize;
                    // 下载限速
                    throttleDownload(hasReadSize);
                    long speed = 0;
                    long time = (int) ((System.currentTimeMillis() - startTime) / 1000);
                    if (time == 0) {
                        time = 1;
                    }
                    speed = totalSize / time / 1024;
                }
                long endTime = System.currentTimeMillis();
                double completeTime = (endTime - startTime);
                completeTime = completeTime / 1000;
                // A transfer under a millisecond counts as one second, as the loop's speed does
                // (an average of Infinity would make the speed limit overflow for good).
                if (completeTime == 0) {
                    completeTime = 1;
                }
                // Average speed is in KB/s over the whole transfer. Example: 2,048,000 bytes in 4
                // seconds gives 500, which sets a cap of 200.
                double averageSpeed = ((double) totalSize) / 1024 / completeTime;
                // 首次下载，设置限速阈值
                if (speedLimit == 0 && !"com.mt.mtxczb".equals((getPackageName()))) {
                    updateSpeedLimit(averageSpeed);
                }
                NSLogUtils.INSTANCE.iTag("NSLogDownload", "下载完成？文件大小", contentLength, "已下载文件大小", totalSize + begin, "下载时长", completeTime, "下载平均速度",
                        averageSpeed);
                // A complete file has begin plus the bytes read equal to the server size, for
                // example 400 + 600 = 1000.
                if (contentLength == totalSize + begin) {
                    file.renameTo(new File(dirUrl));
                    String fileMd5 = MD5Util.getFileMD5(new File(dirUrl)).toLowerCase();
                    NSLogUtils.INSTANCE.iTag("NSLogDownload", "下载文件MD5", fileMd5, "数据库MD5", md5);
                    // The MD5 comparison ignores case. Only a match marks the row downloaded (flag
                    // 1), which keeps it out of later getZipsByDownloaded(0) passes.
                    if (fileMd5.equals(md5.toLowerCase())) {
                        ZipDao.getInstance().updateProgress(contentLength, 1, id);
                        File oldFile = new File(dirUrl);
                        String filePath = oldFile.getPath();
                        if (filePath.endsWith(".zip")) {
                            // root is dirUrl up to and including its last '/', which is the files
                            // directory, so archives unpack beside where they were saved.
                            String root = dirUrl.substring(0, dirUrl.lastIndexOf("/") + 1);
                            int r = DecompressionZip.extractZip(oldFile, root);
                            // The archive is deleted whether or not extraction returned 0, and a
                            // non-zip file is deleted too; only the database flag records the
                            // success.
                            if (r == 0) {
                                NSLogUtils.INSTANCE.iTag("NSLogDownload", "解压完成");
                                oldFile.delete();
                            } else {
                                NSLogUtils.INSTANCE.wTag("NSLogDownload", "解压失败");
                                oldFile.delete();
                            }
                        } else {
                            NSLogUtils.INSTANCE.wTag("NSLogDownload", "非zip文件");
                            oldFile.delete();
                        }
                        NSLogUtils.INSTANCE.iTag("NSLogDownload", "线程id：", name, "下载完成");
                    } else {
                        // md5不一致删除文件
                        new File(dirUrl).delete();
                        file.delete();
                        NSLogUtils.INSTANCE.wTag("NSLogDownload", "下载完成md5值不匹配");
                    }
                } else if (contentLength < totalSize + begin) {
                    file.delete();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            NSLogUtils.INSTANCE.eTag("NSLogDownload", "===download===zip===IOException", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            NSLogUtils.INSTANCE.eTag("NSLogDownload", "===download===zip===Exception", e.getMessage());
        } finally {
            try {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileChannel != null) {
                    try {
                        fileChannel.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (httpConn != null) {
                    httpConn.disconnect();
                }
                // This runs on every exit, success or failure. curSize is set to the full
                // contentLength, so a later probe of the same size makes checkDownloadZip restart
                // from zero. After that the head is removed and the next item starts.
                ZipDao.getInstance().updateCurSize(contentLength, id);
                if (zipQueue != null && zipQueue.size() > 0) {
                    zipQueue.remove(0);
                }
                downloadNextZip();
            } catch (Exception e) {
                NSLogUtils.INSTANCE.eTag("NSLogDownload", "下载异常", e.getMessage());
            }
        }
    }

    /**
     * 更新下载限速阈值
     *
     * @param speed 速率/KB
     */
    private void updateSpeedLimit(double speed) {
        // Examples: 450 KB/s gives a cap of 150, 250 gives 50, 120 gives 5, and 80 gives 3. Each
        // tier keeps at least the cap the tier below reaches at its top, so a faster link never
        // gets a lower cap (301 gives 100, not 1).
        if (speed > 300) {
            speedLimit = Math.max((int) (speed - 300), 100);
        } else if (speed > 200) {
            speedLimit = Math.max((int) (speed - 200), 50);
        } else if (speed > 150) {
            speedLimit = Math.max((int) (speed - 150), 5);
        } else if (speed > 100) {
            speedLimit = 5;
        } else {
            speedLimit = 3;
        }
        // speed is in KB/s. The cap set here lasts for the life of this service instance, because
        // downloadFile calls this only while speedLimit is 0.
        NSLogUtils.INSTANCE.iTag("NSLogDownload", "设置下载限速速率", speedLimit, speed);
    }

    /**
     * 下载限速
     */
    private void throttleDownload(int len) {
        // With no cap this returns at once and adds no delay.
        if (speedLimit <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        long elapsed = now - lastCheckTime;
        bytesSinceCheck += len;
        // A read in the same millisecond as the window start is counted but causes no sleep change
        // or sleep.
        if (elapsed > 0) {
            // The rate is in bytes per second and is compared with the cap times 1024. Example: a
            // cap of 50 gives 51,200 bytes/s; 60,000 bytes over 1,000 ms is above that, so the
            // sleep after each read grows by 100 ms.
            int kbPerSecond = (int) (bytesSinceCheck * 1000 / elapsed);
            // After five seconds the window restarts, so the rate follows recent reads rather than
            // the whole transfer; this read still uses the rate just computed.
            if (elapsed >= 5000L) {
                lastCheckTime = now;
                bytesSinceCheck = 0;
            }
            // The sleep grows by 100 ms per read while over the cap and shrinks by 100 ms per read
            // while under it, never going below zero.
            if (kbPerSecond >= (speedLimit << 10)) {
                sleepMillis += 100;
            } else if (sleepMillis >= 100) {
                sleepMillis -= 100;
            }
            try {
                Thread.sleep(sleepMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the service through a WeakReference, so pending delayed messages do not keep a
     * destroyed service reachable; once the reference is cleared, messages are dropped.
     */
    private static class TimeHandler extends Handler {

        private WeakReference<DownloadService> serviceRef;

        public TimeHandler(DownloadService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownloadService service = serviceRef.get();
            if (service == null) {
                return;
            }
            switch (msg.what) {
                // 3 starts the next download. 4 re-filters the undownloaded rows from the
                // database, which posts 3 again.
                case 3:
                    service.downloadNextZip();
                    break;
                case 4:
                    service.filterZipList(ZipDao.getInstance().getZipsByDownloaded(0));
                    break;
            }
        }
    }

    /**
     * 清空本地存储的launch页面图片数据
     */
    final void clearLaunchCache() {
        // Sets both URL sets to null and both types to 0, leaving the jump keys as they were
        // saved.
        NSLogUtils.INSTANCE.iTag("NSLogDownload", "删除sp存储的launch页图片数据");
        HashMap otherMap = new HashMap();
        otherMap.put("oldurl", null);
        otherMap.put("oldtype", 0);
        otherMap.put("newurl", null);
        otherMap.put("newtype", 0);
        SharePreferencesForLaunch.saveLaunchParams(context, otherMap);
    }

    /**
     * A status-0 reply whose page has non-empty images and a nonzero theme type goes to
     * handleStartUpPage. A status-0 reply that fails those checks, or that does not parse as a
     * page, clears the stored launch data. Other statuses and any exception leave the data
     * unchanged.
     */
    static class StartUpPageListener implements OnGetDataListener {
        DownloadService service;
        @Override
        public void onSuccess(Object... objArr) {
            try {
                // The same JSON is parsed twice, first for its status and then as page data.
                Result result = JsonUtil.parseJSonObject(Result.class, (String) objArr[0]);
                if(result != null && result.status == 0) {
                    AppStartUpPageVo appStartUpPageVo = JsonUtil.parseJSonObject(AppStartUpPageVo.class, (String) objArr[0]);
                    if(appStartUpPageVo != null) {
                        if(!YValidateUtil.isEmpty(appStartUpPageVo.getImgArr()) && appStartUpPageVo.getThemeType() != 0) {
                            this.service.handleStartUpPage(appStartUpPageVo);
                            return;
                        }

                        service.clearLaunchCache();
                        return;
                    }

                    service.clearLaunchCache();
                    return;
                }
            } catch (Exception e) {
            }

        }

        @Override
        public void onFail() {
            NSLogUtils.INSTANCE.iTag("NSLogDownload", "请求开机页数据失败");
        }
    }
}
