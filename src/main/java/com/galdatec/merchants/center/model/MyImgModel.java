/*
 * Serializable image record. toString joins localImgUrl and imgurl with a comma and leaves sql
 * out, so "p" and "u" print as "p,u".
 */
package com.galdatec.merchants.center.model;

import java.io.Serializable;

/**
 * 图片处理实体
 * 
 */
public class MyImgModel implements Serializable {
	/*
			sql：字段放置本地图片的路径
			imgurl：传值到服务器图片的url
		*/
	public String localImgUrl;
	public String sql;
	public String imgurl;
	private static final long serialVersionUID = 1L;

	public String toString() {
		return localImgUrl+","+imgurl;
	}
}
