/*
 * Adapter for a list of share targets, each given as a code string from "1" to "4". getView maps
 * the code to a label, an icon and a background selector. Rows are inflated once and then reused
 * through a ViewHolder kept in the view's tag.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class ShareChoiceListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty, so getCount is 0 before setItems is called. setItems keeps the caller's list
     * object and must not pass null, since getCount calls size on it.
     */
    private List<String> items = new ArrayList<>();

    public ShareChoiceListAdapter(Context context){
        this.context = context ;
        inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<String> items){
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Past the end this returns null instead of throwing.
        return i >= getCount() ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position.
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder ;
        // A new row is inflated and bound only when there is no recycled view to reuse. A reused
        // row gets its holder back from the tag.
        if(null == convertView){
            convertView = inflater.inflate(R.layout.activity_orderinfo_choice_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder =(ViewHolder)convertView.getTag();
        }
        String currItem = items.get(i);
        // Items must not be null, since the switch on a null string throws. A code outside 1 to 4
        // leaves a reused row showing its previous text and icon.
        switch (currItem){
            case "1" :
                viewHolder.itemText.setText(context.getString(R.string.chatlist_title));
                viewHolder.itemImage.setImageResource(R.mipmap.icon_weixin_share);
                viewHolder.itemImage.setBackground(ContextCompat.getDrawable(context, R.drawable.weixin_chat_selector));
                break;
            case "2"   :
                viewHolder.itemText.setText(context.getString(R.string.colleagues_circle));
                viewHolder.itemImage.setImageResource(R.mipmap.icon_colleages_circle_share);
                viewHolder.itemImage.setBackground(ContextCompat.getDrawable(context, R.drawable.colleages_circle_share_selector));
                break;
            case "3"   :
                viewHolder.itemText.setText(context.getString(R.string.market_spread_share_weixin_chat));
                viewHolder.itemImage.setImageResource(R.mipmap.icon_weixin_chat);
                viewHolder.itemImage.setBackground(ContextCompat.getDrawable(context, R.drawable.weixin_chat_selector));
                break;
            case "4"  :
                viewHolder.itemText.setText(context.getString(R.string.market_spread_share_weixin_circle));
                viewHolder.itemImage.setImageResource(R.mipmap.icon_weixin_circle);
                viewHolder.itemImage.setBackground(ContextCompat.getDrawable(context, R.drawable.weixin_circle_selector));
                break;
        }
        return convertView;
    }

    static class ViewHolder{

        @BindView(R.id.orderinfo_choice_item_image)
        ImageView itemImage;
        @BindView(R.id.orderinfo_choice_item_text)
        TextView  itemText;

        /**
         * ButterKnife fills itemImage and itemText from the row view.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
