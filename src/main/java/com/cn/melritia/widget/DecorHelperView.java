/*
 * A horizontal quick-chat strip that sends preset phrases to a room. Tapping a phrase or the close
 * icon hides the strip and sets hadClosed. After that, updateVisibility ignores show requests
 * until setDecorHelperRoomId assigns a room and clears the flag. A listener is told when login is
 * needed or a message was sent.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.helper.LiveTvHelper;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.jj.shows.R;

import java.util.Arrays;
import java.util.List;

public class DecorHelperView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout container;

    private String roomId = "";

    /**
     * Latches the user's dismissal for the current room. Only setDecorHelperRoomId resets it.
     */
    private boolean hadClosed = false;

    public DecorHelperView(Context context) {
        this(context, null);
    }

    public DecorHelperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecorHelperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, com.cn.melritia.R.layout.layout_decor_helper, this);

        initViews();

    }

    private void initViews() {
        container = findViewById(com.cn.melritia.R.id.lLayout);
        // With a click listener the container takes taps on itself. onClick does nothing for it,
        // so those taps are consumed and not passed to views behind it.
        container.setOnClickListener(this);

        ImageView image = findViewById(R.id.close);
        image.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        // The phrase list is fixed from resources. The click position indexes the same list the
        // adapter shows.
        final List<String> quickChatList = Arrays.asList(getResources().getStringArray(com.cn.melritia.R.array.quickChatArray2));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RecyclerViewAdapter<String> adapter = new RecyclerViewAdapter<String>(getContext(), com.cn.melritia.R.layout.rv_item_quick_chat2, quickChatList) {
            @Override
            public void convert(RecyclerViewHolder holder, String entity) {
                holder.setText(R.id.textView, entity);
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int pos) {

                // The strip is hidden and latched closed even when the send is then blocked for
                // login.
                updateVisibility(false);
                hadClosed = true;

                // Login is enforced only through the listener. With no listener registered, the
                // message is sent anyway.
                if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
                    if (listener != null) {
                        listener.onLoginRequired(0);
                        return;
                    }
                }
                LiveTvHelper.sendChatMessage(quickChatList.get(pos), roomId);
                if (listener != null) {
                    listener.onChatSent();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            updateVisibility(false);
            hadClosed = true;
        }
    }

    /**
     * Switching rooms re-enables the strip, so the next updateVisibility(true) shows it again.
     */
    public void setDecorHelperRoomId(String roomId) {
        this.roomId = roomId;
        hadClosed = false;
    }

    public void updateVisibility(boolean isShow) {
        NSLogUtils.INSTANCE.i("快捷聊天--isShow", isShow, "hadClosed", hadClosed);
        // Once closed, show and hide calls are both ignored, so the container stays GONE.
        if (!hadClosed) {
            container.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    private OnDecorHelperListener listener;

    public void setOnDecorHelperListener(OnDecorHelperListener listener) {
        this.listener = listener;
    }

    public interface OnDecorHelperListener {

        void onLoginRequired(int type);

        void onChatSent();

    }
}
