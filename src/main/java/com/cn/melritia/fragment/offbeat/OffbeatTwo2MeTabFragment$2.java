package com.cn.melritia.fragment.offbeat;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.LotteryVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;

class OffbeatTwo2MeTabFragment$2
  implements OnGetDataListener
{
  OffbeatTwo2MeTabFragment fragment;

  @Override
  public void onFail() {}

  @Override
  public void onSuccess(Object[] params)
  {
    try
    {
      Result result = JsonUtil.parseJSonObject(Result.class, (String) params[0]);
      LotteryVo lotteryVo = JsonUtil.parseJSonObject(LotteryVo.class, (String) params[0]);
      if ((result != null) && (result.status == 0) && (lotteryVo != null))
      {
        long point = lotteryVo.getPoint();
        LocalUserInfo.getInstance(fragment.getActivity()).putLong("score", point);
        fragment.scoreText.setText(String.format(fragment.getString(R.string.me_userScore), new Object[] { String.valueOf(point) }));
      }
      return;
    }
    catch (Exception e)
    {
      NSLogUtils.INSTANCE.e(e.getMessage());
    }
  }
}
