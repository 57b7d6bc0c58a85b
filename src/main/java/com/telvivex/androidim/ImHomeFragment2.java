package com.telvivex.androidim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.androidim.adapter.ImHomeFragAdapter;
import com.telvivex.androidim.model.BaseModel;
import com.telvivex.androidim.model.CmdEnum;
import com.telvivex.androidim.model.UnReadMessageModel;
import com.telvivex.androidim.sharedpref.ImVersionKeeper;
import com.telvivex.androidim.socket.ImServer;
import com.telvivex.androidim.socket.MessageHandler;
import com.telvivex.androidim.sqllite.GroupSettings;
import com.telvivex.androidim.sqllite.GroupSystemMessage;
import com.telvivex.androidim.sqllite.GroupUsers;
import com.telvivex.androidim.util.ImUtility;
import com.telvivex.sdk.HomeBaseActivity;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.common.ImRoomInterface;
import com.telvivex.sdk.dal.FamilyInfo;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.sqllite.GroupIm;
import com.telvivex.sdk.util.Utility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Home screen with three tabs chosen by kind: 0 lists joined groups loaded from the local
 * database, 1 lists recommended groups sent by the server, 2 lists families built from
 * Utility.familyInfoMap. Socket replies reach it through MyHandler, which is installed into
 * MessageHandler.
 */
public class ImHomeFragment2 extends Fragment {

    private RelativeLayout mainLayout;

    private List<GroupIm> groupImList = new ArrayList<GroupIm>();
    private List<GroupIm> recGroupImList = new ArrayList<GroupIm>();
    private List<GroupIm> recGroupImFamilyList = new ArrayList<GroupIm>();
    private Boolean recGroupImFamilyListNeedFresh = false;

    private ListView mainListView;
    private ImHomeFragAdapter mListAdapter;
    private LinearLayout imJoinLay;
    private LinearLayout imRecLay;
    private LinearLayout imRecFamilyLay;

    private LinearLayout loadingView;
    private int kind = 0; //0是我的加入,1是推荐加入,2是家族

    private ReceiveBroadCast receiveBroadCast;
    private List<FamilyInfo> familyList;

    private ImageView noAttImageView;

