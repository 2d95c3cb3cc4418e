/*
 * Collects merchant registration details, checks them locally and submits them through
 * ActionUtil.SJGetIn. The region is picked on ChooseShengActivity and read back from static fields
 * on SJApp, so both the address label and the submitted city and district ids come from that
 * shared state. A successful registration shows a pending-review message and closes the screen; a
 * failure shows the message returned to the callback.
 */
package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.store.CommonStore;
import com.galdatec.merchants.center.util.ActionUtil;
import com.galdatec.merchants.center.util.StringUtil;

/**
 *  商家入驻
 *
 */
public class GetInActivity extends Activity implements View.OnClickListener {
	
	private TextView title;
	private ImageView top_backs;
	private EditText ed_name;
	private EditText mima;
	private EditText sjname;
	private TextView te_address;
	private EditText youxiang;
	private EditText phone;
	private TextView zhuce;
	private ActionUtil actionUtil;
	private CommonStore commonStore;
	private TextView sjphone;
	private RelativeLayout chooseaddress;
	private EditText yaoqingcode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getin);
		title=(TextView)findViewById(R.id.title);
		title.setText("注册商家");
		
		top_backs=(ImageView)findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);
		
		ed_name=(EditText)findViewById(R.id.ed_name);
		mima=(EditText)findViewById(R.id.mima);
		sjname=(EditText)findViewById(R.id.sjname);
		youxiang=(EditText)findViewById(R.id.youxiang);
		phone=(EditText)findViewById(R.id.phone);
		
		zhuce=(TextView)findViewById(R.id.zhuce);
		zhuce.setOnClickListener(this);
		
		actionUtil =ActionUtil.getInstance();
		
		chooseaddress=(RelativeLayout)findViewById(R.id.chooseaddress);
		chooseaddress.setOnClickListener(this);
		
		te_address=(TextView)findViewById(R.id.te_address);
		
		sjphone=(TextView)findViewById(R.id.sjphone);
		// The hotline shown is the site_phone entry from CommonStore, with an empty default.
		commonStore =new CommonStore(getApplicationContext());
		sjphone.setText(commonStore.getString("site_phone", ""));
		
		yaoqingcode=(EditText)findViewById(R.id.yaoqingcode);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The label is filled only when the province name, city id and district id are all
		// non-empty, and it joins the three names with dashes, as province-city-district.
		if(!StringUtil.isEmpty(SJApp.shengName)&&!StringUtil.isEmpty(SJApp.shiId)&&!StringUtil.isEmpty(SJApp.quId)){
			te_address.setText(SJApp.shengName+"-"+SJApp.shiName+"-"+SJApp.quName);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.chooseaddress:
			//选择地址省
			Intent intent =new Intent(GetInActivity.this,ChooseShengActivity.class);
      		startActivity(intent);
			break;
		case R.id.zhuce:
				 // Fields are checked in screen order and the first failure shows a toast and
				 // returns, so one tap reports one error. Account and password must be 6 to 16
				 // characters after trimming; "abc12" has 5 and fails the lower bound.
				 String account=ed_name.getText().toString().trim();
				 if(StringUtil.isEmpty(account)){
						Toast("账号不能为空！");
						return;
					}
	      		if(account.length()>16){
	      			Toast("账号不超过16位字符！");
	      			return;
	      		}
	      		if(account.length()<6){
	      			Toast("账号不小于6位字符！");
	      			return;
	      		}
	      		String mimastr=mima.getText().toString().trim();
				 if(StringUtil.isEmpty(mimastr)){
						Toast("密码不能为空！");
						return;
					}
	      		if(mimastr.length()>16){
	      			Toast("密码不超过16位字符！");
	      			return;
	      		}
	      		if(mimastr.length()<6){
	      			Toast("密码不小于6位字符！");
	      			return;
	      		}
	      		
	      		String merchantName=sjname.getText().toString().trim();
	      		if(StringUtil.isEmpty(merchantName)){
					Toast("商家名称不能为空！");
					return;
				}
	      		// The region check uses the ids held on SJApp, not the text of the address label.
	      		if(StringUtil.isEmpty(SJApp.shiId)||StringUtil.isEmpty(SJApp.quId)){
	      			Toast("请选择所在区域！");
	      			return;
	      		}

	      		// Email and phone are only checked for being non-empty, not for format.
	      		String youxiangstr=youxiang.getText().toString().trim();
	      		if(StringUtil.isEmpty(youxiangstr)){
					Toast("邮箱不能为空！");
					return;
	      		}
	      		
	      		String phonestr=phone.getText().toString().trim();
	      		if(StringUtil.isEmpty(phonestr)){
					Toast("手机不能为空！");
					return;
	      		}
	      		 //开始注册
	      		actionUtil.SJGetIn(merchantName, account, youxiangstr, phonestr, mimastr, SJApp.shiId, SJApp.quId,yaoqingcode.getText().toString().trim());
	      		// The result callback is set on the shared ActionUtil after the request call.
	      		actionUtil.setBaseModel(new InterFaces.interBaseModel() {
					
					@Override
					public void success() {
						Toast("注册成功，请耐心等待审核！");
						finish();
					}
					
					@Override
					public void faild(String message) {
						Toast(message);
					}
				});
			break;

		default:
			break;
		}
	}
	
	/**
	 * Shows a short toast on the application context, keeping the validation branches to one line
	 * each.
	 */
	private void Toast(String msg){
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}	

}
