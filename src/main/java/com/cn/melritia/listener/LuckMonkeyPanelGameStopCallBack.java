/*
 * Game callback: a start signal, then results as one TreasureVo, a won list, or a final list.
 */
package com.cn.melritia.listener;

import com.cn.melritia.entity.TreasureVo;

import java.util.List;

/**
 * Describe: 游戏结束的回调
 */
public interface LuckMonkeyPanelGameStopCallBack {

    void onTreasureWon(TreasureVo won);

    void onTreasureListWon(List<TreasureVo> won);

    void onTreasureListEnd(List<TreasureVo> won);

    void onStart();
}
