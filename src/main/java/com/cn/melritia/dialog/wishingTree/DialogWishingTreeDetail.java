/*
 * Shows a centred dialog with a full background image and a close icon that dismisses it; all
 * setup happens in the constructor.
 */
package com.cn.melritia.dialog.wishingTree;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

public class DialogWishingTreeDetail extends DialogBase {

    public DialogWishingTreeDetail(Context context, int theme) {
        super(context, theme);
        // The layout is set here, so this must run before bindViews looks up views in it.
        setWidthFromScreen(context, R.layout.dialog_wishing_tree_detail, Gravity.CENTER);
        bindViews();
    }

    private void bindViews() {
        ((ImageView) findViewById(R.id.background)).setImageBitmap(loadBitmap(R.drawable.wishing_tree_detail));
        ((ImageView) findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
