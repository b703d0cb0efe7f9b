/*
 * Hosts a live room's chat panel where the user picks a recipient, types text and sends it over
 * the shared socket, while the host pushes incoming messages in through appendChatMessage.
 * onCreate reads the arguments written by newInstance and seeds the recipient list with a single
 * "全部" entry keyed by the room id. chatPartnerId equal to roomId means a public message, and any
 * other value means a private one. The host activity must implement four callback interfaces,
 * checked in onAttach, and is told whenever the chat panel should show or hide. Received messages
 * are kept in chatMessages, which the list adapter renders together with remark names from the
 * database and from addChatUser.
 */
package com.cn.melritia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.adapter.AvatarClickListener;
import com.cn.melritia.adapter.ChatAdapter;
import com.cn.melritia.adapter.ChatListAdapter;
import com.cn.melritia.db.GiftDao;
import com.cn.melritia.dialog.ChatUserPickDialog;
import com.cn.melritia.listener.CarportActionListener;
import com.cn.melritia.listener.ChatPanelListener;
import com.cn.melritia.listener.ChatSendListener;
import com.cn.melritia.listener.HostActivityListener;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.entity.im.Chat2Guard;
import com.cn.melritia.entity.im.Chat2User;
import com.cn.melritia.entity.im.ChatHorn;
import com.cn.melritia.entity.UserBaseInfo;
import com.cn.melritia.entity.im.forsocket.ChatMessage;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.manager.socket.SocketManager;
import com.cn.melritia.util.PreferenceHelper;
import com.cn.melritia.util.UserSession;
import com.cn.bravatix.util.YValidateUtil;
import com.jj.shows.R;
import com.nostra13.universalimageloader.core.c_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人聊天界面
 *
 */
public class PChatFragment extends IMBaseFragment {
	private ListView chatListView;// 聊天列表控件
	private TextView chatToUserView;// 聊天对象
	private RelativeLayout editTextLayout;// 输入框和发送按钮父布局
	private View sendButton; // 发送按钮

	private HostActivityListener hostListener;// fragment回调主界面activity
	private ChatPanelListener chatPanelListener;// fragment回调面板显示状态
	private ChatSendListener sendListener;// fragment回调窗口发送消息成功
	private CarportActionListener privateChatCallback;// fragment回调窗口私聊

	private UserBaseInfo currentUser;// 当前登录用户
	private String roomId;// 直播间id
	private String targetId;// 当前对象
	/**
	 * Holds roomId for public chat, otherwise the id that private messages are sent to; the picker
	 * dialog and addChatUser change it.
	 */
	private String chatPartnerId;// 当前和谁聊天
	private String anchorNickname;// 主播昵称
	private String anchorIcon;
	private String targetUserLevel;
	private String targetAnchorLevel;
	// 会话成员
	private List<MsgData> messages;// 直播间已发言的用户列表
	/**
	 * loadNicknameMap replaces this whole map with the names read from GiftDao.
	 */
	private Map<String, String> userNames = new HashMap<String, String>(); // 用户名与备注map映射
	/**
	 * Filled by addChatUser, with the user id standing in when no nickname is given.
	 */
	private HashMap<String, String> remarkNames; // 备注map
	public c_2 defaultAvatarOptions;// 显示默认头像配置
	private ChatListAdapter chatAdapter;	
	// 直播间会话列表
	private List<MsgData> chatMessages = new ArrayList<MsgData>();
	public c_2 guardMedalHighOptions;// 高位徽章显示配置
	public c_2 guardMedalLowOptions;// 低位徽章显示配置

	/**
	 * The keys written here must match the ones onCreate reads back exactly, including
	 * "anchorNikename".
	 */
	public static PChatFragment newInstance(String roomId, String targetId, String nikename, String targetUserlevel, String targetAnchorlevel, String anchorIcon){
		PChatFragment chatFragment = new PChatFragment();
		Bundle bundle = new Bundle();
		bundle.putString("roomId", roomId);
		bundle.putString("targetId", targetId);
		bundle.putString("anchorNikename", nikename);
		bundle.putString("targetUserlevel", targetUserlevel);
		bundle.putString("targetAnchorlevel", targetAnchorlevel);
		bundle.putString("anchorIcon", anchorIcon);
		chatFragment.setArguments(bundle);
		return chatFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// The face keyboard is set up first, then initViews wires the input, the list and the
		// adapter.
		View rootView = inflater.inflate(R.layout.layout_pchat_fragment, container, false);
		initFaceViews(rootView);// 初始化表情键盘控件
		initFaceTabs(rootView);// 初始化表情键盘标签
		initViews(rootView);		
		return rootView;
	}

