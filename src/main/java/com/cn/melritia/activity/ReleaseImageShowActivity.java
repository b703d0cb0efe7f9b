/*
 * Shows a grid of up to nine images and lets the user upload new ones or delete chosen ones.
 * Images passed in through the "imageList" extra seed two parallel lists: bitmapBeans backs the
 * grid and imageVos holds the server records. While there is room, slot 0 of the grid holds an add
 * tile. A picked or captured picture is staged in fileMap, uploaded, and then inserted right after
 * the add tile. Manage mode collects tapped items in selectedBeans, and a confirmed delete sends
 * their ids to the server. On exit the activity reports whether anything changed.
 */
package com.cn.melritia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.dialog.DialogExitPublic;
import com.cn.melritia.dialog.DialogPhotoView;
import com.cn.melritia.entity.ImagesVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.http.Api;
import com.cn.melritia.http.RxHelper;
import com.cn.melritia.http.RxObserver;
import com.cn.melritia.http.UploadRequestExtKt;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.util.YValidateUtil;
import com.trello.rxlifecycle2.kotlin.RxlifecycleKt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ReleaseImageShowActivity extends PicBaseActivity {
    private static final String TAG = "ReleaseImageShowActivity";

    /**
     * Same list instance the adapter displays, so every edit here must be followed by a
     * data-change call. Holds the add tile at index 0 when present.
     */
    private List<BitmapBean> bitmapBeans;

    private YCommonAdapter<BitmapBean> adapter;

    private GridView gridView;

    private ImageView localButton, cameraButton;

    /**
     * Server records in display order without the add tile; indexed by the photo viewer and
     * searched by imageId on delete.
     */
    private List<ImagesVo> imageVos = new ArrayList<>();

    /**
     * Files waiting for upload, keyed by file name; emptied after every upload, whether it
     * succeeds or fails.
     */
    private TreeMap<String, File> fileMap;

    private ProgressDialog progressDialog;

    /**
     * Set after a successful upload or delete and returned to the caller as "isChangeUserInfo".
     */
    private boolean changed = false;

    private TextView manageButton;

    /**
     * While true, tapping a grid item toggles its selection instead of opening the viewer.
     */
    private boolean manageMode = false;

    private View midLine;

    private LinearLayout bottomLayout;

    /**
     * Items marked for deletion, keyed by BitmapBean.key, so two items with the same key share one
     * entry; emptied on every setManageMode call.
     */
    private TreeMap<String, BitmapBean> selectedBeans;

    private DialogExitPublic exitDialog;

    /**
     * Checked before the add tile may open the picture source dialog.
     */
    private boolean isLocked = false;

    /**
     * Builds grid models from the intent list: records with isAdd equal to 1 are dropped and each
     * remaining one becomes a remote bean keyed by its small image URL.
     */
    private void initImageList() {
        ArrayList<ImagesVo> imageVoList = getIntent().getParcelableArrayListExtra("imageList");
        if (imageVoList != null && imageVoList.size() > 0) {
            for (int i = 0; i < imageVoList.size(); i++) {
                ImagesVo imagesVo = imageVoList.get(i);
                if (1 == imagesVo.getIsAdd()) {
                    imageVoList.remove(i);
                }
            }
            for (ImagesVo imagesVo : imageVoList) {
                BitmapBean bitmapBean = new BitmapBean(null,
                        imagesVo.getSmallImage(), false, imagesVo.getImageId(), true);
                bitmapBeans.add(bitmapBean);
            }
            // imageVos now refers to the filtered intent list itself, not a copy.
            imageVos = imageVoList;
        }
        // The add tile goes in only for 1 to 8 images; for example 3 images give 4 beans with the
        // tile at 0, while 0 or 9 images give no tile.
        if (bitmapBeans.size() > 0 && bitmapBeans.size() < 9) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dynamic_add_img);
            BitmapBean bitmapBean = new BitmapBean(bitmap, "local", true, 0, false);
            bitmapBeans.add(0, bitmapBean);
        }
    }

    //从List中移除选中的图片
    private void removeSelectedImages() {
        // Each selected bean leaves the grid along with the first imageVos record that has the
        // same imageId.
        for (Map.Entry<String, BitmapBean> entry : selectedBeans.entrySet()) {
            String tag = entry.getKey();
            BitmapBean bitmap = entry.getValue();
            bitmapBeans.remove(bitmap);
            for (ImagesVo imagesVo : imageVos) {
                if (imagesVo.getImageId() == bitmap.imageId) {
                    imageVos.remove(imagesVo);
                    // Leaving the inner loop right after the removal is required, because
                    // iterating imageVos again after changing it would throw
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
        // Fewer than nine items left after a delete means there is room again. The add tile is put
        // back only if slot 0 is not already the add tile, so it is never added twice.
        if (bitmapBeans.size() > 0 && bitmapBeans.size() < 9) {
            if (!bitmapBeans.get(0).isAddButton) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dynamic_add_img);
                BitmapBean bitmapBean = new BitmapBean(bitmap, "local", true, 0, false);
                bitmapBeans.add(0, bitmapBean);
            }
        }
        // Redraw first, then leave manage mode; setManageMode clears selectedBeans, so it must
        // come after the loop above has used it.
        adapter.dataChange(bitmapBeans);
        manageMode = false;
        setManageMode(false);
    }

    private void initProgressDialog() {
        // One spinner dialog is reused for the prepare, submit and delete steps, with its message
        // changed per step; it cannot be dismissed by the user.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.imageShow_progressDialog_msg_pre));
        progressDialog.setCancelable(false);
    }

    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("isChangeUserInfo", changed);
        // The result code is always RESULT_CANCELED, so the caller must read the
        // "isChangeUserInfo" extra to learn about changes.
        setResult(RESULT_CANCELED, intent);
        exitActivity();
    }

    /**
     * Sends the ids of all selected images to the server in one call and removes them locally only
     * when the response status is 0.
     */
    private void requestDeleteImages() {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, BitmapBean> entry : selectedBeans.entrySet()) {
            String tag = entry.getKey();
            BitmapBean bitmapBean = entry.getValue();
            builder.append(bitmapBean.imageId).append(",");

        }
        // Drops the trailing comma; ids 12 and 40 give "12,40", in TreeMap key order. No selection
        // gives "", which shows a hint and sends nothing.
        String imgIds = builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
        if (YValidateUtil.isEmpty(imgIds)) {
            showMsgToast(R.string.imageShow_delete_hint);
            return;
        }
        showProgress(true);
        progressDialog.setMessage(getString(R.string.imageShow_progressDialog_msg_delete));
        MelriTiaManager.getInstance().getAnchorShowImage(this, imgIds, uid, token, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... object) {
                try {
                    showProgress(false);
                    // A non-zero status shows the server's decr text and keeps the items; parse
                    // errors are only logged.
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                    if (result != null) {
                        if (result.status == 0) {
                            changed = true;
                            showMsgToast(R.string.dynamic_delete_succeed);
                            removeSelectedImages();
                        } else {
                            showMsgToast(result.decr);
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                // On failure the progress is hidden and the selection and grid stay as they were.
                showProgress(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.jj.shows.R.id.back:
                returnResult();
                break;
            case R.id.cancel:
                manageMode = false;
                setManageMode(false);
                break;
            case R.id.delete:
                // The confirmation dialog is built once and reused; confirming closes it before
                // the request starts.
                if (exitDialog == null) {
                    exitDialog = new DialogExitPublic(ReleaseImageShowActivity.this, R.style.Theme_dialog, 3, new DialogExitPublic.ExitDialogCallBack() {
                        @Override
                        public void onConfirm() {
                            exitDialog.dismiss();
                            requestDeleteImages();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
                exitDialog.show();
                break;
            case R.id.imageShow_manage:
                // Both toggling on and toggling off clear any previous selection through
                // setManageMode.
                manageMode = !manageMode;
                setManageMode(manageMode);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show_release);
        // The lists must exist before initImageList fills them and before initTitleBar hands
        // bitmapBeans to the adapter.
        bitmapBeans = new ArrayList<>();
        fileMap = new TreeMap<>();
        selectedBeans = new TreeMap<>();
        initImageList();
        registerActivity();
        initTitleBar();
        initProgressDialog();
        setTitleText(getString(R.string.activity_imageShow_release_title));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing with the activity avoids a leaked dialog window.
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sets the result and leaves through returnResult before the default key handling
            // runs.
            returnResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showProgress(boolean status) {
        // Drives this activity's spinner as well as the base class progress.
        buildPicOptions(status);
        super.showProgress(status);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        manageButton = (TextView) findViewById(R.id.imageShow_manage);
        midLine = findViewById(com.jj.shows.R.id.mid_line);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        manageButton.setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.dynamic_release_gv);
        // 本地上传
        localButton = (ImageView) findViewById(R.id.dynamic_imv_release_local);
        cameraButton = (ImageView) findViewById(R.id.dynamic_imv_release_camera);
        localButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickFromGallery(false);
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto(false);
            }
        });
        adapter = new YCommonAdapter<BitmapBean>(this, bitmapBeans, R.layout.gv_item_release_image_shows) {
            @Override
            public void convert(YViewHolder holder, BitmapBean model) {
                // Remote items load from the URL held in key; local items and the add tile show
                // their stored bitmap.
                if (model.isRemote) {
                    ImageView imageView = holder.getView(com.jj.shows.R.id.imageView);
                    ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(imageView, model.key);
                } else {
                    holder.setImageBitmap(com.jj.shows.R.id.imageView, model.bitmap);
                }
                ImageView operation = holder.getView(R.id.imageShow_select);
                // The selection marker shows only on real images in manage mode, and its icon
                // follows membership in selectedBeans.
                if (!model.isAddButton && manageMode) {
                    operation.setVisibility(View.VISIBLE);
                } else {
                    operation.setVisibility(View.GONE);
                }
                if (selectedBeans.containsKey(model.key)) {
                    operation.setImageResource(R.drawable.image_show_select);
                } else {
                    operation.setImageResource(R.drawable.image_show_un_select);
                }
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BitmapBean bitmap = bitmapBeans.get(position);
                // Tapping the add tile opens the picture source dialog unless isLocked is set.
                if (bitmap.isAddButton && !isLocked) {
                    showSelectPicDialog(false, false);
                } else {
                    NSLogUtils.INSTANCE.i(TAG, position, isLocked);
                    if (manageMode) {
                        if (selectedBeans.containsKey(bitmap.key)) {
                            selectedBeans.remove(bitmap.key);
                        } else {
                            selectedBeans.put(bitmap.key, bitmap);
                        }
                        // Invalidating redraws every cell so the selection markers update.
                        adapter.notifyDataSetInvalidated();
                    } else {
                        // Subtracting 1 turns the grid position into an index in imageVos when
                        // slot 0 is taken by the add tile.
                        int index = bitmapBeans.get(0).isAddButton ? position - 1 : position;
                        new DialogPhotoView(view, ReleaseImageShowActivity.this, index, imageVos).show();
                    }
                }
            }
        });
        // When images exist, the grid replaces the local and camera buttons that serve as the
        // empty state.
        if (bitmapBeans.size() > 0) {
            disposeSubscription();
        }
    }

    public void disposeSubscription() {
        cameraButton.setVisibility(View.GONE);
        localButton.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
    }

    private void setManageMode(boolean manageMode) {
        // Shows or hides the divider and the cancel/delete bar, switches the label between cancel
        // and manage, and resets the selection.
        midLine.setVisibility(manageMode ? View.VISIBLE : View.GONE);
        bottomLayout.setVisibility(manageMode ? View.VISIBLE : View.GONE);
        manageButton.setText(getString(manageMode ? R.string.button_cancel : R.string.button_manage));
        selectedBeans.clear();
        adapter.notifyDataSetInvalidated();
    }

    public void buildPicOptions(boolean status) {
        // Returns quietly if the dialog has not been created yet.
        if (progressDialog == null)
            return;
        if (status) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void processPicUri(Uri picUri) {
        // A non-null picture URI shows the spinner with the prepare message before the base class
        // handles it.
        if (picUri != null) {
            showProgress(true);
            progressDialog.setMessage(getString(R.string.imageShow_progressDialog_msg_pre));
        }
        super.processPicUri(picUri);
    }

    public static void start(Context context) {
        // Starts without an "imageList" extra, so the grid begins empty and the upload buttons
        // show.
        Intent intent = new Intent(context, ReleaseImageShowActivity.class);
        context.startActivity(intent);
    }

    /**
     * Uploads all staged files as one multipart body bound to this activity's lifecycle. It does
     * nothing when nothing is staged and stops with a toast if any staged file no longer exists.
     */
    private void uploadImages(final File file) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getNickname();
        if (fileMap.size() < 1)
            return;
        for (Map.Entry<String, File> entry : fileMap.entrySet()) {
            if (!entry.getValue().exists()) {
                showMsgToast(R.string.dynamic_release_fail_noBitmap);
                return;
            }
        }
        showProgress(true);
        progressDialog.setMessage(getString(R.string.imageShow_progressDialog_msg_submit));
        RxlifecycleKt.bindToLifecycle(Api.Companion.getUploadService()
                .uploadImages(UploadRequestExtKt.toMultipartBody(new ArrayList<>(fileMap.values()))), this)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribe(new RxObserver<>(list -> {
                    fileMap.clear();
                    showProgress(false);
                    changed = true;
                    int imageId = 0;
                    if (list != null && list.size() > 0) {
                        // The first returned record's id becomes the new tile's imageId; with an
                        // empty response it stays 0.
                        imageId = list.get(0).getImageId();
                        // Prepending keeps imageVos in the same order as the grid, where new items
                        // go right after the add tile.
                        imageVos.addAll(0, list);
                    }
                    // The grid shows the bitmap decoded from the local file rather than reloading
                    // it from the server.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                    addBitmapItem(bitmap, file, imageId);
                    showMsgToast(R.string.dynamic_release_succeed);
                    return null;
                }, e -> {
                    try {
                        fileMap.clear();
                        showProgress(false);
                    } catch (Exception ex) {
                        NSLogUtils.INSTANCE.e(ex.getMessage());
                    }
                    return null;
                }));
    }

    /**
     * Inserts a newly uploaded image after the add tile and removes the tile once the grid is
     * full.
     */
    public void addBitmapItem(Bitmap bitmap, File file, int imageId) {
        int size = bitmapBeans.size();
        if (size == 0) {
            // First image: the grid gets the add tile plus the new item, two beans in total.
            bitmapBeans.add(new BitmapBean(BitmapFactory.decodeResource(getResources(),
                    R.drawable.dynamic_add_img), "local", true, 0, false));
            bitmapBeans.add(new BitmapBean(bitmap, file.getName(), false, imageId, false));
        } else {
            bitmapBeans.add(1, new BitmapBean(bitmap, file.getName(), false, imageId, false));
            // Worked case: the tile plus 8 images is size 9; the insert makes 10, and removing
            // index 0 drops the tile and leaves 9 images.
            if (size >= 9) {
                bitmapBeans.remove(0);
            }
        }
        adapter.dataChange(bitmapBeans);
        // Shows the grid the first time an image is added.
        if (gridView.getVisibility() == View.GONE)
            disposeSubscription();
    }

    @Override
    void onPicFileReady(File file) {
        // Staged under its file name, so a same-named file replaces the earlier entry; the upload
        // starts at once.
        fileMap.put(file.getName(), file);
        uploadImages(file);
    }

    /**
     * One grid cell. bitmap is used for local images and the add tile; key is the URL for remote
     * items, the file name for uploads and "local" for the tile; imageId is the server id, 0 for
     * the tile; isRemote selects loading by URL.
     */
    public static class BitmapBean {

        Bitmap bitmap;

        String key;

        boolean isAddButton;

        int imageId;

        boolean isRemote;

        BitmapBean(Bitmap bitmap, String key, boolean isAddButton, int imageId, boolean isRemote) {
            this.bitmap = bitmap;
            this.key = key;
            this.isAddButton = isAddButton;
            this.imageId = imageId;
            this.isRemote = isRemote;
        }

    }

}
