/*
 * Binds replies in a RecyclerView. Each row shows the replier's avatar, either a "me" label or
 * their name, a shortened date, and then either text or the first attachment as a voice list or a
 * picture. The send state shows a progress bar or a failure icon. Tapping the failure icon opens a
 * bottom dialog; confirming it marks the reply as sending, hands it to
 * PayoutInfoReplyFragment.instance.resendReply and redraws. Long presses open context menus with
 * copyMenuId or saveMenuId items; building a menu stores the text in copyText or the image path in
 * savePath, and these are exposed through getCopyText and getSavePath for whoever handles the
 * chosen item.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.task.VoiceAttachAdapter;
import com.pelvelix.idaoweiv7.activity.visit.VisitReplyItemBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MyListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyViewHolder> implements View.OnClickListener {
    private LayoutInflater      inflater;
    private Context             context;
    /**
     * Opened by name, it supplies the header photo prefix, the current user id, the token and the
     * product id that are read while binding.
     */
    private PrefsStore prefs;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Set only when a text context menu is built, so it holds the text of the reply whose menu was
     * opened last.
     */
    private String copyText;
    /**
     * Holds either a local attachment path or a disk cache file path. It is set only when a save
     * item is added and keeps that value until the next one.
     */
    private String              savePath;

    /**
     * Set together with pendingReply by showResendDialog and read in onClick, so only the reply of
     * the most recent dialog can be resent.
     */
    private Dialog         dialog;
    private VisitReplyItemBean pendingReply;

    private List<VisitReplyItemBean> replies;
    private Animation slideInAnimation;
    /**
     * One-shot flag: setReplies sets it, and it is cleared once the last row has been given its
     * layout animation.
     */
    private boolean                  animatePending = false;

    /**
     * The ids that whoever handles the context menu selection must match in order to copy or save.
     */
    private final int copyMenuId = 11;
    private final int saveMenuId = 15;
    /**
     * downTime and upTime are shared by all rows, so a press is measured from the latest
     * ACTION_DOWN on any text row.
     */
    private long downTime;
    private long upTime;

    public ReplyAdapter( Context context ) {
        this.context = context;
        inflater = LayoutInflater.from( context );
        prefs = new PrefsStore( context, "IDaoweiV7" );
        slideInAnimation = AnimationUtils.loadAnimation( context, R.anim.anim_bottom_in );
    }

    public String getCopyText() {
        return copyText;
    }

    public String getSavePath() {
        return savePath;
    }

    @Override
    public int getItemCount() {
        // setReplies must run before the RecyclerView asks for a count.
        return replies.size();
    }

    @Override
    public void onClick( View view ) {
        // Reached through the ActivityClickListener wrappers on the dialog's buttons, and the view
        // id tells the two buttons apart.
        switch( view.getId() ) {
            case R.id.dialog_notice_confirm:
                dialog.cancel();
                // isSend 0 falls into the sending branch of onBindViewHolder, so the redraw shows
                // the progress bar; PayoutInfoReplyFragment.instance has to be set for this call.
                pendingReply.isSend = 0;
                PayoutInfoReplyFragment.instance.resendReply( pendingReply );
                notifyDataSetChanged();
                break;
            case R.id.dialog_notice_cancle:
                dialog.cancel();
                break;
            default:
                break;
        }
    }

    /**
     * Replacing the list does not notify the view, so the caller must trigger the redraw; passing
     * true animates only the last row, and only on its next bind.
     */
    public void setReplies( List<VisitReplyItemBean> replies, boolean isAnimate ) {
        this.replies = replies;
        this.animatePending = isAnimate;
    }

    @Override
    public @NonNull ReplyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType ) {
        // Inflating against the parent with attachToRoot false gives the row RecyclerView layout
        // params without adding it to the parent here.
        View itemView = inflater.inflate( R.layout.activity_reply_item, parent, false );
        return new ReplyViewHolder( itemView );
    }

    @SuppressLint( "ClickableViewAccessibility" )
    @Override
    public void onBindViewHolder(@NonNull ReplyViewHolder viewHolder, final int position ) {
        final VisitReplyItemBean reply = replies.get( position );

        // 如果是最后一个回复且需要动画显示
        if( (position == replies.size() - 1) && animatePending ) {
            // The animation runs as a layout animation on the row's inner layout, starting its
            // children in normal order with each delayed by 0.2 of the animation's length.
            LayoutAnimationController lac = new LayoutAnimationController( slideInAnimation );
            lac.setOrder( LayoutAnimationController.ORDER_NORMAL );
            lac.setDelay( 0.2f );
            viewHolder.layout.setLayoutAnimation( lac );

            // 第一次显示才播放动画
            animatePending = false;
        }

        // 1-发送成功；2-发送失败，显示失败图标；其他-发送中，显示进度条
        if( reply.isSend == 1 ) {
            viewHolder.sendFailIcon.setVisibility( View.GONE );
            viewHolder.progressBar.setVisibility( View.GONE );
        } else if( reply.isSend == 2 ) {
            viewHolder.sendFailIcon.setVisibility( View.VISIBLE );
            viewHolder.progressBar.setVisibility( View.GONE );
        } else {
            viewHolder.sendFailIcon.setVisibility( View.GONE );
            viewHolder.progressBar.setVisibility( View.VISIBLE );
        }

        // Expects reply_user and its extInfo to be present. Relative photo paths get the stored
        // prefix, while empty values and values starting with http are passed on unchanged.
        String image = reply.reply_user.extInfo.photo;
        if( !TextUtils.isEmpty( image ) && !image.startsWith( "http" ) ) {
            image = prefs.getString( "headphotosrc" ) + image;
        }
        imageLoader.displayImage(image, viewHolder.logo, ImageOptions.getDisplayOptions());

        // Compares the stored user_id with reply_userid, and a match shows the localized "me"
        // string instead of the name.
        if(prefs.getString( "user_id" ).equals( reply.reply_userid)){
            viewHolder.replyName.setText(R.string.me);
        }else{
            viewHolder.replyName.setText( reply.reply_user.name );
        }
        String date = reply.reply_date;
        // Keeps the text between the first hyphen and the last colon, so a year-month-day
        // hour:minute:second value loses its year and its seconds; the value must contain a colon
        // after its first hyphen.
        date = date.substring( date.indexOf( "-" ) + 1, date.lastIndexOf( ":" ) );
        viewHolder.time.setText( date );

        final String content = reply.content;
        // Attachments are looked at only when the text is empty, so a text reply always hides the
        // voice list and the picture.
        if(!TextUtils.isEmpty( content )) {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.voiceList.setVisibility( View.GONE );
            viewHolder.photoRipple.setVisibility( View.GONE );
            viewHolder.content.setText( content );
            viewHolder.content.setOnLongClickListener( (view)-> {

                viewHolder.content.showContextMenu();
                return true;
            } );
            // A release at least 500 ms after the press returns true and consumes the up event, so
            // a long press does not also act as a click; shorter presses return false and go on
            // normally.
            viewHolder.content.setOnTouchListener( (view,event)-> {
                switch( event.getAction() ) {
                    case MotionEvent.ACTION_DOWN: {
                        downTime = System.currentTimeMillis();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        upTime = System.currentTimeMillis();
                        return upTime - downTime >= 500;
                    }
                }
                return false;
            } );
            // The menu item carries only copyMenuId, so the text is recorded in copyText at the
            // moment the menu opens.
            viewHolder.content.setOnCreateContextMenuListener( (menu,view,menuInfo)-> {
                copyText = content;
                menu.add( 0, copyMenuId, 0, context.getString( R.string.copy ) );
            });
        }else {
            viewHolder.content.setVisibility( View.GONE );

            List<AttachFileBean> attachFileBeanList = reply.files;
            // Only the first attachment's type picks the display: 1 shows the whole list in a
            // voice adapter, 2 shows the first picture, and any other type shows neither.
            if( attachFileBeanList != null && attachFileBeanList.size() != 0 ) {
                AttachFileBean attachFileBean = attachFileBeanList.get( 0 );
                if( attachFileBean.getAttach_type() == 1 ) {
                    viewHolder.voiceList.setVisibility( View.VISIBLE );
                    viewHolder.photoRipple.setVisibility( View.GONE );

                    VoiceAttachAdapter voiceAdapter = new VoiceAttachAdapter( context );
                    voiceAdapter.setAttachFiles( attachFileBeanList );
                    viewHolder.voiceList.setAdapter( voiceAdapter );
                    voiceAdapter.notifyDataSetChanged();
                }else if(attachFileBean.getAttach_type() == 2){
                    viewHolder.voiceList.setVisibility( View.GONE );
                    viewHolder.photoRipple.setVisibility( View.VISIBLE );

                    final String attachId = attachFileBean.getAttach_id();
                    if(FileUtils.fileExists( attachId )){
                        imageLoader.displayImage("file://" + attachId, viewHolder.photo, ImageOptions.getLocalImageOptions());
                    }else{
                        imageLoader.displayImage(ApiUrls.siteBaseUrl
                                + ApiUrls.attachDownloadUrl
                                + "min=1&token=" + prefs.getString("token")
                                + "&os=1&ver=9.55&productid="
                                + prefs.getString("productid")
                                + "&id=" + attachId,
                                viewHolder.photo,
                                ImageOptions.getDisplayOptions());
                    }

                    viewHolder.photo.setOnClickListener( (view)-> {
                        Intent intent = new Intent(context, ImageShowActivity.class);
                        // The whole files list goes to ImageShowActivity with position 0 and flag
                        // 2, so the list object must be Serializable at runtime.
                        intent.putExtra("imagelist", (Serializable) reply.files);
                        intent.putExtra("position", 0);
                        intent.putExtra("flag", 2);
                        context.startActivity(intent);
                    } );

                    viewHolder.photo.setOnLongClickListener( (view)-> {
                        viewHolder.photo.showContextMenu();
                        return true;
                    } );

                    // Save is offered only when a file can be found, either at the local path or
                    // in the ImageLoader disk cache under a download URL without the min=1 used
                    // for display; if neither is found the menu stays empty and savePath keeps its
                    // old value.
                    viewHolder.photo.setOnCreateContextMenuListener( (menu,view,menuInfo)-> {
                        if(FileUtils.fileExists( attachId )){
                            savePath = attachId;
                            menu.add( 0, saveMenuId, 0, context.getString( R.string.save ) );
                        }else{
                            File file = imageLoader.getDiskCache().get(ApiUrls.siteBaseUrl
                                    + ApiUrls.attachDownloadUrl
                                    + "token=" + prefs.getString("token")
                                    + "&os=1&ver=9.55&productid="
                                    + prefs.getString("productid")
                                    + "&id=" + attachId);

                            if(file.exists()){
                                savePath = file.getPath();
                                menu.add( 0, saveMenuId, 0, context.getString( R.string.save ) );
                            }
                        }
                    } );
                }else{
                    viewHolder.voiceList.setVisibility( View.GONE );
                    viewHolder.photoRipple.setVisibility( View.GONE );
                }
            } else {
                viewHolder.voiceList.setVisibility( View.GONE );
                viewHolder.photoRipple.setVisibility( View.GONE );
            }
        }

        // The listener is set on every row, but the icon can only be tapped when isSend is 2 and
        // the icon is visible.
        viewHolder.sendFailIcon.setOnClickListener( (view)-> {
            showResendDialog( reply );
        } );

        // The last reply shows line1 and earlier replies show line2, the reverse of the list
        // adapters in this package.
        if( position == replies.size() - 1 ) {

            viewHolder.line1.setVisibility( View.VISIBLE );
            viewHolder.line2.setVisibility( View.GONE );
        } else {

            viewHolder.line1.setVisibility( View.GONE );
            viewHolder.line2.setVisibility( View.VISIBLE );
        }
    }

    /**
     * Builds a new dialog on each call and overwrites the dialog and pendingReply fields. The
     * window is full width, and a touch outside closes it without resending.
     */
    private void showResendDialog( VisitReplyItemBean reply ) {

        pendingReply = reply;
        dialog = new Dialog( context, R.style.MyDialogStyleBottom );
        dialog.setContentView( R.layout.dialog_notice );
        dialog.getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        dialog.setCanceledOnTouchOutside( true );

        Button cancelButton = (Button) dialog.findViewById( R.id.dialog_notice_cancle );
        Button confirmButton = (Button) dialog.findViewById( R.id.dialog_notice_confirm );
        TextView content = (TextView) dialog.findViewById( R.id.dialog_notice_content );
        content.setText( R.string.resend_content );

        // Both buttons send their clicks through ActivityClickListener to this adapter's onClick.
        confirmButton.setOnClickListener( new ActivityClickListener( this) );
        cancelButton.setOnClickListener( new ActivityClickListener( this) );

        dialog.show();
    }

    class ReplyViewHolder extends RecyclerView.ViewHolder {
        ImageView    photo;
        ImageView    sendFailIcon;
        LinearLayout layout;
        CircleImageView logo;
        TextView     replyName;
        TextView     content;
        TextView     time;
        TextView     line1;
        TextView     line2;
        ProgressBar  progressBar;
        MyListView   voiceList;
        MaterialRippleLayout photoRipple;

        /**
         * Looks up every child view once when the holder is created, and each later bind reuses
         * the same references.
         */
        public ReplyViewHolder( View view ) {
            super( view );
            replyName = (TextView) view.findViewById( R.id.reply_item_replyname );
            content = (TextView) view.findViewById( R.id.reply_item_content );
            time = (TextView) view.findViewById( R.id.reply_item_time );
            line1 = (TextView) view.findViewById( R.id.reply_item_line );
            line2 = (TextView) view.findViewById( R.id.reply_item_line2 );
            voiceList = (MyListView) view.findViewById( R.id.reply_item_voice_listview );
            layout = (LinearLayout) view.findViewById( R.id.reply_item_ll );
            progressBar = (ProgressBar) view.findViewById( R.id.reply_item_progressbar );
            sendFailIcon = (ImageView) view.findViewById( R.id.reply_item_send_fail );
            photo = (ImageView) view.findViewById( R.id.reply_item_photo );
            logo = (CircleImageView) view.findViewById( R.id.reply_item_replylogo );
            photoRipple = (MaterialRippleLayout) view.findViewById( R.id.reply_item_mrl_photo );
        }
    }
}
