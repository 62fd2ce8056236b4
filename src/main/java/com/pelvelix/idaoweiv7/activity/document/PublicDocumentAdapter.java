/*
 * Lists public documents in an XListView by the same rules as DocumentAdapter, but it shows a type
 * name and has no share button or progress bar. setItems must run before the list asks for a
 * count, since items starts null. If the first item is a String, every row becomes the empty-list
 * layout and the footer is disabled. Otherwise each item is bound as a DocumentBean with a name, a
 * type icon, an optional type name, a time/size/uploader line and a divider that differs on the
 * last row.
 */
package com.pelvelix.idaoweiv7.activity.document;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.fileutil.FileTypeHelper;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * 公共文档数据 适配器
 */
public class PublicDocumentAdapter extends BaseAdapter {
    private Context context;
    /**
     * Either a list whose first element is a String placeholder or a list of DocumentBean.
     */
    private List<?> items = null;//数据项
    private LayoutInflater inflater;
    private FileTypeHelper fileIconHelper = new FileTypeHelper();
    private XListView listView;

    public PublicDocumentAdapter(Context context,XListView listView){
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listView = listView;
    }

    public void setItems(List<?> items){
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for positions at or past the end.
        if(position>=getCount()){
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the first element decides the branch; the placeholder view is inflated fresh on
        // each call and convertView is ignored.
        if("class java.lang.String".equals(items.get(0).getClass().toString())){
            convertView = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false,false);
        }else {
            // Reissued on every bind with the same arguments, since the branch depends only on the
            // first item.
            listView.setFooterView(true,true);
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.activity_publicdocument_item, null);
                holder.fileName = (TextView) convertView.findViewById(R.id.publicdociment_item_filename);
                holder.fileMessage = (TextView) convertView.findViewById(R.id.publicdociment_item_file_message);
                holder.line1 = (TextView) convertView.findViewById(R.id.publicdociment_item_line1);
                holder.line2 = (TextView) convertView.findViewById(R.id.publicdociment_item_line2);
                holder.typeIcon = (ImageView) convertView.findViewById(R.id.publicdociment_item_type);
                holder.typeName = (TextView) convertView.findViewById(R.id.publicdociment_item_type_name);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // The cast expects every item to be a DocumentBean once the first one is not a String.
            DocumentBean documentBean = (DocumentBean) items.get(position);
            holder.fileName.setText(documentBean.filename);
            holder.typeIcon.setImageResource(fileIconHelper.getIconResource(documentBean.filename));
            // The type name is hidden when null or empty, and it is set both ways so a recycled
            // row never shows the previous document's type.
            if(!TextUtils.isEmpty(documentBean.doc_type_name)){
                holder.typeName.setVisibility(View.VISIBLE);
                holder.typeName.setText(documentBean.doc_type_name);
            }else{
                holder.typeName.setVisibility(View.GONE);
            }
            String time = documentBean.create_time;
            // The time is cut at its last colon, so "08:15:30" becomes "08:15"; create_time must
            // contain a colon, or substring(0, -1) throws.
            holder.fileMessage.setText(((time.substring(0,time.lastIndexOf(":"))+"    "+documentBean.filesize+"    "+documentBean.upload_user).trim()));

            // Only the last row uses the second divider style.
            if(position==items.size()-1){
                holder.line2.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.GONE);
            }else{
                holder.line2.setVisibility(View.GONE);
                holder.line1.setVisibility(View.VISIBLE);
            }

        }
        return convertView;
    }

    /**
     * 数据项外层条目视图的封装类
     */
    class ViewHolder{
        TextView fileName;//名称
        TextView fileMessage;//时间--大小--上传者
        TextView line1;//分隔线
        TextView line2;//分隔线
        TextView typeName;//类型名称
        ImageView typeIcon;//类型图标
    }
}
