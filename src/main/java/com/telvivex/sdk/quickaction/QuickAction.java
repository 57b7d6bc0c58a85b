package com.telvivex.sdk.quickaction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvivex.sdk.sockets.UserInfoEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Small popup menu anchored to a view (the gift count, the gift or chat recipient, the colour
 * strips). A pick reports the item's position and id to the listener and closes the menu.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	/** The animation style the menus ask for. */
	private static final int ANIM_REFLECT = 4;

	private Context context;
	private PopupWindow mWindow;
	private LinearLayout mTrack;
	private List<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mItemClickListener;
	private int animStyle = ANIM_REFLECT;

	/**
	 * @param orientation LinearLayout.HORIZONTAL (0) or VERTICAL (1), the way the items are laid
	 *                    out.
	 */
	public QuickAction(Context context, int orientation) {
		this.context = context;
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(orientation);
		mTrack.setBackgroundColor(0xEE333333);
		View root = mTrack;
		// Only a vertical menu, such as a long user list, can scroll; a horizontal one shows at
		// its full width.
		if (orientation == LinearLayout.VERTICAL) {
			ScrollView scroller = new ScrollView(context);
			scroller.addView(mTrack);
			root = scroller;
		}
		mWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the window gets key events such as back and closes on them.
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		// A background is needed for touches outside the popup to close it.
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	public void addActionItem(ActionItem action) {
		// Taken before the add, so pos is the item's index in actionItems, the same index
		// getActionItem(pos) returns.
		final int pos = actionItems.size();
		final int actionId = action.getActionId();
		actionItems.add(action);
		TextView item = new TextView(context);
		item.setText(action.getTitle());
		item.setTextColor(0xFFFFFFFF);
		item.setTextSize(14);
		// 8 dp in pixels. At density 2.0 that is 16, giving 32 px left and right and 16 px top and
		// bottom.
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		item.setPadding(pad * 2, pad, pad * 2, pad);
		if (action.getIcon() != null) {
			item.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
		}
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickAction.this, pos, actionId);
				}
				// The menu closes after the listener runs, and also when no listener is set.
				mWindow.dismiss();
			}
		});
		mTrack.addView(item);
	}

	/**
	 * Replaces the items with the users of the list, in its order, each with the user id as its
	 * action id. With withAll the first item is "所有人" with id 0 (talk to everyone), so the
	 * users then start at position 1.
	 */
	public void addUserList(List<UserInfoEx> users, boolean withAll) {
		// Items and views are cleared together so that positions keep matching.
		actionItems.clear();
		mTrack.removeAllViews();
		if (withAll) {
			addActionItem(new ActionItem(0, "所有人", null));
		}
		for (UserInfoEx user : users) {
			addActionItem(new ActionItem(user.m_nUserInfo.m_nUserId, user.m_nUserInfo.m_strUserName, null));
		}
	}

	public ActionItem getActionItem(int index) {
		return actionItems.get(index);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * Used from the next show on.
	 */
	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	/**
	 * Opens the menu below the anchor.
	 */
	public void show(View anchor) {
		applyAnim();
		// showTop may have fixed the height on this reused window, so it is reset here.
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.showAsDropDown(anchor);
	}

	/**
	 * Opens the menu above the anchor (the input bar at the bottom of the room).
	 */
	public void showTop(View anchor) {
		applyAnim();
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		mTrack.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// Capped at the anchor's top so the menu never goes above the screen. An anchor at y 300
		// with 500 px of items gives height 300, shown at y 0.
		int height = Math.min(mTrack.getMeasuredHeight(), location[1]);
		mWindow.setHeight(height);
		mWindow.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, location[0], location[1] - height);
	}

	/**
	 * The menus ask for the reflect style (they grow out of the anchor); any other style fades.
	 */
	private void applyAnim() {
		// Only ANIM_REFLECT (4) gives the dialog animation; every other value gives the toast one.
		mWindow.setAnimationStyle(animStyle == ANIM_REFLECT ? android.R.style.Animation_Dialog
				: android.R.style.Animation_Toast);
	}
}
