/*
 * Bottom sheet with two wheel views for height and weight, driven by a HeightPicker. The wheels
 * are bound to the picker only in updateSelection, so callers set the starting values there before
 * showing the dialog. Confirm closes the dialog and reports the picker's current height and weight
 * to the listener. Cancel only closes it.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.custom.wheel.widget.HeightPicker;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.bravatix.custom.wheel.WheelView;

public class DialogSelectHeightAndWeight extends DialogBase {

    private WheelView heightWheel;
    private WheelView weightWheel;
    private int selectedHeight;
    private int selectedWeight;
    private HeightPicker heightPicker;
    private OnSelectHeightListener listener;

    /**
     * The initial values are stored here but not passed to the picker; updateSelection does that.
     */
    public DialogSelectHeightAndWeight(Context context, int theme, int selectedHeight, int selectedWeight, OnSelectHeightListener listener) {
        super(context, theme);
        this.listener = listener;
        this.selectedHeight = selectedHeight;
        this.selectedWeight = selectedWeight;
        setWidthFromScreen(
                context,
                R.layout.dialog_height_and_weight,
                Gravity.BOTTOM
        );
        initViews();
    }

    private void initViews() {
        heightWheel = (WheelView) findViewById(R.id.height);
        weightWheel = (WheelView) findViewById(R.id.weight);
        heightPicker = new HeightPicker(getContext());
        TextView sureView = (TextView) findViewById(com.jj.shows.R.id.confirm);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    // Values are read from the picker at tap time, not from the selectedHeight and
                    // selectedWeight fields.
                    listener.onSelected(heightPicker.getSelectedHeight(), heightPicker.getSelectedWeight());
                }
            }
        });
        TextView cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void updateSelection(int selectedHeight, int selectedWeight) {
        this.selectedHeight = selectedHeight;
        this.selectedWeight = selectedWeight;
        // Hands both wheels and the starting pair to the picker; calling this again passes the
        // picker the new pair.
        heightPicker.init(heightWheel, weightWheel, selectedHeight, selectedWeight);
    }


    public interface OnSelectHeightListener {
        void onSelected(int height, int weight);
    }

}
