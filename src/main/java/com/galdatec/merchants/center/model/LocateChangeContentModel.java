/*
 * Adds one LocateChangeResultModel result to BaseModel2, kept private behind a plain getter and
 * setter.
 */
package com.galdatec.merchants.center.model;

/**
 * 根据坐标返回地址实体
 * 
 */
public class LocateChangeContentModel extends BaseModel2 {

	private LocateChangeResultModel result;

	public LocateChangeResultModel getResult() {
		return result;
	}

	public void setResult(LocateChangeResultModel result) {
		this.result = result;
	}

	
}
