/*
 * Lists the contacts of one sales opportunity. onCreate reads a SalesChanceInfoBean from the
 * "bean" extra, keeps its connectionBasicList and hands that list to a ContactsAdapter on the list
 * view. Tapping a row opens ConnectionInfoActivity for that row's connect_id with flag 7. The
 * contacts field is shared between onCreate and onItemClick, so a row position maps straight to a
 * list index.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionInfoActivity;
import com.pelvelix.idaoweiv7.activity.customer.ContactItemBean;
import com.pelvelix.idaoweiv7.activity.customer.ContactsAdapter;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

/**
 * 类描述：商机联系人列表
 */
public class SalesChanceContactsActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView					backView;				//返回
	private TextView					titleView;				//标题

	private MyListView combinationList;							//联系人
	private Context context;
	/**
	 * The same list object is given to the adapter, which keeps onItemClick positions aligned with
	 * the displayed rows.
	 */
	private List<ContactItemBean> contacts;


	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.include_topbar_tv_back:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_contacts);
		
		// 透明状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 激活状态栏
		tintManager.setTintVisible(true);
		// 设置状态栏颜色
		tintManager.setTintResource(R.color.main_listtitle_color);
		
		// 添加activity到application
		((IDaoweiApplication) getApplication()).addActivity(this);
		
		context = this;
		// 获取数据
		SalesChanceInfoBean infoBean = (SalesChanceInfoBean)getIntent().getSerializableExtra("bean");
		// The caller must pass "bean". Without it getSerializableExtra returns null and this line
		// throws a NullPointerException before any view is set up.
		contacts = infoBean.connectionBasicList;


		ContactsAdapter adapter = new ContactsAdapter(context, 1);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		combinationList = (MyListView) findViewById(R.id.customer_contacts_contacts_list);

		titleView.setText(R.string.customer_contacts_text);
		/* 设置显示和隐藏 */
		backView.setVisibility(View.VISIBLE);

		/* 添加监听 */
		backView.setOnClickListener(new ActivityClickListener(this));
		// Row taps are routed through ItemClickListener, built around this activity, to
		// onItemClick.
		combinationList.setOnItemClickListener(new ItemClickListener(this));


		adapter.setContacts(contacts);
		combinationList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, ConnectionInfoActivity.class);
		intent.putExtra("flag", 7);
		// The position indexes the field set in onCreate. If that list were replaced or reordered
		// without updating the adapter, taps would open the wrong contact.
		intent.putExtra("connect_id", contacts.get(position).connect_id);
		context.startActivity(intent);
	}
}
