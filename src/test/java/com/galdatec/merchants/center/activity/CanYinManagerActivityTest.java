package com.galdatec.merchants.center.activity;

import android.widget.ListView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;
import com.google.gson.JsonElement;

import org.junit.Test;

import stub.StubServer;

import static org.junit.Assert.assertEquals;

public class CanYinManagerActivityTest extends ScreenTestBase {

    @Test
    public void cateringListShowsTheCateringStoresAndTheirState() {
        signIn();
        CanYinManagerActivity a = open(CanYinManagerActivity.class);
        ListView list = (ListView) a.findViewById(R.id.listview);
        waitFor("catering stores", () -> list.getChildCount() == 2);
        assertEquals("好味道餐厅(人民路店)", rowText(list, 0, R.id.name));
        assertEquals("正常", rowText(list, 0, R.id.status));
        assertEquals("0571-86001001", rowText(list, 0, R.id.phone));
        assertEquals("好味道茶餐厅(滨江店)", rowText(list, 1, R.id.name));
        assertEquals("禁用", rowText(list, 1, R.id.status));
    }

    @Test
    public void anEmptyCateringListShowsItsToast() {
        for (JsonElement store : StubServer.start().store.list("merchant_stores")) {
            store.getAsJsonObject().addProperty("have_meal", 0);
        }
        signIn();
        CanYinManagerActivity a = open(CanYinManagerActivity.class);
        waitForToast("暂无数据！");
        assertEquals(0, ((ListView) a.findViewById(R.id.listview)).getCount());
    }
}
