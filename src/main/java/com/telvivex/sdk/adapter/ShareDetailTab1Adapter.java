package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.telvivex.sdk.intent.ShareDetalTab1Interface;

/**
 * Share rows of a host's share list, drawn as in HomeShareView2Adapter. Where a share detail
 * screen is given, tapping a row plays that share there; with null the rows only show.
 */
public class ShareDetailTab1Adapter extends HomeShareView2Adapter {

    private ShareDetalTab1Interface player;

    public ShareDetailTab1Adapter(Activity act, ShareDetalTab1Interface player) {
        super(act);
        this.player = player;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Drawn by HomeShareView2Adapter; only the tap is added here.
        View view = super.getView(position, convertView, parent);
        if (player != null) {
            // Set on every bind, so a recycled row plays the share at its current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read at tap time, not at bind time.
                    player.playNewVedio(getShareBoList().get(position));
                }
            });
        }
        return view;
    }
}
