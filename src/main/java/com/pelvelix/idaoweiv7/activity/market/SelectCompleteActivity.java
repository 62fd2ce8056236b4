/*
 * Loads the full opponent list from the server, groups it into sections keyed by each item's
 * firstName, and shows it in a sectioned list with a letter bar for jumping between sections. The
 * network callback fills allItemList, groupItemsBySection turns it into sections, sectionMap,
 * sectionIndex and alphaIndexer, and the Handler then builds the adapter from those shared
 * collections on the thread that created it. Depending on the "flag" extra, a row click either
 * toggles the item in selectedItemList, which the confirm button returns with result code 11, or
 * (flag 4) sends the single picked item back through MarketUploadChoiceActivity.instance and
 * closes both screens. The letter overlay is attached to the window in onResume and detached in
 * onPause, so those two calls must stay paired.
 */
package com.pelvelix.idaoweiv7.activity.market;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceAddActivity;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.ColleagueListView;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyLetterListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 竞争对手选择列表Activity
 * 
 */
public class SelectCompleteActivity extends SwipeBackActivity implements View.OnClickListener, MyLetterListView.OnTouchingLetterChangedListener,
		AdapterView.OnItemClickListener{
	
	// Activity标识
	private int flag;
	
	// 上下文
	private Context context;
	
	// 网络访问
	private AsyncHttpClient asyncHttpClient;
	
	// 配置文件
	private PrefsStore sharedPreferencesHelper;
	
	// 加载对话框
	private LoadingDialog dialog;

	// 标题
	private TextView titleTV;

	// 返回
	private TextView backTV;

	// 提交
	private TextView submitTV;

	// 竞争对手选择列表
	private ColleagueListView colleagueListView;

	// 按字母分组显示的选择条
	private MyLetterListView myLetterListView;

	// 竞争对手列表数据集
	public List<MarketCompleteItemBean> allItemList;

	// 已选中竞争对手列表数据集
	public List<MarketCompleteItemBean> selectedItemList;
	
	// 每个字母分组在列表中的起始位置（key：字母）
	public Map<String, Integer> alphaIndexer;

    // 存放存在的汉语拼音
    public List<String> sections;

    // 存放每个section对应item的信息
    public Map<String, List<MarketCompleteItemBean>> sectionMap;

    // 每个section在列表中的起始位置
    public List<Integer> sectionIndex;
    
    // 显示触摸字母的TextView
	private TextView overlay;

    // 隐藏首字母的任务
	private HideOverlayTask hideOverlayTask;

    // WindowManager对象
	private WindowManager windowManager;
	
	// 竞争对手列表的适配器
	private MarketSelectCompleteAdapter adapter;

    // ListView分组布局数据处理Handler
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is handled; it is sent right after groupItemsBySection has filled the
            // section collections, so the adapter is always built from finished grouping data.
            if(msg.what == 0){
                // 设置适配器
                adapter = new MarketSelectCompleteAdapter(flag, context, allItemList, selectedItemList, sections, sectionMap, sectionIndex);
                colleagueListView.setAdapter(adapter);
                // The adapter is also registered as the scroll listener, so the object that holds
                // the section boundaries is the one that receives scroll events.
                colleagueListView.setOnScrollListener(adapter);
                // 设置分组隐藏置顶效果
                colleagueListView.setPinnedHeaderView(LayoutInflater.from(context).inflate(R.layout.activity_colleaguelistview_header_item, colleagueListView, false));
            }
            super.handleMessage(msg);
        }
    };

	@Override
	public void onClick(View arg0) {
		// Back closes with no result set; the confirm button returns the current selection to the
		// caller.
		switch (arg0.getId()) {
    	    case R.id.include_topbar_tv_back:
    	    	finish();
    	    	break;
    	    case R.id.include_topbar_tv_right_button:
    	    	Intent gotoActivityIntent = null;
                // The component put on the result Intent depends on flag: 1 gives
                // MarketUploadAddActivity and 0 gives SalesChanceAddActivity.
                if(flag == 1){
                    gotoActivityIntent = new Intent(context, MarketUploadAddActivity.class);
                }else if(flag == 0){
                    gotoActivityIntent = new Intent(context, SalesChanceAddActivity.class);
                }
                // The selection goes back as a Serializable extra under "list", the same key
                // onCreate reads the incoming selection from, and the caller receives it with
                // result code 11.
                gotoActivityIntent.putExtra("list", (Serializable)selectedItemList);
                setResult(11, gotoActivityIntent);
                finish();
                break;
    	    default:
    		    break;
		  }
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_complete);
        
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        
        
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
		
        ((IDaoweiApplication)getApplication()).addActivity(this);
        
        // 获取Intent传递值
        Intent intent=getIntent();
        // 获取Activity的值
        flag=intent.getIntExtra("flag",0);
        
		// Every helper created below takes this context, so it has to be set before them.
		context=this;
        
        // 网络访问异步类
        asyncHttpClient=SingleAsyncHttpClient.getAsyncHttpClient();
        
        // 初始化配置文件
        sharedPreferencesHelper=new PrefsStore(context,"IDaoweiV7");
        
        // 加载对话框
        dialog=LoadingDialog.createDialog(context);
        
        // All collections start empty; selectedItemList is replaced below by the caller's list
        // unless flag is 4.
        allItemList=new ArrayList<MarketCompleteItemBean>();
        selectedItemList=new ArrayList<MarketCompleteItemBean>();
        alphaIndexer = new HashMap<String, Integer>();
        sections=new ArrayList<String>();
        sectionIndex=new ArrayList<Integer>();
        sectionMap=new HashMap<String, List<MarketCompleteItemBean>>();
        
		// 标题
		titleTV=(TextView)findViewById(R.id.include_topbar_tv_title);
		// 返回
		backTV=(TextView)findViewById(R.id.include_topbar_tv_back);
		// 提交
		submitTV=(TextView)findViewById(R.id.include_topbar_tv_right_button);
		// 竞争对手选择列表
		colleagueListView = (ColleagueListView) findViewById(R.id.select_complete_listview);
		// 按字母分组显示的选择条
		myLetterListView = (MyLetterListView) findViewById(R.id.select_complete_myletterlistview);

        hideOverlayTask = new HideOverlayTask();
        // The overlay is inflated with no parent because it is added to the WindowManager in
        // onResume rather than to this layout; it stays invisible until a letter is touched.
        overlay = (TextView) LayoutInflater.from(context).inflate(R.layout.popview_colleague_overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        
        // Flag 4 is single-pick mode: no confirm button is shown and selectedItemList stays the
        // empty list created above; every other flag shows the confirm button and takes the
        // preselected items from the "list" extra.
        if(flag!=4){
        	submitTV.setText(R.string.confirm);
        	submitTV.setVisibility(View.VISIBLE);
    		submitTV.setOnClickListener(new ActivityClickListener(this));
    		selectedItemList=(List<MarketCompleteItemBean>)getIntent().getSerializableExtra("list");
        }
		backTV.setVisibility(View.VISIBLE);
		backTV.setOnClickListener(new ActivityClickListener(this));
		myLetterListView.setOnTouchingLetterChangedListener(this);
		colleagueListView.setOnItemClickListener(new ItemClickListener(this));
		// The request is started only after every collection and view above exists, because its
		// callbacks write into them.
		titleTV.setText(R.string.select_complete_title);
		
		// 加载数据
		loadData();
	}
	
	/** 
     * Item点击处理函数 
     *  
     * @param arg0 适配器View 
     * @param arg1 点击View 
     * @param arg2 点击View索引 
     * @param arg3 数据库id 
     */  
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {  
    	// The adapter maps the flat row position to a section and back to that section's first
    	// row; the difference is the offset inside that section's list in sectionMap. For example,
    	// if section B starts at row 5, a click on row 6 gives index 1, the second item of B.
    	int section=adapter.getSectionForPosition(arg2);
		int position=adapter.getPositionForSection(section);
		int index=arg2-position;
		
		MarketCompleteItemBean item = sectionMap.get(sections.get(section)).get(index);
    	// In flag 4 mode the pick is written as the result of the choice screen (choiceData is
    	// opponent_id, choiceName is title, choiceFlag is 6, code 11) and both screens are closed;
    	// if no choice screen instance exists, the click does nothing.
    	if(flag == 4){
    		if(MarketUploadChoiceActivity.instance != null){
    			Intent gotoFirstActivityIntent = new Intent(MarketUploadChoiceActivity.instance, MarketUploadListActivity.class);
		        gotoFirstActivityIntent.putExtra("choiceData", item.opponent_id);
		        gotoFirstActivityIntent.putExtra("choiceName", item.title);
		        gotoFirstActivityIntent.putExtra("choiceFlag", 6);
				MarketUploadChoiceActivity.instance.setResult(11, gotoFirstActivityIntent);
				
				// Matching is by component name, so every tracked activity of the same class as
				// the choice screen is finished, not just that one instance.
				List<Activity> activityList =((IDaoweiApplication)getApplication()).getActivities();
				for (int i = 0; i < activityList.size(); i++) {
            		if(MarketUploadChoiceActivity.instance.getComponentName().equals(activityList.get(i).getComponentName())){
            			activityList.get(i).finish();
            		}
	            }
    			MarketUploadChoiceActivity.instance.finish();
    			finish();
    		}
		}else{
			// Multi-select: the bean flag and the row's checkbox are flipped directly, so the row
			// changes without the adapter being notified.
			CheckBox selectCB=(CheckBox)arg1.findViewById(R.id.select_complete_item_cb_select);
			if(item.isChecked == true){
			    item.isChecked = false;
				selectCB.setChecked(false);
				// Removal matches by opponent_id rather than by reference because preselected
				// entries came from the Intent extra and are different objects from the beans
				// parsed in loadData; every entry with that id is collected first and removed
				// afterwards, so the list is not changed while it is being scanned.
				List<MarketCompleteItemBean> reMoveList=new ArrayList<MarketCompleteItemBean>();
				for (int i = 0; i < selectedItemList.size(); i++) {
					if(item.opponent_id.equals(selectedItemList.get(i).opponent_id)){
						reMoveList.add(selectedItemList.get(i));
					}
				}
				selectedItemList.removeAll(reMoveList);
			}else{			
			    item.isChecked = true;
				selectCB.setChecked(true);
				selectedItemList.add(item);
			}
		}
    }
    
    /**
     * Runs before every onResume that follows, so it undoes exactly what onResume adds.
     */
    @Override
	protected void onPause() {
		// 销毁加载对话框
		AppUtils.dismissDialog(dialog);
		
		// 取消所有网络访问请求
		asyncHttpClient.cancelRequests(context, true);
		
		// The overlay is added again on each onResume, and adding a view that is still attached
		// fails, so it has to be removed on every pause.
		windowManager.removeViewImmediate(overlay);
		
		super.onPause();
	}
	
	@Override
	protected void onResume() {
        
        // Wrap-content, not focusable and not touchable, so the floating letter never takes focus
        // and touches pass through to the list and letter bar underneath.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
        		WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        windowManager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
        
		super.onResume();
	}
	
	/**
     * 加载数据
     *
     */
    private void loadData(){
    	// 判断网络是否存在
    	if(NetworkUtil.isNetworkAvailable(context)){
    	    // 网络请求参数
            RequestParams requestParams = new RequestParams();
            // Only page 1 is requested, so the grouping below works on whatever this single
            // response returns.
            requestParams.put("pageNo", String.valueOf(1));
            requestParams.put("pageSize", "999999");
            requestParams.put("os", "1");
            requestParams.put("ver", "9.55");
            requestParams.put("productid",sharedPreferencesHelper.getString("productid"));
            // The token is sent as the stored token with modelid appended, the same form
            // SpreadInfoActivity uses.
            requestParams.put("token", sharedPreferencesHelper.getString("token")+sharedPreferencesHelper.getString("modelid"));
            
            // BrowserCompatSpec turns the stored cookies into the Cookie headers passed with the
            // request.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            
            // 访问服务器
            asyncHttpClient.post(
                    null,
                    ApiUrls.siteBaseUrl+ApiUrls.opponentListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    requestParams,
                    null,
                    new JsonHttpResponseHandler(context) {
                    	
                        @Override
                        public void onFinish() {
                        	// 销毁加载对话框
                        	AppUtils.dismissDialog(dialog);
                        	
                        	// Once the request finishes, any other request still tied to this
                        	// context is cancelled as well.
                        	asyncHttpClient.cancelRequests(context, true);
                        	
                            super.onFinish();
                        }
                        
                        // 异步访问开始
                        @Override
						public void onStart() {
                        	// 显示加载对话框
                        	AppUtils.showDialog(dialog, SelectCompleteActivity.this);
                    		
							super.onStart();
						}

                        // 异步访问成功
                        @Override
                        public void onSuccess(int statusCode, JSONObject obj) {
                        	// A 200 response whose result is not OK leaves the list empty with no
                        	// message; any other status shows the data_fail toast.
                        	switch (statusCode) {
    						case 200:
    							// 判断是否获取成功
                                if(JsonDataParser.isResultOk(obj)){
                                    allItemList.clear();
                                    // allItemList is replaced by the parsed list, so
                                    // groupItemsBySection reads the new data.
                                    allItemList = JsonUtils.parsePaginationData(obj, MarketCompleteItemBean.class);
                                    groupItemsBySection();
                                    handler.sendEmptyMessage(0);
                                }
                                
    							break;
    						default:
    						    // 加载失败
    				    		ToastCompat.makeToast(context,R.string.data_fail, Toast.LENGTH_SHORT).show();
                                break;
    						}
                            super.onSuccess(statusCode, obj);
                        }
                    });
    	}else{
    		// 没有网络
        	ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
    	}
    }

    /**
     * 将竞争对手按字母分组
     *
     */
    private void groupItemsBySection(){
        // All four collections are cleared first, so a second call rebuilds the sections instead
        // of appending to them.
        alphaIndexer.clear();
        sectionMap.clear();
        sections.clear();
        sectionIndex.clear();
        MarketCompleteItemBean item;
        for (int i = 0; i < allItemList.size(); i++) {
            item=allItemList.get(i);
            String firstName=item.firstName;
        	// A firstName that matches the pattern becomes a section key as a whole string;
        	// everything else goes into the "#" section. Items keep their order from allItemList
        	// inside each section.
        	if(firstName.matches("^[a-z,A-Z].*$")){
                // 有拼音的情况
                if (sections.contains(firstName)) {
                    sectionMap.get(firstName).add(item);
                } else {
                    sections.add(firstName);
                    List<MarketCompleteItemBean> temp = new ArrayList<MarketCompleteItemBean>();
                    temp.add(item);
                    sectionMap.put(firstName, temp);
                }
        	}else{
                if (sections.contains("#")) {
                    sectionMap.get("#").add(item);
                } else {
                    sections.add("#");
                    List<MarketCompleteItemBean> temp = new ArrayList<MarketCompleteItemBean>();
                    temp.add(item);
                    sectionMap.put("#", temp);
                }
        	}
        }
        // Natural String order puts "#" before letters and uppercase keys before lowercase ones,
        // so "a" and "A" form separate sections.
        Collections.sort(sections);
		// Each section's start row is the running sum of the sizes before it. For example, sizes #
		// = 2, A = 3 and B = 4 give alphaIndexer # → 0, A → 2, B → 5 and sectionIndex [0, 2, 5].
		int offset=0;
		for (int i = 0; i < sections.size(); i++) {
			alphaIndexer.put(sections.get(i), offset);
	    	sectionIndex.add(offset);
			offset+=sectionMap.get(sections.get(i)).size();
		}
    }

	    /*************************************************
	    * 内部类，隐藏首字母显示的文本框
	    * 
	    */
	    private class HideOverlayTask implements Runnable {
  
	        @Override
	        public void run() {
	        	// Posted through the handler by onTouchingLetter to hide the floating letter.
	        	overlay.setVisibility(View.GONE);
	        }
	        
	     }
  
	    /** 
	     * 触摸A-Z监听器事件 
	     *  
	     * @param s 触摸的字母 
	     */
	    @Override
	    public void onTouchingLetter(String s) {
	    	// A letter with no section leaves the list where it is, but the letter is still shown
	    	// in the overlay.
	    	if(alphaIndexer.get(s)!=null){
	    		int position = alphaIndexer.get(s);
	    		colleagueListView.setSelection(position);
	    	}
	    	overlay.setText(s);

	        overlay.setVisibility(View.VISIBLE);
	        // The pending hide is cancelled before a new one is posted, so while the finger moves
	        // across letters the overlay stays visible and disappears 600 ms after the last letter
	        // change.
	        handler.removeCallbacks(hideOverlayTask);
	        handler.postDelayed(hideOverlayTask, 600);
	    }
}
