/*
 * Shows the current user's saved drafts as a list, reopens a tapped draft in the editor that
 * matches its type, and deletes drafts through a long-press menu and a confirm dialog. Drafts are
 * read from one record file per user id. Each draft is one string whose text before the first '|'
 * is a numeric type id. The in-memory list and the file are kept in step: every removal rewrites
 * the whole file from the list. onResume reloads from the file, so the list is refreshed each time
 * the screen comes back to the front.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.ApplyOffAddActivity;
import com.pelvelix.idaoweiv7.activity.apply.PayoutAddActivity;
import com.pelvelix.idaoweiv7.activity.apply.ReissueClockAddActivity;
import com.pelvelix.idaoweiv7.activity.apply.RequestAddActivity;
import com.pelvelix.idaoweiv7.activity.apply.TravelAddActivity;
import com.pelvelix.idaoweiv7.activity.apply.WorkOvertimeAddActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerAddActivity;
import com.pelvelix.idaoweiv7.activity.customerfeedback.CustomerFeedBackAddActivity;
import com.pelvelix.idaoweiv7.activity.daily.DailySummeryAddActivity;
import com.pelvelix.idaoweiv7.activity.goods.GoodsShoppingAgentAndCustomerSendActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseListActivity;
import com.pelvelix.idaoweiv7.activity.market.MarketUploadAddActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderAddActivity;
import com.pelvelix.idaoweiv7.activity.plan.PlanAddActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectAddActivity;
import com.pelvelix.idaoweiv7.activity.quora.QuoraAddActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceAddActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueAddActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractAddActivity;
import com.pelvelix.idaoweiv7.activity.table.TableAddActivity;
import com.pelvelix.idaoweiv7.activity.task.PlanTaskSummeryActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.TaskAddActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitLocaleActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitSummeryActivity;
import com.pelvelix.idaoweiv7.util.FileUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置页草稿箱页面
 */
