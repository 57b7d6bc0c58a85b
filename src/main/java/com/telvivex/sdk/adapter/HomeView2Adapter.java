/*
 * Feeds an expandable home list in which each Channel is one group, followed by one extra group
 * holding roomList when that list is not empty. The index equal to channelList.size() marks this
 * extra group in getChildrenCount, getChildView and getGroupView alike. Each child row shows two
 * rooms side by side through doWithItem. doWithItem wires a tap that hands the room to the hosting
 * HomeBaseActivity, and a long press that may send a follow request through ApiClient and report
 * the reply in a toast. The setters and addRoomList never notify the list view.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.HomeBaseActivity;
import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.Channel;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeView2Adapter extends BaseExpandableListAdapter {
    private List<Channel> channelList = new ArrayList<Channel>();

    /**
     * Rooms of the extra trailing group; getGroupCount counts that group only while this list is
     * non-empty.
     */
    private List<Room> roomList = new ArrayList<Room>();
    private Activity instance;
    /**
     * Holds only the header most recently built by getGroupView, since every call overwrites it.
     */
    private LinearLayout groupLayout;
    private DisplayImageOptions options;

    public HomeView2Adapter(Activity act) {
        this.instance = act;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.xiu_room_default_bg)
                .showImageForEmptyUri(R.drawable.xiu_room_default_bg)
                .showImageOnFail(R.drawable.xiu_room_default_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Returns null, and getChildId returns 0; the view methods read rooms straight from the lists
     * by position instead of through these lookups.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    static class ViewHolder {
        RelativeLayout item1;
        RelativeLayout item2;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_home_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.item1 = (RelativeLayout) convertView.findViewById(R.id.item1);
            viewHolder.item2 = (RelativeLayout) convertView.findViewById(R.id.item2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 动态计算高度
        int convertHeight = 24;
        // Row height follows the screen width. With _devide 4 the width shrinks by 16, so a
        // screenWidth of 1080 gives (1080 - 16) * 164 = 174496, then / 260 = 671, then / 2 = 335
        // under integer division, plus 24 dp through dip2px. Multiplying first keeps the
        // truncation to the last steps.
        int convertWidth = _devide * 4;
        convertView.getLayoutParams().height = (Utility.screenWidth - convertWidth) * 164
                / 260 / 2 + Utility.dip2px(convertHeight);

        List<Room> roomListHere = null;
        // The extra group reads roomList and any other group reads its channel's list. A channel
        // with a null list has zero children according to getChildrenCount, so no rows are
        // requested for it.
        if (groupPosition != channelList.size()) {
            roomListHere = channelList.get(groupPosition).getRoomList();
        } else {
            roomListHere = roomList;
        }

        // Child row c shows rooms 2c and 2c + 1, e.g. with 5 rooms row 2 shows room 4 alone. The
        // missing right half is made INVISIBLE, which keeps its space in the layout, unlike GONE.
        Room room1 = roomListHere.get(childPosition * 2);
        viewHolder.item1.setVisibility(View.VISIBLE);
        doWithItem(viewHolder.item1, room1);
        if (roomListHere.size() > childPosition * 2 + 1) {
            viewHolder.item2.setVisibility(View.VISIBLE);
            Room room2 = roomListHere.get(childPosition * 2 + 1);
            doWithItem(viewHolder.item2, room2);
        } else {
            viewHolder.item2.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private int _devide = 4;

    /**
     * Called for each shown half of a row. It sets the texts, icons and fresh listeners bound to
     * this room every time, so a recycled half acts on its current room.
     */
    private void doWithItem(RelativeLayout item, final Room room) {
        ImageView imageView = (ImageView) item.findViewById(R.id.roomPic);
        ImageLoader.getInstance().displayImage(room.getImage(), imageView, options);

        ImageView isOnlineImg = (ImageView) item.findViewById(R.id.menuPlay);
        TextView onlineNumTextView = (TextView) item.findViewById(R.id.onlineNum);
        onlineNumTextView.setText(String.valueOf(room.getOnlineuser()));
        // Flags 6 and 11 pick the off or on icon from getIsonline and hide the viewer count only
        // when it is 0. Flag 12 and every other flag get their own icon and always show the count,
        // which restores it on a recycled half.
        if (room.getRoomflag() == 6 || room.getRoomflag() == 11) {//普通房间
            if (room.getIsonline() == 0) {//未开播
                onlineNumTextView.setVisibility(View.GONE);
                isOnlineImg.setImageResource(R.drawable.xiu_room_play_off);
            } else {
                isOnlineImg.setImageResource(R.drawable.xiu_room_play_on);//直播中
                onlineNumTextView.setVisibility(View.VISIBLE);
            }
        } else {
            //三星
            if (room.getRoomflag() == 12) {//手机版的
                isOnlineImg.setImageResource(R.drawable.xiu_room_play_phone);
                onlineNumTextView.setVisibility(View.VISIBLE);
            } else {
                isOnlineImg.setImageResource(R.drawable.xiu_room_play_three);
                onlineNumTextView.setVisibility(View.VISIBLE);
                isOnlineImg.setVisibility(View.VISIBLE);
            }
        }

        ImageView signImg = (ImageView) item.findViewById(R.id.star_img);
        // Star types 1, 2, 3 and 5 each select a star drawable, not in numeric order of the
        // resource names (2 to star2, 1 to star3, 3 to star1, 5 to star4). Type 0 and any other
        // value hide the badge.
        if (room.getStagestartype() == 0) {
            signImg.setVisibility(View.GONE);
        } else if (room.getStagestartype() == 2) {
            // 这里设置不同图片
            signImg.setVisibility(View.VISIBLE);
            signImg.setImageResource(R.drawable.xiu_living_room_star2);
        } else if (room.getStagestartype() == 1) {
            // 这里设置不同图片
            signImg.setVisibility(View.VISIBLE);
            signImg.setImageResource(R.drawable.xiu_living_room_star3);
        } else if (room.getStagestartype() == 3) {
            // 这里设置不同图片
            signImg.setVisibility(View.VISIBLE);
            signImg.setImageResource(R.drawable.xiu_living_room_star1);
        } else if (room.getStagestartype() == 5) {
            // 这里设置不同图片
            signImg.setVisibility(View.VISIBLE);
            signImg.setImageResource(R.drawable.xiu_living_room_star4);
        } else {
            signImg.setVisibility(View.GONE);
        }
        TextView nameTextView = (TextView) item.findViewById(R.id.name);
        // Every flag except 6 shows the room name; flag 6 shows getMngeridname instead.
        if (room.getRoomflag() != 6) {
            nameTextView.setText(room.getRoomname());//名字 title
        } else {
            nameTextView.setText(room.getMngeridname());//主播 Nickname
        }
        View btn = item.findViewById(R.id.top_btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor accepts any Activity, but this cast needs the host to be a
                // HomeBaseActivity, otherwise a tap throws ClassCastException.
                if (instance != null) {
                    HomeBaseActivity baseHome = (HomeBaseActivity) instance;
                    baseHome.doRoomInAction(room);
                }
            }
        });
        btn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only rooms with hasDetail 0 and flag 6 react, and true is returned only once a
                // request is sent. On false Android still delivers the normal click when the
                // finger lifts, so a long press that sends nothing still enters the room.
                if (room.getHasDetail() == 0 && room.getRoomflag() == 6) {// 长按关注主播
                    if (Utility.IS_LOGIN) {
                        // Requires Utility.user to be set whenever IS_LOGIN is true. The request
                        // carries the viewer's id and sign, the room's manager id as followId, and
                        // sid fixed at 0.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userId", String.valueOf(Utility.user.getUserid()));
                        params.put("followId", String.valueOf(room.getMngerid()));
                        params.put("usersign", Utility.user.getSign());
                        params.put("sid", String.valueOf(0));
                        ApiClient.getInstance().doAddAttAction(new ApiHandler() {
                            @Override
                            public void onSuccess(String response) {
                                ReturnMessage msg = ApiData.getInstance().doGetReturnMessage(response);
                                // Only return code 0 shows the success toast; any other code gives
                                // no feedback.
                                if (msg.getReturnCode() == 0) {
                                    Utility.showToast(instance, "新增关注成功!");
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                Utility.showToast(instance, content);
                            }
                        }, params);
                        return true;
                    } else {
                        Utility.showToast(instance, "您还未登录!");
                    }
                }
                return false;
            }
        });
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        // A null or empty channelList, or the extra-group index, counts roomList; a channel with a
        // null room list counts 0. The count is then rounded up to pairs: 5 rooms give 2 + 1 = 3
        // rows, 4 give 2, and 0 give 0.
        if (channelList == null || channelList.size() == 0 || groupPosition == channelList.size()) {
            count = roomList.size();
        } else {
            if (channelList.get(groupPosition).getRoomList() == null) {
                count = 0;
            } else {
                count = channelList.get(groupPosition).getRoomList().size();
            }
        }
        int _size = count / 2 + (count % 2 == 0 ? 0 : 1);
        return _size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // E.g. 3 channels and a non-empty roomList give 4 groups, with the last at index 3, equal
        // to channelList.size(); an empty roomList gives 3 groups.
        int _count = 0;
        if (roomList.size() != 0) {
            _count = 1;
        }
        return channelList.size() + _count;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates a new header on every call and ignores convertView, so headers are never
        // recycled.
        groupLayout = (LinearLayout) LayoutInflater.from(instance).inflate(R.layout.xiu2_home_index_group, parent, false);
        View devideView = groupLayout.findViewById(R.id.index_group_devide);
        View devideView2 = groupLayout.findViewById(R.id.index_group_devide2);
        // Only the first group hides both dividers. Since each header is freshly inflated, the
        // others keep whatever visibility the layout declares.
        if (groupPosition == 0) {
            devideView.setVisibility(View.GONE);
            devideView2.setVisibility(View.GONE);
        }
        ImageView iconImg = (ImageView) groupLayout.findViewById(R.id.index_group_right_icon);
        TextView moreText = (TextView) groupLayout.findViewById(R.id.index_group_right_more);
        // The extra group drops the right icon and the more text and takes a fixed title, while
        // channel groups are titled by getChnlname.
        if (groupPosition == channelList.size()) {
            iconImg.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
        } else {
            iconImg.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.VISIBLE);
        }
        TextView titelView = (TextView) groupLayout.findViewById(R.id.index_group_title);
        if (groupPosition == channelList.size()) {
            titelView.setText("众星");
        } else {
            titelView.setText(channelList.get(groupPosition).getChnlname());
        }
        return groupLayout;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setChannelList(List<Channel> channelList) {
        this.channelList = channelList;
    }

    public void setRoomList(List<Room> roomList) {
        this.roomList = roomList;
    }

    /**
     * Appends to whatever list object setRoomList last stored, including a caller's own list, with
     * no null or empty check.
     */
    public void addRoomList(List<Room> roomList) {
        this.roomList.addAll(roomList);
    }

    public List<Channel> getChannelList() {
        return this.channelList;
    }
}
