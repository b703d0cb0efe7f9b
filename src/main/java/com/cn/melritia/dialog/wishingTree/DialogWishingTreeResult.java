/*
 * Shows the outcome of a successful exchange. showGift rebuilds the hint text from two string
 * resources around an inline image loaded from a URL, and the close or confirm control dismisses
 * the dialog.
 */
package com.cn.melritia.dialog.wishingTree;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.custom.YHtml;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.util.HtmlImageGetter;

public class DialogWishingTreeResult extends DialogBase {
    private TextView hintText;

    public DialogWishingTreeResult(Context context, int theme) {
        super(context, theme);
        setWidthFromScreen(context, R.layout.dialog_wishing_tree_result, Gravity.CENTER);
        bindViews();
    }

    private void bindViews() {

        // The confirm view's id comes from the com.jj.shows R class, and onClick compares against
        // that same id.
        TextView confirmBtn = (TextView) findViewById(com.jj.shows.R.id.confirm);
        ImageView closeBtn = (ImageView) findViewById(R.id.close);
        hintText = (TextView) findViewById(R.id.wishing_tree_result_hint);
        ImageView bg = (ImageView) findViewById(R.id.wishing_tree_result_bg2);
        bg.setImageBitmap(loadBitmap(R.drawable.wishing_tree_duihuang_bg));
        hintText.setTextSize(14);
        confirmBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    public void showGift(String url, int num) {
        // Clearing first stops repeated calls on the reused dialog from stacking old hints.
        hintText.setText("");
        hintText.append(getContext().getString(R.string.wishing_tree_result_hint1));
        // The URL is wrapped in an HTML img tag so YHtml renders it inline. HtmlImageGetter is
        // given hintText, the view the image will appear in, along with 30 and false.
        hintText.append(YHtml.fromHtml("<img src=\"" + url + "\">", new HtmlImageGetter(getContext(), hintText, 30, false), null));
        hintText.append(String.format(getContext().getString(R.string.wishing_tree_result_hint2), String.valueOf(num)));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.close || id == com.jj.shows.R.id.confirm) {
            dismiss();
        }
    }
}
