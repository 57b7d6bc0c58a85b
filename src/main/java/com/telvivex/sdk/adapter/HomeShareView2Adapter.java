/*
 * Binds a list of ShareBo records into list rows, one row per record, and reuses recycled rows
 * through a ViewHolder kept in each view's tag. getView loads the cover picture asynchronously
 * through the ImageLoader singleton with the options built in the constructor. It also starts or
 * stops an animated online indicator and writes the counts and the video length as text. Callers
 * supply data through setShareBoList or addShareBoList, and neither of them calls
 * notifyDataSetChanged.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.telvivex.sdk.R;
import com.telvivex.sdk.bo.ShareBo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeShareView2Adapter extends BaseAdapter {
    /**
     * Starts empty, so getCount is 0 before any data arrives. setShareBoList swaps in the caller's
     * own list object, and later addShareBoList calls append into that same object.
     */
    private List<ShareBo> shareBoList = new ArrayList<ShareBo>();
    private Activity instance;
    DisplayImageOptions options;
    public HomeShareView2Adapter(Activity act){
        this.instance = act;
        // Every fallback case (stub, loading, empty URI, failure) shows the same default
        // background. Images are cached in memory and on disk, and RGB_565 decodes at two bytes
        // per pixel.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.xiu_room_default_bg)
                .showImageOnLoading(R.drawable.xiu_room_default_bg)
                .showImageForEmptyUri(R.drawable.xiu_room_default_bg)
                .showImageOnFail(R.drawable.xiu_room_default_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return shareBoList.size();
    }

    /**
     * Returns the position itself rather than the ShareBo; code that needs the record reads
     * getShareBoList().get(position).
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder{
        ImageView roomPic;
        TextView hostNameText;
        TextView idText;
        TextView likeCountText;
        TextView commentCountText;
        TextView playCountText;
        ImageView isOnlineImg;
        TextView isOnlineText;
        TextView vedioTimeText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a freshly inflated row runs the findViewById lookups. A recycled row reuses the
        // holder from its tag, which assumes every convertView passed in was built by this branch.
        if(convertView == null) {
            convertView = (MaterialRippleLayout)LayoutInflater.from(instance).inflate(R.layout.xiu2_item_home_share, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.roomPic = (ImageView)convertView.findViewById(R.id.roomPic);
            viewHolder.hostNameText = (TextView)convertView.findViewById(R.id.host_name);
            viewHolder.idText = (TextView)convertView.findViewById(R.id.id_text);
            viewHolder.likeCountText = (TextView)convertView.findViewById(R.id.like_count);
            viewHolder.commentCountText = (TextView)convertView.findViewById(R.id.comment_count);
            viewHolder.playCountText = (TextView)convertView.findViewById(R.id.play_count);
            viewHolder.isOnlineImg = (ImageView)convertView.findViewById(R.id.is_online_img);
            viewHolder.isOnlineText = (TextView)convertView.findViewById(R.id.is_online_text);
            viewHolder.vedioTimeText = (TextView)convertView.findViewById(R.id.vedio_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        final ShareBo bo = shareBoList.get(position);
        ImageLoader.getInstance().displayImage(bo.getPicUrl(), viewHolder.roomPic, options);

        // Both branches cast the indicator's drawable to AnimationDrawable, so the layout must
        // give is_online_img an animation drawable. Stopping it in the else branch keeps a
        // recycled row that last showed an online share from animating a hidden view.
        if(bo.getIsOnline() == 1) {
            viewHolder.isOnlineText.setVisibility(View.VISIBLE);
            viewHolder.isOnlineImg.setVisibility(View.VISIBLE);
            AnimationDrawable aniD = (AnimationDrawable) viewHolder.isOnlineImg.getDrawable();
            aniD.start();
        } else {
            viewHolder.isOnlineText.setVisibility(View.GONE);
            viewHolder.isOnlineImg.setVisibility(View.GONE);
            AnimationDrawable aniD = (AnimationDrawable) viewHolder.isOnlineImg.getDrawable();
            aniD.stop();
        }

        // The title belongs to the share, so a share without a user still shows its own title.
        viewHolder.idText.setText(bo.getTitle());
        // The host label is the nickname followed by the user id in parentheses, e.g. nickname abc
        // with id 42 gives abc(42); a share without a user gets the fixed placeholder text
        // instead.
        if(bo.getUser() != null) {
            viewHolder.hostNameText.setText(bo.getUser().getNickName() + "(" + bo.getUser().getUserId() + ")");
        } else {
            viewHolder.hostNameText.setText("暂无主播信息");
        }
        viewHolder.likeCountText.setText(String.valueOf(bo.getLikeCount()));
        viewHolder.commentCountText.setText(String.valueOf(bo.getCommentCount()));
        viewHolder.playCountText.setText(String.valueOf(bo.getPlayCount()));
        viewHolder.vedioTimeText.setText(getVedioTimeDesc(bo.getVedioTime()));
        return convertView;
    }

    /**
     * android获取一个用于描述时间的字符串
     */
    private String getVedioTimeDesc(int second) {

        // Builds mm:ss from whole seconds and zero-pads each part below 10: 125 gives 2 and 5, so
        // 02:05. 3725 gives 62:05 because minutes are never wrapped into hours. A negative input
        // such as -5 gives 0 and -5 under Java's truncating division and so yields 00:-5.
        StringBuffer bufferTime = new StringBuffer();
        long _mini = second / 60;
        long _second = second % 60;
        if(_mini >= 0 && _mini <= 9) {
            bufferTime.append("0");
        }
        bufferTime.append(String.valueOf(_mini));
        bufferTime.append(":");
        if(_second >= 0 && _second <= 9) {
            bufferTime.append("0");
        }
        bufferTime.append(String.valueOf(_second));
        return bufferTime.toString();
    }

    /**
     * Keeps the given reference; passing null makes the next getCount or addShareBoList throw
     * NullPointerException.
     */
    public void setShareBoList(List<ShareBo> shareBoList) {
        this.shareBoList = shareBoList;
    }

    public void addShareBoList(List<ShareBo> shareBoList) {
        // Null or empty input leaves the current list unchanged.
        if(shareBoList != null && shareBoList.size() > 0) {
            this.shareBoList.addAll(shareBoList);
        }
    }

    public List<ShareBo> getShareBoList() {
        return this.shareBoList;
    }
}
