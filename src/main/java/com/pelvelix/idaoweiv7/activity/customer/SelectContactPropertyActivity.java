/*
 * List screen for ticking extra field names to show. The intent's "flag" picks contact field names
 * (1) or profile field names (any other value), and its "list" extra is the starting selection.
 * Each tap toggles one name in selectedList, and confirm returns that list with result code 11.
 * The adapter and onItemClick each build their own CustomerFieldNames list, so a row position maps
 * to the right name only while both lists keep the same order.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionAddActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseListActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;

public class SelectContactPropertyActivity extends BaseListActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView titleView;
	private TextView backView;
	private TextView rightButton;
	private ListView listView;

	private SelectContactPropertyAdapter adapter;
	/** 已经选中的联系人属性集合 */
	private ArrayList<String> selectedList;
	/** 是否为联系人集合（否为客户） */
	private int flag;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_systemmessage;
	}

	@Override
	protected void initView() {
		SystemBarTintManager systemBarTintManager = new SystemBarTintManager(
				this);
		systemBarTintManager.setTintVisible(true);
		systemBarTintManager.setTintResource(R.color.main_listtitle_color);
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		listView = getListView();

	}

	@Override
	protected void initData() {
		flag = getIntent().getIntExtra("flag", 0);
		rightButton.setText(R.string.confirm);
		backView.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
		selectedList = new ArrayList<String>();
		// Replaces the empty list made above with the caller's list, so that object is what gets
		// toggled and sent back.
		selectedList = getIntent().getStringArrayListExtra("list");

		adapter = new SelectContactPropertyAdapter(context);
		/** 是否为联系人跳转（不，为客户） */
		if (flag == 1) {
			/** 联系人 */
			titleView.setText(R.string.connection_add_tv_add_more);
			// flag 1 shows contact fields; every other value, including the default 0, shows
			// profile fields.
			adapter.setData(new CustomerFieldNames().getContactFieldNames(),
					selectedList);
		} else {
			titleView.setText(R.string.contact_add_title);
			adapter.setData(new CustomerFieldNames().getProfileFieldNames(),
					selectedList);
		}
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			/** 返回键 */
			finish();
			break;
		case R.id.include_topbar_tv_right_button:
			Intent intent = null;
			// The class named in the intent does not route it; setResult sends it to whichever
			// activity started this one for a result.
			if (flag == 1)
				intent = new Intent(context, ConnectionAddActivity.class);
			else
				intent = new Intent(context, CustomerContactAddActivity.class);

			intent.putStringArrayListExtra("list", selectedList);
			setResult(11, intent);
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String name = null;
		if (flag == 1) {
			// A fresh name list is built on every tap and indexed by the row position. Its order
			// must match the list passed to the adapter in initData.
			name = new CustomerFieldNames().getContactFieldNames().get(position);
		} else {
			name = new CustomerFieldNames().getProfileFieldNames().get(position);
		}
		CheckBox checkBox = (CheckBox) view
				.findViewById(R.id.select_contact_property_item_cb);

		// Toggle: a name already present is unchecked and removed, and an absent one is checked
		// and added. The row's checkbox is updated directly, without notifying the adapter.
		if (selectedList.contains(name)) {
			checkBox.setChecked(false);
			selectedList.remove(name);
		} else {
			checkBox.setChecked(true);
			selectedList.add(name);
		}

	}

}
