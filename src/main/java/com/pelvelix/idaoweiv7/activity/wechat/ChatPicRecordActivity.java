/*
 * Shows the image messages of one conversation, loaded from DatabaseManager2, and lets the user
 * switch into a selection mode to save, forward or delete several images at once. Selection is
 * kept on each ChatItemBean through its muted flag: getSelectedItems collects the flagged items,
 * and toggleSelectMode clears every flag when leaving the mode. Forwarding starts
 * SelectChatColleaguesActivity for a result, and a returned result with data ends selection mode.
 * Deleting goes through a bottom dialog whose buttons route back into onClick.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.database.DatabaseManager2;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseListActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 会话图片记录
 */
public class ChatPicRecordActivity extends BaseListActivity implements View.OnClickListener {

	private TextView                   backView;               // 头部返回按钮
	private TextView                   titleView;              // 头部标题
	private TextView                   rightButton;            // 头部右边按钮
	private ListView                   listView;               // 图片记录列表
	private LinearLayout               bottomBar;              // 底部操作栏
	private LinearLayout               saveLayout;             // 保存图片
	private LinearLayout               transferLayout;         // 转发
	private LinearLayout               deleteLayout;           // 删除
	/**
	 * Read from the "bean" intent extra; its sort index is the conversation key for the database
	 * query and the forwarded dialog_id.
	 */
	private ChatJoinItemBean           chatJoinItem;           // 传值bean
	private ChatPicRecordAdapter       adapter;                // 适配器
	private List<ChatItemBean>         picList  = new ArrayList<ChatItemBean>();     // 数据集合
	/**
	 * Used when starting the forward picker and matched again in onActivityResult.
	 */
	private final int                  requestCode = 0x0b;     // 转发跳转Flag
	/**
	 * Created anew by showDeleteDialog; onClick only receives its button ids after it has been
	 * shown.
	 */
	private Dialog                     dialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_chat_pic_record;
	}

	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
		backView = (TextView) findView(R.id.include_topbar_tv_back);
		rightButton = (TextView) findView(R.id.include_topbar_tv_right_button);
		titleView = (TextView) findView(R.id.include_topbar_tv_title);
		bottomBar = (LinearLayout) findView(R.id.chat_pic_record_ll_bootom);
		saveLayout = (LinearLayout) findView(R.id.chat_pic_record_ll_save_pic);
		transferLayout = (LinearLayout) findView(R.id.chat_pic_record_ll_transfer);
		deleteLayout = (LinearLayout) findView(R.id.chat_pic_record_ll_delete);
		listView = getListView();

		titleView.setText(R.string.chat_pic);
		rightButton.setText(R.string.choice_text);
		backView.setVisibility(View.VISIBLE);

		backView.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
		saveLayout.setOnClickListener(new ActivityClickListener(this));
		transferLayout.setOnClickListener(new ActivityClickListener(this));
		deleteLayout.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		chatJoinItem = (ChatJoinItemBean) intent.getSerializableExtra("bean");
		// Assumes the "bean" extra is present, and turns its sort index into a string to use as
		// the query key.
		picList = DatabaseManager2.getInstance(context).getImageMessages(String.valueOf(chatJoinItem.getSortIndex()));
		adapter = new ChatPicRecordAdapter(context);
		adapter.setItems(picList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// The choose button is shown only when there is at least one image; deleteSelectedChats
		// hides it again once the list is empty.
		if (picList.size() > 0) {
			rightButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result carrying data ends selection mode; a forward that returns null data leaves
		// the current selection as it is.
		if (requestCode == this.requestCode && data != null) {
			toggleSelectMode();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 选择模式下返回键先退出选择模式
	 */
	@Override
	public void onBackPressed() {
		if (adapter.isSelectMode()) {
			toggleSelectMode();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back: // 返回按钮
			finish();
			break;
		case R.id.include_topbar_tv_right_button:
			toggleSelectMode();
			break;
		case R.id.chat_pic_record_ll_save_pic:
			List<ChatItemBean> selectedItems = getSelectedItems();
			// With nothing selected, nothing happens: no toast is shown and the mode does not
			// change.
			if (selectedItems.size() > 0) {
				for (int i = 0; i < selectedItems.size(); i++) {
					ChatItemBean item = selectedItems.get(i);
					// Top 1 with an empty summary takes the network branch, where getTime holds
					// the address; only values that pass isHttpUrl are saved.
					if (item.getTop() == 1 && TextUtils.isEmpty(item.getSummary())) {
						// 网络图片
						String url = item.getTime();
						if(FileUtils.isHttpUrl(url)) {
							ImageOptions.saveImage(url, context, false);
						}
					} else {
						// 本地图片
						File imageDir = new File(FileUtils.getImageDir());
						// Local images are looked up in the image directory as summary + ".jpg"; a
						// missing file is skipped silently.
						File file = new File(imageDir.getPath(), item.getSummary() + ".jpg");
						if (file.exists()) {
							ImageOptions.saveImage(file.getPath(), context, false);
						}
					}
				}
				// The toast is shown after the loop however many files were actually saved.
				ToastCompat.makeToast(context, getString(R.string.pic_save_text1) + FileUtils.getSaveRootDir() + FileUtils.SAVE_DIR_NAME + File.separator + getString(R.string.file_save_text2), Toast.LENGTH_SHORT).show();
				toggleSelectMode();
			}
			break;
		case R.id.chat_pic_record_ll_transfer:
			List<ChatItemBean> list = getSelectedItems();
			if (list.size() > 0) {
				Intent intent = new Intent(context, SelectChatColleaguesActivity.class);
				intent.putExtra("flag", 8);
				// The cast works because getSelectedItems returns an ArrayList.
				intent.putExtra("list", (Serializable) list);
				intent.putExtra("dialog_id", chatJoinItem.getSortIndex());
				startActivityForResult(intent, requestCode);
			}
			break;
		case R.id.chat_pic_record_ll_delete:
			List<ChatItemBean> selectedItems2 = getSelectedItems();
			if (selectedItems2.size() > 0) {
				showDeleteDialog();
			}
			break;
		case R.id.dialog_notice_cancle: // 删除提示对话框取消按钮
			dialog.cancel();
			break;
		case R.id.dialog_notice_confirm: // 删除提示对话框确认按钮
			dialog.cancel();
			deleteSelectedChats();
			break;
		default:
			break;
		}
	}

	/**
	 * 切换选择模式
	 */
	private void toggleSelectMode() {
		// Leaving the mode restores the header and swipe-back and clears every muted flag, so the
		// next selection starts empty. Entering it hides back and disables swipe-back, so the user
		// leaves through the cancel button or the back key.
		if (adapter.isSelectMode()) {
			adapter.setSelectMode(false);
			rightButton.setText(R.string.choice_text);
			backView.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.GONE);
			setSwipeBackEnable(true);
			for (int i = 0; i < picList.size(); i++) {
				picList.get(i).setMuted(false);
			}
		} else {
			adapter.setSelectMode(true);
			rightButton.setText(R.string.canle);
			backView.setVisibility(View.GONE);
			bottomBar.setVisibility(View.VISIBLE);
			setSwipeBackEnable(false);
		}
		// Redraws the rows so the adapter shows or hides its selection state.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 删除选择图片
	 */
	private void deleteSelectedChats() {
		// The selection must be collected before toggleSelectMode, because toggling clears the
		// muted flags and getSelectedItems would then return nothing.
		List<ChatItemBean> selectedItems = getSelectedItems();
		// The selected items are the same objects taken from picList, so removeAll drops exactly
		// them.
		picList.removeAll(selectedItems);
		adapter.setItems(picList);
		toggleSelectMode();
		if (picList.size() <= 0) {
			rightButton.setVisibility(View.GONE);
		}
		for (int i = 0; i < selectedItems.size(); i++) {
			ChatItemBean item = selectedItems.get(i);
			// Each message row is deleted by the value returned from getLastContent.
			DatabaseManager2.getInstance(context).deleteMessageById(item.getLastContent());
			// This is the opposite of the network branch used when saving: only items with a
			// summary-named local file have a file to remove.
			if (item.getTop() == 0 || (item.getTop() == 1 && !TextUtils.isEmpty(item.getSummary()))) {
				File imageDir = new File(FileUtils.getImageDir());
				File file = new File(imageDir.getPath(), item.getSummary() + ".jpg");
				if (file.exists()) {
					file.delete();
				}
			}
		}
		// 发送广播通知已删除的消息
		Intent intent = new Intent("com.pelvelix.idaoweiv7.activity.chat.delete");
		intent.putExtra("list", (Serializable) selectedItems);
		context.sendBroadcast(intent);
	}

	/**
	 * 获取所有被选择的图片
	 * @return 图片列表
	 */
	private List<ChatItemBean> getSelectedItems() {
		// Walks picList in order, so the selection keeps the order in which the images are listed.
		List<ChatItemBean> selectedItems = new ArrayList<ChatItemBean>();
		for (int i = 0; i < picList.size(); i++) {
			if (picList.get(i).isMuted()) {
				selectedItems.add(picList.get(i));
			}
		}
		return selectedItems;
	}
	
	/**
	 * 弹出删除消息提示框
	 */
	private void showDeleteDialog() {
		// A fresh dialog on every call; its buttons use ActivityClickListener, so their clicks
		// arrive in onClick.
		dialog = new Dialog(context, R.style.MyDialogStyleBottom);
		dialog.setContentView(R.layout.dialog_notice);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		Button confirm = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
		Button cancle = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
		TextView content = (TextView) dialog.findViewById(R.id.dialog_notice_content);
		content.setText(R.string.chat_delete_notice_text);
		confirm.setOnClickListener(new ActivityClickListener(this));
		cancle.setOnClickListener(new ActivityClickListener(this));

		dialog.show();
	}

}
