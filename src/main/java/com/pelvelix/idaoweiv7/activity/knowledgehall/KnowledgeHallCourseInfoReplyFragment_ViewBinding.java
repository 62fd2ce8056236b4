/*
 * Binds a KnowledgeHallCourseInfoReplyFragment's fields to views under a root view supplied by the
 * caller: a RecyclerView, an EditText, an emoji ImageView, a send TextView, a ViewPager, seven
 * images page0 to page6 and a relFace layout. The EditText, emoji icon and send view each get a
 * debouncing click listener that forwards to the fragment's onViewClicked. These three views are
 * kept here so unbind can remove those listeners. unbind works once and throws on a second call.
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

/**
 * 类描述：知识宝库详情评论Fragment_ViewBinding
 */
public class KnowledgeHallCourseInfoReplyFragment_ViewBinding implements Unbinder
{
    /**
     * Set to null by unbind; a null here means the bindings were already cleared.
     */
    private KnowledgeHallCourseInfoReplyFragment target;

    /**
     * Held only for unbind, which detaches the click listener from each of these three views.
     */
    private View editContentView;
    private View emojiView;
    private View sendView;

    /**
     * There is no single-argument constructor here. source must be the fragment's inflated root,
     * since every lookup searches beneath it.
     */
    @UiThread
    public KnowledgeHallCourseInfoReplyFragment_ViewBinding(KnowledgeHallCourseInfoReplyFragment target, View source)
    {
        this.target = target;

        // One local is reused for each clickable view. The view is found, cast into the fragment
        // field, copied into the matching private field, and then given its listener.
        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_reply_listview, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.fragment_reply_edit_content, "field 'et_edit' and method 'onViewClicked'");
        // The EditText also gets a click listener, so taps on it reach onViewClicked along with
        // the emoji and send clicks.
        target.et_edit = Utils.castView(view, R.id.fragment_reply_edit_content, "field 'et_edit'", EditText.class);
        editContentView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_reply_iv_emoji, "field 'ivEmoji' and method 'onViewClicked'");
        target.ivEmoji = Utils.castView(view, R.id.fragment_reply_iv_emoji, "field 'ivEmoji'", ImageView.class);
        emojiView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_reply_tv_send, "field 'tvSend' and method 'onViewClicked'");
        target.tvSend = Utils.castView(view, R.id.fragment_reply_tv_send, "field 'tvSend'", TextView.class);
        sendView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.fragment_reply_viewpager, "field 'viewpager'", ViewPager.class);
        // All seven ImageViews page0 to page6 are required. If the layout lacks any of them,
        // binding throws before relFace is set.
        target.page0 = Utils.findRequiredViewAsType(source, R.id.fragment_reply_page0_select, "field 'page0'", ImageView.class);
        target.page1 = Utils.findRequiredViewAsType(source, R.id.fragment_reply_page1_select, "field 'page1'", ImageView.class);
        target.page2 = Utils.findRequiredViewAsType(source, R.id.fragment_reply_page2_select, "field 'page2'", ImageView.class);
        target.page3 = Utils.findRequiredViewAsType(source, R.id.fragment_reply_page3_select, "field 'page3'", ImageView.class);
        target.page4 = Utils.findRequiredViewAsType(source, R.id.fragment_reply_page4_select, "field 'page4'", ImageView.class);
        target.page5 = Utils.findRequiredViewAsType(source, R.id.fragment_reply_page5_select, "field 'page5'", ImageView.class);
        target.page6 = Utils.findRequiredViewAsType(source, R.id.fragment_reply_page6_select, "field 'page6'", ImageView.class);
        target.relFace = Utils.findRequiredViewAsType(source, R.id.fragment_reply_rel_face, "field 'relFace'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        // Same order as the activity binding: take the target, null the field, then clear. A
        // second call finds null and throws IllegalStateException.
        KnowledgeHallCourseInfoReplyFragment _target = target;
        if (_target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        _target.mRecyclerView = null;
        _target.et_edit = null;
        _target.ivEmoji = null;
        _target.tvSend = null;
        _target.viewpager = null;
        _target.page0 = null;
        _target.page1 = null;
        _target.page2 = null;
        _target.page3 = null;
        _target.page4 = null;
        _target.page5 = null;
        _target.page6 = null;
        _target.relFace = null;

        // Removing the listeners drops the references they hold to the fragment, which was
        // captured as the final constructor parameter.
        editContentView.setOnClickListener(null);
        editContentView = null;
        emojiView.setOnClickListener(null);
        emojiView = null;
        sendView.setOnClickListener(null);
        sendView = null;
    }
}
