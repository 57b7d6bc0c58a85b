/*
 * Shows a grid of families with a back button and a "排行" button in the nav bar. The adapter
 * supplies the families. Tapping a cell hands that family to FamilyDetailActivity as the
 * "FamilyInfo" extra. Both navigations go through IntentUtils.startPreviewActivity.
 */
package com.telvivex.androidmeinvzbj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.adapter.FamilyGridViewAdapter;
import com.telvivex.sdk.base.IntentUtils;

/**
 * 家族: every family the home screen loaded into Utility.familyInfoMap, richest first; the right
 * button leads to the family ranks.
 */
public class FamilyActivity extends TelvivexBaseActivity {

	/**
	 * Stands for this activity inside the anonymous listeners below, where a plain this would be
	 * the listener.
	 */
	private FamilyActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.xiu2_activity_app_grid);

		LinearLayout navBar = (LinearLayout) findViewById(R.id.nav_bar);
		TextView titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleView.setText("家族");
		ImageButton leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});
		TextView rankBtn = (TextView) navBar.findViewById(R.id.nav_right_btn);
		rankBtn.setText("排行");
		// The ranks button is given its text and made visible here before its listener is
		// attached.
		rankBtn.setVisibility(View.VISIBLE);
		rankBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(instance, FamilyRankActivity.class);
				IntentUtils.startPreviewActivity(instance, intent);
			}
		});

		// final so the item listener can read the adapter's list when a cell is tapped.
		final FamilyGridViewAdapter adapter = new FamilyGridViewAdapter(instance);
		GridView gridView = (GridView) findViewById(R.id.app_grid);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(instance, FamilyDetailActivity.class);
				// position indexes the adapter's own family list, which must stay in the order the
				// grid draws it. FamilyDetailActivity reads the extra back with
				// getSerializableExtra.
				intent.putExtra("FamilyInfo", adapter.getFamilyList().get(position));
				IntentUtils.startPreviewActivity(instance, intent);
			}
		});
	}
}
