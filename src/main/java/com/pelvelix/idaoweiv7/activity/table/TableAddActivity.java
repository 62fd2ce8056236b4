/*
 * Builds a form screen at run time from a field list fetched from the server, fills it from an
 * existing record or from a saved draft, and posts what the user entered. onCreate reads the
 * launch mode and ids from the intent or from a draft string. loadFormData then creates one view
 * per field, and for edit modes loadDefinedFields fills in the record's values. Picker screens
 * report back through onActivityResult into per-field maps keyed by field id and into lists held
 * by the application object. Submitting may wait for a location fix, then submitForm3 posts,
 * handleSubmitResult chains linked-row and procedure requests, and goBack closes the flow.
 */
package com.pelvelix.idaoweiv7.activity.table;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.ApplyDetailResult;
import com.pelvelix.idaoweiv7.activity.apply.ApplySelectGroupActivity;
import com.pelvelix.idaoweiv7.activity.apply.ApplyTableInfoActivity;
import com.pelvelix.idaoweiv7.activity.apply.ApplyTableInfoBean;
import com.pelvelix.idaoweiv7.activity.apply.ApplyTableListActivity;
import com.pelvelix.idaoweiv7.activity.apply.ApplyTableReviewSelectPrcListActivity;
import com.pelvelix.idaoweiv7.activity.apply.ApprovalFlowActivity;
import com.pelvelix.idaoweiv7.activity.apply.ApproveingFragment;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.GroupBean;
import com.pelvelix.idaoweiv7.activity.apply.ReviewLogsBean;
import com.pelvelix.idaoweiv7.activity.apply.ReviewSignatureActivity;
import com.pelvelix.idaoweiv7.activity.apply.StatusBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customer.SelectLocationActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeAllotNodeAdapter;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeNodeInfoBean;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeSelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.guarantee.SelectProjectActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.activity.order.GoodsSelectedActivity;
import com.pelvelix.idaoweiv7.activity.privatemodel.PrivateModelActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectListItemBean;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.activity.tablehandle.TableHandleSelectPrcListActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddFileActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddPictrueActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddVideoActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddVoiceActivity;
import com.pelvelix.idaoweiv7.definedutil.DefineEditUtil;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.definedutil.RelationDataHolder;
import com.pelvelix.idaoweiv7.definedutil.RelationDataItemBean;
import com.pelvelix.idaoweiv7.definedutil.RelationItemBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.imagepicker.ImageGridActivity;
import com.pelvelix.idaoweiv7.service.VideoUploadService;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.FormulaParser;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.NestedScrollView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 新建/编辑表单
 */
public class TableAddActivity extends SwipeBackActivity implements View.OnClickListener,EasyPermissions.PermissionCallbacks {

	//定位广播接收者
	private class LocationReceiver extends BroadcastReceiver {
		/**
		 * Acts at most once per location request. locationPending is cleared before message 17 is
		 * posted, so further broadcasts of the same action are ignored until submitForm3 or its
		 * request callback set the flag back to true. A broadcast that arrives before the
		 * application holds a location result is also ignored, so the handler never runs without
		 * one.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.location") && locationPending
					&& app.getLocationResult() != null) {
				locationPending = false;
				handler.sendEmptyMessage(msgLocationSuccess);
			}
		}
	}

	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy. Code that reads
	 * it must allow for null once this screen has gone.
	 */
	public static TableAddActivity instance = null;

	/**
	 * Captured in onCreate for mode 6 when no record id was passed. goBack sets its result and
	 * finishes it so control returns past it. Because it is static, onDestroy clears it so a
	 * finished screen is not kept.
	 */
	private static ApplyTableInfoActivity applyActivity;
	private Context context;
	/**
	 * Application object that holds the per-field attachment, goods and relation stores and the
	 * last location. These stores outlive this screen, so onDestroy clears them.
	 */
	private IDaoweiApplication app;
	/**
	 * Stored login values: productid, token, modelid, user_id and headphotosrc are read from here
	 * for every request and image URL.
	 */
	private PrefsStore preferences;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private WebView webView;
	private AsyncHttpClient httpClient;
	/**
	 * Shared loading dialog. It is shown on submit or load and dismissed in each request's
	 * onFinish; tableApplyPost can replace it with a dialog owned by the caller.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Draft prompt built by showDraftDialog; its two buttons route back to onClick, which cancels
	 * it before saving or leaving.
	 */
	private Dialog noticeDialog;
	/**
	 * Starts and stops location updates. submitForm starts it, and the handler and onPause stop
	 * it; results reach this screen through LocationReceiver.
	 */
	private LocationHelper loadingHelper;
	/**
	 * 1 when launched from a draft (the draftFlag extra), else 0. goBack routes results to callers
	 * only when it is 0, and fillFieldViews restores draft values when it is 1.
	 */
	private int currentIndex = 0;

	/**
	 * Folder for camera photos. takePhoto creates it if missing and names each photo after the
	 * time it was taken.
	 */
	private File photoDir;
	/**
	 * File the camera writes to. It is null after the activity is recreated, so the camera result
	 * branch rebuilds it from photoTimestamp.
	 */
	private File photoFile;
	/**
	 * Launch mode from the flag extra or from the draft's mFlag. It decides which sections are
	 * shown, which endpoint and parameters submitForm3 uses, and where goBack sends the result.
	 */
	private int mode;
	/**
	 * homeflag extra, passed on to PrivateModelActivity when goBack returns there in the
	 * single-model case.
	 */
	private int homeFlag;
	/**
	 * modelflag extra. The value 1 together with mode 0 means the screen sits inside
	 * PrivateModelActivity, which changes the title, the status bar tint and back handling.
	 */
	private int dataCount;
	/**
	 * Set by addUser and deleteUser. onActivityResult reads it for request codes 38 and 39 to
	 * choose whether the picked users belong to needAllot or needInvalidUser.
	 */
	private int nodeType;			 //担保相关类型 1：还需分配 2：需无效用户操作确认
	/**
	 * departId holds the chosen department id. Drafts store it as 'id,name' and only the id part
	 * is kept here; mode 4 sends it as select_group_id and mode 7 as group_id.
	 */
	private String tableId,tableName,departId;
	/**
	 * Sent as review_user_id when a mode 4 post reviews (applyData.type 3), and as user_id in a
	 * new mode 6 reply.
	 */
	private String applyUserId;
	/**
	 * Optional remark from tableApplyPost, sent as node_param on a mode 4 application when not
	 * empty.
	 */
	private String applyRemark;
	/**
	 * Process ids for mode 3, sent as process_tableid and process_dataid. A comma in processDataId
	 * marks a batch, so isbatch becomes 1.
	 */
	private String processTableId,processDataId;
	/**
	 * Record id used in mode 7 when addType is 1: it replaces dataId2 for loading values, for the
	 * relation screen and as dataid in submitTableData.
	 */
	private String oldObjId;
	/**
	 * log_id extra for mode 7, sent both when editing an item table and when submitting an
	 * existing procedure step.
	 */
	private String logId;
	/**
	 * Index of the node that addUser opened a picker for. The picker result is written back to the
	 * node at this index in the list chosen by nodeType.
	 */
	private int selectedItemIndex;
	private int selectedChildIndex;
	private int selectedPosition;

	/**
	 * Local file of the drawn signature. A replaced or deleted signature has its file removed, and
	 * onDestroy deletes whatever file is left.
	 */
	private String signaturePath;
	/**
	 * Arrow shown at the right of picker buttons. onCreate sets its bounds once, because
	 * setCompoundDrawables draws nothing for a drawable without bounds.
	 */
	private Drawable arrowDrawable;

	//各个组件
	private LinearLayout contentLayout,bottomLayout,allotLayout,invalidUserLayout,guaranteeLayout,projectLayout,customerLayout,personLayout,checkLayout,groupLayout;
	private ImageView rightButtonImage,signatureImage,signatureDeleteImage;
	private TextView backText,titleText,rightButtonText,departNameView,projectNameText,customerNameText,personNameText,nowNodeText,nextNodeText,allotTitleText,invalidUserTitleText,groupNameText,remarkText,approverText,checkHintText,signatureText;
	private CheckBox leftCheckBox,rightCheckBox;
	private RelativeLayout signatureLayout;
	private RecyclerView allotUserRecycler,invalidUserRecycler;

	//定义集合存放UI与数据
	private Map<Integer, TextView> textViews;
	/**
	 * Typed inputs keyed by field id. Each non-empty trimmed value becomes a request parameter
	 * under the field's ename, and saveDraft saves the same text.
	 */
	private Map<Integer, EditText> editTexts;
	/**
	 * Picker-style button rows keyed by field id. onClick treats any view id found here as a field
	 * click and dispatches on the field's ftype.
	 */
	private Map<Integer, Button> buttonMap;
	/**
	 * Calculator icons of formula fields (handle_type 3). A click evaluates the field's formula in
	 * the hidden WebView.
	 */
	private Map<Integer, ImageView> calcImageViews;
	/**
	 * Holds the scan icons of plain ftype 25 fields. A click starts a capture with request code
	 * 29, whose result fills the text box.
	 */
	private Map<Integer, ImageView>deleteImageViews;
	/**
	 * Arrow icons of multi-line fields that pull from a source. A click opens a pick list whose
	 * result comes back as request code 34.
	 */
	private Map<Integer, ImageView> arrowImageViews;
	/**
	 * Image views of ftype 16 fields. A click previews the image whose full URL is kept in
	 * imageUrls.
	 */
	private Map<Integer, ImageView> fieldImageViews;
	/**
	 * Selections of ftype 27 department fields, passed to the request 33 picker and updated from
	 * its result.
	 */
	private Map<Integer, Map<String, Object>> dateDataMap;
	/**
	 * Customers chosen for a mode 7 procedure; their names are shown and their ids are sent as
	 * relate_cids by submitTableData.
	 */
	private List<SelectCustomerItemBean>selectedCustomers;
	/**
	 * Projects chosen for a mode 7 procedure; their ids are sent as relate_pids by
	 * submitTableData.
	 */
	private List<ProjectListItemBean>selectedProjects;
	private Map<Integer, List<Map<String, Map<String, String>>>> fieldNestedValues;
	/**
	 * Field links built by the choice helpers for master fields (handle_type 4), passed to every
	 * helper that applies a choice result.
	 */
	private Map<Integer, Set<Integer>> linkedFieldIds;
	/**
	 * Selected option list per field. For a drop-down loaded from a record, 'A;B' becomes [A, B]
	 * so the picker opens with both checked.
	 */
	private Map<Integer, ArrayList<String>> fieldIdToStrings;
	/**
	 * Grouped person picks per ftype 23 field, so the picker reopens with the earlier selection
	 * instead of an empty map.
	 */
	private Map<Integer, Map<String, List<Object>>> checkPersonDataMap;
	/**
	 * Full URL per image field. Relative paths get the stored headphotosrc prefix so the preview
	 * and saveDraft use the same address.
	 */
	private Map<Integer, String> imageUrls;
	/**
	 * Person picks of ftype 26 fields, passed to the request 32 picker and updated from its
	 * result.
	 */
	private Map<Integer, Map<String, List<Object>>> fieldGroupMaps;
	/**
	 * Posted value per field id for picker-type and calculated fields. submitForm3 sends each
	 * entry under the field's ename, so a missing key means nothing is sent for that field.
	 */
	private Map<Integer, String> valueMap;
	/**
	 * Display names of data-pull multi-select picks, parallel to fieldOptionLists and filled
	 * through setFromnameselectedMap.
	 */
	private Map<Integer, ArrayList<String>> audioPaths;
	/**
	 * Procedure node passed in only for mode 7 without a record id. Its needAllot and
	 * needInvalidUser lists feed the two user recyclers and are posted by submitTableData.
	 */
	private GuaranteeNodeInfoBean guaranteeNodeInfo;
	/**
	 * Only guaranteeNodeInfo is used by the mode 7 code shown here; these strings are never
	 * assigned.
	 */
	private String guaranteeNodeId,guaranteeNodeName,guaranteeRemark;
	/**
	 * Adapter for the needAllot node list. addUser, deleteUser and the picker results refresh it
	 * after changing a node's users.
	 */
	private GuaranteeAllotNodeAdapter allotAdapter;
	/**
	 * Adapter for the needInvalidUser node list, refreshed in the same places as allotAdapter.
	 */
	private GuaranteeAllotNodeAdapter invalidUserAdapter;
	/**
	 * Paths of photos added on this screen, also handed to the helpers that update picture and
	 * voice buttons.
	 */
	private List<String>stringList;

	/**
	 * Review data from the tableInfoBean extra. In a new mode 6 reply its reviewLogs supply obj_id
	 * and review_id.
	 */
	private ApplyTableInfoBean applyTableInfoBean;
	/**
	 * Set by tableApplyPost. In mode 4 its type decides between sending review_user_id (type 3)
	 * and perm_id with the department.
	 */
	private ApplyDetailResult applyData;
    /**
     * Field values of the record being edited, from loadDefinedFields and in server order.
     * fillFieldValues reads them, and submitForm3 reads the goods order ids from them.
     */
    private Map<Integer, DefinedBean>definedBeanMap;
	private Map<Integer, DefinedBean>relationDefinedBeanMap;
	/**
	 * Sent as defined_visit_id when mode is 2, both on submit and in saved drafts.
	 */
	private String definedVisitId;

	/**
	 * Value list of data-pull multi-select picks, one comma-joined value per chosen row, filled
	 * through setFromselectedMap.
	 */
	private Map<Integer, ArrayList<String>>fieldOptionLists;

	/**
	 * Next handler picked through request 23 in mode 3. It is cleared whenever either process
	 * checkbox turns that choice off, and sent only while personCheckBox is checked.
	 */
	private String nextUserId;
	/**
	 * Key and value pairs parsed from a draft string. Keys are field ids as text plus tid, mFlag,
	 * defined_visit_id and depart_id; empty values were dropped.
	 */
	private HashMap<String,String> draftParams;

	/**
	 * data_id extra in mode 7, sent by submitTableData when guaranteeType is not 0.
	 */
	private String dataId;
	/**
	 * Record being edited (the did extra). Empty means a new entry; most mode checks in this class
	 * branch on whether it is empty.
	 */
	private String dataId2;

	/**
	 * Result code 11 set for callers after a post; onBackPressed and the back button use the same
	 * value as a literal 11.
	 */
	private final int resultPosted=11;
	private final int requestCode12=12;
	private final int requestCode13=13;
	private final int requestCode14=14;
	private final int requestCode15=15;
	private final int requestCode16=16;
	/**
	 * Handler message ids: 17 is a location fix, 20 a formula result and 24 the ten-second
	 * location timeout. Much of the code posts or removes these as the literals 17, 20 and 24, and
	 * onActivityResult compares literal request codes equal to the constants here.
	 */
	private final int msgLocationSuccess=17;
	private final int requestCode18=18;
	private final int requestCode19=19;
	private final int msgCalcResult=20;
	private final int requestCode21=21;
	private final int requestCode22=22;
	private final int requestCode23=23;
	private final int msgLocationTimeout=24;
	private final int requestCode25=25;
	private final int requestCode26=26;
	private final int requestCode27=27;
	private final int requestCode28=28;
	private final int requestCode29=29;
	private final int requestCode30=30;
	private final int requestCode31=31;
	private final int requestCode32=32;
	private final int requestCode33=33;
	private final int requestCode34=34;
	private final int requestCode35=35;
	private final int requestCode36=36;
	private final int requestCode37=37;
	/**
	 * Request codes used by addUser: 38 for the general person picker and 39 for the candidate
	 * picker. onActivityResult handles them as the literals 38 and 39.
	 */
	private final int requestCheckPerson=38;
	private final int requestGuaranteePerson=39;
	private final int requestCode40=40;
	private final int requestCode41=41;
	private final int requestCode42=42;
	private final int requestCode43=43;
	private final int requestCode44=44;
	private final int requestCode45=45;

	//定位相关
	private LocationReceiver locationReceiver=null;
	/**
	 * Set to false when submitForm3 starts and to true when a 200 reply arrives. The request's
	 * onFinish shows the generic failure toast only while it is still false.
	 */
	private boolean isLocating=false;
	/**
	 * True while a submit waits for a location fix. The fix branch of the handler submits only
	 * when it is set, so fixes requested by onResume never post the form.
	 */
	private boolean awaitingLocationTimeout;
	/**
	 * addType extra in mode 7. The value 1 treats the screen as editing oldObjId: values are
	 * loaded from it, it is posted as dataid, and the relation screen opens it.
	 */
	private int addType=0;
	private int submitCount=0;
	/**
	 * Gate for LocationReceiver: true means the next fix broadcast is acted on. It is cleared when
	 * a fix or a timeout is handled or a cached fix is used, and set again after a failed check or
	 * a finished post.
	 */
	private boolean locationPending = true;

	/**
	 * Time used to name the camera file. It is saved in the instance state so a recreated activity
	 * can still find the photo.
	 */
	private long photoTimestamp=0;
	/**
	 * Main-thread handler. Location results and JavaScript calculation results are delivered here
	 * so that views are only touched on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
				// Stops listening and location updates, and records the fix time so the fix counts
				// as fresh for five minutes. It submits only if a submit was waiting; removing
				// message 24 keeps the timeout from submitting a second time.
				case msgLocationSuccess:{
					//注销定位广播接收者
					unregisterLocationReceiver();
					//定位成功,停止定位
					loadingHelper.stopLocation(0);
					app.setLocationTime(System.currentTimeMillis());
					if(awaitingLocationTimeout)
					{
						awaitingLocationTimeout = false;
						handler.removeMessages(msgLocationTimeout);
						submitForm3();//调提交接口
					}
				}break;
				// On timeout the form is submitted anyway. submitForm3 then uses whatever location
				// the application holds and, where it sends one, records an unknown location when
				// there is none.
				case msgLocationTimeout:{
					//注销定位广播接收者
					unregisterLocationReceiver();
					//定位超时,停止定位
					loadingHelper.stopLocation(0);
					handler.removeMessages(msgLocationTimeout);
					locationPending = false;
					submitForm3();
				}break;
				// Formula result from setCalculate. Types 1, 4 and 17 are rounded half-up to two
				// places and type 3 to a whole number, so 12.5 shows as 12.50 or as 13. Type 17
				// has no input box: the value goes to valueMap and is shown after the field title.
				case msgCalcResult:{
					int type = msg.getData().getInt("type");
					int field_id = msg.getData().getInt("field_id");
					double intResult = msg.getData().getDouble("result");
					BigDecimal bigDecimal = new BigDecimal(intResult);
					if (type == 1){//存放结果
						BigDecimal result = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
						EditText intV = editTexts.get(field_id);
						intV.setText(String.valueOf(result));
					}else if (type == 3){//存放结果
						BigDecimal result = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
						EditText intV = editTexts.get(field_id);
						intV.setText(String.valueOf(result));
					}else if (type == 4){//存放结果
						BigDecimal result = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
						EditText intV = editTexts.get(field_id);
						intV.setText(String.valueOf(result));
					}else if (type == 17){//存放结果
						BigDecimal result = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
						valueMap.put(field_id,String.valueOf(result));
						textViews.get(field_id).setText(definedBeans.get(field_id).getTitle()+"："+result);
					}
				} break;

			}
			super.handleMessage(msg);
		};
	};

    /**
     * Leaves after a post and tells the caller. Only when the screen was not opened from a draft
     * does it route by mode: mode 0 opens the table list or the single-model screen, and other
     * modes set resultPosted with ispost on this or a parent screen and finish the screens in
     * between. It always finishes itself and any open ApprovalFlowActivity.
     */
    private void goBack(){
        if(currentIndex == 0){
            switch (mode){
                case 0:
                    // Single-model case: PrivateModelActivity is started again with the table id,
                    // name and homeflag instead of the table list.
                    if(dataCount==1){
                        Intent intent=new Intent(context,PrivateModelActivity.class);
                        intent.putExtra("flag", 1);
                        intent.putExtra("homeflag", homeFlag);
                        intent.putExtra("table_id", tableId);
						intent.putExtra("name",tableName);
                        context.startActivity(intent);
                    }else{
                        Intent intent = new Intent(context,TableActivity.class);
                        intent.putExtra("flag",1);
                        context.startActivity(intent);
                        // Every tracked instance of the define-list screen, matched by component
                        // name, is finished, so going back from the list does not land on it
                        // again.
                        if(TableAddDefineListActivity.instance != null){
                            List<Activity> activityList = ((IDaoweiApplication) getApplication()).getActivities();
                            for (int i = 0; i < activityList.size(); i++) {
                                ComponentName componentName = TableAddDefineListActivity.instance.getComponentName();
                                if(componentName.equals(activityList.get(i).getComponentName())){
                                    activityList.get(i).finish();

                                }
                            }
                            TableAddDefineListActivity.instance.finish();
                        }
                    }
                    break;
                // Modes 1 and 5 only return ispost to the screen that started this one; the class
                // named in the intent is never started, so only its extras reach the caller.
                case 1:
                case 5:
                    //返回表格信息
                    Intent intent = new Intent(context,TableInfoActivity.class);
                    intent.putExtra("ispost",true);
                    setResult(resultPosted,intent);
                    break;
                case 3:
                    // A new mode 3 entry sets the result on the process-list screen and then
                    // finishes it and any other tracked instance of it, so control returns past
                    // it. An edit returns ispost to this screen's caller instead.
                    if(TextUtils.isEmpty(dataId2)){
                        if(TableHandleSelectPrcListActivity.instance != null){
                            Intent intent2=new Intent(TableHandleSelectPrcListActivity.instance,TableInfoActivity.class);
                            intent2.putExtra("ispost",true);
                            TableHandleSelectPrcListActivity.instance.setResult(resultPosted,intent2);

                            List<Activity> activityList = ((IDaoweiApplication) getApplication()).getActivities();
                            for (int i = 0; i < activityList.size(); i++) {
                                ComponentName componentName = TableHandleSelectPrcListActivity.instance.getComponentName();
                                if(componentName.equals(activityList.get(i).getComponentName())){
                                    activityList.get(i).finish();

                                }
                            }
                            TableHandleSelectPrcListActivity.instance.finish();
                        }
                    }else{
                        Intent intent2=new Intent();
                        intent2.putExtra("ispost",true);
                        setResult(resultPosted,intent2);
                    }
                    break;
                case 4:
					// Mode 4 uses the list class for a new entry and the info class for an edit.
					// Only the ispost extra matters to the caller that receives the result.
					if (TextUtils.isEmpty(dataId2)) {
						intent = new Intent(context, ApplyTableListActivity.class);
					} else {
						intent = new Intent(context, TableInfoActivity.class);
					}
					intent.putExtra("ispost", true);
					setResult(resultPosted, intent);
                    break;
                case 6:
                    // A new mode 6 reply finishes the review process-list screen and the
                    // ApplyTableInfoActivity captured in onCreate, after setting that screen's
                    // result, so control goes back past both.
                    if(TextUtils.isEmpty(dataId2)){
                        if(applyActivity != null){
                            Intent intent2=new Intent(applyActivity,ApproveingFragment.class);
                            if(ApplyTableReviewSelectPrcListActivity.instance != null){
                                List<Activity> activityList = ((IDaoweiApplication) getApplication()).getActivities();
                                for (int i = 0; i < activityList.size(); i++) {
                                    ComponentName componentName2 = ApplyTableReviewSelectPrcListActivity.instance.getComponentName();
                                    if(componentName2.equals(activityList.get(i).getComponentName())){
                                        activityList.get(i).finish();

                                    }
                                }
                                ApplyTableReviewSelectPrcListActivity.instance.finish();
                            }
                            applyActivity.setResult(resultPosted,intent2);
                            List<Activity> activityList2 = ((IDaoweiApplication) getApplication()).getActivities();
                            for (int i = 0; i < activityList2.size(); i++) {
                                ComponentName applyactivity = applyActivity.getComponentName();
                                if(applyactivity.equals(activityList2.get(i).getComponentName())){
                                    activityList2.get(i).finish();

                                }
                            }
                            applyActivity.finish();
                        }
                    }else{
                        Intent intent2=new Intent(context,TableInfoActivity.class);
                        intent2.putExtra("ispost",true);
                        setResult(resultPosted,intent2);
                    }
                    break;
                case 7:
                    Intent intent5=new Intent();
                    intent5.putExtra("ispost",true);
                    setResult(resultPosted,intent5);
                    break;
            }
        }
        // This screen always finishes, then any live ApprovalFlowActivity is closed too, since
        // mode 4 opens that screen through startApprovalFlow.
        finish();
        if(ApprovalFlowActivity.instance != null){
            List<Activity> activityList = ((IDaoweiApplication) getApplication()).getActivities();
            for (int i = 0; i < activityList.size(); i++) {
                ComponentName componentName3 = ApprovalFlowActivity.instance.getComponentName();
                if(componentName3.equals(activityList.get(i).getComponentName())){
                    activityList.get(i).finish();

                }
            }
            ApprovalFlowActivity.instance.finish();
        }
	}

	/**
	 * Called by the node adapters to change the users of the node at index; type 1 works on
	 * needAllot and type 2 on needInvalidUser. A node with a candidate user list opens
	 * GuaranteeSelectPersonActivity (result 39); otherwise the general person picker is seeded
	 * with the node's personMap (result 38). Index and type are stored so onActivityResult writes
	 * back to the same node.
	 */
	public void addUser(int index,int type){//添加用户
		selectedItemIndex=index;
		nodeType=type;
		switch (type){
			case 1:
				if(guaranteeNodeInfo.needAllot.get(index).users.size() != 0){
					Intent intent=new Intent(context,GuaranteeSelectPersonActivity.class);
					intent.putExtra("list", (Serializable) guaranteeNodeInfo.needAllot.get(index).users);
					intent.putExtra("selectedList",(Serializable) guaranteeNodeInfo.needAllot.get(index).node.userList);
					startActivityForResult(intent, requestGuaranteePerson);
				}else {
					Intent intent=new Intent(context,CheckPersonActivity.class);
					intent.putExtra("flag", 35);
					SerializableMap sMap=new SerializableMap();
					sMap.setListMap(guaranteeNodeInfo.needAllot.get(index).node.personMap);
					Bundle bundle=new Bundle();
					bundle.putSerializable("map", sMap);
					intent.putExtras(bundle);
					startActivityForResult(intent, requestCheckPerson);
				}
				break;
			case 2:
				if(guaranteeNodeInfo.allinone.needInvalidUser.get(index).users.size() != 0){
					Intent intent=new Intent(context,GuaranteeSelectPersonActivity.class);
					intent.putExtra("list", (Serializable) guaranteeNodeInfo.allinone.needInvalidUser.get(index).users);
					intent.putExtra("selectedList",(Serializable) guaranteeNodeInfo.allinone.needInvalidUser.get(index).node.userList);
					startActivityForResult(intent, requestGuaranteePerson);
				}else {
					Intent intent=new Intent(context,CheckPersonActivity.class);
					intent.putExtra("flag", 35);
					SerializableMap sMap=new SerializableMap();
					sMap.setListMap(guaranteeNodeInfo.allinone.needInvalidUser.get(index).node.personMap);
					Bundle bundle=new Bundle();
					bundle.putSerializable("map", sMap);
					intent.putExtras(bundle);
					startActivityForResult(intent, requestCheckPerson);
				}
				break;
		}
	}

