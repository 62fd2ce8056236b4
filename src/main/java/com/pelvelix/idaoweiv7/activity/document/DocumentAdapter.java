/*
 * Shows the user's documents in an XListView and switches the list's footer on or off according to
 * what the item list holds. setItems must be called before the list asks for a count or a view,
 * since items starts null. The list holds either a String placeholder, which turns every row into
 * the empty-list layout and disables the footer, or DocumentBean rows. Each DocumentBean row gets
 * a name, a type icon, a time/size/uploader line, a progress bar or share button, and a divider,
 * and the share button starts DocumentsShareActivity with that row's doc_id.
 */
package com.pelvelix.idaoweiv7.activity.document;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.fileutil.FileTypeHelper;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * 我的文档数据 适配器
 */
public class DocumentAdapter extends BaseAdapter {
    private Context context;
    /**
     * Either a list whose first element is a String placeholder or a list of DocumentBean.
     */
    private List<?> items = null;//数据项
    private FileTypeHelper fileIconHelper = new FileTypeHelper();
    private LayoutInflater inflater;
    /**
     * Kept so getView can switch the footer on or off.
     */
    private XListView listView;

    public DocumentAdapter(Context context,XListView listView){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the first element's class is checked, and for String its toString is "class
        // java.lang.String". In that branch convertView is discarded and a new empty layout is
        // inflated on every call.
        if("class java.lang.String".equals(items.get(0).getClass().toString())){
            convertView = inflater.inflate(R.layout.listview_empty_footer,null);
            // Repeated on every bind with the same arguments, since the branch depends only on the
            // first item.
            listView.setFooterView(false,false);
        }else{
            listView.setFooterView(true,true);
            final ViewHolder holder ;
            if(convertView==null){
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.activity_mydocument_item,null);
                holder.fileName = (TextView) convertView.findViewById(R.id.mydociment_item_file_name);
                holder.fileMessage = (TextView) convertView.findViewById(R.id.mydociment_item_file_message);
                holder.line1 = (TextView) convertView.findViewById(R.id.mydociment_item_line1);
                holder.line2 = (TextView) convertView.findViewById(R.id.mydociment_item_line2);
                holder.typeIcon = (ImageView) convertView.findViewById(R.id.mydociment_item_type);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.mydociment_item_progressbar);
                holder.shareButton = (ImageView) convertView.findViewById(R.id.mydociment_item_share);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // The cast expects every item to be a DocumentBean once the first one is not a String.
            final DocumentBean documentBean = (DocumentBean) items.get(position);

            // sendFlag 0 means the document is still being processed, so the progress bar takes
            // the place of the share button.
            if(documentBean.sendFlag == 0){
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.shareButton.setVisibility(View.GONE);
            }else{
                holder.progressBar.setVisibility(View.GONE);
                holder.shareButton.setVisibility(View.VISIBLE);
            }
            holder.fileName.setText(documentBean.filename);
            holder.typeIcon.setImageResource(fileIconHelper.getIconResource(documentBean.filename));
            String time = documentBean.create_time;
            // Cuts the time at its last colon, so "08:15:30" becomes "08:15"; create_time must
            // contain a colon, or substring(0, -1) throws. trim only strips the ends, and the
            // inner four-space separators stay.
            holder.fileMessage .setText(((time.substring(0, time.lastIndexOf(":")) + "    " + documentBean.filesize + "    " + documentBean.upload_user).trim()));

            // The last row gets the second divider style.
            if(position==items.size()-1){
                holder.line2.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.GONE);
            }else{
                holder.line2.setVisibility(View.GONE);
                holder.line1.setVisibility(View.VISIBLE);
            }

            // A new listener is set on each bind and captures this row's bean, so a recycled row
            // opens the document it now shows.
            holder.shareButton.setOnClickListener(v -> {
                //跳转文档共享页面
                Intent intent = new Intent(context,DocumentsShareActivity.class);
                intent.putExtra("doc_id",documentBean.doc_id);
                context.startActivity(intent);
            });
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
        ImageView typeIcon;//类型图标
        ProgressBar progressBar;//处理中进度条
        ImageView shareButton;//分享图标
    }
}
