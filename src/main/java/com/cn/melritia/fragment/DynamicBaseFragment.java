/*
 * Base class for fragments that list dynamics. It owns dynamicList and a RecyclerViewAdapter that
 * binds each DynamicBean to a card: a date heading, text, a nine-image grid, publish time, read
 * count, and like and comment counts. The like and comment taps check the login flag first and
 * open the login screen with request code 3 when logged out. Liking goes through likeDynamic,
 * which on success flips the local like state and then calls updateReadNum. Following goes through
 * attentionUser, which ends by calling the overridable onAttentionChanged hook. The nested
 * listener classes hold package fields, including a fragment reference, that their creator must
 * fill in before use.
 */
package com.cn.melritia.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.XRecyclerViewPageBaseFragment;
import com.cn.melritia.dialog.DialogPhotoView;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.DynamicBean;
import com.cn.melritia.entity.DynamicInfoVo;
import com.cn.melritia.entity.ImagesDynamicVo;
import com.cn.melritia.entity.ImagesVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.DateConvertor;
import com.cn.melritia.util.GotoActivityUtil;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.SpanUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.util.YDatetime;
import com.cn.melritia.widget.nine.ImageInfo;
import com.cn.melritia.widget.nine.NineGridView;
import com.cn.melritia.widget.nine.NineGridViewAdapter;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 动态基类
 */

public abstract class DynamicBaseFragment extends XRecyclerViewPageBaseFragment implements View.OnClickListener {
    private static final String TAG = DynamicBaseFragment.class.getSimpleName();
    public RecyclerViewAdapter<DynamicBean> adapter;
    /**
     * Created empty in onCreate and handed to the adapter by initAdapter. The click handlers treat
     * its indices as adapter positions minus one.
     */
    public List<DynamicBean> dynamicList;

    /**
     * Request code 3 marks logins started from this list.
     */
    public void gotoLogin() {
        GotoActivityUtil.startLoginNoBgForResult(getActivity(), 3);
    }

    /**
     * Holds the last position reported by the adapter's item click listener, so subclasses can
     * read it after onItemAction.
     */
    public int clickedPosition = 0;

