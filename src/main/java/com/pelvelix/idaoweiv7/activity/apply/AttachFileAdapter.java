/*
 * Shows a list of attachments, one row each, with the name, an icon picked from the file name, the
 * update time plus size, and two divider lines. Callers build it with a context and a mode and
 * pass a list to setFiles before the list view asks for rows. A tap on a row hands the attachment
 * to FileUtils.openFile. The bean's file type decides whether the id or the storage value is used
 * as the key. Rows are recycled through a holder kept in each view's tag.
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
import com.pelvelix.idaoweiv7.fileutil.FileTypeHelper;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;

import java.util.List;

public class AttachFileAdapter extends BaseAdapter {

    private Context            context;
    private LayoutInflater     inflater;
    private List<AttachFileBean> files;
    private FileTypeHelper fileIconHelper = new FileTypeHelper();
    /**
     * Only the value 1 changes drawing: it lets the last row turn on its second divider.
     */
    private int                mode;

    public AttachFileAdapter( Context context, int mode ) {
        this.context = context;
        this.mode = mode;
        inflater = LayoutInflater.from( this.context );
    }

    public void setFiles( List<AttachFileBean> files ) {
        this.files = files;
    }

    @Override
    public int getCount() {
        // Reads the list given to setFiles, so that call has to come first.
        return files.size();
    }

    @Override
    public long getItemId( int position ) {
        return position;
    }

    @Override
    public Object getItem( int position ) {
        // Positions at or past the end give null instead of throwing; negative positions still go
        // to the list.
        if( position >= getCount() )
            return null;

        return files.get( position );
    }

    @SuppressLint( "InflateParams" )
    @Override
    public View getView( final int position, View convertView, ViewGroup parent ) {

        AttachFileViewHolder holder = null;
        if( convertView == null ) {
            holder = new AttachFileViewHolder();
            convertView = inflater.inflate( R.layout.activity_attach_file_show_item, null );
            holder.content = (LinearLayout) convertView.findViewById( R.id.attach_file_show_item_content );
            holder.fileName = (TextView) convertView.findViewById( R.id.attach_file_show_item_filename );
            holder.fileMessage = (TextView) convertView.findViewById( R.id.attach_file_show_item_filemessage );
            holder.line1 = (TextView) convertView.findViewById( R.id.attach_file_show_item_line1 );
            holder.line2 = (TextView) convertView.findViewById( R.id.attach_file_show_item_line2 );
            holder.typeIcon = (ImageView) convertView.findViewById( R.id.attach_file_show_item_type );
            convertView.setTag( holder );
        } else {
            holder = (AttachFileViewHolder) convertView.getTag();
        }

        final AttachFileBean attachItem = files.get( position );

        holder.fileName.setText( attachItem.getFilename() );
        holder.typeIcon.setImageResource( fileIconHelper.getIconResource( attachItem.getFilename() ) );

        String updateTime = attachItem.getUpdate_time();
        // Cuts from the last colon on, so a time of 10:30:15 shows as 10:30 followed by two spaces
        // and the size; an empty value or one without a colon shows only the size.
        if( !TextUtils.isEmpty( updateTime ) && updateTime.contains( ":" ) ) {
            holder.fileMessage.setText( updateTime.substring( 0, updateTime.lastIndexOf( ":" ) ) + "  " + attachItem.getFilesize() );
        } else {
            holder.fileMessage.setText( attachItem.getFilesize() );
        }

        // The listener is set again on every bind, so a recycled row opens the bean it now shows,
        // not the one it was built for.
        holder.content.setOnClickListener( (view)-> {
            if( attachItem.getFileType() == 0 ) {
                FileUtils.openFile( context, 0, attachItem.getAttach_id(), attachItem.getFilename(),
                        attachItem.isdown );
            } else {
                FileUtils.openFile( context, 1, attachItem.getAttach_storage(), attachItem.getFilename(),
                        attachItem.isdown );
            }
        } );

        // The last row hides line1, and in mode 1 it also shows line2; in other modes line2 keeps
        // whatever visibility the layout or an earlier bind gave it.
        if( (position == (files.size() - 1)) ) {
            holder.line1.setVisibility( View.GONE );
            if( mode == 1 ) {
                holder.line2.setVisibility( View.VISIBLE );
            }
        } else {
            holder.line1.setVisibility( View.VISIBLE );
            holder.line2.setVisibility( View.GONE );
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    class AttachFileViewHolder {

        LinearLayout content;
        TextView     fileName;
        TextView     fileMessage;
        TextView     line1;
        TextView     line2;
        ImageView    typeIcon;
    }
}
