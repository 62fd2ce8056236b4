/*
 * Renders a reply thread. Each row shows an avatar, a name (or "me" for the logged-in user), a
 * shortened timestamp, a send-state indicator, and then either text, a voice attachment list or an
 * image thumbnail. setData supplies the list and a one-time animation flag, and it must be called
 * before the list binds, because getCount reads replies directly. Long-press context menus record
 * copyText or savedPath and add menu items 11 or 15; the host reads those values through the
 * getters when an item is chosen. Tapping a failed-send icon opens a confirm dialog, and
 * confirming marks the reply as sending and hands it to the static screen instance chosen by
 * replyType.
 */
package com.pelvelix.idaoweiv7.activity.market;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.customerfeedback.CustomerFeedbackInfoActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectReplyFragment;
import com.pelvelix.idaoweiv7.activity.quora.QuoraAnswerReplyListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueReplyFragment;
import com.pelvelix.idaoweiv7.activity.task.VoiceAttachAdapter;
import com.pelvelix.idaoweiv7.activity.userconsult.UserConsultInfoActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitReplyActivity;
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

/**
 * 回复列表信息适配器
 */
public class ReplyAdapter extends BaseAdapter implements View.OnClickListener
{
    /**
     * onClick also handles types 4, 6 and 7. Type 4 additionally flips which row animates and the
     * slide direction.
     */
    private int replyType;                  // 默认为0，简报回复；1，客户反馈列表；2，客户拜访列表；3，销售线索列表
    private Context context;
    private LayoutInflater inflater;
    /**
     * The reply waiting for the user to confirm a resend; showResendDialog sets it and onClick
     * reads it.
     */
    private VisitReplyItemBean pendingReply;
    /**
     * One dialog reference shared by showResendDialog and onClick, so only the most recently
     * opened dialog is cancelled.
     */
    private Dialog dialog;
    private PrefsStore preferences;

    /**
     * Slides in from the top for type 4, which animates row 0, and from the bottom otherwise,
     * where the last row animates.
     */
    private Animation slideAnimation;         //动画
    private List<VisitReplyItemBean> replies;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One-shot flag: setData sets it, and getView clears it after the animation has been attached
     * to one row.
     */
    private boolean animateLayout = false;          // 显示动画
    /**
     * Press start time, shared by every row's touch listener and compared with upTime to detect a
     * long press.
     */
    private long downTime;
    private long upTime;

    /**
     * Text of the row whose menu was last opened; it is set when that menu is built, so it always
     * matches the pressed row.
     */
    private String copyText;
    /**
     * Local path of the image to save, taken either from the attachment itself or from the image
     * loader's disk cache.
     */
    private String savedPath;

    /**
     * The host's menu handling must use these same IDs to tell copy from save.
     */
    private final int copyMenuId = 11;              // 复制菜单ID
    private final int saveMenuId = 15;              // 保存菜单ID

