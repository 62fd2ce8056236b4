/*
 * Fills a grid cell holder's photo, add-tile and delete-button fields from a cell view, and clears
 * them on unbind. ButterKnife.bind in the holder's constructor runs this binding.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class VotePicContentAddGridAdapter$ViewHolder_ViewBinding implements Unbinder {
    private VotePicContentAddGridAdapter.ViewHolder target;

    @UiThread
    public VotePicContentAddGridAdapter$ViewHolder_ViewBinding(VotePicContentAddGridAdapter.ViewHolder target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type throws, and the error message names the field.
        target.itemIvPhoto = Utils.findRequiredViewAsType(source, R.id.vote_pic_content_add_grid_item_iv_photo, "field 'itemIvPhoto'", ImageView.class);
        target.itemRelAdd = Utils.findRequiredViewAsType(source, R.id.vote_pic_content_add_grid_item_rel_add, "field 'itemRelAdd'", RelativeLayout.class);
        target.itemIvDelete = Utils.findRequiredViewAsType(source, R.id.vote_pic_content_add_grid_item_iv_delete, "field 'itemIvDelete'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VotePicContentAddGridAdapter.ViewHolder target = this.target;
        // Unbinding twice throws IllegalStateException instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling releases the cell views held by the holder.
        target.itemIvPhoto = null;
        target.itemRelAdd = null;
        target.itemIvDelete = null;
    }
}
