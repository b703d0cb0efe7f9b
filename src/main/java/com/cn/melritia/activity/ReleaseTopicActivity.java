/*
 * Runs a screen where the user writes a text post, optionally attaches up to three pictures, and
 * publishes it. Pictures come in through the parent class's gallery and camera flow into
 * onPicFileReady. That method stores each file in imageFiles and adds a thumbnail to the grid
 * through addBitmap. Tapping the release view runs uploadImages. With no files it publishes text
 * only; otherwise it uploads every file in one multipart request and hands the returned
 * SubmitImageVo list to submitTopic. A successful publish broadcasts, starts TimerUpdateService
 * and closes with an "isUpdate" result, while startIfAllowed asks the server before opening the
 * screen at all.
 */
package com.cn.melritia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.ToastUtil;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.SubmitImageVo;
import com.cn.melritia.http.Api;
import com.cn.melritia.http.ApiException;
import com.cn.melritia.http.RxHelper;
import com.cn.melritia.http.RxObserver;
import com.cn.melritia.http.UploadRequestExtKt;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.util.TimeUtil;
import com.cn.bravatix.util.YValidateUtil;
import com.trello.rxlifecycle2.kotlin.RxlifecycleKt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ReleaseTopicActivity extends PicBaseActivity {

    private static final String TAG = ReleaseTopicActivity.class.getSimpleName();

    private EditText contentEditText;

    private GridView gridView;
    /**
     * Grid cells in display order: picture beans, then at most one trailing add-button bean that
     * is dropped once three pictures are present.
     */
    private List<BitmapBean> bitmapBeans;

    private ImageView localButton;
    private ImageView cameraButton;

    /**
     * Sent back in the "isUpdate" extra; uploadImages resets it to false and only a successful
     * publish sets it to true.
     */
    private boolean isUpdated = false;

    private YCommonAdapter<BitmapBean> adapter;

    private TextView releaseButton;

    // 图片是否正在加载
    private boolean imageLoading = false;

    /**
     * Server descriptors from the image upload, read by submitTopic; set to null for a text-only
     * post.
     */
    private List<SubmitImageVo> submitImages;

    /**
     * Files waiting for upload, keyed by file name, so a later file with the same name replaces
     * the earlier one. Being a TreeMap, its values reach the multipart body sorted by name.
     */
    private TreeMap<String, File> imageFiles;

    /**
     * Publishes the trimmed text and submitImages for the current uid and token. The release view
     * stays disabled until either callback re-enables it. A null parse shows the failure toast,
     * status 0 takes the success path, and any other status toasts the server's decr text.
     */
    private void submitTopic() {
        showProgress(true);

        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        String content = contentEditText.getText().toString().trim();

        try {
            releaseButton.setEnabled(false);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }

        MelriTiaManager.getInstance().publishDynamic(this, uid, token, "", content, 0
                , submitImages, new OnGetDataListener() {
                    @Override
                    public void onSuccess(Object... response) {

                        try {
                            showProgress(false);
                            // The listener's first argument is expected to be the JSON string; a
                            // wrong type or parse error lands in the catch and is only logged.
                            String response1 = (String) response[0];

                            Result result = JsonUtil.parseJSonObject(Result.class, response1);

                            if (result == null) {
                                showMsgToast(R.string.dynamic_release_fail);
                            } else if (result.status == 0) {
                                showMsgToast(R.string.dynamic_release_succeed);

                                // Broadcast and timer service are started before the activity
                                // finishes, while this is still a valid Context.
                                sendReleaseNotice();
                                String packageName = "com.cn.get.gift.info.knapsack";
                                startTimerUpdate(ReleaseTopicActivity.this, packageName);

                                // Must be set before finishWithResult, which copies the flag into
                                // the result intent.
                                isUpdated = true;

                                finishWithResult();
                            } else {
                                showMsgToast(result.decr);
                            }

                            releaseButton.setEnabled(true);
                        } catch (Exception e) {
                            NSLogUtils.INSTANCE.e(e.getMessage());
                        }
                    }

                    @Override
                    public void onFail() {
                        showProgress(false);
                        try {
                            releaseButton.setEnabled(true);
                        } catch (Exception e) {
                            NSLogUtils.INSTANCE.e(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Shared exit for the back key, the back view and a successful publish, so the caller always
     * gets result code 0 with the "isUpdate" flag.
     */
    private void finishWithResult() {
        Intent intent=new Intent();
        intent.putExtra("isUpdate",isUpdated);
        setResult(0,intent);
        exitActivity();
    }


    /**
     * Chooses between a text-only and an image post. With no files and empty trimmed text it just
     * hides progress and sends nothing. With no files but some text it publishes with null images.
     * With files, every file must still exist on disk before anything is sent.
     */
    private void uploadImages() {
        isUpdated = false;
        showProgress(true);

        if (imageFiles.size() < 1) {
            String content = contentEditText.getText().toString().trim();
            if (YValidateUtil.isEmpty(content))
            {
                showProgress(false);
                return;
            }
            submitImages = null;
            submitTopic();
            return;
        }

        // One missing file aborts the whole post before any network call, so the server never
        // receives a partial picture set.
        for (Map.Entry<String, File> entry : imageFiles.entrySet()) {
            if (!entry.getValue().exists()) {
                showProgress(false);
                showMsgToast(R.string.dynamic_release_fail_noBitmap);
                return;
            }
        }
        releaseButton.setEnabled(false);
        // Bound to the activity lifecycle so the upload is dropped if the screen goes away.
        // handleResult unwraps the response into the SubmitImageVo list or an ApiException.
        RxlifecycleKt.bindToLifecycle(Api.Companion.getUploadService()
                .submitImagesF2(UploadRequestExtKt.toMultipartBody(new ArrayList<File>(imageFiles.values()))),this)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribe(new RxObserver<List<SubmitImageVo>>(new Function1<List<SubmitImageVo>, Unit>() {
                    @Override
                    public Unit invoke(List<SubmitImageVo> submitImageVos) {
                        try {
                            releaseButton.setEnabled(true);
                        } catch (Exception e){
                            NSLogUtils.INSTANCE.e(e.getMessage());
                        }

                        // Stored before submitTopic because submitTopic reads the field rather
                        // than taking a parameter.
                        submitImages=submitImageVos;
                        submitTopic();
                        return null;
                    }
                }, new Function1<ApiException, Unit>() {
                    @Override
                    public Unit invoke(ApiException e) {
                        showProgress(false);
                        try {
                            releaseButton.setEnabled(true);
                        } catch (Exception e1){

                        }

                        NSLogUtils.INSTANCE.e("文件上传失败");
                        return null;
                    }
                }));
    }

    public void sendReleaseNotice() {
        Utils.sendGetUserInfoBroadcast(this,TAG);
    }


    /**
     * Passes every touch to disposeHideInput before normal dispatch, so touches anywhere on screen
     * go through the keyboard-hiding handling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        disposeHideInput(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.jj.shows.R.id.back) {
            finishWithResult();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dynamic_release);

        // Both collections must exist before initTitleBar, which hands bitmapBeans to the adapter
        // and wires the delete buttons to imageFiles.
        bitmapBeans = new ArrayList<>();
        imageFiles = new TreeMap<>();

        registerActivity();

        initTitleBar();
        initProgressView();
        setTitleText(getString(R.string.activity_dynamic_release_title));


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back still falls through to super after finishWithResult, so the default back handling
        // also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        releaseButton = (TextView) findViewById(com.jj.shows.R.id.dynamic_tv_release);
        final TextView releaseLimitTextView = (TextView) findViewById(R.id.dynamic_release_limit);
        // Counter starts at 0 and later shows the untrimmed length of the text field on every
        // change.
        releaseLimitTextView.setText(String.format(getResources().getString(R.string.dynamic_release_limit), String.valueOf(0)));
        releaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImages();
            }
        });
        contentEditText = (EditText) findViewById(R.id.dynamic_et_release_content);
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                releaseLimitTextView.setText(String.format(getResources().getString(R.string.dynamic_release_limit), String.valueOf(contentEditText.getText().length())));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        gridView = (GridView) findViewById(R.id.dynamic_release_gv);

        localButton = (ImageView) findViewById(R.id.dynamic_imv_release_local);
        cameraButton = (ImageView) findViewById(R.id.dynamic_imv_release_camera);

        localButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFromGallery(false);
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(false);
            }
        });

        adapter = new YCommonAdapter<BitmapBean>(this, bitmapBeans, R.layout.gv_item_release_dynamic) {
            @Override
            public void convert(YViewHolder holder, final BitmapBean bean) {
                // Delete icon is hidden on the add-button cell, so only picture cells can be
                // removed.
                holder.setImageBitmap(R.id.dynamic_user_image, bean.bitmap);
                ImageView deleteView = holder.getView(R.id.dymamic_user_image_delete);

                if (bean.isAddButton){
                    deleteView.setVisibility(View.GONE);
                } else {
                    deleteView.setVisibility(View.VISIBLE);
                }
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Removes the upload file and its thumbnail together, keeping imageFiles
                        // and bitmapBeans in step through the shared file name.
                        imageFiles.remove(bean.fileName);
                        bitmapBeans.remove(bean);

                        // 删除后不足上限且末尾不是添加按钮时，补回添加按钮
                        if (bitmapBeans.size() == 2 && !bitmapBeans.get(bitmapBeans.size() - 1).isAddButton){
                            // Example: a full grid [p1, p2, p3] loses p2, becoming [p1, p3] with
                            // size 2 and a picture at the end, so an add button is appended to
                            // give [p1, p3, add].
                            bitmapBeans.add(new BitmapBean(BitmapFactory.decodeResource(getResources(), R.drawable.dynamic_add_img)
                                    ,TimeUtil.INSTANCE.formatCurrentTime() + ".jpg", true));
                        }

                        adapter.dataChange(bitmapBeans);
                    }
                });
            }
        };
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add-button cell opens the picker, and only while no picture is being
                // processed; taps on other cells are just logged.
                if (bitmapBeans.get(position).isAddButton && !imageLoading) {
                    showSelectPicDialog(false, false);

                } else {
                    NSLogUtils.INSTANCE.i("ReleaseTopicActivity",position,imageLoading);
                }
            }
        });
    }

    /**
     * Swaps the two initial picker icons for the grid; addBitmap calls it only while the grid is
     * still GONE.
     */
    public void disposeSubscription() {
        cameraButton.setVisibility(View.GONE);
        localButton.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
    }

    @Override
    public void processPicUri(Uri pickedImage) {
        // Raising imageLoading here blocks add-button taps until onPicFileReady clears it.
        imageLoading = true;
        showProgress(true);
        super.processPicUri(pickedImage);
    }

    /**
     * One grid cell. For picture cells, fileName is the imageFiles key used on delete; add-button
     * cells get a time-based placeholder name that never appears in imageFiles.
     */
    public static class BitmapBean {
        Bitmap bitmap;
        String fileName;
        boolean isAddButton = false;

        public BitmapBean(Bitmap bitmap, String fileName, boolean isAddButton) {
            this.bitmap = bitmap;
            this.fileName = fileName;
            this.isAddButton = isAddButton;
        }
    }

    /**
     * Opens the screen only when the server answers status 0; any other status shows a toast,
     * while a null result or a failed request does nothing.
     */
    public static void startIfAllowed(final Context context) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();

        MelriTiaManager.getInstance().requestSessionD12(context, uid, token, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... response) {
                try {
                    String response1 = (String) response[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, response1);
                    if (result != null) {
                        if (result.status == 0) {
                            Intent intent = new Intent(context, ReleaseTopicActivity.class);
                            context.startActivity(intent);
                        }
                        else {
                            ToastUtil.showToast(context, context.getString(R.string.dynamic_not_release_hint));
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Keeps the add button last and caps the grid at three pictures. Example: empty gives [p1,
     * add]; size 2 inserts before the button to give [p1, p2, add]. At size 3 the insert gives
     * [p1, p2, p3, add], and the button is then removed, leaving [p1, p2, p3].
     */
    public void addBitmap(final Bitmap bitmap, File file) {
        final int size = bitmapBeans.size();
        if (size == 0) {
            bitmapBeans.add(new BitmapBean(bitmap, file.getName(), false));
            bitmapBeans.add(new BitmapBean(BitmapFactory.decodeResource(getResources(), R.drawable.dynamic_add_img)
                    ,TimeUtil.INSTANCE.formatCurrentTime() + ".jpg", true));
        } else {

            bitmapBeans.add(bitmapBeans.size() - 1, new BitmapBean(bitmap, file.getName(), false));

            if (size >= 3) {
                bitmapBeans.remove(bitmapBeans.size() - 1);
            }
        }

        adapter.dataChange(bitmapBeans);

        if (gridView.getVisibility() == View.GONE) {
            disposeSubscription();
        }
    }

    /**
     * Clears the loading state first, then registers the file before decoding it for the
     * thumbnail. An OutOfMemoryError from decoding the full-size file is caught and printed
     * instead of crashing the screen.
     */
    @Override
    void onPicFileReady(File picFile) {

        try {
            showProgress(false);
            imageLoading = false;

            imageFiles.put(picFile.getName(), picFile);

            Bitmap bitmap = BitmapFactory.decodeFile(picFile.getPath());
            addBitmap(bitmap, picFile);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs, then starts TimerUpdateService with the given package name and this activity's TAG as
     * extras.
     */
    public void startTimerUpdate(Context context, String pkgName) {

        NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService==ReleaseTopicActivity");
        TimerUpdateService.startWithExtra(context, pkgName,TAG);
    }
}
