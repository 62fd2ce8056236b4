/*
 * Shows an order's list of goods through GoodsSelectedAdapter. setGoods updates the adapter
 * directly without a null check, so unlike the progress fragment it must be called only after
 * onCreateView has created the adapter. On destroy it clears the image loader's memory cache.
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
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity Function: 订单详情商品列表
 */
public class OrderInfoSelectedFragment extends Fragment {
    private View rootView;
    private RecyclerView goodsList;
    private GoodsSelectedAdapter goodsAdapter;
    private Activity activity;
    /**
     * Starts empty so onCreateView always has a non-null list for the adapter.
     */
    private List<GoodItemBean> goods = new ArrayList<>();

    public void setGoods(List<GoodItemBean> goods) {
        this.goods = goods;
        goodsAdapter.setItems(this.goods);
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and list id used here are the task progress ones; renaming or changing them
        // also affects this screen.
        rootView = inflater.inflate(R.layout.activity_task_progress_fragment, container, false);
        goodsList = (RecyclerView) rootView.findViewById(R.id.taskinfo_fragment_summery_listview);
        goodsList.setLayoutManager(new LinearLayoutManager(activity));
        goodsAdapter = new GoodsSelectedAdapter(activity);
        goodsAdapter.setItems(goods);
        goodsList.setAdapter(goodsAdapter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // ImageLoader.getInstance() is a shared instance, so this clears images cached in memory
        // for every screen that uses the loader, not just this one.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }
}
