/*
 * Shows a project's handling, participating and following users, taken from a ProjectInfoBean in
 * the intent, in three lists. With "flag" 0, tapping a user opens ColleagueInfoActivity for that
 * user. With "flag" 1, each tap adds or removes that user's id and name in selectedIds and
 * selectedNames, and the confirm button returns both lists with result code 11. The starting
 * selection comes from the intent's "selectList" and "nameList" extras, and every adapter is
 * refreshed after a change so the marks stay in step across the lists.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueInfoActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;

public class ProjectInfoPersonActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Must be present in the intent; its handleUsers, joinUsers and followUsers lists are read
	 * without checks.
	 */
	private ProjectInfoBean bean;

	private Context context;
	private ProjectPersonAdapter handleAdapter;
	private ProjectPersonAdapter joinAdapter;
	private ProjectPersonAdapter focusAdapter;

	private TextView titleView;
	private TextView backView;
	private TextView rightButton;
	private TextView hintView;
	private ScrollView scrollView;
	private LinearLayout joinLayout;
	private LinearLayout focusLayout;

	private MyListView handleListView;
	private MyListView joinListView;
	private MyListView focusListView;

	/**
	 * onCreate replaces both lists with the caller's extras. Ids and names are added and removed
	 * in pairs, so position i of one list matches position i of the other as long as the names are
	 * distinct.
	 */
	private ArrayList<String> selectedIds = new ArrayList<String>();
	private ArrayList<String> selectedNames = new ArrayList<String>();

	//0：默认模式，1:修改模式
	private int mode;


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.include_topbar_tv_right_button:
				//点击确定传递数据回到上一页
				Intent intent = new Intent(context, ProjectInfoNodeAddActivity.class);
				// The class named in this intent is not started; setResult only hands its extras
				// back to the activity that opened this one.
				intent.putStringArrayListExtra("selectList", selectedIds);
				intent.putStringArrayListExtra("nameList", selectedNames);
				// Result code 11 marks a confirmed selection. The back button finishes without
				// setting a result, so the caller gets the default.
				ProjectInfoPersonActivity.this.setResult(11, intent);
				finish();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_project_info_person);
		SystemBarTintManager tintManager = new SystemBarTintManager(ProjectInfoPersonActivity.this);
		// enable status bar tint
		tintManager.setTintVisible (true);
		// set the tint color
		tintManager.setTintResource (R.color.main_listtitle_color);
		((IDaoweiApplication)getApplication()).addActivity(this);

		// 接受项目信息Bean
		bean = (ProjectInfoBean) getIntent().getSerializableExtra("bean");
		//0：默认模式，1:修改模式
		mode=getIntent().getIntExtra("flag",0);
		//节点创建用户存在节点中的项目用户的传递
		selectedIds=getIntent().getStringArrayListExtra("selectList");
		// When either extra is absent, getStringArrayListExtra returns null and that list is
		// replaced by null.
		selectedNames=getIntent().getStringArrayListExtra("nameList");

		context = this;

		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);

		hintView= (TextView) findViewById(R.id.project_info_person_handle_tv_hint);

		handleListView = (MyListView) findViewById(R.id.project_info_person_handle_listview);
		joinListView = (MyListView) findViewById(R.id.project_info_person_join_listview);
		focusListView = (MyListView) findViewById(R.id.project_info_person_focus_listview);
		joinLayout = (LinearLayout) findViewById (R.id.project_info_person_ll_join);
		focusLayout = (LinearLayout) findViewById (R.id.project_info_person_ll_focus);
		scrollView = (ScrollView) findViewById (R.id.project_info_person_sv);
		
		titleView.setText(R.string.project_info_person);

		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(ProjectInfoPersonActivity.this));

		//修改模式
		if(mode==1){
			titleView.setText(R.string.project_node_add_person_title);
			hintView.setVisibility(View.VISIBLE);
			rightButton.setText(R.string.confirm);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(new ActivityClickListener(ProjectInfoPersonActivity.this));
		}

		// Each adapter receives selectedIds and mode. onItemClick refreshes every adapter that
		// exists after a toggle, so the same user is marked the same way in every list.
		handleAdapter = new ProjectPersonAdapter (context, bean.handleUsers,mode);
		handleAdapter.setSelectedIds(selectedIds);
		handleListView.setAdapter (handleAdapter);
		handleAdapter.notifyDataSetChanged();
		handleListView.setOnItemClickListener(new ItemClickListener(ProjectInfoPersonActivity.this));

		// An empty join list hides the ListView and leaves joinLayout visible. Otherwise
		// joinLayout is hidden. joinAdapter is created only in the non-empty case, which is why
		// onItemClick checks the size before notifying it.
		if (bean.joinUsers.size () == 0) {
			joinListView.setVisibility (View.GONE);
		} else {
			joinLayout.setVisibility (View.GONE);
			joinAdapter = new ProjectPersonAdapter (context, bean.joinUsers,mode);
			joinAdapter.setSelectedIds(selectedIds);
			joinListView.setAdapter (joinAdapter);
			joinAdapter.notifyDataSetChanged();
			joinListView.setOnItemClickListener(new ItemClickListener(ProjectInfoPersonActivity.this));
		}

		// Same rule as the join list: focusAdapter exists only when followUsers is non-empty.
		if (bean.followUsers.size () == 0) {
			focusListView.setVisibility (View.GONE);
		} else {
			focusLayout.setVisibility (View.GONE);
			focusAdapter = new ProjectPersonAdapter (context, bean.followUsers,mode);
			focusAdapter.setSelectedIds(selectedIds);
			focusListView.setAdapter (focusAdapter);
			focusAdapter.notifyDataSetChanged();
			focusListView.setOnItemClickListener(new ItemClickListener(ProjectInfoPersonActivity.this));
		}

		// Both calls move the scroll view back to the top after the lists are filled.
		scrollView.scrollTo (0, 0);
		scrollView.smoothScrollTo (0, 0);
	}

	@Override
	protected void onDestroy() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
		Intent colleagueInfoIntent = new Intent(context, ColleagueInfoActivity.class);
		// The id of the tapped list decides which user list position indexes.
		switch (parent.getId ()) {
			case R.id.project_info_person_handle_listview:
				if(mode==1){
					//判断该id是否存在编辑好的选定列表中
					if(selectedIds.contains(bean.handleUsers.get(position).user_id)){
						selectedIds.remove(bean.handleUsers.get(position).user_id);
						selectedNames.remove(bean.handleUsers.get(position).name);
					}else{
						selectedIds.add(bean.handleUsers.get(position).user_id);
						selectedNames.add(bean.handleUsers.get(position).name);
					}
					handleAdapter.notifyDataSetChanged();
					// joinAdapter is null when joinUsers is empty, so the size check guards the
					// refresh.
					if (bean.joinUsers.size () != 0) {
						joinAdapter.notifyDataSetChanged();
					}
					if (bean.followUsers.size () != 0) {
						focusAdapter.notifyDataSetChanged();
					}
				}else {
					colleagueInfoIntent.putExtra("user_id", bean.handleUsers.get(position).user_id);
					colleagueInfoIntent.putExtra("flag", 1);
					context.startActivity(colleagueInfoIntent);
				}
				break;
			case R.id.project_info_person_join_listview:
				if(mode==1){
					if(selectedIds.contains(bean.joinUsers.get(position).user_id)){
						selectedIds.remove(bean.joinUsers.get(position).user_id);
						selectedNames.remove(bean.joinUsers.get(position).name);
					}else{
						selectedIds.add(bean.joinUsers.get(position).user_id);
						selectedNames.add(bean.joinUsers.get(position).name);
					}
					// joinAdapter exists here because the join list is only shown and clickable
					// when joinUsers is non-empty.
					handleAdapter.notifyDataSetChanged();
					joinAdapter.notifyDataSetChanged();
					if (bean.followUsers.size () != 0) {
						focusAdapter.notifyDataSetChanged();
					}
				}else {
					colleagueInfoIntent.putExtra("user_id", bean.joinUsers.get(position).user_id);
					colleagueInfoIntent.putExtra("flag", 1);
					context.startActivity(colleagueInfoIntent);
				}
				break;
			case R.id.project_info_person_focus_listview:
				if(mode==1){
					if(selectedIds.contains(bean.followUsers.get(position).user_id)){
						selectedIds.remove(bean.followUsers.get(position).user_id);
						selectedNames.remove(bean.followUsers.get(position).name);
					}else{
						selectedIds.add(bean.followUsers.get(position).user_id);
						selectedNames.add(bean.followUsers.get(position).name);
					}
					// focusAdapter exists here for the same reason; the join list is refreshed
					// only if it has users.
					handleAdapter.notifyDataSetChanged();
					focusAdapter.notifyDataSetChanged();
					if (bean.joinUsers.size () != 0) {
						joinAdapter.notifyDataSetChanged();
					}
				}else {
					colleagueInfoIntent.putExtra("user_id", bean.followUsers.get(position).user_id);
					colleagueInfoIntent.putExtra("flag", 1);
					context.startActivity(colleagueInfoIntent);
				}
				break;
			default:
				break;
		}
	}
}
