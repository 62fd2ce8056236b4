/*
 * Binds the note timeline shown in an XListView. Each CustomerNoteItemBean row shows its record
 * time without seconds, its text cut to 100 characters, and up to three attachments in a grid
 * driven by a NoteFileAdapter in mode 2. When the first list element is a String, the list is
 * treated as empty: rows use an empty-footer layout and the XListView footer is turned off.
 * Otherwise the footer is turned back on for each row that is bound.
 */
package com.pelvelix.idaoweiv7.activity.note;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.customer.CustomerNoteItemBean;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class NoteListAdapter extends BaseAdapter {

    // 上下文
    private Context context;
    // 适配器布局
    private LayoutInflater inflater;
    // 列表组件
    private XListView listView;
    // List数据
    private List<?> list;

    /**
     * 默认构造函数
     * @param context 上下文
     * @param listView 列表组件
     */
    public NoteListAdapter(Context context, XListView listView) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
    }

    /**
     * 数据
     * @param list 列表
     */
    public void setList(List<?> list) {
        // The list is kept as given, and getCount reads it directly, so setList must run before
        // the list view asks for rows.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null instead of throwing.
        if (position < getCount()) {
            return list.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 列表中放的是字符串时显示空列表页脚
        if("class java.lang.String".equals(list.get(0).getClass().toString())) {
            convertView = inflater.inflate(R.layout.listview_empty_footer, null);
            // The footer is set on every getView call, so the footer state always follows
            // whichever kind of row was bound last.
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            NoteItemViewHolder holder;
            if (convertView == null) {
                holder = new NoteItemViewHolder();
                // Inflated against the parent without attaching, so the item root's layout params
                // apply.
                convertView = inflater.inflate(R.layout.activity_note_item, parent, false); // 填充项
                holder.timeText = convertView.findViewById(R.id.note_item_time); // 时间文本
                holder.wordsText = convertView.findViewById(R.id.note_item_words); // 记录文本
                holder.line1 = convertView.findViewById(R.id.note_item_line1); // 平线1
                holder.line2 = convertView.findViewById(R.id.note_item_line2); // 平线2
                holder.filesGrid = convertView.findViewById(R.id.note_item_files); // 文件网格布局
                convertView.setTag(holder);
            } else {
                holder = (NoteItemViewHolder) convertView.getTag();
            }

            CustomerNoteItemBean itemBean = (CustomerNoteItemBean) list.get(position);

            // 显示记录时间(去掉后面的秒)
            String dateTime = itemBean.record_time;
            if (!TextUtils.isEmpty(dateTime) && dateTime.contains(":")) {
                // Cuts from the last colon: "10:15:30" becomes "10:15". A value with no colon is
                // shown unchanged.
                dateTime = dateTime.substring(0, dateTime.lastIndexOf(":"));
            }
            holder.timeText.setText(dateTime);

            // 显示记录文本
            String words = itemBean.content;
            if (!TextUtils.isEmpty(words)) {
                holder.wordsText.setVisibility(View.VISIBLE);
                // 大于100字时截断
                if(words.length() > 100){
                    holder.wordsText.setText(words.substring(0,100) + "...");
                }else{
                    holder.wordsText.setText(words);
                }
            } else {
                holder.wordsText.setVisibility(View.GONE);
            }

            // 显示文件
            List<AttachFileBean> files = itemBean.files;
            // files must be non-null; an empty list hides the grid.
            if(files.size() == 0){
                holder.filesGrid.setVisibility(View.GONE);
            }else{
                holder.filesGrid.setVisibility(View.VISIBLE);
                List<NoteFileBean> voices = new ArrayList<>();
                List<NoteFileBean> photos = new ArrayList<>();
                List<NoteFileBean> temp = new ArrayList<>();
                for (int i = 0; i < files.size(); i++) {
                    AttachFileBean bean = files.get(i);
                    // 判断文件类型做区分
                    int type = bean.getAttach_type();
                    // attach_type 1 is voice, and every other type is treated as an image.
                    if (type == 1) {
                        // 语音文件
                        voices.add(new NoteFileBean(1,bean.getAttach_id(),bean.getAudio_duration()));
                    } else {
                        // 图片文件
                        photos.add(new NoteFileBean(0,bean.getAttach_id(),bean.getAudio_duration()));
                    }
                }
                // 组合集合
                temp.addAll(voices); // 添加语音
                // Voices come first, so with 2 voices and 3 images the grid shows both voices and
                // one image.
                temp.addAll(photos); // 添加图片
                // 创建适配器
                NoteFileAdapter adapter = new NoteFileAdapter(context,2);
                if(temp.size() <= 3) {
                    adapter.setFiles(temp); // 1-3个
                }else{
                    // subList is a view over temp, which is only read here.
                    adapter.setFiles(temp.subList(0,3)); // 截取前3个
                }
                holder.filesGrid.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // 对gridview事件进行阻止
                holder.filesGrid.setEnabled(false);
                holder.filesGrid.setClickable(false);
                holder.filesGrid.setPressed(false);
            }

            // The last row shows line2 instead of line1. Both are set on each bind because rows
            // are recycled.
            if (position == list.size() - 1) { // 最后一条记录
                holder.line1.setVisibility(View.GONE);
                holder.line2.setVisibility(View.VISIBLE);
            } else {
                holder.line1.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * 列表项视图缓存
     */
    class NoteItemViewHolder {
        TextView timeText;
        TextView wordsText;
        TextView line1;
        TextView line2;
        MyGridView filesGrid;
    }
}
