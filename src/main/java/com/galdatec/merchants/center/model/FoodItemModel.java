/*
 * Serializable dish record. imageList holds its MyImgModel pictures, count is an int, and price
 * and sell_count are Strings.
 */
package com.galdatec.merchants.center.model;

import java.io.Serializable;
import java.util.List;

public class FoodItemModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;

    public String price;

    public String sell_count;
    public String unit;
    public String goods_id;
    public int count;
    public List<MyImgModel> imageList;
}
