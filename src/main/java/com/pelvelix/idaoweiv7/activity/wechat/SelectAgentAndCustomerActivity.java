/*
 * Shows a letter-indexed list of agents and customers for the user to tick, and hands the ticked
 * people back to the calling screen. onCreate reads two serialized Object[] extras: "list", people
 * who stay checked and cannot be unticked, and "selectlist", people already chosen. It then calls
 * loadColleagues, which posts to the server for the current userType. A successful reply is stored
 * for that type, grouped by first letter in groupColleaguesBySection, and shown when handler
 * message 0 rebuilds the adapter. The title popup switches type; item clicks toggle selectedList;
 * confirm returns selectedList under "list" with result code 11.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueItemBean;
import com.pelvelix.idaoweiv7.activity.document.ColleagueListAdapter;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.ColleagueListView;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyLetterListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 选择代理商与客户页面
 */
public class SelectAgentAndCustomerActivity extends SwipeBackActivity implements
		View.OnClickListener, MyLetterListView.OnTouchingLetterChangedListener,
		AdapterView.OnItemClickListener {

    // 上下文
	private Context context;
	// 网络请求AsyncHttpClient
	private AsyncHttpClient httpClient;
	// 显示线程对话框
	private LoadingDialog loadingDialog;
	// 轻量级数据存储
	private PrefsStore prefs;
	// 标题栏
	private TextView titleTextView;
	// 返回按钮
	private TextView backButton;
	// 标题右边的按钮
	private TextView rightButton;
	// 标题
	private RelativeLayout titleLayout;
	// 下拉时显示的页面
	private View popupView = null;
	/**
	 * Holds popupView and is shown just below the title bar; its company, agent and customer rows
	 * switch userType, and its background row only closes it.
	 */
	private PopupWindow popupWindow;
	// 人员列表（2=代理商,3=客户）
	private ColleagueListView listView;
	/**
	 * Created anew on every handler message 0; onItemClick relies on its position-to-section
	 * mapping matching sectionGroups and sectionTitles.
	 */
	private ColleagueListAdapter adapter;
	// 字母层
	private MyLetterListView letterListView;
	// 当前显示的人员列表
	public List<ColleagueItemBean> colleagues;
	// 全部（代理商和客户）列表
	public List<ColleagueItemBean> companyColleagues;
	// 代理商列表
	public List<ColleagueItemBean> agentColleagues;
	// 客户列表
	public List<ColleagueItemBean> customerColleagues;
	// 配置字母层index映射
	public Map<String, Integer> sectionIndexMap;
	// 分组<字母，按首字母分组后相应的同事列表>
	public Map<String, List<ColleagueItemBean>> sectionGroups;
	// 分组标题
	public List<String> sectionTitles;
	// 首字母位置偏移量
	public List<Integer> sectionOffsets;
	// 已经被选中的人
    private List<ColleagueItemBean> selectedList;
    // 传入的固定人员，不可取消选中
    private List<ColleagueItemBean> initialList;
	// 字母层字母展示浮层
	private TextView overlayTextView;
	// 窗口管理器
	private WindowManager windowManager;
	// 隐藏浮层runnable
	private HideOverlayRunnable hideOverlayTask;
	// 用户类型（0=全部,1=代理商,2=客户）
	private int userType;

    /**
     * Both extras are read into initialList and selectedList before loadColleagues sends the first
     * request, so the grouping that runs when the reply arrives can mark those people checked.
     */
    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_agent_and_customer);
		// 沉浸状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		((IDaoweiApplication) getApplication()).addActivity(this);

		context = this;

		// 获取HttpClient实例
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		// 初始化加载对话框
		loadingDialog = LoadingDialog.createDialog(context);
		// 实例化轻量级数据存储
		prefs = new PrefsStore(context, "IDaoweiV7");

		// 初始化页面组件
		titleTextView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		titleLayout = (RelativeLayout) findViewById(R.id.select_agent_and_customer_title);
		listView = (ColleagueListView) findViewById(R.id.select_agent_and_customer_listview);
        letterListView = (MyLetterListView) findViewById(R.id.select_agent_and_customer_myletterlistview);

		// 人员
		colleagues = new ArrayList<>();
		companyColleagues = new ArrayList<>();
		agentColleagues = new ArrayList<>();
		customerColleagues = new ArrayList<>();

		sectionIndexMap = new HashMap<>();
		sectionTitles = new ArrayList<>();
		sectionOffsets = new ArrayList<>();
		sectionGroups = new HashMap<>();
		selectedList = new ArrayList<>();
		initialList = new ArrayList<>();
		hideOverlayTask = new HideOverlayRunnable();
		// Inflated with no parent because it is never part of this layout: onResume adds it to the
		// WindowManager as a floating view. It starts invisible until a letter is touched.
		overlayTextView = (TextView) LayoutInflater.from(context).inflate(
				R.layout.popview_colleague_overlay, null);
		overlayTextView.setVisibility(View.INVISIBLE);

        rightButton.setText(R.string.confirm);
		backButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);

		// 设置监听
		backButton.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
        letterListView.setOnTouchingLetterChangedListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));
		titleTextView.setText(R.string.all);
		Drawable drawable = ContextCompat.getDrawable(context,
                R.mipmap.track_title_arrow_down);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so the down arrow is
		// sized to its minimum size and placed right of the title.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		titleTextView.setCompoundDrawables(null, null, drawable, null);
		titleTextView.setOnClickListener(new ActivityClickListener(this));

		// 显示全部、代理商、客户的下拉page
		popupView = super.getLayoutInflater().inflate(
				R.layout.popview_announcement_checkperson_pop, null);
		TextView company = (TextView) popupView
                .findViewById(R.id.announcement_checkperson_pop_tv_company);
		TextView agent = (TextView) popupView
                .findViewById(R.id.announcement_checkperson_pop_tv_agent);
		TextView customer = (TextView) popupView
                .findViewById(R.id.announcement_checkperson_pop_tv_customer);
		TextView backGround = (TextView) popupView
                .findViewById(R.id.announcement_checkperson_pop_tv_bg);
		company.setText(R.string.all);

		// 设置popupWindow属性
		popupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				AppUtils.getFullScreenHeight(this), true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setClippingEnabled(false);
		company.setOnClickListener(new ActivityClickListener(this));
		agent.setOnClickListener(new ActivityClickListener(this));
		customer.setOnClickListener(new ActivityClickListener(this));
		backGround.setOnClickListener(new ActivityClickListener(this));

        Intent intent = getIntent();
        // A missing extra leaves objArray null and the loop adds nothing. Any element that is not
        // a ColleagueItemBean throws ClassCastException here.
        Object[] objArray = (Object[]) intent.getSerializableExtra("list");

        for (int i = 0; objArray != null && i < objArray.length; i++) {
            ColleagueItemBean colleagueItem = (ColleagueItemBean) objArray[i];
            initialList.add(colleagueItem);
        }

        // These people start checked but, unlike initialList, can be unticked in onItemClick.
        Object[] array = (Object[]) intent.getSerializableExtra("selectlist");

        for (int i = 0; array != null && i < array.length; i++) {
            ColleagueItemBean colleagueItem = (ColleagueItemBean) array[i];
            selectedList.add(colleagueItem);
        }
		// userType still holds its default 0 here, so the first request asks for u_type "2,3",
		// both agents and customers.
		loadColleagues();
	}

    @Override
    protected void onDestroy() {
        // Frees the bitmaps held in Universal Image Loader's memory cache when this screen goes
        // away.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
		// Only selectedList is returned. People from initialList are in the array only if they
		// were also passed in "selectlist", because clicks on them return early and never add
		// them.
		case R.id.include_topbar_tv_right_button:
            Intent intent = new Intent();
            Object[] array = selectedList.toArray();
            intent.putExtra("list", array);
            setResult(11, intent);
            finish();
            break;
		// 下拉显示全部、代理商、客户的按钮
		case R.id.include_topbar_tv_title:
			// The popup's top edge sits at the title bar's bottom on screen; for example, a title
			// at y=50 with height 96 puts the popup at y=146.
			int[] location = new int[2];
			titleLayout.getLocationOnScreen(location);
			popupWindow.showAtLocation(titleLayout, Gravity.NO_GRAVITY, 0,
					location[1] + titleLayout.getHeight());
			break;
		// 全部
		case R.id.announcement_checkperson_pop_tv_company:
			popupWindow.dismiss();
			// The three type cases follow one pattern. Choosing a new type reuses its stored list
			// when that list is non-empty, and fetches otherwise. Choosing the current type again
			// fetches only when its list is non-empty. Because colleagues is the same object as
			// the previous type's stored list, clear() empties that list, so returning to that
			// type later fetches again.
			if (userType != 0) {
				userType = 0;
				titleTextView.setText(R.string.all);
				if (companyColleagues.size() != 0) {
					colleagues.clear();
					colleagues = companyColleagues;
					groupColleaguesBySection();
					handler.sendEmptyMessage(0);
				} else {
					loadColleagues();
				}
			} else {
				if (companyColleagues.size() != 0) {
					loadColleagues();
				}
			}
			break;
		// 代理商
		case R.id.announcement_checkperson_pop_tv_agent:
			popupWindow.dismiss();
			if (userType != 1) {
				userType = 1;
				titleTextView.setText(R.string.agent);
				if (agentColleagues.size() != 0) {
					colleagues.clear();
					colleagues = agentColleagues;
					groupColleaguesBySection();
					handler.sendEmptyMessage(0);
				} else {
					loadColleagues();
				}
			} else {
				if (agentColleagues.size() != 0) {
					loadColleagues();
				}
			}
			break;
		// 客户
		case R.id.announcement_checkperson_pop_tv_customer:
			popupWindow.dismiss();
			if (userType != 2) {
				userType = 2;
				titleTextView.setText(R.string.customer);
				if (customerColleagues.size() != 0) {
					colleagues.clear();
					colleagues = customerColleagues;
					groupColleaguesBySection();
					handler.sendEmptyMessage(0);
				} else {
					loadColleagues();
				}
			} else {
				if (customerColleagues.size() != 0) {
					loadColleagues();
				}
			}
			break;
		// 点击背景关闭下拉
		case R.id.announcement_checkperson_pop_tv_bg:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Undoes onResume: cancels this context's pending requests and removes the overlay added
	 * there. Each resume adds the view again, so it must be removed on every pause.
	 */
	@Override
	protected void onPause() {
		// 取消网络请求
		httpClient.cancelRequests(context, true);
		AppUtils.dismissDialog(loadingDialog);
		// 窗口管理器移除视图
		windowManager.removeViewImmediate(overlayTextView);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// 显示窗口属性设置
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		// 创建窗口管理器
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// 将视图加在屏幕上
		windowManager.addView(overlayTextView, lp);
		super.onResume();
	}

	/**
	 * With no network, a toast is shown and no request is made. Otherwise userType maps to u_type
	 * as 0 -> "2,3", 1 -> "2", 2 -> "3". The token parameter is the stored token with modelid
	 * appended. Cookies from the persistent store are formatted by BrowserCompatSpec and passed
	 * with the post.
	 */
	private void loadColleagues() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("user_id", "0");
			params.put("group_id", "0");
			params.put("customer_id", prefs.getString("customer_id"));
			if (userType == 0) {
				params.put("u_type", "2,3");
			} else if (userType == 1) {
				params.put("u_type", "2");
			} else if (userType == 2) {
				params.put("u_type", "3");
			}
			params.put("productid", prefs.getString("productid"));
			params.put("token",
					prefs.getString("token") + prefs.getString("modelid"));
			params.put("os", "1");
			params.put("ver", "9.55");
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(
					context);
			httpClient.post(
					null,
					ApiUrls.siteBaseUrl
							+ ApiUrls.agentCustomerCompUserUrl,
					cookieSpecBase.formatCookies(myCookieStore.getCookies()),
					params, null, new JsonHttpResponseHandler(context) {
						@Override
						public void onStart() {
							AppUtils.showDialog(loadingDialog,
									SelectAgentAndCustomerActivity.this);
							super.onStart();
						}

						@Override
						public void onFinish() {
							AppUtils.dismissDialog(loadingDialog);
							// Also cancels any other request still pending for this context once
							// this one finishes.
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							// userType is read when the reply arrives, not when the request was
							// sent, so the list is stored under whatever type is current at that
							// moment. A 200 reply whose result is not OK is ignored without a
							// message; any other status shows a data-failure toast.
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									List<ColleagueItemBean> tempList = JsonDataParser
											.parseColleagueList(response
													.toString());
									if (userType == 0) {
										companyColleagues = tempList;
									} else if (userType == 1) {
										agentColleagues = tempList;
									} else if (userType == 2) {
										customerColleagues = tempList;
									}
									colleagues.clear();
									colleagues = tempList;
									groupColleaguesBySection();
									handler.sendEmptyMessage(0);
								}
							} else {
								ToastCompat.makeToast(
										context,
										R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}

					});

		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * Created on the main thread with the default looper, so message 0 and the posted
     * hideOverlayTask both run on the UI thread. Message 0 rebuilds the adapter from colleagues
     * and the section fields filled by groupColleaguesBySection.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                adapter = new ColleagueListAdapter(context, colleagues, sectionTitles, sectionGroups, sectionOffsets, 0);
                listView.setAdapter(adapter);
                listView.setOnScrollListener(adapter);
                listView.setPinnedHeaderView(LayoutInflater.from(context).inflate(
                        R.layout.activity_colleaguelistview_header_item, listView, false));
            }
            super.handleMessage(msg);
        }
    };

	/**
	 * Rebuilds all four section structures from colleagues. An entry whose user_id equals the
	 * stored user_id is collected in popList and removed after the loop; removing inside the loop
	 * would skip entries. Matches against selectedList or initialList only ever set checked to
	 * true, so a checked flag stays on the bean across regroupings. The section key is the whole
	 * first_name when it starts with a letter or a comma, and "#" otherwise.
	 */
	private void groupColleaguesBySection() {
		sectionIndexMap.clear();
		sectionGroups.clear();
		sectionTitles.clear();
		sectionOffsets.clear();
        List<ColleagueItemBean> popList = new ArrayList<>();
        for (int i = 0; i < colleagues.size(); i++) {
            ColleagueItemBean item = colleagues.get(i);
            if (!prefs.getString("user_id").equals(item.getUser_id())) {
                for (ColleagueItemBean temp : selectedList) {
                    if (item.getUser_id().equals(temp.getUser_id())) {
                        item.setChecked(true);
                    }
                }

                for (ColleagueItemBean temp : initialList) {
                    if (item.getUser_id().equals(temp.getUser_id())) {
                        item.setChecked(true);
                    }
                }

                if (item.getFirst_name().matches("^[a-z,A-Z].*$")) {
                    if (sectionTitles.contains(item.getFirst_name())) {
                        sectionGroups.get(item.getFirst_name()).add(item);
                    } else {
                        sectionTitles.add(item.getFirst_name());
                        List<ColleagueItemBean> tempList = new ArrayList<>();
                        tempList.add(item);
                        sectionGroups.put(item.getFirst_name(), tempList);
                    }
                } else {
                    if (sectionTitles.contains("#")) {
                        sectionGroups.get("#").add(item);
                    } else {
                        sectionTitles.add("#");
                        List<ColleagueItemBean> tempList = new ArrayList<>();
                        tempList.add(item);
                        sectionGroups.put("#", tempList);
                    }
                }
            } else {
                popList.add(item);
            }

		}
		colleagues.removeAll(popList);
		// Natural String order puts "#" before letters. Example: groups "A"(3), "B"(2) and "#"(1)
		// sort to "#", "A", "B", giving offsets 0, 1 and 4.
		Collections.sort(sectionTitles);
		// 设置首字母位置偏移量
		for (int i = 0, offsets = 0; i < sectionTitles.size(); i++) {
			sectionIndexMap.put(sectionTitles.get(i), offsets);
			sectionOffsets.add(offsets);
			offsets += sectionGroups.get(sectionTitles.get(i)).size();
		}
	}


	// 点击条目切换选中状态
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Converts a list position to a section and an index inside it. With offsets 0, 1 and 4,
		// position 5 falls in section 2 ("B") at index 5 - 4 = 1. Anyone in initialList is left
		// unchanged.
		int section = adapter.getSectionForPosition(position);
		ColleagueItemBean item = sectionGroups.get(sectionTitles.get(section)).get(position - adapter.getPositionForSection(section));
        CheckBox box = (CheckBox) view.findViewById(R.id.colleague_item_cb_select);
        for (ColleagueItemBean temp: initialList) {
            if (item.getUser_id().equals(temp.getUser_id())) {
                return;
            }
        }

        if (item.isChecked()) {
            item.setChecked(false);
            box.setChecked(false);
            // Collects every selectedList entry with the same user_id, since the same person may
            // appear more than once, for example once from "selectlist" and once after being
            // ticked again. removeAll then drops them all.
            List<ColleagueItemBean> popList = new ArrayList<>();
            for (ColleagueItemBean temp: selectedList) {
                if (item.getUser_id().equals(temp.getUser_id())) {
                    popList.add(temp);
                }
            }
            selectedList.removeAll(popList);
        } else {
            item.setChecked(true);
            box.setChecked(true);
            selectedList.add(item);
        }

	}
	
	// 当点击字母层时
	@Override
	public void onTouchingLetter(String s) {
		// Only letters that have a section move the list. The overlay shows the letter either way,
		// and each touch cancels the pending hide, so the overlay disappears 600 ms after the last
		// touch.
		if(sectionIndexMap.get(s)!=null) {
			listView.setSelection(sectionIndexMap.get(s));
		}
		overlayTextView.setText(s);
		overlayTextView.setVisibility(View.VISIBLE);
		handler.removeCallbacks(hideOverlayTask);
		handler.postDelayed(hideOverlayTask, 600);
	}
	
	// 隐藏字母层所在的浮层
	private class HideOverlayRunnable implements Runnable {

		@Override
		public void run() {
			// GONE rather than INVISIBLE; onTouchingLetter sets it back to VISIBLE.
			overlayTextView.setVisibility(View.GONE);
		}
		
	}

}
