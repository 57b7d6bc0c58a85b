/*
 * Shows one ranking list of members inside a family, fetched once when the view is created.
 * newInstance fixes category, timespan and familyId. doGetFamilyInsideRankTask sends them and, on
 * success, replaces the adapter's list and hides the loading view.
 */
package com.telvivex.sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telvivex.sdk.adapter.FamilyInsideRankItemAdapter;
import com.telvivex.sdk.dal.FamilyInsideRank;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家族内部排行
 */
public class FamilyInsideRankFragment extends Fragment {

    private RelativeLayout mainLayout;
    private LinearLayout loadingView;
    private ListView rankListView;

    private List<FamilyInsideRank> familyInsideRankList = new ArrayList<FamilyInsideRank>();
    private FamilyInsideRankItemAdapter adapter;

    /**
     * Defaults used when the fragment is built without newInstance; all three go into the request.
     */
    private int category = 0;
    private int timespan = 1;
    private int familyId = 1;

    /**
     * cate becomes category, index becomes the "type" request value, and id becomes familyId.
     */
    public static FamilyInsideRankFragment newInstance(int cate, int index,int id) {
        FamilyInsideRankFragment f = new FamilyInsideRankFragment();
        f.category = cate;
        f.timespan = index;
        f.familyId = id;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainLayout = (RelativeLayout) inflater.inflate(R.layout.xiu_frag_family_fans, container, false);
        loadingView = (LinearLayout) mainLayout.findViewById(R.id.loading_view);
        rankListView = (ListView) mainLayout.findViewById(R.id.familyRankList);

        rankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

            }
        });
        
        // Starts empty, so rows appear only after the response arrives.
        adapter = new FamilyInsideRankItemAdapter(getActivity(), new ArrayList<FamilyInsideRank>());
        rankListView.setAdapter(adapter);
        
        // The request goes out on every view creation, so the list reloads each time the view is
        // rebuilt.
        doGetFamilyInsideRankTask();

        return mainLayout;
    }

    private void doGetFamilyInsideRankTask() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("category", String.valueOf(category));
        params.put("type", String.valueOf(timespan));
        params.put("familyId", String.valueOf(familyId));

        // category is passed both as a request parameter and as a separate argument to ApiClient.
        ApiClient.getInstance().getFamilyInsideRankList(new ApiHandler() {
            @Override
            public void onSuccess(String content) {
                // The parsed list replaces the previous one instead of being appended.
                familyInsideRankList = ApiData.getInstance().doParseFamilyInsideRankList(content);
                adapter.setFamilyInsideRankList(familyInsideRankList);
                adapter.notifyDataSetChanged();
                loadingView.setVisibility(View.GONE);
            }
        }, params, category);
    }

    /**
     * Takes effect only on the next request, which is sent from onCreateView.
     */
    public void setCategory(int category) {
        this.category = category;
    }

}
