/*
 * Shows the backpack as a plain text list. Each gift from the gift table whose stored count for
 * the current user is above zero becomes one line. The list view and adapter are built in code,
 * and loadBackpack fills them at creation and whenever it is called again.
 */
package com.cn.melritia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.db.GiftInfoDao;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.util.SharePreferenceMarginUtils;

import java.util.ArrayList;

/**
 * The backpack tab of the room chat's gift panel (GiftFragment): the gifts of the gift table the
 * user holds in the backpack, with their counts (as a gift send stores them). hideLoading is the
 * panel's hook for closing it.
 */
public class BackpackContentFragment extends Fragment {
    private ArrayAdapter<String> adapter;

    void hideLoading() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        loadBackpack();
        return listView;
    }

    public void loadBackpack() {
        // Before onCreateView there is no adapter, so an early call does nothing.
        if (adapter == null) {
            return;
        }
        // Clearing first keeps a reload from listing gifts twice.
        adapter.clear();
        String uid = MelritiaApplication.getInstance().getUid();
        for (Gift gift : GiftInfoDao.getInstance().loadGifts(true, 0)) {
            int count = SharePreferenceMarginUtils.getInstance(getActivity()).getGiftCount(uid, gift.getGiftId());
            // Counts of 0 or below are left out, so the list can end up empty.
            if (count > 0) {
                adapter.add(getString(R.string.backpack_gift_item, gift.getName(), count));
            }
        }
    }
}
