/*
 * Shows a list of MenuTreeNode types, one row per node, with its name and a hint copy of the name
 * that is visible only for disabled nodes. A tap on a row's content area reports the row position
 * to the listener that the caller set. The caller supplies the nodes and the listener before the
 * list displays.
 */
package com.pelvelix.idaoweiv7.activity.placeorder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.MenuTreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 体系列表
 */
public class PlaceOrderTypeAdapter extends RecyclerView.Adapter<PlaceOrderTypeAdapter.TypeViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced by reference in setTypeNodes; its size is the row count.
     */
    private List<MenuTreeNode> typeNodes = new ArrayList<>();
    private PlaceOrderTypeAdapter.TypeClickListener typeClickListener;

    PlaceOrderTypeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list without copying and triggers no refresh, so the caller must notify
     * the adapter.
     */
    public void setTypeNodes(List<MenuTreeNode> typeNodes) {
        this.typeNodes = typeNodes;
    }

    public void setOnTypeClickListener(TypeClickListener typeClickListener) {
        this.typeClickListener = typeClickListener;
    }

    @Override
    public int getItemCount() {
        return typeNodes.size();
    }

    @NonNull
    @Override
    public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return new TypeViewHolder(inflater.inflate(R.layout.activity_place_order_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TypeViewHolder holder, int position) {
        // 类别
        holder.nameView.setText(typeNodes.get(position).getName());
        // The hint view gets the same text. Visibility is set in both branches so that recycled
        // rows match their current node.
        holder.nameHintView.setText(typeNodes.get(position).getName());
        if (typeNodes.get(position).isDisabled()) {
            holder.nameHintView.setVisibility(View.VISIBLE);
        } else {
            holder.nameHintView.setVisibility(View.GONE);
        }
        // Disabled rows are clickable too and report only a position, so the listener must check
        // the node itself. It must also be set before any tap, or the click throws.
        holder.contentLayout.setOnClickListener(v -> typeClickListener.onTypeClick(position));
    }

    class TypeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;
        TextView nameView;
        TextView nameHintView;

        public TypeViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.place_order_add_type_item_content);
            nameView = itemView.findViewById(R.id.place_order_add_type_item_name);
            nameHintView = itemView.findViewById(R.id.place_order_add_type_item_name_hint);
        }
    }

    /**
     * Receives the adapter position of the tapped type row.
     */
    public interface TypeClickListener {
        void onTypeClick(int position);
    }
}
