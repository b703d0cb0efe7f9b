/*
 * Shows a full-screen channel registration prompt over a decoded background image, and shows or
 * hides the register entry from a stored flag and a channel JSON read from local storage. onCreate
 * decodes the bitmap before initViews so the ImageView can be handed it, then initChannelRegister
 * wires the entry and starts FetchChannelTask. The channel field is shared: FetchChannelTask fills
 * it on the main thread, and RegisterChannelTask reads or creates it in the background before
 * writing it back. Back and skip both finish the page, and skip and register also broadcast a
 * login-state change.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.entity.ChannelVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.util.AppUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.bravatix.util.YValidateUtil;
import com.jj.shows.R;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import com.cn.melritia.util.LocalUserInfo;

public class ChannelRegisterActivity extends YActivity {

	private ChannelVo channel;
	private LinearLayout channelRegisterLayout;
	private Bitmap  bitmap;

	/**
	 * Decodes a raw resource into the bitmap field. On OutOfMemoryError or any other exception the
	 * field keeps its previous value (null on first use), so the ImageView is given null. The
	 * stream is closed in finally whether or not decoding worked.
	 */
	private void loadBackground(int id) {
		InputStream is = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inDither = false;
			options.inPreferredConfig = null;
			options.inPurgeable = true;
			options.inInputShareable = true;
			is = this.getResources().openRawResource(id);
			bitmap = BitmapFactory.decodeStream(is, null,
					options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			NSLogUtils.d(new Object[]{"内存溢出"});
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_register);
		initSystemBar();
		loadBackground(R.drawable.channel_register_bg);
		initViews();
		initChannelRegister();
	}

	@Override
	protected void onDestroy() {
		// The null check covers a failed decode; recycling frees the pixel memory of the
		// background at once.
		if (bitmap != null) {
			bitmap.recycle();
		}
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishPage();
			}
		});
		ImageView skip = (ImageView) findViewById(R.id.register);
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishPage();
				sendLoginStateBroadcast();
			}

		});
		ImageView bg = (ImageView) findViewById(R.id.register_channel_bg);
		bg.setImageBitmap(bitmap);
	}
	
	private void sendLoginStateBroadcast(){
		// Tells listeners that login state changed, and the nowRegister extra marks that the
		// change came from this register page.
		Intent intent = new Intent();
		intent.setAction("com.cn.melritia.broadcast.login.state.change");
		intent.putExtra("nowRegister", true);
		sendBroadcast(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back returns false without calling the superclass, so the default back handling never
		// runs and the page can only be left through the back, skip or register controls.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void initChannelRegister() {
		channelRegisterLayout = (LinearLayout) findViewById(R.id.channel_live_register);
		// A true channel_register flag in LocalUserInfo means the user already tapped register, so
		// the entry starts hidden; FetchChannelTask may still hide it later.
		if(LocalUserInfo.getInstance(this).getBooleanValue("channel_register")){
			channelRegisterLayout.setVisibility(View.GONE);
		}else{
			channelRegisterLayout.setVisibility(View.VISIBLE);
		}
		channelRegisterLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is stored before the task starts, so the entry stays hidden on the next
				// visit whatever happens while the channel JSON is written.
				LocalUserInfo.getInstance(ChannelRegisterActivity.this).putBoolean("channel_register", true);
				new RegisterChannelTask().execute();
				finishPage();
				sendLoginStateBroadcast();
			}
		});
		FetchChannelTask task = new FetchChannelTask();
		task.execute();
	}

	public class RegisterChannelTask extends AsyncTask<String, Void, Boolean> {

		public RegisterChannelTask() {
			super();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return registerChannel(params);
		}

		/**
		 * Clears channel_register on the shared channel, creating an empty ChannelVo if the fetch
		 * has not produced one yet, and writes it as a JSON object keyed by the channel's short
		 * name. A JSONException is only printed, and the result is true in every case.
		 */
		protected Boolean registerChannel(String... params) {
			try {
				if(channel == null){
					channel = new ChannelVo();
				}
				channel.channel_register = false;
				JSONObject obj = new JSONObject();
				obj.put(channel.getShortName(), channel.buildJson());
				AppUtils.writeChannelJson(obj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onRegisterResult(result);
		}

		protected void onRegisterResult(Boolean result) {
			super.onPostExecute(result);
		}

	}

	public class FetchChannelTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return fetchChannelInfo(params);
		}

		protected String fetchChannelInfo(String... params) {
			return AppUtils.readChannelJson();
		}

		@Override
		protected void onPostExecute(String result) {
			onChannelInfoLoaded(result);
		}

		/**
		 * An empty result leaves the entry as initChannelRegister set it. Otherwise the whole
		 * string is parsed into the shared channel field, and a channel whose channel_register is
		 * false hides the entry.
		 */
		protected void onChannelInfoLoaded(String result) {
			super.onPostExecute(result);
			if (!YValidateUtil.isEmpty(result)) {
				channel = JsonUtil.parseJSonObject(ChannelVo.class, result);
				try {
					if (channel != null && !channel.channel_register) {
						channelRegisterLayout.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

}
