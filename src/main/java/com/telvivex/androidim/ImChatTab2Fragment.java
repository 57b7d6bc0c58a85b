/*
 * Shows a user's album strip above a paged list of their shares, both fetched with groupId as the
 * user or host id. The view is built once in onCreateView and reused on later calls. Three fields
 * drive paging: pager holds the page last requested, loadfinish is false while a request is out,
 * and isMaxPage blocks further pages. One ApiHandler serves every page and reads pager to decide
 * whether a reply replaces the list (page one) or is appended. The scroll listener raises pager
 * before calling doGetShareData, and a failure steps it back.
 */
package com.telvivex.androidim;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.AlbumActivity;
import com.telvivex.sdk.adapter.ShareDetailTab1Adapter;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.bo.ShareBo;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片列表
 */
public class ImChatTab2Fragment extends Fragment {
    /**
     * pager starts at 1 to match the first request. isMaxPage starts true, so no scroll paging
     * happens until page one has arrived.
     */
    private int pager = 1;
    private int groupId;
    private RelativeLayout mainLayout;
    /**
     * Image options for the header thumbnails: the same default background is shown while loading,
     * for an empty URL and on failure. RGB_565 uses 2 bytes per pixel instead of 4, and results
     * are cached in memory and on disk.
     */
    DisplayImageOptions options;
    private LinearLayout loadingView;
    private ImageView img1, img2, img3, img4;
    private LinearLayout albumView;
    private LinearLayout headerView;
    private TextView noAlbumView;
    private ListView mainListView;
    private ShareDetailTab1Adapter mListAdapter;
    //用于判断分页数据是否已经最大
    private boolean isMaxPage = true;
    //分页数据的判断
    private boolean loadfinish = true;
    private LinearLayout addPageLayout;
    private ApiHandler apiHandler;

    /**
     * Album picture URLs from the header request. clickImage passes all of them to the viewer, so
     * a thumbnail's index must match its position here.
     */
    private List<String> pics = new ArrayList<String>();