    /**
     * Must run after onCreate, so that the dynamicList passed to the adapter is not null.
     */
    public void initAdapter() {
        adapter = new RecyclerViewAdapter<DynamicBean>(getContext(), R.layout.item_personal_center_user_dynamic, dynamicList) {
            // Parsed once per adapter instead of on every bind.
            private int textColor = Color.parseColor("#323232");

            @Override
            public void convert(final RecyclerViewHolder holder, DynamicBean mItem) {
                mItem.getAnchorinfo();
                final DynamicInfoVo dynamicInfo = mItem.getDynamicInfoVo();


                // The heading is built from two appended pieces. The font size 30 and colour calls
                // follow the day-of-month piece. The year-month piece is appended after them.
                SpanUtils spanUtils = SpanUtils.with((TextView) holder.getView(R.id.personal_center_dynamic_title));
                String date = YDatetime.formatDayOfMonth(dynamicInfo.getPublishTime());
                spanUtils.append(date);
                spanUtils.setFontSize(30, true);
                spanUtils.setForegroundColor(textColor);
                date = YDatetime.formatDateOnly(dynamicInfo.getPublishTime());

                // The formatted publish date is converted to Chinese form and then cut down to
                // year and month.
                date = DateConvertor.convertToChineseDate(date);
                date = DateConvertor.getYearMonth(date);

                spanUtils.append(date);
                spanUtils.create();


                holder.setText(com.jj.shows.R.id.personal_center_dynamic_content, dynamicInfo.getDiaryTextInfo());

                NineGridView nineGridView = (NineGridView) holder.getView(com.jj.shows.R.id.nine_grid_view);
                // The ratio is 1.46 only when there is exactly one image and it is wide. No
                // images, several images, or a single image that is not wide all give 0.75.
                nineGridView.setSingleImageRatio(
                        dynamicInfo.getImagesVo() == null || dynamicInfo.getImagesVo().isEmpty() || dynamicInfo.getImagesVo().size()>1 ?
                                0.75f: dynamicInfo.getImagesVo().get(0).isWide()?1.46f:0.75f);
                List<ImageInfo> imageInfo = new ArrayList<>();

                // A null image list leaves the grid with no cells.
                if (dynamicInfo.getImagesVo() != null) {
                    for (ImagesDynamicVo img : dynamicInfo.getImagesVo()) {
                        imageInfo.add(new ImageInfo(img.getSmallImage(), img.getBigImage()));
                    }
                }

                nineGridView.setAdapter(new NineGridViewAdapter(imageInfo) {
                    @Override
                    public void onImageItemClick(@NotNull Context context, @NotNull NineGridView nineGridView, final int index, @NotNull List<ImageInfo> imageInfo) {
                        // Rebuilds the dialog's list from the item's own images. The tapped index
                        // selects the image the dialog opens on.
                        List<ImagesVo> imagesDynamicVoList = new ArrayList<>();
                        for (ImagesDynamicVo img : dynamicInfo.getImagesVo()) {
                            imagesDynamicVoList.add(new ImagesVo(img.getSmallImage(), img.getBigImage()));
                        }
                        DialogPhotoView dialogPhotoView = new DialogPhotoView(context, index, imagesDynamicVoList);
                        dialogPhotoView.show();
                    }
                });

                String time = YDatetime.formatChineseDateTime(dynamicInfo.getPublishTime());
                holder.setText(com.jj.shows.R.id.personal_center_dynamic_time, time);
                holder.setText(com.jj.shows.R.id.personal_center_dynamic_watch, dynamicInfo.getReadNum() + "人看过");
                TextView zan = (TextView) holder.getView(com.jj.shows.R.id.personal_center_dynamic_zan);
                // The selected state follows isZan, so the view can draw the liked and unliked
                // states differently.
                zan.setSelected(dynamicInfo.isZan());
                zan.setText(String.valueOf(dynamicInfo.getPrizeTotalNum()));
                holder.setText(com.jj.shows.R.id.personal_center_dynamic_comment, String.valueOf(dynamicInfo.getCommentTotalNum()));


                holder.getView(com.jj.shows.R.id.personal_center_dynamic_zan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { // 点赞
                        if (!SharedPreferencesUtils.getInstance(DynamicBaseFragment.this.getContext()).isIfUserLogin()) {
                            gotoLogin();
                        } else {
                            MobclickAgent.onEvent(DynamicBaseFragment.this.getActivity(), "dynamic_list_like");
                            // Subtracting 1 turns the adapter position into a dynamicList index.
                            // updateReadNum adds the 1 back when it redraws.
                            likeDynamic(holder.getAdapterPosition() - 1, dynamicInfo.getDynamicId());
                        }
                    }
                });

                holder.getView(com.jj.shows.R.id.personal_center_dynamic_comment).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { // 去评论
                        if (!SharedPreferencesUtils.getInstance(DynamicBaseFragment.this.getContext()).isIfUserLogin()) {
                            gotoLogin();
                        } else {
                            onItemAction(holder.getAdapterPosition() - 1);
                        }
                    }
                });


            }

        };
        // Stores the position before calling onItemAction, so subclasses can use clickedPosition
        // afterwards.
        adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clickedPosition = position;
                onItemAction(clickedPosition);
            }
        });
    }

    /**
     * Subclasses decide what opening an item does. The comment button also calls it, with the
     * position minus one.
     */
    public abstract void onItemAction(int position);

    /**
     * Sends the user-info refresh broadcast, with TAG as the sender tag.
     */
    public void clearCache() {
        // 请求更新用户信息
        Utils.sendGetUserInfoBroadcast(getContext(),TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the list before any view exists, so initAdapter gets a non-null list.
        dynamicList = new ArrayList<>();
    }

    /**
     * 动态点赞
     *
     * @param dynamicId 动态id
     */
    private void likeDynamic(final int position, final long dynamicId) {
        // The uid and session id are read before the login check. The method returns without a
        // request when the user is logged out.
        final String map = LocalUserInfo.getInstance(getActivity()).getStringValue("uid");
        String sId = SharedPreferencesUtils.getInstance(getActivity()).getSessionId();
        boolean isIfUserLogin = SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin();
        if (!isIfUserLogin) return;
        final DynamicInfoVo dynamicInfoVo = dynamicList.get(position).getDynamicInfoVo();
        // The current state chooses the action: 1 when already liked (undo) and 0 otherwise. The
        // state is read from the item at call time.
        boolean isLiked = dynamicInfoVo.isZan();

        MelriTiaManager.getInstance().favourDynamic(getContext(), map, sId,
                isLiked ? 1 : 0, dynamicId, new OnGetDataListener() {
                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onSuccess(Object... tojson) {
                        try {
                            String json = (String) tojson[0];
                            Result result = JsonUtil.parseJSonObject(Result.class, json);
                            if (result == null) {
                                showMsgToast(getString(R.string.request_fail));
                            } else if (result.status == 0) {
                                int prizeTotalNum = dynamicInfoVo.getPrizeTotalNum();
                                NSLogUtils.INSTANCE.i("doLike", position, prizeTotalNum);
                                // The flag is toggled before the count is adjusted, so the
                                // adjustment sees the new state. For example, count 5 and not
                                // liked becomes liked with count 6.
                                dynamicInfoVo.setZan(!dynamicInfoVo.isZan());
                                // The view count is also fetched again from the server for the
                                // same item.
                                updateReadNum(position, dynamicId);
                                // The count goes up by one on a like and down by one on an
                                // unlike.
                                dynamicInfoVo.setPrizeTotalNum(prizeTotalNum + (dynamicInfoVo.isZan() ? 1 : -1));
                                // Redraws the whole list, which covers the like icon and the
                                // count.
                                adapter.notifyDataSetChanged();
                            } else {
                                showMsgToast(result.decr);
                            }
                        } catch (Exception e) {
                            NSLogUtils.INSTANCE.e(e.getMessage());
                        }

                    }
                });

    }

    final void showPhotoDialog(View v, int index, List<ImagesVo> imgList) {
        DialogPhotoView dialogPhotoView = new DialogPhotoView(v, getContext(), index, imgList);
        dialogPhotoView.show();
    }


    /**
     * 更新观看人数
     * @param position
     * @param dynamicId
     */
    public void updateReadNum(final int position, long dynamicId) {
        // Fetches the dynamic's details. optLong gives 0 when viewNum is missing. The value is
        // written into the item at position, and adapter position position+1 is redrawn because
        // adapter positions are one ahead of list indices.
        MelriTiaManager.getInstance().getDynamicInfo(getContext(), dynamicId, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... tojson) {
                try {
                    String json = (String) tojson[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    if (result != null && result.status == 0) {
                        JSONObject jsonObject = new JSONObject(json);
                        long viewNum = jsonObject.optLong("viewNum");
                        dynamicList.get(position).getDynamicInfoVo().setReadNum(viewNum);
                        adapter.notifyItemChanged(position + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    //关注
    public void attentionUser(final String upUserId) {
        // Sends the current uid, the session id, the target user and 1 as the follow action.
        final String map = LocalUserInfo.getInstance(getActivity()).getStringValue("uid");

        String sId = SharedPreferencesUtils.getInstance(getActivity()).getSessionId();
        MelriTiaManager.getInstance().followAnchor(getActivity(), map, upUserId, sId, 1, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... to) {
                Result r = JsonUtil.parseJSonObject(Result.class, (String) to[0]);
                if (r == null) showMsgToast(R.string.toast_attention_fail);
                else if (r.status == 0) {
                    showMsgToast(R.string.toast_attention_succeed);
                    // Records the followed id in the application's stringCache, keyed by itself,
                    // and raises the follow count before the list is redrawn.
                    MelritiaApplication.getInstance().stringCache.put(upUserId, upUserId);
                    MelritiaApplication.getInstance().updateAttentionCount(true);
                    adapter.notifyDataSetChanged();
                    // Asks for a user-info refresh, then lets the subclass react through
                    // onAttentionChanged.
                    clearCache();
                    onAttentionChanged();
                } else showMsgToast(r.decr);
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * 子类控制 更新关注项
     */
    public void onAttentionChanged(){

    }

    /**
     * The creator must set anchorInfo, userId and fragment before the click, and userId must not
     * be null. When userId equals the anchor's id, no follow request is sent.
     */
    static class FollowClickListener implements View.OnClickListener {
        Anchorinfo anchorInfo ;
        String userId;
        DynamicBaseFragment fragment;

        @Override
        public void onClick(View v) { // 关注
            if (!SharedPreferencesUtils.getInstance(fragment.getContext()).isIfUserLogin()) {
                fragment.gotoLogin();
            } else {
                if (userId.equals(anchorInfo.getUserId())) return;
                fragment.attentionUser(anchorInfo.getUserId());
            }
        }
    }

    /**
     * Uses the cached bitmap for the small image URL when there is one. Otherwise it loads the URL
     * into the view with the default loading icon.
     */
    static class ThumbnailAdapter extends YCommonAdapter<ImagesVo> {


        @Override
        public void convert(YViewHolder holder, ImagesVo imagesVo) {
            if (ImageLoaderUtilsKt.getCachedBitmap(imagesVo.getSmallImage()) != null)
                holder.setImageBitmap(R.id.dynamic_user_image, ImageLoaderUtilsKt.getCachedBitmap(imagesVo.getSmallImage()));
            else
                ImageLoaderUtilsKt.setImageDefaultLoadIconUrl((ImageView) holder.getView(R.id.dynamic_user_image), imagesVo.getSmallImage());
        }

        protected ThumbnailAdapter() {
            // Passes null, null and 0 to the YCommonAdapter constructor.
            super(null, null, 0);
        }

    }

    /**
     * Opens the photo dialog at the tapped cell's position within images.
     */
    static class PhotoItemClickListener implements AdapterView.OnItemClickListener {
        List<ImagesVo> images;
        DynamicBaseFragment fragment;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            fragment.showPhotoDialog(view, position, images);
        }
    }

    /**
     * Always opens the photo dialog on the first image.
     */
    static class FirstPhotoClickListener implements View.OnClickListener {
        List<ImagesVo> images ;
        DynamicBaseFragment fragment;
        @Override
        public void onClick(View v) {
            fragment.showPhotoDialog(v, 0, images);
        }
    }

    static class EmptyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Turns a comment response into a toast. A commentType of 1 picks the comment-to-user success
     * text, and any other value picks the dynamic-comment success text. fragment must be set
     * before a response arrives.
     */
    static class CommentResultListener implements OnGetDataListener {
        DynamicBaseFragment fragment;
        int   commentType ;

        @Override
        public void onFail() {

        }

        @Override
        public void onSuccess(Object... tojson) {
            try {
                String json = (String) tojson[0];
                Result result = JsonUtil.parseJSonObject(Result.class, json);
                if (result == null) {
                    fragment.showMsgToast(fragment.getString(R.string.request_fail));
                } else if (result.status == 0) {
                    fragment.showMsgToast(commentType == 1 ? fragment.getString(R.string.dynamic_toCommentUser_succeed) : fragment.getString(R.string.dynamic_comment_succeed));
                } else {
                    fragment.showMsgToast(result.decr);

                }
            } catch (Exception e) {
                NSLogUtils.INSTANCE.e(e.getMessage());
            }
        }
    }
}
