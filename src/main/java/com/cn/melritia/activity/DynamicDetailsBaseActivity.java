/*
 * Shows one dynamic post: the author header, the post text, a vertical paged comment list, a
 * horizontal strip of users who liked it, and a chat input for sending comments. onCreate reads
 * the post and an optional author from the Intent and creates the two lists. initTitleBar then
 * wires the adapters, paging listeners and chat input. After that, either bindDynamicInfo fills
 * the header or, with no author supplied, requestDynamicDetail is called. Subclasses do all data
 * work through the abstract methods, sharing the public lists, page counters and flags with the
 * listeners here. Both back paths end in returnResult, which hands change flags and counts to the
 * caller.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.selvenor.util.ScreenResolution;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.OnRcvScrollListener;
import com.cn.melritia.custom.YFragmentActivity;
import com.cn.melritia.dialog.DialogDynamicDelete;
import com.cn.melritia.dialog.DialogPhotoView;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.CommentVo;
import com.cn.melritia.entity.DynamicInfoVo;
import com.cn.melritia.entity.ImagesVo;
import com.cn.melritia.manager.http.HttpThreadManager;
import com.cn.melritia.util.GotoActivityUtil;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.KeyboardUtils;
import com.cn.melritia.util.Reflect2LevelAnchorUtils;
import com.cn.melritia.util.Reflect2LevelUserUtils;
import com.cn.melritia.util.Reflect2SmileUtils;
import com.cn.melritia.util.Reflect2UserTypeUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.util.YDatetime;
import com.cn.melritia.widget.chat.ChatActView;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.util.YValidateUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jj.shows.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class DynamicDetailsBaseActivity extends YFragmentActivity {

    private static final String TAG = DynamicDetailsBaseActivity.class.getSimpleName();
    public String userId;//接收传过来的userId
    public String myUserId;
    public long dynamicId;
    public Anchorinfo anchorInfo;
    public DynamicInfoVo dynamicInfo;

    /**
     * True for pull-to-refresh and false for load-more; finishLoading reads it to decide which
     * XRecyclerView spinner to close.
     */
    public boolean isRefreshing = true;//用于标记当前是刷新还是加载更多
    /**
     * Sent back to the caller by returnResult under the extra "isUpdate".
     */
    public boolean isUpdated = false;//标记数据是否修改过，用于更新上级界面
    public List<CommentVo> comments;//评论列表
    public RecyclerViewAdapter<CommentVo> commentAdapter;
    public List<Anchorinfo> likeUsers;//点赞用户列表
    public RecyclerViewAdapter<Anchorinfo> likeAdapter;

    public TextView replyCountView;
    public TextView likeCountView;
    public XRecyclerView commentRecyclerView;
    public RecyclerView likesRecyclerView;
    public TextView likesMoreHintView;

    /**
     * Sent back to the caller by returnResult under the extra "isAttentionResult".
     */
    public boolean isAttentionChanged = false;//关注状态是否改变过
    public boolean isLikesRefreshing = true;//用于标记当前是刷新还是加载更多
    public int commentPageSize = 36;
    public int likePageSize = 36;
    /**
     * Both commentPage and maxCommentPage start at 1, so the first load-more asks for page 1;
     * nothing in this class advances either counter.
     */
    public int commentPage = 1;
    public int likePage = 1;
    public int maxCommentPage = 1;
    public int maxLikePage = 1;

    private ChatActView chatView;//聊天输入框

    private Pair<Integer, Integer> screenSize;//屏幕分辨率

    /**
     * The comment currently targeted for a reply; the header reply button sets it to null.
     */
    public CommentVo replyComment;

    /**
     * Passes each soft-keyboard height change to the chat view, so its panel opens at the same
     * height as the keyboard.
     */
    private void initKeyboardListener() {
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                NSLogUtils.INSTANCE.i("键盘高度", height);
                chatView.setPanelHeight(height);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        commentRecyclerView = findViewById(R.id.dynamic_details_recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        commentRecyclerView.setLayoutManager(manager);

        likesRecyclerView = findViewById(R.id.dynamic_details_likes_rv);
        LinearLayoutManager manager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        likesRecyclerView.setLayoutManager(manager1);
        // A like tap by a logged-out user opens login instead of reaching onLikeDynamic.
        findViewById(R.id.dynamic_details_likes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPreferencesUtils.getInstance(DynamicDetailsBaseActivity.this).isIfUserLogin()) {
                    gotoLogin();
                } else {
                    MobclickAgent.onEvent(DynamicDetailsBaseActivity.this, "dynamic_details_like");
                    onLikeDynamic();
                }
            }
        });

        // The adapter is built over the comments list instance, so onCreate must create that list
        // before calling initTitleBar; subclasses change the list in place for rows to appear.
        commentAdapter = new RecyclerViewAdapter<CommentVo>(this, R.layout.dymanic_details_rv_item, comments) {
            @Override
            public void convert(RecyclerViewHolder holder, final CommentVo comment) {
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) holder.getView(R.id.dynamic_details_icon),
                        comment.getAvatar());
                holder.getView(R.id.dynamic_details_icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            PersonalCenterNewActivity.Companion.start(DynamicDetailsBaseActivity.this, comment.getUserId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                holder.setText(R.id.dynamic_details_name, comment.getNickname());
                holder.setText(R.id.dynamic_details_timeInfo, YDatetime.formatTime(comment.getCommentTime()));
                TextView view = (TextView) holder.getView(R.id.dynamic_details_content);
                // With no toNickname the row shows just the content with smileys; otherwise it
                // builds a reply line: a transparent "i" span, the purple reply prefix with the
                // target's nickname, then the content.
                if (YValidateUtil.isEmpty(comment.getToNickname())) {
                    view.setText(Reflect2SmileUtils.getSmiledText(DynamicDetailsBaseActivity.this, comment.getContent().trim()));
                } else {
                    view.setText("");
                    view.append(SpannableUtils.makeTextTransparent("i"));
                    view.append(SpannableUtils.colorPurpleText(String.format(getString(R.string.dynamic_comment_reply2item), comment.getToNickname())));
                    view.append(Reflect2SmileUtils.getSmiledText(DynamicDetailsBaseActivity.this, comment.getContent().trim()));
                }
                holder.getView(R.id.dynamic_details_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // XRecyclerView places its refresh header before the items, so adapter
                        // position minus one is the index into comments; the first comment sits at
                        // adapter position 1, giving index 0.
                        onCommentMore(holder.getAdapterPosition() - 1, comment);
                    }
                });
                holder.getView(R.id.dynamic_details_reply).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!SharedPreferencesUtils.getInstance(DynamicDetailsBaseActivity.this).isIfUserLogin()) {
                            gotoLogin();
                        } else {
                            MobclickAgent.onEvent(DynamicDetailsBaseActivity.this, "dynamic_details_comment");
                            onCommentReply(holder.getAdapterPosition() - 1, comment);
                        }
                    }
                });
            }
        };
        commentRecyclerView.setAdapter(commentAdapter);
        commentRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // Marks this as load-more so finishLoading later calls loadMoreComplete rather
                // than refreshComplete.
                isRefreshing = false;
                // Requests the current page only while commentPage has not passed maxCommentPage;
                // e.g. with commentPage 3 and maxCommentPage 2, no request is made.
                if (commentPage <= maxCommentPage) {
                    loadComments(commentPage);
                } else {
                    // With no pages left, the load-more spinner is still closed, through a
                    // finishLoading posted to HttpThreadManager's handler, and a no-more-data
                    // toast is shown.
                    loadCommentsInBackground();
                    showMsgToast(R.string.toast_noMoreData);
                }
            }

            @Override
            public void onRefresh() {
                isRefreshing = true;
                loadComments(1);
            }
        });

        likeAdapter = new RecyclerViewAdapter<Anchorinfo>(this, R.layout.dynamic_details_likes_item, likeUsers) {
            @Override
            public void convert(RecyclerViewHolder holder, final Anchorinfo anchor) {
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) holder.getView(R.id.dynamic_details_likes_item_iv),
                        anchor.getIcon());
                holder.getView(R.id.dynamic_details_likes_item_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            PersonalCenterNewActivity.Companion.start(DynamicDetailsBaseActivity.this, anchor.getUserId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        likesRecyclerView.setAdapter(likeAdapter);
        // Reaching the end of the horizontal likes strip loads the next like page while likePage
        // is within maxLikePage; past that, nothing happens and no toast is shown.
        likesRecyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                if (likePage <= maxLikePage) {
                    isLikesRefreshing = false;
                    loadLikes(likePage);
                }
            }
        });

        chatView = findViewById(R.id.chat_customView);
        // Sent text goes to the subclass's onSendComment, and the chat view's login request reuses
        // gotoLogin.
        chatView.setOnChatViewListener(new ChatActView.OnChatViewListener() {
            @Override
            public void onSend(String inputString) {
                onSendComment(inputString);
            }

            @Override
            public void onLoginRequired() {
                gotoLogin();
            }

            @Override
            public void onInputClick() {

            }
        });
        chatView.setVisibility(View.VISIBLE);

        setChatHint("评论一下");
    }

    public void updateLikesMoreHint() {
        try {
            // Shows the hint when the like avatars nearly fill the first resolution value, after a
            // 60dp margin and 35dp per avatar. If dipToPx gives 180 and 105 with a value of 1080,
            // 9 users give 1080-180-945=-45 (shown) and 8 give 60 (hidden).
            boolean isMoreValue = (screenSize.first - YUnitUtil.dipToPx(this, 60) - likeUsers.size() * YUnitUtil.dipToPx(this, 35)) < 10;
            likesMoreHintView.setVisibility(isMoreValue ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    public void gotoLogin() {
        // Opens login for a result with request code 3.
        GotoActivityUtil.startLoginNoBgForResult(this, 3);
    }

    public void setChatHint(String hint) {
        chatView.setInputHint(hint);
    }

    public void loadCommentsInBackground() {
        // Ends the load-more state through a Runnable posted to HttpThreadManager's handler
        // instead of calling finishLoading inline.
        HttpThreadManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                finishLoading();
            }
        });
    }

    public void stopLoadMore() {
        try {
            // Calls XRecyclerView.refresh(); any exception is logged rather than propagated.
            commentRecyclerView.refresh();
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    public void finishLoading() {
        if (isRefreshing) {
            commentRecyclerView.refreshComplete();
        } else {
            commentRecyclerView.loadMoreComplete();
        }
    }

    public void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("isUpdate", isUpdated);
        intent.putExtra("isAttentionResult", isAttentionChanged);
        // The counts are read from dynamicInfo, so it must be non-null by the time back is
        // pressed.
        intent.putExtra("commentSize", dynamicInfo.getCommentTotalNum());
        intent.putExtra("likeSize", dynamicInfo.getPrizeTotalNum());
        // Result code 0 is the value of Activity.RESULT_CANCELED; the change flags and counts
        // travel only in the Intent extras.
        setResult(0, intent);
        exitActivity();
    }

    /**
     * Requires both anchorInfo and dynamicInfo. It also assigns replyCountView, likeCountView and
     * likesMoreHintView, which the other methods use afterwards.
     */
    public void bindDynamicInfo() {
        ((TextView) findViewById(R.id.personal_info_name)).setText(anchorInfo.getNickName());
        ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) findViewById(R.id.personal_info_avatar), anchorInfo.getIcon());
        ((TextView) findViewById(R.id.dynamic_release_time)).setText(YDatetime.formatTime(dynamicInfo.getPublishTime()));

        replyCountView = (TextView) findViewById(R.id.reply);
        replyCountView.setText(String.valueOf(dynamicInfo.getCommentTotalNum()));
        likeCountView = (TextView) findViewById(R.id.dynamic_details_likes_tv);
        likeCountView.setText(String.valueOf(dynamicInfo.getPrizeTotalNum()));
        likesMoreHintView = (TextView) findViewById(R.id.dynamic_details_likes_moreHint);

        TextView reportText = (TextView) findViewById(R.id.dynamic_details_report);
        reportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPreferencesUtils.getInstance(DynamicDetailsBaseActivity.this).isIfUserLogin()) {
                    gotoLogin();
                } else {
                    // For the user's own post the same button asks for confirmation in a delete
                    // dialog before onDeleteDynamic; for anyone else's post it calls
                    // onReportDynamic directly.
                    if (myUserId.equals(anchorInfo.getUserId())) {
                        new DialogDynamicDelete(DynamicDetailsBaseActivity.this,
                                R.style.Theme_dialog,
                                new DialogDynamicDelete.OnDynamicDeleteListener() {
                                    @Override
                                    public void onDelete() {
                                        onDeleteDynamic();
                                    }
                                }).show();
                    } else {
                        onReportDynamic();
                    }
                }
            }
        });
        // The label matches the click branch above: delete for the user's own post, report
        // otherwise.
        if (myUserId.equals(anchorInfo.getUserId())) {
            reportText.setText(getString(R.string.button_delete));
        } else {
            reportText.setText(getString(R.string.live_more_report));
        }
        findViewById(R.id.dynamic_details_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPreferencesUtils.getInstance(DynamicDetailsBaseActivity.this).isIfUserLogin()) {
                    gotoLogin();
                } else {
                    // Clearing replyComment makes the next comment target the post itself; the
                    // input is focused and the keyboard toggled before the hint changes.
                    replyComment = null;
                    resetChatView();
                    setChatHint(getString(R.string.dynamic_detail_reply_hint));
                    MobclickAgent.onEvent(DynamicDetailsBaseActivity.this, "dynamic_details_comment");
                }
            }
        });

        TextView content = (TextView) findViewById(R.id.dynamic_content);
        content.setText(dynamicInfo.getDiaryTextInfo());
        // An empty post text hides the text view instead of leaving a blank area.
        if (YValidateUtil.isEmpty(dynamicInfo.getDiaryTextInfo())) {
            content.setVisibility(View.GONE);
        }
        setLevelBadge((TextView) findViewById(R.id.dynamic_userLevel), anchorInfo, dynamicInfo.getPublishFromType());
        bindAttentionButton((TextView) findViewById(R.id.dynamic_attention_live), anchorInfo);
    }

    public abstract void onCommentMore(int position, CommentVo comment);

    public abstract void onCommentReply(int position, CommentVo comment);

    public abstract void onDeleteDynamic();

    public abstract void onLikeDynamic();

    public abstract void onAttentionUser(String onlineUserId);

    public abstract void requestDynamicDetail();

    public abstract void onSendComment(String s);

    public abstract void loadComments(int position);

    public abstract void loadLikes(int position);

    public abstract void onReportDynamic();

    @Override
    public void onClick(View v) {
        // Only the back view id is handled; other clicks routed here do nothing.
        if (v.getId() == R.id.back) {
            returnResult();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dynamic_details);

        registerActivity();

        long time = System.currentTimeMillis();

        // Both lists must exist before initTitleBar, because the adapters it builds wrap these
        // same instances.
        comments = new ArrayList<>();
        likeUsers = new ArrayList<>();
        myUserId = MelritiaApplication.getInstance().getUid();

        // The author is optional: with no extras Bundle, anchorInfo stays null and the branch
        // below fetches details instead.
        anchorInfo = getIntent().getExtras() == null ? null : getIntent().getExtras().getParcelable("anchorinfo");
        userId = getIntent().getStringExtra("userId");
        dynamicInfo = getIntent().getParcelableExtra("dynamicInfoVo");
        // dynamicInfoVo is required; without it getDynamicId throws before the screen is built.
        dynamicId = dynamicInfo.getDynamicId();

        // Read once here and used by updateLikesMoreHint for its width check.
        screenSize = ScreenResolution.getResolution(this);//获取分辨率

        initTitleBar();
        initKeyboardListener();
        initProgressBar();
        setTitleText(getString(R.string.activity_dynamic_detail_title));

        // With no author passed in, an empty Anchorinfo stands in until requestDynamicDetail
        // supplies data; otherwise the header binds at once.
        if (anchorInfo == null) {
            anchorInfo = new Anchorinfo();
            requestDynamicDetail();
        } else {
            bindDynamicInfo();
        }

        NSLogUtils.INSTANCE.d(TAG, "初始化时间", System.currentTimeMillis() - time);
    }

    public void resetChatView() {
        chatView.requestInputFocus();
        KeyboardUtils.toggleSoftInput();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回
                // returnResult runs before super.onKeyDown, so the result and extras are set
                // whenever back is pressed.
                returnResult();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示图片大图
     */
    void showPhotoDialog(View view, int position, List<ImagesVo> imgs) {
        DialogPhotoView dialog = new DialogPhotoView(view, this, position, imgs);
        dialog.show();
    }

    /**
     * 设置用户等级
     */
    public void setLevelBadge(TextView view, Anchorinfo anchor, int publishFromType) {
        // Official posts (publishFromType 2) get the official badge. Otherwise anchors get an
        // anchor level badge and everyone else a user level badge.
        if (2 == publishFromType) {
            view.setText(Reflect2UserTypeUtils.getSmiledText(this, "isOfficialUser"));
        } else if (1 == anchor.getIsAnchor()) {
            if (YValidateUtil.isEmpty(anchor.getAnchorLevel())) {
                view.setText(Reflect2LevelAnchorUtils.getSmiledText(this, anchor.getAnchorLevel()));
            } else {
                // Non-empty anchor levels have lowercase "s" and "v" turned into "S" before
                // lookup; e.g. "v3" becomes "S3".
                view.setText(Reflect2LevelAnchorUtils.getSmiledText(this, anchor.getAnchorLevel().replace("s", "S").replace("v", "S")));
            }
        } else {
            if (YValidateUtil.isEmpty(anchor.getUserLevel())) {
                view.setText(Reflect2LevelUserUtils.getSmiledText(this, anchor.getUserLevel()));
            } else {
                // Non-empty user levels have lowercase "s" and "v" turned into "V"; e.g. "s5"
                // becomes "V5".
                view.setText(Reflect2LevelUserUtils.getSmiledText(this, anchor.getUserLevel().replace("s", "V").replace("v", "V")));
            }
        }
    }

    public void bindAttentionButton(TextView attentionText, final Anchorinfo anchor) {
        final String myUid = MelritiaApplication.getInstance().getUid();
        // A key for the author's userId in the application's stringCache counts as already
        // followed, which hides the button.
        boolean isAttention = MelritiaApplication.getInstance().stringCache.containsKey(anchor.getUserId());
        if (myUid.equals(anchor.getUserId())) {
            attentionText.setVisibility(View.GONE);
        } else {
            if (isAttention)
                attentionText.setVisibility(View.GONE);
            else {
                attentionText.setVisibility(View.VISIBLE);
            }
            // The listener is attached only when the author is someone else; logged-out taps open
            // login, and logged-in taps call onAttentionUser.
            attentionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SharedPreferencesUtils.getInstance(DynamicDetailsBaseActivity.this).isIfUserLogin()) {
                        gotoLogin();
                    } else {
                        if (!myUid.equals(anchor.getUserId())) {
                            onAttentionUser(anchor.getUserId());
                        }
                    }
                }
            });
        }

    }

}
