/*
 * Edits one saved pickup/delivery address passed as an Addressbean under "addressitem". onCreate
 * fills the form and the default-address toggle; selectCity opens BDesladdressActivity, and
 * onActivityResult takes back the region text and coordinates. The toggle posts setDefault at
 * once, the delete button posts delAddress, and the banner's right button validates the form and
 * posts updateAddress. Each post first sets the token headers on the shared MainApplication
 * client. A successful save, like the back button, opens AddressManager and finishes this screen.
 */
package com.rendanex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.navisdk.R;
import com.rendanex.MainApplication;
import com.rendanex.bean.Addressbean;

import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 编辑取送地址
 */
public class EditAddress extends BaseNetActivity implements CompoundButton.OnCheckedChangeListener{
	private EditText editEditUserName=null;//用户名
	private EditText  editEditMobile=null;// 电话
	private EditText editEditDetail=null;// 详细地址
	private TextView address_text_detail_area;//地区显示
	private Button  editBtnDelete=null;// 删除地址
	private Addressbean editAddress = null;//编辑地址item
	private ToggleButton common_address;
	/**
	 * Holds "1" or "0". It is written only by onCheckedChanged and sent both to setDefault and as
	 * is_default on save; it stays null until the toggle's state changes.
	 */
	private String onoff;
	/**
	 * Starts from the stored address and is replaced by the picker's result; it is sent as a
	 * decimal string, so 116.4 becomes "116.4".
	 */
	private double lng;
	private double lat;
	/**
	 * Copied in onCreate and sent as addressid on save; delete and setDefault read the id from
	 * editAddress instead.
	 */
	private String address_id;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBanner("编辑取送地址","保存", null);
		setContentView(R.layout.nsdk_layout_message_dialog);
		common_address=(ToggleButton) findViewById(com.rendanex.activity.R.id.common_address);
		editBtnDelete=(Button) findViewById(com.rendanex.activity.R.id.edit_address_btn_delete);
		editEditUserName=(EditText) findViewById(com.rendanex.activity.R.id.address_edit_username);//用户名
		editEditMobile=(EditText) findViewById(com.rendanex.activity.R.id.address_edit_mobile);
		editEditDetail=(EditText) findViewById(com.rendanex.activity.R.id.address_edit_detail);
		address_text_detail_area=(TextView) findViewById(com.rendanex.activity.R.id.address_text_detail_area);
		// 设置监听
		EditBtnClick editBtnClick = new EditBtnClick();
		editBtnDelete.setOnClickListener(editBtnClick);// 删除地址		
		// Registered before the toggle is set below, so setChecked there fires onCheckedChanged,
		// and with it a setDefault post, whenever it changes the toggle's state.
		common_address.setOnCheckedChangeListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			editAddress = (Addressbean) intent.getSerializableExtra("addressitem");// 接收的地址对象
			editEditUserName.setText(editAddress.getName());// 收件人姓名
			address_text_detail_area.setText(editAddress.getAddress());
			editEditMobile.setText(editAddress.getMobile());
			editEditDetail.setText(editAddress.getDetail_address());	
			// is_default_address must be non-null; a value other than "0" or "1" leaves the toggle
			// in the layout's state.
			if(editAddress.getIs_default_address().equals("0")){
				common_address.setChecked(false);
			}else if(editAddress.getIs_default_address().equals("1")){
				common_address.setChecked(true);
				
			}
			lng=editAddress.getLng();
			lat=editAddress.getLat();
			address_id=editAddress.getAddressid();
		
		}
	}
	@Override
	public void onNetworkSuccess(int requestCode, String jsonData) {}
	@Override
	public void onNetworkFinish(int requestCode) {
		// The dialog may not have been created, hence the null check.
		if(null != progresDlg){
			progresDlg.dismiss();
		}
	}
	
	class EditBtnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case com.rendanex.activity.R.id.edit_address_btn_delete:
				optDeleteAddresssSubmit();
				break;
			}
		}

		/**
		 * 删除地址提交
		 */
		private void optDeleteAddresssSubmit() {
			 // The dialog is dismissed in onFinish, which runs after either success or failure.
			 progresDlg =onLoadProgressDlg("正在删除地址中...");
			RequestParams params=new RequestParams();
			 String path = "https://m.laundry.example/api/address/delAddress";
			 //开始删除操作
			String addressid = editAddress.getAddressid();
			params.put("addressid",addressid);
			
			// The shared client keeps these headers, so they also apply to its later requests.
			MainApplication.getAsyncHttpClient().addHeader("token", MainApplication.getToken());
			MainApplication.getAsyncHttpClient().addHeader("token_value", MainApplication.getToken_value());
			MainApplication.getAsyncHttpClient().post(path, params, new AsyncHttpResponseHandler(){
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onFinish() {
					super.onFinish();
					progresDlg.dismiss();
					}
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						JSONObject obj=new JSONObject(content);
						int code=obj.optInt("code");
						String info=obj.optString("info");
						// Code 105 shows info and closes the screen; 106 only shows info. Any
						// other code, or a body that does not parse, leaves the screen open with
						// no message.
						if(code==105){
							Toast.makeText(getApplicationContext(),info, Toast.LENGTH_SHORT).show();
							finish();
						}else if(code==106){
							Toast.makeText(getApplicationContext(),info, Toast.LENGTH_SHORT).show();	
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}		
			});
		}
		
	}	
	
	/**
	 * Takes a View so it can act as a click handler. It sends the current region text under
	 * "address" and waits for request 11.
	 */
	public void selectCity(View view){
		Intent intent=new Intent(EditAddress.this,BDesladdressActivity.class);
		intent.putExtra("address", editAddress.getAddress());
		startActivityForResult(intent, 11);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 20 is handled, whatever the request code; the extras "ads", "lat" and
		// "lon" must be present.
		if(resultCode==20){
			String add=data.getExtras().getString("ads");
			lat=data.getExtras().getDouble("lat");
		    lng=data.getExtras().getDouble("lon");
			address_text_detail_area.setText(add);
		}
	}
	@Override
	public void onBannerRightButtonClick() {
		super.onBannerRightButtonClick();
		saveAddr();
	}
	
	private void saveAddr(){
		String address=editEditDetail.getText().toString().trim();
		String userName=editEditUserName.getText().toString().trim();
		String mobile=editEditMobile.getText().toString().trim();
		String bdaddress=address_text_detail_area.getText().toString().trim();
		// Fields are checked in this order and only the first empty one is reported; nothing is
		// sent until all four have text after trimming.
		if(TextUtils.isEmpty(address)){
			Toast.makeText(this, "详细地址不能为空！", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(userName)){
			Toast.makeText(this, "用户名不能为空！", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(bdaddress)){
			Toast.makeText(this, "地区不能为空！", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(mobile)){
			Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
		}else{
			 progresDlg =onLoadProgressDlg("正在提交数据中...");
			 String path = "https://m.laundry.example/api/address/updateAddress";
			 RequestParams params=new RequestParams();
			params.put("name", userName);
			params.put("mobile", mobile);
			params.put("detail_address", address);
			// region is the label's text, which is either the stored address or the picker's "ads"
			// value.
			params.put("region", bdaddress);
			params.put("lng", lng+"");
			params.put("lat", lat+"");	
			//如果常用地址为0，表示为不常用地址，如果为1，表示为常用地址
			params.put("is_default", onoff);
			params.put("addressid", address_id);
			MainApplication.getAsyncHttpClient().addHeader("token", MainApplication.getToken());
			MainApplication.getAsyncHttpClient().addHeader("token_value", MainApplication.getToken_value());
			MainApplication.getAsyncHttpClient().post(path, params, new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onFinish() {
					progresDlg.dismiss();
					super.onFinish();
				}
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						JSONObject obj=new JSONObject(content);
						int code=obj.optInt("code");
						String info=obj.optString("info");
						// Code 110 means the address was saved: AddressManager is opened and this
						// screen finishes. Any other code shows the server's info text.
						if(code==110){
							Intent intet=new Intent(EditAddress.this,AddressManager.class);
							startActivity(intet);
							finish();
						}else{
							Toast.makeText(getApplicationContext(),info, Toast.LENGTH_SHORT).show();	
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    progresDlg.dismiss();
                    // The failure body, content, is shown as the toast text.
                    Toast.makeText(getApplicationContext(),content, Toast.LENGTH_SHORT).show();
				}
			});
		}
	
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The new state is posted immediately and the response is ignored, so the toggle keeps its
		// state whatever the server answers.
		if(isChecked){
			onoff="1";
		}else{
			onoff="0";
		}
		 String path = "https://m.laundry.example/api/address/setDefault";
		 RequestParams params=new RequestParams();
		 params.put("addressid", editAddress.getAddressid());
		 params.put("type", onoff);
		 MainApplication.getAsyncHttpClient().addHeader("token", MainApplication.getToken());
		 MainApplication.getAsyncHttpClient().addHeader("token_value", MainApplication.getToken_value());
		 MainApplication.getAsyncHttpClient().post(path, params, new AsyncHttpResponseHandler(){
			@Override
			public void onFinish() {
				super.onFinish();
			}
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
			
	}
	@Override
	public void onBackButtonClick() {
		super.onBackButtonClick();
		// After the base handling, AddressManager is started and this screen finishes, just as
		// after a successful save.
		Intent intet=new Intent(EditAddress.this,AddressManager.class);
		startActivity(intet);
		finish();
	}
   
}
