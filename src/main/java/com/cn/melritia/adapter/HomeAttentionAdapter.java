/*
 * Extends the home team list rows with a close button and a close-confirm button, each shown only
 * when its flag on the Anchorinfo equals 1. The base class binds the rest of the row first, and
 * then taps on either button are reported through an optional callback with an index worked out
 * from the holder's adapter position.
 */
package com.cn.melritia.adapter;

import android.content.Context;
import android.view.View;

import com.cn.melritia.R;
import com.cn.melritia.entity.Anchorinfo;

import java.util.List;

public class HomeAttentionAdapter extends HomeTeamAdapter {

	public Context  context;
	
	/**
	 * May stay null; if so, taps on either button do nothing.
	 */
	private HomeAttentionAdapterCallBack callBack;
	public interface HomeAttentionAdapterCallBack{
		void doClose(int index);
		void  doCloseEnsure(int index);
	}

	public HomeAttentionAdapter(Context context, int layoutId,
			List<Anchorinfo> data, int isFullScreen) {
		super(context,layoutId,data,isFullScreen);
		this.context = context;
	}

	public void setHomeAttentionAdapterCallBack(HomeAttentionAdapterCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void convert(final RecyclerViewHolder viewHolder, Anchorinfo data) {
		// Binds the shared row content before the close controls are adjusted.
		super.convert(viewHolder, data);
		
		// Any value other than 1 hides the close button.
		if (1 == data.getIsCanClose()) 
			viewHolder.setVisible(R.id.live_lv_item_close, true);
		else 
			viewHolder.setVisible(R.id.live_lv_item_close, false);
		
		viewHolder.setOnClickListener(R.id.live_lv_item_close, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The index is the adapter position minus two, so a row at adapter position 5
				// reports index 3.
				if (callBack != null) 
					callBack.doClose(viewHolder.getAdapterPosition()-2);
			}
		});
		
		// Any value other than 1 hides the confirm button.
		if (1 == data.getIsShowCloseEnsure()) {
			viewHolder.setVisible(R.id.live_lv_item_close_ensure, true);
		}else {
			viewHolder.setVisible(R.id.live_lv_item_close_ensure, false);
		}
		
		viewHolder.setOnClickListener(R.id.live_lv_item_close_ensure, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the same offset of two as the close button.
				if (callBack != null)
					callBack.doCloseEnsure(viewHolder.getAdapterPosition()-2);
			}
		});
	}
	
}
