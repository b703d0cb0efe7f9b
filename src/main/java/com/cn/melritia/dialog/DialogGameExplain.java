/*
 * Shows a game explanation as HTML in a web view inside a bottom-anchored dialog built on
 * DialogH5Base. The constructor sets the layout, raises the window by marginBottomDp, binds the
 * buttons and background in initUi, then finds the progress bar. When reload runs, goRecharge
 * posts gameId through MelriTiaManager.postCid. A status-0 reply's "content" field is then wrapped
 * in a fixed HTML page and loaded. setGameId needs to be called before reload, or gameId 0 is
 * sent.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogH5Base;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.bravatix.util.YUnitUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class DialogGameExplain extends DialogH5Base {
    private int gameId = 0;
    public DialogGameExplain(Context context, int theme, float marginBottomDp) {
        super(context, theme, "", "", "");
        setContentView(R.layout.dialog_game_explain);
        // With BOTTOM gravity, LayoutParams.y offsets the window up from the bottom edge. For
        // example, 50 dp becomes 150 px on a density-3 screen.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        getWindow().setGravity(Gravity.BOTTOM);
        attributes.y = YUnitUtil.dipToPx(getContext(), marginBottomDp);
        getWindow().setAttributes(attributes);
        // initUi needs the views from setContentView above, so the layout must be set first.
        initUi();
        findProgressBar();
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    @Override
    public void initUi() {
        super.initUi();
        // Ensure and close both only dismiss; neither reads the loaded page.
        findViewById(com.jj.shows.R.id.ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(com.jj.shows.R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ImageView bg = (ImageView) findViewById(com.jj.shows.R.id.background);
        bg.setImageBitmap(loadBitmap(R.drawable.bg_game_explain));
        // Hides the WebView's own scroll bars; scrolling happens inside the page's main-content
        // box.
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void reload() {
        goRecharge();
    }

    /**
     * Loads the content into a page with no base URL, inside div.main-content. The script sets the
     * root font size to clientWidth / (750 * 0.95) * 100 px, so all rem sizes follow the width. At
     * a clientWidth of 712.5 px, 1rem is 100 px, so the box is 560 px wide and the text is 35 px.
     * The size is recalculated on DOMContentLoaded and on orientation change or resize.
     */
    private void startTimerService(String content) {
        webView.loadDataWithBaseURL(null, "<!DOCTYPE html>\n" +
                "<html lang=\"zh-CN\">\n" +
                "<head>\n" +
                "    <meta charset=\"UTF-8\">\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\">\n" +
                "    <style type=\"text/css\">\n" +
                "    \thtml,\n" +
                "\t\tbody {\n" +
                "\t\t    margin: 0;\n" +
                "\t\t    padding: 0;\n" +
                "\t\t    background: transparent;\n" +
                "\t\t    height: 100%;\n" +
                "\t\t}\n" +
                "\t\tbody, button, dd, div, dl, dt, form, h1, h2, h3, h4, h5, h6, input, li, ol, p, pre, td, textarea, th, ul {\n" +
                "\t\t\tmargin: 0;\n" +
                "\t\t\tpadding: 0;\n" +
                "\t\t\t-webkit-tap-highlight-color: rgba(0, 0, 0, 0);\n" +
                "\t\t}\n" +
                "\t\t.main-content{\n" +
                "\t\t\twidth: 5.6rem;\n" +
                "\t\t\theight: 5.5rem;\n" +
                "\t\t\tmargin: 0 auto;\n" +
                "\t\t\toverflow:auto;\n" +
                "\t\t\tfont-size: 0.35rem;\n" +
                "\t\t\toverflow-x: hidden;\n" +
                "\t\t\t::-webkit-scrollbar {width: 4px;height: 4px}\n" +
                "\t\t\t::-webkit-scrollbar-button:vertical {display: none}\n" +
                "\t\t\t::-webkit-scrollbar-corner,\n" +
                "\t\t\t::-webkit-scrollbar-track {border-radius: 2px}\n" +
                "\t\t\t::-webkit-scrollbar-thumb {background-color: rgba(26, 33, 65, 0.2);border-radius: 2px} \n" +
                "\t\t}\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body>\n\n\n" +
                "<div class=\"main-content\">" + content +
                "</div>" +
                "</body>\n" +
                "<script type=\"text/javascript\">\n" +
                "\t(function (doc, win) {\n" +
                "\t    var docEl = doc.documentElement,\n" +
                "\t        resizeEvt = 'orientationchange' in window ? 'orientationchange' : 'resize',\n" +
                "\t        recalc = function () {\n" +
                "\t            var clientWidth = docEl.clientWidth;\n" +
                "\t            if (!clientWidth) return;\n" +
                "\t            docEl.style.fontSize = ((clientWidth / (750 * 0.95)) * 100) + 'px';\n" +
                "\t        };\n" +
                "\t    if (!doc.addEventListener) return;\n" +
                "\t    win.addEventListener(resizeEvt, recalc, false);\n" +
                "\t    doc.addEventListener('DOMContentLoaded', recalc, false);\n" +
                "\t})(document, window);\n" +
                "\t\n" +
                "</script>\n" +
                "</html>", "text/html", "UTF-8", null);
    }

    private void goRecharge() {
        // The progress indicator is shown here, and both onError and onResponse hide it again.
        showProgress(true);
        MelriTiaManager.getInstance().postCid(getContext(), gameId, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                showProgress(false);
            }

            @Override
            public void onResponse(String s, int i) {
                showProgress(false);
                try {
                    // A null Result or a non-zero status loads nothing and shows no message. On
                    // status 0, "content" is read from the raw JSON with optString, which gives an
                    // empty string when the key is missing.
                    Result result = JsonUtil.parseJSonObject(Result.class, s);
                    if (result == null) {//解析json出错
                    } else {
                        if (result.status == 0) {
                            JSONObject src = new JSONObject(s);
                            String content = src.optString("content");
                            startTimerService(content);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from building the JSONObject or loading the page are only logged
                    // through NSLogUtils.
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }
}
