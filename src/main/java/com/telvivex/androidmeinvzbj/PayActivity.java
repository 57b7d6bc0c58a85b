/*
 * Shows a payment-method chooser for a room. Each of six tappable rows clears the highlight on all
 * rows and highlights itself. It then either prompts for login or opens a payment screen. Login is
 * checked against the global Utility.IS_LOGIN flag at click time, not when the screen opens. The
 * room id from the launching intent is forwarded as the "roomId" extra to whichever screen opens.
 * Three rows share MobilepayActivity and differ only in their "cardKind" extra.
 */
package com.telvivex.androidmeinvzbj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.androidmeinvzbj.common.TelvivexUtil;
import com.telvivex.androidmeinvzbj.wxapi.WXPayEntryActivity;
import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.util.Utility;

public class PayActivity extends TelvivexBaseActivity  {

	/**
	 * Static reference set in onCreate. The click handlers use it as the Context for dialogs and
	 * intents, so it points to the most recently created PayActivity.
	 */
	private static PayActivity instance;
	private LinearLayout navBar;
	private ImageButton leftBtn;
	/**
	 * Stays 0 when the launching intent carries no extras. Every handler reads it at click time.
	 */
	private int roomId=0;
	
	private LinearLayout aliPay;
	private LinearLayout dianxinPay;
	private LinearLayout yidongPay;
	private LinearLayout unionPay;
	private LinearLayout billPay;
	private LinearLayout weixinPay;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be assigned before any handler can run, because each handler passes instance to the
		// dialog and intent calls.
		instance=this;
		setContentView(R.layout.activity_pay_1);
		
		navBar = (LinearLayout) findViewById(R.id.nav_bar);
		leftBtn=(ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PayActivity.this.finish();
			}
		});
		
		 TextView titleTxt= (TextView) navBar.findViewById(R.id.home_tag_title);
		 titleTxt.setText(R.string.pay);
		 
		 aliPay=(LinearLayout) findViewById(R.id.alipay_btn);
		 aliPay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing all six rows first means at most one row stays selected after each tap.
				unSelectedAllBtn();
				v.setSelected(true);
				if(!Utility.IS_LOGIN)
				{
					TelvivexUtil.showLoginAlertDialog(instance, "请先登录", "请先登录", "确定");
				}else
				{
					Intent intent=new Intent();
					intent.setClass(instance, AlipayActivity.class);
					intent.putExtra("roomId", roomId);
					IntentUtils.startPreviewActivity(instance,intent);
				}
			}
		});
		 
		 dianxinPay=(LinearLayout) findViewById(R.id.dianxin_btn);
		 dianxinPay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				unSelectedAllBtn();
				v.setSelected(true);
				if(!Utility.IS_LOGIN)
				{
					TelvivexUtil.showLoginAlertDialog(instance, "请先登录", "请先登录", "确定");
				}else
				{
					Intent intent=new Intent();
					intent.setClass(instance, MobilepayActivity.class);
					intent.putExtra("roomId", roomId);
					// MobilepayActivity serves three rows. The cardKind value is the only thing
					// that differs between them: 3 here, 0 for yidongPay and 1 for unionPay.
					intent.putExtra("cardKind", 3);
					IntentUtils.startPreviewActivity(instance,intent);
				}
		
			}
		});
		 
		 
		 yidongPay=(LinearLayout) findViewById(R.id.yidong_btn);
		 yidongPay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				unSelectedAllBtn();
				v.setSelected(true);
				if(!Utility.IS_LOGIN)
				{
					TelvivexUtil.showLoginAlertDialog(instance, "请先登录", "请先登录", "确定");
				}else
				{
					Intent intent=new Intent();
					intent.setClass(instance, MobilepayActivity.class);
					intent.putExtra("roomId", roomId);
					intent.putExtra("cardKind", 0);
					IntentUtils.startPreviewActivity(instance,intent);
				}
		
			}
		});     
		 
		 
		 unionPay=(LinearLayout) findViewById(R.id.union_btn);
		 unionPay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				unSelectedAllBtn();
				v.setSelected(true);
				
				if(!Utility.IS_LOGIN)
				{
					TelvivexUtil.showLoginAlertDialog(instance, "请先登录", "请先登录", "确定");
				}else
				{
					Intent intent=new Intent();
					intent.setClass(instance, MobilepayActivity.class);
					intent.putExtra("roomId", roomId);
					intent.putExtra("cardKind", 1);
					IntentUtils.startPreviewActivity(instance,intent);
				}
		
			}
		});     
		 
		 
		 billPay=(LinearLayout) findViewById(R.id.bill_btn);
		 billPay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				unSelectedAllBtn();
				v.setSelected(true);
				if(!Utility.IS_LOGIN)
				{
					TelvivexUtil.showLoginAlertDialog(instance, "请先登录", "请先登录", "确定");
				}else
				{
					Intent intent=new Intent();
					intent.setClass(instance, BillpayActivity.class);
					intent.putExtra("roomId", roomId);
					IntentUtils.startPreviewActivity(instance,intent);
				}
		
			}
		});  
		 
		 
		 weixinPay=(LinearLayout) findViewById(R.id.weixin_btn);
		 weixinPay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				unSelectedAllBtn();
				v.setSelected(true);
				if(!Utility.IS_LOGIN)
				{
					TelvivexUtil.showLoginAlertDialog(instance, "请先登录", "请先登录", "确定");
				}else
				{
					Intent intent=new Intent();
					intent.setClass(instance, WXPayEntryActivity.class);
					intent.putExtra("roomId", roomId);
					IntentUtils.startPreviewActivity(instance,intent);
				}
		
			}
		});
		 
		// Reading roomId after the listeners are attached still works, because the handlers read
		// the field when clicked, not when created. Bundle.getInt returns 0 if the key is absent.
		if(getIntent()!=null&&getIntent().getExtras()!=null)
		{
			roomId=getIntent().getExtras().getInt("roomId");
		}
	}

	
	/**
	 * Resets the selected state of all six rows. It is only called from click handlers, and by
	 * then onCreate has assigned every field, so none is null.
	 */
	private void unSelectedAllBtn()
	{
		aliPay.setSelected(false);
		dianxinPay.setSelected(false);
		yidongPay.setSelected(false);
		billPay.setSelected(false);
		unionPay.setSelected(false);
		weixinPay.setSelected(false);
	}
}
