/*
 * Shows a new-user gift popup: a horizontal list of the given gifts, and a detail text shown in
 * place of the list after the first tap. The action button works in two steps. The first tap
 * switches to the claimed state, which hides the gift list, shows the detail text and relabels the
 * button. The second tap closes the dialog. Everything shown comes from the constructor arguments,
 * and the close button dismisses at any time.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.NewPeopleGiftVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;

import java.util.List;

public class DialogNewPeopleGift extends DialogBase {

    private RecyclerView giftList;
    private TextView detailText;
    private LinearLayout contentLayout;
    private TextView actionButton;

    /**
     * Tracks the button's two steps: false before the first tap, true once the claimed state is
     * shown.
     */
    private boolean claimed = false;
    private List<NewPeopleGiftVo> gifts;
    private String detailContent;

    public DialogNewPeopleGift(Context context, int themeResId, String detailContent, List<NewPeopleGiftVo> gifts) {
        super(context, themeResId);
        this.gifts = gifts;
        this.detailContent = detailContent;
        setWidthFromScreen(context, R.layout.dialog_new_people_gift, Gravity.CENTER);
        initViews();
    }

    /**
     * Swaps the gift list for the detail text and sets the button label to its second text.
     */
    private void showClaimedState() {
        contentLayout.setVisibility(View.GONE);
        detailText.setVisibility(View.VISIBLE);
        actionButton.setText(getContext().getString(R.string.new_people_gift_btn2));
    }

    private void initViews() {
        ImageView bgImage = (ImageView) findViewById(R.id.new_people_gift_bg);
        bgImage.setImageResource(R.drawable.bg_new_people_gift);

        // 按钮
        actionButton = (TextView) findViewById(R.id.new_people_gift_btn);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first tap shows the detail text, and any later tap closes the dialog.
                if (!claimed) {
                    showClaimedState();
                    claimed = true;
                } else {
                    dismiss();
                }
            }
        });

        // 退出
        findViewById(com.jj.shows.R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 礼物列表
        giftList = (RecyclerView) findViewById(R.id.new_people_gift_recycler);
        giftList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        RecyclerViewAdapter<NewPeopleGiftVo> adapter = new RecyclerViewAdapter<NewPeopleGiftVo>(getContext(), R.layout.item_new_people_gift, gifts) {
            @Override
            public void convert(RecyclerViewHolder holder, NewPeopleGiftVo item) {
                ImageLoaderUtilsKt.setImageDefaultLoadIconUrl((ImageView) holder.getView(R.id.new_people_gift_icon), item.getIcon());
                // Each gift's label is its message followed by its quantity string, joined with no
                // separator.
                holder.setText(R.id.new_people_gift_name, item.getMsg() + item.getNumStr());
            }
        };

        giftList.setAdapter(adapter);

        detailText = (TextView) findViewById(R.id.new_people_gift_detail_content);
        // A scrolling movement method lets long detail text scroll inside its fixed-size view.
        detailText.setMovementMethod(ScrollingMovementMethod.getInstance());
        detailText.setText(detailContent);
        contentLayout = (LinearLayout) findViewById(R.id.new_people_gift_layout);
    }
}
