/*
 * Tests the merchant sign-up form, reached from the login screen without signing in, and its
 * three-screen region picker. The setup clears the region kept in static SJApp fields, which
 * outlive a single test. pickRegion clicks the address field, pauses the form, taps through the
 * province, city and district screens, and then resumes the form. The tests check the order of the
 * field checks, a refused taken account, and a sign-up that succeeds but cannot log in before
 * review.
 */
package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.ScreenTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GetInActivityTest extends ScreenTestBase {

    /** A fresh app process has picked no region yet. */
    @Before
    public void noRegionPicked() {
        SJApp.shengName = SJApp.shengId = SJApp.shiName = SJApp.shiId = SJApp.quName = SJApp.quId = null;
    }

    /** The sign-up form, opened from the login screen's "商家入驻" without signing in. */
    private ActivityController<GetInActivity> openForm() {
        LoginActivity login = open(LoginActivity.class);
        settle();
        click(login, R.id.ruzhu);
        // The started intent may come only after the click, so the test waits for it before
        // building the form from that intent.
        waitFor("the form", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(GetInActivity.class.getName(), intent.getComponent().getClassName());
        // Building the form from the intent the login screen started keeps any extras that screen
        // put on it.
        return Robolectric.buildActivity(GetInActivity.class, intent).setup();
    }

    /** The names a region screen lists, once they have come. */
    private static List<String> areas(Activity a) {
        ListView lv = (ListView) a.findViewById(R.id.mlistview);
        waitFor("areas", () -> lv.getAdapter().getCount() > 0);
        List<String> out = new ArrayList<>();
        for (View row : rows(lv)) {
            out.add(text(row, R.id.name));
        }
        return out;
    }

    private static void tap(Activity a, int row) {
        shadowOf((ListView) a.findViewById(R.id.mlistview)).performItemClick(row);
    }

    /** Picks 浙江省-杭州市-西湖区 through the three screens. */
    private static void pickRegion(ActivityController<GetInActivity> form) {
        click(form.get(), R.id.chooseaddress);
        // The form is paused while the picker screens are in front and resumed after the district
        // is tapped. The chosen address is read only after that resume.
        form.pause();
        Activity sheng = next(form.get(), ChooseShengActivity.class);
        areas(sheng);
        tap(sheng, 0);
        Activity shi = next(sheng, ChooseShiActivity.class);
        areas(shi);
        tap(shi, 0);
        Activity qu = next(shi, ChooseQuActivity.class);
        areas(qu);
        // Rows 0, 0 and 1 give the region named above. The district is the second in its list.
        tap(qu, 1);
        form.resume();
    }

    @Test
    public void regionIsPickedProvinceThenCityThenDistrict() {
        ActivityController<GetInActivity> form = openForm();
        click(form.get(), R.id.chooseaddress);
        form.pause();
        Activity sheng = next(form.get(), ChooseShengActivity.class);
        assertEquals("选择省份", text(sheng, R.id.title));
        assertEquals("[浙江省, 江苏省]", areas(sheng).toString());
        tap(sheng, 1);
        Activity shi = next(sheng, ChooseShiActivity.class);
        assertEquals("选择城市", text(shi, R.id.title));
        assertEquals("[南京市]", areas(shi).toString());
        tap(shi, 0);
        Activity qu = next(shi, ChooseQuActivity.class);
        assertEquals("选择地区", text(qu, R.id.title));
        assertEquals("[玄武区]", areas(qu).toString());
        tap(qu, 0);
        // Tapping a district finishes all three picker screens together.
        assertTrue(qu.isFinishing() && shi.isFinishing() && sheng.isFinishing());
        form.resume();
        assertEquals("江苏省-南京市-玄武区", text(form.get(), R.id.te_address));
    }

    @Test
    public void formIsCheckedFieldByFieldInOrder() {
        ActivityController<GetInActivity> form = openForm();
        GetInActivity a = form.get();
        // Each step fails one check, and the next value targets it. Step 1 types a 17-character
        // account and hears it is too long. Step 2 types a 5-character one and hears it is too
        // short. Step 3 types the 9-character newshop01 and moves on to the password, which goes
        // through the same 17, 5 and 6 character cases.
        String[] checks = {"账号不能为空！", "账号不超过16位字符！", "账号不小于6位字符！", "密码不能为空！", "密码不超过16位字符！",
                "密码不小于6位字符！", "商家名称不能为空！", "请选择所在区域！"};
        // The first entry is never used, because its value is null.
        int[] fields = {0, R.id.ed_name, R.id.ed_name, R.id.ed_name, R.id.mima, R.id.mima, R.id.mima, R.id.sjname};
        String[] values = {null, "newshop0123456789", "shop1", "newshop01", "12345678901234567", "12345", "654321", "新店小馆"};
        for (int i = 0; i < checks.length; i++) {
            if (values[i] != null) {
                type(a, fields[i], values[i]);
            }
            click(a, R.id.zhuce);
            assertEquals(checks[i], toast());
        }
        // The region is checked after the merchant name, and the email and phone only after the
        // region.
        pickRegion(form);
        click(a, R.id.zhuce);
        assertEquals("邮箱不能为空！", toast());
        type(a, R.id.youxiang, "new@shop.example");
        click(a, R.id.zhuce);
        assertEquals("手机不能为空！", toast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void takenAccountIsRefusedAndANewOneWaitsForReview() {
        ActivityController<GetInActivity> form = openForm();
        GetInActivity a = form.get();
        pickRegion(form);
        assertEquals("浙江省-杭州市-西湖区", text(a, R.id.te_address));
        // The service phone is already filled in without the test typing it.
        assertEquals("400-800-1234", text(a, R.id.sjphone));
        // merchant01 already exists, so the server refuses it and the form stays open for another
        // account.
        type(a, R.id.ed_name, "merchant01");
        type(a, R.id.mima, "654321");
        type(a, R.id.sjname, "新店小馆");
        type(a, R.id.youxiang, "new@shop.example");
        type(a, R.id.phone, "13600000000");
        click(a, R.id.zhuce);
        waitForToast("该账号已被注册");
        assertFalse(a.isFinishing());
        type(a, R.id.ed_name, "newshop01");
        click(a, R.id.zhuce);
        waitForToast("注册成功，请耐心等待审核！");
        assertTrue(a.isFinishing());

        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.account, "newshop01");
        type(login, R.id.password, "654321");
        click(login, R.id.btn);
        // The new account's details are correct, but the account is still waiting for review, and
        // login answers with the same message as for a wrong password.
        waitForToast("账号或密码错误,请重新输入！");
        assertFalse(login.isFinishing());
    }
}
