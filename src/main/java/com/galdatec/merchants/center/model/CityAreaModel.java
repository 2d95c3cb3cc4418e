/*
 * Serializable area record. toString joins area_id and area_name with a comma, so id 12 and name
 * "Central" print as "12,Central".
 */
package com.galdatec.merchants.center.model;

import java.io.Serializable;

public class CityAreaModel extends BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public String area_id;
    public String area_name;
    public String area_pid;


    public String toString() {
        return area_id + "," + area_name;
    }

}
