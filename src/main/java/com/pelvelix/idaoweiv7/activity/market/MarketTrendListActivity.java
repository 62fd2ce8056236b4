/*
 * Shows two paged fragments, an all-trends list filtered by a selected keyword and a personal
 * list, with a strip of keyword tags above the first page. initView wires the tabs, the add button
 * and the tag strip, and takes a preselected keyword when flag is 1. initData builds the pager,
 * which initView must already have found, then starts loadKeywords. The keyword list, loaded from
 * the server or returned by MarketTrendKeywordListActivity, replaces the keywords field and goes
 * through refreshTags. refreshTags keeps the current selection by word_id or falls back to the
 * first tag. It reloads the all-trends fragment only when the selection's word_id differs from the
 * fragment's.
 */
package com.pelvelix.idaoweiv7.activity.market;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.view.HorizontalListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class MarketTrendListActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	// 进入该页的方式
	private int openMode;

	/**
	 * Receives the keyword list and the selected keyword, and is reloaded with loadItems(0) when
	 * the selection changes.
	 */
	private MarketTrendAllListFragment allFragment;

	// 两个tab
	private TextView allTab, mineTab;
	// 添加按钮
	private ImageView addButton;
	private ViewPager pager;
	private HorizontalListView tagList;
	/**
	 * 0 is the all-trends page and 1 the personal page; tab clicks and PageChangeListener keep it
	 * in sync.
	 */
	private int currentPage = 0;
	private TrendKeywordAdapter tagAdapter;
	// 当前选择的标签
	private MarketTrendKeyWord selectedKeyword;

	/**
	 * Replaced whole by the server reply or the result intent; the isChecked flags on its items
	 * mark the selected tag.
	 */
	private List<MarketTrendKeyWord> keywords = new ArrayList<MarketTrendKeyWord>();
	/**
	 * Shadowed by the onActivityResult parameter, so the check there compares against
	 * this.requestCode.
	 */
	private final int requestCode = 101;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从关键词列表页返回
		if(requestCode == this.requestCode && data != null)
		{
			keywords = (List<MarketTrendKeyWord>) data.getSerializableExtra("list");
			refreshTags();
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back goes to the parent activity, which must be a MarketActivity for this cast to work.
		MarketActivity parentActivity = ((MarketActivity)getParent());
		parentActivity.returnToMain();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.markettrends_list_tv_all:
				// Tapping the tab already shown returns early and leaves the pager alone.
				if(currentPage == 0)
					return;
				else
					currentPage = 0;
				// Changing the page fires onPageSelected, which restyles the tabs and sets
				// visibility.
				pager.setCurrentItem(currentPage);
				break;
			case R.id.markettrends_list_tv_mine:
				if(currentPage == 1)
					return;
				else
					currentPage = 1;
				pager.setCurrentItem(currentPage);
				break;
			case R.id.markettrends_list_iv_add:
				Intent intent = new Intent(context, MarketTrendKeywordListActivity.class);
				// Sends the current list; the edited copy comes back through onActivityResult.
				intent.putExtra("list", (Serializable)keywords);
				startActivityForResult(intent, requestCode);
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Marks only the tapped tag; position indexes keywords because the tag adapter shows this
		// list.
		for(int i=0; i<keywords.size(); i++)
		{
			keywords.get(i).isChecked = (i == position);
		}
		tagAdapter.notifyDataSetChanged();
		// 移动到点击的标签
		tagList.setSelection(position);

		selectedKeyword = keywords.get(position);
		// Tapping the tag already selected matches by word_id, so the fragment is not reloaded.
		if (allFragment.getKeyWord() == null || !allFragment.getKeyWord().word_id.equals(selectedKeyword.word_id)) {
			allFragment.setKeyWord(selectedKeyword);
			allFragment.loadItems(0);
		}
	}

	/**
	 * Without network nothing happens and no toast appears; an OK reply replaces the list with the
	 * parsed data array.
	 */
	private void loadKeywords()
	{
		if(NetworkUtil.isNetworkAvailable(context))
		{
			RequestParams params = new RequestParams();
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.trackKeywordListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context)
			{

				@Override
				public void onFinish() {
					// Cancels this context's requests once the call finishes.
					mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if(statusCode == 200)
					{
						if(JsonDataParser.isResultOk(response))
						{
							keywords = JsonUtils.parseDataArray(response, MarketTrendKeyWord.class);
							refreshTags();
						}
					}
					super.onSuccess(statusCode, response);
				}
			});
		}
	}

	private void refreshTags()
	{
		// 设置列表
		allFragment.setKeyWordList(keywords);
		// 根据关键词个数来刷新
		if(keywords.size() == 0)
		{
			// With no keywords the strip is hidden and the selection and fragment items are
			// cleared.
			tagList.setVisibility(View.GONE);
			selectedKeyword = null;
			allFragment.setKeyWord(null);
			allFragment.clearItems();
		}
		else
		{
			tagList.setVisibility(View.VISIBLE);
			// 如果已有选择的，保留之前的选中状态
			if(selectedKeyword != null)
			{
				boolean exist = false;
				// Every item's flag is reset, so only the one whose word_id matches is checked;
				// with a selected id "7" and ids "3","7", only the second is checked.
				for (int i=0; i<keywords.size(); i++) {
					if(selectedKeyword.word_id.equals(keywords.get(i).word_id))
					{
						exist = true;
						keywords.get(i).isChecked = true;
					}
					else
					{
						keywords.get(i).isChecked = false;
					}
				}

				// 如果之前已选的关键词不存在，默认选第一条
				if(!exist)
				{
					keywords.get(0).isChecked = true;
					selectedKeyword = keywords.get(0);
				}
			}
			else
			{
				keywords.get(0).isChecked = true;
				selectedKeyword = keywords.get(0);
			}

			tagAdapter.setKeywords(keywords);
			tagList.setAdapter(tagAdapter);
			// Also covers the bean from the intent: its word_id is compared with the fragment's,
			// so the first load shows it if it is in the list.
			if (allFragment.getKeyWord() == null || !allFragment.getKeyWord().word_id.equals(selectedKeyword.word_id)) {
				allFragment.setKeyWord(selectedKeyword);
				allFragment.loadItems(0);
			}
		}

		tagAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initData() {
		allFragment = new MarketTrendAllListFragment();
		MarketTrendMineListFragment mineFragment = new MarketTrendMineListFragment();
		ArrayList<Fragment> fragmentList = new ArrayList<>();
		fragmentList.add(allFragment);
		fragmentList.add(mineFragment);
		MyFragmentPagerAdapter fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
		pager.setAdapter(fragmentAdapter);
		// A limit of 2 keeps both fragments alive while paging.
		pager.setOffscreenPageLimit(2);
		fragmentAdapter.notifyDataSetChanged();
		pager.setCurrentItem(currentPage);
		// 滑动监听
		pager.addOnPageChangeListener(new PageChangeListener());
		// Created before loadKeywords, whose callback reaches refreshTags, which uses this
		// adapter.
		tagAdapter = new TrendKeywordAdapter(context);
		
		// 读取关键词列表
		loadKeywords();
	}

	@Override
	protected void initView() {
		allTab = (TextView) findView(R.id.markettrends_list_tv_all);
		mineTab = (TextView) findView(R.id.markettrends_list_tv_mine);
		addButton = (ImageView) findView(R.id.markettrends_list_iv_add);
		pager = (ViewPager) findView(R.id.markettrends_list_viewpager);
		tagList = (HorizontalListView) findView(R.id.markettrends_list_listview_tag);

		//添加监听事件
		allTab.setOnClickListener(new ActivityClickListener(this));
		mineTab.setOnClickListener(new ActivityClickListener(this));
		addButton.setOnClickListener(new ActivityClickListener(this));
		tagList.setOnItemClickListener(new ItemClickListener(this));
		
		//flag为1时带入已选的关键词
		openMode = getIntent().getIntExtra("flag",0);
		// Flag 1 brings a keyword in the "bean" extra, which refreshTags keeps as the selection if
		// its word_id is in the loaded list.
		if(openMode == 1)
		{
			selectedKeyword = (MarketTrendKeyWord)getIntent().getSerializableExtra("bean");
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_market_trends_list;
	}

	/**
	 * Only onPageSelected acts: it shows the tag strip on page 0 when keywords exist, shows the
	 * add button only on page 0, and swaps the pressed and normal tab styles.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override 
		public void onPageSelected(int position)  
		{ 
			currentPage = position;
			
			if(currentPage == 0)
			{
				if(keywords.size() == 0)
				{
					tagList.setVisibility(View.GONE);
				}
				else
				{
					tagList.setVisibility(View.VISIBLE);
				}
				addButton.setVisibility(View.VISIBLE);
				
				allTab.setBackgroundResource(R.drawable.markettrends_left_btn_press_shape);
				allTab.setTextColor(ContextCompat.getColor(context, R.color.main_listtitle_color));
				mineTab.setBackgroundResource(R.drawable.markettrends_right_btn_normal_shape);
				mineTab.setTextColor(ContextCompat.getColor(context, R.color.white));
			}
			else if(currentPage == 1)
			{
				tagList.setVisibility(View.GONE);
				addButton.setVisibility(View.GONE);
				
				allTab.setBackgroundResource(R.drawable.markettrends_left_btn_normal_shape);
				allTab.setTextColor(ContextCompat.getColor(context, R.color.white));
				mineTab.setBackgroundResource(R.drawable.markettrends_right_btn_press_shape);
				mineTab.setTextColor(ContextCompat.getColor(context, R.color.main_listtitle_color));
			}
		} 
	}
}
