/*
 * Lets the user create a team or edit an existing one, as chosen by the "flag" intent extra: 1
 * (the default) means create, and 2 means edit with the fields prefilled from a parcelable
 * CoquettishTeamInfoVo. Name, notice and badge are edited in separate activities whose results
 * come back through onActivityResult. The avatar goes through the base class's picture picker into
 * onPicFileReady and is uploaded at once. Tapping complete copies the fields into teamVo and sends
 * it with createTeam or disposeSubscription; either call ends in finishWithResult when the status
 * is zero.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.entity.CoquettishTeamInfoVo;
import com.cn.melritia.entity.CoquettishTeamVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.BitmapUtil;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.util.YValidateUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONObject;

public class CoquettishTeamInfoActivity extends PicBaseActivity implements View.OnClickListener {

    private final static String TAG = CoquettishTeamInfoActivity.class.getSimpleName();

    /**
     * 1 means create and 2 means edit; any other value leaves the title and button text unset and
     * notice null, and complete then takes the create path.
     */
    private int flag = 1;
    private boolean iconUpdated;
    private ImageView avatarView;
    private TextView nameView, noticeView, badgeView, completeView;
    private String iconUrl;
    /**
     * Held apart from noticeView because this value, not the view's text, is handed to the notice
     * editor and copied into teamVo on complete.
     */
    private String notice;
    /**
     * Request object filled in over the screen's life: the icon on a successful upload, name,
     * notice and badge on complete, and the user id only in createTeam.
     */
    private CoquettishTeamVo teamVo;
    private CoquettishTeamInfoVo teamInfoVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coquettish_team_info);
        long start = System.currentTimeMillis();
        registerActivity();
        // Must run before the flag branch below, because it looks up avatarView, nameView,
        // noticeView and badgeView, which the edit branch writes to.
        initTitleBar();
        initProgressView();
        teamVo = new CoquettishTeamVo();
        flag = getIntent().getIntExtra("flag", 1);
        teamInfoVo = getIntent().getParcelableExtra("coquettishTeamInfoVo");
        completeView = (TextView) findViewById(R.id.complete);
        if (1 == flag) {
            setTitleText(getString(R.string.coquettishTeam_info_create));
            completeView.setText(getString(R.string.coquettishTeam_changeData_extra_button_create));
            notice = "";
        } else if (2 == flag) {
            setTitleText(getString(R.string.coquettishTeam_info_change));
            completeView.setText(getString(R.string.coquettishTeam_changeData_extra_button_change));
            // In edit mode without an info object the fields stay blank, and complete refuses to
            // send until they are filled.
            if (teamInfoVo != null) {
                ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(avatarView, teamInfoVo.getIcon());
                nameView.setText(teamInfoVo.getName());
                noticeView.setText(teamInfoVo.getNotice());
                badgeView.setText(teamInfoVo.getDecName());
                notice = teamInfoVo.getNotice();
            }
        }
        NSLogUtils.INSTANCE.d(TAG, "初始化时间", System.currentTimeMillis() - start);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending OkHttp requests tagged with this activity, so their callbacks do not
        // touch views after destruction.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        findViewById(R.id.coquettish_team_info_avatar_layout).setOnClickListener(this);
        findViewById(R.id.coquettish_team_info_name_layout).setOnClickListener(this);
        findViewById(R.id.coquettish_team_info_notice_layout).setOnClickListener(this);
        findViewById(R.id.coquettish_team_info_badge_layout).setOnClickListener(this);
        findViewById(R.id.complete).setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.coquettish_team_info_avatar);
        nameView = (TextView) findViewById(R.id.coquettish_team_info_name);
        noticeView = (TextView) findViewById(R.id.coquettish_team_info_notice);
        badgeView = (TextView) findViewById(R.id.coquettish_team_info_badge);
    }

    /**
     * Called by the base class when a picked image file is ready; the upload starts here rather
     * than on complete, so the server URL is already in teamVo when the team is sent.
     */
    @Override
    void onPicFileReady(final File iconFile) {
        uploadIcon(iconFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three editors return with request code 0, so the key of the returned extra, checked
        // in this order, decides which field is updated; a result without extras is ignored.
        if (data == null || data.getExtras() == null)
            return;
        if (data.getExtras().containsKey("nickname")) {
            nameView.setText(data.getStringExtra("nickname"));
        } else if (data.getExtras().containsKey("notice")) {
            // Also kept in the field so that complete sends the returned text and the next notice
            // edit starts from it.
            notice = data.getStringExtra("notice");
            noticeView.setText(notice);
        } else if (data.getExtras().containsKey("badge")) {
            badgeView.setText(data.getStringExtra("badge"));
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case com.jj.shows.R.id.back:
                exitActivity();
                break;
            case R.id.coquettish_team_info_avatar_layout:
                showSelectPicDialog(true, true);
                break;
            case R.id.coquettish_team_info_name_layout:
                intent = new Intent(this, CoquettishModifyNameActivity.class);
                // Passes the view's CharSequence as it stands, so an empty name is sent as an
                // empty value.
                intent.putExtra("nickName", nameView.getText());
                startActivityForResult(intent, 0);
                break;
            case R.id.coquettish_team_info_notice_layout:
                intent = new Intent(this, CoquettishModifyNoticeActivity.class);
                intent.putExtra("notice", notice);
                startActivityForResult(intent, 0);
                break;
            case R.id.coquettish_team_info_badge_layout:
                intent = new Intent(this, CoquettishModifyBadgeActivity.class);
                intent.putExtra("badge", badgeView.getText());
                startActivityForResult(intent, 0);
                break;
            case R.id.complete:
                // The name, badge and notice must all be non-empty before anything is sent;
                // teamVo's icon is only set if an upload has succeeded.
                if (YValidateUtil.isEmpty(nameView.getText().toString()) || YValidateUtil.isEmpty(badgeView.getText().toString())
                        || YValidateUtil.isEmpty(noticeView.getText().toString())) {//上传头像为可选
                    showMsgToast(R.string.coquettishTeam_info_upload_hint);
                    return;
                }
                teamVo.setName(nameView.getText().toString());
                teamVo.setNotice(notice);
                teamVo.setDecName(badgeView.getText().toString());
                // Only flag 2 goes through disposeSubscription; create mode and any other flag
                // value go through createTeam.
                if (2 == flag) {
                    disposeSubscription();
                } else {
                    createTeam();
                }
                break;
        }
    }

    /**
     * Uploads the one chosen file, keyed by its own file name, with the current user id and token
     * from the application object. On status 0 the local file is decoded and shown as a rounded
     * bitmap, and the "img" string from the raw response JSON becomes iconUrl and teamVo's icon.
     * Any other status shows the server's decr text, and a response that does not parse shows the
     * upload failure toast.
     */
    private void uploadIcon(final File file) {
        showProgress(true);
        final String userId = MelritiaApplication.getInstance().getUid();
        final String token = MelritiaApplication.getInstance().getToken();
        TreeMap<String, File> fileMap = new TreeMap<String, File>();
        fileMap.put(file.getName(), file);
        MelriTiaManager.getInstance().uploadFiles(this, fileMap, userId, token, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception arg0, int id) {
                showProgress(false);
            }

            @Override
            public void onResponse(String result, int id) {
                try {
                    showProgress(false);
                    Result result_ = JsonUtil.parseJSonObject(Result.class, result);
                    if (result_ == null) {
                        showMsgToast(R.string.edit_userinfo_uploadIcon_fail);
                        return;
                    }
                    if (result_.status == 0) {
                        try {
                            Bitmap bit = BitmapFactory.decodeFile(file.getPath());
                            avatarView.setImageBitmap(BitmapUtil.getInstance().toRoundedBitmap(bit));
                            JSONObject jObject = new JSONObject(result);
                            iconUrl = jObject.getString("img");
                            teamVo.setIcon(iconUrl);
                        } catch (OutOfMemoryError e) {
                            NSLogUtils.INSTANCE.eTag("NSLogUser", "上传头像成功，但设置bitmap内存溢出");
                        }
                        showMsgToast(R.string.edit_userinfo_uploadIcon_succeed);
                        iconUpdated = true;
                    } else {
                        showMsgToast(result_.decr);
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    /**
     * Hands result code 0 back to the caller with isUpdate and isUpdate2Edit both true, then
     * leaves through exitActivity.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("isUpdate", true);
        intent.putExtra("isUpdate2Edit", true);
        setResult(0, intent);
        exitActivity();
    }

    /**
     * Create path: stamps the current user id onto teamVo and sends it through getTeamInfo. The
     * first callback argument is the raw response string. Status 0 shows the success toast and
     * finishes with a result, any other status shows the server's decr, and a response that cannot
     * be parsed shows the failure toast. A failed request only hides the progress view.
     */
    private void createTeam() {
        showProgress(true);
        final String userId = MelritiaApplication.getInstance().getUid();
        final String token = MelritiaApplication.getInstance().getToken();
        teamVo.setUserId(userId);
        MelriTiaManager.getInstance().getTeamInfo(this, userId, token, teamVo, new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... objs) {
                try {
                    showProgress(false);
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) objs[0]);
                    if (result == null) {
                        showMsgToast(R.string.coquettishTeam_info_upload_fail);
                    } else if (result.status == 0) {
                        showMsgToast(R.string.coquettishTeam_info_upload_success);
                        finishWithResult();
                    } else {
                        showMsgToast(result.decr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Edit path: the same flow as createTeam, but sent through requestCoquettishTeam, without
     * setting the user id on teamVo, and showing the change-success toast.
     */
    private void disposeSubscription() {
        showProgress(true);
        final String userId = MelritiaApplication.getInstance().getUid();
        final String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().requestCoquettishTeam(this, userId, token, teamVo, new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... objs) {
                try {
                    showProgress(false);
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) objs[0]);
                    if (result == null) {
                        showMsgToast(R.string.coquettishTeam_info_upload_fail);
                    } else if (result.status == 0) {
                        showMsgToast(R.string.coquettishTeam_info_change_success);
                        finishWithResult();
                    } else {
                        showMsgToast(result.decr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
