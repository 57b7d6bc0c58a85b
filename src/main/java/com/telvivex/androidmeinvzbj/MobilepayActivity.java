/*
 * Collects a top-up amount and, when isCardPay is true, a card number and password, checks them on
 * the device and then hands off to doPayAction. getPayTitle picks the title from the "cardKind"
 * extra. isCardPay and doPayAction are protected and can be overridden. isCardPay drives both the
 * layout in onCreate and the check in the next button's handler, so the two always agree.
 */
package com.telvivex.androidmeinvzbj;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.util.Utility;

/**
 * Phone-card top-up (extra "cardKind": 3 电信, 0 移动, 1 联通). The carriers' card service is an
 * outside billing service that this app does not have, so a top-up ends unpaid and nothing is
 * credited; the balance shown is the one the server last reported.
 */
public class MobilepayActivity extends TelvivexBaseActivity {

	/**
	 * Lets the anonymous listeners below reach the activity for finish and for toasts.
	 */
	protected MobilepayActivity instance;
	private EditText payAmount;
	private EditText cardNo;
	private EditText cardPass;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.xiu2_activity_mobilepay);

		LinearLayout navBar = (LinearLayout) findViewById(R.id.nav_bar);
		TextView titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleView.setText(getPayTitle());
		ImageButton leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});

		TextView amountText = (TextView) findViewById(R.id.current_amount);
		// Read once when the screen is built, so the line does not change while the screen stays
		// open.
		amountText.setText("当前余额: " + Utility.amount + "点券");
		payAmount = (EditText) findViewById(R.id.pay_amount);
		cardNo = (EditText) findViewById(R.id.card_no);
		cardPass = (EditText) findViewById(R.id.card_pass);
		// The card fields are hidden when this is not a card payment, and the click handler tests
		// isCardPay again so that hidden fields are never required.
		if (!isCardPay()) {
			findViewById(R.id.card_lay).setVisibility(View.GONE);
		}
		findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pattern accepts only a positive whole number with no leading zero, after
				// trimming: " 50 " passes, while "0", "05", "1.5" and "" are rejected.
				if (!payAmount.getText().toString().trim().matches("^[1-9]\\d*")) {
					Utility.showToast(instance, "请输入正确的充值金额!");
				} else if (isCardPay() && (cardNo.getText().toString().trim().length() == 0
						|| cardPass.getText().toString().trim().length() == 0)) {
					Utility.showToast(instance, "请输入充值卡卡号和密码!");
				} else {
					doPayAction();
				}
			}
		});
	}

	protected String getPayTitle() {
		// getInt gives 0 when the key is absent, so any value other than 3 or 1, a missing one
		// included, falls through to the 移动 title.
		int cardKind = getIntent().getExtras().getInt("cardKind");
		if (cardKind == 3) {
			return "电信充值卡";
		} else if (cardKind == 1) {
			return "联通充值卡";
		}
		return "移动充值卡";
	}

	protected boolean isCardPay() {
		return true;
	}

	protected void doPayAction() {
		Utility.showToast(instance, "充值卡支付失败,未充值!");
	}
}
