package com.cn.melritia.fragment;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.listener.OnGetDataListener;

/**
 * Toast callback for a comment request; commentType 1 means the comment was a reply to a user.
 */
class DynamicBaseFragment$10 implements OnGetDataListener {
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
                // Only the message text differs; the list itself is not updated here.
                fragment.showMsgToast(commentType == 1 ? fragment.getString(R.string.dynamic_toCommentUser_succeed) : fragment.getString(R.string.dynamic_comment_succeed));
            } else {
                fragment.showMsgToast(result.decr);

            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }
}
