/*
 * Builds the chat message list for one group once and then reuses it. The first onCreateView
 * inflates an InfiniteScrollListView, attaches a ChatViewAdapter for groupId and registers a
 * ChatHandler with the host activity. Later calls detach the cached list from its old parent and
 * return it. Incoming messages flow from the activity through the handler into the adapter, and
 * the list then scrolls to the newest row.
 */
package com.telvivex.androidim;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telvivex.androidim.adapter.ChatViewAdapter;
import com.telvivex.androidim.listview.InfiniteScrollListView;
import com.telvivex.sdk.intent.ChatHandler;
import com.telvivex.sdk.intent.ImRoomTab1Interface;
import com.telvivex.sdk.sqllite.GroupMessage;

import java.util.ArrayList;

public class ImChatTab1Fragment extends Fragment {

    private ChatViewAdapter mAdapter;
    private InfiniteScrollListView mListView;
    private int groupId = 0;

    public ImChatTab1Fragment() {
    }

    /**
     * groupId is kept in a plain field, not in the arguments, and must be set before onCreateView
     * builds the adapter with it.
     */
    public static ImChatTab1Fragment newInstance(int groupIdHere) {
        ImChatTab1Fragment fragment = new ImChatTab1Fragment();
        fragment.groupId = groupIdHere;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mListView != null) {
            //已有父控件时先移除，才能再次返回该视图
            ViewGroup parent = (ViewGroup) mListView.getParent();
            if (parent != null) {
                parent.removeView(mListView);
            }
        } else {
            mListView = (InfiniteScrollListView) inflater.inflate(R.layout.im2_frag_chat_tab1, container, false);
            mListView.setLoadingMode(InfiniteScrollListView.LoadingMode.SCROLL_TO_TOP);
            mListView.setStopPosition(InfiniteScrollListView.StopPosition.REMAIN_UNCHANGED);
            LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mListView.setLoadingView(layoutInflater.inflate(R.layout.loading_view_demo, null));

            mAdapter = new ChatViewAdapter(getActivity(), new ArrayList<>(), groupId);
            mListView.setAdapter(mAdapter);
            mAdapter.setmListView(mListView);
            mAdapter.setStopPosition(InfiniteScrollListView.StopPosition.REMAIN_UNCHANGED);
            mAdapter.setLoadingMode(InfiniteScrollListView.LoadingMode.SCROLL_TO_TOP);
            mAdapter.setRowEnabled(false);
            mListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning false leaves the touch unconsumed, so the list still scrolls and
                    // handles clicks normally.
                    return false;
                }
            });
            mAdapter.onScrollNext();

            ChatHandler chatHandler = new ChatHandler() {
                @Override
                public void addChatMessage(GroupMessage groupMessage) {
                    mAdapter.addGroupMessage(groupMessage);
                    mAdapter.notifyDataSetChanged();
                    // Selects the last row, at index count minus one, so the message just added is
                    // in view; with 5 rows that is position 4.
                    mListView.setSelection(mAdapter.getCount() - 1);
                }
            };

            // The handler is delivered only when the host implements ImRoomTab1Interface; under
            // any other activity, new messages never reach this list.
            if (getActivity() instanceof ImRoomTab1Interface) {
                ((ImRoomTab1Interface) getActivity()).setChatHandler(chatHandler);
            }
        }
        return mListView;
    }
}
