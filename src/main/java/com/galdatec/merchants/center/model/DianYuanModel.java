/*
 * Serializable staff entry made only of String fields, including a per-entry ticket and its
 * store_id.
 */
package com.galdatec.merchants.center.model;

import java.io.Serializable;

/**
 * 店员管理
 * 
 */
public class DianYuanModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String username;
	public String tel;
	public String ticket;
	public String name;
	public String id;
	public String storename;
	public String store_id;
}
