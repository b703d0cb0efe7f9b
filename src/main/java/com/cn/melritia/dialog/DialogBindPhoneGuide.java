/*
 * A centered guide dialog with a background image, where cancel or close just dismisses and ensure
 * dismisses and opens BindingActivity with bindingType 1.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.cn.melritia.R;
import com.cn.melritia.activity.BindingActivity;
import com.cn.melritia.dialog.base.DialogBase;

public class DialogBindPhoneGuide extends DialogBase {

    public DialogBindPhoneGuide(Context context, int theme) {
        super(context, theme);
        setWidthFromScreen(context, R.layout.dialog_bind_phone_guide,Gravity.CENTER);
        initViews();
    }

    /**
     * 绑定页面
     */
    private void startBindingActivity(){
        // Started from the dialog's context; bindingType 1 is the only extra passed.
        Intent intent = new Intent(getContext(),BindingActivity.class);
        intent.putExtra("bindingType",1);
        getContext().startActivity(intent);
    }

    private void initViews(){
        findViewById(R.id.cancel).setOnClickListener(this);
        // close, ensure and background come from com.jj.shows.R, while cancel comes from the app's
        // own R.
        findViewById(com.jj.shows.R.id.close).setOnClickListener(this);
        findViewById(com.jj.shows.R.id.ensure).setOnClickListener(this);
        ImageView backgroundIv = (ImageView)findViewById(com.jj.shows.R.id.background);
        backgroundIv.setImageBitmap(loadBitmap(R.drawable.bg_vip_guide));
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first; this method then matches the ids from both R classes.
        super.onClick(v);
        if(R.id.cancel == v.getId()||com.jj.shows.R.id.close == v.getId()){
            dismiss();
        }else if(com.jj.shows.R.id.ensure == v.getId()){
            dismiss();
            startBindingActivity();
        }
    }
}
