package com.galdatec.merchants.center.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one private preferences file (UserStore, CommonStore, UpdateStore). Reads see only
 * committed values: the puts of one instance wait in its editor until commit() is called.
 */
public abstract class BaseStore {

    protected final SharedPreferences sp;
    protected final SharedPreferences.Editor editor;

    protected BaseStore(Context context, String storeName) {
        sp = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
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
