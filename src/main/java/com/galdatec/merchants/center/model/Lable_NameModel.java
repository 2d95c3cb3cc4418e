/*
 * One label and name pair, the element type of LeftListModel.sonList.
 */
package com.galdatec.merchants.center.model;

/**
 * 左侧List
 * 
 * 
 */
public class Lable_NameModel {
	public String label;
	public String name;
}
