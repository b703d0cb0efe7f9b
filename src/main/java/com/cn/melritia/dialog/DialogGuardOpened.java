/*
 * Lets the user buy or renew a guard by picking a level (guardType 1 or 2) and a duration
 * (priceType 1, 2 or 3 from the month, quarter and year buttons), and shows the price for that
 * pair. Prices come from a SparseArray cache held on MelritiaApplication, filled by loadGuardList
 * and read by refreshPrice, which each level or duration change calls. With no GuardVo the
 * defaults are level 2 and quarter; with one, its level is fixed and the confirm button gets the
 * renewal background. Confirm dismisses and hands workId, level, duration and price to
 * OnGuardOpenedListener.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.GuardDescribeActivity;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.GuardVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;

import java.util.List;

/**
 * 守护弹出对话框
 */
public class DialogGuardOpened extends DialogBase {

    private GuardVo guard;
    private TextView moneyView;
    private String moneyFormat;
    private int priceType;
    private int guardType;
    /**
     * Last price found by refreshPrice; this is the value onConfirm receives.
     */
    private int price;
    /**
     * Joins guardType and priceType into one integer cache key: level 2 with year (3) gives
     * "21003", parsed as 21003.
     */
    private String keySeparator = "100";
    private OnGuardOpenedListener listener;

    public DialogGuardOpened(Context context, int theme, GuardVo guard, OnGuardOpenedListener listener) {
        super(context, theme);
        this.listener = listener;
        this.guard = guard;
        setWidthWithMargin(context, R.layout.dialog_guard_opend, Gravity.CENTER);
        // bindViews must run first, because it sets moneyView and moneyFormat, which refreshPrice
        // uses, and guardType and priceType, which build the cache key.
        bindViews();
        loadGuardList();
        // Shows the price at once if the cache is already filled; otherwise it shows the failure
        // text until the request's success calls refreshPrice again.
        refreshPrice();
    }

    private void bindViews() {
        moneyFormat = getContext().getString(R.string.guardOpened_money);
        moneyView = (TextView)findViewById(R.id.guardOpened_money);
        // Tapping the price retries loading; refreshPrice enables this view only when no price was
        // found.
        moneyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadGuardList();
            }
        });

        final TextView level1 = (TextView)findViewById(R.id.guardOpened_level1);
        final TextView level2 = (TextView)findViewById(R.id.guardOpened_level2);
        if (guard == null) {
            guardType = 2;
            level2.setBackgroundResource(R.drawable.guard_opened_select);
            level1.setBackgroundResource(R.drawable.guard_opened_unselect);
        } else {
            // For an existing guard both level buttons are disabled, so the click listeners set
            // below do not fire and the level stays the one from the GuardVo.
            level1.setEnabled(false);
            level2.setEnabled(false);
            guardType = guard.getGuardType();
            if (1 == guardType) {
                level1.setBackgroundResource(R.drawable.guard_opened_select);
                level2.setBackgroundResource(R.drawable.guard_opened_unselect);
            } else {
                level2.setBackgroundResource(R.drawable.guard_opened_select);
                level1.setBackgroundResource(R.drawable.guard_opened_unselect);
            }
        }
        level1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                level1.setBackgroundResource(R.drawable.guard_opened_select);
                level2.setBackgroundResource(R.drawable.guard_opened_unselect);
                guardType = 1;
                refreshPrice();
            }
        });
        level2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                level1.setBackgroundResource(R.drawable.guard_opened_unselect);
                level2.setBackgroundResource(R.drawable.guard_opened_select);
                guardType = 2;
                refreshPrice();
            }
        });

        RadioGroup group = (RadioGroup)findViewById(R.id.guardOpened_radioGroup_time);
        // New purchases default to the quarter duration (priceType 2).
        if (guard == null) {
            group.check(R.id.guardOpened_quarter);
            priceType = 2;
        }
        else {
            priceType = guard.getPriceType();
            switch (priceType) {
                case 1:
                    group.check(R.id.guardOpened_monthly);
                    break;
                case 2:
                    group.check(R.id.guardOpened_quarter);
                    break;
                case 3:
                    group.check(R.id.guardOpened_year);
                    break;
                // An unknown priceType checks no button but is still used in the price key.
                default:
                    break;
            }
        }
        // The duration stays selectable for a renewal, because the group is not disabled.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int i) {
                switch (i) {
                    case R.id.guardOpened_monthly:
                        priceType = 1;
                        break;
                    case R.id.guardOpened_quarter:
                        priceType = 2;
                        break;
                    case R.id.guardOpened_year:
                        priceType = 3;
                        break;
                    // Other ids keep the current priceType, yet the price is still refreshed.
                    default:
                        break;
                }
                refreshPrice();
            }
        });
        TextView confirm = (TextView)findViewById(com.jj.shows.R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before notifying; workId is -1 when there is no existing guard.
                dismiss();
                if (listener != null)
                    listener.onConfirm(guard == null ? -1 : guard.getWorkId(), guardType, priceType, price);
            }
        });
        if (guard != null) {
            confirm.setBackgroundResource(R.drawable.guard_opened_renewal_btn);
        }

        ImageView imageView = (ImageView)findViewById(R.id.guardOpened_why);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), GuardDescribeActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    public void loadGuardList() {
        // The cache lives on the application, so once it is filled, later dialogs skip the
        // request.
        if (MelritiaApplication.getInstance().guardCache.size() > 0)
            return;
        MelriTiaManager.getInstance().requestU73(getContext(), new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objects) {
                try {
                    // objects[0] is the response string; JsonUtil parses it into GuardVo items
                    // using the "list" key, and a null result leaves the cache unchanged.
                    List<JsonParseInterface> list = JsonUtil
                            .parseJSonList(GuardVo.class, (String) objects[0], "list");
                    if (null != list) {
                        try {
                            // Built in a local array and assigned only after every entry is keyed,
                            // so a parse failure midway stores nothing and the cache stays empty.
                            SparseArray<GuardVo> array = new SparseArray<>();
                            for (GuardVo guardVo : (List<GuardVo>)(List)list) {
                                GuardVo guard = guardVo;
                                // An entry with the same level and duration as an earlier one
                                // replaces it.
                                array.put(Integer.parseInt(guard.getGuardType() + keySeparator + guard.getPriceType()), guard);
                            }
                            MelritiaApplication.getInstance().guardCache = array;
                            refreshPrice();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
            @Override
            public void onFail() {

            }

        });
    }

    public void refreshPrice() {
        try {
            // Looks up the current pair: level 1 with monthly (1) reads key 11001, and a missing
            // entry gives null.
            GuardVo vo = MelritiaApplication.getInstance().guardCache.get(Integer.parseInt(guardType + keySeparator + priceType));
            if (null != vo) {
                price = vo.getPrice();
                moneyView.setText(String.format(moneyFormat, price));
                // Disabled once a price is shown, so tapping it no longer reloads.
                moneyView.setEnabled(false);
            }
            else {
                // Shows a zero price plus a retry hint and enables the view, so a tap calls
                // loadGuardList.
                moneyView.setText(String.format(moneyFormat, "0") + "(加载金币失败，点击刷新)");
                moneyView.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnGuardOpenedListener {
        public void onConfirm(int workId, int guardType, int priceType, int price);
    }
}
