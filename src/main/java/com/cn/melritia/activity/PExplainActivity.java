/*
 * Shows a title and a block of text passed as the "title" and "content" Intent extras, with the
 * text view made scrollable by ScrollingMovementMethod so long content can be read.
 */
package com.cn.melritia.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;

/***
 * 说明文字页面
 */
public class PExplainActivity extends YActivity {
    private static final String logTag = PExplainActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_explain);
        registerActivity();
        long startTime = System.currentTimeMillis();
        initTitleBar();
        String title = getIntent().getStringExtra("title");
        setTitleText(title);
        NSLogUtils.INSTANCE.d(logTag, "初始化时间", System.currentTimeMillis() - startTime);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // initTitleBar also fills the text, so the content is set before onCreate sets the title.
        TextView textView = (TextView) findViewById(com.jj.shows.R.id.textView);
        textView.setText(getIntent().getStringExtra("content"));
        // With ScrollingMovementMethod, the TextView scrolls its own text when the content is
        // taller than the view.
        textView.setMovementMethod(new ScrollingMovementMethod());

    }


}
