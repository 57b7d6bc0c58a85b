/*
 * Feeds one grid of gift cells and tracks the selected gift through the GiftInterface activity it
 * is built with. Each cell is inflated once and stored in the static Utility.giftLiveViewCache
 * under a key built from position and stage id. Later getView calls reuse that cell and only
 * refresh its selection mark and package count. A click either selects the gift, clearing the mark
 * on the previously selected view held by the activity, or, for package kinds 11, 5 and 12, calls
 * doSendPackageAction. That method uses a package, opens the horn panel or opens the flip panel.
 */
package com.telvivex.live.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.live.R;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播礼物界面 适配器
 */
public class GiftGridViewAdapter extends BaseAdapter {
    /**
     * Most recently inflated cell; the reuse check in getView's uncached branch compares its
     * holder's gift with the requested one.
     */
    private RelativeLayout mRelativeLayout;

    private List<Gift> giftList = new ArrayList<Gift>();

    private Activity acti;

    DisplayImageOptions options;

    private GiftInterface instance;

    public GiftGridViewAdapter(Activity frag) {
        // The activity must implement GiftInterface or this cast throws ClassCastException; the
        // selected stage id and selected view are read and written only through it.
        instance = (GiftInterface)frag;
        acti = frag;
        // showImageOnFail(0) supplies no failure image; icons are cached in memory and on disk and
        // decoded as RGB_565.
        options = new DisplayImageOptions.Builder().showImageOnFail(0)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return giftList.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself, not the Gift; code that needs the gift indexes giftList.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Gift gift = giftList.get(position);
        // Combines position and stage id, e.g. position 2 with stage id 150 gives 3 * 1000000 +
        // 150 = 3000150, so the same gift at another position gets its own cached cell.
        final int key = (position + 1) * 1000000 + gift.getStageid();
        // The cache is static and outlives this adapter, so a cell built earlier by another
        // adapter instance under the same key is reused here.
        if (Utility.giftLiveViewCache != null && Utility.giftLiveViewCache.get(key) != null) {
            convertView = Utility.giftLiveViewCache.get(key);
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();


            // A stage id of 0 in the activity means nothing is selected yet, so cell 0 claims the
            // selection and registers itself as the selected view.
            if (instance.getStageId() == 0 && position == 0){
                viewHolder.imageSel
                        .setVisibility(View.VISIBLE);
                instance.setStageId(gift);
                instance.setSelGiftView(convertView);
            }
            // A reused cell keeps its old visuals, so its mark and selected state are reset on
            // every call to match the activity's current stage id.
            if (gift.getStageid() ==instance.getStageId()) {
                viewHolder.imageSel
                        .setVisibility(View.VISIBLE);
                convertView.setSelected(true);
            }else{
                viewHolder.imageSel
                        .setVisibility(View.INVISIBLE);
                convertView. setSelected(false);
            }

            //这里显示个数
            if(gift.getStagetype()==10&&gift.getPackageId()!=Utility.baseInfo.getFreePackageId()) {
                // Only non-free package items get their count refreshed on reuse; name, icon and
                // price of a cached cell keep the values set when it was inflated.
                viewHolder.priceTextView.setText(
                        gift.getNum()+(gift.getUnit()==null?"":gift.getUnit()));
            }
            // A new listener is attached on every reuse; it reads the gift from the view's tag, so
            // it does not depend on the variables of this call.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewHolder viewHolder = (ViewHolder) v
                            .getTag();
                    Gift gift = viewHolder.gift;
                    // Package kinds 11, 5 and 12 trigger an action instead of selecting the gift.
                    if (gift.getStagetype() == 10 && (gift.getPackageKind() == 11||gift.getPackageKind() == 5||gift.getPackageKind() == 12)) {
                        doSendPackageAction(gift);
                    }else{
                        // The stage id is stored before the visual swap. Any exception during the
                        // swap is caught and ignored, so the stage id may change even if the marks
                        // do not.
                        instance.setStageId(gift);
                        try {
                            View selViewold = instance.getSelGiftView();
                            if(selViewold!=null){
                                ViewHolder viewHolderOld = (ViewHolder) selViewold.getTag();
                                viewHolderOld.imageSel
                                        .setVisibility(View.INVISIBLE);
                                selViewold.setSelected(false);
                            }

                            viewHolder.imageSel
                                    .setVisibility(View.VISIBLE);
                            v.setSelected(true);
                            instance.setSelGiftView(v);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }else{
            // When the child count differs from the position and the last inflated view already
            // shows this gift, that view is returned again, without caching or rebinding.
            if (parent.getChildCount() != position && mRelativeLayout != null
                    && ((ViewHolder) mRelativeLayout.getTag()).gift == gift) {
                convertView = mRelativeLayout;
            } else {
                // Inflating with attachToRoot false applies the parent's layout parameters but
                // leaves adding the cell to the grid.
                convertView = (RelativeLayout) LayoutInflater.from(acti)
                        .inflate(R.layout.live_item_room_gift, parent, false);
                final ViewHolder viewHolder = new ViewHolder();
                viewHolder.gift = gift;
                viewHolder.imageView = (ImageView) convertView
                        .findViewById(R.id.gift_view);
                viewHolder.imageSel = (ImageView) convertView
                        .findViewById(R.id.gift_selected);
                viewHolder.priceTextView = (TextView) convertView
                        .findViewById(R.id.gift_price_view);
                viewHolder.nameTextView = (TextView) convertView
                        .findViewById(R.id.to_who);
                viewHolder.moneyIcon=(ImageView) convertView
                        .findViewById(R.id.money_icon);
                viewHolder.freeGiftBar=(ProgressBar) convertView
                        .findViewById(R.id.free_gift_ProgressBar);
                viewHolder.freeGiftNumTextView=(TextView) convertView
                        .findViewById(R.id.free_gift_num_text);
                // The holder goes into the tag so that click listeners and the cached branch can
                // reach the gift and child views from the cell alone.
                convertView.setTag(viewHolder);
                mRelativeLayout = (RelativeLayout) convertView;
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ViewHolder viewHolder = (ViewHolder) v
                                .getTag();
                        Gift gift = viewHolder.gift;
                        if (gift.getStagetype() == 10 && (gift.getPackageKind() == 11||gift.getPackageKind() == 5||gift.getPackageKind() == 12)) {
                            // Returning here leaves the current selection untouched for the
                            // package kinds that trigger an action.
                            doSendPackageAction(gift);
                            return;
                        }
                        instance.setStageId(gift);
                        try {
                            View selViewold = instance.getSelGiftView();
                            if(selViewold!=null){
                                ViewHolder viewHolderOld = (ViewHolder) selViewold.getTag();
                                viewHolderOld.imageSel
                                        .setVisibility(View.INVISIBLE);
                                selViewold.setSelected(false);
                            }
                            viewHolder.imageSel
                                    .setVisibility(View.VISIBLE);
                            v.setSelected(true);
                            instance.setSelGiftView(v);
                        } catch (Exception e) {
                        }
                    }
                });

                // Unlike the cached branch, the first-cell default below runs after this mark is
                // set, so it can turn cell 0's INVISIBLE mark back to VISIBLE and make it
                // selected.
                if (gift.getStageid() ==instance.getStageId()) {
                    viewHolder.imageSel
                            .setVisibility(View.VISIBLE);
                }else{
                    viewHolder.imageSel
                            .setVisibility(View.INVISIBLE);
                }

                if (instance.getStageId() == 0 && position == 0){
                    viewHolder.imageSel
                            .setVisibility(View.VISIBLE);
                    instance.setStageId(gift);
                    instance.setSelGiftView(convertView);
                }
                if (gift.getStageid() ==instance.getStageId())
                    convertView.setSelected(true);
                ImageLoader.getInstance().displayImage(gift.getImageurl(),
                        viewHolder.imageView, options);

                // Stage type 10 cells show count plus unit instead of a price, e.g. num 3 with
                // unit "个" reads "3个". The free package reads 免费 instead and shows
                // Utility.freeGiftNum when that is positive.
                if(gift.getStagetype()==10){
                    viewHolder.priceTextView.setText(gift.getNum()+(gift.getUnit()==null?"":gift.getUnit()));
                    viewHolder.moneyIcon.setVisibility(View.GONE);
                    if(gift.getPackageId()==Utility.baseInfo.getFreePackageId()){
                        viewHolder.priceTextView.setText("免费");
                        if(Utility.freeGiftNum>0){
                            viewHolder.freeGiftNumTextView.setVisibility(View.VISIBLE);
                            viewHolder.freeGiftNumTextView.setText(String.valueOf(Utility.freeGiftNum));
                        }
                    }
                }else{
                    // Other gifts show their numeric price; the money icon is hidden in both
                    // branches.
                    viewHolder.priceTextView.setText(
                            String.valueOf(gift.getPrice()));
                    viewHolder.moneyIcon.setVisibility(View.GONE);
                }
                viewHolder.nameTextView.setText(gift.getStagename());
                // Stored under the key computed above, so the next call for this position and
                // stage id takes the cached branch.
                Utility.giftLiveViewCache.put(key, convertView);
            }
        }


