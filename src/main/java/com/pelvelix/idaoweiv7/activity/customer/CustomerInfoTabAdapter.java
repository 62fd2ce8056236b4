/*
 * Renders a list of tab beans as a segmented row: the first item uses its title view, the others
 * their subtitle view, and the shape and text color depend on position, selection and list size. A
 * tap on either view reports the bound position to the listener set through setTabClickListener.
 * The adapter never changes a bean's selected flag itself, so the listener side has to update the
 * beans and rebind for the look to change.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  客户详情滚动条item
 */
public class CustomerInfoTabAdapter extends RecyclerView.Adapter<CustomerInfoTabAdapter.TabViewHolder> {
    /**
     * Starts empty; setItems swaps the reference and leaves notifying to the caller.
     */
    private List<CustomerInfoTabBean> items = new ArrayList<CustomerInfoTabBean>();
    private Context context;

    public CustomerInfoTabAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<CustomerInfoTabBean> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item's XML layout params are kept
        // for the RecyclerView.
        return new TabViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_customer_info_tab_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        holder.titleView.setText(items.get(position).subtitle);
        holder.subtitleView.setText(items.get(position).subtitle);
        // Only one of the two text views shows per item: position 0 shows titleView, every other
        // position shows subtitleView, and both are filled with the same subtitle text.
        if(position == 0){
            holder.titleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setVisibility(View.GONE);
        }else{
            holder.titleView.setVisibility(View.GONE);
            holder.subtitleView.setVisibility(View.VISIBLE);
        }
        // A single tab gets its own shape with white text whatever its selection. Otherwise the
        // shape is picked by selection and place: left for position 0, right for the last, middle
        // between. E.g. with 3 items, a selected item at position 2 gets the right pressed shape.
        if(items.size() == 1) {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.titleView.setBackgroundResource(R.drawable.account_customer_info_single_shape);
        }else if(items.get(position).selected){
            if(position == 0){
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.titleView.setBackgroundResource(R.drawable.account_customer_info_left_press_shape);
            }else if(position == items.size()-1){
                holder.subtitleView.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.subtitleView.setBackgroundResource(R.drawable.account_customer_info_right_press_shape);
            }else{
                holder.subtitleView.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.subtitleView.setBackgroundResource(R.drawable.account_customer_info_middle_press_shape);
            }
        }else{
            // Unselected tabs use the same left, right and middle choice with the normal shapes
            // and the main title color.
            if(position == 0){
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                holder.titleView.setBackgroundResource(R.drawable.account_customer_info_left_normal_shape);
            }else if(position == items.size()-1){
                holder.subtitleView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                holder.subtitleView.setBackgroundResource(R.drawable.account_customer_info_right_normal_shape);
            }else{
                holder.subtitleView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                holder.subtitleView.setBackgroundResource(R.drawable.account_customer_info_middle_normal_shape);
            }
        }
        // The listener is called without a null check, so setTabClickListener must run before any
        // tab can be tapped; the position passed is the one captured at bind time.
        holder.titleView.setOnClickListener(view -> {
            listener.onTabClick(position);
        });
        holder.subtitleView.setOnClickListener(view -> {
            listener.onTabClick(position);
        });

    }

    public class TabViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;
        /**
         * Both views come from the same item layout and are looked up once per holder.
         */
        public TabViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.customer_info_tab_item_tv_name);
            subtitleView = (TextView) view.findViewById(R.id.customer_info_tab_item_tv_name1);
        }
    }

    //监听回调
    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private OnTabClickListener listener;

    public void setTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

}
