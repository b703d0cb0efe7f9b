/*
 * Shows an exchange dialog for a collected piece, with three pages. Page one shows the piece, how
 * many are owned against how many are needed, and an exchange button; page two confirms what is
 * given and received; page three shows an explanation text. bindData fills everything once at
 * construction, and refresh later re-reads the counts and gift details and applies the current
 * page. The exchange request carries only the user id and token. On status 0 it asks
 * TimerUpdateService to reload the knapsack gift info and closes the dialog after one second.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.custom.YHtml;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.GiftToolExchangeVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.HtmlImageGetter;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;

public class DialogCucumberExchangeCenter extends DialogBase {

    private RelativeLayout      pageOneLayout, pageTwoLayout, pageThreeLayout;
    private ImageView           bgImage;

    private RelativeLayout      pieceBgLayout;
    private ImageView           pieceImage;
    private TextView            pieceName;
    private TextView            pieceCount;

    private TextView            detailGiftsText;
    private TextView            detailPieceText;
    private TextView            explainText;

    private Button              detailButton;
    private Button              backButton;
    /**
     * Page to show, 1 to 3. It changes the screen only when updatePageVisibility runs.
     */
    private int                 page        = 1;
    /**
     * completeNum and toolNum are cached by bindToolInfo and compared when the exchange button is
     * clicked.
     */
    private int                 completeNum = 0;
    private int                 toolNum     = 0;

    public DialogCucumberExchangeCenter(@NonNull Context context, @StyleRes int themeResId,
                                        GiftToolExchangeVo giftToolExchangeVo) {
        super(context, themeResId);
        setWidthFromScreen(context, R.layout.dialog_cucum_exchange_center, Gravity.CENTER);
        findProgressBar();
        initViews();
        // updatePageVisibility is not called here, so the pages start as the layout defines them
        // until refresh or a back or detail click.
        bindData(giftToolExchangeVo);
    }

    private void submitExchange() {
        showProgress(true);
        String userId = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        String sessionId = SharedPreferencesUtils.getInstance(getContext()).getToken();

        // No piece or gift id is sent; which exchange happens depends on the user id and session
        // token alone.
        MelriTiaManager.getInstance().exchangeCucumberPiece(getContext(), userId, sessionId,
                new OnGetDataListener() {

                    @Override
                    public void onSuccess(Object... args) {
                        showProgress(false);

                        Result json = JsonUtil.parseJSonObject(Result.class, (String) args[0]);
                        if (json == null) {
                            showToastRes(R.string.request_fail);
                            return;
                        }
                        // Only status 0 is success. A null parse shows the generic failure toast,
                        // and any other status shows the server's decr text while the dialog stays
                        // open.
                        if (json.status == 0) {
                            showProgress(false);
                            sendTimerUpdate("com.cn.get.gift.info.knapsack");
                            showToastRes(R.string.cucumber_piece_exchange_success);
                            // The one-second delay keeps the success toast visible before
                            // dismissal. The no-argument Handler posts to the current thread's
                            // looper.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    dismiss();
                                }
                            }, 1000);
                        } else {
                            showProgress(false);
                            showToast(json.decr);
                        }
                    }

                    @Override
                    public void onFail() {
                        showProgress(false);
                    }
                });

    }

    private void initViews() {
        pageOneLayout = (RelativeLayout) findViewById(R.id.dialog_cucumber_exchange_center);
        pageTwoLayout = (RelativeLayout) findViewById(R.id.dialog_cucumber_exchange_center2);
        pageThreeLayout = (RelativeLayout) findViewById(R.id.dialog_cucumber_exchange_center3);

        bgImage = (ImageView) findViewById(R.id.dialog_cucumber_exchange_image_bg);

        pieceBgLayout = (RelativeLayout) findViewById(R.id.dialog_center_piece_image_bg);
        pieceImage = (ImageView) findViewById(R.id.exchange_center_piece_image);
        pieceName = (TextView) findViewById(R.id.exchange_center_piece_text);
        pieceCount = (TextView) findViewById(R.id.exchange_center_piece_count);
        detailGiftsText = (TextView) findViewById(R.id.cucumber_exchange_detail_gifts);
        detailPieceText = (TextView) findViewById(R.id.cucumber_exchange_detail_piece);

        explainText = (TextView) findViewById(R.id.cucumber_exchange_explain_text);

        backButton = (Button) findViewById(R.id.dialog_cucumber_exchange_back_but);
        detailButton = (Button) findViewById(R.id.dialog_cucumber_exchange_detail_but);
        Button exchangeButton = (Button) findViewById(R.id.exchange_center_piece_2change);
        Button submitButton = (Button) findViewById(R.id.cucumber_exchange_detail_confirm);

        backButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    public void updatePageVisibility() {
        pageOneLayout.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
        pageTwoLayout.setVisibility(page == 2 ? View.VISIBLE : View.GONE);
        pageThreeLayout.setVisibility(page == 3 ? View.VISIBLE : View.GONE);
        // Back is hidden only on page 1 and the detail button only on page 3, so page 2 shows
        // both.
        backButton.setVisibility(page == 1 ? View.GONE : View.VISIBLE);
        detailButton.setVisibility(page == 3 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resetting after super.dismiss only changes the field. The views follow on the next
        // updatePageVisibility call, for example from refresh when the dialog is reused.
        page = 1;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialog_cucumber_exchange_back_but:
                page = 1;
                updatePageVisibility();
                break;
            case R.id.dialog_cucumber_exchange_detail_but:
                page = 3;
                updatePageVisibility();
                break;
            case R.id.exchange_center_piece_2change:
                // Needs at least completeNum pieces: with 3 owned and 5 needed the toast appears,
                // and with 5 and 5 the confirm page opens.
                if (toolNum < completeNum) {
                    showToastRes(R.string.cucumber_piece_exchange_noColler);
                } else {
                    page = 2;
                    updatePageVisibility();
                }
                break;
            case R.id.cucumber_exchange_detail_confirm:
                // The field goes back to 1 before the request, but the confirm page stays visible.
                // If the request fails or is refused, the next updatePageVisibility call shows
                // page one.
                page = 1;
                submitExchange();
                break;
        }
    }

    private void bindData(GiftToolExchangeVo giftToolExchangeVo) {
        // An empty back image selects the bundled background; any other value is loaded as a URL.
        if (giftToolExchangeVo.getBackImage().equals("")) {
            bgImage.setImageBitmap(loadBitmap(R.drawable.dialog_cucum_exchange_bg));
        } else {
            ImageLoaderUtilsKt.setImageUrl(bgImage, giftToolExchangeVo.getBackImage());
        }
        pieceBgLayout.setBackgroundResource(R.drawable.dialog_piece_bg);
        pieceName.setText(giftToolExchangeVo.getToolName());
        bindToolInfo(giftToolExchangeVo);
        // Shows the label plus the required count. This text is set only here, since refresh does
        // not touch it.
        detailPieceText.setText(getContext().getResources().getString(R.string.cucumber_piece_exchange_needGoods));
        detailPieceText.append(String.valueOf(giftToolExchangeVo.getCompleteToolNum()));
    }

    public void refresh(GiftToolExchangeVo giftToolExchangeVo, String actText) {
        updatePageVisibility();
        bindToolInfo(giftToolExchangeVo);
        // A null text keeps the previous explanation.
        if (actText != null) {
            explainText.setText(actText);
        }
    }

    private void bindToolInfo(GiftToolExchangeVo giftToolExchangeVo) {
        this.toolNum = giftToolExchangeVo.getToolNum();
        this.completeNum = giftToolExchangeVo.getCompleteToolNum();

        ImageLoaderUtilsKt.setImageUrl(pieceImage, giftToolExchangeVo.getToolImageUrl());
        // The count format takes the owned number and then the required number, for example "3"
        // and "5".
        pieceCount.setText(String.format(getContext().getResources()
                                                     .getString(R.string.cucumber_piece_exchange_count),
                                         String.valueOf(toolNum),
                                         String.valueOf(giftToolExchangeVo.getCompleteToolNum())));
        // setText first clears the earlier content, so repeated refresh calls do not pile up
        // appended text.
        detailGiftsText.setText(getContext().getResources().getString(R.string.cucumber_piece_exchange_goods));
        detailGiftsText.append(giftToolExchangeVo.getGiftName());
        // The gift image is inserted inline through an HTML img tag, resolved by HtmlImageGetter
        // for this TextView.
        detailGiftsText.append(YHtml.fromHtml("<img src=\""
                                       + giftToolExchangeVo.getGiftImageUrl()
                                       + "\">",
                                       new HtmlImageGetter(getContext(), detailGiftsText, 30, false),
                                       null));

        // Ends with the gift count formatted into the shared hint string.
        detailGiftsText.append(String.format(getContext().getString(R.string.wishing_tree_result_hint2),
                                             String.valueOf(giftToolExchangeVo.getGiftNum())));
    }

    public void sendTimerUpdate(String actionState) {
        NSLogUtils.INSTANCE.iTag("NSLogUser",
                                 "TimerUpdateService==DialogCucumberExchangeCenter",
                                 actionState);
        TimerUpdateService.startWithExtra(getContext(), actionState, "DialogCucumberExchangeCenter");
    }
}
