/*
 * Drives the detail screen of one dynamic post. It loads the poster's profile, the paged like list
 * and the paged comment list, and sends likes, follows, comments, replies, reports and deletions
 * through MelriTiaManager, passing the uid and token from MelritiaApplication. Most calls follow
 * one shape: show progress, make the request, then in the callback hide progress and parse the
 * JSON into a Result. A null Result or a non-zero status ends in a toast, while status 0 updates
 * the inherited state (dynamicInfo, comments, likeUsers, page counters, replyComment) and the
 * count views. Exceptions inside success callbacks are caught and only logged or printed, so the
 * screen is left as it was. The reply target set by onCommentReply is read by onSendComment and
 * cleared once a comment succeeds.
 */
package com.cn.melritia.activity;

import android.os.Bundle;
import android.view.View;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.dialog.DialogDynamicMore;
import com.cn.melritia.dialog.DialogDynamicReport;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.CommentVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.GotoActivityUtil;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * Fills in the callbacks of DynamicDetailsBaseActivity by forwarding each one to a private request
 * method below. The fields and views these methods read and write, such as dynamicId, dynamicInfo
 * and the adapters, are inherited rather than declared here.
 */
public class DynamicDetailsActivity extends DynamicDetailsBaseActivity {
    /**
     * Tag sent as the sender when initKeyboardListener broadcasts its user-info request.
     */
    private static final String TAG2 = DynamicDetailsActivity.class.getSimpleName();

    @Override
    public void onDeleteDynamic() {
        deleteDynamic();
    }

    @Override
    public void onLikeDynamic() {
        toggleZan();
    }

    /**
     * Fetches the profile for userId, passing an empty string as the second argument. On status 0
     * the same JSON is parsed again as Anchorinfo into anchorInfo, and bindDynamicInfo then draws
     * it. A null Result shows the profile-failure toast instead.
     */
    @Override
    public void requestDynamicDetail() {
        showProgress(true);

        MelriTiaManager.getInstance().requestAnchorInfo(this, userId, "", new OnGetDataListener() {
            @Override
            public void onSuccess(Object... parms) {
                try {
                    // 关闭进度
                    showProgress(false);
                    // parms[0] is expected to be the raw JSON string. Any other type throws
                    // ClassCastException, which the catch below only logs; progress has already
                    // been hidden by then.
                    String json = (String) parms[0];
                    // 解析data Result
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    if (result == null) {
                        showMsgToast(R.string.toast_getAnchorinfo_fail);
                        return;
                    }

                    if (result.status == 0) {
                        anchorInfo = JsonUtil.parseJSonObject(Anchorinfo.class, json);
                        bindDynamicInfo();
                    } else {
                        showMsgToast(result.decr);
                    }
                } catch (Exception ex) {
                    NSLogUtils.INSTANCE.e(ex.getMessage());
                }
            }

            @Override
            public void onFail() {
                // The failure path only hides progress, so the screen keeps what it showed before
                // and no toast appears.
                try {
                    showProgress(false);
                } catch (Exception ex) {
                    NSLogUtils.INSTANCE.e(ex.getMessage());
                }
            }
        });
    }

    @Override
    public void onReportDynamic() {
        // The report dialog has a single callback, which reports the whole post through
        // commentOnDynamic with an empty reason.
        new DialogDynamicReport(this, R.style.Theme_dialog, new DialogDynamicReport.OnDynamicReportListener() {

            @Override
            public void onReport() {
                commentOnDynamic("");
            }
        }).show();
    }

    /**
     * 进入页面完毕
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the like list as refreshing before page 1 is loaded. A successful loadZanUsers
        // then replaces likeUsers and sets likePage to 2, instead of appending.
        isLikesRefreshing = true;
        stopLoadMore();
        loadLikes(1);
        // 检查用户状态
        checkUserStatus();
    }

    /**
     * 发送获取用户信息广播
     */
    public void initKeyboardListener() {
        // Broadcasts a request for fresh user info, tagged with TAG2. It runs after a follow
        // succeeds and after a post deletion succeeds.
        Utils.sendGetUserInfoBroadcast(this, TAG2);
    }

