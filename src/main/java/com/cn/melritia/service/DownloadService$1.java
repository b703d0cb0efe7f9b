package com.cn.melritia.service;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.entity.AppStartUpPageVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.bravatix.util.YValidateUtil;

class DownloadService$1 implements OnGetDataListener {
DownloadService service;
@Override
public void onSuccess(Object... objArr) {
        try {
        Result result = JsonUtil.parseJSonObject(Result.class, (String) objArr[0]);
        // Status 0 means success. Any other status or parse failure leaves the cached launch data
        // unchanged, and exceptions are swallowed.
        if(result != null && result.status == 0) {
        AppStartUpPageVo appStartUpPageVo = JsonUtil.parseJSonObject(AppStartUpPageVo.class, (String) objArr[0]);
        if(appStartUpPageVo != null) {
        // Launch images are stored only when the image list is non-empty and the theme type is
        // non-zero; otherwise the cache is cleared.
        if(!YValidateUtil.isEmpty(appStartUpPageVo.getImgArr()) && appStartUpPageVo.getThemeType() != 0) {
        this.service.handleStartUpPage(appStartUpPageVo);
        return;
        }

        service.clearLaunchCache();
        return;
        }

        service.clearLaunchCache();
        return;
        }
        } catch (Exception e) {
        }

        }

@Override
public void onFail() {
        NSLogUtils.INSTANCE.iTag("NSLogDownload", "请求开机页数据失败");
        }
        }
