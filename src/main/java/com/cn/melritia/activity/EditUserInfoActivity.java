/*
 * Lets the signed-in user edit nickname, signature, sex, birthday, address and avatar, starting
 * from an Anchorinfo passed in the launching intent. onCreate reads that Anchorinfo and builds the
 * avatar display options, then initViews fills the form and wires its dialogs and listeners. The
 * avatar goes through a chain of activity results: camera (17) or gallery (18) leads to the system
 * crop tool (19), whose output file is then uploaded. Saving collects the form into a new
 * Anchorinfo and sends it. Save and upload both need a uid and token, and a successful one sets
 * isUpdated, which is returned to the caller on exit.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.dialog.DialogAddress;
import com.cn.melritia.dialog.DialogSelectPic;
import com.cn.melritia.dialog.DialogBirthday;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.FileUtils;
import com.cn.melritia.util.BitmapUtil;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.YDatetime;
import com.cn.bravatix.util.TimeUtil;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.bravatix.util.YValidateUtil;
import com.jj.shows.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import com.cn.melritia.MelritiaApplication;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 编辑个人资料界面
 */
public class EditUserInfoActivity extends YActivity {
	/**
	 * Profile from the launching intent, used only to pre-fill the form; edits live in the views
	 * and in the sex, birthday, province, city and district strings below.
	 */
	private Anchorinfo anchorInfo;
	private ImageView nicknameDeleteButton;
	private EditText nicknameEdit;
	private ImageView avatarView;
	private TextView birthdayView;
	private TextView addressView;
	private EditText addressDetailEdit;
	private EditText signatureEdit;
	private ImageView signatureDeleteButton;
	private String sex;
	private String birthday;
	private String province;
	private String city;
	private String district;
	// 记录资料是否已修改，关闭界面时作为结果返回
	private boolean isUpdated = false;
	/**
	 * imageDir is set once in onCreate; imageFile and imageName are renewed by each pick or
	 * capture, named from the current time, and read back by onActivityResult and uploadAvatar.
	 */
	private String imageDir;
	private File imageFile;
	private String imageName;
	private DisplayImageOptions imageOptions;

