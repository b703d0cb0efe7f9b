/*
 * A web-page dialog whose window is sized either as a bottom sheet or as a centred card, with an
 * optional close button and a dismiss callback. The short constructor uses 50 percent height and
 * no close button. showCloseButton is set before initUi runs, because initUi reads it to reveal
 * and wire the close view.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.selvenor.util.ScreenResolution;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.dialog.base.DialogH5Base;
import com.jj.shows.R;

/**
 * 活动对话框
 */

public class DialogH5ActivityShow extends DialogH5Base {
    private boolean showCloseButton = false;
    private DismissCallBack dismissCallBack;

    public DialogH5ActivityShow(Context context, int theme, String localUrl, String appName,
                                String versionName, boolean isBuy) {
        this(context, theme, localUrl, appName, versionName, isBuy, 50, false);
    }

    public DialogH5ActivityShow(Context context, int theme, String localUrl, String appName,
                                String versionName, boolean isBuy, int percent, boolean showCloseButton) {
        super(context, theme, localUrl, appName, versionName);
        setContentView(com.cn.melritia.R.layout.dialog_h5_activity);

        Pair<Integer, Integer> pair = ScreenResolution.getScreenSize(context);

        android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // Bottom sheet: full screen width, and height as an integer percentage of screen height.
        // For example, a 1920 height at 65 gives 1248.
        if (isBuy) {
            // 高度设置为屏幕
            getWindow().setGravity(Gravity.BOTTOM);
            p.width = pair.first;
            p.height = pair.second * percent / 100;
        } else {
            // Centred card: 95 percent of screen width, with height equal to width divided by
            // 0.85. For example, a 1080 wide screen gives 1026 by 1207.
            getWindow().setGravity(Gravity.CENTER);
            p.width = (int) (pair.first * 0.95f);
            p.height = (int) (p.width / 0.85f);
        }
        getWindow().setAttributes(p); // 设置生效
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.showCloseButton = showCloseButton;
        initUi();
    }

    @Override
    public void dismiss() {
        // The callback runs after the base dismiss, and only when one has been set. The close
        // button also goes through this path.
        super.dismiss();
        if (dismissCallBack != null) {
            dismissCallBack.onDismiss();
        }
    }

    @Override
    public void initUi() {
        super.initUi();
        if (showCloseButton) {
            TextView closeView = (TextView) findViewById(R.id.close);
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    @Override
    public void show() {
        super.show();
        // On a MIUI ROM, each show also calls the page's reloadData script in the web view.
        if ("MIUI".equals(MelritiaApplication.getInstance().getRomType())) {
            final String url = "javascript:reloadData()";
            webView.loadUrl(url);
        }
    }

    public interface DismissCallBack {
        void onDismiss();
    }
}
