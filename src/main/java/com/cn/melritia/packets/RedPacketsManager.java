/*
 * Drives the red-packet dialogs for sending a packet, opening and receiving one, seeing who
 * received it, and paging send and receive history. Each action reads the uid and session id from
 * local storage and calls a MelriTiaManager request. A Result with status 0 has its JSON body
 * parsed into the dialogs; a null Result or another status shows a toast and resets the dialog.
 * The local "newGold" balance is kept in step with the send dialog after sends and receipts. Rank
 * data loads in two steps, loadSendDetail then loadReceiveRecords, and history likewise,
 * loadHistoryPage then fetchHistoryPage then parseHistoryPage.
 */
package com.cn.melritia.packets;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.cn.selvenor.util.ToastUtil;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.helper.UMEventHelper;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.MD5Util;
import com.cn.melritia.util.SharePreferenceMarginUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.jalletor.dialog.RedPacketsDialogOpen;
import com.cn.jalletor.dialog.RedPacketsDialogRankYesOrNo;
import com.cn.jalletor.dialog.RedPacketsDialogSend;
import com.cn.jalletor.dialog.RedPacketsDialogSendOrReceiveHistory;
import com.cn.jalletor.entity.RedpacketReceiveVo;
import com.cn.jalletor.entity.RedpacketSendVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialogs live in fields so the asynchronous server callbacks can update whichever one is still on
 * screen. The send dialog is built once and reused, while the rank and history dialogs are rebuilt
 * on each show.
 */
public class RedPacketsManager {

	/**
	 * Only the balance, toast and send-dialog entry points check this for null before use.
	 */
	private Context context;

	private RedPacketsDialogSend sendDialog;
	private RedPacketsDialogOpen openDialog;

	private RedPacketsDialogSendOrReceiveHistory historyDialog;

	private OnRedPacketsManagerListener listener;
	private RedPacketsDialogRankYesOrNo rankDialog;
	/**
	 * Set by openRedPacket from its hint and setPass arguments and handed to every rank dialog
	 * built afterwards, so each rank dialog reflects the most recently opened packet.
	 */
	private String password;
	private boolean hasPassword = false;
	/**
	 * Stored on every showSendDialog call, because the send listener is created only once and must
	 * send to the latest room and anchor, not to the ones from the first call.
	 */
	private String sendRoomId, sendAnchorId;

	public RedPacketsManager(Context context, OnRedPacketsManagerListener listener) {
		this.context = context;
		this.listener = listener;
		this.sendRecords = new ArrayList<>();
		this.receiveRecords = new ArrayList<>();
	}

	/**
	 * Only turns off the progress indicator; the dialog itself stays open.
	 */
	private void hideHistoryDialog() {
		if (historyDialog != null && historyDialog.isShowing()) {
			historyDialog.showProgress(false);
		}
	}

	private void hideRankDialog() {
		if (rankDialog != null && rankDialog.isShowing()) {
			rankDialog.setLoading(false);
		}
	}

	/**
	 * Shared failure path for both rank requests: switch to the reload view first, then clear the
	 * loading state.
	 */
	private void resetRankDialog() {
		if (rankDialog != null && rankDialog.isShowing()) {
			rankDialog.showReloadView();
		}
		hideRankDialog();
	}

	/**
	 * Balance cached locally under "newGold"; returns 0 without a context. Send and receive
	 * callbacks write the updated value back under the same key.
	 */
	public long getNewGold() {
		if (context != null) {
			return LocalUserInfo.getInstance(context).getLongValue(
					"newGold");
		}
		return 0;
	}

	public void showToast(String toast) {
		if (context != null) {
			ToastUtil.showToast(context, toast);
		}
	}

	/**
	 * Also runs from the rank dialog's own dismiss override. After super.dismiss() the rank dialog
	 * no longer reports showing, so that call does not loop back into it, and closing the rank
	 * dialog also closes the history dialog.
	 */
	public void dismissDialogs() {
		if (rankDialog != null && rankDialog.isShowing()) {
			rankDialog.dismiss();
		}
		if (historyDialog != null && historyDialog.isShowing()) {
			historyDialog.dismiss();
		}
	}

