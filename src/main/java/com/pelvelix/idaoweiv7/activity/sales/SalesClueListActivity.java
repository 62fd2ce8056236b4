/*
 * Shows a paged, filterable list of sales clues loaded from the server, and lets the user add a
 * clue by typing it in or by photographing a business card. initData reads the launch flag into
 * listType, which sets which controls are visible and may fix a filter; loadClues then posts the
 * filter fields with pageNo and a page size of 10, and its handler replaces clueList on a first
 * load or refresh and appends to it on load-more. Screens opened with startActivityForResult
 * report back through onActivityResult, which resets the filter, reloads, or patches one row. A
 * captured photo is decoded, passed to OcrTask on a worker thread, and the result returns through
 * handler, which opens the add screen.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SalesManageActivity;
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
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 销售线索列表
 */
public class SalesClueListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.XListViewListener {
	private RelativeLayout titleLayout; // 标题布局
	private TextView leftButton; // 标题栏左按钮
	private TextView clearUnreadText; // 全部标为已读
	private TextView backText; // 返回
	private ImageView addButton;// 添加按钮
	private ImageView choiceButton;// 筛选
	private TextView countText; // 线索数量
	private XListView listView; // 线索列表
	private ClueListAdapter adapter; // 适配器
	private List<SalesClueItemBean> clueList = new ArrayList<SalesClueItemBean>(); // 线索列表数据
	private List<String> emptyHint = new ArrayList<String>(); // 空列表提示
	/**
	 * Set from the "flag" extra to a value from 0 to 5; lists 0 and 1 run inside a parent activity
	 * (see onBackPressed), and 2 to 5 are standalone screens with a preset filter.
	 */
	private int listType; // 列表类型
	private LinearLayout topLayout; // 顶部筛选布局
	private TextView titleText; // 线索文字
	private TextView topLine; // 顶部筛选线条
	private TextView choiceText; // 筛选条件
	/**
	 * Selects which parameter set loadClues sends, from 0 to 8; it changes in initData, after the
	 * filter screen returns, and after an add or delete.
	 */
	private int filterType; // 筛选类型
	/**
	 * Its meaning depends on filterType: a date for 1, a status for 2 and 6, a user id for 5, a
	 * group id for 7.
	 */
	private String filterValue; // 筛选内容
	private String startDate; // 开始时间
	private String endDate; // 结束时间
	private String groupId; // 部门id
	private String filterUserId; // 销售人员id
	/**
	 * The last page loaded. onLoadMore raises it before requesting, and restorePageState or an
	 * empty page lowers it again when that request gives nothing.
	 */
	private int pageNo = 1; // 加载页码
	/**
	 * Updated only by a first load or a refresh, from the server's page count; onLoadMore compares
	 * it with pageNo.
	 */
	private int totalPages = 1; // 总页数
	/**
	 * Cleared when loadClues sends a request and set again in onFinish, so pull-to-refresh and
	 * load-more do nothing while a list request is running.
	 */
	private boolean canLoad = true; // 是否能加载
	/**
	 * The MSG_ codes are handler message types and the REQUEST_ codes are activity request codes;
	 * onActivityResult tells the results apart by these values alone.
	 */
	private final int MSG_NO_MORE = 11; // 没有更多
	private final int REQUEST_ADD = 12; // 请求添加
	private final int REQUEST_CHOICE = 13; // 请求筛选
	private final int REQUEST_INFO = 14; // 请求详情
	private final int REQUEST_PHOTO = 15; // 请求拍照
	private final int MSG_SCAN_RESULT = 16; // 图片识别结果
	/**
	 * Paths of captured photos that were decoded; onDestroy deletes these files.
	 */
	private List<String> picturePaths; // 图片
	private long previousTitleClickTime; // 上次点击线索标题时间
	private long lastTitleClickTime; // 最后一次点击标题时间
	private Dialog addDialog; // 添加对话框
	/**
	 * Names the photo file as timestamp + ".jpg" and is kept in the saved state, so the file can
	 * be found again if the activity is recreated while the camera is open.
	 */
	private long photoTimestamp = 0; // 照片时间戳
	private File photoDir; // 照片目录
	private File photoFile; // 照片文件
	/**
	 * 处理“没有更多”提示与名片识别结果
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler binds to the thread that builds the activity, so results
			// that OcrTask posts from its worker thread are handled on the UI thread, where views
			// and dialogs may be touched.
			switch (msg.what) {
				case MSG_NO_MORE:// 没有更多
					ToastCompat.makeToast(mContext, R.string.no_more_sales_clue, Toast.LENGTH_SHORT).show();
					// No request was sent for this case, so no onFinish will stop the load-more
					// footer; it has to be stopped here.
					finishListRefresh();
					break;
				case MSG_SCAN_RESULT: // 图片识别结果
					// Closes the progress dialog that recognizeImage opened.
					AppUtils.dismissDialog(mProgressDialog);
					Bundle bundle = msg.getData();
					String json = bundle.getString("result");
					// json holds the recognizer's output, or the empty string set in OcrTask.run
					// when recognition threw.
					if ((JsonDataParser.isSuccessCode(json))) {
						ScanResultBean scan = JsonDataParser.parseScanResult(json);
						if (scan != null) {
							Intent addIntent = new Intent(mContext, SalesClueAddActivity.class);
							// flag 2 marks the bean as coming from a card scan; manual entry in
							// onClick sends no flag.
							addIntent.putExtra("flag", 2); // 扫描
							addIntent.putExtra("bean", scan);
							startActivityForResult(addIntent, REQUEST_ADD);
						} else {
							ToastCompat.makeToast(mContext, R.string.scan_fail, Toast.LENGTH_SHORT).show();
						}
					} else {
						ToastCompat.makeToast(mContext, R.string.scan_fail, Toast.LENGTH_SHORT).show();
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 重写父类方法
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_sales_clue;
	}

	@Override
	protected void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.sales_clue_title);
		topLayout = (LinearLayout) findViewById(R.id.sales_clue_top_ll);
		titleText = (TextView) findViewById(R.id.sales_clue_tv_title);
		topLine = (TextView) findViewById(R.id.sales_clue_top_line);
		choiceText = (TextView) findViewById(R.id.sales_clue_top_text);
		countText = (TextView) findViewById(R.id.sales_clue_top_count_text);
		backText = (TextView) findViewById(R.id.sales_clue_tv_back);
		leftButton = (TextView) findViewById(R.id.sales_clue_tv_left_button);
		clearUnreadText = (TextView) findViewById(R.id.sales_clue_top_tv_clear_unread);
		addButton = (ImageView) findViewById(R.id.sales_clue_iv_add);
		choiceButton = (ImageView) findViewById(R.id.sales_clue_iv_choice);
		listView = (XListView) findViewById(R.id.sales_clue_listview);

		choiceButton.setOnClickListener(new ActivityClickListener(this));
		leftButton.setOnClickListener(new ActivityClickListener(this));
		titleLayout.setOnClickListener(this);
		clearUnreadText.setOnClickListener(new ActivityClickListener(this));

		// This activity becomes the listener, so pull-down calls onRefresh and pull-up calls
		// onLoadMore.
		listView.setPullLoadEnable(true, true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));

		titleText.setText(R.string.sales_clue);
		// A one-item list that refreshEmptyView hands to the adapter whenever clueList is empty.
		emptyHint.add(getString(R.string.no_data));
	}

	@Override
	protected void initData() {
		// 获取跳转带过来的数据
		Intent intent = getIntent();
		// In the branches below, 2 filters by one passed user id; 3 and 4 by status, date range,
		// user and group; 5 by a date range.
		listType = intent.getIntExtra("flag", 0); // flag=0(销售),1(经理)
		adapter = new ClueListAdapter(mContext, listView, listType);
		picturePaths = new ArrayList<>();
		// The directory is only created when a photo is taken, in onClick.
		photoDir = new File(FileUtils.getImageDir());
		// Lists 0 and 1 keep filterType 0 and show the add button. The later branches hide it,
		// show a back button, tint the status bar and fix filterType, because these screens close
		// with finish() rather than through a parent.
		if (listType == 0) {
			choiceText.setText(getString(R.string.all) + " / ");
			addButton.setOnClickListener(new ActivityClickListener(this));
		} else if (listType == 1) {
			choiceText.setText(getString(R.string.all) + " / ");
			addButton.setOnClickListener(new ActivityClickListener(this));
		} else if (listType == 2) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true); // 启用状态栏着色
			tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
			addButton.setVisibility(View.GONE);
			backText.setVisibility(View.VISIBLE);
			backText.setOnClickListener(new ActivityClickListener(this));
			// filterType 5 makes loadClues send the passed user id as userid.
			filterType = 5;
			filterValue = intent.getStringExtra("userid");
			choiceText.setText(intent.getStringExtra("username") + " / ");
		} else if (listType == 3 || listType == 4) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true); // 启用状态栏着色
			tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
			addButton.setVisibility(View.GONE);
			backText.setVisibility(View.VISIBLE);
			backText.setOnClickListener(new ActivityClickListener(this));
			// filterType 6 makes loadClues send these five extras unchanged. The filter bar,
			// filter button and left button are hidden, so the user cannot change the filter.
			filterType = 6;
			filterValue = intent.getStringExtra("status");
			startDate = intent.getStringExtra("startdate");
			endDate = intent.getStringExtra("enddate");
			filterUserId = intent.getStringExtra("id");
			groupId = intent.getStringExtra("groupId");
			topLayout.setVisibility(View.GONE);
			topLine.setVisibility(View.GONE);
			choiceButton.setVisibility(View.GONE);
			leftButton.setVisibility(View.GONE);
		} else if (listType == 5) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true); // 启用状态栏着色
			tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
			addButton.setVisibility(View.GONE);
			backText.setVisibility(View.VISIBLE);
			backText.setOnClickListener(new ActivityClickListener(this));
			addButton.setVisibility(View.GONE);
			choiceButton.setVisibility(View.GONE);
			leftButton.setVisibility(View.GONE);
			// filterType 8 sends only the date range. The label shows it, for example "2024-01-01
			// ~ 2024-01-31 / ".
			filterType = 8;
			startDate = intent.getStringExtra("choiceStartdate");
			endDate = intent.getStringExtra("choiceEnddate");
			choiceText.setText(startDate + " ~ " + endDate + " / ");
		}
		// A placeholder until a successful load writes the server's total.
		countText.setText("0");
		// 请求数据
		loadClues(pageNo, 0);
		// 启动时直接弹出添加对话框
		int shakeflag = intent.getIntExtra("shakeflag", 0);
		// shakeflag 1 opens the add dialog at once, while the first page is still loading.
		if (shakeflag == 1) {
			showAddDialog();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// photoFile itself is not saved. onActivityResult rebuilds it from this timestamp when it
		// is null.
		outState.putLong("photoTimestamp", photoTimestamp);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// If the key is absent, the current value is kept.
		photoTimestamp = savedInstanceState.getLong("photoTimestamp", photoTimestamp);
	}

	/**
	 * 处理逻辑方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-null data intent counts as an added clue; resultCode is not checked. The
		// filter goes back to all and page 1 is reloaded.
		if (requestCode == REQUEST_ADD && data != null) { // 添加
			pageNo = 1;
			filterType = 0; // 筛选类型恢复初始（全部）
			choiceText.setText(getString(R.string.all) + " / ");
			countText.setText("0");
			loadClues(pageNo, 0);
		} else if (requestCode == REQUEST_CHOICE && data != null) { // 筛选
			pageNo = 1;
			// filterType comes from choiceFlag. For 0, 3 and 4, filterValue is left unchanged
			// because loadClues does not read it for those types.
			filterType = data.getIntExtra("choiceFlag", 0);
			if (filterType == 0) { // 全部
				choiceText.setText(getString(R.string.all) + " / ");
				clearUnreadText.setVisibility(View.GONE);
			} else if (filterType == 1) { // 日期
				filterValue = data.getStringExtra("choiceData");
				choiceText.setText(filterValue + " / ");
				clearUnreadText.setVisibility(View.GONE);
			} else if (filterType == 2 || filterType == 5) { // 状态或人员
				filterValue = data.getStringExtra("choiceData");
				choiceText.setText(data.getStringExtra("choiceDataName") + " / ");
				clearUnreadText.setVisibility(View.GONE);
			} else if (filterType == 3) { // 最新添加的
				choiceText.setText(getString(R.string.sales_clue_choice_latest) + " / ");
				clearUnreadText.setVisibility(View.GONE);
			} else if (filterType == 4) { // 有新回复的
				choiceText.setText(getString(R.string.choice_newreply) + " / ");
				// The mark-all-read control appears only for the new-replies filter, and never on
				// the salesperson list (listType 0).
				if (listType != 0)
					clearUnreadText.setVisibility(View.VISIBLE);
			} else if (filterType == 7) { // 部门
				filterValue = data.getStringExtra("choiceData");
				choiceText.setText(data.getStringExtra("choiceName") + " / ");
				clearUnreadText.setVisibility(View.GONE);
			}
			countText.setText("0");
			loadClues(pageNo, 0);
		} else if (requestCode == REQUEST_INFO && data != null) { // 详情
			boolean isremove = data.getBooleanExtra("isremove", false);
			// If the extra is missing, position defaults to 0.
			int position = data.getIntExtra("position", 0);
			if (isremove) { // 删除
				// position is the index this screen sent to the detail screen in onItemClick.
				// After a removal, page 1 is reloaded. Lists 0 and 1 reset the filter to all.
				clueList.remove(position);
				adapter.notifyDataSetChanged();
				pageNo = 1;
				if (listType == 0 || listType == 1) {
					filterType = 0; // 筛选类型恢复初始（全部）
					choiceText.setText(getString(R.string.all) + " / ");
				}
				countText.setText("0");
				loadClues(pageNo, 0);
			} else { // 更新条目
				// An edited clue replaces its row in place, with no reload.
				clueList.set(position, (SalesClueItemBean) data.getSerializableExtra("bean"));
				adapter.notifyDataSetChanged();
			}
		} else if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK) { // 拍照
			// photoFile is null when the activity was recreated while the camera was open.
			// Rebuilding it from the restored timestamp gives the same path that was handed to the
			// camera.
			if (photoFile == null) {
				photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
			}
			// If the camera wrote nothing, or wrote an empty file, the result is dropped without a
			// message.
			if (photoFile.exists() && photoFile.length() != 0) {
				mImageLoader.loadImage("file://" + photoFile.getAbsolutePath(), ImageOptions.getDisplayOptions(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						ToastCompat.makeToast(mContext, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
					                              Bitmap loadedImage) {
						// Decodes the image again from the same URI, on the calling thread. Only a
						// bitmap that decodes is recorded for deletion and sent to recognition.
						Bitmap newBitmap = mImageLoader.loadImageSync(imageUri);
						if (newBitmap != null) {
							picturePaths.add(photoFile.getPath());
							recognizeImage(newBitmap);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}
		} else {
			// Request codes not handled above, and results without data, go to the base class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 返回：交给所在的父页面处理，否则关闭
	 */
	@Override
	public void onBackPressed() {
		// Lists 0 and 1 expect to be hosted as children of SalesActivity or SalesManageActivity,
		// and pass Back to that parent; the cast fails under any other parent.
		if (listType == 0) { // 销售
			((SalesActivity) this.getParent()).backToMain();
		} else if (listType == 1) { // 经理
			((SalesManageActivity) this.getParent()).returnToHome();
		} else {
			finish();
		}
    }

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		// Also receives the two buttons of the dialog built in showAddDialog, which are told apart
		// by view id.
		switch (v.getId()) {
			case R.id.sales_clue_iv_choice: // 筛选
				Intent intent = new Intent(mContext, SalesClueChoiceActivity.class);
				// The filter screen receives list 2 as flag 1, the same mode as the manager list.
				if (listType == 2) {
					intent.putExtra("flag", 1);
				} else {
					intent.putExtra("flag", listType);
				}
				startActivityForResult(intent, REQUEST_CHOICE);
				break;
			case R.id.sales_clue_tv_left_button: // 标题栏左按钮
				Intent analyseIntent = new Intent(mContext, SalesAnalyseActivity.class);
				analyseIntent.putExtra("flag", 0);
				// In the same way, the analysis screen receives ismanager 1 for list 2, and
				// listType for the others.
				if (listType == 2) {
					analyseIntent.putExtra("ismanager", 1);
				} else {
					analyseIntent.putExtra("ismanager", listType);
				}
				mContext.startActivity(analyseIntent);
				break;
			case R.id.sales_clue_iv_add: // 添加线索
				showAddDialog();
				break;
			case R.id.sales_clue_title: // 双击置顶
				// Two taps less than 300 ms apart scroll to the top. Taps at 1000 and 1250 ms
				// differ by 250 and scroll; taps at 1000 and 1400 ms do not. On the first tap
				// previous is 0, so the gap is huge.
				previousTitleClickTime = lastTitleClickTime;
				lastTitleClickTime = System.currentTimeMillis();
				if (lastTitleClickTime - previousTitleClickTime < 300) {
					listView.setSelection(0);
				}
				break;
			case R.id.sales_clue_top_tv_clear_unread: // 全部清除未读
				markAllRead();
				break;
			case R.id.sales_clue_tv_back: // 返回
				finish();
				break;
			case R.id.dialog_customer_contact_add_scan: // 扫描名片
				// The dialog is closed before either the camera or the manual path starts.
				addDialog.cancel();
				// Without camera and storage permission only a toast is shown; no permission
				// request is made here.
				if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) { // 跳转到拍照界面
					photoTimestamp = System.currentTimeMillis();
					photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
					if (!photoDir.exists()) {
						photoDir.mkdirs();
					}
					// A leftover file with the same name is deleted, so the exists and length
					// check in onActivityResult sees only what this capture writes.
					if (photoFile.exists()) {
						photoFile.delete();
					}
					Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(SalesClueListActivity.this, "android.file.path", photoFile));
					} else {
						photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
					}
					startActivityForResult(photoIntent, REQUEST_PHOTO); // 启动拍照
				} else {
					ToastCompat.makeToast(mContext, R.string.permission_photo_denied_hint, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.dialog_customer_contact_add_write: // 手动输入
				addDialog.cancel();
				Intent inputIntent = new Intent(mContext, SalesClueAddActivity.class);
				startActivityForResult(inputIntent, REQUEST_ADD);
				break;
		}
	}

	/**
	 * 其他重写父类方法
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The first item sits at position 0, so tapping position 3 opens clueList index 2.
		// Position 0 is ignored, and so is a tap on the empty-list hint.
		if (arg2 <= 0 || clueList.size() == 0)
			return;
		// The row is marked read locally; the adapter is refreshed after the detail screen is
		// started.
		clueList.get(arg2 - 1).is_read = 1;// 点击后取消未读
		Intent intent = new Intent(mContext, SalesClueInfoActivity.class);
		intent.putExtra("bean", clueList.get(arg2 - 1));
		intent.putExtra("position", arg2 - 1);
		// Lists 2, 3 and 5 open details with flag 1, list 4 with flag 0, and lists 0 and 1 pass
		// their own listType.
		if ((listType == 2) || (listType == 3) || (listType == 5)) {
			intent.putExtra("flag", 1);
		} else if (listType == 4) {
			intent.putExtra("flag", 0);
		} else {
			intent.putExtra("flag", listType);
		}
		startActivityForResult(intent, REQUEST_INFO);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadMore() {
		if (canLoad) {
			// With pageNo 2 and totalPages 3, page 3 is requested. With pageNo 3, only the "no
			// more" message is sent.
			if (pageNo + 1 <= totalPages) {
				pageNo++;
				loadClues(pageNo, 1);
			} else {
				handler.sendEmptyMessage(MSG_NO_MORE);
			}
		}
	}

	@Override
	public void onRefresh() {
		if (canLoad) {
			// Load type 2 always fetches page 1 and replaces the list, without the blocking
			// progress dialog.
			loadClues(1, 2);
		}
	}

	@Override
	protected void onDestroy() {
		// Deletes only the photos recorded in picturePaths; a capture that never decoded is not in
		// that list.
		FileUtils.deleteFiles(picturePaths);
		super.onDestroy();
	}

	/**
	 * 自定义函数
	 */
	/**
	 * 恢复页面状态
	 *
	 * @param type 请求类型
	 */
	private void restorePageState(int type) {
		// Load-more (1) undoes onLoadMore's increment, a first load (0) empties the list, and a
		// refresh (2) keeps the rows already shown.
		if (type == 1)
			pageNo--;
		else if (type == 0)
			clueList.clear();
		refreshEmptyView();
	}

	/**
	 * 停止列表刷新等
	 */
	private void finishListRefresh() {
		listView.stopRefresh(); // 停止刷新
		listView.stopLoadMore(); // 停止加载更多
		listView.setRefreshTime(AppUtils
				.getDateTime()); // 设置刷新时间
	}

	/**
	 * 设置空View
	 */
	private void refreshEmptyView() {
		// Only an empty list is changed: the adapter gets the hint list and is attached again. A
		// non-empty list stays as it is.
		if (clueList.size() == 0) {
			countText.setText("0");
			adapter.setData(emptyHint);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 添加对话框
	 */
	private void showAddDialog() {
		// A new dialog is built on every call. onClick cancels it through the addDialog field, so
		// that field must point to the dialog on screen.
		addDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
		addDialog.setContentView(R.layout.dialog_customer_contact_add_choice);
		addDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addDialog.setCanceledOnTouchOutside(true);
		Button contactsButton = (Button) addDialog
				.findViewById(R.id.dialog_customer_contact_add_contacts);
		Button writeButton = (Button) addDialog
				.findViewById(R.id.dialog_customer_contact_add_write);
		Button scanButton = (Button) addDialog.findViewById(R.id.dialog_customer_contact_add_scan);
		TextView contactsLine = (TextView) addDialog
				.findViewById(R.id.dialog_customer_contact_tv_add_contacts_line);

		// The contacts option and its divider are hidden, which leaves manual entry and card scan,
		// both handled in onClick.
		contactsButton.setVisibility(View.GONE);
		contactsLine.setVisibility(View.GONE);
		writeButton.setOnClickListener(new ActivityClickListener(this));
		scanButton.setOnClickListener(new ActivityClickListener(this));
		addDialog.show();
	}

	/**
	 * 全部线索设置为已读
	 */
	private void markAllRead() {
		// Cookies from the persistent store are formatted into a header string and sent with the
		// form fields; the token is the stored token joined with modelid.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("cond", "44,1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token",
					mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.clearReadUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
					params, null, new JsonHttpResponseHandler(mContext) {

						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(mContext, true); // 取消请求
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog, SalesClueListActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject rspdata) {
							// The server's message is shown for any 200 reply. Rows are marked
							// read only when the result is ok, and only locally; nothing is
							// reloaded.
							if (statusCode == 200) {
								ToastCompat
										.makeToast(mContext,
												JsonDataParser.getMessage(rspdata),
												Toast.LENGTH_SHORT).show();
								if (JsonDataParser.isResultOk(rspdata)) {
									for (int i = 0; i < clueList.size(); i++) {
										clueList.get(i).is_read = 1;
									}
									adapter.notifyDataSetChanged();
								}
							} else {
								ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, rspdata);
						}
					});
		} else {
			ToastCompat
					.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 识别名片
	 *
	 * @param bitmap
	 */
	private void recognizeImage(Bitmap bitmap) {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			// The dialog shown here is closed by the handler when MSG_SCAN_RESULT arrives; with no
			// network, no dialog is shown and no thread is started.
			AppUtils.showDialog(mProgressDialog, SalesClueListActivity.this);
			OcrTask task = new OcrTask(bitmap);
			new Thread(task).start();
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @param pageNo   页码
	 * @param LoadType 加载类型：0 首次加载，1 加载更多，2 下拉刷新
	 */
	private void loadClues(final int pageNo, final int LoadType) {
		if (NetworkUtil.isNetworkAvailable(mContext)) {// 有网
			// Reset in onFinish. When there is no network, the else branch never clears it.
			canLoad = false;
			RequestParams params = new RequestParams();
			// Lists 0 and 4 send the user's own id for the all filter; filters 1 to 4 send it only
			// for list 0. Every other case sends "-1".
			if (filterType == 0) { // 全部
				params.put("status", "0,1");
				if (listType == 0 || listType == 4) {
					params.put("userid", mSharedPreferencesHelper.getString("user_id"));
				} else {
					params.put("userid", "-1");
				}
			} else if (filterType == 1) { // 日期
				params.put("status", "0,1,2");
				params.put("dtype", "2");
				params.put("startdate", filterValue);
				if (listType == 0)
					params.put("userid", mSharedPreferencesHelper.getString("user_id"));
				else
					params.put("userid", "-1");
			} else if (filterType == 2) { // 状态
				params.put("status", filterValue);
				if (listType == 0)
					params.put("userid", mSharedPreferencesHelper.getString("user_id"));
				else
					params.put("userid", "-1");
			} else if (filterType == 3) { // 最新添加的
				params.put("status", "0,1,2");
				params.put("sort", "2");
				if (listType == 0)
					params.put("userid", mSharedPreferencesHelper.getString("user_id"));
				else
					params.put("userid", "-1");
			} else if (filterType == 4) { // 有新回复的
				params.put("status", "0,1,2");
				params.put("read", "0");
				if (listType == 0)
					params.put("userid", mSharedPreferencesHelper.getString("user_id"));
				else
					params.put("userid", "-1");
			} else if (filterType == 5) { // 个人
				params.put("userid", filterValue);
				params.put("status", "0,1,2");
			} else if (filterType == 6) {
				params.put("userid", filterUserId);
				params.put("groupid", groupId);
				params.put("status", filterValue);
				params.put("dtype", "2");
				params.put("startdate", startDate);
				params.put("enddate", endDate);
			} else if (filterType == 7) {
				params.put("userid", "-1");
				params.put("groupid", filterValue);
				params.put("status", "0,1,2");
			} else if (filterType == 8) {
				params.put("status", "0,1");
				params.put("dtype", "2");
				params.put("userid", "-1");
				params.put("startdate", startDate);
				params.put("enddate", endDate);
			}
			// These fields go with every filter; pageNo is the parameter, not the field.
			params.put("pageNo", String.valueOf(pageNo));
			params.put("pageSize", "10");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token",
					mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.clueListUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
					params, null, new JsonHttpResponseHandler(mContext) {

						@Override
						public void onFailure(Throwable error, String strMsg) {
							// Both failure forms undo the page state according to the load type.
							restorePageState(LoadType);
							super.onFailure(error, strMsg);
						}

						@Override
						public void onFailure(Throwable error, JSONObject errorResponse) {
							restorePageState(LoadType);
							super.onFailure(error, errorResponse);
						}

						@Override
						public void onFinish() {
							// Runs after success or failure: it stops the pull animations, allows
							// loading again and closes any dialog.
							finishListRefresh();
							canLoad = true;
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(mContext, true); // 取消请求
							super.onFinish();
						}

						@Override
						public void onStart() {
							// Only the first load blocks with a dialog; refresh and load-more show
							// their own list indicators.
							if (LoadType == 0) {
								AppUtils.showDialog(mProgressDialog,
										SalesClueListActivity.this);
							}
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject data) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(data)) {
									List<SalesClueItemBean> clues = JsonUtils.parsePaginationData(data, SalesClueItemBean.class);
									// A non-empty page is appended on load-more. A first load or
									// refresh replaces the list and also updates totalPages and
									// the count label.
									if (clues.size() != 0) {
										if (LoadType == 1) { // 加载
											clueList.addAll(clues);
											adapter.notifyDataSetChanged();
										} else {
											totalPages = JsonDataParser.getPageAmount(data);
											int amount = JsonDataParser.getDataAmount(data);
											countText.setText(String.valueOf(amount));
											// The field is set to 1 through the outer instance,
											// because the parameter pageNo hides it.
											SalesClueListActivity.this.pageNo = 1;
											clueList.clear();
											// clueList now refers to the parsed list, which is
											// also given to the adapter, so later load-more
											// appends go into that list.
											clueList = clues;
											adapter.setData(clueList);
											listView.setAdapter(adapter);
											adapter.notifyDataSetChanged();
										}
									} else {
										// An empty page on load-more undoes the increment. An
										// empty first page or refresh empties the list and shows
										// the hint.
										if (LoadType == 1) {
											SalesClueListActivity.this.pageNo--;
										} else {
											SalesClueListActivity.this.pageNo = 1;
											clueList.clear();
											refreshEmptyView();
										}
									}
								} else {
									// A reply that is not ok, or that has a status other than 200,
									// is rolled back in the same way as a network failure.
									restorePageState(LoadType);
								}
							} else {
								restorePageState(LoadType);
							}
							super.onSuccess(statusCode, data);
						}
					});
		} else {// 没网
			// No request was sent, so onFinish never runs; the pull animations are stopped here
			// instead.
			restorePageState(LoadType);
			finishListRefresh();
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 名片识别线程
	 */
	public class OcrTask implements Runnable {
		private Bitmap bitmap;

		public OcrTask(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			// Starting from "" means a message is still sent when recognition throws, so the
			// handler always closes the progress dialog.
			String result = "";
			try {
				// The recognizer is built with the context and a key from a string resource, then
				// called in "auto" mode on the bitmap; this blocks, which is why it runs off the
				// UI thread.
				result = new com.gardanex.AppConfig(mContext, getString(R.string.gardanex_key)).recognize("auto",
						bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Bundle bundle = new Bundle();
			bundle.putString("result", result);
			Message message = new Message();
			message.what = MSG_SCAN_RESULT;
			message.setData(bundle);
			handler.sendMessage(message);
			// Drops this task's reference to the bitmap once the result has been posted.
			bitmap = null;
		}
	}
}
