/*
 * Lists a group's hosts and members from the local LitePal database in an expandable list that
 * stays fully open. The view is built and both queries run only on the first onCreateView. Later
 * calls reattach the cached list, so database changes made after that are not shown. Tapping a
 * person row asks the host activity, through ImRoomTab3Interface, to open that user's detail.
 */
package com.telvivex.androidim;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.telvivex.androidim.adapter.ImUserListAdapter;
import com.telvivex.androidim.sqllite.GroupUsers;
import com.telvivex.sdk.intent.ImRoomTab3Interface;

import java.util.List;

import org.litepal.crud.DataSupport;

public class ImChatTab3Fragment extends Fragment {

    private ExpandableListView mListView;
    private List<GroupUsers> groupUsersList;
    private List<GroupUsers> groupHostList;
    private int groupId;


    public ImChatTab3Fragment() {
    }

    public static ImChatTab3Fragment newInstance(int groupIdHere) {
        ImChatTab3Fragment fragment = new ImChatTab3Fragment();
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
            mListView = (ExpandableListView) inflater.inflate(R.layout.im2_frag_chat_tab3, container, false);

            // Rows with level 0 go to groupUsersList and rows with level 1 go to groupHostList,
            // both limited to this groupId; the values are bound as string parameters.
            groupUsersList = DataSupport.where("groupId = ? and level= ?", String.valueOf(groupId), "0").find(GroupUsers.class);
            groupHostList = DataSupport.where("groupId = ? and level= ?", String.valueOf(groupId), "1").find(GroupUsers.class);

            // The adapter receives the users, null and the hosts. The child click below maps group
            // 0 to the host list and group 2 to the user list.
            ImUserListAdapter adapter = new ImUserListAdapter(getActivity(), groupUsersList, null, groupHostList);
            mListView.setAdapter(adapter);
            mListView.expandGroup(0);
            mListView.expandGroup(1);
            mListView.expandGroup(2);

            mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                    // Consuming group clicks skips the default toggle, so the groups expanded
                    // above can never be collapsed.
                    return true;
                }
            });

            mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                    GroupUsers groupUsers = null;
                    // Any other group, such as group 1, leaves groupUsers null, and the click is
                    // consumed without any action.
                    if (groupPosition == 0) {
                        groupUsers = groupHostList.get(childPosition);
                    } else if (groupPosition == 2) {
                        groupUsers = groupUsersList.get(childPosition);
                    }
                    if (groupUsers != null) {
                        if (getActivity() instanceof ImRoomTab3Interface) {
                            ((ImRoomTab3Interface) getActivity()).goToUserDetail(String.valueOf(groupUsers.getUserId()));
                        }
                    }
                    return true;
                }
            });
        }
        return mListView;
    }
}
