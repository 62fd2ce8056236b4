/*
 * Binds a list of ContactIndicatorBean entries to RecyclerView rows, each showing an object
 * picture and name plus three indicators: attitude, confidence and importance. The type passed at
 * construction picks which controls a row shows and which ContactMoreInfoActivity method a tap
 * calls. Indicator taps pass the row position, an indicator number (1 attitude, 2 confidence, 3
 * importance), that indicator's fillin_id and a status. The list is empty until setContactList
 * replaces it, and relative picture paths are completed with a prefix read from shared
 * preferences.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class ContactMoreInfoAdapter extends RecyclerView.Adapter<ContactMoreInfoAdapter.ContactMoreInfoViewHolder> {

    /**
     * Starts as an empty list so getItemCount returns 0 before setContactList is called;
     * setContactList swaps in the caller's list reference.
     */
    private List<ContactIndicatorBean> contactList;

    private ImageLoader imageLoader;

    private ContactMoreInfoActivity activity;
    private LayoutInflater inflater;

    /**
     * Opened with the same file name as in QuotaListAdapter and only read here, for the
     * "headphotosrc" picture prefix.
     */
    private PrefsStore sharedPrefs;

    private int type;    // 0 未保存时可删除/替换  1 和 3 显示跟进人并查看指标  2 和 4 编辑指标

    ContactMoreInfoAdapter(ContactMoreInfoActivity activity, int type) {
        imageLoader = ImageLoader.getInstance();
        contactList = new ArrayList<>();
        this.activity = activity;
        this.type = type;
        sharedPrefs = new PrefsStore(activity, "IDaoweiV7");
        inflater = LayoutInflater.from(this.activity);
    }

    public void setContactList(List<ContactIndicatorBean> contactList) {
        this.contactList = contactList;
    }


    @Override
    public int getItemCount() {
        return contactList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ContactMoreInfoViewHolder holder, int position) {
        // The lambdas below capture this contact and position at bind time; because every bind
        // reassigns the listeners, a recycled holder calls back with its new position.
        ContactIndicatorBean contact = contactList.get(position);
        switch (type) {
            case 1:
            case 3:   // 查看
                holder.userText.setVisibility(View.VISIBLE);
                holder.deleteIcon.setVisibility(View.GONE);
                holder.lineText.setVisibility(View.GONE);
                holder.modifyIcon.setVisibility(View.GONE);
                holder.arrowIcon.setVisibility(View.VISIBLE);

                // The follower line is the string resource followed by a full-width colon and the
                // contact's username.
                holder.userText.setText(activity.getString(R.string.farmsales_info_follow) + "：" + contact.username);
                // Viewing mode passes each indicator's own stored status along with its fillin_id.
                holder.attitudeIndicator.setOnClickListener(v -> activity.openIndicatorLook(position, 1, contact.attitude.fillin_id, contact.attitude.status));
                holder.confidenceIndicator.setOnClickListener(v -> activity.openIndicatorLook(position, 2, contact.confidence.fillin_id, contact.confidence.status));
                holder.importanceIndicator.setOnClickListener(v -> activity.openIndicatorLook(position, 3, contact.importance.fillin_id, contact.importance.status));
                holder.productLayout.setOnClickListener(v -> activity.openPersonalStatus(position));
                break;
            case 2:
            case 4:   // 编辑
                holder.userText.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.GONE);
                holder.lineText.setVisibility(View.GONE);
                holder.modifyIcon.setVisibility(View.GONE);
                holder.arrowIcon.setVisibility(View.VISIBLE);

                // In editing mode, attitude and importance are opened with status 0, while
                // confidence still passes its stored status.
                holder.attitudeIndicator.setOnClickListener(v -> activity.openIndicatorEditor(position, 1, contact.attitude.fillin_id, 0));
                holder.confidenceIndicator.setOnClickListener(v -> activity.openIndicatorEditor(position, 2, contact.confidence.fillin_id, contact.confidence.status));
                holder.importanceIndicator.setOnClickListener(v -> activity.openIndicatorEditor(position, 3, contact.importance.fillin_id, 0));
                holder.productLayout.setOnClickListener(v -> activity.openPersonalStatus(position));
                break;
            case 0:
                holder.userText.setVisibility(View.GONE);
                // Rows of one adapter in mode 0 can be saved or unsaved, so both branches set
                // every visibility they touch; otherwise a recycled holder would keep the
                // indicators the previous row had shown or hidden.
                if (!contact.isSaved) {
                    holder.deleteIcon.setVisibility(View.VISIBLE);
                    holder.lineText.setVisibility(View.VISIBLE);
                    holder.modifyIcon.setVisibility(View.VISIBLE);
                    holder.arrowIcon.setVisibility(View.GONE);
                    holder.attitudeIndicator.setVisibility(View.GONE);
                    holder.confidenceIndicator.setVisibility(View.GONE);
                    holder.importanceIndicator.setVisibility(View.GONE);
                    holder.attitudeLine.setVisibility(View.GONE);
                    holder.confidenceLine.setVisibility(View.GONE);
                    holder.importanceLine.setVisibility(View.GONE);

                    holder.deleteIcon.setOnClickListener(v -> activity.removeIndicator(position));
                    holder.modifyIcon.setOnClickListener(v -> activity.replaceGoods(position));
                    // Clearing the product click leaves unsaved rows with no personal-status
                    // action; only delete and replace respond.
                    holder.productLayout.setOnClickListener(null);
                } else {
                    holder.deleteIcon.setVisibility(View.GONE);
                    holder.lineText.setVisibility(View.GONE);
                    holder.modifyIcon.setVisibility(View.GONE);
                    holder.arrowIcon.setVisibility(View.VISIBLE);
                    holder.attitudeIndicator.setVisibility(View.VISIBLE);
                    holder.confidenceIndicator.setVisibility(View.VISIBLE);
                    holder.importanceIndicator.setVisibility(View.VISIBLE);
                    holder.attitudeLine.setVisibility(View.VISIBLE);
                    holder.confidenceLine.setVisibility(View.VISIBLE);
                    holder.importanceLine.setVisibility(View.VISIBLE);

                    // Saved rows in mode 0 get the same editor callbacks as types 2 and 4.
                    holder.attitudeIndicator.setOnClickListener(v -> activity.openIndicatorEditor(position, 1, contact.attitude.fillin_id, 0));
                    holder.confidenceIndicator.setOnClickListener(v -> activity.openIndicatorEditor(position, 2, contact.confidence.fillin_id, contact.confidence.status));
                    holder.importanceIndicator.setOnClickListener(v -> activity.openIndicatorEditor(position, 3, contact.importance.fillin_id, 0));
                    holder.productLayout.setOnClickListener(v -> activity.openPersonalStatus(position));
                }
                break;
            // Other type values bind no listeners and change no visibility; the picture, name and
            // indicator texts below are still set.
            default:
                break;
        }

        // A non-empty path that does not start with "http" gets the stored prefix, so "p/1.jpg"
        // becomes the prefix followed by "p/1.jpg", while a value beginning with http is kept as
        // is. An empty or null path is passed to the image loader unchanged.
        String picUrl = contact.obj_pic;
        if (!TextUtils.isEmpty(picUrl)) {
            if (!picUrl.startsWith("http")) {
                picUrl = sharedPrefs.getString("headphotosrc") + picUrl;
            }
        }
        imageLoader.displayImage(picUrl, holder.productPic, ImageOptions.getDisplayOptions());
        holder.productText.setText(contact.objname);
        // The bottom divider is shown on every row except the first.
        if (position != 0) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.GONE);
        }

        // Confidence statuses 1 to 4 map to fixed titles. Any other value clears the text.
        switch (contact.confidence.status) {
            case 1:
                holder.confidenceText.setText(R.string.contact_indicator_confidence_title1);
                break;
            case 2:
                holder.confidenceText.setText(R.string.contact_indicator_confidence_title2);
                break;
            case 3:
                holder.confidenceText.setText(R.string.contact_indicator_confidence_title3);
                break;
            case 4:
                holder.confidenceText.setText(R.string.contact_indicator_confidence_title4);
                break;
            default:
                holder.confidenceText.setText("");
                break;
        }
        // Attitude status n reads entry n-1 of the string array, so status 2 shows the second
        // title and status 0 shows no text. The status must not exceed the array length, or the
        // lookup goes out of range.
        if (contact.attitude.status != 0) {
            holder.attitudeText.setText(activity.getResources().getStringArray(R.array.contact_indicator_attitude_title)[contact.attitude.status - 1]);
        } else {
            holder.attitudeText.setText("");
        }
        // Importance uses the same n-1 mapping against its own string array.
        if (contact.importance.status != 0) {
            holder.importanceText.setText(activity.getResources().getStringArray(R.array.contact_indicator_important_title)[contact.importance.status - 1]);
        } else {
            holder.importanceText.setText("");
        }

    }

    @NonNull
    @Override
    public ContactMoreInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the row take layout parameters from
        // the RecyclerView, which attaches the view itself.
        return new ContactMoreInfoViewHolder(inflater.inflate(R.layout.activity_contact_more_info_item, parent, false));
    }

    /**
     * Looks up each child view once per inflated row, so onBindViewHolder only sets text,
     * visibility and listeners.
     */
    public class ContactMoreInfoViewHolder extends RecyclerView.ViewHolder {
        LinearLayout attitudeIndicator;
        LinearLayout confidenceIndicator;
        LinearLayout importanceIndicator;
        LinearLayout productLayout;
        TextView productText;
        TextView userText;
        TextView attitudeText;
        ImageView attitudeLine;
        ImageView productPic;
        TextView confidenceText;
        ImageView confidenceLine;
        TextView importanceText;
        ImageView importanceLine;
        TextView lineText;
        ImageView arrowIcon;
        ImageView modifyIcon;
        ImageView deleteIcon;
        ImageView bottomLine;

        public ContactMoreInfoViewHolder(View itemView) {
            super(itemView);
            attitudeIndicator = (LinearLayout) itemView.findViewById(R.id.contact_more_info_item_ll_attitude_indicator);
            confidenceIndicator = (LinearLayout) itemView.findViewById(R.id.contact_more_info_item_ll_confidence_indicator);
            importanceIndicator = (LinearLayout) itemView.findViewById(R.id.contact_more_info_item_ll_important_indicator);
            productLayout = (LinearLayout) itemView.findViewById(R.id.contact_more_info_item_ll_product);
            productText = (TextView) itemView.findViewById(R.id.contact_more_info_item_tv_product);
            userText = (TextView) itemView.findViewById(R.id.contact_more_info_item_tv_user);
            attitudeText = (TextView) itemView.findViewById(R.id.contact_more_info_item_tv_attitude_indicator);
            attitudeLine = (ImageView) itemView.findViewById(R.id.contact_more_info_item_iv_attitude_indicator_line);
            productPic = (ImageView) itemView.findViewById(R.id.contact_more_info_item_iv_product_pic);
            confidenceText = (TextView) itemView.findViewById(R.id.contact_more_info_item_tv_confidence_indicator);
            confidenceLine = (ImageView) itemView.findViewById(R.id.contact_more_info_item_iv_confidence_indicator_line);
            importanceText = (TextView) itemView.findViewById(R.id.contact_more_info_item_tv_important_indicator);
            importanceLine = (ImageView) itemView.findViewById(R.id.contact_more_info_item_iv_important_indicator_line);
            lineText = (TextView) itemView.findViewById(R.id.contact_more_info_item_tv_line);
            arrowIcon = (ImageView) itemView.findViewById(R.id.contact_more_info_item_iv_arrow);
            modifyIcon = (ImageView) itemView.findViewById(R.id.contact_more_info_item_iv_motify);
            deleteIcon = (ImageView) itemView.findViewById(R.id.contact_more_info_item_iv_delete);
            bottomLine = (ImageView) itemView.findViewById(R.id.contact_more_info_item_iv_line);
        }
    }
}
