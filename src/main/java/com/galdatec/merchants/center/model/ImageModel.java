/*
 * Serializable pair of a display url and a sql path String.
 */
package com.galdatec.merchants.center.model;

import java.io.Serializable;

public class ImageModel implements Serializable{
	//不是只是给到javascript使用，客户端也有用到。
	/*
	 * url:显示图片路径
	 	sql：传值到服务器(此字段放置本地图片的路径)
	 */
	public String url;
	public String sql;
}
