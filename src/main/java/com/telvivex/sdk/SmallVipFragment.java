/*
 * Presents six VIP tier buttons that behave as a single choice, plus a buy button. Tapping a tier
 * leaves only that tier selected and writes its amount to the static Utility.payAmount. The buy
 * button then calls goToPayActivity on the host, which must be a SmallBaseActivity.
 */
package com.telvivex.sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.telvivex.sdk.util.Utility;

public class SmallVipFragment extends Fragment {

	
	
	private ScrollView mainLayout;
	
	private RelativeLayout btn0;
	private RelativeLayout btn1;
	private RelativeLayout btn2;
	private RelativeLayout btn3;
	private RelativeLayout btn4;
	private RelativeLayout btn5;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainLayout = (ScrollView) inflater.inflate(R.layout.xiu_frag_small_vip, container, false);
		btn0 = (RelativeLayout) mainLayout.findViewById(R.id.xiu_small_vip_btn0);
		btn1 = (RelativeLayout) mainLayout.findViewById(R.id.xiu_small_vip_btn1);
		btn2 = (RelativeLayout) mainLayout.findViewById(R.id.xiu_small_vip_btn2);
		btn3 = (RelativeLayout) mainLayout.findViewById(R.id.xiu_small_vip_btn3);
		btn4 = (RelativeLayout) mainLayout.findViewById(R.id.xiu_small_vip_btn4);
		btn5 = (RelativeLayout) mainLayout.findViewById(R.id.xiu_small_vip_btn5);
		
		// Only the selected look is set here; the shared listener sets both the look and the
		// amount on each tap.
		btn0.setSelected(true);
		btn0.setOnClickListener(listener);
		btn1.setOnClickListener(listener);
		btn2.setOnClickListener(listener);
		btn3.setOnClickListener(listener);
		btn4.setOnClickListener(listener);
		btn5.setOnClickListener(listener);
		
		Button buyBtn = (Button) mainLayout.findViewById(R.id.buy_btn);
		buyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SmallBaseActivity baseActivity = (SmallBaseActivity) getActivity();
				baseActivity.goToPayActivity();
			}
		});
		
		
		return mainLayout;
	}
	
	/**
	 * Built with the fragment, before the buttons exist; it reads the btn fields only at click
	 * time, after onCreateView has assigned them.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Clearing all six and then selecting the tapped view leaves exactly one tier
			// selected.
			btn0.setSelected(false);
			btn1.setSelected(false);
			btn2.setSelected(false);
			btn3.setSelected(false);
			btn4.setSelected(false);
			btn5.setSelected(false);
			view.setSelected(true);
			
			// Matched by view id: tapping btn3 sets payAmount to 3000, and a view matching none of
			// the six leaves it unchanged.
			if (view.getId() == btn0.getId()) {
				Utility.payAmount = 10;
			}else if (view.getId() == btn1.getId()) {
				Utility.payAmount = 100;
			}else if (view.getId() == btn2.getId()) {
				Utility.payAmount = 500;
			}else if (view.getId() == btn3.getId()) {
				Utility.payAmount = 3000;
			}else if (view.getId() == btn4.getId()) {
				Utility.payAmount = 5000;
			}else if (view.getId() == btn5.getId()) {
				Utility.payAmount = 15000;
			}
			
		}
	};

}
