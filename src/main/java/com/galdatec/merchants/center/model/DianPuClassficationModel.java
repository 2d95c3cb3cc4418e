/*
 * Serializable store category that also carries BaseModel's error fields. son_list nests child
 * categories of this same type, so one object can hold a whole category tree.
 */
package com.galdatec.merchants.center.model;

import java.io.Serializable;
import java.util.List;

public class DianPuClassficationModel extends BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public String sort_id;
    public String store_id;
    public String image;
    public String sort_name;
    public int status;
    public String sort_discount;
    public String sort;
    public int is_weekshow;
    public String week_str;

    public int count;
    public String week;
    // 子分类
    public List<DianPuClassficationModel> son_list;
}