	@Override
	protected void onInitData() {
		super.onInitData();
		loadNicknameMap();// 加载备注名称
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentUser = MelritiaApplication.getCurrentUser();
		roomId = getArguments().getString("roomId");
		targetId = getArguments().getString("targetId");
		anchorNickname = getArguments().getString("anchorNikename");
		targetUserLevel = getArguments().getString("targetUserlevel");
		targetAnchorLevel = getArguments().getString("targetAnchorlevel");
		anchorIcon = getArguments().getString("anchorIcon");
		// relativeId, the stored uid followed by the room id, is only logged.
		String relativeId = PreferenceHelper.getInstance(getActivity()).getString(
				"uid")
				+ roomId;

		// Starting with roomId makes the first send public until another recipient is chosen.
		chatPartnerId = roomId;// 初始化“全部”
		NSLogUtils.i("relativeId", relativeId);
		NSLogUtils.i("roomId", roomId);
		NSLogUtils.i("targetId", targetId);
		
		// 直播间成员初始化，仅保留“全部”
		messages = new ArrayList<MsgData>();		
		remarkNames = new HashMap<String, String>();
		// Its user id is the room id, the same value chatPartnerId holds for public chat.
		MsgData chat = new MsgData();
		chat.user = new Chat2User();
		chat.user.setUserId(roomId);// 使用直播间id
		chat.user.setNickname("全部");
		messages.add(chat);
		// Runs in onCreate, before onCreateView, because initAdapter hands these option sets to
		// the adapter.
		initImageOptions();// 初始化图片显示配置
	}

