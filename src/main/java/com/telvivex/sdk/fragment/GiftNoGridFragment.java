/*
 * Shows up to eight gifts in fixed slots of one inflated layout, each with image, price and stage
 * name, and keeps the current selection in the owning RoomBaseActivity. newInstance has to be used
 * so the gift list and activity are set before onCreateView runs. The layout is filled once and
 * kept; later calls detach it from its old parent and return it. A click moves the selection mark
 * and stores the gift and its view in the activity, and the first gift is chosen automatically
 * while no stage id is set.
 */
package com.telvivex.sdk.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.RoomBaseActivity;
import com.telvivex.sdk.dal.Gift;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GiftNoGridFragment extends Fragment {

    /**
     * Replaced by setGiftList; starts empty, so a fragment built without newInstance shows no
     * slots.
     */
    private List<Gift> giftList = new ArrayList<Gift>();
    private RoomBaseActivity instance;
    private LinearLayout mLayout;
    /**
     * Stub, empty-URI and failed loads all show the same default drawable; RGB_565 uses two bytes
     * per pixel instead of four for ARGB_8888.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.xiu_room_default_bg)
            .showImageForEmptyUri(R.drawable.xiu_room_default_bg)        //image连接地址为空时
            .showImageOnFail(R.drawable.xiu_room_default_bg)    //image加载失败
            .cacheInMemory(true)                //加载图片时会在内存中加载缓存
            .cacheOnDisc(true)                  //加载图片时会在磁盘中加载缓存
            .bitmapConfig(Bitmap.Config.RGB_565)//设置最适合的颜色
            .build();
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public static GiftNoGridFragment newInstance(List<Gift> gifts, RoomBaseActivity instance) {
        GiftNoGridFragment mFragment = new GiftNoGridFragment();
        mFragment.setGiftList(gifts);
        mFragment.instance = instance;
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Slots are bound only on the first call, so each fragment instance binds its gifts once.
        if (mLayout == null) {
            mLayout = (LinearLayout)inflater.inflate(R.layout.xiu_frag_room_gift_nogrid, null);
            // Position i maps to slot item(i+1): three gifts fill item1 to item3 and leave item4
            // to item8 as the layout declares them.
            for (int position = 0; position < giftList.size(); position++) {
                View view = null;
                if (position == 0) {
                    view = mLayout.findViewById(R.id.item1);
                } else if (position == 1) {
                    view = mLayout.findViewById(R.id.item2);
                } else if (position == 2) {
                    view = mLayout.findViewById(R.id.item3);
                } else if (position == 3) {
                    view = mLayout.findViewById(R.id.item4);
                } else if (position == 4) {
                    view = mLayout.findViewById(R.id.item5);
                } else if (position == 5) {
                    view = mLayout.findViewById(R.id.item6);
                } else if (position == 6) {
                    view = mLayout.findViewById(R.id.item7);
                } else if (position == 7) {
                    view = mLayout.findViewById(R.id.item8);
                }
                // A slot is made visible only when a gift fills it.
                view.setVisibility(View.VISIBLE);
                this.doWithGift(view, position);
            }
            return mLayout;
        }
        // reuse the existing layout, detaching it from its previous parent
        ViewGroup parent = (ViewGroup) mLayout.getParent();
        if(parent != null) {
            parent.removeView(mLayout);
        }

        return mLayout;
    }

    /**
     * Binds one slot to giftList[position]: click handler, selection mark, image, price and name.
     */
    private void doWithGift(View mRelativeLayout, final int position) {
        final Gift gift = giftList.get(position);
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift is stored in the activity before the view work, so it stays chosen even
                // if updating the marks fails.
                instance.setStageId(gift);

                try {
                    View selView = instance.getSelGiftView();

                    // The previously selected view, which may sit on another page, loses its mark
                    // before the clicked view gains it.
                    if (selView != null) {
                        ((ImageView) selView.findViewById(R.id.gift_selected)).setVisibility(View.INVISIBLE);
                        selView.setSelected(false);
                    }

                    ((ImageView) v.findViewById(R.id.gift_selected)).setVisibility(View.VISIBLE);
                    v.setSelected(true);
                    selView = v;

                    instance.setSelGiftView(selView);
                } catch (Exception e) {

                }
            }
        });
        ImageView imageView = (ImageView) mRelativeLayout.findViewById(R.id.gift_view);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageView imageSel = (ImageView) mRelativeLayout.findViewById(R.id.gift_selected);
        // The mark shows only when this gift's stage id equals the activity's current one.
        if (gift.getStageid() == instance.getStageId()) {
            imageSel.setVisibility(View.VISIBLE);
        } else {
            imageSel.setVisibility(View.INVISIBLE);
        }


        // A stage id of 0 means nothing is chosen yet, so slot 0 becomes the default and is
        // recorded in the activity as the selected gift and view.
        if (instance.getStageId() == 0 && position == 0) {
            imageSel.setVisibility(View.VISIBLE);
            instance.setStageId(gift);
            instance.setSelGiftView(mRelativeLayout);
        }

        // Checked after the default step above, so a gift just chosen by default is also marked
        // selected.
        if (gift.getStageid() == instance.getStageId()) {
            mRelativeLayout.setSelected(true);
        }

        // The image loads asynchronously through the shared loader with the options above.
        imageLoader.displayImage(gift.getImageurl(), imageView, options);

        TextView priceTextView = (TextView) mRelativeLayout.findViewById(R.id.price_view);
        TextView nameTextView = (TextView) mRelativeLayout.findViewById(R.id.to_who);

        priceTextView.setText(String.valueOf(gift.getPrice()));
        nameTextView.setText(gift.getStagename());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Only swaps the list reference; slots already bound in mLayout are not rebuilt.
     */
    public void setGiftList(List<Gift> giftList) {
        this.giftList = giftList;

    }

    public RoomBaseActivity getInstance() {
        return instance;
    }
}
