/*
 * Plain holder pairing an integer contribution value with a gold count; it does no JSON parsing or
 * serialisation itself.
 */
package com.cn.melritia.entity;

public class CoquetteContributionVo {

	
	
	private int contributionValue;
	private int goldNum;
	
	
	public int getContributionValue() {
		return contributionValue;
	}
	public int getGoldNum() {
		return goldNum;
	}
	public void setContributionValue(int contributionValue) {
		this.contributionValue = contributionValue;
	}
	public void setGoldNum(int goldNum) {
		this.goldNum = goldNum;
	}
}
