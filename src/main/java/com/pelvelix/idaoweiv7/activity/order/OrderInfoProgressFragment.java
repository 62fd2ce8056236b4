/*
 * Lists an order's delivery progress entries and handles a context-menu item that saves a voice
 * recording to external storage. setProgressItems can be called before or after the view exists:
 * before, the list is only stored and onCreateView hands it to the new adapter; after, the adapter
 * is updated and refreshed at once. The save action reads its file path from a preference store
 * that is opened in onCreateView.
 */
package com.pelvelix.idaoweiv7.activity.order;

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
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity Function: 订单详情配送进度
 */
public class OrderInfoProgressFragment extends Fragment {
    private View rootView;
    private RecyclerView progressList;
    private OrderHandleAdapter progressAdapter;
    private Activity activity;
    private List<OrderSendParams> progressItems = new ArrayList<>();
    private PrefsStore config;

    /**
     * The null check lets this run before onCreateView; the stored list is then picked up when the
     * adapter is created.
     */
    public void setProgressItems(List<OrderSendParams> progressItems) {
        this.progressItems = progressItems;
        if (this.progressAdapter != null) {
            this.progressAdapter.setItems(this.progressItems);
            this.progressAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The ID is the save constant from AttachPicVoiceVideoShowAdapter, so a menu item
            // built with that constant is handled here.
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
                // The path comes from the preference key "willSaveVoicePath", which this class
                // only reads. config exists only after onCreateView has run.
                VoicePlayer.saveToExternal(config.getString("willSaveVoicePath"), activity);
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_order_info_progress_fragment, container, false);
        progressList = (RecyclerView) rootView.findViewById(R.id.order_info_fragment_progress_listview);
        progressList.setLayoutManager(new LinearLayoutManager(activity));
        // A store named "IDaoweiV7" is opened each time the view is created; the save action reads
        // from it.
        config = new PrefsStore(activity, "IDaoweiV7");
        progressAdapter = new OrderHandleAdapter(activity);
        progressAdapter.setItems(progressItems);

        progressList.setAdapter(progressAdapter);
        return rootView;
    }
}
