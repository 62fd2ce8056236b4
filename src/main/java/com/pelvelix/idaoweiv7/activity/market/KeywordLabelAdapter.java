/*
 * Shows a grid of labels with a trailing "add" cell that stays until the number of labels reaches
 * maxLabels. labelType picks the item class and the host: 0 means MarketTrendKeyWord items and a
 * MarketTrendKeywordListActivity host, 1 means QuoraTagBean items and a QuoraAddActivity host. The
 * caller fills the list through setItems. getCount reserves the extra add slot, and getView
 * decides per position whether to draw a label, the add cell or nothing. Delete and add clicks are
 * not handled here; they are passed straight to the host activity, so the activity passed in must
 * be of the type that matches labelType.
 */
package com.pelvelix.idaoweiv7.activity.market;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.quora.QuoraAddActivity;
import com.pelvelix.idaoweiv7.activity.quora.QuoraTagBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加标签列表适配器
 */
public class KeywordLabelAdapter extends BaseAdapter
{
    /**
     * Holds MarketTrendKeyWord objects when labelType is 0 and QuoraTagBean objects when it is 1,
     * because getView and the delete handler cast by that type; it starts empty so getCount works
     * before setItems is called.
     */
    private List<?> items = new ArrayList<>();      //关键字列表
    private LayoutInflater inflater;
    private Context context;
    /**
     * Once items.size() equals this cap, getCount drops the add cell and getView never draws it.
     */
    private int maxLabels;
    private Activity activity;
    /**
     * Also decides which activity class the click handlers cast activity to, so it must agree with
     * the activity passed to the constructor.
     */
    private int labelType;      // 0表示舆情关键字；1.Quora标签

    public KeywordLabelAdapter(Context context, int maxLabels, Activity activity, int labelType)
    {
        this.context = context;
        this.maxLabels = maxLabels;
        this.activity = activity;
        this.labelType = labelType;
        inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<?> items)
    {
        // Keeps the caller's list itself; the caller calls notifyDataSetChanged afterwards so rows
        // are redrawn.
        this.items = items;
    }

    @Override
    public int getCount()
    {
        // Example: with maxLabels 5, three items give 4 rows (three labels plus the add cell), and
        // five items give 5 rows with no add cell.
        if (items.size() == maxLabels)
        {
            return items.size();
        }
        else
        {
            return 1 + items.size();
        }
    }

    @Override
    public Object getItem(int position)
    {
        // The extra position at items.size() is the add cell, which has no backing item, so null
        // is returned for it.
        if (position >= items.size())
        {
            return null;
        }
        else
        {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LabelViewHolder holder;
        if (convertView == null)
        {
            holder = new LabelViewHolder();
            convertView = inflater.inflate(R.layout.activity_connection_label_list_item, null);
            holder.labelName = (TextView) convertView.findViewById(R.id.connection_label_list_item_tv_label_name);
            holder.addText = (TextView) convertView.findViewById(R.id.connection_label_list_item_tv_add);
            holder.labelLayout = (LinearLayout) convertView.findViewById(R.id.connection_label_list_item_ll_label);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.connection_label_list_item_iv_delete);
            convertView.setTag(holder);
        }
        else
        {
            holder = (LabelViewHolder) convertView.getTag();
        }

        // The add cell is the position just past the last label, and it is drawn only while below
        // the cap; for labelType 1 its text is left at the layout's default.
        if (position == items.size() && items.size() != maxLabels)
        {
            holder.addText.setVisibility(View.VISIBLE);
            holder.labelLayout.setVisibility(View.GONE);

            if (labelType == 0)
            {
                holder.addText.setText(R.string.markettrends_addtag);
            }
        }
        else if (position < items.size())
        {
            // A label row shows the label layout and hides the add text, because a recycled view
            // may previously have been the add cell.
            holder.labelLayout.setVisibility(View.VISIBLE);

            if (labelType == 0)
            {
                String keyword = ((MarketTrendKeyWord) items.get(position)).word;
                holder.labelName.setText(keyword);
            }
            else if (labelType == 1)
            {
                holder.labelName.setText(((QuoraTagBean)items.get(position)).tag_name);
            }
            holder.addText.setVisibility(View.GONE);
        }
        else
        {
            // For any other position both parts are hidden, so a reused view shows nothing from
            // its earlier row.
            holder.addText.setVisibility(View.GONE);
            holder.labelLayout.setVisibility(View.GONE);
        }

        // The listener is set again on every bind, so it captures this row's position; the item to
        // delete is read from items only when the icon is clicked.
        holder.deleteIcon.setOnClickListener((v) ->
        {
            if (labelType == 0)
            {
                ((MarketTrendKeywordListActivity) activity).deleteKeyword((MarketTrendKeyWord) items.get(position));
            }
            else if (labelType == 1)
            {
                ((QuoraAddActivity) activity).removeTag((QuoraTagBean)items.get(position));
            }
        });

        // The add cell's click opens the keyword dialog for type 0 or the tag selector for type 1
        // in the host activity.
        holder.addText.setOnClickListener((v) ->
        {
            if (labelType == 0)
            {
                ((MarketTrendKeywordListActivity) activity).showAddDialog();
            }
            else if (labelType == 1)
            {
                ((QuoraAddActivity) activity).openTagSelector();
            }
        });
        return convertView;
    }

    /**
     * Caches the four child views found on first inflate, so a recycled row does not repeat the
     * findViewById lookups.
     */
    class LabelViewHolder
    {
        TextView labelName;
        TextView addText;
        LinearLayout labelLayout;
        ImageView deleteIcon;
    }
}
