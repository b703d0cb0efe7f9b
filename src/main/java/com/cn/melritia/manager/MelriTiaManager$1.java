package com.cn.melritia.manager;

import android.content.Context;

import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;

/**
 * Caches the gold balance from a user-info response under "newGold" in LocalUserInfo.
 */
class MelriTiaManager$1 implements OnGetDataListener {
	/**
	 * Must be set before onSuccess runs or LocalUserInfo will get a null context.
	 */
	Context context;
	
	@Override
	public void onSuccess(Object... args) {
		try {
			// The same JSON string args[0] is parsed twice: once as the status envelope and once
			// as the user fields.
			Result result = (Result)JsonUtil.parseJSonObject(Result.class, (((String)args[0])));
			Anchorinfo anchorinfo = (Anchorinfo) JsonUtil.parseJSonObject(Anchorinfo.class, ((String)args[0]));
			if (result == null) {
				return;
			}
			// Gold is stored only when status is 0 and the user object parsed; anything else keeps
			// the old value.
			if ((result.status == 0) && (anchorinfo != null)) {
				LocalUserInfo.getInstance(context).putLong("newGold", anchorinfo.getGold());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFail() {}
}
