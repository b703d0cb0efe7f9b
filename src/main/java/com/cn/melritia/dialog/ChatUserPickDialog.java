/*
 * Shows a bottom list dialog built from chat messages, one row per entry of users, in list order.
 * A row shows the sender's nickname, or the user id when the nickname is empty. A tap dismisses
 * the dialog and passes that entry's user id and nickname to the listener. Because the names list
 * is built in the same order as users, a row's position indexes users directly.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.bravatix.util.YValidateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks whom the room chat talks to: the room ("all", its first entry) or one of the users met in
 * the chat; the chosen one goes to the listener.
 */
public class ChatUserPickDialog extends DialogBase {

    public interface ChatUserSelectListener {
        void onUserSelected(String userId, String nickname);
    }

    public ChatUserPickDialog(Context context, int theme, final List<MsgData> users, final ChatUserSelectListener listener) {
        super(context, theme);
        setWidthFromScreen(context, R.layout.dialog_chat_user_pick, Gravity.BOTTOM);
        List<String> names = new ArrayList<>();
        for (MsgData user : users) {
            String nickname = user.getUser().getNickname();
            // For example, a user with an empty nickname and id "1024" shows as "1024", while the
            // listener still receives the empty nickname.
            names.add(YValidateUtil.isEmpty(nickname) ? user.getUser().getUserId() : nickname);
        }
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener runs, so a listener that opens
                // another dialog is not covered by this one.
                dismiss();
                // Row position indexes users, which works because names was filled in the same
                // order.
                listener.onUserSelected(users.get(position).getUser().getUserId(), users.get(position).getUser().getNickname());
            }
        });
    }
}
