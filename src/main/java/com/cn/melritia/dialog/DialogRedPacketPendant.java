/*
 * Dialog that lists red packets currently active across rooms and lets the user jump to the room
 * of one of them. The layout and adapter are set up once in the constructor; each show() fetches
 * the list for the current room id again. The packets field is shared by the adapter's rows, the
 * click handler and the title count, and loadPackets replaces it together with the adapter data.
 * Navigation is refused for the current room and whenever canGoToRoom is false.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.controller.RoomStateMachine;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.AllOverRedPacketVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.SpannableUtils;
import com.cn.bravatix.util.YValidateUtil;

import java.util.ArrayList;
import java.util.List;

public class DialogRedPacketPendant extends DialogBase {

    private String roomId;
    private RecyclerViewAdapter<AllOverRedPacketVo> pendantAdapter;
    private List<AllOverRedPacketVo> packets = new ArrayList<>();
    private TextView titleText;
    /**
     * Starts true; while false, taps on other rooms only show a toast.
     */
    private boolean canGoToRoom = true;

    public DialogRedPacketPendant(Context context, int themResId, String roomId) {
        super(context, themResId);
        this.roomId = roomId;
        // The layout must be set before initViews, because initViews looks up views in it.
        setWidthFromScreen(context, R.layout.dialog_red_packet_pendant, Gravity.CENTER);
        initViews();
    }

    /**
     * Names longer than 6 characters are cut to 6 plus "..", so "abcdefgh" becomes "abcdef..".
     */
    private String truncateName(String name) {
        if (name.length() > 6) {
            return name.substring(0, 6) + "..";
        }
        return name;
    }

    /**
     * The list reloads on every show, using whatever roomId is current at that moment.
     */
    @Override
    public void show() {
        super.show();
        loadPackets(roomId);
    }

    private void initViews() {
        ImageView imageView = findViewById( R.id.red_packet_pendant_dialog_bg);
        imageView.setImageBitmap(loadBitmap(R.drawable.red_packet_pendant_dialog_bg));
        imageView = findViewById(R.id.red_packet_pendant_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        titleText = findViewById(R.id.red_packet_pendant_dialog_title);

        RecyclerView  recyclerView = (RecyclerView) findViewById(R.id.red_packet_pendant_dialog_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager
                (getContext(), LinearLayoutManager.VERTICAL,false));
        pendantAdapter = new RecyclerViewAdapter<AllOverRedPacketVo>(getContext(), R.layout.layout_red_packet_pendant_item,packets) {

            @Override
            public void convert(RecyclerViewHolder holder, AllOverRedPacketVo item) {
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) holder.getView(R.id.red_packet_pendant_dialog_item_avatar),item.getAnchorAvatar());
                holder.setText(R.id.red_packet_pendant_dialog_item_content,item.getAnchorName());

                String senderName = truncateName(item.getSenderName());
                String teamName = truncateName(item.getTeamName());
                String text;
                // Rows without a team id use the sender-name string at text size 10; team rows use
                // the team string at size 8.
                if (YValidateUtil.isEmpty(item.getTeamId())) {
                    text = String.format(getContext().getString(R.string.all_over_red_packet_item_content),senderName);
                    ((TextView)holder.getView(R.id.red_packet_pendant_dialog_item_name)).setTextSize(10);
                }else{
                    text = String.format(getContext().getString(R.string.all_over_red_packet_item_content_call_together),teamName);
                    ((TextView)holder.getView(R.id.red_packet_pendant_dialog_item_name)).setTextSize(8);
                }
                // The span highlights the first senderName.length() characters of the text.
                holder.setText(R.id.red_packet_pendant_dialog_item_name, SpannableUtils.colorSizeInRange(text,"#FAFFAA",10,0,senderName.length()));
                // The go button appears only for packets in another room without a team; team
                // packets show the call-together marker, and packets in the current room show the
                // hint instead.
                holder.setVisible(R.id.red_packet_pendant_dialog_item_go, (!roomId.equals(item.getRoomId()) && YValidateUtil.isEmpty(item.getTeamId())));
                holder.setVisible(R.id.red_packet_pendant_dialog_item_call_together, !YValidateUtil.isEmpty(item.getTeamId()));
                holder.setVisible(R.id.red_packet_pendant_dialog_item_hint, (roomId.equals(item.getRoomId())));
            }

        };
        recyclerView.setAdapter(pendantAdapter);

        pendantAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the packets field, so it always matches the list most recently passed to
                // the adapter.
                if (roomId.equals(packets.get(position).getRoomId())) {
                    showToast(getContext().getString(R.string.all_over_red_packet_room_hint));
                    return;
                }
                if(!canGoToRoom){
                    showToast(getContext().getString(R.string.live_toast_all_redpacket_not_goto_room));
                    return;
                }
                // The source filter is set to 3 before the room starts.
                RoomStateMachine.INSTANCE.setSourceFiltered(3);
                LiveStartActionHelper.startLiveWithExtra(getContext(),
                        packets.get(position).getRoomId(),
                        packets.get(position).getAnchorId(),
                        packets.get(position).getAnchorName(),
                        packets.get(position).getAnchorAvatar(),
                        "", "", 0, false, true, false);
            }
        });
    }

    /**
     * Only changes the id used by later show() calls and by rows bound afterwards; nothing is
     * reloaded here.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setCanGoToRoom(boolean canGoToRoom) {
        this.canGoToRoom = canGoToRoom;
    }

    /**
     * On status 0 with a "list" array, the field and the adapter are swapped to the new list. The
     * title count excludes packets in the room given here: for 3 packets, one of them in this
     * room, the count is 2. A failure or a non-zero status keeps the old list and title.
     */
    public void loadPackets(String roomId) {
        showProgress(true);
        MelriTiaManager.getInstance().getRoomInfoByAnchor(getContext(),roomId ,new OnGetDataListener() {

            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... params) {
                showProgress(false);
                Result result = JsonUtil.parseJSonObject(Result.class, (String) params[0]);
                if(result != null && 0==result.status) {

                    List<JsonParseInterface> list = JsonUtil.parseJSonList(AllOverRedPacketVo.class, (String) params[0], "list");
                    if (list != null) {
                        packets = (List<AllOverRedPacketVo>) (List) list;
                        pendantAdapter.dataChange(packets);

                        int count = 0;
                        for (int i = 0; i < packets.size(); i++) {
                            if (!roomId.equals(packets.get(i).getRoomId())) {
                                count++;
                            }
                        }


                        String text = String.format(getContext().getString(R.string.all_over_red_packet_title), String.valueOf(count));
                        // A fixed span, characters 5 to 6 of the formatted title, is styled at
                        // size 14.
                        titleText.setText(SpannableUtils.colorSizeInRange(text, "#FFE218",14, 5,6));
                    }
                }
            }

        });
    }
}
