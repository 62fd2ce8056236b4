/*
 * Lists note types (FieldBean) for picking. Each row shows codeitem_name and shows a check mark
 * when isChecked is set. The adapter only reads that flag, so whoever toggles isChecked must
 * refresh the adapter for the marks to change.
 */
package com.pelvelix.idaoweiv7.activity.track;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;

import java.util.ArrayList;
import java.util.List;

public class TrackNoteTypeListAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;
    private List<FieldBean> noteTypes = new ArrayList<>();

    public TrackNoteTypeListAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setNoteTypes(List<FieldBean> noteTypes)
    {
        // Keeps the caller's list itself, so changes to its items show after notifyDataSetChanged.
        this.noteTypes = noteTypes;
    }

    @Override
    public int getCount()
    {
        return noteTypes.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Positions at or past the end return null instead of throwing.
        if(position >= getCount())
        {
            return null;
        }

        return noteTypes.get(position);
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
        ViewHolder holder;
        // A new row is inflated only when none is recycled; its holder is kept in the view tag.
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.activity_track_note_type_item,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        FieldBean bean = noteTypes.get(position);
        holder.itemTvName.setText(bean.codeitem_name);
        if(bean.isChecked)
        {
            // INVISIBLE rather than GONE keeps the check mark's space, so names stay aligned
            // whether checked or not.
            holder.itemIvChecked.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.itemIvChecked.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    static class ViewHolder
    {
        @BindView(R.id.track_note_type_item_iv_checked)
        ImageView itemIvChecked;
        @BindView(R.id.track_note_type_item_tv_name)
        TextView itemTvName;

        ViewHolder(View view)
        {
            ButterKnife.bind(this,view);
        }
    }
}