    public ReplyAdapter(Context context, int replyType)
    {
        this.replyType = replyType;
        this.context = context;

        inflater = LayoutInflater.from(this.context);
        // Supplies the avatar prefix, the current user id, and the token and product id used in
        // attachment URLs.
        preferences = new PrefsStore(this.context, "IDaoweiV7");
        if (this.replyType == 4)
        {
            slideAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_top_in);
        }
        else
        {
            slideAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_bottom_in);
        }
    }

    public String getCopyText()
    {
        return copyText;
    }

    public String getSavedPath()
    {
        return savedPath;
    }

    @Override
    public int getCount()
    {
        // One row per reply; there is no header or footer slot.
        return replies.size();
    }

    @Override
    public Object getItem(int position)
    {
        if (position >= getCount())
        {
            return null;
        }
        return replies.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ReplyViewHolder holder;
        if (convertView == null)
        {
            holder = new ReplyViewHolder();
            convertView = inflater.inflate(R.layout.activity_reply_item, null);
            holder.replyName = (TextView) convertView.findViewById(R.id.reply_item_replyname);
            holder.content = (TextView) convertView.findViewById(R.id.reply_item_content);
            holder.time = (TextView) convertView.findViewById(R.id.reply_item_time);
            holder.line = (TextView) convertView.findViewById(R.id.reply_item_line);
            holder.line2 = (TextView) convertView.findViewById(R.id.reply_item_line2);
            holder.voiceList = (MyListView) convertView.findViewById(R.id.reply_item_voice_listview);
            holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.reply_item_ll);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.reply_item_progressbar);
            holder.sendFailIcon = (ImageView) convertView.findViewById(R.id.reply_item_send_fail);
            holder.photo = (ImageView) convertView.findViewById(R.id.reply_item_photo);
            holder.replyLogo = (CircleImageView) convertView.findViewById(R.id.reply_item_replylogo);
            holder.photoLayout = (MaterialRippleLayout) convertView.findViewById(R.id.reply_item_mrl_photo);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ReplyViewHolder) convertView.getTag();
        }

        final VisitReplyItemBean reply = replies.get(position);

        //显示动画
        boolean displayAnimation;
        // Chooses the row to animate: row 0 for type 4, otherwise the last row. Example: with 10
        // replies and type 0, only position 9 animates.
        if (replyType == 4)
        {
            displayAnimation = position == 0 && animateLayout;
        }
        else
        {
            displayAnimation = position == replies.size() - 1 && animateLayout;
        }
        if (displayAnimation)
        {
            // The controller animates the children of replyLayout one after another, each starting
            // 0.2 animation lengths after the one before.
            LayoutAnimationController controller = new LayoutAnimationController(slideAnimation); //动画控制器
            controller.setOrder(LayoutAnimationController.ORDER_NORMAL);                          //显示顺序：按正常顺序
            controller.setDelay(0.2F);                                                            //延时：动画时长的0.2倍
            holder.replyLayout.setLayoutAnimation(controller);
            // Clearing the flag here makes the animation run on only the first bind after
            // setData(..., true).
            animateLayout = false;
        }

        // 设置发送状态；0，正在发送；1，已发送；2；发送失败
        int isSend = reply.isSend;
        // Only 1 and 2 are checked, so any other value, including 0, shows the progress bar.
        if (isSend == 1)
        {
            //发送成功
            holder.sendFailIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }
        else if (isSend == 2)
        {
            //发送失败
            holder.sendFailIcon.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        }
        else
        {
            //发送中
            holder.sendFailIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        //头像
        String localHeadPhoto = reply.reply_user.extInfo.photo;
        String headPhoto;
        // Empty values and absolute http URLs are used as they are; anything else is treated as
        // relative and prefixed. Example: "a/b.jpg" becomes the headphotosrc value followed by
        // "a/b.jpg".
        if (TextUtils.isEmpty(localHeadPhoto) || localHeadPhoto.startsWith("http"))
        {
            headPhoto = localHeadPhoto;
        }
        else
        {
            headPhoto = preferences.getString("headphotosrc") + localHeadPhoto;
        }
        imageLoader.displayImage(headPhoto, holder.replyLogo, ImageOptions.getDisplayOptions());

        //姓名
        String replyName_who = preferences.getString("user_id");
        // Compares the stored user id with the reply author, so the user's own replies show "me".
        if (replyName_who.equals(reply.reply_userid))
        {
            holder.replyName.setText(R.string.me);
        }
        else
        {
            holder.replyName.setText(reply.reply_user.name);
        }

        //时间
        String replyTime = reply.reply_date;
        // Keeps the text after the first '-' and before the last ':'. Example: format "yyyy-MM-dd
        // HH:mm:ss" becomes "MM-dd HH:mm". The string needs a ':' after its first '-' for
        // substring to succeed.
        int posDate = replyTime.indexOf("-");
        int posSec = replyTime.lastIndexOf(":");
        String timeStr = replyTime.substring(posDate + 1, posSec);
        holder.time.setText(timeStr);

        final String content = reply.content;
        // A text reply hides the voice and photo views, which may still be visible from a recycled
        // row.
        if (!TextUtils.isEmpty(content))
        {
            holder.content.setVisibility(View.VISIBLE);
            holder.voiceList.setVisibility(View.GONE);
            holder.photoLayout.setVisibility(View.GONE);

            holder.content.setText(content);
            // A long press opens the context menu built by the listener set below.
            holder.content.setOnLongClickListener((v) ->
            {
                holder.content.showContextMenu();
                return true;
            });
            // 长按后抬起时消费事件
            holder.content.setOnTouchListener((v, event) ->
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        upTime = System.currentTimeMillis();
                        // A release 500 ms or more after the press is consumed, so the TextView
                        // does not handle the release of a long press as well.
                        if (upTime - downTime >= 500)
                        {
                            return true;
                        }
                }
                return false;
            });
            holder.content.setOnCreateContextMenuListener((menu, v, menuInfo) ->
            {
                // copyText is captured while the menu is being built, so the host copies the text
                // of the row that was pressed.
                copyText = content;
                menu.add(0, copyMenuId, 0, context.getString(R.string.copy));
            });
        }
        else
        {
            holder.content.setVisibility(View.GONE);
            List<AttachFileBean> files = reply.files;
            // Only the first attachment decides the kind of row, but the voice adapter receives
            // the whole list.
            if (files != null && files.size() != 0)
            {
                final AttachFileBean attachFile = files.get(0);
                if (attachFile.getAttach_type() == 1)
                {
                    //附件类型，1.语音；2.图片
                    holder.voiceList.setVisibility(View.VISIBLE);
                    holder.photoLayout.setVisibility(View.GONE);
                    // A new VoiceAttachAdapter is made on each bind, so a recycled row never keeps
                    // another reply's files.
                    VoiceAttachAdapter voiceAdapter = new VoiceAttachAdapter(context);
                    voiceAdapter.setAttachFiles(files);
                    holder.voiceList.setAdapter(voiceAdapter);
                    voiceAdapter.notifyDataSetChanged();
                }
                else if (attachFile.getAttach_type() == 2)
                {
                    holder.voiceList.setVisibility(View.GONE);
                    holder.photoLayout.setVisibility(View.VISIBLE);
                    final String attachId = attachFile.getAttach_id();
                    // An attach_id that names an existing local file is shown from disk; otherwise
                    // it is treated as a server id and fetched.
                    if (FileUtils.fileExists(attachId))
                    {
                        imageLoader.displayImage("file://" + attachId, holder.photo, ImageOptions.getLocalImageOptions());
                    }
                    else
                    {
                        // The min=1 parameter requests the thumbnail shown in the row.
                        final String imageUrl = ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl + "min=1"
                                + "&token=" + preferences.getString("token")
                                + "&os=1&ver=9.55&productid=" + preferences.getString("productid")
                                + "&id=" + attachId;
                        imageLoader.displayImage(imageUrl, holder.photo, ImageOptions.getDisplayOptions());
                    }
                    holder.photo.setOnClickListener((v) ->
                    {
                        Intent intent = new Intent(context, ImageShowActivity.class);
                        // The viewer receives the whole attachment list, opened at its first
                        // entry.
                        intent.putExtra("imagelist", (Serializable) reply.files);
                        intent.putExtra("position", 0);
                        intent.putExtra("flag", 2);
                        context.startActivity(intent);
                    });
                    holder.photo.setOnCreateContextMenuListener((menu, v, menuInfo) ->
                    {
                        if (FileUtils.fileExists(attachId))
                        {
                            savedPath = attachId;
                            menu.add(0, saveMenuId, 0, context.getString(R.string.save));
                        }
                        else
                        {
                            // This URL has no min=1, so the disk-cache lookup finds the full-size
                            // image rather than the thumbnail.
                            final String imageUrl = ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl
                                    + "token=" + preferences.getString("token")
                                    + "&os=1&ver=9.55&productid=" + preferences.getString("productid")
                                    + "&id=" + attachId;
                            File cacheImage = imageLoader.getDiskCache().get(imageUrl);
                            // Save is offered only when the full image is already cached;
                            // otherwise no item is added and no menu appears.
                            if (cacheImage.exists())
                            {
                                savedPath = cacheImage.getPath();
                                menu.add(0, saveMenuId, 0, context.getString(R.string.save));
                            }
                        }
                    });
                }
                else
                {
                    holder.voiceList.setVisibility(View.GONE);
                    holder.photoLayout.setVisibility(View.GONE);
                }
            }
            else
            {
                holder.voiceList.setVisibility(View.GONE);
                holder.photoLayout.setVisibility(View.GONE);
            }
        }

        //点击发送失败图标
        holder.sendFailIcon.setOnClickListener((v) ->
        {
            // The listener captures this row's reply, so the dialog resends the reply whose icon
            // was tapped.
            showResendDialog(reply);
        });

        // The last row shows line and every other row shows line2, so the last divider can look
        // different.
        if (position == replies.size() - 1)
        {
            holder.line.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.GONE);
        }
        else
        {
            holder.line.setVisibility(View.GONE);
            holder.line2.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ReplyViewHolder
    {
        private TextView replyName;
        private TextView content;
        private TextView time;
        private TextView line;
        private TextView line2;

        private MyListView voiceList;

        private CircleImageView replyLogo;

        private LinearLayout replyLayout;
        private ProgressBar progressBar;
        private ImageView sendFailIcon;
        private ImageView photo;
        private MaterialRippleLayout photoLayout;
    }

    /**
     * Stores the caller's list itself; animateLayout set to true makes the next bind animate one
     * row.
     */
    public void setData(List<VisitReplyItemBean> data, boolean animateLayout)
    {
        this.replies = data;
        this.animateLayout = animateLayout;
    }

    /**
     * 再发一条
     *
     * @param replyItem 未发成功的消息
     */
    private void showResendDialog(VisitReplyItemBean replyItem)
    {
        // Overwrites any earlier pending reply, so only the most recently tapped reply can be
        // resent.
        this.pendingReply = replyItem;
        dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_notice);

        dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        Button cancel = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
        Button confirm = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
        TextView content = (TextView) dialog.findViewById(R.id.dialog_notice_content);
        content.setText(R.string.resend_content);
        // Both buttons route through ActivityClickListener to this adapter's onClick, which tells
        // them apart by view id.
        confirm.setOnClickListener(new ActivityClickListener(this));
        cancel.setOnClickListener(new ActivityClickListener(this));
        dialog.show();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.dialog_notice_cancle:
                dialog.cancel();
                break;
            case R.id.dialog_notice_confirm:
                dialog.cancel();
                // Setting the state to sending first lets notifyDataSetChanged redraw the row with
                // the progress bar. For replyType 5 or any unlisted type, only this state change
                // and the redraw happen. For the listed types, the matching screen's static
                // instance must be set at the moment the user confirms.
                pendingReply.isSend = 0;
                if (replyType == 0)
                {
                    MarketReplyActivity.instance.resendReply(pendingReply);
                }
                else if (replyType == 1)
                {
                    CustomerFeedbackInfoActivity.instance.resendReply(pendingReply);
                }
                else if (replyType == 2)
                {
                    VisitReplyActivity.instance.resendReply(pendingReply);
                }
                else if (replyType == 3)
                {
                    SalesClueReplyFragment.instance.resendReply(pendingReply);
                }
                else if (replyType == 4)
                {
                    ProjectReplyFragment.instance.resendReply(pendingReply);
                }
                else if (replyType == 6)
                {
                    QuoraAnswerReplyListActivity.sInstance.sendReply(pendingReply);
                }
                else if (replyType == 7)
                {
                    UserConsultInfoActivity.instance.resendReply(pendingReply);
                }
                notifyDataSetChanged();
                break;
        }
    }
}
