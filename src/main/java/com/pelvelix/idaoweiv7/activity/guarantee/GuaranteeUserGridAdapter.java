/*
 * Fills a grid with one avatar cell per user, followed by a single add cell, for choosing the
 * people on a workflow node. The owning screen passes the node position and a type code at
 * construction, then supplies the matching activity, a node id and the user list. Add and delete
 * taps go to that activity with the node position, plus the tapped user's id on delete; types 0, 3
 * and 4 also pass the node id. An avatar path is prefixed with a base stored in preferences unless
 * it starts with http.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.activity.table.TableAddActivity;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择流程审批节点审批人适配器
 *
 */
public class GuaranteeUserGridAdapter extends BaseAdapter {
    /**
     * Starts empty, so before setUsers the grid shows just the add cell.
     */
    private List<CommonUserBean> users = new ArrayList<>();// 数据源

    /**
     * 构造函数
     * type: 类型：0、流程转派；2、审批；3、登记表；4、待办节点；
     */
    public GuaranteeUserGridAdapter(Context context, int position, int type) {
        this.context = context;
        this.position = position;
        this.type = type;
        this.inflater = LayoutInflater.from(this.context);
        prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    public void setUsers(List<CommonUserBean> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        // One extra cell for the add button. For example, two users give a count of 3: positions 0
        // and 1 are users and 2 is the add cell. With no users the grid holds only the add cell.
        return users.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        UserGridViewHolder viewHolder = null;

        if (v == null) {
            viewHolder = new UserGridViewHolder();
            v = inflater.inflate(R.layout.activity_guarantee_dispatch_item_item, null);
            viewHolder.nameView = (TextView) v.findViewById(R.id.guarantee_dispatch_item_item_tv_name);
            viewHolder.addView = (TextView) v.findViewById(R.id.guarantee_dispatch_item_item_tv_add);
            viewHolder.photoLayout = (RelativeLayout) v.findViewById(R.id.guarantee_dispatch_item_item_rel_photo);
            viewHolder.addLayout = (RelativeLayout) v.findViewById(R.id.guarantee_dispatch_item_item_rel_add);
            viewHolder.photoView = (CircleImageView) v.findViewById(R.id.guarantee_dispatch_item_item_ci_photo);
            viewHolder.deleteIcon = (ImageView) v.findViewById(R.id.guarantee_dispatch_item_item_iv_delete);

            v.setTag(viewHolder);
        } else {
            viewHolder = (GuaranteeUserGridAdapter.UserGridViewHolder) v.getTag();
        }

        // Every position except the last is a user cell.
        if (position != getCount() - 1) {
            CommonUserBean userBean = users.get(position);

            // Both layouts are set each time because a recycled cell may have been the add cell
            // before.
            viewHolder.photoLayout.setVisibility(View.VISIBLE);
            viewHolder.addLayout.setVisibility(View.GONE);

            // 头像处理
            String photo = userBean.extInfo.photo;
            if (!TextUtils.isEmpty(photo)) {
                // Relative paths get the stored head photo base prefixed; empty paths are passed
                // on unchanged.
                if (!photo.startsWith("http")) {
                    photo = prefs.getString("headphotosrc") + photo;
                }
            }

            imageLoader.displayImage(
                    photo,
                    viewHolder.photoView,
                    ImageOptions.getHeadPhotoOptions());

            // 删除图标
            viewHolder.deleteIcon.setOnClickListener(view -> {
                // this.position is the node position from the constructor, not the cell position
                // parameter that shadows it. Type 1 does nothing, and type 2 calls deletePerson
                // without a node id.
                switch (type) {
                    case 0:
                        dispatchActivity.deleteUser(this.position, userBean.user_id, nodeId);
                        break;

                    case 1:
                        break;

                    case 2:
                        reviewActivity.deletePerson(this.position, userBean.user_id);
                        break;

                    case 3:
                        tableActivity.deleteUser(this.position, userBean.user_id, nodeId);
                        break;

                    case 4:
                        taskNextActivity.deleteUser(this.position, userBean.user_id, nodeId);
                        break;

                    default:
                        break;
                }
            });

            // 姓名
            viewHolder.nameView.setText(userBean.name);
        } else {
            viewHolder.photoLayout.setVisibility(View.GONE);
            viewHolder.addLayout.setVisibility(View.VISIBLE);

            // 添加图标
            viewHolder.addView.setOnClickListener(view -> {
                // Routed by type as on delete; type 2 calls selectPerson with only the node
                // position.
                switch (type) {
                    case 0:
                        dispatchActivity.addUser(this.position, nodeId);
                        break;

                    case 1:
                        break;

                    case 2:
                        reviewActivity.selectPerson(this.position);
                        break;

                    case 3:
                        tableActivity.addUser(this.position, nodeId);
                        break;

                    case 4:
                        taskNextActivity.addUser(this.position, nodeId);
                        break;

                    default:
                        break;
                }
            });
        }

        return v;
    }

    class UserGridViewHolder {
        TextView nameView;              // 标题
        TextView addView;               // 添加按钮
        RelativeLayout photoLayout;     // 放置头像布局
        RelativeLayout addLayout;       // 放置添加按钮布局
        CircleImageView photoView;      // 头像
        ImageView deleteIcon;           // 删除图标
    }

    private LayoutInflater inflater;
    private Context context;
    /**
     * Passed back in every add and delete callback.
     */
    private int position;               // 节点所在列表位置
    private int type;                   // 类型：0、流程转派；2、审批；3、登记表；4、待办节点；
    /**
     * Set by the node adapters: 1 in the dispatch list, the mode value in the allot list.
     */
    private int nodeId;                 // 回调时传给页面的节点参数
    private GuaranteeDispatchActivity dispatchActivity;
    private GuaranteeInfoReviewActivity reviewActivity;
    private TableAddActivity tableActivity;
    private GuaranteeAddTaskNextActivity taskNextActivity;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private PrefsStore prefs;

    public void setDispatchActivity(GuaranteeDispatchActivity dispatchActivity) {
        this.dispatchActivity = dispatchActivity;
    }

    public void setReviewActivity(GuaranteeInfoReviewActivity reviewActivity) {
        this.reviewActivity = reviewActivity;
    }

    public void setTableActivity(TableAddActivity tableActivity) {
        this.tableActivity = tableActivity;
    }

    public void setTaskNextActivity(GuaranteeAddTaskNextActivity taskNextActivity) {
        this.taskNextActivity = taskNextActivity;
    }

    /**
     * Echoed back in the add and delete callbacks for types 0, 3 and 4.
     */
    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }
}
