/*
 * Serializable record whose fields are all Strings except is_main, an int. paid and count are
 * Strings here, so callers must parse them before doing arithmetic.
 */
package com.galdatec.merchants.center.model;

import java.io.Serializable;

public class DYJModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public String pigcms_id;
    public String name;
    public String mp;
    public String paid;
    public String count;
    public String mer_id;
    public String store_id;
    public String mkey;
    public String mcode;
    public String username;
    public String qrcode;
    public int is_main;
}
