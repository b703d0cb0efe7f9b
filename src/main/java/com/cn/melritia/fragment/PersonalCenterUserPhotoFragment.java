/*
 * Shows a user's photos as a three-column grid of rounded thumbnails, and tapping one opens
 * DialogPhotoView at that position. onCreateView chooses imageList from the profile, or an empty
 * list, before calling initUI. The adapter, its dataChange call and the click handler all use that
 * same list object, so the choice has to be made before initUI runs.
 */
package com.cn.melritia.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.RecycleViewDivider;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.dialog.DialogPhotoView;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.ImagesVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心 个人照片fragment
 */
public class PersonalCenterUserPhotoFragment extends YFragmentV4{


    //tag
    private static final String TAG = PersonalCenterUserPhotoFragment.class.getSimpleName();

    /**
     * Assigned only in onCreateView, where it becomes an empty Anchorinfo when still null.
     */
    private Anchorinfo anchorInfo;

    //照片展示
    private RecyclerView photoRecyclerView;
    private RecyclerViewAdapter<ImagesVo> photoAdapter;
    /**
     * The same list object is shared by the adapter and each photo dialog.
     */
    private List<ImagesVo> imageList;


    /**
     * 初始化空数据视图
     */
    private void initEmptyView(View fragmentView) {
        TextView noData = fragmentView.findViewById(R.id.empty_noData);
    }


    /**
     * 初始化UI
     */
    private void initUI(View fragmentView) {
        //照片展示
        photoRecyclerView = fragmentView.findViewById(com.jj.shows.R.id.listView);
        // The grid has three columns.
        photoRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        photoRecyclerView.addItemDecoration(new RecycleViewDivider(getContext(), R.drawable.personal_photo_item_line, 2));
        photoAdapter = new RecyclerViewAdapter<ImagesVo>(getContext(), R.layout.rv_item_user_photo, imageList) {
            @Override
            public void convert(final RecyclerViewHolder holder, ImagesVo imagesVo) {
                // Each cell loads the small image with a corner radius of 5.
                ImageLoaderUtilsKt.setImageRadiusUrl((ImageView) holder.getView(com.jj.shows.R.id.imageView), imagesVo.getSmallImage(),5);
            }
        };
        photoRecyclerView.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The dialog receives the tapped view, its position and the whole imageList.
                DialogPhotoView dialog = new DialogPhotoView(view, getContext(), position, imageList);
                dialog.show();
            }
        });
        // Passes the same list the adapter was constructed with.
        photoAdapter.dataChange(imageList);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.layout_personal_center_userphoto, container, false);
        if (anchorInfo == null) {
            anchorInfo = new Anchorinfo();
        }
        // imageList becomes an empty list only when the image list is null; otherwise it takes the
        // anchor's image list, which is then passed to the adapter.
        if (anchorInfo.getImageShowList() == null) {
            imageList = new ArrayList<>();
        } else {
            imageList = anchorInfo.getImageShowList();
        }
        // Runs after imageList is chosen, because the adapter is built from it.
        initUI(fragmentView);
        initEmptyView(fragmentView);
        return fragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logs the milliseconds elapsed since startFragmentTime.
        NSLogUtils.INSTANCE.d(TAG,"初始化时间", System.currentTimeMillis()-startFragmentTime);
    }
}
