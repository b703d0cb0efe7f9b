/*
 * Shows a full-width dialog with a swipeable month calendar for one activity. From it the user can
 * clock in, see the days they have clocked in, and switch to an intimacy ranking list. The
 * constructor fixes the month and year, then builds the views. initMonthPager puts four
 * CaldroidGridAdapter objects behind an InfiniteViewPager, and DatePageChangeListener rotates them
 * on each swipe and writes the shown month back into the shared month and year fields. Each call
 * to show starts two MelriTiaManager requests, refreshCalendarData and loadIntimacyRank, whose
 * responses update the counters, the clock button, the ranking list and the dates marked in
 * backgroundForDateTimeMap. refreshAllGrids pushes those marks to every adapter through
 * getCaldroidData.
 */
package com.cn.melritia.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.selvenor.util.ScreenResolution;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.ClockDescribeActivity;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.UserPunchRecordVo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.jj.caldroidlibrary.CaldroidGridAdapter;
import com.jj.caldroidlibrary.CaldroidListener;
import com.jj.caldroidlibrary.CalendarHelper;
import com.jj.caldroidlibrary.CalendarRankAdapter;
import com.jj.caldroidlibrary.CalendarUserIntimacyVo;
import com.jj.caldroidlibrary.DateGridView;
import com.jj.caldroidlibrary.MonthPagerViewAdapter;
import com.jj.caldroidlibrary.infiniteviewpager.InfinitePagerAdapter;
import com.jj.caldroidlibrary.infiniteviewpager.InfiniteViewPager;

import hirondelle.date4j.DateTime;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends DialogBase and overrides its show, showProgress, loadBitmap and findProgressBar.
 */
public class DialogCaldorid extends DialogBase {

	/**
	 * This is public and not final, and it is read only when the startDayOfWeek field is
	 * initialised, so changing it affects only dialogs created afterwards.
	 */
	public static int DEFAULT_START_DAY_OF_WEEK = 1;
	protected ArrayList<DateTime> disableDates = new ArrayList<DateTime>();
	protected ArrayList<DateTime> selectedDates = new ArrayList<DateTime>();
	protected int startDayOfWeek = DEFAULT_START_DAY_OF_WEEK;
	protected DateTime minDateTime;
	protected DateTime maxDateTime;
	private boolean sixWeeksInCalendar = true;
	protected boolean squareTextViewCell;
	private int themeResource = R.style.CaldroidDefault;
	/**
	 * Keyed by the DateTime that markDate builds for each clocked day; refreshCalendarData clears
	 * it, and getCaldroidData puts this same map object into calendarData for the adapters.
	 */
	protected Map<DateTime, Drawable> backgroundForDateTimeMap = new HashMap<DateTime, Drawable>();
	protected Map<DateTime, Integer> textColorForDateTimeMap = new HashMap<DateTime, Integer>();
	/**
	 * One reused map: getCaldroidData clears and refills it on every call, so every adapter is
	 * handed this same Map object.
	 */
	protected Map<String, Object> calendarData = new HashMap<String, Object>();
	protected Map<String, Object> customExtraData = new HashMap<String, Object>();
	protected boolean pagerEnabled = true;
	private List<CalendarUserIntimacyVo> rankData = new ArrayList<>();
	/**
	 * Set to the current-month adapter's date list in initMonthPager; onPageSelected refills this
	 * list in place rather than reassigning it, so it stays the same object that was passed to
	 * monthPager.setDatesInMonth.
	 */
	protected ArrayList<DateTime> datesInMonth;
	/**
	 * Four adapters, in the order current, next, next-next and previous month; slot i is bound to
	 * dateGridViews slot i, and DatePageChangeListener maps pager positions to these slots modulo
	 * 4.
	 */
	protected ArrayList<CaldroidGridAdapter> gridAdapters = new ArrayList<CaldroidGridAdapter>();
	/**
	 * month is 1-based, as date4j's getMonth returns it; -1 in month or year means unset, and
	 * refreshAllGrids does nothing while either is -1.
	 */
	protected int month = -1;
	protected int year = -1;
	private Time time = new Time();
	private final StringBuilder monthYearBuilder = new StringBuilder(50);
	private ArrayList<DateGridView> dateGridViews;
	private TextView clockButton;
	private TextView intimacyNumText;
	private TextView clockDayText;
	private RelativeLayout watchLayout;
	private RelativeLayout rankLayout;
	private InfiniteViewPager monthPager;
	private TextView watchTab;
	private TextView rankTab;
	private DatePageChangeListener pageChangeListener;
	private Button leftArrow;
	private Button rightArrow;
	private View progressBar3;
	private CalendarRankAdapter rankAdapter;
	private ListView rankListView;
	private TextView emptyHintText;
	private TextView loadFailText;
	private CaldroidListener caldroidListener;
	private CalendarCallback callback;
	private String activityId;

