/*
 * Runs one pick from start to finish without a view of its own: onCreate launches the camera or
 * album, onActivityResult either starts the crop or ends, and finishWith closes the screen and
 * passes a Uri, or null for any failure, to PicManager.deliver. It reads its options from the
 * shared PicManager, so they must be set before PicManager starts it.
 */
package com.cn.bravatix.pic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * A see-through screen that runs the camera or album, then the system crop when a crop size is
 * set, and hands the result to the app's PicManager.
 */
public class PicActivity extends Activity {
    /**
     * Intent extra set by PicManager.start; true launches the camera, false the album.
     */
    static final String EXTRA_CAMERA = "pic_camera";
    private static final int REQUEST_TAKE = 1;
    private static final int REQUEST_CROP = 2;
    private PicManager manager;
    private PicOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = Pic.getInstance().getPicManager();
        options = manager.getOptions();
        // A recreated screen is already waiting for the camera, album or crop result, so launching
        // again here would open a second one.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent;
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full-size photo into options.file through a content Uri, and
            // the write grant lets the camera app do so.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri(options.file));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
        }
        startForResult(intent, REQUEST_TAKE);
    }

    private Uri shareUri(File file) {
        // The authority must match a FileProvider declared for this package whose paths cover the
        // file, or getUriForFile throws.
        return FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", file);
    }

    private void startForResult(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            finishWith(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or error from either step is reported as a failure.
        if (resultCode != RESULT_OK) {
            finishWith(null);
            return;
        }
        if (requestCode == REQUEST_TAKE) {
            // The album returns the chosen picture's Uri in data; the camera, given EXTRA_OUTPUT,
            // may return no data, so the photo is then taken to be in options.file.
            Uri picture = data != null && data.getData() != null ? data.getData()
                    : options != null ? Uri.fromFile(options.file) : null;
            // Cropping happens only when both sizes are positive; with the default of 0 the
            // picture is delivered as is.
            if (options != null && options.width > 0 && options.height > 0) {
                crop(picture);
            } else {
                finishWith(picture);
            }
        } else {
            // The crop wrote its output into options.file, so that file is the result.
            finishWith(Uri.fromFile(options.file));
        }
    }

    private void crop(Uri source) {
        // A file Uri, as from the camera fallback, is turned into a content Uri that the crop app
        // can be granted read access to.
        if ("file".equals(source.getScheme())) {
            source = shareUri(new File(source.getPath()));
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // Aspect and output size both come from width and height: 200 x 100 asks for a 2:1 crop
        // scaled to 200 x 100 pixels.
        intent.putExtra("aspectX", options.width);
        intent.putExtra("aspectY", options.height);
        intent.putExtra("outputX", options.width);
        intent.putExtra("outputY", options.height);
        intent.putExtra("circleCrop", options.circle);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri(options.file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // With no crop app installed the uncropped picture is delivered, possibly as the content
        // Uri made above.
        if (intent.resolveActivity(getPackageManager()) == null) {
            finishWith(source);
            return;
        }
        startForResult(intent, REQUEST_CROP);
    }

    private void finishWith(Uri uri) {
        // The screen ends whether or not a listener is set; a null uri reaches the listener as
        // onTakePicFailed.
        finish();
        manager.deliver(uri);
    }
}
