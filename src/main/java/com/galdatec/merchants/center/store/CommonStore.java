package com.galdatec.merchants.center.store;

import android.content.Context;

/**
 * The private preferences file "common_store".
 */
public class CommonStore extends BaseStore {

    public CommonStore(Context context) {
        super(context, "common_store");
    }
}
