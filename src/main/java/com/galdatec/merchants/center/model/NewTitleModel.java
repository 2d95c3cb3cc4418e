/*
 * A title and its image key, kept as a String rather than a resource id.
 */
package com.galdatec.merchants.center.model;

public class NewTitleModel {
	public String title;
	/*
	 * 图标放置到assets
      image:1 到32字符对应相应的图片名
     */
	public String image;
}