    @Override
    public void loadComments(int page) {
        loadComments2(page);
    }

    @Override
    public void loadLikes(int page) {
        loadZanUsers(page);
    }

    @Override
    public void onAttentionUser(final String attentionAnchorId) {
        followAnchor(attentionAnchorId);
    }

    /**
     * 发表
     *
     * @param jsonEx
     */
    @Override
    public void onSendComment(final String jsonEx) {
        // With no reply target, the comment is top-level: commentId 0 and type 0 are sent. With a
        // target set by onCommentReply, that comment's id and type 1 are sent, and type 1 also
        // picks the reply-success toast in sendComment.
        boolean isCommentUser = replyComment == null;
        NSLogUtils.INSTANCE.i("waitReplyCommentVo", replyComment, isCommentUser ? "null" : replyComment.toString());
        sendComment(jsonEx, isCommentUser ? 0L : replyComment.getCommentId(), dynamicId, isCommentUser ? 0 : 1);
    }

    @Override
    public void onCommentReply(int position, CommentVo commentVo) {
        // The chosen comment stays in replyComment until a send returns status 0, so after a
        // failed send the next one still replies to the same comment.
        replyComment = commentVo;
        NSLogUtils.INSTANCE.i("replyCommentItem", replyComment);
        resetChatView();
        // The input hint is built by formatting the reply string resource with the target
        // comment's nickname.
        setChatHint(String.format(getString(R.string.dynamic_comment_reply2item), commentVo.getNickname()));
    }

