/*
 * Runs the dialer tab: a numpad with a live contact search list, a call-history list with
 * swipe-to-delete, an ad carousel, and a contacts list with an alphabet index strip. MainActivity
 * gets a reference in onAttach, loadData binds the views and wires the dialer/contacts radio
 * switch, and flash loads the data. flash runs only when the user is logged in. Switching between
 * numpad mode and history mode goes through the handler's HIDE_ON_KEY and HIDE_OFF_KEY messages,
 * while onTextChange swaps in the search results. The lists, list_adapter and showLogs fields are
 * the backing lists of their adapters and are mostly refilled in place. The carousel is a runnable
 * that the same handler reposts to itself.
 */
package com.talsalia.mihutao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.mihutao.R;
import com.talsalia.mihutao.activity.AppManager;
import com.talsalia.mihutao.activity.ContactDetailActivity;
import com.talsalia.mihutao.activity.MainActivity;
import com.talsalia.mihutao.adapter.CallHistoryAdapter;
import com.talsalia.mihutao.adapter.ContactsListAdapter;
import com.talsalia.mihutao.adapter.DialerAdapter;
import com.talsalia.mihutao.adapter.ViewPageAdapter;
import com.talsalia.mihutao.entity.AdBean;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.listener.ContactSearchListener;
import com.talsalia.mihutao.listener.FragmentListener;
import com.talsalia.mihutao.net.AppAction;
import com.talsalia.mihutao.net.AppActionImpl;
import com.talsalia.mihutao.tools.CallManager;
import com.talsalia.mihutao.tools.CallsLogDB;
import com.talsalia.mihutao.tools.CallsLogUtils;
import com.talsalia.mihutao.tools.Contact;
import com.talsalia.mihutao.tools.ContactBean;
import com.talsalia.mihutao.tools.ContactDB;
import com.talsalia.mihutao.tools.FixedSpeedScroller;
import com.talsalia.mihutao.tools.IcallUtils;
import com.talsalia.mihutao.ui.AddressText;
import com.talsalia.mihutao.ui.CallButton;
import com.talsalia.mihutao.ui.ContactView;
import com.talsalia.mihutao.ui.Numpad;
import com.talsalia.mihutao.ui.SearchText;
import com.talsalia.mihutao.ui.SwipeMenu;
import com.talsalia.mihutao.ui.SwipeMenuCreator;
import com.talsalia.mihutao.ui.SwipeMenuItem;
import com.talsalia.mihutao.ui.SwipeMenuListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialerFragment extends BaseFragment implements
		AddressText.AddressTextListener, ContactSearchListener, FragmentListener {

	/**
	 * Kept so loadContactsAdapter can build ContactsListAdapter long after initViews has returned.
	 */
	private LayoutInflater inflater;

	private SearchText contacts_search;
	private ContactView contacts_abc;
	private ListView contactsList;
	public ViewPager vp;
	private SwipeMenuListView historyList;
	private ListView dialerList;

	private ContactsListAdapter adapter;
	private ViewPageAdapter vpAdapter;
	private CallHistoryAdapter callAdapter;
	private DialerAdapter dialerAdapter;

	/**
	 * Maps an index key to the contacts-list position that the alphabet strip scrolls to; it is
	 * taken from os[1].
	 */
	private Map<String, Integer> ints;
	/**
	 * Index keys that actually have contacts; it is taken from os[0] and checked before a strip
	 * touch scrolls the list.
	 */
	private List<String> list_str;
	/**
	 * Backing list of the contacts adapter; search and loadContactsAdapter clear and refill it
	 * rather than replace it.
	 */
	private List<Contact> list_adapter;
	private LinkedList<ContactBean> showLogs;
	/**
	 * Three slots returned by ContactDB.getAllOb: index keys, key-to-position map, and the full
	 * contact list.
	 */
	private Object[] os;
	/**
	 * Backing list of dialerAdapter and of the dialer item clicks, so it must stay the same
	 * instance; onTextChange only clears and refills it.
	 */
	private List<Contact> lists;
	private List<Contact> listss;
	private List<AdBean> list_ad;
	private List<View> list_view;

	private AddressText dialerText;
	private Numpad dialer_numpad;
	public RelativeLayout dialer_num;
	private CallButton dialer_call;
	LinearLayout ll_contact;
	RelativeLayout rl_dialer;
	RadioGroup rgGroup;
	RadioButton dialerRB,contactRB;

	/**
	 * Delay in milliseconds between two carousel page turns.
	 */
	public static final int TIME = 4000;
	private Runnable viewpagerRunnable; // ad 轮播的线程

	@Override
	@Deprecated
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if this fragment is attached to any activity other
		// than MainActivity.
		MainActivity mainActivity = (MainActivity) activity;
		mainActivity.setDialerFragmentLinstenr(this);
	}

	@Override
	public void initVariables() {
		showLogs = CallsLogUtils.instance().getCallsLogs();
		lists = new ArrayList<Contact>();
		listss = new ArrayList<Contact>();
		list_adapter = new ArrayList<Contact>();
	}

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// Inflating with a null parent means the root's layout_ attributes from the XML are not
		// applied.
		return inflater.inflate(R.layout.fragment_dialer, null);
	}
    /**
     * Handler message codes: HIDE_OFF_KEY shows the history list and hides numpad, carousel and
     * search results; HIDE_ON_KEY shows numpad and carousel and hides the history list.
     */
    public static final int HIDE_OFF_KEY = 998;
    public static final int HIDE_ON_KEY = 999;
	@SuppressLint("NewApi")
	@Override
	public void loadData(View view) {
		rl_dialer = (RelativeLayout) view.findViewById(R.id.dialer);
		ll_contact = (LinearLayout) view.findViewById(R.id.contact);
		rgGroup = (RadioGroup) view.findViewById(R.id.rg);
		dialerRB = (RadioButton) view.findViewById(R.id.rb_dialer);
		contactRB = (RadioButton) view.findViewById(R.id.rb_contact);
		rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_dialer:
				{
					// Leaving the contacts tab hides the keyboard that the contact search box may
					// have opened, then restores numpad mode through the handler.
					IcallUtils.hideSoftInput(getActivity());
					ll_contact.setVisibility(View.GONE);
					rl_dialer.setVisibility(View.VISIBLE);
					handler.sendEmptyMessage(HIDE_ON_KEY);
				}
					break;

				case R.id.rb_contact:
					ll_contact.setVisibility(View.VISIBLE);
					rl_dialer.setVisibility(View.GONE);
					break;
				}
			}
		});
		historyList = (SwipeMenuListView) view.findViewById(R.id.historyList);
		dialerText = (AddressText) view.findViewById(R.id.dialerText);
		dialerText.setListener(this);
		dialer_numpad = (Numpad) view.findViewById(R.id.dialer_numpad);
		dialer_numpad.setAddressWidget(dialerText);
		RelativeLayout dialer = (RelativeLayout) view.findViewById(R.id.dialer_view);
		// Sizes the numpad area before the other widgets are bound; see setsize.
		setsize(dialer);
		dialer_call = (CallButton) view.findViewById(R.id.dialer_call);
		dialer_call.setAddressWidget(dialerText);
		dialer_num = (RelativeLayout) view.findViewById(R.id.dialer_num);
		dialerList = (ListView) view.findViewById(R.id.dialerList);
		dialerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					CallManager call = new CallManager(getActivity());
					// position indexes lists, which is the list dialerAdapter shows; dashes and
					// underscores are stripped from the number before dialing, and any failure is
					// silently dropped.
					call.DialBack(lists.get(position).name, lists
							.get(position).num.replaceAll("-", "").replaceAll("_", ""));
				} catch (Exception e) {
				}
			}
		});
		vp = (ViewPager) view.findViewById(R.id.viewpager);
		list_ad = new ArrayList<AdBean>();
		list_view = new ArrayList<View>();
		
		contactsList = (ListView) view.findViewById(R.id.contactsList);
		contacts_search = (SearchText) view.findViewById(R.id.contacts_search);
		contacts_search.setContacts(this);
		contacts_abc = (ContactView) view.findViewById(R.id.contacts_abc);
		dialer_num.setVisibility(View.VISIBLE);
		vp.setVisibility(View.VISIBLE);
		
		// When not logged in, no ads, contacts or call logs are loaded here, and adapter,
		// callAdapter and vpAdapter stay null until flash runs.
		if(UserConfig.instance().isLogin){
			flash();
		}
	}

	/**
	 * Overrides the view's layout height with getviewpagerheight, truncated to whole pixels.
	 */
	public void setsize(RelativeLayout dialer2) {
		int height = (int) getviewpagerheight();

		RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) dialer2
				.getLayoutParams();
		laParams.height = height;
		dialer2.setLayoutParams(laParams);
	}

	public float getviewpagerheight() {
		// 65% of the second value from IcallUtils.getpx; for [1080, 1920] this gives 1248.0.
		float vh = (float) (0.65 * IcallUtils.getpx(getActivity())[1]);
		return vh;
	}

	/**
	 * Gives each history row a swipe menu whose only added item is a 90dp red delete button, and
	 * wires delete, dial and touch handling.
	 */
	private void initListView() {
		try {

			SwipeMenuCreator creator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					// create "open" item
					SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
					// set item background
					openItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
							0xC9, 0xCE)));
					// set item width
					openItem.setWidth(dp2px(90));
					// set item title
					openItem.setTitle("Open");
					// set item title fontsize
					openItem.setTitleSize(18);
					// set item title font color
					openItem.setTitleColor(Color.WHITE);

					// create "delete" item
					SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
					// set item background
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
							0x3F, 0x25)));
					// set item width
					deleteItem.setWidth(dp2px(90));
					// set a icon
					deleteItem.setIcon(R.drawable.ic_delete);
					// add to menu
					menu.addMenuItem(deleteItem);
				}
			};
			// set creator
			historyList.setMenuCreator(creator);
			historyList
					.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

						@Override
						public void onMenuItemClick(int position,
								SwipeMenu menu, int index) {
							// Deletes every stored log entry for that number, but removes the row
							// from showLogs and refreshes the list only if the database reports
							// success.
							ContactBean item = showLogs.get(position);
							CallsLogDB mCallsLogDB = new CallsLogDB(getActivity());
							boolean isdelete = mCallsLogDB.deleteNumAll(item.contactNumber);
							if (isdelete) {
								showLogs.remove(position);
								callAdapter.notifyDataSetChanged();
							} 
						}
					});
			historyList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							ContactBean cBean = showLogs.get(position);
							CallManager call = new CallManager(getActivity());
							call.DialBack(cBean.contactName,
									cBean.contactNumber);
						}
					});

			// Any touch on the history list while the numpad is showing switches to history mode;
			// returning false lets the list still scroll and take clicks.
			historyList.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (dialer_num.getVisibility()==View.VISIBLE) {
						handler.sendEmptyMessage(HIDE_OFF_KEY);
					}
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int dp2px(int dp) {
		// Scales by the screen density: 90dp at density 2.0 gives 180px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onTextChange(String str) {
		// Non-empty input replaces the carousel and radio tabs with matching contacts; empty input
		// restores numpad mode.
		if (str != null && !"".equals(str)) {
			dialerList.setVisibility(View.VISIBLE);
			vp.setVisibility(View.GONE);
			rgGroup.setVisibility(View.GONE);
			lists.clear();
			// Refills in place so an existing dialerAdapter sees the new results without being
			// rebuilt.
			lists.addAll(ContactDB.Instance().searchList(str));
			initDialerList();
			if (dialerText != null) {
				dialerText.setVisibility(View.VISIBLE);
			}

		} else {
			rgGroup.setVisibility(View.VISIBLE);
			dialerList.setVisibility(View.GONE);
			vp.setVisibility(View.VISIBLE);
			dialer_num.setVisibility(View.VISIBLE);
			if (dialerText != null) {
				dialerText.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * The first call creates and attaches the adapter over lists; later calls only invalidate it
	 * so it rereads the same list.
	 */
	public void initDialerList() {
		if (dialerAdapter == null) {
			dialerAdapter = new DialerAdapter(getActivity(), lists);
			dialerList.setAdapter(dialerAdapter);
		} else {
			dialerAdapter.notifyDataSetInvalidated();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the tab becomes visible, the typed number is cleared.
		if (isVisibleToUser) {
			clean();
		}
	}

	public void clean() {
		// Skipped until loadData has bound dialerText, since setUserVisibleHint can run before the
		// views exist.
		if (dialerText != null) {
			dialerText.setText("");
			dialerText.setVisibility(View.GONE);
			rgGroup.setVisibility(View.VISIBLE);
		}
	}

	private void getad() {
		AppAction action = new AppActionImpl(getActivity());
		// Ads come from the AccountInfo response; request errors are ignored, so the carousel
		// simply never starts.
		action.AccountInfo(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				try {
					// Only code 1 is read: pic1[i] becomes an ad's content and pic1_url[i] its
					// link, and the first txt1 entry is stored in UserConfig.
					if (arg0.getInt("code") == 1) {
						JSONObject jsonObject1 = arg0.getJSONObject("data");
						if (jsonObject1.has("pic1")) {
							// ad
							JSONArray jsonArray = jsonObject1
									.getJSONArray("pic1");
							JSONArray jsonArray1 = jsonObject1
									.getJSONArray("pic1_url");
							list_ad.clear();
							// If pic1_url is shorter than pic1, getString throws mid-loop and the
							// ads built so far are kept, because initAdapter still runs after the
							// catch.
							for (int i = 0; i < jsonArray.length(); i++) {
								AdBean cBean = new AdBean();
								cBean.content = jsonArray.getString(i);
								cBean.link = jsonArray1.getString(i);
								list_ad.add(cBean);
							}

						} 
						if (jsonObject1.has("txt1")) {
							JSONArray jsonArray = jsonObject1
									.getJSONArray("txt1");
							UserConfig.instance().txt = jsonArray.getString(0);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs on success, on failure codes and on parse errors, so list_view always
				// matches the current list_ad.
				initAdapter();

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		});
	}

	/**
	 * Builds one full-size FIT_XY ImageView per ad; the pager adapter is created once and only
	 * notified afterwards, and the carousel starts only if there is at least one ad.
	 */
	private void initAdapter() {
		if (list_ad != null) {
			list_view.clear();
			for (int i = 0; i < list_ad.size(); i++) {
				ImageView mAdView = new ImageView(getActivity());
				ViewGroup.LayoutParams viewPagerImageViewParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				mAdView.setLayoutParams(viewPagerImageViewParams);
				mAdView.setScaleType(ImageView.ScaleType.FIT_XY);
				list_view.add(mAdView);
			}
			if (list_ad.size() > 0) {
				if (vpAdapter == null) {
					vpAdapter = new ViewPageAdapter(list_view, list_ad,
							getActivity());
					vp.setAdapter(vpAdapter);
					// Opens on index 1 with no animation rather than on the first page.
					vp.setCurrentItem(1, false);
				} else {
					vpAdapter.notifyDataSetChanged();
				}

				initRunnable();
			}

		}
	}

	/**
	 * 
	 * ad轮播的方法
	 * 
	 * 须在handler不为null的地方调用该方法 再开启ad自动轮播功能的时候，应该保证handler不等于null
	 */
	protected void initRunnable() {
		// Only one carousel runs: the earlier one stops before the new one starts.
		handler.removeCallbacks(viewpagerRunnable);
		viewpagerRunnable = new Runnable() {
			public void run() {
				try {
					// Each turn swaps the pager's private mScroller for a FixedSpeedScroller, so
					// the page slides in 800 ms; if reflection fails, the default scroller stays.
					Field mScroller; // viewpager的mscroller
					mScroller = ViewPager.class.getDeclaredField("mScroller");
					mScroller.setAccessible(true);
					FixedSpeedScroller scroller = new FixedSpeedScroller(
							vp.getContext(), new AccelerateInterpolator());
					mScroller.set(vp, scroller);
					scroller.setmDuration(800);
				} catch (Exception e) {
				}
				int nowIndex = vp.getCurrentItem();
				int count = vp.getAdapter().getCount();
				// Wraps to the first page after the last: with 3 pages, index 2 gives 3 >= 3, so
				// it goes back to 0.
				if ((nowIndex + 1) >= count) {
					vp.setCurrentItem(0);
				} else {
					vp.setCurrentItem(nowIndex + 1);
				}
				// Reposts itself every TIME ms, so the carousel keeps turning until the next
				// initRunnable or onDestroy removes it.
				if (handler != null)
					handler.postDelayed(viewpagerRunnable, TIME);
			}
		};
		if (handler != null && viewpagerRunnable != null)
			handler.postDelayed(viewpagerRunnable, TIME);
	}

	@Override
	public void onDestroy() {
		// Stops the reposting carousel so it does not keep touching vp after the fragment is
		// destroyed.
		handler.removeCallbacks(viewpagerRunnable);
		super.onDestroy();
	}

	private void loadContactsAdapter() {

		// Loads os from ContactDB; os[2] then holds the full contact list, which becomes listss.
		setAbcAdapter(0);

		if (os != null) {
			listss = (List<Contact>) os[2];
		}

		list_adapter.clear();
		list_adapter.addAll(listss);

		// A new adapter is built on every call, over list_adapter and the freshly loaded index
		// map.
		adapter = new ContactsListAdapter(inflater, list_adapter, ints);
		if (contactsList != null) {
			contactsList.setAdapter(adapter);
		}
		// The search box gets the full list as its source, and its results come back through
		// search.
		contacts_search.setContactsLists(listss);
	}

	private void setAbcAdapter(int i) {
		// Only 0 reloads from ContactDB; any other value reuses the current os.
		switch (i) {
		case 0:
			os = ContactDB.Instance().getAllOb();
			break;
		}

		// Empty placeholders keep the casts below and the strip working when the database returns
		// nothing.
		if (os == null) {
			os = new Object[3];
			os[0] = new LinkedList<String>();
			os[1] = new HashMap<String, Integer>();
			os[2] = new LinkedList<Contact>();
		}
		ints = (Map<String, Integer>) os[1];
		list_str = (List<String>) os[0];

		if (contacts_abc != null) {
			contacts_abc.setData(ints);
		}
	}

	@Override
	public void initListener() {
		contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				Bundle bundle = new Bundle();
				bundle.putSerializable("ContactDetailActivity",
						list_adapter.get(position));
				AppManager.getAppManager().startActivity(getActivity(),
						ContactDetailActivity.class, bundle);
			}
		});
		contacts_abc.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					// Touches are handled only when no meta keys are reported.
					if (event.getMetaState() == 0) {
						int h = contacts_abc.getHeight();
						// height of one of the 27 index letters
						int t = ((h % 27 == 0) ? h / 27 : (h / 27) + 1);
						float s = event.getY();
						// 1-based slot under the finger, rounded up: y = 45, t = 20 gives (int)
						// 3.25 = 3, while y = 40 lands exactly on a boundary and gives 2.
						int i = (int) ((s % t == 0) ? s / t : (s / t) + 1);
						// Clamp so a drag below the strip still maps to the last of the 27
						// letters, and one above it to the first.
						if (i > 27) {
							i = 27;
						} else if (i < 1) {
							i = 1;
						}

						String key = contacts_abc.str.substring(i - 1, i);
						// "#" always jumps to the top; other keys scroll only if some contact has
						// them, and "@" is looked up under the "#" key in ints.
						if ("#".equals(key)) {
							contactsList.setSelection(0);
						} else if (list_str.contains(key)) {
							if ("@".equals(key))
								key = "#";
							contactsList.setSelection(ints.get(key));
						}

					}
				} catch (Exception e) {
				}

				// Always consumes the touch, so the strip keeps getting the whole drag.
				return true;
			}
		});
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case HIDE_OFF_KEY:
					rl_dialer.setVisibility(View.VISIBLE);
					historyList.setVisibility(View.VISIBLE);
					dialer_num.setVisibility(View.GONE);
					vp.setVisibility(View.GONE);
					ll_contact.setVisibility(View.GONE);
					dialerList.setVisibility(View.GONE);
					if (dialerText != null) {
						dialerText.setVisibility(View.GONE);
						rgGroup.setVisibility(View.VISIBLE);
					}
					break;
				case HIDE_ON_KEY:
					rl_dialer.setVisibility(View.VISIBLE);
					historyList.setVisibility(View.GONE);
					dialer_num.setVisibility(View.VISIBLE);
					vp.setVisibility(View.VISIBLE);
					if (dialerText != null) {
						dialerText.setVisibility(View.GONE);
						rgGroup.setVisibility(View.VISIBLE);
					}
					ll_contact.setVisibility(View.GONE);
					dialerList.setVisibility(View.GONE);

					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void search(List<Contact> list) {
		// Replaces the contents of list_adapter in place and refreshes, so adapter must already
		// exist from loadContactsAdapter.
		list_adapter.clear();
		list_adapter.addAll(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void flash() {
		// getad returns before its response arrives, so the carousel fills in later; the other
		// steps run immediately. Each call rebuilds the contacts and history adapters from freshly
		// read data.
		getad();
		initListView();
		loadContactsAdapter();
		showLogs = CallsLogUtils.instance().getCallsLogs();
		callAdapter = new CallHistoryAdapter(getActivity(), showLogs);
		historyList.setAdapter(callAdapter);
	}
}
