/*
 * Collects a warehouse and a list of goods with quantities, then either posts a stock-in to the
 * server (mode 0) or passes the list on to the out-store screen (any other mode). The store comes
 * back from SelectStoreListActivity and sets storeId, which must be set before goods can be picked
 * or scanned. Goods arrive in two ways: SelectGoodsListActivity replaces goodItems wholesale, or a
 * barcode scan runs queryGoodByCode, then showGoodDialog, then addGoodToList. Rows edit each
 * item's count string in place through QuantityWatcher. The top-right button checks that at least
 * one count is set before postInstore runs or the next screen starts. goodItems, storeId, goodInfo
 * and the dialog's numberEdit are shared across these steps.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.order.CaptureActivity;
import com.pelvelix.idaoweiv7.activity.order.GoodInfoBean;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.activity.orderhandle.GoodStoreItemBean;
import com.pelvelix.idaoweiv7.activity.orderhandle.SelectStoreListActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import app.constants.listener.ActivityClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class GoodsManageGoodInstoreActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, EasyPermissions.PermissionCallbacks
{
	/**
	 * Public static handle to the running screen; it is set only in out-store mode in initData,
	 * cleared in onDestroy, and null otherwise.
	 */
	public static GoodsManageGoodInstoreActivity instance = null;
	private TextView titleView;
	private TextView backView;
	private TextView rightButton;
	private LinearLayout storeLayout;
	private LinearLayout goodLayout;
	private LinearLayout decodeLayout;
	private TextView storeNameView;
	private TextView selectedCountView;
	private TextView emptyView;
	private TextView remarkLineView;
	
	private MyListView goodListView;
	private EditText remarkEdit;
	private ScrollView scrollView;
	
	private GoodListAdapter adapter;
	/**
	 * Backing list for the adapter, whose getCount and getView read this field directly; each
	 * item's count is a string edited in place by the row editors and by addGoodToList.
	 */
	private List<GoodItemBean> goodItems;
	
	private Dialog dialog;
	/**
	 * Last good returned by a barcode lookup; showGoodDialog overwrites its inventory with the
	 * stock of the selected store, and addGoodToList copies it into a list row.
	 */
	private GoodInfoBean goodInfo;
	/**
	 * Quantity field of the scan dialog, looked up again each time showGoodDialog rebuilds the
	 * dialog; it is separate from the per-row editors held by ItemViewHolder.
	 */
	private EditText numberEdit;
	
	/**
	 * Bean whose row last opened a context menu; the delete menu action removes this exact object
	 * from goodItems.
	 */
	private GoodItemBean selectedItem;
	
	/**
	 * Request codes let onActivityResult tell the store picker, goods picker and scanner results
	 * apart.
	 */
	private final int REQUEST_STORE = 11;
	private final int REQUEST_GOODS = 12;
	
	/**
	 * Item id of the single delete entry added to each row's context menu.
	 */
	public final int MENU_DELETE = 13;
	
	/**
	 * Read from the "flag" extra; 0 means stock-in, and any other value means stock-out.
	 */
	private int mode;
	/**
	 * Empty until a store is picked; the goods picker and scan actions refuse to run while it is
	 * empty.
	 */
	private String storeId;
	
	public final int REQUEST_SCAN = 14;
	private final int REQUEST_CAMERA_PERMISSION = 15;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Every branch also needs a non-null intent, so a picker that returns no data falls
		// through to the later branches and then to super; resultCode is not checked.
		if (requestCode == REQUEST_STORE && intent != null)
		{
			storeId = intent.getStringExtra("sid");
			storeNameView.setText(intent.getStringExtra("sname"));
		}
		else if (requestCode == REQUEST_GOODS && intent != null)
		{
			// Replaces the list object rather than merging into it; because the adapter reads the
			// field on each call, refreshList's notifyDataSetChanged is enough to show it.
			goodItems = (List<GoodItemBean>)intent.getSerializableExtra("list");
			refreshList();
		}
		else if (requestCode == REQUEST_SCAN && intent != null)
		{
			// The scanned text under "decode" is sent as the barcode for the server lookup.
			queryGoodByCode(intent.getStringExtra("decode"));
		}
		else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE)
		{
			// After the user returns from the system settings screen, all app permissions are
			// checked again, and a long toast is shown if any is still missing.
			if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions))
			{
				ToastCompat.makeToast(this, context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_goodsmanage_good_instore;
	}
	
	@Override
	protected void initView()
	{
		// 沉浸式状态栏。
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
		
		titleView = (TextView)findView(R.id.include_topbar_tv_title);
		backView = (TextView)findView(R.id.include_topbar_tv_back);
		rightButton = (TextView)findView(R.id.include_topbar_tv_right_button);
		storeLayout = (LinearLayout)findView(R.id.goodsmanage_good_instore_ll_store);
		goodLayout = (LinearLayout)findView(R.id.goodsmanage_good_instore_ll_good);
		decodeLayout = (LinearLayout)findView(R.id.goodsmanage_good_instore_ll_decode);
		storeNameView = (TextView)findView(R.id.goodsmanage_good_instore_tv_store);
		selectedCountView = (TextView)findView(R.id.goodsmanage_good_instore_tv_good);
		emptyView = (TextView)findView(R.id.goodsmanage_good_instore_tv_empty);
		remarkLineView = (TextView)findView(R.id.goodsmanage_good_instore_tv_remark_line);
		
		goodListView = (MyListView)findView(R.id.goodsmanage_good_instore_listview);
		remarkEdit = (EditText)findView(R.id.goodsmanage_good_instore_et_remark);
		scrollView = (ScrollView)findView(R.id.goodsmanage_good_instore_sv);
		
		backView.setVisibility(View.VISIBLE);
		
		backView.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
		storeLayout.setOnClickListener(new ActivityClickListener(this));
		goodLayout.setOnClickListener(new ActivityClickListener(this));
		decodeLayout.setOnClickListener(new ActivityClickListener(this));
	}
	
	@Override
	protected void initData()
	{
		// Defaults to 0, so a caller that passes no "flag" gets the stock-in screen.
		mode = getIntent().getIntExtra("flag", 0);
		
		// 入库
		if (mode == 0)
		{
			rightButton.setText(R.string.post);
			titleView.setText(R.string.goodsmanage_goods_btn_instore_text);
			remarkLineView.setVisibility(View.VISIBLE);
			remarkEdit.setVisibility(View.VISIBLE);
		}
		// 出库
		else
		{
			// Only the out-store mode publishes the static instance; in stock-in mode it stays
			// null.
			instance = this;
			rightButton.setText(R.string.next_step);
			titleView.setText(R.string.goodsmanage_goods_btn_outstore_text);
		}
		
		// 清空商品列表。
		goodItems = new ArrayList<>();
		
		// The adapter is created after goodItems is set, so getCount never reads a null list.
		adapter = new GoodListAdapter(context);
		goodListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		// One bottom-style dialog is reused for every scan; showGoodDialog resets its content view
		// each time.
		dialog = new Dialog(context, R.style.MyDialogStyleBottom);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.include_topbar_tv_back:
			{
				finish();
				break;
			}
			case R.id.include_topbar_tv_right_button:
			{
				// Submission needs at least one item whose count is neither empty nor "0"; for
				// example, counts "", "0" and "3" pass because of "3", while "" and "0" alone show
				// the count notice.
				boolean isGoodCountCorrect = false;
				for (int i = 0; i < goodItems.size(); i++)
				{
					String count = goodItems.get(i).getCount();
					
					if (!TextUtils.isEmpty(count) && !"0".equals(count))
					{
						isGoodCountCorrect = true;
						break;
					}
				}
				
				if (!isGoodCountCorrect)
				{
					ToastCompat.makeToast(context, R.string.goodsmanage_good_instore_good_count_notice, Toast.LENGTH_SHORT).show();
				}
				else
				{
					// 入库
					if (mode == 0)
					{
						postInstore();
					}
					// 出库
					else
					{
						// The out-store screen receives the whole list, including zero or
						// empty-count items, together with the selected store id.
						Intent nextIntent = new Intent(context, GoodsManageGoodOutStoreActivity.class);
						nextIntent.putExtra("list", (Serializable)goodItems);
						nextIntent.putExtra("sid", storeId);
						context.startActivity(nextIntent);
					}
				}
				break;
			}
			case R.id.goodsmanage_good_instore_ll_store:
			{
				Intent storeIntent = new Intent(context, SelectStoreListActivity.class);
				// The store picker is opened with flag 1, and its result is read in the
				// REQUEST_STORE branch as "sid" and "sname".
				storeIntent.putExtra("flag", 1);
				startActivityForResult(storeIntent, REQUEST_STORE);
				break;
			}
			case R.id.goodsmanage_good_instore_ll_good:
			{
				if (!TextUtils.isEmpty(storeId))
				{
					// The goods picker receives the current list, flag 2 and the store id; the
					// list it returns replaces goodItems in onActivityResult.
					Intent goodIntent = new Intent(context, SelectGoodsListActivity.class);
					goodIntent.putExtra("list", (Serializable)goodItems);
					goodIntent.putExtra("flag", 2);
					goodIntent.putExtra("sid", storeId);
					startActivityForResult(goodIntent, REQUEST_GOODS);
				}
				else
				{
					ToastCompat.makeToast(context, R.string.goodsmanage_good_instore_store_notice, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case R.id.goodsmanage_good_instore_ll_decode:
			{
				if (!TextUtils.isEmpty(storeId))
				{
					// With camera permission already granted the scanner starts at once; otherwise
					// a request is made, and onPermissionsGranted starts the scanner once the
					// grant arrives.
					if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA))
					{
						startCapture();
					}
					else
					{
						// 申请相机权限。
						EasyPermissions.requestPermissions(this, context.getString(R.string.app_name) + context.getString(R.string.permission_notice_title), REQUEST_CAMERA_PERMISSION,
								Manifest.permission.CAMERA);
					}
				}
				else
				{
					ToastCompat.makeToast(context, R.string.goodsmanage_good_instore_store_notice, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}
	
	private void startCapture()
	{
		// The scanner's result comes back through the REQUEST_SCAN branch of onActivityResult.
		Intent decodeIntent = new Intent(context, CaptureActivity.class);
		startActivityForResult(decodeIntent, REQUEST_SCAN);
	}
	
	/**
	 * Inner class, so it reads the activity's goodItems and touchedPosition state directly instead
	 * of holding its own copy of the data.
	 */
	public class GoodListAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		
		/**
		 * Position of the quantity box last touched, or -1 for none; getView uses it to give focus
		 * back to that row after a refresh rebuilds the views.
		 */
		private int touchedPosition = -1;
		
		public GoodListAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount()
		{
			return goodItems.size();
		}
		
		/**
		 * 数量变更监听器。
		 */
		class QuantityWatcher implements TextWatcher
		{
			/**
			 * A watcher stays tied to one holder for the life of a recycled row view, so it finds
			 * its target item through the editor's tag at change time, not through a fixed
			 * position.
			 */
			private ItemViewHolder holder;
			
			public QuantityWatcher(ItemViewHolder holder)
			{
				this.holder = holder;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// The tag holds the row position set in getView, so after a view is recycled from
				// row 2 to row 5, edits go to item 5.
				int num = (int)holder.numberEdit.getTag();
				if (!TextUtils.isEmpty(s.toString()))
				{
					goodItems.get(num).setCount(s.toString());
				}
				else
				{
					// An empty box is stored as "", which the submit check and postInstore both
					// treat as no quantity.
					goodItems.get(num).setCount("");
				}
			}
		}
		
		@Override
		public Object getItem(int position)
		{
			// Positions past the end return null instead of throwing.
			if (position >= getCount())
			{
				return null;
			}
			else
			{
				return goodItems.get(position);
			}
		}
		
		@Override
		public long getItemId(int position)
		{
			// Row ids are simply positions, so they change when an item is removed.
			return position;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ItemViewHolder holder;
			// Listeners are attached only when a row view is first inflated; recycled views keep
			// theirs and only get new data below.
			if (convertView == null)
			{
				holder = new ItemViewHolder();
				convertView = inflater.inflate(R.layout.activity_goodsmanage_goods_instore_item, null);
				holder.nameView = (TextView)convertView.findViewById(R.id.goodsmanage_goods_instore_item_name);
				holder.specificationView = (TextView)convertView.findViewById(R.id.goodsmanage_goods_instore_item_specification);
				holder.codeView = (TextView)convertView.findViewById(R.id.goodsmanage_goods_instore_item_code);
				holder.inventoryView = (TextView)convertView.findViewById(R.id.goodsmanage_goods_instore_item_inventory);
				holder.lineView = (TextView)convertView.findViewById(R.id.goodsmanage_goods_instore_item_tv_line);
				holder.picView = (ImageView)convertView.findViewById(R.id.goodsmanage_goods_instore_item_pic);
				holder.numberEdit = (EditText)convertView.findViewById(R.id.goodsmanage_goods_instore_item_et_number);
				holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.goodsmanage_goods_instore_item_ll);
				
				// 记录被触摸的输入框位置，刷新后恢复其焦点。
				holder.numberEdit.setOnTouchListener((v, event) -> {
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						// Only records the position; returning false lets the EditText still take
						// focus and place the cursor as usual.
						touchedPosition = (int)v.getTag();
					}
					return false;
				});
				holder.numberEdit.addTextChangedListener(new QuantityWatcher(holder));
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ItemViewHolder)convertView.getTag();
			}
			
			// The tag must be set before the setText call below, because setText fires
			// QuantityWatcher, which writes the text back to the item at this tag.
			holder.numberEdit.setTag(position);
			
			GoodItemBean good = goodItems.get(position);
			holder.nameView.setText(good.getC_name());
			
			String imagePath = good.getC_pic();
			// Relative picture paths get the "headphotosrc" preference value as a prefix, for
			// example "img/a.png" becomes that prefix plus "img/a.png"; paths starting with "http"
			// are used unchanged.
			if (!TextUtils.isEmpty(imagePath) && !imagePath.startsWith("http"))
			{
				imagePath = mSharedPreferencesHelper.getString("headphotosrc") + imagePath;
			}
			mImageLoader.displayImage(imagePath, holder.picView, ImageOptions.getDisplayOptions());
			
			if (!TextUtils.isEmpty(good.getC_code()))
			{
				holder.codeView.setVisibility(View.VISIBLE);
				holder.codeView.setText(context.getString(R.string.good_barcode) + good.getC_code());
			}
			else
			{
				holder.codeView.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(good.getSpecification()))
			{
				holder.specificationView.setVisibility(View.VISIBLE);
				holder.specificationView.setText(context.getString(R.string.good_specification) + good.getSpecification());
			}
			else
			{
				holder.specificationView.setVisibility(View.GONE);
			}
			
			holder.inventoryView.setText(context.getString(R.string.goodstore_storecount) + good.getInventory());
			
			// The divider is hidden under the last row only.
			if (position == goodItems.size() - 1)
			{
				holder.lineView.setVisibility(View.GONE);
			}
			else
			{
				holder.lineView.setVisibility(View.VISIBLE);
			}
			
			holder.numberEdit.setText(good.getCount());
			// Focus is cleared on every bound row and given back only to the touched one, with the
			// cursor at the end; for text "12" the cursor goes to index 2.
			holder.numberEdit.clearFocus();
			if (touchedPosition != -1 && touchedPosition == position)
			{
				holder.numberEdit.requestFocus();
				holder.numberEdit.setSelection(holder.numberEdit.getText().length());
			}
			
			// The lambda captures this row's bean, so deleting removes the item that was
			// long-pressed even if positions have shifted since.
			View.OnCreateContextMenuListener listListener = (menu, v, menuInfo) -> {
				selectedItem = good;
				menu.add(0, MENU_DELETE, 0, context.getString(R.string.delete));
			};
			holder.itemLayout.setOnCreateContextMenuListener(listListener);
			
			return convertView;
		}
		
		class ItemViewHolder
		{
			public TextView nameView;
			public TextView specificationView;
			public TextView codeView;
			public TextView inventoryView;
			public TextView lineView;
			public ImageView picView;
			public EditText numberEdit;
			public LinearLayout itemLayout;
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case MENU_DELETE:
			{
				// After removal the list is refreshed; if it becomes empty, refreshList hides the
				// submit button.
				goodItems.remove(selectedItem);
				refreshList();
				return true;
			}
			default:
			{
				return super.onContextItemSelected(item);
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Clears the static handle so it does not point to a destroyed activity.
		instance = null;
		super.onDestroy();
	}
	
	/**
	 * 刷新已选商品列表。
	 */
	private void refreshList()
	{
		// A non-empty list shows the list and the submit button; an empty list shows the empty
		// view and hides the submit button.
		if (goodItems.size() != 0)
		{
			selectedCountView.setText(R.string.selected);
			emptyView.setVisibility(View.GONE);
			goodListView.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
		}
		else
		{
			selectedCountView.setText("");
			emptyView.setVisibility(View.VISIBLE);
			goodListView.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
		// Jumps to the top and then smooth-scrolls there as well, so the view ends at the top
		// after the list changes.
		scrollView.scrollTo(0, 0);
		scrollView.smoothScrollTo(0, 0);
	}
	
	/**
	 * 扫码根据条码扫描查询商品。
	 *
	 * @param code
	 * 		条码编号。
	 */
	private void queryGoodByCode(String code)
	{
		// Without a network only a toast is shown and no request is made.
		if (NetworkUtil.isNetworkAvailable(context))
		{
			RequestParams params = new RequestParams();
			params.put("type", "1");
			params.put("isGetStoreInfo", "1");// 是否获取商品库存。
			params.put("isPersonal", "0");
			params.put("code", code);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token sent is the stored token with the stored modelid appended to it.
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			
			// Cookies from the persistent store are formatted into a cookie header value that is
			// passed to the post call.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.commodityInfoUrl, cookieSpecBase.formatCookies(myCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(context)
			{
				@Override
				public void onFinish()
				{
					// The progress dialog is closed and this context's requests are cancelled once
					// the call finishes, whatever its outcome.
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}
				
				@Override
				public void onStart()
				{
					AppUtils.showDialog(mProgressDialog, GoodsManageGoodInstoreActivity.this);
					super.onStart();
				}
				
				@Override
				public void onSuccess(int statusCode, JSONObject response)
				{
					// The item dialog opens only when the status is 200, the result is ok and the
					// data parses into a bean; an ok result that parses to null does nothing.
					if (statusCode == 200)
					{
						if (JsonDataParser.isResultOk(response))
						{
							goodInfo = JsonUtils.parseDataObject(response, GoodInfoBean.class);
							if (goodInfo != null)
							{
								showGoodDialog();
							}
						}
						else
						{
							ToastCompat.makeToast(context, R.string.good_info_nodata, Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						ToastCompat.makeToast(context, R.string.good_info_nodata, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		}
		else
		{
			// 无网络！
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 扫码后显示商品信息并输入数量。
	 */
	private void showGoodDialog()
	{
		// Setting the content view again rebuilds the dialog's views, so the lookups and listeners
		// below are bound fresh on each scan.
		dialog.setContentView(R.layout.dialog_goodsmanage_instore_info);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		
		TextView nameView = (TextView)dialog.findViewById(R.id.dialog_goodsmanage_instore_name);
		TextView specificationView = (TextView)dialog.findViewById(R.id.dialog_goodsmanage_instore_specification);
		TextView codeView = (TextView)dialog.findViewById(R.id.dialog_goodsmanage_instore_code);
		TextView inventoryView = (TextView)dialog.findViewById(R.id.dialog_goodsmanage_instore_inventory);
		ImageView picView = (ImageView)dialog.findViewById(R.id.dialog_goodsmanage_instore_pic);
		numberEdit = (EditText)dialog.findViewById(R.id.dialog_goodsmanage_instore_et_number);
		Button cancelButton = (Button)dialog.findViewById(R.id.dialog_goodsmanage_instore_btn_cancel);
		Button confirmButton = (Button)dialog.findViewById(R.id.dialog_goodsmanage_instore_btn_confirm);
		
		nameView.setText(goodInfo.c_name);
		
		String picPath = goodInfo.c_pic;
		if (!TextUtils.isEmpty(picPath) && !picPath.startsWith("http"))
		{
			picPath = mSharedPreferencesHelper.getString("headphotosrc") + picPath;
		}
		mImageLoader.displayImage(picPath, picView, ImageOptions.getDisplayOptions());
		
		if (!TextUtils.isEmpty(goodInfo.c_code))
		{
			codeView.setVisibility(View.VISIBLE);
			codeView.setText(context.getString(R.string.good_barcode) + goodInfo.c_code);
		}
		else
		{
			codeView.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(goodInfo.specification))
		{
			specificationView.setVisibility(View.VISIBLE);
			specificationView.setText(context.getString(R.string.good_specification) + goodInfo.specification);
		}
		else
		{
			specificationView.setVisibility(View.GONE);
		}
		
		// Finds the entry whose store_id equals the selected storeId; for example, with stores A
		// holding 5 and B holding 7 and B selected, the dialog shows "7". When no store matches or
		// the list is empty, "0" is shown and stored. storeId is non-empty here because scanning
		// requires a selected store.
		List<GoodStoreItemBean> goodStores = goodInfo.companyStores;
		if (goodStores.size() != 0)
		{
			boolean hasStore = false;
			int storeIndex = 0;
			for (int i = 0; i < goodStores.size(); i++)
			{
				if (storeId.equals(goodStores.get(i).store_id))
				{
					hasStore = true;
					storeIndex = i;
					break;
				}
			}
			if (hasStore)
			{
				inventoryView.setText(goodStores.get(storeIndex).commodity_inventory);
				goodInfo.inventory = goodStores.get(storeIndex).commodity_inventory;
			}
			else
			{
				inventoryView.setText("0");
				goodInfo.inventory = "0";
			}
		}
		else
		{
			inventoryView.setText("0");
			goodInfo.inventory = "0";
		}
		
		// Cancel only closes the dialog; nothing is added to the list.
		cancelButton.setOnClickListener(v -> dialog.cancel());
		confirmButton.setOnClickListener(v -> addGoodToList());
		
		// The activity's onKey handles Enter on this field, so Enter adds the good just like the
		// confirm button.
		numberEdit.setOnKeyListener(this);
		
		dialog.show();
	}
	
	/**
	 * 输入数量后，添加商品至列表中。
	 */
	private void addGoodToList()
	{
		// The dialog is closed first; numberEdit still holds the entered text, which is read
		// below.
		dialog.cancel();
		
		if (goodItems.size() != 0)
		{
			// Items are matched by commodity_id. A repeat scan adds to the listed count, for
			// example listed "3" plus entered "2" gives "5". A sum of 0 is stored as "", so it
			// still counts as no quantity.
			boolean isExist = false;
			int position = 0;
			for (int j = 0; j < goodItems.size(); j++)
			{
				if (goodItems.get(j).getCommodity_id().equals(goodInfo.commodity_id))
				{
					// 列表中已经存在此商品。
					isExist = true;
					position = j;
					break;
				}
			}
			if (isExist)
			{
				int listedCount = 0, enteredCount = 0;
				if (!TextUtils.isEmpty(goodItems.get(position).getCount()))
				{
					listedCount = Integer.parseInt(goodItems.get(position).getCount());
				}
				
				String countStr = numberEdit.getText().toString();
				if (!TextUtils.isEmpty(countStr))
				{
					enteredCount = Integer.parseInt(countStr);
				}
				
				int num = listedCount + enteredCount;
				if (num == 0)
				{
					goodItems.get(position).setCount("");
				}
				else
				{
					goodItems.get(position).setCount(String.valueOf(num));
				}
			}
			else
			{
				// A new row takes the entered text as its count, even when it is empty, and the
				// inventory chosen for the selected store in showGoodDialog.
				GoodItemBean item = new GoodItemBean(goodInfo.commodity_id, goodInfo.c_name, goodInfo.specification, numberEdit.getText().toString(), "", goodInfo.mainunit.unit_id,
						goodInfo.unit_name, goodInfo.c_pic, "", goodInfo.c_code, goodInfo.inventory, "", 0, 0, "", 0.0, 0.0, goodInfo.commodityPrices, new ArrayList<>(), null, "");
				
				goodItems.add(item);
			}
		}
		else
		{
			GoodItemBean item = new GoodItemBean(goodInfo.commodity_id, goodInfo.c_name, goodInfo.specification, numberEdit.getText().toString(), "", goodInfo.mainunit.unit_id,
					goodInfo.unit_name, goodInfo.c_pic, "", goodInfo.c_code, goodInfo.inventory, "", 0, 0, "", 0.0, 0.0, goodInfo.commodityPrices, new ArrayList<>(), null, "");
			goodItems.add(item);
		}
		
		refreshList();
	}
	
	/**
	 * Registered only on the scan dialog's quantity field. Enter is handled on key down and
	 * returns true to consume it; every other key and action returns false for default handling.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (keyCode)
			{
				case KeyEvent.KEYCODE_ENTER:
				{
					// 隐藏输入法。
					AppUtils.hideKeyboard(this);
					
					// 添加到列表中。
					addGoodToList();
					
					return true;
				}
				default:
					break;
			}
		}
		return false;
	}
	
	/**
	 * 列表提交入库。
	 */
	private void postInstore()
	{
		if (NetworkUtil.isNetworkAvailable(context))
		{
			// 发送位置信息。
			Intent intent = new Intent(context, TrackUploadService.class);
			// The track upload service is started before the post and runs apart from the
			// request's outcome.
			intent.putExtra("pointtype", 32);
			startService(intent);
			RequestParams params = new RequestParams();
			JSONArray inputCommodityInfo = new JSONArray();
			// Only items with a count that is neither empty nor "0" become entries of
			// commodity_id, inventory (the count) and store_id; for example, counts "", "0" and
			// "4" yield one entry with inventory "4".
			for (int i = 0; i < goodItems.size(); i++)
			{
				String count = goodItems.get(i).getCount();
				
				if (!TextUtils.isEmpty(count) && !"0".equals(count))
				{
					try
					{
						JSONObject inputCommodityInfoJson = new JSONObject();
						inputCommodityInfoJson.put("commodity_id", goodItems.get(i).getCommodity_id());
						inputCommodityInfoJson.put("inventory", goodItems.get(i).getCount());
						inputCommodityInfoJson.put("store_id", storeId);
						
						if (!TextUtils.isEmpty(remarkEdit.getText().toString().trim()))
						{
							params.put("remark", remarkEdit.getText().toString().trim());
						}
						
						inputCommodityInfo.put(inputCommodityInfoJson);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
			params.put("inputCommodityInfo", inputCommodityInfo.toString());
			
			// The remark is trimmed and left out when blank.
			if (!TextUtils.isEmpty(remarkEdit.getText().toString().trim()))
			{
				params.put("remark", remarkEdit.getText().toString().trim());
			}
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.storeInputUrl, cookieSpecBase.formatCookies(myCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(context)
			{
				@Override
				public void onFinish()
				{
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}
				
				@Override
				public void onStart()
				{
					AppUtils.showDialog(mProgressDialog, GoodsManageGoodInstoreActivity.this);
					super.onStart();
				}
				
				@Override
				public void onSuccess(int statusCode, JSONObject response)
				{
					// 服务器返回200
					if (statusCode == 200)
					{
						// The server's message is shown for any 200 response; only an ok result
						// closes the screen.
						ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
						if (JsonDataParser.isResultOk(response))
						{
							Intent intent = new Intent(context, GoodsManageGoodInOrOutStoreActivity.class);
							intent.putExtra("isPost", true);
							// The result code used is the REQUEST_STORE value, 11, and the extra
							// "isPost" is true, so a caller must check for that code.
							setResult(REQUEST_STORE, intent);
							finish();
						}
					}
					else
					{
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		}
		else
		{
			// 无网络！
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms)
	{
		// Permission is checked again before the scanner starts, because this callback can report
		// a partial grant.
		if (requestCode == REQUEST_CAMERA_PERMISSION)
		{
			if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA))
			{
				startCapture();
			}
		}
	}
	
	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms)
	{
		// 权限申请失败回调。
		// 显示引导用户去设置中开启权限的对话框。
		new AppSettingsDialog.Builder(this).setTitle(this.context.getString(R.string.permission_notice)).setRationale(context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice2) + "？").build().show();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		// 交给EasyPermissions处理。
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
		
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
