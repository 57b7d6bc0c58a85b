/*
 * Shows one chat stream in a WebView that loads a local HTML page; the chatKind argument picks
 * public, private or horn. onCreateView builds the layout once and registers a PublicChatHandler
 * with the hosting activity. That handler turns each incoming message into a loadUrl call on the
 * WebView. Messages that arrive before the page's JavaScript reports ready through the Jsobject
 * bridge are queued in _jsBeeforeFinish and replayed in order by onReady. The bridge also forwards
 * taps on users and notices back to the activity, which must implement MoreTabClick.
 */
package com.telvivex.live.room;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.live.R;
import com.telvivex.sdk.handler.PublicChatHandler;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MyWebView;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomPrivateFragment extends Fragment {
    private MoreTabClick instance;
    private RelativeLayout mLayout;
    private MyWebView chartView;
    private TextView titleView,toNameTextView;
    private ImageView iconView;
    /**
     * Set to true once by onReady; until then addMessage queues messages instead of loading them.
     */
    private Boolean _isJsFinish = false;
    private int chatKind;
    /**
     * Holds message URLs received before the page is ready; it is set to null after the replay, so
     * it is only ever filled once.
     */
    private List<String> _jsBeeforeFinish = new ArrayList<String>();

    /**
     * Use this factory rather than the plain constructor, because onCreateView reads chatKind from
     * the arguments stored here.
     */
    public static LiveRoomPrivateFragment newInstance(int type) {
        LiveRoomPrivateFragment fgLive = new LiveRoomPrivateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("chatKind", type);
        fgLive.setArguments(bundle);

        return fgLive;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built only once per fragment instance. On later calls it is detached from
        // its old parent and returned, so the WebView and its loaded page survive.
        if (mLayout != null) {
            ViewGroup parent = (ViewGroup) mLayout.getParent();
            if (parent != null)
                parent.removeView(mLayout);
            return mLayout;
        }
        // The hosting activity must implement MoreTabClick, or this cast throws
        // ClassCastException.
        instance = (MoreTabClick) getActivity();
        Bundle mBundle = getArguments();
        chatKind = mBundle.getInt("chatKind");

        mLayout = (RelativeLayout) inflater.inflate(R.layout.live_fragment_room_private, container, false);
        RelativeLayout privateLay = (RelativeLayout) mLayout.findViewById(R.id.private_chart_title_lay);
        privateLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instance.setFragmentSelection(0);
            }
        });
        iconView = (ImageView) mLayout.findViewById(R.id.private_lay_icon);
        titleView = (TextView) mLayout.findViewById(R.id.private_title_text);
        toNameTextView = (TextView) mLayout.findViewById(R.id.private_to_name_text);

        // 2: private chat
        if( chatKind==2 ){
            toNameTextView.setVisibility(View.VISIBLE);
        }

        chartView = (MyWebView) mLayout.findViewById(R.id.web_view);
        if (Build.VERSION.SDK_INT > 13) {
            chartView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Exposes Jsobject to the page's JavaScript as a global object named android.
        chartView.addJavascriptInterface(new Jsobject(chatKind), "android");
        chartView.loadUrl("file:///android_asset/index.html");

        // Each message is a URL string handed to loadUrl. Before onReady it is queued; after
        // onReady it is loaded at once.
        PublicChatHandler chatHandler = new PublicChatHandler() {
            @Override
            public void addMessage(String url) {
                if (!_isJsFinish) {
                    // After the replay the list is null, but by then _isJsFinish is true, so this
                    // branch is no longer taken.
                    if (_jsBeeforeFinish != null) {
                        _jsBeeforeFinish.add(url);
                    }
                } else {
                    chartView.loadUrl(url);
                }
            }
        };
        // 1: public chat, 2: private chat, otherwise horn
        if( chatKind == 1 ){
            instance.setPublicChatHandler(chatHandler);
        }else if( chatKind == 2 ){
            instance.setPrivateChatHandler(chatHandler);
        }else {
            // Any chatKind other than 1 or 2, for example 0 or 3, is treated as the horn channel
            // and changes the header text and icon.
            titleView.setText("喇叭");
            instance.setHornChatHandler(chatHandler);
            iconView.setImageResource(R.drawable.live_room_more_alarm);
        }
        return mLayout;
    }
    /**
     * Only valid after onCreateView has run, since toNameTextView is null until then.
     */
    public void setChartToUserName(String username){
        toNameTextView.setText(username);
    }
    /**
     * Bridge called from the chat page's JavaScript.
     */
    class Jsobject {
        private int _jsKind = 1;

        public Jsobject(int jsKind) {
            _jsKind = jsKind;
        }
        /**
         * Called by the page once its script is ready. It replays queued messages in arrival order
         * and then drops the queue.
         */
        @JavascriptInterface
        public void onReady(int width) {
            // WebView calls must run on the UI thread, so the flush is posted back to it.
            chartView.post(new Runnable() {
                @Override
                public void run() {
                    _isJsFinish = true;
                    if (_jsBeeforeFinish != null && _jsBeeforeFinish.size() > 0) {
                        for (String curUrl : _jsBeeforeFinish) {
                            chartView.loadUrl(curUrl);
                        }
                        // Nulling the list releases the queued URLs; later messages go straight to
                        // loadUrl because _isJsFinish is now true.
                        _jsBeeforeFinish = null;
                    }
                }
            });
        }

        @JavascriptInterface
        public void personClick(final int userId, final String userName) {
            // Taps on the logged-in user's own name are ignored. For anyone else, the name and id
            // are passed to the activity on the UI thread, because JavaScript bridge methods run
            // on a WebView background thread.
            if( userId != Utility.user.getUserid()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toNameTextView.setText(userName);
                        instance.privatePersonClickAction(userId, userName);
                    }
                });
            }
        }

        @JavascriptInterface
        public void noticeClick(int noticeKind) {
            // Notice kinds map to 1 pay, 2 login, 3 register and 4 share popup; any other value
            // does nothing.
            if( noticeKind==1 ){
                instance.gotoPayActivity();
            }else if( noticeKind==2 ){
                instance.gotoLoginActivity();
            }else if( noticeKind==3 ){
                instance.gotoRegiestActivity();
            }else if( noticeKind==4 ){
                instance.popShareView();
            }
        }

    }

}
