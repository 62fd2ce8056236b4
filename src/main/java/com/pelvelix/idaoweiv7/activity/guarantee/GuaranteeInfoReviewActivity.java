/*
 * Drives a review screen where the user rejects, approves or sends back for reconsideration the
 * current node of a guarantee workflow, then posts the decision to the server. initData reads the
 * current node from the intent, seeds three lists of target rows (reject, agree, reconsider) from
 * that node's result JSON, and calls loadNodes, whose response fills in row names, required
 * actions and extra delete-user rows. The three radio rows switch which list the shared adapter
 * shows, and pickers launched from here report back through onActivityResult into the row at
 * currentPosition. The confirm button runs validateInput and, only if it passes, submitReview
 * serialises the active list into request parameters.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.ApplySelectGroupActivity;
import com.pelvelix.idaoweiv7.activity.apply.GroupBean;
import com.pelvelix.idaoweiv7.activity.apply.ReviewSignatureActivity;
import com.pelvelix.idaoweiv7.activity.apply.SelectManagerActivity;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.NestedScrollView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the two signature controls, which initData wires through
 * ActivityClickListener only when a signature is required; every other button goes through the
 * ButterKnife-bound onViewClicked.
 */
public class GuaranteeInfoReviewActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;// 返回
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;// 标题
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvConfirm;// 确定
    @BindView(R.id.guarantee_info_review_tv_now_node)
    TextView tvNowNode;// 担保流程当前节点
    @BindView(R.id.guarantee_review_rb_refused)
    RadioButton rbRefused;// 驳回
    @BindView(R.id.guarantee_review_rb_agree)
    RadioButton rbAgree;// 同意
    @BindView(R.id.guarantee_review_rb_reconsideration)
    RadioButton rbReconsideration;// 复议
    @BindView(R.id.guarantee_review_ll_refused_type1)
    LinearLayout llRefusedType1;// 节点不为空
    @BindView(R.id.guarantee_review_ll_refused_type2)
    LinearLayout llRefusedType2;// 节点为空
    @BindView(R.id.guarantee_review_tv_refused_type1)
    TextView tvRefusedType1;// 已选择的节点
    @BindView(R.id.guarantee_review_tv_refused_select_node)
    TextView tvRefusedSelectNode;// 选择其他节点
    @BindView(R.id.guarantee_review_ll_agree_type1)
    LinearLayout llAgreeType1;// 节点不为空
    @BindView(R.id.guarantee_review_ll_agree_type2)
    LinearLayout llAgreeType2;// 节点为空
    @BindView(R.id.guarantee_review_tv_agree_select_node)
    TextView tvAgreeSelectNode;// 选择其他节点
    @BindView(R.id.guarantee_review_tv_agree_type1)
    TextView tvAgreeType1;// 已选择的节点
    @BindView(R.id.guarantee_review_tv_reconsideration_select_node)
    TextView tvReconsiderationSelectNode;// 选择其他节点
    @BindView(R.id.guarantee_review_ll_reconsideration_type1)
    LinearLayout llReconsiderationType1;// 节点不为空
    @BindView(R.id.guarantee_review_ll_reconsideration_type2)
    LinearLayout llReconsiderationType2;// 节点为空
    @BindView(R.id.guarantee_review_tv_reconsideration_type1)
    TextView tvReconsiderationType1;// 已选择的节点
    @BindView(R.id.guarantee_review_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.guarantee_review_ll_refused)
    LinearLayout llRefused;// 驳回布局
    @BindView(R.id.guarantee_review_ll_agree)
    LinearLayout llAgree;// 同意布局
    @BindView(R.id.guarantee_review_ll_reconsideration)
    LinearLayout llReconsideration;// 复议布局
    @BindView(R.id.guarantee_review_et_refused_content)
    EditText etRefusedContent;
    @BindView(R.id.guarantee_review_et_agree_content)
    EditText etAgreeContent;
    @BindView(R.id.guarantee_review_et_reconsideration_content)
    EditText etReconsiderationContent;
    @BindView(R.id.guarantee_review_iv_signature)
    ImageView ivSignature;
    @BindView(R.id.guarantee_review_iv_signature_delete)
    ImageView ivSignatureDelete;
    @BindView(R.id.guarantee_review_tv_signature)
    TextView tvSignature;
    @BindView(R.id.guarantee_review_ll_signature_content)
    LinearLayout llSignatureContent;
    @BindView(R.id.guarantee_review_rel_signature_show)
    RelativeLayout relSignatureShow;
    @BindView(R.id.guarantee_review_nestedScrollView)
    NestedScrollView nestedScrollView;

    /**
     * Current node taken from the "bean" extra. Its name is shown at the top, its other_obj
     * supplies the preset target rows and the signature flag, and its node_id is removed from the
     * picker options in loadNodes.
     */
    private GuaranteeNodeInfoBean guaranteeNodeInfo;// 担保当前节点信息
    private String procedureId;
    private String logId;

    /**
     * Stays -1 until a radio row is tapped, and validateInput refuses to submit while it is -1. It
     * also decides which of the three lists onActivityResult, selectPerson and deletePerson
     * change.
     */
    private int reviewType = -1;// 1-驳回、2-同意、3-复议
    /**
     * Holds "-1" when the result JSON gave no preset target for the action; otherwise it holds the
     * last key that mapped to the action. The same rule applies to the two fields below. These
     * fields are only compared with "-1", to choose between the preset summary and the node
     * picker.
     */
    private String refusedNodeId = "-1";// 可以选择驳回的节点
    private String agreeNodeId = "-1";// 可以选择同意的节点
    private String reconsiderationNodeId = "-1";// 可以选择复议的节点

    private String dataId;
    /**
     * Copied from other_obj.sign. The value 1 shows the signature area and makes validateInput
     * demand a signature file before submitting.
     */
    private int signRequired = 0;
    /**
     * Rows for each action. A row's type decides what submitReview sends for it: 0 nothing, 1 a
     * group, 2 chosen users, 3 a manager, 4 users to delete. A list rebuilt by a node picker
     * result holds one row, or two when a delete-user row is added.
     */
    private List<GuaranteeReviewItemBean> refusedNodes = new ArrayList<>();
    private List<GuaranteeReviewItemBean> agreeNodes = new ArrayList<>();
    private List<GuaranteeReviewItemBean> reconsiderationNodes = new ArrayList<>();
    private GuaranteeInfoReviewAdapter adapter;
    /**
     * Row index stored by selectPerson, selectGroup or selectManager before a picker starts.
     * onActivityResult reads it back, and it indexes whichever list reviewType selects at the
     * moment the result arrives.
     */
    private int currentPosition;// 当前点击的子项位置

    /**
     * Starts empty, then is replaced by the loadNodes response and pruned there. It is passed
     * whole to the node picker, so a picker opened before that response arrives receives an empty
     * list.
     */
    private List<GuaranteeNodeInfoBean> nodeList = new ArrayList<>();
    /**
     * Each request code sends a picker result to exactly one branch of onActivityResult, so the
     * values below must stay distinct.
     */
    private final int groupRequestCode = 11;// 点击选择部门请求码
    private final int personRequestCode = 12;// 点击选择人员请求码
    private final int refusedNodeRequestCode = 14;// 选择驳回节点
    private final int agreeNodeRequestCode = 15;// 选择同意节点
    private final int reconsiderationNodeRequestCode = 16;// 选择复议节点
    private final int managerRequestCode = 17;// 选择领导请求码
    private final int signatureRequestCode = 18;// 点击签名请求码
    /**
     * Path of the local signature image returned by ReviewSignatureActivity; null or empty means
     * no signature yet. The file is deleted when a new one replaces it, when the delete icon is
     * tapped, and in onDestroy.
     */
    private String signaturePath;

    /**
     * Sends each picker result to a branch by request code. Every branch needs non-null data, so a
     * result without data falls through to super. The group, person and manager branches change
     * the row at currentPosition in the list chosen by reviewType, while the three node branches
     * rebuild their whole list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The else arm covers reviewType 3 and any other value, so the group is written to
        // reconsiderationNodes whenever reviewType is neither 1 nor 2.
        if (requestCode == groupRequestCode && data != null) {// 点击选择部门请求码
            if (reviewType == 1) {
                refusedNodes.get(currentPosition).groupId = data.getStringExtra("group_id");
                refusedNodes.get(currentPosition).groupText = data.getStringExtra("group_name");
            } else if (reviewType == 2) {
                agreeNodes.get(currentPosition).groupId = data.getStringExtra("group_id");
                agreeNodes.get(currentPosition).groupText = data.getStringExtra("group_name");
            } else {
                reconsiderationNodes.get(currentPosition).groupId = data.getStringExtra("group_id");
                reconsiderationNodes.get(currentPosition).groupText = data.getStringExtra("group_name");
            }
            adapter.notifyItemChanged(currentPosition);
        } else if (requestCode == personRequestCode && data != null) {// 点击选择人员请求码

            // The picker returns its whole selection as a map of lists. That map replaces
            // personMap, and userList is cleared and rebuilt from it so the two stay in step. A
            // user_id found under more than one map key is added once per occurrence, which is why
            // submitReview removes duplicate ids.
            SerializableMap serializableMap = (SerializableMap) data.getExtras().get("map");
            if (reviewType == 1) {
                refusedNodes.get(currentPosition).needAllotList.get(0).node.personMap = serializableMap.getListMap();

                refusedNodes.get(currentPosition).needAllotList.get(0).node.userList.clear();
                // Each map value is cast to SelectPersonChildItemBean, so an element of another
                // type in the map would throw ClassCastException here.
                for (Map.Entry<String, List<Object>> entry : refusedNodes.get(currentPosition).needAllotList.get(0).node.personMap.entrySet()) {
                    for (int j = 0; j < entry.getValue().size(); j++) {
                        SelectPersonChildItemBean item = (SelectPersonChildItemBean) entry.getValue().get(j);
                        CommonUserBean bean = new CommonUserBean();
                        bean.name = item.getName();
                        bean.user_id = item.getUserId();
                        bean.extInfo.photo = item.getPhoto();
                        refusedNodes.get(currentPosition).needAllotList.get(0).node.userList.add(bean);
                    }
                }
            } else if (reviewType == 2) {
                agreeNodes.get(currentPosition).needAllotList.get(0).node.personMap = serializableMap.getListMap();

                agreeNodes.get(currentPosition).needAllotList.get(0).node.userList.clear();
                for (Map.Entry<String, List<Object>> entry : agreeNodes.get(currentPosition).needAllotList.get(0).node.personMap.entrySet()) {
                    for (int j = 0; j < entry.getValue().size(); j++) {
                        SelectPersonChildItemBean item = (SelectPersonChildItemBean) entry.getValue().get(j);
                        CommonUserBean bean = new CommonUserBean();
                        bean.name = item.getName();
                        bean.user_id = item.getUserId();
                        bean.extInfo.photo = item.getPhoto();
                        agreeNodes.get(currentPosition).needAllotList.get(0).node.userList.add(bean);
                    }
                }
            } else if (reviewType == 3) {
                reconsiderationNodes.get(currentPosition).needAllotList.get(0).node.personMap = serializableMap.getListMap();

                reconsiderationNodes.get(currentPosition).needAllotList.get(0).node.userList.clear();
                for (Map.Entry<String, List<Object>> entry : reconsiderationNodes.get(currentPosition).needAllotList.get(0).node.personMap.entrySet()) {
                    for (int j = 0; j < entry.getValue().size(); j++) {
                        SelectPersonChildItemBean item = (SelectPersonChildItemBean) entry.getValue().get(j);
                        CommonUserBean bean = new CommonUserBean();
                        bean.name = item.getName();
                        bean.user_id = item.getUserId();
                        bean.extInfo.photo = item.getPhoto();
                        reconsiderationNodes.get(currentPosition).needAllotList.get(0).node.userList.add(bean);
                    }
                }
            }

            // Only the edited row is redrawn, because the list object and its size are unchanged
            // in the person, group and manager branches.
            adapter.notifyItemChanged(currentPosition);
        } else if (requestCode == refusedNodeRequestCode && data != null) {// 选择驳回节点
            // Clearing first means a picked node replaces every preset or earlier pick for
            // rejection. The list ends with one row, or with two when deleteUser is 1.
            refusedNodes.clear();
            String nodeId = data.getStringExtra("nodeId");
            tvRefusedSelectNode.setText(data.getStringExtra("nodeName"));

            GuaranteeReviewItemBean itemBean = new GuaranteeReviewItemBean();
            itemBean.id = nodeId;
            // logCount is stored in state. A node with no log entries gets its action type from
            // resolveNodeType, while a node with entries needs no action. Example: logCount 0,
            // nodeType 3 and procType 4 give type 2, so the row asks for users.
            itemBean.state = data.getIntExtra("logCount", 0);
            if (itemBean.state == 0) {
                itemBean.type = resolveNodeType(data.getIntExtra("nodeType", 0), data.getIntExtra("procType", 0), data.getIntExtra("reviewRule", 0));
            } else {
                itemBean.type = 0;
            }
            GuaranteeNeedAllotBean needAllotBean = new GuaranteeNeedAllotBean();
            GuaranteeNodeInfoBean nodeInfoBean = new GuaranteeNodeInfoBean();
            nodeInfoBean.node_id = nodeId;
            nodeInfoBean.name = data.getStringExtra("nodeName");
            needAllotBean.node = nodeInfoBean;
            itemBean.needAllotList.add(needAllotBean);
            refusedNodes.add(itemBean);

            // deleteUser 1 adds a second row for the same node with type 4. The user then also
            // picks users to delete there, and submitReview sends that row under
            // invalid_allot_info.
            if (data.getIntExtra("deleteUser", 0) == 1) {
                GuaranteeReviewItemBean item = new GuaranteeReviewItemBean();
                item.id = nodeId;
                item.state = data.getIntExtra("logCount", 0);
                item.type = 4;

                GuaranteeNeedAllotBean needAllotBeanX = new GuaranteeNeedAllotBean();
                GuaranteeNodeInfoBean inodeInfoBean = new GuaranteeNodeInfoBean();
                inodeInfoBean.node_id = nodeId;
                inodeInfoBean.name = data.getStringExtra("nodeName");
                needAllotBeanX.node = inodeInfoBean;
                item.needAllotList.add(needAllotBeanX);
                refusedNodes.add(item);
            }

            // The adapter is rebound to refusedNodes and fully refreshed because the row count may
            // have changed. The recycler is made visible in case it was hidden.
            adapter.setItems(refusedNodes);
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
        } else if (requestCode == agreeNodeRequestCode && data != null) {// 选择同意节点
            // Same steps as the rejection branch, applied to agreeNodes and the agree picker
            // label.
            agreeNodes.clear();
            String nodeId = data.getStringExtra("nodeId");
            tvAgreeSelectNode.setText(data.getStringExtra("nodeName"));

            GuaranteeReviewItemBean itemBean = new GuaranteeReviewItemBean();
            itemBean.id = nodeId;
            itemBean.state = data.getIntExtra("logCount", 0);
            if (itemBean.state == 0) {
                itemBean.type = resolveNodeType(data.getIntExtra("nodeType", 0), data.getIntExtra("procType", 0), data.getIntExtra("reviewRule", 0));
            } else {
                itemBean.type = 0;
            }
            GuaranteeNeedAllotBean needAllotBean = new GuaranteeNeedAllotBean();
            GuaranteeNodeInfoBean nodeInfoBean = new GuaranteeNodeInfoBean();
            nodeInfoBean.node_id = nodeId;
            nodeInfoBean.name = data.getStringExtra("nodeName");
            needAllotBean.node = nodeInfoBean;
            itemBean.needAllotList.add(needAllotBean);
            agreeNodes.add(itemBean);

            if (data.getIntExtra("deleteUser", 0) == 1) {
                GuaranteeReviewItemBean item = new GuaranteeReviewItemBean();
                item.id = nodeId;
                item.state = data.getIntExtra("logCount", 0);
                item.type = 4;

                GuaranteeNeedAllotBean needAllotBeanX = new GuaranteeNeedAllotBean();
                GuaranteeNodeInfoBean inodeInfoBean = new GuaranteeNodeInfoBean();
                inodeInfoBean.node_id = nodeId;
                inodeInfoBean.name = data.getStringExtra("nodeName");
                needAllotBeanX.node = inodeInfoBean;
                item.needAllotList.add(needAllotBeanX);
                agreeNodes.add(item);
            }

            adapter.setItems(agreeNodes);
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
        } else if (requestCode == reconsiderationNodeRequestCode && data != null) {// 选择复议节点
            // Same steps as the rejection branch, applied to reconsiderationNodes and the
            // reconsideration picker label.
            reconsiderationNodes.clear();
            String nodeId = data.getStringExtra("nodeId");
            tvReconsiderationSelectNode.setText(data.getStringExtra("nodeName"));

            GuaranteeReviewItemBean itemBean = new GuaranteeReviewItemBean();
            itemBean.id = nodeId;
            itemBean.state = data.getIntExtra("logCount", 0);
            if (itemBean.state == 0) {
                itemBean.type = resolveNodeType(data.getIntExtra("nodeType", 0), data.getIntExtra("procType", 0), data.getIntExtra("reviewRule", 0));
            } else {
                itemBean.type = 0;
            }
            GuaranteeNeedAllotBean needAllotBean = new GuaranteeNeedAllotBean();
            GuaranteeNodeInfoBean nodeInfoBean = new GuaranteeNodeInfoBean();
            nodeInfoBean.node_id = nodeId;
            nodeInfoBean.name = data.getStringExtra("nodeName");
            needAllotBean.node = nodeInfoBean;
            itemBean.needAllotList.add(needAllotBean);
            reconsiderationNodes.add(itemBean);

            if (data.getIntExtra("deleteUser", 0) == 1) {
                GuaranteeReviewItemBean item = new GuaranteeReviewItemBean();
                item.id = nodeId;
                item.state = data.getIntExtra("logCount", 0);
                item.type = 4;

                GuaranteeNeedAllotBean needAllotBeanX = new GuaranteeNeedAllotBean();
                GuaranteeNodeInfoBean inodeInfoBean = new GuaranteeNodeInfoBean();
                inodeInfoBean.node_id = nodeId;
                inodeInfoBean.name = data.getStringExtra("nodeName");
                needAllotBeanX.node = inodeInfoBean;
                item.needAllotList.add(needAllotBeanX);
                reconsiderationNodes.add(item);
            }

            adapter.setItems(reconsiderationNodes);
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
        } else if (requestCode == managerRequestCode && data != null) {// 选择领导请求码

            // The manager picker returns a single user, so managerId and managerText are
            // overwritten rather than appended. As with the group branch, every reviewType other
            // than 1 or 2 writes to reconsiderationNodes.
            if (reviewType == 1) {
                refusedNodes.get(currentPosition).managerId = data.getStringExtra("user_id");
                refusedNodes.get(currentPosition).managerText = data.getStringExtra("name");
            } else if (reviewType == 2) {
                agreeNodes.get(currentPosition).managerId = data.getStringExtra("user_id");
                agreeNodes.get(currentPosition).managerText = data.getStringExtra("name");
            } else {
                reconsiderationNodes.get(currentPosition).managerId = data.getStringExtra("user_id");
                reconsiderationNodes.get(currentPosition).managerText = data.getStringExtra("name");
            }
            adapter.notifyItemChanged(currentPosition);
        } else if (requestCode == signatureRequestCode && data != null) {// 点击签名请求码
            // The previous signature file is deleted before its path is overwritten, so at most
            // one signature file from this screen is left on disk.
            if (!TextUtils.isEmpty(signaturePath)) {
                FileUtils.deleteFile(signaturePath);
            }
            relSignatureShow.setVisibility(View.VISIBLE);
            signaturePath = data.getStringExtra("signaturePath");
            // The local path is turned into a file URI for the image loader. The preview container
            // is made visible just before this so the image can be seen.
            mImageLoader.displayImage("file://" + signaturePath, ivSignature, ImageOptions.getDisplayOptions());
        } else {
            // Reached for request codes not handled above and for any result that has no data,
            // such as a cancelled picker.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guarantee_review_tv_signature://去签名
                // The new file path comes back through signatureRequestCode in the "signaturePath"
                // extra.
                startActivityForResult(new Intent(mContext, ReviewSignatureActivity.class), signatureRequestCode);
                break;
            case R.id.guarantee_review_iv_signature_delete://删除已签名图片
                // The path is reset to an empty string after deletion. validateInput then treats
                // the signature as missing, and onDestroy skips the file it already removed.
                if (!TextUtils.isEmpty(signaturePath)) {
                    FileUtils.deleteFile(signaturePath);
                    signaturePath = "";
                    relSignatureShow.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes any signature file still on disk when the screen closes, whether or not the
        // review was submitted.
        if (!TextUtils.isEmpty(signaturePath)) {
            FileUtils.deleteFile(signaturePath);
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guarantee_info_review;
    }

    @Override
    protected void initView() {
        // Binds the @BindView fields and @OnClick handlers, then tints the status bar with the
        // list title colour.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected void initData() {
        tvBack.setVisibility(View.VISIBLE);
        tvConfirm.setText(R.string.confirm);
        tvConfirm.setVisibility(View.VISIBLE);

        // The four extras are read without checks. procedure_id and data_id are sent by loadNodes,
        // while data_id and log_id are sent by submitReview.
        guaranteeNodeInfo = (GuaranteeNodeInfoBean) getIntent().getSerializableExtra("bean");
        procedureId = getIntent().getStringExtra("procedure_id");

        dataId = getIntent().getStringExtra("data_id");
        logId = getIntent().getStringExtra("log_id");

        tvTitle.setText(R.string.approval);

        // Everything below depends on the current node. Without the "bean" extra the screen shows
        // only its top bar and sets no adapter.
        if (guaranteeNodeInfo != null) {
            tvNowNode.setText(guaranteeNodeInfo.name);

            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // Starts the group request. That request filters the returned groups down to those
            // flagged ismine, but keeps the result inside its own callback.
            loadMineApprovers();
            // The adapter starts bound to agreeNodes, and the radio handlers rebind it to
            // whichever list is chosen. It gets a reference to this activity so its rows can reach
            // the public select and delete methods.
            adapter = new GuaranteeInfoReviewAdapter(mContext);
            adapter.setActivity(this);
            adapter.setItems(agreeNodes);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // The result field is a JSON object whose keys become row ids and whose string values
            // list action codes. A parse failure is logged and leaves the map holding only the
            // keys read before the error, possibly none, so fewer presets or none are created.
            String resultJson = guaranteeNodeInfo.other_obj.result;
            Map<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(resultJson)) {
                try {
                    JSONObject object = new JSONObject(resultJson);
                    Iterator<String> it = object.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        map.put(key, object.getString(key));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A value can name several actions. For {"n7":"1,3"}, n7 becomes a row in both
            // refusedNodes and reconsiderationNodes. The test uses contains, so any value that
            // includes the digit counts. When several keys map to one action, each still gets a
            // row, but the NodeId field keeps only the last key seen in HashMap order.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String value = entry.getValue();
                if (!TextUtils.isEmpty(value)) {
                    if (value.contains("1")) {
                        GuaranteeReviewItemBean itemBean = new GuaranteeReviewItemBean();
                        itemBean.id = entry.getKey();
                        refusedNodes.add(itemBean);
                        refusedNodeId = entry.getKey();
                    }
                    if (value.contains("2")) {
                        GuaranteeReviewItemBean itemBean = new GuaranteeReviewItemBean();
                        itemBean.id = entry.getKey();
                        agreeNodes.add(itemBean);
                        agreeNodeId = entry.getKey();
                    }

                    if (value.contains("3")) {
                        GuaranteeReviewItemBean itemBean = new GuaranteeReviewItemBean();
                        itemBean.id = entry.getKey();
                        reconsiderationNodes.add(itemBean);
                        reconsiderationNodeId = entry.getKey();
                    }
                }
            }

            // The listeners are attached only when a signature is required; otherwise the
            // signature area stays hidden and its controls do nothing.
            signRequired = guaranteeNodeInfo.other_obj.sign;
            if (signRequired == 1) {// 添加签名
                llSignatureContent.setVisibility(View.VISIBLE);
                tvSignature.setOnClickListener(new ActivityClickListener(this));
                ivSignatureDelete.setOnClickListener(new ActivityClickListener(this));
            }
            // Called after the preset rows exist, because its response matches nodes against the
            // three lists by id and fills in their names and types.
            loadNodes();
        }
    }

    @OnClick({R.id.guarantee_review_ll_refused, R.id.guarantee_review_ll_agree, R.id.guarantee_review_ll_reconsideration, R.id.guarantee_review_tv_refused_select_node,
            R.id.guarantee_review_tv_agree_select_node, R.id.guarantee_review_tv_reconsideration_select_node, R.id.include_topbar_tv_back, R.id.include_topbar_tv_right_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.guarantee_review_ll_refused:
                // 驳回
                reviewType = 1;
                rbRefused.setChecked(true);
                rbAgree.setChecked(false);
                rbReconsideration.setChecked(false);
                etRefusedContent.setVisibility(View.VISIBLE);
                etAgreeContent.setVisibility(View.GONE);
                etReconsiderationContent.setVisibility(View.GONE);
                etRefusedContent.requestFocus();
                // 没有预设的驳回节点时显示选择其他节点
                if ("-1".equals(refusedNodeId)) {
                    llRefusedType1.setVisibility(View.GONE);
                    llRefusedType2.setVisibility(View.VISIBLE);
                } else {
                    llRefusedType1.setVisibility(View.VISIBLE);
                    llRefusedType2.setVisibility(View.GONE);
                }

                adapter.setItems(refusedNodes);
                adapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
                llAgreeType1.setVisibility(View.GONE);
                llAgreeType2.setVisibility(View.GONE);
                llReconsiderationType1.setVisibility(View.GONE);
                llReconsiderationType2.setVisibility(View.GONE);
                break;
            case R.id.guarantee_review_ll_agree:
                // 同意
                reviewType = 2;
                rbAgree.setChecked(true);
                rbRefused.setChecked(false);
                rbReconsideration.setChecked(false);
                etAgreeContent.setVisibility(View.VISIBLE);
                etRefusedContent.setVisibility(View.GONE);
                etReconsiderationContent.setVisibility(View.GONE);
                etAgreeContent.requestFocus();
                // 没有预设的同意节点时显示选择其他节点
                if ("-1".equals(agreeNodeId)) {
                    llAgreeType1.setVisibility(View.GONE);
                    llAgreeType2.setVisibility(View.VISIBLE);
                } else {
                    llAgreeType1.setVisibility(View.VISIBLE);
                    llAgreeType2.setVisibility(View.GONE);
                }

                adapter.setItems(agreeNodes);
                adapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
                llRefusedType1.setVisibility(View.GONE);
                llRefusedType2.setVisibility(View.GONE);
                llReconsiderationType1.setVisibility(View.GONE);
                llReconsiderationType2.setVisibility(View.GONE);
                break;
            case R.id.guarantee_review_ll_reconsideration:
                // 复议
                reviewType = 3;
                rbAgree.setChecked(false);
                rbRefused.setChecked(false);
                rbReconsideration.setChecked(true);
                etAgreeContent.setVisibility(View.GONE);
                etRefusedContent.setVisibility(View.GONE);
                etReconsiderationContent.setVisibility(View.VISIBLE);
                etReconsiderationContent.requestFocus();
                // 没有预设的复议节点时显示选择其他节点
                if ("-1".equals(reconsiderationNodeId)) {
                    llReconsiderationType1.setVisibility(View.GONE);
                    llReconsiderationType2.setVisibility(View.VISIBLE);
                } else {
                    llReconsiderationType1.setVisibility(View.VISIBLE);
                    llReconsiderationType2.setVisibility(View.GONE);
                }

                adapter.setItems(reconsiderationNodes);
                adapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
                llAgreeType1.setVisibility(View.GONE);
                llAgreeType2.setVisibility(View.GONE);
                llRefusedType1.setVisibility(View.GONE);
                llRefusedType2.setVisibility(View.GONE);
                break;
            case R.id.guarantee_review_tv_refused_select_node:
                // 点击选择其他节点
                Intent refusedNodeIntent = new Intent(mContext, GuaranteeSearchSelectTypeActivity.class);
                refusedNodeIntent.putExtra("flag", 1);
                refusedNodeIntent.putExtra("list", (Serializable) nodeList);
                startActivityForResult(refusedNodeIntent, refusedNodeRequestCode);
                break;
            case R.id.guarantee_review_tv_agree_select_node:
                // 点击选择其他节点
                Intent agreeNodeIntent = new Intent(mContext, GuaranteeSearchSelectTypeActivity.class);
                agreeNodeIntent.putExtra("flag", 1);
                agreeNodeIntent.putExtra("list", (Serializable) nodeList);
                startActivityForResult(agreeNodeIntent, agreeNodeRequestCode);
                break;
            case R.id.guarantee_review_tv_reconsideration_select_node:
                // 点击选择其他节点
                Intent reconsiderationNodeIntent = new Intent(mContext, GuaranteeSearchSelectTypeActivity.class);
                reconsiderationNodeIntent.putExtra("flag", 1);
                reconsiderationNodeIntent.putExtra("list", (Serializable) nodeList);
                startActivityForResult(reconsiderationNodeIntent, reconsiderationNodeRequestCode);
                break;
            case R.id.include_topbar_tv_back:
                // 返回
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // 确定
                if (validateInput()) {
                    submitReview();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 保存审核结果
     */
    private void submitReview() {
        if (NetworkUtil.isNetworkConnected(mContext)) {
            RequestParams params = new RequestParams();
            params.put("data_id", dataId);
            params.put("log_id", logId);

            // JSON building is wrapped because JSONObject.put can throw JSONException. On any
            // exception, review_info is set to an empty string while the other parameters are
            // still sent.
            try {
                JSONObject jo = new JSONObject();
                // nodeId:objectId通过英文逗号串联节点id，顺序排序，示例：“objectId1,objectId2,objectId3”
                // status:审核结果值含义（驳回:1;同意:2;复议:3）
                // memo:审核内容
                switch (reviewType) {
                    case 1:// 驳回
                        // Row ids are joined in list order with commas and no trailing comma, so
                        // ids a, b and c give "a,b,c". A delete-user row shares its node's id, so
                        // that node appears twice in the joined string.
                        StringBuilder refusedNodeBuilder = new StringBuilder();
                        JSONArray refusedArray = new JSONArray();
                        JSONArray refusedInvalidUserArray = new JSONArray();
                        for (int i = 0; i < refusedNodes.size(); i++) {
                            if (i == refusedNodes.size() - 1) {
                                refusedNodeBuilder.append(refusedNodes.get(i).id);
                            } else {
                                refusedNodeBuilder.append(refusedNodes.get(i).id);
                                refusedNodeBuilder.append(",");
                            }

                            // 0:无需操作，1:指定部门;2:自选人员;3:自选领导;4:删除用户
                            switch (refusedNodes.get(i).type) {
                                case 0:// 无
                                    break;
                                case 1:// 指定部门
                                    params.put("group_id", refusedNodes.get(i).groupId);
                                    break;
                                case 2:// 自选人员
                                    JSONObject personJson = new JSONObject();

                                    // 用户选择的人员
                                    GuaranteeNodeInfoBean nodeInfoBean = refusedNodes.get(i).needAllotList.get(0).node;
                                    personJson.put("nodeId", nodeInfoBean.node_id);
                                    StringBuilder personBuilder = new StringBuilder();
                                    // User ids are deduplicated in first-seen order, then joined
                                    // with a trailing comma that the substring removes, so users
                                    // u1, u2, u1 give "u1,u2". validateInput has already rejected
                                    // an empty userList for this type, so at least one comma
                                    // exists.
                                    List<String> uniquePersonList = new ArrayList<>();
                                    for (int j = 0; j < nodeInfoBean.userList.size(); j++) {
                                        if (!uniquePersonList.contains(nodeInfoBean.userList.get(j).user_id)) {
                                            uniquePersonList.add(nodeInfoBean.userList.get(j).user_id);
                                        }
                                    }

                                    for (int j = 0; j < uniquePersonList.size(); j++) {
                                        personBuilder.append(uniquePersonList.get(j));
                                        personBuilder.append(",");
                                    }
                                    personJson.put("userIds", personBuilder.substring(0, personBuilder.lastIndexOf(",")));

                                    refusedArray.put(personJson);
                                    break;
                                case 3:// 自选领导
                                    JSONObject jsonObject = new JSONObject();
                                    // A manager row sends its own id together with the single
                                    // managerId picked through selectManager.
                                    jsonObject.put("nodeId", refusedNodes.get(i).id);
                                    jsonObject.put("userIds", refusedNodes.get(i).managerId);

                                    refusedArray.put(jsonObject);
                                    break;
                                case 4:// 删除用户
                                    JSONObject removeJson = new JSONObject();

                                    // Same deduplicate-and-join steps as the user rows, but the
                                    // entry goes into the delete-user array.
                                    GuaranteeNodeInfoBean invalidNodeInfoBean = refusedNodes.get(i).needAllotList.get(0).node;
                                    removeJson.put("nodeId", invalidNodeInfoBean.node_id);
                                    StringBuilder invalidPersonBuilder = new StringBuilder();
                                    List<String> invalidUniquePersonList = new ArrayList<>();
                                    for (int j = 0; j < invalidNodeInfoBean.userList.size(); j++) {
                                        if (!invalidUniquePersonList.contains(invalidNodeInfoBean.userList.get(j).user_id)) {
                                            invalidUniquePersonList.add(invalidNodeInfoBean.userList.get(j).user_id);
                                        }
                                    }

                                    for (int j = 0; j < invalidUniquePersonList.size(); j++) {
                                        invalidPersonBuilder.append(invalidUniquePersonList.get(j));
                                        invalidPersonBuilder.append(",");
                                    }
                                    removeJson.put("userIds", invalidPersonBuilder.substring(0, invalidPersonBuilder.lastIndexOf(",")));

                                    refusedInvalidUserArray.put(removeJson);
                                    break;
                                default:
                                    break;
                            }
                        }

                        // status carries the action code as a string matching reviewType 1, and
                        // memo is the rejection text, which may be empty.
                        jo.put("nodeId", refusedNodeBuilder.toString());
                        jo.put("status", "1");
                        jo.put("memo", etRefusedContent.getText().toString());
                        // Both arrays are always sent, as "[]" when no row added anything to them.
                        params.put("allot_info", refusedArray.toString());
                        params.put("invalid_allot_info", refusedInvalidUserArray.toString());
                        break;
                    case 2:// 同意
                        // The agree and reconsideration cases repeat the rejection logic on their
                        // own lists, with status "2" and "3" and their own memo fields.
                        StringBuilder nodeIdBuilder = new StringBuilder();
                        JSONArray nodeIdsJson = new JSONArray();
                        JSONArray invalidJson = new JSONArray();
                        for (int i = 0; i < agreeNodes.size(); i++) {
                            if (i == agreeNodes.size() - 1) {
                                nodeIdBuilder.append(agreeNodes.get(i).id);
                            } else {
                                nodeIdBuilder.append(agreeNodes.get(i).id);
                                nodeIdBuilder.append(",");
                            }

                            // 0:无需操作，1:指定部门;2:自选人员;3:自选领导;4:删除用户
                            switch (agreeNodes.get(i).type) {
                                case 0:
                                    break;
                                case 1:
                                    params.put("group_id", agreeNodes.get(i).groupId);
                                    break;
                                case 2:
                                    JSONObject personJson = new JSONObject();

                                    // 用户选择的人员
                                    GuaranteeNodeInfoBean nodeInfoBean = agreeNodes.get(i).needAllotList.get(0).node;
                                    personJson.put("nodeId", nodeInfoBean.node_id);
                                    StringBuilder personBuilder = new StringBuilder();
                                    List<String> uniquePersonList = new ArrayList<>();
                                    for (int j = 0; j < nodeInfoBean.userList.size(); j++) {
                                        if (!uniquePersonList.contains(nodeInfoBean.userList.get(j).user_id)) {
                                            uniquePersonList.add(nodeInfoBean.userList.get(j).user_id);
                                        }
                                    }

                                    for (int j = 0; j < uniquePersonList.size(); j++) {
                                        personBuilder.append(uniquePersonList.get(j));
                                        personBuilder.append(",");
                                    }
                                    personJson.put("userIds", personBuilder.substring(0, personBuilder.lastIndexOf(",")));

                                    nodeIdsJson.put(personJson);
                                    break;
                                case 3:
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("nodeId", agreeNodes.get(i).id);
                                    jsonObject.put("userIds", agreeNodes.get(i).managerId);

                                    nodeIdsJson.put(jsonObject);
                                    break;
                                case 4:
                                    JSONObject removeJson = new JSONObject();

                                    GuaranteeNodeInfoBean invalidNodeInfoBean = agreeNodes.get(i).needAllotList.get(0).node;
                                    removeJson.put("nodeId", invalidNodeInfoBean.node_id);
                                    StringBuilder invalidPersonBuilder = new StringBuilder();
                                    List<String> invalidUniquePersonList = new ArrayList<>();
                                    for (int j = 0; j < invalidNodeInfoBean.userList.size(); j++) {
                                        if (!invalidUniquePersonList.contains(invalidNodeInfoBean.userList.get(j).user_id)) {
                                            invalidUniquePersonList.add(invalidNodeInfoBean.userList.get(j).user_id);
                                        }
                                    }

                                    for (int j = 0; j < invalidUniquePersonList.size(); j++) {
                                        invalidPersonBuilder.append(invalidUniquePersonList.get(j));
                                        invalidPersonBuilder.append(",");
                                    }
                                    removeJson.put("userIds", invalidPersonBuilder.substring(0, invalidPersonBuilder.lastIndexOf(",")));

                                    invalidJson.put(removeJson);
                                    break;
                                default:
                                    break;
                            }
                        }

                        jo.put("nodeId", nodeIdBuilder.toString());
                        jo.put("status", "2");
                        jo.put("memo", etAgreeContent.getText().toString());
                        params.put("allot_info", nodeIdsJson.toString());
                        params.put("invalid_allot_info", invalidJson.toString());
                        break;
                    case 3:// 复议
                        StringBuilder reviewBuilder = new StringBuilder();
                        JSONArray allotInfoJson = new JSONArray();
                        JSONArray invalidAllotInfoJson = new JSONArray();
                        for (int i = 0; i < reconsiderationNodes.size(); i++) {
                            if (i == reconsiderationNodes.size() - 1) {
                                reviewBuilder.append(reconsiderationNodes.get(i).id);
                            } else {
                                reviewBuilder.append(reconsiderationNodes.get(i).id);
                                reviewBuilder.append(",");
                            }
                            // 0:无需操作，1:指定部门;2:自选人员;3:自选领导;4:删除用户

                            switch (reconsiderationNodes.get(i).type) {
                                case 0:
                                    break;
                                case 1:// 指定部门
                                    params.put("group_id", reconsiderationNodes.get(i).groupId);
                                    break;
                                case 2:// 自选人员
                                    JSONObject personJson = new JSONObject();

                                    // 用户选择的人员
                                    GuaranteeNodeInfoBean nodeInfoBean = reconsiderationNodes.get(i).needAllotList.get(0).node;
                                    personJson.put("nodeId", nodeInfoBean.node_id);
                                    StringBuilder personBuilder = new StringBuilder();
                                    List<String> uniquePersonList = new ArrayList<>();
                                    for (int j = 0; j < nodeInfoBean.userList.size(); j++) {
                                        if (!uniquePersonList.contains(nodeInfoBean.userList.get(j).user_id)) {
                                            uniquePersonList.add(nodeInfoBean.userList.get(j).user_id);
                                        }
                                    }

                                    for (int j = 0; j < uniquePersonList.size(); j++) {
                                        personBuilder.append(uniquePersonList.get(j));
                                        personBuilder.append(",");
                                    }
                                    personJson.put("userIds", personBuilder.substring(0, personBuilder.lastIndexOf(",")));

                                    allotInfoJson.put(personJson);
                                    break;
                                case 3:// 自选领导
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("nodeId", reconsiderationNodes.get(i).id);
                                    jsonObject.put("userIds", reconsiderationNodes.get(i).managerId);

                                    allotInfoJson.put(jsonObject);
                                    break;
                                case 4:// 删除用户
                                    JSONObject removeJson = new JSONObject();

                                    GuaranteeNodeInfoBean invalidNodeInfoBean = reconsiderationNodes.get(i).needAllotList.get(0).node;
                                    removeJson.put("nodeId", invalidNodeInfoBean.node_id);
                                    StringBuilder invalidPersonBuilder = new StringBuilder();
                                    List<String> invalidUniquePersonList = new ArrayList<>();
                                    for (int j = 0; j < invalidNodeInfoBean.userList.size(); j++) {
                                        if (!invalidUniquePersonList.contains(invalidNodeInfoBean.userList.get(j).user_id)) {
                                            invalidUniquePersonList.add(invalidNodeInfoBean.userList.get(j).user_id);
                                        }
                                    }

                                    for (int j = 0; j < invalidUniquePersonList.size(); j++) {
                                        invalidPersonBuilder.append(invalidUniquePersonList.get(j));
                                        invalidPersonBuilder.append(",");
                                    }
                                    removeJson.put("userIds", invalidPersonBuilder.substring(0, invalidPersonBuilder.lastIndexOf(",")));

                                    invalidAllotInfoJson.put(removeJson);
                                    break;
                                default:
                                    break;
                            }
                        }

                        jo.put("nodeId", reviewBuilder.toString());
                        jo.put("status", "3");
                        jo.put("memo", etReconsiderationContent.getText().toString());

                        params.put("allot_info", allotInfoJson.toString());
                        params.put("invalid_allot_info", invalidAllotInfoJson.toString());
                        break;
                    default:
                        break;
                }
                // review_info is set only after the switch has added the action's fields.
                // validateInput has already returned false for reviewType -1, so one of the three
                // cases has run.
                params.put("review_info", jo.toString());
            } catch (Exception e) {
                params.put("review_info", "");
                e.printStackTrace();
            }

            // 签名图片
            if (!TextUtils.isEmpty(signaturePath)) {
                try {
                    File f = new File(signaturePath);
                    params.put("sign_0", new FileInputStream(f), f.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // os, ver, productid and token are sent by all three requests in this screen. token is
            // the stored token with modelid appended directly, with no separator.
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Cookies from the persistent store are formatted into a header with the
            // browser-compatible spec and passed explicitly with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.procedureSubmitUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onFinish() {
                    // The progress dialog opened in onStart is closed whether the call succeeded
                    // or failed, and requests registered for this context are cancelled.
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, GuaranteeInfoReviewActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // For any 200 reply the server message is shown as a toast. Only a result that
                    // JsonDataParser judges OK closes the screen, with result code 11 and isPost
                    // true for the caller. Other status codes show the generic failure text and
                    // keep the screen open.
                    if (statusCode == 200) {
                        ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) {// 成功
                            Intent data = new Intent();
                            data.putExtra("isPost", true);
                            setResult(11, data);
                            finish();
                        }
                    } else {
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
     * 请求部门列表并筛选出本人所在的部门
     */
    private void loadMineApprovers() {
        if (NetworkUtil.isNetworkConnected(mContext)) {
            RequestParams params = new RequestParams();
            params.put("user_id", mSharedPreferencesHelper.getString("user_id"));

            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.groupRelationUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onFinish() {
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {// 成功
                            List<GroupBean> departmentList = JsonUtils.parseDataArray(response, GroupBean.class);
                            if (departmentList.size() > 0) {
                                // The list is walked from the end so each removal does not shift
                                // entries that have not been visited yet.
                                for (int i = departmentList.size() - 1; i >= 0; i--) {
                                    if (departmentList.get(i).ismine != 1) {
                                        departmentList.remove(i);
                                    }
                                }
                            }
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        }
    }

    /**
     * 获取流程节点列表
     */
    private void loadNodes() {
        if (NetworkUtil.isNetworkConnected(mContext)) {
            RequestParams params = new RequestParams();
            params.put("procedure_id", procedureId);
            params.put("data_id", dataId);

            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.procedureNodeListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onFinish() {
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {// 成功
                            // nodeList is replaced rather than merged, so the picker sees the
                            // latest response.
                            nodeList = JsonUtils.parseDataArray(response, GuaranteeNodeInfoBean.class);

                            // Delete-user rows are collected separately and appended after the
                            // loop. They therefore never shift the lists while rows are being
                            // matched, and they always come after the preset rows.
                            List<GuaranteeReviewItemBean> invalidUserList = new ArrayList<>();
                            List<GuaranteeReviewItemBean> invalidAgreeList = new ArrayList<>();
                            List<GuaranteeReviewItemBean> invalidReconsiderationList = new ArrayList<>();

                            // Counts type 1 rows kept in each list: the first one found keeps type
                            // 1 and any later one is set to 0. Because nodeList is walked from the
                            // end, the row that keeps type 1 matches the node that comes last in
                            // the response.
                            int refusedDeleteType = 0;// 已出现的指定部门节点个数
                            int agreeDeleteType = 0;
                            int reconsiderationDeleteType = 0;
                            // Walking backwards lets nodeList.remove(i) at the bottom of the loop
                            // run without skipping any entry.
                            for (int i = nodeList.size() - 1; i >= 0; i--) {
                                // 驳回
                                for (int k = 0; k < refusedNodes.size(); k++) {
                                    // Row ids are matched against node_id, and the break means
                                    // only the first row with that id is updated. Example: a node
                                    // with logCount 2 gets state 2 and type 0; a node with
                                    // logCount 0, node_type 8 and proc_type 2 gets type 1.
                                    if (refusedNodes.get(k).id.equals(nodeList.get(i).node_id)) {
                                        refusedNodes.get(k).name = nodeList.get(i).name;
                                        refusedNodes.get(k).state = nodeList.get(i).allinone.logCount;
                                        if (nodeList.get(i).allinone.logCount == 0) {
                                            refusedNodes.get(k).type = resolveNodeType(nodeList.get(i).node_type,
                                                    nodeList.get(i).proc_type, nodeList.get(i).other_obj.reviewRule);
                                        } else {
                                            refusedNodes.get(k).type = 0;
                                        }

                                        if (refusedNodes.get(k).type == 1) {
                                            if (refusedDeleteType > 0) {
                                                refusedNodes.get(k).type = 0;
                                            } else {
                                                refusedDeleteType++;
                                            }
                                        }

                                        // Each matched row gets a needAllotList entry holding this
                                        // node's id and name. selectPerson, deletePerson,
                                        // validateInput and submitReview all read entry 0, so a
                                        // row needs this entry before any of them touches it.
                                        GuaranteeNodeInfoBean nodeInfoBean = new GuaranteeNodeInfoBean();
                                        nodeInfoBean.node_id = nodeList.get(i).node_id;
                                        nodeInfoBean.name = nodeList.get(i).name;
                                        GuaranteeNeedAllotBean needAllotBean = new GuaranteeNeedAllotBean();
                                        needAllotBean.node = nodeInfoBean;
                                        refusedNodes.get(k).needAllotList.add(needAllotBean);

                                        // Tasks are inspected only for node_type 8 with taskType
                                        // 17. A task named invalidUser with value "4" adds one
                                        // delete-user row for the node, and the inner break stops
                                        // at the first such task.
                                        if (nodeList.get(i).node_type == 8 && nodeList.get(i).other_obj.taskType == 17) {
                                            for (int j = 0; j < nodeList.get(i).other_obj.task.size(); j++) {
                                                if ("invalidUser".equals(nodeList.get(i).other_obj.task.get(j).name)) {
                                                    if ("4".equals(nodeList.get(i).other_obj.task.get(j).value)) {// 删除用户
                                                        GuaranteeReviewItemBean itemBean = new GuaranteeReviewItemBean();
                                                        itemBean.type = 4;
                                                        itemBean.id = nodeList.get(i).node_id;
                                                        itemBean.name = nodeList.get(i).name;
                                                        itemBean.state = nodeList.get(i).allinone.logCount;

                                                        GuaranteeNodeInfoBean infoBean = new GuaranteeNodeInfoBean();
                                                        infoBean.node_id = nodeList.get(i).node_id;
                                                        infoBean.name = nodeList.get(i).name;
                                                        GuaranteeNeedAllotBean needAllotBeanX = new GuaranteeNeedAllotBean();
                                                        needAllotBeanX.node = infoBean;
                                                        itemBean.needAllotList.add(needAllotBeanX);

                                                        invalidUserList.add(itemBean);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }

                                // 同意
                                for (int k = 0; k < agreeNodes.size(); k++) {
                                    if (agreeNodes.get(k).id.equals(nodeList.get(i).node_id)) {
                                        agreeNodes.get(k).name = nodeList.get(i).name;
                                        agreeNodes.get(k).state = nodeList.get(i).allinone.logCount;
                                        if (nodeList.get(i).allinone.logCount == 0) {
                                            agreeNodes.get(k).type = resolveNodeType(nodeList.get(i).node_type,
                                                    nodeList.get(i).proc_type, nodeList.get(i).other_obj.reviewRule);
                                        } else {
                                            agreeNodes.get(k).type = 0;
                                        }

                                        if (agreeNodes.get(k).type == 1) {
                                            if (agreeDeleteType > 0) {
                                                agreeNodes.get(k).type = 0;
                                            } else {
                                                agreeDeleteType++;
                                            }
                                        }

                                        GuaranteeNodeInfoBean nodeInfoBean = new GuaranteeNodeInfoBean();
                                        nodeInfoBean.node_id = nodeList.get(i).node_id;
                                        nodeInfoBean.name = nodeList.get(i).name;
                                        GuaranteeNeedAllotBean needAllotBean = new GuaranteeNeedAllotBean();
                                        needAllotBean.node = nodeInfoBean;
                                        agreeNodes.get(k).needAllotList.add(needAllotBean);

                                        if (nodeList.get(i).node_type == 8 && nodeList.get(i).other_obj.taskType == 17) {
                                            for (int j = 0; j < nodeList.get(i).other_obj.task.size(); j++) {
                                                if ("invalidUser".equals(nodeList.get(i).other_obj.task.get(j).name)) {
                                                    if ("4".equals(nodeList.get(i).other_obj.task.get(j).value)) {// 删除用户
                                                        GuaranteeReviewItemBean itemBean = new GuaranteeReviewItemBean();
                                                        itemBean.type = 4;
                                                        itemBean.id = nodeList.get(i).node_id;
                                                        itemBean.name = nodeList.get(i).name;
                                                        itemBean.state = nodeList.get(i).allinone.logCount;

                                                        GuaranteeNodeInfoBean infoBean = new GuaranteeNodeInfoBean();
                                                        infoBean.node_id = nodeList.get(i).node_id;
                                                        infoBean.name = nodeList.get(i).name;
                                                        GuaranteeNeedAllotBean needAllotBeanX = new GuaranteeNeedAllotBean();
                                                        needAllotBeanX.node = infoBean;
                                                        itemBean.needAllotList.add(needAllotBeanX);

                                                        invalidAgreeList.add(itemBean);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }

                                // 复议
                                for (int k = 0; k < reconsiderationNodes.size(); k++) {
                                    if (reconsiderationNodes.get(k).id.equals(nodeList.get(i).node_id)) {
                                        reconsiderationNodes.get(k).name = nodeList.get(i).name;
                                        reconsiderationNodes.get(k).state = nodeList.get(i).allinone.logCount;
                                        if (nodeList.get(i).allinone.logCount == 0) {
                                            reconsiderationNodes.get(k).type = resolveNodeType(nodeList.get(i).node_type,
                                                    nodeList.get(i).proc_type, nodeList.get(i).other_obj.reviewRule);
                                        } else {
                                            reconsiderationNodes.get(k).type = 0;
                                        }

                                        if (reconsiderationNodes.get(k).type == 1) {
                                            if (reconsiderationDeleteType > 0) {
                                                reconsiderationNodes.get(k).type = 0;
                                            } else {
                                                reconsiderationDeleteType++;
                                            }
                                        }

                                        GuaranteeNodeInfoBean nodeInfoBean = new GuaranteeNodeInfoBean();
                                        nodeInfoBean.node_id = nodeList.get(i).node_id;
                                        nodeInfoBean.name = nodeList.get(i).name;
                                        GuaranteeNeedAllotBean needAllotBean = new GuaranteeNeedAllotBean();
                                        needAllotBean.node = nodeInfoBean;
                                        reconsiderationNodes.get(k).needAllotList.add(needAllotBean);

                                        if (nodeList.get(i).node_type == 8 && nodeList.get(i).other_obj.taskType == 17) {
                                            for (int j = 0; j < nodeList.get(i).other_obj.task.size(); j++) {
                                                if ("invalidUser".equals(nodeList.get(i).other_obj.task.get(j).name)) {
                                                    if ("4".equals(nodeList.get(i).other_obj.task.get(j).value)) {// 删除用户
                                                        GuaranteeReviewItemBean itemBean = new GuaranteeReviewItemBean();
                                                        itemBean.type = 4;
                                                        itemBean.id = nodeList.get(i).node_id;
                                                        itemBean.name = nodeList.get(i).name;
                                                        itemBean.state = nodeList.get(i).allinone.logCount;

                                                        GuaranteeNodeInfoBean infoBean = new GuaranteeNodeInfoBean();
                                                        infoBean.node_id = nodeList.get(i).node_id;
                                                        infoBean.name = nodeList.get(i).name;
                                                        GuaranteeNeedAllotBean needAllotBeanX = new GuaranteeNeedAllotBean();
                                                        needAllotBeanX.node = infoBean;
                                                        itemBean.needAllotList.add(needAllotBeanX);

                                                        invalidReconsiderationList.add(itemBean);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }

                                // The summaries are rebuilt on every pass of the outer loop, so
                                // the text left after the final pass is what the user sees. Names
                                // are joined with ", " and the substring cuts at the last comma,
                                // so names A and B give "A, B".
                                StringBuilder refusedBuilder = new StringBuilder();
                                for (int j = 0; j < refusedNodes.size(); j++) {
                                    refusedBuilder.append(refusedNodes.get(j).name);
                                    refusedBuilder.append(", ");
                                }
                                // When the list is empty the builder is empty, and the text view
                                // keeps whatever it showed before.
                                if (!TextUtils.isEmpty(refusedBuilder)) {
                                    tvRefusedType1.setText(refusedBuilder.substring(0, refusedBuilder.lastIndexOf(",")));
                                }

                                StringBuilder agreeBuilder = new StringBuilder();
                                for (int j = 0; j < agreeNodes.size(); j++) {
                                    agreeBuilder.append(agreeNodes.get(j).name);
                                    agreeBuilder.append(", ");
                                }
                                if (!TextUtils.isEmpty(agreeBuilder)) {
                                    tvAgreeType1.setText(agreeBuilder.substring(0, agreeBuilder.lastIndexOf(",")));
                                }

                                StringBuilder reconsiderationBuilder = new StringBuilder();
                                for (int j = 0; j < reconsiderationNodes.size(); j++) {
                                    reconsiderationBuilder.append(reconsiderationNodes.get(j).name);
                                    reconsiderationBuilder.append(", ");
                                }
                                if (!TextUtils.isEmpty(reconsiderationBuilder)) {
                                    tvReconsiderationType1.setText(reconsiderationBuilder.substring(0, reconsiderationBuilder.lastIndexOf(",")));
                                }

                                // 可选节点中去掉类型为6的节点和当前节点
                                if (nodeList.get(i).node_type == 6 || nodeList.get(i).node_id.equals(guaranteeNodeInfo.node_id)) {
                                    nodeList.remove(i);
                                }
                            }// end for

                            // Appended last so each delete-user row follows the preset rows in the
                            // adapter.
                            refusedNodes.addAll(invalidUserList);
                            agreeNodes.addAll(invalidAgreeList);
                            reconsiderationNodes.addAll(invalidReconsiderationList);
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        }
    }

    /**
     * 选择节点处理人员
     */
    public void selectPerson(int position) {
        this.currentPosition = position;
        Intent intent = new Intent(mContext, CheckPersonActivity.class);
        intent.putExtra("flag", 35);
        SerializableMap serializableMap = new SerializableMap();
        if (reviewType == 1) {
            serializableMap.setListMap(refusedNodes.get(position).needAllotList.get(0).node.personMap);
        } else if (reviewType == 2) {
            serializableMap.setListMap(agreeNodes.get(position).needAllotList.get(0).node.personMap);
        } else if (reviewType == 3) {
            serializableMap.setListMap(reconsiderationNodes.get(position).needAllotList.get(0).node.personMap);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", serializableMap);
        intent.putExtras(bundle);
        startActivityForResult(intent, personRequestCode);
    }

    /**
     * 选择节点处理部门
     */
    public void selectGroup(int position) {
        this.currentPosition = position;
        startActivityForResult(new Intent(mContext, ApplySelectGroupActivity.class), groupRequestCode);
    }

    /**
     * 选择节点处理领导
     */
    public void selectManager(int position) {
        this.currentPosition = position;
        Intent intent = new Intent(mContext, SelectManagerActivity.class);
        intent.putExtra("flag", 10);
        startActivityForResult(intent, managerRequestCode);
    }

    /**
     * 删除已选择的人员
     */
    public void deletePerson(int position, String userId) {
        if (reviewType == 1) {
            for (int j = 0; j < refusedNodes.get(position).needAllotList.get(0).node.userList.size(); j++) {
                if (userId.equals(refusedNodes.get(position).needAllotList.get(0).node.userList.get(j).user_id)) {
                    refusedNodes.get(position).needAllotList.get(0).node.userList.remove(j);
                    break;
                }
            }
            adapter.notifyItemChanged(position);
            // Each list loop breaks right after its removal, so it never keeps iterating over a
            // list it has just changed. A user listed under several keys is removed from each of
            // them.
            for (Map.Entry<String, List<Object>> entry : refusedNodes.get(position).needAllotList.get(0).node.personMap.entrySet()) {
                for (int j = 0; j < entry.getValue().size(); j++) {
                    SelectPersonChildItemBean item = (SelectPersonChildItemBean) entry.getValue().get(j);
                    if (userId.equals(item.getUserId())) {
                        entry.getValue().remove(item);
                        break;
                    }
                }
            }
        } else if (reviewType == 2) {
            for (int j = 0; j < agreeNodes.get(position).needAllotList.get(0).node.userList.size(); j++) {
                if (userId.equals(agreeNodes.get(position).needAllotList.get(0).node.userList.get(j).user_id)) {
                    agreeNodes.get(position).needAllotList.get(0).node.userList.remove(j);
                    break;
                }
            }
            adapter.notifyItemChanged(position);
            for (Map.Entry<String, List<Object>> entry : agreeNodes.get(position).needAllotList.get(0).node.personMap.entrySet()) {
                for (int j = 0; j < entry.getValue().size(); j++) {
                    SelectPersonChildItemBean item = (SelectPersonChildItemBean) entry.getValue().get(j);
                    if (userId.equals(item.getUserId())) {
                        entry.getValue().remove(item);
                        break;
                    }
                }
            }
        } else if (reviewType == 3) {
            for (int j = 0; j < reconsiderationNodes.get(position).needAllotList.get(0).node.userList.size(); j++) {
                if (userId.equals(reconsiderationNodes.get(position).needAllotList.get(0).node.userList.get(j).user_id)) {
                    reconsiderationNodes.get(position).needAllotList.get(0).node.userList.remove(j);
                    break;
                }
            }
            adapter.notifyItemChanged(position);
            for (Map.Entry<String, List<Object>> entry : reconsiderationNodes.get(position).needAllotList.get(0).node.personMap.entrySet()) {
                for (int j = 0; j < entry.getValue().size(); j++) {
                    SelectPersonChildItemBean item = (SelectPersonChildItemBean) entry.getValue().get(j);
                    if (userId.equals(item.getUserId())) {
                        entry.getValue().remove(item);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 输入校验
     */
    private boolean validateInput() {
        // 必须签名
        if (signRequired == 1 && TextUtils.isEmpty(signaturePath)) {
            ToastCompat.makeToast(mContext, R.string.review_need_signature_text_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        // 1、判断是否选择节点
        // 2、判断当前节点是否需要选择部门、人员或领导
        switch (reviewType) {
            // reviewType -1 means no radio row has been tapped yet.
            case -1:
                ToastCompat.makeToast(mContext, mContext.getString(R.string.approval_notice), Toast.LENGTH_SHORT).show();
                return false;
            case 1:// 驳回
                // Rows are checked in list order. Example: a type 3 row with an empty managerId
                // fails with the choose-leader toast, even when every earlier row passed.
                for (int i = 0; i < refusedNodes.size(); i++) {
                    // 判断是否选择节点
                    if ("-1".equals(refusedNodes.get(i).id)) {
                        ToastCompat.makeToast(mContext, mContext.getString(R.string.please_choice) + mContext.getString(R.string.project_node_info_title), Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    // 判断是否选择部门
                    if (refusedNodes.get(i).type == 1) {
                        if (TextUtils.isEmpty(refusedNodes.get(i).groupId)) {
                            ToastCompat.makeToast(mContext, mContext.getString(R.string.approval_flow_depart_notice_hint), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }

                    // 判断是否选择人员
                    if (refusedNodes.get(i).type == 2) {
                        if (refusedNodes.get(i).needAllotList.get(0).node.userList.size() == 0) {
                            ToastCompat.makeToast(mContext,
                                    mContext.getString(R.string.guarantee_dispatch_tv_user_hint) + refusedNodes.get(i).needAllotList.get(0).node.name + mContext.getString(R.string.guarantee_dispatch_tv_name_text), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }

                    // 判断是否选择领导
                    if (refusedNodes.get(i).type == 3) {
                        if (TextUtils.isEmpty(refusedNodes.get(i).managerId)) {
                            ToastCompat.makeToast(mContext, mContext.getString(R.string.please_choice) + mContext.getString(R.string.sms_select_receiver_leader), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }

                    // 删除用户
                    if (refusedNodes.get(i).type == 4) {
                        // A delete-user row needs at least one chosen user, which also means
                        // submitReview always has an id to join for it.
                        if (refusedNodes.get(i).needAllotList.get(0).node.userList.size() == 0) {
                            ToastCompat.makeToast(mContext,
                                    mContext.getString(R.string.guarantee_dispatch_tv_user_hint) + refusedNodes.get(i).needAllotList.get(0).node.name + mContext.getString(R.string.guarantee_dispatch_tv_delete_user_hint), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                }
                break;
            case 2:// 同意
                // Same checks as the rejection case, applied to agreeNodes.
                for (int i = 0; i < agreeNodes.size(); i++) {
                    // 判断是否选择节点
                    if ("-1".equals(agreeNodes.get(i).id)) {
                        ToastCompat.makeToast(mContext, mContext.getString(R.string.please_choice) + mContext.getString(R.string.project_node_info_title), Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    // 判断是否选择部门
                    if (agreeNodes.get(i).type == 1) {
                        if (TextUtils.isEmpty(agreeNodes.get(i).groupId)) {
                            ToastCompat.makeToast(mContext, mContext.getString(R.string.approval_flow_depart_notice_hint), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }

                    // 判断是否选择人员
                    if (agreeNodes.get(i).type == 2) {
                        if (agreeNodes.get(i).needAllotList.get(0).node.userList.size() == 0) {
                            ToastCompat.makeToast(mContext,
                                    mContext.getString(R.string.guarantee_dispatch_tv_user_hint) + agreeNodes.get(i).needAllotList.get(0).node.name + mContext.getString(R.string.guarantee_dispatch_tv_name_text), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }

                    // 判断是否选择领导
                    if (agreeNodes.get(i).type == 3) {
                        if (TextUtils.isEmpty(agreeNodes.get(i).managerId)) {
                            ToastCompat.makeToast(mContext, mContext.getString(R.string.please_choice) + mContext.getString(R.string.sms_select_receiver_leader), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }

                    // 删除用户
                    if (agreeNodes.get(i).type == 4) {
                        if (agreeNodes.get(i).needAllotList.get(0).node.userList.size() == 0) {
                            ToastCompat.makeToast(mContext,
                                    mContext.getString(R.string.guarantee_dispatch_tv_user_hint) + agreeNodes.get(i).needAllotList.get(0).node.name + mContext.getString(R.string.guarantee_dispatch_tv_delete_user_hint), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                }
                break;
            case 3:// 复议
                // Same checks as the rejection case, applied to reconsiderationNodes.
                for (int i = 0; i < reconsiderationNodes.size(); i++) {
                    // 判断是否选择节点
                    if ("-1".equals(reconsiderationNodes.get(i).id)) {
                        ToastCompat.makeToast(mContext, mContext.getString(R.string.please_choice) + mContext.getString(R.string.project_node_info_title), Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    // 判断是否选择部门
                    if (reconsiderationNodes.get(i).type == 1) {
                        if (TextUtils.isEmpty(reconsiderationNodes.get(i).groupId)) {
                            ToastCompat.makeToast(mContext, mContext.getString(R.string.approval_flow_depart_notice_hint), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }

                    // 判断是否选择人员
                    if (reconsiderationNodes.get(i).type == 2) {
                        if (reconsiderationNodes.get(i).needAllotList.get(0).node.userList.size() == 0) {
                            ToastCompat.makeToast(mContext,
                                    mContext.getString(R.string.guarantee_dispatch_tv_user_hint) + reconsiderationNodes.get(i).needAllotList.get(0).node.name + mContext.getString(R.string.guarantee_dispatch_tv_name_text), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }

                    // 判断是否选择领导
                    if (reconsiderationNodes.get(i).type == 3) {
                        if (TextUtils.isEmpty(reconsiderationNodes.get(i).managerId)) {
                            ToastCompat.makeToast(mContext, mContext.getString(R.string.please_choice) + mContext.getString(R.string.sms_select_receiver_leader), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }

                    // 删除用户
                    if (reconsiderationNodes.get(i).type == 4) {
                        if (reconsiderationNodes.get(i).needAllotList.get(0).node.userList.size() == 0) {
                            ToastCompat.makeToast(mContext,
                                    mContext.getString(R.string.guarantee_dispatch_tv_user_hint) + reconsiderationNodes.get(i).needAllotList.get(0).node.name + mContext.getString(R.string.guarantee_dispatch_tv_delete_user_hint), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                }
                break;
        }
        // Also reached when the chosen action's list is empty, and submitReview then sends an
        // empty nodeId.
        return true;
    }

    /**
     * 解析节点需要的操作类型
     *
     * @param type       节点类型
     * @param procType   流程类型
     * @param reviewRule 审核规则
     * @return 0-无需操作，1-指定部门，2-自选人员，3-自选领导
     */
    private int resolveNodeType(int type, int procType, int reviewRule) {
        switch (type) {
            case 1:
            case 8:
                if (procType == 2)
                    return 1;
                else if (procType == 4)
                    return 2;
                else
                    return 0;
            case 2:
                if (procType == 2)
                    return 1;
                else if (procType == 4)
                    return 2;
                else
                    return 0;
            case 3:
                switch (procType) {
                    case 2:
                        // Example: type 3, procType 2 and reviewRule 1 give 1 (pick a group); the
                        // same inputs with reviewRule 3 give 3 (pick a manager).
                        return reviewRule == 3 ? 3 : 1;
                    case 3:
                        return 1;
                    case 4:
                        return 2;
                }
            // Also reached by fall-through from case 3 when procType is not 2, 3 or 4, since that
            // inner switch has no return for other values.
            default:
                return 0;
        }
    }
}
