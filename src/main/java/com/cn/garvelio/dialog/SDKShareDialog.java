/*
 * Shows share channels in a dialog grid anchored to the bottom of the screen and reports which
 * channel was tapped. The constructor sets the content view and window first. It then stores the
 * channels and listener, and only after that wires the grid, because setupGrid needs both the
 * inflated grid and the channel list.
 */
package com.cn.garvelio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cn.selvenor.util.ScreenResolution;
import com.cn.garvelio.R;
import com.cn.garvelio.adapter.SDKAdapter2Share;
import com.cn.garvelio.entity.SDKShareChannel;

import java.util.List;

/**
 * Description 分享Dialog
 */
public class SDKShareDialog extends Dialog {

    private List<SDKShareChannel> channels;
    private OnSDKShareListener listener;

    public SDKShareDialog(Context context, int themeId, List<SDKShareChannel> channels, OnSDKShareListener listener) {
        super(context, themeId);
        setupWindow(context);
        this.channels = channels;
        this.listener = listener;
        setupGrid();
    }

    private void setupWindow(Context context) {
        setContentView(R.layout.social_sdk_dialog_share);
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is the first value of ScreenResolution's pair, in pixels, so the dialog spans
        // that width.
        lp.width = ScreenResolution.getResolution(context).first;
        getWindow().setAttributes(lp);
        // Tapping outside the dialog or pressing back dismisses it without calling the listener.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    private void setupGrid() {
        GridView gv = (GridView) findViewById(R.id.social_sdk_gridView);
        gv.setAdapter(new SDKAdapter2Share(getContext(), channels));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the listener runs. position indexes the same list
                // handed to the adapter, so the reported channel is the one shown in the tapped
                // cell.
                dismiss();
                if (listener != null) {
                    listener.onChannelSelected(channels.get(position));
                }
            }
        });
    }

    /**
     * 分享监听
     */
    public interface OnSDKShareListener {
        void onChannelSelected(SDKShareChannel channel);
    }
}
