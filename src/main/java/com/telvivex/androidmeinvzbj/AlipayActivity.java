/*
 * Lets the user pick one of eleven preset top-up amounts or type one, then opens a payment web
 * page in MyWebViewAliActivity, passing the user id, amount, room id and partner id in the query
 * string. The preset buttons and the amount field stay in sync: a button press writes its value
 * into the field, and every edit of the field reselects the matching button or clears them all.
 * The balance is fetched through ApiClient on each resume after the first and after a successful
 * SDK payment, then a broadcast asks other screens to refresh user info. A second payment path
 * runs the Alipay SDK PayTask on a worker thread and reports the result to mHandler on the main
 * thread.
 */
package com.telvivex.androidmeinvzbj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.telvivex.androidmeinvzbj.alipay.PayResult;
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

/**
 * 支付宝支付页面
 */
public class AlipayActivity extends TelvivexBaseActivity implements
		View.OnClickListener {
	/**
	 * Lets anonymous listeners and callbacks reach this activity.
	 */
	private AlipayActivity instance;
	private LinearLayout navBar;
	private ImageButton leftBtn;
	private TextView userAccount;// 用户账号
	private TextView amountTextView;
	private Button nextBtn;
	private EditText payAmount;
	private Button pay5 ,pay10 ,pay15 ,pay30 ,pay50 ,pay100 ,pay200, pay500 ,pay1000 ,pay5000,pay10000;
	

	/**
	 * Sent as RoomID. It stays 0 when the launching Intent has no extras, and getInt also returns
	 * 0 when the "roomId" key is absent.
	 */
	private int roomId = 0;
	/**
	 * Starts at the shared default Utility.payAmount. Preset clicks change it, and onClick
	 * reparses it from the field just before paying.
	 */
	private int amount = Utility.payAmount;// 充值金额
	/**
	 * The first onResume follows onCreate, which already shows Utility.amount, so the fetch is
	 * skipped then. Later resumes, such as returning from the payment page, fetch the balance
	 * again.
	 */
	private Boolean isFirst = true;

	/**
	 * Order matches the indexes in selectBtnIndex: index 0 is pay5 and index 10 is pay10000.
	 */
	private String[] alipay_money = { "5", "10", "15", "30", "50", "100", "200","500","1000","5000","10000" };

	@Override
	public void onResume() {
		super.onResume();
		if (!isFirst)
			doGetUserAccount();// 获取用户账号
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
		title.setText(R.string.alipay_1);

		nextBtn = (Button) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(this);

		userAccount = (TextView) findViewById(R.id.user_account);// 用户昵称
		userAccount.setText(Utility.user.getNickname());

		amountTextView = (TextView) findViewById(R.id.current_amount);// 当前金额
		amountTextView.setText(new StringBuilder(String.valueOf(Utility.amount))
				.append("点券").toString());

		payAmount = (EditText) findViewById(R.id.pay_amount);// 充值金额
		// The watcher is attached only after this setText, so this initial value does not trigger
		// a button match.
		payAmount.setText(String.valueOf(amount));
		payAmount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The text is trimmed before matching. For example, " 200 " matches
				// alipay_money[6] and selects pay200, while "250" matches nothing and clears every
				// button.
				String money = s.toString().trim();
				Boolean isFind = false;
				for (int i = 0; i < alipay_money.length; i++) {
					if (money.equals(alipay_money[i])) {
						isFind = true;
						selectBtnIndex(i);
						break;
					}
				}
				if (!isFind)
					selectBtnIndex(-1);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		if (getIntent() != null && getIntent().getExtras() != null)
			roomId = getIntent().getExtras().getInt("roomId");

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

		// Only these four presets are highlighted at start. Any other default amount, even 50,
		// leaves all buttons unselected until the field changes.
		if (amount == 100)
			pay100.setSelected(true);
		else if (amount == 10)
			pay10.setSelected(true);
		else if (amount == 500)
			pay500.setSelected(true);
		else if (amount == 5000)
			pay5000.setSelected(true);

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

	// 检测金额是否是数字
	private boolean isNumber(String strEmail) {
		// Accepts only positive integers without a leading zero: "50" passes, while "050", "0", ""
		// and "5.5" fail. Very long digit strings still pass; onClick refuses them when parseInt
		// overflows.
		String strPattern = "^[1-9]\\d*";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	/**
	 * Clears all presets, selects the pressed one, stores its value and writes it to the field.
	 * That setText fires the TextWatcher, which finds the same string and reselects the same
	 * button.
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
			// Reached only by a view whose id is none of the eleven presets; amount then falls
			// back to 50.
			default:
				amount = 50;
				break;
			}

			payAmount.setText(String.valueOf(amount));
		}

	};

	// 选中第几个按钮
	private void selectBtnIndex(int index) {
		// Every button is cleared first, so index -1, or any value outside 0 to 10, leaves none
		// selected.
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
		}
	}

	@Override
	public void onClick(View v) {
		// The text must match isNumber, and parseInt must fit it in an int: "99999999999" passes
		// the pattern but fails here. Both cases show the same toast and leave amount unchanged.
		String payMoney = payAmount.getText().toString();
		if (!isNumber(payMoney)) {
			Utility.showToast(instance, "请输入正确的充值金额!");
		} else {
			try {
				amount = Integer.parseInt(payMoney);
			} catch (NumberFormatException e) {
				Utility.showToast(instance, "请输入正确的充值金额!");
				return;
			}
			// Nothing in doPayAction closes this dialog. It is closed by the balance fetch's
			// success callback, which runs on the next onResume.
			Utility.showProgressDialog(instance, "加载中", "加载中...");
			doPayAction();// 打开支付网页
		}
	}

	/**
	 * With user id 123, amount 50 and room 0, the query becomes
	 * "?UserID=123&Money=50&RoomID=0&SourceID=" plus the partner id, followed by "&ParterID=98".
	 * The base address comes from a system property, with a built-in fallback.
	 */
	private void doPayAction() {
		StringBuffer url = new StringBuffer();
		url.append(System.getProperty("telvivex.alipay.url", "https://pay.example") + "/MobilePay/VIPPay/AliPay/AliPayIndex.aspx?UserID=");
		url.append(Utility.user.getUserid());
		url.append("&Money=");
		url.append(amount);
		url.append("&RoomID=");
		url.append(roomId);
		url.append("&SourceID=");
		url.append(Utility.report.getPartnerId());
		url.append("&ParterID=");
		url.append(98);
		Intent i = new Intent(instance,MyWebViewAliActivity.class);
		i.putExtra("url", url.toString());
		IntentUtils.startPreviewActivity(instance, i);

	}

	// 支付宝充值方法bk
	private void doPayActionBK() {
		// Uses lowercase query keys and sends the client kind as parterid. The response body is
		// passed unchanged to PayTask as the order string.
		StringBuffer url = new StringBuffer();
		url.append(System.getProperty("telvivex.alipay.url", "https://pay.example") + "/alipayMobile/New/NewChargealipayMobile.aspx?userid=");
		url.append(Utility.user.getUserid());
		url.append("&money=");
		url.append(amount);
		url.append("&roomid=");
		url.append(roomId);
		url.append("&sourceid=");
		url.append(Utility.report.getPartnerId());
		url.append("&parterid=");
		url.append(Utility.report.getClientKind());
		ApiClient.getInstance().doGetJsonByUrl(new ApiHandler() {
			@Override
			public void onSuccess(String orderInfo) {
				Utility.closeProgressDialog();
				final String payInfo = orderInfo;
				// PayTask.pay blocks until the payment flow ends, so it runs on a new thread. The
				// result string goes back through mHandler so the toasts are shown on the main
				// thread.
				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						// 构造PayTask 对象
						PayTask alipay = new PayTask(AlipayActivity.this);
						// 调用支付接口，获取支付结果
						String result = alipay.pay(payInfo);

						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				};

				// 必须异步调用
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}
		}, url.toString());
	}

	/**
	 * 获取用户账号
	 */
	private void doGetUserAccount() {
		// Sends only the user id. On success, the parsed balance is stored in the shared
		// Utility.amount, shown here and announced through the "com.telvivex.refreshUserInfo"
		// broadcast so other screens can reload. No failure callback is supplied.
		Map<String, String> pas = new HashMap<String, String>();
		pas.put("userId", String.valueOf(Utility.user.getUserid()));
		ApiClient.getInstance().getUserAccount(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				// Closes the dialog opened in onClick, if one is showing.
				Utility.closeProgressDialog();
				Utility.amount = ApiData.getInstance().getUserAccount(response);

				amountTextView.setText(new StringBuilder(String
						.valueOf(Utility.amount)).append("点券").toString());

				Intent i = new Intent("com.telvivex.refreshUserInfo");
				instance.sendBroadcast(i);
			}
		}, pas);
	}

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, the
	 * main thread, so handleMessage can touch views and show toasts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(AlipayActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					// Sets the shared refresh flag before fetching the new balance.
					Utility.IS_NEED_REFRESH_MENU = true;
					doGetUserAccount();// 支付成功
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// Status "8000" only shows a pending message and does not fetch the balance.
					Toast.makeText(AlipayActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					// Any other status, including a null one, is reported as failure.
					Toast.makeText(AlipayActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(AlipayActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

}
