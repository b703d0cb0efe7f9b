package com.cn.melritia.service;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.cn.melritia.TestSession;
import com.cn.melritia.db.ZipDao;
import com.cn.melritia.helper.DomainHelper;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

/**
 * DownloadService takes the effect-zip list from the backend stand-in (C21), stores it,
 * and five minutes later downloads each zip from the CDN, checks its MD5, unpacks it and marks it
 * downloaded; a zip whose MD5 differs from the listed one is deleted and stays to download. A zip
 * that comes in no time (its average speed then has no duration) leaves the next zip to download;
 * a zip the CDN refuses is tried again in the next round.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private HttpServer cdn;
    private volatile boolean cdnRefuses;
    /** Entries of each served zip under its "effectN/" folder; names ending in "/" are folders. */
    private String[] zipEntries = {"config.json"};

    @After
    public void tearDown() {
        StubServer.stop();
        if (cdn != null) {
            cdn.stop(0);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listedEffectZipIsDownloadedCheckedAndUnpacked() throws Exception {
        ServiceController<DownloadService> service = startWithListedZip(null);
        assertEquals(1, ZipDao.getInstance().getZipsByDownloaded(0).size());

        // The first download starts five minutes after the list is filtered.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
            // the row is marked downloaded before the zip is unpacked and deleted, on the download's thread
            return ZipDao.getInstance().getZipsByDownloaded(1).size() == 1 && !new File(app.getFilesDir(), "effect7.zip").exists();
        });
        assertEquals(7, ZipDao.getInstance().getZipsByDownloaded(1).get(0).getId());
        assertTrue(new File(app.getFilesDir(), "effect7/config.json").exists());
        assertFalse(new File(app.getFilesDir(), "effect7.zip").exists());
        service.destroy();
    }

    @Test
    public void aZipWithChineseNamesIsUnpackedUnderThoseNames() throws Exception {
        zipEntries = new String[]{"", "礼物/", "礼物/帧.json"};
        ServiceController<DownloadService> service = startWithListedZip(null);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
            return ZipDao.getInstance().getZipsByDownloaded(1).size() == 1 && !new File(app.getFilesDir(), "effect7.zip").exists();
        });
        assertTrue(new File(app.getFilesDir(), "effect7/礼物/帧.json").exists());
        service.destroy();
    }

    @Test
    public void zipWhoseMd5DiffersIsDeletedAndStaysToDownload() throws Exception {
        ServiceController<DownloadService> service = startWithListedZip("0123456789abcdef0123456789abcdef");
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
            return ZipDao.getInstance().getZipsByDownloaded(0).get(0).getCurSize() > 0;
        });
        assertTrue(ZipDao.getInstance().getZipsByDownloaded(0).get(0).getCurSize() > 0);
        assertTrue(ZipDao.getInstance().getZipsByDownloaded(1).isEmpty());
        assertFalse(new File(app.getFilesDir(), "effect7.zip").exists());
        assertFalse(new File(app.getFilesDir(), "effect7/config.json").exists());
        service.destroy();
    }

    @Test
    public void aZipFetchedInNoTimeLeavesTheNextOneToDownload() throws Exception {
        ServiceController<DownloadService> service = startWithListedZip(null, 7, 8);
        // the downloads start five minutes on; the clock then stands still, so each zip comes in 0 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitFor(() -> ZipDao.getInstance().getZipsByDownloaded(1).size() == 2 && !new File(app.getFilesDir(), "effect8.zip").exists());
        assertTrue(new File(app.getFilesDir(), "effect7/config.json").exists());
        assertTrue(new File(app.getFilesDir(), "effect8/config.json").exists());
        service.destroy();
    }

    @Test
    public void aZipTheCdnRefusesIsTriedAgainInTheNextRound() throws Exception {
        ServiceController<DownloadService> service = startWithListedZip(null);
        // the round's only zip is refused; the list is filtered again five minutes after the round
        cdnRefuses = true;
        Field timer = DownloadService.class.getDeclaredField("timeHandler");
        timer.setAccessible(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitFor(() -> ((Handler) timer.get(service.get())).hasMessages(4));
        cdnRefuses = false;
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
            return ZipDao.getInstance().getZipsByDownloaded(1).size() == 1;
        });
        assertEquals(7, ZipDao.getInstance().getZipsByDownloaded(1).get(0).getId());
        service.destroy();
    }

    @Test
    public void aFasterFirstDownloadNeverGetsALowerSpeedCap() throws Exception {
        DownloadService service = Robolectric.buildService(DownloadService.class).get();
        java.lang.reflect.Method update = DownloadService.class.getDeclaredMethod("updateSpeedLimit", double.class);
        update.setAccessible(true);
        Field limit = DownloadService.class.getDeclaredField("speedLimit");
        limit.setAccessible(true);
        int last = 0;
        for (double speed : new double[]{149, 151, 199, 201, 299, 301, 450}) {
            update.invoke(service, speed);
            assertTrue("cap at " + speed + " KB/s", limit.getInt(service) >= last);
            last = limit.getInt(service);
        }
    }

    /** Serves effect zips (7 unless named) on a CDN of the test's own, lists them in C21 and starts the service. */
    private ServiceController<DownloadService> startWithListedZip(String listedMd5, int... ids) throws Exception {
        cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.start();
        TestSession.reset(app);
        StubServer.start();
        StubServer.seed(app);
        DomainHelper.INSTANCE.loadCachedDomains();
        for (int id : ids.length > 0 ? ids : new int[]{7}) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (String entry : zipEntries) {
                    zip.putNextEntry(new ZipEntry("effect" + id + "/" + entry));
                    if (!entry.endsWith("/")) {
                        zip.write("{\"frames\":12}".getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
            final byte[] file = bytes.toByteArray();
            cdn.createContext("/effect" + id + ".zip", exchange -> {
                if (cdnRefuses) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.sendResponseHeaders(200, file.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file);
                }
            });
            String md5 = listedMd5 != null ? listedMd5
                    : String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file)));
            StubServer.backend().addZip(new JSONObject().put("a", id)
                    .put("b", "http://127.0.0.1:" + cdn.getAddress().getPort() + "/effect" + id + ".zip")
                    .put("c", file.length).put("d", md5).put("i", "2026-12-01 10:00:00"));
        }
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);

        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        // the list's thread stores the rows, then times the first download (five minutes on, message 3)
        Field timer = DownloadService.class.getDeclaredField("timeHandler");
        timer.setAccessible(true);
        waitFor(() -> ((Handler) timer.get(service.get())).hasMessages(3));
        return service;
    }
}
