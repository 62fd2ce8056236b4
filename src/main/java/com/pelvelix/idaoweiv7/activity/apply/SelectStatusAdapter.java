/*
 * Lists FieldBean options by codeitem_name and, unless mode is 1, shows an info icon for entries
 * that carry a memo. Tapping that icon opens a bottom-styled dialog with the memo and a single
 * close button. Rows are reused through a ViewHolder kept in the view tag.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectStatusAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 until setItems is called; setItems stores the caller's
     * list reference.
     */
    private List<FieldBean> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Defaults to 0; any value other than 1 turns on the memo icon handling in getView.
     */
    private int mode;

    public SelectStatusAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<FieldBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= getCount()) {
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_select_status_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.select_status_item_name);
            holder.remarkIcon = (ImageView) convertView.findViewById(R.id.select_status_item_remark_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FieldBean bean = items.get(position);
        holder.nameView.setText(bean.codeitem_name);
        // In mode 1 the icon's visibility and listener are not set here, so they stay as the
        // layout or an earlier binding of this recycled row left them.
        if(mode != 1){
            if(TextUtils.isEmpty(bean.memo)){
                // INVISIBLE instead of GONE keeps the icon's space in the row.
                holder.remarkIcon.setVisibility(View.INVISIBLE);
            }else {
                holder.remarkIcon.setVisibility(View.VISIBLE);
                // The lambda captures this row's bean, and setting it on each bind replaces any
                // listener left from a recycled row.
                holder.remarkIcon.setOnClickListener(v -> {
                    showNoticeDialog(bean.memo);
                });
            }
        }
        return convertView;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    class ViewHolder {
        TextView nameView;
        ImageView remarkIcon;
    }

    /**
     * Builds a new Dialog from dialog_notice on each call. It shows the title and divider, sets
     * the intro title and the memo text, hides the cancel area and its separator, and turns the
     * confirm button into a close button. A touch outside the dialog also dismisses it.
     */
    private void showNoticeDialog(String memo) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_notice);
        // Runs after setContentView; the window takes the full width and wraps its height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        Button btn = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
        TextView title = (TextView) dialog.findViewById(R.id.dialog_notice_title);
        TextView dialog_notice_line = (TextView) dialog.findViewById(R.id.dialog_notice_line);
        TextView content = (TextView) dialog.findViewById(R.id.dialog_notice_content);
        TextView tv_line = (TextView) dialog.findViewById(R.id.dialog_notice_tv_line);
        FrameLayout mrl = (MaterialRippleLayout) dialog.findViewById(R.id.dialog_notice_mrl_cancle);
        title.setVisibility(View.VISIBLE);
        dialog_notice_line.setVisibility(View.VISIBLE);
        title.setText(R.string.intruduce_text);
        content.setText(memo);
        btn.setText(R.string.location_help_close);
        mrl.setVisibility(View.GONE);
        tv_line.setVisibility(View.GONE);
        btn.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }
}