        return convertView;
    }


    public void setGiftList(List<Gift> giftList) {
        // Only swaps the list reference; cached cells are still found by position and stage id, so
        // a cell from the old list is reused if both match.
        this.giftList = giftList;
    }

    /**
     * Per-cell references created once at inflation; gift ties the cell to its data so click
     * handling needs only the view.
     */
    static class ViewHolder {
        Gift gift;
        ImageView imageView;
        ImageView imageSel;
        TextView priceTextView;
        TextView nameTextView;
        ImageView moneyIcon;
        ProgressBar freeGiftBar;
        TextView freeGiftNumTextView;
    }


    public void doSendPackageAction(final Gift gift) {

        // Kind 11 uses one unit of the package on the current user, who is sent as both userId and
        // toUserId. The package id is the stage id divided by 10000, e.g. stage id 30005 gives
        // package id 3.
        if (gift.getPackageKind() == 11) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", String.valueOf(Utility.user.getUserid()));
            params.put("packageId",
                    String.valueOf(gift.getStageid() / 10000));
            params.put("packageNum", "1");
            params.put("toUserId", String.valueOf(Utility.user.getUserid()));

            ApiClient.getInstance().doPackageSendAction(new ApiHandler() {
                @Override
                public void onSuccess(String response) {
                    ReturnMessage rm = ApiData.getInstance()
                            .doPackageSendAction(response);
                    // Return code 0 broadcasts com.telvivex.user.PACKAGECHANGE; any other code
                    // shows the server's message in a toast.
                    if (rm.getReturnCode() == 0) {
                        try {
                            Intent intent2 = new Intent(
                                    "com.telvivex.user.PACKAGECHANGE");
                            acti.sendBroadcast(intent2);
                        } catch (Exception e) {
                            Log.e("com.telvivex" + ".USER_PACKAGE_CHANGE",
                                    "error");
                        }
                    } else {
                        Utility.showToast(acti, rm.getMessage());
                    }
                }
            }, params);
        } else if (gift.getPackageKind() == 5) {
            // Kinds 5 and 12 make no request; they only ask the activity to open its horn or flip
            // panel.
            instance.popChatHornVeiw();
        } else if (gift.getPackageKind() == 12) {
            instance.popChatFlipVeiw();

        }
    }

}
