/*
 * Lets the user reorder, rename, add and delete the main screen's module groups, then uploads the
 * result. initData reads the cached groups stored under "menuGroup" and hands them to
 * ModelSortAdapter. The code treats the adapter's item list as one flat sequence of group headers
 * (TypeGroup), modules (TypeModel) and add entries (TypeAdd), laid out in a four-column grid.
 * Clicks open rename or add dialogs, and long presses start a drag or offer deletion; each edit
 * sets isModified, which handleBack checks before leaving. saveSort rebuilds groups from the flat
 * list and posts them; on success it stores them back under "menuGroup", broadcasts a change and
 * closes. removeNoModelGroup runs after loading and after every drag so that each group keeps at
 * least one cell.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.RecyclerItemTouchListener;
import app.constants.listener.ActivityClickListener;

import com.alibaba.fastjson.JSON;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.modelutil.ModelGroup;
import com.pelvelix.idaoweiv7.modelutil.ModelItemBean;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.DashedDividerDecoration;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainModelGroupOrderSortActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvBack;
    private TextView tvRightConfirm;
    private RecyclerView rvOrderSort;
    private ModelSortAdapter adapter;
    /**
     * Set by rename, add, delete and each drag move, and never cleared here, so once anything
     * changes, leaving through back always shows the save prompt.
     */
    private boolean isModified = false;
    /**
     * Created near the end of initData; the long-click handler uses it, which can only fire after
     * that setup has finished.
     */
    private ItemTouchHelper itemTouchHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_model_group_order_sort;
    }

    private void back() {
        // overridePendingTransition is called after finish so the slide animation applies to this
        // exit.
        finish();
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    @Override
    public void onBackPressed() {
        // System back goes through the same unsaved-changes check as the top-bar back button.
        handleBack();
    }

    @Override
    public void onClick(View view) {
        // Both top-bar buttons are wired to this listener in initView; the right button saves
        // straight away without a prompt.
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                handleBack();
                break;
            case R.id.include_topbar_tv_right_button:
                saveSort();
                break;
            default:
                break;
        }
    }

    /**
     * Asks whether to save when the order was changed, otherwise leaves directly.
     */
    private void handleBack() {
        if (isModified) {
            showSaveDialog();
        } else {
            back();
        }
    }

    /**
     * Gives empty groups an empty placeholder module and removes placeholders
     * that sit next to a real module.
     */
    private void removeNoModelGroup() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < adapter.getItems().size(); i++) {
            ModelItemBean item = adapter.getItems().get(i);
            // The code elsewhere treats a TypeModel item with type 0 as an empty placeholder cell
            // and any other type as a real module.
            switch (item.showType){
                case TypeGroup:
                    // A header followed directly by another header or the add entry has no cells,
                    // so a placeholder is inserted after it. For [G1, G2, Add], a placeholder is
                    // added after G1 at index 1, giving [G1, P, G2, Add]. The loop then visits P,
                    // keeps it, and adds another after G2: [G1, P, G2, P, Add].
                    if (adapter.getItems().get(i + 1).showType == ModelItemBean.Type.TypeGroup || adapter.getItems().get(i + 1).showType == ModelItemBean.Type.TypeAdd) {
                        ModelItemBean emptyItem = new ModelItemBean();
                        emptyItem.showType = ModelItemBean.Type.TypeModel;
                        adapter.getItems().add(i + 1, emptyItem);
                        adapter.notifyItemInserted(i + 1);
                    }
                    break;
                case TypeModel:
                    // A placeholder with a real module on either side is marked for removal,
                    // because its group now has content. After a drag gives [G, P, M, G2], P has M
                    // after it and is removed.
                    if (item.type == 0) {
                        if (adapter.getItems().get(i + 1).showType == ModelItemBean.Type.TypeModel && adapter.getItems().get(i + 1).type != 0) {
                            list.add(i);
                        }else if(adapter.getItems().get(i - 1).showType == ModelItemBean.Type.TypeModel && adapter.getItems().get(i - 1).type != 0){
                            list.add(i);
                        }
                    }
                    break;
            }
        }
        // Positions are collected first and removed after the loop
        for (int i = 0; i < list.size(); i++) {
            int pos = list.get(i);
            adapter.getItems().remove(pos);
            adapter.notifyItemRemoved(pos);
        }
        // A full refresh after the targeted notifications makes the grid re-read every item and
        // its span size.
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the dialog for renaming a group or module.
     */
    private void showMotifyModelName(final int position) {

        // The dialog fills the screen and is shared in layout with the add-group dialog; only the
        // title, text and hint differ.
        final Dialog mDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        mDialog.setContentView(R.layout.dialog_motify_modelname);
        Window window = mDialog.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        final MyEditText etContent = (MyEditText) mDialog.findViewById(R.id.dialog_motify_modelname_et);
        TextView title = (TextView) mDialog.findViewById(R.id.dialog_motify_modelname_title);
        Button btConfirm = (Button) mDialog.findViewById(R.id.dialog_motify_modelname_confirm);
        Button btCancel = (Button) mDialog.findViewById(R.id.dialog_motify_modelname_cancle);
        // The edit field starts with the item's current name so the user edits it rather than
        // retyping it.
        etContent.setText(adapter.getItems().get(position).name);
        etContent.setHint(R.string.setting_mainmodel_order_sort_set_name_title_text);
        title.setText(R.string.setting_mainmodel_order_sort_set_name_title_text);

        btConfirm.setOnClickListener(new ActivityClickListener(v -> {
            // Trimming first means an input of only spaces counts as empty; then a toast is shown
            // and the dialog stays open.
            String input = etContent.getText().toString().trim();
            if (!TextUtils.isEmpty(input)) {
                InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden using the focused view's window token before the dialog
                // is cancelled.
                m.hideSoftInputFromWindow(mDialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                mDialog.cancel();
                // The new name is written into the adapter's own item, which saveSort later reads,
                // and only that cell is rebound.
                adapter.getItems().get(position).name = input;
                adapter.notifyItemChanged(position);
                isModified = true;
            } else {
                ToastCompat.makeToast(context, R.string.setting_mainmodel_order_sort_set_name_empty_text, Toast.LENGTH_SHORT).show();
            }
        }));

        btCancel.setOnClickListener(new ActivityClickListener(v -> {
            InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            m.hideSoftInputFromWindow(mDialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            mDialog.cancel();
        }));

        mDialog.show();
    }

    /**
     * Asks whether the changed order should be saved before leaving.
     */
    private void showSaveDialog() {

        final Dialog mDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        mDialog.setContentView(R.layout.dialog_notice);
        Window window = mDialog.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mDialog.setCanceledOnTouchOutside(true);
        Button btCancel = (Button) mDialog.findViewById(R.id.dialog_notice_cancle);
        Button btConfirm = (Button) mDialog.findViewById(R.id.dialog_notice_confirm);
        TextView content = (TextView) mDialog.findViewById(R.id.dialog_notice_content);
        content.setText(context.getString(R.string.setting_mainmodel_order_sort_save_title_text));
        btCancel.setText(context.getString(R.string.no_save));
        btConfirm.setText(context.getString(R.string.save));

        // Saving closes the dialog and calls saveSort, which leaves the screen only after a
        // successful server reply, so on failure the user stays here with the edits intact.
        btConfirm.setOnClickListener(new ActivityClickListener(view -> {
            mDialog.cancel();
            saveSort();
        }));

        btCancel.setOnClickListener(new ActivityClickListener(view -> {
            mDialog.cancel();
            // Edits exist only in the adapter's list, so leaving without saving discards them; the
            // cached "menuGroup" value is untouched.
            back();
        }));
        mDialog.show();
    }

    @Override
    protected void initView() {

        // Tints the status bar and turns off swipe-back for this screen.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        this.setSwipeBackEnable(false);
        tvTitle = (TextView) findView(R.id.include_topbar_tv_title);
        tvBack = (TextView) findView(R.id.include_topbar_tv_back);
        tvRightConfirm = (TextView) findView(R.id.include_topbar_tv_right_button);
        rvOrderSort = (RecyclerView) findView(R.id.main_model_group_order_sort_recyclerview);
        tvTitle.setText(R.string.setting_mainmodel_order_sort_text);
        tvRightConfirm.setText(R.string.done);
        tvBack.setVisibility(View.VISIBLE);
        tvRightConfirm.setVisibility(View.VISIBLE);
        // Both buttons hand their clicks to onClick, which dispatches on the view id.
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvRightConfirm.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void initData() {

        // Groups cached from the main screen
        String modelInfo = mSharedPreferencesHelper.getString("menuGroup");
        // The cached string is parsed as a JSON array of ModelGroup objects.
        List<ModelGroup> groups = JsonUtils.parseJsonArrayFromString(modelInfo, ModelGroup.class);

        adapter = new ModelSortAdapter(context);
        adapter.setData(groups);
        final GridLayoutManager manager = new GridLayoutManager(context, 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers and the add entry take all four spans, so each sits on its own row,
                // while a module takes one span, giving four modules per row.
                ModelItemBean.Type type = adapter.getItems().get(position).showType;
                if (type == ModelItemBean.Type.TypeGroup) {
                    return 4;
                }else if(type == ModelItemBean.Type.TypeModel){
                    return 1;
                }else if(type == ModelItemBean.Type.TypeAdd){
                    return 4;
                }
                return 0;
            }
        });
        rvOrderSort.setLayoutManager(manager);
        // Dashed dividers of width 2 are drawn both vertically and horizontally between cells.
        rvOrderSort.addItemDecoration(DashedDividerDecoration.createVertical(ContextCompat.getColor(context, R.color.sms_analyse_total_bg), 2));
        rvOrderSort.addItemDecoration(DashedDividerDecoration.createHorizontal(ContextCompat.getColor(context, R.color.sms_analyse_total_bg), 2));
        rvOrderSort.setAdapter(adapter);
        // Runs once the adapter is attached, so placeholder inserts and removals are announced to
        // the grid, and every group gets at least one cell before the first layout.
        removeNoModelGroup();
        rvOrderSort.addOnItemTouchListener(new RecyclerItemTouchListener(rvOrderSort) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // Only user groups (type 1) and real modules can be renamed; other headers and
                // placeholders ignore clicks. Any other item, such as the add entry, opens the add
                // dialog at its own position, so the new group lands just before it.
                ModelItemBean item = adapter.getItems().get(vh.getLayoutPosition());
                ModelItemBean.Type type = item.showType;
                if (type == ModelItemBean.Type.TypeGroup) {
                    if (item.type == 1) {
                        showMotifyModelName(vh.getLayoutPosition());
                    }
                } else if (type == ModelItemBean.Type.TypeModel) {
                    if (item.type != 0) {
                        showMotifyModelName(vh.getLayoutPosition());
                    }
                } else {
                    showAddModelGroup(vh.getLayoutPosition());
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {  // drag a module or delete an empty user group
                // A real module starts a manual drag with a 70 ms vibration. A user group can be
                // deleted only when the next item exists and is not a real module. For [G, P, G2],
                // G can be deleted; for [G, M, G2], it cannot.
                ModelItemBean item = adapter.getItems().get(vh.getLayoutPosition());
                if (item.showType == ModelItemBean.Type.TypeModel && item.type != 0) {
                    itemTouchHelper.startDrag(vh);
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    vibrator.vibrate(70);
                } else if (item.showType == ModelItemBean.Type.TypeGroup && item.type == 1 && vh.getLayoutPosition() + 1 < adapter.getItems().size() &&
                        (adapter.getItems().get(vh.getLayoutPosition() + 1).showType != ModelItemBean.Type.TypeModel || adapter.getItems().get(vh.getLayoutPosition() + 1).type == 0)) {
                    showDeleteDialog(vh.getLayoutPosition());
                }
            }
        });
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                // Automatic long-press dragging is off, so drags start only through startDrag in
                // the long-click handler, and headers, placeholders and the add entry cannot be
                // picked up.
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    // A grid allows moves in all four directions. Swipe flags are 0, so
                    // swipe-to-dismiss is disabled and onSwiped is not reached.
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT, 0);
                } else {
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // The first and the last item cannot be swapped
                if (toPosition == 0|| toPosition == adapter.getItems().size() - 1) {
                    return true;
                }
                // Adjacent swaps shift every item in between by one place, matching
                // notifyItemMoved. Moving from 2 to 5 swaps (2,3), (3,4) and (4,5): the dragged
                // item ends at 5 and items 3 to 5 each move up one. A module can cross a header
                // this way, and because saveSort assigns modules to the header before them, this
                // is how a module changes group.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(adapter.getItems(), i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(adapter.getItems(), i, i - 1);
                    }
                }
                adapter.notifyItemMoved(fromPosition, toPosition);
                isModified = true;
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Undoes the grey highlight set in onSelectedChanged once the item is dropped.
                viewHolder.itemView.setBackgroundColor(Color.WHITE);
                // After a drop, a group that lost its last module gets a placeholder, and a group
                // that gained a module loses its placeholder.
                removeNoModelGroup();
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // The highlight is applied only while a drag is active; in the idle state
                // ItemTouchHelper may pass a null view holder.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }
        });
        // Connects the drag callbacks to the grid; without this, startDrag in the long-click
        // handler has no effect.
        itemTouchHelper.attachToRecyclerView(rvOrderSort);
    }

    /**
     * Shows the dialog for adding a new group.
     */
    private void showAddModelGroup(final int position){

        final Dialog mDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        mDialog.setContentView(R.layout.dialog_motify_modelname);
        Window window = mDialog.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        final MyEditText etContent = (MyEditText) mDialog.findViewById(R.id.dialog_motify_modelname_et);
        TextView title = (TextView) mDialog.findViewById(R.id.dialog_motify_modelname_title);
        Button btConfirm = (Button) mDialog.findViewById(R.id.dialog_motify_modelname_confirm);
        Button btCancel = (Button) mDialog.findViewById(R.id.dialog_motify_modelname_cancle);
        title.setText(R.string.setting_mainmodel_order_sort_add_group);
        etContent.setHint(R.string.setting_mainmodel_order_sort_add_group_hint);

        btConfirm.setOnClickListener(new ActivityClickListener(v -> {
            String input = etContent.getText().toString().trim();
            if (!TextUtils.isEmpty(input)) {
                InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                m.hideSoftInputFromWindow(mDialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                mDialog.cancel();

                // A new group is a user group (type 1), so it can later be renamed or deleted, and
                // it is inserted at the add entry's position, pushing that entry down.
                ModelItemBean group = new ModelItemBean();
                group.name = input;
                group.type = 1;
                group.showType = ModelItemBean.Type.TypeGroup;
                adapter.getItems().add(position, group);
                adapter.notifyItemInserted(position);

                // The new group starts with an empty placeholder module
                ModelItemBean emptyItem = new ModelItemBean();
                emptyItem.showType = ModelItemBean.Type.TypeModel;
                // The placeholder directly after the header gives the group one cell. If the user
                // never drags a module into it, saveSort drops the group as empty.
                adapter.getItems().add(position + 1, emptyItem);
                adapter.notifyItemInserted(position + 1);
                isModified = true;
            } else {
                ToastCompat.makeToast(context, R.string.setting_mainmodel_order_sort_add_group_empty_text, Toast.LENGTH_SHORT).show();
            }
        }));

        btCancel.setOnClickListener(new ActivityClickListener(v -> {
            InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            m.hideSoftInputFromWindow(mDialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            mDialog.cancel();
        }));

        mDialog.show();
    }

    /**
     * Uploads the current group order and stores it locally on success.
     */
    private void saveSort() {

        // Without a network, only a toast is shown; nothing is sent and the screen stays open.
        if (NetworkUtil.isNetworkAvailable(context)) {
            final RequestParams params = new RequestParams();
            params.put("status", "1");
            params.put("stype", "79");
            params.put("uids", mSharedPreferencesHelper.getString("user_id"));
            // Groups are rebuilt from the flat list by position: each header collects the modules
            // that follow it.
            final List<ModelGroup> groups = new ArrayList<>();
            for (int i = 0; i < adapter.getItems().size(); i++) {
                ModelItemBean item = adapter.getItems().get(i);
                if (item.showType == ModelItemBean.Type.TypeGroup) {
                    ModelGroup group = new ModelGroup();
                    group.name = item.name;
                    group.type = item.type;
                    ArrayList<ModelItemBean> list = new ArrayList<>();
                    for (int j = i + 1; j < adapter.getItems().size(); j++) { // modules follow their group until the next non-module item
                        ModelItemBean model = adapter.getItems().get(j);
                        if (model.showType == ModelItemBean.Type.TypeModel) {
                            // Placeholders (type 0) are skipped, so they never reach the server or
                            // the cache.
                            if (model.type != 0) {
                                list.add(model);
                            }
                        } else {
                            break;
                        }
                    }
                    group.list = list;
                    // User groups without modules are dropped
                    if (group.type == 0) {
                        groups.add(group);
                    }else if(group.type == 1 && list.size() != 0){
                        groups.add(group);
                    }
                }
            }

            JSONObject jsonObject = new JSONObject();
            try {
                // The request body has the shape {type:1, list:[{name, type, list:[{id, name,
                // type}]}]}, built by hand from the rebuilt groups.
                jsonObject.put("type", 1);
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < groups.size(); i++) {
                    ModelGroup group = groups.get(i);
                    JSONObject jsonGroup = new JSONObject();
                    jsonGroup.put("name", group.name);
                    jsonGroup.put("type", group.type);
                    JSONArray jsonList = new JSONArray();
                    for(int j = 0; j < group.list.size(); j++){
                        ModelItemBean model = group.list.get(j);
                        JSONObject jsonModel = new JSONObject();
                        jsonModel.put("id", model.id);
                        jsonModel.put("name", model.name);
                        jsonModel.put("type", model.type);
                        jsonList.put(jsonModel);
                    }
                    jsonGroup.put("list", jsonList);
                    jsonArray.put(jsonGroup);
                }
                jsonObject.put("list", jsonArray);
            } catch (JSONException e) {
                // If building the JSON throws, the exception is only printed, and whatever was
                // built so far is still sent as remark.
                e.printStackTrace();
            }
            params.put("remark", jsonObject.toString());
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token is the stored token with the stored modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            BrowserCompatSpec compatSpec = new BrowserCompatSpec();
            // Cookies from the persistent store are turned into request headers and sent with the
            // post.
            List<Header> cookies = compatSpec.formatCookies(new PersistentCookieStore(context).getCookies());
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.setCompSettingUrl, cookies, params, null, new JsonHttpResponseHandler(context) {

                @Override
                public void onStart() {
                    // A progress dialog is shown while the request runs and is dismissed in
                    // onFinish.
                    AppUtils.showDialog(mProgressDialog, MainModelGroupOrderSortActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        // The server's message is shown for any 200 reply, but the order is stored
                        // and the screen closed only when the result is reported as OK.
                        ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if(JsonDataParser.isResultOk(response)){
                            // The groups list built before the request is stored, so the cache
                            // matches exactly what was sent, under the same key initData reads.
                            mSharedPreferencesHelper.putString("menuGroup", JSON.toJSONString(groups));
                            // Tell the main screen to refresh its modules
                            Intent intent = new Intent("com.pelvelix.idaoweiv7.activity.mainmodel.view.change");
                            // The broadcast lets the main screen reload its modules from the
                            // updated cache.
                            context.sendBroadcast(intent);
                            back();
                        }
                    } else {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFinish() {
                    // Clears the progress dialog and cancels any requests still tied to this
                    // context, whether the call succeeded or failed.
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks before deleting a group together with its empty placeholder module.
     */
    private void showDeleteDialog(final int position) {

        final Dialog deleteDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        deleteDialog.setContentView(R.layout.dialog_notice);
        Window window = deleteDialog.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        deleteDialog.setCanceledOnTouchOutside(true);

        Button btCancle = (Button) deleteDialog.findViewById(R.id.dialog_notice_cancle);
        Button btConfirm = (Button) deleteDialog.findViewById(R.id.dialog_notice_confirm);
        TextView content = (TextView) deleteDialog.findViewById(R.id.dialog_notice_content);
        content.setText(context.getString(R.string.delete_content));

        btConfirm.setOnClickListener(new ActivityClickListener(view -> {
            deleteDialog.cancel();
            // The position is checked again because the list may have changed since the dialog
            // opened.
            if (position < adapter.getItems().size()) {
                adapter.getItems().remove(position);
                adapter.notifyItemRemoved(position);
                // After the header is removed, the item that followed it now sits at the same
                // position. If that item is a placeholder it is removed too, so [G, P, G2] with G
                // deleted becomes [G2] rather than leaving an orphan cell.
                if (position < adapter.getItems().size() && adapter.getItems().get(position).showType == ModelItemBean.Type.TypeModel && adapter.getItems().get(position)
                        .type == 0) {
                    adapter.getItems().remove(position);
                    adapter.notifyItemRemoved(position);
                }
                isModified = true;
            }
        }));

        // Cancelling only closes the dialog; the list and isModified stay as they were.
        btCancle.setOnClickListener(new ActivityClickListener(view -> deleteDialog.cancel()));
        deleteDialog.show();
    }
}
