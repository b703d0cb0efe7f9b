/*
 * Exercises the posts page end to end against StubServer: after a login it hosts
 * DynamicPopularNewFragment in a bare FragmentActivity and waits until its child DynamicFragment
 * has a view. Each publish starts from the intent the release button leaves with Robolectric,
 * which the test turns into a ReleaseTopicActivity by hand. The same feed adapter is read after
 * every refresh, so its sizes of 2 and then 3 count one post already on the backend plus the two
 * published here, in that order. The picture post goes through onPicTaken, the upload and the
 * publish, and the served file is compared byte for byte with the copy FileUtils cached.
 */
package com.cn.melritia.fragment;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.activity.ReleaseTopicActivity;
import com.cn.melritia.entity.DynamicBean;
import com.cn.melritia.util.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * The posts page's release button opens the publish screen for a user who may post (D12);
 * a blank post is not sent, a post published (D2) shows on top of the feed after a refresh (D1). A
 * post's picture is uploaded (F2), posted with it and served by the stand-in under the name it answered.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicPopularNewFragmentTest {

    @After
    public void tearDown() {
        // JUnit runs this after every test, pass or fail, so TestSession.end always follows the
        // startBackend and login calls the test made.
        TestSession.end();
    }

    @Test
    public void publishedPostShowsInTheFeedAndABlankOneIsNotSent() throws Exception {
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DynamicPopularNewFragment popular = DynamicPopularNewFragment.Companion.newInstance();
        // commitNow attaches the fragment at once, so its child pages can be looked up in the poll
        // below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, popular).commitNow();
        // The one-slot array lets the lambda record the page it found, since a lambda may only
        // capture effectively final locals.
        DynamicFragment[] pages = {null};
        waitFor(() -> {
            // Each poll advances the main looper by 20 ms so the child fragments get created and
            // inflated; without it the condition could never change.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            for (Fragment f : popular.getChildFragmentManager().getFragments()) {
                // Only the first DynamicFragment with an inflated view is kept, so later matches
                // don't replace the reference the test reads from.
                if (pages[0] == null && f instanceof DynamicFragment && f.getView() != null) pages[0] = (DynamicFragment) f;
            }
            return pages[0] != null;
        });
        DynamicFragment feed = pages[0];
        // The adapter's type parameters are erased at runtime, so the cast can't be checked and
        // the warning is suppressed.
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<DynamicBean, ?> posts = (BaseQuickAdapter<DynamicBean, ?>)
                ((RecyclerView) feed.getView().findViewById(R.id.recyclerView)).getAdapter();

        TestSession.waitOutClickGuards();
        // Robolectric records the started intent instead of launching it, so the publish screen is
        // built from that intent on the next lines.
        host.findViewById(com.jj.shows.R.id.dynamic_tv_release).performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent next = shadowOf(host).getNextStartedActivity();
        ReleaseTopicActivity release = Robolectric.buildActivity(ReleaseTopicActivity.class, next).setup().get();
        EditText content = release.findViewById(R.id.dynamic_et_release_content);
        // Whitespace-only text must count as blank, so the click below must leave the screen open.
        content.setText("   ");
        release.findViewById(com.jj.shows.R.id.dynamic_tv_release).performClick();
        // Nothing signals that a send did not happen, so the test sleeps a fixed 500 ms and drains
        // the main looper before checking that the screen is not finishing.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(release.isFinishing());

        content.setText("Rehearsal at nine");
        release.findViewById(com.jj.shows.R.id.dynamic_tv_release).performClick();
        // The screen finishing is the sign that the publish was accepted.
        waitFor(release::isFinishing);
        assertEquals(release.getString(R.string.dynamic_release_succeed), ShadowToast.getTextOfLatestToast());

        // The feed only shows the new post after a reload, and the newest post comes first at
        // index 0.
        feed.onRefreshing();
        waitFor(() -> posts.getData().size() == 2);
        assertEquals("Rehearsal at nine", posts.getData().get(0).getDynamicInfoVo().getDiaryTextInfo());
        assertEquals("Live tonight at eight", posts.getData().get(1).getDynamicInfoVo().getDiaryTextInfo());

        // A post with a picture: the album hands the picked picture back (onPicTaken), the release uploads it (F2), then posts it (D2).
        TestSession.waitOutClickGuards();
        host.findViewById(com.jj.shows.R.id.dynamic_tv_release).performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        ReleaseTopicActivity withPicture = Robolectric.buildActivity(ReleaseTopicActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // External storage is marked mounted before FileUtils.initDirectories runs, because the
        // cache directory read at the end of the test comes from FileUtils.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtils.initDirectories();
        File picked = new File(withPicture.getFilesDir(), "stage.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // An 8 x 8 PNG gives the picker result a real, small image file to upload.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        withPicture.onPicTaken(Uri.fromFile(picked));
        GridView pictures = withPicture.findViewById(R.id.dynamic_release_gv);
        // A grid count above one is taken to mean that the picked picture has been added.
        waitFor(() -> pictures.getAdapter().getCount() > 1);
        ((EditText) withPicture.findViewById(R.id.dynamic_et_release_content)).setText("Stage ready");
        withPicture.findViewById(com.jj.shows.R.id.dynamic_tv_release).performClick();
        waitFor(withPicture::isFinishing);
        assertEquals(withPicture.getString(R.string.dynamic_release_succeed), ShadowToast.getTextOfLatestToast());
        feed.onRefreshing();
        waitFor(() -> posts.getData().size() == 3);
        // The newest row is the picture post, and its first image's big path is the name the
        // upload answered with.
        String image = posts.getData().get(0).getDynamicInfoVo().getImagesVo().get(0).getBigImage();
        // The stand-in serves the uploaded file under the name it answered.
        File sent = new File(FileUtils.getCacheDir(withPicture), image.substring(image.indexOf('-') + 1));
        // The file is fetched back over HTTP from StubServer's base URL, and the try block closes
        // the stream that readAll leaves open.
        try (InputStream served = new URL(StubServer.baseUrl() + image).openStream()) {
            assertArrayEquals(Files.readAllBytes(sent.toPath()), readAll(served));
        }
    }

    /**
     * Reads 4096-byte chunks until read returns -1 and returns everything read; the caller must
     * close the stream.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) all.write(b, 0, n);
        return all.toByteArray();
    }
}
