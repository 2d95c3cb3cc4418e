/*
 * Left-list entry with name, image and label fields. sonList holds its child label-name pairs.
 */
package com.galdatec.merchants.center.model;

import java.util.List;

/**
 * 左侧List
 *
 *
 */
public class LeftListModel {
    public String name;
    public String img;
    public String img_color;
    public String alias_name;
    public String label;
    public List<Lable_NameModel> sonList;
}
