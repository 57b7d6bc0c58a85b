/*
 * Registers a new account from a name, a password entered twice, a phone number, an SMS code and
 * an optional invite code, validated locally before submission. A separate button requests an SMS
 * code and starts a 60-second countdown that keeps the button disabled. During the countdown a
 * Timer thread posts ticks to a Handler, which updates the label on the main thread. On a
 * successful reply the returned User is stored in preferences and in global Utility state, and
 * login flags are set. Three broadcasts then announce the change and the screen closes.
 */
package com.telvivex.androidmeinvzbj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.gaoqingenum.UserKindEnum;
import com.telvivex.sdk.sharedpref.TelvivexUserKeeper;
import com.telvivex.sdk.sharedpref.UserListKeeper;
import com.telvivex.sdk.util.Utility;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegistActivity extends TelvivexBaseActivity {

	private RegistActivity instance;
	private EditText userNameText;
	private EditText passwordText;
	private EditText passwordConfirmText;
	private EditText phoneNumText;
	private EditText smsCodeText;
	private EditText invText;
	private TextView smsCodeBtn;
	private LinearLayout codeLay;
	private Button loginBtn;
	private TextView protocolTextView;
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	/**
	 * 1 means the agreement checkbox is ticked and 0 means it is not. It starts at 1, so
	 * submission is allowed until checkBox1 is unticked.
	 */
	private int isRead=1;
	
	/**
	 * Remaining countdown in milliseconds. initTimer resets it to lenght (60000), and each tick
	 * lowers it by 1000.
	 */
	private long time;
    private long lenght = 60 * 1000;
    private String textafter = "秒后重新获取";
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Built with the no-argument constructor while the activity is constructed, so it binds to the
     * main thread and label updates run there, not on the Timer thread. The label shows 60 down to
     * 0. On that last tick time becomes -1000, so the button is re-enabled and relabelled at once,
     * after 61 ticks.
     */
    Handler han = new Handler() {  
        public void handleMessage(Message msg) {  
        	smsCodeBtn.setText(time/1000+textafter);
        	time-=1000;
        	if(time < 0){  
        		smsCodeBtn.setEnabled(true);  
        		smsCodeBtn.setText("获取验证码");
                clearTimer();  
            }  
        };  
    };  
    
    
    private LinearLayout navBar;
    private ImageButton leftBtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
		setContentView(R.layout.activity_regist_new);
		
		navBar = (LinearLayout) findViewById(R.id.nav_bar);
		TextView navTitle = (TextView) navBar.findViewById(R.id.home_tag_title);
		navTitle.setText(R.string.regist);
		
		leftBtn=(ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});
		
		loginBtn=(Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 if(isRead==1)
				 {
					 doGetDataTask();
				 }else
				 {
					 Utility.showToast(instance, "请确认您已经阅读使用协议!");
				 }
			}
		});
		
		
		userNameText=(EditText) findViewById(R.id.userName);
		passwordText=(EditText) findViewById(R.id.password);
		invText=(EditText) findViewById(R.id.inv_code);
		passwordConfirmText=(EditText) findViewById(R.id.passwordConfirm);
		phoneNumText=(EditText) findViewById(R.id.phoneNum);
		smsCodeText=(EditText) findViewById(R.id.smsCode);
		
		smsCodeBtn=(TextView) findViewById(R.id.getSmsCodeBtn);
		smsCodeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phoneNum=phoneNumText.getText().toString().trim();
				
				if(!isMobile(phoneNum))
				{
					Utility.showToast(instance, "手机号输入错误!");
				}else
				{
					Map<String, String> params = new HashMap(); 
					params.put("phoneNumber", phoneNum);
					ApiClient.getInstance().getSmsCodeAction(new ApiHandler()
					{
						@Override
						public void onSuccess(String obj)
						{
							try {
								JSONObject json = new JSONObject(obj);
								// A code of 0 in the JSON reply means the code was sent. Any other
								// code, or a parse failure, only shows a toast and leaves the
								// countdown running.
								if(json.getInt("code") == 0)
								{
									Utility.showToast(instance, "已发送!");
								}else
								{
									Utility.showToast(instance, "发送失败!请1分钟后重试");
								}
							} catch (Exception e) {
								Utility.showToast(instance, "发送异常!");
							}
						}
					}, params);
					
					// The countdown starts right after the request is issued, without waiting for
					// the reply. Disabling the button stops another tap from creating a second
					// Timer while this one runs.
					initTimer();
					smsCodeBtn.setText(time/1000+textafter);
					smsCodeBtn.setEnabled(false);
	                timer.schedule(timerTask, 0, 1000);
	                
				}
			}
		});
		
		
		
		protocolTextView=(TextView) findViewById(R.id.protocol);
		protocolTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.setClass(RegistActivity.this, ProtocolActivity.class);
				IntentUtils.startPreviewActivity(instance,intent);
			}
		});
		
		checkBox1=(CheckBox) findViewById(R.id.check_btn0);
		checkBox1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					isRead=1;
				}else
				{
					isRead=0;
				}
			}
		});
		
		
		
		checkBox2=(CheckBox) findViewById(R.id.check_btn);
		checkBox2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					passwordConfirmText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else
				{
					passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordConfirmText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		
		codeLay=(LinearLayout) findViewById(R.id.code_lay);
		
	    
	}
	
	
	private boolean isBeginWithL(String account)
    {
        // matches() requires the whole string to fit: a letter followed by one or more letters,
        // digits or underscores. For example, "a1_b" passes, while "1abc" and "ab-c" fail.
        String strPattern = "^[a-zA-Z]\\w+";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(account);
        return m.matches();
    }
	
	
	/**
	 * Checks run in a fixed order and stop at the first failure with a toast. The order is:
	 * username at least 4 chars, password at least 6, both passwords equal, username pattern,
	 * phone pattern, non-empty SMS code. Only then is the progress dialog shown and the request
	 * sent.
	 */
	private void doGetDataTask()
	{
		final String account=userNameText.getText().toString().trim();
		final String password=passwordText.getText().toString().trim();
		final String passwordConfirm=passwordConfirmText.getText().toString().trim();
		final String phoneNum=phoneNumText.getText().toString().trim();
		final String smsCode=smsCodeText.getText().toString().trim();
		
		if(account.length()<4)
		{
			Utility.showToast(instance, "用户名至少4位!");
			return;
		}
			
		if(password.length()<6){
			Utility.showToast(instance, "密码至少6位!");
			return;
		}

		if(!password.equals(passwordConfirm))
		{
			Utility.showToast(instance, "两次密码输入不一致!");
			return;
		}
		
		
		
		if(!isBeginWithL(account))
        {
			Utility.showToast(instance, "用户名须以字母开头!");
			return;
        }
		
		if(!isMobile(phoneNum))
		{
			Utility.showToast(instance, "手机号输入错误!");
			return;  
		}
		
		if(smsCode.length()==0)
		{
			Utility.showToast(instance, "请输入验证码!");
			return; 
		}

		// The invite code is optional and is sent as an empty string when left blank.
		String invCode="";
		if(invText.getText()!=null)
		{
			invCode=invText.getText().toString().trim();
		}
		
		Utility.showProgressDialog(instance, "注册中...", "注册中...");
		ApiClient.getInstance().doRegistAction(new ApiHandler() {
		    @Override
			public void onSuccess(String obj)
			{
				Utility.closeProgressDialog();	
				
				User user= ApiData.getInstance().doParseUser(obj);
				// A return code of 0 is success. Anything else shows the server's message and
				// leaves the screen open for another attempt.
				if(user.getReturnCode()==0)
				{
					// The username and password are read back from the fields and set on the User.
					// The User is then saved both as the current user and in the stored user list.
					user.setUserKind(UserKindEnum.xiuchang.getKindStr());
					user.setUsername(userNameText.getText().toString().trim());
					user.setPassword(passwordText.getText().toString());
					TelvivexUserKeeper.keepUserInfo(instance, user);
					UserListKeeper.addUser(instance, user);
					Utility.user = user;
					Utility.showToast(instance, "注册成功!");
					// These global flags are read elsewhere. For example, PayActivity checks
					// IS_LOGIN on each tap, so after this its payment rows open their screens
					// instead of prompting.
					Utility.IS_LOGIN=true; 
					Utility.IS_NEED_REFRESH_MENU=true;
					Utility.IS_LOGIN_IN_ROOM=true;
				 	// Failures while broadcasting are caught and logged, so finish() below still
				 	// runs.
				 	try
				 	{
				 		Intent mainpageintent =new Intent("com.telvivex.refreshUserInfo");
				 		instance.sendBroadcast(mainpageintent);
				 		
				 		Intent swtchintent = new Intent("com.telvivex.attchange");
				 		instance.sendBroadcast(swtchintent);
				 		
				 		Intent packageIntent =new Intent( "com.telvivex.user.PACKAGECHANGE");
				 		instance.sendBroadcast(packageIntent);
				 	}
				 	catch(Exception ex)
				 	{
				 		Log.e("com.telvivex.USER_INFO_CHANGE", "error");
				 	}
					instance.finish();
				}else
				{
					Utility.showToast(instance, user.getMessage());
				}
			}
		},account,password,invCode,phoneNum,smsCode);
	}
	
	@Override
	public void onDestroy(){
	        super.onDestroy();
	        // Cancels any countdown still running, so the Timer thread stops posting ticks once
	        // the screen is gone.
	        clearTimer();
	    }
	
	
	 /** 
     * 验证手机格式 
     */  
	public boolean isMobile(String str)   
	   {   
	       Pattern p = null;  
	       Matcher m = null;  
	       boolean b = false;   
	       // Requires exactly 11 digits, a leading 1 and a second digit from 3 to 9. "13812345678"
	       // matches, while "12812345678" and "1381234567" do not.
	       p = Pattern.compile("^[1][3-9][0-9]{9}$"); // 验证手机号  
	      m = p.matcher(str);  
	       b = m.matches();   
	       return b;  
	    }    
	
	/**
	 * Creates a fresh Timer and task each time, because a cancelled Timer cannot be scheduled
	 * again. Each run only posts a message to han.
	 */
	private void initTimer()
	{     
        time = lenght;  
        
        timer = new Timer();  
        timerTask = new TimerTask() {  
                @Override  
                public void run() {  
                    han.sendEmptyMessage(1);
                }  
        };  
	}
	
	/**
	 * Cancels and nulls both the task and the timer. The null checks make it a no-op when no
	 * countdown was started or it was already cleared, as when onDestroy follows the Handler's own
	 * call.
	 */
	private void clearTimer()
	 {  
	        if(timerTask != null){  
	            timerTask.cancel();  
	            timerTask = null;  
	        }  
	          
	        if(timer != null){  
	            timer.cancel();  
	        }  
	          
	        timer = null;  
	}  
}
