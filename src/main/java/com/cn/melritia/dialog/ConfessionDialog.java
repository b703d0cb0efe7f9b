/*
 * Shows the confession board as a centred dialog with a comment line and a list of ranked users.
 * Each row is the confession_rank_item string formatted from a ProgressbarVo's rank, user id,
 * current and level experience. setRankList rebuilds all rows, and updateRankItem swaps a single
 * row when it already exists.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.ProgressbarVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's confession board (the room chat's confession icon): the comment, then each ranked
 * user with their progress (current of the level's amount).
 */
public class ConfessionDialog extends DialogBase {
    private final ArrayAdapter<String> adapter;
    private final TextView commentView;

    public ConfessionDialog(Context context, int theme, String roomId, List<ProgressbarVo> rankList) {
        super(context, theme);
        setWidthFromScreen(context, R.layout.dialog_confession, Gravity.CENTER);
        commentView = (TextView) findViewById(R.id.textView);
        // Starts with an empty list; the constructor's setRankList call fills it.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
        setRankList(rankList);
    }

    public void setComment(String comment) {
        commentView.setText(comment);
    }

    public void setRankList(List<ProgressbarVo> rankList) {
        // A null list leaves the board empty.
        adapter.clear();
        if (rankList != null) {
            for (ProgressbarVo vo : rankList) {
                adapter.add(rowOf(vo));
            }
        }
    }

    /** One ranked user's progress changed in place. */
    public void updateRankItem(List<ProgressbarVo> rankList, int index) {
        // With 5 rows, index 2 is removed and its new text inserted at position 2. With index 7,
        // the list has grown, so every row is rebuilt from rankList.
        if (index < adapter.getCount()) {
            adapter.remove(adapter.getItem(index));
            adapter.insert(rowOf(rankList.get(index)), index);
        } else {
            setRankList(rankList);
        }
    }

    /**
     * The rows are plain strings; the four values fill the format arguments of
     * confession_rank_item in this order.
     */
    private String rowOf(ProgressbarVo vo) {
        return getContext().getString(R.string.confession_rank_item, vo.getRank(), vo.getRankUserID(),
                vo.getCurrentExp(), vo.getLevelExp());
    }
}