    @Override
    public void onCommentMore(final int position, final CommentVo commentVo) {
        // Opens the more-actions dialog for one comment. position is captured so that a successful
        // revoke can remove that same entry from comments.
        new DialogDynamicMore(this, R.style.Theme_dialog, commentVo, new DialogDynamicMore.OnDynamicMoreListener() {

            @Override
            public void onRevoke(long commentId) {
                deleteComment(position, commentId);
            }

            @Override
            public void onReport(long commentId) {
                // Reporting a comment needs a login. Without one, the login screen opens for a
                // result with request code 3 and no report is sent.
                if (!SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).isIfUserLogin()) {
                    GotoActivityUtil.startLoginNoBgForResult(DynamicDetailsActivity.this, 3);
                    return;
                }

                // Reports this comment with reportNo 2 and an empty reason.
                reportUser(commentId, "");
            }
        }).show();
    }

    /**
     * 点赞
     */
    private void toggleZan() {
        final String uid = MelritiaApplication.getInstance().getUid();
        final String session = MelritiaApplication.getInstance().getToken();
        // A logged-out like returns silently here: no progress, no request and no login prompt.
        if (!SharedPreferencesUtils.getInstance(this).isIfUserLogin()) {
            return;
        }
        showProgress(true);
        // The type sent follows the current state: "1" when the post is already liked and "0" when
        // it is not, parsed back to an int for the call.
        String postType = dynamicInfo.isZan() ? "1" : "0";
        MelriTiaManager.getInstance().favourDynamic(this, uid, session, Integer.parseInt(postType), dynamicId, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... os) {
                try {
                    showProgress(false);
                    String json = (String) os[0];
                    // 解析data Result
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    // 如果数据为空提示加载失败
                    if (result == null) {
                        showMsgToast(getString(R.string.request_fail));
                        return;
                    }

                    // 成功
                    if (result.status == 0) {
                        // 设置动态点赞数量
                        dynamicInfo.setPrizeTotalNum(dynamicInfo.getPrizeTotalNum() + (dynamicInfo.isZan() ? -1 : 1));
                        // The count above is adjusted while isZan still holds the old state, so
                        // this flip has to come after it. A liked post with 5 likes becomes 4 and
                        // unliked; an unliked post with 5 becomes 6 and liked.
                        dynamicInfo.setZan(!dynamicInfo.isZan());
                        likeCountView.setText(String.valueOf(dynamicInfo.getPrizeTotalNum()));
                        // Reloads page 1 in refresh mode, which replaces the like list. When the
                        // reply carries users and a page, it also overwrites prizeTotalNum with
                        // the server's count, replacing the local adjustment above.
                        isLikesRefreshing = true;
                        loadZanUsers(1);
                    } else {
                        showMsgToast(result.decr);
                    }
                } catch (Exception ex) {
                    NSLogUtils.INSTANCE.e(ex.getMessage());
                }
            }

            @Override
            public void onFail() {
                showProgress(false);
            }
        });
    }

    /**
     * 检查用户状态
     */
    private void checkUserStatus() {
        String uid = MelritiaApplication.getInstance().getUid();
        String session = MelritiaApplication.getInstance().getToken();
        // Returns early when logged out. When logged in, it fetches the dynamic detail with uid,
        // token and dynamicId.
        if (!SharedPreferencesUtils.getInstance(this).isIfUserLogin()) {
            return;
        }
        MelriTiaManager.getInstance().fetchDynamicDetail(this, uid, session, dynamicId, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... os) {
                try {
                    String json = (String) os[0];
                    // 解析data Result
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    if (result != null) {
                        int status = result.status;
                    }
                } catch (Exception ex) {
                    NSLogUtils.INSTANCE.e(ex.getMessage());
                }
            }

            @Override
            public void onFail() {


            }
        });
    }

    /**
     * 关注用户
     *
     * @param anchorId
     */
    private void followAnchor(final String anchorId) {
        showProgress(true);
        String uid = MelritiaApplication.getInstance().getUid();
        String session = MelritiaApplication.getInstance().getToken();
        // The fixed argument 1 is sent with every follow from this screen. The anchor id comes
        // from the caller, not from userId.
        MelriTiaManager.getInstance().followAnchor(this, uid, anchorId, session, 1, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... os) {
                try {
                    showProgress(false);
                    String json = (String) os[0];
                    // 解析data Result
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    // 等于空
                    if (result == null) {
                        showMsgToast(R.string.toast_attention_fail);
                        return;
                    }
                    // 关注成功
                    if (result.status == 0) {
                        showMsgToast(R.string.toast_attention_succeed);
                        // 更新列表
                        MelritiaApplication.getInstance().stringCache.put(anchorId, anchorId);
                        // 更新关注数量count
                        MelritiaApplication.getInstance().updateAttentionCount(true);
                        // This flag, the stringCache entry and the updateAttentionCount(true) call
                        // above together record the new follow. The follow view is then hidden, so
                        // this screen no longer offers the button.
                        isAttentionChanged = true;
                        // 隐藏控件
                        findViewById(R.id.dynamic_attention_live).setVisibility(View.GONE);
                        initKeyboardListener();
                    } else {
                        showMsgToast(result.decr);
                    }
                } catch (Exception ex) {
                    NSLogUtils.INSTANCE.e(ex.getMessage());
                }
            }

            @Override
            public void onFail() {
                showProgress(false);
            }
        });
    }

    /**
     * 删除动态
     */
    private void deleteDynamic() {
        showProgress(true);
        String uid = MelritiaApplication.getInstance().getUid();
        String session = MelritiaApplication.getInstance().getToken();
        // Sends uid, token and dynamicId through requestDynamicBySession. A status 0 reply is
        // treated as a successful delete: the success toast is shown, user info is broadcast and
        // returnResult follows.
        MelriTiaManager.getInstance().requestDynamicBySession(this, uid, session, dynamicId, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... os) {
                try {
                    showProgress(false);
                    String json = (String) os[0];
                    // 解析data Result
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    // 等于空
                    if (result == null) {
                        showMsgToast(getString(R.string.request_fail));
                        return;
                    }
                    // 成功
                    if (result.status == 0) {
                        showMsgToast(getString(R.string.dynamic_delete_succeed));
                        initKeyboardListener();

                        // 设置更新标记
                        isUpdated = true;
                        // isUpdated is set just before this call, so it is already true when
                        // returnResult runs.
                        returnResult();
                    } else {
                        showMsgToast(result.decr);
                    }
                } catch (Exception ex) {
                    NSLogUtils.INSTANCE.e(ex.getMessage());
                }
            }

            @Override
            public void onFail() {
                showProgress(false);
            }
        });
    }

    /**
     * 发表评论
     */
    private void sendComment(String comment, final long commentId, long dynamicId, final int type) {
        final String uid = MelritiaApplication.getInstance().getUid();
        final String session = MelritiaApplication.getInstance().getToken();
        // A logged-out send returns before progress is shown, so replyComment and the hint stay as
        // they were.
        if (!SharedPreferencesUtils.getInstance(this).isIfUserLogin()) {
            return;
        }
        showProgress(true);
        // The text, the reply target's id (or 0), the post id and the type from onSendComment are
        // passed straight to commentDynamic.
        MelriTiaManager.getInstance().commentDynamic(this, uid, session, comment, commentId, dynamicId, type, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... os) {
                try {
                    showProgress(false);
                    String json = (String) os[0];
                    // 解析data Result
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    // 等于空
                    if (result == null) {
                        showMsgToast(getString(R.string.request_fail));
                        return;
                    }

                    // 成功
                    if (result.status == 0) {
                        showMsgToast(type == 1 ? getString(R.string.dynamic_toCommentUser_succeed)
                                : getString(R.string.dynamic_comment_succeed));
                        stopLoadMore();
                        // After a successful send, the reply target is cleared and the default
                        // hint restored, so the next send is top-level again. The comment total
                        // goes up by one locally; the comment list itself is not reloaded here.
                        replyComment = null;
                        setChatHint(getString(R.string.dynamic_detail_reply_hint));
                        // 设置动态评论数量
                        dynamicInfo.setCommentTotalNum(dynamicInfo.getCommentTotalNum() + 1);
                        replyCountView.setText(String.valueOf(dynamicInfo.getCommentTotalNum()));
                    } else {
                        showMsgToast(result.decr);
                    }
                } catch (Exception ex) {
                    NSLogUtils.INSTANCE.e(ex.getMessage());
                }
            }

            @Override
            public void onFail() {
                showProgress(false);
            }
        });
    }

    /**
     * 举报该条动态
     *
     * @param comment
     */
    private void commentOnDynamic(String comment) {
        // Reports the post itself with reportNo 1 and commentId 0, since no single comment is
        // targeted.
        reportContent(0, 1, comment);
    }

    /**
     * 举报用户
     *
     * @param commentId 评论id
     * @param comment   举报原因
     */
    private void reportUser(long commentId, String comment) {
        reportContent(commentId, 2, comment);
    }

    /**
     * 举报
     *
     * @param commentId 评论id
     * @param reportNo  1、该条动态 2、举报用户
     * @param comment   举报原因
     */
    private void reportContent(long commentId, int reportNo, String comment) {
        showProgress(true);
        String uid = MelritiaApplication.getInstance().getUid();
        String session = MelritiaApplication.getInstance().getToken();
        // The one report request both callers share. dynamicId is always sent, paired with
        // commentId 0 for a post report or the comment's id for a user report.
        MelriTiaManager.getInstance().reportAccusation(this, uid, session, dynamicId, commentId, reportNo, comment, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... os) {
                try {
                    showProgress(false);
                    String json = (String) os[0];
                    // 解析data Result
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    // 等于空
                    if (result == null) {
                        showMsgToast(getString(R.string.request_fail));
                        return;
                    }

                    // 成功
                    if (result.status == 0) {
                        showMsgToast(getString(R.string.dynamic_report_succeed));
                    } else {
                        showMsgToast(result.decr);
                    }
                } catch (Exception ex) {
                    NSLogUtils.INSTANCE.e(ex.getMessage());
                }
            }

            @Override
            public void onFail() {
                showProgress(false);
            }
        });
    }

    /**
     * 加载评论2
     *
     * @param page
     */
    private void loadComments2(int page) {
        // Builds the request from the given page number and commentPageSize. A successful reply
        // advances commentPage, so it names the next page to ask for.
        Page requestPage = MelriTiaManager.getInstance().buildPage(page, commentPageSize);
        MelriTiaManager.getInstance().requestDynamicById(this, requestPage, dynamicId, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... os) {
                try {
                    // finishLoading runs first on both success and failure, so the loading state
                    // ends even when parsing below throws.
                    finishLoading();
                    String json = (String) os[0];
                    // 解析data Result
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    // 如果数据为空提示加载失败
                    if (result == null) {
                        showMsgToast(getString(R.string.request_fail));
                        return;
                    }

                    // 成功
                    if (result.status == 0) {
                        // The Result parse only supplied the status. The full JSON is read again
                        // to reach the nested "comment" object, which holds both the paging fields
                        // and the "commentvos" array. A missing "comment" key throws
                        // JSONException, which is only logged.
                        JSONObject dataObject = new JSONObject(json);
                        JSONObject commentObject = dataObject.getJSONObject("comment");
                        // 解析分页
                        Page pageVo = JsonUtil.parseJSonObject(Page.class, commentObject.toString());
                        // 解析评论
                        List<CommentVo> commentVos = JsonUtil.parseJSonList(CommentVo.class, commentObject.toString(), "commentvos");
                        // 设置分页
                        if (pageVo != null) {
                            // 计算最多有多少页
                            int count = YValidateUtil.isEmpty(pageVo.getCount()) ? 0 : Integer.parseInt(pageVo.getCount());
                            // Page count is rounded up: with count 23 and commentPageSize 10 this
                            // gives 2, then 3 after the remainder step below. A count that is
                            // blank per YValidateUtil.isEmpty counts as 0 pages; a non-numeric count
                            // throws and is only logged.
                            maxCommentPage = count / commentPageSize;
                            maxCommentPage += count % commentPageSize > 0 ? 1 : 0;
                            // 设置评论数
                            dynamicInfo.setCommentTotalNum(count);
                        }
                        // 加载评论数据
                        if (commentVos != null) {
                            // 如果需要刷新清除原来的数据
                            if (isRefreshing) {
                                // In refresh mode the new page replaces comments outright, and the
                                // next page to load becomes 2. Otherwise the page is appended and
                                // commentPage moves on by one, so a successful append with
                                // commentPage 3 leaves it at 4.
                                comments = commentVos;
                                // 下一页从第二页开始
                                commentPage = 2;
                            } else {// 累加数据
                                // Appending relies on comments already holding the list from an
                                // earlier refresh.
                                comments.addAll(commentVos);
                                // 当前是下一页
                                commentPage++;
                            }
                            // 通知adapter数据发生变化
                            commentAdapter.dataChange(comments);
                        }
                        // 显示评论数
                        replyCountView.setText(String.valueOf(dynamicInfo.getCommentTotalNum()));
                    } else {
                        showMsgToast(result.decr);
                    }
                } catch (Exception ex) {
                    NSLogUtils.INSTANCE.e(ex.getMessage());
                }
            }

            @Override
            public void onFail() {
                finishLoading();
            }
        });
    }

    /**
     * 删除评论
     *
     * @param position
     * @param commentId
     */
    private void deleteComment(final int position, long commentId) {
        showProgress(true);
        String uid = MelritiaApplication.getInstance().getUid();
        String session = MelritiaApplication.getInstance().getToken();
        // Sends the post id and the comment id through getDynamicComment. A status 0 reply is
        // taken to mean the comment was deleted.
        MelriTiaManager.getInstance().getDynamicComment(this, uid, session, dynamicId, commentId, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... os) {
                try {
                    showProgress(false);
                    String json = (String) os[0];
                    // 解析data Result
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    if (result == null) {
                        showMsgToast(R.string.request_fail);
                        return;
                    }

                    // 成功
                    if (result.status == 0) {
                        showMsgToast(R.string.dynamic_delete_succeed);
                        // Removes the entry at the position the dialog was opened with, then
                        // redraws the adapter from the same list.
                        comments.remove(position);
                        commentAdapter.dataChange(comments);
                        int count = dynamicInfo.getCommentTotalNum();
                        // The total never goes below zero: 1 becomes 0, and 0 stays 0.
                        count = count > 0 ? count - 1 : count;
                        // 设置动态评论数量
                        dynamicInfo.setCommentTotalNum(count);
                        replyCountView.setText(String.valueOf(dynamicInfo.getCommentTotalNum()));
                    } else {
                        showMsgToast(result.decr);
                    }
                } catch (Exception ex) {
                    NSLogUtils.INSTANCE.e(ex.getMessage());
                }
            }

            @Override
            public void onFail() {
                showProgress(false);
            }
        });
    }

    /**
     * 加载点赞用户
     *
     * @param page
     */
    private void loadZanUsers(int page) {
        // Pages the like list the same way comments are paged, but with likePageSize, likePage and
        // the "users" object. No progress indicator is shown for this load.
        Page requestPage = MelriTiaManager.getInstance().buildPage(page, likePageSize);
        MelriTiaManager.getInstance().getDynamicPage(this, requestPage, dynamicId, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... os) {
                try {
                    String json = (String) os[0];
                    // 解析data Result
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    // 如果数据为空提示加载失败
                    if (result == null) {
                        showMsgToast(getString(R.string.request_fail));
                        return;
                    }

                    // 成功
                    if (result.status == 0) {
                        JSONObject dataObject = new JSONObject(json);
                        // The nested "users" object carries the paging fields and the "list" array
                        // of Anchorinfo. A missing key throws, and the error is only printed.
                        JSONObject userObject = dataObject.getJSONObject("users");
                        // 解析分页
                        Page pageVo = JsonUtil.parseJSonObject(Page.class, userObject.toString());
                        // 解析数据
                        List<Anchorinfo> users = JsonUtil.parseJSonList(Anchorinfo.class, userObject.toString(), "list");
                        // 成功取到数据
                        if (users != null) {
                            // 设置分页
                            if (pageVo != null) {
                                // 计算最多有多少页
                                int count = YValidateUtil.isEmpty(pageVo.getCount()) ? 0 : Integer.parseInt(pageVo.getCount());
                                // Example: a count of 40 with likePageSize 20 gives 2 pages and no
                                // remainder, while a count of 41 gives 3.
                                maxLikePage = count / likePageSize;
                                maxLikePage += count % likePageSize > 0 ? 1 : 0;
                                // 设置点赞人数
                                dynamicInfo.setPrizeTotalNum(count);
                            }
                            // 加载点赞数据
                            if (isLikesRefreshing) {
                                // Refresh mode replaces likeUsers and sets likePage to 2; this
                                // also covers the reload that follows a like toggle. The like
                                // total and the more-likes hint are updated only when users parsed
                                // to a list.
                                likeUsers = users;
                                // 下一页从第二页开始
                                likePage = 2;
                            } else {// 累加数据
                                // Append mode adds this page to likeUsers and advances likePage by
                                // one.
                                likeUsers.addAll(users);
                                // 当前是下一页
                                likePage++;
                            }
                            // 通知adapter数据发生变化
                            likeAdapter.dataChange(likeUsers);
                            // 显示点赞数
                            likeCountView.setText(String.valueOf(dynamicInfo.getPrizeTotalNum()));
                            // 点赞更多数
                            updateLikesMoreHint();
                        }
                    } else {
                        showMsgToast(result.decr);
                    }
                } catch (Exception ex) {
                    // Unlike the other callbacks, this one prints exceptions to the stack trace
                    // instead of sending them to NSLogUtils.
                    ex.printStackTrace();
                }
            }

            // A failed like-list load leaves the list, the counts and likePage unchanged, and
            // shows no toast.
            @Override
            public void onFail() {

            }
        });
    }

}
