/*
 * Lets the user pick a goods category and returns it with result code 11 in the cs_id and cs_name
 * extras. The tree comes from a JSON string cached in preferences while it is less than a day old;
 * otherwise it comes from the menu-tree endpoint, which also refreshes the cache. The "flag" extra
 * decides which shortcut buttons appear. It also decides whether a tapped node returns only itself
 * or its joined path. initData reads views that initView assigns, so it relies on initView running
 * first.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.MenuTreeNode;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 选择商品分类
 *
 */
public class SelectGoodsCatogeryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Read from the launching Intent, with 0 when absent. It is read again when a node is tapped.
	 */
	private int flag;
	
	private TextView titleText;
	private TextView allLine;
	private TextView allButton;
	private TextView newLine;
	private TextView salesLine;
	private TextView newButton;
	private TextView salesButton;
	private TextView backButton;
	
	private MyListView categoryList;
	private ScrollView scrollView;
	
	private MenuTreeNode rootNode;
	private CategoryTreeAdapter categoryAdapter;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_customertype;
	}
	
	@Override
	protected void initData() {
		
		flag = this.getIntent().getIntExtra("flag", 0);
		// Flags 1 and 6 reveal only the "all" shortcut, and flags 4 and 5 reveal all three
		// shortcuts. Other flags leave these views as the layout sets them.
		if(flag == 1 || flag == 6) {
			allLine.setVisibility(View.VISIBLE);
			allButton.setVisibility(View.VISIBLE);
		} else if(flag == 4 || flag == 5) {
			allLine.setVisibility(View.VISIBLE);
			allButton.setVisibility(View.VISIBLE);
			newLine.setVisibility(View.VISIBLE);
			newButton.setVisibility(View.VISIBLE);
			salesLine.setVisibility(View.VISIBLE);
			salesButton.setVisibility(View.VISIBLE);
		}
		
		titleText.setText(R.string.select_goods_catorgay_title);
		categoryAdapter = new CategoryTreeAdapter(mContext);
		
		String categoryCache = mSharedPreferencesHelper.getString("goodcategorystype");
		String categoryCacheTime = mSharedPreferencesHelper.getString("goodcategorystypeTime");
		
		// Example: if the cache was saved a day or more ago, day is at least 1 and the tree is
		// reloaded. With day 0 the cached string is parsed, and a null result from the parse also
		// falls back to the network.
		if (!TextUtils.isEmpty(categoryCache)) {
			int day = AppUtils.getDaysBetweenDates(categoryCacheTime, AppUtils.getDateTime());
			if (day >= 1) {
				loadCategories(); // 大于或者等于1天，网络请求
			} else {	// 显示缓存数据
				rootNode = JsonDataParser.parseMenuTree2(categoryCache);
				if (rootNode != null) {
					showCategoryTree();
				} else {
					loadCategories();
				}
			}
		} else {
			loadCategories();
		}
	}

	@Override
	protected void initView() {
		
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color); 
		
		
		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
		allLine = (TextView) findViewById(R.id.select_customertype_tv_all_line);
		newLine = (TextView) findViewById(R.id.select_customertype_tv_new_line);
		salesLine = (TextView) findViewById(R.id.select_customertype_tv_sales_line);
		backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
		allButton = (TextView) findViewById(R.id.select_customertype_tv_all);
		newButton = (TextView) findViewById(R.id.select_customertype_tv_new);
		salesButton = (TextView) findViewById(R.id.select_customertype_tv_sales);
		categoryList = (MyListView)findViewById(R.id.select_customertype_mylistview);
		scrollView = (ScrollView) findViewById(R.id.select_customertype_sv);
		
		backButton.setVisibility(View.VISIBLE);
	
		backButton.setOnClickListener(new ActivityClickListener(this));
		allButton.setOnClickListener(new ActivityClickListener(this));
		newButton.setOnClickListener(new ActivityClickListener(this));
		salesButton.setOnClickListener(new ActivityClickListener(this));
	
		categoryList.setOnItemClickListener(new ItemClickListener(this));
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = null;
		switch (id) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
		case R.id.select_customertype_tv_all: // 全部
			intent = new Intent();
			// The shortcuts return the fixed ids "0", "-1" and "-2" with localized names, instead
			// of a node from the tree.
			intent.putExtra("cs_id", "0");
			intent.putExtra("cs_name", mContext.getString(R.string.all));
			setResult(11, intent);
			finish();
			break;
		case R.id.select_customertype_tv_new: // 新品
			intent = new Intent();
			intent.putExtra("cs_id", "-1");
			intent.putExtra("cs_name", mContext.getString(R.string.goods_new));
			setResult(11, intent);
			finish();
			break;
		case R.id.select_customertype_tv_sales: // 热销
			intent = new Intent();
			intent.putExtra("cs_id", "-2");
			intent.putExtra("cs_name", mContext.getString(R.string.goods_sales));
			setResult(11, intent);
			finish();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the adapter's visible nodes, so it follows whatever is currently
		// expanded.
		MenuTreeNode node = (MenuTreeNode) categoryAdapter.getVisibleNodes().get(position);
		Intent intent = new Intent();
		// Flags 1 to 6 return only the tapped node's id and name. Any other flag, including the
		// default 0, returns the path.
		if (flag == 1 || flag == 2 || flag == 3 || flag == 4 || flag == 5 || flag == 6) {
			intent.putExtra("cs_id", node.getId());
			intent.putExtra("cs_name", node.getName());
		}  else {
			List<MenuTreeNode> allSelectNodeList = new ArrayList<MenuTreeNode>();
			// The list is filled leaf first, so the loop below walks it backwards to build a
			// root-to-leaf string. For a path with ids 3, 7 and 12 and names Food, Fruit and
			// Apple, this gives "3,7,12" and "Food|Fruit|Apple".
			collectPath(node, allSelectNodeList);
			StringBuffer csIds = new StringBuffer();
			StringBuffer csNames = new StringBuffer();

			for (int i = allSelectNodeList.size() - 1; i >= 0; i--) {
				if (i == allSelectNodeList.size() - 1) {
					csIds.append(allSelectNodeList.get(i).getId());
					csNames.append(allSelectNodeList.get(i).getName());
				} else {
					csIds.append("," + allSelectNodeList.get(i).getId());
					csNames.append("|" + allSelectNodeList.get(i).getName());
				}
			}
			intent.putExtra("cs_id", csIds.toString());
			intent.putExtra("cs_name", csNames.toString());
		}

		setResult(11, intent);
		finish();
	}
	
	/**
	 * Adds nodes while climbing through getParent and stops at the first node whose isChecked() is
	 * true. That stopping node is not added, and the method relies on reaching one on the way up.
	 */
	private void collectPath(MenuTreeNode node, List<MenuTreeNode> allSelectNodeList) {
		if (!node.isChecked()) {
			allSelectNodeList.add(node);
		} else {
			return;
		}
		collectPath(node.getParent(), allSelectNodeList);
	}
	
	/**
	 * 加载数据
	 */
	private void loadCategories() {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();

			params.put("status", "1");
			// set_id is always 7 here, and status is always "1".
			params.put("set_id", String.valueOf(7));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

			CookieSpecBase cookieSpecBase = new BrowserCompatSpec(); // 读取cookie
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.menuTreeUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null,
					new JsonHttpResponseHandler(mContext) {

				@Override
				public void onFinish() {
					AppUtils.dismissDialog(mProgressDialog); // 隐藏进度条对话框
					mAsyncHttpClient.cancelRequests(mContext, true); // 取消所有的网络请求
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(mProgressDialog, SelectGoodsCatogeryActivity.this); // 显示进度条对话框
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {

					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							// The parsed tree is cached and shown only when the root has children.
							// An empty tree leaves the cache and the screen as they were.
							rootNode = JsonDataParser.parseMenuTree2(response.toString());
							if (rootNode.getChildren().size() != 0) {
								// The whole response string is cached, and initData parses it
								// again with the same parseMenuTree2 call.
								mSharedPreferencesHelper.putString("goodcategorystype", response.toString());
								// This timestamp is the start point for the one-day age check in
								// initData.
								mSharedPreferencesHelper.putString("goodcategorystypeTime", AppUtils.getDateTime());
								showCategoryTree();
							}
						}

					} else {
						// Only a non-200 status shows the data_fail toast. A 200 whose result is
						// not OK shows nothing.
						ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}

					super.onSuccess(statusCode, response);
				}

			});
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 显示类别树
	 */
	private void showCategoryTree() {
		// Adds the root, filters by level 2, attaches the adapter and then toggles node 1, in that
		// order. The outer ScrollView is then sent back to the top.
		categoryAdapter.addNode(rootNode);
		categoryAdapter.filterByLevel(2);
		categoryList.setAdapter(categoryAdapter);
		categoryAdapter.notifyDataSetChanged();
		categoryAdapter.toggleNode(1);
		scrollView.scrollTo(0, 0);
		scrollView.smoothScrollTo(0, 0);
	}
}
