/*
 * Runs an egg-smashing panel: the user picks one of three hammers, the panel plays hammer and egg
 * GIFs, and a background task sends the request through TcpUtil; the reply then fades in the prize
 * image and text and updates the shown balance. onCreateView sizes every view from
 * Utility.screenWidth, wires the hammer, close and again buttons, and builds the shared fade
 * animation. clickHammerAction starts a round and GetDataTask.onPostExecute ends it. The
 * isHammerProcess flag is set at the start of a round and cleared when the reply is handled, so no
 * second round can start meanwhile. The host activity must implement EggInterface, which supplies
 * the login, payment, hide and message-handler hooks.
 */
package com.telvivex.sdk;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.room.EggInterface;
import com.telvivex.sdk.util.ParterEnum;
import com.telvivex.sdk.util.TcpUtil;
import com.telvivex.sdk.util.Utility;

import java.util.Date;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class RoomEggFragment2 extends Fragment{

	private EggInterface instance ;
	private GifImageView eggGifView ;
	private GifImageView hammerGifView ;
	private ImageView eggView ;
	private ImageView eggProcessView ;
	private ImageView eggTipsView ;
	private ImageView eggGiftView ;
	private TextView giftTextView ; 
	private TextView amountText ;
	private ImageView againView ;
	private ImageView goldBtn ;
	private ImageView silverBtn ;
	private ImageView woodBtn ;
	/**
	 * Shared by the gift image and the gift text so both fade together; built once in
	 * onCreateView.
	 */
	private AnimationSet animation;
	/**
	 * Last chosen hammer, 1 gold, 2 silver, 3 wood, matching the buttons that set it; 0 until the
	 * first pick.
	 */
	private int hammerKind = 0 ;
	/**
	 * True from clickHammerAction until onPostExecute; every hammer click is ignored while it is
	 * set, and onAnimationEnd leaves the egg hidden when a new round has begun.
	 */
	private Boolean isHammerProcess = false ; 
	/**
	 * Root of the inflated panel; onDestroy walks it to release the background bitmaps.
	 */
	private RelativeLayout mLayout ;
	private RelativeLayout eggLayout ;
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        unbindDrawables(mLayout);
    }

	/**
	 * Recursively detaches and recycles each view's background bitmap, then empties every
	 * ViewGroup. The cast assumes a BitmapDrawable background, as eggLayout's is; any other kind
	 * throws, and the catch ends the walk for that view and its children.
	 */
	private void unbindDrawables(View view) {
		try {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
				// 解綁 背景中的 bitmap
				BitmapDrawable bd = (BitmapDrawable) view.getBackground();
				// The drawable is detached from the view before recycling so the view never draws
				// a recycled bitmap.
				view.setBackgroundResource(0);
				bd.getBitmap().recycle();
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {

		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Throws ClassCastException unless the host activity implements EggInterface.
		instance = (EggInterface)getActivity() ;
		mLayout = (RelativeLayout) inflater.inflate(R.layout.xiu_pop_room_egg, container, false) ;
		eggLayout = (RelativeLayout) mLayout.findViewById(R.id.egg_layout) ;
		// Panel height is 52/64 of screen width, and the bottom margins below scale from it. For a
		// 640-pixel-wide screen: height 520, _margin 210, again 228, text 290, tips 170, GIF 150.
		final int _height = Utility.screenWidth*52/64;
		final int _margin = _height*21/52 ;
		eggLayout.getLayoutParams().height = _height ;
		eggLayout.setBackgroundDrawable(Utility.getBitMapDrawableFromId(R.drawable.xiu_egg_bg, getActivity())) ;
		eggView = (ImageView) mLayout.findViewById(R.id.egg_img);
		eggGifView = (GifImageView)mLayout.findViewById(R.id.egg_gif);
		hammerGifView = (GifImageView)mLayout.findViewById(R.id.egg_hammer_gif) ;
		eggGiftView = (ImageView)mLayout.findViewById(R.id.egg_gift_lay) ;
		RelativeLayout.LayoutParams eggGiftViewP = (RelativeLayout.LayoutParams)eggGiftView.getLayoutParams() ;
		// On a 640-wide screen the gift image is 480x270, that is 3/4 and 27/64 of the width.
		eggGiftViewP.width = Utility.screenWidth*480/640 ;
		eggGiftViewP.height = Utility.screenWidth*270/640 ;
		eggGiftViewP.setMargins(0, 0, 0, _margin) ;
		eggGiftView.setLayoutParams(eggGiftViewP) ;
		againView = (ImageView) mLayout.findViewById(R.id.egg_gift_again) ;
		RelativeLayout.LayoutParams againViewP = (RelativeLayout.LayoutParams)againView.getLayoutParams() ;
		final int _marginAgain = _height*228/520 ;
		againViewP.setMargins(0, 0, 0, _marginAgain) ;
		againView.setLayoutParams(againViewP) ;
		// The again button returns to the idle state: egg shown; prize image, prize text and the
		// button itself hidden.
		againView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				eggView.setVisibility(View.VISIBLE) ;
				eggGiftView.setVisibility(View.GONE) ; 
				giftTextView.setVisibility(View.GONE) ; 
				againView.setVisibility(View.GONE) ;
			}
		}) ; 
		amountText = (TextView)mLayout.findViewById(R.id.egg_amount_text) ; 
		// The balance label is read once here; onPostExecute rewrites it after each win.
		amountText.setText("余额:" + Utility.amount);
		giftTextView = (TextView)mLayout.findViewById(R.id.egg_gift_text) ; 
		RelativeLayout.LayoutParams giftTextViewP = (RelativeLayout.LayoutParams)giftTextView.getLayoutParams() ;
		final int _marginText = _height*29/52 ;
		giftTextViewP.setMargins(0, 0, 0, _marginText);
		giftTextView.setLayoutParams(giftTextViewP) ;
		eggProcessView = (ImageView) mLayout.findViewById(R.id.egg_process_lay) ; 
		RelativeLayout.LayoutParams eggProcessViewP = (RelativeLayout.LayoutParams)eggProcessView.getLayoutParams() ;
		// Progress and tips images are 296x158 on a 640-wide screen.
		eggProcessViewP.width = Utility.screenWidth*296/640 ; 
		eggProcessViewP.height = Utility.screenWidth*158/640 ;
		eggProcessView.setLayoutParams(eggProcessViewP) ;		
		eggTipsView = (ImageView)mLayout.findViewById(R.id.egg_tips_lay) ;
		RelativeLayout.LayoutParams eggTipsViewP = (RelativeLayout.LayoutParams)eggTipsView.getLayoutParams() ;
		eggTipsViewP.width = Utility.screenWidth*296/640 ; 
		eggTipsViewP.height = Utility.screenWidth*158/640 ;
		final int _marginTips = _height*17/52 ; 
		eggTipsViewP.setMargins(0, 0, 0, _marginTips);
		eggTipsView.setLayoutParams(eggTipsViewP) ;
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)eggView.getLayoutParams() ; 
		// The still egg is 134x178 on a 640-wide screen.
		lp1.width = Utility.screenWidth*134/640 ;
		lp1.height =  Utility.screenWidth*178/640 ;
		lp1.setMargins(0, 0, 0, _margin) ; 
		eggView.setLayoutParams(lp1);
		RelativeLayout.LayoutParams lpGif = (RelativeLayout.LayoutParams)eggGifView.getLayoutParams() ; 
		final int _marginGif = _height*15/52 ;
		lpGif.setMargins(0, 0, 0, _marginGif) ;
		eggGifView.setLayoutParams(lpGif) ; 
		// The hammer GIF shares the egg GIF's layout params object, so both sit at the same place
		// and a later change to one moves the other.
		hammerGifView.setLayoutParams(lpGif);
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)eggGiftView.getLayoutParams() ;
		lp2.setMargins(0, 0, 0, _margin) ; 
		eggGiftView.setLayoutParams(lp2) ;
		
		goldBtn = (ImageView)mLayout.findViewById(R.id.gold_lay) ; 
		silverBtn = (ImageView)mLayout.findViewById(R.id.silver_lay) ; 
		woodBtn = (ImageView) mLayout.findViewById(R.id.wood_lay) ; 
		
		// Each hammer button checks, in order: a round in progress (ignored), not logged in (login
		// screen), balance below its threshold (payment screen); otherwise it records the kind,
		// marks itself selected and starts a round. Gold needs at least 5000, silver 2000, wood
		// 1000; for example a balance of 3000 lets silver and wood through but sends gold to
		// payment.
		goldBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) { 
            	if (!isHammerProcess) { 
            		if (!Utility.IS_LOGIN) {
            			instance.gotoLoginActivity(); 
            		} else if (Utility.amount<5000) {
            			instance.gotoPayActivity();
			        } else {
			        	hammerKind = 1 ; 
		            	v.setSelected(true);
		            	clickHammerAction(hammerKind) ;
			        } 
            	}
            }
		});
		silverBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) { 
            	if (!isHammerProcess) { 
	            	if(!Utility.IS_LOGIN){
	 	                instance.gotoLoginActivity();
	 				} else if (Utility.amount<2000) {
	 					instance.gotoPayActivity();
	 				} else {
	 					hammerKind = 2 ; 
		            	v.setSelected(true);
		            	clickHammerAction(hammerKind) ;
	 				} 
            	}
            }
		});
		woodBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) { 
            	if (!isHammerProcess) {
		            if(!Utility.IS_LOGIN){
		            	instance.gotoLoginActivity();
					} else if (Utility.amount<1000) {
						instance.gotoPayActivity();
					} else {
						hammerKind = 3 ; 
				        v.setSelected(true);
				        clickHammerAction(hammerKind) ;
					}
            	}
            }
		});
		// Tapping the transparent area outside the panel asks the host to hide this fragment.
		Button spaceBtn = (Button) mLayout.findViewById(R.id.space_touming_btn);
		spaceBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) { 
				instance.hideEggFragment() ;  
			}
		}) ;
		
		// Fade-in runs 0–1000 ms; fade-out starts at 2000 ms and ends at 3000 ms, so the prize
		// stays fully visible for about a second between them.
		Animation fadeIn = new AlphaAnimation(0,1); 
		fadeIn.setInterpolator(new AccelerateInterpolator());
		fadeIn.setDuration(1000);
		        
		Animation fadeOut = new AlphaAnimation(1,0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(2000);
		fadeOut.setDuration(1000);

		// false means each child keeps its own interpolator rather than sharing the set's.
		this.animation = new AnimationSet(false);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		animation.setRepeatCount(1);
		// On end the prize is hidden; the still egg comes back only if no new round started during
		// the fade.
		animation.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				eggGiftView.setVisibility(View.GONE);
				giftTextView.setVisibility(View.GONE);
				if (!isHammerProcess) { 
					eggView.setVisibility(View.VISIBLE);
				} 
			}
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
		});  
		
		return mLayout ;
	}
	
	/**
	 * Hides both GIFs and rewinds them so the next round plays from the first frame; a drawable
	 * that is not a GifDrawable throws, and the catch skips the remaining resets.
	 */
	private void hideGifView() {
		eggGifView.setVisibility(View.GONE);
		hammerGifView.setVisibility(View.GONE) ; 
		try {
			((GifDrawable)eggGifView.getDrawable()).reset();
			((GifDrawable)hammerGifView.getDrawable()).reset();
		} catch (Exception e) { } 
	}
	
	/**
	 * Clears the selected state of all three hammer buttons once a reply arrives.
	 */
	private void refreshHammer() {
		goldBtn.setSelected(false);
		silverBtn.setSelected(false);
		woodBtn.setSelected(false);
	}
	
	/**
	 * Starts a round: clears the prize display, sets isHammerProcess, shows the progress image,
	 * starts GetDataTask with the hammer kind as a string, and swaps the still egg for the hammer
	 * GIF over the egg GIF.
	 */
	private void clickHammerAction(int _hammerKind) {
		eggView.setVisibility(View.VISIBLE);
		eggGiftView.setVisibility(View.GONE) ; 
		giftTextView.setVisibility(View.GONE) ; 
		againView.setVisibility(View.GONE) ;
		eggTipsView.setVisibility(View.GONE);
		isHammerProcess = true ; 
		eggProcessView.setVisibility(View.VISIBLE) ; 
		// Stays 0 for a kind other than 1–3; the buttons pass only 1, 2 or 3.
		int hammerId = 0 ;
		if (_hammerKind==1) { 
			hammerId = R.drawable.xiu_egg_gold_gif_animation ;
		} else if (_hammerKind==2) {
			hammerId = R.drawable.xiu_egg_sliver_gif_animation ;
		} else if (_hammerKind==3) {
			hammerId = R.drawable.xiu_egg_wood_gif_animation ;
		} 
		new GetDataTask().execute(String.valueOf(_hammerKind)) ;
		hammerGifView.setImageResource(hammerId);
		// Hides the GIFs after 1400 ms even if no reply has come; onPostExecute also hides them,
		// so whichever happens first ends the animation.
		hammerGifView.postDelayed(new Runnable(){
			@Override
			public void run() {
				hideGifView() ; 
			}
		},1400);
		eggView.setVisibility(View.GONE);
		hammerGifView.setVisibility(View.VISIBLE);
		eggGifView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * doInBackground builds and sends the request off the main thread and returns the raw reply;
	 * onPostExecute runs on the main thread and does all view updates.
	 */
	private class GetDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) { 
            // Stays empty if building or sending throws; onPostExecute then fails to parse it and
            // shows the error toast.
            String result = ""; 
        	try {
        		JSONObject json = new JSONObject() ;  
                // Hammer kind "1", "2", "3" maps to cmd 1003, 1002, 1001; any other value leaves
                // cmd out of the request.
                if (params[0].equals("1")) { 
                    json.put("cmd",1003); 
                } else if (params[0].equals("2")) { 
                    json.put("cmd",1002); 
                } else if (params[0].equals("3")) { 
                    json.put("cmd",1001);
                }	
                json.put("sign", Utility.user.getSign());
        		json.put("pid", ParterEnum.getCurrentParter().getKind());
        		// num carries the current time in milliseconds.
        		json.put("num", new Date().getTime()); 
        		result = TcpUtil.getResultFromTcpServer(json) ;			
        	} catch(Exception e) { } 
            
            return result;
        }


        @Override
        protected void onPostExecute(String result) { 
        	// The round ends first, so the hammer buttons work again whether the reply succeeds or
        	// fails.
        	hideGifView();
        	refreshHammer() ; 
        	isHammerProcess = false ; 
        	eggProcessView.setVisibility(View.GONE) ; 
        	Log.e("onPostExecute result" , result) ; 
        	try {  
				JSONObject json = new JSONObject(result) ;  
				// Only success equal to 1 counts as a win; a missing or other value, or any parse
				// error, shows the error toast and restores the egg, and the early return skips
				// the prize animation.
				if (json.has("success") && json.getInt("success")==1) { 
					String messStr ;
        			// A positive getamount is a points prize; otherwise stageid is looked up in
        			// Utility.packageBoMap. For example stageid 5 with stagenum 2 shows 2 followed
        			// by that package's unit and name, while a non-positive or unknown id shows
        			// the unknown-gift text.
        			if (json.getInt("getamount")>0) {
        				giftTextView.setText("您砸中"+json.getInt("getamount")+"点券");
        				messStr = "恭喜您砸中 "+json.getInt("getamount")+" 点券!" ;
        			} else {
        				int giftId = json.getInt("stageid") ;
	        			if (giftId>0 && Utility.packageBoMap.get(giftId)!=null) { 
	        				PackageBo gift = Utility.packageBoMap.get(giftId) ;
	        				int giftNum = json.getInt("stagenum") ;   
	        				giftTextView.setText("您砸中"+giftNum+gift.getPackageUnit()+gift.getPackageName()) ; 
	        				messStr = "恭喜您砸中 "+giftNum+gift.getPackageUnit()+gift.getPackageName()+",已放入您的包裹!" ;
	        			} else {
	        				giftTextView.setText("您砸中一个未知礼物");
	        				messStr = "恭喜您砸中一个未知礼物,已放入您的包裹!" ;
	        			} 
        			}
        			// The host's handler receives code 1000 with the congratulation text.
        			Message msg = new Message();
    				Bundle b = new Bundle();
    				b.putInt("code", 1000);
    				b.putString("message",messStr);
    				msg.setData(b);
                    instance.getHandler().sendMessage(msg);	
        			// The new balance is taken from upoint in the reply rather than computed here.
        			Utility.amount = json.getInt("upoint") ;  
        			amountText.setText("余额:"+Utility.amount) ;
        			try {
                        // getActivity() returns null once the fragment is detached; the inner
                        // catch absorbs that so the menu flag below is still set.
                        Intent intent = new Intent("com.telvivex.user.PACKAGECHANGE"); 
                        getActivity().sendBroadcast(intent); 
                    } catch (Exception ex) {
    					Log.e("com.telvivex.eggBroken", "error") ;  
                    } 
        			Utility.IS_NEED_REFRESH_MENU = true ; 
				} else {
					Utility.showToast(getActivity(), "出现异常!") ;
					eggView.setVisibility(View.VISIBLE);
					return;
				}
        	} catch(Exception e) {
        		Utility.showToast(getActivity(), "出现异常!") ;
        		eggView.setVisibility(View.VISIBLE);
        		return;
        	}
        	// The gift image and text animate only after a successful reply, showing the text
        	// just set.
        	eggGiftView.setImageResource(R.drawable.xiu_room_egg_gift);
        	eggGiftView.startAnimation(animation);
            giftTextView.startAnimation(animation); 
            eggGiftView.setVisibility(View.VISIBLE); 
            giftTextView.setVisibility(View.VISIBLE);

        }
	} 
}
