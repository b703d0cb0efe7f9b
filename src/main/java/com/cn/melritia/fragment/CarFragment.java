/*
 * Shows car names in a list with the stored gold above them, and the tap handler chooses between
 * sendCar and openLogin. The hooks sendCar, onShown, openLogin and onPurchaseDone are empty here,
 * so this class on its own sends nothing. Gold is stored under the "newGold" key of LocalUserInfo;
 * addGold changes it and refreshGold shows it.
 */
package com.cn.melritia.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.db.CarDao;
import com.cn.melritia.entity.CarVo;
import com.cn.melritia.entity.Give2UserInfo;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The room chat's car panel (fragment.ChatFragment.showCarDialog): the user's gold and the cars of
 * the car table; a car tapped is given to the room's anchor (the give list's second place for a
 * logged-in user), a guest is asked to log in. The chat's subclass adds the give message.
 */
public class CarFragment extends DialogFragment {
    /**
     * Filled by copying in setGiveUsers, so later changes to the caller's list are not seen here.
     */
    private final List<Give2UserInfo> giveUsers = new ArrayList<>();
    /**
     * Kept in the same order as carAdapter, so one list position indexes both.
     */
    private final List<CarVo> cars = new ArrayList<>();
    private ArrayAdapter<String> carAdapter;
    private TextView goldView;

    void sendCar(String userId, String userNickname, int carId) {
    }

    void onShown() {
    }

    void openLogin() {
    }

    void onPurchaseDone() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confession, container, false);
        goldView = (TextView) view.findViewById(R.id.textView);
        carAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(carAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The size check keeps get(1) in range. With fewer than two give users, a tap goes
                // to openLogin even for a logged-in user.
                if (!SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn() || giveUsers.size() < 2) {
                    openLogin();
                } else {
                    sendCar(giveUsers.get(1).userID, giveUsers.get(1).userName, cars.get(position).getCarId());
                }
            }
        });
        // Runs after carAdapter exists, so the list gets filled. It also replaces any cars set
        // before the view was created.
        setCars(CarDao.getInstance().getSortedCars());
        refreshGold();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onShown runs on every resume, not just the first showing.
        onShown();
    }

    public void setGiveUsers(List<Give2UserInfo> users) {
        giveUsers.clear();
        giveUsers.addAll(users);
    }

    public void setCars(List<CarVo> carList) {
        cars.clear();
        cars.addAll(carList);
        // Before the view exists only cars is updated, and onCreateView then reloads the cars from
        // CarDao.
        if (carAdapter != null) {
            carAdapter.clear();
            for (CarVo car : cars) {
                carAdapter.add(car.getCarName());
            }
        }
    }

    /** A recharge came back: the stored gold grows by it. */
    public void addGold(long gold) {
        LocalUserInfo user = LocalUserInfo.getInstance(getActivity());
        // For example, 500 stored plus 200 stores 700, and the new total is shown at once.
        user.putLong("newGold", user.getLongValue("newGold") + gold);
        refreshGold();
    }

    public void refreshGold() {
        // Without a view only the stored value changes; it is shown when onCreateView calls this
        // again.
        if (goldView != null) {
            goldView.setText(String.valueOf(LocalUserInfo.getInstance(getActivity()).getLongValue("newGold")));
        }
    }
}
