/*
 * Shows two log lists, approval logs and review logs, in a vertical RecyclerView through
 * PlaceOrderLogAdapter, and handles the save-voice context menu item. onAttach keeps the host
 * Activity. onCreateView then builds the list, its layout manager, the preference store and the
 * adapter. Only after that may updateLogs push both lists into the adapter and bind it.
 */
package com.pelvelix.idaoweiv7.activity.placeorder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.audio.VoicePlayer;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.order.OrderReviewLogsItemBean;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.List;

public class PlaceOrderInfoProgressFragment extends Fragment{
	private Activity activity;
	private View rootView;
	private RecyclerView progressList;
	private PlaceOrderLogAdapter adapter;

	private PrefsStore prefs;

	public static PlaceOrderInfoProgressFragment newInstance() {
		PlaceOrderInfoProgressFragment fragment = new PlaceOrderInfoProgressFragment();
		return fragment;
	}

	/**
	 * onCreateView must have run first, because adapter and progressList are only created there.
	 * The adapter is set on the list again on every call before it is notified.
	 */
	public void updateLogs(List<PlaceOrderApprovalLog> approvalLogList, List<OrderReviewLogsItemBean> reviewLogList){
		adapter.setData(approvalLogList, reviewLogList);
		progressList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The context is kept as an Activity because onCreateView and the voice-save call both use
		// it; a context that is not an Activity fails this cast.
		activity = (Activity) context;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID: // 保存语音
				// Saves the voice file whose path is stored in preferences under
				// willSaveVoicePath. prefs exists only after onCreateView has run.
				VoicePlayer.saveToExternal(prefs.getString("willSaveVoicePath"), activity);
				break;
			default:
				return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_order_info_progress_fragment, container, false);
		progressList = rootView.findViewById(R.id.order_info_fragment_progress_listview);
		progressList.setLayoutManager(new LinearLayoutManager(activity));
		prefs = new PrefsStore(activity, "IDaoweiV7");
		adapter = new PlaceOrderLogAdapter(activity);
		return rootView;
	}
	
}
