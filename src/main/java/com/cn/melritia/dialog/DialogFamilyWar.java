/*
 * Shows a centered dialog with a fixed image. The close button dismisses it. The confirm button
 * opens MyFamilyActivity with the boolean extra "isToUrl" set to true, then dismisses.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.cn.melritia.R;
import com.cn.melritia.activity.MyFamilyActivity;
import com.cn.melritia.dialog.base.DialogBase;

public class DialogFamilyWar extends DialogBase {

    public DialogFamilyWar(Context context, int theme) {
        super(context, theme);
        setWidthFromScreen(context, R.layout.dialog_family_war, Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        ((ImageView) findViewById(com.jj.shows.R.id.imageView)).setImageResource(R.drawable.the_war_of_family);
        findViewById(com.jj.shows.R.id.close).setOnClickListener(this);
        findViewById(com.jj.shows.R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids other than close and confirm get only the DialogBase handling.
        int id = v.getId();
        if (id == com.jj.shows.R.id.close) {
            dismiss();
        } else if (id == com.jj.shows.R.id.confirm) {
            Intent intent = new Intent(getContext(), MyFamilyActivity.class);
            intent.putExtra("isToUrl", true);
            // Starts the activity from the dialog's context before closing the dialog.
            getContext().startActivity(intent);
            dismiss();
        }
    }
}
