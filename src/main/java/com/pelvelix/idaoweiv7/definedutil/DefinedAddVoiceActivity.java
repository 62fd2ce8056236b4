/*
 * Shows the voice recordings attached to one form control and writes them back to the
 * application's store when the user confirms. The "flag" extra selects the store. With 0, entries
 * are keyed by field_id through getVoicesById; with any other value, by form id ("fid") and ename
 * through getVoiceMap. onCreate reads these keys and copies any stored list into a new list for
 * UploadVoiceAdapter. The confirm button stores the adapter's items, or removes the entry when
 * there are none, and finishes with result code 11 and the keys that identify the control. Voice
 * playback stops whenever the activity pauses.
 */
package com.pelvelix.idaoweiv7.definedutil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import app.audio.VoicePlayer;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceAdapter;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class DefinedAddVoiceActivity extends SwipeBackActivity implements OnClickListener {

	private TextView titleView;
	private TextView backView;
	private TextView rightView;
	private MyGridView gridView;
	private UploadVoiceAdapter adapter;
	private Context context;
	private IDaoweiApplication app;
	private LinearLayout voiceContainer; //录音按钮下面显示时间的布局
	private ArrayList<String> voiceNames;


	private int mode; //0为动态表单的单个控件，否则为关联

	private int fieldId; //字段id
	/**
	 * Only sent back in the result when mode is not 0; it is not used as a store key.
	 */
	private int relationId; //关联id
	/**
	 * Together with ename, selects the voice list in getVoiceMap when mode is not 0.
	 */
	private int formId;
	private String ename;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.include_topbar_tv_right_button:
				Intent intent = new Intent();//保存后把录音结果返回
				// Empty or null items remove the entry from whichever store mode selects, so the
				// caller finds no voices for the control.
				if (adapter.getVoiceItems()!=null&&adapter.getVoiceItems().size()!=0) {
					if (mode==0) {
						app.putVoicesById(fieldId,adapter.getVoiceItems());
					} else {
						app.putVoiceMap(formId,ename,adapter.getVoiceItems());
					}
				} else {
					if (mode==0) {
						app.getVoicesById().remove(fieldId);
					} else {
						app.getVoiceMap(formId).remove(ename);
					}
				}
				// The result carries field_id in single-control mode, and relation_id with ename
				// otherwise.
				if (mode==0) {
					intent.putExtra("field_id",fieldId);
				} else {
					intent.putExtra("relation_id",relationId);
					intent.putExtra("ename",ename);
				}
				intent.putStringArrayListExtra("list",voiceNames);
				setResult(11,intent);
				finish();
				break;

			default:
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_table_add_voice);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		((IDaoweiApplication) getApplication()).addActivity(this);
		app = (IDaoweiApplication) getApplication();
		context = this;
		// 打开时，获取ui中附带的查找key(fielid)
		Intent mIntent = getIntent();
		// A missing flag defaults to 0, which means single-control mode.
		mode = mIntent.getIntExtra("flag",0);
		fieldId = mIntent.getIntExtra("field_id",0);
		relationId = mIntent.getIntExtra("relation_id",0);
		formId = mIntent.getIntExtra("fid",0);
		ename = mIntent.getStringExtra("ename");

		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightView = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		gridView = (MyGridView) findViewById(R.id.table_add_voice_gridview);
		voiceContainer = (LinearLayout) findViewById(R.id.table_add_voice_ll);

		// The adapter receives the layout below the record button that shows the recording time.
		adapter = new UploadVoiceAdapter(context,voiceContainer);
		voiceNames = new ArrayList<>();
		// Stored items are copied into a new list, so edits reach the store only through the
		// confirm button.
		List<UploadVoiceBean> list = new ArrayList<>();
		if (mode==0) {
			if (app.getVoicesById().get(fieldId)!=null){
				list.addAll(app.getVoicesById().get(fieldId));
			}
		} else {
			if (app.getVoiceMap(formId).get(ename)!=null){
				list.addAll(app.getVoiceMap(formId).get(ename));
			}
		}

		titleView.setText(R.string.file_add_text);
		rightView.setText(R.string.confirm);

		backView.setVisibility(View.VISIBLE);
		rightView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		rightView.setOnClickListener(new ActivityClickListener(this));
		adapter.setVoiceItems(list);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		// 停止语音播放
		VoicePlayer.getInstance(context).stop();
		super.onPause();
	}

}
