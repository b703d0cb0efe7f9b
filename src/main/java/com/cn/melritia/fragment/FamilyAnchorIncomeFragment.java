/*
 * Lists family anchors with their room, nickname and diamond income, page by page, on the shared
 * family list screen. Setting mode to 1 in onCreate makes the base class show the anchor header
 * instead of the member header. loadFirstPage resets paging and requests page 1 with the current
 * search filters. Each response sets pageCount from the total count and either replaces or extends
 * members. It also switches between the list and the empty view.
 */
package com.cn.melritia.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.entity.FamilyMemberVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.bravatix.util.YValidateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FamilyAnchorIncomeFragment extends FamilyBaseFragment {
    private static final String TAG = FamilyAnchorIncomeFragment.class.getSimpleName();

    /**
     * Backs the adapter. It is created in onCreate, replaced by the parsed list on a refresh, and
     * appended to for later pages.
     */
    private List<FamilyMemberVo> members;

    private RecyclerViewAdapter<FamilyMemberVo> adapter;
    /**
     * Records that a search used a date or keyword; when set, a non-empty result hides the date
     * header.
     */
    private boolean filtered = false;
    /**
     * Copied into the base class's mode, where any non-zero value selects the anchor header
     * layout.
     */
    private static final Integer anchorType = 1;

    public static FamilyAnchorIncomeFragment newInstance() {
        FamilyAnchorIncomeFragment fragment = new FamilyAnchorIncomeFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadFirstPage() {
        // Any non-empty start date, end date or keyword marks the result as filtered.
        if (!YValidateUtil.isEmpty(startDate) ||
                !YValidateUtil.isEmpty(endDate) ||
                !YValidateUtil.isEmpty(keyword)) {
            filtered = true;
        }
        pageIndex = 1;
        pageCount = 1;
        // isRefresh makes the response replace the list rather than append to it.
        isRefresh = true;
        loadPage(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because onCreate runs before onCreateView, where the base initViews reads mode
        // to pick the header.
        mode = anchorType;

        members = new ArrayList<>();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        NSLogUtils.INSTANCE.d(TAG, "初始化时间", System.currentTimeMillis() - startFragmentTime);
    }

    @Override
    protected void initViews(View view) {
        // The super call must come first, since it creates recyclerView, which the adapter is
        // attached to below.
        super.initViews(view);
        adapter = new RecyclerViewAdapter<FamilyMemberVo>(getContext(), R.layout.item_anchor_income, members) {
            @Override
            public void convert(RecyclerViewHolder holder, final FamilyMemberVo member) {

                holder.setText(R.id.my_family_anchor_id_tv, member.getAnchorId());
                holder.setText(R.id.my_family_room_id_tv, member.getRoomId());
                holder.setText(R.id.my_family_nike_name_tv, member.getNickName());
                // Diamond is converted with String.valueOf before being set as row text.
                holder.setText(R.id.my_family_diamond_tv, String.valueOf(member.getDiamond()));

            }
        };
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void loadPage(int pageNo) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        // Dates go out with their hyphens removed by stripDashes, and empty filters go out as
        // empty strings.
        MelriTiaManager.getInstance().getFamilyMembers(
                getContext(),
                pageNo,
                pageSize,
                uid,
                keyword,
                token,
                stripDashes(startDate),
                stripDashes(endDate),
                new OnGetDataListener() {
                    @Override
                    public void onFail() {
                        try {
                            // A failed request only finishes the refresh or load-more indicator;
                            // the list stays as it was.
                            onRefreshViewComplete();
                        } catch (Exception e) {
                            NSLogUtils.INSTANCE.e(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Object... objects) {
                        try {
                            onRefreshViewComplete();
                            String resultStr = (String) objects[0];
                            Result result = JsonUtil.parseJSonObject(Result.class, resultStr);
                            if (result != null && result.status == 0) {
                                JSONObject jsonObject = new JSONObject(resultStr);
                                String count = jsonObject.getString("count");
                                List<JsonParseInterface> memberVos = JsonUtil.parseJSonList(FamilyMemberVo.class, resultStr, "data");
                                // An empty count is treated as 0; a non-numeric one throws and is
                                // logged below.
                                int totalSize = YValidateUtil.isEmpty(count) ? 0 : Integer.parseInt(count);
                                // pageCount is the ceiling of total over pageSize: with a count of
                                // 25 and a page size of 10, 25/10 gives 2, and the remainder 5
                                // raises it to 3.
                                pageCount = totalSize / pageSize;
                                if (totalSize % pageSize > 0) {
                                    pageCount++;
                                }
                                // An empty later page leaves the current list and views unchanged;
                                // an empty refresh or search clears them and shows the empty view.
                                if (null != memberVos && memberVos.size() > 0) {
                                    if (isRefresh) {
                                        // The raw cast treats the parsed JsonParseInterface list
                                        // as FamilyMemberVo rows and adopts it as the adapter's
                                        // list.
                                        members = (List<FamilyMemberVo>) (List) memberVos;
                                        // Page 1 has just loaded, so pageIndex names page 2 as the
                                        // next one to request.
                                        pageIndex = 2;
                                    } else {
                                        members.addAll((List<FamilyMemberVo>) (List) memberVos);
                                        pageIndex++;
                                    }
                                    if (filtered) {
                                        // A filtered result hides the date header, which shows the
                                        // date set in initViews.
                                        dateView.setVisibility(View.GONE);
                                    } else {
                                        dateView.setVisibility(View.VISIBLE);
                                    }
                                    emptyView.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    adapter.dataChange(members);
                                } else if (isRefresh) {
                                    members.clear();
                                    adapter.dataChange(members);
                                    recyclerView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A non-zero status shows the server's decr text as a toast.
                                showMsgToast(result.decr);
                            }


                        } catch (Exception e) {
                            // Parse errors, such as a missing "count" key, are logged and leave
                            // the current list and views untouched.
                            NSLogUtils.INSTANCE.e(e.getMessage());
                        }
                    }
                });
    }

}