    public ImChatTab2Fragment() {
        // DisplayImageOptions.Builder 用于设置图片下载和显示的配置
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.xiu_room_default_bg)
                .showImageForEmptyUri(R.drawable.xiu_room_default_bg)
                .showImageOnFail(R.drawable.xiu_room_default_bg)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public static ImChatTab2Fragment newInstance(int groupId) {
        ImChatTab2Fragment fragment = new ImChatTab2Fragment();
        fragment.groupId = groupId;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mainLayout != null) {
            //已有父控件时先移除，才能再次返回该视图
            ViewGroup parent = (ViewGroup) mainLayout.getParent();
            if (parent != null) {
                parent.removeView(mainLayout);
            }
        } else {
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.xiu2_frag_share_tab1, container, false);
            loadingView = (LinearLayout) mainLayout.findViewById(R.id.loading_view);
            loadingView.setVisibility(View.GONE);
            //初始化封面
            initHeaderView();
            mainListView = (ListView) mainLayout.findViewById(R.id.homeShareList);
            // The header and footer are added before setAdapter, and both count in the
            // totalItemCount that the scroll check relies on.
            mainListView.addHeaderView(headerView);
            mainListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
            });
            // With both flags true, image loading pauses while the list is scrolled or flung; only
            // onScroll is overridden, and only for paging.
            mainListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                    true, true) {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                    int lastItemid = mainListView.getLastVisiblePosition();
                    // Fires when the last visible position is the final item, header and footer
                    // included. For example, a header, 10 shares and a footer give a
                    // totalItemCount of 12, so reaching position 11 requests page 2.
                    if ((lastItemid + 1) == totalItemCount) {
                        if (totalItemCount > 0) {
                            // 滚动到底部时加载下一页
                            if (loadfinish && !isMaxPage) {
                                // loadfinish keeps repeated onScroll calls from sending the same
                                // page twice while one is in flight. pager is raised before the
                                // request because the shared handler reads it.
                                addPageLayout.setVisibility(View.VISIBLE);
                                pager++;
                                doGetShareData(String.valueOf(pager));
                            }
                        }
                    }

                }
            });
            addPageLayout = Utility.addPageProgressBarLayout(getActivity());
            mainListView.addFooterView(addPageLayout);
            mListAdapter = new ShareDetailTab1Adapter(getActivity(), null);
            mainListView.setAdapter(mListAdapter);

            apiHandler = new ApiHandler() {
                @Override
                public void onSuccess(String response) {
                    loadfinish = true;
                    List<ShareBo> shareBoList = ApiData.getInstance().doParseUserBoList(response);
                    //隐藏主页面Loading
                    loadingView.setVisibility(View.GONE);

                    // Page one replaces the list and reopens paging even when it is empty. With an
                    // empty first page, the header and footer alone give a totalItemCount of 2, so
                    // one request for page 2 still goes out, and its empty reply sets isMaxPage.
                    if (pager == 1) {
                        mListAdapter.setShareBoList(shareBoList);
                        mListAdapter.notifyDataSetChanged();
                        //设置还有数据
                        isMaxPage = false;
                    } else {
                        //隐藏分页loading
                        addPageLayout.setVisibility(View.GONE);
                        // A later page with no rows marks the end; a non-empty page is appended
                        // and paging stays open.
                        if (shareBoList != null && shareBoList.size() > 0) {
                            mListAdapter.addShareBoList(shareBoList);
                            mListAdapter.notifyDataSetChanged();
                            addPageLayout.setVisibility(View.GONE);
                        } else {
                            isMaxPage = true;
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String content) {
                    // Failure ends the load and steps back the page number, so scrolling retries it.
                    loadfinish = true;
                    addPageLayout.setVisibility(View.GONE);
                    // pager never drops below 1. A failed first page leaves isMaxPage true, so
                    // scrolling does not request it again.
                    if (pager > 1) {
                        pager--;
                    }
                    Utility.closeProgressDialog();
                }
            };
            // Initial load of page one; pager is already 1, so the handler takes the replace
            // branch.
            doGetShareData("1");
        }
        return mainLayout;
    }

    /**
     * Opens the album viewer on the picture at pos, passing every album URL. Does nothing while
     * the album is empty.
     */
    private void clickImage(int pos) {
        if (pics == null || pics.size() == 0) {
            return;
        }
        int _cnt = pics.size();
        String[] imageUrls = pics.toArray(new String[_cnt]);
        Intent intent = new Intent(getActivity(), AlbumActivity.class);
        intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrls);
        intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", pos);
        IntentUtils.startPreviewActivity(getActivity(), intent);
    }

    /**
     * Inflates the header, wires thumbnails 0 to 3 to clickImage and sends the album request. It
     * runs before the list is set up, and the reply fills the header whenever it arrives.
     */
    private void initHeaderView() {
        headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.im2_frag_chat_tab2_header, null);
        albumView = (LinearLayout) headerView.findViewById(R.id.album_view);
        img1 = (ImageView) headerView.findViewById(R.id.pic_view1);
        img2 = (ImageView) headerView.findViewById(R.id.pic_view2);
        img3 = (ImageView) headerView.findViewById(R.id.pic_view3);
        img4 = (ImageView) headerView.findViewById(R.id.pic_view4);
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickImage(0);
            }
        });
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickImage(1);
            }
        });
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickImage(2);
            }
        });
        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickImage(3);

            }
        });
        noAlbumView = (TextView) headerView.findViewById(R.id.noalbum_view);

        Map<String, String> params = new HashMap<String, String>();
        // The same groupId is sent as userId here and as hostId for the share list.
        params.put("userId", String.valueOf(groupId));

        ApiClient.getInstance().getUserAlbum(new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                pics = ApiData.getInstance().doGetUserAlbumAction(response);
                // With pictures, slots past the album's size become INVISIBLE, so they keep their
                // place in the row; for example, 2 pictures fill img1 and img2 and hide img3 and
                // img4. With none, only the empty-album text is shown.
                if (pics.size() > 0) {
                    noAlbumView.setVisibility(View.GONE);
                    albumView.setVisibility(View.VISIBLE);
                    if (pics.size() >= 1) {
                        ImageLoader.getInstance().displayImage(pics.get(0), img1, options);
                    } else {
                        img1.setVisibility(View.INVISIBLE);
                    }
                    if (pics.size() >= 2) {
                        ImageLoader.getInstance().displayImage(pics.get(1), img2, options);
                    } else {
                        img2.setVisibility(View.INVISIBLE);
                    }
                    if (pics.size() >= 3) {
                        ImageLoader.getInstance().displayImage(pics.get(2), img3, options);
                    } else {
                        img3.setVisibility(View.INVISIBLE);
                    }

                    if (pics.size() >= 4) {
                        ImageLoader.getInstance().displayImage(pics.get(3), img4, options);
                    } else {
                        img4.setVisibility(View.INVISIBLE);
                    }
                } else {
                    noAlbumView.setVisibility(View.VISIBLE);
                    albumView.setVisibility(View.GONE);
                }
            }
        }, params);
    }

    /**
     * Marks a request as in flight and fetches one page of 10 shares. The reply goes to the shared
     * apiHandler, so pager must already hold pageNo.
     */
    private void doGetShareData(String pageNo) {
        loadfinish = false;
        Map<String, String> pas = new HashMap<String, String>();
        pas.put("pageNo", pageNo);
        pas.put("pageSize", "10");
        pas.put("hostId", String.valueOf(groupId));
        ApiClient.getInstance().getUserShareList(apiHandler, pas);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Valid only after onCreateView has set loadingView.
     */
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }
}