	/**
	 * 初始化视图
	 */
	private void initViews(View rootView) {
		chatToUserView = (TextView) rootView.findViewById(R.id.chat_chat2user);
		chatListView = (ListView) rootView.findViewById(R.id.listView);
		editTextLayout = (RelativeLayout) rootView
				.findViewById(R.id.chat_edittext_layout);
		editTextLayout.requestFocus();
		sendButton = rootView.findViewById(R.id.chat_btn_send);
		sendButton.setOnClickListener(this);
		chatToUserView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				if (chatPanelListener != null) {
					chatPanelListener.onChatPanelHide();
				}
				hideFacePanel();
				ChatUserPickDialog picker = new ChatUserPickDialog(
						getActivity(),R.style.Theme_dialog, messages,
						new ChatUserPickDialog.ChatUserSelectListener() {
							@Override
							public void onUserSelected(String name, String relation) {
								// The label shows the relation text when there is one, otherwise
								// the name; the name always becomes the new chatPartnerId.
								chatToUserView.setText(relation);
								if (YValidateUtil.isEmpty(relation)) {
									chatToUserView.setText(name);
								}
								chatPartnerId = name;// 设置聊天对象，id
								// 私聊时发送目标id
							}
						});
				picker.show();
			}
		});
		messageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				NSLogUtils.i("mEditTextContent==onFocusChange", hasFocus);
				// Gaining focus closes the face panel and asks the host to show the chat panel;
				// every change, gain or loss, is also reported through onInputFocusChange.
				if (hasFocus) {
					hideFacePanel();
					if (chatPanelListener != null) {
						chatPanelListener.onChatPanelShow();
					}
				}
				if (chatPanelListener != null) {
					chatPanelListener.onInputFocusChange(hasFocus);
				}
			}
		});
		messageInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NSLogUtils.i("mEditTextContent===onClick");
				if (chatPanelListener != null) {
					chatPanelListener.onChatPanelShow();
				}
				hideFacePanel();
			}
		});
		messageInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, android.view.KeyEvent event) {
				// Enter is always consumed, so it never reaches the field. Text is sent only when
				// its length is from 1 to maxMessageLength - 1; with a limit of 50, 49 characters
				// are sent and 50 are not.
				boolean isConsume = false;
				if (keyCode == android.view.KeyEvent.KEYCODE_ENTER) {
					isConsume = true;
					// 输入长度在限制范围内才发送
					String inputString = messageInput.getText().toString();
					int inputLength = inputString.length();
					if (inputLength <= 0 || inputLength >= maxMessageLength) {
						return isConsume;
					}
					sendChatInput();
				}
				return isConsume;
			}
		});
		// 将ListView的选择焦点置于listview最后一项。
		int childCount = chatListView.getCount();
		// Moves the selection to the last row when the list already has items.
		if (childCount > 0) {
			chatListView.setSelection(childCount - 1);
		}
		chatListView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN closes the input UI. Returning false leaves the touch to the
				// ListView, so scrolling and row clicks still work.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideFacePanel();
					hideKeyboard();
					if (chatPanelListener != null) {
						chatPanelListener.onChatPanelHide();
					}
				}
				return false;
			}
		});
		initAdapter(chatListView);// 初始化聊天信息列表

	}
	
	
	
	/**
	 * 载入视图
	 * 
	 * @param rootView
	 */
	private void initAdapter(ListView rootView) {
		// Every click callback from the adapter closes the face panel, the keyboard and the chat
		// panel, and onPrivateChat goes straight to the host's startPrivateChat.
		chatAdapter = new ChatListAdapter(getActivity(),
				anchorNickname, roomId, anchorIcon, chatMessages,
				new ChatAdapter.EmptyChatListener() {
				}, new ChatAdapter.ChatActionListener() {
					@Override
					public void onUserClick(String receiveId) {
						hideFacePanel();
						hideKeyboard();
						if (chatPanelListener != null) {
							chatPanelListener.onChatPanelHide();
						}
					}

					@Override
					public void onContentClick() {
						hideFacePanel();
						hideKeyboard();
						if (chatPanelListener != null) {
							chatPanelListener.onChatPanelHide();
						}
					}

					@Override
					public void onHornClick(ChatHorn chatHornEntity) {
						hideFacePanel();
						hideKeyboard();
						if (chatPanelListener != null) {
							chatPanelListener.onChatPanelHide();
						}
					}

					@Override
					public void onExtraAction() {
					}
				}, new ChatAdapter.ChatSendCallback() {
					@Override
					public void onPrivateChat(String sendName, String sendId, int sendLevel) {
						privateChatCallback.startPrivateChat(sendName, sendId,
								sendLevel);
					}
				});
		chatAdapter.setDisplayOptions(defaultOptions,
				defaultAvatarOptions, guardMedalLowOptions,
				guardMedalHighOptions);
		chatAdapter.setRemarkNames(userNames);
		// 添加备注名称map
		chatAdapter.setRemarkNames(remarkNames);
		rootView.setAdapter(chatAdapter);
		// The adapter also receives the list's scroll events.
		rootView.setOnScrollListener(chatAdapter);
	}
		

	/**
	 * 加载用户名备注映射
	 */
	private void loadNicknameMap() {
		// 加载用户备注昵称信息
		GiftDao giftDao = new GiftDao(getActivity());
		// A new map object replaces the old one, so it must be handed to the adapter again;
		// chatAdapter must already exist when this runs.
		userNames = giftDao.queryNicknames();
		chatAdapter.setRemarkNames(userNames);
	}

	/**
	 * 处理点击发送事件
	 */
	private void sendChatInput() {
		// Logged-in users send; others either get a visitor toast or are sent to login through the
		// host.
		if (UserSession.getInstance(getActivity()).isLoggedIn()) {
			String inputMessage = messageInput.getText().toString();
			// 判断是否为空白内容
			if (YValidateUtil.isEmpty(inputMessage.trim())) {
				showToast(R.string.chat_send_isEmptyStr_prompt);
			} else {
				// A public message uses msgType 2 and type 1 and goes to the room id. After it the
				// input UI closes and sendListener is told.
				if (chatPartnerId.equals(roomId)) {
					sendMessageToSocket(inputMessage, null, 2, 1, chatPartnerId);						
					hideFacePanel();
					hideKeyboard();
					if (chatPanelListener != null) {
						chatPanelListener.onChatPanelHide();
					}
					sendListener.onMessageSent();
				} else {
					// Private messages need a stored level of at least 1; below that only a toast
					// is shown.
					if (PreferenceHelper.getInstance(getActivity()).getInt("level") < 1) {
						showToast(R.string.chat_2Private);
					} else {
						sendMessageToSocket(inputMessage, null, 1, 1, chatPartnerId);
					}
				}
				// Runs after the public path and both private outcomes, including the refused one.
				messageInput.setText("");
			}
		} else {
			if(UserSession.getInstance(getActivity() ).isVisitor()){
				showToast(R.string.chat_visitor2Private);	
			}else{
				hostListener.showLogin();
			}
		}
	}
	
	
	/**
	 * 将聊天内容以及发送增加到adapter中
	 * @param msg
	 */
	public void appendChatMessage(MsgData msg, int senderLevel, boolean fromVideoRoom, AvatarClickListener listener, List<Chat2Guard> guardList){
		// Any exception, for example before the adapter exists, is only logged and the message is
		// dropped.
		try {
			// Sender level, room flag, avatar listener and guard list are pushed to the adapter on
			// every append, before the message is stored.
			chatAdapter.setUserLevel(senderLevel);// 当前用户等级
			chatAdapter.setFromVideoRoom(fromVideoRoom);
			chatAdapter.setAvatarClickListener(listener); // 添加监听点击头像监听器
			chatAdapter.setGuardList(guardList); // 添加守护列表
			// 聊天信息条数太多，进行裁剪
			if (chatMessages.size() > 150) { // 最多同时显示150条
				chatMessages.remove(0);
			}
			chatMessages.add(msg);
			
			refreshAdapter();
		} catch (Exception e) {
			NSLogUtils.e(e.getMessage());
		}		
	}
	
	/**
	 * 刷新
	 */
	public void refreshAdapter(){
		try {
			// The same list instance is passed every time; a StackOverflowError raised here is
			// caught and logged.
			chatAdapter.setMessages(chatMessages);
		} catch (StackOverflowError e) {
			e.printStackTrace();
			NSLogUtils.i("栈溢出");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 发送消息
	 * 
	 * @param content
	 *            消息文本
	 * @param chatHornEntity 礼物
	 * @param msgType
	 *            消息类型
	 * @param type
	 *            发送目标分类
	 * @param targetId
	 *            目标id，用于私聊
	 */
	private void sendMessageToSocket(String content, Gift chatHornEntity, int msgType, int type, String targetId) {
		NSLogUtils.i("sendText2Socket", msgType);
		// An empty user id, or one containing "pesudo", makes the method read the current user
		// again from MelritiaApplication before building the message.
		String userId = currentUser.getUserId();
		if (YValidateUtil.isEmpty(userId) || 
				userId.contains("pesudo")) {
			currentUser = MelritiaApplication.getCurrentUser();
		}
		// Needs non-empty text or a gift; both calls here pass null for the gift, so the text
		// decides.
		if ((content.length() > 0) || chatHornEntity != null) {// 不能发送空白字符
			ChatMessage ims = new ChatMessage();// 发送消息类型
			ims.setfunID(11001);
			MsgData chat = new MsgData();
			chat.user = new Chat2User();
			chat.user.userId = currentUser.getUserId();
			
			chat.user.avatar = currentUser.getIcon();
			chat.user.nickname = currentUser.getNickName();
			
			chat.token = MelritiaApplication
					.getLoginInfo().getToken();
			// For public chat this is the room id.
			chat.targetId = targetId;
			chat.msgType = msgType;
			chat.type = type;
			chat.content = content;
			// Levels come from preferences as prefixed strings; level 3 and anchor level 0 become
			// "V3" and "S0".
			chat.user.userLevel = "V"
					+ PreferenceHelper
							.getInstance(getActivity())
							.getInt(
									"level");
			chat.user.anchorLevel = "S"
					+ PreferenceHelper
							.getInstance(getActivity())
							.getInt(
									"anchorLevel");
			chat.user.userType = 2;
			ims.setData(chat);
			// 通过socket发送消息
			SocketManager.getInstance(
					getActivity()
							.getApplicationContext()).sendMessage(ims);
		}
	}
	
	

	/**
	 * 提交增加聊天对象
	 * 
	 * @param userId
	 * @param nickname
	 * @param chatMessage
	 */
	public void addChatUser(String userId, String nickname,
			MsgData chatMessage) {
		// Null ids, the current user and ids containing "pesudo" are ignored, and the current
		// partner stays unchanged.
		if (userId == null || 
				userId.equals(currentUser.getUserId()) || 
				userId.contains("pesudo")) {
			return;
		}

		// 在线用户列表中没有该用户，把该用户加入
		boolean isFindFlag = false;
		// Looks for the id among existing recipients, including the "全部" entry keyed by the room
		// id, so repeated calls add a user only once.
		for (MsgData mUser : messages) {
			if (mUser.getUser() != null && mUser.getUser().getUserId().equals(userId)) {
				isFindFlag = true;
				break;
			}
		}

		if (!isFindFlag) {
			messages.add(chatMessage);
			// An empty nickname falls back to the id; ("1001", "") stores 1001 mapped to "1001".
			remarkNames.put(userId,
					YValidateUtil.isEmpty(nickname) ? userId
							: nickname);
			chatAdapter.setRemarkNames(remarkNames);
		}
		// Even when the user was already listed, the label and chatPartnerId switch to them, so
		// the next send is private.
		chatToUserView.setText(nickname);
		if (YValidateUtil.isEmpty(nickname)) {
			chatToUserView.setText(userId);
		}
		chatPartnerId = userId;
		// 设置聊天对象，id 私聊时发送目标id		
	}

	/**
	 * 聊天界面向主界面回调事件
	 * 
	 * @param activity
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Each cast throws if the activity lacks that interface, and the rethrow adds the
			// activity to the message. Once attachment succeeds, all four listeners are set.
			hostListener = (HostActivityListener) activity;
			chatPanelListener = (ChatPanelListener) activity;
			sendListener = (ChatSendListener) activity;
			privateChatCallback = (CarportActionListener) activity;

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "未实现回调接口");
		}
	}	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The checked icon closes the face panel; the normal icon opens it, hides the keyboard and
		// asks the host to show the chat panel.
		case R.id.chat_iv_emoticons_checked:
			if (chatPanelListener != null) {
				chatPanelListener.onChatPanelHide();
			}
			hideFacePanel();
			break;
		case R.id.chat_iv_emoticons_normal:
			showFacePanel();
			hideKeyboard();
			if (chatPanelListener != null) {
				chatPanelListener.onChatPanelShow();
			}
			break;
		case R.id.chat_btn_send:
			sendChatInput();
			break;
		}

	}

	/**
	 * 初始化图片显示配置
	 */
	public void initImageOptions() {
		// 高位守护徽章图片显示配置
		guardMedalHighOptions = new c_2.a_2()
				.a(R.drawable.ic_guard_medal_2)
				.b(R.drawable.ic_guard_medal_2)
				.c(R.drawable.ic_guard_medal_2).a(true)
				.b(true).c(true)
				.a(android.graphics.Bitmap.Config.RGB_565)
				.a();
		// 低位守护徽章图片显示配置
		guardMedalLowOptions = new c_2.a_2()
				.a(R.drawable.ic_guard_medal_1)
				.b(R.drawable.ic_guard_medal_1)
				.c(R.drawable.ic_guard_medal_1).a(true)
				.b(true).c(true)
				.a(android.graphics.Bitmap.Config.RGB_565)
				.a();
		// Built the same way as the two medal option sets but with the default user icon, plus one
		// extra object passed before the final build.
		defaultAvatarOptions = new c_2.a_2()
				.a(R.drawable.icon_user_default)
				.b(R.drawable.icon_user_default)
				.c(R.drawable.icon_user_default).a(true)
				.b(true)
				.c(true)
				.a(android.graphics.Bitmap.Config.RGB_565)
				.a(new com.nostra13.universalimageloader.core.b.b()).a();
	}

}
