/*
 * Shows an adjustment menu for a set of selected records and routes each choice either to a
 * person-picking screen or to a remove request. initData reads the "flag" and "list" extras once.
 * Flag 0 labels the rows with the stored module name and enables all five rows; any other flag
 * relabels the first three rows with customer texts and hides the last two. onClick then launches
 * CheckPersonActivity or SelectPersonActivity with the same id list and a numeric flag chosen by
 * row and mode. The remove row opens a confirm dialog whose buttons feed back into onClick, and
 * confirming posts the joined ids to the server.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 类描述：客户管理操作
 */
public class CustomerOperateActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Set in initData and cleared in onDestroy, so other screens can reach this activity only
	 * while it is alive and must expect null otherwise.
	 */
	public static CustomerOperateActivity instance;
	
    private TextView backView;                 // 返回
    private TextView titleView;                // 标题
    private TextView shareView;                // 共享
    private TextView shareHintView;            // 共享提示
    private TextView transferView;             // 转移
    private TextView transferHintView;         // 转移提示
    private TextView belongAddView;            // 所属增加
    private TextView belongAddHintView;        // 所属增加提示
    private TextView belongDeleteHintView;     // 所属删除提示
    private TextView removeHintView;           // 移出提示
    private ImageView belongDeleteLine;        
    private ImageView removeLine;
    private LinearLayout shareLayout;          // 共享布局
    private LinearLayout transferLayout;	   // 转移布局
    private LinearLayout belongAddLayout;      // 所属增加布局
    private LinearLayout belongDeleteLayout;   // 所属删除
    private LinearLayout removeLayout;         // 移出
    /**
     * Created anew by showRemoveDialog on each remove tap; the confirm and cancel cases in onClick
     * assume it already exists.
     */
    private Dialog noticeDialog;

    /**
     * Launch mode read from the "flag" extra. 0 selects the module-name wording and five rows; any
     * other value selects the customer wording and three rows. It also decides which flag each row
     * forwards.
     */
    private int flag = 0;
    
    /**
     * Selected ids from the "list" extra; the same list is forwarded to every picker and joined
     * into the remove request.
     */
    private ArrayList<String> idList;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_operate;
    }

    @Override
    protected void initView() {
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        shareView = (TextView) findViewById(R.id.customer_operate_tv_share);
        shareHintView = (TextView) findViewById(R.id.customer_operate_tv_share_hint);
        transferView = (TextView) findViewById(R.id.customer_operate_tv_transfer);
        transferHintView = (TextView) findViewById(R.id.customer_operate_tv_transfer_hint);
        belongAddView = (TextView) findViewById(R.id.customer_operate_tv_belong_add);
        belongAddHintView = (TextView) findViewById(R.id.customer_operate_tv_belong_add_hint);
        belongDeleteHintView = (TextView) findViewById(R.id.customer_operate_tv_belong_delete_hint);
        removeHintView = (TextView) findViewById(R.id.customer_operate_tv_remove_hint);
        belongDeleteLine = (ImageView) findViewById(R.id.customer_operate_iv_belong_delete_line);
        removeLine = (ImageView) findViewById(R.id.customer_operate_iv_remove_line);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        shareLayout = (LinearLayout) findViewById(R.id.customer_operate_ll_share);
        transferLayout = (LinearLayout) findViewById(R.id.customer_operate_ll_transfer);
        belongAddLayout = (LinearLayout) findViewById(R.id.customer_operate_ll_belong_add);
        belongDeleteLayout = (LinearLayout) findViewById(R.id.customer_operate_ll_belong_delete);
        removeLayout = (LinearLayout) findViewById(R.id.customer_operate_ll_remove);
    }

    @Override
    protected void initData() {
    	instance = this;
    	
    	Intent flagIntent = getIntent();
    	flag = flagIntent.getIntExtra("flag",0);
    	idList = flagIntent.getStringArrayListExtra("list");
    	// Mode 0 builds each hint as prefix string + stored "modelname" + suffix, so a module name
    	// X yields hint1 + X + hint2. Only this mode wires click handling for the belong-delete
    	// and remove rows.
    	if(flag == 0){
    		titleView.setText(mSharedPreferencesHelper.getString("modelname")+ mContext.getString(R.string.adjustment_text));
    		shareHintView.setText(mContext.getString(R.string.customer_share_hint1)+mSharedPreferencesHelper.getString("modelname")+mContext.getString(R.string.customer_share_hint2));
    		transferHintView.setText(mContext.getString(R.string.customer_change_hint1)+mSharedPreferencesHelper.getString("modelname")+mContext.getString(R.string.customer_change_hint2));
    		belongAddHintView.setText(mContext.getString(R.string.customer_look_add_hint)+mSharedPreferencesHelper.getString("modelname")+mContext.getString(R.string.customer_look_add));
    		belongDeleteHintView.setText(mContext.getString(R.string.customer_look_add_hint)+mSharedPreferencesHelper.getString("modelname")+mContext.getString(R.string.customer_look_delete_hint));
    		removeHintView.setText(mContext.getString(R.string.customer_remove_hint1)+mSharedPreferencesHelper.getString("modelname")+mContext.getString(R.string.customer_remove_hint2));
    		belongDeleteLayout.setOnClickListener(new ActivityClickListener(this));
    		removeLayout.setOnClickListener(new ActivityClickListener(this));
    	}else{
    		// Other modes reuse the first three rows with customer texts: share shows belong-add,
    		// transfer shows belong-transfer and belong-add shows belong-delete. The last two rows
    		// and their divider lines are hidden, so they never receive clicks.
    		titleView.setText(mContext.getString(R.string.customer)+ mContext.getString(R.string.adjustment_text));
    		shareView.setText(R.string.customer_belong_add);
    		shareHintView.setText(mContext.getString(R.string.customer_look_add_hint)+ mContext.getString(R.string.customer)+mContext.getString(R.string.customer_belong_hint));
    		transferView.setText(R.string.customer_belong_transfer);
    		transferHintView.setText(mContext.getString(R.string.customer_share_hint1)+ mContext.getString(R.string.customer)+mContext.getString(R.string.customer_belong_transfer_hint));
    		belongAddView.setText(R.string.customer_belong_delete);
    		belongAddHintView.setText(mContext.getString(R.string.customer_belong_delete_hint1)+ mContext.getString(R.string.customer)+mContext.getString(R.string.customer_belong_delete_hint2));
    		belongDeleteLine.setVisibility(View.GONE);
    		removeLine.setVisibility(View.GONE);
    		belongDeleteLayout.setVisibility(View.GONE);
    		removeLayout.setVisibility(View.GONE);
    	}
    	
    	// Shared by both modes: back and the first three rows are always visible and clickable.
    	backView.setVisibility(View.VISIBLE);
    	backView.setOnClickListener(new ActivityClickListener(this));
    	shareLayout.setOnClickListener(new ActivityClickListener(this));
    	transferLayout.setOnClickListener(new ActivityClickListener(this));
    	belongAddLayout.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void onDestroy() {
    	instance = null;
    	super.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
    	// Every view handled here arrives through ActivityClickListener, including the dialog
    	// buttons created in showRemoveDialog.
    	Intent intent = null;
        switch (v.getId())
        {
            case R.id.include_topbar_tv_back:// 返回
                finish();
                break;
            // Share row: both modes open CheckPersonActivity with the id list; only the forwarded
            // flag differs, 19 in mode 0 and 6 otherwise.
            case R.id.customer_operate_ll_share:
            	if(flag == 0){
            		intent = new Intent(mContext,CheckPersonActivity.class);
                    intent.putStringArrayListExtra("list", idList);
                    intent.putExtra("flag", 19);
                    mContext.startActivity(intent);
            	}else{
            		intent = new Intent(mContext,CheckPersonActivity.class);
                    intent.putStringArrayListExtra("list", idList);
                    intent.putExtra("flag", 6);
                    mContext.startActivity(intent);
            	}
            	break;
            // Transfer row: same target and list, forwarding flag 20 in mode 0 and 7 otherwise.
            case R.id.customer_operate_ll_transfer:
            	if(flag == 0){
            		intent = new Intent(mContext,CheckPersonActivity.class);
                    intent.putStringArrayListExtra("list", idList);
                    intent.putExtra("flag", 20);
                    mContext.startActivity(intent);
            	}else{
            		intent = new Intent(mContext,CheckPersonActivity.class);
                    intent.putStringArrayListExtra("list", idList);
                    intent.putExtra("flag", 7);
                    mContext.startActivity(intent);
            	}
            	break;
            // Belong-add row: mode 0 opens CheckPersonActivity with flag 21, while other modes
            // open SelectPersonActivity with flag 41.
            case R.id.customer_operate_ll_belong_add:
            	if(flag == 0){
            		intent = new Intent(mContext,CheckPersonActivity.class);
            		intent.putStringArrayListExtra("list", idList);
                    intent.putExtra("flag", 21);
                    mContext.startActivity(intent);
            	}else{
            		intent = new Intent(mContext,SelectPersonActivity.class);
            		intent.putStringArrayListExtra("list", idList);
                    intent.putExtra("flag", 41);
                    mContext.startActivity(intent);
            	}
            	break;
            // Reachable only in mode 0, because the other mode hides this row; forwards flag 22.
            case R.id.customer_operate_ll_belong_delete:
            	intent = new Intent(mContext,CheckPersonActivity.class);
        		intent.putStringArrayListExtra("list", idList);
                intent.putExtra("flag", 22);
                mContext.startActivity(intent);
            	break;
            case R.id.customer_operate_ll_remove:
            	showRemoveDialog();
            	break;
            // Confirm closes the dialog first, then sends the remove request; cancel only closes
            // the dialog.
            case R.id.dialog_notice_confirm:
            	noticeDialog.cancel();
            	removeCustomers();
				break;
			case R.id.dialog_notice_cancle:
				noticeDialog.cancel();
				break;
            default:
                break;
        }
    }
    
    /**
     * 移出客户
     */
    private void removeCustomers(){
    	// Without a network connection nothing is sent, and a no_net toast is shown instead.
    	if(NetworkUtil.isNetworkAvailable(mContext)){
	 		RequestParams transferParams = new RequestParams();
	 		
	 		// Joins ids with commas and no trailing separator, so [7, 9, 12] becomes "7,9,12"; an
	 		// empty list sends an empty string.
	 		StringBuffer buffer = new StringBuffer();
	 		for(int i=0;i<idList.size();i++){
	 			if(i != 0){
	 				buffer.append(",");
	 				buffer.append(idList.get(i));
	 			}else{
	 				buffer.append(idList.get(i));
	 			}
	 		}
	 		
	 		transferParams.put("customer_id_str",buffer.toString());
	 		transferParams.put("is_check_customer","0");
	 		transferParams.put("os","1");
	 		transferParams.put("ver","9.55");
	 		transferParams.put("productid", mSharedPreferencesHelper.getString("productid"));
	 		// The token field is the stored token with the stored model id appended directly, with
	 		// no separator.
	 		transferParams.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
	 		// Stored cookies are formatted into header form with BrowserCompatSpec and passed
	 		// along with the post.
	 		CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
	 		// 通过AsyncHttpClient设置cookie的方法
	 		mAsyncHttpClient.post(null,ApiUrls.siteBaseUrl+ApiUrls.moveOutUrl,cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),transferParams, null,
		 			new JsonHttpResponseHandler(mContext){
	 			@Override
	 			public void onSuccess(int statusCode, JSONObject response) {
	 				// Status 200 always shows the server message. Only a result the parser reports
	 				// as ok returns result code 11 with flag 2 and closes this screen; otherwise
	 				// the user stays here.
	 				if(statusCode == 200){
	 					ToastCompat.makeToast(mContext,JsonDataParser.getMessage(response),Toast.LENGTH_SHORT).show();
	        			if(JsonDataParser.isResultOk(response)){
	        				Intent intent = new Intent(mContext,CustomerListActivity.class);
	        				intent.putExtra("flag", 2);
	        				setResult(11, intent);
	        				finish();
	        			}
	 				}else{
	 					// Any other status shows the generic data_fail toast instead of the server
	 					// message.
	 					ToastCompat.makeToast(mContext,R.string.data_fail,Toast.LENGTH_SHORT).show();
	 				}
	 				super.onSuccess(statusCode, response);
	 			}	
	 			@Override
	 			public void onStart() {
	 				// Shows the progress dialog as the request starts; onFinish hides it again.
	 				AppUtils.showDialog(mProgressDialog,CustomerOperateActivity.this);
	 				super.onStart();
	 			}
	 			@Override
	 			public void onFinish() {
	 				// After the response is handled, cancels any outstanding requests for this
	 				// context and dismisses the progress dialog.
	 				mAsyncHttpClient.cancelRequests(mContext,true);
	 				AppUtils.dismissDialog(mProgressDialog);
	 				super.onFinish();
	 			}
	 		});
    	}else{
	 		ToastCompat.makeToast(mContext,R.string.no_net,Toast.LENGTH_SHORT).show();
	 	}
    }
    
    /**
     * 展示移出提示
     */
    private void showRemoveDialog(){
    	// Builds a fresh bottom-styled dialog on each call and stores it in noticeDialog so that
    	// onClick can cancel it.
    	noticeDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
    	noticeDialog.setContentView(R.layout.dialog_notice);
    	Window dialogWindow = noticeDialog.getWindow();
    	// Full width and content height, set on the window after the content view is attached.
    	dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
    	noticeDialog.setCanceledOnTouchOutside(true);
    	Button confirmButton = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
    	Button cancleButton = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
    	TextView contentView = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
    	
    	// The message is notice1 + stored module name + notice2, matching the mode 0 wording.
    	contentView.setText(mContext.getString(R.string.customer_remove_notice1)+mSharedPreferencesHelper.getString("modelname")+mContext.getString(R.string.customer_remove_notice2));
    	// Both buttons route through onClick, where their ids select cancel or confirm.
    	cancleButton.setOnClickListener(new ActivityClickListener(this));
    	confirmButton.setOnClickListener(new ActivityClickListener(this));
    	noticeDialog.show();
    }
    
}
