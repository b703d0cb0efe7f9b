/*
 * Abstract base for a profile-style screen with the user header, a horizontal strip of "image
 * show" pictures and two tabs (dynamics and comments) whose content subclasses supply. onCreate
 * sets the layout and theme, registers the activity and calls initTitleBar, which binds views,
 * builds the image adapter and selects tab 0. Subclasses fill anchorInfo and userId, then call
 * updateUserInfo to render the header and swap the strip's list, which for the signed-in user may
 * end with an "add" tile. Tapping that tile, or the image-show label, goes to openImageRelease;
 * tapping a real image opens a photo dialog over the same list.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.YFragmentActivity;
import com.cn.melritia.dialog.DialogPhotoView;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.ImagesVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.StatusThemeUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;
import com.jj.shows.R.id;

import java.util.ArrayList;
import java.util.List;

public abstract class MyDynamicBaseActivity extends YFragmentActivity {

    /**
     * Simple name of this base class, so every subclass sends the same tag from trackPageView.
     */
    private static final String className = MyDynamicBaseActivity.class.getSimpleName();
    public Anchorinfo anchorInfo;
    public ImageView headImage;
    public ImageView femaleIcon;

    public TextView nameText;
    public TextView idText;
    public TextView signatureText;
    private ImageView bgImage;
    public RecyclerView imageList;
    /**
     * Created in initTitleBar over the then-empty images list; updateUserInfo later hands it the
     * new list through dataChange.
     */
    private RecyclerViewAdapter<ImagesVo> imageAdapter;
    public String userId;
    public TextView imageShowText;
    private TextView dynamicTabText;
    private TextView commentTabText;
    private View commentTabLine;
    private View dynamicTabLine;
    public TextView commentPointText;
    /**
     * List behind the strip; updateUserInfo replaces it with the profile's list, and both the item
     * click handler and openImageRelease read this field, so they see the current list.
     */
    private List<ImagesVo> images = new ArrayList<>();

    /**
     * Opens the release screen only for an anchor viewing their own profile (local "uid" equal to
     * userId), passing the current images list, including any add tile; a non-anchor gets a hint
     * toast, and an anchor viewing someone else gets nothing.
     */
    private void openImageRelease() {
        if (anchorInfo.getIsAnchor() == 1) {
            if (LocalUserInfo.getInstance(this).getStringValue("uid").equals(userId)) {
                Intent intent = new Intent(this, ReleaseImageShowActivity.class);
                intent.putParcelableArrayListExtra("imageList", ((ArrayList) images));
                startActivityForResult(intent, 0);
            }
        } else {
            showMsgToast(R.string.imageShow_release_hint);
        }
    }

    @Override
    protected void initTitleBar() {
        ImageView backView = (ImageView) findViewById(R.id.me_top_back);
        TextView changeInfoView = (TextView) findViewById(id.me_top_changeInfo);
        headImage = (ImageView) findViewById(id.me_top_head);
        femaleIcon = (ImageView) findViewById(id.me_top_female);
        nameText = (TextView) findViewById(id.me_top_name);
        idText = (TextView) findViewById(id.me_top_ID);
        signatureText = (TextView) findViewById(id.me_top_signature);
        bgImage = (ImageView) findViewById(R.id.me_top_renderScript_bg);

        findViewById(R.id.my_dynamic_all_dynamic_btn).setOnClickListener(this);
        findViewById(R.id.my_dynamic_all_comment_btn).setOnClickListener(this);

        dynamicTabText = (TextView) findViewById(R.id.my_dynamic_all_dynamic_text);
        commentTabText = (TextView) findViewById(R.id.my_dynamic_all_comment_text);
        dynamicTabLine = findViewById(R.id.my_dynamic_all_dynamic_line);
        commentTabLine = findViewById(R.id.my_dynamic_all_comment_line);
        // Default highlight on the dynamics tab; must follow the lookups just above, which
        // setTabSelected uses.
        setTabSelected(0);

        //初始按钮
        backView.setVisibility(View.VISIBLE);
        changeInfoView.setVisibility(View.GONE);

        //设置监听事件
        backView.setOnClickListener(this);
        changeInfoView.setOnClickListener(this);
        imageShowText = (TextView) findViewById(R.id.personal_info_tv_imageShow);
        imageShowText.setOnClickListener(this);
        imageList = (RecyclerView) findViewById(R.id.personal_info_rv_imageShow);

        commentPointText = (TextView) findViewById(R.id.my_dynamic_all_comment_point);
        // Lays the image show out as a single horizontal row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        imageList.setLayoutManager(linearLayoutManager);
        imageAdapter = new RecyclerViewAdapter<ImagesVo>(this, R.layout.rv_item_user_image_show, images) {

            @Override
            public void convert(RecyclerViewHolder holder, ImagesVo item) {
                // Entries flagged isAdd == 1 are the add placeholder and show a fixed drawable
                // instead of a photo.
                if (1 == item.getIsAdd()) {
                    holder.setImageResource(id.imageView, R.drawable.dynamic_add_img);
                } else {
                    // A bitmap already in the loader cache is set directly; otherwise the small
                    // image is loaded from its URL.
                    if (ImageLoaderUtilsKt.getCachedBitmap(item.getSmallImage()) != null)
                        holder.setImageBitmap(id.imageView, ImageLoaderUtilsKt.getCachedBitmap(item.getSmallImage()));
                    else
                        ImageLoaderUtilsKt.setImageUrl((ImageView) holder.getView(id.imageView), item.getSmallImage());
                }
            }
        };
        imageList.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Guards against clicks while the list is empty; position indexes the same list
                // the adapter shows.
                if (images.size() != 0) {
                    if ((images.get(position)).getIsAdd() == 1) {
                        openImageRelease();
                    } else {
                        DialogPhotoView dialogPhotoView = new DialogPhotoView(itemView, MyDynamicBaseActivity.this, position, images);
                        dialogPhotoView.show();
                    }
                }
            }
        });
    }

    public abstract void showDynamicTab();

    public abstract void showCommentTab();

    /**
     * Renders the header like the attention screen, then rebuilds the image strip from anchorInfo;
     * expects initTitleBar to have run and userId to be set before the own-profile check.
     */
    public void updateUserInfo() {
        if (anchorInfo == null) {
            anchorInfo = new Anchorinfo();
        }
        ImageLoaderUtilsKt.setImageRadiusUrl(headImage, anchorInfo.getIcon(), (int) 5.0F);
        if (2 == anchorInfo.getSexInt()) {
            femaleIcon.setImageResource(R.drawable.ic_female);
        } else {
            femaleIcon.setImageResource(R.drawable.ic_male);
        }

        nameText.setText(anchorInfo.getNickName());
        if (YValidateUtil.isEmpty(anchorInfo.getNickName()))
            nameText.setText(anchorInfo.getUserId());

        idText.setText(String.format(getString(R.string.me_userId), anchorInfo.getUserId()));
        if (YValidateUtil.isEmpty(anchorInfo.getUserId()))
            idText.setText("");

        signatureText.setText(anchorInfo.getRemark());
        if (anchorInfo.getImageShowList() != null) {
            // The field now refers to the profile's list, so the add tile below is appended to
            // that list.
            images = anchorInfo.getImageShowList();
            // On one's own profile, a list with fewer than 4 entries gets an add tile at the end:
            // 3 photos become 3 photos plus the tile, while 4 photos get no tile.
            if (LocalUserInfo.getInstance(this).getStringValue("uid").equals(userId) && images.size() < 4) {//只有自己才显示添加按钮
                ImagesVo mImagesVo = new ImagesVo();
                mImagesVo.setIsAdd(1);
                images.add(mImagesVo);
            }
            // The strip is shown only for anchors with at least one entry; the own-profile add
            // tile alone already counts as one.
            if (1 == anchorInfo.getIsAnchor()) {
                if (images.size() != 0) {
                    imageList.setVisibility(View.VISIBLE);
                } else {
                    imageList.setVisibility(View.GONE);
                }
            } else {
                imageList.setVisibility(View.GONE);
            }

            // Passes the replaced list to the adapter, which still holds the list it was built
            // with.
            imageAdapter.dataChange(images);
        } else {
            // No image list at all hides the strip and leaves the adapter's old data in place.
            imageList.setVisibility(View.GONE);
        }

        updateBackground();
    }

    public void trackPageView() {
        Utils.sendGetUserInfoBroadcast(this, className);
    }

    public void updateBackground() {
        bgImage.setImageResource(R.drawable.my_personal_bg);

    }

    /**
     * Index 0 colours the dynamics tab and its underline with the accent and greys the comments
     * tab; 1 does the reverse; any other index leaves the colours unchanged.
     */
    public void setTabSelected(int index) {
        switch (index) {
            case 0:
                dynamicTabText.setTextColor(Color.parseColor("#F1B0FF"));
                dynamicTabLine.setBackgroundColor(Color.parseColor("#F1B0FF"));
                commentTabText.setTextColor(Color.parseColor("#000000"));
                commentTabLine.setBackgroundColor(Color.parseColor("#EBEDEC"));
                break;
            case 1:
                commentTabText.setTextColor(Color.parseColor("#F1B0FF"));
                commentTabLine.setBackgroundColor(Color.parseColor("#F1B0FF"));
                dynamicTabText.setTextColor(Color.parseColor("#000000"));
                dynamicTabLine.setBackgroundColor(Color.parseColor("#EBEDEC"));
                break;
            default:
                break;
        }

    }

    /**
     * Dispatches on view ID; tab taps set the highlight first and then call the subclass hook.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //个人信息编辑
            case id.me_top_changeInfo:
                Intent intent = new Intent(this, ChangeUserInfoActivity.class);
                intent.putExtra("anchorinfo", anchorInfo);
                startActivityForResult(intent, 0);
                break;
            // Opens the personal centre for userId, the profile being shown.
            case R.id.me_top_userDetailInfo:
                PersonalCenterNewActivity.Companion.start(this, userId);
                break;
            // Both the image-show label and the add button go through openImageRelease, with its
            // anchor and own-profile checks.
            case R.id.personal_info_tv_imageShow://添加图片秀图片
            case R.id.personal_info_add_imageShow:
                openImageRelease();
                break;
            case R.id.my_dynamic_all_dynamic_btn:
                setTabSelected(0);
                showDynamicTab();
                break;
            case R.id.my_dynamic_all_comment_btn:
                setTabSelected(1);
                showCommentTab();
                break;
        }
    }

    /**
     * The layout must be set before initTitleBar looks up its views and builds the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dynamic);
        StatusThemeUtils.INSTANCE.applyStatusTheme(this);
        registerActivity();
        initTitleBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
