/*
 * Final step of password retrieval. It reads the username, the verified code and whether the phone
 * path was used from the fragment arguments. It then collects a new password and submits all of
 * these through MelriTiaManager.setNewPassword. While the request runs, the input and the submit
 * button are disabled and a progress indicator shows; both controls are re-enabled on either
 * outcome. On status 0 the host, which must implement ResultLoginCallback, receives the username
 * and the new password through onLoginResult.
 */
package com.cn.melritia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.listener.ResultLoginCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.bravatix.util.YValidateUtil;

/**
 * @des 找回密码的设置新密码步骤界面
 */
public class RetrievePasswordFragment3NewPW  extends YFragmentV4{
    private static final String tag=RetrievePasswordFragment3NewPW.class.getSimpleName();

    private EditText newPasswordInput;//新密码输入框
    private String username;
    private Button submitButton;
    private String code;//验证码
    private boolean isPhone;//是否手机号码找回密码方式
    private ResultLoginCallback callback;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback=(ResultLoginCallback) activity;
        } catch (ClassCastException e) {
            // The failed cast is rethrown with the activity's name, so a host without the
            // interface fails as soon as it attaches.
            throw new ClassCastException(activity.toString()+"未实现ResultLoginCallback接口");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The creator of this fragment must set all three keys. A missing "isPhone" reads as
        // false, which selects flag 1 in submitNewPassword.
        username=getArguments().getString("username");
        isPhone=getArguments().getBoolean("isPhone");
        code=getArguments().getString("code");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.layout_retrieve_pw3_newpw, container, false);
        newPasswordInput= (EditText) view.findViewById(R.id.setinput);

        submitButton=(Button)view.findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is trimmed, so leading or trailing spaces never count toward the
                // length rule and are not sent.
                String newPW= newPasswordInput.getText().toString().trim();
                if(YValidateUtil.isEmpty(newPW)){
                    showMsgToast(R.string.retrievePW_set_newPW_erro);
                }
                else if(!isValidPassword(newPW)){
                    showMsgToast(R.string.error_invalid_password_len);
                }else{
                    submitNewPassword(newPW);
                }
            }
        });
        //绑定ProgressBar
        bindProgressBar(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NSLogUtils.INSTANCE.d(tag,"初始化时间",(System.currentTimeMillis()-startFragmentTime));

    }


    /**
     * One switch for the busy state: when inputs are off, progress is on. Any exception thrown
     * here is logged and ignored.
     */
    private void setInputsEnabled(boolean enabled){
        try{
            newPasswordInput.setEnabled(enabled);
            submitButton.setEnabled(enabled);
            showProgress(!enabled);
        }catch (Exception e){
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }
    private boolean isValidPassword(String password){
        // Accepts lengths 6 through 18 inclusive. For example, a 5-character password fails, 6 and
        // 18 pass, and 19 fails.
        if (password.length() > 5 && password.length() < 19) {
            return true;
        }
        return false;

    }
    /**
     * 提交新密码
     * @param newPassword 用户设置的新密码
     */
    public void submitNewPassword(final String newPassword){
        setInputsEnabled(false);
        // The server tells the retrieval paths apart by number: 2 when isPhone is true, 1
        // otherwise.
        int flag=isPhone?2:1;
        MelriTiaManager.getInstance().setNewPassword(getActivity(), username, newPassword, code, flag, new OnGetDataListener() {
            @Override
            public void onFail() {
                setInputsEnabled(true);
            }

            @Override
            public void onSuccess(Object... result) {
                try{
                    // Controls are re-enabled before parsing, so a malformed response still leaves
                    // the screen usable. Cast and parse errors are only logged.
                    setInputsEnabled(true);
                    String jsonStr= (String) result[0];
                    Result obj= JsonUtil.parseJSonObject(Result.class,jsonStr);
                    // A null parse shows a failure toast. Status 0 shows a success toast and
                    // passes the credentials to the host, and any other status shows the server's
                    // decr message.
                    if(obj==null)
                        showMsgToast(R.string.retrieveP_Fail);
                    else if (obj.status==0) {
                        showMsgToast(R.string.retrieveP_Success);
                        callback.onLoginResult(username, newPassword);
                    }
                    else
                        showMsgToast(obj.decr);
                }catch (Exception e){
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

}
