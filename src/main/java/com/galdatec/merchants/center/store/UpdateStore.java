/*
 * Adds int puts to the "update_store" file; like the other puts, they stay pending until commit().
 */
package com.galdatec.merchants.center.store;

import android.content.Context;

/**
 * The private preferences file "update_store".
 */
public class UpdateStore extends BaseStore {

    public UpdateStore(Context context) {
        super(context, "update_store");
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
    }
}