	/**
	 * 头像裁剪
	 */
	private void startCrop(Uri mUri, int size) {
		try {
			// Without a target file there is nowhere to write the crop, so nothing starts. The
			// crop is square at size by size pixels and is written as JPEG to imageFile instead of
			// being returned in the intent; its result comes back as request 19.
			if (imageFile != null) {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(mUri, "image/*");
				// 调用系统内置的裁剪工具
				intent.putExtra("crop", "true");

				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);

				intent.putExtra("outputX", size);
				intent.putExtra("outputY", size);
				intent.putExtra("return-data", false);

				intent.putExtra("output", Uri.fromFile(imageFile));
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra("noFaceDetection", true);
				startActivityForResult(intent, 19);
			}
		} catch (Exception e) {
			e.printStackTrace();
			NSLogUtils.e(e.getMessage());
		}
	}

	/**
	 * 限制输入框中输入的文字的长度
	 */
	private void limitTextLength(EditText editText, int length) {
		// Cuts the text to its first length characters and keeps the cursor inside the new text.
		// For example, with length 30 and a 32-character paste with the cursor at 32, the text
		// becomes 30 characters and the cursor moves to 30. setText fires the text watcher again,
		// but that second call sees a length within the limit and stops.
		Editable editable = editText.getText();
		int len = editable.length();
		if (len > length) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			String str = editable.toString();
			String newStr = str.substring(0, length);
			editText.setText(newStr);
			editable = editText.getText();
			int newLen = editable.length();
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			Selection.setSelection(editable, selEndIndex);
		}
	}
	
	/**
	 * 上传修改资料信息
	 */
	private void saveUserInfo(final Anchorinfo anchorInfo) {
		// Progress is hidden again in each callback and in the missing-credentials branch.
		showProgress(true);
		String uid = MelritiaApplication.getInstance().getUid();
		String loginToken = MelritiaApplication.getInstance()
				.getToken();
		if (!YValidateUtil.isEmpty(uid) && !YValidateUtil.isEmpty(loginToken)) {
			MelriTiaManager.getInstance().sendAnchorInfo(this, uid, loginToken, anchorInfo,
					new OnGetDataListener() {

						@Override
						public void onFail() {
							showProgress(false);
						}

						@Override
						public void onSuccess(Object... params) {
							try {
								showProgress(false);
								String resultString = (String) params[0];
								Result result = JsonUtil.parseJSonObject(
										Result.class, resultString);
								// A null parse result counts as failure. Status 0 is success and
								// marks the profile as updated, and any other status shows the
								// server's decr text.
								if (result == null) {
									showToast(R.string.toast_edit_userInfo_fail);
									return;
								}
								if (result.status == 0) {
									isUpdated = true;
									showToast(R.string.toast_edit_userInfo_succeed);
								} else {
									showMsgToast(result.decr);
								}
							} catch (Exception e) {
								NSLogUtils.e(e.getMessage());
							}
						}
					});
		} else {
			// Without a uid or token the request is not sent; instead, a logout broadcast on the
			// login-state action asks listeners to treat the session as ended.
			showProgress(false);
			showToast(R.string.toast_login_invalid);
			Intent intent = new Intent();
			intent.setAction("com.cn.melritia.broadcast.login.state.change");
			intent.putExtra("logout", true);
			EditUserInfoActivity.this.sendBroadcast(intent);
		}
	}
	
	private void initImageOptions() {
		// The default user icon stands in while loading, for an empty URL and on failure. Images
		// are cached in memory and on disk, and CircleBitmapDisplayer draws them round.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_user_default)
				.showImageForEmptyUri(R.drawable.icon_user_default)
				.showImageOnFail(R.drawable.icon_user_default).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new CircleBitmapDisplayer())
				.build();
	}

	private void uploadAvatar(String fileName) {
		// Runs only when the crop output exists; otherwise nothing happens and no progress is
		// shown. The file is sent in a TreeMap with fileName as its key.
		if (imageFile.exists()) {
			showProgress(true);
			String uid = MelritiaApplication.getInstance().getUid();
			String loginToken = MelritiaApplication.getInstance()
					.getToken();
			if (!YValidateUtil.isEmpty(uid) && !YValidateUtil.isEmpty(loginToken)) {
				TreeMap<String, File> files = new TreeMap<String, File>();
				files.put(fileName, imageFile);
				MelriTiaManager.getInstance().uploadFiles(getBaseContext(),
						files, uid, loginToken, this, new StringCallback() {

							@Override
							public void onResponse(String params, int id) {
								try {
									showProgress(false);
									String resultString = params;
									Result result = JsonUtil
											.parseJSonObject(
													Result.class, resultString);
									if (result == null) {
										showToast(R.string.edit_userinfo_uploadIcon_fail);
										return;
									}
									// On success the cropped file is decoded and shown rounded
									// straight away. An OutOfMemoryError while decoding is only
									// logged, and the success toast and isUpdated still follow.
									if (result.status == 0) {
										try {
											Bitmap bm = BitmapFactory
													.decodeFile(imageFile
															.getPath());
											avatarView
													.setImageBitmap(BitmapUtil
															.getInstance()
															.toRoundedBitmap(bm));
										} catch (OutOfMemoryError e) {
											NSLogUtils.e("上传头像成功，但设置bitmap内存溢出");
										}
										
										showToast(R.string.edit_userinfo_uploadIcon_succeed);
										isUpdated = true;
									} else {
										showMsgToast(result.decr);
									}
								} catch (Exception e) {
									NSLogUtils.e(e
											.getMessage());
								}
							}

							@Override
							public void onError(Call call, Exception e, int id) {
								showProgress(false);
							}

						});
			} else {
				showProgress(false);
				showToast(R.string.toast_login_invalid);
				Intent intent = new Intent();
				intent.setAction("com.cn.melritia.broadcast.login.state.change");
				intent.putExtra("logout", true);
				EditUserInfoActivity.this.sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * 结束界面并传递结果
	 */
	private void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra("isUpdate", isUpdated);
		// The result code is RESULT_CANCELED even after changes, so a caller must read the
		// isUpdate extra to learn whether anything was saved.
		setResult(RESULT_CANCELED, intent);
		finishPage();
	}

	private void collectAndSave() {
		Anchorinfo anchorinfo = new Anchorinfo();
		// 获取昵称
		anchorinfo.setNickName(nicknameEdit.getText().toString());
		// 获取个性签名
		anchorinfo.setRemark(signatureEdit.getText().toString());
		// 获取性别
		anchorinfo.setSex(sex);
		// 获取生日
		anchorinfo.setBrithday(birthday);
		// 获取详细地址
		anchorinfo.setAddress(addressDetailEdit.getText().toString());
		// 获取省份
		anchorinfo.setProvince(province);
		// 获取城市
		anchorinfo.setCity(city);
		// 获取区县
		anchorinfo.setDistrict(district);
		// The birthday must lie between 1 and 36525 days from now as daysBetween counts them; 100
		// * 365 + 26 = 36526 is the first value rejected. Outside that range only a prompt is
		// shown and nothing is sent.
		int passedDays = YDatetime.daysBetween(anchorinfo
				.getBrithday(), YDatetime.getCurrentDateTime());
		if (passedDays > 0 && passedDays < 100 * 365 + 26) {
			saveUserInfo(anchorinfo);
		} else {
			showToast(R.string.edit_userinfo_birthdate_prompt2);
		}

	}

	private void pickImageFromGallery() {
		// The file is named before the picker opens, so the crop step that follows request 18 has
		// an output target.
		imageName = TimeUtil.INSTANCE.formatCurrentTime() + ".jpg";
		imageFile = new File(imageDir, imageName);
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 18);
	}

	private void captureImage() {
		try {
			imageName = TimeUtil.INSTANCE.formatCurrentTime() + ".jpg";
			NSLogUtils.d(new Object[]{"imageName", imageName});
			NSLogUtils.d(new Object[]{"imagePath", imageDir});
			imageFile = new File(imageDir, imageName);
			// The camera writes the photo into imageFile through the output extra, and request 17
			// then crops that same file.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("output", Uri.fromFile(imageFile));
			startActivityForResult(intent, 17);
		} catch (Exception e) {
			e.printStackTrace();
			NSLogUtils.e(e.getMessage());
		}
	}
	
	
	/**
	 * 检查是否有运行时权限
	 */
	public boolean hasPermission(String permissionName) {
		boolean result = false;
		String packageName = getPackageName();
		try {
			// A permission counts only if the manifest requests it and it is currently granted. If
			// it is not requested, or the package lookup fails, the result is false.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			String[] array = packageInfo.requestedPermissions;
			if (array != null && array.length > 0) {
				for (String permission : array) {
					if (permission.equals(permissionName)) {
						result = getPackageManager().checkPermission(permissionName, getPackageName()) == PackageManager.PERMISSION_GRANTED;
						break;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}

	@Override
	protected void initViews() {
		super.initViews();
		// 头像
		avatarView = (ImageView) findViewById(R.id.personal_info_avatar);
		// The avatar comes from the icon URL stored in LocalUserInfo, not from anchorInfo; with no
		// URL the ImageView keeps its layout image.
		String iconUrl = LocalUserInfo.getInstance(EditUserInfoActivity.this).getStringValue("icon");
		if(!YValidateUtil.isEmpty(iconUrl)){
			ImageLoader.getInstance().displayImage(iconUrl, avatarView, imageOptions);
		}
		nicknameEdit = (EditText) findViewById(R.id.personal_info_nickname);
		// 昵称
		if (!YValidateUtil.isEmpty(anchorInfo.getNickName())) {
			nicknameEdit.setText(anchorInfo.getNickName());
		}
		
		nicknameDeleteButton = (ImageView) findViewById(R.id.personal_info_nicknameDelete);
		nicknameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					nicknameDeleteButton.setImageResource(R.drawable.selector_delete);
					nicknameDeleteButton.setEnabled(true);
				}else{
					nicknameDeleteButton.setImageResource(R.drawable.ic_undelete);
					nicknameDeleteButton.setEnabled(false);
				}
				// Runs on every change, after the delete button state, and caps the nickname at 30
				// characters; the signature below is capped at 50.
				limitTextLength(nicknameEdit, 30);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		nicknameDeleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				nicknameEdit.setText("");
			}
		});

		signatureEdit = (EditText) findViewById(R.id.personal_info_signature);
		// 个性签名
		if (!YValidateUtil.isEmpty(anchorInfo.getRemark())) {
			signatureEdit.setText(anchorInfo.getRemark());
		}
		
		signatureDeleteButton = (ImageView) findViewById(R.id.personal_info_signatureDelete);
		signatureEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					signatureDeleteButton.setImageResource(R.drawable.selector_delete);
					signatureDeleteButton.setEnabled(true);
				}else{
					signatureDeleteButton.setImageResource(R.drawable.ic_undelete);
					signatureDeleteButton.setEnabled(false);
				}
				limitTextLength(signatureEdit, 50);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		signatureDeleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				signatureEdit.setText("");
			}
		});
		RadioGroup sexGroup = (RadioGroup) findViewById(R.id.edit_userinfo_rGroup_sex);
		// 性别
		sexGroup.check(R.id.edit_userinfo_rButton_woman);
		sex = getResources().getString(
				R.string.edit_userinfo_woman);

		if (!YValidateUtil.isEmpty(anchorInfo.getSex())&&anchorInfo.getSex().equals(
				getResources().getString(R.string.edit_userinfo_man))) {
			sexGroup.check(R.id.edit_userinfo_rButton_man);
			sex = getResources().getString(
					R.string.edit_userinfo_man);
		}

		sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.edit_userinfo_rButton_man:

					sex = getResources().getString(
							R.string.edit_userinfo_man);
					break;
				case R.id.edit_userinfo_rButton_woman:
					sex = getResources()
							.getString(
									R.string.edit_userinfo_woman);
				}
			}
		});

		birthdayView = (TextView) findViewById(R.id.personal_info_birthday);
		addressView = (TextView) findViewById(R.id.personal_info_address);
		// Default used by the date dialog and by collectAndSave when the profile has no birthday;
		// in that case the view text stays as in the layout.
		birthday = "1997-10-01";
		if (!YValidateUtil.isEmpty(anchorInfo.getBrithday())) {
			birthday = YDatetime.normalizeDate(anchorInfo
					.getBrithday());
			birthdayView
					.setText(birthday);
		}
		
		birthdayView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new DialogBirthday(EditUserInfoActivity.this, birthday, R.style.Theme_dialog,
						new DialogBirthday.OnSelectDateListener() {
							@Override
							public void onDateSelected(String date) {
								birthdayView.setText(date);
								birthday = date;
							}
                        })
					.show();
			}

		});

		// Null is passed through instead of being trimmed. A province counted as empty leaves
		// province, city and district null and the address text unset.
		if (!YValidateUtil.isEmpty(anchorInfo.getProvince()==null?null:anchorInfo.getProvince().trim())) {
			province = anchorInfo.getProvince();
			city = anchorInfo.getCity();
			district = anchorInfo.getDistrict();
			addressView.setText(anchorInfo.getProvince()
					+ anchorInfo.getCity()
					+ anchorInfo.getDistrict());
		}

		addressView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new DialogAddress(EditUserInfoActivity.this, R.style.Theme_dialog, province, city, district,
						new DialogAddress.OnSelectAddressListener() {
							@Override
							public void onAddressSelected(String province, String city, String area) {
								EditUserInfoActivity.this.province = province;
								EditUserInfoActivity.this.city = city;
								EditUserInfoActivity.this.district = area;
								addressView.setText(province + city + area);
							}
						})
						.show();
			}

		});

		addressDetailEdit = (EditText) findViewById(R.id.personal_info_address_detail);
		addressDetailEdit.setText(anchorInfo.getAddress());
		// 修改头像
		LinearLayout changeAvatarLayout = (LinearLayout) findViewById(R.id.edit_userinfo_change_avatar_layout);
		changeAvatarLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new DialogSelectPic(EditUserInfoActivity.this, R.style.Theme_dialog,
                        new DialogSelectPic.OnSelectPicListener() {
							@Override
							public void onTakePicture() {
								// Without the camera permission a failure toast is shown and, on
								// Android 6.0 and later, the permission is requested with code 11;
								// the camera is not opened on this tap.
								if (hasPermission("android.permission.CAMERA")) {
									captureImage();
								} else {
									showMsgToast(getString(R.string.edit_userinfo_take_pic_fail));
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										String[] permissions = { "android.permission.CAMERA" };
										EditUserInfoActivity.this.requestPermissions(permissions, 11);
									}
								}
							}

							@Override
							public void onChoosePicture() {
								pickImageFromGallery();
							}

                        })
		         .show();
			}
		});

		ImageView userInfoSaveImg = (ImageView) findViewById(R.id.save);
		userInfoSaveImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				collectAndSave();
			}

		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only RESULT_OK is handled, so a cancelled camera, gallery or crop simply ends the chain;
		// the superclass is also called only in that case.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 17:
				if (imageFile != null && imageFile.exists()) {
					// Rebuilds the same path as imageFile from imageDir and imageName, so the crop
					// reads the photo and writes over it in place.
					File file = new File(imageDir, imageName);
					Uri uri = Uri.fromFile(file);
					startCrop(uri, 200);
				} else {
					NSLogUtils.d(new Object[]{"该文件不存在"});
					return;
				}
				break;
			case 18:
				// The gallery returns a content URI; the crop reads it and writes to the imageFile
				// set in pickImageFromGallery.
				if (intent != null)
					startCrop(intent.getData(), 200);
				break;
			case 19:
				if (imageFile != null && imageFile.exists()) {
					uploadAvatar(imageName);
				} else {
					NSLogUtils.d(new Object[]{"该文件不存在"});
					return;
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finishWithResult();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_userinfo);
		initSystemBar();
		anchorInfo = getIntent().getParcelableExtra("anchorinfo");
		if (anchorInfo == null) {
			anchorInfo = new Anchorinfo();
		}
		initImageOptions();
		initViews();
		initTitleBar();
		setTitleText(getString(R.string.title_activity_edit_userinfo));
		// imageDir is read only after the user picks or captures a photo, so setting it after
		// initViews is still in time.
		imageDir = FileUtils.getCachePath() + "image/";
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back records the result and finishes the page, and the superclass still gets the key
			// event afterwards.
			finishWithResult();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
