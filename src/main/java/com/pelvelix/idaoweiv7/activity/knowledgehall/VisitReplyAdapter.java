/*
 * Binds a list of replies into RecyclerView rows showing the sender's photo and name, a shortened
 * time, emoji-rendered text and a send-state indicator. Tapping a row's failure icon opens a
 * resend dialog through showResendDialog, which stores the dialog and the chosen reply in fields.
 * onClick then reads both fields, so it relies on that dialog having been shown first. Confirming
 * marks the reply pending again, passes it to resendReply on
 * KnowledgeHallCourseInfoReplyFragment.current, and redraws all rows. setReplies also decides
 * whether the last row animates in, which happens for at most one bind per setReplies call.
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.visit.VisitReplyItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.emoji.EmojiUtils;
import app.constants.listener.ActivityClickListener;

public class VisitReplyAdapter extends RecyclerView.Adapter<VisitReplyAdapter.VisitReplyViewHolder> implements View.OnClickListener{

    private List<VisitReplyItemBean> replies;
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private PrefsStore prefs;
    private Animation enterAnimation;
    /**
     * Set by setReplies and cleared after the first bind of the last row, so the entry animation
     * plays at most once per setReplies call.
     */
    private boolean shouldAnimate = false;

    /**
     * dialog and selectedReply are shared between showResendDialog, which fills them, and onClick,
     * which reads them.
     */
    private Dialog dialog;
    private VisitReplyItemBean selectedReply;

    VisitReplyAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        prefs = new PrefsStore(context, "IDaoweiV7");
        enterAnimation = AnimationUtils.loadAnimation(context,R.anim.anim_bottom_in);
    }

    public void setReplies(List<VisitReplyItemBean> replies,boolean shouldAnimate) {
        this.replies = replies;
        this.shouldAnimate = shouldAnimate;
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_notice_cancle:
                dialog.cancel();
                break;
            case R.id.dialog_notice_confirm:
                dialog.cancel();
                // Resetting isSend to 0 makes the next bind fall to the default branch, which
                // shows the progress bar and hides the failure icon; notifyDataSetChanged triggers
                // that bind.
                selectedReply.isSend = 0;
                KnowledgeHallCourseInfoReplyFragment.current.resendReply(selectedReply);
                this.notifyDataSetChanged();
                break;
        }
    }

    @NonNull
    @Override
    public VisitReplyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.fragment_task_reply_item, viewGroup, false);
        return new VisitReplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VisitReplyViewHolder holder, final int position) {
        final VisitReplyItemBean reply = replies.get(position);
        // Only the last row gets the bottom-in layout animation, and only while shouldAnimate
        // holds; with 10 replies, the first bind of position 9 animates and clears the flag.
        if (position == replies.size() - 1 && shouldAnimate) {
            LayoutAnimationController animationController = new LayoutAnimationController(enterAnimation);
            // Order 0 plays child animations in natural order, each child starting 0.2 of the
            // animation's duration after the previous one.
            animationController.setOrder(0);
            animationController.setDelay(0.2f);
            holder.container.setLayoutAnimation(animationController);
            shouldAnimate = false;
        }

        // isSend 1 hides both indicators, 2 shows only the failure icon, and any other value shows
        // only the progress bar.
        switch (reply.isSend) {
            default:
                holder.sendFailIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.sendFailIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                break;
            case 2:
                holder.sendFailIcon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                break;
        }
        String headPhoto = reply.reply_user.extInfo.photo;
        // Relative photo paths get the stored headphotosrc prefix; paths starting with "http" and
        // empty values are used as they are.
        if(!TextUtils.isEmpty(headPhoto) && !headPhoto.startsWith("http")){
            headPhoto = prefs.getString("headphotosrc")+headPhoto;
        }
        imageLoader.displayImage(headPhoto,holder.logoView, ImageOptions.getHeadPhotoOptions());
        holder.nameView.setText(reply.reply_user.name);
        // Keeps the text after the first '-' and before the last ':', so "YYYY-MM-DD hh:mm:ss"
        // shows as "MM-DD hh:mm"; reply_date must contain a ':' after its first '-'.
        holder.timeView.setText(reply.reply_date.substring(reply.reply_date.indexOf("-")+1, reply.reply_date.lastIndexOf(":")));

        String content = reply.content;
        SpannableString spannableString = EmojiUtils.buildSpannable(context,content);
        // Every bind shows the text view and hides the photo area, resetting whatever a recycled
        // row held before.
        holder.contentView.setVisibility(View.VISIBLE);
        holder.photoLayout.setVisibility(View.GONE);
        holder.contentView.setText(spannableString);

        // The listener captures this bind's reply, so a resend acts on the reply the row currently
        // shows.
        holder.sendFailIcon.setOnClickListener(view -> {
            showResendDialog(reply);
        });
        // The last row shows lineView and every other row shows lineView2; both are set on each
        // bind because rows are recycled.
        if (position == replies.size() - 1) {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.lineView2.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.GONE);
            holder.lineView2.setVisibility(View.VISIBLE);
        }
    }

    private void showResendDialog(VisitReplyItemBean reply) {
        selectedReply = reply;

        dialog = new Dialog(context,R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_notice);
        Window window = dialog.getWindow();
        // The dialog spans the full width and wraps its content height.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog

        Button cancel = (Button)dialog.findViewById(R.id.dialog_notice_cancle);
        Button confirm = (Button)dialog.findViewById(R.id.dialog_notice_confirm);
        TextView content = (TextView) dialog.findViewById(R.id.dialog_notice_content);
        content.setText(context.getString(R.string.resend_content));
        confirm.setText(context.getString(R.string.confirm));
        cancel.setText(context.getString(R.string.canle));

        // Both buttons get an ActivityClickListener built around this adapter; onClick here
        // handles the two button ids.
        cancel.setOnClickListener(new ActivityClickListener(this));
        confirm.setOnClickListener(new ActivityClickListener(this));
        dialog.show();
    }

    class VisitReplyViewHolder extends RecyclerView.ViewHolder{

        TextView nameView;
        TextView contentView;
        TextView timeView;
        TextView lineView;
        TextView lineView2;
        ProgressBar progressBar;
        ImageView sendFailIcon;
        CircleImageView logoView;
        LinearLayout container;
        MaterialRippleLayout photoLayout;

        public VisitReplyViewHolder(View rootView){
            super(rootView);

            nameView = (TextView)rootView.findViewById(R.id.task_reply_item_replyname);
            contentView = (TextView)rootView.findViewById(R.id.task_reply_item_content);
            timeView = (TextView)rootView.findViewById(R.id.task_reply_item_time);
            lineView = (TextView)rootView.findViewById(R.id.task_reply_item_line);
            lineView2 = (TextView)rootView.findViewById(R.id.task_reply_item_line2);
            progressBar = (ProgressBar)rootView.findViewById(R.id.task_reply_item_progressbar);
            sendFailIcon = (ImageView)rootView.findViewById(R.id.task_reply_item_send_fail);
            logoView = (CircleImageView)rootView.findViewById(R.id.task_reply_item_replylogo);
            container = (LinearLayout)rootView.findViewById(R.id.task_reply_item_ll);
            photoLayout = (MaterialRippleLayout)rootView.findViewById(R.id.task_reply_item_mrl_photo);
        }
    }
}
