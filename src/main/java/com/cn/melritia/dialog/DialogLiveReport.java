/*
 * Bottom-anchored, screen-sized dialog for reporting a live room: the user ticks one or more
 * report categories, optionally attaches up to three pictures and a written explanation, then
 * submits. Ticked categories live in selectedTypes and picked picture files in imageFiles, both
 * filled by grid callbacks, while bitmapBeans mirrors the pictures as thumbnails plus a trailing
 * add tile. Picture capture runs through the DialogPicBase hooks handlePicUri and onPicFileReady.
 * On submit, submitReport validates, uploads any pictures as one multipart request and keeps the
 * returned records in uploadedImages, then submitAccusation sends the report and reads the JSON
 * reply.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.selvenor.util.ScreenResolution;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogPicBase;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.ReportInfoVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.SubmitImageVo;
import com.cn.melritia.entity.UserAccusationInfoVo;
import com.cn.melritia.http.Api;
import com.cn.melritia.http.ApiException;
import com.cn.melritia.http.RxHelper;
import com.cn.melritia.http.RxObserver;
import com.cn.melritia.http.UploadRequestExtKt;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DialogLiveReport extends DialogPicBase {
    private Button submitButton;
    private EditText explainInput;
    /**
     * True from handlePicUri until onPicFileReady; while set, taps on the add tile are ignored, so
     * only one picture is processed at a time.
     */
    private boolean uploading = false;
    /**
     * Server records for the pictures from the last successful upload, passed as-is to
     * submitUserAccusation; left untouched when a report is sent without pictures.
     */
    private List<SubmitImageVo> uploadedImages;
    private YCommonAdapter<BitmapBean> imageAdapter;

    /**
     * Fixed category list for the type grid, built at field initialisation so it is ready before
     * the constructor calls initViews.
     */
    private List<ReportInfoVo> reportTypes = buildReportTypes();
    /**
     * Thumbnail model for the image grid: picture tiles followed by at most one add tile, which is
     * dropped once three pictures are present.
     */
    private List<BitmapBean> bitmapBeans = new ArrayList<>();
    /**
     * Picked files keyed by file name, so a second file with the same name replaces the first; the
     * values become the multipart upload body.
     */
    private TreeMap<String, File> imageFiles;
    /**
     * Ticked categories, name to id; unticking removes the entry, so the size equals the number of
     * ticked boxes.
     */
    private TreeMap<String, Integer> selectedTypes;
    private String liveRoomId;
    private int userType;

    public DialogLiveReport(Context context, int theme, String liveRoomId, int userType) {
        super(context, theme);
        // The grid starts with only the add tile, so the first tap on it opens picture capture.
        bitmapBeans.add(new BitmapBean(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.dynamic_add_img), getPicFileName(), true));
        imageFiles = new TreeMap<>();
        selectedTypes = new TreeMap<>();
        this.liveRoomId = liveRoomId;
        this.userType = userType;
        // setupWindow sets the content view, so it has to run before initViews, whose findViewById
        // lookups read that layout.
        setupWindow(context);
        initViews();
    }

    /**
     * Validates, then either submits directly or uploads first: no ticked category shows a hint
     * and stops; no pictures goes straight to submitAccusation; any picture file missing from disk
     * aborts with a toast; otherwise the files are uploaded and submitAccusation runs from the
     * success callback.
     */
    private void submitReport() {
        showProgress(true);
        String userId = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        String sessionId = SharedPreferencesUtils.getInstance(getContext()).getSessionId();
        if (selectedTypes.size() < 1) {
            showProgress(false);
            showToastRes(R.string.live_report_select_type_hint);
            return;
        }
        if (imageFiles.size() < 1) {
            submitAccusation();
            return;
        } else {
            for (Map.Entry<String, File> entry : imageFiles.entrySet()) {
                File file = entry.getValue();
                if (!file.exists()) {
                    showProgress(false);
                    showToastRes(R.string.dynamic_release_fail_noBitmap);
                    return;
                }
            }
        }
        //上传图片
        submitButton.setEnabled(false);
        // One multipart request carries all imageFiles values in key order; the stream is composed
        // with RxHelper.handleResult, and the success callback receives the list of uploaded image
        // records.
        Api.Companion.getUploadService().
                uploadImages(UploadRequestExtKt.toMultipartBody(
                        new ArrayList(imageFiles.values()))).
                compose(RxHelper.INSTANCE.handleResult()).
                subscribe(new RxObserver(new Function1<List<SubmitImageVo>, Unit>() {
                    @Override
                    public Unit invoke(List<SubmitImageVo> submitImageVos) {
                        try {
                            // Any exception while re-enabling is only logged, so the report below
                            // is still sent.
                            submitButton.setEnabled(true);
                        } catch (Exception e) {
                            NSLogUtils.INSTANCE.e("上传举报图片异常", e.getMessage());
                        }
                        uploadedImages = submitImageVos;
                        // Progress stays visible here; submitAccusation shows it again and hides
                        // it once the server replies.
                        submitAccusation();
                        return null;
                    }
                }, new Function1<ApiException, Unit>() {
                    @Override
                    public Unit invoke(ApiException e) {
                        // On upload failure no report is sent; progress is hidden and the button
                        // re-enabled so the user can retry.
                        showProgress(false);
                        try {
                            submitButton.setEnabled(true);
                        } catch (Exception e2) {
                            NSLogUtils.INSTANCE.e("上传举报图片异常", e2.getMessage());
                        }
                        return null;
                    }
                }));
    }

    /**
     * The base class handles the click first; the back id comes from a different R class than the
     * submit id, and both are matched by view id.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == com.jj.shows.R.id.back) {
            dismiss();
        } else if (id == R.id.submit) {
            submitReport();
        }
    }

    /**
     * Category ids are what the server receives; list order only sets display order, so ids appear
     * as 1, 3, 7, 8, 2, 4, 6.
     */
    private List<ReportInfoVo> buildReportTypes() {
        List<ReportInfoVo> reportInfos = new ArrayList<>();
        reportInfos.add(new ReportInfoVo(1, "政治敏感"));
        reportInfos.add(new ReportInfoVo(3, "色情低俗"));
        reportInfos.add(new ReportInfoVo(7, "非本人直播"));
        reportInfos.add(new ReportInfoVo(8, "人不在直播间"));
        reportInfos.add(new ReportInfoVo(2, "谩骂骚扰(辱骂、脏话、人身攻击)"));
        reportInfos.add(new ReportInfoVo(4, "垃圾广告(发布垃圾信息、大量刷屏等)"));
        reportInfos.add(new ReportInfoVo(6, "其他违规行为"));
        return reportInfos;
    }

    /**
     * Sends the report through MelriTiaManager with user id, session id, room id, the ticked
     * category ids, the trimmed explanation, userType and any uploadedImages.
     */
    private void submitAccusation() {
        showProgress(true);
        String userId = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        String sessionId = SharedPreferencesUtils.getInstance(getContext()).getSessionId();
        String explain = explainInput.getText().toString().trim();

        try {
            submitButton.setEnabled(false);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
        UserAccusationInfoVo userAccusationInfoVo = new UserAccusationInfoVo();
        StringBuilder reportTypesBuilder = new StringBuilder();
        for (Map.Entry<String, Integer> entry : selectedTypes.entrySet()) {
            reportTypesBuilder.append(entry.getValue().intValue()).append(",");
        }
        // Ids are joined with a trailing comma that is then cut off: ticked ids 1 and 3, in key
        // order, build "1,3," and become "1,3". Only submitReport calls this, after checking that
        // at least one type is ticked, so the builder is not empty here.
        String type = reportTypesBuilder.substring(0, reportTypesBuilder.length() - 1);
        userAccusationInfoVo.setAccusationType(type);
        userAccusationInfoVo.setAccusationDesc(explain);
        userAccusationInfoVo.setUserType(userType);
        MelriTiaManager.getInstance().submitUserAccusation(getContext(), userId, sessionId, liveRoomId, userAccusationInfoVo, uploadedImages, new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
                try {
                    submitButton.setEnabled(true);
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onSuccess(Object... values) {
                try {
                    showProgress(false);
                    // The first value is read as the JSON reply: a null parse shows a generic
                    // failure, status 0 means success and closes the dialog, and any other status
                    // shows the server's decr text.
                    String json = (String) values[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    if (result == null) {
                        showToastRes(R.string.report_fail);
                    } else if (result.status == 0) {
                        showToastRes(R.string.report_succeed);
                        dismiss();
                    } else {
                        showToast(result.decr);
                    }
                    // Reached for every parsed outcome, so the user can resubmit after a rejected
                    // report.
                    submitButton.setEnabled(true);
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    /**
     * Binds the header, both grids, the explanation field and the submit button; the lookups need
     * the content view set by setupWindow.
     */
    public void initViews() {
        ImageView back = (ImageView) findViewById(com.jj.shows.R.id.back);
        back.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getContext().getString(R.string.live_report_title));

        GridView reportTypeGridView = (GridView) findViewById(R.id.live_report_type_gridView);
        reportTypeGridView.setAdapter(new YCommonAdapter<ReportInfoVo>(getContext(), reportTypes, R.layout.gv_item_live_report_type) {
            @Override
            public void convert(final YViewHolder holder, final ReportInfoVo info) {
                CheckBox checkBox = (CheckBox) holder.getView(R.id.report_item_tv);
                checkBox.setText(info.getName());
                // Each checkbox writes straight into selectedTypes, keyed by its category name, so
                // submitting reads the ticked state without scanning the grid.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            selectedTypes.put(info.getName(), info.getId());
                        } else {
                            selectedTypes.remove(info.getName());
                        }
                    }
                });
            }
        });
        final GridView imageGridView = (GridView) findViewById(R.id.live_report_image_gridView);
        imageGridView.setAdapter(imageAdapter = new YCommonAdapter<BitmapBean>(getContext(), bitmapBeans, R.layout.gv_item_live_report_img) {
            @Override
            public void convert(YViewHolder holder, final BitmapBean item) {
                holder.setImageBitmap(R.id.dynamic_user_image, item.bitmap);
                ImageView delete = (ImageView) holder.getView(R.id.dymamic_user_image_delete);
                // Only the add tile hides its delete icon; picture tiles show it.
                if (item.isAddButton) {
                    delete.setVisibility(View.GONE);
                } else {
                    delete.setVisibility(View.VISIBLE);
                }
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting drops the file from imageFiles by name and the tile from
                        // bitmapBeans. With three pictures there is no add tile, so removing one
                        // leaves two pictures and the add tile is appended again; with two
                        // pictures plus the tile, removal leaves one picture and the existing
                        // tile.
                        imageFiles.remove(item.fileName);
                        bitmapBeans.remove(item);
                        if (bitmapBeans.size() == 2) {
                            BitmapBean lastBitmapBean = bitmapBeans.get(bitmapBeans.size() - 1);
                            if (!lastBitmapBean.isAddButton) {
                                bitmapBeans.add(new BitmapBean(BitmapFactory.decodeResource(DialogLiveReport.this.getContext().getResources(), R.drawable.dynamic_add_img), getPicFileName(), true));
                            }
                        }
                        imageAdapter.dataChange(bitmapBeans);
                    }
                });
            }
        });
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BitmapBean item = bitmapBeans.get(position);
                // Only the add tile opens picture capture, and not while a previous picture is
                // still being processed; other taps are only logged.
                if (item.isAddButton && !uploading) {
                    takePicture(false);
                } else {
                    NSLogUtils.INSTANCE.i(position, uploading);
                }
            }
        });
        explainInput = (EditText) findViewById(R.id.live_report_explain);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void handlePicUri(Uri uri) {
        // Marks capture as running before the base class processes the uri; onPicFileReady clears
        // the flag and hides progress.
        uploading = true;
        showProgress(true);
        super.handlePicUri(uri);
    }

    /**
     * Sets the content view and sizes the window to the full screen size from ScreenResolution,
     * anchored to the bottom; back presses and outside touches dismiss it.
     */
    public void setupWindow(Context context) {
        setContentView(R.layout.dialog_live_report);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        Pair<Integer, Integer> wh = ScreenResolution.getScreenSize(context);
        lp.width = wh.first;
        lp.height = wh.second;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

    }

    /**
     * Inserts a picture tile before the trailing add tile and caps pictures at three. From [add]:
     * beanSize 1 gives [p1, add]; beanSize 2 gives [p1, p2, add]; beanSize 3 gives [p1, p2, p3,
     * add], and the add tile is then removed. An empty list gets a picture plus a new add tile.
     */
    public void addBitmap(Bitmap bitmap, File file) {
        int beanSize = bitmapBeans.size();
        if (beanSize == 0) {
            bitmapBeans.add(new BitmapBean(bitmap, file.getName(), false));
            bitmapBeans.add(new BitmapBean(BitmapFactory.decodeResource(getContext().getResources(),
                    R.drawable.dynamic_add_img), getPicFileName(), true));
        } else {
            bitmapBeans.add(bitmapBeans.size() - 1, new BitmapBean(bitmap, file.getName(), false));
            if (beanSize >= 3) {
                bitmapBeans.remove(bitmapBeans.size() - 1);
            }
        }
        imageAdapter.dataChange(bitmapBeans);
    }

    /**
     * Registers the prepared file in imageFiles before decoding a full-size bitmap for its tile;
     * if decoding throws OutOfMemoryError, the file stays registered but no tile is added.
     */
    @Override
    public void onPicFileReady(File file) {
        try {
            showProgress(false);
            uploading = false;
            imageFiles.put(file.getName(), file);
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            addBitmap(bitmap, file);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }


    /**
     * One grid tile: its bitmap, the file name used as the imageFiles key, and whether it is the
     * add tile rather than a picture.
     */
    public static class BitmapBean {
        Bitmap bitmap;
        String fileName;
        boolean isAddButton;

        public BitmapBean(Bitmap bitmap, String fileName, boolean isAddButton) {
            this.bitmap = bitmap;
            this.fileName = fileName;
            this.isAddButton = isAddButton;
        }
    }
}
