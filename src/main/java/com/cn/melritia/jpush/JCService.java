package com.cn.melritia.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * 极光通道推送service
 */

public class JCService extends JCommonService {
}
