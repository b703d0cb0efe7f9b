/*
 * A centred web-page dialog sized like the non-bottom branch of DialogH5ActivityShow. Links the
 * page opens through go2Web appear in a new bottom-sheet DialogH5ActivityShow instead of this
 * dialog.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.util.Pair;
import android.view.Gravity;

import com.cn.selvenor.util.ScreenResolution;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogH5Base;
import com.cn.bravatix.util.HandlerUtil;

public class DialogH5Fairy extends DialogH5Base {

    public DialogH5Fairy(Context context, int theme, String localUrl, String appName,
                         String versionName) {
        super(context, theme, localUrl, appName, versionName);

        setContentView(R.layout.dialog_h5_activity);

        Pair<Integer, Integer> pair = ScreenResolution.getScreenSize(context);

        android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        getWindow().setGravity(Gravity.CENTER);
        p.width = (int) (pair.first * 0.95f);
        p.height = (int) (p.width / 0.85f);
        getWindow().setAttributes(p); // 设置生效
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initUi();
    }

    @Override
    public void go2Web(final String url) {
        // Creating and showing the new dialog is posted to the main thread, whatever thread go2Web
        // is called on. The new dialog takes 65 percent of screen height and shows a close button.
        HandlerUtil.INSTANCE.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                new DialogH5ActivityShow(getContext(), R.style.Theme_dialog, url, "", "", true, 65, true).show();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
