/*
 * Draws the approval chain as one grid cell per ApprovalNodeBean. Each cell shows the node name,
 * then either the approver's photo or an icon. It also shows an arrow to the next node, which is
 * left out after the last cell. Nodes with no user_id choose between a plain logo and an "add"
 * icon from their rule, their type, their users and their position. Photos load through the shared
 * ImageLoader, and relative paths get a prefix read from preferences.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

class ApprovalFlowAdapter extends BaseAdapter {
    private PrefsStore prefs;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Starts as an empty list, so the count is 0 until setNodes supplies the nodes.
     */
    private List<ApprovalNodeBean> nodes = new ArrayList<>();

    ApprovalFlowAdapter(Context context) {
        super();
        this.imageLoader = ImageLoader.getInstance();
        this.inflater = LayoutInflater.from(context);
        // The preferences file supplies the "headphotosrc" prefix that turns a relative photo path
        // into a full URL.
        this.prefs = new PrefsStore(context, "IDaoweiV7");
    }

    public void setNodes(List<ApprovalNodeBean> nodes) {
        this.nodes = nodes;
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= getCount()) {
            return null;
        }
        return nodes.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ApprovalFlowHolder holder;
        if (convertView == null) {
            holder = new ApprovalFlowHolder();
            v = inflater.inflate(R.layout.activity_approval_flow_grid_item, null);
            holder.nameView = (TextView) v.findViewById(R.id.approval_flow_grid_item_tv_name);
            holder.logoIcon = (ImageView) v.findViewById(R.id.approval_flow_grid_item_iv_logo);
            holder.addIcon = (ImageView) v.findViewById(R.id.approval_flow_grid_item_iv_add);
            holder.arrowIcon = (ImageView) v.findViewById(R.id.approval_flow_grid_item_iv_arrow);
            holder.photoView = (CircleImageView) v.findViewById(R.id.approval_flow_grid_item_ci_photo);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ApprovalFlowHolder) v.getTag();
        }

        ApprovalNodeBean bean = nodes.get(position);
        holder.nameView.setText(bean.node_name);
        String photo = bean.photo;
        // 未指定审批人时显示图标，否则显示头像
        if (TextUtils.isEmpty(bean.user_id)) {
            holder.photoView.setVisibility(View.GONE);
            // Under rule 1, type 1 shows the add icon only when the node already lists candidate
            // users. Any other type always shows it.
            if (bean.rule == 1) {
                if (bean.type == 1) {
                    if (bean.users.size() != 0) {
                        holder.logoIcon.setVisibility(View.GONE);
                        holder.addIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.logoIcon.setVisibility(View.VISIBLE);
                        holder.addIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.logoIcon.setVisibility(View.GONE);
                    holder.addIcon.setVisibility(View.VISIBLE);
                }
            } else if (bean.rule == 5) {
                if (position == 0) {
                    holder.logoIcon.setVisibility(View.GONE);
                    holder.addIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.logoIcon.setVisibility(View.VISIBLE);
                    holder.addIcon.setVisibility(View.GONE);
                }
            } else {
                holder.logoIcon.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.GONE);
            }
        } else {
            holder.logoIcon.setVisibility(View.GONE);
            holder.addIcon.setVisibility(View.GONE);
            holder.photoView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(photo)) {
                // A path not starting with "http" is taken as relative and prefixed. For example,
                // "a.png" becomes the stored base plus "a.png".
                if (!photo.startsWith("http")) {
                    photo = prefs.getString("headphotosrc") + photo;
                }
                imageLoader.displayImage(photo, holder.photoView, ImageOptions.getDisplayOptions());
            } else {
                // Cancelling the pending load keeps a recycled cell from later receiving the photo
                // that an earlier node requested, before the default logo is set.
                imageLoader.cancelDisplayTask(holder.photoView);
                holder.photoView.setImageResource(R.mipmap.default_logo);
            }
        }

        if (position == nodes.size() - 1) {
            // INVISIBLE rather than GONE keeps the arrow's space, so the last cell stays the same
            // width as the others.
            holder.arrowIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.arrowIcon.setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the views of one grid cell and is stored in its tag for reuse.
     */
    class ApprovalFlowHolder {
        TextView nameView;
        ImageView logoIcon, arrowIcon, addIcon;
        CircleImageView photoView;
    }
}
