/*
 * Abstract full-screen gift dialog. The user builds a send count on an on-screen digit keypad, or
 * picks a preset from a popup list. The count text is capped at six characters, and the give
 * button is enabled only while that text is non-empty. Pressing give parses the text and passes it
 * to sendGift. Subclasses supply setInputVisible, sendGift and selectGiveCount, and they fill
 * tools, which the popup's cancel handler reads through selectedIndex.
 */
package com.cn.melritia.dialog.gift;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.ToolVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.util.YValidateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物
 */
public abstract class DialogGiftBase extends DialogBase {

	/**
	 * 用户选择的工具
	 */
	public SparseArray<ToolVo> tools = new SparseArray<ToolVo>();

	/**
	 * Key into tools for the gift now chosen; the popup's cancel handler looks up
	 * tools.get(selectedIndex).
	 */
	public int selectedIndex = 0;

	public EditText countInput;

	private ImageView giftImage;

	public RelativeLayout keyboardLayout;

	private PopupWindow giveCountPopup;

	/**
	 * The cap of six characters keeps any all-digit count at or below 999999, which fits in an int
	 * for the parseInt call in the give handler.
	 */
	private static int maxInputLength = 6;

	public DialogGiftBase(Context context, int theme) {
		super(context, theme);
		// The content must be set before the three init calls below, since each of them looks up
		// views with findViewById.
		setFullScreenContent(R.layout.dialog_gift);

		initInputViews();
		initDigitButtons();
		initGiveCountPopup();
	}

