/*
 * Lets the user search goods by keyword, pick one result, enter a count and remark, and then add
 * it to or update it in the server-side shopping cart, moving through the result list one item at
 * a time. On start it loads the current cart and one customer record over HTTP. shoppingCartItems
 * and commodityIds mirror the cart and drive the count badge. Clicking a result fills the input
 * panel; confirming posts to the add or update endpoint, chosen by whether the commodity id is
 * already in commodityIds, and on success the next result is selected. The cart screen is opened
 * for a result and returns replacement lists, and leaving hands both lists back to the caller.
 */
package com.pelvelix.idaoweiv7.activity.placeorder;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerBean2;
import com.pelvelix.idaoweiv7.activity.goods.GoodsListItemBean;
import com.pelvelix.idaoweiv7.activity.goods.GoodsShoppingItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

public class PlaceOrderGoodSearchActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener,
		PlaceOrderGoodsAdapter.GoodsClickListener
{
	@BindView(R.id.include_topbar_tv_back)
	TextView				tvBack;
	@BindView(R.id.include_topbar_tv_title)
	TextView				tvTitle;
	@BindView(R.id.place_order_good_search_tv_confirm)
	TextView				tvConfirm;
	@BindView(R.id.place_order_good_search_tv_num)
	TextView				tvNum;
	@BindView(R.id.place_order_good_search_tv_full_text)
	TextView				tvFullText;
	@BindView(R.id.place_order_good_search_tv_pack_up)
	TextView				tvPackUp;
	@BindView(R.id.place_order_good_search_recycler)
	RecyclerView			recycler;
	@BindView(R.id.place_order_good_search_ll_empty)
	LinearLayout			llEmpty;
	@BindView(R.id.place_order_good_search_ll_input)
	LinearLayout			llInput;
	@BindView(R.id.place_order_good_search_et_count)
	EditText				etCount;
	@BindView(R.id.place_order_good_search_et_remark)
	EditText				etRemark;
	@BindView(R.id.place_order_good_search_tv_name)
	TextView				tvName;
	@BindView(R.id.place_order_good_search_tv_price)
	TextView				tvPrice;
	@BindView(R.id.place_order_good_search_tv_remark)
	TextView				tvRemark;
	@BindView(R.id.place_order_good_search_ll_remark)
	LinearLayout			llRemark;
	@BindView(R.id.place_order_good_search_tv_scale)
	TextView				tvScale;
	@BindView(R.id.place_order_good_search_tv_unit)
	TextView				tvUnit;
	@BindView(R.id.place_order_good_search_ll_scale)
	LinearLayout			llScale;
	@BindView(R.id.place_order_good_search_et_search)
	MyEditText				etSearch;
	@BindView(R.id.place_order_good_search_ll_content)
	LinearLayout			llContent;
	@BindView(R.id.place_order_good_search_rel_goodCar)
	RelativeLayout			relGoodCar;
	@BindView(R.id.place_order_good_search_empty)
	TextView				tvEmpty;
	/**
	 * Renders searchResultGoods and highlights the row whose commodity id it was given; it is
	 * created in initData but only set on the recycler after the first non-empty search.
	 */
	private PlaceOrderGoodsAdapter	goodsSearchAdapter;
	/**
	 * Local copy of the cart lines: replaced by loadShoppingCart and by the cart screen's result,
	 * appended to by addGoods, and one entry replaced by updateGoods. Its size is what tvNum
	 * shows.
	 */
	private List<GoodsShoppingItemBean>	shoppingCartItems		= new ArrayList<>();
	/**
	 * Commodity ids of the cart lines, kept alongside shoppingCartItems; the confirm click uses
	 * membership here to choose between updating and adding.
	 */
	private List<String>			commodityIds			= new ArrayList<>();
	/**
	 * Results of the latest non-empty search, in the order the adapter lists them; selectedIndex
	 * points into this list.
	 */
	private List<GoodsListItemBean>	searchResultGoods		= new ArrayList<>();
	/**
	 * Position of selectedGoods in searchResultGoods, or -1 when nothing is selected; a successful
	 * add or update moves it forward by one, or resets it after the last result.
	 */
	private int						selectedIndex			= -1;
	/**
	 * Result currently shown in the input panel; null before the first click, after a new
	 * non-empty search, and after the last result has been saved.
	 */
	private GoodsListItemBean		selectedGoods;
	/**
	 * Chooses between the full and the 30-character remark in updateRemarkText; selecting another
	 * item does not reset it, so the last choice carries over.
	 */
	private boolean					remarkExpanded			= false;
	/**
	 * Filled from the first record returned by loadCustomerInfo and stays null until then; while
	 * it is empty the cart button shows a hint instead of opening the cart.
	 */
	private String					customerId;
	private String					address;
	private final int               requestCode             = 11;

	/**
	 * Both back paths end here, so the caller always receives the latest cart lists as the "list"
	 * and "idsList" extras, with result code 11, before the activity finishes.
	 */
	private void goBack()
	{
		Intent checkIt = new Intent(mContext, PlaceOrderAddActivity.class);

		checkIt.putExtra("list", (Serializable) shoppingCartItems);
		checkIt.putExtra("idsList", (Serializable) commodityIds);
		setResult(11, checkIt);
		finish();

	}

	/**
	 * Only request code 11 with non-null data is handled: the lists the cart screen sends back
	 * replace both local lists outright and the badge is redrawn. The result code is not checked;
	 * every other result goes to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == 11 &&null!=data)
		{
			shoppingCartItems= (List<GoodsShoppingItemBean>) data.getSerializableExtra("list");
			commodityIds= (List<String>) data.getSerializableExtra("idsList");
			tvNum.setText("" + shoppingCartItems.size());
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Routes the hardware back key through goBack so the result is set before finishing.
	 */
	@Override
	public void onBackPressed()
	{
		goBack();
	}

	@Override
	public void onClick(View v)
	{
		// Clicks arrive through the ActivityClickListener wrappers registered in initData.
		switch(v.getId())
		{
			case R.id.include_topbar_tv_back:
				goBack();
				break;
			case R.id.place_order_good_search_rel_goodCar:
				// customerId is set only when the customer request returns at least one record;
				// before that, or when none comes back, the hint toast is shown instead.
				if(!TextUtils.isEmpty(customerId))
				{
					Intent checkIt = new Intent(mContext, PlaceOrderCarActivity.class);

					checkIt.putExtra("customerId", customerId);
					checkIt.putExtra("address", address);
					// Request code 11 is what onActivityResult checks for, so the cart screen's
					// edits flow back into this activity's lists.
					startActivityForResult(checkIt, 11);
				}
				else
				{
					ToastCompat
							.makeToast(mContext, R.string.place_order_add_no_customer_hint, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.place_order_good_search_tv_confirm:


				// A count that is blank after trimming gives a hint and sends nothing; the
				// untrimmed text is sent on, and the later Double.parseDouble ignores surrounding
				// whitespace.
				if(!TextUtils.isEmpty(etCount.getText().toString().trim()))
				{
					// A commodity already in the cart is updated; any other is added as a new
					// line.
					if(commodityIds.contains(selectedGoods.commodity_id))
					{
						updateGoods(etCount.getText().toString(), etRemark.getText().toString());
					}
					else
					{
						addGoods(etCount.getText().toString(), etRemark.getText().toString());
					}
				}
				else
				{
					ToastCompat.makeToast(mContext, R.string.place_order_choice_goods_count_hint, Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.place_order_good_search_tv_full_text:
				// Both toggles only flip remarkExpanded and redraw; the remark text itself comes
				// from selectedGoods.
				remarkExpanded = true;
				updateRemarkText();
				break;
			case R.id.place_order_good_search_tv_pack_up:
				remarkExpanded = false;
				updateRemarkText();
				break;
		}
	}

	/**
	 * Only the keyboard's search action is consumed. A blank or whitespace-only query is still
	 * consumed but sends no request; every other action returns false so default handling runs.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if(actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			String searchText = etSearch.getText().toString().trim();

			if(!TextUtils.isEmpty(searchText))
			{
				searchGoods(searchText);
			}
			return true;
		}

		return false;
	}

	/**
	 * Requests the first page of customers with a page size of 1 and keeps that single record's
	 * customer_id and address for the cart screen. Unlike the other requests here, it shows no
	 * progress dialog.
	 */
	private void loadCustomerInfo()
	{
		if(NetworkUtil.isNetworkAvailable(mContext))
		{
			RequestParams params = new RequestParams();

			params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
			params.put("currentPage", "1");
			params.put("pageSize", "1");
			params.put("data_status", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			// The token sent is the stored token and modelid joined together; every request in
			// this class builds it the same way.
			params.put("productid",
					mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));
			BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();

			// The stored cookies are formatted by BrowserCompatSpec and passed with the post; the
			// same call shape is used for each endpoint below.
			mAsyncHttpClient.post(
					null,
					ApiUrls.siteBaseUrl
							+ ApiUrls.customerFindUrl,
					browserCompatSpec.formatCookies(new PersistentCookieStore(
							mContext).getCookies()), params, null,
					new JsonHttpResponseHandler(mContext)
					{
						@Override
						public void onFinish()
						{
							mAsyncHttpClient.cancelRequests(mContext, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response)
						{
							// Only a 200 status with a result the parser accepts changes state;
							// any other response leaves customerId and address as they were.
							if(statusCode == 200)
							{
								if(JsonDataParser.isResultOk(response))
								{
									List<CustomerBean2> customerBeanList = JsonUtils
											.parsePaginationData(response, CustomerBean2.class);
									// An empty page leaves customerId null, so the cart button
									// keeps showing the no-customer hint.
									if(customerBeanList.size()!= 0)
									{
										customerId=customerBeanList.get( 0 ).customer_id;
										address=customerBeanList.get( 0 ).address;
									}
										}
							}
							super.onSuccess(statusCode, response);
						}
					});
		}
		else
		{
			ToastCompat.makeToast(mContext, R.string.no_net,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fetches the whole cart and shows the progress dialog from start to finish of the request.
	 */
	private void loadShoppingCart()
	{
		if(NetworkUtil.isNetworkAvailable(mContext))
		{
			RequestParams params = new RequestParams();

			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid",
					mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));
			BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();

			mAsyncHttpClient.post(
					null,
					ApiUrls.siteBaseUrl
							+ ApiUrls.cartListUrl,
					browserCompatSpec.formatCookies(new PersistentCookieStore(
							mContext).getCookies()), params, null,
					new JsonHttpResponseHandler(mContext)
					{
						@Override
						public void onFinish()
						{
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(mContext, true);
							super.onFinish();
						}

						@Override
						public void onStart()
						{
							AppUtils.showDialog(mProgressDialog, PlaceOrderGoodSearchActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response)
						{
							if(statusCode == 200)
							{
								if(JsonDataParser.isResultOk(response))
								{
									// The parsed array replaces the local cart list outright.
									shoppingCartItems= JsonUtils
											.parseDataArray(response,GoodsShoppingItemBean.class);

									// initData calls this while commodityIds is still empty, so
									// afterwards it holds the cart ids in the same order as the
									// cart lines.
									for(int i=0;i<shoppingCartItems.size();i++)
									{
										PlaceOrderGoodSearchActivity.this.commodityIds.add(shoppingCartItems.get( i ).commodity_id);
									}

									updateCountText();
								}
							}
							super.onSuccess(statusCode, response);
						}
					});
		}
		else
		{
			ToastCompat.makeToast(mContext, R.string.no_net,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The badge counts cart lines, not quantities: lines with counts 3 and 5 show "2".
	 */
	private void updateCountText()
	{
		tvNum.setText("" + shoppingCartItems.size());
	}

	/**
	 * Reads selectedGoods, so it must only run while a result is selected. An empty remark hides
	 * the row. A remark of 30 characters or fewer is shown whole with both toggles hidden. A
	 * longer one is cut or shown whole according to remarkExpanded.
	 */
	private void updateRemarkText()
	{
		if(!TextUtils.isEmpty(selectedGoods.remark))
		{
			llRemark.setVisibility(View.VISIBLE);

			// Exactly 30 characters counts as short; a 45-character remark, collapsed, shows
			// characters 0 to 29 and the full-text link.
			if(selectedGoods.remark.length() > 30)
			{
				if(!remarkExpanded)
				{
					tvRemark.setText(selectedGoods.remark.substring(0, 30));
					tvFullText.setVisibility(View.VISIBLE);
					tvPackUp.setVisibility(View.GONE);
				}
				else
				{
					tvRemark.setText(selectedGoods.remark);
					tvFullText.setVisibility(View.GONE);
					tvPackUp.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				tvRemark.setText(selectedGoods.remark);
				tvFullText.setVisibility(View.GONE);
				tvPackUp.setVisibility(View.GONE);
			}
		}
		else
		{
			llRemark.setVisibility(View.GONE);
			// The text is still set while hidden, so a remark from an earlier selection is not
			// left in the view.
			tvRemark.setText(selectedGoods.remark);
			tvFullText.setVisibility(View.GONE);
			tvPackUp.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_place_order_good_search;
	}

	@Override
	protected void initView()
	{
		// 绑定初始化布局控件
		ButterKnife.bind(this);
		// Tints the system bar with main_listtitle_color.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);

		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
	}

	/**
	 * Wires listeners, prepares the list and starts the two initial requests.
	 */
	@Override
	protected void initData()
	{
		tvTitle.setText(R.string.search);
		tvBack.setVisibility(View.VISIBLE);
		tvBack.setOnClickListener(new ActivityClickListener(this));
		relGoodCar.setOnClickListener(new ActivityClickListener(this));
		etSearch.setOnEditorActionListener(this);
		// The adapter is not set on the recycler here; searchGoods does that once results arrive.
		goodsSearchAdapter = new PlaceOrderGoodsAdapter(mContext);
		recycler.setLayoutManager(new LinearLayoutManager(mContext));
		// llEmpty and llInput take turns: llEmpty shows while nothing is selected and llInput
		// while a result is being edited.
		llEmpty.setVisibility(View.VISIBLE);
		recycler.setVisibility(View.VISIBLE);
		goodsSearchAdapter.setOnGoodsClickListener(this);
		tvConfirm.setOnClickListener(new ActivityClickListener(this));
		tvFullText.setOnClickListener(new ActivityClickListener(this));
		tvPackUp.setOnClickListener(new ActivityClickListener(this));
		// Both requests start together; only the cart request drives the progress dialog.
		loadShoppingCart();
		loadCustomerInfo();
	}

	/**
	 * Posts a new cart line for selectedGoods. pid is "3921" only when the commodity has a price
	 * entry with that c_itemid; otherwise an empty pid is sent.
	 */
	private void addGoods(String count, String remark)
	{

		if(NetworkUtil.isNetworkAvailable(mContext))
		{
			RequestParams params = new RequestParams();

			params.put("cid", selectedGoods.commodity_id);
			String pid = "";

			for(int i = 0; i < selectedGoods.commodityPrices.size(); i++)
			{
				if("3921".equals(selectedGoods.commodityPrices.get(i).c_itemid))
				{
					pid = "3921";
					break;
				}
			}
			// pid is reassigned in the loop, so it is not effectively final; this copy is what the
			// anonymous handler can capture.
			final String priceItemId = pid;
			params.put("pid", pid);
			params.put("count", count);
			params.put("remark", remark);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid",
					mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));
			BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();

			mAsyncHttpClient.post(
					null,
					ApiUrls.siteBaseUrl
							+ ApiUrls.cartAddUrl,
					browserCompatSpec.formatCookies(new PersistentCookieStore(
							mContext).getCookies()), params, null,
					new JsonHttpResponseHandler(mContext)
					{
						@Override
						public void onFinish()
						{
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(mContext, true);
							super.onFinish();
						}

						@Override
						public void onStart()
						{
							AppUtils.showDialog(mProgressDialog, PlaceOrderGoodSearchActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response)
						{
							if(statusCode == 200)
							{
								// The server's message is toasted for every 200 response, whether
								// or not the result is accepted; only an accepted result changes
								// local state.
								ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
								if(JsonDataParser.isResultOk(response))
								{
									// The local cart line is built from the submitted values and
									// the selected goods instead of reloading the cart from the
									// server.
									GoodsShoppingItemBean goods = new GoodsShoppingItemBean();

									// The count text becomes a double here, e.g. "2.5" becomes 2.5
									// and "3" becomes 3.0.
									goods.c_count = Double.parseDouble(count);
									goods.remark = remark;
									goods.commodity_id = selectedGoods.commodity_id;
									goods.c_itemid = priceItemId;
									goods.commodity.c_name = selectedGoods.c_name;
									goods.commodity.c_pic = selectedGoods.c_pic;
									goods.commodity.specification = selectedGoods.specification;
									goods.commodity.unit_name = selectedGoods.unit_name;
									shoppingCartItems.add(goods);
									commodityIds.add(selectedGoods.commodity_id);
									updateCountText();

									// Moves to the next result. With three results, saving index 1
									// selects index 2; saving index 2, which equals size - 1,
									// hides the panel and clears the selection.
									if(selectedIndex == searchResultGoods.size() - 1)
									{
										llEmpty.setVisibility(View.VISIBLE);
										llInput.setVisibility(View.GONE);
										selectedIndex = -1;
										selectedGoods = null;
									}
									else
									{
										selectedIndex++;
										selectedGoods = searchResultGoods.get(selectedIndex);
										goodsSearchAdapter.setSelectedCommodityId(selectedGoods.commodity_id);
										goodsSearchAdapter.notifyDataSetChanged();
										llEmpty.setVisibility(View.GONE);
										llInput.setVisibility(View.VISIBLE);
										tvName.setText(selectedGoods.c_name);
										// This count holds the displayed price text and shadows
										// the captured count parameter; with no break, the last
										// entry whose c_itemid is "3921" wins.
										String count="";

										for(int i=0;i<selectedGoods.commodityPrices.size();i++)
										{
											if("3921".equals(selectedGoods.commodityPrices.get(i).c_itemid))
											{
												count=selectedGoods.commodityPrices.get(i).c_price;
											}
										}
										tvPrice.setText(count);
										updateRemarkText();

										if(!TextUtils.isEmpty(selectedGoods.specification))
										{
											llScale.setVisibility(View.VISIBLE);
											tvScale.setText(selectedGoods.specification);
										}
										else
										{
											llScale.setVisibility(View.GONE);
										}

										tvUnit.setText(selectedGoods.unit_name);
										etCount.setText("");
										etRemark.setText("");

										// If the next result is already in the cart, its stored
										// count and remark prefill the fields; here the loop does
										// not stop, so the last matching line wins.
										if(commodityIds.contains(selectedGoods.commodity_id))
										{
											for(int i = 0; i < shoppingCartItems.size(); i++)
											{
												if(shoppingCartItems.get(i).commodity_id.equals(selectedGoods.commodity_id))
												{
													etCount.setText(String.valueOf(shoppingCartItems.get(i).c_count));
													etRemark.setText(shoppingCartItems.get(i).remark);
												}
											}
										}
									}
								}
							}
							else
							{
								// A non-200 status gives the generic data-failure toast.
								ToastCompat.makeToast(mContext, R.string.data_fail,
										Toast.LENGTH_SHORT)
										.show();
							}
							super.onSuccess(statusCode, response);
						}
					});
		}
		else
		{
			ToastCompat.makeToast(mContext, R.string.no_net,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Clicking the result that is already selected returns early, so the count and remark being
	 * typed are not wiped.
	 */
	@Override
	public void onGoodsClick(GoodsListItemBean goods, int index)
	{
		if(selectedGoods != null && selectedGoods.commodity_id.equals(goods.commodity_id))
		{
			return;
		}
		selectedIndex = index;
		selectedGoods = goods;
		goodsSearchAdapter.setSelectedCommodityId(goods.commodity_id);
		goodsSearchAdapter.notifyDataSetChanged();
		llEmpty.setVisibility(View.GONE);
		llInput.setVisibility(View.VISIBLE);
		tvName.setText(goods.c_name);
		// Shows the price of the entry whose c_itemid is "3921", or an empty text when no entry
		// matches.
		String count="";

		for(int i=0;i<goods.commodityPrices.size();i++)
		{
			if("3921".equals(goods.commodityPrices.get(i).c_itemid))
			{
				count=goods.commodityPrices.get(i).c_price;
			}
		}
		tvPrice.setText(count);
		updateRemarkText();

		if(!TextUtils.isEmpty(goods.specification))
		{
			llScale.setVisibility(View.VISIBLE);
			tvScale.setText(goods.specification);
		}
		else
		{
			llScale.setVisibility(View.GONE);
		}

		tvUnit.setText(goods.unit_name);
		// Fields are cleared first so a commodity that is not in the cart starts blank.
		etCount.setText("");
		etRemark.setText("");

		// For a commodity already in the cart, the first matching line prefills the fields, e.g. a
		// count of 3.0 shows as "3.0", and the method returns.
		if(commodityIds.contains(goods.commodity_id))
		{
			for(int i = 0; i < shoppingCartItems.size(); i++)
			{
				if(shoppingCartItems.get(i).commodity_id.equals(goods.commodity_id))
				{
					etCount.setText(String.valueOf(shoppingCartItems.get(i).c_count));
					etRemark.setText(shoppingCartItems.get(i).remark);
					return;
				}
			}
		}
	}

	/**
	 * Sends the keyword as cond with pageNo 1 and pageSize 9999, so the results come back in one
	 * request. An empty result hides the list and shows the empty text but keeps the previous
	 * results and selection.
	 */
	private void searchGoods(String name_no)
	{
		if(NetworkUtil.isNetworkAvailable(mContext))
		{
			RequestParams params = new RequestParams();

			params.put("cond", name_no);
			params.put("look_user_id", "0");
			params.put("in_type", "1");
			params.put("pageNo", "1");
			params.put("pageSize", "9999");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid",
					mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));
			BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();

			mAsyncHttpClient.post(
					null,
					ApiUrls.siteBaseUrl
							+ ApiUrls.commodityListUrl,
					browserCompatSpec.formatCookies(new PersistentCookieStore(
							mContext).getCookies()), params, null,
					new JsonHttpResponseHandler(mContext)
					{
						@Override
						public void onFinish()
						{
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(mContext, true);
							super.onFinish();
						}

						@Override
						public void onStart()
						{
							AppUtils.showDialog(mProgressDialog, PlaceOrderGoodSearchActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response)
						{
							if(statusCode == 200)
							{
								if(JsonDataParser.isResultOk(response))
								{
									List<GoodsListItemBean> goods = JsonUtils.parsePaginationData(response, GoodsListItemBean.class);
									// Only a non-empty result replaces searchResultGoods and
									// resets the selection and input panel.
									if(goods.size()!=0)
									{
										llContent.setVisibility(View.VISIBLE);
										tvEmpty.setVisibility(View.GONE);
										searchResultGoods.clear();
										// The adapter gets the new list and no row is highlighted.
										// The selection is cleared and the input panel hidden.
										llEmpty.setVisibility(View.VISIBLE);
										llInput.setVisibility(View.GONE);
										selectedIndex = -1;
										selectedGoods = null;
										searchResultGoods=goods;
										goodsSearchAdapter.setGoods(searchResultGoods);
										goodsSearchAdapter.setSelectedCommodityId("");
										// The recycler first receives the adapter here, and it is
										// set again on every non-empty search.
										recycler.setAdapter(goodsSearchAdapter);
										goodsSearchAdapter.notifyDataSetChanged();
									}
									else
									{
										llContent.setVisibility(View.GONE);
										tvEmpty.setVisibility(View.VISIBLE);
									}
								}
							}
							super.onSuccess(statusCode, response);
						}
					});
		}
		else
		{
			ToastCompat.makeToast(mContext, R.string.no_net,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends the same fields as addGoods to the update endpoint. commodityIds is left alone because
	 * the id is already in it, and the badge stays the same because the number of lines does not
	 * change.
	 */
	private void updateGoods(String count, String remark)
	{

		if(NetworkUtil.isNetworkAvailable(mContext))
		{
			RequestParams params = new RequestParams();

			params.put("cid", selectedGoods.commodity_id);
			String pid = "";

			for(int i = 0; i < selectedGoods.commodityPrices.size(); i++)
			{
				if("3921".equals(selectedGoods.commodityPrices.get(i).c_itemid))
				{
					pid = "3921";
					break;
				}
			}
			final String priceItemId = pid;
			params.put("pid", pid);
			params.put("count", count);
			params.put("remark", remark);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid",
					mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));
			BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();

			mAsyncHttpClient.post(
					null,
					ApiUrls.siteBaseUrl
							+ ApiUrls.cartUpdateUrl,
					browserCompatSpec.formatCookies(new PersistentCookieStore(
							mContext).getCookies()), params, null,
					new JsonHttpResponseHandler(mContext)
					{
						@Override
						public void onFinish()
						{
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(mContext, true);
							super.onFinish();
						}

						@Override
						public void onStart()
						{
							AppUtils.showDialog(mProgressDialog, PlaceOrderGoodSearchActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response)
						{
							if(statusCode == 200)
							{
								// As in addGoods, the server message is toasted for any 200
								// response before the result is checked.
								ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
								if(JsonDataParser.isResultOk(response))
								{
									GoodsShoppingItemBean goods = new GoodsShoppingItemBean();

									goods.c_count = Double.parseDouble(count);
									goods.remark = remark;
									goods.commodity_id = selectedGoods.commodity_id;
									goods.c_itemid = priceItemId;
									goods.commodity.c_name = selectedGoods.c_name;
									goods.commodity.c_pic = selectedGoods.c_pic;
									goods.commodity.specification = selectedGoods.specification;
									goods.commodity.unit_name = selectedGoods.unit_name;

									// The first cart line with the same commodity_id is replaced
									// by the freshly built bean rather than edited in place.
									for(int i = 0; i < shoppingCartItems.size(); i++)
									{
										if(shoppingCartItems.get(i).commodity_id.equals(selectedGoods.commodity_id))
										{
											shoppingCartItems.set(i, goods);
											break;
										}
									}

									// Same advance as in addGoods: the next result is selected,
									// or, after the last one, the panel is hidden and the
									// selection cleared.
									if(selectedIndex == searchResultGoods.size() - 1)
									{
										llEmpty.setVisibility(View.VISIBLE);
										llInput.setVisibility(View.GONE);
										selectedIndex = -1;
										selectedGoods = null;
									}
									else
									{
										selectedIndex++;
										selectedGoods = searchResultGoods.get(selectedIndex);
										goodsSearchAdapter.setSelectedCommodityId(selectedGoods.commodity_id);
										goodsSearchAdapter.notifyDataSetChanged();
										llEmpty.setVisibility(View.GONE);
										llInput.setVisibility(View.VISIBLE);
										tvName.setText(selectedGoods.c_name);
										// Shadows the captured count parameter with the displayed
										// price text; the last entry whose c_itemid is "3921"
										// wins.
										String count="";

										for(int i=0;i<selectedGoods.commodityPrices.size();i++)
										{
											if("3921".equals(selectedGoods.commodityPrices.get(i).c_itemid))
											{
												count=selectedGoods.commodityPrices.get(i).c_price;
											}
										}
										tvPrice.setText(count);
										updateRemarkText();

										if(!TextUtils.isEmpty(selectedGoods.specification))
										{
											llScale.setVisibility(View.VISIBLE);
											tvScale.setText(selectedGoods.specification);
										}
										else
										{
											llScale.setVisibility(View.GONE);
										}

										tvUnit.setText(selectedGoods.unit_name);
										etCount.setText("");
										etRemark.setText("");

										// Prefills from the cart when the next result is already
										// in it; with no early exit, the last matching line wins.
										if(commodityIds.contains(selectedGoods.commodity_id))
										{
											for(int i = 0; i < shoppingCartItems.size(); i++)
											{
												if(shoppingCartItems.get(i).commodity_id.equals(selectedGoods.commodity_id))
												{
													etCount.setText(String.valueOf(shoppingCartItems.get(i).c_count));
													etRemark.setText(shoppingCartItems.get(i).remark);
												}
											}
										}
									}
								}
							}
							else
							{
								// A non-200 status gives the generic data-failure toast and leaves
								// the cart and the selection unchanged.
								ToastCompat.makeToast(mContext, R.string.data_fail,
										Toast.LENGTH_SHORT)
										.show();
							}
							super.onSuccess(statusCode, response);
						}
					});
		}
		else
		{
			ToastCompat.makeToast(mContext, R.string.no_net,
					Toast.LENGTH_SHORT).show();
		}
	}
}
