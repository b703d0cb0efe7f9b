/*
 * Logs in, mounts external storage and creates the app's directories, then writes an 8 x 8 PNG
 * into the files dir and hands its Uri to ChangeUserInfoActivity.onPicTaken as the album's result.
 * It waits for the upload success toast and checks through U85 that the account's avatar path
 * changed. It then pauses and resumes the screen and waits for both review hints to be hidden.
 */
package com.cn.melritia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.util.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The avatar: a picture picked on the profile edit screen is uploaded (F1) and becomes the
 * account's avatar, which the account's info (U85) then names; nothing waits for review then (U199).
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeUserInfoActivityAvatarTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    @Test
    public void aPickedPictureBecomesTheAvatar() throws Exception {
        TestSession.startBackend();
        String sid = TestSession.login("13800000001", "secret01", 500);
        // Storage is marked mounted before FileUtils.initDirectories, so that call sees mounted
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtils.initDirectories();
        ActivityController<ChangeUserInfoActivity> screen = Robolectric.buildActivity(ChangeUserInfoActivity.class).setup();
        ChangeUserInfoActivity edit = screen.get();
        File picked = new File(edit.getFilesDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // An 8 x 8 bitmap is enough to write a real PNG file to upload.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The album hands the picked picture back.
        edit.onPicTaken(Uri.fromFile(picked));
        TestSession.waitFor(() -> edit.getString(R.string.edit_userinfo_uploadIcon_succeed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(edit.getString(R.string.edit_userinfo_uploadIcon_succeed), ShadowToast.getTextOfLatestToast());
        String avatar = TestSession.post("U85", "{\"session\":{\"b\":\"" + sid + "\"}}").getJSONObject("userbaseinfo").getString("l");
        // The path must begin with /img/ and differ from the account's seeded avatar path.
        assertTrue(avatar, avatar.startsWith("/img/") && !avatar.equals("/img/u20001.png"));
        // back on the screen, no review hint: the new avatar is the account's at once (U199)
        screen.pause().resume();
        View avatarHint = edit.findViewById(R.id.personal_info_avatar_examineHint);
        // The hint's state is set by the request made on resume, so the test waits for GONE
        // instead of checking at once.
        TestSession.waitFor(() -> avatarHint.getVisibility() == View.GONE);
        assertEquals(View.GONE, avatarHint.getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.personal_info_name_examineHint).getVisibility());
    }
}
