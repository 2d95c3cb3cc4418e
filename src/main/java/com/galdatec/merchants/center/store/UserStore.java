/*
 * Adds boolean reads and puts to the "user_store" preferences file.
 */
package com.galdatec.merchants.center.store;

import android.content.Context;

/**
 * The private preferences file "user_store".
 */
public class UserStore extends BaseStore {

    public UserStore(Context context) {
        super(context, "user_store");
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    /**
     * Pending until commit(), so getBoolean keeps returning the old value until then.
     */
    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }
}
