/*
 * Provides a gift-giving dialog base that lets the user choose a gift count either from a popup of
 * preset amounts or by typing it on an on-screen digit keypad. onCreateView inflates the layout
 * and wires the keypad, back and give controls through initViews, then builds the count popup. The
 * popup and the views it touches exist only after that call. Subclasses decide what happens when a
 * preset is picked (onCountSelected), when a typed count is given (onGiveCount), and how the
 * sending state is set (setSending). Subclasses also fill selectedGifts and currentTab, which the
 * popup's custom-input entry reads to pick the gift image shown beside the keypad.
 */
package com.cn.melritia.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.entity.Gift;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.util.YValidateUtil;
import com.jj.shows.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 计数器, 键盘弹出层
 */
public abstract class GiftBaseFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Caps the typed count at four digits, so the largest value is 9999, the same as the biggest
     * preset; the text watcher trims anything longer.
     */
    private static int maxInputLength = 4;
    /**
     * Built in onCreate and passed to the image loader whenever a selected gift's picture is
     * shown.
     */
    public DisplayImageOptions imageOptions;
    /**
     * Selected gift for each tab, keyed by tab position; nothing in this class writes it, so
     * subclasses must fill it before the custom-input entry can act.
     */
    public SparseArray<Gift> selectedGifts = new SparseArray<>();
    public int currentTab = 0;
    public RelativeLayout keyboardLayout;
    private ImageView giftImage;
    private EditText countInput;
    /**
     * Created in initCountPopup during onCreateView; showCountPopupAt and both popup listeners use
     * it, so none of them may run before the view exists.
     */
    private PopupWindow countPopup;

    /**
     * Builds the preset-count popup: a list of fixed amounts plus a separate entry that switches
     * to the keypad. It runs after initViews because its listener writes to giftImage and
     * keyboardLayout.
     */
    private void initCountPopup() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_give_count, null);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        TextView inputTextView = (TextView) view.findViewById(R.id.textView);
        inputTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // The gift is looked up by currentTab; a position with no entry makes
                    // this click do nothing.
                    if (selectedGifts.get(currentTab) != null) {
                        countPopup.dismiss();

                        // An empty gift id shows the bundled free-gift picture; otherwise the
                        // gift's image URL is loaded with the shared options.
                        if (YValidateUtil.isEmpty(selectedGifts.get(currentTab).getGiftId())) {
                            giftImage.setImageResource(R.drawable.free_gift);
                        } else {
                            loadGiftImage(selectedGifts.get(currentTab).getImage(), imageOptions);
                        }
                        setSending(false);
                        setKeyboardVisible(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Each row shows its amount and label; a row whose amount is 0 hides the number and shows
        // the input view in its place.
        YCommonAdapter<GiftCountItem> listAdapter = new YCommonAdapter<GiftCountItem>(getContext(), createCountItems(), R.layout.lv_item_give_count) {
            @Override
            public void convert(YViewHolder helper, GiftCountItem item) {
                helper.setText(R.id.live_dialog_lv_item_amount, item.amount + "");
                if (item.amount == 0) {
                    helper.getView(R.id.live_dialog_lv_item_amount).setVisibility(View.GONE);
                    helper.getView(R.id.live_dialog_lv_item_input).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.live_dialog_lv_item_amount).setVisibility(View.VISIBLE);
                    helper.getView(R.id.live_dialog_lv_item_input).setVisibility(View.GONE);
                }
                helper.setText(R.id.live_dialog_lv_item_explain, item.description);
            }
        };
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Picking a preset closes the popup and passes the row's amount straight to
                // onCountSelected without touching the keypad; for example the third row hands
                // over 66.
                countPopup.dismiss();

                GiftCountItem item = (GiftCountItem) parent.getItemAtPosition(position);
                int count = item.amount;
                onCountSelected(count);
            }
        });
        // The last argument makes the popup focusable, and the wrap-content size fits it to the
        // list.
        countPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        countPopup.setTouchable(true);
        // Returning false passes every touch on to the popup's own handling instead of consuming
        // it here.
        countPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        countPopup.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.transparent_bg));
    }

    /**
     * Fixed presets in ascending order from 1 to 9999; list position follows this order, so
     * reordering here changes which amount each row sends.
     */
    private List<GiftCountItem> createCountItems() {

        List<GiftCountItem> countItems = new ArrayList<>();

        countItems.add(new GiftCountItem(1, "唯一"));
        countItems.add(new GiftCountItem(10, "十全十美"));
        countItems.add(new GiftCountItem(66, "六六大顺"));
        countItems.add(new GiftCountItem(100, "百分百"));
        countItems.add(new GiftCountItem(520, "我爱你"));
        countItems.add(new GiftCountItem(999, "长长久久"));
        countItems.add(new GiftCountItem(1314, "一生一世"));
        countItems.add(new GiftCountItem(9999, "天长地久"));

        return countItems;
    }

    /**
     * Routes all ten digit buttons to this fragment's onClick, which maps each button id to its
     * digit.
     */
    private void bindDigitButtons(View root) {
        Button payeco_digit_0 = (Button) root.findViewById(R.id.payeco_digit_0_hx);
        Button payeco_digit_1 = (Button) root.findViewById(R.id.payeco_digit_1_hx);
        Button payeco_digit_2 = (Button) root.findViewById(R.id.payeco_digit_2_hx);
        Button payeco_digit_3 = (Button) root.findViewById(R.id.payeco_digit_3_hx);
        Button payeco_digit_4 = (Button) root.findViewById(R.id.payeco_digit_4_hx);
        Button payeco_digit_5 = (Button) root.findViewById(R.id.payeco_digit_5_hx);
        Button payeco_digit_6 = (Button) root.findViewById(R.id.payeco_digit_6_hx);
        Button payeco_digit_7 = (Button) root.findViewById(R.id.payeco_digit_7_hx);
        Button payeco_digit_8 = (Button) root.findViewById(R.id.payeco_digit_8_hx);
        Button payeco_digit_9 = (Button) root.findViewById(R.id.payeco_digit_9_hx);

        payeco_digit_0.setOnClickListener(this);
        payeco_digit_1.setOnClickListener(this);
        payeco_digit_2.setOnClickListener(this);
        payeco_digit_3.setOnClickListener(this);
        payeco_digit_4.setOnClickListener(this);
        payeco_digit_5.setOnClickListener(this);
        payeco_digit_6.setOnClickListener(this);
        payeco_digit_7.setOnClickListener(this);
        payeco_digit_8.setOnClickListener(this);
        payeco_digit_9.setOnClickListener(this);
    }

    /**
     * Shows a string resource as a toast through the application context; any failure, such as no
     * context being available, is only printed.
     */
    protected void showToast(int res) {
        try {

            com.cn.selvenor.util.ToastUtil.showToast(getContext().getApplicationContext(), getContext().getApplicationContext().getString(res));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化控件
     *
     * @param root 视图根布局
     */
    public void initViews(View root) {
        // Keypad container toggled by setKeyboardVisible; it must be found here before any show or
        // hide call.
        keyboardLayout = (RelativeLayout) root.findViewById(R.id.payeco_keyboardLayout_hx);

        ImageView backImageView = (ImageView) root.findViewById(R.id.gift_input_back);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyboard();
            }
        });

        giftImage = (ImageView) root.findViewById(R.id.gift_input_image);
        // Starts on the free-gift picture until the popup's custom entry chooses another.
        giftImage.setImageResource(R.drawable.free_gift);

        final Button giveButton = (Button) root.findViewById(R.id.gift_input_give);
        // Give stays disabled with the pale background until the count field holds at least one
        // character.
        giveButton.setEnabled(false);
        giveButton.setBackgroundResource(R.drawable.light_orange_bg);

        countInput = (EditText) root.findViewById(R.id.gift_input_count);
        countInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Editable editable = countInput.getText();
                int len = editable.length();

                // len is read before trimming, so an entry such as 12345 is cut to 1234 and a
                // cursor at 5 is clamped to 4. The setText call fires this watcher again, but by
                // then the length is 4 and no trimming happens.
                if (len > maxInputLength) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, maxInputLength);
                    countInput.setText(newStr);
                    editable = countInput.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                }

                // Enables give whenever the text is non-empty and disables it again once the last
                // digit is deleted.
                if (len > 0) {
                    giveButton.setEnabled(true);
                    giveButton.setBackgroundResource(R.drawable.selector_orange_bg);
                } else {
                    giveButton.setEnabled(false);
                    giveButton.setBackgroundResource(R.drawable.light_orange_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        giveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The text is capped at four characters and this button is only enabled when the
                // text is non-empty, so the parsed count fits easily in an int.
                onGiveCount(Integer.parseInt(countInput.getText().toString()));
            }
        });

        bindDigitButtons(root);
        LinearLayout backLayout = (LinearLayout) root.findViewById(R.id.keyboard_back);
        // Acts as backspace: drops the last character and does nothing on an empty field; the
        // watcher then updates the give button.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countInput.length() > 0) {
                    countInput.setText(countInput.getText().subSequence(0, countInput.getText().length() - 1));
                }
            }
        });
    }

    /**
     * Displays the image at url in the keypad's gift picture; initViews must have run so that
     * giftImage exists.
     */
    public void loadGiftImage(String url, DisplayImageOptions imageOptions) {

        ImageLoader.getInstance().displayImage(url, giftImage, imageOptions);
    }

    /**
     * GONE both hides the keypad and removes the space it takes in the layout.
     */
    public void setKeyboardVisible(boolean visible) {
        if (visible) {
            keyboardLayout.setVisibility(View.VISIBLE);
        } else {
            keyboardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the typed count when give is pressed.
     */
    abstract void onGiveCount(int count);

    /**
     * Places the popup at the window's end edge, offset 10dp on x and -25dp on y, converted to
     * pixels for the screen density; the anchor only supplies the window.
     */
    public void showCountPopupAt(View anchor) {
        countPopup.showAtLocation(anchor, Gravity.END,
                YUnitUtil.dipToPx(getContext(), 10.0F), YUnitUtil.dipToPx(getContext(), -25.0F));
    }

    /**
     * The custom-input entry calls this with false just before it shows the keypad.
     */
    abstract void setSending(boolean b);

    /**
     * Receives a preset amount chosen from the popup list.
     */
    abstract void onCountSelected(int count);

    public void hideKeyboard() {

        setKeyboardVisible(false);
    }

    /**
     * One preset row: the count it sends and the label shown beside it.
     */
    private static class GiftCountItem {
        public int amount;
        public String description;

        public GiftCountItem(int amount, String description) {
            this.amount = amount;
            this.description = description;
        }
    }

    @Override
    public void onClick(View view) {
        int number;
        // Maps a keypad button id to its digit; any other id yields -1 and appends nothing.
        switch (view.getId()) {
            // With 5 already entered, pressing 0 gives 50; on an empty field the press returns
            // early and changes nothing.
            case R.id.payeco_digit_0_hx:
                //首位不能输入0
                if (countInput.getText().toString().length() >= 1)
                    number = 0;
                else
                    return;
                break;
            case R.id.payeco_digit_1_hx:
                number = 1;
                break;
            case R.id.payeco_digit_2_hx:
                number = 2;
                break;
            case R.id.payeco_digit_3_hx:
                number = 3;
                break;
            case R.id.payeco_digit_4_hx:
                number = 4;
                break;
            case R.id.payeco_digit_5_hx:
                number = 5;
                break;
            case R.id.payeco_digit_6_hx:
                number = 6;
                break;
            case R.id.payeco_digit_7_hx:
                number = 7;
                break;
            case R.id.payeco_digit_8_hx:
                number = 8;
                break;
            case R.id.payeco_digit_9_hx:
                number = 9;
                break;
            default:
                number = -1;
                break;
        }

        if (number >= 0) {
            // A digit beyond the fourth, as in 9999 followed by 1, is trimmed back to 9999 by the
            // text watcher.
            countInput.setText(countInput.getText().append(number + ""));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same placeholder covers loading, an empty URL and failure. Images are cached in
        // memory and on disk, and RGB_565 stores 2 bytes per pixel instead of 4.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_chattype_add).showImageForEmptyUri(R.drawable.icon_chattype_add)
                .showImageOnFail(R.drawable.icon_chattype_add).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to container, and the returned view becomes
        // the dialog's content.
        View view = inflater.inflate(R.layout.dialog_fragment_gift, container, false);
        initViews(view);
        initCountPopup();

        return view;
    }
}
