/*
 * Checks the login form against the stub server. Correct credentials open the dashboard and finish
 * the login screen. A wrong password shows an error toast and starts nothing. Empty fields are
 * refused, saved credentials prefill the form, and the register link opens the sign-up screen.
 */
package com.galdatec.merchants.center.activity;


import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;
import com.galdatec.merchants.center.store.UserStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ScreenTestBase {

    /**
     * Opens a fresh login screen, fills both fields and taps submit; each call creates a new
     * activity, so a test can call it twice.
     */
    private LoginActivity typeLogin(String account, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.account, account);
        type(login, R.id.password, password);
        click(login, R.id.btn);
        return login;
    }

    @Test
    public void rightAccountAndPasswordOpenTheDashboard() {
        LoginActivity login = typeLogin("merchant01", "123456");
        HomeActivity home = next(login, HomeActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("好味道餐厅", text(home, R.id.title));
    }

    @Test
    public void wrongPasswordShowsTheErrorToast() {
        LoginActivity login = typeLogin("merchant01", "654321");
        // The error depends on the server's answer, so the test waits for the toast instead of
        // reading it at once.
        waitForToast("账号或密码错误,请重新输入！");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyAccountOrPasswordIsRefusedBeforeSending() {
        // These toasts are read immediately after the click, with no waiting. The second case
        // shows that a password of only a space counts as empty.
        typeLogin("", "123456");
        assertEquals("账号不能为空！", toast());
        LoginActivity login = typeLogin("merchant01", " ");
        assertEquals("密码不能为空！", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void savedAccountAndPasswordFillTheForm() {
        // Writes the credentials straight into the store the login screen reads on start; commit
        // saves them before the screen is opened.
        UserStore store = new UserStore(RuntimeEnvironment.getApplication());
        store.putString("account", "merchant01");
        store.putString("password", "123456");
        store.commit();
        LoginActivity login = open(LoginActivity.class);
        assertEquals("merchant01", text(login, R.id.account));
        assertEquals("123456", text(login, R.id.password));
    }

    @Test
    public void registerOpensTheSignUpForm() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.ruzhu);
        next(login, GetInActivity.class);
    }
}