public class DraftsListActivity extends BaseListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView titleView, backView;
    private ListView listView;
    private DraftsAdapter adapter;
    /**
     * Holds the raw draft strings in file order; list positions are used directly as indexes into
     * it by both the tap and delete paths.
     */
    private List<String> drafts;  //草稿列表
    private Dialog deleteDialog;
    /**
     * Position captured from the long-pressed row when the delete menu item is picked, then read
     * again when the dialog's confirm button is handled in onClick.
     */
    private int selectedPosition;
    /**
     * Id of the single context-menu entry; onContextItemSelected compares against it to tell the
     * delete action apart from other menu items.
     */
    private final int deleteMenuId = 11;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drafts;
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        backView = (TextView) findView(R.id.include_topbar_tv_back);
        listView = getListView();
        // loadDrafts fills and clears this list and hands it to the adapter, so both must exist
        // before the first onResume reload.
        drafts = new ArrayList<>();
        adapter = new DraftsAdapter(context);

        titleView.setText(R.string.drafts_text);
        backView.setVisibility(View.VISIBLE);

        //返回键监听
        backView.setOnClickListener(new ActivityClickListener(DraftsListActivity.this));
        //草稿列表项点击监听
        listView.setOnItemClickListener(new ItemClickListener(DraftsListActivity.this));
        // Registers the activity as the context-menu creator, so a long press on a row calls
        // onCreateContextMenu below.
        listView.setOnCreateContextMenuListener(this);
    }

    @Override
    protected void initData() {
    }

    /**
     * 读取草稿记录填充到列表
     */
    private void loadDrafts(){
        // The list is cleared first because this runs on every resume, and reloading without
        // clearing would duplicate every entry.
        drafts.clear();
        // Drafts are stored per user, so the current user_id from shared preferences picks which
        // record file is read.
        String dataStr = FileUtils.readRecordFile(context, mSharedPreferencesHelper.getString("user_id"));

        if (!TextUtils.isEmpty(dataStr)) {
            // Entries are separated by "!!!!"; text that contains no separator at all adds nothing
            // to the list.
            if(dataStr.contains("!!!!")){
                String [] str = dataStr.split("!!!!");
                if(str.length!=0){
                    for(String s : str){
                        // Skips empty pieces, such as the one a leading separator produces. For
                        // example, "!!!!1|a!!!!3|b" splits into "", "1|a" and "3|b", and only the
                        // last two become drafts.
                        if(!TextUtils.isEmpty(s)){
                            drafts.add(s);
                        }
                    }
                }
            }
        }

        //更新草稿列表
        adapter.setItems(drafts);
        // The adapter is attached again on every load, and notifyDataSetChanged then redraws the
        // rows from the refreshed list.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // One handler serves the back button and both buttons of the delete dialog, told apart by
        // view id.
        switch (v.getId()){
            case R.id.include_topbar_tv_back://返回
                this.finish();
                break;
            case R.id.dialog_notice_cancle://删除弹窗取消
                // Cancel only closes the dialog; selectedPosition is left as it was and is
                // overwritten by the next long press.
                deleteDialog.cancel();
                break;
            case R.id.dialog_notice_confirm://删除弹窗确认
                // The dialog is closed before removal, and removeDraft then updates both the list
                // and the file for the position saved in onContextItemSelected.
                deleteDialog.cancel();
                //移除草稿
                removeDraft(selectedPosition);
                break;
        }
    }
    /**
     * ListView的item项点击事件监听
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        //获取草稿类型
        String typeId = drafts.get(position).split("\\|")[0];
        // The branch is chosen from the integer before the first '|' of the tapped draft, ids 1 to
        // 24. Each branch writes modelid and productid to shared preferences, picks the target
        // editor, and sets a mode extra. For example, a draft "9|..." stores modelid "11" and
        // productid "1", then opens ApplyOffAddActivity with flag 2.
        Intent intent = null;
        // Some editors serve more than one draft type and are told apart only by the flag value:
        // PlanTaskSummeryActivity gets flag 6 for type 2 and flag 7 for type 4.
        if(1==Integer.parseInt(typeId)){//任务总结
            mSharedPreferencesHelper.putString("modelid", String.valueOf(6));
            mSharedPreferencesHelper.putString("productid", "2");
            intent = new Intent(DraftsListActivity.this, TaskAddActivity.class);
            intent.putExtra("flag", 3);
        }else if(2==Integer.parseInt(typeId)){//个人计划任务
            mSharedPreferencesHelper.putString("modelid", String.valueOf(5));
            mSharedPreferencesHelper.putString("productid", "1");
            intent = new Intent(DraftsListActivity.this, PlanTaskSummeryActivity.class);
            intent.putExtra("flag", 6);
        }else if(3==Integer.parseInt(typeId)){//工作计划
            mSharedPreferencesHelper.putString("modelid", String.valueOf(3));
            mSharedPreferencesHelper.putString("productid", "1");
            intent = new Intent(DraftsListActivity.this, PlanAddActivity.class);
            intent.putExtra("flag", 5);
        }else if(4==Integer.parseInt(typeId)){//工作汇报
            mSharedPreferencesHelper.putString("modelid", String.valueOf(3));
            mSharedPreferencesHelper.putString("productid", "1");
            intent = new Intent(DraftsListActivity.this, PlanTaskSummeryActivity.class);
            intent.putExtra("flag", 7);
        }else if(5==Integer.parseInt(typeId)){//销售线索
            mSharedPreferencesHelper.putString("modelid", String.valueOf(43));
            mSharedPreferencesHelper.putString("productid", "1");
            intent = new Intent(DraftsListActivity.this, SalesClueAddActivity.class);
            intent.putExtra("flag", 3);
        }else if(6==Integer.parseInt(typeId)){//销售机会
            mSharedPreferencesHelper.putString("modelid", String.valueOf(43));
            mSharedPreferencesHelper.putString("productid", "1");
            intent = new Intent(DraftsListActivity.this, SalesChanceAddActivity.class);
            intent.putExtra("flag", 3);
        }else if(7==Integer.parseInt(typeId)){//销售合同
            // Type 7 is the only branch that stores an empty modelid rather than a number.
            mSharedPreferencesHelper.putString("modelid", "");
            mSharedPreferencesHelper.putString("productid", "1");
            intent = new Intent(DraftsListActivity.this, SalesContractAddActivity.class);
            intent.putExtra("flag", 3);
        }else if(8==Integer.parseInt(typeId)){//客户回访
            mSharedPreferencesHelper.putString("modelid", String.valueOf(25));
            mSharedPreferencesHelper.putString("productid", "1");
            intent = new Intent(DraftsListActivity.this, VisitSummeryActivity.class);
            intent.putExtra("flag", 2);
        }else if(9==Integer.parseInt(typeId)){//请假
            mSharedPreferencesHelper.putString("modelid", String.valueOf(11));
            mSharedPreferencesHelper.putString("productid", "1");
            intent = new Intent(DraftsListActivity.this, ApplyOffAddActivity.class);
            intent.putExtra("flag", 2);
        }else if(10==Integer.parseInt(typeId)){//出差
            mSharedPreferencesHelper.putString("modelid", String.valueOf(11));
            mSharedPreferencesHelper.putString("productid", "1");
            intent = new Intent(DraftsListActivity.this, TravelAddActivity.class);
            intent.putExtra("flag", 2);
        }else if(11==Integer.parseInt(typeId)){//报销
            mSharedPreferencesHelper.putString("modelid", String.valueOf(11));
            mSharedPreferencesHelper.putString("productid", "1");
            intent = new Intent(DraftsListActivity.this, PayoutAddActivity.class);
            intent.putExtra("flag", 4);
        }else if(12==Integer.parseInt(typeId)){//申请
            mSharedPreferencesHelper.putString("modelid", String.valueOf(11));
            mSharedPreferencesHelper.putString("productid", "1");
            intent = new Intent(DraftsListActivity.this, RequestAddActivity.class);
            intent.putExtra("flag", 2);
        }else if(13==Integer.parseInt(typeId)){//订单
            mSharedPreferencesHelper.putString("modelid", String.valueOf(13));
            mSharedPreferencesHelper.putString("productid", "1");
            intent = new Intent(DraftsListActivity.this, OrderAddActivity.class);
            intent.putExtra("flag", 2);
        }else if(14==Integer.parseInt(typeId)){//代购客户送货
            mSharedPreferencesHelper.putString("modelid", String.valueOf(38));
            mSharedPreferencesHelper.putString("productid", "1");
            intent = new Intent(DraftsListActivity.this, GoodsShoppingAgentAndCustomerSendActivity.class);
            intent.putExtra("flag", 1);
        }else if(15==Integer.parseInt(typeId)){//客户服务
            mSharedPreferencesHelper.putString("modelid", String.valueOf(36));
            mSharedPreferencesHelper.putString("productid", "2");
            intent = new Intent(DraftsListActivity.this, CustomerFeedBackAddActivity.class);
            intent.putExtra("flag", 1);
        }else if(16==Integer.parseInt(typeId)){//日志管理
            mSharedPreferencesHelper.putString("modelid", String.valueOf(19));
            mSharedPreferencesHelper.putString("productid", "1");
            intent = new Intent(DraftsListActivity.this, DailySummeryAddActivity.class);
            intent.putExtra("flag", 2);
        }else if(17==Integer.parseInt(typeId)){//市场资料
            mSharedPreferencesHelper.putString("modelid", String.valueOf(21));
            mSharedPreferencesHelper.putString("productid", "1");
            intent = new Intent(DraftsListActivity.this, MarketUploadAddActivity.class);
            intent.putExtra("flag", 3);
        }else if(18==Integer.parseInt(typeId)){//提问
            mSharedPreferencesHelper.putString("modelid", String.valueOf(50));
            mSharedPreferencesHelper.putString("productid", "1");
            intent = new Intent(DraftsListActivity.this, QuoraAddActivity.class);
            intent.putExtra("flag", 2);
        }else if(19==Integer.parseInt(typeId)){//项目
            mSharedPreferencesHelper.putString("modelid", String.valueOf(45));
            mSharedPreferencesHelper.putString("productid", "1");
            intent = new Intent(DraftsListActivity.this, ProjectAddActivity.class);
            intent.putExtra("flag", 3);
        }else if(20==Integer.parseInt(typeId)){//客户
            mSharedPreferencesHelper.putString("modelid", String.valueOf(17));
            mSharedPreferencesHelper.putString("productid", "1");
            intent = new Intent(DraftsListActivity.this, CustomerAddActivity.class);
            intent.putExtra("flag", 4);
        }else if(21==Integer.parseInt(typeId)){//加班
            mSharedPreferencesHelper.putString("modelid", String.valueOf(11));
            mSharedPreferencesHelper.putString("productid", "1");
            intent = new Intent(DraftsListActivity.this, WorkOvertimeAddActivity.class);
            intent.putExtra("flag", 2);
        }else if(22==Integer.parseInt(typeId)){//日程
            mSharedPreferencesHelper.putString("modelid", String.valueOf(15));
            mSharedPreferencesHelper.putString("productid", "1");
            intent = new Intent(DraftsListActivity.this, TableAddActivity.class);
            // Type 22 passes its mode as "draftFlag" instead of "flag", so TableAddActivity
            // receives a different extra key from every other editor here.
            intent.putExtra("draftFlag", 1);
        }else if(23==Integer.parseInt(typeId)){//外勤
            mSharedPreferencesHelper.putString("modelid", String.valueOf(25));
            mSharedPreferencesHelper.putString("productid", "1");
            intent = new Intent(DraftsListActivity.this, VisitLocaleActivity.class);
            intent.putExtra("flag", 1);
        }else if(24==Integer.parseInt(typeId)){//补卡
            mSharedPreferencesHelper.putString("modelid", String.valueOf(11));
            mSharedPreferencesHelper.putString("productid", "1");
            intent = new Intent(DraftsListActivity.this, ReissueClockAddActivity.class);
            intent.putExtra("flag", 2);
        }

        // The full draft string, type prefix included, is passed to the editor as the "data"
        // extra.
        intent.putExtra("data", drafts.get(position));
        context.startActivity(intent);

        // The draft is removed from the list and the file right after the editor is launched, so
        // the stored copy no longer exists while the editor holds the data.
        removeDraft(position);
    }

    /**
     * 长按可删除
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Adds one delete entry, using deleteMenuId as its item id, to the menu for the
        // long-pressed row.
        menu.add(0, deleteMenuId, 0, context.getString(R.string.delete));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // For a ListView context menu the menu info is an AdapterContextMenuInfo, whose position
        // is the index of the long-pressed row in drafts.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        // The position is stored before the id check so the dialog's confirm handler, which runs
        // later, knows which draft to remove.
        selectedPosition = menuInfo.position;
        if (item.getItemId() == deleteMenuId) {
            showDeleteDialog();
            return true;
        }
        return super.onContextItemSelected(item);
    }

    //展示是否删除草稿dialog
    private void showDeleteDialog(){
        // A new dialog is built on every delete request, and deleteDialog always refers to the
        // latest one, which is the one onClick cancels.
        deleteDialog = new Dialog(context,
                R.style.MyDialogStyleBottom);
        deleteDialog.setContentView(R.layout.dialog_notice);
        Window m_window = deleteDialog.getWindow();
        // Stretches the dialog to full screen width while keeping its height to its content.
        m_window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Tapping outside closes the dialog without removing anything, the same as pressing
        // cancel.
        deleteDialog.setCanceledOnTouchOutside(true);
        Button cancleBtn = deleteDialog
                .findViewById(R.id.dialog_notice_cancle);
        Button confirmBtn = deleteDialog
                .findViewById(R.id.dialog_notice_confirm);
        TextView content = deleteDialog
                .findViewById(R.id.dialog_notice_content);
        content.setText(context
                .getString(R.string.delete_content));

        // Both buttons are routed to this activity, and onClick tells them apart by their
        // dialog_notice_confirm and dialog_notice_cancle ids.
        confirmBtn.setOnClickListener(new ActivityClickListener(DraftsListActivity.this));
        cancleBtn.setOnClickListener(new ActivityClickListener(DraftsListActivity.this));

        deleteDialog.show();
    }

    /**
     * 移除草稿
     */
    private void removeDraft(int position){
        // Drops the entry from memory first; the file is then rebuilt from what remains, so list
        // order and file order stay the same.
        drafts.remove(position);
        //删除文件所有数据
        FileUtils.deleteSdFile(context, mSharedPreferencesHelper.getString("user_id"));
        //重新创建文件并赋值最新草稿列表
        if(drafts.size()!=0){
            for (int i = 0; i < drafts.size(); i++) {
                // The file for this user is deleted and then rebuilt by appending each remaining
                // draft in order. For example, with drafts A, B and C, removing position 1 leaves
                // A and C, so the file is recreated with A and then C appended. If no drafts are
                // left, the file is deleted and nothing is written back.
                FileUtils.appendRecord(context, mSharedPreferencesHelper.getString("user_id"), drafts.get(i));
            }
        }
        //更新草稿列表
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        // Reloads from the file whenever the screen returns to the front, for example after an
        // editor opened from a draft closes, so the list reflects what is stored on disk at that
        // moment.
        loadDrafts();
        super.onResume();
    }
}
