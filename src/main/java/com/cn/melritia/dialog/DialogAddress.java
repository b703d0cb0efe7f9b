/*
 * Bottom-anchored dialog with three wheels for province, city and district. An AddressPicker is
 * created for those wheels, and the confirm button reports the picker's current values. The wheels
 * are filled only when setSelectedAddress hands them to AddressPicker.init with the chosen names.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.custom.wheel.widget.AddressPicker;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.bravatix.custom.wheel.WheelView;

public class DialogAddress extends DialogBase {

    private String selectedProvince;
    private String selectedCity;
    private String selectedDistrict;

    private AddressPicker addressPicker;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;

    private OnSelectAddressListener selectListener;

    /**
     * The province, city and district are only stored here; nothing is applied to the wheels until
     * setSelectedAddress is called.
     */
    public DialogAddress(Context context, int theme, String province, String city, String district, OnSelectAddressListener listener) {
        super(context, theme);
        selectListener = listener;
        setWidthFromScreen(context, R.layout.dialog_address, Gravity.BOTTOM);

        selectedProvince = province;
        selectedCity = city;
        selectedDistrict = district;

        initWheels();
    }

    private void initWheels() {
        provinceWheel = (WheelView) findViewById(R.id.id_province);
        cityWheel = (WheelView) findViewById(R.id.id_city);
        districtWheel = (WheelView) findViewById(R.id.id_district);

        addressPicker = new AddressPicker(getContext());
        ((TextView) findViewById(com.jj.shows.R.id.confirm)).setOnClickListener(new View.OnClickListener() {
            // Dismisses first, then reports the picker's current province, city and district; a
            // null listener skips the report.
            @Override
            public void onClick(View v) {
                dismiss();
                if (selectListener != null) {
                    selectListener.onAddressSelected(addressPicker.getCurrentProvince(), addressPicker.getCurrentCity(), addressPicker.getCurrentDistrict());
                }
            }
        });
        ((TextView) findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Replaces the stored selection and passes the three wheels together with it to
     * addressPicker.init, which fills the wheels.
     */
    public void setSelectedAddress(String provice, String city, String district) {
        selectedProvince = provice;
        selectedCity = city;
        selectedDistrict = district;
        addressPicker.init(provinceWheel, cityWheel, districtWheel, selectedProvince, selectedCity, selectedDistrict);
    }


    public interface OnSelectAddressListener {
        void onAddressSelected(String province, String city, String district);
    }
}
