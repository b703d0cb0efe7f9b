/*
 * Changes a live room screen so that leaving it through the back button, the back key or a
 * kick-out dialog always goes through initDisplayOptions. That method opens MainActivity with a
 * forced-login flag, then exits and closes the room.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.cn.melritia.MainActivity;
import com.cn.melritia.activity.room.LiveTvActivity;
import com.cn.melritia.dialog.DialogKickoutRoom;

public class RandomLiveActivity extends LiveTvActivity {

    @Override
    public void onClick(View v) {
        // The redirect runs before the inherited click handling, so MainActivity has already been
        // started when the parent class handles back.
        if (v.getId() == com.jj.shows.R.id.back) {
            initDisplayOptions();
        }

        super.onClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            initDisplayOptions();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showKickoutDialog() {
        //被踢出房间，进入主页
        DialogKickoutRoom ad = new DialogKickoutRoom(this, com.cn.melritia.R.style.Theme_dialog, new DialogKickoutRoom.OnKickoutRoomListener() {
            @Override
            public void onConfirm() {
                // Confirming the kick-out leads to the same forced-login redirect as pressing
                // back.
                initDisplayOptions();
            }
        });
        ad.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 回到主页并要求重新登录
    private void initDisplayOptions() {
        // Starts MainActivity with isForceLogin set to true, then leaves and closes the current
        // room, in that order.
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("isForceLogin", true);
        startActivity(intent);
        exitRoom();
        closeRoom();
    }
}
