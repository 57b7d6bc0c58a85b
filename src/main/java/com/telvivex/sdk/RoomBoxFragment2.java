/*
 * Shows a personal treasure-box panel inside a host activity, which must implement BoxInterface
 * because onCreateView casts getActivity() to it. onCreateView inflates and sizes the layout from
 * Utility.screenWidth, hands box clicks and outside taps to the activity, and builds the reward
 * fade animation. reFresh copies the activity's counts into the text views and can spin the
 * background; onResume and un-hiding both call it. showPriceMess applies an open-box result: it
 * stores the new counts on the activity, posts a message to the activity's handler, adds the
 * reward to Utility.amount and plays the reveal.
 */
package com.telvivex.sdk;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.room.BoxInterface;
import com.telvivex.sdk.sockets.BaoxiangInfoObj;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.util.Utility;

/**
 * 个人宝箱
 * 
 */

public class RoomBoxFragment2 extends Fragment {

	/**
	 * Host activity, set in onCreateView; every other method dereferences it and the views, so
	 * they need the view to exist first.
	 */
	private BoxInterface instance;
	private RelativeLayout boxLayout;
	private TextView totalBoxCnt,usrBoxCnt,giftTextView;
	private RelativeLayout mLayout;
	private ImageView boxImg;
	private ImageView boxImgOpen;
	private ImageView boxBg;
	private ImageView eggGiftView;
	private ImageView boxBeginImg;
	private Animation boxAni;
	/**
	 * One animation object, started on both the gift image and its text in showPriceMess.
	 */
	private AnimationSet animation;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the bitmaps of the whole view tree, starting at the inflated root.
		unbindDrawables(mLayout);
	}

	/**
	 * Depth-first: recycles this view's background bitmap, visits children, then detaches them.
	 * Any exception is swallowed; a background that is not a BitmapDrawable throws at the cast, so
	 * that view's children are then skipped.
	 */
	private void unbindDrawables(View view) {
		
		try {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
			BitmapDrawable bd=(BitmapDrawable) view.getBackground();
			// Detaches the background before recycling so the view no longer draws the recycled
			// bitmap.
			view.setBackgroundResource(0);
            bd.getBitmap().recycle();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
		} catch (Exception e) {}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		instance = (BoxInterface) getActivity();
		
		mLayout = (RelativeLayout) inflater.inflate(R.layout.xiu_pop_room_box, container,false);

		boxLayout = (RelativeLayout) mLayout.findViewById(R.id.box_layout);
		
		// Box area is 52/64 of screen width, with a margin of 15/52 of that; for a 640 px width
		// this gives height 520 and margin 150, with integer truncation.
		int height =Utility.screenWidth*52/64;
		int margin =height*15/52;
		boxLayout.getLayoutParams().height = height;
		boxLayout.setBackgroundDrawable(Utility.getBitMapDrawableFromId(R.drawable.xiu_room_box_bg, getActivity()));
		//宝箱默认图
		boxImg = (ImageView) mLayout.findViewById(R.id.box_img);
		boxImg.setBackgroundDrawable(Utility.getBitMapDrawableFromId(R.drawable.xiu_room_box_normal, getActivity()));
		//宝箱打开图
		boxImgOpen = (ImageView) mLayout.findViewById(R.id.box_img_p);
		boxImgOpen.setBackgroundDrawable(Utility.getBitMapDrawableFromId(R.drawable.xiu_room_box_open, getActivity()));
		//宝箱下方图
		boxBg =(ImageView) mLayout.findViewById(R.id.box_img_bg);
		
		boxAni = AnimationUtils.loadAnimation(getActivity(), R.anim.xiu_room_box_round);
		
		totalBoxCnt = (TextView) mLayout.findViewById(R.id.more_box_total);
		usrBoxCnt = (TextView) mLayout.findViewById(R.id.more_box_text_r1);
		totalBoxCnt.setText(String.valueOf(instance.getBoxTotalCnt()));
		usrBoxCnt.setText(String.valueOf(instance.getBoxUserCnt()));
	
		eggGiftView = (ImageView) mLayout.findViewById(R.id.egg_gift_lay);
		RelativeLayout.LayoutParams eggGiftViewP=(RelativeLayout.LayoutParams) eggGiftView.getLayoutParams();
		// Gift image is 3/4 of screen width by 270/640 of it, so 480 by 270 at 640 px.
		eggGiftViewP.width=Utility.screenWidth*480/640;
		eggGiftViewP.height=Utility.screenWidth*270/640;
		eggGiftViewP.setMargins(0, 0, 0, margin);
		eggGiftView.setLayoutParams(eggGiftViewP);
		
		giftTextView = (TextView) mLayout.findViewById(R.id.egg_gift_text);
		RelativeLayout.LayoutParams giftTextViewP=(RelativeLayout.LayoutParams) giftTextView.getLayoutParams();
		// Puts the reward text higher than the image: 520*23/52 = 230 px at 640 px width.
		int marginText = height*23/52;
		giftTextViewP.setMargins(0, 0, 0, marginText);
		giftTextView.setLayoutParams(giftTextViewP);
		
		boxBeginImg = (ImageView) mLayout.findViewById(R.id.box_img_kai);
		// The start image and the box itself both ask the activity to open the box.
		boxBeginImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				instance.doOpenBox();
			}
		});
		
		//宝箱点击事件
		boxImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				instance.doOpenBox();
			}
		});
	
		
		//开宝箱后奖励图标淡入淡出
		Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		fadeIn.setDuration(1000);

		Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(2000);
		fadeOut.setDuration(1000);

		// false keeps each child's own accelerate interpolator: fade in over the first second,
		// stay visible, fade out from 2 s to 3 s.
		animation = new AnimationSet(false);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		animation.setRepeatCount(1);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// When the reveal finishes, the reward views hide and the closed box returns, undoing
			// showPriceMess's swap.
			public void onAnimationEnd(Animation animation) {
				eggGiftView.setVisibility(View.GONE);
				giftTextView.setVisibility(View.GONE);
				boxImgOpen.setVisibility(View.GONE);
				boxImg.setVisibility(View.VISIBLE);
			}
		});

		// A transparent button; tapping it asks the activity to hide this fragment.
		Button spaceBtn = (Button) mLayout.findViewById(R.id.space_touming_btn);
		spaceBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				instance.hideBoxFragment();
			}	
		});
		return mLayout;
	}

	/**
	 * withAni is a boxed Boolean, so a null argument throws on unboxing.
	 */
	public void reFresh(Boolean withAni) {
		totalBoxCnt.setText(String.valueOf(instance.getBoxTotalCnt()));
		usrBoxCnt.setText(String.valueOf(instance.getBoxUserCnt()));
		//宝箱旋转图
		if(withAni)
		boxBg.startAnimation(boxAni);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding stops the background spin; showing again reloads counts and restarts it.
		if (hidden) {
			/**
			 * 清除动画
			 */
			boxBg.clearAnimation();

		} else {
			reFresh(true);
		}
	}

	public void showPriceMess(BaoxiangInfoObj boxInfo) {

		// Updates both the views and the activity copies, so a later reFresh shows the same
		// values.
		totalBoxCnt.setText(String.valueOf(boxInfo.nLuckyChestDotMoney));
		usrBoxCnt.setText(String.valueOf( boxInfo.nUserLuckyChestCount));
		instance.setBoxTotalCnt(boxInfo.nLuckyChestDotMoney);
		instance.setBoxUserCnt(boxInfo.nUserLuckyChestCount);
	
		giftTextView.setText("开宝箱获得" + boxInfo.nDotMoney + "点券");
		Message msg = new Message();
		Bundle b = new Bundle();
		// The handler receives a code and a congratulation text naming the points won.
		b.putInt("code", 1000);
		b.putString("message", "恭喜您开宝箱获得 " + boxInfo.nDotMoney + " 点券!");
		msg.setData(b);
		instance.getHandler().sendMessage(msg);

		
		// Adds the reward to the shared static balance.
		Utility.amount +=boxInfo.nDotMoney;
	
		/**
		 * 宝箱开启，显示所得奖励
		 */
		boxImg.setVisibility(View.GONE);
		boxImgOpen.setVisibility(View.VISIBLE);
		eggGiftView.startAnimation(animation);
		giftTextView.startAnimation(animation);
		eggGiftView.setVisibility(View.VISIBLE);
		giftTextView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requests the account from the server on each resume, then shows the counts already held
		// by the activity.
		SocketsServer.getInstance().getMyBaoxiangAccount();
		reFresh(true);
	}
}
