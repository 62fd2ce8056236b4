/*
 * Connects a VotePersonContentAddGridAdapter.ViewHolder to the views of one grid cell. The
 * constructor finds each required view under the cell's root, checks its type and stores it in the
 * holder. unbind nulls those fields and refuses to run twice.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class VotePersonContentAddGridAdapter$ViewHolder_ViewBinding implements Unbinder {
    private VotePersonContentAddGridAdapter.ViewHolder target;

    @UiThread
    public VotePersonContentAddGridAdapter$ViewHolder_ViewBinding(VotePersonContentAddGridAdapter.ViewHolder target, View source) {
        // The holder is kept only so unbind can later clear the same fields.
        this.target = target;

        // A missing id or a view of another type makes findRequiredViewAsType throw; the quoted
        // field name appears in that error.
        target.itemCiPhoto = Utils.findRequiredViewAsType(source, R.id.vote_person_content_add_grid_item_ci_photo, "field 'itemCiPhoto'", CircleImageView.class);
        target.itemIvDelete = Utils.findRequiredViewAsType(source, R.id.vote_person_content_add_grid_item_iv_delete, "field 'itemIvDelete'", ImageView.class);
        target.itemRelPhoto = Utils.findRequiredViewAsType(source, R.id.vote_person_content_add_grid_item_rel_photo, "field 'itemRelPhoto'", RelativeLayout.class);
        target.itemRelAdd = Utils.findRequiredViewAsType(source, R.id.vote_person_content_add_grid_item_rel_add, "field 'itemRelAdd'", RelativeLayout.class);
        target.itemTvName = Utils.findRequiredViewAsType(source, R.id.vote_person_content_add_grid_item_tv_name, "field 'itemTvName'", TextView.class);
        target.itemTvGroupname = Utils.findRequiredViewAsType(source, R.id.vote_person_content_add_grid_item_tv_groupname, "field 'itemTvGroupname'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VotePersonContentAddGridAdapter.ViewHolder target = this.target;
        // Fails with IllegalStateException when bindings were already cleared; otherwise it
        // forgets the target and nulls each view field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemCiPhoto = null;
        target.itemIvDelete = null;
        target.itemRelPhoto = null;
        target.itemRelAdd = null;
        target.itemTvName = null;
        target.itemTvGroupname = null;
    }
}
