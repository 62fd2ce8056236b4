/*
 * Shows dispatch nodes as rows, each with a title, an editable remark and a grid of assigned
 * users. Remark edits are written into the node at focusedPosition, which each row's focus
 * listener sets, so the text watcher targets the row being typed in. Each bind builds a new
 * GuaranteeUserGridAdapter in dispatch mode with node id 1, and its add and delete taps go to the
 * dispatch activity.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class GuaranteeNodeListAdapter extends RecyclerView.Adapter<GuaranteeNodeListAdapter.DispatchNodeViewHolder> {
    private Context context;
    private List<GuaranteeNodeInfoBean> nodes = new ArrayList<>();
    private GuaranteeDispatchActivity dispatchActivity;
    /**
     * Row whose remark field last gained focus. Shared by all watchers and 0 until a field is
     * focused.
     */
    private int focusedPosition;

    public GuaranteeNodeListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    public class DispatchNodeViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        EditText remarkEdit;
        MyGridView gridView;

        public DispatchNodeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.guarantee_dispatch_item_tv_name);
            remarkEdit = (EditText) itemView.findViewById(R.id.guarantee_dispatch_item_et_remark);
            gridView = (MyGridView) itemView.findViewById(R.id.guarantee_dispatch_item_gridView);
        }
    }

    public void setDispatchActivity(GuaranteeDispatchActivity dispatchActivity) {
        this.dispatchActivity = dispatchActivity;
    }

    public class RemarkTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text clears the remark on the node.
            if (!TextUtils.isEmpty(s.toString())) {
                // Writes to the node at focusedPosition, not the row that owns this watcher, so
                // focus must be set before typing.
                nodes.get(focusedPosition).remark = s.toString();
            } else {
                nodes.get(focusedPosition).remark = "";
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DispatchNodeViewHolder holder, int position) {
        GuaranteeNodeInfoBean nodeInfoBean = nodes.get(position);
        holder.nameView.setText(nodeInfoBean.name + "-" + context.getString(R.string.guarantee_dispatch_tv_name_text));

        // Type 0 routes grid taps to the dispatch activity, and the row position identifies the
        // node in those callbacks.
        GuaranteeUserGridAdapter userGridAdapter = new GuaranteeUserGridAdapter(context, position, 0);
        userGridAdapter.setDispatchActivity(dispatchActivity);
        userGridAdapter.setNodeId(1);

        // A recycled row still carries the watcher from its previous node. Removing it first keeps
        // that watcher from firing on the setText below.
        Object oldWatcher = holder.remarkEdit.getTag();
        if (oldWatcher instanceof RemarkTextWatcher) {
            holder.remarkEdit.removeTextChangedListener((RemarkTextWatcher) oldWatcher);
        }
        // Set before the new watcher is attached, so loading the stored remark does not trigger a
        // write-back.
        holder.remarkEdit.setText(nodeInfoBean.remark);
        RemarkTextWatcher remarkTextWatcher = new RemarkTextWatcher();
        holder.remarkEdit.addTextChangedListener(remarkTextWatcher);
        // The tag keeps the watcher so the next bind of this view can detach it.
        holder.remarkEdit.setTag(remarkTextWatcher);
        holder.remarkEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // position is the row index captured at bind time.
                    focusedPosition = position;
                    holder.remarkEdit.requestFocus();
                }
            }
        });

        userGridAdapter.setUsers(nodeInfoBean.userList);
        holder.gridView.setAdapter(userGridAdapter);
        userGridAdapter.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DispatchNodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.activity_guarantee_dispatch_item, parent, false);
        return new DispatchNodeViewHolder(v);
    }

    public void setNodes(List<GuaranteeNodeInfoBean> nodes) {
        this.nodes = nodes;
    }
}
