/*
 * Shows a top-up screen where the user picks or types an amount and then starts a payment. The
 * amount field and eleven preset buttons stay in step: clicking a preset writes its value into the
 * field, and each edit to the field highlights the matching preset, or none. On confirm, the field
 * must hold a positive integer that fits an int. A request URL is then built from the user's sign,
 * the amount, the room id and the partner id, and the server's reply is opened in
 * MyWebView2Activity. When the screen is shown again after its first resume, the balance is
 * reloaded and a refresh broadcast is sent.
 */
package com.telvivex.androidmeinvzbj;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillpayActivity extends TelvivexBaseActivity implements View.OnClickListener {

	private LinearLayout navBar;
	private ImageButton leftBtn;
	private Button nextBtn;
	private TextView amountTextView;
	private TextView userAccount;
	private TextView info1;
	private TextView info2;
	private EditText payAmount;
	/**
	 * Holds this activity so the anonymous listeners and API callbacks can use it as a Context and
	 * call finish on it.
	 */
	private BillpayActivity instance;
	private Button pay5;
	private Button pay10;
	private Button pay15;
	private Button pay30;
	private Button pay50;
	private Button pay100;
	private Button pay200;
	private Button pay500;
	private Button pay1000;
	private Button pay5000;
	private Button pay10000;

	/**
	 * Stays 0 when the launching intent carries no extras, and is sent as RoomID in the payment
	 * URL.
	 */
	private int roomId = 0;
	/**
	 * Starts from the shared Utility.payAmount, then is overwritten by each preset click and by
	 * the parse in onClick.
	 */
	private int amount = Utility.payAmount;

	/**
	 * The first onResume comes right after onCreate, which already shows Utility.amount, so only
	 * later resumes, such as coming back from the payment page, fetch the balance again.
	 */
	private Boolean isFirst = true;

	/**
	 * The order must match the index cases in selectBtnIndex: index 0 is pay5 and index 10 is
	 * pay10000, so a value added here needs a matching case and button there.
	 */
	private String[] alipay_money = {"5", "10", "15", "30", "50", "100", "200", "500", "1000", "5000", "10000"};

	@Override
	public void onResume() {
		super.onResume();

		if (!isFirst) {
			doGetUserAccount();
		}
		isFirst = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;

		setContentView(R.layout.xiu_activity_alipay);

		navBar = (LinearLayout) findViewById(R.id.nav_bar);
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});
		TextView title = (TextView) navBar.findViewById(R.id.home_tag_title);
		title.setText(R.string.bill_pay);

		nextBtn = (Button) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(this);

		userAccount = (TextView) findViewById(R.id.user_account);
		userAccount.setText(Utility.user.getNickname());

		amountTextView = (TextView) findViewById(R.id.current_amount);
		amountTextView.setText(Utility.amount + "点券");

		// 先隐藏掉
		info1 = (TextView) findViewById(R.id.info_line_1);
		info1.setVisibility(View.GONE);
		info2 = (TextView) findViewById(R.id.info_line_2);
		info2.setVisibility(View.GONE);

		payAmount = (EditText) findViewById(R.id.pay_amount);
		// The text is set before the watcher is attached, so it does not fire for the starting
		// value; the if chain further down picks the starting highlight instead.
		payAmount.setText(String.valueOf(amount));
		payAmount.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Compares exact strings after trimming, so "100" matches index 5 and highlights
				// pay100, while "0100" or "100.0" match nothing and clear every preset.
				String value = s.toString().trim();
				Boolean isExists = false;
				for (int i = 0; i < alipay_money.length; i++) {
					if (value.equals(alipay_money[i])) {
						isExists = true;
						selectBtnIndex(i);
						break;
					}
				}
				if (!isExists) {
					selectBtnIndex(-1);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// getInt gives 0 when the key is absent, so roomId keeps its default in that case too.
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			roomId = extras.getInt("roomId");
		}

		pay5 = (Button) findViewById(R.id.pay_money_5);
		pay10 = (Button) findViewById(R.id.pay_money_10);
		pay15 = (Button) findViewById(R.id.pay_money_15);
		pay30 = (Button) findViewById(R.id.pay_money_30);
		pay50 = (Button) findViewById(R.id.pay_money_50);
		pay100 = (Button) findViewById(R.id.pay_money_100);
		pay200 = (Button) findViewById(R.id.pay_money_200);
		pay500 = (Button) findViewById(R.id.pay_money_500);
		pay1000 = (Button) findViewById(R.id.pay_money_1000);
		pay5000 = (Button) findViewById(R.id.pay_money_5000);
		pay10000 = (Button) findViewById(R.id.pay_money_10000);

		// Only these four starting amounts get a highlight; any other value, such as 15, leaves
		// every button unselected while the field still shows it.
		if (amount == 100) {
			pay100.setSelected(true);
		} else if (amount == 10) {
			pay10.setSelected(true);
		} else if (amount == 500) {
			pay500.setSelected(true);
		} else if (amount == 5000) {
			pay5000.setSelected(true);
		}

		pay5.setOnClickListener(listener);
		pay10.setOnClickListener(listener);
		pay15.setOnClickListener(listener);
		pay30.setOnClickListener(listener);
		pay50.setOnClickListener(listener);
		pay100.setOnClickListener(listener);
		pay200.setOnClickListener(listener);
		pay500.setOnClickListener(listener);
		pay1000.setOnClickListener(listener);
		pay5000.setOnClickListener(listener);
		pay10000.setOnClickListener(listener);
	}

	/**
	 * Matches only digit strings whose first digit is 1-9, so "", "0", "007", "-5" and "12.5" all
	 * fail; length is not limited, which is why onClick also catches the parse error.
	 */
	private boolean isNumber(String strEmail) {
		String strPattern = "^[1-9]\\d*";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	/**
	 * Clears all presets, selects the clicked one and maps its id to amount. The setText at the
	 * end fires the TextWatcher, which finds the same value and selects the same button again, so
	 * both paths agree.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			pay5.setSelected(false);
			pay10.setSelected(false);
			pay15.setSelected(false);
			pay30.setSelected(false);
			pay50.setSelected(false);
			pay100.setSelected(false);
			pay200.setSelected(false);
			pay500.setSelected(false);
			pay1000.setSelected(false);
			pay5000.setSelected(false);
			pay10000.setSelected(false);
			v.setSelected(true);
			switch (v.getId()) {
				case R.id.pay_money_5:
					amount = 5;
					break;
				case R.id.pay_money_10:
					amount = 10;
					break;
				case R.id.pay_money_15:
					amount = 15;
					break;
				case R.id.pay_money_30:
					amount = 30;
					break;
				case R.id.pay_money_50:
					amount = 50;
					break;
				case R.id.pay_money_100:
					amount = 100;
					break;
				case R.id.pay_money_200:
					amount = 200;
					break;
				case R.id.pay_money_500:
					amount = 500;
					break;
				case R.id.pay_money_1000:
					amount = 1000;
					break;
				case R.id.pay_money_5000:
					amount = 5000;
					break;
				case R.id.pay_money_10000:
					amount = 10000;
					break;

				// Any view id not listed falls back to 50.
				default:
					amount = 50;
					break;
			}

			payAmount.setText(String.valueOf(amount));
		}

	};

	/**
	 * An index of -1, or any value outside 0 to 10, leaves every preset cleared.
	 */
	private void selectBtnIndex(int index) {
		pay5.setSelected(false);
		pay10.setSelected(false);
		pay15.setSelected(false);
		pay30.setSelected(false);
		pay50.setSelected(false);
		pay100.setSelected(false);
		pay200.setSelected(false);
		pay500.setSelected(false);
		pay1000.setSelected(false);
		pay5000.setSelected(false);
		pay10000.setSelected(false);
		switch (index) {
			case 0:
				pay5.setSelected(true);
				break;
			case 1:
				pay10.setSelected(true);
				break;
			case 2:
				pay15.setSelected(true);
				break;
			case 3:
				pay30.setSelected(true);
				break;
			case 4:
				pay50.setSelected(true);
				break;
			case 5:
				pay100.setSelected(true);
				break;
			case 6:
				pay200.setSelected(true);
				break;
			case 7:
				pay500.setSelected(true);
				break;
			case 8:
				pay1000.setSelected(true);
				break;
			case 9:
				pay5000.setSelected(true);
				break;
			case 10:
				pay10000.setSelected(true);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// The text is not trimmed here, unlike in the watcher, so " 100" highlights pay100 but
		// fails isNumber.
		String payMoney = payAmount.getText().toString();
		if (!isNumber(payMoney)) {
			Utility.showToast(instance, "请输入正确的充值金额!");
			return;
		}

		// A long digit string passes isNumber but overflows int; parseInt's
		// NumberFormatException then gets the same answer as any other wrong amount.
		try {
			amount = Integer.parseInt(payMoney);
		} catch (NumberFormatException e) {
			Utility.showToast(instance, "请输入正确的充值金额!");
			return;
		}

		// Both callbacks in doPayAction close this dialog, on success and on failure alike.
		Utility.showProgressDialog(instance, "加载中...", "加载中...");
		doPayAction();
	}

	private void doPayAction() {
		// With amount 100 and roomId 0 the query reads
		// sign=<sign>&Money=100&RoomID=0&SourceID=<partner id>, with each value appended as it is.
		StringBuffer sb = new StringBuffer();
		// The base address comes from the telvivex.newpay.url system property, with a built-in
		// default used when the property is unset.
		sb.append(System.getProperty("telvivex.newpay.url", "https://newpay.example") + "/MobileWeb/YeePay/MobileYeePayInterface.aspx?");
		sb.append("sign=");
		sb.append(Utility.user.getSign());
		sb.append("&Money=");
		sb.append(amount);
		sb.append("&RoomID=");
		sb.append(roomId);
		sb.append("&SourceID=");
		sb.append(Utility.report.getPartnerId());
		ApiClient apiClient = ApiClient.getInstance();
		apiClient.doGetJsonByUrl(new ApiHandler() {

			@Override
			public void onSuccess(String content) {
				Utility.closeProgressDialog();
				// A body of exactly "Error" is shown as a failure; any other body is passed on as
				// the "url" extra for the web view.
				if (content.equals("Error")) {
					Utility.showToast(instance, "发生异常,请稍后再试!");
				} else {
					Intent intent = new Intent(instance, MyWebView2Activity.class);
					intent.putExtra("url", content);
					IntentUtils.startPreviewActivity(instance, intent);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Utility.closeProgressDialog();
				Utility.showToast(instance, "发生异常,请稍后再试!");
			}
		}, sb.toString());
	}

	/**
	 * Fetches the balance for the current user id, stores it in the shared Utility.amount, updates
	 * the label and broadcasts com.telvivex.refreshUserInfo so other listeners can refresh.
	 */
	private void doGetUserAccount() {
		Map<String, String> pas = new HashMap<String, String>();
		pas.put("userId", String.valueOf(Utility.user.getUserid()));
		ApiClient.getInstance().getUserAccount(new ApiHandler() {

			@Override
			public void onSuccess(String content) {
				// This local amount shadows the field, so the chosen payment amount is left
				// unchanged.
				int amount = ApiData.getInstance().getUserAccount(content);
				Utility.amount = amount;
				amountTextView.setText(Utility.amount + "点券");

				Intent intent = new Intent("com.telvivex.refreshUserInfo");
				instance.sendBroadcast(intent);
			}
		}, pas);
	}
}
