/*
 * Builds a settings screen on an ExpandableListView with two groups, both expanded at start. Group
 * 0 holds a single wifi-only video toggle stored in AppInfoKeeper. Group 1 holds feedback, about
 * and a version row that starts an Umeng update check. Group clicks are swallowed, so the sections
 * never collapse, and child clicks are routed by group and child position in one listener. The
 * adapter draws each row straight from static text arrays and re-reads the toggle value on every
 * draw, so notifyDataSetChanged is all a change needs to show.
 */
package com.telvivex.androidmeinvzbj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.telvivex.androidmeinvzbj.wxapi.WXEntryActivity;
import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.gaoqingenum.UserKindEnum;
import com.telvivex.sdk.sharedpref.AppInfoKeeper;
import com.telvivex.sdk.sharedpref.ClientUserKeeper;
import com.telvivex.sdk.sharedpref.TelvivexUserKeeper;
import com.telvivex.sdk.util.Utility;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

// 更多的设置界面
public class SettingsActivity extends TelvivexBaseActivity {
	/**
	 * Holds the outer activity so the anonymous listeners and dialogs below can use it as their
	 * context; it is set at the start of onCreate.
	 */
	private SettingsActivity instance;
	private ExpandableListView mListView;
    /**
     * Kept as a field so the child click listener can call notifyDataSetChanged after the toggle
     * changes.
     */
    private SampleAdapter adapter;
    /**
     * Gives the label for each child of group 0; it must have at least as many entries as
     * section1_ids, because getChildrenCount uses that array's length.
     */
    private static final String[] section1_texts = new String[]{"仅WIFI下开启视频"};
	private static final int[] section1_ids = new int[1];
	private static final String[] section2_texts = new String[]{"意见反馈","关于本软件","版本"};
	/**
	 * Its length, 3, sets the number of children in group 1, and section2_texts must match it.
	 */
	private static final int[] section2_ids = new int[3];
	private LinearLayout navBar;
	private ImageButton leftBtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.instance = this;
		setContentView(R.layout.activity_settings2);
		navBar = (LinearLayout)findViewById(R.id.nav_bar);
		leftBtn = (ImageButton)navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.finish();			
			}
		});
		TextView title = (TextView)navBar.findViewById(R.id.home_tag_title);
		title.setText(R.string.settings);
		
		mListView= (ExpandableListView) this.findViewById(R.id.settings_list_lay);
		adapter = new SampleAdapter(instance);
		mListView.setAdapter(adapter);
		// Both groups are expanded here, and because the group click listener returns true they
		// stay expanded.
		mListView.expandGroup(0);
		mListView.expandGroup(1);
		//去掉组条目的效果
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                // 这里设置返回true,令系统认为，我们自己处理了group的点击事件
                return true;
            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				if(groupPosition==0){ // 仅wifi下看视频
					// A stored 1 becomes 0; any other value, including one never set, becomes 1.
					int curWifi = AppInfoKeeper.getAppWifiVedio(instance);
					if(curWifi == 1){ // 开启
						AppInfoKeeper.setAppWifiVedio(instance, 0);
					}else{ // 关闭
						AppInfoKeeper.setAppWifiVedio(instance, 1);
					}
					// Redraws the rows, and getChildView reads the new value back from
					// AppInfoKeeper to pick the checkbox image.
					adapter.notifyDataSetChanged();
				}else if(groupPosition==1){ // 关于
					if(childPosition==0){ // 意见反馈
						Intent intent =new Intent();
						intent.setClass(instance, FeedBackActivity.class);
						IntentUtils.startPreviewActivity(instance,intent);						
					}else if (childPosition==1){ // 关于我们
						Intent intent =new Intent();
						intent.setClass(instance, AboutUsActivity.class);
						IntentUtils.startPreviewActivity(instance,intent);
					}else if(childPosition==2){ // 版本
						UmengUpdateAgent.update(instance);
						// Auto popup is turned off, so case 0 of the listener below is where the
						// update dialog is shown.
						UmengUpdateAgent.setUpdateAutoPopup(false);
						// The check is allowed over mobile data as well as wifi.
						UmengUpdateAgent.setUpdateOnlyWifi(false);
						UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
						           @Override
						           public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
						               switch (updateStatus) {
						           case 0: // has update
						        	   UmengUpdateAgent.showUpdateDialog(instance, updateInfo);
						        	   break;
						           case 1: // has no update
						        	   // The toast adds the installed version name from
						        	   // Utility.getVerName to the message.
						        	   Toast.makeText(instance, "当前为最新版本"+Utility.getVerName(instance), Toast.LENGTH_SHORT).show();
						        	   break;
						           case 2: // none wifi
						        	   Toast.makeText(instance, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
						        	   break;
						           case 3: // time out
						        	   Toast.makeText(instance, "网络连接超时", Toast.LENGTH_SHORT).show();
						        	   break;
						           }
						           }
						     });
					}
				}else{
					if(Utility.IS_LOGIN){ // 1.判断是否登入状态
						if(Utility.user.getUserKind().equals(UserKindEnum.clientId.getKindStr())){ // 1.1判断是否游客身份登入
							showLogoutAlert();
						}else{ // 1.2是其他用户身份登入
							Platform qq = ShareSDK.getPlatform(instance, QZone.NAME);
							Platform sina = ShareSDK.getPlatform(instance, SinaWeibo.NAME);
							qq.removeAccount();
							sina.removeAccount();
							Utility.releaseAvaterBitmapTemp(); // 释放临时头像数据
							// 清除用户数据
							TelvivexUserKeeper.clear(instance);			
							Utility.user = new User(0);
							Utility.amount=0;
							Utility.IS_LOGIN = false;
							try {
								Intent intent = new Intent("com.telvivex.refreshUserInfo");
								instance.sendBroadcast(intent);
							} catch (Exception e) {
								Log.e("com.telvivex.refreshMoney","error");
							}
							instance.finish();
						}
					}else{ // 2.没有登入
						Intent intent =new Intent();
						intent.setClass(instance, WXEntryActivity.class);
						IntentUtils.startPreviewActivity(instance,intent);
						instance.finish();
					}
				}
				return true;
			}});
	}
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy(){
    	// Clears the static update listener, which captures instance, so Umeng no longer holds
    	// this destroyed activity.
    	UmengUpdateAgent.setUpdateListener(null);
    	super.onDestroy();
    }	
	/**
     * 游客账号退出前的提示框
     */
    public void showLogoutAlert()
    {
        // Shown to guest accounts. "设置密码" opens PassWordActivity and leaves this screen open,
        // while "退出" logs out and closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        builder.setTitle("该账号未设置密码");
        builder.setMessage("完成密码设置奖励300点券");
        // 跳转到手机密码界面
        builder.setPositiveButton("设置密码", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
                Intent intent =new Intent();
				intent.setClass(instance, PassWordActivity.class);
				IntentUtils.startPreviewActivity(instance,intent);
            }
        });
        // 注销
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
            	// Guest logout marks the client user as active and resets the globals, but does
            	// not clear TelvivexUserKeeper.
            	ClientUserKeeper.setActive(instance);
            	dialog.dismiss(); 
            	Utility.user = new User(0);
				Utility.amount=0;
				Utility.IS_LOGIN = false;
				// This flag asks other screens to rebuild their menus for the logged-out state.
				Utility.IS_NEED_REFRESH_MENU = true;
				 
				// Closes settings after the globals are reset, so no screen here still shows the
				// guest's data.
				instance.finish();
            }
        });
        builder.show();
    }
	/**
	 * Builds every row from its group and child positions and the static arrays, so getChild and
	 * getGroup have no data objects to return and give null.
	 */
	public class SampleAdapter extends BaseExpandableListAdapter{
		private RelativeLayout mainLayout;
		private Activity instance;
		public SampleAdapter(Activity instance){
			this.instance=instance;
		}
		 
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return groupPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
				// A new row is inflated on every call, so each draw picks up the current toggle
				// value and version name.
				mainLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu2_item_settings, null);				 
			ImageView icon = (ImageView) mainLayout.findViewById(R.id.menu_row_item);
			TextView title = (TextView) mainLayout.findViewById(R.id.menu_row_text);
			ImageView arrowImg= (ImageView) mainLayout.findViewById(R.id.menu_row_arrow);
			if(groupPosition==0){
				icon.setImageResource(section1_ids[childPosition]);
				title.setText(section1_texts[childPosition]);
				// A stored value of 1 draws the off checkbox image, and any other value draws the
				// on image.
				if(AppInfoKeeper.getAppWifiVedio(instance)==1){
					arrowImg.setImageResource(R.drawable.xiu_checkbox_off);
				}else{
					arrowImg.setImageResource(R.drawable.xiu_checkbox_on);
				}
			}else{
				icon.setImageResource(section2_ids[childPosition]);
				title.setText(section2_texts[childPosition]);
				if(childPosition==2){
					// Replaces the static label with the version name and a check-for-updates
					// hint; for example, a version name of 2.1 gives "版本2.1(检查更新)".
					title.setText("版本"+Utility.getVerName(instance)+"(检查更新)");
				}
			}
			return mainLayout;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Falls back to 1 for any group other than 0 or 1; group 0 gives 1 row and group 1
			// gives 3.
			int row = 1;
			if(groupPosition==0){
				row=section1_ids.length;
			}else if(groupPosition==1){
				row=section2_ids.length;
			}
			return row;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}
		
		@Override
		public int getGroupCount() {
			// Two groups, matching the two expandGroup calls in onCreate.
			return 2;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// The group header is an empty layout with 8 pixels of padding above and below, so it
			// works only as a gap between sections.
			LinearLayout cotain = new LinearLayout(instance);
			cotain.setPadding(0, 8, 0, 8);		
			return cotain;
		}	
	}
}
