/*
 * Handles the reply to a points request for MeTabFragment. The JSON in the first argument is
 * parsed twice, once for the status and once for the point value. On status 0 the value is saved
 * locally under "score" and shown in the fragment's drawScore text.
 */
package com.cn.melritia.fragment;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.LotteryVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;

class LotteryScoreListener implements OnGetDataListener {
    /**
     * Must be set before a callback arrives, because onSuccess reaches the activity, the strings
     * and the view through it.
     */
    MeTabFragment fragment;
    @Override
    public void onSuccess(Object... values) {
        try {
            String json=(String) values[0];
            Result baseResult = JsonUtil.parseJSonObject(Result.class, json);
            LotteryVo scoreVo=JsonUtil.parseJSonObject(LotteryVo.class,json);
            if (null != baseResult&&baseResult.status==0&&scoreVo!=null) {
                long score=scoreVo.getPoint();
                LocalUserInfo.getInstance(fragment.getActivity()).putLong("score", score);
                fragment.drawScore.setText(String.format(fragment.getString(R.string.me_userScore), String.valueOf(score)));
            }
        } catch (Exception e) {
            // Any parse or view error ends up here and is only logged, so the stored and shown
            // points keep their old values.
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    @Override
    public void onFail() {

    }
}
