/*
 * Lists the cost entries of a payout, each row showing a 1-based number, type, bill date,
 * formatted amount, an optional memo and attachments. Attachments are split by type: voice,
 * picture and video go to a three-column grid through AttachPicVoiceVideoShowAdapter, and all
 * others go to a nested AttachFileAdapter list. The mode given by setMode decides whether the
 * delete and edit icons appear. Those icons call back into the owning PayoutDetailListActivity. A
 * delete tap stores the row index in selectedPosition before asking the activity to show its
 * dialog, and the activity can read it back with getSelectedPosition.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.note.CostInfoBean;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class PayoutDetailAdapter extends BaseAdapter {

    private Context              context;
    private LayoutInflater       inflater;
    private List<CostInfoBean> costList;
    private PayoutDetailListActivity activity;
    /**
     * Stays 0 until setMode is called; 1 hides the edit controls, and any other value shows them.
     */
    private int                  mode;                  // 1:查看详情

    /**
     * Written by the delete icon's listener just before showDeleteDialog, and it keeps the last
     * tapped row until the next tap.
     */
    public int selectedPosition;                        // 选定需删除数据索引

    PayoutDetailAdapter( Context context, PayoutDetailListActivity activity) {
        this.context = context;
        inflater = LayoutInflater.from( this.context );
        this.activity = activity;
    }

    public void setCostList(List<CostInfoBean> costList ) {
        this.costList = costList;
    }

    @Override
    public int getCount() {
        // setCostList must have been called before the list asks for its size.
        return costList.size();
    }

    @Override
    public long getItemId( int position ) {
        return position;
    }

    @Override
    public Object getItem( int position ) {
        if( position >= getCount() ) return null;

        return costList.get( position );
    }

    @SuppressLint( "InflateParams" )
    @Override
    public View getView( final int position, View convertView, ViewGroup parent ) {

        PayoutDetailViewHolder holder;
        if( convertView == null ) {
            holder = new PayoutDetailViewHolder();
            convertView = inflater.inflate( R.layout.activity_payout_detail_list_item, null );
            holder.numText = (TextView) convertView.findViewById( R.id.payout_detail_list_item_tv_num );
            holder.typeText = (TextView) convertView.findViewById( R.id.payout_detail_list_item_tv_type );
            holder.timeText = (TextView) convertView.findViewById( R.id.payout_detail_list_item_tv_time );
            holder.moneyText = (TextView) convertView.findViewById( R.id.payout_detail_list_item_tv_money );
            holder.remarkText = (TextView) convertView.findViewById( R.id.payout_detail_list_item_tv_remark );
            holder.lineText = (TextView) convertView.findViewById( R.id.payout_detail_list_item_tv_line );
            holder.line1 = (TextView) convertView.findViewById( R.id.payout_detail_list_item_tv_line1 );
            holder.line2 = (TextView) convertView.findViewById( R.id.payout_detail_list_item_tv_line2 );
            holder.modifyIcon = (ImageView) convertView.findViewById( R.id.payout_detail_list_item_iv_motify );
            holder.deleteIcon = (ImageView) convertView.findViewById( R.id.payout_detail_list_item_iv_delete );
            holder.remarkLayout = (LinearLayout) convertView.findViewById( R.id.payout_detail_list_item_ll_remark );
            holder.photoLayout = (LinearLayout) convertView.findViewById( R.id.payout_detail_list_item_ll_photo );
            holder.photoGrid = (MyGridView) convertView.findViewById( R.id.file_show_pic_voice_video_gridview);
            holder.fileLine = (TextView) convertView.findViewById( R.id.file_show_file_line);
            holder.fileList = (MyListView) convertView.findViewById( R.id.file_show_file_listview);
            convertView.setTag( holder );
        } else {
            holder = (PayoutDetailViewHolder) convertView.getTag();
        }

        final CostInfoBean costItem = costList.get( position );

        // The shown number is the position plus one, so the first row reads 1.
        holder.numText.setText( String.valueOf( position + 1 ));
        holder.typeText.setText( costItem.type_name );
        holder.timeText.setText( costItem.bill_date );
        holder.moneyText.setText(AppUtils.formatDecimal(costItem.payout_sum_str));

        // Visibility is set in both branches because a recycled row may still show an earlier
        // entry's memo.
        if(!TextUtils.isEmpty(costItem.memo)){
            holder.remarkLayout.setVisibility(View.VISIBLE);
            holder.remarkText.setText(costItem.memo);
        }else{
            holder.remarkLayout.setVisibility(View.GONE);
        }


        // sysAttaches must be non-null here; an empty list hides the whole attachment area and
        // skips the sorting below.
        if(costItem.sysAttaches.size() != 0){
            holder.photoLayout.setVisibility(View.VISIBLE);

            List<AttachFileBean> picList = new ArrayList<>();
            List<AttachFileBean> fileList = new ArrayList<>();
            List<AttachFileBean> voiceList = new ArrayList<>();
            List<AttachFileBean> videoList = new ArrayList<>();

            // Type 1 goes to voice, 2 to pictures and 4 to video; every other value, including 0
            // and 3, is treated as a plain file.
            for (int i = 0; i < costItem.sysAttaches.size(); i++) {
                AttachFileBean attachFileBean = costItem.sysAttaches.get(i);
                if(attachFileBean.getAttach_type() == 1){
                    voiceList.add(attachFileBean);
                }else if(attachFileBean.getAttach_type() == 2){
                    picList.add(attachFileBean);
                }else if(attachFileBean.getAttach_type() == 4){
                    videoList.add(attachFileBean);
                }else{
                    fileList.add(attachFileBean);
                }
            }

            // The grid is shown when at least one voice, picture or video item exists, even if
            // there are no plain files.
            if (picList.size() == 0 && voiceList.size() == 0 && videoList.size() == 0) {
                holder.photoGrid.setVisibility(View.GONE);
            } else {
                holder.photoGrid.setVisibility(View.VISIBLE);

                holder.photoGrid.setNumColumns( 3 );
                // A new grid adapter is made on each bind, so recycled rows never share attachment
                // lists.
                AttachPicVoiceVideoShowAdapter videoAdapter = new AttachPicVoiceVideoShowAdapter( context );

                // The screen width minus 125 dp is split over the three columns set above, with
                // integer division dropping the remainder; if dpToPx gives 375 px, a 1080 px
                // screen gets (1080 - 375) / 3 = 235 px per cell.
                int singleWidth = (AppUtils.getScreenWidth( context ) - AppUtils.dpToPx( context, 125.0F )) / 3;    // 每个imageview宽度

                videoAdapter.setItemSize( singleWidth );
                // The lists are passed in the order video, voice, pictures, which is the order the
                // method takes them.
                videoAdapter.setAttachLists( videoList,voiceList,picList );
                holder.photoGrid.setAdapter( videoAdapter );
                videoAdapter.notifyDataSetChanged();
            }

            if(fileList.size() != 0){
                holder.fileLine.setVisibility(View.VISIBLE);
                holder.fileList.setVisibility(View.VISIBLE);

                // Mode 0 is used for the nested list, so that adapter never turns on line2 for its
                // last file.
                AttachFileAdapter fileAdapter = new AttachFileAdapter( context, 0 );
                fileAdapter.setFiles(fileList);
                holder.fileList.setAdapter( fileAdapter );
                fileAdapter.notifyDataSetChanged();

            }else{
                holder.fileLine.setVisibility(View.GONE);
                holder.fileList.setVisibility(View.GONE);
            }
        }else{
            holder.photoLayout.setVisibility(View.GONE);
        }



        // 查看详情：隐藏底部删除编辑栏；编辑：显示底部删除编辑栏
        if( mode == 1 ) {
            holder.deleteIcon.setVisibility( View.GONE );
            holder.modifyIcon.setVisibility( View.GONE );
            holder.lineText.setVisibility( View.GONE );
            // In view mode only the last row swaps line1 for line2, so the list ends with the
            // other divider.
            if( (position == (costList.size() - 1)) ) {
                holder.line1.setVisibility( View.GONE );
                holder.line2.setVisibility( View.VISIBLE );
            } else {
                holder.line1.setVisibility( View.VISIBLE );
                holder.line2.setVisibility( View.GONE );
            }
        } else {
            // In edit mode every row shows lineText and line2 whatever its position, and line1 is
            // always hidden.
            holder.lineText.setVisibility( View.VISIBLE );
            holder.line1.setVisibility( View.GONE );
            holder.line2.setVisibility( View.VISIBLE );
        }

        // The listener captures this bind's position and is set again on each bind, so a recycled
        // row reports the index it now shows.
        holder.deleteIcon.setOnClickListener( (view)-> {
            selectedPosition = position;
            activity.showDeleteDialog();
        } );

        holder.modifyIcon.setOnClickListener( (view)-> {
            // The bean itself, not its index, goes to the activity's edit flow.
            activity.editCost( costItem );
        } );

        return convertView;
    }

    /**
     * Only getView reads the mode, so rows already drawn keep their old layout until they are
     * bound again.
     */
    public void setMode( int mode ) {
        this.mode = mode;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    class PayoutDetailViewHolder {

        TextView     numText;
        TextView     typeText;
        TextView     timeText;
        TextView     moneyText;
        TextView     remarkText;
        TextView     lineText;
        TextView     line1;
        TextView     line2;
        TextView fileLine;
        ImageView    modifyIcon;
        ImageView    deleteIcon;
        LinearLayout remarkLayout;
        LinearLayout photoLayout;
        MyGridView   photoGrid;
        MyListView fileList;
    }
}
