/*
 * Binds each view field of AttachPicVoiceVideoShowAdapter.ViewHolder to its view in one inflated
 * item layout, and clears those fields again on unbind. The constructor must run before any holder
 * field is read, and unbind may run only once per binding.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.RoundProgressBar;

public class AttachPicVoiceVideoShowAdapter$ViewHolder_ViewBinding implements Unbinder {
	/**
	 * Holder whose fields this binding fills; unbind sets it to null, which is how a second unbind
	 * is detected.
	 */
	private AttachPicVoiceVideoShowAdapter.ViewHolder target;

	@UiThread
	public AttachPicVoiceVideoShowAdapter$ViewHolder_ViewBinding(AttachPicVoiceVideoShowAdapter.ViewHolder target, View source) {
		this.target = target;

		// Each lookup searches source for the id and casts the view to the given class. A missing
		// id or a wrong view type throws, with the quoted field name in the message, so the item
		// layout must contain all nine ids.
		target.itemIvPic = Utils.findRequiredViewAsType(source, R.id.attach_pic_voice_video_item_iv_pic, "field 'itemIvPic'", ImageView.class);
		target.itemIvPicMoreBg = Utils.findRequiredViewAsType(source, R.id.attach_pic_voice_video_item_iv_pic_more_bg, "field 'itemIvPicMoreBg'", ImageView.class);
		target.itemTvPicMore = Utils.findRequiredViewAsType(source, R.id.attach_pic_voice_video_item_tv_pic_more, "field 'itemTvPicMore'", TextView.class);
		target.itemRelPic = Utils.findRequiredViewAsType(source, R.id.attach_pic_voice_video_item_rel_pic, "field 'itemRelPic'", RelativeLayout.class);
		target.itemRpbVoice = Utils.findRequiredViewAsType(source, R.id.attach_pic_voice_video_item_rpb_voice, "field 'itemRpbVoice'", RoundProgressBar.class);
		target.itemIvVoicePlayFlag = Utils.findRequiredViewAsType(source, R.id.attach_pic_voice_video_item_iv_voice_play_flag, "field 'itemIvVoicePlayFlag'", ImageView.class);
		target.itemTvVoiceDurtion = Utils.findRequiredViewAsType(source, R.id.attach_pic_voice_video_item_tv_voice_durtion, "field 'itemTvVoiceDurtion'", TextView.class);
		target.itemRelVoice = Utils.findRequiredViewAsType(source, R.id.attach_pic_voice_video_item_rel_voice, "field 'itemRelVoice'", RelativeLayout.class);
		target.itemRelMovie = Utils.findRequiredViewAsType(source, R.id.attach_pic_voice_video_item_rel_movie, "field 'itemRelMovie'", RelativeLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		// Copied to a local so the holder's fields can still be cleared after this.target is
		// nulled.
		AttachPicVoiceVideoShowAdapter.ViewHolder target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		// Dropping the view references lets the item views be collected while the holder object
		// itself stays alive.
		target.itemIvPic = null;
		target.itemIvPicMoreBg = null;
		target.itemTvPicMore = null;
		target.itemRelPic = null;
		target.itemRpbVoice = null;
		target.itemIvVoicePlayFlag = null;
		target.itemTvVoiceDurtion = null;
		target.itemRelVoice = null;
		target.itemRelMovie = null;
	}
}
