/*
 * Shows an ExpandableListView backed by SmallNewAdapter, with every group opened and kept open.
 */
package com.telvivex.sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.telvivex.sdk.adapter.SmallNewAdapter;

public class SmallFragmentNew extends Fragment {
	
	private ExpandableListView mainLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mainLayout = (ExpandableListView) inflater.inflate(R.layout.xiu_frag_small_new, container, false);
		
		SmallNewAdapter adapter = new SmallNewAdapter(getActivity());
		
		mainLayout.setAdapter(adapter);
		
		// Runs after setAdapter because the group count comes from the adapter; with no groups the
		// loop does nothing.
		for (int i=0; i<adapter.getGroupCount(); i++) {
			mainLayout.expandGroup(i);
		}
		
		// Consume group clicks so groups stay expanded
		mainLayout.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true marks the click as handled, so the list's default expand/collapse
				// toggle never runs.
				return true;
			}
		});
		
		return mainLayout;
	}
	
	
}
