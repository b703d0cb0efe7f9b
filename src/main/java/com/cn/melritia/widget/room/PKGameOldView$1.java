package com.cn.melritia.widget.room;

import com.cn.melritia.entity.AnchorPkVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;

import java.util.List;

/**
 * Response listener for a PK info request. owner and anchorId must be set before a callback
 * arrives, or both callbacks throw.
 */
class PKGameOldView$1 implements OnGetDataListener {

    PKGameOldView  owner;
    String anchorId;
    @Override
    public void onSuccess(Object... obj) {
        try {
            // obj[0] must be the raw JSON string, because it is parsed twice: once for the status
            // and once for the "data" list.
            Result result = JsonUtil.parseJSonObject(Result.class, (String) obj[0]);
            if (result != null && result.status == 0) {
                List<AnchorPkVo> list = JsonUtil.parseJSonList(AnchorPkVo.class, (String) obj[0], "data");
                if (list != null && list.size() > 0) {
                    long time = list.get(0).getRemainTime();
                    // Only the first entry's remaining time decides whether a PK is running. A
                    // value of 0 or less leaves the view untouched.
                    if (time > 0) {
                        owner.setLayoutVisible(true);
                        owner.updateAnchors(list);
                        for (int i = 0; i < list.size(); i++) {
                            // Icons are matched by the listener's own anchorId, not by
                            // owner.anchorId, so both must name the same anchor.
                            if (anchorId.equals(list.get(i).getAnchorId())) {
                                ImageLoaderUtilsKt.setImageCircleColorUrl(owner.myIcon , list.get(i).getIcon(), -1, 2);
                            } else {
                                ImageLoaderUtilsKt.setImageCircleColorUrl(owner.otherIcon , list.get(i).getIcon(), -1, 2);
                            }
                        }
                        // The text is set right away so it does not lag until the timer's first
                        // tick.
                        owner.setCountDownText((int) list.get(0).getRemainTime() / 1000);
                        owner.startCountDown(list.get(0).getRemainTime());
                        if (owner.handler != null) {
                            // Message 1002 is queued ten minutes ahead after a success.
                            owner.handler.sendEmptyMessageDelayed(1002, 10 * 60 * 1000);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail() {
        if (owner.handler != null) {
            // After a failure the same message is queued 40 s ahead, so a retry comes sooner than
            // after a success.
            owner.handler.sendEmptyMessageDelayed(1002, 40000);
        }
    }
}
