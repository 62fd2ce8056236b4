/*
 * Holds the working list of goods picked for an order or a task field, shown through
 * GoodsSelectedAdapter2 with a running total. The mode read from the "flag" extra in onCreate
 * decides the starting list, the button texts and where the list goes: modes 0 and 1 open
 * OrderAddActivity, and mode 2 returns it to the caller through submitResult. Goods come in from
 * the goods list screens under GOODS_LIST_REQUEST and from GoodInfoActivity under
 * GOOD_INFO_REQUEST. GoodInfoActivity is opened either by tapping a row or after a barcode scan
 * returns under CAPTURE_REQUEST. Each change to the adapter's list is followed by updateSum, which
 * recomputes the total and shows or hides the sum bar and right button. The static instance lets
 * the parent OrderActivity start a scan once the camera permission is granted.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.table.TableAddActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackListActivity;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class GoodsSelectedActivity extends SwipeBackListActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private Context context;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no live instance exists;
	 * OrderActivity reads it before calling startCapture.
	 */
	public static GoodsSelectedActivity instance;
	private PrefsStore prefs;
	private TextView titleText,sumText,backButton,rightButton;
	private LinearLayout sumLayout,selectGoodLayout,decodeLayout;
	private ListView listView;
	private GoodsSelectedAdapter2 adapter;
	/** 0   从底部，添加商品入口 ， 1 从订单添加入口  ，2   从任务业务添加入口  */
	private int mode,fieldId;
	/**
	 * Request codes for the goods list, the single good screen and the scanner; submitResult also
	 * uses the value of GOODS_LIST_REQUEST as its result code.
	 */
	private final int GOODS_LIST_REQUEST = 11,GOOD_INFO_REQUEST = 12,CAPTURE_REQUEST = 13;
	/** 商品清单选中商品 */
    private GoodItemBean selectedGood = null;
    private ImageView emptyImage;
	/**订单信息Bean*/
    private OrderInfoBean orderInfo;
    /** 权限管理  获取权限请求码 */
	public static int PERMISSION_REQUEST_CAMERA = 14;

	/**
	 * 设置合计
	 */
	private void updateSum(){
		List<GoodItemBean> list = adapter.getGoods();
		double sum = 0.0;
		for(int i=0;i<list.size();i++){
			String totle = list.get(i).getTotle();
			if(totle != null && !TextUtils.isEmpty(totle)){
				// A leading minus is stripped, the rest parsed and negated, so "-12.5" subtracts
				// 12.5; other text goes straight to parseDouble, which throws
				// NumberFormatException on non-numeric input.
				sum += (totle.startsWith("-") ? -Double.parseDouble(totle.substring(1)) : Double.parseDouble(totle));
			}
		}
		// For items "10" and "-2.5" the sum is 7.5, passed to formatDecimal as the string "7.5".
		sumText.setText(AppUtils.formatDecimal(String.valueOf(sum)));
		
		// An empty list hides the sum bar and, in modes 0 and 1, the next-step button; mode 2
		// keeps its confirm button, which onCreate shows unconditionally.
		if(list.size() != 0){
			sumLayout.setVisibility(View.VISIBLE);
			if(mode == 0 || mode == 1) {
				rightButton.setVisibility(View.VISIBLE);
			}
		}else{
			sumLayout.setVisibility(View.GONE);
			if(mode == 0 || mode == 1){
				rightButton.setVisibility(View.GONE);
			}
		}
	}
	
    /**
     * 提交商品选择结果
     * */
    private void submitResult() {
    	// The sum sent back is the displayed text rather than a recomputed number, and the goods
    	// travel as an Object[] built from the adapter's list.
    	Intent intent = new Intent(context, TableAddActivity.class);
		intent.putExtra("field_id", fieldId);
		intent.putExtra("sum", sumText.getText().toString());
		intent.putExtra("list", adapter.getGoods().toArray());
		setResult(GOODS_LIST_REQUEST, intent);
		finish();
	}
    
    /**
     * 条形码扫描
     * */
    public void startCapture() {
        // The scanner returns its text in the decode extra, which onActivityResult hands on to
        // GoodInfoActivity.
        Intent intent = new Intent(context, CaptureActivity.class);
        startActivityForResult(intent, CAPTURE_REQUEST);
    }

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The branches ignore resultCode and act only when data is non-null; a child that returns
		// no intent falls through to super.
		if(requestCode == GOODS_LIST_REQUEST && data != null){
        	List<GoodItemBean> goodsList = new ArrayList<GoodItemBean>();
        	// The goods arrive as an Object[] extra, and each element is cast to GoodItemBean
        	// before being handed to addGoods.
        	Object[] list  =(Object[]) data.getSerializableExtra("list");
        	for(int i=0;i<list.length;i++){
        		goodsList.add((GoodItemBean)list[i]);
        	}
			adapter.addGoods(goodsList);
			// The adapter is attached again before notifying, because in mode 0 onCreate never
			// sets it on the list, so this is its first attachment.
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			updateSum();
        }else if(requestCode == GOOD_INFO_REQUEST && data != null){
        	int flag = data.getIntExtra("resultflag", 0);
			GoodItemBean bean = (GoodItemBean) data.getSerializableExtra("bean");
        	// With resultflag 1 the entry tapped in onItemClick is removed and the returned bean
        	// appended at the end; any other flag only appends the bean.
        	if(flag == 1){
        		adapter.getGoods().remove(selectedGood);
        	}
        	adapter.getGoods().add(bean);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			updateSum();
        } else if (requestCode == CAPTURE_REQUEST && data != null) {
        	// A scan opens GoodInfoActivity with flag 2 and the barcode; its answer comes back
        	// into this method as GOOD_INFO_REQUEST.
        	String decode = data.getStringExtra("decode");
        	Intent intent = new Intent(context, GoodInfoActivity.class);
    		intent.putExtra("flag", 2);
			intent.putExtra("selectflag", mode);
			intent.putExtra("barcode", decode);
			startActivityForResult(intent, GOOD_INFO_REQUEST);
        } else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Mode 1 just closes and mode 2 returns the list like the confirm button; mode 0 runs as a
		// tab, so back leaves through the parent OrderActivity's goHome.
		if(mode == 1){
			this.finish();
		}else if(mode == 2){
			submitResult();
		}else{
			((OrderActivity)getParent()).goHome();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
        	case R.id.goods_selected_ll_select_good://选择商品
        		Intent intent;
        		// commodity_load equal to 1 picks the cached list screen and any other value the
        		// non-cached one; both receive the mode as flag and answer under
        		// GOODS_LIST_REQUEST.
        		if(prefs.getInt("commodity_load") == 1){
        			intent = new Intent(context, GoodsListWithCacheActivity.class);//加载全部
        		} else {
        			intent = new Intent(context, GoodsListNoCacheActivity.class);//直接选择(从数据库获取)
        		}
                intent.putExtra("flag",mode);
                startActivityForResult(intent, GOODS_LIST_REQUEST);
                break;
			// As the add tab, permission is requested through the parent activity, so the outcome reaches
			// OrderActivity's callbacks. OrderActivity then calls startCapture through instance.
			// Standalone, the request is made here and onRequestPermissionsResult starts the scan.
			case R.id.goods_selected_ll_decode://扫码
				// 条形码扫描  申请权限
				if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
					// 申请成功，进行相应操作
					startCapture();
				} else {
					// 申请失败，可再次申请，或者创建对话框告知用户
					EasyPermissions.requestPermissions(getParent() != null ? getParent() : this, context.getString(R.string.app_name) + context.getString(R.string.permission_notice_title),
							PERMISSION_REQUEST_CAMERA, Manifest.permission.CAMERA);
				}
				break;
        	case R.id.include_topbar_tv_back:
        		// Only modes 1 and 2 attach a listener to this button, so mode 2 returns the list
        		// and mode 1 finishes.
        		if(mode == 2){
        			submitResult();
        		}else{
        			finish();
        		}
        		break;
        	case R.id.include_topbar_tv_right_button:
        		// Mode 2 confirms by returning the list; modes 0 and 1 open OrderAddActivity only
        		// when at least one good is selected, and mode 1 also passes the order being
        		// edited.
        		if(mode == 2){
        			submitResult();
        		}else{
	        		if(adapter.getGoods().size() != 0){
		        		Intent intent1 = new Intent(context, OrderAddActivity.class);
		        		intent1.putExtra("list", adapter.getGoods().toArray());
		        		intent1.putExtra("ordersum", sumText.getText().toString());
		        		intent1.putExtra("flag", mode);
		        		if(mode == 1){
		        			intent1.putExtra("bean", orderInfo);
		        		}
		        		// Started without asking for a result, so this screen stays underneath
		        		// with its list intact.
		        		context.startActivity(intent1);
	        		}
        		}
        		break;
		}
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Handles the standalone case, where the request was made on this activity; only
		// grantResults[0] is checked because CAMERA is the only permission requested.
		if (requestCode == PERMISSION_REQUEST_CAMERA && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startCapture();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int menuItemIndex = item.getItemId();
		// Item id 1 is the delete entry added in onCreateContextMenu; position is the long-pressed
		// row, removed straight from the adapter's list.
		int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		switch(menuItemIndex){
			case 1:
				adapter.getGoods().remove(position);
				adapter.notifyDataSetChanged();
				updateSum();
				return true;
		
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0,1,0,context.getString(R.string.delete));
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_selected);
		
		((IDaoweiApplication) getApplication()).addActivity(this);
		context = this;
		instance = this;
		prefs = new PrefsStore(context, "IDaoweiV7");
		
		adapter = new GoodsSelectedAdapter2(context, 0);
		titleText = (TextView) this.findViewById(R.id.include_topbar_tv_title);
		sumText = (TextView) this.findViewById(R.id.goods_selected_tv_sum);
		backButton = (TextView)findViewById(R.id.include_topbar_tv_back);
        rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        emptyImage = (ImageView)findViewById(R.id.goods_selected_iv_empty);
        selectGoodLayout = (LinearLayout)findViewById(R.id.goods_selected_ll_select_good);
        decodeLayout = (LinearLayout)findViewById(R.id.goods_selected_ll_decode);
        sumLayout = (LinearLayout)findViewById(R.id.goods_selected_ll_sum);
        emptyImage.setImageResource(R.mipmap.orderadd_empty_good);
        
        listView = this.getListView();
        
        titleText.setText(R.string.order_add_selected_good_text);
        sumText.setText("0.00");
        rightButton.setOnClickListener(new ActivityClickListener(this));
        selectGoodLayout.setOnClickListener(new ActivityClickListener(this));
		decodeLayout.setOnClickListener(new ActivityClickListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
        // Registering this activity makes a long press on any row build the menu in
        // onCreateContextMenu.
        listView.setOnCreateContextMenuListener(this);
        
        Intent intent = getIntent();
    	// The mode defaults to 0 when no flag is passed, which is how OrderActivity's add tab
    	// starts this screen.
    	mode = intent.getIntExtra("flag", 0);
    	// Only the standalone modes tint the status bar; as a tab, OrderActivity has already
    	// tinted it.
    	if(mode != 0){
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
            //使得导航栏 可见
            tintManager.setTintVisible(true);
            tintManager.setTintResource(R.color.main_listtitle_color);
    	}
    	if(mode == 1){//从订单添加入口
    		// Mode 1 expects the bean extra: its goods fill the initial list, and it is forwarded
    		// to OrderAddActivity on the next step.
    		orderInfo = (OrderInfoBean) intent.getSerializableExtra("bean");
    		rightButton.setText(R.string.next_step);
    		backButton.setVisibility(View.VISIBLE);
    		
    		backButton.setOnClickListener(new ActivityClickListener(this));
    		
    		adapter.addGoods(orderInfo.getGoodsList());
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
    		updateSum();
        }else if(mode == 2){//从任务业务添加入口
        	// fieldId defaults to 0 and is only echoed back by submitResult.
        	fieldId = intent.getIntExtra("field_id", 0);
        	
        	rightButton.setText(R.string.confirm);
        	backButton.setVisibility(View.VISIBLE);
        	rightButton.setVisibility(View.VISIBLE);
        	
        	backButton.setOnClickListener(new ActivityClickListener(this));
        	
        	List<GoodItemBean> goodsList = new ArrayList<GoodItemBean>();
        	// The list extra is optional in mode 2; without it the screen starts empty but still
        	// shows confirm.
        	if(intent.getSerializableExtra("list") != null){
	        	Object[] list  =(Object[]) intent.getSerializableExtra("list");
	        	for(int i=0;list!=null && i<list.length;i++){
	        		goodsList.add((GoodItemBean)list[i]);
	        	}
        	}
			adapter.addGoods(goodsList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			updateSum();
        }else{//从底部添加入口
        	rightButton.setText(R.string.next_step);
        }
	}

	@Override
	protected void onDestroy() {
		// Clearing instance keeps OrderActivity from calling startCapture on a destroyed screen;
		// the image loader's memory cache is emptied as well.
		instance = null;
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, GoodInfoActivity.class);
		// The tapped good is kept in selectedGood so that an edit result with resultflag 1 can
		// replace it; flag 1 here is distinct from the 2 sent after a scan.
		selectedGood = adapter.getGoods().get(position);
		intent.putExtra("flag", 1);
		intent.putExtra("selectflag", mode);
		intent.putExtra("bean", selectedGood);
		startActivityForResult(intent, GOOD_INFO_REQUEST);
	}
}
