/*
 * Builds the emoticon panel: a tab indicator over a pager whose pages come from the stored
 * emoticon list, plus a button that asks the host activity to open the emoticon download screen.
 * All of it is created in onCreateView, which inflates the layout under a themed context, reads
 * the list through EmoKeeper, hands it to the pager adapter and binds the indicator to the pager.
 */
package com.telvivex.androidim;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvivex.androidim.adapter.ImFaceTabAdapter;
import com.telvivex.androidim.intent.GifEmoInterface;
import com.telvivex.androidim.sharedpref.EmoKeeper;
import com.telvivex.androidim.sqllite.Emo;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

public class ImFaceTabFragment extends Fragment {  
    private ImFaceTabAdapter mAdapter;  
    private ViewPager mPager;//页卡内容
    private TabPageIndicator mIndicator;
    private RelativeLayout mLayout;
    private ImageView addBtn;

    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
    	// Inflating through a clone of the inflater wrapped in ImChatFaceStyled makes the layout's
    	// theme attributes resolve against that style instead of the activity theme.
    	Context context = new ContextThemeWrapper(getActivity(), R.style.ImChatFaceStyled);
    	LayoutInflater localInflater = inflater.cloneInContext(context);

    	mLayout = (RelativeLayout) localInflater.inflate(R.layout.im_frag_face_tab, container, false);
		List<Emo> emoList = EmoKeeper.readEmoList(getActivity());
		// Pages are handled by this fragment's child fragment manager, which is the manager meant
		// for fragments nested inside a fragment.
		mAdapter = new ImFaceTabAdapter(getChildFragmentManager(), emoList);  
        
        mPager = (ViewPager) mLayout.findViewById(R.id.pager);  
        mPager.setAdapter(mAdapter); 
        
        mIndicator = (TabPageIndicator)mLayout.findViewById(R.id.indicator);  
        mIndicator.setViewPager(mPager); 
               
        addBtn = (ImageView)mLayout.findViewById(R.id.gif_add_btn);
        addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click does nothing unless the host activity implements GifEmoInterface.
				if (getActivity() instanceof GifEmoInterface){
					((GifEmoInterface) getActivity()).gotoEmoListDownLoad();
				}
			}
		});
        
        // Set on the indicator rather than on the pager, because setViewPager makes the indicator
        // the pager's own page listener; all three callbacks are empty.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
    
        return mLayout;
    }

}