    private RelativeLayout sysMessageLay;
    private TextView unReadTextNum;
    private ImageButton closeSysBtn;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the socket and unregisters the receiver that was registered on the first
        // onCreateView pass.
        ImServer.getInstance().safeStop();
        getActivity().unregisterReceiver(receiveBroadCast);
    }

    public ImHomeFragment2() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Installs this fragment's handler again on every resume, so socket messages keep reaching
        // this screen after another one has been shown.
        MessageHandler.getInstance().setHandler(getHandler());

        // Joined groups are reloaded from the database on each resume, but the list view is
        // redrawn only while the joined tab is showing.
        groupImList = DataSupport.where("userId = ? ", String.valueOf(Utility.user.getUserid())).find(GroupIm.class);
        if (kind == 0) {
            refreshImlistView(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Reuse the already built view, detaching it from its previous parent
        if (mainLayout != null) {
            // mainLayout survives view recreation, so this early return skips the receiver
            // registration and socket start further down. Those run once per fragment instance,
            // matching the single unregister in onDestroy.
            if (mainLayout.getParent() != null) {
                ViewGroup parent = (ViewGroup) mainLayout.getParent();
                if (parent != null) {
                    parent.removeView(mainLayout);
                }
            }
            return mainLayout;
        }
        mainLayout = (RelativeLayout) inflater.inflate(R.layout.im_frag_home, container, false);

        ImageButton onlineBtn = (ImageButton) mainLayout.findViewById(R.id.nav_right_btn);
        onlineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pullSysmessage();
            }
        });

        ImageButton imsearchBtn = (ImageButton) mainLayout.findViewById(R.id.nav_left_btn);
        imsearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof ImRoomInterface) {
                    ((ImRoomInterface) (getActivity())).doSearchImAction();
                }
            }
        });
        loadingView = (LinearLayout) mainLayout.findViewById(R.id.loading_view);
        imJoinLay = (LinearLayout) mainLayout.findViewById(R.id.im_header_join_lay);
        imJoinLay.setSelected(true);
        imRecLay = (LinearLayout) mainLayout.findViewById(R.id.im_header_rec_lay);
        imRecFamilyLay = (LinearLayout) mainLayout.findViewById(R.id.im_header_rec_family_lay);
        imJoinLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kind = 0;
                imJoinLay.setSelected(true);
                imRecLay.setSelected(false);
                imRecFamilyLay.setSelected(false);
                mListAdapter.setImList(groupImList, 0);
                mListAdapter.notifyDataSetChanged();
            }
        });
        imRecLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kind = 1;
                imJoinLay.setSelected(false);
                imRecLay.setSelected(true);
                imRecFamilyLay.setSelected(false);
                mListAdapter.setImList(recGroupImList, 1);
                mListAdapter.notifyDataSetChanged();
            }
        });
        imRecFamilyLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Rebuilds the family tab when it is empty, or when getMyfamilyList has since
                // fetched this user's own families. Families the user already belongs to are left
                // out.
                if (recGroupImFamilyList.size() == 0 || recGroupImFamilyListNeedFresh) {
                    recGroupImFamilyList = new ArrayList<GroupIm>();
                    for (int i = 0; i < Utility.familyInfoMap.size(); i++) {
                        FamilyInfo info = Utility.familyInfoMap.valueAt(i);
                        Boolean isAddIn = false;
                        if (familyList != null && familyList.size() > 0) {
                            for (FamilyInfo familyInfo : familyList) {
                                if (familyInfo.getFamilyId() == info.getFamilyId()) {
                                    isAddIn = true;
                                    break;
                                }
                            }
                        }
                        if (!isAddIn) {
                            // Only the id, room, name, host, notice and picture come from the
                            // family; the remaining fields are fixed values so the row can be
                            // drawn.
                            GroupIm group = new GroupIm();
                            group.setActiveDay(5);
                            group.setCreateTime(new Date());
                            group.setCurNum(1);
                            group.setGroupId(info.getFamilyId());
                            group.setRoomId(info.getFamilyRoomid());
                            group.setGroupName(info.getFamilyName());
                            group.setHostId(info.getFamilyOwnerid());
                            group.setLevel(1);
                            group.setNotice(info.getFamilyMsg());
                            group.setOnlineNum(0);
                            group.setImgUrl(info.getFamilyPic());
                            recGroupImFamilyList.add(group);
                        }
                    }
                    recGroupImFamilyListNeedFresh = false;
                }

                kind = 2;
                imJoinLay.setSelected(false);
                imRecLay.setSelected(false);
                imRecFamilyLay.setSelected(true);
                // Families reuse adapter mode 1, so their rows look like recommended groups.
                mListAdapter.setImList(recGroupImFamilyList, 1);
                mListAdapter.notifyDataSetChanged();
            }
        });

        sysMessageLay = (RelativeLayout) mainLayout.findViewById(R.id.sys_message_lay);
        sysMessageLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pullSysmessage();
            }
        });
        unReadTextNum = (TextView) mainLayout.findViewById(R.id.sys_un_read_text);
        closeSysBtn = (ImageButton) mainLayout.findViewById(R.id.sys_right_close_btn);
        closeSysBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sysMessageLay.setVisibility(View.GONE);
            }
        });

        loadingView.setVisibility(View.GONE);
        mainListView = (ListView) mainLayout.findViewById(R.id.imListView);
        // The host activity must be a HomeBaseActivity, otherwise this cast throws.
        mListAdapter = new ImHomeFragAdapter((HomeBaseActivity) getActivity());
        mListAdapter.setImList(groupImList, 0);
        mainListView.setAdapter(mListAdapter);
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes the list that matches kind. Each tab click hands that same
                // list to the adapter, so the two stay aligned.
                if (kind == 0) {
                    GroupIm groupIm = groupImList.get(i);
                    // Clears the unread badge in memory before entering the group; the database
                    // row is not updated here.
                    groupIm.setUnReadNum(0);
                    if (getActivity() instanceof ImRoomInterface) {
                        ((ImRoomInterface) (getActivity())).doImInAction(groupIm);
                    }
                } else if (kind == 1) {
                    GroupIm groupIm = recGroupImList.get(i);

                    // A recommended group is joined through a socket request. A family is joined
                    // through the HTTP API below.
                    ImServer.getInstance().applyInIm(groupIm.getGroupId());
                    Utility.showToast(getActivity(), "申请已经发送,等待审核!");
                } else if (kind == 2) {
                    GroupIm groupIm = recGroupImFamilyList.get(i);
                    doFamilyJoinAction(String.valueOf(groupIm.getGroupId()));
                }
            }
        });

        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telvivex.refreshUserInfo");
        getActivity().registerReceiver(receiveBroadCast, filter);

        noAttImageView = (ImageView) mainLayout.findViewById(R.id.no_att_tips);
        if (Utility.IS_LOGIN) {
            doSocketStart();
            noAttImageView.setVisibility(View.GONE);
        } else {
            noAttImageView.setVisibility(View.VISIBLE);
        }


        return mainLayout;
    }

    /**
     * Server code 0 means the request was accepted. A body that cannot be parsed is dropped
     * without any toast.
     */
    private void doFamilyJoinAction(String familyId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("familyId", familyId);
        params.put("userId", String.valueOf(Utility.user.getUserid()));

        ApiClient.getInstance().doFamilyJoinAction(new ApiHandler() {
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Utility.showToast(getActivity(), "申请已经发送,等待审核!");
                    } else {
                        Utility.showToast(getActivity(), "请求发送失败!");
                    }
                } catch (Exception e) {
                }
            }
        }, params);
    }


    /**
     * Sends the user's family ids to the socket as a comma-joined string, for example families 12
     * and 34 give "12,34". A null or empty result sends nothing and leaves the family tab as it
     * is.
     */
    public void getMyfamilyList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(Utility.user.getUserid()));
        ApiClient.getInstance().getFamilyMeList(new ApiHandler() {
            public void onSuccess(String content) {

                familyList = ApiData.getInstance().doParseFamilyMeList(content);
                if (familyList != null && familyList.size() > 0) {
                    // Makes the family tab rebuild on its next click, so families just returned
                    // are left out.
                    recGroupImFamilyListNeedFresh = true;
                    StringBuffer familyIds = new StringBuffer();
                    for (int i = 0; i < familyList.size(); i++) {
                        FamilyInfo info = familyList.get(i);
                        if (i == 0) {
                            familyIds.append(info.getFamilyId());
                        } else {
                            familyIds.append(",");
                            familyIds.append(info.getFamilyId());
                        }
                    }

                    ImServer.getInstance().SendFamilyMessage(familyIds.toString());
                }
            }
        }, params);
    }

    public void pullSysmessage() {
        // Only acts when isShowFan is 1 and the user is logged in. The progress dialog is closed
        // by the SYSTEM_MESSAGE branch of MyHandler.
        if (Utility.baseInfo.getIsShowFan() == 1 && Utility.IS_LOGIN) {
            Utility.showProgressDialog(getActivity(), "加载中...", "加载中...");
            GroupSystemMessage message = DataSupport.findLast(GroupSystemMessage.class);
            // Asks for messages after the last one stored, or from 0 when none are stored yet.
            long sysTemId = 0;
            if (message != null) {
                sysTemId = message.getSysId();
            }
            ImServer.getInstance().PullSystemMessage(sysTemId);
        }
    }

    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }


    public List<GroupIm> getRecGroupImList() {
        return recGroupImList;
    }

    public void setRecGroupImList(List<GroupIm> recGroupImList) {
        this.recGroupImList = recGroupImList;
    }

    private void doSocketStart() {
        new Thread() {
            @Override
            public void run() {
                // 网络操作. The handler goes first: the server's CONNECT_MESS comes as soon as start() connects.
                MessageHandler.getInstance().setHandler(getHandler());
                ImServer.getInstance().start();
            }
        }.start();
    }

    /**
     * Always switches back to the joined tab. When isRefresh is false the in-memory list is kept,
     * which preserves unread counts set by keep-alive messages.
     */
    private void refreshImlistView(Boolean isRefresh) {
        if (isRefresh) {
            groupImList = DataSupport.where("userId = ? ", String.valueOf(Utility.user.getUserid())).find(GroupIm.class);
        }
        kind = 0;
        imJoinLay.setSelected(true);
        imRecLay.setSelected(false);
        mListAdapter.setImList(groupImList, 0);
        // Drops recommended groups the user has already joined. A new list is built rather than
        // filtering in place.
        List<GroupIm> recGroupImListNew = new ArrayList<GroupIm>();
        for (GroupIm rec : recGroupImList) {
            Boolean inInGroup = false;
            for (GroupIm joinIm : groupImList) {
                if (rec.getGroupId() == joinIm.getGroupId()) {
                    inInGroup = true;
                    break;
                }
            }
            if (!inInGroup) {
                recGroupImListNew.add(rec);
            }
        }
        recGroupImList = recGroupImListNew;
        mListAdapter.notifyDataSetChanged();
    }

    private void showHasSysMess(int sysNum) {
        unReadTextNum.setText(String.valueOf(sysNum));
        // A count of zero or less hides the banner.
        if (sysNum > 0) {
            sysMessageLay.setVisibility(View.VISIBLE);
        } else {
            sysMessageLay.setVisibility(View.GONE);
        }
    }


    public Handler getHandler() {
        return ttsHandler;
    }

    MyHandler ttsHandler = new MyHandler(this);

    /**
     * Holds the fragment weakly so queued messages do not keep it alive. If the reference is
     * cleared, the null access throws. The outer catch swallows that, along with malformed JSON,
     * so the message is dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<ImHomeFragment2> mActivity;

        MyHandler(ImHomeFragment2 activity) {
            mActivity = new WeakReference<ImHomeFragment2>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            String jsonStr = bundle.getString("message");

            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                // Messages without a "code" field are ignored entirely.
                if (jsonObj.has("code")) {
                    jsonObj.getInt("code");
                    int cmd = jsonObj.getInt("cmd");

                    if (cmd == CmdEnum.CONNECT_MESS.getCmd()) {
                        // Reply to the connect notice: log in with the app version code and the
                        // stored list version.
                        ImServer.getInstance().loginImSerVer(Utility.getVerCode(mActivity.get().getActivity()), ImVersionKeeper.readImListVersion(mActivity.get().getActivity()));
                    } else if (cmd == CmdEnum.LOGIN_SERVER.getCmd()) {
                        // After a successful login the stored list version is set to 0, so any
                        // later login from this fragment sends 0.
                        ImVersionKeeper.setImListVersion(mActivity.get().getActivity(), 0);
                        ImServer.getInstance().setmConnectState(1);
                        if (Utility.user.getUserid() == 5183826){
                            ImServer.getInstance().getUserCnt();
                        }
                        mActivity.get().getMyfamilyList();
                    } else if (cmd == CmdEnum.SYSTEM_MESSAGE.getCmd()) {
                        JSONArray sysMess = jsonObj.getJSONArray("info");
                        for (int i = 0; i < sysMess.length(); i++) {
                            JSONObject sysM = sysMess.getJSONObject(i);
                            GroupSystemMessage sysDb = new GroupSystemMessage(sysM);
                            sysDb.save();
                        }
                        // Closes the dialog opened in pullSysmessage once the messages are saved,
                        // then opens the system message screen.
                        Utility.closeProgressDialog();
                        Intent intent = new Intent();
                        intent.setClass(mActivity.get().getActivity(), ImSystemMessageActivity.class);
                        IntentUtils.startPreviewActivity(mActivity.get().getActivity(), intent);
                    } else if (cmd == CmdEnum.USER_IM_LIST.getCmd()) {

                        JSONArray imLIst = jsonObj.getJSONArray("info");
                        for (int i = 0; i < imLIst.length(); i++) {
                            JSONObject sysM = imLIst.getJSONObject(i);
                            GroupIm groupIm = new GroupIm(sysM);
                            groupIm.setUserId(Utility.user.getUserid());
                            // Upsert keyed on userId and groupId: a new row is saved, and an
                            // existing row is updated in place.
                            int num = DataSupport.where("userId = ? and groupId=? ", String.valueOf(Utility.user.getUserid()), String.valueOf(groupIm.getGroupId())).count(GroupIm.class);
                            // Group ids below 10000 that match a known family take that family's
                            // picture.
                            if (groupIm.getGroupId() < 10000 && Utility.familyInfoMap.get(groupIm.getGroupId()) != null) {
                                groupIm.setImgUrl(Utility.familyInfoMap.get(groupIm.getGroupId()).getFamilyPic());
                            }
                            if (num == 0) {
                                groupIm.save();
                            } else {
                                groupIm.updateAll("userId = ? and groupId=? ", String.valueOf(Utility.user.getUserid()), String.valueOf(groupIm.getGroupId()));
                            }
                        }
                        // An empty list leaves the view untouched.
                        if (imLIst.length() > 0) {
                            mActivity.get().refreshImlistView(true);
                        }
                        return;
                    } else if (cmd == CmdEnum.REC_IM_LIST.getCmd()) {

                        JSONArray imLIst = jsonObj.getJSONArray("info");
                        // Replaces the recommended list. The adapter sees it immediately only when
                        // tab 1 is showing; otherwise the next tab click picks it up.
                        mActivity.get().recGroupImList = new ArrayList<GroupIm>();
                        for (int i = 0; i < imLIst.length(); i++) {
                            JSONObject sysM = imLIst.getJSONObject(i);
                            GroupIm groupIm = new GroupIm(sysM);
                            mActivity.get().recGroupImList.add(groupIm);
                        }
                        if (mActivity.get().kind == 1) {
                            mActivity.get().mListAdapter.setImList(mActivity.get().recGroupImList, 1);
                            mActivity.get().mListAdapter.notifyDataSetChanged();

                        }
                        return;
                    } else if (cmd == CmdEnum.IM_LEVEL_INFO.getCmd()) {
                        JSONArray info = jsonObj.getJSONArray("info");
                        for (int i = 0; i < info.length(); i++) {
                            JSONObject settingsJson = info.getJSONObject(i);
                            GroupSettings sysDb = new GroupSettings(settingsJson);
                            // Settings are cached by level, so a later entry with the same level
                            // replaces the earlier one in the map. Every entry is still saved.
                            ImUtility.groupSettingsList.put(sysDb.getLevel(), sysDb);
                            sysDb.save();
                        }
                        return;
                    } else if (cmd == CmdEnum.USER_QUIT_IM.getCmd()) {
                        BaseModel baseModel = new BaseModel(jsonObj);
                        // Removes the group and its member rows for that user. The on-screen list
                        // is not refreshed here.
                        DataSupport.deleteAll(GroupIm.class, "userId = ? and groupId=? ", String.valueOf(baseModel.getUserId()), String.valueOf(baseModel.getGroupId()));
                        DataSupport.deleteAll(GroupUsers.class, "userId = ? and groupId=? ", String.valueOf(baseModel.getUserId()), String.valueOf(baseModel.getGroupId()));
                        return;
                    } else if (cmd == CmdEnum.IM_KEEP_ALIVE.getCmd()) {
                        Boolean isDataChange = false;
                        JSONArray tips = jsonObj.getJSONArray("info");

                        Boolean isHasSysMess =false;
                        UnReadMessageModel unReadSys = new UnReadMessageModel();
                        for (int i = 0; i < tips.length(); i++) {
                            JSONObject jsObj = tips.getJSONObject(i);
                            UnReadMessageModel unMo = new UnReadMessageModel(jsObj);
                            // Group id 1 carries the system message count. Only the first such
                            // entry with a positive count is used; otherwise unReadSys keeps its
                            // default count.
                            if (unMo.getGroupId() == 1 && unMo.getNum()>0){
                                unReadSys.setGroupId(1);
                                unReadSys.setNum(unMo.getNum());
                                isHasSysMess = true;
                                break;
                            }
                        }
                        //显示系统消息的维护
                        mActivity.get().showHasSysMess(unReadSys.getNum());

                        //历史小窝的新消息
                        for (GroupIm im : mActivity.get().groupImList) {
                            // Copies each joined group's unread count from the tips. Groups
                            // missing from the tips drop back to 0. The cost is joined groups
                            // times tips.
                            Boolean isGroupHas = false;
                            for (int i = 0; i < tips.length(); i++) {
                                JSONObject jsObj = tips.getJSONObject(i);
                                UnReadMessageModel unMo = new UnReadMessageModel(jsObj);
                                if (im.getGroupId() == unMo.getGroupId()) {
                                    isGroupHas = true;
                                    if (unMo.getNum() != im.getUnReadNum()) {
                                        im.setUnReadNum(unMo.getNum());
                                        isDataChange = true;
                                    }
                                    break;
                                }
                            }
                            if (!isGroupHas && im.getUnReadNum()>0) {
                                im.setUnReadNum(0);
                                isDataChange =true;
                            }
                        }
                        if (isDataChange) {
                            // Redraws without reloading from the database, so the counts just set
                            // are not overwritten.
                            mActivity.get().refreshImlistView(false);
                        }

                        return;
                    } else if (cmd == CmdEnum.__SYS_ALL_USER.getCmd()) {
                        Utility.showToast(mActivity.get().getActivity(), jsonStr);
                    } else if (cmd == CmdEnum.USER_INFO_REFRESH.getCmd()) {
                        Intent intent = new Intent("com.telvivex.userPayNotice");
                        mActivity.get().getActivity().sendBroadcast(intent);
                    } else if (cmd == CmdEnum.REC_FAMILY_IM_LIST.getCmd()) {

                    }
                }
            } catch (Exception e) {
            }
        }
    }


    public class ReceiveBroadCast extends BroadcastReceiver {

        public ReceiveBroadCast() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // Login state changed. If logged in, clear this user's cached groups, reset the list
            // version, show the joined tab, then log in again on the live socket or start a new
            // one.
            if (Utility.IS_LOGIN) {
                ImVersionKeeper.setImListVersion(getActivity(), 0);
                DataSupport.deleteAll(GroupIm.class, "userId = ? ", String.valueOf(Utility.user.getUserid()));
                groupImList = new ArrayList<GroupIm>();
                recGroupImList = new ArrayList<GroupIm>();

                kind = 0;
                imJoinLay.setSelected(true);
                imRecLay.setSelected(false);
                imRecFamilyLay.setSelected(false);
                mListAdapter.setImList(groupImList, 0);
                mListAdapter.notifyDataSetChanged();

                if (ImServer.getInstance().isActive()) {
                    ImServer.getInstance().loginImSerVer(Utility.getVerCode(getActivity()), ImVersionKeeper.readImListVersion(getActivity()));
                } else {
                    doSocketStart();
                }
                noAttImageView.setVisibility(View.GONE);
            } else {
                // If logged out, stop the socket and wipe the cached groups so the next login
                // begins from version 0.
                ImServer.getInstance().safeStop();
                ImVersionKeeper.setImListVersion(getActivity(), 0);
                DataSupport.deleteAll(GroupIm.class, "userId = ? ", String.valueOf(Utility.user.getUserid()));
                noAttImageView.setVisibility(View.VISIBLE);
            }
        }
    }
}
