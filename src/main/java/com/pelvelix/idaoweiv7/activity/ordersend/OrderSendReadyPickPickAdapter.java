package com.pelvelix.idaoweiv7.activity.ordersend;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发货提货单-待拣货-拣货 报价单列表：每张报价单可展开显示其待拣商品
 */
public class OrderSendReadyPickPickAdapter extends RecyclerView.Adapter<OrderSendReadyPickPickAdapter.ViewHolder> {

    /**
     * Row actions, reported with the offer position and, for a good, its position in the offer.
     */
    public interface PickActionListener {
        /**点击报价单头部：展开/收起*/
        void onToggle(int pos);

        /**全部拣货*/
        void onAllPickClick(int pos);

        /**点击商品*/
        void onSubItemClick(int pos, int subPos);
    }

    private Context context;
    private LayoutInflater inflater;
    private List<OrderSendReadyPickPickBean> pickBeans = new ArrayList<>();
    private PickActionListener listener;

    public OrderSendReadyPickPickAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(PickActionListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself and does not notify.
     */
    public void setPickBeans(List<OrderSendReadyPickPickBean> pickBeans) {
        this.pickBeans = pickBeans;
    }

    @Override
    public int getItemCount() {
        return pickBeans.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.activity_order_send_ready_pick_pick_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int pos) {
        OrderSendReadyPickPickBean bean = pickBeans.get(pos);
        holder.tvTitle.setText(bean.codeIds);
        // Only isExpand decides the arrow and whether the goods and the all-pick button show.
        if (bean.isExpand) {
            holder.ivArrow.setImageResource(R.mipmap.icon_state_up);
            holder.recyclerView.setVisibility(View.VISIBLE);
            holder.tvAllPick.setVisibility(View.VISIBLE);
        } else {
            holder.ivArrow.setImageResource(R.mipmap.icon_state_down);
            holder.recyclerView.setVisibility(View.GONE);
            holder.tvAllPick.setVisibility(View.GONE);
        }

        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        OrderSendReadyPickPickItemAdapter adapter = new OrderSendReadyPickPickItemAdapter(context);
        adapter.setGoods(bean.goodInfoList);
        adapter.setOnItemClickListener(subPos -> listener.onSubItemClick(pos, subPos));
        holder.recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        holder.llTitle.setOnClickListener(new ActivityClickListener(v -> listener.onToggle(pos)));
        holder.tvAllPick.setOnClickListener(new ActivityClickListener(v -> listener.onAllPickClick(pos)));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llTitle;
        TextView tvTitle;
        ImageView ivArrow;
        TextView tvAllPick;
        RecyclerView recyclerView;

        public ViewHolder(View view) {
            super(view);
            llTitle = view.findViewById(R.id.order_send_ready_pick_pick_item_ll_title);
            tvTitle = view.findViewById(R.id.order_send_ready_pick_pick_item_tv_title);
            ivArrow = view.findViewById(R.id.order_send_ready_pick_pick_item_iv_arrow);
            tvAllPick = view.findViewById(R.id.order_send_ready_pick_pick_item_all_pick);
            recyclerView = view.findViewById(R.id.order_send_ready_pick_pick_item_recycler);
        }
    }
}
