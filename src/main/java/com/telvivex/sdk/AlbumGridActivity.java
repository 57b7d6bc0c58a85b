/*
 * Shows a grid of album images whose URLs arrive in the launching intent, and opens a full preview
 * at the tapped image. onCreate reads the URL array once and hands it to AlbumGridViewAdapter. The
 * same array is reused when an item is tapped.
 */
package com.telvivex.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.live.util.ConstantsLive;
import com.telvivex.sdk.adapter.AlbumGridViewAdapter;
import com.telvivex.sdk.base.IntentUtils;

/**
 * 秀场相册
 */
public class AlbumGridActivity extends TelvivexBaseActivity {

    private AlbumGridActivity instance;
    private TextView titleView;
    private String[] imageUrls;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiu_activity_album_grid);
        instance = this;

        // The intent must carry extras, because a null from getExtras() would throw here. The
        // array itself may be null, which the click handler checks.
        imageUrls = getIntent().getExtras().getStringArray(ConstantsLive.Extra.IMAGES);
        LinearLayout navBar = (LinearLayout) findViewById(R.id.nav_bar);
        ImageButton leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
        titleView.setText("相册");
        GridView albumGridView = (GridView) findViewById(R.id.albumGridView);
        final AlbumGridViewAdapter adapter = new AlbumGridViewAdapter(instance, imageUrls);
        albumGridView.setAdapter(adapter);
        albumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the preview only when the tap falls inside the array. With 4 URLs,
                // position 3 passes since 4 >= 3 + 1.
                if (imageUrls != null && imageUrls.length != 0 && imageUrls.length >= (position + 1)) {
                    Intent intent = new Intent(instance, AlbumActivity.class);
                    intent.putExtra(ConstantsLive.Extra.IMAGES, imageUrls);
                    // The preview gets the whole array plus the start index, not just the one URL.
                    intent.putExtra(ConstantsLive.Extra.IMAGE_POSITION, position);
                    IntentUtils.startPreviewActivity(instance, intent);
                }
            }
        });
    }
}
