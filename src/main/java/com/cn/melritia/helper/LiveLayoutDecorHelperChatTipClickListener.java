/*
 * Sends a tapped quick chat tip as a chat message with the stored source, after closing the
 * owner's tip guide. There is no constructor, so the creating code must assign owner, source and
 * items before any tap.
 */
package com.cn.melritia.helper;

import android.view.View;

import com.cn.melritia.adapter.RecyclerViewAdapter;

import java.util.List;

class LiveLayoutDecorHelperChatTipClickListener implements RecyclerViewAdapter.OnItemClickListener {
    LiveLayoutDecorHelper owner;

    String source;
    List items;

    @Override
    public void onItemClick(View itemView, int pos) {
        // Dismisses the tip first so the overlay is gone before the chat message is sent.
        if (owner.tipGuide != null) {
            owner.tipGuide.dismiss();
        }
        // pos must be a valid index into items; the raw list is cast to String per element.
        String text = (String) items.get(pos);
        LiveTvHelper.sendChatMessage(text, source);
    }
}
