package com.cn.melritia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.util.ImageLoaderUtilsKt;

/**
 * 粉丝团特权项: a privilege's gift and a receive button; the button works while the gift can be
 * received (status 0) and tells the host through its callback.
 */
public class MiFanPrivilegeView extends LinearLayout implements View.OnClickListener {

    public interface MiFanPrivilegeCallBack {
        void onReceive();
    }

    private final ImageView giftImage;
    private final TextView receiveButton;
    private MiFanPrivilegeCallBack callBack;

    public MiFanPrivilegeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_mifan_privilege, this);
        giftImage = (ImageView) findViewById(R.id.mifan_privilege_gift);
        receiveButton = (TextView) findViewById(R.id.mifan_privilege_receive);
        receiveButton.setOnClickListener(this);
        resetAwardGift();
    }

    public void setMiFanPrivilegeCallBack(MiFanPrivilegeCallBack callBack) {
        this.callBack = callBack;
    }

    public void setAwardGift(String iconUrl, int status) {
        ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(giftImage, iconUrl);
        receiveButton.setEnabled(0 == status);
        receiveButton.setText(0 == status ? R.string.widgets_mifan_receive : R.string.widgets_mifan_received);
    }

    public void resetAwardGift() {
        giftImage.setImageDrawable(null);
        receiveButton.setEnabled(false);
        receiveButton.setText(R.string.widgets_mifan_receive);
    }

    @Override
    public void onClick(View v) {
        if (null != callBack && receiveButton.isEnabled()) {
            callBack.onReceive();
        }
    }
}
