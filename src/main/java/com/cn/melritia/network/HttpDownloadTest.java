/*
 * A thread that downloads each URL in the list in turn over HttpURLConnection and adds up the
 * bytes received across all of them. It stops the whole run once the time since start reaches
 * timeLimit seconds. startTime is set once at the top of run, so the limit covers all URLs
 * together rather than each one. Only a 200 response body is read, and any other code is logged
 * before the next URL is tried.
 */
package com.cn.melritia.network;

import com.cn.selvenor.util.NSLogUtils;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 下载测试线程
 */
public class HttpDownloadTest extends Thread{
    private List<String> urls;
    private long startTime;
    private HttpURLConnection httpConn;
    private long endTime;
    private int bytesRead;
    private double elapsedSeconds;
    private int timeLimit;

    public HttpDownloadTest(List<String> urls, int timeLimit) {
        this.urls = urls;
        this.timeLimit = timeLimit;
    }

    /**
     * Rounds half-up through BigDecimal: 0.125 at scale 2 gives 0.13, and 2.5 at scale 0 gives 3.
     * new BigDecimal throws on NaN or infinity, so 0 is returned then.
     */
    private double round(double value, int scale) {
        if(scale < 0) {
            throw new IllegalArgumentException();
        } else {
            try{
                BigDecimal bg = new BigDecimal(value);
                return bg.setScale(scale, RoundingMode.HALF_UP).doubleValue();
            }catch (Exception ex){
                return 0.00f;
            }
        }
    }

    @Override
    public void run() {
        // Holds the HTTP response code, not a byte count. It starts at 0, so nothing is read until
        // a code has been obtained.
        int total = 0;
        bytesRead = 0;
        // Set once before the loop, so the elapsed time counts from the start of the whole test.
        startTime = System.currentTimeMillis();
        URL url;

        // The label lets the time-limit check inside the read loop leave both loops at once.
        downloadLoop:
        for(String _url:urls){
            try {
                url = new URL(_url);
                httpConn = (HttpURLConnection) url.openConnection();
                total=httpConn.getResponseCode();
            }catch (Exception ex){
                ex.printStackTrace();
            }

            try{
                if(total == 200){
                    // Reads in 10 KB chunks, and each chunk's count is added to bytesRead, which
                    // runs on across URLs.
                    byte[] buffer = new byte[10240];
                    int count;
                    InputStream inputStream = httpConn.getInputStream();
                    while ((count = inputStream.read(buffer)) != -1) {
                        bytesRead+=count;
                        endTime = System.currentTimeMillis();
                        // Example: 2500 ms since start gives 2.5 s; with timeLimit 2 the next
                        // check ends the test.
                        elapsedSeconds = (double)(endTime - startTime)/1000;
                        logSpeed(bytesRead, elapsedSeconds);
                        //超过时限后结束整个测试
                        if(elapsedSeconds>=timeLimit){
                            // The finally block below still runs and disconnects before control
                            // leaves the outer loop.
                            break downloadLoop;
                        }
                    }
                    inputStream.close();
                }  else {
                    NSLogUtils.INSTANCE.e("Link not found...");
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }finally {
                try {
                    // Runs for every URL, whether the read succeeded, failed or hit the time
                    // limit.
                    httpConn.disconnect();
                }catch (Exception ex){
                    NSLogUtils.INSTANCE.e(ex.getMessage());
                }
            }
        }

        // Records the final elapsed time whether the loop ended by time limit or by running out of
        // URLs.
        endTime = System.currentTimeMillis();
        elapsedSeconds = (double)(endTime- startTime)/1000;
    }

    private void logSpeed(int bytesRead, double loadTime) {
        if (bytesRead < 0) {
            return;
        }

        double speedBps = 0.0D;
        // Speed in KB/s is bytes / 1024 / seconds; for example, 204800 bytes in 2.0 s gives 100.0.
        speedBps = round((double)bytesRead / 1024.0D / loadTime, 2);
    }
}