	/**
	 * Removes a user from the node's shown list and from its grouped personMap, so the person
	 * picker does not show them as selected the next time it opens. Only the first match is
	 * removed from the shown list, and the adapter is refreshed before personMap is updated.
	 */
	public void deleteUser(int index,String userId,int type){//删除用户
		nodeType=type;
		switch (type){
			case 1:
				for (int i=0;i<guaranteeNodeInfo.needAllot.get(index).node.userList.size();i++){
					if(userId.equals(guaranteeNodeInfo.needAllot.get(index).node.userList.get(i).user_id)){
						guaranteeNodeInfo.needAllot.get(index).node.userList.remove(i);
						break;
					}
				}
				allotAdapter.notifyDataSetChanged();
				// Every group is scanned, and the break only leaves the inner loop, so the user is
				// removed once from each group that holds them.
				for(Map.Entry<String, List<Object>> entry : guaranteeNodeInfo.needAllot.get(index).node.personMap.entrySet()) {
					for (int j = 0; j < entry.getValue().size(); j++) {
						SelectPersonChildItemBean userBean = (SelectPersonChildItemBean)entry.getValue().get(j);
						if (userId.equals(userBean.getUserId())) {
							entry.getValue().remove(userBean);
							break;
						}
					}
				}
				break;
			case 2:
				for (int i=0;i<guaranteeNodeInfo.allinone.needInvalidUser.get(index).node.userList.size();i++){
					if(userId.equals(guaranteeNodeInfo.allinone.needInvalidUser.get(index).node.userList.get(i).user_id)){
						guaranteeNodeInfo.allinone.needInvalidUser.get(index).node.userList.remove(i);
						break;
					}
				}
				invalidUserAdapter.notifyDataSetChanged();
				for(Map.Entry<String, List<Object>> entry : guaranteeNodeInfo.allinone.needInvalidUser.get(index).node.personMap.entrySet()) {
					for (int j = 0; j < entry.getValue().size(); j++) {
						SelectPersonChildItemBean userBean = (SelectPersonChildItemBean)entry.getValue().get(j);
						if (userId.equals(userBean.getUserId())) {
							entry.getValue().remove(userBean);
							break;
						}
					}
				}
				break;
		}
	}

	/**
	 * Read side of setFromselectedMap: the comma-joined values of a data-pull multi-select field,
	 * or null if nothing was stored.
	 */
	public ArrayList<String> getFromselectedList(int id) {
		return fieldOptionLists.get(id);
	}

	/**
	 * Read side of setFromnameselectedMap: the display names that match getFromselectedList entry
	 * by entry.
	 */
	public ArrayList<String> getFromnameselectedList(int id) {
		return audioPaths.get(id);
	}

	/**
	 * Read side of setSelectMaps: for each chosen row, a map from the raw field value to that
	 * row's columns.
	 */
	public List<Map<String, Map<String, String>>> getSelectList(int id) {
		return fieldNestedValues.get(id);
	}

	/**
	 * Read side of setSelectedMap: the options chosen for a drop-down field, used to pre-check
	 * them.
	 */
	public ArrayList<String> getSelectedList(int id) {
		return fieldIdToStrings.get(id);
	}

	
	/** 签呈功能点字段实体类集合 */
	private Map<Integer, DefinedBean> definedBeans;
    /**
     * Field id of the image or signature field clicked last. Results 26, 27 and 28 apply to this
     * field because those screens do not return a field id.
     */
    private int currentImageFieldId;
    
