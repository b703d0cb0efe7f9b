/*
 * Shows a gift explanation screen for the anchor passed in as the Parcelable "anchorInfo" extra,
 * with the anchor's nick name as title and the anchor's icon in an image view. onCreate must read
 * anchorInfo before initTitleBar runs, because initTitleBar loads the icon and builds the button's
 * click handler from it. The button starts the anchor's live replay, closes this screen and sends
 * 2003 on the RxBus; the back key instead returns result code 0 with a "noReceiveGiftAndBack"
 * extra.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.rxbus.RxBus;

/***
 * 新人礼物说明类
 */
public class NewPeopleGiftActivity extends YActivity {
    private static final String logTag = NewPeopleGiftActivity.class.getSimpleName();
    private Anchorinfo anchorInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_people_gift_explain);
        registerActivity();
        long startTime = System.currentTimeMillis();
        // There is no check here: if the extra is missing, anchorInfo is null and the getNickName
        // call two lines down throws.
        anchorInfo = getIntent().getParcelableExtra("anchorInfo");
        initTitleBar();
        setTitleText(anchorInfo.getNickName()); // 主播名字
        NSLogUtils.INSTANCE.d(logTag, "初始化时间", System.currentTimeMillis() - startTime);
    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("noReceiveGiftAndBack", 0);
            // The result is set before exitActivity so the caller receives it when this screen
            // closes.
            setResult(0, intent);
            exitActivity();
        }
        // super.onKeyDown still runs after exitActivity, so the default back handling also applies
        // to the back key.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        ImageView iv = (ImageView) findViewById(R.id.new_people_gift_icon);
        ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(iv, anchorInfo.getIcon());  // 加载图片

        findViewById(R.id.new_people_gift_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveStartActionHelper.startLiveReplay(NewPeopleGiftActivity.this, anchorInfo.getRoomId(), anchorInfo.getUserId(),
                        anchorInfo.getNickName(), anchorInfo.getIcon(), anchorInfo.getUserLevel(), anchorInfo.getAnchorLevel(),
                        anchorInfo.getAnchorType());

                exitActivity();
                // The 2003 event is sent only after the replay has been started and this screen
                // has begun closing.
                RxBus.getDefault().send(2003);
            }
        });

    }
}
