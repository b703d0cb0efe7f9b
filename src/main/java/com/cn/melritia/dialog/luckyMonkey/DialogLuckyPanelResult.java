/*
 * Shows a centered dialog whose grid lists prize results, with one cell per TreasureVo. The
 * constructor turns a null list into an empty one and hands the result layout to
 * setWidthFromScreen. Only after that does it call setupPriceGrid, which looks up the grid view
 * and attaches an adapter that fills each cell's image and count, so this order must stay.
 */
package com.cn.melritia.dialog.luckyMonkey;

import android.content.Context;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.ImageView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.TreasureVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DialogLuckyPanelResult extends DialogBase {
	private List<TreasureVo> treasureList;
	
	public DialogLuckyPanelResult(Context context, int theme, List<TreasureVo> treasureList) {
		super(context, theme);
		this.treasureList = treasureList;
		// A null list becomes an empty one, so the adapter is always given a list; no prizes means
		// an empty grid.
		if (treasureList==null){
			this.treasureList = new ArrayList<>();
		}
		setWidthFromScreen(context, R.layout.layout_lucky_panel_result,Gravity.CENTER);
		setupPriceGrid();
	}
	
	
	private void setupPriceGrid() {
		GridView priceGv = findViewById(R.id.luckyDialog_get_price_gv);
		YCommonAdapter<TreasureVo> priceAdapter = new YCommonAdapter<TreasureVo>(getContext(),treasureList,R.layout.gv_item_lucky_panel_result2_dialog) {
			@Override
			public void convert(YViewHolder helper, TreasureVo item) {
				ImageView spImageView = (ImageView) helper.getView(R.id.luckyPanel_gv_item_image);
				String prizeImage = item.getPrizeImage();
				ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(spImageView, prizeImage);
				// getNumber() + "" turns the count into text, e.g. 3 becomes "3", which is then
				// put into the lucky_result_num format string.
				helper.setText(R.id.luckyPanel_gv_item_num,String.format(DialogLuckyPanelResult.this.getContext().getString(R.string.lucky_result_num),item.getNumber()+""));
			}
		};
		priceGv.setAdapter(priceAdapter);
	}
}