	/**
	 * Only the timestamp is saved; photoFile is rebuilt from it if the camera result arrives after
	 * the activity was recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("photoTimestamp", photoTimestamp);
	}

	/**
	 * Restores the timestamp, keeping the current value if the bundle has none.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		photoTimestamp = savedInstanceState.getLong("photoTimestamp", photoTimestamp);
	}

    /**
     * Dispatches picker results by request code into the field maps. Most branches read the field
     * id from the result and update that field's button text and valueMap entry, while others pass
     * the same maps to the DefinedFieldViews helpers. Codes with no branch here, and 43, are also
     * passed to the superclass.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Goods result: finds the total box that belongs to the goods field, stores the chosen
		// goods on the application, and sets or clears the total.
		if (requestCode == 14 && data != null) { // 添加产品完成后返回
			int fieldId = data.getIntExtra("field_id", 0);
			String allPrice = data.getStringExtra("sum");
			Button button = buttonMap.get(fieldId);
			EditText editText = null;
			for (Map.Entry<Integer, EditText> entry : editTexts.entrySet()) {
				EditText text = entry.getValue();
				// ftype 4 inputs are tagged with their own ename, so this finds the price field
				// whose ename is the goods field's ename plus '_allprice'; a goods field 'goods'
				// pairs with a price field 'goods_allprice'.
				if ((definedBeans.get(fieldId).getEname() + "_allprice").equals(text.getTag())) {
					editText = text;
					break;
				}
			}
			List<GoodItemBean> list = new ArrayList<>();
			
			// The list arrives as an Object array because onClick sends list.toArray() when it
			// opens the goods screen.
			if (data.getSerializableExtra("list") != null) {
				Object[] objects = (Object[]) data.getSerializableExtra("list");
				for (int i = 0; objects != null && i < objects.length; i++) {
					GoodItemBean clsPro = (GoodItemBean) objects[i];
					list.add(clsPro);
				}
			}

			// 将选中的产品存储到application对象中
			app.setSelectedGoods(fieldId, list);
			// An empty selection clears the button, the total box and the valueMap entry, so no
			// total is posted.
			if (list.size() != 0) {
				button.setText(R.string.selected);
				if (editText != null) {
					editText.setText(allPrice);
					valueMap.put(fieldId, allPrice);
				}
			} else {
				button.setText("");
				if (editText != null) {
					editText.setText("");
					valueMap.remove(fieldId);
				}
			}
		} else if (requestCode == 11 && data != null) {
			DefinedFieldViews.updateBitmapButtonState(data, 0, buttonMap, stringList, app, 0);
		} else if (requestCode == 12 && data != null){
			DefinedFieldViews.updateVoiceButtonState(data, 0, buttonMap, stringList, app, 0);
		} else if (requestCode == 13 && data != null){
			DefinedFieldViews.setFileResult(data, 0, buttonMap, app, 0);
		} else if (requestCode == 43 && data != null){
			DefinedFieldViews.updateFileButtonState(data, 0, buttonMap, app, 0);
			super.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == 15 && data != null){
			DefinedFieldViews.applyBundleResult(this, data, valueMap, 0, definedBeans, buttonMap, editTexts, fieldImageViews, imageUrls, textViews, linkedFieldIds, fieldIdToStrings);
		} else if (requestCode == 16 && data != null){
			DefinedFieldViews.applyMultiSelectResult(this, data, valueMap, 0, definedBeans, buttonMap, editTexts, fieldImageViews, imageUrls, textViews, linkedFieldIds, fieldIdToStrings, fieldOptionLists, audioPaths, fieldNestedValues);
		} else if (requestCode == 18 && data != null){
			DefinedFieldViews.applyLocationSelection(data, buttonMap, valueMap);
		} else if (requestCode == 19 && data != null){
			// Relation rows edited in TableRelationActivity are kept on the application; the
			// button only shows whether any edited rows or items exist for the field.
			int fieldId = data.getIntExtra("field_id", 0);
			Button button = buttonMap.get(fieldId);
			if ((app.getEditedRows(fieldId) != null && app.getEditedRows(fieldId).size() != 0) || (app.getEditedItems(fieldId) != null && app.getEditedItems(fieldId).size() != 0)) {
				button.setText(R.string.edited);
			} else {
				button.setText("");
			}
		} else if (requestCode == 21 && data != null){ // 选择指定人员
			// Contact picker result: the grouped selection is kept for the next time the picker
			// opens, and the ids and names are rebuilt from every group, skipping ids already
			// seen. Users 5 and 7 in one group and 5 again in another give the value '5,7' and two
			// names.
			int fieldId = data.getIntExtra("field_id", 0);
			Button button = buttonMap.get(fieldId);
			Map<String, List<Object>> map = ((SerializableMap) data.getExtras().get("map")).getListMap();

			checkPersonDataMap.put(fieldId, map);
			StringBuffer stringBuffer = new StringBuffer();
			StringBuffer valueBuffer = new StringBuffer();
			for (Map.Entry<String, List<Object>> entry : map.entrySet()) {
				for (int x = 0; x < entry.getValue().size(); x++) {
					SelectPersonChildItemBean bean = (SelectPersonChildItemBean) entry.getValue().get(x);
					// Wrapping both sides in commas makes the test match whole ids, so with '15,'
					// collected, ',15,,' does not contain ',5,' and user 5 is still added.
					if (!("," + valueBuffer + ",").contains("," + bean.getUserId() + ",")) {
						stringBuffer.append(bean.getName() + ",");
						valueBuffer.append(bean.getUserId() + ",");
					}
				}
			}
			if (TextUtils.isEmpty(valueBuffer)) {
				valueMap.remove(fieldId);
			} else {
				// Drops the trailing comma left by the loop; with no picks the entry is removed
				// instead, so nothing is posted.
				valueMap.put(fieldId, valueBuffer.substring(0, valueBuffer.lastIndexOf(",")));
			}
			if (TextUtils.isEmpty(stringBuffer)) {
				button.setText("");
			} else {
				button.setText(stringBuffer.substring(0, stringBuffer.lastIndexOf(",")));
			}
		} else if (requestCode == 22 && data != null) {
			int fieldId = data.getIntExtra("field_id", 0);
			Button button = buttonMap.get(fieldId);
			button.setText(R.string.selected);
			valueMap.put(fieldId, data.getStringExtra("did"));
		} else if (requestCode == 23 && data != null) {
			// Next handler for mode 3, sent as defined_handle_nextuid with nextopt 0 while the
			// person option is checked.
			nextUserId = data.getStringExtra("user_id");
			personNameText.setText(data.getStringExtra("name"));
		} else if (requestCode == 26 && resultCode == Activity.RESULT_OK) { // 选择调用系统相机
			// photoFile is null when the activity was recreated while the camera was open; it is
			// rebuilt from the saved timestamp, which gives the same name takePhoto used.
			if (photoFile == null) {
				photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
			}
			if (photoFile.exists()) {
				// A zero-length file means the camera returned without writing a photo, so nothing
				// is added.
				if (photoFile.length() != 0) { // 判断非空
					imageLoader.loadImage("file://" + photoFile.getAbsolutePath(), ImageOptions.getLocalImageOptions(), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}
		
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadBitmap) {
							// The image is decoded again synchronously rather than taken from
							// loadBitmap. The location is drawn on it, it is saved at quality 80
							// over the same path, so the file on disk becomes the marked copy, and
							// the location is then written to the file's EXIF.
							Bitmap bitmap = imageLoader.loadImageSync(imageUri);
							if (bitmap != null) {
								bitmap = ImageOptions.addWatermark(bitmap, app.getLocation(), context);
								ImageOptions.saveBitmap(bitmap, photoFile.getPath(), 80);
								ImageOptions.writeLocationExif(photoFile.getPath(), app.getLocation());
								List<UploadBitmapBean> list = new ArrayList<UploadBitmapBean>();
								list.add(new UploadBitmapBean(photoFile.getPath(), bitmap));
								app.putUploadBitmaps(currentImageFieldId, list);
								stringList.add(photoFile.getPath());
								Button button = buttonMap.get(currentImageFieldId);
								button.setText(R.string.added);
							}
						}
		
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
						}
		
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
		
						}
					});
				}
			}
		} else if (requestCode == 27 && data != null) { // 选择多图片
			// Single image picked in ImageGridActivity. It is decoded on the calling thread and
			// stored for the current image field as a one-item list, then the button shows
			// 'added'.
			final String file = data.getStringExtra("path");
			Bitmap bitmap = imageLoader.loadImageSync("file://" + file, ImageOptions.getLocalImageOptions());
			if (bitmap != null) {
				List<UploadBitmapBean> list = new ArrayList<UploadBitmapBean>();
				list.add(new UploadBitmapBean(file, bitmap));
				app.putUploadBitmaps(currentImageFieldId, list);
				Button button = buttonMap.get(currentImageFieldId);
				button.setText(R.string.added);
			}
		} else if (requestCode == 28 && data != null) { // 删除多图片
			// Delete from the preview: the bitmaps are released, then the field's whole entry is
			// removed, so a single-image field goes back to empty.
			if (app.getUploadBitmapMap().containsKey(currentImageFieldId)) {
				List<UploadBitmapBean> list = app.getUploadBitmapMap().get(currentImageFieldId);
				if (list != null) {
					for (UploadBitmapBean bean : list) {
						bean.setBitmap(null);
					}
				}
			}
			app.getUploadBitmapMap().remove(currentImageFieldId);
			Button button = buttonMap.get(currentImageFieldId);
			button.setText("");
		} else if (requestCode == 29 && data != null){
			DefinedFieldViews.fillDecodedText(data, editTexts);
		} else if (requestCode == 30 && data != null){
			// Scan result of an ftype 25 field goes on to a select step, and 31 is passed as that
			// step's request code.
			DefinedFieldViews.startSelectAction(0, data, 31, this, definedBeans);
		} else if (requestCode == 31 && data != null){
			DefinedFieldViews.applyBundleResult(this, data, valueMap, 0, definedBeans, buttonMap, editTexts, fieldImageViews, imageUrls, textViews, linkedFieldIds, fieldIdToStrings);
		} else if (requestCode == 25 && data != null) { // 选择部门
			// Department chosen in ApplySelectGroupActivity; the id is sent with the form and the
			// name is shown.
			departId = data.getStringExtra("group_id");
			departNameView.setText(data.getStringExtra("group_name"));
		} else if (requestCode == 32 && data != null){
			DefinedFieldViews.handlePersonSelectResult(data, buttonMap, valueMap, fieldGroupMaps);
		} else if (requestCode == 33 && data != null){
			DefinedFieldViews.applyMenuTreeSelection(data, buttonMap, valueMap, dateDataMap);
		} else if (requestCode == 34 && data != null){
			DefinedFieldViews.showSelectedTextInEdit(data, editTexts, fieldIdToStrings, fieldOptionLists);
		} else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
			if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) { // 提示权限不可用
				ToastCompat.makeToast(this, context.getString(R.string.permission_denied_notice1)
						+ "，" + context.getString(R.string.app_name)
						+ context.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == 37 && data != null) {
			// Related-list pick: the field id comes under the 'id' extra here, not 'field_id' as
			// in the other results.
			int fieldId = data.getIntExtra("id", 0);
			Button button = buttonMap.get(fieldId);
			button.setText(R.string.selected);
			valueMap.put(fieldId, data.getStringExtra("did"));
		} else if (requestCode == 38 && data != null) { // 保单节点修改
			// General picker result for a node: personMap is replaced and the shown user list is
			// rebuilt from every person in it. nodeType and selectedItemIndex, set by addUser, say
			// which node is updated.
			SerializableMap serializableMap = (SerializableMap) data.getExtras().get("map");
			switch (nodeType) {
				case 1:
					guaranteeNodeInfo.needAllot.get(selectedItemIndex).node.personMap = serializableMap.getListMap();
					guaranteeNodeInfo.needAllot.get(selectedItemIndex).node.userList.clear();
					for (Map.Entry<String, List<Object>> entry : guaranteeNodeInfo.needAllot.get(selectedItemIndex).node.personMap.entrySet()) {
						for (int x = 0; x < entry.getValue().size(); x++) {
							SelectPersonChildItemBean child = (SelectPersonChildItemBean) entry.getValue().get(x);
							CommonUserBean userBean = new CommonUserBean();
							userBean.name = child.getName();
							userBean.user_id = child.getUserId();
							userBean.extInfo.photo = child.getPhoto();
							guaranteeNodeInfo.needAllot.get(selectedItemIndex).node.userList.add(userBean);
						}
					}
					allotAdapter.notifyDataSetChanged();
					break;
				case 2:
					guaranteeNodeInfo.allinone.needInvalidUser.get(selectedItemIndex).node.personMap = serializableMap.getListMap();
					guaranteeNodeInfo.allinone.needInvalidUser.get(selectedItemIndex).node.userList.clear();
					for (Map.Entry<String, List<Object>> entry : guaranteeNodeInfo.allinone.needInvalidUser.get(selectedItemIndex).node.personMap.entrySet()) {
						for (int x = 0; x < entry.getValue().size(); x++) {
							SelectPersonChildItemBean child = (SelectPersonChildItemBean) entry.getValue().get(x);
							CommonUserBean userBean = new CommonUserBean();
							userBean.name = child.getName();
							userBean.user_id = child.getUserId();
							userBean.extInfo.photo = child.getPhoto();
							guaranteeNodeInfo.allinone.needInvalidUser.get(selectedItemIndex).node.userList.add(userBean);
						}
					}
					invalidUserAdapter.notifyDataSetChanged();
					break;
			}
		} else if (requestCode == 39 && data != null) { // 保单节点修改
			// Candidate picker result replaces the node's user list as a whole; personMap is left
			// as it was.
			switch (nodeType) {
				case 1:
					guaranteeNodeInfo.needAllot.get(selectedItemIndex).node.userList = (List<CommonUserBean>) data.getSerializableExtra("list");
					allotAdapter.notifyDataSetChanged();
					break;
				case 2:
					guaranteeNodeInfo.allinone.needInvalidUser.get(selectedItemIndex).node.userList = (List<CommonUserBean>) data.getSerializableExtra("list");
					invalidUserAdapter.notifyDataSetChanged();
					break;
			}
		} else if(requestCode == 40 && data != null){ // 确定签名
			// A new signature replaces the old one, whose file is deleted first so only one
			// signature file exists.
			if (!TextUtils.isEmpty(signaturePath)) {
				FileUtils.deleteFile(signaturePath);
			}
			signatureLayout.setVisibility(View.VISIBLE);
			signaturePath = data.getStringExtra("signaturePath");
			imageLoader.displayImage("file://" + signaturePath, signatureImage, ImageOptions.getDisplayOptions());
		} else if (requestCode == 41 && data != null) {
			DefinedFieldViews.handleSignatureResult(data, buttonMap, app, 0, 0);
		} else if (requestCode == 42 && data != null) {
			DefineEditUtil.setAreaData(data, buttonMap, valueMap);
		} else if (requestCode == 44 && data != null) { // 审批客户
			// Customer names are joined with commas for display; their ids are sent later by
			// submitTableData as relate_cids.
			selectedCustomers = (List<SelectCustomerItemBean>) data.getSerializableExtra("list");
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < selectedCustomers.size(); i++) {
				if (i != 0) {
					builder.append(",");
					builder.append(selectedCustomers.get(i).customer_name);
				} else {
					builder.append(selectedCustomers.get(i).customer_name);
				}
			}
			customerNameText.setText(builder.toString());
		} else if (requestCode == 45 && data != null) { // 审批项目
			// Project names are joined with commas for display; their ids are sent later by
			// submitTableData as relate_pids.
			selectedProjects = (List<ProjectListItemBean>) data.getSerializableExtra("list");
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < selectedProjects.size(); i++) {
				if (i != 0) {
					builder.append(",");
					builder.append(selectedProjects.get(i).project_name);
				} else {
					builder.append(selectedProjects.get(i).project_name);
				}
			}
			projectNameText.setText(builder.toString());
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 返回键点击事件
	 */
	@Override
	public void onBackPressed() {
		// Back key. In the single-model case the parent screen closes. Modes 0 and 2, and new mode
		// 4 entries, offer the draft dialog; other cases close the screen, with mode 5 handing
		// back the record id under result code 11.
		if (dataCount == 1 && mode == 0) {
			((PrivateModelActivity) getParent()).finishWithAnimation();
		} else if (mode == 0 || mode == 2 || (mode == 4 && TextUtils.isEmpty(dataId2))) {
			showDraftDialog();
		} else {
			if (mode == 5) {
				Intent draft = new Intent(context, TableInfoActivity.class);
				draft.putExtra("dataid", dataId2);
				setResult(11, draft);
			}
			finish();
		}
	}
    private CheckBox personCheckBox;
    private CheckBox motifyCheckBox;
    private LinearLayout peopleLayout;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * One click handler for the fixed views and every generated field view. Field views use their
     * field id as view id, so the default branch looks the id up in buttonMap, then the image,
     * calculator, scan and arrow icon maps, in that order. A text box and its icon share an id,
     * which is why the icons are kept in maps of their own.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                // Top-bar back follows the same rules as the back key, except for the single-model
                // case.
                if (mode == 0 || mode == 2
                        || (mode == 4 && TextUtils.isEmpty(dataId2))) {
                        showDraftDialog();
                } else {
                    if (mode == 5) {
                        Intent intent = new Intent(context, TableInfoActivity.class);
                        intent.putExtra("dataid", dataId2);
                        setResult(11, intent);
                    }
                    finish();
                }
                break;
            case R.id.include_topbar_tv_right_button:
                // In mode 4 the right button opens the approval flow screen instead of posting
                // directly.
                if (mode == 4) {
                    startApprovalFlow();
                } else {
                    checkAndSubmit();
                }
                break;
            case R.id.table_add_ll_select_customer: {// 选择客户
                Intent intent = new Intent(context, SelectCustomerActivity.class);
                intent.putExtra("list", (Serializable) selectedCustomers);// 已选择的客户列表
                intent.putExtra("flag", 12);
                startActivityForResult(intent, 44);
                break;
            }
            case R.id.table_add_ll_select_project: {// 选择项目
                Intent intent = new Intent(context, SelectProjectActivity.class);
                intent.putExtra("list", (Serializable) selectedProjects);// 已选择的项目列表
                startActivityForResult(intent, 45);
                break;
            }
            // Draft dialog: confirm saves a draft, which also finishes the screen, and cancel
            // leaves without saving.
            case R.id.dialog_notice_confirm:
                noticeDialog.cancel();
                saveDraft();
                break;
            case R.id.dialog_notice_cancle:
                noticeDialog.cancel();
                finish();
                break;
            case R.id.table_add_tv_signature: // 签名
                startActivityForResult(new Intent(context, ReviewSignatureActivity.class), 40);
                break;
            case R.id.table_add_iv_signature_delete: // 删除签名
                if (!TextUtils.isEmpty(signaturePath)) {
                    FileUtils.deleteFile(signaturePath);
                    signaturePath = "";
                    signatureLayout.setVisibility(View.GONE);
                }
                break;
            // The two process options exclude each other: checking the second one unchecks the
            // person option, disables the people row and clears the chosen handler.
            case R.id.table_add_prc_ll_motify:
                if (motifyCheckBox.isChecked()) {
                    motifyCheckBox.setChecked(false);
                } else {
                    motifyCheckBox.setChecked(true);
                    personCheckBox.setChecked(false);
                    peopleLayout.setEnabled(false);
                    nextUserId = "";
                    personNameText.setText("");
                }
                break;
            // Unchecking the person option also clears the chosen handler, so a stale id is not
            // posted.
            case R.id.table_add_ll_prc_select_person:
                if (personCheckBox.isChecked()) {
                    personCheckBox.setChecked(false);
                    peopleLayout.setEnabled(false);
                    nextUserId = "";
                    personNameText.setText("");
                } else {
                    personCheckBox.setChecked(true);
                    peopleLayout.setEnabled(true);
                    motifyCheckBox.setChecked(false);
                }
                break;
            case R.id.table_add_ll_prc_people: { // 选审批人
                Intent intent = new Intent(context, SelectPersonActivity.class);
                intent.putExtra("flag", 5);
                startActivityForResult(intent, 23);
                break;
            }
            case R.id.table_add_ll_group:
                startActivityForResult(new Intent(context, ApplySelectGroupActivity.class), 25);
                break;
            default:
                // Picker fields dispatch on ftype. Each branch opens a picker or dialog whose
                // result is handled in onActivityResult under the code passed here.
                if (buttonMap.containsKey(v.getId())) {
                    DefinedBean definedBean = definedBeans.get(v.getId());
                    int ftype = definedBean.getFtype();
                    if (ftype == 15) {
                        Intent intent = new Intent(context, GoodsSelectedActivity.class);
                        intent.putExtra("flag", 2);
                        intent.putExtra("field_id", v.getId());
                        List<GoodItemBean> list = app.getGoodItemsById().get(v.getId());
                        if (list != null && list.size() != 0) {
                            intent.putExtra("list", list.toArray());
                        }
                        startActivityForResult(intent, 14);
                    } else if (ftype == 9) {
                        com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.pickTimeIntoButton(context, v.getId(), buttonMap, valueMap);
                    } else if (ftype == 8) {
                        com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.pickMonthDayIntoButton(context, v.getId(), buttonMap, valueMap);
                    } else if (ftype == 10) {
                        com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.pickDateTimeIntoButton(context, v.getId(), buttonMap, valueMap);
                    } else if (ftype == 20) {
                        com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.pickSpinnerIntoButton(context, v.getId(), buttonMap, valueMap);
                    } else if (ftype == 21) {
                        com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.pickYearMonthIntoButton(context, v.getId(), buttonMap, valueMap);
                    } else if (ftype == 22) {
                        DefinedFieldViews.pickDurationIntoButton(context, v.getId(), buttonMap, valueMap);
                    } else if (ftype == 11 || ftype == 12) {
                        // A length of 1 marks a single-image field. An existing image opens a
                        // preview that can delete it (result 28); otherwise ftype 11 goes straight
                        // to the camera and ftype 12 offers camera or gallery. Longer lengths use
                        // the multi-image screen (result 11), with flag 0 for ftype 11 and 1 for
                        // ftype 12.
                        if (definedBean.getLength() == 1){
                            currentImageFieldId = v.getId();
                            if (app.getBitmapsById().get(currentImageFieldId) != null && app.getBitmapsById().get(currentImageFieldId).size() != 0) {
                                ArrayList<String> list = new ArrayList<String>();
                                list.add(app.getBitmapsById().get(currentImageFieldId).get(0).getId());

                                Intent intent1 = new Intent(context, ImageShowActivity.class);
                                intent1.putStringArrayListExtra("imagelist", list);
                                intent1.putExtra("position", 0);
                                intent1.putExtra("flag",6);
                                startActivityForResult(intent1,28);
                            } else {// 图片并没有拍摄
                                if(ftype == 11){
                                    // Without camera and storage permissions a request is made
                                    // with code 35, and onPermissionsGranted takes the photo once
                                    // they are granted.
                                    if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions))
                                        takePhoto();
                                    else
                                        PermissionUtils.requestPermissions(this, context, 1, 35);
                                }else{
                                    showPhotoChooser();
                                }
                            }
                        }else {
                            Intent intent3 = new Intent(context, DefinedAddPictrueActivity.class);
                            if (ftype == 11) {
                                intent3.putExtra("flag", 0);
                            } else {
                                intent3.putExtra("flag", 1);
                            }
                            intent3.putExtra("field_id", v.getId());
                            intent3.putExtra("isLocation", true);
                            startActivityForResult(intent3, 11);
                        }
                    } else if (ftype == 13) {
                        Intent intent = new Intent(context, DefinedAddVoiceActivity.class);
                        intent.putExtra("field_id", v.getId());
                        startActivityForResult(intent, 12);
                    } else if (ftype == 14) {
                        Intent intent = new Intent(context, DefinedAddFileActivity.class);
                        intent.putExtra("field_id", v.getId());
                        startActivityForResult(intent, 13);
                    } else if (ftype == 33) {
                        Intent intent = new Intent(context, DefinedAddVideoActivity.class);
                        intent.putExtra("field_id", v.getId());
                        startActivityForResult(intent, 43);
                    } else if (ftype == 5 || ftype == 6) {
                        com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.openDefinedChoice(definedBean, 0, 15, this, definedBeans, valueMap, linkedFieldIds);
                    } else if (ftype == 7) {
                        com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.openDefinedChoice(definedBean, 0, 16, this, definedBeans, valueMap, linkedFieldIds);
                    } else if (ftype == 18) { // 地址
                        // The location picker needs location permissions; it receives the stored
                        // value of the field so the earlier choice can be shown.
                        if (EasyPermissions.hasPermissions(this, PermissionUtils.locationPhoneStoragePermissions)){
                            Intent intent = new Intent(context, SelectLocationActivity.class);
                            intent.putExtra("flag", 1);
                            intent.putExtra("latlng", valueMap.get(v.getId()));
                            intent.putExtra("id", v.getId());
                            startActivityForResult(intent, 18);
                        }else{
                            ToastCompat.makeToast(this, R.string.permission_location_denied_hint, Toast.LENGTH_SHORT).show();
                        }
                    } else if (ftype == 19) { // 明细
                        // The relation screen gets the mode and addType. mode 7 with addType 1
                        // edits the rows of oldObjId rather than dataId2, which matches
                        // loadDefinedFields.
                        Intent intent = new Intent(context, TableRelationActivity.class);
                        intent.putExtra("tid", tableId);
                        intent.putExtra("flag", mode);
                        intent.putExtra("addType", addType);
                        if (mode == 7 && addType == 1){
                            intent.putExtra("dataid", oldObjId);
                        }else{
                            intent.putExtra("dataid", dataId2);
                        }
                        intent.putExtra("field_id", v.getId());
                        intent.putExtra("title", definedBean.getTitle());
                        startActivityForResult(intent, 19);
                    } else if (ftype == 23) { // 联系人选择框
                        Intent intent = new Intent(context, CheckPersonActivity.class);
                        intent.putExtra("flag", 14);
                        intent.putExtra("field_id", v.getId());
                        intent.putExtra("name", definedBean.getTitle());
                        SerializableMap myMap = new SerializableMap();
                        if (checkPersonDataMap.containsKey(v.getId())) {
                            myMap.setListMap(checkPersonDataMap.get(v.getId()));
                        } else {
                            myMap.setListMap(new HashMap<String, List<Object>>());
                        }
                        Bundle bundlemap = new Bundle();
                        bundlemap.putSerializable("map", myMap);
                        intent.putExtras(bundlemap);
                        startActivityForResult(intent, 21);
                    } else if (ftype == 24) { // 关联表单
                        Intent intent = new Intent(context, TableListActivity.class);
                        intent.putExtra("flag", 4);
                        intent.putExtra("tid", definedBean.getData());
                        intent.putExtra("name", definedBean.getTitle());
                        intent.putExtra("memo", definedBean.getMemo());
                        intent.putExtra("field_id", v.getId());
                        startActivityForResult(intent, 22);
                    } else if (ftype == 25) {
                        com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.startCaptureWithPermission(this, 30, v.getId());
                    } else if (ftype == 26) {
                        com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.startCheckPersonActivity(32, this, v.getId(), definedBean.getTitle(), fieldGroupMaps);
                    }else if (ftype == 27) {
                        com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.startCheckDepart(33, this, v.getId(), definedBean.getTitle(), dateDataMap);
                    }else if (ftype == 28) {
                        com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.startRelatedListActivity(37, this, v.getId(), definedBean.getData(), definedBean.getTitle());
                    }else if (ftype == 31) {
                        // Signature field: with no signature stored, the drawing screen opens
                        // (result 41); otherwise the stored one is previewed and can be deleted
                        // (result 28).
                        if(app.getBitmapsById().get(v.getId())==null ||
                                app.getBitmapsById().get(v.getId()).size()==0){
                            DefinedFieldViews.startReviewSignature(41, this, v.getId(), definedBean.getEname());
                        }else {
                            currentImageFieldId = v.getId();
                            ArrayList<String> list = new ArrayList<String>();
                            list.add(app.getBitmapsById().get(currentImageFieldId).get(0).getId());

                            Intent intent1 = new Intent(context, ImageShowActivity.class);
                            intent1.putStringArrayListExtra("imagelist", list);
                            intent1.putExtra("position", 0);
                            intent1.putExtra("flag",6);
                            startActivityForResult(intent1,28);
                        }
                    }else if(ftype == 32){
                        com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.startSelectCityActivity(42, this, v.getId(), definedBean.getTitle());
                    }
                } else if (fieldImageViews.containsKey(v.getId())) {
                    com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.openImagePreview(context, imageUrls, v.getId());
                } else if (calcImageViews.containsKey(v.getId())) {
                    // Formula evaluation. A 'relation:<ename>:sum:<expr>' formula sums an
                    // expression over every row of the named relation field; any other formula is
                    // turned into an expression by formatDefinedData. The expression is handed to
                    // the page's Calculate function, which answers through setCalculate.
                    DefinedBean definedBean1 = definedBeans.get(v.getId());
                    String data = definedBean1.getData();
                    int ftype = definedBean1.getFtype();
                    String tmp;
                    if (data.startsWith("relation:")) {
                        String reData[] = data.split(":");
                        // Only the sum form with an expression part is handled; any other relation
                        // formula does nothing.
                        if (reData.length < 4 || !"sum".equals(reData[2])) {
                            break;
                        }
                        int field_id = 0;
                        String titleRelation = null;
                        // The relation field is found by ename; a field_id of 0 after the loop
                        // means no field matched.
                        for (Map.Entry<Integer, DefinedBean> integerDefinedBeanEntry : definedBeans.entrySet()) {
                            if (integerDefinedBeanEntry.getValue().getEname().equals(reData[1])) {
                                field_id = integerDefinedBeanEntry.getValue().getField_id();
                                titleRelation = integerDefinedBeanEntry.getValue().getTitle();
                                break;
                            }
                        }
                        if (field_id == 0) {
                            break;
                        }
                        List<RelationDataItemBean> tmpList = new ArrayList<>();
                        // Rows from both relation stores on the application are combined. With no
                        // rows a toast asks the user to fill the relation field first.
                        if (app.getRelationItems(field_id) != null && app.getRelationItems(field_id).size() != 0) {
                            tmpList.addAll(app.getRelationItems(field_id));
                        }
                        if (app.getRelationItemsB(field_id) != null && app.getRelationItemsB(field_id).size() != 0) {
                            tmpList.addAll(app.getRelationItemsB(field_id));
                        }
                        if (tmpList.size() == 0) {
                            com.pelvelix.idaoweiv7.util.ToastCompat.makeToast(context, titleRelation + context.getString(R.string.table_add_calculation_write), Toast.LENGTH_SHORT).show();
                            break;
                        }
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int count = 0; count < tmpList.size(); count++) {
                            // '|' in the stored expression stands in for ':', because ':' already
                            // separates the formula parts. Each row's values are keyed
                            // 'f:<ename>'. If buildExpression returns '2*3' and '4*5' for two
                            // rows, the string becomes '(2*3)+(4*5)+' and then '(2*3)+(4*5)'.
                            tmp = reData[3].replaceAll("\\|", ":");
                            Map<String, String> dataMap = new HashMap<>();
                            Map<String, String> titleMap = new HashMap<>();
                            for (Map.Entry<Integer, RelationItemBean> relationItemBeanEntry : tmpList.get(count).getRelationItemBeansMap().entrySet()) {
                                RelationItemBean relationItemBean = relationItemBeanEntry.getValue();
                                dataMap.put("f:" + relationItemBean.getEname(), relationItemBean.getValue());
                                titleMap.put("f:" + relationItemBean.getEname(), relationItemBean.getTitle());
                            }
                            String expString = com.pelvelix.idaoweiv7.util.FormulaParser.buildExpression(context, tmp, dataMap, titleMap);
                            if (!TextUtils.isEmpty(expString)) {
                                stringBuffer.append("(" + expString + ")+");
                            }
                        }
                        if (!TextUtils.isEmpty(stringBuffer)) {
                            tmp = stringBuffer.substring(0, stringBuffer.lastIndexOf("+"));
                            // The expression is inlined as JavaScript source, followed by ftype
                            // and field id, so the result lands in the right field with the right
                            // rounding.
                            webView.loadUrl("javascript:Calculate("+tmp+","+ftype+","+definedBean1.getField_id()+")");
                        }
                        break;
                    }
                    tmp = com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.formatDefinedData(0, context, definedBean1, definedBeans, editTexts, buttonMap, valueMap, textViews);
                    // formatDefinedData returns null when no expression can be built, and then
                    // nothing is evaluated.
                    if (tmp!=null)
                        webView.loadUrl("javascript:Calculate("+tmp+","+ftype+","+definedBean1.getField_id()+")");
                }else if (deleteImageViews.containsKey(v.getId())) {
                    com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.startCaptureWithPermission(this, 29, v.getId());
                }else if (arrowImageViews.containsKey(v.getId())) {
                    com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.startDefinedCheckAction(definedBeans.get(v.getId()), 0, 34, this, definedBeans, valueMap);
                }
                break;
        }
    }
	/**
	 * procedure_id extra for mode 7, sent when guaranteeType is 0.
	 */
	private String procedureId;
	/**
	 * Sent as process_id in a new mode 6 reply.
	 */
	private String processId;
    private TextView groupLine1;
    private TextView groupLine2;
    /*prc*/
    private LinearLayout prcLayout;
    private LinearLayout selectPersonLayout;
    private LinearLayout motifyLayout;
    private ImageView nodeLineImage;
    private RecyclerView guaranteeRecycler;
    private RecyclerView deleteUserRecycler;
    private LinearLayout signatureContentLayout;
    /*客户和项目*/
    private TextView customerLine1;
    private TextView customerLine2;  
    private LinearLayout selectCustomerLayout;
    private TextView projectLine1;
    private TextView projectLine2;
    private LinearLayout selectProjectLayout;
	
	/**
	 * type extra for mode 7. 0 creates a new procedure entry in submitTableData; any other value
	 * submits an existing step.
	 */
	private int guaranteeType;
	
	/**
	 * need_sign extra for mode 6. The value 1 shows the signature section, and checkAndSubmit
	 * refuses to post until a signature exists.
	 */
	private int needSign;

	/**
	 * Reads the launch data, creates the maps, views and hidden WebView, shows the mode-specific
	 * sections and then requests the field list. Field views are built only when that reply
	 * arrives, so no field map is filled when onCreate returns.
	 */
	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "UseSparseArrays" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_table_add);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setSwipeBackEnable(false);
		app = (IDaoweiApplication)this.getApplication();

		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);

		final Intent intent = getIntent();
		// draftFlag 1 means the intent carries one draft string instead of separate extras.
		currentIndex = intent.getIntExtra("draftFlag",0);

		if(currentIndex == 0){

			mode = intent.getIntExtra("flag", 0);
			dataCount = intent.getIntExtra("modelflag", 0);
			tableId = intent.getStringExtra("tid");
			dataId2 = intent.getStringExtra("did");
			definedVisitId = intent.getStringExtra("defined_visit_id");
			processTableId = intent.getStringExtra("process_tableid");
			processDataId = intent.getStringExtra("process_dataid");
			departId = intent.getStringExtra("depart_id");

			applyUserId = intent.getStringExtra("table_apply_user_id");
			processId = intent.getStringExtra("process_id");

			applyTableInfoBean = (ApplyTableInfoBean)intent.getSerializableExtra("tableInfoBean");

			// Only mode 6 reads need_sign. A new mode 7 entry also reads the node bean, procedure
			// id, data id, addType and oldObjId.
			if (mode == 6) {
				needSign = intent.getIntExtra("need_sign",0);
			} else if (mode == 7) {

				logId = intent.getStringExtra("log_id");
				if (TextUtils.isEmpty(dataId2)){
					guaranteeType = intent.getIntExtra("type",0);
					guaranteeNodeInfo = (GuaranteeNodeInfoBean) getIntent().getSerializableExtra("bean");
					procedureId = getIntent().getStringExtra("procedure_id");
					dataId = getIntent().getStringExtra("data_id");
					addType = getIntent().getIntExtra("addType", 0);
					oldObjId = getIntent().getStringExtra("oldObjId");
				}
			}
		}else{

			// A draft string is '22|title|time|params', and the params part may itself contain
			// '|'; the title is the second part.
			String data = intent.getStringExtra("data");

			titleText.setText(data.split("\\|")[1]);

			StringBuilder dataNeedCode = new StringBuilder();
			String[] data_para = data.split("\\|", -1);

			// Everything from the fourth part on is joined again. '22|Trip|T|7=a|b&tid=5' splits
			// into five parts and gives back '7=a|b&tid=5'. The -1 limit keeps trailing empty
			// parts, so a value that ends in '|' survives.
			if(data_para.length > 4){
				int indexFine = 3;
				for(;indexFine < data_para.length;indexFine++){
					if(indexFine == 3) {
						dataNeedCode.append(data_para[indexFine]);
					}else{
						dataNeedCode.append("|").append(data_para[indexFine]);
					}
				}
			}else{
				dataNeedCode.append(data_para[3]);
			}

			// Values may also contain "&" or "=": pairs are split only before a key that saveDraft
			// writes (a field id, tid, mFlag, defined_visit_id or depart_id), each at its first "=".
			String[] dataNeedDecode = dataNeedCode.toString().split("&(?=(\\d+|tid|mFlag|defined_visit_id|depart_id)=)");

			draftParams = new HashMap<>();
			for (String aDataNeedDecode : dataNeedDecode) {
				// Pairs with an empty value, such as "k=", are dropped.
				String[] item = aDataNeedDecode.split("=", 2);
				if (item.length == 2 && !TextUtils.isEmpty(item[1])) {
					draftParams.put(item[0],item[1]);
				}
			}

			// saveDraft always writes tid and mFlag, so parseInt finds a number here for drafts
			// written by this class.
			tableId = draftParams.get("tid");
			mode = Integer.parseInt(draftParams.get("mFlag"));
			definedVisitId = draftParams.get("defined_visit_id");
			// depart_id is stored as 'id,name'; only the id is kept here, and the name is shown
			// later in the mode 4 setup.
			if(draftParams.containsKey("depart_id")){
				departId = draftParams.get("depart_id").split(",")[0];
			}
		}

		//modelflag不为1时设置状态栏颜色
		if (dataCount != 1) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setTintVisible(true);
			tintManager.setTintResource(R.color.main_listtitle_color);
		}
		context = this;
		instance = this;
	    //初始化参数
		preferences =  new PrefsStore(context,"IDaoweiV7");
		// The application context is passed so the helper does not keep this activity alive.
		loadingHelper = new LocationHelper(this.getApplicationContext(), app, null);
		/*添加到Activity容器中*/
		((IDaoweiApplication)getApplication()).addActivity(this);
	    //初始化变量
        definedBeanMap = new LinkedHashMap<Integer, DefinedBean>();
        definedBeans = new LinkedHashMap<Integer, DefinedBean>();
	    editTexts = new HashMap<Integer, EditText>();
	    buttonMap = new HashMap<Integer, Button>();
	    calcImageViews = new HashMap<Integer, ImageView>();
	    arrowImageViews = new  HashMap<Integer, ImageView>();
	    deleteImageViews = new HashMap<Integer, ImageView>();
	    fieldImageViews = new HashMap<Integer,ImageView>();
	    textViews = new HashMap<Integer, TextView>();
	    valueMap = new HashMap<Integer, String>();
	    imageUrls = new HashMap<Integer, String>();
	    checkPersonDataMap = new HashMap<Integer, Map<String,List<Object>>>();//用户类型字段参与人列表
	    fieldGroupMaps = new HashMap<Integer, Map<String,List<Object>>>();
	    dateDataMap = new HashMap<Integer, Map<String,Object>>();
	    fieldIdToStrings = new HashMap<Integer, ArrayList<String>>();
	    fieldOptionLists = new HashMap<Integer, ArrayList<String>>();
		audioPaths = new HashMap<Integer, ArrayList<String>>();
	    fieldNestedValues = new HashMap<Integer, List<Map<String,Map<String,String>>>>();
	    linkedFieldIds = new HashMap<Integer, Set<Integer>>();
	    this.stringList = new ArrayList<String>();//参与人列表
	    selectedCustomers = new ArrayList<SelectCustomerItemBean>();//关联客户列表
	    selectedProjects = new ArrayList<ProjectListItemBean>();//关联项目列表

	    loadingDialog = LoadingDialog.createDialog(context);
    	httpClient = SingleAsyncHttpClient.getAsyncHttpClient();

        //设置箭头宽度、高度
      	arrowDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_arrow);
      	// Bounds are required by setCompoundDrawables; the drawable's own minimum size is used.
      	arrowDrawable.setBounds(0,0,arrowDrawable.getMinimumWidth(),arrowDrawable.getMinimumHeight());
		/*初始化相机拍摄图像路径*/
		photoDir = new File(FileUtils.getImageDir());

		backText = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButtonText = (TextView) findViewById(R.id.include_topbar_tv_right_button);
	    contentLayout = (LinearLayout) findViewById(R.id.table_add_ll);
		groupLayout = (LinearLayout) findViewById(R.id.table_add_ll_group);
		departNameView = (TextView) findViewById(R.id.table_add_tv_group);
		groupLine1 = (TextView) findViewById(R.id.table_add_tv_group_line1);
		groupLine2 = (TextView) findViewById(R.id.table_add_tv_group_line2);
	    prcLayout = (LinearLayout) findViewById(R.id.table_add_ll_prc);
	    selectPersonLayout = (LinearLayout) findViewById(R.id.table_add_ll_prc_select_person);
	    peopleLayout = (LinearLayout) findViewById(R.id.table_add_ll_prc_people);
	    motifyLayout = (LinearLayout) findViewById(R.id.table_add_prc_ll_motify);
	    personCheckBox = (CheckBox) findViewById(R.id.table_add_ll_prc_cb_person);
	    motifyCheckBox = (CheckBox) findViewById(R.id.table_add_prc_cb_motify);
	    personNameText = (TextView) findViewById(R.id.table_add_ll_prc_tv_people);
	    bottomLayout = (LinearLayout) findViewById(R.id.table_add_ll_node_show);
	    nowNodeText = (TextView) findViewById(R.id.table_add_tv_now_node);
	    nextNodeText =  (TextView) findViewById(R.id.table_add_tv_next_node);
	    nodeLineImage =  (ImageView) findViewById(R.id.table_add_iv_node_line);
	    guaranteeRecycler = (RecyclerView)findViewById(R.id.table_add_guarantee_recyclerView);
	    deleteUserRecycler = (RecyclerView)findViewById(R.id.table_add_guarantee_delete_user_recyclerView);
	    signatureText = (TextView) findViewById(R.id.table_add_tv_signature);
	    signatureContentLayout = (LinearLayout) findViewById(R.id.table_add_ll_signature_content);
	    signatureImage = (ImageView) findViewById(R.id.table_add_iv_signature);
	    signatureDeleteImage = (ImageView) findViewById(R.id.table_add_iv_signature_delete);
	    signatureLayout = (RelativeLayout) findViewById(R.id.table_add_rel_signature_show);
	    customerLine1 = (TextView) findViewById(R.id.table_add_tv_select_customer_line1);
        customerLine2 = (TextView) findViewById(R.id.table_add_tv_select_customer_line2);
        customerNameText = (TextView) findViewById(R.id.table_add_tv_select_customer);
        selectCustomerLayout = (LinearLayout) findViewById(R.id.table_add_ll_select_customer);
        projectLine1 = (TextView) findViewById(R.id.table_add_tv_select_project_line1);
        projectLine2 = (TextView) findViewById(R.id.table_add_tv_select_project_line2);
        projectNameText = (TextView) findViewById(R.id.table_add_tv_select_project);
        selectProjectLayout = (LinearLayout) findViewById(R.id.table_add_ll_select_project);
        // The scroll view takes focus before its children and asks for focus on touch, so tapping
        // outside a text box moves focus away from it and no box grabs focus when the screen
        // opens.
        NestedScrollView sv = (NestedScrollView) findViewById(R.id.table_add_sv);
	    sv.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
	    sv.setFocusable(true);
	    sv.setFocusableInTouchMode(true);
	    sv.setOnTouchListener((v, event) -> {
            v.requestFocusFromTouch();
            return false;
        });

	    // Inside PrivateModelActivity the table name is the title and no back text is shown; every
	    // other case uses the edit title with a back button.
	    if(dataCount == 1 && mode == 0) {
	        tableName = intent.getStringExtra("name");
			homeFlag = intent.getIntExtra("homeflag",0);
			titleText.setText(tableName);
	    }else{
	        titleText.setText(R.string.table_edit_title);
            backText.setVisibility(View.VISIBLE);
            backText.setOnClickListener(new ActivityClickListener(this));
	    }
	    rightButtonText.setText(R.string.post);
	    rightButtonText.setOnClickListener(new ActivityClickListener(this));

	    //初始化WebView
	    webView = new WebView(context);

	    // A WebView that is never shown runs the bundled page's Calculate function. This activity
	    // is exposed to the page as ProxyBridge, whose setCalculate receives the result; caching
	    // is off so the asset is read again each time.
	    WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	    webView.setWebChromeClient(new  WebChromeClient());
	    webView.addJavascriptInterface(this, "ProxyBridge");

		webView.loadUrl("file:///android_asset/android_js.html");
		// Mode-specific sections: mode 3 shows the process options, mode 4 the department row,
		// mode 6 the signature, and a new mode 7 entry the node, customer, project and user lists.
		switch (mode) {
			case 3:
				prcLayout.setVisibility(View.VISIBLE);
				peopleLayout.setEnabled(false);
				selectPersonLayout.setOnClickListener(new ActivityClickListener(this));
				peopleLayout.setOnClickListener(new ActivityClickListener(this));
				peopleLayout.setOnClickListener(new ActivityClickListener(this));
				motifyLayout.setOnClickListener(new ActivityClickListener(this));
				break;
			case 4:
				rightButtonText.setText(R.string.next_step);
				groupLayout.setVisibility(View.VISIBLE);
				groupLine1.setVisibility(View.VISIBLE);
				groupLine2.setVisibility(View.VISIBLE);
				groupLayout.setOnClickListener(new ActivityClickListener(this));
				// A fresh mode 4 screen fetches the user's departments. When opened from a draft,
				// the saved name is taken from the 'id,name' value instead.
				if (currentIndex == 0) {
					loadUserGroups();
				} else {
					if (!TextUtils.isEmpty(departId)) {
						departNameView.setText(draftParams.get("depart_id").split(",")[1]);
					}
				}
				break;
			case 6:
				if(TextUtils.isEmpty(dataId2)){
					applyActivity = ApplyTableInfoActivity.instance;
				}
		    	
				if(needSign == 1){
					signatureContentLayout.setVisibility(View.VISIBLE);
				}
				signatureText.setOnClickListener(new ActivityClickListener(this));
				signatureDeleteImage.setOnClickListener(new ActivityClickListener(this));
				break;
			case 7:
				// Shows the current node and each next node, one per line. Nodes of type 1 also
				// show their ext after the post label, in angle quotes.
				if(TextUtils.isEmpty(dataId2)){
					bottomLayout.setVisibility(View.VISIBLE);
					nodeLineImage.setVisibility(View.VISIBLE);
					nowNodeText.setText(guaranteeNodeInfo.name+" | "+context.getString(R.string.post)+"："+"《"+guaranteeNodeInfo.ext+"》");
					StringBuilder stringBuilder = new StringBuilder();
					for(int index = 0; index< guaranteeNodeInfo.nextNodes.size(); index++){
						if(guaranteeNodeInfo.nextNodes.get(index).node_type == 1){
							stringBuilder.append(guaranteeNodeInfo.nextNodes.get(index).name);
							stringBuilder.append(" | "+context.getString(R.string.post)+"："+"《").append(guaranteeNodeInfo.nextNodes.get(index).ext).append("》");
						}else{
							stringBuilder.append(guaranteeNodeInfo.nextNodes.get(index).name);
						}
						if(guaranteeNodeInfo.nextNodes.size()> 1 && index != guaranteeNodeInfo.nextNodes.size() - 1){
							stringBuilder.append("\n");
						}
					}
					nextNodeText.setText(stringBuilder.toString());

					// A needGroup that is empty or just ',' means no department is needed.
					// Otherwise the department row is shown, and submitForm3 requires a department
					// before posting.
					if (!TextUtils.isEmpty(guaranteeNodeInfo.other_obj.needGroup) && !",".equals(guaranteeNodeInfo.other_obj.needGroup)) {
						groupLayout.setVisibility(View.VISIBLE);
						groupLine1.setVisibility(View.VISIBLE);
						groupLine2.setVisibility(View.VISIBLE);
						groupLayout.setOnClickListener(new ActivityClickListener(this));
					}

					if(guaranteeNodeInfo.is_relate_customer == 1){
						customerLine1.setVisibility(View.VISIBLE);
						customerLine2.setVisibility(View.VISIBLE);
						selectCustomerLayout.setVisibility(View.VISIBLE);
						selectCustomerLayout.setOnClickListener(new ActivityClickListener(this));
					}

					if(guaranteeNodeInfo.is_relate_project == 1){
						projectLine1.setVisibility(View.VISIBLE);
						projectLine2.setVisibility(View.VISIBLE);
						selectProjectLayout.setVisibility(View.VISIBLE);
						selectProjectLayout.setOnClickListener(new ActivityClickListener(this));
					}

					// Each node list that is present gets its own recycler and adapter in mode 1
					// (allot) or 2 (invalid users); the adapters call back into addUser and
					// deleteUser.
					if (guaranteeNodeInfo.needAllot != null) {
						guaranteeRecycler.setVisibility(View.VISIBLE);
						guaranteeRecycler.setLayoutManager(new LinearLayoutManager(context));
						allotAdapter = new GuaranteeAllotNodeAdapter(context, 2);
						allotAdapter.setTableActivity(TableAddActivity.this);
						allotAdapter.setMode(1);
						allotAdapter.setNodes(guaranteeNodeInfo.needAllot);
						guaranteeRecycler.setAdapter(allotAdapter);
						allotAdapter.notifyDataSetChanged();
					}

					if (guaranteeNodeInfo.allinone.needInvalidUser != null) {
						deleteUserRecycler.setVisibility(View.VISIBLE);
						deleteUserRecycler.setLayoutManager(new LinearLayoutManager(context));
						invalidUserAdapter = new GuaranteeAllotNodeAdapter(context, 2);
						invalidUserAdapter.setTableActivity(TableAddActivity.this);
						invalidUserAdapter.setMode(2);
						invalidUserAdapter.setNodes(guaranteeNodeInfo.allinone.needInvalidUser);
						deleteUserRecycler.setAdapter(invalidUserAdapter);
						invalidUserAdapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
		}
    	//加载表单模板
    	loadFormData(tableId);
	}

    /**
     * Releases bitmaps and clears the application's per-field stores, so values and attachments of
     * this form do not carry over to the next one, and deletes any signature file left behind.
     */
    @Override
    protected void onDestroy() {
		instance = null;
        applyActivity = null;
		//释放图片、声音
		Set<Map.Entry<Integer, List<UploadBitmapBean>>> bitmaps = app.getBitmapsById().entrySet();
		for(Map.Entry<Integer, List<UploadBitmapBean>> item : bitmaps) {
			for(int i = 0; i < item.getValue().size(); i++){
				item.getValue().get(i).setBitmap(null);
			}
		}

		app.getGoodItemsById().clear();
		app.getBitmapsById().clear();
		app.getVoicesById().clear();
		app.getFilesById().clear();
		app.getAttachmentsById().clear();
		app.getDefinedBeans().clear();
		app.getRelationItemsP().clear();
		app.getDefinedBitmapIds().clear();
		app.getDefinedVoiceIds().clear();
		app.getDefinedFileIds().clear();
		app.getDefinedVideoIds().clear();
		app.getStatusMapsA().clear();
		app.getStatusMapsC().clear();
		app.getStatusMapsB().clear();
		app.getRelationItemsX().clear();

		ImageLoader.getInstance().clearMemoryCache();

		if (!TextUtils.isEmpty(signaturePath)) {
			FileUtils.deleteFile(signaturePath);
		}
        super.onDestroy();
    }
    
    /**
     * Hides the loading dialog, cancels this context's requests, hides the keyboard and stops
     * location listening while the screen is not in front.
     */
    @Override
    protected void onPause() {
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(context, true);
		AppUtils.hideKeyboard(this);
		unregisterLocationReceiver();
		loadingHelper.stopLocation(0);
        super.onPause();
    }

	/**
	 * Any denial opens a dialog that leads to the system settings; returning from there is handled
	 * in onActivityResult.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		new AppSettingsDialog.Builder(this)
				.setTitle(context.getString(R.string.permission_notice))
				.setRationale(context.getString(R.string.permission_denied_notice1)+"，"+context.getString(R.string.app_name)+context.getString(R.string.permission_denied_notice2)+"？")
				.build()
				.show();
	}

	/**
	 * Code 35 continues to the camera and 36 to the gallery picker, but only if every needed
	 * permission is now held.
	 */
	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		if (requestCode == 35 && EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {//需要的权限申请成功，调用相机
			takePhoto();
		}else if (requestCode == 36 && EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {//需要的权限申请成功，弹出窗口选择调用系统相册
			openImagePicker();
		}
	}

	/**
	 * Forwards the result to EasyPermissions, which calls onPermissionsGranted or
	 * onPermissionsDenied.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * When there is no location or it is more than five minutes old, a new fix is requested on
	 * every resume, so a later submit may find a fresh one. awaitingLocationTimeout is cleared so
	 * that this fix does not post the form.
	 */
	@Override
	protected void onResume() {
		// 位置信息为空或已过期
		if (!(app.getLocation() != null && AppUtils.isWithinFiveMinutes(app.getLocationTime()))) {
			awaitingLocationTimeout = false;

			submitForm();
		}
		super.onResume();
	}

	/**
	 * Called from the page's script on a WebView thread rather than the main thread, so it only
	 * posts message 20 (msgCalcResult) and the handler updates the views.
	 */
	@JavascriptInterface
	public void setCalculate(double result, int type, int field_id) {// Called from Javascript
		Message message = new Message();
		message.what = 20;
		Bundle bundle = new Bundle();
		bundle.putDouble("result", result);
		bundle.putInt("type", type);
		bundle.putInt("field_id", field_id);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	/**
	 * Setters for data-pull multi-select state, written by fillFieldValues and by the choice
	 * helpers and read back through the getters above.
	 */
	public void setFromnameselectedMap(int field_id,ArrayList<String> list) {
		audioPaths.put(field_id, list);
	}
	public void setFromselectedMap(int field_id,ArrayList<String> list) {
		fieldOptionLists.put(field_id, list);
	}
	public void setSelectMaps(int field_id,List<Map<String, Map<String, String>>> list) {
		fieldNestedValues.put(field_id, list);
	}
	public void setSelectedMap(int field_id,ArrayList<String> list) {
		fieldIdToStrings.put(field_id, list);
	}

	/**
	 * Posting entry for mode 4, called from outside this class. It stores the applicant, remark
	 * and apply data, then submits. A new entry needs a location fix under five minutes old;
	 * otherwise one is requested with a ten-second timeout (message 24). An edit submits at once.
	 */
	public void tableApplyPost(LoadingDialog loadingDialog, String applyUserId, ApplyDetailResult applyDetailResult, String applyRemark) {
		this.applyUserId = applyUserId;
		this.loadingDialog = loadingDialog;
		this.applyData = applyDetailResult;
		this.applyRemark = applyRemark;
		if(TextUtils.isEmpty(dataId2)) {// If the page is the default page without data, the positioning must be re-run.
			// A recent enough location result can be used directly
			if(app.getLocation() != null && AppUtils.isWithinFiveMinutes(app.getLocationTime())) {
				locationPending = false;
				awaitingLocationTimeout = false;
				handler.removeMessages(24);
				submitForm3();
			} else {
				awaitingLocationTimeout = true;
				submitForm();
				// Set a timeout of 10 seconds for positioning
				handler.sendEmptyMessageDelayed(24, 10000L);
			}
		}else {//Modify page
			submitForm3();
		}
	}
	/**
	 * Checks the department and required fields, then opens ApprovalFlowActivity with the table
	 * id, the department and a summary of the number fields and single-choice values.
	 */
	private void startApprovalFlow() {
		String  tableData;
		// Initiate approval
		if(!TextUtils.isEmpty(departId)) {
			if(DefinedFieldViews.checkRequiredFields(context, 0, definedBeans, app, editTexts, valueMap, dataId2, mode, 0)) {
				Intent flowIntent = new Intent(context, ApprovalFlowActivity.class);
				flowIntent.putExtra("flag", 3);
				flowIntent.putExtra("table_id", tableId);
				flowIntent.putExtra("group_id", departId);
				StringBuilder tableDataBuilder = new StringBuilder();
				// Get the title for approval
				for(Map.Entry<Integer, DefinedBean> entry:definedBeans.entrySet()){
					DefinedBean definedBean = entry.getValue();
					if(definedBean.getFtype() == 3 || definedBean.getFtype() == 4) {
						int field_id = definedBean.getField_id();
						String newValue = editTexts.get(field_id).getText().toString().trim();
						tableDataBuilder.append(newValue).append(";").append(definedBean.getEname()).append("#");
					}
					if(definedBean.getFtype() == 5 ||
							(definedBean.getFtype() == 6 && definedBean.getHandle_type() == 1)) {
						int field_id = definedBean.getField_id();
						String newValue = valueMap.get(field_id);
						if(TextUtils.isEmpty(newValue)) {
							newValue = "";
						}
						tableDataBuilder.append(newValue).append(";").append(definedBean.getEname()).append("#");
					}
				}
				tableData = tableDataBuilder.toString();
				if(!TextUtils.isEmpty(tableData)) {
					flowIntent.putExtra("table_data", tableData.substring(0, tableData.length() - 1));
				}
				context.startActivity(flowIntent);
			}
		}else {
			ToastCompat.makeToast(context, com.pelvelix.idaoweiv7.R.string.approval_flow_depart_notice_hint, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Registers LocationReceiver, which is skipped if one is already held, and starts the helper
	 * in mode 0. The fix arrives later through the broadcast.
	 */
	private void submitForm(){
		registerLocationReceiver();
		loadingHelper.setMode(0);
		loadingHelper.startLocation();
	}
	/**
	 * Opens the gallery grid with flag 1; its result comes back as request code 27.
	 */
	private void openImagePicker() {
		Intent intent = new Intent(context, ImageGridActivity.class);
		intent.putExtra("flag", 1);
		startActivityForResult(intent, 27);
	}
	/**
	 * Writes the values of an existing record into the views built by fillFieldViews, per ftype.
	 * Display text goes to the view and the posted value to valueMap; attachments are registered
	 * on the application by attach id, so submitForm3 can tell kept files from new ones.
	 */
	private void fillFieldValues(){
		for(Map.Entry<Integer, DefinedBean> entry: definedBeanMap.entrySet()){
			DefinedBean definedBean = entry.getValue();
			int ftype = definedBean.getFtype();//type of field
			int field_id = definedBean.getField_id();
			int handle_type=definedBean.getHandle_type();
			String value = definedBean.getValue();
			switch (ftype) {
				case 1:
				case 2:
				case 3:
					editTexts.get(field_id).setText(value);
					break;
				case 4:// Total price
					// A price box tagged '<ename>_allprice' gets the value when one exists. The
					// loop sets editText back to null on every miss, so it ends non-null only on a
					// match.
					Iterator<Map.Entry<Integer, EditText>> iter=editTexts.entrySet().iterator();
					EditText editText=null;
					while(iter.hasNext()){
						editText = iter.next().getValue();
						String setCal =definedBean.getEname()+"_allprice";
						if(setCal.equals(editText.getTag())){
							break;
						}else{
							editText=null;
						}
					}
					if(editText!=null){
						editText.setText(value);
						valueMap.put(field_id, value);
					}else{
						editTexts.get(field_id).setText(value);
					}
					break;
				case 26:
				case 27:
					buttonMap.get(field_id).setText(value);
					valueMap.put(field_id, value);
					break;
				case 5:
				case 6:
					// handle_type 1 and 4 keep the stored value as both text and posted value; 4
					// also builds the links to dependent fields.
					if(handle_type==1||handle_type==4){
						buttonMap.get(field_id).setText(value);
						valueMap.put(field_id, value);
						if(handle_type==4){
							DefinedFieldViews.buildMasterRelation(0, definedBean, definedBeans, linkedFieldIds);
						}
					}else if(handle_type == 2) {// Data pull: single selection
						// data is 'source:<x>:<titles>:<value fields>'. The first title column of
						// the first row is shown, and the row's value fields are joined by commas
						// as the posted value; with titles 'name,code' and fields 'id' the button
						// shows the row's name and posts its id. With no rows the raw value is
						// used for both.
						if(definedBean.getData().startsWith("source")) {
							String dataStr[] = definedBean.getData().split(":");
							String sourceTitle = dataStr[2];
							String formValue = dataStr[3];
							String sourceTitleKey = sourceTitle.contains(",") ? sourceTitle.split(",")[0] : sourceTitle;
							List<Map<String, String>> dataSource = JsonDataParser.parseSourceRows(value, sourceTitle, formValue);
							if(dataSource != null && dataSource.size() != 0) {
								Map<String, String> singleMap = dataSource.get(0);
								buttonMap.get(field_id).setText(singleMap.get(sourceTitleKey));
								List<String> formValueArr = new ArrayList<>();
								if(formValue.contains(",")) {
									formValueArr.addAll(Arrays.asList(formValue.split(",")));
								}else {
									formValueArr.add(formValue);
								}
								StringBuffer valueBuffer = new StringBuffer();
								for (int j = 0; j < formValueArr.size(); j++) {
									valueBuffer.append(singleMap.get(formValueArr.get(j))).append(",");
								}
								String valueStr = valueBuffer.substring(0, valueBuffer.lastIndexOf(","));
								valueMap.put(field_id, valueStr);
							}else {
								buttonMap.get(field_id).setText(value);
								valueMap.put(field_id, value);
							}
						}else if(definedBean.getData().startsWith("from")) {
							buttonMap.get(field_id).setText(value);
							valueMap.put(field_id, value);
						}
					}
					break;
				case 7:// drop down box
					if(handle_type==1||handle_type==4){
						buttonMap.get(field_id).setText(value);
						valueMap.put(field_id, value);
						if(!TextUtils.isEmpty(value)){
							ArrayList<String> list = new ArrayList<String>();
							// Multiple values are separated by ';', so 'A;B' becomes [A, B], used
							// to pre-check those options in the picker.
							if(value.contains(";")){
								String[] selectedNumsList = value.split(";");
								Collections.addAll(list, selectedNumsList);
							}else{
								list.add(value);
							}
							setSelectedMap(field_id, list);
						}
						if(handle_type==4){
							DefinedFieldViews.buildMasterRelation(0, definedBean, definedBeans, linkedFieldIds);
						}
					}else if(handle_type == 2) {// Data pull: multiple selection
						if(definedBean.getData().startsWith("source")) {
							String dataStr[] = definedBean.getData().split(":");
							String sourceTitle = dataStr[2];
							String formValue = dataStr[3];
							String sourceTitleKey = sourceTitle.contains(",") ? sourceTitle.split(",")[0] : sourceTitle;
							List<String> formValueArr = new ArrayList<>();
							if(formValue.contains(",")) {
								formValueArr.addAll(Arrays.asList(formValue.split(",")));
							}else {
								formValueArr.add(formValue);
							}
							List<Map<String, String>> dataSource = JsonDataParser.parseSourceRows(value, sourceTitle, formValue);
							ArrayList<String> valueArr = new ArrayList<>();
							ArrayList<String> strArr = new ArrayList<>();
							List<Map<String, Map<String, String>>> selectColor = new ArrayList<>();
							// Each pulled row gives one comma-joined value and one display name.
							// The posted value joins rows with ';' and the text joins names with
							// ',', so two rows with ids 4 and 9 post '4;9'.
							for (int i = 0; dataSource != null && i < dataSource.size(); i++) {
								Map<String, String> singleMap = dataSource.get(i);
								StringBuffer valueBuffer = new StringBuffer();
								for (int j = 0; j < formValueArr.size(); j++) {
									valueBuffer.append(singleMap.get(formValueArr.get(j))).append(",");
								}
								valueArr.add(valueBuffer.substring(0, valueBuffer.lastIndexOf(",")));
								strArr.add(singleMap.get(sourceTitleKey));

								Map<String, Map<String, String>> nestedMap = new HashMap<>();
								nestedMap.put(value, singleMap);
								selectColor.add(nestedMap);
							}
							setFromselectedMap(field_id, valueArr);
							setFromnameselectedMap(field_id, strArr);
							setSelectMaps(field_id, selectColor);
							if(valueArr.size() != 0) {
								StringBuffer textBuffer = new StringBuffer();
								for (int i = 0; i < strArr.size(); i++) {
									textBuffer.append(strArr.get(i)).append(",");
								}
								String textStr = textBuffer.substring(0, textBuffer.lastIndexOf(","));
								StringBuffer valueBuffer = new StringBuffer();
								for (int i = 0; i < valueArr.size(); i++) {
									valueBuffer.append(valueArr.get(i)).append(";");
								}
								String valueStr = valueBuffer.substring(0, valueBuffer.lastIndexOf(";"));
								buttonMap.get(field_id).setText(textStr);
								valueMap.put(field_id, valueStr);
							}else {
								buttonMap.get(field_id).setText(value);
								valueMap.put(field_id, value);
							}
						}else if(definedBean.getData().startsWith("from")) {
							buttonMap.get(field_id).setText(value);
							valueMap.put(field_id, value);
						}
					}
					break;
				case 23:
					buttonMap.get(field_id).setText(value);
					// Contact fields show the names but post the ids held in data.
					valueMap.put(field_id, definedBean.getData());
					if(handle_type==1){
						buttonMap.get(field_id).setEnabled(false);
						buttonMap.get(field_id).setClickable(false);
						buttonMap.get(field_id).setCompoundDrawables(null,null,null,null);
					}
					break;
				case 24: {
					String data = definedBean.getData();
					// A linked-form value 'name,id' posts the second part; anything without a
					// second part leaves the field empty.
					if(!TextUtils.isEmpty(data)&&data.contains(",")&&data.split(",").length>1){
						buttonMap.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.selected);
						valueMap.put(field_id, data.split(",")[1]);
					}
					break;
				}
				case 28:
					// Related-list values are ';' separated, and only the second part is posted.
					if(!TextUtils.isEmpty(value)&&value.contains(";")&&value.split(";").length>1){
						buttonMap.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.selected);
						valueMap.put(field_id, value.split(";")[1]);
					}
					break;
				case 8:
				case 9:
				case 10:
				case 20:
				case 21:
				case 22:
					buttonMap.get(field_id).setText(value);
					valueMap.put(field_id, value);
					break;
				case 11:
				case 12:
				case 31: {// Image attachments
					// Only attach ids are kept, with no bitmap, marking files already on the
					// server. submitForm3 compares these ids with the record's id list to find
					// which files to keep and which to delete.
					List<AttachFileBean> atdFileBeanList = JsonUtils.parseJsonArrayFromString(value, AttachFileBean.class);
					List<UploadBitmapBean> atdAttachmentBeans =new ArrayList<UploadBitmapBean>();
					List<String> attachmentList=new ArrayList<String>();
					for(int i = 0; atdFileBeanList !=null&&i<atdFileBeanList.size(); i++){
						AttachFileBean atdFileBean = atdFileBeanList.get(i);
						atdAttachmentBeans.add(new UploadBitmapBean(atdFileBean.getAttach_id(),null));
						attachmentList.add(atdFileBean.getAttach_id());
					}
					if(atdAttachmentBeans.size()!=0){
						app.putImageAttachIds(field_id, attachmentList);
						app.putImageBeans(field_id, atdAttachmentBeans);
						buttonMap.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
					}
					break;
				}
				case 13: {// Voice attachments
					List<AttachFileBean> atdFileBeanList = JsonUtils.parseJsonArrayFromString(value, AttachFileBean.class);
					List<UploadVoiceBean> atdVoiceBeans =new ArrayList<UploadVoiceBean>();
					List<String> voicelist =new ArrayList<String>();
					for(int i = 0; atdFileBeanList !=null&&i<atdFileBeanList.size(); i++){
						AttachFileBean atdFileBean = atdFileBeanList.get(i);
						atdVoiceBeans.add(new UploadVoiceBean(atdFileBean.getAttach_id(),atdFileBean.getAudio_duration()));
						voicelist.add(atdFileBean.getAttach_id());
					}
					if(atdVoiceBeans.size()!=0){
						app.putVoiceAttachIds(field_id, voicelist);
						app.putVoiceBeans(field_id, atdVoiceBeans);
						buttonMap.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
					}
					break;
				}
				case 14: {// File attachments
					List<AttachFileBean> fileBeanList = JsonUtils.parseJsonArrayFromString(value, AttachFileBean.class);
					List<UploadFileBean> uploadFileBeans =new ArrayList<UploadFileBean>();
					List<String> filelist =new ArrayList<String>();
					for(int i = 0; fileBeanList !=null&&i<fileBeanList.size(); i++){
						AttachFileBean fileBean = fileBeanList.get(i);
						uploadFileBeans.add(new UploadFileBean(fileBean.getAttach_id(), fileBean.getFilename(),
								fileBean.getFilesize(), new File("http")));
						filelist.add(fileBean.getAttach_id());
					}
					if(uploadFileBeans.size()!=0) {
						app.putFileAttachIds(field_id, filelist);
						app.putFileBeans(field_id, uploadFileBeans);
						buttonMap.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
					}
					break;
				}
				case 33: {// File attachments with storage info
					List<AttachFileBean> fileBeanList = JsonUtils.parseJsonArrayFromString(value, AttachFileBean.class);
					List<UploadFileBean> uploadFileBeans =new ArrayList<UploadFileBean>();
					List<String> filelist =new ArrayList<String>();
					for(int i = 0; fileBeanList !=null&&i<fileBeanList.size(); i++){
						AttachFileBean fileBean = fileBeanList.get(i);
						uploadFileBeans.add(new UploadFileBean(fileBean.getAttach_id(), fileBean.getFilename(),
								fileBean.getAttach_storage(), new File("http")));
						filelist.add(fileBean.getAttach_id());
					}
					if(uploadFileBeans.size()!=0) {
						app.putStorageAttachIds(field_id, filelist);
						app.putStorageFileBeans(field_id, uploadFileBeans);
						buttonMap.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
					}
					break;
				}
				case 15: {// Goods
					List<GoodItemBean> goodItemBeanList = JsonDataParser.parseGoodItems(value, context);
					if(goodItemBeanList.size() != 0 ){
						app.putGoodItems(field_id, goodItemBeanList);
						buttonMap.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.selected);
					}
					break;
				}
				// Relative image paths get the stored headphotosrc prefix; values that already
				// start with 'http' are used as they are.
				case 16:// Image
					if(!TextUtils.isEmpty(value)) {
						if(!value.startsWith("http")){
							value= preferences.getString("headphotosrc")+value;
						}
						imageLoader.displayImage(value, fieldImageViews.get(field_id), ImageOptions.getDisplayOptions());
						imageUrls.put(field_id, value);
					}
					break;
				case 17:
					// Data-pull read-only field: from a 'source:kehu' list the first row's title
					// column is shown and its value fields are posted, joined by commas.
					if(handle_type == 2) {
						if(!TextUtils.isEmpty(definedBean.getData()) && definedBean.getData().startsWith("source:kehu")) {
							String dataStr[] = definedBean.getData().split(":");
							String sourceTitle = dataStr[2];
							String formValue = dataStr[3];
							String sourceTitleKey = sourceTitle.contains(",") ? sourceTitle.split(",")[0] : sourceTitle;
							List<String> formValueArr = new ArrayList<>();
							if(formValue.contains(",")) {
								formValueArr.addAll(Arrays.asList(formValue.split(",")));
							}else {
								formValueArr.add(formValue);
							}
							List<Map<String, String>> dataSource = JsonDataParser.parseSourceRows(value, sourceTitle, formValue);
							if(dataSource != null && dataSource.size() != 0) {
								Map<String, String> singleMap = dataSource.get(0);
								String showValue = singleMap.get(sourceTitleKey);
								StringBuffer valueBuffer = new StringBuffer();
								for (int j = 0; j < formValueArr.size(); j++) {
									valueBuffer.append(singleMap.get(formValueArr.get(j))).append(",");
								}
								if(!TextUtils.isEmpty(showValue)) {
									textViews.get(field_id).setText(definedBean.getTitle() + "："
											+ showValue);
								}else {
									textViews.get(field_id).setText(definedBean.getTitle());
								}
								if(!TextUtils.isEmpty(valueBuffer)) {
									valueMap.put(field_id, valueBuffer.substring(0, valueBuffer.lastIndexOf(",")));
								}
							}else {
								textViews.get(field_id).setText(definedBean.getTitle());
							}
						}else {
							textViews.get(field_id).setText(definedBean.getTitle() + "："
									+ value);
						}
					}else if(handle_type == 3) {
						textViews.get(field_id).setText(definedBean.getTitle() + "："
								+ value);
						valueMap.put(field_id, value);
					}else if(handle_type == 1) {// Multiline text: "|" separates lines
						if(!TextUtils.isEmpty(value) && value.contains("|")){
							value = ("|" + value).replaceAll("\\|", "\n");
						}
						textViews.get(field_id).setText(definedBean.getTitle() + "："
								+ value);
					}else {
						textViews.get(field_id).setText(definedBean.getTitle() + "："
								+ value);
					}
					break;
				case 18: {
					String data = definedBean.getData();
					if(!TextUtils.isEmpty(data) && data.contains(";")){
						buttonMap.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.selected);
						// Address field: the part of data before ';' is kept and ',1,0' is
						// appended, so 'x;y' posts 'x,1,0'.
						valueMap.put(field_id, data.split(";")[0] + ",1,0");
					}
					break;
				}
				case 19:
					// A relation count of '0' or nothing leaves the button on its 'no edit' hint.
					if(!TextUtils.isEmpty(value) && !"0".equals(value)){
						buttonMap.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.edited);
					}
					break;
				case 25:
					if(handle_type == 2) {
						if(definedBean.getData().startsWith("source")) {
							String dataStr[] = definedBean.getData().split(":");
							String sourceTitle = dataStr[2];
							String formValue = dataStr[3];
							String sourceTitleKey = sourceTitle.contains(",") ? sourceTitle.split(",")[0] : sourceTitle;
							List<Map<String, String>> dataSource = JsonDataParser.parseSourceRows(value, sourceTitle, formValue);
							if(dataSource != null && dataSource.size() != 0) {
								Map<String, String> singleMap = dataSource.get(0);
								buttonMap.get(field_id).setText(singleMap.get(sourceTitleKey));
								List<String> formValueArr = new ArrayList<>();
								if(formValue.contains(",")) {
									formValueArr.addAll(Arrays.asList(formValue.split(",")));
								}else {
									formValueArr.add(formValue);
								}
								StringBuffer valueBuffer = new StringBuffer();
								for (int j = 0; j < formValueArr.size(); j++) {
									valueBuffer.append(singleMap.get(formValueArr.get(j))).append(",");
								}
								String valueStr = valueBuffer.substring(0, valueBuffer.lastIndexOf(","));
								valueMap.put(field_id, valueStr);
							}else {
								buttonMap.get(field_id).setText(value);
								valueMap.put(field_id, value);
							}
						}else if(definedBean.getData().startsWith("from")) {
							textViews.get(field_id).setText(definedBean.getTitle() + "："
									+ value);
						}
					}else {
						// ftype 25 without a data pull is the scan text box, so the value goes
						// straight into its EditText.
						editTexts.get(field_id).setText(value);
					}
					break;
				case 32:
					buttonMap.get(field_id).setText(value);
					valueMap.put(field_id, definedBean.getData());
					break;
				default:
					break;
			}
		}

	}
	// 用草稿数据回填各字段控件
	private void loadSavedData() {
		for(Map.Entry<Integer, DefinedBean> entry : definedBeans.entrySet()){
            DefinedBean definedBean = entry.getValue();
			int ftype = definedBean.getFtype();	//数据类型
			int fieldId = definedBean.getField_id(); //字段id
			int handleType = definedBean.getHandle_type();//模式 0为文本，1为公式，2为从表
			// Draft keys are field ids as text. Picker values are stored as 'text,,value', and the
			// literal 'null' appears when the draft was saved with no valueMap entry.
			String value = draftParams.get(String.valueOf(fieldId));
			if ("null".equals(value)) {
				value = "";
			}
			if (ftype == 1 || ftype == 2 || ftype == 3 || ftype == 4) { // 单行输入，多行输入，数字输入、邮箱
				editTexts.get(fieldId).setText(value);
			} else if (ftype == 5 || ftype == 6 || ftype == 26 || ftype == 27 || ftype == 7 || ftype == 23 || ftype == 24 || ftype == 28 || ftype == 18 || ftype == 32) {
				// Values without ',,' are skipped for picker fields. 'Beijing,,null' shows Beijing
				// and adds nothing to valueMap.
				if (!TextUtils.isEmpty(value) && value.contains(",,")) {
					buttonMap.get(fieldId).setText(value.split(",,")[0]);
					if (!TextUtils.isEmpty(value.split(",,")[1]) && !"null".equals(value.split(",,")[1])) {
						valueMap.put(fieldId, value.split(",,")[1]);
					}
				}
			} else if (ftype == 8 || ftype == 9 || ftype == 10 || ftype == 20 || ftype == 21 || ftype == 22) { // 查询+滑动选择选项+下拉+货币+百分比(20,21,22)+日期
				if (!TextUtils.isEmpty(value)) {
					buttonMap.get(fieldId).setText(value);
					if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
						valueMap.put(fieldId, value);
					}
				}
			} else if (ftype == 11 || ftype == 12 || ftype == 31) { // 选择图片31也走图片的流程
				if (!TextUtils.isEmpty(value)) {
                    final List<UploadBitmapBean> bitmaps = new ArrayList<UploadBitmapBean>();
                    // Paths are joined with ',,'. Each image is decoded asynchronously and added
                    // to the list when it completes, so the list handed to the application below
                    // fills in after this method returns.
                    if (value.contains(",,")) {
                        String[] split = value.split(",,");
                        for (final String path : split) {
                            imageLoader.loadImage("file://" + path, ImageOptions.getLocalImageOptions(), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                    Bitmap bitmap1 = imageLoader.loadImageSync(imageUri);
                                    if (bitmap1 != null) {
                                        UploadBitmapBean uploadBitmapBean = new UploadBitmapBean(path, bitmap1);
                                        bitmaps.add(uploadBitmapBean);
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });
						}
					} else {
                        final String path = value;
                        imageLoader.loadImage("file://" + value, ImageOptions.getLocalImageOptions(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                Bitmap bitmap1 = imageLoader.loadImageSync(imageUri);
                                if (bitmap1 != null) {
                                    UploadBitmapBean uploadBitmapBean = new UploadBitmapBean(path, bitmap1);
                                    bitmaps.add(uploadBitmapBean);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
					}
                    app.putUploadBitmaps(fieldId, bitmaps);
					buttonMap.get(fieldId).setText(R.string.added);
				}
			} else if (ftype == 13) { // 语音
				if (!TextUtils.isEmpty(value)) {
                    List<UploadVoiceBean> uploadVoiceBeans = new ArrayList<UploadVoiceBean>();
					if (value.contains(",,")) {
						String[] split = value.split(",,");
						for (String s : split) {
                            // Each voice entry is 'path duration', split on the first space.
                            UploadVoiceBean uploadVoiceBean = new UploadVoiceBean(s.split(" ")[0],s.split(" ")[1]);
                            uploadVoiceBeans.add(uploadVoiceBean);
						}
					} else {
                        UploadVoiceBean uploadVoiceBean = new UploadVoiceBean(value.split(" ")[0],value.split(" ")[1]);
                        uploadVoiceBeans.add(uploadVoiceBean);
					}
                    app.putUploadVoices(fieldId, uploadVoiceBeans);
					buttonMap.get(fieldId).setText(R.string.added);
				}
			} else if (ftype == 14) { // 附件
				if (!TextUtils.isEmpty(value)) {
                    List<UploadFileBean> uploadFileBeans = new ArrayList<UploadFileBean>();
					if (value.contains(",,")) {
						String[] split = value.split(",,");
						for (String s : split) {
                            File file = new File(s);
                            UploadFileBean uploadFileBean = new UploadFileBean(s,file.getName(), FileUtils.formatFileSize(file),file);
                            uploadFileBeans.add(uploadFileBean);
						}
					} else {
                        File file1 = new File(value);
                        UploadFileBean uploadFileBean = new UploadFileBean(value,file1.getName(),FileUtils.formatFileSize(file1),file1);
                        uploadFileBeans.add(uploadFileBean);
					}
                    app.putUploadFiles(fieldId, uploadFileBeans);
					buttonMap.get(fieldId).setText(R.string.added);
				}
			} else if (ftype == 33) {
                if (!TextUtils.isEmpty(value)) {
                    List<UploadFileBean> uploadFileBeans = new ArrayList<UploadFileBean>();
                    if (value.contains(",,")) {
                        String[] split = value.split(",,");
                        for (String s : split) {
                            File file = new File(s);
                            UploadFileBean uploadFileBean = new UploadFileBean(s,file.getName(), FileUtils.formatFileSize(file),file);
                            uploadFileBeans.add(uploadFileBean);
                        }
                    } else {
                        File file1 = new File(value);
                        UploadFileBean uploadFileBean = new UploadFileBean(value,file1.getName(),FileUtils.formatFileSize(file1),file1);
                        uploadFileBeans.add(uploadFileBean);
                    }
                    app.putSecondaryUploadFiles(fieldId, uploadFileBeans);
                    buttonMap.get(fieldId).setText(R.string.added);
                }
            } else if (ftype == 15) { // 关联物品
				if (!TextUtils.isEmpty(value)) {
					 // Goods are stored as a JSON array of GoodItemBean, written by saveDraft with
					 // the same library.
					 List<GoodItemBean> list = JSON.parseArray(value, GoodItemBean.class);
                    app.putSelectedGoods(fieldId, list);
					buttonMap.get(fieldId).setText(R.string.selected);
				}
			} else if (ftype == 16) { // 头像
				if (!TextUtils.isEmpty(value)) {
                    if (!value.startsWith("http")) {
                        value = preferences.getString("headphotosrc") + value;
                    }
                    imageLoader.displayImage(value, fieldImageViews.get(fieldId), ImageOptions.getHeadPhotoOptions());
					imageUrls.put(fieldId, value);
				}
			} else if (ftype == 17) { // 相关表单
				if (!TextUtils.isEmpty(value)) {
					// Read-only fields are stored as 'text,,value'; the value is restored only
					// when both parts exist and it is not 'null'.
					String[] split = value.split(",,");
					textViews.get(fieldId).setText(split[0]);
					if (split.length == 2 && !TextUtils.isEmpty(split[1]) && !"null".equals(split[1])) {
						valueMap.put(fieldId, split[1]);
					}
				}
			} else if (ftype == 19) { // 关联数据
				if (!TextUtils.isEmpty(value)) {
					try {
                        // A malformed relation value is logged and skipped, leaving the field as
                        // not edited.
                        List<RelationDataItemBean> beanList = JsonDataParser.parseRelationDataItems(value, imageLoader);
                        for (int i = 0; i < beanList.size(); i++) {
                            app.addRelationDataItem(fieldId, beanList.get(i));
                        }
						buttonMap.get(fieldId).setText(R.string.edited);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (ftype == 25) { // 从表
				if (!TextUtils.isEmpty(value)) {
					if (handleType == 2) { // 从表
						if (definedBean.getData().startsWith("source")) {
                            buttonMap.get(fieldId).setText(value.split(",,")[0]);
							if (!TextUtils.isEmpty(value.split(",,")[1]) && !"null".equals(value.split(",,")[1])) {
								valueMap.put(fieldId, value.split(",,")[1]);
							}
						} else if (definedBean.getData().startsWith("from")) {
							textViews.get(fieldId).setText(value);
						}
					} else {
						editTexts.get(fieldId).setText(value);
					}
				}
			}
		}
	}

	/**
	 * Creates one block per field in server order: a title row with a red '* ' for required
	 * fields, a divider, the input and another divider. The field id becomes the view id and the
	 * map key, which is how onClick and the fill methods find each view. Afterwards it loads
	 * record values for edit modes, or draft values or visit defaults for new entries.
	 */
	private void fillFieldViews() {
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		// Margins and paddings in this method are raw pixels, so they look smaller on dense
		// screens.
		rowParams.setMargins(22, 20, 22, 0);
		for (Map.Entry<Integer, DefinedBean> definedBeanEntry : definedBeans.entrySet()) {
			DefinedBean fieldBean = definedBeanEntry.getValue();
			TextView fieldLabel = new TextView(this);
			fieldLabel.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
			fieldLabel.setTextSize(13.0F);

			int fieldType = fieldBean.getFtype();
			int fieldId = fieldBean.getField_id();
			if (fieldType == 1) {//单行文本
				LinearLayout fieldRow = new LinearLayout(this);
				// A horizontal row centred vertically keeps the red "* " mark on the same line as the title.
				fieldRow.setOrientation(LinearLayout.HORIZONTAL);
				fieldRow.setGravity(Gravity.CENTER_VERTICAL);
				LinearLayout.LayoutParams fieldRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				if (fieldBean.getIsmust() == 1) {
					TextView requiredMark = new TextView(this);
					requiredMark.setTextColor(ContextCompat.getColor(context, R.color.red_text));
					requiredMark.setTextSize(14.0F);
					requiredMark.setText("* ");
					fieldRow.addView(requiredMark, fieldRowParams);
				}
				fieldLabel.setText(fieldBean.getTitle() + "\uff1a");
				fieldRow.addView(fieldLabel, fieldRowParams);
				contentLayout.addView(fieldRow, rowParams);

				TextView topDivider = new TextView(this);
				topDivider.setBackgroundResource(R.color.line);
				contentLayout.addView(topDivider, dividerParams);

				// handle_type 3 adds a calculator icon beside the box. Otherwise handle_type 1
				// pre-fills the data as text and 0 shows it as a hint.
				if (fieldBean.getHandle_type() == 3) {
					LinearLayout calcContainer = new LinearLayout(this);
					calcContainer.setOrientation(LinearLayout.HORIZONTAL);
					calcContainer.setGravity(Gravity.CENTER_VERTICAL);
					calcContainer.setBackgroundResource(R.color.white);
					EditText fieldInput = new EditText(this);
					fieldInput.setBackgroundResource(R.color.white);
					fieldInput.setId(fieldId);
					fieldInput.setSingleLine(true);
					fieldInput.setPadding(22, 20, 22, 20);
					fieldInput.setTextColor(ContextCompat.getColor(context, R.color.text_color));
					fieldInput.setTextSize(15.0F);
					// LengthFilter caps the number of characters at the field's configured length.
					fieldInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fieldBean.getLength())});
					editTexts.put(fieldId, fieldInput);
					calcContainer.addView(fieldInput, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));
					ImageView calcImage = new ImageView(this);
					calcImage.setPadding(22, 0, 22, 0);
					calcImage.setImageResource(R.drawable.btn_calculation_selector);
					calcImage.setId(fieldId);
					calcContainer.addView(calcImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0F));
					calcImageViews.put(fieldId, calcImage);
					calcImage.setOnClickListener(new ActivityClickListener(this));
					LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					contentLayout.addView(calcContainer, inputParams);
				} else {
					EditText fieldInput = new EditText(this);
					fieldInput.setBackgroundResource(R.color.white);
					fieldInput.setId(fieldId);
					fieldInput.setSingleLine(true);
					fieldInput.setPadding(22, 20, 22, 20);
					fieldInput.setTextColor(ContextCompat.getColor(context, R.color.text_color));
					fieldInput.setTextSize(15.0F);
					fieldInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fieldBean.getLength())});
					LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					contentLayout.addView(fieldInput, inputParams);

					if (fieldBean.getHandle_type() == 1) {
						fieldInput.setText(fieldBean.getData());
					} else if (fieldBean.getHandle_type() == 0) {
						fieldInput.setHint(fieldBean.getData());
					}
					fieldInput.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
					editTexts.put(fieldId, fieldInput);
				}
				TextView fieldBottom = new TextView(this);
				fieldBottom.setBackgroundResource(R.color.line);
				contentLayout.addView(fieldBottom, dividerParams);
				continue;
			}
			if (fieldType == 2) {
				LinearLayout fieldRow = new LinearLayout(this);
				fieldRow.setOrientation(LinearLayout.HORIZONTAL);
				fieldRow.setGravity(Gravity.CENTER_VERTICAL);
				LinearLayout.LayoutParams fieldRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				if (fieldBean.getIsmust() == 1) {
					TextView requiredMark = new TextView(this);
					requiredMark.setTextColor(ContextCompat.getColor(context, R.color.red_text));
					requiredMark.setTextSize(14.0F);
					requiredMark.setText("* ");
					fieldRow.addView(requiredMark, fieldRowParams);
				}
				fieldLabel.setText(fieldBean.getTitle() + "\uff1a");
				fieldRow.addView(fieldLabel, fieldRowParams);
				contentLayout.addView(fieldRow, rowParams);
				TextView topDivider = new TextView(this);
				topDivider.setBackgroundResource(R.color.line);
				contentLayout.addView(topDivider, dividerParams);
				// Multi-line fields that pull from a source get an arrow icon that opens the
				// source list; plain ones follow the same text or hint rule as single-line fields.
				if (fieldBean.getHandle_type() == 2 && !TextUtils.isEmpty(fieldBean.getData())
						&& fieldBean.getData().startsWith("source")) {
					LinearLayout calcContainer = new LinearLayout(this);
					calcContainer.setOrientation(LinearLayout.HORIZONTAL);
					calcContainer.setGravity(Gravity.CENTER_VERTICAL);
					calcContainer.setBackgroundResource(R.color.white);
					EditText fieldInput = new EditText(this);
					fieldInput.setBackgroundResource(R.color.white);
					fieldInput.setId(fieldId);
					fieldInput.setMinLines(4);
					fieldInput.setPadding(22, 20, 22, 20);
					fieldInput.setTextColor(ContextCompat.getColor(context, R.color.text_color));
					fieldInput.setTextSize(15.0F);
					// Top plus left gravity starts the text in the top corner of the 4-line
					// box instead of the vertical middle.
					fieldInput.setGravity(Gravity.TOP | Gravity.LEFT);
					fieldInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fieldBean.getLength())});
					editTexts.put(fieldId, fieldInput);
					calcContainer.addView(fieldInput, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));
					ImageView arrowImage = new ImageView(this);
					arrowImage.setPadding(22, 0, 22, 0);
					arrowImage.setImageResource(R.mipmap.icon_arrow);
					arrowImage.setId(fieldId);
					calcContainer.addView(arrowImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0.0F));
					arrowImageViews.put(fieldId, arrowImage);
					arrowImage.setOnClickListener(new ActivityClickListener(this));
					LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					contentLayout.addView(calcContainer, inputParams);
				} else {
					EditText fieldInput = new EditText(this);
					fieldInput.setBackgroundResource(R.color.white);
					fieldInput.setId(fieldId);
					fieldInput.setMinLines(4);
					fieldInput.setPadding(22, 20, 22, 20);
					fieldInput.setTextColor(ContextCompat.getColor(context, R.color.text_color));
					fieldInput.setTextSize(15.0F);
					fieldInput.setGravity(Gravity.TOP | Gravity.LEFT);
					fieldInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fieldBean.getLength())});
					LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					contentLayout.addView(fieldInput, inputParams);
					if (fieldBean.getHandle_type() == 1) {
						fieldInput.setText(fieldBean.getData());
					} else if (fieldBean.getHandle_type() == 0) {
						fieldInput.setHint(fieldBean.getData());
					}
					fieldInput.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
					editTexts.put(fieldId, fieldInput);
				}
				TextView fieldBottom = new TextView(this);
				fieldBottom.setBackgroundResource(R.color.line);
				contentLayout.addView(fieldBottom, dividerParams);
				continue;
			}
			if (fieldType == 3) {
				LinearLayout fieldRow = new LinearLayout(this);
				fieldRow.setOrientation(LinearLayout.HORIZONTAL);
				fieldRow.setGravity(Gravity.CENTER_VERTICAL);
				LinearLayout.LayoutParams fieldRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				if (fieldBean.getIsmust() == 1) {
					TextView requiredMark = new TextView(this);
					requiredMark.setTextColor(ContextCompat.getColor(context, R.color.red_text));
					requiredMark.setTextSize(14.0F);
					requiredMark.setText("* ");
					fieldRow.addView(requiredMark, fieldRowParams);
				}
				fieldLabel.setText(fieldBean.getTitle() + "\uff1a");
				fieldRow.addView(fieldLabel, fieldRowParams);
				contentLayout.addView(fieldRow, rowParams);
				TextView topDivider = new TextView(this);
				topDivider.setBackgroundResource(R.color.line);
				contentLayout.addView(topDivider, dividerParams);
				if (fieldBean.getHandle_type() == 3) {
					LinearLayout calcContainer = new LinearLayout(this);
					calcContainer.setOrientation(LinearLayout.HORIZONTAL);
					calcContainer.setGravity(Gravity.CENTER_VERTICAL);
					calcContainer.setBackgroundResource(R.color.white);
					EditText fieldInput = new EditText(this);
					fieldInput.setBackgroundResource(R.color.white);
					fieldInput.setId(fieldId);
					fieldInput.setSingleLine(true);
					fieldInput.setPadding(22, 20, 22, 20);
					fieldInput.setTextColor(ContextCompat.getColor(context, R.color.text_color));
					fieldInput.setTextSize(15.0F);
					fieldInput.setInputType(InputType.TYPE_CLASS_NUMBER);
					// Only digits and '-' can be typed, so whole-number fields never accept a
					// decimal point.
					fieldInput.setKeyListener(DigitsKeyListener.getInstance("1234567890-"));
					fieldInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fieldBean.getLength())});
					editTexts.put(fieldId, fieldInput);
					calcContainer.addView(fieldInput, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));
					ImageView calcImage = new ImageView(this);
					calcImage.setImageResource(R.drawable.btn_calculation_selector);
					calcImage.setPadding(22, 0, 22, 0);
					calcImage.setId(fieldId);
					calcContainer.addView(calcImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0F));
					calcImageViews.put(fieldId, calcImage);
					calcImage.setOnClickListener(new ActivityClickListener(this));
					LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					contentLayout.addView(calcContainer, inputParams);
				} else {
					EditText fieldInput = new EditText(this);
					fieldInput.setBackgroundResource(R.color.white);
					fieldInput.setId(fieldId);
					fieldInput.setSingleLine(true);
					fieldInput.setPadding(22, 20, 22, 20);
					fieldInput.setTextColor(ContextCompat.getColor(context, R.color.text_color));
					fieldInput.setTextSize(15.0F);
					fieldInput.setInputType(InputType.TYPE_CLASS_NUMBER);
					fieldInput.setKeyListener(DigitsKeyListener.getInstance("1234567890-"));
					fieldInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fieldBean.getLength())});
					if (fieldBean.getHandle_type() == 1) {
						fieldInput.setText(fieldBean.getData());
					} else if (fieldBean.getHandle_type() == 0) {
						fieldInput.setHint(fieldBean.getData());
					}
					fieldInput.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
					LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					contentLayout.addView(fieldInput, inputParams);
					editTexts.put(fieldId, fieldInput);
				}
				TextView fieldBottom = new TextView(this);
				fieldBottom.setBackgroundResource(R.color.line);
				contentLayout.addView(fieldBottom, dividerParams);
				continue;
			}
			if (fieldType == 4) {
				LinearLayout fieldRow = new LinearLayout(this);
				fieldRow.setOrientation(LinearLayout.HORIZONTAL);
				fieldRow.setGravity(Gravity.CENTER_VERTICAL);
				LinearLayout.LayoutParams fieldRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				if (fieldBean.getIsmust() == 1) {
					TextView requiredMark = new TextView(this);
					requiredMark.setTextColor(ContextCompat.getColor(context, R.color.red_text));
					requiredMark.setTextSize(14.0F);
					requiredMark.setText("* ");
					fieldRow.addView(requiredMark, fieldRowParams);
				}
				fieldLabel.setText(fieldBean.getTitle() + "\uff1a");
				fieldRow.addView(fieldLabel, fieldRowParams);
				contentLayout.addView(fieldRow, rowParams);
				TextView topDivider = new TextView(this);
				topDivider.setBackgroundResource(R.color.line);
				contentLayout.addView(topDivider, dividerParams);
				if (fieldBean.getHandle_type() == 3) {
					LinearLayout calcContainer = new LinearLayout(this);
					calcContainer.setOrientation(LinearLayout.HORIZONTAL);
					calcContainer.setGravity(Gravity.CENTER_VERTICAL);
					calcContainer.setBackgroundResource(R.color.white);
					EditText fieldInput = new EditText(this);
					fieldInput.setBackgroundResource(R.color.white);
					fieldInput.setId(fieldId);
					fieldInput.setSingleLine(true);
					fieldInput.setPadding(22, 20, 22, 20);
					fieldInput.setTextColor(ContextCompat.getColor(context, R.color.text_color));
					fieldInput.setTextSize(15.0F);
					// With the decimal-number flag, the key listener accepts digits, '.'
					// and '-'. For example, "-12.5" can be typed.
					fieldInput.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
					fieldInput.setKeyListener(DigitsKeyListener.getInstance("1234567890.-"));
					// The ename tag lets the goods result and fillFieldValues find a price box by
					// '<goods ename>_allprice'.
					fieldInput.setTag(fieldBean.getEname());
					fieldInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fieldBean.getLength())});
					editTexts.put(fieldId, fieldInput);
					calcContainer.addView(fieldInput, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));
					ImageView calcImage = new ImageView(this);
					calcImage.setImageResource(R.drawable.btn_calculation_selector);
					calcImage.setPadding(22, 0, 22, 0);
					calcImage.setId(fieldId);
					calcContainer.addView(calcImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0F));
					calcImageViews.put(fieldId, calcImage);
					calcImage.setOnClickListener(new ActivityClickListener(this));
					LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					contentLayout.addView(calcContainer, inputParams);
				} else {
					EditText fieldInput = new EditText(this);
					fieldInput.setBackgroundResource(R.color.white);
					fieldInput.setSingleLine(true);
					fieldInput.setId(fieldId);
					fieldInput.setPadding(22, 20, 22, 20);
					fieldInput.setTextColor(ContextCompat.getColor(context, R.color.text_color));
					fieldInput.setTextSize(15.0F);
					fieldInput.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
					fieldInput.setKeyListener(DigitsKeyListener.getInstance("1234567890.-"));
					fieldInput.setTag(fieldBean.getEname());
					fieldInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fieldBean.getLength())});
					if (fieldBean.getHandle_type() == 1) {
						fieldInput.setText(fieldBean.getData());
					} else if (fieldBean.getHandle_type() == 0) {
						fieldInput.setHint(fieldBean.getData());
					}
					fieldInput.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
					LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					contentLayout.addView(fieldInput, inputParams);
					editTexts.put(fieldId, fieldInput);
				}
				TextView fieldBottom = new TextView(this);
				fieldBottom.setBackgroundResource(R.color.line);
				contentLayout.addView(fieldBottom, dividerParams);
				continue;
			}
			// Every picker type shares one Button row. Relation fields (19) use a 'no edit' hint
			// and the rest use 'please choose'.
			if (fieldType == 5 || fieldType == 6 || fieldType == 7 || fieldType == 8 || fieldType == 9 || fieldType == 10 ||
					fieldType == 15 || fieldType == 18 || fieldType == 19 || fieldType == 20 || fieldType == 21 || fieldType == 22 || fieldType == 23 ||
					fieldType == 24 || fieldType == 26 || fieldType == 27 || fieldType == 28 || fieldType == 32) {
				LinearLayout fieldRow = new LinearLayout(this);
				fieldRow.setOrientation(LinearLayout.HORIZONTAL);
				fieldRow.setGravity(Gravity.CENTER_VERTICAL);
				LinearLayout.LayoutParams fieldRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				if (fieldBean.getIsmust() == 1) {
					TextView requiredMark = new TextView(this);
					requiredMark.setTextColor(ContextCompat.getColor(context, R.color.red_text));
					requiredMark.setTextSize(14.0F);
					requiredMark.setText("* ");
					fieldRow.addView(requiredMark, fieldRowParams);
				}
				fieldLabel.setText(fieldBean.getTitle() + "\uff1a");
				fieldRow.addView(fieldLabel, fieldRowParams);
				contentLayout.addView(fieldRow, rowParams);

				TextView topDivider = new TextView(this);
				topDivider.setBackgroundResource(R.color.line);
				contentLayout.addView(topDivider, dividerParams);

				Button fieldChoice = new Button(this);
				fieldChoice.setBackgroundResource(R.drawable.main_item_selector);
				fieldChoice.setCompoundDrawables(null, null, arrowDrawable, null);
				fieldChoice.setCompoundDrawablePadding(10);
				fieldChoice.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				fieldChoice.setId(fieldId);
				fieldChoice.setPadding(22, 20, 22, 20);
				fieldChoice.setSingleLine(true);
				fieldChoice.setTextColor(ContextCompat.getColor(context, R.color.text_color));
				fieldChoice.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
				fieldChoice.setTextSize(15.0F);
				if (fieldType == 19) {
					fieldChoice.setHint(R.string.no_edit);
				} else {
					fieldChoice.setHint(R.string.please_choice);
				}
				LinearLayout.LayoutParams choiceParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				contentLayout.addView(fieldChoice, choiceParams);
				MaterialRippleLayout.on(fieldChoice).rippleAlpha(0.2F).rippleOverlay(true).rippleHover(true).create();
				TextView fieldBottom = new TextView(this);
				fieldBottom.setBackgroundResource(R.color.line);
				contentLayout.addView(fieldBottom, dividerParams);

				buttonMap.put(fieldId, fieldChoice);
				fieldChoice.setOnClickListener(new ActivityClickListener(this));
				continue;
			}
			// Attachment fields (images, voice, files, signatures, videos) share a Button row with
			// an 'add' hint; its text turns to 'added' once something is attached.
			if (fieldType == 11 || fieldType == 12 || fieldType == 13 || fieldType == 14 || fieldType == 31 || fieldType == 33) {
				LinearLayout fieldRow = new LinearLayout(this);
				fieldRow.setOrientation(LinearLayout.HORIZONTAL);
				fieldRow.setGravity(Gravity.CENTER_VERTICAL);
				LinearLayout.LayoutParams fieldRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				if (fieldBean.getIsmust() == 1) {
					TextView requiredMark = new TextView(this);
					requiredMark.setTextColor(ContextCompat.getColor(context, R.color.red_text));
					requiredMark.setTextSize(14.0F);
					requiredMark.setText("* ");
					fieldRow.addView(requiredMark, fieldRowParams);
				}
				fieldLabel.setText(fieldBean.getTitle() + "\uff1a");
				fieldRow.addView(fieldLabel, fieldRowParams);
				contentLayout.addView(fieldRow, rowParams);

				TextView topDivider = new TextView(this);
				topDivider.setBackgroundResource(R.color.line);
				contentLayout.addView(topDivider, dividerParams);

				Button fieldChoice = new Button(this);
				fieldChoice.setBackgroundResource(R.drawable.main_item_selector);
				fieldChoice.setId(fieldId);
				fieldChoice.setCompoundDrawables(null, null, arrowDrawable, null);
				fieldChoice.setCompoundDrawablePadding(10);
				fieldChoice.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				fieldChoice.setPadding(22, 20, 22, 20);
				fieldChoice.setSingleLine(true);
				fieldChoice.setTextColor(ContextCompat.getColor(context, R.color.text_color));
				fieldChoice.setTextSize(15.0F);
				fieldChoice.setHint(R.string.add);
				fieldChoice.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
				LinearLayout.LayoutParams choiceParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				contentLayout.addView(fieldChoice, choiceParams);
				MaterialRippleLayout.on(fieldChoice).rippleAlpha(0.2F).rippleOverlay(true).rippleHover(true).create();
				TextView fieldBottom = new TextView(this);
				fieldBottom.setBackgroundResource(R.color.line);
				contentLayout.addView(fieldBottom, dividerParams);

				buttonMap.put(fieldId, fieldChoice);
				fieldChoice.setOnClickListener(new ActivityClickListener(this));
				continue;
			}
			if (fieldType == 16) {
				LinearLayout fieldRow = new LinearLayout(this);
				fieldRow.setOrientation(LinearLayout.HORIZONTAL);
				fieldRow.setGravity(Gravity.CENTER_VERTICAL);
				LinearLayout.LayoutParams fieldRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				if (fieldBean.getIsmust() == 1) {
					TextView requiredMark = new TextView(this);
					requiredMark.setTextColor(ContextCompat.getColor(context, R.color.red_text));
					requiredMark.setTextSize(14.0F);
					requiredMark.setText("* ");
					fieldRow.addView(requiredMark, fieldRowParams);
				}
				fieldLabel.setText(fieldBean.getTitle() + "\uff1a");
				fieldRow.addView(fieldLabel, fieldRowParams);
				contentLayout.addView(fieldRow, rowParams);

				ImageView fieldImage = new ImageView(this);
				fieldImage.setId(fieldId);
				fieldImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				imageParams.setMargins(22, 15, 22, 15);
				String fileName = fieldBean.getData();
				// A fixed image is shown unless handle_type is 2, and its URL is kept for the
				// preview.
				if (fieldBean.getHandle_type() != 2 && !TextUtils.isEmpty(fileName)) {
					// 相对路径前拼接图片服务器地址
					if (!fileName.startsWith("http")) {
						fileName = preferences.getString("headphotosrc") + fileName;
					}
					imageLoader.displayImage(fileName, fieldImage, ImageOptions.getDisplayOptions());
					imageUrls.put(fieldId, fileName);
				}
				contentLayout.addView(fieldImage, imageParams);
				MaterialRippleLayout.on(fieldImage).rippleAlpha(0.2F).rippleOverlay(true).rippleHover(true).create();
				fieldImageViews.put(fieldId, fieldImage);
				fieldImage.setOnClickListener(new ActivityClickListener(this));
			} else if (fieldType == 17) {
				// Read-only fields are labels only: handle_type 2 is filled later from a data
				// pull, 3 adds a calculator icon, 1 shows data split into lines on '|', and the
				// rest show data after the title.
				if (fieldBean.getHandle_type() == 2) {
					fieldLabel.setText(fieldBean.getTitle() + "\uff1a");
					fieldLabel.setId(fieldId);
					textViews.put(fieldId, fieldLabel);
					contentLayout.addView(fieldLabel, rowParams);
				} else if (fieldBean.getHandle_type() == 3) {
					LinearLayout.LayoutParams calcParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0F);
					LinearLayout calcContainer = new LinearLayout(this);
					calcContainer.setOrientation(LinearLayout.HORIZONTAL);
					calcContainer.setGravity(Gravity.CENTER_VERTICAL);
					if (fieldBean.getIsmust() == 1) {
						TextView requiredMark = new TextView(this);
						requiredMark.setTextColor(ContextCompat.getColor(context, R.color.red_text));
						requiredMark.setTextSize(14.0F);
						requiredMark.setText("* ");
						calcContainer.addView(requiredMark, calcParams);
					}
					fieldLabel.setText(fieldBean.getTitle() + "\uff1a");
					textViews.put(fieldId, fieldLabel);
					calcContainer.addView(fieldLabel, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));
					ImageView calcImage = new ImageView(this);
					calcImage.setImageResource(R.drawable.btn_calculation_selector);
					calcImage.setPadding(22, 0, 22, 0);
					calcImage.setId(fieldId);
					calcContainer.addView(calcImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0F));
					calcImageViews.put(fieldId, calcImage);
					calcImage.setOnClickListener(new ActivityClickListener(this));
					LinearLayout.LayoutParams calcImageLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					calcImageLayoutParams.setMargins(22, 20, 0, 20);
					contentLayout.addView(calcContainer, calcImageLayoutParams);
				} else if (fieldBean.getHandle_type() == 1) {
					String detail = fieldBean.getData();
					// 以 "|" 分隔的内容逐行显示
					if (!TextUtils.isEmpty(detail) && detail.contains("|")) {
						detail = ("|" + detail).replaceAll("\\|", "\n");
					}
					fieldLabel.setText(fieldBean.getTitle() + "\uff1a" + detail);
					textViews.put(fieldId, fieldLabel);
					contentLayout.addView(fieldLabel, rowParams);
				} else {
					fieldLabel.setText(fieldBean.getTitle() + "\uff1a" + fieldBean.getData());
					textViews.put(fieldId, fieldLabel);
					contentLayout.addView(fieldLabel, rowParams);
				}
			} else if (fieldType == 25) {
				// ftype 25 with handle_type 2 is a picker row for 'source:' data or a plain label
				// for 'from:' data; other handle types get a text box with a scan icon.
				if (fieldBean.getHandle_type() == 2) {
					if (!TextUtils.isEmpty(fieldBean.getData())) {
						if (fieldBean.getData().startsWith("source:")) {
							LinearLayout fieldRow = new LinearLayout(this);
							fieldRow.setOrientation(LinearLayout.HORIZONTAL);
							fieldRow.setGravity(Gravity.CENTER_VERTICAL);
							LinearLayout.LayoutParams fieldRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							if (fieldBean.getIsmust() == 1) {
								TextView requiredMark = new TextView(this);
								requiredMark.setTextColor(ContextCompat.getColor(context, R.color.red_text));
								requiredMark.setTextSize(14.0F);
								requiredMark.setText("* ");
								fieldRow.addView(requiredMark, fieldRowParams);
							}
							fieldLabel.setText(fieldBean.getTitle() + "\uff1a");
							fieldRow.addView(fieldLabel, fieldRowParams);
							contentLayout.addView(fieldRow, rowParams);

							TextView topDivider = new TextView(this);
							topDivider.setBackgroundResource(R.color.line);
							contentLayout.addView(topDivider, dividerParams);

							Button fieldChoice = new Button(this);
							fieldChoice.setBackgroundResource(R.drawable.main_item_selector);
							fieldChoice.setCompoundDrawables(null, null, this.arrowDrawable, null);
							fieldChoice.setCompoundDrawablePadding(10);
							fieldChoice.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
							fieldChoice.setId(fieldId);
							fieldChoice.setPadding(22, 20, 22, 20);
							fieldChoice.setSingleLine(true);
							fieldChoice.setTextColor(ContextCompat.getColor(context, R.color.text_color));
							fieldChoice.setTextSize(15.0F);
							fieldChoice.setHint(R.string.please_choice);
							fieldChoice.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
							LinearLayout.LayoutParams choiceParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							contentLayout.addView(fieldChoice, choiceParams);
							MaterialRippleLayout.on(fieldChoice).rippleAlpha(0.2F).rippleOverlay(true).rippleHover(true).create();
							buttonMap.put(fieldId, fieldChoice);
							fieldChoice.setOnClickListener(new ActivityClickListener(this));
							TextView fieldBottom = new TextView(this);
							fieldBottom.setBackgroundResource(R.color.line);
							contentLayout.addView(fieldBottom, dividerParams);
						} else if (fieldBean.getData().startsWith("from:")) {
							fieldLabel.setText(fieldBean.getTitle() + "\uff1a");
							fieldLabel.setId(fieldId);
							textViews.put(fieldId, fieldLabel);
							contentLayout.addView(fieldLabel, rowParams);
						}
					}
				} else {
					LinearLayout fieldRow = new LinearLayout(this);
					fieldRow.setOrientation(LinearLayout.HORIZONTAL);
					fieldRow.setGravity(Gravity.CENTER_VERTICAL);
					LinearLayout.LayoutParams fieldRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					if (fieldBean.getIsmust() == 1) {
						TextView requiredMark = new TextView(this);
						requiredMark.setTextColor(ContextCompat.getColor(context, R.color.red_text));
						requiredMark.setTextSize(14.0F);
						requiredMark.setText("* ");
						fieldRow.addView(requiredMark, fieldRowParams);
					}
					fieldLabel.setText(fieldBean.getTitle() + "\uff1a");
					fieldRow.addView(fieldLabel, fieldRowParams);
					contentLayout.addView(fieldRow, rowParams);

					TextView topDivider = new TextView(this);
					topDivider.setBackgroundResource(R.color.line);
					contentLayout.addView(topDivider, dividerParams);

					LinearLayout scanContainer = new LinearLayout(this);
					scanContainer.setOrientation(LinearLayout.HORIZONTAL);
					scanContainer.setGravity(Gravity.CENTER_VERTICAL);
					scanContainer.setBackgroundResource(R.color.white);

					EditText fieldInput = new EditText(this);
					fieldInput.setBackgroundResource(R.color.white);
					fieldInput.setId(fieldId);
					fieldInput.setSingleLine(true);
					fieldInput.setPadding(22, 20, 22, 20);
					fieldInput.setTextColor(ContextCompat.getColor(context, R.color.text_color));
					fieldInput.setTextSize(15.0F);
					fieldInput.setTag(fieldBean.getEname());
					editTexts.put(fieldId, fieldInput);
					scanContainer.addView(fieldInput, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));

					ImageView scanImage = new ImageView(this);
					scanImage.setImageResource(R.drawable.btn_scancode_selector);
					scanImage.setPadding(22, 0, 22, 0);
					scanImage.setId(fieldId);
					scanContainer.addView(scanImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0F));
					// The scan icon is kept in deleteImageViews; a click starts a capture with
					// code 29, whose result fills this box.
					deleteImageViews.put(fieldId, scanImage);
					scanImage.setOnClickListener(new ActivityClickListener(this));
					LinearLayout.LayoutParams scanParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					contentLayout.addView(scanContainer, scanParams);

					TextView fieldBottom = new TextView(this);
					fieldBottom.setBackgroundResource(R.color.line);
					contentLayout.addView(fieldBottom, dividerParams);
				}
			}
		}
		// Modes that edit an existing record fetch its values, and the post button appears once
		// they arrive.
		if (mode == 1 || mode == 5 || (mode == 3 && !TextUtils.isEmpty(dataId2)) || (mode == 4 && !TextUtils.isEmpty(dataId2)) || (mode == 6 && !TextUtils.isEmpty(dataId2)) || (mode == 7 && !TextUtils.isEmpty(dataId2)) || (mode == 7 && addType == 1)) {
			loadDefinedFields();
			return;
		}
		// New entries show the post button at once and are filled from the draft or from the visit
		// customer defaults.
		rightButtonText.setVisibility(View.VISIBLE);
		if (currentIndex == 1) {
			loadSavedData();
		} else {
			DefineEditUtil.setVisitCustomerFields(this, 0, preferences, valueMap, buttonMap, definedBeans, editTexts, fieldImageViews, imageUrls, textViews);
		}
	}

	/**
	 * Checks the network and mode-specific requirements, then shows the loading dialog. Edits and
	 * modes without a location step submit at once; new entries in modes 0, 2, 3, 6 and 7 need a
	 * fix under five minutes old or wait for a new one, with a ten-second timeout.
	 */
	private void checkAndSubmit() {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		} else if (mode == 3 && personCheckBox.isChecked() && TextUtils.isEmpty(nextUserId)) {
			ToastCompat.makeToast(context, R.string.handle_select_person_text, Toast.LENGTH_SHORT).show();
		} else if (mode == 6 && needSign == 1 && TextUtils.isEmpty(signaturePath)) {
			ToastCompat.makeToast(context, R.string.review_need_signature_text_hint, Toast.LENGTH_SHORT).show();
		} else {
			AppUtils.showDialog(loadingDialog, this);
			if (mode != 0 && mode != 2 && (mode != 3 || !TextUtils.isEmpty(dataId2)) && (mode != 6 || !TextUtils.isEmpty(dataId2))
					&& (mode != 7 || !TextUtils.isEmpty(dataId2))) {
				submitForm3();
			} else if (app.getLocationInfo() != null && AppUtils.isWithinFiveMinutes(app.getLocationTime())) {
				// A recent cached fix is used directly. locationPending is cleared so a late
				// broadcast does not trigger a second submit, and any pending timeout is removed.
				locationPending = false;
				awaitingLocationTimeout = false;
				handler.removeMessages(24);
				submitForm3();
			} else {
				// 需要位置信息：先定位，超时由消息24处理
				awaitingLocationTimeout = true;
				submitForm();
				handler.sendEmptyMessageDelayed(24, 10000L);
			}
		}
	}

	//验证必填项并提交
	private void submitForm3() {
		// Validates, builds and posts the form, in this order: required fields and mode 7 node
		// checks; goods order ids or the visit id; goods; attachments with upload and delete
		// lists; picker values; typed values; mode-specific extras and location; endpoint; common
		// parameters. An edit that produces no parameters skips the post and goes straight to
		// handleSubmitResult.
		isLocating = false;
		// 验证必填项
		boolean flag = DefinedFieldViews.checkRequiredFields(context, 0, definedBeans, app, editTexts, valueMap, dataId2, mode, 0);
		// 新建时校验部门及节点处理人
		if (mode == 7 && TextUtils.isEmpty(dataId2)) {
			// A department is required when needGroup asks for one. Otherwise every node that
			// needs users, and then every node that needs invalid users, must have at least one;
			// the first empty node is named in the toast.
			if (!TextUtils.isEmpty(guaranteeNodeInfo.other_obj.needGroup)
					&& !",".equals(guaranteeNodeInfo.other_obj.needGroup)
					&& TextUtils.isEmpty(departId)) {
				ToastCompat.makeToast(context,context.getString(R.string.approval_flow_depart_notice_hint), Toast.LENGTH_SHORT).show();
				flag = false;
			} else if (guaranteeNodeInfo.needAllot != null) {
				for (int i = 0; i < guaranteeNodeInfo.needAllot.size(); i++) {
					if (guaranteeNodeInfo.needAllot.get(i).node.userList.size() == 0) {
						ToastCompat.makeToast(context,context.getString(R.string.guarantee_dispatch_tv_user_hint)+guaranteeNodeInfo.needAllot.get(i).node.name
								+context.getString(R.string.guarantee_dispatch_tv_name_text), Toast.LENGTH_SHORT).show();
						flag = false;
						break;
					}
				}
			}
			if (flag && guaranteeNodeInfo.allinone.needInvalidUser != null) {
				for (int i = 0; i < guaranteeNodeInfo.allinone.needInvalidUser.size(); i++) {
					if (guaranteeNodeInfo.allinone.needInvalidUser.get(i).node.userList.size() == 0) {
						ToastCompat.makeToast(context,context.getString(R.string.guarantee_dispatch_tv_user_hint)+ guaranteeNodeInfo.allinone.needInvalidUser.get(i).node.name
								+context.getString(R.string.guarantee_dispatch_tv_delete_user_hint), Toast.LENGTH_SHORT).show();
						flag = false;
						break;
					}
				}
			}
		}
		// 校验未通过
		if (!flag) {
			// 关闭加载框
			AppUtils.dismissDialog(loadingDialog);
			// 开始接收位置广播
			locationPending = true;
			return;
		}
		// request参数
		RequestParams requestParams = new RequestParams();
		// 关联单据字段
		if (mode == 3 && !TextUtils.isEmpty(dataId2) ||
				mode == 4 && !TextUtils.isEmpty(dataId2) ||
				mode == 6 && !TextUtils.isEmpty(dataId2) || mode == 1 || mode == 5 || (mode==7 && !TextUtils.isEmpty(dataId2)) || (mode == 7 &&  addType == 1)) {
			for (Map.Entry<Integer, DefinedBean> entry : definedBeanMap.entrySet()) {
				DefinedBean bean = entry.getValue();
				String ename = bean.getEname();
				if (bean.getFtype() == 15) {
					requestParams.put(ename + "_defined_order_id", bean.getData());
				}
			}
		} else if (mode == 2) {
			requestParams.put("defined_visit_id", definedVisitId);
		}
		// 商品数据
		Map<Integer, List<GoodItemBean>> goodsItemsById = app.getGoodItemsById();
		// 上传商品数据
		if (goodsItemsById != null && goodsItemsById.size() != 0) {
			for (Map.Entry<Integer, List<GoodItemBean>> entry : goodsItemsById.entrySet()) {
				List<GoodItemBean> items = entry.getValue();
				int num = entry.getKey();
				JSONArray itemsArray = new JSONArray();
				for (int i = 0; items != null && i < items.size(); i++) {
					GoodItemBean item = items.get(i);
					JSONObject itemObj = new JSONObject();
					try {
						itemObj.put("commodity_id", Integer.parseInt(item.getCommodity_id()));
						itemObj.put("count", Double.parseDouble(item.getCount()));
						itemObj.put("remark", item.getRemark());
						itemObj.put("unit_id", Integer.parseInt(item.getUnit_id()));
						itemObj.put("price", item.getReal_price());
					} catch (Exception e) {
						e.printStackTrace();
					}
					itemsArray.put(itemObj);
				}
				String name = definedBeans.get(num).getEname();
				if (!"[]".equals(itemsArray.toString())) {
					requestParams.put(name, itemsArray.toString());
				}
				if (valueMap.containsKey(num)) {
					String goodsPrice = valueMap.get(num);
					requestParams.put(name + "_allprice", goodsPrice);
					valueMap.remove(num);
				}
			}
		}
		// 图片数据
		Map<Integer, List<UploadBitmapBean>> bitmapsById = app.getBitmapsById();
		Map<Integer, List<String>> definedBitmapIds = app.getDefinedBitmapIds();
		// 附件数据
		Map<Integer, List<UploadFileBean>> filesById = app.getFilesById();
		Map<Integer, List<String>> definedFileIds = app.getDefinedFileIds();
		// 语音数据
		Map<Integer, List<UploadVoiceBean>> voicesById = app.getVoicesById();
		Map<Integer, List<String>> definedVoiceIds = app.getDefinedVoiceIds();
		// 视频数据
		Map<Integer, List<UploadFileBean>> attachmentsById = app.getAttachmentsById();
		Map<Integer, List<String>> definedVideoIds = app.getDefinedVideoIds();
		// 待加入视频上传队列的文件
		Map filesByIds = new HashMap<Integer, List<UploadFileBean>>();
		// 遍历字段，处理图片、语音、附件、视频
		for (Map.Entry<Integer, DefinedBean> entry : definedBeans.entrySet()) {
			DefinedBean bean = entry.getValue();
			int fieldId = bean.getField_id();
			String ename = bean.getEname();
			if (bean.getFtype() == 11 || bean.getFtype() == 12 || bean.getFtype() == 31) {
				if (bitmapsById != null && bitmapsById.size() != 0) {
					List<UploadBitmapBean> items = bitmapsById.get(fieldId);
					// A copy is taken so that removing kept ids does not change the application's
					// list.
					List<String> delematesList = definedBitmapIds.get(fieldId) == null ? null : new ArrayList<>(definedBitmapIds.get(fieldId));
					if (items != null && items.size() != 0) {
						for (int i = 0; i < items.size(); i++) {
							UploadBitmapBean image = items.get(i);
							// 已有图片不再上传，从删除列表中移除
							if (delematesList != null && delematesList.contains(image.getId())) {
								delematesList.remove(image.getId());

							} else {
								File file = new File(image.getId());
								// 文件存在时上传
								if (file.exists()) {
									FileInputStream inputStream = null;
									try {
										inputStream = new FileInputStream(file);
										requestParams.put(ename + "_"+ i, inputStream, file.getName());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
						StringBuffer delematesSb = new StringBuffer();
						for (int i = 0; delematesList != null && i < delematesList.size(); i++) {
							delematesSb.append(delematesList.get(i));
							delematesSb.append(",");
						}
						if (!TextUtils.isEmpty(delematesSb.toString())){
							requestParams.put(ename + "_dels", delematesSb.substring(0, delematesSb.lastIndexOf(",")));
						}

					}
					// 没有图片时只上传删除列表
					else if (delematesList != null && delematesList.size() != 0) {
						StringBuffer delematesSb = new StringBuffer();
						for (int i = 0; i < delematesList.size(); i++) {
							delematesSb.append(delematesList.get(i));
							delematesSb.append(",");
						}
						if (!TextUtils.isEmpty(delematesSb.toString())){
							requestParams.put(ename + "_dels", delematesSb.substring(0, delematesSb.lastIndexOf(",")));
						}
					}
				} else {
					List<String> delematesList = definedBitmapIds.get(fieldId);
					StringBuffer delematesSb = new StringBuffer();
					//拼接
					for (int i = 0; delematesList != null && i < delematesList.size(); i++) {
						delematesSb.append(delematesList.get(i));
						delematesSb.append(",");
					}
					if (!TextUtils.isEmpty(delematesSb.toString())){
						requestParams.put(ename + "_dels", delematesSb.substring(0, delematesSb.lastIndexOf(",")));
					}
				}
			} else if (bean.getFtype() == 13) {
				if (voicesById != null && voicesById.size() != 0) {
					List<UploadVoiceBean> items = voicesById.get(fieldId);
					List<String> delematesList = definedVoiceIds.get(fieldId) == null ? null : new ArrayList<>(definedVoiceIds.get(fieldId));
					// 音频持续时间
					StringBuffer voicesSb = new StringBuffer();

					if (items != null && items.size() != 0) {
						for (int i = 0; i < items.size(); i++) {
							UploadVoiceBean uploadVoice = items.get(i);

							if (delematesList != null && delematesList.contains(uploadVoice.getId())) {
								delematesList.remove(uploadVoice.getId());
							} else {
								File file = new File(uploadVoice.getId());
								// Durations are collected only for newly added recordings, in
								// order, and sent as '<ename>_durations'.
								voicesSb.append(uploadVoice.getDurtion());
								voicesSb.append(",");
								FileInputStream inputStream = null;
								try {
									inputStream = new FileInputStream(file);
									requestParams.put(ename + "_"+ i, inputStream,file.getName());
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						}
						if (!TextUtils.isEmpty(voicesSb.toString())){
							requestParams.put(ename + "_durations", voicesSb.substring(0, voicesSb.lastIndexOf(",")));
						}
						StringBuffer delematesSb = new StringBuffer();

						for (int i = 0; delematesList != null && i < delematesList.size(); i++) {
							delematesSb.append(delematesList.get(i));
							delematesSb.append(",");
						}
						if (!TextUtils.isEmpty(delematesSb.toString())){
							requestParams.put(ename + "_dels", delematesSb.substring(0, delematesSb.lastIndexOf(",")));
						}

					} else if (delematesList != null && delematesList.size() != 0) {
						StringBuffer delematesSb = new StringBuffer();
						for (int i = 0; delematesList != null && i < delematesList.size(); i++) {
							delematesSb.append(delematesList.get(i));
							delematesSb.append(",");
						}
						if (!TextUtils.isEmpty(delematesSb.toString())){
							requestParams.put(ename + "_dels", delematesSb.substring(0, delematesSb.lastIndexOf(",")));
						}
					}
				} else {
					// 只上传删除列表
					List<String> delematesList = definedVoiceIds.get(fieldId);
					StringBuffer delematesSb = new StringBuffer();
					for (int i = 0; delematesList != null && i < delematesList.size(); i++) {
						delematesSb.append(delematesList.get(i));
						delematesSb.append(",");
					}
					if (!TextUtils.isEmpty(delematesSb.toString())){
						requestParams.put(ename + "_dels", delematesSb.substring(0, delematesSb.lastIndexOf(",")));
					}
				}
			} else if (bean.getFtype() == 14) {
				if (filesById != null && filesById.size() != 0) {
					List<UploadFileBean> items = filesById.get(fieldId);
					List<String> delematesList = definedFileIds.get(fieldId) == null ? null : new ArrayList<>(definedFileIds.get(fieldId));
					if (items != null && items.size() != 0) {
						for (int i = 0; i < items.size(); i++) {
							UploadFileBean uploadFile = items.get(i);
							if (delematesList != null && delematesList.contains(uploadFile.getId())) {
								delematesList.remove(uploadFile.getId());
							} else {
								File file = uploadFile.getFile();
								FileInputStream inputStream = null;
								try {
									inputStream = new FileInputStream(file);
									requestParams.put(ename + "_" + i, inputStream,file.getName());
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						}
						StringBuffer delematesSb = new StringBuffer();
						for (int i = 0; delematesList != null && i < delematesList.size(); i++) {
							delematesSb.append(delematesList.get(i));
							delematesSb.append(",");
						}
						if (!TextUtils.isEmpty(delematesSb.toString())){
							requestParams.put(ename + "_dels", delematesSb.substring(0, delematesSb.lastIndexOf(",")));
						}

					} else if (delematesList != null && delematesList.size() != 0) {
						StringBuffer delematesSb = new StringBuffer();
						for (int i = 0; delematesList != null && i < delematesList.size(); i++) {
							delematesSb.append(delematesList.get(i));
							delematesSb.append(",");
						}
						if (!TextUtils.isEmpty(delematesSb.toString())){
							requestParams.put(ename + "_dels", delematesSb.substring(0, delematesSb.lastIndexOf(",")));
						}
					}
				} else {
					List<String> delematesList = definedFileIds.get(fieldId);
					StringBuffer delematesSb = new StringBuffer();
					for (int i = 0; delematesList != null && i < delematesList.size(); i++) {
						delematesSb.append(delematesList.get(i));
						delematesSb.append(",");
					}
					if (!TextUtils.isEmpty(delematesSb.toString())){
						requestParams.put(ename + "_dels", delematesSb.substring(0, delematesSb.lastIndexOf(",")));
					}
				}
			} else if (bean.getFtype() == 33) {
				// Videos are not sent in this request. Existing files are grouped by field for the
				// background upload queue, and each adds a random 'rand' value, which also keeps
				// an edit that only adds a video from counting as unchanged.
				if (attachmentsById != null && attachmentsById.size() != 0) {
					//存取视频信息
					List<UploadFileBean> items = attachmentsById.get(fieldId);
					//存取删除视频的信息
					List<String> delematesList = definedVideoIds.get(fieldId) == null ? null : new ArrayList<>(definedVideoIds.get(fieldId));
					if (items != null && items.size() != 0) {
						for (int i = 0; i < items.size(); i++) {
							UploadFileBean uploadFile = items.get(i);
							if (delematesList != null && delematesList.contains(uploadFile.getId())) {
								delematesList.remove(uploadFile.getId());
							} else if (uploadFile.getFile().exists()) {
								requestParams
										.put("rand", String.valueOf(new Random().nextDouble()));
								// 将拿到的file存进装视频的集合中
								if (filesByIds.containsKey(fieldId)) {
									((List<UploadFileBean>) filesByIds.get(fieldId)).add(uploadFile);
								} else {
									List<UploadFileBean> fileList = new ArrayList<>();
									fileList.add(uploadFile);
									filesByIds.put(fieldId, fileList);
								}
							}
						}
						StringBuffer delematesSb = new StringBuffer();
						for (int i = 0; delematesList != null && i < delematesList.size(); i++) {
							delematesSb.append(delematesList.get(i));
							delematesSb.append(",");
						}
						if (!TextUtils.isEmpty(delematesSb.toString())){
							requestParams.put(ename + "_dels", delematesSb.substring(0, delematesSb.lastIndexOf(",")));
						}
					} else if (delematesList != null && delematesList.size() != 0) {
						StringBuffer delematesSb = new StringBuffer();
						for (int i = 0; delematesList != null && i < delematesList.size(); i++) {
							delematesSb.append(delematesList.get(i));
							delematesSb.append(",");
						}
						if (!TextUtils.isEmpty(delematesSb.toString())){
							requestParams.put(ename + "_dels", delematesSb.substring(0, delematesSb.lastIndexOf(",")));
						}
					}
				} else {
					//存取视频删除的字段
					List<String> delematesList = definedVideoIds.get(fieldId);
					StringBuffer delematesSb = new StringBuffer();
					for (int i = 0; delematesList != null && i < delematesList.size(); i++) {
						delematesSb.append(delematesList.get(i));
						delematesSb.append(",");
					}
					if (!TextUtils.isEmpty(delematesSb.toString())){
						requestParams.put(ename + "_dels", delematesSb.substring(0, delematesSb.lastIndexOf(",")));
					}
				}
			}

		}
		// 数据信息
		JSONObject dataJson = new JSONObject();
		// 上传选择类字段的值
		if (valueMap != null && valueMap.size() != 0) {
			// Picker values: a new mode 6 reply collects them into dataJson, sent later as
			// defined_table_map; other modes post each one under its ename.
			for (Map.Entry<Integer, String> entry : valueMap.entrySet()) {
				if (mode == 6 && TextUtils.isEmpty(dataId2)) {
					try {
						dataJson.put(definedBeans.get(entry.getKey()).getEname(),entry.getValue());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					requestParams.put(definedBeans.get(entry.getKey()).getEname(),entry.getValue());
				}
			}
		}
		// 上传editText的内容
		if (editTexts != null && editTexts.size() != 0) {
			// Typed values are trimmed and empty ones skipped. An input is also skipped when its
			// tag equals its own ename plus '_allprice'.
			for (Map.Entry<Integer, EditText> entry : editTexts.entrySet()) {
				EditText et = entry.getValue();
				String value = et.getText().toString().trim();
				// 字段名
				String eName = definedBeans.get(entry.getKey()).getEname();
				if (!TextUtils.isEmpty(value) && !(eName + "_allprice").equals(et.getTag())) {
					if (mode == 6 && TextUtils.isEmpty(dataId2)) {
						try {
							dataJson.put(eName, value);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						requestParams.put(eName, value);
					}
				}
			}
		}
		// An edit with no parameters at all counts as unchanged, so the post is skipped and
		// handleSubmitResult still runs the relation step. The count includes the goods and
		// attachment parameters added above.
		if ((mode == 1 || mode == 5 || (mode == 3 && !TextUtils.isEmpty(dataId2)) || (mode == 6 && !TextUtils.isEmpty(dataId2)) || (mode == 7 && !TextUtils.isEmpty(dataId2)) || (mode == 4 && !TextUtils.isEmpty(dataId2))) && requestParams.getParamsSize() == 0) {// 当未修改数据直接退出
			handleSubmitResult(dataId2);
			// 开始接收位置广播
			locationPending = true;
		} else {
			// Modes 0 and 2 send a location record built from the last fix, or an unknown-location
			// record, as data, with offset 0 and pointtype 5.
			if ((mode == 0) || (mode == 2)) {
				// 附带定位记录
				LocationRecord record;
				//获取定位
				BDLocation bdLocation = app.getLocation();
				if (bdLocation != null) {
					record = new LocationRecord().recordLocation(bdLocation, preferences);
				} else {
					// 录入无定位信息记录
					record = new LocationRecord().recordUnknownLocation(preferences);
				}

				requestParams.put("data", record.toString());
				requestParams.put("offset", "0");
				requestParams.put("pointtype", "5");
			} else if (mode == 3) {
				// 流程提交
				requestParams.put("process_tableid", processTableId);// 流程表id
				requestParams.put("process_dataid", processDataId);// 流程表单id
				//批量处理
				if (processDataId.contains(",")) {
					requestParams.put("isbatch", "1");
				} else {
					requestParams.put("isbatch", "0");
				}
				// nextopt 0 with a handler id when the person option is set, or -1 when the other
				// option is set; onClick keeps at most one of them checked.
				if (personCheckBox.isChecked() && !TextUtils.isEmpty(nextUserId)){
					requestParams.put("defined_handle_nextuid", nextUserId);
					requestParams.put("nextopt", "0");// 指定下一节点处理人
				}
				if (motifyCheckBox.isChecked()){
					requestParams.put("nextopt", "-1");// 放弃
				}
				// 修改已有数据
				if (!TextUtils.isEmpty(dataId2)) {
					requestParams.put("dataid", dataId2);
				} else {
					// 获取定位
					BDLocation bdLocation = app.getLocation();
					LocationRecord record;
					if (bdLocation != null) {
						record = new LocationRecord().recordLocation(bdLocation, preferences);
					} else {
						// 录入无定位信息记录
						record = new LocationRecord().recordUnknownLocation(preferences);
					}
					requestParams.put("data", record.toString());
					requestParams.put("offset", "0");
					requestParams.put("pointtype", "5");

				}
			} else if (mode == 4) {// 申请模块
				// An applyData of type 3 reviews, sending the reviewer id; any other type applies,
				// sending perm_id, the optional remark and the department.
				if (applyData.type == 3){//审批
					requestParams.put("review_user_id", applyUserId);
				}else {//申请
					requestParams.put("perm_id", applyData.perm_id);
					if (!TextUtils.isEmpty(applyRemark)){
						requestParams.put("node_param", applyRemark);
					}
					requestParams.put("select_group_id", departId); // 部门id
				}

				if (!TextUtils.isEmpty(dataId2)) {
					requestParams.put("dataid", dataId2);
				} else {
					BDLocation bdLocation = app.getLocation();
					LocationRecord record;
					if (bdLocation != null) {
						record = new LocationRecord().recordLocation(bdLocation, preferences);
					} else {
						// 录入无定位信息记录
						record = new LocationRecord().recordUnknownLocation(preferences);
					}

					requestParams.put("data", record.toString());
					requestParams.put("offset", "0");
					requestParams.put("pointtype", "5");

				}
			} else if (mode == 6) {
				// 修改已有回复
				if (!TextUtils.isEmpty(dataId2)) {
					requestParams.put("dataid", dataId2);
				} else {
					List<ReviewLogsBean> logs = applyTableInfoBean.reviewLogs;
					requestParams.put("type_id", "6");
					requestParams.put("isAgree", "1");
					// 回复表id
					requestParams.put("handle_table_id", tableId);
					requestParams.put("process_id", processId);
					requestParams.put("user_id", applyUserId);
					// 查找当前用户待处理的审批记录
					if (logs.size() != 0) {
						// 从最新的记录开始查找
						for (int i = logs.size()-1; i >= 0; i--) {
							if (logs.get(i).user_id.equals(preferences.getString("user_id"))
									&& logs.get(i).status == 0 ) {
								requestParams.put("obj_id",logs.get(i).obj_id);
								requestParams.put("review_id", logs.get(i).review_id);
								break;
							}
						}
					}
					BDLocation bdLocation = app.getLocation();
					LocationRecord record;
					if (bdLocation != null) {
						record = new LocationRecord().recordLocation(bdLocation, preferences);
					} else {
						// 录入无定位信息记录
						record = new LocationRecord().recordUnknownLocation(preferences);
					}
					// 以json的格式进行传递
					try {
						dataJson.put("data", record.toString());
						dataJson.put("offset", "0");
						dataJson.put("pointtype", "5");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					requestParams.put("defined_table_map",dataJson.toString());
				}

					// 上传签名
					if (!TextUtils.isEmpty(signaturePath)){
						try {
							File signature = new File(signaturePath);
							requestParams.put("sign_0", new FileInputStream(signature),signature.getName());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

			} else if (mode == 7) {
				requestParams.put("tid", tableId);
				if (TextUtils.isEmpty(dataId2)) {
					BDLocation bdlocation = app.getLocation();
					LocationRecord record;
					if (bdlocation != null) {
						record = new LocationRecord().recordLocation(bdlocation, preferences);
					} else {
						record = new LocationRecord().recordUnknownLocation(preferences);
					}
					requestParams.put("data", record.toString());
					requestParams.put("offset", "0");
					requestParams.put("pointtype", "5");
				} else {
					requestParams.put("dataid", dataId2);
					requestParams.put("isItemTable", "1");
					requestParams.put("log_id", logId);
				}

			} else {
				// 修改表信息
				requestParams.put("dataid", dataId2);
			}

			// 生成POST请求的URL地址
			String actionUrl;
			// Endpoint by mode: mode 4 uses update or add, mode 6 uses the review handle or adapt
			// URL, mode 7 uses create or procedure update, and all others the general
			// create-or-update URL with tid.
			if (mode == 4) {
				if (!TextUtils.isEmpty(dataId2)) {
					//申请的修改
					actionUrl = ApiUrls.siteBaseUrl + ApiUrls.updateTableUrl;
				} else {
					//申请的保存
					actionUrl = ApiUrls.siteBaseUrl + ApiUrls.addTableUrl;
				}
				requestParams.put("tid", tableId);
			} else if (mode == 6) {
				if (!TextUtils.isEmpty(dataId2)) {
					actionUrl = ApiUrls.siteBaseUrl + ApiUrls.reviewTableHandleUrl;
					requestParams.put("tid", tableId);
				} else {
					//回复时
					actionUrl = ApiUrls.siteBaseUrl + ApiUrls.reviewAdaptUrl;
				}

			} else if (mode == 7) {
				if (TextUtils.isEmpty(dataId2)) {
					actionUrl = ApiUrls.siteBaseUrl + ApiUrls.defTableCrtOrUptUrl;
				} else {
					actionUrl = ApiUrls.siteBaseUrl + ApiUrls.procedureUpdateTableUrl;
				}
			} else {
				actionUrl = ApiUrls.siteBaseUrl + ApiUrls.defTableCrtOrUptUrl;
				requestParams.put("tid", tableId);
			}

			// Every request in this class sends os, ver, productid and a token made of the stored
			// token followed by modelid, plus the cookies from the persistent store.
			requestParams.put("os", "1");
			requestParams.put("ver", "9.55");
			requestParams.put("productid", preferences.getString("productid"));
			requestParams.put("token", preferences.getString("token") + preferences.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

			httpClient.post(
					null,
					actionUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
					requestParams,
					null,
					new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
							// isLocating turns true only in onSuccess on a 200 reply, so while it
							// is false here the dialog closes and the failure toast is shown.
							// locationPending is reset so the next submit can use a fix.
							if (!isLocating) {
								// 关闭加载框
								AppUtils.dismissDialog(loadingDialog);
								ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							// 开始接收位置广播
							locationPending = true;
							// 停止HttpClient
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								isLocating = true;
								// 返回成功
								if (JsonDataParser.isResultOk(response)) {
									String data_id = JsonDataParser.getDataString(response);

									// Queue entries end with '!!!!' and have ';;;;' between
									// fields. The field counter i and item counter j appended to
									// the time keep entry ids apart within one batch. The upload
									// service is started only if it is not already running.
									if (filesByIds.size() != 0) {
										Map<Integer, List<UploadFileBean>> videosById = filesByIds;
										String t_name = JsonDataParser.getStringField(response, "t_name");
										String t_time = JsonDataParser.getStringField(response, "t_time");
										int i = 0;
										StringBuilder stringBuilder = new StringBuilder();
										for (Map.Entry<Integer, List<UploadFileBean>> entry : videosById.entrySet()) {
											List<UploadFileBean> list = entry.getValue();
											int j;
											for (j = 0; j < list.size(); j++) {
												// 格式：表名;;;;提交时间;;;;表id;;;;dataid;;;;field_id;;;;视频本地地址;;;;时间戳+i+j!!!!
												stringBuilder.append(t_name);
												stringBuilder.append(";;;;");
												stringBuilder.append(t_time);
												stringBuilder.append(";;;;");
												stringBuilder.append(tableId);
												stringBuilder.append(";;;;");
												stringBuilder.append(data_id);
												stringBuilder.append(";;;;");
												stringBuilder.append(entry.getKey());
												stringBuilder.append(";;;;");
												stringBuilder.append(list.get(j).getId());
												stringBuilder.append(";;;;");
												stringBuilder.append(System.currentTimeMillis());
												// 保证唯一
												stringBuilder.append(i);
												stringBuilder.append(j);
												stringBuilder.append("!!!!");
											}
											i++;
										}
										// 写入视频上传队列
										boolean result = com.pelvelix.idaoweiv7.util.FileUtils.writeSdFile(context, preferences.getString("user_id"), stringBuilder.toString());

										if (result) {
											ToastCompat.makeToast(context, R.string.video_add_upload_queue_text, Toast.LENGTH_SHORT).show();
											if (!VideoUploadService.running) {
												Intent service = new Intent(context, VideoUploadService.class);
												context.startService(service);
											}
										}


									}

									//进行提交返回方法
									TableAddActivity.this.handleSubmitResult(data_id);
								} else {
									// 关闭加载框
									AppUtils.dismissDialog(loadingDialog);
									// Failure messages: modes 0 and 2 always say add failed; modes
									// 3, 4, 6 and 7 say add or modify failed depending on whether
									// a record id was given; other modes say modify failed.
									if (mode == 0 || mode == 2) {
										ToastCompat.makeToast(context, R.string.add_fail,Toast.LENGTH_SHORT).show();
									} else if (mode == 3 || mode == 4 || mode == 7) {
										if (TextUtils.isEmpty(dataId2)) {
											ToastCompat.makeToast(context, R.string.add_fail, Toast.LENGTH_SHORT).show();
										} else {
											ToastCompat.makeToast(context, R.string.motify_fail, Toast.LENGTH_SHORT).show();
										}

									} else if (mode == 6) {
										if (TextUtils.isEmpty(dataId2)) {
											ToastCompat.makeToast(context, R.string.add_fail, Toast.LENGTH_SHORT).show();
										} else {
											ToastCompat.makeToast(context, R.string.motify_fail, Toast.LENGTH_SHORT).show();
										}

									} else {
										ToastCompat.makeToast(context, R.string.motify_fail, Toast.LENGTH_SHORT).show();
									}
								}
							}
							super.onSuccess(statusCode, response);
						}

					});
		}
	}

	/**
	 * 注册监听器，监听是否重新定位
	 */
	private void registerLocationReceiver(){
		// Only one receiver is held. A second call while one is registered does nothing, and
		// unregisterLocationReceiver clears it so it can be registered again.
		if(locationReceiver == null){
			locationReceiver = new LocationReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.pelvelix.idaoweiv7.location");
			registerReceiver(locationReceiver, filter);
		}
	}
	/**
	 * Serializes the current inputs into a draft line appended to the user's draft file, then
	 * finishes. Pickers are saved as 'text,,value', attachments as paths joined by ',,', voices as
	 * 'path duration', and goods and relation rows as JSON; loadSavedData reads the same formats
	 * back.
	 */
	private void saveDraft(){
		RequestParams params = new RequestParams();
		Iterator iter = definedBeans.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			DefinedBean value = (DefinedBean) entry.getValue();
			switch (value.getFtype()){
				case 1 :
				case 2 :
				case 3 :
				case 4 :
					params.put(String.valueOf(value.getField_id()),
							editTexts.get(value.getField_id()).getText().toString().trim());
					break;
				case 5 :
				case 6 :
				case 7 :
				case 18 :
				case 23 :
				case 24 :
				case 26 :
				case 27 :
				case 28 :
				case 32 :
					String buttonText = buttonMap.get(value.getField_id()).getText().toString();
					// With no valueMap entry the value part is written as 'null', which
					// loadSavedData treats as empty.
					params.put(String.valueOf(value.getField_id()), buttonText +",,"+valueMap.get(value.getField_id()));
					break;
				case 8 :
				case 9 :
				case 10 :
				case 20 :
				case 21 :
				case 22 :
					String dateText = buttonMap.get(value.getField_id()).getText().toString();
					params.put(String.valueOf(value.getField_id()), dateText);
					break;
				case 11 :
				case 12 :// 图片
				case 31 :
					List<UploadBitmapBean> bitmapBeans = app.getBitmapMap().get(value.getField_id());
					if(bitmapBeans != null && bitmapBeans.size() != 0){
						StringBuilder builder = new StringBuilder();
						for(UploadBitmapBean bitmapBean: bitmapBeans){
							builder.append(bitmapBean.getId()).append(",,");
						}
						if(!TextUtils.isEmpty(builder.toString())){
							params.put(String.valueOf(value.getField_id()), builder.substring(0,builder.lastIndexOf(",,")));
						}
					}
					break;
				case 13 :// 音频
					List<UploadVoiceBean> voiceBeans = app.getVoiceMap().get(value.getField_id());
					if(voiceBeans != null && voiceBeans.size() != 0){
						StringBuilder builder = new StringBuilder();
						for(UploadVoiceBean voiceBean: voiceBeans){
							builder.append(voiceBean.getId()).append(" ").append(voiceBean.getDurtion()).append(",,");
						}
						if(!TextUtils.isEmpty(builder.toString())){
							params.put(String.valueOf(value.getField_id()), builder.substring(0,builder.lastIndexOf(",,")));
						}
					}
					break;
				case 14 :// 附件
					List<UploadFileBean> fileBeans = app.getFileMap().get(value.getField_id());
					if(fileBeans != null && fileBeans.size() != 0){
						StringBuilder builder = new StringBuilder();
						for(UploadFileBean fileBean: fileBeans){
							builder.append(fileBean.getId()).append(",,");
						}
						if(!TextUtils.isEmpty(builder.toString())){
							params.put(String.valueOf(value.getField_id()), builder.substring(0,builder.lastIndexOf(",,")));
						}
					}
					break;
				case 15 :// 商品
					List<GoodItemBean> goodItemBeans = app.getGoodsMap().get(value.getField_id());
					if(goodItemBeans != null && goodItemBeans.size() != 0){
						params.put(String.valueOf(value.getField_id()), JSON.toJSONString(goodItemBeans));
					}
					break;
				case 16 :
					params.put(String.valueOf(value.getField_id()), imageUrls.get(value.getField_id()));
					break;
				case 17 :
					String rangeText = textViews.get(value.getField_id()).getText().toString();
					params.put(String.valueOf(value.getField_id()), rangeText+",,"+valueMap.get(value.getField_id()));
					break;
				case 19 :// 关联数据
					// Relation rows are saved with their bitmap, voice and file maps and their
					// values keyed by field id as text, so they can be rebuilt from the draft.
					List<RelationDataItemBean> mDatalist1 = new ArrayList<RelationDataItemBean>();
					if(app.getRelationItems(value.getField_id()) != null && app.getRelationItems(value.getField_id()).size() != 0){
						mDatalist1.addAll(app.getRelationItems(value.getField_id()));
					}
					if(mDatalist1.size() != 0){
						List<RelationDataHolder> holders = new ArrayList<RelationDataHolder>();
						for(int i = 0; i < mDatalist1.size(); i++) {
							Map<String,RelationItemBean> innerMap = new HashMap<String,RelationItemBean>();
							for (Map.Entry<Integer, RelationItemBean> entry1 : mDatalist1.get(i).getRelationItemBeansMap().entrySet()) {
								innerMap.put(String.valueOf(entry1.getKey()),entry1.getValue());
							}
							holders.add(
									new RelationDataHolder(mDatalist1.get(i).getRelationBitmapMap(),
											mDatalist1.get(i).getRelationVoiceMap(),
											mDatalist1.get(i).getRelationFileMap(),
											innerMap,
											mDatalist1.get(i).getDataid()));
						}
						params.put(String.valueOf(value.getField_id()), JSON.toJSONString(holders));
					}
					break;
				case 25 :
					if(value.getHandle_type() == 2){
						if(!TextUtils.isEmpty(value.getData())){
							if(value.getData().startsWith("source:")){
								String sourceText = buttonMap.get(value.getField_id()).getText().toString();
								params.put(String.valueOf(value.getField_id()), sourceText+",,"+valueMap.get(value.getField_id()));
							}else if(value.getData().startsWith("from:")){
								params.put(String.valueOf(value.getField_id()),
										textViews.get(value.getField_id()).getText().toString());
							}
						}
					}else{
						params.put(String.valueOf(value.getField_id()),
								editTexts.get(value.getField_id()).getText().toString().trim());
					}
					break;
				case 33 :// 文件
					List<UploadFileBean> mAttachmentss = app.getAttachmentsById().get(value.getField_id());
					if(mAttachmentss != null && mAttachmentss.size() != 0){
						StringBuilder builder = new StringBuilder();
						for(UploadFileBean mAttachment: mAttachmentss){
							builder.append(mAttachment.getId()).append(",,");
						}
						if(!TextUtils.isEmpty(builder.toString())){
							params.put(String.valueOf(value.getField_id()), builder.substring(0,builder.lastIndexOf(",,")));
						}
					}
					break;
			}
		}
		params.put("tid",tableId);
		params.put("mFlag",String.valueOf(mode));
		// Mode 2 also saves the visit id; mode 4 saves the department as 'id,name' so the name can
		// be shown when the draft is opened.
		if(mode == 2){
			params.put("defined_visit_id", definedVisitId);
		}else if(mode == 4 && !TextUtils.isEmpty(departId)){
			params.put("depart_id",departId+","+departNameView.getText().toString());
		}
		// The line is '22|title|time|params'; onCreate reads the title from the second part and
		// the params from the fourth part on.
		String data = "22|" +
				titleText.getText().toString() + "|" + AppUtils.getDateHourMinute() +
				"|" + params.toString();

		boolean result = com.pelvelix.idaoweiv7.util.FileUtils.appendRecord(context,preferences.getString("user_id"),data);
		if(result){
			ToastCompat.makeToast(context, R.string.drafts_saved_hint, Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	/**
	 * 草稿箱弹框
	 */
	private void showDraftDialog() {
		// Bottom dialog whose two buttons route back to onClick; tapping outside it just closes
		// it.
		noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
		noticeDialog.setContentView(R.layout.dialog_notice);
		noticeDialog.getWindow().setLayout(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		noticeDialog.setCanceledOnTouchOutside(true);
		Button cancle = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
		Button confirm = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
		TextView textView = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);

		textView.setText(context.getString(R.string.drafts_dialog_text));
		confirm.setOnClickListener(new ActivityClickListener(this));
		cancle.setOnClickListener(new ActivityClickListener(this));
		noticeDialog.show();
	}

	/**
	 * Bottom dialog offering camera or gallery. Each choice checks its permissions and otherwise
	 * requests them with code 35 or 36, which onPermissionsGranted completes.
	 */
	private void showPhotoChooser() {
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
		dialog.setContentView(R.layout.dialog_photo_chooseing);
		dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		Button btnCamare = dialog.findViewById(R.id.chooseimg_btn_camare);
		Button btnPhotos = dialog.findViewById(R.id.chooseimg_btn_photos);
		Button btnCanle = dialog.findViewById(R.id.chooseimg_btn_canle);
		TextView strip = dialog.findViewById(R.id.chooseimg_tv_bg);
		btnCamare.setOnClickListener(v -> {
			dialog.cancel();
			if(EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
				takePhoto();
			} else {
				PermissionUtils.requestPermissions(this, context, 1, 35);
			}
		});
		btnPhotos.setOnClickListener(v -> {
			dialog.cancel();
			if(EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
				openImagePicker();
			} else {
				PermissionUtils.requestPermissions(this, context, 3, 36);
			}
		});
		btnCanle.setOnClickListener(v -> dialog.cancel());
		strip.setOnClickListener(v -> dialog.cancel());
		dialog.show();
	}

	private void takePhoto() {
		// The file is named after the current time, and any file with that name is removed so a
		// short or empty result is never taken as a photo.
		photoTimestamp = System.currentTimeMillis();
		photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
		if (!photoDir.exists()) {
			photoDir.mkdirs();
		}
		if (photoFile.exists()) {
			photoFile.delete();
		}
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri;
		// From Android 7 a file URI may not be passed to another app, so a FileProvider content
		// URI is used there. 0x1a is 26, the camera branch of onActivityResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(this, "android.file.path", photoFile);
		} else {
			uri = Uri.fromFile(photoFile);
		}
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(cameraIntent, 0x1a);
	}

	/**
	 * 获取自定义表单字段字典
	 */
	private void loadFormData(final String mTag) {
		// Fetches the field list (type 0) for the table. Each bean is keyed by field id in server
		// order, and views are built only when at least one arrives. onFinish hides the dialog for
		// new entries; for edits loadDefinedFields hides it after its own request.
		if(NetworkUtil.isNetworkAvailable(context)) {// 检测网络是否
			RequestParams params = new RequestParams();
			params.put("tid", mTag);
			params.put("type", "0");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", preferences.getString("productid"));
			params.put("token", preferences.getString("token") + preferences.getString("modelid"));

			BrowserCompatSpec cookieSpec = new BrowserCompatSpec();
			List<Header> cookies = cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies());

			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fSetGetUrl,
					cookies, params, null, new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
							if(mode == 0 || mode == 2 || (mode == 4 && TextUtils.isEmpty(dataId2)) ||
									(mode == 3 && TextUtils.isEmpty(dataId2)) || (mode == 6 && TextUtils.isEmpty(dataId2)) || (mode == 7 && TextUtils.isEmpty(dataId2))) {
								AppUtils.dismissDialog(loadingDialog);
							}
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(loadingDialog, TableAddActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
								List<DefinedBean> result = JsonUtils.parseDataArray(response, DefinedBean.class);
								for(int i = 0; i < result.size(); i++){
									definedBeans.put(result.get(i).getField_id(), result.get(i));
								}
								if(definedBeans.size() != 0){
									fillFieldViews();
								}
							}
							super.onSuccess(statusCode, response);
						}

					});
		}else{
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs after the main post. When any of the three relation stores on the application holds
	 * rows, each affected field is posted in turn by submitRelationData with a success flag per
	 * field. Otherwise it shows the result and leaves, except for a new mode 7 entry, where
	 * submitTableData follows and leaves instead.
	 */
	private void handleSubmitResult(String dataId) {
		List<Boolean> isOnLines = new ArrayList<Boolean>();
		List<Integer> relationKeys = new ArrayList<Integer>();				// 存放关联表单字段id集合
		Map<Integer,List<RelationDataItemBean>> mDatalist1 = app.getRelationItemsP();
		Map<Integer, List<RelationDataItemBean>> mDatalist2 = app.getRelationItemsX();
		Map<Integer, List<RelationDataItemBean>> mDatalist3 = app.getRelationItemsMap();
		if((mDatalist1 != null && mDatalist1.size() != 0) || (mDatalist2 != null && mDatalist2.size() != 0) || (mDatalist3 != null && mDatalist3.size() != 0)){	// 存在关联数据控件,提交网络进行关联表单数据提交
			if(!NetworkUtil.isNetworkAvailable(context)){
				AppUtils.dismissDialog(loadingDialog);
				ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
				goBack();
			}else {
				if (mDatalist1 != null && mDatalist1.size() != 0) {
					for (Map.Entry<Integer, List<RelationDataItemBean>> entry : mDatalist1.entrySet()) {
						// Field ids from the three stores are merged without duplicates, so a
						// field with both new and deleted rows is posted once.
						if (!relationKeys.contains(entry.getKey())) {
							relationKeys.add(entry.getKey());
							isOnLines.add(false);
						}
					}
				}
				if (mDatalist2 != null && mDatalist2.size() != 0) {
					for (Map.Entry<Integer, List<RelationDataItemBean>> entry : mDatalist2.entrySet()) {
						if (!relationKeys.contains(entry.getKey())) {
							relationKeys.add(entry.getKey());
							isOnLines.add(false);
						}
					}
				}
				if (mDatalist3 != null && mDatalist3.size() != 0) {
					for (Map.Entry<Integer, List<RelationDataItemBean>> entry : mDatalist3.entrySet()) {
						if (!relationKeys.contains(entry.getKey())) {
							relationKeys.add(entry.getKey());
							isOnLines.add(false);
						}
					}
				}
				submitRelationData(dataId, relationKeys,isOnLines, mDatalist1, mDatalist2, mDatalist3, 0);
			}
		}else{	// 不存在关联数据控件,不需要反复提交网络
			if(mode == 0 || mode == 2){
				AppUtils.dismissDialog(loadingDialog);
				ToastCompat.makeToast(context, R.string.add_success, Toast.LENGTH_SHORT).show();
			}else if(mode == 6){
				AppUtils.dismissDialog(loadingDialog);
				if(TextUtils.isEmpty(dataId2)){
					ToastCompat.makeToast(context, R.string.reply_success_text, Toast.LENGTH_SHORT).show();
				}else{
					ToastCompat.makeToast(context, R.string.motify_success, Toast.LENGTH_SHORT).show();
				}
			}else if(mode == 3 || mode == 4 || mode == 7){
				if(!TextUtils.isEmpty(dataId2)){
					AppUtils.dismissDialog(loadingDialog);
					ToastCompat.makeToast(context, R.string.motify_success, Toast.LENGTH_SHORT).show();
				}else{
					if(mode == 7){
						submitTableData(dataId);
					}else{
						AppUtils.dismissDialog(loadingDialog);
						ToastCompat.makeToast(context, R.string.add_success, Toast.LENGTH_SHORT).show();
					}
				}
			}else{// 编辑
				AppUtils.dismissDialog(loadingDialog);
				ToastCompat.makeToast(context, R.string.motify_success, Toast.LENGTH_SHORT).show();
			}

			if(mode != 7 || !TextUtils.isEmpty(dataId2)){
				goBack();
			}
		}
	}

	private void unregisterLocationReceiver() {
		// Safe to call when nothing is registered; the null check skips the unregister.
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}
    /**
     * 表单关联列表保存和修改提交
     *
     * @param dataid    请求参数：内容唯一ID
     * @param fids      需要提交的表单关联列表
     * @param resultIds 保存表单关联列表的提交结果
     * @param index     fids中的集合下标
     */
    private void submitRelationData(final String dataid, final List<Integer> fids, final List<Boolean> resultIds, Map<Integer, List<RelationDataItemBean>> dataMapNew,
                                    Map<Integer, List<RelationDataItemBean>> dataMapUpdate, Map<Integer, List<RelationDataItemBean>> dataMapDel, final int index) {
        // Posts the linked rows of one field. New rows get index ids 0 to n-1 and files keyed
        // '<index>_<ename>_<k>', updated rows use their data id, and deleted rows add their ids to
        // 'del'. When the request finishes it calls itself for the next field; after the last one,
        // every flag decides the message and the next step.
        final int fid = fids.get(index);
        RequestParams params = new RequestParams();
        JSONArray newJsonArray = new JSONArray();
        JSONArray updateJsonArray = new JSONArray();
        JSONObject allJsonObject = new JSONObject();
        StringBuffer delIdsBuffer = new StringBuffer();

        params.put("dataid", dataid);
        params.put("tid", tableId);//表单ID

        //type：0-新增 1-修改
        if (mode == 2) {
            params.put("type", "0");
        } else if (mode == 3 || mode == 6 || mode == 7) {
            if (TextUtils.isEmpty(dataId2)) {
                params.put("type", "0");
            } else {
                params.put("type", "1");
            }
        } else if (mode == 4) {
            if (TextUtils.isEmpty(dataId2)) {
                params.put("type", "0");
            } else {
                params.put("type", "1");
            }
        } else if (mode == 5) {
            params.put("type", "1");
        } else {
            params.put("type", String.valueOf(mode));
        }

        params.put("fid", String.valueOf(fid));   //表单ID

        //新增的关联表单集合
        if (dataMapNew.containsKey(fid)) {
            List<RelationDataItemBean> dataSubmitList = dataMapNew.get(fid);
            if (dataSubmitList != null && dataSubmitList.size() != 0) {
                for (int i = 0; i < dataSubmitList.size(); i++) {
                    RelationDataItemBean bean = dataSubmitList.get(i);
                    JSONObject jsonObject = new JSONObject();//每一个内容数据填写值的集合

                    try {
                        jsonObject.put("defined_data_id", i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //处理拍照(图片)数据集合
                    for (Map.Entry<String, List<UploadBitmapBean>> entryBitmap : bean.getRelationBitmapMap().entrySet()) {
                        String ename = entryBitmap.getKey();
                        List<UploadBitmapBean> bitmapBeanList = entryBitmap.getValue();
                        if (bitmapBeanList != null && bitmapBeanList.size() != 0) {
                            for (int k = 0; k < bitmapBeanList.size(); k++) {
                                File fileSubmit = new File(bitmapBeanList.get(k).getId());
                                if (fileSubmit.exists()) {
                                    try {
                                        FileInputStream fis = new FileInputStream(fileSubmit);
                                        params.put(i + "_" + ename + "_" + k, fis, fileSubmit.getName());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    //录音数据处理
                    for (Map.Entry<String, List<UploadVoiceBean>> entryVoice : bean.getRelationVoiceMap().entrySet()) {
                        String ename = entryVoice.getKey();
                        List<UploadVoiceBean> voiceBeanList = entryVoice.getValue();
                        StringBuffer durationsBuffer = new StringBuffer();
                        if (voiceBeanList != null && voiceBeanList.size() != 0) {

                            for (int k = 0; k < voiceBeanList.size(); k++) {
                                UploadVoiceBean uploadVoiceBean = voiceBeanList.get(k);
                                File fileSubmit = new File(uploadVoiceBean.getId());
                                // Durations of new recordings are joined by commas into
                                // '<ename>_durations' inside the row's JSON.
                                durationsBuffer.append(uploadVoiceBean.getDurtion()).append(",");
                                try {
                                    FileInputStream fis = new FileInputStream(fileSubmit);
                                    params.put(i + "_" + ename + "_" + k, fis, fileSubmit.getName());

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        //录音时长以逗号分隔放入json中
                        String durationsStr = durationsBuffer.toString();
                        if (!TextUtils.isEmpty(durationsStr)) {
                            try {
                                durationsStr = durationsStr.substring(0, durationsStr.lastIndexOf(","));
                                jsonObject.put(ename + "_" + "durations", durationsStr);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    //附件数据处理
                    for (Map.Entry<String, List<UploadFileBean>> entryFile : bean.getRelationFileMap().entrySet()) {
                        String ename = entryFile.getKey();
                        List<UploadFileBean> fileBeanList = entryFile.getValue();
                        if (fileBeanList != null && fileBeanList.size() != 0) {
                            for (int k = 0; k < fileBeanList.size(); k++) {
                                File fileSubmit = fileBeanList.get(k).getFile();
                                try {
                                    FileInputStream fis = new FileInputStream(fileSubmit);
                                    params.put(i + "_" + ename + "_" + k, fis, fileSubmit.getName());
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    //普通控件的数据处理
                    for (Map.Entry<Integer, RelationItemBean> entryItem : bean.getRelationItemBeansMap().entrySet()) {
                        RelationItemBean bean2 = entryItem.getValue();
                        // Only items marked for posting and holding a value are copied into the
                        // row's JSON under their ename.
                        if (bean2 != null && bean2.isIspost()) {
                            if (!TextUtils.isEmpty(bean2.getValue())) {
                                try {
                                    jsonObject.put(bean2.getEname(), bean2.getValue());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    newJsonArray.put(jsonObject);
                }
            }
        }

        //删除的关联表单集合
        if (dataMapDel.containsKey(fid)) {
            List<RelationDataItemBean> dataSubmitList = dataMapDel.get(fid);
            if (dataSubmitList != null && dataSubmitList.size() != 0) {
                for (int i = 0; i < dataSubmitList.size(); i++) {
                    RelationDataItemBean relationDataItemBean = dataSubmitList.get(i);
                    if (relationDataItemBean != null && !TextUtils.isEmpty(relationDataItemBean.getDataid())) {
                        delIdsBuffer.append(relationDataItemBean.getDataid()).append(",");
                    }
                }
            }
        }

        //修改的关联表单集合
        if (dataMapUpdate.containsKey(fid)) {
            List<RelationDataItemBean> dataSubmitList = dataMapUpdate.get(fid);
            // Status maps list the files each row had, by data id. A file that is still present is
            // dropped from that list, a file whose id is not all digits is uploaded, and what is
            // left is grouped by label and sent as '<label>_dels'. If a row had photos 10 and 11
            // in field 'pic' and only 10 remains, 'pic_dels' is '11'.
            if (dataSubmitList != null && dataSubmitList.size() != 0) {
                //获取表单关联之后修改时拍照修改
                Map<String, List<StatusBean>> mapStatusBeanWithU = app.getStatusMapU(fid);
                //获取表单关联之后修改时录音修改
                Map<String, List<StatusBean>> mapStatusBeanWithV = app.getStatusMap(fid);
                //获取表单关联之后修改时附件修改
                Map<String, List<StatusBean>> mapStatusBeanWithC = app.getStatusMapC(fid);
                for (int i = 0; i < dataSubmitList.size(); i++) {
                    RelationDataItemBean bean = dataSubmitList.get(i);
                    if (bean != null) {
                        JSONObject jsonObject = new JSONObject();//每一个内容数据填写值的集合
                        try {
                            jsonObject.put("defined_data_id", bean.getDataid());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        //已删除的拍照图片
                        List<StatusBean> statusBeanListU = mapStatusBeanWithU.get(bean.getDataid());
                        //处理拍照(图片)数据集合
                        for (Map.Entry<String, List<UploadBitmapBean>> entryBitmap : bean.getRelationBitmapMap().entrySet()) {
                            String ename = entryBitmap.getKey();
                            List<UploadBitmapBean> bitmapBeanList = entryBitmap.getValue();
                            if (bitmapBeanList != null && bitmapBeanList.size() != 0) {
                                for (int k = 0; k < bitmapBeanList.size(); k++) {
                                    UploadBitmapBean uploadBitmapBean = bitmapBeanList.get(k);
                                    if (statusBeanListU == null) {
                                        // Ids made only of digits are server attachment ids, not
                                        // local paths, so they are never uploaded.
                                        if (!TextUtils.isDigitsOnly(uploadBitmapBean.getId())) {
                                            File fileSubmit = new File(uploadBitmapBean.getId());
                                            if (fileSubmit.exists()) {
                                                try {
                                                    FileInputStream fis = new FileInputStream(fileSubmit);
                                                    params.put(bean.getDataid() + "_" + ename + "_" + k, fis, fileSubmit.getName());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    } else {
                                        StatusBean statusBeanFdu = null;
                                        for (int m = 0; m < statusBeanListU.size(); m++) {
                                            // The loop has no break, so with repeated keys the
                                            // last matching status entry is the one removed.
                                            if (uploadBitmapBean.getId().equals(statusBeanListU.get(m).getKey())) {
                                                statusBeanFdu = statusBeanListU.get(m);
                                            }
                                        }

                                        if (statusBeanFdu != null) {
                                            statusBeanListU.remove(statusBeanFdu);
                                        } else {
                                            if (!TextUtils.isDigitsOnly(uploadBitmapBean.getId())) {
                                                File fileSubmit = new File(uploadBitmapBean.getId());
                                                if (fileSubmit.exists()) {
                                                    try {
                                                        FileInputStream fis = new FileInputStream(fileSubmit);
                                                        params.put(bean.getDataid() + "_" + ename + "_" + k, fis, fileSubmit.getName());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        if (statusBeanListU != null && statusBeanListU.size() != 0) {
                            Map<String, List<StatusBean>> tempsStatusBeanMap = new HashMap<>();
                            for (int m = 0; m < statusBeanListU.size(); m++) {
                                StatusBean statusBean = statusBeanListU.get(m);
                                if (tempsStatusBeanMap.containsKey(statusBean.getLabel())) {
                                    tempsStatusBeanMap.get(statusBean.getLabel()).add(statusBean);
                                } else {
                                    List<StatusBean> statusBeanList = new ArrayList<>();
                                    statusBeanList.add(statusBean);
                                    tempsStatusBeanMap.put(statusBean.getLabel(), statusBeanList);
                                }
                            }

                            for (Map.Entry<String, List<StatusBean>> itemBeanEntry : tempsStatusBeanMap.entrySet()) {
                                StringBuffer durationsBuffer = new StringBuffer();
                                List<StatusBean> tempList = itemBeanEntry.getValue();
                                for (int m = 0; m < tempList.size(); m++) {
                                    durationsBuffer.append(tempList.get(m).getKey()).append(",");
                                }

                                //需要删除的id以逗号分隔放入json中
                                String durationsStr = durationsBuffer.toString();
                                if (!TextUtils.isEmpty(durationsStr)) {
                                    try {
                                        durationsStr = durationsStr.substring(0, durationsStr.lastIndexOf(","));
                                        jsonObject.put(itemBeanEntry.getKey() + "_" + "dels", durationsStr);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        //已删除的录音
                        List<StatusBean> statusBeanList = mapStatusBeanWithV.get(bean.getDataid());
                        //录音数据处理
                        for (Map.Entry<String, List<UploadVoiceBean>> entryVoice : bean.getRelationVoiceMap().entrySet()) {
                            String ename = entryVoice.getKey();
                            List<UploadVoiceBean> voiceBeanList = entryVoice.getValue();
                            StringBuffer durationsBuffer = new StringBuffer();
                            if (voiceBeanList != null && voiceBeanList.size() != 0) {
                                for (int k = 0; k < voiceBeanList.size(); k++) {
                                    UploadVoiceBean uploadVoiceBean = voiceBeanList.get(k);
                                    if (statusBeanList == null) {
                                        if (!TextUtils.isDigitsOnly(uploadVoiceBean.getId())) {
                                            File fileSubmit = new File(uploadVoiceBean.getId());
                                            durationsBuffer.append(uploadVoiceBean.getDurtion()).append(",");
                                            try {
                                                FileInputStream fis = new FileInputStream(fileSubmit);
                                                params.put(bean.getDataid() + "_" + ename + "_" + k, fis, fileSubmit.getName());
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        StatusBean statusBeanFdu = null;
                                        for (int m = 0; m < statusBeanList.size(); m++) {
                                            if (uploadVoiceBean.getId().equals(statusBeanList.get(m).getKey())) {
                                                statusBeanFdu = statusBeanList.get(m);
                                            }
                                        }

                                        if (statusBeanFdu != null) {
                                            statusBeanList.remove(statusBeanFdu);
                                        } else {
                                            if (!TextUtils.isDigitsOnly(uploadVoiceBean.getId())) {
                                                File fileSubmit = new File(uploadVoiceBean.getId());
                                                durationsBuffer.append(uploadVoiceBean.getDurtion()).append(",");
                                                try {
                                                    FileInputStream fis = new FileInputStream(fileSubmit);
                                                    params.put(bean.getDataid() + "_" + ename + "_" + k, fis, fileSubmit.getName());
                                                } catch (FileNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            //录音时长以逗号分隔放入json中
                            String durationsStr = durationsBuffer.toString();
                            if (!TextUtils.isEmpty(durationsStr)) {
                                try {
                                    durationsStr = durationsStr.substring(0, durationsStr.lastIndexOf(","));
                                    jsonObject.put(ename + "_" + "durations", durationsStr);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (statusBeanList != null && statusBeanList.size() != 0) {
                            Map<String, List<StatusBean>> tempsStatusBeanMap = new HashMap<>();
                            for (int m = 0; m < statusBeanList.size(); m++) {
                                StatusBean statusBean = statusBeanList.get(m);
                                if (tempsStatusBeanMap.containsKey(statusBean.getLabel())) {
                                    tempsStatusBeanMap.get(statusBean.getLabel()).add(statusBean);
                                } else {
                                    List<StatusBean> statusBeanList2 = new ArrayList<>();
                                    statusBeanList2.add(statusBean);
                                    tempsStatusBeanMap.put(statusBean.getLabel(), statusBeanList2);
                                }
                            }

                            for (Map.Entry<String, List<StatusBean>> itemBeanEntry : tempsStatusBeanMap.entrySet()) {
                                StringBuffer durationsBuffer = new StringBuffer();
                                List<StatusBean> tempList = itemBeanEntry.getValue();
                                for (int m = 0; m < tempList.size(); m++) {
                                    durationsBuffer.append(tempList.get(m).getKey()).append(",");
                                }

                                //需要删除的id以逗号分隔放入json中
                                String durationsStr = durationsBuffer.toString();
                                if (!TextUtils.isEmpty(durationsStr)) {
                                    try {
                                        durationsStr = durationsStr.substring(0, durationsStr.lastIndexOf(","));
                                        jsonObject.put(itemBeanEntry.getKey() + "_" + "dels", durationsStr);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        //已删除的附件
                        List<StatusBean> fileStatusBeanList = mapStatusBeanWithC.get(bean.getDataid());
                        //附件数据处理
                        for (Map.Entry<String, List<UploadFileBean>> entryFile : bean.getRelationFileMap().entrySet()) {
                            String ename = entryFile.getKey();
                            List<UploadFileBean> fileBeanList = entryFile.getValue();
                            if (fileBeanList != null && fileBeanList.size() != 0) {
                                for (int k = 0; k < fileBeanList.size(); k++) {
                                    UploadFileBean uploadFileBean = fileBeanList.get(k);
                                    if (fileStatusBeanList == null) {
                                        if (!TextUtils.isDigitsOnly(uploadFileBean.getId())) {
                                            File fileSubmit = uploadFileBean.getFile();
                                            try {
                                                FileInputStream fis = new FileInputStream(fileSubmit);
                                                params.put(bean.getDataid() + "_" + ename + "_" + k, fis, fileSubmit.getName());
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        StatusBean statusBeanFdu = null;
                                        for (int m = 0; m < fileStatusBeanList.size(); m++) {
                                            if (uploadFileBean.getId().equals(fileStatusBeanList.get(m).getKey())) {
                                                statusBeanFdu = fileStatusBeanList.get(m);
                                            }
                                        }

                                        if (statusBeanFdu != null) {
                                            fileStatusBeanList.remove(statusBeanFdu);
                                        } else {
                                            if (!TextUtils.isDigitsOnly(uploadFileBean.getId())) {
                                                File fileSubmit = uploadFileBean.getFile();
                                                try {
                                                    FileInputStream fis = new FileInputStream(fileSubmit);
                                                    params.put(bean.getDataid() + "_" + ename + "_" + k, fis, fileSubmit.getName());
                                                } catch (FileNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        if (fileStatusBeanList != null && fileStatusBeanList.size() != 0) {
                            Map<String, List<StatusBean>> tempsStatusBeanMap = new HashMap<>();
                            for (int m = 0; m < fileStatusBeanList.size(); m++) {
                                StatusBean statusBean = fileStatusBeanList.get(m);
                                if (tempsStatusBeanMap.containsKey(statusBean.getLabel())) {
                                    tempsStatusBeanMap.get(statusBean.getLabel()).add(statusBean);
                                } else {
                                    List<StatusBean> statusBeanList2 = new ArrayList<>();
                                    statusBeanList2.add(statusBean);
                                    tempsStatusBeanMap.put(statusBean.getLabel(), statusBeanList2);
                                }
                            }

                            for (Map.Entry<String, List<StatusBean>> itemBeanEntry : tempsStatusBeanMap.entrySet()) {
                                StringBuffer durationsBuffer = new StringBuffer();
                                List<StatusBean> tempList = itemBeanEntry.getValue();
                                for (int m = 0; m < tempList.size(); m++) {
                                    durationsBuffer.append(tempList.get(m).getKey()).append(",");
                                }

                                //需要删除的id以逗号分隔放入json中
                                String durationsStr = durationsBuffer.toString();
                                if (!TextUtils.isEmpty(durationsStr)) {
                                    try {
                                        durationsStr = durationsStr.substring(0, durationsStr.lastIndexOf(","));
                                        jsonObject.put(itemBeanEntry.getKey() + "_" + "dels", durationsStr);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        //普通控件的数据处理
                        for (Map.Entry<Integer, RelationItemBean> entryItem : bean.getRelationItemBeansMap().entrySet()) {
                            RelationItemBean bean3 = entryItem.getValue();
                            if (bean3 != null && bean3.isIspost()) {
                                if (!TextUtils.isEmpty(bean3.getValue())) {
                                    try {
                                        jsonObject.put(bean3.getEname(), bean3.getValue());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        updateJsonArray.put(jsonObject);
                    }
                }
            }
        }

        // The body is one JSON object with 'new' and 'update' arrays and a comma-joined 'del'
        // string, sent as the json parameter.
        try {
            allJsonObject.put("new", newJsonArray);//添加的关联
            allJsonObject.put("update", updateJsonArray);//修改的关联
            if (!TextUtils.isEmpty(delIdsBuffer.toString())) {
                allJsonObject.put("del", delIdsBuffer.substring(0, delIdsBuffer.lastIndexOf(",")));//需要删除的关联
            } else {
                allJsonObject.put("del", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 将参数放入到json中，变成String 传入到后台服务器接口
        params.put("json", allJsonObject.toString());

        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", preferences.getString("productid"));
        params.put("token", preferences.getString("token") + preferences.getString("modelid"));

        CookieSpecBase bcs = new BrowserCompatSpec();
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.defTableRdModifyUrl, bcs.formatCookies(cookieStore.getCookies()), params, null, new JsonHttpResponseHandler(context) {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonRoot) {
                if (statusCode == 200) {
                    if (JsonDataParser.isResultOk(jsonRoot)) {
                        resultIds.set(index, true);
                    }
                }
                super.onSuccess(statusCode, jsonRoot);
            }

            @Override
            public void onFinish() {
                // Fields are posted one request at a time. resultIds keeps one entry per field,
                // which stays false unless that field's reply was OK.
                if ((index + 1) < fids.size()) {
                    submitRelationData(dataid, fids, resultIds, dataMapNew, dataMapUpdate, dataMapDel, index + 1);
                } else {
                    httpClient.cancelRequests(context, true);

                    boolean isSuccess = true;
                    for (int i = 0; i < resultIds.size(); i++) {
                        boolean result = resultIds.get(i);
                        if (!result) {
                            isSuccess = false;
                        }
                    }

                    // Edits close with a modify message either way. New entries go on to
                    // submitTableData in mode 7 only if every field succeeded, otherwise they
                    // close with a success or failure message.
                    if (mode != 0 && mode != 2
                            && (mode != 3 || !TextUtils.isEmpty(dataId2))
                            && (mode != 6 || !TextUtils.isEmpty(dataId2))
                            && (mode != 7 || !TextUtils.isEmpty(dataId2))
                            && (mode != 4 || !TextUtils.isEmpty(dataId2))) {
                        // 修改已有内容的关联表单
                        AppUtils.dismissDialog(loadingDialog);
                        if (isSuccess) {
                            ToastCompat.makeToast(context, com.pelvelix.idaoweiv7.R.string.motify_success, Toast.LENGTH_SHORT).show();
                        } else {
                            ToastCompat.makeToast(context, com.pelvelix.idaoweiv7.R.string.motify_fail, Toast.LENGTH_SHORT).show();
                        }
                        goBack();
                    } else if (isSuccess) {
                        // 所有表单保存完毕且全部成功
                        if (mode == 6) {
                            AppUtils.dismissDialog(loadingDialog);
                            ToastCompat.makeToast(context, com.pelvelix.idaoweiv7.R.string.reply_success_text, Toast.LENGTH_SHORT).show();
                            goBack();
                        } else if (mode == 7) {
                            submitTableData(dataid);
                        } else {
                            AppUtils.dismissDialog(loadingDialog);
                            ToastCompat.makeToast(context, com.pelvelix.idaoweiv7.R.string.add_success, Toast.LENGTH_SHORT).show();
                            goBack();
                        }
                    } else {
                        AppUtils.dismissDialog(loadingDialog);
                        ToastCompat.makeToast(context, com.pelvelix.idaoweiv7.R.string.add_fail, Toast.LENGTH_SHORT).show();
                        goBack();
                    }
                }
                super.onFinish();
            }
        });
    }

    /**
     * 加载表单字段数据
     **/
    private void loadDefinedFields() {
        // Fetches the record's values with edit=1; mode 7 with addType 1 reads oldObjId instead of
        // dataId2. The post button appears only when at least one value arrives.
        if (NetworkUtil.isNetworkConnected(context)) {
            RequestParams params = new RequestParams();
            params.put("tid", tableId);
            if (mode == 7 && addType == 1) {
                params.put("dataid", oldObjId);
            } else {
                params.put("dataid", dataId2);
            }
            params.put("edit", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", preferences.getString("productid"));
            params.put("token", preferences.getString("token") + preferences.getString("modelid"));

            CookieSpecBase specCompat = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.defTableDataInfoUrl,
                    specCompat.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                boolean isResultOk = JsonDataParser.isResultOk(response);
                                if (isResultOk) {
                                    List<DefinedBean> definedLists = JsonUtils.parseDataArray(response, DefinedBean.class);

                                    for (int i = 0; i < definedLists.size(); i++) {
                                        definedBeanMap.put(definedLists.get(i).getField_id(), definedLists.get(i));
                                    }

                                    if (definedBeanMap.size() != 0) {
                                        rightButtonText.setVisibility(View.VISIBLE);
                                        fillFieldValues();
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            AppUtils.dismissDialog(loadingDialog);
            ToastCompat.makeToast(context, com.pelvelix.idaoweiv7.R.string.no_net, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 提交数据
     */
    private void submitTableData(String checkTableDataId) {
        // Procedure step for mode 7 after the form post. checkTableDataId carries the new form
        // record id, and each node list is sent with its users.
        if (NetworkUtil.isNetworkConnected(context)) {
            RequestParams params = new RequestParams();
            String url;
            // A guaranteeType of 0 creates a new flow entry with node, procedure and related
            // customer/project ids. Any other value submits an existing step using data_id and
            // log_id.
            if (guaranteeType == 0) {
                url= ApiUrls.siteBaseUrl + ApiUrls.procedureAddUrl;
                params.put("node_id",guaranteeNodeInfo.node_id);
                params.put("procedure_id", procedureId);
                // 客户多选
                if(selectedCustomers.size() != 0){
                    StringBuilder customerIds = new StringBuilder();
                    for(int i = 0; i < selectedCustomers.size(); i++){
                        if(i != 0){
                            customerIds.append(",");
                        }
                        customerIds.append(selectedCustomers.get(i).customer_id);
                    }
                    params.put("relate_cids", customerIds.toString());
                }
                // 项目多选
                if(selectedProjects.size() != 0){
                    StringBuilder projectIds = new StringBuilder();
                    for(int i = 0; i < selectedProjects.size(); i++){
                        if(i != 0){
                            projectIds.append(",");
                        }
                        projectIds.append(selectedProjects.get(i).project_id);
                    }
                    params.put("relate_pids", projectIds.toString());
                }
            } else {
                url = ApiUrls.siteBaseUrl + ApiUrls.procedureSubmitUrl;
                if (addType == 1) {
                    params.put("dataid", oldObjId);
                }
                params.put("data_id", dataId);
                params.put("log_id", logId);
            }
            params.put("tableType", "1");
            // group_id is sent only when a department was chosen.
            if (!TextUtils.isEmpty(departId)) {
                params.put("group_id", departId);
            }
            params.put("tid", guaranteeNodeInfo.other_obj.tableId);
            params.put("checkTableDataId", checkTableDataId);
            if(guaranteeNodeInfo.needAllot != null){
                try{
                    JSONArray array = new JSONArray();
                    for(int i = 0; i < guaranteeNodeInfo.needAllot.size(); i++){
                        GuaranteeNodeInfoBean node = guaranteeNodeInfo.needAllot.get(i).node;
                        JSONObject object = new JSONObject();
                        object.put("nodeId",node.node_id);
                        StringBuilder sebe = new StringBuilder();
                        List<String> userIds = new ArrayList<>();
                        // User ids are deduplicated in order and joined, so 3, 5, 3 becomes '3,5'.
                        // An empty list leaves no comma to cut, substring throws, and the catch
                        // sends an empty allot_info.
                        for(int j = 0; j < node.userList.size(); j++){
                            if(!userIds.contains(node.userList.get(j).user_id)){
                                userIds.add(node.userList.get(j).user_id);
                            }
                        }
                        for(int j = 0; j < userIds.size(); j++){
                            sebe.append(userIds.get(j));
                            sebe.append(",");
                        }
                        object.put("userIds", sebe.substring(0, sebe.lastIndexOf(",")));
                        array.put(object);
                    }
                    params.put("allot_info", array.toString());
                } catch (Exception e){
                    params.put("allot_info", "");
                    e.printStackTrace();
                }
            }
            if(guaranteeNodeInfo.allinone.needInvalidUser != null){
                try{
                    JSONArray array = new JSONArray();
                    for(int i = 0; i < guaranteeNodeInfo.allinone.needInvalidUser.size(); i++){
                        GuaranteeNodeInfoBean node = guaranteeNodeInfo.allinone.needInvalidUser.get(i).node;
                        JSONObject object = new JSONObject();
                        object.put("nodeId",node.node_id);
                        StringBuilder sebe = new StringBuilder();
                        List<String> userIds = new ArrayList<>();
                        for(int j = 0; j < node.userList.size(); j++){
                            if(!userIds.contains(node.userList.get(j).user_id)){
                                userIds.add(node.userList.get(j).user_id);
                            }
                        }
                        for(int j = 0; j < userIds.size(); j++){
                            sebe.append(userIds.get(j));
                            sebe.append(",");
                        }
                        object.put("userIds", sebe.substring(0, sebe.lastIndexOf(",")));
                        array.put(object);
                    }
                    params.put("invalid_allot_info", array.toString());
                } catch (Exception e){
                    params.put("invalid_allot_info", "");
                    e.printStackTrace();
                }
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", preferences.getString("productid"));
            params.put("token", preferences.getString("token") + preferences.getString("modelid"));

            CookieSpecBase specCompat = new BrowserCompatSpec();
            httpClient.post(null, url,
                    specCompat.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // The screen is left only on a 200 reply, with a success or failure
                            // toast; other replies leave it open after the dialog closes.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // 提交表单成功
                                    ToastCompat.makeToast(context, com.pelvelix.idaoweiv7.R.string.add_success, Toast.LENGTH_SHORT).show();
                                } else {
                                    // 提交表单失败
                                    ToastCompat.makeToast(context, com.pelvelix.idaoweiv7.R.string.add_fail, Toast.LENGTH_SHORT).show();
                                }
                                goBack();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
    }

    /**
     * 加载用户所在部门
     */
    private void loadUserGroups() {
        // Keeps only groups marked ismine 1. A new entry takes the group when exactly one is left.
        // An edit keeps departId if it is still in the list, otherwise takes the single group or
        // clears the choice. With no network departId is cleared.
        if (NetworkUtil.isNetworkConnected(context)) {
            RequestParams params = new RequestParams();
            params.put("user_id", preferences.getString("user_id"));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", preferences.getString("productid"));
            params.put("token", preferences.getString("token") + preferences.getString("modelid"));
            CookieSpecBase specCompat = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.groupRelationUrl,
                    specCompat.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                boolean isResultOk = JsonDataParser.isResultOk(response);
                                if (isResultOk) {
                                    List<GroupBean> groupLists = JsonUtils.parseDataArray(response, GroupBean.class);
                                    if (groupLists.size() > 0) {
                                        for (int i = groupLists.size() - 1; i >= 0; i--) {
                                            if (groupLists.get(i).ismine != 1) {
                                                groupLists.remove(i);
                                            }
                                        }
                                    }
                                    if (TextUtils.isEmpty(dataId2)) { // 新增
                                        if (groupLists.size() == 1) {
                                            departId = groupLists.get(0).group_id;
                                            departNameView.setText(groupLists.get(0).groupname);
                                        }
                                    } else {
                                        boolean isExist = false;
                                        int position = -1;
                                        if (!TextUtils.isEmpty(departId)) {
                                            for (int i = 0; i < groupLists.size(); i++) {
                                                if (departId.equals(groupLists.get(i).group_id)) {
                                                    isExist = true;
                                                    position = i;
                                                }
                                            }
                                        }
                                        if (isExist) {
                                            departId = groupLists.get(position).group_id;
                                            departNameView.setText(groupLists.get(position).groupname);
                                        } else {
                                            if (groupLists.size() == 1) {
                                                departId = groupLists.get(0).group_id;
                                                departNameView.setText(groupLists.get(0).groupname);
                                            } else {
                                                departId = "";
                                                departNameView.setText("");
                                            }
                                        }
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            departId = "";
        }
    }
}
