/*
 * A menu dialog of extra functions that decides what each tapped item does. A tap first checks the
 * login flag. A logged-out user is sent to the host through the callback with request code 14.
 * Otherwise the tapped item's type chooses one action: start an activity, post an RxBus event,
 * open a web page, show the check-in dialog, or call back to the host. MenuAdapter draws each
 * item, and lastCheckInTime is read by both the click handler and the adapter, so it controls the
 * check-in toast and the check-in dot together.
 */
package com.cn.melritia.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.CoquettishTeamActivity;
import com.cn.melritia.activity.PersonalCenterNewActivity;
import com.cn.melritia.activity.WebviewActivity;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.MoreInfo;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.YDatetime;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.rxbus.RxBus;

import java.util.List;

public class DialogMoreFunction extends DialogBase implements AdapterView.OnItemClickListener {
    /**
     * Sent to the web page as the "roomId" extra so the page knows which room opened it.
     */
    private String roomId;
    private OnMoreFunctionCallBack callBack;
    /**
     * Created on the first check-in tap and reused for later taps.
     */
    private DialogCheckIn checkInDialog;
    /**
     * Looked up by the clicked position, so it must be in the same order as the list the grid
     * shows.
     */
    private List<MoreInfo> menuItems;

    long lastCheckInTime;

    /**
     * Actions the dialog hands back to its host instead of handling itself.
     */
    public interface OnMoreFunctionCallBack {
        void onOpenRotary();

        void onOpenTask();

        void onOpenGiftBox();

        void onLoginRequired(int rquestCode);

        void onOpenInvite();

        void onOpenBinding();
    }

    protected DialogMoreFunction() {
        super(null, 0);
    }

    /**
     * Starts WebviewActivity with the url, the source type and the room id as extras. Any
     * exception while building or starting the intent is printed and swallowed, so the tap simply
     * does nothing.
     */
    private void openWebView(String url, int type) {
        try {
            Intent intent = new Intent();
            intent.setClass(getContext(), WebviewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("source", type);
            intent.putExtra("roomId", roomId);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The login check comes before the type switch, so no menu action runs for a logged-out
        // user.
        if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
            callBack.onLoginRequired(14);
            return;
        }

        // The item's type, not its position, picks the action. For example, an item at position 0
        // with type 5 opens the rotary.
        int fid = menuItems.get(position).type;
        switch (fid) {
            case 1:
                Intent intent = new Intent(getContext(), CoquettishTeamActivity.class);
                getContext().startActivity(intent);
                break;
            case 2:
                RxBus.getDefault().send(1026, 4);
                break;
            case 4:
                // The page address is the application's webDomain with a fixed path appended, and
                // 4 is passed as the source.
                openWebView(MelritiaApplication.getInstance().webDomain + "/activity/201611/u1117/index.jsp", 4);
                break;
            case 11:
                // If the last check-in falls on today, only a toast is shown. Otherwise the
                // check-in dialog opens.
                if (YDatetime.isToday(lastCheckInTime)) {
                    showToast(getContext().getString(R.string.check_in_ischecked_hint));
                } else {
                    if (checkInDialog == null) {
                        checkInDialog = new DialogCheckIn(getContext(), R.style.Theme_dialog);
                    }
                    checkInDialog.show();
                    return;
                }
                break;
            case 9:
                callBack.onOpenInvite();
                break;
            case 0:
                PersonalCenterNewActivity.Companion.start(getContext(), MelritiaApplication.getInstance().getUid());
                break;
            case 3:
                callBack.onOpenBinding();
                break;
            case 7:
                callBack.onOpenGiftBox();
                break;
            case 8:
                callBack.onOpenTask();
                break;
            case 5:
                callBack.onOpenRotary();
                break;
            // Types with no case, such as 6 or 10, are ignored.
            default:
                break;
        }
    }

    /**
     * Binds one MoreInfo to a grid cell and reads lastCheckInTime through outer to decide the dot.
     */
    static class MenuAdapter extends YCommonAdapter<MoreInfo> {
        DialogMoreFunction outer;

        @Override
        public void convert(YViewHolder holder, MoreInfo info) {
            holder.setText(R.id.act2live_classifyAct_gv_item_title, info.name);
            holder.setImageResource(R.id.act2live_classifyAct_gv_item_image, info.resImage);
            holder.getView(R.id.act2live_classifyAct_gv_item_point).setVisibility((info.type == 11) ? View.VISIBLE : View.GONE);
            // The final dot state is visible only for type 11 when the last check-in is not today.
            // In every other case it is hidden.
            if (info.type == 11) {
                if (!YDatetime.isToday(outer.lastCheckInTime)) {
                    holder.getView(R.id.act2live_classifyAct_gv_item_point).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.act2live_classifyAct_gv_item_point).setVisibility(View.GONE);
                }
            } else {
                holder.getView(R.id.act2live_classifyAct_gv_item_point).setVisibility(View.GONE);
            }
    }

        protected MenuAdapter() {
            super(null,null, 0);
        }
    }
}
