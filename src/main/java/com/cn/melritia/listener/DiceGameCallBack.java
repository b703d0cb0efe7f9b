/*
 * Listener for dice-game events: start, single and paired rolls, end, reset, and changes to
 * winnings, point and bets.
 */
package com.cn.melritia.listener;

public interface DiceGameCallBack {
    void onGameStart();

    void onDiceRolled(int diceCount);

    void onDicePairRolled(int one, int two);

    void onGameOver();

    void onGameReset();

    void onWinAmountChanged(int amount);

    void onPointChanged(int point);

    void onBetChanged(int index, int point);
}
