package com.pelvelix.idaoweiv7.activity.table;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.activity.apply.ApplyTableInfoActivity;
import com.pelvelix.idaoweiv7.activity.apply.ApplyTableInfoBean;
import com.pelvelix.idaoweiv7.activity.apply.ApplyTableListActivity;
import com.pelvelix.idaoweiv7.activity.apply.ApplyTableReviewSelectPrcListActivity;
import com.pelvelix.idaoweiv7.activity.apply.ApprovalFlowActivity;
import com.pelvelix.idaoweiv7.activity.apply.ApproveingFragment;
import com.pelvelix.idaoweiv7.activity.apply.ApplyDetailResult;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeAllotNodeAdapter;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeNodeInfoBean;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeSelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.privatemodel.PrivateModelActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectListItemBean;
import com.pelvelix.idaoweiv7.activity.tablehandle.TableHandleSelectPrcListActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.LoadingDialog;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import pub.devrel.easypermissions.EasyPermissions;

public class TableAddActivity extends SwipeBackActivity implements View.OnClickListener,EasyPermissions.PermissionCallbacks {

	//定位广播接收者
	private class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver acts only while locationPending is set and the application already
			// holds a location result. Clearing the flag before posting means repeated broadcasts
			// send msgLocationSuccess at most once until something sets the flag again.
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.location") && locationPending
					&& app.getLocationResult() != null) {
				locationPending = false;
				handler.sendEmptyMessage(msgLocationSuccess);
			}
		}
	}

	public static TableAddActivity instance = null;

	private static ApplyTableInfoActivity applyActivity;
	private Context context;
	private IDaoweiApplication app;
	private PrefsStore preferences;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private WebView webView;
	private AsyncHttpClient httpClient;
	private LoadingDialog loadingDialog;
	private Dialog noticeDialog;
	private LocationHelper loadingHelper;
	private int currentIndex = 0;

	private File photoDir;
	private File photoFile;
	private int mode;
	private int homeFlag;
	private int dataCount;
	private int nodeType;			 //担保相关类型 1：还需分配 2：需无效用户操作确认
	private String tableId,tableName,departId;
	private String applyUserId;
	private String applyRemark;
	private String processTableId,processDataId;
	private String oldObjId;
	private String logId;
	private int selectedItemIndex;
	private int selectedChildIndex;
	private int selectedPosition;

	private String signaturePath;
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
	private Map<Integer, EditText> editTexts;
	private Map<Integer, Button> buttonMap;
	private Map<Integer, ImageView> calcImageViews;
	private Map<Integer, ImageView>deleteImageViews;
	private Map<Integer, ImageView> arrowImageViews;
	private Map<Integer, ImageView> fieldImageViews;
	private Map<Integer, Map<String, Object>> dateDataMap;
	private List<SelectCustomerItemBean>selectedCustomers;
	private List<ProjectListItemBean>selectedProjects;
	private Map<Integer, List<Map<String, Map<String, String>>>> fieldNestedValues;
	private Map<Integer, Set<Integer>> linkedFieldIds;
	private Map<Integer, ArrayList<String>> fieldIdToStrings;
	private Map<Integer, Map<String, List<Object>>> checkPersonDataMap;
	private Map<Integer, String> imageUrls;
	private Map<Integer, Map<String, List<Object>>> fieldGroupMaps;
	private Map<Integer, String> valueMap;
	private Map<Integer, ArrayList<String>> audioPaths;
	private GuaranteeNodeInfoBean guaranteeNodeInfo;
	private String guaranteeNodeId,guaranteeNodeName,guaranteeRemark;
	private GuaranteeAllotNodeAdapter allotAdapter;
	private GuaranteeAllotNodeAdapter invalidUserAdapter;
	private List<String>stringList;

	private ApplyTableInfoBean applyTableInfoBean;
	private ApplyDetailResult applyData;
    private Map<Integer, DefinedBean>definedBeanMap;
	private Map<Integer, DefinedBean>relationDefinedBeanMap;
	private String definedVisitId;

	private Map<Integer, ArrayList<String>>fieldOptionLists;

	private String nextUserId;
	private HashMap<String,String> draftParams;

	private String dataId;
	private String dataId2;

	private final int resultPosted=11;
	private final int requestCode12=12;
	private final int requestCode13=13;
	private final int requestCode14=14;
	private final int requestCode15=15;
	private final int requestCode16=16;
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
	private boolean isLocating=false;
	private boolean awaitingLocationTimeout;
	private int addType=0;
	private int submitCount=0;
	private boolean locationPending = true;

	private long photoTimestamp=0;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case msgLocationSuccess:{
					//注销定位广播接收者
					unregisterLocationReceiver();
					//定位成功,停止定位
					loadingHelper.stopLocation(0);
					app.setLocationTime(System.currentTimeMillis());
					// Submission from the success path happens only when a submit is waiting on
					// the timeout. Clearing the flag and removing the queued msgLocationTimeout
					// first stops that message from calling submitForm3 a second time.
					if(awaitingLocationTimeout)
					{
						awaitingLocationTimeout = false;
						handler.removeMessages(msgLocationTimeout);
						submitForm3();//调提交接口
					}
				}break;
				// Submits without a fresh location. Setting locationPending to false makes the
				// receiver ignore any late broadcast, so this path and the success path do not
				// both submit.
				case msgLocationTimeout:{
					//注销定位广播接收者
					unregisterLocationReceiver();
					//定位超时,停止定位
					loadingHelper.stopLocation(0);
					handler.removeMessages(msgLocationTimeout);
					locationPending = false;
					submitForm3();
				}break;
				case msgCalcResult:{
					int type = msg.getData().getInt("type");
					int field_id = msg.getData().getInt("field_id");
					double intResult = msg.getData().getDouble("result");
					// new BigDecimal(double) keeps the exact binary value of the double, and
					// setScale rounds that value. For example, 2.675 is stored slightly below
					// 2.675, so setScale(2, HALF_UP) gives 2.67, not 2.68.
					BigDecimal bigDecimal = new BigDecimal(intResult);
					// Types 1, 4 and 17 round to two decimals and type 3 rounds to a whole number.
					// A result of 3.456 becomes "3.46" for type 1 and "3" for type 3. Any other
					// type changes nothing, and editTexts must hold an EditText for field_id.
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
						// Type 17 has no EditText. The rounded string is stored in valueMap and
						// shown in the TextView as the field title, a full-width colon, then the
						// value.
						BigDecimal result = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
						valueMap.put(field_id,String.valueOf(result));
						textViews.get(field_id).setText(definedBeanMap.get(field_id).getTitle()+"："+result);
					}
				} break;

			}
			super.handleMessage(msg);
		};
	};

    /**
     * The result and navigation below depend on mode only when currentIndex is 0. In every case
     * this activity finishes, and a live ApprovalFlowActivity is closed as well.
     */
    private void goBack(){
        if(currentIndex == 0){
            switch (mode){
                case 0:
                    // With exactly one data entry, go back to PrivateModelActivity for this table.
                    // Otherwise open TableActivity and close the define-list screen.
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
                        if(TableAddDefineListActivity.instance != null){
                            List<Activity> activityList = ((IDaoweiApplication) getApplication()).getActivities();
                            // This closes every tracked activity with the same component as
                            // TableAddDefineListActivity.instance, not just the static one. The
                            // explicit finish() after the loop still closes the static instance
                            // even if it is not in the list.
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
                case 1:
                case 5:
                    //返回表格信息
                    Intent intent = new Intent(context,TableInfoActivity.class);
                    // Modes 1 and 5 return resultPosted with ispost=true to whoever started this
                    // activity.
                    intent.putExtra("ispost",true);
                    setResult(resultPosted,intent);
                    break;
                case 3:
                    // With no dataId2, the result is set on TableHandleSelectPrcListActivity and
                    // that screen is closed, so its own caller receives the result. With a
                    // dataId2, this activity returns the result directly.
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
					// Only the target class of the returned intent depends on dataId2. The result
					// code and the ispost extra are the same either way.
					if (TextUtils.isEmpty(dataId2)) {
						intent = new Intent(context, ApplyTableListActivity.class);
					} else {
						intent = new Intent(context, TableInfoActivity.class);
					}
					intent.putExtra("ispost", true);
					setResult(resultPosted, intent);
                    break;
                case 6:
                    if(TextUtils.isEmpty(dataId2)){
                        // With no dataId2 and no applyActivity, no result is set at all. Otherwise
                        // the review list is closed first, then applyActivity gets resultPosted
                        // and is closed.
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
        // This activity finishes before the others are closed. Each result set above is delivered
        // when the activity holding it finishes.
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
	 * index picks an entry of needAllot (type 1) or allinone.needInvalidUser (type 2). It is kept
	 * with nodeType so both are available when the picker returns. Any other type starts nothing.
	 */
	public void addUser(int index,int type){//添加用户
		selectedItemIndex=index;
		nodeType=type;
		switch (type){
			case 1:
				// When the node has candidate users, pick from them with the current userList
				// preselected. Otherwise fall back to the general person picker, flag 35, seeded
				// with the node's personMap.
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
	 * Removes userId from the node's userList and from every group in personMap, so the two stay
	 * in step. userId must not be null because equals is called on it.
	 */
	public void deleteUser(int index,String userId,int type){//删除用户
		nodeType=type;
		switch (type){
			case 1:
				for (int i=0;i<guaranteeNodeInfo.needAllot.get(index).node.userList.size();i++){
					if(userId.equals(guaranteeNodeInfo.needAllot.get(index).node.userList.get(i).user_id)){
						// break right after remove(i) is required. Continuing the index loop would
						// skip the element that shifted into position i.
						guaranteeNodeInfo.needAllot.get(index).node.userList.remove(i);
						break;
					}
				}
				allotAdapter.notifyDataSetChanged();
				for(Map.Entry<String, List<Object>> entry : guaranteeNodeInfo.needAllot.get(index).node.personMap.entrySet()) {
					for (int j = 0; j < entry.getValue().size(); j++) {
						// Every personMap value is cast to SelectPersonChildItemBean, so any other
						// element type throws ClassCastException here.
						SelectPersonChildItemBean userBean = (SelectPersonChildItemBean)entry.getValue().get(j);
						if (userId.equals(userBean.getUserId())) {
							// Removes the matched bean, and the break leaves the group at once so
							// the list is not iterated after it changed. At most one match is
							// removed per group.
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
	 * Returns the fieldOptionLists entry for this field id, or null when none was stored.
	 */
	public ArrayList<String> getFromselectedList(int id) {
		return fieldOptionLists.get(id);
	}

	/**
	 * Returns the audioPaths entry for this field id, or null when none was stored.
	 */
	public ArrayList<String> getFromnameselectedList(int id) {
		return audioPaths.get(id);
	}

	/**
	 * Returns the fieldNestedValues entry for this field id, or null when none was stored.
	 */
	public List<Map<String, Map<String, String>>> getSelectList(int id) {
		return fieldNestedValues.get(id);
	}

	/**
	 * Returns the fieldIdToStrings entry for this field id, or null when none was stored.
	 */
	public ArrayList<String> getSelectedList(int id) {
		return fieldIdToStrings.get(id);
	}
}
