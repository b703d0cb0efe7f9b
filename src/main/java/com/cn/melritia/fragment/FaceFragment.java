/*
 * Builds an emoji picker page. A type argument chosen in newInstance decides whether the pager is
 * filled. For any type other than 1 or 2, it makes 75 names from ee_gif_1 to ee_gif_75 and splits
 * them over four grid pages of 20, 20, 20 and 15. Each page ends with a "delete_expression" entry.
 * A tapped entry's name goes to the host activity, which must implement OnFaceClickListener or
 * onAttach throws.
 */
package com.cn.melritia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cn.melritia.R;
import com.cn.melritia.adapter.ExpressionAdapter;
import com.cn.melritia.adapter.ExpressionPagerAdapter;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.widget.ExpandGridView;

import java.util.ArrayList;
import java.util.List;

public class FaceFragment extends YFragmentV4 {

    /**
     * 表情点击接口
     */
    public interface OnFaceClickListener{
        void onFaceSelected(String face);
    }

    private ViewPager viewPager;
    private int type = 0;
    private OnFaceClickListener clickListener;
    private List<String> emojiNames;

    /**
     * The type is kept in the arguments bundle so it survives fragment recreation; onCreate reads
     * it back.
     */
    public static FaceFragment newInstance(int type) {
        FaceFragment fragment = new FaceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been made through newInstance; without arguments
        // getArguments returns null and this line throws.
        type = getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_face, container, false);
        viewPager = (ViewPager) view.findViewById(com.jj.shows.R.id.pager);
        populatePager();

        return view;
    }

    private void populatePager() {
        // Types 1 and 2 leave the pager without an adapter, so it shows no pages.
        if (type == 2) {
            return;
        }
        if (type == 1) {
            return;
        }
        emojiNames = buildEmojiNames(75);

        List<View> views = new ArrayList<View>();
        View gv1 = createFacePage(1);
        View gv2 = createFacePage(2);
        View gv3 = createFacePage(3);
        View gv4 = createFacePage(4);

        views.add(gv1);
        views.add(gv2);
        views.add(gv3);
        views.add(gv4);

        viewPager.setAdapter(new ExpressionPagerAdapter(views));
    }

    private View createFacePage(int pageIndex) {
        View view = View.inflate(getActivity(), R.layout.expression_gridview, null);
        GridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        // The sublists cover indexes 0 to 19, 20 to 39 and 40 to 59. Any other pageIndex takes
        // index 60 up to the end, which is 15 names for 75. A list of fewer than 60 names would
        // make these ranges throw.
        if (pageIndex == 1) {
            list.addAll(emojiNames.subList(0, 20));
        } else if (pageIndex == 2) {
            list.addAll(emojiNames.subList(20, 40));
        } else if (pageIndex == 3) {
            list.addAll(emojiNames.subList(40, 60));
        } else {
            list.addAll(emojiNames.subList(60, emojiNames.size()));
        }
        // Appended after the emojis, so on page 1 position 20 selects "delete_expression" and
        // passes that name to the listener like any emoji.
        list.add("delete_expression");

        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(getActivity(), 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = expressionAdapter.getItem(position);
                // clickListener is set in onAttach, which runs before the view and these grids
                // exist.
                clickListener.onFaceSelected(filename);
            }

        });
        return view;
    }

    /**
     * Numbering starts at 1, so a count of 3 gives ee_gif_1, ee_gif_2 and ee_gif_3; a count of 0
     * or less gives an empty list.
     */
    public List<String> buildEmojiNames(int emojiCount) {
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= emojiCount; i++) {
            names.add("ee_gif_" + i);
        }
        return names;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast checks that the host activity implements OnFaceClickListener; otherwise the
            // exception is rethrown with a message naming the activity.
            clickListener=(OnFaceClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "未实现OnFaceClickListener接口");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
