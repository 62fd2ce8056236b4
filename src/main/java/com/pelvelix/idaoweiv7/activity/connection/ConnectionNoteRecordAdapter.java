/*
 * Binds contact-record beans to timeline rows that show a time, a contact channel and an optional
 * selection check. When the first item is a String, each position shows an empty footer instead.
 * setItems, setCheckedIds and setSelectMode fill the fields that getView reads, and checkedIds
 * must be set before select mode is turned on, because select mode calls contains on it. Every
 * bind also toggles the XListView footer.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * 人脉联系记录列表适配器
 */
@SuppressLint("InflateParams")
public class ConnectionNoteRecordAdapter extends BaseAdapter {

    /**
     * Either a list of ConnectionRecentlyItemBean or a list whose first element is a String
     * marking the empty state.
     */
    private List<?> items;

    /**
     * Ids of checked records as strings. This is null until setCheckedIds runs.
     */
    private List<String> checkedIds;

    private Context context;

    private XListView listView;

    private LayoutInflater inflater;

    private boolean selectMode = false;

    public ConnectionNoteRecordAdapter(Context context, XListView listView) {
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    public void setCheckedIds(List<String> checkedIds) {
        this.checkedIds = checkedIds;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public int getCount() {

        // Counts every element, including the single String marker in the empty state.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The runtime class of the first item decides the mode for every row: a String there turns
        // every position into the empty footer.
        ContactRecordViewHolder listViewHolder;
        //空数据
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
            // 返回空布局
            convertView = inflater.inflate(R.layout.listview_empty_footer, null);
            // 隐藏进度条
            listView.setFooterView(false, false);
            //不是空数据
        } else {

            // This is the counterpart of the (false, false) call in the empty state, and it runs
            // on every bound row.
            listView.setFooterView(true, true);

            if (convertView == null) {
                listViewHolder = new ContactRecordViewHolder();
                convertView = inflater.inflate(R.layout.activity_connection_note_contact_record_list_item, null);
                listViewHolder.line1View = convertView.findViewById(R.id.connection_note_contact_record_list_item_tv_line1);
                listViewHolder.line2View = convertView.findViewById(R.id.connection_note_contact_record_list_item_tv_line2);
                listViewHolder.timeView = convertView.findViewById(R.id.connection_note_contact_record_list_item_tv_time);
                listViewHolder.typeView = convertView.findViewById(R.id.connection_note_contact_record_list_item_tv_type);
                listViewHolder.checkView = convertView.findViewById(R.id.connection_note_contact_record_list_item_iv_check);
                convertView.setTag(listViewHolder);
            } else {
                listViewHolder = (ContactRecordViewHolder) convertView.getTag();
            }

            // Outside the empty state, every item must be a ConnectionRecentlyItemBean.
            ConnectionRecentlyItemBean bean = (ConnectionRecentlyItemBean) items.get(position);

            listViewHolder.timeView.setText(bean.time);

            // Type 1 shows the phone label with last_phone, type 2 the type_wx string alone, type
            // 3 the SMS label with last_phone, and any other value the email label with email. For
            // example, type 3 with last_phone "123" shows the SMS string, "-", then "123".
            int type = bean.type;
            if(type == 1){
                listViewHolder.typeView.setText(context.getString(R.string.connection_note_contact_record_item_tv_type_phone) + "-" + bean.last_phone);
            } else if(type == 2){
                listViewHolder.typeView.setText(context.getString(R.string.connection_note_contact_record_item_tv_type_wx));
            } else if(type == 3){
                listViewHolder.typeView.setText(context.getString(R.string.sms) + "-" + bean.last_phone);
            } else {
                listViewHolder.typeView.setText(context.getString(R.string.customer_contact_email) + "-" + bean.email);
            }

            if (selectMode){
                listViewHolder.checkView.setVisibility(View.VISIBLE);
                // A row is checked when the string form of its id is in checkedIds.
                if (checkedIds.contains(String.valueOf(bean.id))){
                    listViewHolder.checkView.setImageResource(R.mipmap.icon_radio_on);
                } else {
                    listViewHolder.checkView.setImageResource(R.mipmap.icon_radio_off);
                }
            } else {
                listViewHolder.checkView.setVisibility(View.GONE);
            }

            // The last row swaps line1 for line2. With 5 items, position 4 shows line2 and
            // positions 0 to 3 show line1.
            if(position == items.size() - 1){
                listViewHolder.line1View.setVisibility(View.GONE);
                listViewHolder.line2View.setVisibility(View.VISIBLE);
            } else {
                listViewHolder.line1View.setVisibility(View.VISIBLE);
                listViewHolder.line2View.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Views found once at inflation and kept as the row's tag.
     */
    class ContactRecordViewHolder {
        TextView line1View;
        TextView line2View;
        TextView timeView;
        TextView typeView;
        ImageView checkView;
    }
}
