/*
 * Shows one family ranking list, fetched once when the view is created, in the same way as
 * FamilyInsideRankFragment but without a family id. newInstance sets category and timespan.
 * doGetFamilyRankTask sends them and, on success, replaces the adapter's list and hides the
 * loading view.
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

import com.telvivex.sdk.adapter.FamilyRankItemAdapter;
import com.telvivex.sdk.dal.FamilyInfo;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家族排行榜
 */
public class FamilyRankFragment extends Fragment {

    private RelativeLayout mainLayout;
    private LinearLayout loadingView;
    private ListView rankListView;

    private List<FamilyInfo> familyInfoList = new ArrayList<FamilyInfo>();
    private FamilyRankItemAdapter adapter;

    /**
     * Defaults used when the fragment is built without newInstance.
     */
    private int category = 0;
    private int timespan = 1;

    /**
     * index is sent as the "type" request value.
     */
    public static FamilyRankFragment newInstance(int cate, int index) {
        FamilyRankFragment f = new FamilyRankFragment();
        f.category = cate;
        f.timespan = index;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Uses the same layout as FamilyInsideRankFragment, including the familyRankList list.
        mainLayout = (RelativeLayout) inflater.inflate(R.layout.xiu_frag_family_fans, container, false);
        loadingView = (LinearLayout) mainLayout.findViewById(R.id.loading_view);
        rankListView = (ListView) mainLayout.findViewById(R.id.familyRankList);

        rankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

            }
        });
        
        // Starts empty, so rows appear after the response arrives.
        adapter = new FamilyRankItemAdapter(getActivity(), new ArrayList<FamilyInfo>());
        rankListView.setAdapter(adapter);
        
        // Sent on every view creation, so a rebuilt view reloads the ranking.
        doGetFamilyRankTask();

        return mainLayout;
    }

    private void doGetFamilyRankTask() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("category", String.valueOf(category));
        params.put("type", String.valueOf(timespan));

        // category goes both into the parameters and as a separate argument to ApiClient.
        ApiClient.getInstance().getFamilyRankList(new ApiHandler() {
            @Override
            public void onSuccess(String content) {
                // Replaces the previous list rather than appending to it.
                familyInfoList = ApiData.getInstance().doParseFamilyRankList(content);
                adapter.setFamilyInfoList(familyInfoList);
                adapter.notifyDataSetChanged();
                loadingView.setVisibility(View.GONE);
            }
        }, params, category);
    }

    /**
     * Only changes the next request, which is sent from onCreateView.
     */
    public void setCategory(int category) {
        this.category = category;
    }

}
