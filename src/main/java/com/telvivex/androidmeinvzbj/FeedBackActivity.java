/*
 * Feedback screen whose title bar has a back button that closes the activity and a visible
 * right-hand send text that clears the entered content and shows a thank-you toast.
 */
package com.telvivex.androidmeinvzbj;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.util.Utility;

public class FeedBackActivity extends TelvivexBaseActivity {
	
	private FeedBackActivity instance;
	private ImageButton leftBtn;
	private TextView rightBtn;
	private EditText contentText;
	private LinearLayout navBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.instance = this;
		setContentView(R.layout.activity_feedback);
		//init bar
		navBar = (LinearLayout) findViewById(R.id.nav_bar);
		TextView titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleView.setText(R.string.feed_back);
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		ImageView devideImg = (ImageView)navBar.findViewById(R.id.nav_devide_img);
		devideImg.setVisibility(View.VISIBLE);
		//setRightBtn
		rightBtn = (TextView) navBar.findViewById(R.id.nav_right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("发送");
		// The listener reads contentText only when clicked, so assigning it at the end of onCreate
		// is fine.
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				contentText.setText("");
				// Uses the instance field as the toast context because inside the anonymous
				// listener this refers to the listener.
				Utility.showToast(instance, "感谢您的宝贵意见!") ;
			}
		});
		contentText = (EditText)findViewById(R.id.content_text);
	}

}
