/*
 * Shows a list of returned goods in a RecyclerView inside a fragment, backed by
 * OrderReturnOrderInfoGoodsDetailListAdapter. Items stored in the list field reach a new adapter
 * in onCreateView. setItems also calls the adapter directly, so it works only after onCreateView
 * has run; before that the adapter is null.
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
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class OrderReturnOrderInfoGoodsDetailFragment extends Fragment {


    @BindView(R.id.taskinfo_fragment_summery_listview)
    RecyclerView mListview;
    Unbinder unbinder;
    private Activity activity;
    /**
     * Starts empty so onCreateView can always give the adapter a list, even when setItems was
     * never called.
     */
    private List<OrderGoodDetailItemBean> items = new ArrayList<OrderGoodDetailItemBean>();
    private OrderReturnOrderInfoGoodsDetailListAdapter adapter;

    public void setItems(List<OrderGoodDetailItemBean> items)
    {
        this.items = items;
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept as an Activity because onCreateView needs a context for the layout manager and the
        // adapter; the cast throws ClassCastException if the host is not an Activity.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_task_progress_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        mListview.setLayoutManager( new LinearLayoutManager( activity));
        adapter = new OrderReturnOrderInfoGoodsDetailListAdapter(activity);
        adapter.setItems(items);
        mListview.setAdapter( adapter);
        return view;
    }

    @Override
    public void onDestroy()
    {
        // Clears the memory cache of the shared ImageLoader singleton, which affects every other
        // user of it, not only this list's images.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
