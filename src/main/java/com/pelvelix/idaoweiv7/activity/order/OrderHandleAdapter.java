/*
 * Renders a list of OrderSendParams as handling-history rows: a title line, a name-and-phone line
 * and, for types 6 and 9, the sign-off text and attachments. Attachments are split by
 * getAttach_type: types 1, 2 and 4 go into a three-column grid, and every other value goes into a
 * file list. A row of any other type, or a type 6/9 row with neither sign data nor files, hides
 * the sign text and file block and shows viewButton instead. lineView is shown only under the last
 * row. Every branch sets each view's visibility so that recycled holders do not keep state from
 * the row they showed before.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class OrderHandleAdapter extends RecyclerView.Adapter<OrderHandleAdapter.OrderHandleViewHolder> {
    private Context context;
    private List<OrderSendParams> items = new ArrayList<>();

    public OrderHandleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference and does not notify the adapter.
     */
    public void setItems(List<OrderSendParams> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull OrderHandleViewHolder holder, int position) {
        OrderSendParams item = items.get(position);
        // Type 9 puts the name into the title as "remark（name）" and hides the separate name line.
        // Other types show the name line.
        if (item.getType() == 9) {
            holder.typeView.setText(item.getRemark() + "（" + item.getName() + "）");
            holder.nameView.setVisibility(View.GONE);
        }else {
            holder.typeView.setText(item.getRemark());
            holder.nameView.setVisibility(View.VISIBLE);
            // Name A with phone P shows as "A（P）". An empty name shows the phone alone.
            if (!TextUtils.isEmpty(item.getName())) {
                holder.nameView.setText(item.getName() + "（" + item.getPhone() + "）");
            }else {
                holder.nameView.setText(item.getPhone());
            }
        }
        if (item.getType() == 6 || item.getType() == 9) { // 签收
            OrderSendBean signBean = item.getOrderSend();
            // Only signer and sign_remark decide this test. A signer of "0" counts as no signer,
            // and signerUser_name is not consulted.
            boolean isNoSign = ((TextUtils.isEmpty(signBean.signer) || "0".equals(signBean.signer)) && TextUtils.isEmpty(signBean.sign_remark));
            List<AttachFileBean> list = signBean.files;
            boolean isNoFile = (list == null || list.size() == 0);
            if (isNoSign && isNoFile) { // 无签收信息及附件时
                holder.signView.setVisibility(View.GONE);
                holder.fileLayout.setVisibility(View.GONE);
                holder.viewButton.setVisibility(View.VISIBLE);
            }else {
                // 签收
                String signText; // 0的情况及为空的情况处理
                // Name N with remark R shows as "N|R". Name N alone shows "N". With no name, the
                // remark is shown as it is.
                if (!TextUtils.isEmpty(signBean.signerUser_name)) {
                    if (!TextUtils.isEmpty(signBean.sign_remark)) {
                        signText = signBean.signerUser_name + "|" + signBean.sign_remark;
                    }else {
                        signText = signBean.signerUser_name;
                    }
                }else {
                    signText = signBean.sign_remark;
                }
                holder.signView.setVisibility(View.VISIBLE);
                holder.signView.setText(context.getString(R.string.order_sign_title) + "：" + signText); // 签收

                // 附件
                List<AttachFileBean> files = signBean.files;
                // Sign text exists but there are no files, so the else branch still restores
                // viewButton.
                if (files != null && files.size() != 0) {
                    holder.fileLayout.setVisibility(View.VISIBLE);
                    holder.viewButton.setVisibility(View.GONE);
                    List<AttachFileBean> voiceList = new ArrayList<>();
                    List<AttachFileBean> videoList = new ArrayList<>();
                    List<AttachFileBean> picList = new ArrayList<>();
                    List<AttachFileBean> commonList = new ArrayList<>();

                    // Type 1 goes to the videos, 2 to the pictures and 4 to the common files. Any
                    // other value goes to voiceList, which feeds the file list rather than the
                    // grid.
                    for (int i = 0; i < files.size(); i++) {
                        AttachFileBean f = files.get(i);
                        if (f.getAttach_type() == 1) {
                            videoList.add(f);
                        } else if (f.getAttach_type() == 2) {
                            picList.add(f);
                        } else if (f.getAttach_type() == 4) {
                            commonList.add(f);
                        } else { // 其他附件
                            voiceList.add(f);
                        }
                    }
                    // The grid is hidden only when all three grid-bound lists are empty.
                    if (picList.size() == 0 && videoList.size() == 0 && commonList.size() == 0) { // 视频图片语音都没有时
                        holder.picGrid.setVisibility(View.GONE);
                    }else { // 视频图片有一个都显示
                        holder.picGrid.setVisibility(View.VISIBLE);
                        // A new grid adapter is built on every bind rather than reused from the
                        // holder.
                        AttachPicVoiceVideoShowAdapter pvvAdapter = new AttachPicVoiceVideoShowAdapter(context);
                        // Each cell gets a third of the screen width left after 99dp is taken off,
                        // and integer division truncates. For example, a 1080px screen where 99dp
                        // is 297px gives (1080 - 297) / 3 = 261px.
                        final int pvvItemWidth = (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 99.0F)) / 3;
                        holder.picGrid.setNumColumns(3);
                        pvvAdapter.setItemSize(pvvItemWidth);
                        pvvAdapter.setAttachLists(commonList, videoList, picList);
                        holder.picGrid.setAdapter(pvvAdapter);
                        pvvAdapter.notifyDataSetChanged();
                    }
                    // The divider inside the file block is hidden for every row that shows
                    // attachments.
                    holder.fileLine.setVisibility(View.GONE);
                    // The file list appears only when some attachment fell outside types 1, 2 and
                    // 4.
                    if (voiceList.size() != 0) { // 附件
                        holder.fileList.setVisibility(View.VISIBLE);
                        AttachFileAdapter fileAdapter = new AttachFileAdapter(context, 0);
                        fileAdapter.setFiles(voiceList);
                        holder.fileList.setAdapter(fileAdapter);
                        fileAdapter.notifyDataSetChanged();
                    }else {
                        holder.fileList.setVisibility(View.GONE);
                    }
                }else {
                    holder.fileLayout.setVisibility(View.GONE);
                    holder.viewButton.setVisibility(View.VISIBLE);
                }
            }
        }else {
            holder.signView.setVisibility(View.GONE);
            holder.fileLayout.setVisibility(View.GONE);
            holder.viewButton.setVisibility(View.VISIBLE);
        }
        // Both branches set lineView, so a recycled last-row holder does not carry its line into a
        // middle row.
        if (position == (items.size() - 1)) {
            holder.lineView.setVisibility(View.VISIBLE);
        }else {
            holder.lineView.setVisibility(View.GONE);
        }

    }

    @NonNull
    @Override
    public OrderHandleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_order_info_handle_item, parent, false);
        return new OrderHandleViewHolder(view);
    }

    class OrderHandleViewHolder extends RecyclerView.ViewHolder{
        TextView typeView;
        TextView nameView;
        TextView signView;
        LinearLayout fileLayout;
        TextView lineView;
        TextView viewButton;
        TextView fileLine;
        MyGridView picGrid;
        MyListView fileList;

        public OrderHandleViewHolder(View itemView) {
            super(itemView);
            typeView = itemView.findViewById(R.id.order_info_handle_item_tv_typename);
            nameView = itemView.findViewById(R.id.order_info_handle_item_tv_name);
            signView = itemView.findViewById(R.id.order_info_handle_item_tv_sign);
            fileLayout = itemView.findViewById(R.id.order_info_handle_item_ll_file);
            lineView = itemView.findViewById(R.id.order_info_handle_item_tv_line);
            viewButton = itemView.findViewById(R.id.order_info_handle_item_tv_view);
            // These three views are looked up inside fileLayout, so the item layout must nest them
            // under that container.
            fileLine = fileLayout.findViewById(R.id.file_show_file_line);
            picGrid = fileLayout.findViewById(R.id.file_show_pic_voice_video_gridview);
            fileList = fileLayout.findViewById(R.id.file_show_file_listview);
        }
    }
}
