/*
 * Fills a home page from three server requests: one for banner images plus a scrolling notice, one
 * for a list of main entries, and one for a grid of extra icons. Each request's success listener
 * parses the JSON reply into its own list field, then builds or refreshes the matching adapter.
 * loadData starts all three requests after binding the views, and flash() runs them again. The
 * banner pager advances itself through a Runnable that reposts on the shared handler until
 * onDestroy removes it. Tapping a list or grid item opens WebActivity with that item's url.
 */
package com.talsalia.mihutao.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.mihutao.R;
import com.talsalia.mihutao.activity.AppManager;
import com.talsalia.mihutao.activity.MainActivity;
import com.talsalia.mihutao.activity.WebActivity;
import com.talsalia.mihutao.adapter.MainAdapter;
import com.talsalia.mihutao.adapter.ViewPageAdapter;
import com.talsalia.mihutao.entity.AdBean;
import com.talsalia.mihutao.entity.MainBean;
import com.talsalia.mihutao.entity.MoreIcon;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.listener.FragmentListener;
import com.talsalia.mihutao.net.AppAction;
import com.talsalia.mihutao.net.AppActionImpl;
import com.talsalia.mihutao.tools.AsyncBitmapLoader;
import com.talsalia.mihutao.tools.FixedSpeedScroller;
import com.talsalia.mihutao.tools.IcallUtils;
import com.talsalia.mihutao.ui.AlwaysMarqueeTextView2;
import com.talsalia.mihutao.ui.MyGridView;
import com.talsalia.mihutao.ui.MyListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseFragment implements FragmentListener {

    public static final int HIDE_OFF_KEY = 998;
    public static final int HIDE_ON_KEY = 999;
    public static final int NETWORK_ERROR = 901;
    public static final int NETWORK_AVAILABLE = 902;
    public static final int CLEAN = 909;
    public RelativeLayout dialer_num;
    private RelativeLayout rl_main_bottom;
    private AlwaysMarqueeTextView2 title;
    public ViewPager vp;
    private ViewPageAdapter vpAdapter;
    private List<View> list_view;
    private List<MoreIcon> sicon;
    private List<AdBean> list_ad;
    private List<MainBean> list_main;
    private MainAdapter mainAdapter;
    private MyListView mainList;
    private MyGridView mainGView;
    private MyAdapter moreAdapter;
    /**
     * Handler() binds to the Looper of the thread that creates the fragment. The auto-scroll
     * Runnable is posted and removed through this one instance, so both steps reach the same
     * queue.
     */
    public Handler handler = new Handler();
    /**
     * Created in initViews and read by MyAdapter.getView, so grid cells can only be drawn after
     * the views have been inflated.
     */
    public AsyncBitmapLoader bitmaploader;
    /**
     * Delay in milliseconds before each automatic banner advance: 4000 ms, or four seconds per
     * page.
     */
    public final static int TIME = 4000;


    /**
     * Holds the auto-scroll callback that is currently scheduled. initRunnable replaces it, so the
     * old one must be removed first or both would keep reposting.
     */
    private Runnable viewpagerRunnable;

    /**
     * The cast throws ClassCastException if the host is not a MainActivity. Registering here lets
     * the activity call flash() on this fragment.
     */
    @Deprecated
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        MainActivity a = (MainActivity) activity;
        a.setMainFragmentLinstenr(this);
    }

    @Override
    public void initVariables() {
        // Created this early because inilist and MyAdapter.getCount read sicon, and
        // setUserVisibleHint can call inilist before any reply arrives.
        sicon = new ArrayList<>();
    }

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
        bitmaploader = new AsyncBitmapLoader();
        // With a null parent, the layout_ attributes of the root view are not applied against the
        // container. The fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_main, null);
    }

    @Override
    public void loadData(View view) {
        title = (AlwaysMarqueeTextView2) view.findViewById(R.id.dialerText);
        mainList = (MyListView) view.findViewById(R.id.mainList);
        mainGView = (MyGridView) view.findViewById(R.id.mainGView);
        vp = (ViewPager) view.findViewById(R.id.viewpager);
        // => 图片的url 解析出来
        list_ad = new ArrayList<>();
        // 放图片的
        list_view = new ArrayList<>();
        list_main = new ArrayList<>();
        rl_main_bottom = (RelativeLayout) view.findViewById(R.id.rl_main_bottom);
        // The banner area is sized before any data arrives, so its height does not depend on the
        // pictures.
        setsize(rl_main_bottom);
        // The three requests run independently and their replies may come back in any order. Each
        // callback therefore touches only its own list and adapter.
        getad();
        getmore2();
        getmore1();
    }


    /**
     * getLayoutParams must return RelativeLayout.LayoutParams, which holds only when the view's
     * parent is a RelativeLayout. Otherwise the cast throws.
     */
    public void setsize(RelativeLayout v) {
        int height = (int) getviewpagerheight();
        RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) v
                .getLayoutParams();
        laParams.height = height;
        v.setLayoutParams(laParams);
    }

    public float getviewpagerheight() {
        // The result is 53% of element 1 of the array from IcallUtils.getpx. For example, 1920
        // gives 1017.6, which setsize truncates to 1017.
        float vh = (float) (1.00 * 0.53 * IcallUtils.getpx(getActivity())[1]);
        return vh;
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }


    /**
     * The grid is replaced and refreshed through inilist only when code is 1. Any other code, or a
     * failed request, leaves the previous icons in place. A missing key makes getString throw
     * partway through the loop, which leaves sicon partly filled and skips inilist.
     */
    private void getmore1() {
        AppAction app = new AppActionImpl(getActivity());
        app.AccountMore(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    if (response.getInt("code") == 1) {
                        JSONArray array = response.getJSONArray("data");
                        // Clearing before refilling keeps a reload through flash() from
                        // duplicating icons.
                        sicon.clear();
                        for (int i = 0; i < array.length(); i++) {
                            MoreIcon mainBean = new MoreIcon();
                            mainBean.icon = array.getJSONObject(i).getString("icon");
                            mainBean.title = array.getJSONObject(i).getString("title");
                            mainBean.url = array.getJSONObject(i).getString("url");
                            sicon.add(mainBean);
                        }

                        inilist();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * initAdapter runs after the try block even when code is not 1 or parsing fails, so the pager
     * is rebuilt from whatever list_ad currently holds.
     */
    private void getad() {
        AppAction app = new AppActionImpl(getActivity());
        app.AccountInfo(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("code") == 1) {
                        JSONObject s = response.getJSONObject("data");
                        if (s.has("pic2")) {
                            // pic2 and pic2_url are parallel arrays: element i supplies the image
                            // and the link of ad i. If pic2_url is shorter, getString throws, and
                            // only the ads added before that point remain.
                            JSONArray array = s.getJSONArray("pic2");
                            JSONArray array1 = s.getJSONArray("pic2_url");
                            list_ad.clear();
                            for (int i = 0; i < array.length(); i++) {
                                AdBean ad = new AdBean();
                                ad.content = array.getString(i);
                                ad.link = array1.getString(i);
                                list_ad.add(ad);
                            }

                        }
                        if (s.has("txt1")) {
                            JSONArray array = s.getJSONArray("txt1");
                            // Only the first element of txt1 is used. It is also kept in the
                            // shared UserConfig instance.
                            UserConfig.instance().txt = array.getString(0);
                            title.setVisibility(View.VISIBLE);
                            title.setText(UserConfig.instance().txt);
                            title.init(getActivity().getWindowManager());
                            title.startScroll();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                initAdapter();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Each entry must carry icon, title, url and info. initMainAdapter runs whether or not parsing
     * succeeded.
     */
    private void getmore2() {
        AppAction app = new AppActionImpl(getActivity());
        app.AccountMore2(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("code") == 1) {
                        JSONArray array = response.getJSONArray("data");
                        list_main.clear();
                        for (int i = 0; i < array.length(); i++) {
                            MainBean mainBean = new MainBean();
                            mainBean.icon = array.getJSONObject(i).getString("icon");
                            mainBean.title = array.getJSONObject(i).getString("title");
                            mainBean.url = array.getJSONObject(i).getString("url");
                            mainBean.info = array.getJSONObject(i).getString("info");
                            list_main.add(mainBean);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                initMainAdapter();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * The click listener is installed again on every reply. A new MainAdapter is built instead of
     * the old one being notified, and only when entries exist and the fragment is still attached.
     */
    private void initMainAdapter() {
        mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes list_main directly, so the adapter must show entries in
                // list order. A url of zero or one character is ignored.
                String url = list_main.get(position).url;
                if (url.length() > 1) {
                    Bundle b = new Bundle();
                    b.putString("url", url);
                    AppManager.getAppManager().startActivity(getActivity(), WebActivity.class, b);
                }
            }
        });
        if (list_main.size() > 0 && getActivity() != null) {
            mainAdapter = new MainAdapter(getActivity(), list_main);
            mainList.setAdapter(mainAdapter);
        }
    }

    /**
     * Builds one full-size ImageView per ad, stretched with FIT_XY. The pager adapter is created
     * on the first reply only; later replies reuse the same list objects and just notify it.
     */
    private void initAdapter() {
        // An answer that arrives after the page left its activity has nothing to build views with.
        if (list_ad != null && getActivity() != null) {
            list_view.clear();
            for (int i = 0; i < list_ad.size(); i++) {
                ImageView iv = new ImageView(getActivity());
                ViewGroup.LayoutParams ps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                iv.setLayoutParams(ps);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                list_view.add(iv);
            }

            if (list_ad.size() > 0) {
                if (vpAdapter == null) {
                    vpAdapter = new ViewPageAdapter(list_view, list_ad, getActivity());
                    vp.setAdapter(vpAdapter);
                    // Jumps to page index 1 without animation, and only when the adapter is first
                    // attached.
                    vp.setCurrentItem(1, false);
                } else {
                    vpAdapter.notifyDataSetChanged();
                }
                // Every reply with ads restarts the timer, so the next advance comes TIME ms after
                // the latest reply.
                initRunnable();
            }
        }
    }

    protected void initRunnable() {
        // Drop a previously scheduled auto-scroll so only one loop runs
        if (handler != null && viewpagerRunnable != null)
            handler.removeCallbacks(viewpagerRunnable);
        // On each tick the pager's private mScroller field is replaced through reflection with a
        // FixedSpeedScroller set to 800 ms. If reflection fails, the exception is ignored and
        // paging uses the default scroller.
        viewpagerRunnable = new Runnable() {
            @Override
            public void run() {
                // Swap the pager's scroller via reflection to slow down page changes
                try {
                    Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
                    scrollerField.setAccessible(true);
                    FixedSpeedScroller scroller = new FixedSpeedScroller(vp.getContext(),
                            new AccelerateInterpolator());
                    scrollerField.set(vp, scroller);
                    scroller.setmDuration(800);
                } catch (Exception e) {
                }
                int nowIndex = vp.getCurrentItem();
                // getAdapter is non-null here because the Runnable is only scheduled after the
                // pager adapter has been set and found to have ads.
                int count = vp.getAdapter().getCount();
                // Wraps to the first page at the end. With 3 pages, index 2 gives 3 >= 3, so the
                // pager moves to 0; index 0 moves to 1.
                if ((nowIndex + 1) >= count) {
                    vp.setCurrentItem(0);
                } else {
                    vp.setCurrentItem(nowIndex + 1);
                }
                // Reposts itself so the pager keeps advancing every TIME ms until the callback is
                // removed, at the latest in onDestroy.
                if (handler != null)
                    handler.postDelayed(viewpagerRunnable, TIME);
            }
        };
        // The first advance comes TIME ms after scheduling, not immediately.
        if (handler != null && viewpagerRunnable != null)
            handler.postDelayed(viewpagerRunnable, TIME);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onDestroy() {
        // Stops the auto-scroll loop, which would otherwise keep this page alive.
        handler.removeCallbacks(viewpagerRunnable);
        super.onDestroy();
    }

    /**
     * Each time the page becomes visible to the user, the icon grid adapter is created or
     * refreshed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            inilist();
        }
    }

    /**
     * The first call creates the grid adapter and its click listener; later calls only notify.
     * Notifying is enough because MyAdapter reads sicon on every call.
     */
    private void inilist() {
        if (sicon != null) {
            if (moreAdapter != null) {
                moreAdapter.notifyDataSetChanged();
            } else {
                moreAdapter = new MyAdapter(getActivity());
                mainGView.setAdapter(moreAdapter);
                mainGView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MoreIcon m = sicon.get(position);
                        // Only urls beginning with "http", which also covers "https", open
                        // WebActivity. This launch goes through startActivity directly, unlike the
                        // main list, which goes through AppManager.
                        if (m.url != null && m.url.startsWith("http")) {
                            Intent intent = new Intent(getActivity(), WebActivity.class);
                            intent.putExtra("url", m.url);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Called through FragmentListener to reload all three sections. Each list is cleared only when
     * its own reply carries code 1.
     */
    @Override
    public void flash() {
        getad();
        getmore2();
        getmore1();
    }

    /**
     * As an inner class it reads the outer sicon and bitmaploader fields directly, so getCount
     * always reflects the current icon list.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater = null;
        private Context context;

        private MyAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return sicon.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the MoreIcon. Callers must index sicon themselves,
            // as the grid click listener does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated and its children are looked up once. Recycled cells reuse the
            // ViewHolder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.more_icon, null);
                holder.iv_more = (ImageView) convertView.findViewById(R.id.more_ic);
                holder.tv_more = (TextView) convertView.findViewById(R.id.more_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MoreIcon m = sicon.get(position);
            if (m.icon != null)
                bitmaploader.loadBitmap("", context, holder.iv_more, m.icon, new AsyncBitmapLoader.ImageCallBack() {
                    @Override
                    public void imageLoad(ImageView imageView, Bitmap bitmap) {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else {
                            if (imageView != null)
                                imageView.setImageResource(R.drawable.creat_bt);
                        }
                    }
                });
            if (m.title != null)
                holder.tv_more.setText(m.title);
            return convertView;
        }

    }

    /**
     * Caches the icon and title views of one grid cell so getView does not repeat findViewById for
     * recycled cells.
     */
    static class ViewHolder {
        public ImageView iv_more;
        public TextView tv_more;
    }
}
