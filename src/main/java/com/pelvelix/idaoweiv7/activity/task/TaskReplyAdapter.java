/*
 * Binds task reply rows in a RecyclerView. Each ProgressBean becomes a row with an avatar, a name,
 * a shortened time, a send-state indicator and one of three bodies: text, a voice attachment list
 * or a single photo. setBeans must supply the list before the adapter is drawn, because
 * progressBeans starts out null. Long presses on text or photos build context menus, and the text
 * or file path they pick is kept in copiedContent and copiedPath for the getters. Tapping the
 * failure icon opens a confirm dialog whose buttons route back into onClick, which marks the bean
 * as sending and hands it to TaskReplyFragment.current.
 */
package com.pelvelix.idaoweiv7.activity.task;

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
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MyListView;

import de.hdodenhof.circleimageview.CircleImageView;

import app.constants.listener.ActivityClickListener;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class TaskReplyAdapter extends RecyclerView.Adapter<TaskReplyAdapter.ReplyViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * 获取布局填充器对象
     */
    private LayoutInflater inflater;
    /**
     * 用户信息获取工具
     */
    private PrefsStore prefs;
    /**
     * 图片获取器
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Rows in display order. The list also decides which row is last, so it picks the row that
     * gets the entry animation and the top separator line.
     */
    private List<ProgressBean> progressBeans;

    /**
     * Set by setBeans and cleared once the last row has been bound, so the slide-in plays once per
     * setBeans call and not on every rebind.
     */
    private boolean shouldAnimate = false;

    private Animation slideInAnimation;

    /**
     * Bean whose failure icon was tapped. showResendDialog sets it before showing the dialog, and
     * the confirm branch of onClick resends it.
     */
    private ProgressBean selectedBean;


    /**
     * Most recent resend dialog. onClick cancels this one, so only the dialog opened last can be
     * closed from here.
     */
    private Dialog dialog;

    /**
     * Text of the row whose context menu was built last; each new text menu overwrites it.
     */
    private String copiedContent;

    /**
     * Local file path of the photo whose menu offered a save item. It is either the attachment's
     * own file or the image loader's cached file.
     */
    private String copiedPath;


    /**
     * Touch times shared by the text listeners of all rows. They measure one press at a time, from
     * ACTION_DOWN to ACTION_UP.
     */
    private long touchDownTime;
    private long touchUpTime;

    /**
     * Menu item ids for the copy and save entries added to the context menus.
     */
    private final int copyMenuId = 11;

    private final int saveMenuId = 15;

    public TaskReplyAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Binding reads headphotosrc, user_id, token and productid from this preference store.
        prefs = new PrefsStore(context, "IDaoweiV7");
        // Loaded once and reused by every layout animation built in onBindViewHolder.
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_bottom_in);
    }


    public String getCopiedContent() {
        return copiedContent;
    }

    public String getCopiedPath() {
        return copiedPath;
    }

    @Override
    public int getItemCount() {
        // Throws if setBeans has not been called yet, because the list starts null.
        return progressBeans.size();
    }

    @Override
    public void onClick(View view) {
        // Handles the two resend dialog buttons, which showResendDialog wraps in
        // ActivityClickListener around this adapter.
        switch (view.getId()) {
            case R.id.dialog_notice_cancle:
                dialog.cancel();
                break;
            case R.id.dialog_notice_confirm:
                dialog.cancel();
                // Count 0 falls into the default branch of the send-state check, so after
                // notifyDataSetChanged the row shows the progress bar instead of the failure icon
                // while the resend runs.
                selectedBean.setCount(0);
                TaskReplyFragment.current.resendMessage(selectedBean);
                notifyDataSetChanged();
                break;
        }
    }


    class ReplyViewHolder extends RecyclerView.ViewHolder {
        TextView replyName;
        TextView contentText;
        TextView topLine;
        TextView bottomLine;
        TextView timeText;
        MyListView voiceList;
        LinearLayout contentLayout;
        ProgressBar progressBar;
        ImageView sendFailIcon;
        ImageView photoView;
        CircleImageView replyLogo;
        MaterialRippleLayout photoRipple;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            replyName = itemView.findViewById(R.id.task_reply_item_replyname);
            contentText = itemView.findViewById(R.id.task_reply_item_content);
            timeText = itemView.findViewById(R.id.task_reply_item_time);
            topLine = itemView.findViewById(R.id.task_reply_item_line);
            bottomLine = itemView.findViewById(R.id.task_reply_item_line2);
            voiceList = itemView.findViewById(R.id.task_reply_item_voice_listview);
            contentLayout = itemView.findViewById(R.id.task_reply_item_ll);
            progressBar = itemView.findViewById(R.id.task_reply_item_progressbar);
            sendFailIcon = itemView.findViewById(R.id.task_reply_item_send_fail);
            photoView = itemView.findViewById(R.id.task_reply_item_photo);
            replyLogo = itemView.findViewById(R.id.task_reply_item_replylogo);
            photoRipple = itemView.findViewById(R.id.task_reply_item_mrl_photo);
        }
    }


    public void setBeans(List<ProgressBean> beans, boolean animate) {
        this.progressBeans = beans;
        this.shouldAnimate = animate;
    }


    @Override
    @NonNull
    public ReplyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fragment_task_reply_item, parent, false);
        return new ReplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ReplyViewHolder holder, int position) {
        final ProgressBean bean = progressBeans.get(position);
        // Only the last row animates, and only while shouldAnimate is set. With 5 beans, position
        // 4 gets the controller and the flag is cleared, so later rebinds skip it.
        if (position == progressBeans.size() - 1 && shouldAnimate) {
            LayoutAnimationController controller = new LayoutAnimationController(slideInAnimation);
            controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
            controller.setDelay(0.2f);
            holder.contentLayout.setLayoutAnimation(controller);
            shouldAnimate = false;
        }
        // Send state comes from getCount. A value of 1 hides both indicators, 2 shows the failure
        // icon, and any other value such as 0 shows the progress bar.
        if (bean.getCount() == 1) {
            holder.sendFailIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        } else if (bean.getCount() == 2) {
            holder.sendFailIcon.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.sendFailIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        String logoPath = bean.getRemark();
        // A remark that does not start with http is treated as a relative path and gets the stored
        // headphotosrc value in front. Empty or absolute values pass through unchanged.
        if (!TextUtils.isEmpty(logoPath) && !logoPath.startsWith("http"))
            logoPath = prefs.getString("headphotosrc") + logoPath;
        imageLoader.displayImage(logoPath, holder.replyLogo, ImageOptions.getDisplayOptions());
        // Replies whose user matches the stored user_id are labelled with the "me" string. Other
        // replies show the bean's content field as the name.
        if (prefs.getString("user_id").equals(bean.getUser())) {
            holder.replyName.setText(context.getResources().getString(R.string.me));
        } else {
            holder.replyName.setText(bean.getContent());
        }
        String time = bean.getTime();
        // Keeps the text after the first '-' up to the last ':', so a value shaped yyyy-MM-dd
        // HH:mm:ss becomes MM-dd HH:mm. The string must contain both characters, with the ':'
        // after the '-', or substring throws.
        time = time.substring(time.indexOf("-") + 1, time.lastIndexOf(":"));
        holder.timeText.setText(time);
        final String content = bean.getName();
        // A non-empty name field means a text reply, so the attachment views are hidden. Otherwise
        // the first attachment decides what is shown.
        if (!TextUtils.isEmpty(content)) {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.voiceList.setVisibility(View.GONE);
            holder.photoRipple.setVisibility(View.GONE);
            holder.contentText.setText(content);
            // A release after a press of at least 500 ms returns true (down at t, up at t+600 ms),
            // so that release does not reach the view's own touch handling after the long press
            // has opened the menu.
            holder.contentText.setOnTouchListener((v, event) -> {
                boolean consumed = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = System.currentTimeMillis();
                        consumed = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpTime = System.currentTimeMillis();
                        consumed = (touchUpTime - touchDownTime) >= 500;
                        break;
                }

                return consumed;

            });
            holder.contentText.setOnLongClickListener(v -> {
                holder.contentText.showContextMenu();
                return true;
            });
            // Building the menu records this row's text, so the copy entry acts on the row that
            // was pressed.
            holder.contentText.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                copiedContent = content;
                menu.add(0, copyMenuId, 0, context.getString(R.string.copy));
            });
        } else {
            holder.contentText.setVisibility(View.GONE);
            List<AttachFileBean> attachFiles = bean.getAttachments();
            if (attachFiles == null || attachFiles.size() == 0) {
                holder.voiceList.setVisibility(View.GONE);
                holder.photoRipple.setVisibility(View.GONE);
            } else {
                AttachFileBean attachFile = attachFiles.get(0);
                // Only the first attachment's type is checked. Type 1 shows every attachment in
                // the voice list, type 2 shows the first one as a photo, and any other type shows
                // nothing.
                if (attachFile.getAttach_type() == 1) {
                    holder.voiceList.setVisibility(View.VISIBLE);
                    holder.photoRipple.setVisibility(View.GONE);
                    VoiceAttachAdapter voiceAttachAdapter = new VoiceAttachAdapter(context);
                    voiceAttachAdapter.setAttachFiles(attachFiles);
                    holder.voiceList.setAdapter(voiceAttachAdapter);
                    voiceAttachAdapter.notifyDataSetChanged();
                } else if (attachFile.getAttach_type() == 2) {
                    holder.voiceList.setVisibility(View.GONE);
                    holder.photoRipple.setVisibility(View.VISIBLE);
                    final String path = attachFile.getAttach_id();
                    // An attach id that names an existing local file is shown from disk. Otherwise
                    // it is treated as a server id and fetched through the download URL, built
                    // with min=1 and the stored token and product id.
                    if (FileUtils.fileExists(path)) {
                        imageLoader.displayImage("file://" + path, holder.photoView, ImageOptions.getLocalImageOptions());
                    } else {
                        StringBuilder sBuilder = new StringBuilder();
                        sBuilder.append(ApiUrls.siteBaseUrl)
                                .append(ApiUrls.attachDownloadUrl)
                                .append("min=1&")
                                .append("token=")
                                .append(prefs.getString("token"))
                                .append("&os=1&ver=9.55")
                                .append("&productid=")
                                .append(prefs.getString("productid"))
                                .append("&id=")
                                .append(path);

                        imageLoader.displayImage(sBuilder.toString(), holder.photoView, ImageOptions.getDisplayOptions());
                    }
                    holder.photoView.setOnClickListener(v -> {
                        Intent intent = new Intent(context, ImageShowActivity.class);
                        // Passes the whole attachment list with position 0, so the viewer opens on
                        // the photo shown here.
                        intent.putExtra("imagelist", (Serializable) bean.getAttachments());
                        intent.putExtra("position", 0);
                        intent.putExtra("flag", 2);
                        context.startActivity(intent);
                    });
                    holder.photoView.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                        // The save entry is offered only when a local file exists. That file is
                        // either the attachment's own, or the image loader's disk-cache entry for
                        // the download URL built without min=1. If neither exists, the menu gets
                        // no item.
                        if (FileUtils.fileExists(path)) {
                            copiedPath = path;
                            menu.add(0, saveMenuId, 0, context.getString(R.string.save));
                        } else {

                            StringBuilder picUrlBuilder = new StringBuilder();
                            picUrlBuilder.append(ApiUrls.siteBaseUrl)
                                    .append(ApiUrls.attachDownloadUrl)
                                    .append("token=")
                                    .append(prefs.getString("token"))
                                    .append("&os=1&ver=9.55")
                                    .append("&productid=")
                                    .append(prefs.getString("productid"))
                                    .append("&id=")
                                    .append(path);

                            File tempFile = imageLoader.getDiskCache().get(picUrlBuilder.toString());
                            if (tempFile.exists()) {
                                copiedPath = tempFile.getPath();
                                menu.add(0, saveMenuId, 0, context.getString(R.string.save));
                            }
                        }
                    });

                } else {
                    holder.voiceList.setVisibility(View.GONE);
                    holder.photoRipple.setVisibility(View.GONE);
                }
            }
        }
        // Set for every row, but it can only be tapped while the icon is visible, which is when
        // count is 2.
        holder.sendFailIcon.setOnClickListener(view -> showResendDialog(bean));
        // The last row shows the top line and hides the bottom one; every other row does the
        // reverse.
        if (position == progressBeans.size() - 1) {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.topLine.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call builds a new dialog and overwrites both dialog and selectedBean, which onClick
     * reads afterwards.
     */
    private void showResendDialog(ProgressBean bean) {
        selectedBean = bean;
        dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_notice);
        Window window = dialog.getWindow();
        // Stretches the dialog across the screen width, with its height fitted to the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        Button cancle = dialog.findViewById(R.id.dialog_notice_cancle);
        Button confirm = dialog.findViewById(R.id.dialog_notice_confirm);
        TextView contentText = dialog.findViewById(R.id.dialog_notice_content);
        contentText.setText(context.getString(R.string.resend_content));
        confirm.setText(context.getString(R.string.confirm));
        cancle.setText(context.getString(R.string.canle));
        confirm.setOnClickListener(new ActivityClickListener(this));
        cancle.setOnClickListener(new ActivityClickListener(this));
        dialog.show();
    }
}
