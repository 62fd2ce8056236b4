/*
 * Listens to the collapse animation of one note row in the owning PlanReadyDoAdapter. When the
 * animation starts, it shows the adapter's loading dialog over its activity. When it ends, it
 * resets expandedPosition to -1 and asks the activity to set this note's status to 0.
 */
package com.pelvelix.idaoweiv7.activity.plan;

import android.view.animation.Animation;

import com.pelvelix.idaoweiv7.activity.customer.CustomerNoteItemBean;
import com.pelvelix.idaoweiv7.util.AppUtils;

class CollapseAnimListener implements Animation.AnimationListener {
    final PlanReadyDoAdapter owner;
    final int position;
    final CustomerNoteItemBean bean;

    CollapseAnimListener(PlanReadyDoAdapter owner, int position,
			 CustomerNoteItemBean bean) {
	this.owner = owner;
	this.position = position;
	this.bean = bean;
    }

    @Override
    public void onAnimationStart(Animation animation) {
	AppUtils.showDialog(owner.loadingDialog, owner.activity);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
	owner.expandedPosition = -1;
	owner.activity.updateNoteStatus(position, 0, bean);
    }
}
