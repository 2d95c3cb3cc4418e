/*
 * Login screen that checks the account and password, sends them through ActionUtil and saves the
 * returned user on success. ininlayout wires the views and fills the fields in from UserStore, and
 * the button calls checkLogin, which uses the isLogining flag to ignore taps while a request is
 * out. The success callback stores the model, opens HomeActivity and finishes; the failure
 * callback hides the progress dialog and clears the flag so the user can try again.
 */
package com.galdatec.merchants.center.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.UserModel;
import com.galdatec.merchants.center.store.UserStore;
import com.galdatec.merchants.center.userdefineview.SlideSwitchView;
import com.galdatec.merchants.center.util.ActionUtil;
import com.galdatec.merchants.center.util.StringUtil;

public class LoginActivity extends BaseActivity {
    private EditText account;
    private EditText password;
    private SlideSwitchView switch_keeppassword;
    private TextView btn;
    private TextView ruzhu;
    private UserStore store;
    //是否正在登录当中
    private boolean isLogining = false;
    private ActionUtil actionUtil;

    @Override
    public int getConentLayout() {
        return R.layout.activity_login;
    }

    private void checkLogin() {
        // Ignores extra taps while a login is pending; the flag is cleared only on failure,
        // because success closes the screen.
        if (isLogining) {
            return;
        }

        String accountString = account.getText().toString().trim();
        String passwordString = password.getText().toString().trim();

        // Both fields are trimmed first, so input made only of spaces counts as empty.
        if (StringUtil.isEmpty(accountString)) {
            Toast("账号不能为空！");
            return;
        }

        if (StringUtil.isEmpty(passwordString)) {
            Toast("密码不能为空！");
            return;
        }

        showProgressDialog("正在登录...", true);
        isLogining = true;
        actionUtil.checkLogin(accountString, passwordString, null);
        // Both callbacks arrive through the shared ActionUtil instance, and success and failure
        // each hide the progress dialog shown above.
        actionUtil.setUserModle(new InterFaces.interUserModle() {
            @Override
            public void sccess(UserModel model) {
                storeUserModel(model);
                hideProgressDialog();
                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void faild() {
                hideProgressDialog();
                Toast("账号或密码错误,请重新输入！");
                isLogining = false;
            }
        });

    }

    /**
     * 登录成功过，对信息进行本地化保存
     *
     * @param model
     */
    private void storeUserModel(UserModel model) {
        // The password is saved only when the keep-password switch is on; otherwise an empty
        // string replaces any password saved before, so the next visit shows a blank field.
        if (switch_keeppassword.isChecked()) {
            store.putString("password", password.getText().toString().trim());
        } else {
            store.putString("password", "");
        }
        store.putString("account", account.getText().toString().trim());
        store.putString("ticket", model.ticket);
        SJApp.ticket = model.ticket;
        store.putString("mer_id", model.mer_id);
        store.putString("name", model.name);
        store.putString("phone", model.phone);
        store.putString("email", model.email);
        store.putString("txt_info", model.txt_info);
        store.commit();
    }

    @Override
    public void ininlayout() {
        account = (EditText) findViewById(R.id.account);
        password = (EditText) findViewById(R.id.password);
        btn = (TextView) findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLogin();
            }
        });
        store = new UserStore(getApplicationContext());
        actionUtil = ActionUtil.getInstance();
        switch_keeppassword = (SlideSwitchView) findViewById(R.id.switch_keeppassword);

        String accountString = store.getString("account", null);
        String passwordString = store.getString("password", null);
        if (!StringUtil.isEmpty(accountString)) {
            account.setText(accountString);
        }
        // The password is filled in only when a saved account exists, because the check is on
        // accountString.
        if (!StringUtil.isEmpty(accountString)) {
            password.setText(passwordString);
        }
        ruzhu = (TextView) findViewById(R.id.ruzhu);
        ruzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, GetInActivity.class);
                startActivity(intent);
            }
        });
    }
}
