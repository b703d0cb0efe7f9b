/*
 * Provides the shared screen for the family member and anchor lists: a toggleable search panel, a
 * paged XRecyclerView and a tappable empty view. Subclasses set mode before the view is built,
 * implement loadFirstPage and read startDate, endDate and keyword when they request a page. The
 * search button copies the panel's trimmed inputs into those fields and restarts from page 1.
 * Tapping the empty view does the same with the stored filters.
 */
package com.cn.melritia.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.custom.XRecyclerViewPageBaseFragment;
import com.cn.melritia.dialog.DialogMyFamilySearch;
import com.cn.melritia.util.YDatetime;
import com.cn.bravatix.util.YValidateUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public abstract class FamilyBaseFragment extends XRecyclerViewPageBaseFragment implements View.OnClickListener {
    /**
     * Tracks whether the search panel is open and is flipped on each tap of the search toggle.
     */
    private boolean searchVisible = false;
    private RelativeLayout searchLayout;
    private TextView startTimeView;
    private TextView endTimeView;
    public TextView dateView;
    private EditText anchorInput;
    protected TextView emptyView;
    /**
     * 0 shows the member header layout and any other value shows the anchor layout; it is read
     * once, in initViews.
     */
    protected int mode = 0;
    /**
     * Lower bound handed to both date dialogs; initViews replaces it with today's date as
     * formatted by YDatetime.formatDateOnly.
     */
    private String minDate = "2016-06-07";

    /**
     * These filter fields are updated only by the search button, so clearing the panel's inputs
     * does not change them.
     */
    public String startDate = "";
    public String endDate = "";
    public String keyword = "";

    /**
     * Must reset paging and request the first page with the current filters.
     */
    protected abstract void loadFirstPage();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_family_search:
                if (!searchVisible) {
                    searchLayout.setVisibility(View.VISIBLE);
                } else {
                    searchLayout.setVisibility(View.GONE);
                }
                // Opening or closing the panel clears all three inputs, while the stored filters
                // keep their last searched values.
                searchVisible = !searchVisible;
                startTimeView.setText("");
                endTimeView.setText("");
                anchorInput.setText("");
                break;
            case R.id.my_family_start_time_tv:
                // Each tap builds a new dialog, and the chosen date is written only to the view
                // until a search copies it.
                DialogMyFamilySearch startDialog = new DialogMyFamilySearch(getContext(), minDate, R.style.Theme_dialog, new DialogMyFamilySearch.OnSetDateListening() {
                    @Override
                    public void onDateSet(String date) {

                        startTimeView.setText(date);
                    }
                });
                startDialog.show();
                break;
            case R.id.my_family_end_time_tv:
                DialogMyFamilySearch endDialog = new DialogMyFamilySearch(getContext(), minDate, R.style.Theme_dialog, new DialogMyFamilySearch.OnSetDateListening() {
                    @Override
                    public void onDateSet(String date) {

                        endTimeView.setText(date);
                    }
                });
                endDialog.show();
                break;
            case R.id.btn_search:
                startDate = startTimeView.getText().toString().trim();
                endDate = endTimeView.getText().toString().trim();
                keyword = anchorInput.getText().toString().trim();
                loadFirstPage();
                break;
            case R.id.empty_noData:
                // Tapping the empty view reloads the list from page 1.
                completeLoadMore();
                loadFirstPage();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.family_number_fragment, container, false);
        // initViews is overridable; subclass overrides call it first and then attach their
        // adapter.
        initViews(view);
        return view;
    }

    protected void initViews(View view) {
        searchLayout = (RelativeLayout) view.findViewById(R.id.lLayout);
        searchLayout.setVisibility(View.GONE);
        TextView search = (TextView) view.findViewById(R.id.my_family_search);
        startTimeView = (TextView) view.findViewById(R.id.my_family_start_time_tv);
        endTimeView = (TextView) view.findViewById(R.id.my_family_end_time_tv);
        dateView = (TextView) view.findViewById(R.id.my_family_date);
        anchorInput = (EditText) view.findViewById(R.id.my_family_anchor_et);
        ImageView searchBtn = (ImageView) view.findViewById(R.id.btn_search);
        search.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        // Uses the current time so the date dialogs are bounded by today rather than the field's
        // default.
        minDate = YDatetime.formatDateOnly(System.currentTimeMillis());

        dateView.setText(YDatetime.formatChineseDate(System.currentTimeMillis()));
        anchorInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Editable editable = anchorInput.getText();
                    // Collapses any selection to its end, which leaves the cursor after the
                    // existing text when the field gains focus.
                    Selection.setSelection(editable, Selection.getSelectionEnd(editable));
                }
            }
        });
        RelativeLayout numberLayout = (RelativeLayout) view.findViewById(R.id.my_family_number_rLayout);
        RelativeLayout anchorLayout = (RelativeLayout) view.findViewById(R.id.my_family_anchor_rLayout);
        if (mode == 0) {
            numberLayout.setVisibility(View.VISIBLE);
            anchorLayout.setVisibility(View.GONE);
        } else {
            numberLayout.setVisibility(View.GONE);
            anchorLayout.setVisibility(View.VISIBLE);
        }


        recyclerView = (XRecyclerView) view.findViewById(com.jj.shows.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setLoadingListener(this);
        // The list stays hidden and the empty view visible until a subclass receives a non-empty
        // page.
        recyclerView.setVisibility(View.GONE);
        emptyView = (TextView) view.findViewById(R.id.empty_noData);
        emptyView.setText(getString(R.string.family_date_no_date));
        emptyView.setOnClickListener(this);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Input that YValidateUtil.isEmpty reports as empty gives ""; otherwise every hyphen is
     * removed and the result trimmed, so " 12-34 " becomes "1234".
     */
    public String stripDashes(String str) {
        if (YValidateUtil.isEmpty(str)) {
            return "";
        } else {
            return str.replace("-", "").trim();
        }

    }

}
