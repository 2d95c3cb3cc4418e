package com.galdatec.merchants.center.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the private preferences file "common_store". Reads see only committed values: the puts
 * of one instance wait in its editor until commit() is called.
 */
public class CommonStore {
    private static final String STORE_NAME = "common_store";

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public CommonStore(Context context) {
        sp = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    /**
     * Writes the pending puts synchronously. Returns false when the file could not be written.
     */
    public boolean commit() {
        return editor.commit();
    }
}
