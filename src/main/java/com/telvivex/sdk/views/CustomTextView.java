/*
 * Builds a vertical stack of images and styled text from a list of entries, each a map with a type
 * and a value. Text entries become full-width TextViews that show the value parsed as HTML. Image
 * entries get a placeholder ImageView at once, plus a worker thread that downloads the value as a
 * URL. The worker hands the decoded drawable and its target size back through a Handler, which
 * applies them on the thread that created the view. Colours and sizes come from the styled
 * attributes read in the constructor.
 */
package com.telvivex.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.sdk.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class CustomTextView extends LinearLayout{

    private Context context;
    /**
     * Reused for each image placeholder and overwritten every time; text views use their own
     * params.
     */
    private LinearLayout.LayoutParams params;
    private TypedArray typedArray;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
        // The TypedArray is kept for later setText calls and never recycled; the one-argument
        // constructor passes a null attribute set, so the defaults apply.
        typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.customTextView);
    }

    /**
     * Appends to any children already present and clears nothing. Each map needs a non-null type;
     * types other than image and text are skipped.
     */
    public void setText(ArrayList<HashMap<String,String>> list){
        for(HashMap<String,String> map : list){
            String type = map.get("type");
            String value = map.get("value");

            if (type.equals("image")){
                // 内容为图片
                int imageWidth = typedArray.getDimensionPixelOffset(R.styleable.customTextView_image_width, 100);
                int imageHeight = typedArray.getDimensionPixelOffset(R.styleable.customTextView_image_height, 100);
                ImageView imageView = new ImageView(this.context);
                params = new LayoutParams(imageWidth,imageHeight);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                imageView.setLayoutParams(params);
                imageView.setImageResource(R.drawable.xiu_ic_launcher);
                this.addView(imageView);
                // Each image gets its own thread, so images may arrive in any order relative to
                // each other.
                new DownloadWork(value,imageView).start();
            }

            if (type.equals("text")){
                int textColor = typedArray.getColor(R.styleable.customTextView_text_color,Color.BLUE);
                float textSize =typedArray.getDimension(R.styleable.customTextView_text_size,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, getResources().getDisplayMetrics()));
                TextView textView = new TextView(this.context);
                LinearLayout.LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params2);
                // The value is parsed as HTML markup rather than shown as raw text.
                textView.setText(Html.fromHtml(value));
                textView.setTextColor(textColor);
                // getDimension already returns pixels, so the size is set in pixels.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                this.addView(textView);
            }
        }
    }

    /**
     * Downloads the image for one placeholder without touching the view itself. It always ends by
     * sending exactly one message, even when loading fails.
     */
    private class DownloadWork extends Thread{

        private String imageUrl;
        private ImageView imageView;
        public DownloadWork(String url, ImageView imageView){
            this.imageUrl = url;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            Drawable drawable = null;
            int newImageWidth = 0,newImageHeight = 0;
            try {
                URL url = new URL(imageUrl);
                String name = "image";
                // A null or failed decode throws on the next lines and is caught. That leaves
                // drawable null and both sizes 0, so the handler shrinks the placeholder to 0 by 0
                // px.
                drawable = Drawable.createFromStream(url.openStream(),name);
                // The image is shown at a third of its intrinsic size: a 300 by 150 px image gets
                // 100 by 50 px.
                newImageWidth = drawable.getIntrinsicWidth()/3;
                newImageHeight = drawable.getIntrinsicHeight()/3;
            } catch (Exception e){
                e.printStackTrace();
            }
            // Every result, including a failure, is held back two seconds before it is posted.
            SystemClock.sleep(2000);
            HashMap<String,Object> map = new HashMap<String, Object>();
            map.put("imageView",this.imageView);
            map.put("drawable", drawable);
            Message msg = handler.obtainMessage();
            msg.obj = map;
            msg.arg1 = newImageWidth;
            msg.arg2 = newImageHeight;
            handler.sendMessage(msg);
        }
    }

    /**
     * Bound to the looper of the thread that constructs the view, so handleMessage runs there and
     * can update the ImageView.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            HashMap<String,Object> map = (HashMap<String, Object>) msg.obj;
            ImageView view = (ImageView) map.get("imageView");
            LinearLayout.LayoutParams params = new LayoutParams(msg.arg1,msg.arg2);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            view.setLayoutParams(params);
            Drawable drawable = (Drawable) map.get("drawable");
            view.setImageDrawable(drawable);
        }
    };
}
