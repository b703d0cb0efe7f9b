/*
 * Collects static helpers that work from an Android Context: package and channel checks, device
 * identifiers, broadcast actions, permission prompts, hashing, RSA encryption, root checks and
 * small string and number helpers. Most package checks load a string-array resource into a HashSet
 * and test whether VersionUtil's package name is in it, and the channel checks read the CHANNEL
 * meta-data through getMetaData. Every broadcast action comes from buildActionName, which appends
 * the package name to a prefix, and each send method pairs that action with an explicit receiver
 * component in this app. Identifiers such as the UUID, the signature hash and the Umeng ID are
 * cached in SharePreferenceBaseInfoUtils, so later calls skip the slower lookup. Most methods
 * catch exceptions and return a fallback such as "unKnow", "", null or false instead of throwing.
 */
package com.cn.melritia.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.util.ArrayMap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.util.cache.CacheMemoryUtils;
import com.cn.bravatix.acp.Acp;
import com.cn.bravatix.acp.AcpListener;
import com.cn.bravatix.acp.AcpManager;
import com.cn.bravatix.acp.AcpOptions;
import com.cn.bravatix.util.YValidateUtil;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * 通用方法集合
 */
public class Utils {
	/**
	 * Compiled once so callers can reuse it; it matches a run of one or more decimal digits.
	 */
	private static final Pattern NUMERIC_PATTERN = Pattern.compile("\\d+");

