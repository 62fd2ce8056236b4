/*
 * Lists order progress entries in a RecyclerView through an OrderHandleAdapter, and handles a
 * context-menu action that saves a voice attachment. Items set before the view exists stay in the
 * list field and reach the adapter in onCreateView. setItems itself needs the adapter, so it works
 * only after onCreateView. The save action reads a file path that must already be stored under
 * willSaveVoicePath in the preference store, then passes it with the activity to VoicePlayer.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class OrderReturnOrderInfoProgressFragment extends Fragment {

    @BindView(R.id.order_info_fragment_progress_listview)
    RecyclerView mListview;
    Unbinder unbinder;
    private Activity activity;
    private List<OrderProgressItem> items = new ArrayList<OrderProgressItem>();
    private OrderHandleAdapter adapter;

    /**
     * Created in onCreateView, so the context-menu handler depends on the view having been created
     * first.
     */
    private PrefsStore prefs;

    public void setItems(List<OrderProgressItem> items)
    {
        this.items = items;
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // menu item 1020 saves the voice file whose path was stored beforehand
        if (item.getItemId() == AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID)
        {
            String path = prefs.getString("willSaveVoicePath");
            VoicePlayer.saveToExternal(path, activity);
            // Returning true marks the selection as handled; any other id falls through to the
            // default handling.
            return true;
        } else
        {
            return super.onContextItemSelected(item);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_order_info_progress_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        mListview.setLayoutManager( new LinearLayoutManager( activity));

        // Uses the same store name as the goods adapter, so both read the same saved values.
        prefs = new PrefsStore( activity, "IDaoweiV7");

        adapter = new OrderHandleAdapter(activity);
        adapter.setItems(items);
        mListview.setAdapter( adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears mListview; the adapter and prefs fields are kept until onCreateView replaces
        // them.
        unbinder.unbind();
    }
}
