/*
 * RecyclerView adapter that turns StatusItem entries into cards showing a count, a name and a gap
 * progress bar filled to count out of max. Each item's type picks one colour for both the card
 * background and the progress foreground. A click opens a screen chosen by the mode given at
 * construction together with the item's type. Items sit in a public list replaced through
 * setItems, and the adapter reads that list both at bind time and at click time.
 */
package com.pelvelix.idaoweiv7.cardutil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CardCustomerConfirmActivity;
import com.pelvelix.idaoweiv7.activity.locationmanage.LocationManageActivity;
import com.pelvelix.idaoweiv7.activity.trackmanage.TrackManageActivity;
import com.pelvelix.idaoweiv7.view.MyGapProgressView;

import java.util.ArrayList;
import java.util.List;

public class CardCustomerConfirmAdapter extends RecyclerView.Adapter<CardCustomerConfirmAdapter.CardCustomerConfirmViewHolder> {

    private Context context;
    public List<StatusItem> items = new ArrayList<>();
    /**
     * Sets click behaviour: 0 opens the confirm screen, 1 opens tracking or location management,
     * and any other value makes clicks do nothing.
     */
    private int mode;

    public CardCustomerConfirmAdapter(Context context,int mode) {
        this.context = context;
        this.mode = mode;
    }

    /**
     * Clears the list currently held, then keeps a reference to the list passed in instead of
     * copying it.
     */
    public void setItems(List<StatusItem> info) {
        this.items.clear();
        this.items = info;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public CardCustomerConfirmViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates against the parent so layout params apply, with attachToRoot false because
        // RecyclerView attaches the row itself.
        return new CardCustomerConfirmViewHolder(LayoutInflater.from(context).inflate(R.layout.main_card_customer_confirm_item,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardCustomerConfirmViewHolder viewHolder, final int i) {
        viewHolder.countView.setText(String.valueOf(items.get(i).count));
        viewHolder.nameView.setText(items.get(i).name);
        viewHolder.progressView.setMax(items.get(i).max);
        viewHolder.progressView.setProgress(items.get(i).count);
        // Types 1 and 6 get the same colour. Types outside 0 to 6 set no colour, so a recycled
        // holder keeps the colours of the item it showed last.
        switch (items.get(i).type){
            case 0:
                viewHolder.cardView.setCardBackgroundColor(Color.parseColor("#F7CE00"));
                viewHolder.progressView.setmFgColor(Color.parseColor("#F7CE00"));
                break;
            case 1:
                viewHolder.cardView.setCardBackgroundColor(Color.parseColor("#F56262"));
                viewHolder.progressView.setmFgColor(Color.parseColor("#F56262"));
                break;
            case 2:
                viewHolder.cardView.setCardBackgroundColor(Color.parseColor("#15A9E1"));
                viewHolder.progressView.setmFgColor(Color.parseColor("#15A9E1"));
                break;
            case 3:
                viewHolder.cardView.setCardBackgroundColor(Color.parseColor("#FCBB1D"));
                viewHolder.progressView.setmFgColor(Color.parseColor("#FCBB1D"));
                break;
            case 4:
                viewHolder.cardView.setCardBackgroundColor(Color.parseColor("#c0c0c0"));
                viewHolder.progressView.setmFgColor(Color.parseColor("#c0c0c0"));
                break;
            case 5:
                viewHolder.cardView.setCardBackgroundColor(Color.parseColor("#08B636"));
                viewHolder.progressView.setmFgColor(Color.parseColor("#08B636"));
                break;
            case 6:
                viewHolder.cardView.setCardBackgroundColor(Color.parseColor("#F56262"));
                viewHolder.progressView.setmFgColor(Color.parseColor("#F56262"));
                break;
        }
        // The position i is captured when the holder is bound, and the item at that index is
        // looked up only when the click happens.
        viewHolder.contentLayout.setOnClickListener(new app.constants.listener.ActivityClickListener(view -> {
                if(mode == 0){
                    Intent intent = new Intent(context, CardCustomerConfirmActivity.class);
                    // The confirm screen receives the item's type under the "type" extra.
                    intent.putExtra("type",items.get(i).type);
                    context.startActivity(intent);
                }else if(mode == 1){
                    // Type 6 opens track management with isOut set to 1; every other type opens
                    // location management with no extras.
                    if(items.get(i).type == 6){
                        Intent intent = new Intent(context, TrackManageActivity.class);
                        intent.putExtra("isOut",1);
                        context.startActivity(intent);
                    }else{
                        Intent intent = new Intent(context, LocationManageActivity.class);
                        context.startActivity(intent);
                    }
            }
        }));
    }

    /**
     * Looks up the item layout's five child views once per holder, so binding does no repeated
     * lookups.
     */
    public class CardCustomerConfirmViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout contentLayout;
        TextView countView;
        TextView nameView;
        MyGapProgressView progressView;
        CardView cardView;

        public CardCustomerConfirmViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout)itemView.findViewById(R.id.main_card_customer_confirm_item_content);
            countView = (TextView)itemView.findViewById(R.id.main_card_customer_confirm_item_tv_count);
            nameView = (TextView)itemView.findViewById(R.id.main_card_customer_confirm_item_tv_name);
            progressView = (MyGapProgressView)itemView.findViewById(R.id.main_card_customer_confirm_item_gap_progross);
            cardView = (CardView)itemView.findViewById(R.id.main_card_customer_confirm_item_cardview);
        }
    }
}
