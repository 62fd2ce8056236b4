/*
 * Fills an XListView with payout applications, or with one empty-state footer row when the list
 * holds strings. Each bean row shows a flag for pushed or unread-reply items, a title built from
 * the type name and the formatted total, and the update time without seconds. It also shows a
 * status label whose text and colour come from the numeric status. Binding also switches the
 * list's footer, so the footer state follows whichever kind of data was bound last.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class PayoutListAdapter extends BaseAdapter {

    private Context          context;
    private LayoutInflater   inflater;
    /**
     * Holds either PayoutListItemBean entries or String placeholders, and the class of the first
     * element decides how every row is drawn.
     */
    private List<?>          items;
    private XListView        listView;

    PayoutListAdapter( Context context, XListView listView ) {
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from( this.context );
    }

    public void setItems( List<?> items ) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // setItems has to be called before the list asks for its size.
        return items.size();
    }

    @Override
    public long getItemId( int position ) {
        return position;
    }

    @Override
    public Object getItem( int position ) {
        if( position >= getCount() ) return null;

        return items.get( position );
    }

    @SuppressLint( "InflateParams" )
    @Override
    public View getView( final int position, View convertView, ViewGroup parent ) {

        // Compares the class name text of element 0, so a list whose first item is a String is
        // drawn as the empty state even if later items are beans. That branch inflates a fresh
        // footer view each time and ignores convertView.
        if( "class java.lang.String".equals( items.get( 0 ).getClass().toString() ) ) {
            convertView = inflater.inflate( R.layout.listview_empty_footer, null );
            // The empty state turns both footer flags off, and the bean branch below turns them
            // both on again at the start of every bind.
            listView.setFooterView( false, false );
        } else {
            listView.setFooterView( true, true );
            PayoutListViewHolder holder;
            if( convertView == null ) {
                holder = new PayoutListViewHolder();
                convertView = inflater.inflate( R.layout.activity_payout_list_item, null );
                holder.flagIcon = (ImageView) convertView
                        .findViewById( R.id.payout_list_item_iv_flag );
                holder.title = (TextView) convertView
                        .findViewById( R.id.payout_list_item_tv_title );
                holder.time = (TextView) convertView
                        .findViewById( R.id.payout_list_item_tv_time );
                holder.status = (TextView) convertView
                        .findViewById( R.id.payout_list_item_tv_status );
                holder.line1 = (TextView) convertView
                        .findViewById( R.id.payout_list_item_tv_line1 );
                holder.line2 = (TextView) convertView
                        .findViewById( R.id.payout_list_item_tv_line2 );
                convertView.setTag( holder );
            } else {
                holder = (PayoutListViewHolder) convertView.getTag();
            }

            // The cast expects every item to be a PayoutListItemBean once element 0 is not a
            // String.
            final PayoutListItemBean entity = (PayoutListItemBean) items.get( position );

            // 标识显示
            if( entity.ispush == 1 || entity.unReadReply>0)
                holder.flagIcon.setVisibility( View.VISIBLE );
            else
                holder.flagIcon.setVisibility( View.GONE );

            // The title joins the type name, a total label from resources, the sum passed through
            // formatDecimal and a currency unit string.
            holder.title.setText( entity.type_name + " - "+
                    context.getString(R.string.totle_text) +AppUtils.formatDecimal(entity.payout_sum)+
                    context.getString(R.string.yuan) );

            String time = entity.update_time;

            // Cuts from the last colon on, so 09:45:30 becomes 09:45; empty or null values and
            // values without a colon are shown unchanged.
            if( !TextUtils.isEmpty( time ) ) {
                if( time.contains( ":" ) ) {
                    time = time.substring( 0, time.lastIndexOf( ":" ) );
                }
            }

            holder.time.setText( time );

            // Statuses -3 and -1 share one colour with different text, and 2 and 4 share another.
            // Any value other than -3, -1, 0, 1, 2 or 4 clears the text but leaves the colour from
            // an earlier bind of the recycled view.
            if( entity.status == -3 ) {
                holder.status.setText( context.getString( R.string.apply_status_retract ) );
                holder.status.setTextColor( ContextCompat.getColor(context, R.color.apply_status_retract) );
            }else if( entity.status == -1 ) {
                holder.status.setText( context.getString( R.string.apply_status_refrused ) );
                holder.status.setTextColor( ContextCompat.getColor(context, R.color.apply_status_retract) );
            } else if( entity.status == 0 ) {
                holder.status.setText( context.getString( R.string.apply_status_loading ) );
                holder.status.setTextColor( ContextCompat.getColor(context, R.color.plan_top_count_color) );
            } else if( entity.status == 1 ) {
                holder.status.setText( context.getString( R.string.apply_status_handling ) );
                holder.status.setTextColor( ContextCompat.getColor(context, R.color.apply_status_handling) );
            } else if( entity.status == 2 ) {
                holder.status.setText( context.getString( R.string.apply_status_done ) );
                holder.status.setTextColor( ContextCompat.getColor(context, R.color.attancemanage_color) );
            } else if( entity.status == 4) {
                holder.status.setText( context.getString( R.string.apply_status_payed ) );
                holder.status.setTextColor( ContextCompat.getColor(context, R.color.attancemanage_color) );
            } else {
                holder.status.setText( "" );
            }

            // The last row hides line1 and shows line2, and every other row does the reverse.
            if( position == (items.size() - 1) ) {
                holder.line1.setVisibility( View.GONE );
                holder.line2.setVisibility( View.VISIBLE );
            } else {
                holder.line1.setVisibility( View.VISIBLE );
                holder.line2.setVisibility( View.GONE );
            }
        }

        return convertView;
    }

    class PayoutListViewHolder {
        ImageView flagIcon;
        TextView  title;
        TextView  time;
        TextView  status;
        TextView  line1;
        TextView  line2;
    }
}