	/**
	 * 初始化输入框组件
	 */
	private void initInputViews() {
		keyboardLayout = (RelativeLayout) findViewById(R.id.payeco_keyboardLayout_hx);

		ImageView backImage = (ImageView) findViewById(R.id.gift_input_back);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes true to the subclass hook; what true shows is up to the subclass.
				setInputVisible(true);
			}
		});

		giftImage = (ImageView) findViewById(R.id.gift_input_image);
		giftImage.setImageResource(R.drawable.chat_gift);
		final Button giveButton = (Button) findViewById(R.id.gift_input_give);
		// Give starts disabled with the light background until the watcher sees a non-empty text.
		giveButton.setEnabled(false);
		giveButton.setBackgroundResource(R.drawable.light_orange_bg);

		countInput = (EditText) findViewById(R.id.gift_input_count);
		countInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable editable = countInput.getText();
				int len = editable.length();

				// If the text goes over six characters, it is cut back and the cursor is clamped.
				// Example: with "1234567" and the cursor at 7, the text becomes "123456" and the
				// cursor moves to 6. The setText call re-enters this watcher with length 6, which
				// does not truncate again, so the recursion stops.
				if (len > maxInputLength) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					// 截取新字符串
					String newStr = str.substring(0, maxInputLength);
					countInput.setText(newStr);
					editable = countInput.getText();

					// 新字符串的长度
					int newLen = editable.length();
					// 旧光标位置超过字符串长度
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					// 设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);
				}

				// The button state uses len, the length read before any truncation. That length is
				// always at least as long as the truncated text, so the enabled/disabled outcome
				// stays the same.
				if (len > 0) {
					giveButton.setEnabled(true);
					giveButton.setBackgroundResource(R.drawable.selector_orange_bg);
				} else {
					giveButton.setEnabled(false);
					giveButton.setBackgroundResource(R.drawable.light_orange_bg);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		giveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Give can be pressed only while the text is non-empty, so parseInt gets at least
				// one character.
				int sendCount = Integer.parseInt(countInput.getText().toString());
				sendGift(sendCount);
			}
		});
		LinearLayout backspaceIm = (LinearLayout) findViewById(R.id.keyboard_back);
		backspaceIm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On empty input the click does nothing. Otherwise setText drops the last
				// character, and the watcher disables give once the text reaches empty.
				if (countInput.length() > 0){
					countInput.setText(countInput.getText().subSequence(0, countInput.getText().length() -1));
				}
			}
		});
	}

	/**
	 * 初始化数字按钮
	 */
	private void initDigitButtons() {
		Button btn0 = (Button) findViewById(R.id.payeco_digit_0_hx);
		Button btn1 = (Button) findViewById(R.id.payeco_digit_1_hx);
		Button btn2 = (Button) findViewById(R.id.payeco_digit_2_hx);
		Button btn3 = (Button) findViewById(R.id.payeco_digit_3_hx);
		Button btn4 = (Button) findViewById(R.id.payeco_digit_4_hx);
		Button btn5 = (Button) findViewById(R.id.payeco_digit_5_hx);
		Button btn6 = (Button) findViewById(R.id.payeco_digit_6_hx);
		Button btn7 = (Button) findViewById(R.id.payeco_digit_7_hx);
		Button btn8 = (Button) findViewById(R.id.payeco_digit_8_hx);
		Button btn9 = (Button) findViewById(R.id.payeco_digit_9_hx);

		// The dialog itself handles all ten digit buttons, and onClick tells them apart by view
		// id.
		btn0.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);
		btn8.setOnClickListener(this);
		btn9.setOnClickListener(this);
	}

	/**
	 * 初始化赠送数量的POPUP
	 */
	private void initGiveCountPopup() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_give_count, null);
		final ListView listView = (ListView) view.findViewById(com.jj.shows.R.id.listView);
		TextView cancelText = (TextView) view.findViewById(com.jj.shows.R.id.textView);
		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// With no tool at selectedIndex, cancel leaves the popup open. Otherwise it
					// closes the popup and shows free_gift when the tool has an empty gift id, or
					// loads the tool's image when it has one. It then hands false to
					// setInputVisible. Any exception is printed and swallowed.
					if (tools.get(selectedIndex) == null) return;
					giveCountPopup.dismiss();
					if (YValidateUtil.isEmpty(tools.get(selectedIndex).getGiftId())) {
						giftImage.setImageResource(R.drawable.free_gift);
					} else {
						loadGiftImage(tools.get(selectedIndex).getImage());
					}
					setInputVisible(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		listView.setAdapter(new YCommonAdapter<GiveBean>(getContext(), buildGiveBeans(), R.layout.lv_item_give_count) {
			@Override
			public void convert(YViewHolder holder, GiveBean item) {
				holder.setText(R.id.live_dialog_lv_item_amount, "" + item.amount);
				holder.setImageResource(R.id.live_dialog_lv_item_input, item.imageRes);
				holder.setText(R.id.live_dialog_lv_item_explain, item.explain);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup closes first, then the chosen preset amount, such as 520, goes to the
				// subclass through selectGiveCount.
				giveCountPopup.dismiss();
				GiveBean gb = (GiveBean) parent.getItemAtPosition(position);
				int count = gb.amount;
				selectGiveCount(count);
			}
		});

		// The fourth argument makes the popup focusable, so it takes input while it is shown.
		giveCountPopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		giveCountPopup.setTouchable(true);
		giveCountPopup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Returning false leaves each touch to the popup's normal handling.
				return false;
			}
		});
		// 注意 要是点击外部空白处弹框消息 那么必须给弹框设置一个背景色 不然是不起作用的
		giveCountPopup.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.transparent_bg));
	}

	/**
	 * 构造赠送数量信息集合
	 */
	private List<GiveBean> buildGiveBeans() {
		// Nine fixed presets in ascending order, from 1 to 9999; each pairs a drawable, an amount
		// and a label.
		List<GiveBean> beans = new ArrayList<GiveBean>();
		beans.add(new GiveBean(R.drawable.group_effects_1, 1, "(唯一)"));
		beans.add(new GiveBean(R.drawable.group_effects_10, 10, "(十全十美)"));
		beans.add(new GiveBean(R.drawable.group_effects_66, 66, "(六六大顺)"));
		beans.add(new GiveBean(R.drawable.group_effects_100, 100, "(百分百)"));
		beans.add(new GiveBean(R.drawable.group_effects_520, 520, "(我爱你)"));
		beans.add(new GiveBean(R.drawable.group_effects_999, 999, "(长长久久)"));
		beans.add(new GiveBean(R.drawable.group_effects_1314, 1314, "(一生一世)"));
		beans.add(new GiveBean(R.drawable.group_effects_3344, 3344, "(生生世世)"));
		beans.add(new GiveBean(R.drawable.group_effects_9999, 9999, "(天长地久)"));
		return beans;
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then digit ids are mapped to the digit they
		// type.
		super.onClick(v);
		int buttonIndex = -1;
		switch (v.getId()) {
			case R.id.payeco_digit_0_hx: // 输入0
				// A zero is ignored while the text is empty, so a count can't start with 0: empty
				// plus 0 stays empty, while "5" plus 0 gives "50".
				if (countInput.getText().toString().length() < 1) {
					return;
				}
				buttonIndex = 0;
				break;
			case R.id.payeco_digit_1_hx: // 输入1
				buttonIndex = 1;
				break;
			case R.id.payeco_digit_2_hx: // 输入2
				buttonIndex = 2;
				break;
			case R.id.payeco_digit_3_hx: // 输入3
				buttonIndex = 3;
				break;
			case R.id.payeco_digit_4_hx: // 输入4
				buttonIndex = 4;
				break;
			case R.id.payeco_digit_5_hx: // 输入5
				buttonIndex = 5;
				break;
			case R.id.payeco_digit_6_hx: // 输入6
				buttonIndex = 6;
				break;
			case R.id.payeco_digit_7_hx: // 输入7
				buttonIndex = 7;
				break;
			case R.id.payeco_digit_8_hx: // 输入8
				buttonIndex = 8;
				break;
			case R.id.payeco_digit_9_hx: // 输入9
				buttonIndex = 9;
				break;
		}
		// Ids that are not digit buttons leave buttonIndex at -1, and nothing is appended.
		if (buttonIndex >= 0) {
			// Setting the text runs the watcher, which applies the six-character cap and updates
			// the give button; a seventh digit is appended and then cut off.
			countInput.setText(countInput.getText().append(String.valueOf(buttonIndex)));
		}
	}

	private void loadGiftImage(String url) {
		ImageLoaderUtilsKt.setImageDefaultGiftIconUrl(giftImage, url, true);
	}

	protected void setKeyboardVisible(boolean visible) {
		keyboardLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void showGiveCountPopup(View v) {
		// The popup is shown against the anchor v, shifted 10dp right and 210dp up from the usual
		// drop-down position.
		giveCountPopup.showAsDropDown(v, YUnitUtil.dipToPx(getContext(), 10.0F), YUnitUtil.dipToPx(getContext(), -210.0F));
	}

	/**
	 * The parameter is true from the back image and false from the popup's cancel handler.
	 */
	abstract void setInputVisible(boolean isBagListVisible);

	abstract void sendGift(int count);

	abstract void selectGiveCount(int count);

	/**
	 * One preset row in the popup list: drawable resource, count to send, and label text.
	 */
	private static class GiveBean {
		public int imageRes;

		public int amount;

		public String explain;

		public GiveBean(int imageRes, int amount, String explain) {
			this.imageRes = imageRes;
			this.amount = amount;
			this.explain = explain;
		}
	}

}