	/**
	 * The answer cache is cleared only when an open dialog exists. The open and history dialogs
	 * are dropped so they are rebuilt on next use, while the send and rank dialogs are left as
	 * they are.
	 */
	public void releaseDialogs() {
		if (openDialog != null) {
			answerCache.clear();
			openDialog.dismiss();
			openDialog = null;
		}
		if (historyDialog != null) {
			historyDialog.dismiss();
			historyDialog = null;
		}
	}

	public void reportEvent() {
		UMEventHelper.trackEvent(context, "RedPacketsManager");
	}

	/**
	 * Formats epoch milliseconds as a four-digit year in the device's default time zone. Returns
	 * an empty string if formatting throws.
	 */
	public static String formatYear(long ms) {
		String formatYear = "";
		try {
			Date date = new Date();
			date.setTime(ms);
			SimpleDateFormat format = new SimpleDateFormat("yyyy",
					Locale.CHINA);
			formatYear = format.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formatYear;
	}

	public boolean isOpenDialogShowing() {
		return openDialog != null && openDialog.isShowing();
	}

	public void loadImage(ImageView view, String url) {
		ImageLoaderUtilsKt.setImageUrl(view, url);
	}

	/**
	 * Errors from resolving the resource id are caught and logged, so an unknown id shows no
	 * toast.
	 */
	public void showToastByRes(int res) {
		try {
			if (context != null) {
				ToastUtil.showToast(context, context.getString(res));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Later calls only update the flags, the remaining count and the balance. Both branches of the
	 * showing check refresh the balance, so calling this while the dialog is already visible just
	 * updates it.
	 */
	public void showSendDialog(final String roomId, final String anchorId, boolean isMoreOpen, boolean callTogether) {
		if (context == null) {
			return;
		}
		sendRoomId = roomId;
		sendAnchorId = anchorId;
		// The listener below is bound only at first creation, which is why onSend reads the
		// sendRoomId and sendAnchorId fields instead of these parameters.
		if (sendDialog == null) {
			sendDialog = new RedPacketsDialogSend(context, R.style.Theme_dialog, getNewGold(), new RedPacketsDialogSend.OnRedPacketsSendListener() {
				@Override
				public void onSend(int num, long money, int redPacketsCount, boolean callTogether, boolean isMoreOpen) {
					sendRedPacket(num, money, redPacketsCount,
							sendRoomId, sendAnchorId, callTogether, isMoreOpen);
				}

				@Override
				public void onSendHistory() {
					showHistoryDialog(true);
				}

				@Override
				public void onReceiveHistory() {
					showHistoryDialog(false);
				}

				@Override
				public void onDismiss() {
					ToastUtil.cancelToast();
				}

				@Override
				public void onRecharge() {
					if (listener != null) {
						listener.onBalanceChanged(getNewGold());
					}
				}
			});
		}
		sendDialog.setExclusive(isMoreOpen);
		sendDialog.setCallTogether(callTogether);
		if (isMoreOpen) {
			// In isMoreOpen mode the dialog shows the backpack tool count stored for the current
			// uid under key 70.
			int lifeCount = SharePreferenceMarginUtils.getInstance(context).getBackpackToolCount(MelritiaApplication.getInstance().getUid(), 70);
            sendDialog.showRemainingCount(lifeCount);
		}
		if (!sendDialog.isShowing()) {
			sendDialog.show();
			updateSendBalance(getNewGold());
		} else {
			updateSendBalance(getNewGold());
		}
	}

	/**
	 * Second step of the rank flow, called by loadSendDetail once the packet summary arrives. It
	 * asks for page 1 with a limit of 1000, so all receivers are expected in a single response.
	 */
	public void loadReceiveRecords(String redPacketsId) {
		String uid_ = LocalUserInfo.getInstance(context).getStringValue(
				"uid");
		String auth = SharedPreferencesUtils.getInstance(context)
				.getSessionId();
		Page page = new Page();
		page.setPageNum("1");
		page.setPagelimit("1000");
		MelriTiaManager.getInstance().requestRedpacketPage(context, uid_,
				auth, redPacketsId, page, new OnGetDataListener() {
					@Override
					public void onSuccess(Object... result) {
						String responString = (String) result[0];
						Result parseJSonObject = JsonUtil.parseJSonObject(
								Result.class, responString);
						if (null == parseJSonObject) {
							showToastByRes(R.string.red_packets_toast_rank_fail);
							resetRankDialog();
						} else {
							if (parseJSonObject.status == 0) {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(
											responString);
									JSONObject pageObj = jsonObject
											.optJSONObject("page");
									// A missing "page" object or "d" array yields an empty list
									// rather than an error, so the rank dialog shows no rows.
									JSONArray jsonArray = null == pageObj ? null : pageObj.optJSONArray("d");
									List<RedpacketReceiveVo> mPage = new ArrayList<>();
									if (null != jsonArray) {
										for (int i = 0; i < jsonArray
												.length(); i++) {
											mPage.add(RedpacketReceiveVo
													.fromJson(jsonArray
															.optJSONObject(i)));
										}
									}
									// Records are applied only while the rank dialog is on screen;
									// a response that arrives after it closes is dropped.
									if (rankDialog != null && rankDialog.isShowing()) {
										rankDialog.setRecords(mPage);
									}
									hideRankDialog();
								} catch (JSONException e) {
									e.printStackTrace();
									resetRankDialog();
								}
							} else {
								showToast(parseJSonObject.decr);
								resetRankDialog();
							}
						}
					}

					@Override
					public void onFail() {
						resetRankDialog();
					}
				});
	}

	/**
	 * Second step of history loading, called by loadHistoryPage with its merchantId as type. The
	 * page size comes from the pageSize field. Failures reset with isSend false, so totals already
	 * filled in by the summary step stay visible.
	 */
	public void fetchHistoryPage(final boolean isSelf, final String type, final int page) {
		String uid_ = LocalUserInfo.getInstance(context)
				.getStringValue("uid");
		final String auth = SharedPreferencesUtils.getInstance(context).getSessionId();
		Page mPage = MelriTiaManager.getInstance().buildPage(page, pageSize);
		MelriTiaManager.getInstance().requestRedpacketPageByFlag(context, isSelf, uid_, auth, type, mPage, new OnGetDataListener() {
			@Override
			public void onSuccess(Object... result) {
				String responString = (String) result[0];
				Result parseJSonObject = JsonUtil.parseJSonObject(
						Result.class, responString);
				if (null == parseJSonObject) {
					showToastByRes(R.string.red_packets_toast_history_fail);
					resetHistoryDialog(false);
				} else {
					if (parseJSonObject.status == 0) {
						// isSelf is passed through as the parse flag: true fills the send list,
						// false the receive list.
						if (isSelf) {
							parseHistoryPage(responString, true);
						} else {
							parseHistoryPage(responString, false);
						}
					} else {
						showToast(parseJSonObject.decr);
						resetHistoryDialog(false);
					}
				}
			}

			@Override
			public void onFail() {
				resetHistoryDialog(false);
			}
		});
	}

	/**
	 * Replaces the rankDialog field with a new dialog built from the current hasPassword and
	 * password values. send goes through Long.parseLong, so it must be an integer string; callers
	 * pass "0" when no amount is known.
	 */
	public void showRankDialog(final String redPacketsId, final String icon, final String uid, final String send, int num) {
		rankDialog = new RedPacketsDialogRankYesOrNo(context, R.style.Theme_dialog, redPacketsId, num, hasPassword, password,
				new RedPacketsDialogRankYesOrNo.OnRedPacketsDetailListener() {
					@Override
					public void onAvatarLoad(ImageView iv) {
						loadImage(iv, icon);
					}

					@Override
					public void onItemAvatarLoad(ImageView iv,
												 String url) {
						loadImage(iv, url);
					}

					// Reload restarts the rank flow from the summary request, passing the uid
					// argument to loadSendDetail as the packet id.
					@Override
					public void onReload() {
						loadSendDetail(uid);
					}
				}) {
			@Override
			public void dismiss() {
				super.dismiss();
				dismissDialogs();
			}
		};
		rankDialog.setMoney(Long.parseLong(send));
		rankDialog.show();
	}

	/**
	 * Maps packet id plus current uid to the text the open dialog reports through onReceiveText. A
	 * present key skips the open dialog on the next open of that packet. Cleared only by
	 * releaseDialogs.
	 */
	private HashMap<String, String> answerCache = new HashMap<>();

	public void openRedPacket(final String merchantId, final String icon, final int num, final String redPacketsId, final String sessionId, int money, String setPass, String hint) {
		// Set before the cache check, so a cached hit also builds its rank dialog with this
		// packet's password values.
		hasPassword = !YValidateUtil.isEmpty(setPass);
		this.password = hint;
		// Plain concatenation, e.g. packet "12" with uid "34" gives the key "1234".
		final String keyCache = redPacketsId + MelritiaApplication.getInstance().getUid();
		// A non-empty cached value opens the rank dialog with that value and num 1; an empty one
		// opens it with "0" and 0.
		if (answerCache.containsKey(keyCache)) {
			if (!YValidateUtil.isEmpty(answerCache.get(keyCache))) {
				showRankDialog(merchantId, icon, redPacketsId, answerCache.get(keyCache), 1);
			} else {
				showRankDialog(merchantId, icon, redPacketsId, "0", 0);
			}
			return;
		}
		(openDialog = new RedPacketsDialogOpen(context, R.style.Theme_dialog, merchantId, num, money, new RedPacketsDialogOpen.OnRedPacketsOpenListener() {
			@Override
			public void onSend() {
				if (listener != null) {
					listener.onDetailRequested();
				}
			}

			@Override
			public void onReceiveText(String text) {
				answerCache.put(keyCache, text);
			}

			@Override
			public void onLook() {
				showRankDialog(merchantId, icon, redPacketsId, "0", 0);
			}

			@Override
			public void onOpenStarted() {
				// The receive request runs only for a logged-in user. Otherwise the animation is
				// stopped, the dialog closed and the host told through onRechargeRequired.
				if (SharedPreferencesUtils.getInstance(context)
						.isIfUserLogin()) {
					// isLookEnabled is false here, so failed receives leave the open dialog up
					// instead of switching to the rank dialog.
					receiveRedPacket(merchantId, icon, redPacketsId, sessionId, false);
				} else {
					if (openDialog != null) {
						openDialog.cancelAnimation();
						openDialog.dismiss();
					}
					if (listener != null) {
						listener.onRechargeRequired();
					}
				}
			}

			@Override
			public void onAttention() {
				if (listener != null) {
					listener.onBalanceRequested();
				}
			}

			@Override
			public void onOpenFinished() {

			}

			@Override
			public void onDismiss() {
				if (listener != null) {
					listener.onOpenDismissed();
				}
			}

			@Override
			public void onLookWithName(String text) {
				showRankDialog(merchantId, icon, redPacketsId, text, 1);
			}
		}) {
			@Override
			public void loadAvatars(ImageView full, ImageView blur) {
				super.loadAvatars(full, blur);
				loadImage(full, icon);
				loadImage(blur, icon);
			}
		}).applyCallTogether(hasPassword, hint);
		openDialog.show();
	}

	/**
	 * Maps the form onto RedpacketSendVo fields as the request takes them: num into date, the
	 * amount into message, a fixed string resource into money, and callTogether into page as 1 or
	 * 0.
	 */
	private void sendRedPacket(int num, long balance,
                               int redPacketsCount, String sendId, String anchorId, boolean callTogether, boolean isMoreOpen) {
		String uid = LocalUserInfo.getInstance(context).getStringValue(
				"uid");
		String auth = SharedPreferencesUtils.getInstance(context)
				.getSessionId();
		final String date = "" + num;
		final long gold = balance;
		String message = "" + balance;
		String money = context.getString(R.string.red_packets_open_hint2);
		int pagesize = 0;
		// In isMoreOpen mode both the packet count and pageSize are forced to 1; otherwise
		// pageSize is 0 and the chosen count is kept.
		if (isMoreOpen) {
			pagesize = 1;
			redPacketsCount = 1;
		}
		RedpacketSendVo vo = new RedpacketSendVo();
		vo.message = message;
		vo.date = date;
		vo.money = money;
		vo.count = redPacketsCount;
		vo.page = callTogether ? 1 : 0;
		vo.pageSize = pagesize;
		// The progress indicator is cleared first in onSuccess and also in onFail, so the form
		// unlocks whatever the outcome.
		if (sendDialog != null) {
			sendDialog.setProgressVisible(true);
		}
		MelriTiaManager.getInstance().sendRedpacketGift(context, uid, anchorId, sendId, auth, vo, new OnGetDataListener() {
			@Override
			public void onSuccess(Object... result) {
				if (sendDialog != null) {
					sendDialog.setProgressVisible(false);
				}
				String responString = (String) result[0];
				Result parseJSonObject = JsonUtil.parseJSonObject(
						Result.class, responString);
				if (null == parseJSonObject) {
					showToastByRes(R.string.red_packets_toast_send_fail);
				} else {
					if (parseJSonObject.status == 0) {
						showToastByRes(R.string.red_packets_toast_send_succeed);
						// The new balance is the dialog's current balance minus the amount sent,
						// e.g. 500 - 100 = 400. It is computed locally, stored under "newGold" and
						// shown again.
						if (sendDialog != null) {
							long newGold = sendDialog.getBalance()
									- gold;
							LocalUserInfo.getInstance(context)
									.putLong(
											"newGold",
											newGold);
							updateSendBalance(newGold);
						}
						// Order after success: balance update, event report, dismiss, then the
						// host is told, with callTogether passed through.
						reportEvent();
						if (sendDialog != null) {
							sendDialog.dismiss();
						}
						listener.onPacketSent(callTogether);
					} else {
						showToast(parseJSonObject.decr);
					}
				}
			}

			@Override
			public void onFail() {
				if (sendDialog != null) {
					sendDialog.setProgressVisible(false);
				}
			}
		});
	}

	/**
	 * The signing key mixes in this method's sessionId argument, while auth_ is the stored session
	 * id; the same timestamp used in the key is sent with the request.
	 */
	public void receiveRedPacket(final String merchantId, final String icon,
                                 final String redPacketsId, String sessionId, final boolean isLookEnabled) {
		String uid_ = LocalUserInfo.getInstance(context)
				.getStringValue("uid");
		String auth_ = SharedPreferencesUtils.getInstance(context)
				.getSessionId();
		long time = System.currentTimeMillis();
		// request signature: md5(md5(uid + sessionId) + timestamp)
		String key = MD5Util.md5(MD5Util.md5(uid_ + sessionId) + time);
		MelriTiaManager.getInstance().requestRedpacketSend(context, uid_, auth_, redPacketsId, key, time, sessionId, new OnGetDataListener() {
			@Override
			public void onSuccess(Object... result) {
				// Stopping the animation and re-enabling the open button before parsing, and again
				// in onFail, leaves the dialog usable after every response.
				if (openDialog != null) {
					openDialog.cancelAnimation();
					openDialog.setOpenEnabled(true);
				}
				String responString = (String) result[0];
				Result parseJSonObject = JsonUtil.parseJSonObject(
						Result.class, responString);
				// An unparseable response is shown as not received, with a fixed toast.
				if (null == parseJSonObject) {
					if (openDialog != null) {
						openDialog.showNotReceived();
					}
					showToast(context
							.getString(R.string.red_packets_toast_receiver_6005));

					if (isLookEnabled) {
						showRankDialog(merchantId, icon, redPacketsId, "0", 0);
					}
				} else {
					if (parseJSonObject.status == 0) {
						try {
							JSONObject jsonObject = new JSONObject(
									responString);
							RedpacketReceiveVo vo = RedpacketReceiveVo
									.fromJson(jsonObject
											.optJSONObject(RedpacketReceiveVo
													.getTypeName()));
							// If fromJson gives no object, the method returns with the dialog as
							// it was after the animation stopped.
							if (null == vo) {
								return;
							}
							if (openDialog != null) {
								openDialog.showReceived(vo.avatarUrl);
							}
							NSLogUtils.INSTANCE.iTag("NSLogGameAct", "answer" + vo.avatarUrl);

							if (openDialog != null) {
								openDialog.showGetGoldCount(vo.avatarUrl);
							}
							// vo.avatarUrl is parsed as a long and added to the balance, e.g. 400
							// + 25 = 425. A non-numeric value is caught and leaves the balance as
							// is. Without a built send dialog the stored balance is not updated.
							try {
								if (sendDialog != null) {
									long newGold = sendDialog.getBalance() + Long.parseLong(vo.avatarUrl);
									LocalUserInfo.getInstance(context).putLong("newGold", newGold);
									updateSendBalance(newGold);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							reportEvent();
						} catch (JSONException e) {
							e.printStackTrace();
							if (openDialog != null) {
								openDialog.showNotReceived();
							}
							if (isLookEnabled) {
								showRankDialog(merchantId, icon, redPacketsId, "0", 0);
							}
						}
					} else if (parseJSonObject.status == 6015) {
						showToast(parseJSonObject.decr);
					} else {
						// Other statuses take effect only while an open dialog exists, including
						// the toast.
						if (openDialog != null) {
							openDialog.showNotReceived();
							showToast(parseJSonObject.decr);
							openDialog.setHint(parseJSonObject.decr);
							if (isLookEnabled) {
								showRankDialog(merchantId, icon, redPacketsId, "0", 0);
							}
						}
					}
				}
			}

			@Override
			public void onFail() {
                if (openDialog != null) {
                    openDialog.cancelAnimation();
                    openDialog.setOpenEnabled(true);
                }
			}
		});
	}

	/**
	 * First step of the rank flow: writes date and extra into the rank dialog's time hint if it is
	 * showing, then chains to loadReceiveRecords with the same id. Any exception while reading the
	 * summary, not just a JSON error, goes to the reload view.
	 */
	public void loadSendDetail(String redPacketsId) {
		String uid_ = LocalUserInfo.getInstance(context).getStringValue(
				"uid");
		String auth = SharedPreferencesUtils.getInstance(context)
				.getSessionId();
		MelriTiaManager.getInstance().requestRedpacketSend(context, uid_,
				auth, redPacketsId, new OnGetDataListener() {
					@Override
					public void onSuccess(Object... result) {
						String responString = (String) result[0];
						Result parseJSonObject = JsonUtil.parseJSonObject(
								Result.class, responString);
						if (null == parseJSonObject) {
							showToastByRes(R.string.red_packets_toast_rank_fail);
							resetRankDialog();
						} else {
							if (parseJSonObject.status == 0) {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(
											responString);
									RedpacketSendVo vo = RedpacketSendVo
											.fromJson(jsonObject
													.optJSONObject(RedpacketSendVo
															.getTypeName()));
									if (rankDialog != null && rankDialog.isShowing()) {
										rankDialog
												.setTimeHint(vo.date,
														vo.extra);
									}
									loadReceiveRecords(redPacketsId);
								} catch (Exception e) {
									e.printStackTrace();
									resetRankDialog();
								}
							} else {
								showToast(parseJSonObject.decr);
								resetRankDialog();
							}
						}
					}

					@Override
					public void onFail() {
						resetRankDialog();
					}
				});
	}

	/**
	 * Events sent to the host: a balance refresh from the send dialog's recharge action, a
	 * completed send, a user who is not logged in trying to open, and the open dialog's send,
	 * attention and dismiss actions.
	 */
	public interface OnRedPacketsManagerListener {

		void onBalanceChanged(long newGold);

		void onPacketSent(boolean callTogether);

		void onRechargeRequired();

		void onOpenDismissed();

		void onDetailRequested();

		void onBalanceRequested();
	}

	/**
	 * Page totals computed by parseHistoryPage from the server's row count and pageSize; both
	 * start at 1.
	 */
	public int sendPageCount = 1, receivePageCount = 1;

	/**
	 * History rows gathered across pages. A response whose current page is 1 clears the matching
	 * list first, and later pages append to it.
	 */
	List<RedpacketSendVo> sendRecords;
	List<RedpacketReceiveVo> receiveRecords;
	/**
	 * Last page index asked for by loadHistoryPage for each list, handed to the history dialog
	 * with the page count.
	 */
	private int sendPageIndex = 1;
	private int receivePageIndex = 1;

	/**
	 * First step of history loading: records the index, fetches the summary totals, writes them
	 * into the history dialog, then calls fetchHistoryPage for the rows. Its failures reset with
	 * isSend true, which also clears the send totals.
	 */
	public void loadHistoryPage(final boolean isSend, String merchantId, int pageIndex) {
		String uid_ = LocalUserInfo.getInstance(context).getStringValue(
				"uid");
		String auth = SharedPreferencesUtils.getInstance(context)
				.getSessionId();
		if (isSend) {
			sendPageIndex = pageIndex;
		} else {
			receivePageIndex = pageIndex;
		}
		MelriTiaManager.getInstance().requestRedpacketByFlag(context, isSend, uid_, auth, merchantId, new OnGetDataListener() {
			@Override
			public void onSuccess(Object... result) {
				final String responString = (String) result[0];
				Result parseJSonObject = JsonUtil.parseJSonObject(
						Result.class, responString);
				if (null == parseJSonObject) {
					showToastByRes(R.string.red_packets_toast_history_fail);
					resetHistoryDialog(true);
				} else {
					if (parseJSonObject.status == 0) {
						if (isSend) {
							try {
								JSONObject jsonObject = new JSONObject(responString);
								RedpacketSendVo vo = RedpacketSendVo
										.fromJson(jsonObject
												.optJSONObject(RedpacketSendVo
														.getTypeName()));
								if (historyDialog != null) {
									// For sends, message is shown as the total and date as the
									// count. For receives below, avatarUrl is the total and extra
									// and cardNo are the counts.
									historyDialog.setTotalMoney(vo.message);
									historyDialog.setSendCount(vo.date);
								}
								fetchHistoryPage(true, merchantId, pageIndex);
							} catch (JSONException e) {
								e.printStackTrace();
								resetHistoryDialog(true);
							}
						} else {
							try {
								JSONObject jsonObject = new JSONObject(
										responString);
								RedpacketReceiveVo vo = RedpacketReceiveVo
										.fromJson(jsonObject
												.optJSONObject(RedpacketReceiveVo
														.getTypeName()));
								if (historyDialog != null) {
									historyDialog.setTotalMoney(vo.avatarUrl);
									historyDialog
											.setReceiveCounts(vo.extra,
													vo.cardNo);
								}
								fetchHistoryPage(false, merchantId, pageIndex);

							} catch (JSONException e) {
								e.printStackTrace();
								resetHistoryDialog(true);
							}
						}
					} else {
						showToast(parseJSonObject.decr);
						resetHistoryDialog(true);
					}
				}
			}

			@Override
			public void onFail() {
				resetHistoryDialog(true);
			}
		});
	}

	/**
	 * Builds a fresh history dialog on each call with the stored nickname and the current year.
	 * flag picks the send (true) or receive (false) view, and the dialog asks for data through
	 * requestHistory, which starts loadHistoryPage.
	 */
	public void showHistoryDialog(final boolean flag) {
		historyDialog = new RedPacketsDialogSendOrReceiveHistory(
				context,
				R.style.Theme_dialog,
				LocalUserInfo.getInstance(context)
						.getStringValue("nickname"),
				formatYear(System.currentTimeMillis()), flag, new RedPacketsDialogSendOrReceiveHistory.OnRedPacketsHistoryListener() {
			@Override
			public void onDeleteClicked() {
				// This action closes the send dialog, not the history dialog.
				if (sendDialog != null) {
					sendDialog.dismiss();
				}
			}

			@Override
			public void loadAvatar(ImageView iv) {
				// Avatar errors are logged rather than thrown, so the dialog still opens.
				try {
					String icon = LocalUserInfo.getInstance(
							context).getStringValue("icon");
					loadImage(iv, icon);
				} catch (Exception e) {
					NSLogUtils.INSTANCE.eTag(
							"NSLogGameAct",
							e.getMessage());
				}
			}

			@Override
			public void requestHistory(boolean isSend, String type,
									   int page) {
				loadHistoryPage(isSend, type, page);
			}
		});
		historyDialog.show();
	}

	/**
	 * Does nothing until showSendDialog has built the send dialog.
	 */
	public void updateSendBalance(long newGold) {
		if (sendDialog != null) {
			sendDialog.setBalance(newGold);
		}
	}

	/**
	 * Rows per history page, used both to build the page request and to compute page counts. It
	 * must not be 0, or the division in parseHistoryPage throws.
	 */
	public int pageSize = 1000;

	/**
	 * Shows the reload view and empties both lists with page 1 of 1. The totals are cleared only
	 * when isSend is true. The stored record lists are not touched.
	 */
	private void resetHistoryDialog(boolean isSend) {
		if (historyDialog != null && historyDialog.isShowing()) {
			if (isSend) {
				historyDialog.setTotalMoney("");
				historyDialog.setSendCount("0");
			}
			historyDialog.showReloadView();
			historyDialog.setSendData(new ArrayList<RedpacketSendVo>(), 1, 1);
			historyDialog.setReceiveData(new ArrayList<RedpacketReceiveVo>(), 1, 1);
		}
		hideHistoryDialog();
	}

	/**
	 * In "page", "a" is the total row count, "b" the current page and "d" the rows. The page count
	 * is a ceiling division: 2500 rows with pageSize 1000 give 2, and the remainder of 500 adds 1
	 * for 3 pages. 0 rows give 0 pages.
	 */
	private void parseHistoryPage(String responString, boolean flag) {
		try {
			JSONObject jsonObject = new JSONObject(responString);
			JSONObject pageObj = jsonObject.optJSONObject("page");
			if (null != pageObj) {
				JSONArray jsonArray = pageObj
						.optJSONArray("d");
				int totalCount = pageObj.optInt("a");
				int pageCount;
				if (flag) {
					pageCount = totalCount / pageSize;
					if (totalCount % pageSize > 0) {
						pageCount += 1;
					}
					sendPageCount = pageCount;
				} else {
					pageCount = totalCount / pageSize;
					if (totalCount % pageSize > 0) {
						pageCount += 1;
					}
					receivePageCount = pageCount;
				}
				// A missing or 0 "b" counts as page 1, so the matching list is cleared.
				int currentPage = Math.max(pageObj.optInt("b"), 1);
				if (null != jsonArray) {
					if (flag) {
						if (currentPage == 1) {
							sendRecords.clear();
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							RedpacketSendVo vo = RedpacketSendVo
									.fromJson(jsonArray.optJSONObject(i));
							sendRecords.add(vo);
						}
					} else {
						if (currentPage == 1) {
							receiveRecords.clear();
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							RedpacketReceiveVo vo = RedpacketReceiveVo.fromJson(jsonArray.optJSONObject(i));
							receiveRecords.add(vo);
						}
					}
				}
				// The whole accumulated list goes to the dialog, not only the new rows, together
				// with the stored page index.
				if (historyDialog != null) {
					if (flag) {
						historyDialog.setSendData(sendRecords, sendPageIndex, sendPageCount);
					} else {
						historyDialog.setReceiveData(receiveRecords, receivePageIndex, receivePageCount);
					}
				}
				hideHistoryDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON error resets with isSend false, keeping any totals already shown.
			resetHistoryDialog(false);
		}
	}

	/**
	 * Only dismisses the dialog; the object is kept and reused by the next showSendDialog.
	 */
	public void dismissSendDialog() {
		if (sendDialog != null) {
			sendDialog.dismiss();
		}
	}

}