	/**
	 * Foreground means the top activity of the most recent running task belongs to this package.
	 * Since Lollipop the platform limits getRunningTasks to the caller's own tasks, so the check
	 * only sees this app's tasks there. Any exception, including a null service, is logged and
	 * reported as false.
	 */
	public static boolean isAppForeground(Context context) {
		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Asking for one task is enough, because only the top entry is compared.
			List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
			if (!tasks.isEmpty()) {
				ComponentName topActivity = tasks.get(0).topActivity;
				String packageName = getPackageName2(context);
				if (topActivity.getPackageName().equals(packageName)) {
					return true;
				}
			}
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e(e.getMessage());
		}
		return false;
	}

	public static boolean isOffbeatPackage(Context context) {
		// Checks the sets one through seven in order and stops at the first hit. Sets eight and
		// nine are not part of this combined check and are only reachable through their own
		// methods.
		return isOffbeatPackageOne(context)
				|| isOffbeatPackageTwo(context)
				|| isOffbeatPackageThree(context)
				|| isOffbeatPackageFour(context)
				|| isOffbeatPackageFive(context)
				|| isOffbeatPackageSix(context)
				|| isOffbeatPackageSeven(context);
	}

	public static boolean isOffbeatPackageEight(Context context) {
		// Each call rereads the resource array and builds a new set; the HashSet gives a
		// constant-time lookup, and a package name repeated in the array is harmless.
		HashSet<String> packageNameSet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.offbeatPackage_eight)));
		String packageName = VersionUtil.getPackageName(context);
		return packageNameSet.contains(packageName);
	}

	public static boolean isOffbeatPackageFive(Context context) {
		HashSet<String> packageNameSet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.offbeatPackage_five)));
		String packageName = VersionUtil.getPackageName(context);
		return packageNameSet.contains(packageName);
	}

	public static boolean isOffbeatPackageFour(Context context) {
		HashSet<String> packageNameSet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.offbeatPackage_four)));
		String packageName = VersionUtil.getPackageName(context);
		return packageNameSet.contains(packageName);
	}

	public static boolean isOffbeatPackageNine(Context context) {
		HashSet<String> packageNameSet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.offbeatPackage_nine)));
		String packageName = VersionUtil.getPackageName(context);
		return packageNameSet.contains(packageName);
	}

	/**
	 * 判断是否为套路包1
	 */
	public static boolean isOffbeatPackageOne(Context context) {
		// Same pattern as the other set checks: membership of VersionUtil's package name in the
		// offbeatPackage_one array. It returns false when the array is empty.
		HashSet<String> packageNameSet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.offbeatPackage_one)));
		String packageName = VersionUtil.getPackageName(context);
		return packageNameSet.contains(packageName);
	}

	public static boolean isOffbeatPackageSeven(Context context) {
		HashSet<String> packageNameSet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.offbeatPackage_seven)));
		String packageName = VersionUtil.getPackageName(context);
		return packageNameSet.contains(packageName);
	}

	public static boolean isOffbeatPackageSix(Context context) {
		HashSet<String> packageNameSet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.offbeatPackage_six)));
		String packageName = VersionUtil.getPackageName(context);
		return packageNameSet.contains(packageName);
	}

	public static boolean isOffbeatPackageThree(Context context) {
		HashSet<String> packageNameSet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.offbeatPackage_three)));
		String packageName = VersionUtil.getPackageName(context);
		return packageNameSet.contains(packageName);
	}

	public static boolean isOffbeatPackageTwo(Context context) {
		HashSet<String> packageNameSet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.offbeatPackage_two)));
		String packageName = VersionUtil.getPackageName(context);
		return packageNameSet.contains(packageName);
	}

	public static boolean isInAllPackageList(Context context) {
		// Uses the same membership test as the offbeat checks, against the packageNameArrayAll
		// resource.
		HashSet<String> packageNameSet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.packageNameArrayAll)));
		String packageName = VersionUtil.getPackageName(context);
		return packageNameSet.contains(packageName);
	}

	public static boolean isHmsPackage(Context context) {
		// The sharing and payment lookups below differ only in the array resource they read.
		HashSet<String> packageNameSet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.packageNameArray2HMS)));
		String packageName = VersionUtil.getPackageName(context);
		return packageNameSet.contains(packageName);
	}

	public static boolean isQqPackage(Context context) {
		HashSet<String> packageNameSet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.packageNameArray2QQ)));
		String packageName = VersionUtil.getPackageName(context);
		return packageNameSet.contains(packageName);
	}

	public static boolean isWxPackage(Context context) {
		HashSet<String> packageNameSet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.packageNameArray2WX)));
		String packageName = VersionUtil.getPackageName(context);
		return packageNameSet.contains(packageName);
	}

	public static boolean isWeiboPackage(Context context) {
		HashSet<String> packageNameSet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.packageNameArray2Weibo)));
		String packageName = VersionUtil.getPackageName(context);
		return packageNameSet.contains(packageName);
	}

	public static boolean isHmsRechargePackage(Context context) {
		HashSet<String> packageNameSet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.packageNameHMSRecharge)));
		String packageName = VersionUtil.getPackageName(context);
		return packageNameSet.contains(packageName);
	}

	public static boolean isWxRechargePackage(Context context) {
		HashSet<String> packageNameSet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.packageNameWXRecharge)));
		String packageName = VersionUtil.getPackageName(context);
		return packageNameSet.contains(packageName);
	}

	public static boolean isToutiaoChannel(Context context) {
		// getChannel never returns null, because it falls back to "unKnow", so contains and equals
		// cannot fail here.
		String channel = getChannel(context);
		// A channel matches when it contains "toutiao" anywhere, for example "toutiao_2", or
		// equals one of three exact channel names. A single fixed package name also counts,
		// whatever its channel is.
		return channel.contains("toutiao")
				|| channel.equals("bdxxl")
				|| channel.equals("bdxxl3")
				|| channel.equals("bdxxl4")
				|| getPackageName2(context).equals("com.mt.mitozb");
	}

	/**
	 * Returns the 16-byte MD5 digest as 32 lowercase hex characters, or null when the digest
	 * cannot be created. A null data array throws inside the try and also yields null.
	 */
	public static String md5Hex(byte[] data) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(data);
			byte[] md = mdInst.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte is sign-extended when it is promoted to int, so the 0xf mask is what
				// keeps the index in 0..15. For 0xA3, which is -93, the shift gives 0x0FFFFFFA,
				// the mask gives 10 and the digit is 'a'. The low nibble then gives '3'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Resolves the name under the public Downloads directory and creates an empty file when none
	 * exists, so a first read returns empty content rather than failing on a missing file. It
	 * returns null when creation throws, for example when storage is not writable.
	 */
	public static File getDownloadFile(String fileName) {
		File file = null;
		try {
			file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e(e.getMessage());
			return null;
		}
		return file;
	}

	public static String getChannel(Context context) {
		// The value comes from the application meta-data, so a numeric CHANNEL value arrives as
		// its decimal string.
		String channel = getMetaData(context, "CHANNEL");
		return channel != null ? channel : "unKnow";
	}

	/**
	 * Only the action and the explicit component are sent; pushMessage is written to the log but
	 * not put into the intent.
	 */
	public static void sendShieldUserBroadcast(Context context, String pushMessage) {
		try {
			NSLogUtils.INSTANCE.i("sendBroadcast2ShieldUser", pushMessage);
			Intent intent = new Intent();
			intent.setAction(getShieldUserAction(context));
			// Setting the component makes the broadcast explicit, so only that receiver class in
			// this app gets it.
			intent.setComponent(new ComponentName(MelritiaApplication.getInstance()
					.getPackageName(),
					"com.cn.melritia.broadcast.ShieldUserBroadcastReceiver"));
			context.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static boolean isKeyCached(String key) {
		MelritiaApplication application = MelritiaApplication.getInstance();
		// A null map is treated as having no cached keys, so the check returns false instead of
		// throwing.
		if (application.roomBannedMap != null) {
			return application.roomBannedMap.containsKey(key);
		}
		return false;
	}

	@SuppressLint({ "MissingPermission", "HardwareIds" })
	public static String getDeviceId(Context context) {
		String deviceId = "unKnow";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				return deviceId;
			}
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e(e.getMessage());
		}
		return deviceId;
	}

	@SuppressLint({ "MissingPermission", "HardwareIds" })
	public static String getImei(Context context) {
		String deviceId ="unKnow";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				return deviceId;
			}

			// getImei exists only from API 26 (O). Older releases fall back to getDeviceId, which
			// returns the same kind of identifier on GSM devices.
			deviceId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? tm.getImei() : tm.getDeviceId();
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e(e.getMessage());
		}
		return deviceId;
	}

	public static String getSocketGetMsgAction(Context context) {
		return buildActionName(context,"socket.get.msg");
	}

	@SuppressLint({ "HardwareIds", "MissingPermission" })
	public static String getSubscriberId(Context context) {
		String subscriberId = "unKnow";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				return subscriberId;
			}
			subscriberId = tm.getSubscriberId();
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e(e.getMessage());
		}
		return subscriberId;
	}

	public static String getSocketSendMsgAction(Context context) {
		return buildActionName(context,"socket.send.msg");
	}

	public static String getSocketConnectFailedAction(Context context) {
		return buildActionName(context,"socket.wait.receiver.fail");
	}

	public static String getLoginStateChangeAction(Context context) {
		return buildActionName(context,"com.cn.melritia.broadcast.login.state.change");
	}

	/**
	 * A thin wrapper over Context.getPackageName. VersionUtil.getPackageName is used by the set
	 * checks and buildActionName instead.
	 */
	public static String getPackageName2(Context context) {
		return context.getPackageName();
	}

	public static String getRequestFailAction(Context context) {
		return buildActionName(context,"request.fail.info");
	}

	public static String getShieldUserAction(Context context) {
		return buildActionName(context,"com.cn.melritia.broadcast.get.shield.user");
	}

	/**
	 * Returns the cached "localSignature" value when there is one. Otherwise it scans every
	 * installed package for the first one whose name contains this app's package name and hashes
	 * that package's first signature. A failure is not cached, so the next call scans again.
	 */
	public static String scanLocalSignature(Context context) {
		try {
			String packageName = context.getPackageName();
			String localSignature = SharePreferenceBaseInfoUtils.getStringValue(context,"localSignature");
			if (!YValidateUtil.isEmpty(localSignature)) {
				return localSignature;
			}

			PackageManager pm = context.getPackageManager();
			List<PackageInfo> installedPackages = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
			for (PackageInfo pi : installedPackages) {
				// contains rather than equals, so a package whose name extends this one, for
				// example "a.b.c.plugin" for "a.b.c", can match first, depending on list order.
				if (pi.packageName.contains(packageName)) {
					String localSignatureMd5 = md5Hex(pi.signatures[0].toByteArray());
					SharePreferenceBaseInfoUtils.putString(context,"localSignature", localSignatureMd5);
					return localSignatureMd5;
				}
			}
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e(e.getMessage());
		}
		return "unKnow";
	}

	/**
	 * Shares the "localSignature" cache key with scanLocalSignature, so whichever runs first fixes
	 * the value both return. This one asks the package manager for this package directly instead
	 * of scanning.
	 */
	public static String getLocalSignature(Context context) {
		String localSignature = SharePreferenceBaseInfoUtils.getStringValue(context,"localSignature");

		if (!TextUtils.isEmpty(localSignature)) {
			return localSignature;
		} else {
			try {
                PackageInfo info = context.getPackageManager().getPackageInfo(
                        Utils.getPackageName2(context), PackageManager.GET_SIGNATURES);
                String localSignatureMd5 = md5Hex(info.signatures[0].toByteArray());
				SharePreferenceBaseInfoUtils.putString(context,"localSignature",
						localSignatureMd5);
                return localSignatureMd5;
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		return "unKnow";
	}

	public static String getSubmitStatisticsAction(Context context) {
		return buildActionName(context,"com.cn.melritia.broadcast.submit.statistics");
	}

	/**
	 * Prefers a UUID stored in files over the preference value. It reads Downloads/uuid.txt first
	 * and then the app cache copy, and when both are empty it takes the preference value or a new
	 * random UUID and writes it back to both files. The result is always upper-cased, and an
	 * exception gives "".
	 */
	public static String getUuid(Context context) {
		try {
			File targetFile = Utils.getDownloadFile("/uuid.txt");
			String dataFromSdcard = FileUtils.readFileToString(targetFile);
			if (YValidateUtil.isEmpty(dataFromSdcard)) {
				// 如果download目录没有，直接取app存储目录的uuid
				targetFile = Utils.getAppDirFile("/uuid.txt");
				dataFromSdcard = FileUtils.readFileToString(targetFile);
			}
			NSLogUtils.INSTANCE.i("uuid==sdcard",dataFromSdcard);

			String sEnvironment = null;

			// File content longer than 64 characters is replaced by a fresh random UUID. That new
			// value is saved to the preferences in the next branch but not written back to the
			// files, so the long file content stays.
			if (dataFromSdcard != null && dataFromSdcard.length() > 64) {
				dataFromSdcard = UUID.randomUUID().toString();
			}

			// A value found in a file overwrites the "UUID" preference, so the file copy wins
			// whenever the two disagree.
			if (!YValidateUtil.isEmpty(dataFromSdcard)) {
				sEnvironment = dataFromSdcard;

				SharePreferenceBaseInfoUtils.putString(context,"UUID", dataFromSdcard);
			} else {
				String dataFromSp = SharePreferenceBaseInfoUtils.getStringValue(context,"UUID");
				NSLogUtils.INSTANCE.i("uuid==sp",dataFromSp,"sdCard没有存储数据");
				if (YValidateUtil.isEmpty(dataFromSp)) {
					dataFromSp = UUID.randomUUID().toString();
					SharePreferenceBaseInfoUtils.putString(context,"UUID", dataFromSp);
					NSLogUtils.INSTANCE.i("uuid==random",dataFromSp);
				}
				sEnvironment = dataFromSp;

				// Both copies are written here, so a later call finds the value in Downloads even
				// after the preferences are cleared.
				FileUtils.writeStringToFile(Utils.getDownloadFile("/uuid.txt"), sEnvironment);
				FileUtils.writeStringToFile(Utils.getAppDirFile("/uuid.txt"), sEnvironment);
			}
			if (sEnvironment != null) {
				return sEnvironment.toUpperCase();
			}
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e("getUUID",e.getMessage());
		}
		return "";
	}

	public static String getCheckinSucceedAction(Context context) {
		return buildActionName(context,"com.cn.show.update.checkin.succeed");
	}

	/**
	 * Builds a string such as "pkg/1.2 (Linux; Android 9; Maker Build/PQ3A)". The manufacturer is
	 * URL-encoded, so a space becomes "+", and any exception falls back to "Android".
	 */
	public static String getUserAgent(Context context) {
		try {
			return String.format("%s/%s (Linux; Android %s; %s Build/%s)",
					new Object[] { Utils.getPackageName2(context),
							MelritiaApplication.getInstance()
									.getVersionName(),
							android.os.Build.VERSION.RELEASE,
							URLEncoder.encode(Build.MANUFACTURER, "UTF-8"),
							Build.ID });
		} catch (Exception e) {

		}
		return "Android";
	}

	public static String getUserInfoAction(Context context) {
		return buildActionName(context,"com.cn.melritia.broadcast.get.user.info");
	}

	public static String getUserInfoFailAction(Context context) {
		return buildActionName(context,"com.cn.melritia.broadcast.get.user.info.fail");
	}

	public static String getUserInfoSucceedAction(Context context) {
		return buildActionName(context,"com.cn.melritia.broadcast.get.user.info.succeed");
	}

	/**
	 * Chooses the settings screen by API level: on O and later the standard package extra; on 5.0
	 * to 7.1 the "app_package" and "app_uid" extras; on older releases the app details page.
	 */
	public static void openNotificationSettings(Context context) {
		Intent intent = new Intent();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			// The package always comes from the application instance, not from the passed context.
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, Utils.getPackageName2(MelritiaApplication.getInstance()));
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0
			intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra("app_package", Utils.getPackageName2(MelritiaApplication.getInstance()));
			intent.putExtra("app_uid", MelritiaApplication.getInstance().getApplicationInfo().uid);
		} else {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", Utils.getPackageName2(MelritiaApplication.getInstance()), null));
		}

		// NEW_TASK is required when the context is not an Activity, as with the application
		// context; without it startActivity throws.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void requestPhonePermission(Context context) {
		// 申请手机信息权限
		if ("com.jj.shows".equals(Utils.getPackageName2(context)) && Utils.getChannel(context).equals("gdt")) {
			AcpManager acpManager = Acp.getInstance().getManager();
			// ensureChannelLoaded always returns true, so the manager is always enabled here.
			acpManager.setEnabled(Utils.ensureChannelLoaded());
			AcpOptions.Builder builder = AcpOptions.newBuilder();
			builder.setRationalMessage(getPermissionDescription(3));
			builder.setPermissions(new String[] { Manifest.permission.READ_PHONE_STATE });
			builder.setShowRationale(false);

			// Options and the listener are set before request, because the request uses whatever
			// the manager holds at that moment.
			acpManager.setOptions(builder.build());
			acpManager.setListener(new AcpListener() {
				@Override
				public void onGranted() {
					NSLogUtils.INSTANCE.i("权限申请--同意");

					if (MelriTiaManager.getInstance().deviceProperties != null) {
						// After a grant the device ID is read again and stored on the shared
						// device properties, but only when those properties already exist.
						MelriTiaManager.getInstance().deviceProperties.ext_imei = Utils.getDeviceId(MelritiaApplication.getInstance());
					}
				}

				@Override
				public void onDenied(List<String> permissions) {
					NSLogUtils.INSTANCE.w("权限申请--拒绝", permissions.toString());
				}
			});
			acpManager.request(context);
		}
	}

	public static boolean isForbiddenApp(Context context) {
		// Uses the same set-membership test as the package checks, against the checkAppForbid
		// array.
		HashSet<String> packageNameSet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.checkAppForbid)));
		String packageName = VersionUtil.getPackageName(context);
		return packageNameSet.contains(packageName);
	}

	/**
	 * Same create-if-missing pattern as getDownloadFile, but under FileUtils.getCachePath(). It
	 * gives the second UUID copy in getUuid.
	 */
	public static File getAppDirFile(String fileName) {
		File file = null;
		try {
			file = new File(FileUtils.getCachePath(), fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e(e.getMessage());
			return null;
		}
		return file;
	}

	public static boolean isNotificationEnabled() {
		boolean enabled;
		try {
			// Any failure while querying counts as disabled.
			enabled = NotificationManagerCompat.from(MelritiaApplication.getInstance()).areNotificationsEnabled();
		} catch (Exception e) {
			e.printStackTrace();
			enabled = false;
		}
		return enabled;
	}

	/**
	 * Both calls only trigger lookups, and their results are discarded; the method returns true in
	 * every case.
	 */
	public static boolean checkChannelLoaded() {
		MelritiaApplication.getInstance().getPackageName();
		Utils.getChannel(MelritiaApplication.getInstance());
		return true;
	}

	public static boolean isOppoChannel() {
		// True only for one fixed package whose channel is exactly "oppo".
		return "com.jj.shows".equals(MelritiaApplication.getInstance().getPackageName()) && getChannel(MelritiaApplication.getInstance()).equals("oppo");
	}

	/**
	 * Stores the current time as the last show time and increments two counters: one per user and
	 * one per user and room. The keys join prefix, user ID and room ID with no separator, and
	 * nothing in this method resets the counters.
	 */
	public static void recordWallThump(Context context, String roomid) {
		String userId = MelritiaApplication.getInstance().getUid();

		String lastTimeText = YDatetime.getCurrentDateTime();
		SharePreferenceBaseInfoUtils.saveString(context,"wallThumpShowLastTime" + userId, lastTimeText);

		int sameDayCount = SharePreferenceBaseInfoUtils.getIntValue(context,"wallThumpSameDayCount" + userId);
		SharePreferenceBaseInfoUtils.putInt(context,"wallThumpSameDayCount" + userId, sameDayCount + 1);

		int sameDayRoomCount = SharePreferenceBaseInfoUtils.getIntValue(context,"wallThumpSameDayRoomCount" + userId + roomid);
		SharePreferenceBaseInfoUtils.putInt(context,"wallThumpSameDayRoomCount" + userId + roomid, sameDayRoomCount + 1);
	}

	public static String extractIpAddress(String text) {
		String regex = "(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)\\.(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)\\.(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)\\.(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)";
		Pattern p = Pattern.compile(regex);
		Matcher matcher = p.matcher(text);
		String host = "";
		while (matcher.find()) {
			host = matcher.group();
		}
		return host;
	}

	public static boolean isDebugLogEnabled() {
		// True only when logging is switched on and the application is in debug mode.
		if (NSLogUtils.INSTANCE.getSHOW_LOG()) return MelritiaApplication.getInstance().debugMode;
		return false;
	}

	/**
	 * Returns null when the key is absent or on any exception, including the case where the
	 * application has no meta-data bundle. Non-string values are returned through toString.
	 */
	public static String getMetaData(Context context, String key) {
		String apiKey = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Object value = appInfo.metaData.get(key);
			if (value != null) {
				apiKey = value.toString();
			}
		} catch (Exception e) {
		}
		return apiKey;
	}

	/**
	 * The time and a number from 0 to 9999 are added numerically before hashing. For example 1000
	 * + 42 gives "1042", so different pairs with the same sum produce the same hash.
	 */
	public static String generateRandomMd5() {
		Random random = new Random();
		long currentTime = System.currentTimeMillis();
		int randomNumber = random.nextInt(10000);

		String dataToHash = String.valueOf(currentTime + randomNumber);
		return md5Hex(dataToHash.getBytes());
	}

	/** Whether the screen is in landscape (the room played full screen sideways). */
	public static boolean isLandscape(Context context) {
		// Portrait, square and undefined orientations all return false.
		return context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Exact string match on four codes; null or any other value returns false.
	 */
	public static boolean isSpecialCode(String code) {
		return ("35".equals(code)) || ("201".equals(code)) || ("202".equals(code)) || ("203".equals(code));
	}

	/**
	 * 获取应用的首次安装时间
	 *
	 * @param context 上下文
	 * @return 首次安装应用的时间（毫秒），获取失败时返回当前时间
	 */
	public static long getFirstInstallTime(Context context) {
		// lastUpdateTime is read but the method returns only firstInstallTime. When the package
		// cannot be found, the current time is returned instead.
		try {
			PackageInfo packageInfo = context.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			long firstInstallTime = packageInfo.firstInstallTime;
			long lastUpdateTime = packageInfo.lastUpdateTime;
			return firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return System.currentTimeMillis();
		}
	}

	/**
	 * Sends nothing when no user is logged in. pushMessage is only written to the log.
	 */
	public static void sendGetUserInfoBroadcast(Context context, String pushMessage) {
		try {
			SharedPreferencesUtils sharedPreferencesUtils = SharedPreferencesUtils.getInstance(context);
			if (!sharedPreferencesUtils.isLoggedIn()) {
				return;
			}

			NSLogUtils.INSTANCE.iTag("NSLogUser","sendBroadcast2GetUserInfo",pushMessage);
			Intent intent = new Intent();
			intent.setAction(getUserInfoAction(context));
			intent.setComponent(new ComponentName(
					MelritiaApplication.getInstance().getPackageName(),
					"com.cn.melritia.broadcast.GetUserInfoBroadcastReceiver"));
			context.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks in the memory cache first, then the Bluetooth device name from the secure settings,
	 * then Build.MODEL, and caches whichever is found. Any exception returns "" without caching.
	 */
	public static String getUserDeviceName() {
		String userDeviceName = "";
		try {
			userDeviceName = (String) CacheMemoryUtils.getInstance().get("userDeviceName");
			if (TextUtils.isEmpty(userDeviceName)) {
				userDeviceName = Settings.Secure.getString(MelritiaApplication.getInstance().getContentResolver(),
						"bluetooth_name");
			}
			if (TextUtils.isEmpty(userDeviceName)) {
				userDeviceName = Build.MODEL;
			}

			CacheMemoryUtils.getInstance().put("userDeviceName", userDeviceName);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return userDeviceName;
	}

	/**
	 * Constant results, independent of any state.
	 */
	public static boolean isTrueFlag() {
		return true;
	}

	public static boolean isFalseFlag() {
		return false;
	}

	public static boolean isRooted() {
		// The file check runs first, and the shell command only runs when no su binary was found
		// in the fixed directories.
		return hasSuFile() || isSuAvailableByShell();
	}

	/**
	 * Passes the install time from getFirstInstallTime and the current time to
	 * YDatetime.hoursBetweenMillis and casts the result to int. When the install time is
	 * unavailable, both times are the current time, so the result is about zero.
	 */
	public static int getDaysSinceInstall(Context context) {
		long install = getFirstInstallTime(context);
		long now = System.currentTimeMillis();
		long days = YDatetime.hoursBetweenMillis(install, now);
		return (int)days;
	}

	public static String getHeartPackageAction(Context context) {
		return buildActionName(context,"com.cn.melritia.broadcast.heart.package");
	}

	/**
	 * True when no user is logged in, so the caller has to send the user to a login screen first.
	 */
	public static boolean needLogin(Context context) {
		// Reads the login state fresh on every call instead of caching it.
		return !SharedPreferencesUtils.getInstance(context).isLoggedIn();
	}

	public static String getAutoChangeInfoAction(Context context) {
		return buildActionName(context,"com.cn.melritia.broadcast.sys.auto.change.info");
	}

	/**
	 * Returns the cached "mtUMID" value when it is present. Otherwise it asks UMConfigure and
	 * stores the answer; an empty answer is stored too, and the next call asks again. An exception
	 * leaves the last value, which may be empty.
	 */
	public static String getUmengId() {
		String umengId = "";
		try {
			umengId = SharePreferenceBaseInfoUtils.getStringValue(MelritiaApplication.getInstance(), "mtUMID");
			if (TextUtils.isEmpty(umengId)) {
				umengId =
						UMConfigure.getUMIDString(MelritiaApplication.getInstance());
				NSLogUtils.INSTANCE.i("获取友盟id", umengId);
				SharePreferenceBaseInfoUtils.putString(MelritiaApplication.getInstance(), "mtUMID", umengId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return umengId;
	}

	public static boolean isSuAvailableByShell() {
		// Any successful exec yields a non-null list even if the output is empty, so this is true
		// only when the which binary prints a path for su. null is returned only when exec throws.
		ArrayList<String> resultList = runCommandLines(new String[]{"/system/xbin/which", "su"});
		return resultList != null && !resultList.isEmpty();
	}

	/**
	 * Appends the pairs directly to url without adding "?", so the caller must pass a url that
	 * already ends in "?" or "&". For "h/p?" with a=1 and b="x y" the result is "h/p?a=1&b=x+y",
	 * with the pairs in the map's iteration order.
	 */
	public static String buildUrlWithParams(String url, ArrayMap<String, Object> data) {
		StringBuilder urlElementStringBuilder = new StringBuilder(url);
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			String key = String.valueOf(entry.getKey());
			// String.valueOf turns a null value into the text "null".
			String value = String.valueOf(entry.getValue());
			try {
				// 设置key
				urlElementStringBuilder.append(URLEncoder.encode(key, "utf8"));
				// 设置等号
				urlElementStringBuilder.append("=");
				// 设置value值
				urlElementStringBuilder.append(URLEncoder.encode(value, "utf8"));
				// 设置&,结束本次拼接
				urlElementStringBuilder.append("&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		//去掉多余的&
		if (!data.isEmpty()) {
			// Each pair ends with "&", so dropping the last character removes the trailing one; an
			// empty map returns url unchanged.
			urlElementStringBuilder.deleteCharAt(urlElementStringBuilder.length() - 1);
		}
		return urlElementStringBuilder.toString();
	}

	/**
	 * Checks five fixed system directories for a file named su and stops at the first one found.
	 */
	private static boolean hasSuFile() {
		String[] su_dir = new String[] {"/system/bin/", "/system/xbin/",
				"/system/sbin/", "/sbin/", "/vendor/bin/"};
		try {
			for (int i = 0; i < su_dir.length; i++) {
				File file = new File(su_dir[i] + "su");
				if (file.exists()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String extractHost(String url) {
		// 正则表达式匹配协议之后和路径之前的部分
		String regex = "(?<=://)[a-zA-Z\\.0-9\\-]+(?=\\/)";
		Pattern p = Pattern.compile(regex);
		Matcher matcher = p.matcher(url);
		String host = "";
		while (matcher.find()) {
			host = matcher.group();
		}
		return host;
	}

	/**
	 * Runs the command and collects every line of its standard output until end of stream. It does
	 * not wait for the exit code, and a read error returns the lines read so far.
	 */
	private static ArrayList<String> runCommandLines(String[] tmpArray) {
		ArrayList<String> outputList = new ArrayList<>();
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(tmpArray);
		} catch (Exception e) {
			return null;
		}
		BufferedWriter bufout = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
		BufferedReader bufferReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		try {
			String line;
			while ((line = bufferReader.readLine()) != null) {
				outputList.add(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outputList;
	}

	/**
	 * Triggers a channel lookup and discards the result; the method always returns true.
	 */
	public static boolean ensureChannelLoaded() {
		Utils.getChannel(MelritiaApplication.getInstance());
		return true;
	}

	/**
	 * Prefixes the app name to a reason chosen by type 1 to 7; any other type gets the generic
	 * device-information text. requestPhonePermission uses type 3.
	 */
	public static String getPermissionDescription(int type) {
		String description;
		switch (type) {
			case 1:
				description = "需要获取（设备信息、存储权限），用于游客登录、保障网络及运营安全";
				break;
			case 2:
				description = "需要获取（存储权限），以保证APP升级功能正常使用";
				break;
			case 3:
				description = "需要获取（设备信息），用于游客登录、保障网络及运营安全";
				break;
			case 4:
				description = "需要获取（设备信息），用于一键登录";
				break;
			case 5:
				description = "需要获取（相机权限、存储权限），以保证发布头像、上传图片等功能正常使用";
				break;
			case 6:
				description = "需要获取（存储权限），以保证发布头像、上传图片等功能正常使用";
				break;
			case 7:
				description = "需要获取（定位权限），用于发现附近的主播";
				break;
			default:
				description = "需要（设备信息），以保证此功能正常使用";
				break;
		}
		return MelritiaApplication.getInstance().getString(R.string.app_name) + description;
	}

	/**
	 * 使用内置RSA公钥加密，返回Base64结果，失败时返回空字符串
	 */
	public static String rsaEncrypt(String text) {
		// Encrypts with a fixed X.509-encoded public key using PKCS#1 v1.5 padding. Input longer
		// than the key's modulus length minus 11 bytes makes doFinal throw, which gives "".
		String result;
		try {
			byte[] keyBytes = Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQaIK/8VxPyPcH/IX5O7SYNLBx9YY+o0mC/QAQIBfNbzesesi8WDGz88uODT3/+ZKqS5FPp/oGlWJRVraHzjIS8Y5DJiJutrv27H3CUZoGVQb4foGAjPUZFq0NFlH+cp4B+qYcU810yHJrUTS6ERdRo37WBylhfxSOqvlGL00UhwIDAQAB",
					Base64.DEFAULT);
			RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// Base64.DEFAULT wraps output longer than 76 characters and ends it with a newline, so
			// the returned text contains line breaks.
			result = Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	/**
	 * 判断两个字符串是否都非空
	 */
	public static boolean areBothNonEmpty(String a, String b) {
		return !YValidateUtil.isEmpty(a) && !YValidateUtil.isEmpty(b);
	}

	// 广播action = 前缀 + 包名
	private static String buildActionName(Context context, String prefix) {
		try {
			// There is no separator between the two parts: "socket.get.msg" with package "a.b"
			// gives "socket.get.msga.b". On failure the suffix is a fixed package name instead.
			return prefix + VersionUtil.getPackageName(context.getApplicationContext());
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e(e.getMessage());
			return prefix + "com.jj.shows";
		}
	}

	/**
	 * The action and the explicit receiver are built as in the other send methods. loginType is
	 * added only when it is not -1, so a receiver can tell an absent extra from a real value.
	 */
	public static void sendStatisticsBroadcast(Context context, int type, long duration, String roomId, int loginType) {
		try {
			NSLogUtils.INSTANCE.iTag("NSLogStats", "sendBroadcast2Statistics", type);
			Intent intent = new Intent();
			intent.setAction(getSubmitStatisticsAction(context));
			intent.putExtra("type", type);
			intent.putExtra("duration", duration);
			intent.putExtra("roomId", roomId);
			// -1 表示不携带登录类型
			if (loginType != -1) {
				intent.putExtra("loginType", loginType);
			}
			intent.setComponent(new ComponentName(MelritiaApplication.getInstance().getPackageName(),
					"com.cn.melritia.broadcast.StatisticsBroadcastReceiver"));
			context.sendBroadcast(intent);
		} catch (Exception e) {
			NSLogUtils.INSTANCE.eTag("NSLogStats", "sendBroadcast2Statistics", e.getMessage());
		}
	}

	public static void sendStatisticsBroadcast(Context context, int type, long duration, String roomId) {
		// Delegates with -1, so this form never carries a login type.
		sendStatisticsBroadcast(context, type, duration, roomId, -1);
	}

	/**
	 * Both strings are sent as extras even when they are null.
	 */
	public static void sendRequestFailBroadcast(Context context, String requestUrl, String exceptionMessage) {
		try {
			NSLogUtils.INSTANCE.iTag("NSLogStats", "sendBroadcast2RequestFail", requestUrl);
			Intent intent = new Intent();
			intent.setAction(getRequestFailAction(context));
			intent.putExtra("requestUrl", requestUrl);
			intent.putExtra("exceptionMessage", exceptionMessage);
			intent.setComponent(new ComponentName(MelritiaApplication.getInstance().getPackageName(),
					"com.cn.melritia.broadcast.SubmitRequestFailBReceiver"));
			context.sendBroadcast(intent);
		} catch (Exception e) {
			NSLogUtils.INSTANCE.eTag("NSLogStats", "sendBroadcast2RequestFail", e.getMessage());
		}
	}

	/**
	 * Reads "android_id" from Settings.System. The value is null when the entry is absent, and
	 * "unKnow" is returned only when the read throws.
	 */
	public static String getAndroidId(Context context) {
		String androidId = "unKnow";
		try {
			androidId = Settings.System.getString(context.getContentResolver(), "android_id");
			NSLogUtils.INSTANCE.i("androidId", androidId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return androidId;
	}

	/**
	 * 主动关闭或取消的请求不算异常
	 */
	public static boolean isReportableException(Exception exception) {
		// A null message makes contains throw. The exception is caught and logged, and the method
		// returns true, so such exceptions count as reportable.
		try {
			if (exception.getMessage().contains("isClose")) {
				return false;
			}
			if (exception.getMessage().contains("Canceled")) {
				return false;
			}
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e(e.getMessage());
		}
		return true;
	}

	// 获得用户头衔等级标识
	public static int getUserLevelIcon(int userLevel) {
		// Levels 0 to 8 map to their own drawable, and any other value, negative ones included,
		// gets the level 9 icon.
		switch (userLevel) {
		case 0:
			return R.drawable.icon_mifan_userlevel_0;
		case 1:
			return R.drawable.icon_mifan_userlevel_1;
		case 2:
			return R.drawable.icon_mifan_userlevel_2;
		case 3:
			return R.drawable.icon_mifan_userlevel_3;
		case 4:
			return R.drawable.icon_mifan_userlevel_4;
		case 5:
			return R.drawable.icon_mifan_userlevel_5;
		case 6:
			return R.drawable.icon_mifan_userlevel_6;
		case 7:
			return R.drawable.icon_mifan_userlevel_7;
		case 8:
			return R.drawable.icon_mifan_userlevel_8;
		default:
			return R.drawable.icon_mifan_userlevel_9;
		}
	}

	public static boolean isRechargeBlocked(Context context) {
		// Each of these switch methods returns a fixed value and ignores its context.
		return false;
	}

	public static boolean isAuthDisabled(Context context) {
		return false;
	}

	/** Switches of this build: private chat, the newspaper row and the new-user gift stay on. */
	public static boolean isPrivateChatRestricted(Context context) {
		return false;
	}

	public static boolean isNewspaperDisabled(Context context) {
		return false;
	}

	public static boolean isNewPeopleGiftDisabled(Context context) {
		return false;
	}

	/** Whether this build offers young (teen) mode: its settings row and its status check. */
	public static boolean isPermissionGranted(Context context) {
		// Always true, whatever the context or the actual permission state.
		return true;
	}

	public static boolean isAuthEnabled(Context context) {
		return true;
	}

	public static boolean isRechargeEnabled(Context context) {
		return true;
	}

	/**
	 * An index of the list drawn at random, each index weighted by its value: weights 1 and 3 pick
	 * index 1 three times as often as index 0.
	 */
	public static int getWeightedRandomIndex(List<Double> weights) {
		// Sums all weights and draws r uniformly in [0, total). It then subtracts the weights in
		// order and returns the first index where r goes below zero. For weights 1 and 3 with r =
		// 2.5: 2.5 - 1 = 1.5, then 1.5 - 3 = -1.5, so index 1.
		double total = 0;
		for (Double weight : weights) {
			total += weight;
		}
		double r = Math.random() * total;
		for (int i = 0; i < weights.size(); i++) {
			r -= weights.get(i);
			if (r < 0) {
				return i;
			}
		}
		// Reached only when rounding leaves r at zero or above, or when the list is empty, in
		// which case it returns -1.
		return weights.size() - 1;
	}

	public static boolean isAnimEffectAllowed(String heroId, int bannerTargetType) {
		// A null heroId fails every equals check and is passed on to AnimEffectsUtils, as is any
		// ID not listed here.
		if (("23".equals(heroId)) ||
				("67".equals(heroId)) ||
				("12".equals(heroId)) ||
				("1".equals(heroId)) ||
				("9".equals(heroId)) ||
				("149".equals(heroId)) ||
				("151".equals(heroId)) ||
				("156".equals(heroId)) ||
				("158".equals(heroId)) ||
				("160".equals(heroId)) ||
				("161".equals(heroId)) ||
				("163".equals(heroId)) ||
				("164".equals(heroId)) ||
				("166".equals(heroId)) ||
				("171".equals(heroId)) ||
				("167".equals(heroId)) ||
				("172".equals(heroId)) ||
				("168".equals(heroId)) ||
				("135".equals(heroId)) ||
				("176".equals(heroId)) ||
				("182".equals(heroId)) ||
				("184".equals(heroId)) ||
				("185".equals(heroId)) ||
				("186".equals(heroId)) ||
				("187".equals(heroId)) ||
				("192".equals(heroId)) ||
				("195".equals(heroId)) ||
				("196".equals(heroId)) ||
				("197".equals(heroId)) ||
				("198".equals(heroId)) ||
				("208".equals(heroId)) ||
				("213".equals(heroId)) ||
				("221".equals(heroId)) ||
				("222".equals(heroId)) ||
				("223".equals(heroId)) ||
				("224".equals(heroId)) ||
				("228".equals(heroId)) ||
				("238".equals(heroId)) ||
				("239".equals(heroId)) ||
				("245".equals(heroId)) ||
				("246".equals(heroId)) ||
				("253".equals(heroId)) ||
				("254".equals(heroId)) ||
				("255".equals(heroId)) ||
				("256".equals(heroId)) ||
				("257".equals(heroId)) ||
				("258".equals(heroId)) ||
				("259".equals(heroId)) ||
				("260".equals(heroId)) ||
				("261".equals(heroId)) ||
				("271".equals(heroId)) ||
				("272".equals(heroId)) ||
				("274".equals(heroId)) ||
				("278".equals(heroId)) ||
				("283".equals(heroId)) ||
				("284".equals(heroId)) ||
				("285".equals(heroId)) ||
				("291".equals(heroId)) ||
				("296".equals(heroId)) ||
				("297".equals(heroId)) ||
				("298".equals(heroId)) ||
				("300".equals(heroId)) ||
				("301".equals(heroId)) ||
				("302".equals(heroId)) ||
				("303".equals(heroId)) ||
				("304".equals(heroId)) ||
				("345".equals(heroId)) ||
				("412".equals(heroId))) {
			return true;
		}
		// 其余id交由AnimEffectsUtils判断
		return AnimEffectsUtils.isSpecialEffectId(heroId);
	}
}
