/*
 * Connects UserConsultInfoActivity's annotated fields to the views of its window and sends the
 * taps of five views into its onViewClicked. Each view is found by id and cast to the field's
 * declared type, so a missing id or a wrong widget type throws during construction. The clickable
 * views are back, the top bar's right button (tvDeal), the voice-or-keyboard toggle, camera and
 * send. unbind nulls every field it set, detaches the five listeners and can run only once.
 */
package com.pelvelix.idaoweiv7.activity.userconsult;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;

public class UserConsultInfoActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null marks a binding that has already been cleared.
   */
  private UserConsultInfoActivity target;

  /**
   * Each of these five fields holds a view whose click listener unbind has to remove; views
   * without listeners are not kept here.
   */
  private View viewBack;

  private View viewDeal;

  private View viewVoiceOrKeyboard;

  private View viewCamera;

  private View viewSend;

  @UiThread
  public UserConsultInfoActivity_ViewBinding(UserConsultInfoActivity target) {
    // Searches the whole decor view, so every bound id has to exist in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserConsultInfoActivity_ViewBinding(final UserConsultInfoActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception thrown when the id is missing, which names
    // both the field and the click method.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
    viewBack = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // dispatched, so rapid taps do not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
    // The top bar's right-button id is bound here as tvDeal, while the same id is tvConfirm on the
    // handle screen; onViewClicked has to switch on the id.
    view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvDeal' and method 'onViewClicked'");
    target.tvDeal = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvDeal'", TextView.class);
    viewDeal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivReplyLine = Utils.findRequiredViewAsType(source, R.id.user_consult_iv_reply_line, "field 'ivReplyLine'", ImageView.class);
    // Both the field name and the description use the spelling ivVoiceorkeyborad, and the
    // activity's field has to carry exactly that name.
    view = Utils.findRequiredView(source, R.id.user_consult_iv_voiceorkeyborad, "field 'ivVoiceorkeyborad' and method 'onViewClicked'");
    target.ivVoiceorkeyborad = Utils.castView(view, R.id.user_consult_iv_voiceorkeyborad, "field 'ivVoiceorkeyborad'", ImageView.class);
    viewVoiceOrKeyboard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_consult_iv_camera, "field 'ivCamera' and method 'onViewClicked'");
    target.ivCamera = Utils.castView(view, R.id.user_consult_iv_camera, "field 'ivCamera'", ImageView.class);
    viewCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // etEdit and btnVoice are bound without listeners; only the toggle, camera and send views
    // forward clicks from this group.
    target.etEdit = Utils.findRequiredViewAsType(source, R.id.user_consult_edit, "field 'etEdit'", EditText.class);
    target.btnVoice = Utils.findRequiredViewAsType(source, R.id.user_consult_voice, "field 'btnVoice'", Button.class);
    // Send is the last of the five clickable views; everything bound after it is display-only.
    view = Utils.findRequiredView(source, R.id.user_consult_tv_send, "field 'tvSend' and method 'onViewClicked'");
    target.tvSend = Utils.castView(view, R.id.user_consult_tv_send, "field 'tvSend'", TextView.class);
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llReply = Utils.findRequiredViewAsType(source, R.id.user_consult_ll_reply, "field 'llReply'", LinearLayout.class);
    // The remaining views are plain lookups with a type check, and none of them gets a listener.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.user_consult_scrollview, "field 'scrollView'", ScrollView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.user_consult_info_tv_date, "field 'tvDate'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.user_consult_info_tv_status, "field 'tvStatus'", TextView.class);
    target.tvCompName = Utils.findRequiredViewAsType(source, R.id.user_consult_info_tv_comp_name, "field 'tvCompName'", TextView.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.user_consult_info_tv_contact_name, "field 'tvContactName'", TextView.class);
    target.tvContactPhone = Utils.findRequiredViewAsType(source, R.id.user_consult_info_tv_contact_phone, "field 'tvContactPhone'", TextView.class);
    target.tvQq = Utils.findRequiredViewAsType(source, R.id.user_consult_info_tv_qq, "field 'tvQq'", TextView.class);
    // QQ, email, remark and handle each have a row layout bound next to their text view.
    target.llQq = Utils.findRequiredViewAsType(source, R.id.user_consult_info_ll_qq, "field 'llQq'", LinearLayout.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.user_consult_info_tv_email, "field 'tvEmail'", TextView.class);
    target.llEmail = Utils.findRequiredViewAsType(source, R.id.user_consult_info_ll_email, "field 'llEmail'", LinearLayout.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.user_consult_info_tv_remark, "field 'tvRemark'", TextView.class);
    target.llRemark = Utils.findRequiredViewAsType(source, R.id.user_consult_info_ll_remark, "field 'llRemark'", LinearLayout.class);
    target.tvHandleTime = Utils.findRequiredViewAsType(source, R.id.user_consult_info_tv_handle_time, "field 'tvHandleTime'", TextView.class);
    target.tvHandleContent = Utils.findRequiredViewAsType(source, R.id.user_consult_info_tv_handle_content, "field 'tvHandleContent'", TextView.class);
    target.llHandle = Utils.findRequiredViewAsType(source, R.id.user_consult_info_ll_handle, "field 'llHandle'", LinearLayout.class);
    target.tvHandleLine = Utils.findRequiredViewAsType(source, R.id.user_consult_info_tv_handle_line, "field 'tvHandleLine'", TextView.class);
    target.tvReplyLine = Utils.findRequiredViewAsType(source, R.id.user_consult_info_tv_reply_line, "field 'tvReplyLine'", TextView.class);
    target.tvReply = Utils.findRequiredViewAsType(source, R.id.user_consult_info_tv_reply, "field 'tvReply'", TextView.class);
    // mListView must be a MyListView in the layout, or the cast throws during construction.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.user_consult_info_listview, "field 'mListView'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserConsultInfoActivity target = this.target;
    // Calling unbind twice throws instead of failing on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The list of fields nulled here must match the fields assigned in the constructor, so that no
    // view stays reachable from the activity after unbind.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvDeal = null;
    target.ivReplyLine = null;
    target.ivVoiceorkeyborad = null;
    target.ivCamera = null;
    target.etEdit = null;
    target.btnVoice = null;
    target.tvSend = null;
    target.llReply = null;
    target.scrollView = null;
    target.tvDate = null;
    target.tvStatus = null;
    target.tvCompName = null;
    target.tvContactName = null;
    target.tvContactPhone = null;
    target.tvQq = null;
    target.llQq = null;
    target.tvEmail = null;
    target.llEmail = null;
    target.tvRemark = null;
    target.llRemark = null;
    target.tvHandleTime = null;
    target.tvHandleContent = null;
    target.llHandle = null;
    target.tvHandleLine = null;
    target.tvReplyLine = null;
    target.tvReply = null;
    target.mListView = null;

    // Listener removal uses the five saved views, so it still works after the activity's own
    // fields have been cleared above.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDeal.setOnClickListener(null);
    viewDeal = null;
    viewVoiceOrKeyboard.setOnClickListener(null);
    viewVoiceOrKeyboard = null;
    viewCamera.setOnClickListener(null);
    viewCamera = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
  }
}