	/**
	 * month and year may be -1 to mean the current month. initDefaultDate must run before
	 * initViews, because initMonthPager builds a DateTime from these fields, and setContentView
	 * must come before initViews so findViewById can find the views.
	 */
	public DialogCaldorid(Context context, int themeResID, int month, int year, String activityId,
			CalendarCallback callback) {
		super(context, themeResID);
		this.callback = callback;
		this.month = month;
		this.year = year;
		this.activityId = activityId;
		// The raw Pair's first element is cast to Integer and used as the window width below.
		Pair screenSize = ScreenResolution.getScreenSize(context);
		setContentView(R.layout.dialog_caldorid);
		getContext().setTheme(themeResource);
		// The width below is set to the full screen width taken from
		// ScreenResolution.
		getWindow().setGravity(Gravity.CENTER);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = ((Integer) screenSize.first).intValue();
		getWindow().setAttributes(layoutParams);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		initDefaultDate();
		initViews();
	}

	/**
	 * Requests page 1 with up to 100 entries. The response string is parsed twice: once as Result
	 * to read status, then as a raw JSONObject to read the "data" array. A non-zero status shows
	 * the empty hint, a null Result changes nothing, and onFail does nothing.
	 */
	private void loadIntimacyRank() {
		Page page = MelriTiaManager.getInstance().buildPage(1, 100);
		String uid = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
		String token = SharedPreferencesUtils.getInstance(getContext()).getSessionId();
		MelriTiaManager.getInstance().getRoomPage(getContext(), page, uid, activityId, token, new OnGetDataListener() {
			@Override
			public void onSuccess(Object... obj) {
				try {
					Result result = (Result) JsonUtil.parseJSonObject(Result.class, (String) obj[0]);
					if (result != null) {
						if (result.status == 0) {
							List<CalendarUserIntimacyVo> vos = new ArrayList<>();
							JSONObject json = new JSONObject((String) obj[0]);
							// A missing or JSON-null "data" leaves vos empty, so updateRankInfo
							// shows the empty hint; a "data" that is not an array makes
							// getJSONArray throw, which the catch below logs.
							if (!json.isNull("data")) {
								JSONArray array = json.getJSONArray("data");
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										CalendarUserIntimacyVo vo = new CalendarUserIntimacyVo();
										JSONObject object = array.getJSONObject(i);
										// optString yields an empty string for a missing key, so a
										// row lacking any of these fields is still added.
										vo.setUserId(object.optString("a"));
										vo.setNickName(object.optString("b"));
										vo.setHeadPhoto(object.optString("c"));
										vo.setIntimacy(object.optString("d"));
										vos.add(vo);
									}
								}
							}
							updateRankInfo(vos);
						} else {
							updateRankInfo(new ArrayList<CalendarUserIntimacyVo>());
						}
					}
				} catch (Exception e) {
					NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
				}
			}

			@Override
			public void onFail() {
			}
		});
	}

	/**
	 * After a successful clock-in, clockIn calls onClockDataUpdated and then onClockRecordChanged;
	 * it uses the callback with no null check, so a null callback makes that step throw into its
	 * catch.
	 */
	public interface CalendarCallback {
		void onClockRecordChanged();

		void onClockDataUpdated();
	}

	/**
	 * The fail text doubles as a retry button that reruns the full calendar refresh; it starts
	 * hidden.
	 */
	private void initLoadFailView() {
		loadFailText = (TextView) findViewById(R.id.calendar_load_fail);
		loadFailText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshCalendarData();
			}
		});
		loadFailText.setVisibility(View.GONE);
	}

	/**
	 * Order matters here: the arrows must be found before setArrowsVisible, and initMonthPager
	 * must fill gridAdapters before refreshAllGrids. progressBar3 and loadFailText stay null until
	 * the last two calls, and showProgress returns early while progressBar3 is null.
	 */
	private void initViews() {
		this.leftArrow = (Button) findViewById(R.id.calendar_left_arrow);
		this.rightArrow = (Button) findViewById(R.id.calendar_right_arrow);
		ImageView imageView = (ImageView) findViewById(R.id.calendar_delede_arrow);
		imageView.setVisibility(View.VISIBLE);
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPreviousMonth();
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNextMonth();
			}
		});

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NSLogUtils.INSTANCE.iTag("NSLogGameAct", "关闭日历");
				dismiss();
			}
		});

		this.clockButton = (TextView) findViewById(R.id.calendar_tv_sign);
		clockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NSLogUtils.INSTANCE.iTag("NSLogGameAct", "打卡");
				clockIn();
			}
		});

		clockDayText = (TextView) findViewById(R.id.calendar_clockDay);
		// Both counters show zero until updateClockInfo or updateClockInfoWithDates replaces them.
		clockDayText
				.setText(String.format(getContext().getString(R.string.calendar_clockDay), String.valueOf(0)));
		intimacyNumText = (TextView) findViewById(R.id.calendar_intimacy_num);
		intimacyNumText.setText(
				String.format(getContext().getString(R.string.calendar_intimacyNum), String.valueOf(0)));
		// The arrows start invisible, and they stay hidden unless setArrowsVisible(true) is
		// called.
		setArrowsVisible(false);
		initMonthPager();
		refreshAllGrids();
		ImageView calendarBg = (ImageView) findViewById(R.id.calendar_bg);
		calendarBg.setImageBitmap(loadBitmap(R.drawable.caldroid_bg));
		watchTab = (TextView) findViewById(R.id.calendar_tab_watch);
		rankTab = (TextView) findViewById(R.id.calendar_tab_rank);
		watchLayout = (RelativeLayout) findViewById(R.id.calendar_watch_layout);
		rankLayout = (RelativeLayout) findViewById(R.id.calendar_rank_layout);
		// The watch tab is selected by default. The two tab listeners below toggle the same four
		// views in mirror image, and INVISIBLE rather than GONE keeps each counter's layout space
		// while the other one shows.
		watchTab.setSelected(true);
		watchLayout.setVisibility(View.VISIBLE);
		clockDayText.setVisibility(View.VISIBLE);
		rankLayout.setVisibility(View.GONE);
		intimacyNumText.setVisibility(View.INVISIBLE);
		watchTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				watchTab.setSelected(true);
				rankTab.setSelected(false);
				watchLayout.setVisibility(View.VISIBLE);
				clockDayText.setVisibility(View.VISIBLE);
				rankLayout.setVisibility(View.GONE);
				intimacyNumText.setVisibility(View.INVISIBLE);
			}
		});
		rankTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				watchTab.setSelected(false);
				rankTab.setSelected(true);
				watchLayout.setVisibility(View.GONE);
				clockDayText.setVisibility(View.INVISIBLE);
				rankLayout.setVisibility(View.VISIBLE);
				intimacyNumText.setVisibility(View.VISIBLE);
			}
		});
		findViewById(R.id.calendar_why).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openClockDescribe();
			}
		});
		rankListView = (ListView) findViewById(R.id.calendar_listView);
		// The adapter starts with the empty rankData list; updateRankInfo later replaces rankData
		// and hands it over through setData.
		rankListView.setAdapter(rankAdapter = new CalendarRankAdapter(getContext(), rankData));
		emptyHintText = (TextView) findViewById(R.id.empty_hint);
		findProgressBar();
		initLoadFailView();
	}

	/**
	 * Builds adapters for months M, M+1, M+2 and M-1. Starting from day 1, adding or subtracting a
	 * month never overflows, so LastDay is never applied. For example, December of year Y gives
	 * January and February of Y+1 and November of Y.
	 */
	private void initMonthPager() {
		DateTime currentDateTime = new DateTime(year, month, 1, 0, 0, 0, 0);
		pageChangeListener = new DatePageChangeListener();
		// setCurrentDate runs updateMonth, whose refreshAllGrids loops over gridAdapters while it
		// is still empty here, so at this point only month and year are written.
		pageChangeListener.setCurrentDate(currentDateTime);
		CaldroidGridAdapter currentAdapter = createGridAdapter(currentDateTime.getMonth(), currentDateTime.getYear());
		datesInMonth = currentAdapter.getDatetimeList();

		DateTime nextDateTime = currentDateTime.plus(0, 1, 0, 0, 0, 0, 0,
				DateTime.DayOverflow.LastDay);
		CaldroidGridAdapter nextAdapter = createGridAdapter(nextDateTime.getMonth(),
				nextDateTime.getYear());

		DateTime nextNextDateTime = nextDateTime.plus(0, 1, 0, 0, 0, 0, 0,
				DateTime.DayOverflow.LastDay);
		CaldroidGridAdapter nextNextAdapter = createGridAdapter(nextNextDateTime.getMonth(),
				nextNextDateTime.getYear());

		DateTime prevDateTime = currentDateTime.minus(0, 1, 0, 0, 0, 0, 0,
				DateTime.DayOverflow.LastDay);
		CaldroidGridAdapter prevAdapter = createGridAdapter(prevDateTime.getMonth(),
				prevDateTime.getYear());

		this.gridAdapters.add(currentAdapter);
		this.gridAdapters.add(nextAdapter);
		this.gridAdapters.add(nextNextAdapter);
		this.gridAdapters.add(prevAdapter);

		this.pageChangeListener.setGridAdapters(this.gridAdapters);
		this.monthPager = (InfiniteViewPager) this.findViewById(R.id.months_infinite_pager);
		this.monthPager.setEnabled(this.pagerEnabled);
		this.monthPager.setSixWeeksInCalendar(this.sixWeeksInCalendar);
		this.monthPager.setDatesInMonth(this.datesInMonth);

		MonthPagerViewAdapter pagerAdapter =
				new MonthPagerViewAdapter(getContext());
		dateGridViews = pagerAdapter.getDateGridViews();
		// This needs getDateGridViews to hold at least four views. With the listener starting at
		// position 1000, 1000 % 4 = 0 shows slot 0 (the current month), 1001 → slot 1 (next), 1002
		// → slot 2 and 999 → slot 3 (previous).
		for (int i = 0; i < 4; i++) {
			DateGridView dateGridView = dateGridViews.get(i);
			dateGridView.setGridAdapter(gridAdapters.get(i));
		}

		InfinitePagerAdapter infinitePagerAdapter = new InfinitePagerAdapter(
				pagerAdapter);

		this.monthPager.setAdapter(infinitePagerAdapter);
		this.monthPager.setOnPageChangeListener(pageChangeListener);

	}

	@Override
	public void show() {
		// The dialog is shown first; then both requests run on every show, so reopening the dialog
		// reloads the punch records and the ranking.
		super.show();
		refreshCalendarData();
		loadIntimacyRank();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void showProgress(final boolean show) {
		try {
			if (progressBar3 == null) return;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				int shortAnimTime = getContext().getResources()
						.getInteger(android.R.integer.config_shortAnimTime);
				progressBar3.setVisibility(show ? View.VISIBLE : View.GONE);
				progressBar3.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								if (progressBar3 != null) {
									progressBar3.setVisibility(show ? View.VISIBLE : View.GONE);
								}
							}
						});
			} else {
				progressBar3.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The progress bar is shown before the checks, so each early return hides it again. A missing
	 * uid or token, or a logged-out user, ends the call silently. A non-zero status shows the
	 * server's decr text; onFail only hides the progress bar, without showing the retry text.
	 */
	private void clockIn() {
		NSLogUtils.INSTANCE.iTag("NSLogGameAct", "打卡");
		showProgress(true);
		setLoadFailVisible(false);
		String uid = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
		String token = SharedPreferencesUtils.getInstance(getContext()).getSessionId();
		if (!Utils.areBothNonEmpty(uid, token)) {
			try {
				showProgress(false);
			} catch (Exception e) {
				NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
			}
			return;
		}
		if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
			try {
				showProgress(false);
			} catch (Exception e) {
				NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
			}
			return;
		}
		MelriTiaManager.getInstance().fetchRoomBySession(getContext(), uid, activityId, token,
				new OnGetDataListener() {
					@Override
					public void onSuccess(Object... obj) {
						try {
							showProgress(false);
							Result result = (Result) JsonUtil.parseJSonObject(Result.class, (String) obj[0]);
							if (result != null) {
								if (result.status == 0) {
									// The same response string is parsed again as
									// UserPunchRecordVo to read the day count and intimacy.
									UserPunchRecordVo vo = (UserPunchRecordVo) JsonUtil.parseJSonObject(
											UserPunchRecordVo.class, (String) obj[0]);
									if (vo != null) {
										// Passing the current time marks today's cell locally,
										// without reloading the punch records.
										updateClockInfo(vo.getSumDay(), vo.getIntimacy(),
												System.currentTimeMillis());
										loadIntimacyRank();
										// Once clocked in, the button is disabled and shown with
										// its pressed background.
										setClockButtonState(true);
										callback.onClockDataUpdated();
										callback.onClockRecordChanged();
									}
								} else {
									showToast(result.decr);
								}
							}
						} catch (Exception e) {
							NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
						}
					}

					@Override
					public void onFail() {
						try {
							showProgress(false);
						} catch (Exception e) {
							NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
						}
					}
				});
	}

	/**
	 * Hides the retry text and starts loadPunchRecord with loading UI. It then clears all marked
	 * days and redraws the grids; marks come back only through updateClockInfoWithDates when the
	 * response is handled.
	 */
	private void refreshCalendarData() {
		NSLogUtils.INSTANCE.iTag("NSLogGameAct", "获取日历打卡数据");
		showProgress(true);
		setLoadFailVisible(false);
		loadPunchRecord(true);
		backgroundForDateTimeMap.clear();
		refreshAllGrids();
	}

	private void openClockDescribe() {
		NSLogUtils.INSTANCE.iTag("NSLogGameAct", "跳转打卡说明");
		Intent intent = new Intent(getContext(), ClockDescribeActivity.class);
		getContext().startActivity(intent);
	}

	/**
	 * The underscore-prefixed keys are the names under which the grid adapters receive the min/max
	 * dates and the two per-date maps.
	 */
	public Map<String, Object> getCaldroidData() {
		calendarData.clear();
		calendarData.put("disableDates", disableDates);
		calendarData.put("selectedDates", selectedDates);
		calendarData.put("_minDateTime", minDateTime);
		calendarData.put("_maxDateTime", maxDateTime);
		calendarData.put("startDayOfWeek", startDayOfWeek);
		calendarData.put("sixWeeksInCalendar", sixWeeksInCalendar);
		calendarData.put("squareTextViewCell", squareTextViewCell);
		calendarData.put("themeResource", themeResource);
		calendarData.put("_backgroundForDateTimeMap", backgroundForDateTimeMap);
		calendarData.put("_textColorForDateTimeMap", textColorForDateTimeMap);
		return calendarData;
	}

	public void showNextMonth() {
		// Moving the pager fires onPageSelected, which rotates the adapters and updates month and
		// year.
		monthPager.setCurrentItem(pageChangeListener.getCurrentPosition() + 1);
	}

	public void showPreviousMonth() {
		monthPager.setCurrentItem(pageChangeListener.getCurrentPosition() - 1);
	}

	/**
	 * android.text.format.Time counts months 0–11, so a month field of 3 is stored as time.month
	 * 2.
	 */
	protected void updateCalendarTime() {
		time.year = year;
		time.month = (month - 1);
		time.toMillis(true);
		monthYearBuilder.setLength(0);
		SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
		format.format(new Date());
	}

	/**
	 * Gives every adapter the current data map, the extra data and today's date, then redraws it;
	 * it does nothing until month and year are set.
	 */
	public void refreshAllGrids() {
		if ((month == -1) || (year == -1))
			return;
		updateCalendarTime();
		for (CaldroidGridAdapter adapter : gridAdapters) {
			adapter.setCaldroidData(getCaldroidData());
			adapter.setExtraData(customExtraData);
			adapter.updateToday();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * If either field is -1, both are overwritten with today's month and year in the device's
	 * default time zone.
	 */
	protected void initDefaultDate() {
		if ((month == -1) || (year == -1)) {
			DateTime dateTime = DateTime.today(TimeZone.getDefault());
			month = dateTime.getMonth();
			year = dateTime.getYear();
		}
	}

	@Override
	public Bitmap loadBitmap(int drawableId) {
		// Opens the drawable's raw bytes; decodeBitmap closes the stream. Any exception or
		// OutOfMemoryError is logged and yields null.
		InputStream inputStream;
		try {
			inputStream = getContext().getResources().openRawResource(drawableId);
			return decodeBitmap(inputStream);
		} catch (OutOfMemoryError e) {
			NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
			return null;
		} catch (Exception e) {
			NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
			return null;
		}
	}

	public void setArrowsVisible(boolean visible) {
		if (visible) {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		} else {
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void findProgressBar() {
		progressBar3 = findViewById(R.id.calendar_progressBar);
	}

	public void setLoadFailVisible(boolean visible) {
		try {
			loadFailText.setVisibility(visible ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The stream is closed in finally on every path, including OutOfMemoryError. The result is
	 * null when decoding fails or either error is caught.
	 */
	public Bitmap decodeBitmap(InputStream is) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inDither = false;
			options.inPreferredConfig = null;
			options.inPurgeable = true;
			options.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(is, null, options);
			return bitmap;
		} catch (OutOfMemoryError outOfMemoryError) {
			outOfMemoryError.printStackTrace();
			NSLogUtils.INSTANCE.eTag("NSLogGameAct", "内存溢出");
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bitmap;
	}

	/**
	 * Each new adapter receives the shared calendarData map as it stands at construction time.
	 */
	public CaldroidGridAdapter createGridAdapter(int month, int year) {
		return new CaldroidGridAdapter(getContext(), month, year,
				getCaldroidData(), customExtraData);
	}

	/**
	 * Tracks the pager position and the month it shows, and keeps a ring of four adapters so that
	 * the slots around the current position always hold the previous and next months.
	 */
	public class DatePageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Positions are compared only relative to this value and mapped to slots modulo 4, so the
		 * start value fixes which slot shows the first month.
		 */
		private int currentPosition = 1000;
		private DateTime currentDate;
		private ArrayList<CaldroidGridAdapter> gridAdapters;

		private int nextIndex(int position) {
			return (position + 1) % 4;
		}

		/**
		 * Adding 3 is subtracting 1 modulo 4 without going negative: position 1000 gives previous
		 * slot 3 and next slot 1.
		 */
		private int previousIndex(int position) {
			return (position + 3) % 4;
		}

		public int getCurrentPosition() {
			return currentPosition;
		}

		public void setCurrentDate(DateTime dateTime) {
			currentDate = dateTime;
			updateMonth(dateTime);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// shiftAdapters must run first, because it advances currentDate; updateMonth then
			// writes that date into the dialog's month and year and redraws every grid.
			this.shiftAdapters(position);

			this.updateMonth(this.currentDate);

			CaldroidGridAdapter currentAdapter = this.gridAdapters
					.get(toAdapterIndex(position));
			// Refilled in place, as described at the field, with the new middle adapter's dates.
			DialogCaldorid.this.datesInMonth.clear();
			DialogCaldorid.this.datesInMonth.addAll(currentAdapter
					.getDatetimeList());
		}

		public void setGridAdapters(ArrayList<CaldroidGridAdapter> gridAdapters) {
			this.gridAdapters = gridAdapters;
		}

		public int toAdapterIndex(int position) {
			int adapterIndex = position % 4;
			return adapterIndex;
		}

		// The four adapters rotate: the one at the new position shows the current month,
		// its neighbours show the previous and next months.
		public void shiftAdapters(int newPosition) {
			CaldroidGridAdapter middleAdapter = gridAdapters
					.get(toAdapterIndex(newPosition));
			CaldroidGridAdapter leftAdapter = gridAdapters
					.get(previousIndex(newPosition));
			CaldroidGridAdapter rightAdapter = gridAdapters
					.get(nextIndex(newPosition));
			// Reselecting the current position re-points all three neighbouring slots around
			// currentDate without moving the month.
			if (newPosition == this.currentPosition) {
				middleAdapter.setAdapterDateTime(this.currentDate);
				middleAdapter.notifyDataSetChanged();

				DateTime previousMonth = this.currentDate.minus(0, 1, 0, 0, 0,
						0, 0, DateTime.DayOverflow.LastDay);
				leftAdapter.setAdapterDateTime(previousMonth);
				leftAdapter.notifyDataSetChanged();

				DateTime nextMonth = this.currentDate.plus(0, 1, 0, 0, 0, 0, 0,
						DateTime.DayOverflow.LastDay);
				rightAdapter.setAdapterDateTime(nextMonth);
				rightAdapter.notifyDataSetChanged();
			} else if (newPosition > this.currentPosition) {
				this.currentDate = this.currentDate.plus(0, 1, 0, 0, 0, 0, 0,
						DateTime.DayOverflow.LastDay);

				DateTime nextDate = this.currentDate.plus(0, 1, 0, 0, 0, 0, 0,
						DateTime.DayOverflow.LastDay);
				rightAdapter.setAdapterDateTime(nextDate);
				rightAdapter.notifyDataSetChanged();
			} else {
				this.currentDate = this.currentDate.minus(0, 1, 0, 0, 0, 0, 0,
						DateTime.DayOverflow.LastDay);

				DateTime nextDate = this.currentDate.minus(0, 1, 0, 0, 0, 0, 0,
						DateTime.DayOverflow.LastDay);
				leftAdapter.setAdapterDateTime(nextDate);
				leftAdapter.notifyDataSetChanged();
			}
			// Stored so the next call can tell forward from backward by comparing positions.
			this.currentPosition = newPosition;
		}

		public void updateMonth(DateTime dateTime) {
			// These are the dialog's month and year fields, since the listener has none of its
			// own; the redraw below reads them.
			month = dateTime.getMonth();
			year = dateTime.getYear();
			if (caldroidListener != null) {
				caldroidListener.onChangeMonth(month, year);
			}
			refreshAllGrids();
		}
	}

	public void setClockButtonState(boolean clocked) {
		try {
			// Clocked means disabled with the pressed background; unclocked re-enables the button
			// with the raised background.
			clockButton.setEnabled(!clocked);
			clockButton.setBackgroundResource(clocked ? R.drawable.calendar_btn_down : R.drawable.calendar_btn_up);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the single day containing clockTime. Marks build up in backgroundForDateTimeMap until
	 * refreshCalendarData clears them.
	 */
	public void updateClockInfo(int clockDays, int intimacy, long clockTime) {
		try {
			clockDayText.setText(
					String.format(getContext().getString(R.string.calendar_clockDay), String.valueOf(clockDays)));
			intimacyNumText.setText(
					String.format(getContext().getString(R.string.calendar_intimacyNum), String.valueOf(intimacy)));
			Drawable drawableC = getContext().getResources().getDrawable(R.drawable.ic_clock_point);
			Date date = new Date(clockTime);
			markDate(drawableC, date);
			refreshAllGrids();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts each millisecond timestamp to a calendar day and marks it; marking a day twice
	 * replaces its drawable. A null or empty list updates only the counters, and the grids are not
	 * redrawn here.
	 */
	public void updateClockInfoWithDates(int clockDays, int intimacy, List<Long> clockDates) {
		try {
			clockDayText.setText(
					String.format(getContext().getString(R.string.calendar_clockDay), String.valueOf(clockDays)));
			intimacyNumText.setText(
					String.format(getContext().getString(R.string.calendar_intimacyNum), String.valueOf(intimacy)));
			if (clockDates != null) {
				for (long time : clockDates) {
					Drawable drawableC = getContext().getResources().getDrawable(R.drawable.ic_clock_point);
					Date date = new Date(time);
					markDate(drawableC, date);
					refreshAllGrids();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The DateTime from CalendarHelper is the map key, so a later mark on the same day replaces
	 * the earlier drawable.
	 */
	public void markDate(Drawable drawable, Date date) {
		DateTime dateTime = CalendarHelper.convertDateToDateTime(date);
		backgroundForDateTimeMap.put(dateTime, drawable);
	}

	/**
	 * A null or empty list shows the empty hint and hides the list without calling setData; a
	 * non-empty list replaces rankData and hands it to the adapter.
	 */
	public void updateRankInfo(List<CalendarUserIntimacyVo> dataList) {
		NSLogUtils.INSTANCE.iTag("NSLogGameAct", "updateCalendarRankInfo", dataList);
		if (dataList != null) {
			rankData = dataList;
			if (rankData.size() < 1) {
				emptyHintText.setVisibility(View.VISIBLE);
				rankListView.setVisibility(View.GONE);
			} else {
				emptyHintText.setVisibility(View.GONE);
				rankListView.setVisibility(View.VISIBLE);
				rankAdapter.setData(rankData);
			}
		} else {
			emptyHintText.setVisibility(View.VISIBLE);
			rankListView.setVisibility(View.GONE);
		}
	}

	/**
	 * showLoading controls the progress bar, the counter and button updates, most toasts and the
	 * retry text. With showLoading false, a status-0 response is parsed but changes nothing on
	 * screen.
	 */
	public void loadPunchRecord(final boolean showLoading) {
		String uid = MelritiaApplication.getInstance().getUid();
		String token = MelritiaApplication.getInstance().getToken();
		// Both early exits hide the progress bar shown by a loading caller before returning. uid
		// and token come from MelritiaApplication here, while clockIn reads them from
		// LocalUserInfo and the session id.
		if (!Utils.areBothNonEmpty(uid, token)) {
			if (showLoading) {
				showProgress(false);
			}
			return;
		}
		if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
			if (showLoading) {
				showProgress(false);
			}
			return;
		}
		MelriTiaManager.getInstance().requestRoomInfo(getContext(), uid, activityId, token, showLoading,
				new OnGetDataListener() {
					@Override
					public void onSuccess(Object... obj) {
						try {
							if (showLoading) {
								showProgress(false);
							}
							Result result = (Result) JsonUtil.parseJSonObject(Result.class, (String) obj[0]);
							if (result != null) {
								if (result.status == 0) {
									UserPunchRecordVo vo = (UserPunchRecordVo) JsonUtil.parseJSonObject(
											UserPunchRecordVo.class, (String) obj[0]);
									if (vo != null) {
										// Comparing with the constant first means a null isClock
										// counts as not clocked.
										boolean clock = "y".equals(vo.getIsClock());
										try {
											if (showLoading) {
												updateClockInfoWithDates(vo.getSumDay(), vo.getIntimacy(), vo.getDataList());
												setClockButtonState(clock);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} else if (result.status == 3109) {
									try {
										showToast(result.decr);
										setClockButtonState(false);
										updateClockInfoWithDates(0, 0, new ArrayList<Long>());
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									if (showLoading) {
										showToast(result.decr);
									}
								}
							}
						} catch (Exception e) {
							NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
						}
					}

					@Override
					public void onFail() {
						try {
							if (showLoading) {
								showProgress(false);
								// Only a loading call offers the retry text, and tapping it reruns
								// refreshCalendarData.
								setLoadFailVisible(true);
							}
						} catch (Exception e) {
							NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
						}
					}
				});
	}
}
