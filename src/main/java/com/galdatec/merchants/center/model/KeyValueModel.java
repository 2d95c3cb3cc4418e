/*
 * String key-value pair whose toString prints both, for example "_key=a,_value=b".
 */
package com.galdatec.merchants.center.model;

public class KeyValueModel {
    public String _key;
    public String _value;

    public String toString() {
        return "_key="+_key+",_value="+_value;
    }
}
