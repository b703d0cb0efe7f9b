package com.cn.melritia.model;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.UserPunchRecordVo;
import com.cn.melritia.manager.listener.OnGetDataListener;

/**
 * Parses the punch record but acts on nothing: the "y" comparison result is dropped and status
 * codes other than 0 are read and ignored.
 */
class LiveModel$11 implements OnGetDataListener {
    public void onFail() {
    }

    public void onSuccess(Object... object) {
        try {
            Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
            if (result != null) {
                if (result.status == 0) {
                    UserPunchRecordVo vo = JsonUtil.parseJSonObject(UserPunchRecordVo.class, (String) object[0]);
                    if (vo != null) {
                        "y".equals(vo.getIsClock());
                    }
                    return;
                }
                int i = result.status;
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }
}
