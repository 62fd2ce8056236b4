/*
 * Lets the user drag the main menu groups into a new order and then saves that order to the server
 * and locally. initData loads the group list from the "menuGroup" preference into groups and gives
 * it to the adapter. drop moves entries within groups, and the top-right button calls saveSort,
 * which turns groups into the remark JSON and posts it. Only after the server reports an OK result
 * is the reordered list written back to "menuGroup", a change broadcast sent and the screen
 * closed. On any other outcome the stored order stays as it was.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.modelutil.ModelItemBean;
import com.pelvelix.idaoweiv7.modelutil.ModelGroup;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.DragSortListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import app.constants.listener.ActivityClickListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainModelGroupSortActivity extends BaseActivity implements
		View.OnClickListener, DragSortListView.DropListener {
	private TextView titleText;
	private TextView backText;
	private TextView rightButton;
	private DragSortListView listView;
	/**
	 * Starts empty and is replaced in initData by the parsed list. It holds the order the user
	 * sees, and saveSort serializes this list, so it must be kept in step with the adapter.
	 */
	private List<ModelGroup> groups = new ArrayList<ModelGroup>();
	private ModelGroupSortAdapter adapter;

	/**
	 * Finishes first, then swaps the transition so the screen slides out to the right, the reverse
	 * of how setting screens are opened.
	 */
	private void goBack() {
		// 页面跳转动画
		finish();
		overridePendingTransition(R.anim.anim_slide_left_in,
				R.anim.anim_slide_right_out);
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main_model_group_sort;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			goBack();
			break;
		case R.id.include_topbar_tv_right_button:
			// 保存
			saveSort();
			break;
		}
	}

	/*** 保存排序 */
	private void saveSort() {
		// With no network nothing is sent and only the no_net toast is shown; the edited order
		// stays in memory only.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams rp = new RequestParams();
			rp.put("status", "1");
			rp.put("stype", "79");
			rp.put("uids", mSharedPreferencesHelper.getString("user_id"));

			// Builds remark as
			// {"type":1,"list":[{"name","type","list":[{"id","name","type"},...]},...]}, with
			// groups and their items in their current on-screen order.
			JSONObject remarkobj = new JSONObject();
			try {
				remarkobj.put("type", 1);

				JSONObject twoliobj;
				JSONArray listyjarray = new JSONArray();
				for (int i = 0; i < groups.size(); i++) {
					ModelGroup group = groups.get(i);

					JSONObject yjliobj = new JSONObject();
					yjliobj.put("name", group.name); // 名称
					yjliobj.put("type", group.type); // 类型

					JSONArray twoliarray = new JSONArray();
					for (int j = 0; j < group.list.size(); j++) {
						ModelItemBean modelItem = group.list.get(j);

						twoliobj = new JSONObject();
						twoliobj.put("id", modelItem.id); // id
						twoliobj.put("name", modelItem.name); // 名称
						twoliobj.put("type", modelItem.type); // 类型

						twoliarray.put(twoliobj);
					}

					yjliobj.put("list", twoliarray);
					listyjarray.put(yjliobj);
				}

				remarkobj.put("list", listyjarray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			rp.put("remark", remarkobj.toString());

			rp.put("os", "1");
			rp.put("ver", "9.55");
			rp.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token sent is the stored token with the stored modelid appended, not the token
			// alone.
			rp.put("token", mSharedPreferencesHelper.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));
			// 携带cookie，网络请求
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			// The persisted cookies are formatted into cookie headers and sent with the post, so
			// the server sees the same session as earlier requests.
			mAsyncHttpClient
					.post(null, ApiUrls.siteBaseUrl
							+ ApiUrls.setCompSettingUrl,
							cookieSpecBase.formatCookies(new PersistentCookieStore(
									context).getCookies()), rp, null,
							new JsonHttpResponseHandler(context) {
								@Override
								public void onFinish() {
									AppUtils.dismissDialog(mProgressDialog);
									mAsyncHttpClient.cancelRequests(context,
											true);
									super.onFinish();
								}

								@Override
								public void onStart() {
									AppUtils.showDialog(mProgressDialog,
											MainModelGroupSortActivity.this);
									super.onStart();
								}

								@Override
								public void onSuccess(int statusCode,
										JSONObject response) {
									if (statusCode == HttpStatus.SC_OK) {
										// The server's message is shown for every 200 response,
										// whether or not the result is OK.
										ToastCompat.makeToast(context,
												JsonDataParser
														.getMessage(response),
												Toast.LENGTH_SHORT).show();

										if (JsonDataParser
												.isResultOk(response)) {
											// Saves groups in the new order with fastjson, so the
											// next initData reads the saved order back.
											mSharedPreferencesHelper
													.putString("menuGroup",
															JSON.toJSONString(groups));
											// 发广播通知数据改变
											Intent intent = new Intent(
													"com.pelvelix.idaoweiv7.activity.mainmodel.view.change");
											// Broadcasts the change action so any receiver
											// registered for it can reload, and only then closes
											// this screen.
											context.sendBroadcast(intent);

											MainModelGroupSortActivity.this.goBack();
										}
									} else {
										// A non-200 status shows only the generic data_fail toast
										// and keeps the screen open.
										ToastCompat.makeToast(context,
												R.string.data_fail,
												Toast.LENGTH_SHORT).show();
									}
									super.onSuccess(statusCode, response);
								}
							});
		} else {
			// 无网络
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void drop(int from, int to) {
		// Takes the dragged item from the adapter at from, removes it from groups by equality and
		// reinserts it at to. For example, with [A, B, C] and drop(0, 2), removing A leaves [B, C]
		// and adding at 2 gives [B, C, A].
		ModelGroup item = adapter.getItem(from);
		groups.remove(item);
		groups.add(to, item);

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initData() {
		// The parsed list replaces the field and is also the list handed to the adapter, so drop
		// and saveSort work on the same entries the adapter was given.
		List<ModelGroup> groups = JsonUtils.parseJsonArrayFromString(
				mSharedPreferencesHelper.getString("menuGroup"), ModelGroup.class);
		this.groups = groups;

		adapter = new ModelGroupSortAdapter(context);
		adapter.setGroups(groups);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// The drop listener is registered only after the adapter is set, so a drag always finds
		// groups loaded.
		listView.setDropListener(this);
	}

	@Override
	protected void initView() {
		// Tints the status bar in the title colour.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		// 通知栏状态颜色
		tintManager.setTintResource(R.color.main_listtitle_color);

		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
		backText = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		listView = (DragSortListView) findViewById(R.id.main_model_group_sort_listview);

		// 标题
		titleText.setText(R.string.setting_maingroup_sort_text);
		// 右边按钮 - 完成
		rightButton.setText(R.string.done);
		// 显示按钮
		backText.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);

		// Both buttons route through ActivityClickListener to this activity's onClick, where they
		// are told apart by view id.
		backText.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
	}
}
