/*
 * Immutable holder pairing a car with the group name and header id under which a sticky grid lists
 * it.
 */
package com.cn.melritia.entity;

public class CarStickyGridHeadersVo {
	private String groupName;
	private CarVo carVo;
	private int headerId;

	public CarStickyGridHeadersVo(String groupName, CarVo carVo, int headerId){
		this.groupName = groupName;
		this.carVo = carVo;
		this.headerId = headerId;
	}

	public CarVo getCarVo(){
		return carVo;
	}

	public String getGroupName(){
		return groupName;
	}

	public int getHeaderId() {
		return headerId;
	}
}
