/*
 * Shows one anchor lucky-draw record in a centered dialog, switching between a drawing panel, a
 * rules panel and a finished panel. setLuckDrawData is the entry point: it stores the record and
 * its condition list, then calls showPrize while the countdown is positive, or showResult
 * otherwise. showPrize builds the prize text for the reward type and pushes the conditions into
 * the list adapter built in initViews. showResult checks the current uid against the
 * comma-separated winner ids. onClick swaps the rules panel and the drawing panel.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.YHtml;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.AnchorLuckDrawConditionVo;
import com.cn.melritia.entity.AnchorLuckDrawVo;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.HtmlImageGetter;
import com.cn.bravatix.util.YValidateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialogAnchorLuckDraw extends DialogBase {

    /**
     * Starts as an empty list that is handed to the adapter in initViews. setLuckDrawData replaces
     * the reference with the record's own list, so showPrize must pass the new list to dataChange
     * for the rows to update.
     */
    private List<AnchorLuckDrawConditionVo> conditionVoList = new ArrayList<>();
    private ImageView bgImage;
    private ImageView closeButton;
    private TextView ruleButton;
    private TextView prizeContent;
    private RecyclerView conditionList;
    private ImageView backButton;
    private ImageView winHintImage;
    private TextView hintContent;
    private RecyclerViewAdapter<AnchorLuckDrawConditionVo> conditionAdapter;
    private RelativeLayout drawingLayout;
    private RelativeLayout overLayout;
    private RelativeLayout ruleLayout;

    /**
     * Set only by setLuckDrawData; showPrize and showResult read it afterwards.
     */
    private AnchorLuckDrawVo luckDrawVo;

    public DialogAnchorLuckDraw(Context context, int themeResId) {
        super(context, themeResId);

        // Inflates the layout and sizes the dialog from the screen width, centered. This has to
        // come before initViews, because every findViewById there searches this layout.
        setWidthFromScreen(getContext(), R.layout.dialog_anchor_luck_draw, Gravity.CENTER);

        initViews();
    }

    private void initViews() {
        bgImage = (ImageView) findViewById(R.id.anchor_luck_draw_bg);
        closeButton = (ImageView) findViewById(com.jj.shows.R.id.close);
        drawingLayout = (RelativeLayout) findViewById(R.id.anchor_luck_draw_drawing_layout);
        ruleButton = (TextView) findViewById(R.id.anchor_luck_draw_rule_btn);
        prizeContent = (TextView) findViewById(R.id.anchor_luck_draw_prize_content);
        conditionList = (RecyclerView) findViewById(R.id.anchor_luck_draw_condition_rv);
        ruleLayout = (RelativeLayout) findViewById(R.id.anchor_luck_draw_rule_layout);
        backButton = (ImageView) findViewById(com.jj.shows.R.id.back);
        overLayout = (RelativeLayout) findViewById(R.id.anchor_luck_draw_over_layout);
        winHintImage = (ImageView) findViewById(R.id.anchor_luck_draw_win_hint_img);
        hintContent = (TextView) findViewById(R.id.anchor_luck_draw_hint_content);

        // All three buttons are routed to this dialog's onClick switch.
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        ruleButton.setOnClickListener(this);

        conditionList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        conditionList.setAdapter(conditionAdapter = new RecyclerViewAdapter<AnchorLuckDrawConditionVo>(getContext(), R.layout.item_anchor_luck_draw_condition, conditionVoList) {
            @Override
            public void convert(RecyclerViewHolder holder, AnchorLuckDrawConditionVo conditionVo) {
                // Only isComplete equal to 1 counts as done: it shows the complete icon and the
                // highlight colour. Zero or any other value shows the not-complete icon and white
                // text.
                if(1 == conditionVo.getIsComplete()) {
                    holder.setVisible(R.id.anchor_luck_draw_condition_img_complete, true);
                    holder.setVisible(R.id.anchor_luck_draw_condition_img_not_complete, false);
                    TextView textView = (TextView) holder.getView(R.id.anchor_luck_draw_condition_content);
                    textView.setTextColor(Color.parseColor("#fbf5b2"));
                } else {
                    holder.setVisible(R.id.anchor_luck_draw_condition_img_complete, false);
                    holder.setVisible(R.id.anchor_luck_draw_condition_img_not_complete, true);
                    TextView textView = (TextView) holder.getView(R.id.anchor_luck_draw_condition_content);
                    textView.setTextColor(Color.parseColor("#ffffff"));
                }
                holder.setText(R.id.anchor_luck_draw_condition_content, conditionVo.getName());
            }
        });
    }

    /**
     * 显示抽奖
     */
    private void showPrize() {
        bgImage.setImageResource(R.drawable.dialog_anchor_luck_draw_bg);

        // Type 0 shows free text and type 1 a gold line built from num and count. Type 2 shows
        // gift text with an inline image. Any other type leaves the prize text as it was. For
        // example, type 1 with num 100 and count 3 formats the gold string with "100" and "3".
        switch (luckDrawVo.getRewardType()) {
            case 0:
                prizeContent.setText(luckDrawVo.getContent());
                break;
            case 1:
                prizeContent.setText(String.format(getContext().getString(R.string.anchor_luck_draw_gold_prize), String.valueOf(luckDrawVo.getNum()), String.valueOf(luckDrawVo.getCount())));
                break;
            case 2:
                // The text is cleared first because the gift line is built by three appends (text,
                // image, text), which would otherwise stack on earlier content.
                prizeContent.setText("");
                prizeContent.append(String.format(getContext().getString(R.string.anchor_luck_draw_gift_prize1), String.valueOf(luckDrawVo.getNum())));
                // With no gift image URL, the bundled free_gift_small drawable is appended as a
                // local image. Otherwise the URL is appended as a remote image. Both use size 35.
                if(YValidateUtil.isEmpty(luckDrawVo.getGiftImg())) {
                    appendImage(prizeContent, R.drawable.free_gift_small, 35, true);
                } else {
                    appendImageUrl(prizeContent, luckDrawVo.getGiftImg(), 35, false);
                }
                prizeContent.append(String.format(getContext().getString(R.string.anchor_luck_draw_gift_prize2), String.valueOf(luckDrawVo.getCount())));
                break;
            default:
                break;
        }

        // Hands the record's conditions, set just before in setLuckDrawData, to the adapter.
        conditionAdapter.dataChange(conditionVoList);
    }

    /**
     * 抽奖结果
     */
    private void showResult() {
        String uid = MelritiaApplication.getInstance().getUid();
        // The winner ids are split on commas and compared to the uid by exact string equality. For
        // userIds "12,34" and uid "34", the loop matches at index 1 and stops. An id with
        // surrounding spaces would not match.
        List<String> userIdList = Arrays.asList(luckDrawVo.getUserIds().split(","));
        bgImage.setImageResource(R.drawable.dialog_anchor_luck_draw_bg_over);
        boolean isMine = false;
        for(int i=0; i<userIdList.size(); i++) {
            if(userIdList.get(i).equals(uid)) {
                isMine = true;
                break;
            }
        }
        if(isMine) {
            winHintImage.setVisibility(View.VISIBLE);
            // The update service is started only for a winner.
            startUpdateService();

            switch (luckDrawVo.getRewardType()) {
                case 0:
                    hintContent.setText(luckDrawVo.getContent());
                    break;
                case 1:
                    hintContent.setText(String.format(getContext().getString(R.string.anchor_luck_draw_gold_win), String.valueOf(luckDrawVo.getNum())));
                    break;
                case 2:
                    // Cleared first, since the gift hint is built from a text append followed by
                    // an image append.
                    hintContent.setText("");
                    hintContent.append(String.format(getContext().getString(R.string.anchor_luck_draw_gift_win), String.valueOf(luckDrawVo.getNum())));
                    if(YValidateUtil.isEmpty(luckDrawVo.getGiftImg())) {
                        appendImage(hintContent, R.drawable.free_gift_small, 35, true);
                    } else {
                        appendImageUrl(hintContent, luckDrawVo.getGiftImg(), 35, false);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // A non-winner gets no win image and the same failure text whatever the reward type.
            winHintImage.setVisibility(View.GONE);
            hintContent.setText(getContext().getString(R.string.anchor_luck_draw_fail));
        }
    }

    /**
     * 启用更新服务
     */
    private void startUpdateService() {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService==DialogAnchorLuckDraw");
        // Passes a fixed action string and this class's name as the extra; the log line above
        // records which caller started the service.
        TimerUpdateService.startWithExtra(getContext(), "com.cn.get.except.video", "DialogAnchorLuckDraw");
    }

    /**
     * 设置抽奖数据
     * @param vo
     */
    public void setLuckDrawData(AnchorLuckDrawVo vo) {
        // A null record is ignored, so the dialog keeps whatever it showed before.
        if(null == vo) {
            return;
        }

        luckDrawVo = vo;
        conditionVoList = vo.getConditionVoList();
        // A positive countdown means the draw is still running; zero or below shows the finished
        // panel. The rules panel is hidden in both branches, so new data never opens on the rules.
        if(vo.getCountDownTime() > 0) {//进行中
            drawingLayout.setVisibility(View.VISIBLE);
            ruleLayout.setVisibility(View.GONE);
            overLayout.setVisibility(View.GONE);
            showPrize();
        } else { //已结束
            drawingLayout.setVisibility(View.GONE);
            ruleLayout.setVisibility(View.GONE);
            overLayout.setVisibility(View.VISIBLE);
            showResult();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();

        switch (id) {
            case com.jj.shows.R.id.close:
                dismiss();
                break;
            // Rule and back swap only the drawing and rules panels, leaving the over panel as it
            // is.
            case R.id.anchor_luck_draw_rule_btn:
                drawingLayout.setVisibility(View.GONE);
                ruleLayout.setVisibility(View.VISIBLE);
                break;
            case com.jj.shows.R.id.back:
                ruleLayout.setVisibility(View.GONE);
                drawingLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the drawable resource id in an img tag and has YHtml render it through
     * HtmlImageGetter. Callers pass isLocal true for resource ids.
     */
    private void appendImage(TextView textView, int resId, int textSize, boolean isLocal){
        String imgUrl = "<img src=\"" + resId + "\">";
        textView.append(YHtml.fromHtml(imgUrl, new HtmlImageGetter(getContext(), textView, textSize, isLocal), null));
    }

    /**
     * Same img-tag route as appendImage, but src is a URL string, and callers pass isLocal false.
     */
    private void appendImageUrl(TextView textView, String resId, int textSize, boolean isLocal){
        String imgUrl = "<img src=\"" + resId + "\">";
        textView.append(YHtml.fromHtml(imgUrl, new HtmlImageGetter(getContext(), textView, textSize, isLocal), null));
    }
}
