/*
 * Connects a KnowledgeHallCourseInfoReplyActivity to its layout. The constructor looks up each
 * view by id and stores it in the activity's matching field. Five clickable views (back, play,
 * praise icon, praise row, reply row) each get a debouncing listener that forwards to the
 * activity's onViewClicked. Those five views are also kept in this object's own fields so that
 * unbind can later detach their listeners. unbind works once and leaves every bound activity field
 * null.
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

/**
 * 类描述：知识宝库详情评论Activity_ViewBinding
 */
public class KnowledgeHallCourseInfoReplyActivity_ViewBinding implements Unbinder
{
    /**
     * The bound activity; unbind sets it to null, and that null is how a second unbind call is
     * detected.
     */
    private KnowledgeHallCourseInfoReplyActivity target;

    /**
     * Kept only so unbind can remove the click listener; the activity's own view field is cleared
     * separately.
     */
    private View backView;
    private View playView;
    private View praiseView;
    private View praiseLayoutView;
    private View replyLayoutView;

    /**
     * Starts the search from the window's decor view, so any view in the activity's content,
     * including the included top bar, can be found.
     */
    @UiThread
    public KnowledgeHallCourseInfoReplyActivity_ViewBinding(KnowledgeHallCourseInfoReplyActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public KnowledgeHallCourseInfoReplyActivity_ViewBinding(final KnowledgeHallCourseInfoReplyActivity target, View source)
    {
        this.target = target;

        // findRequiredView throws an IllegalStateException when the id is absent under source,
        // naming the field and method from this description string. The same view then serves both
        // the tvBack field and the click handler.
        backView = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(backView, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so one tap
        // cannot run onViewClicked twice. All five clickable views call the same onViewClicked and
        // pass the clicked view v, so that method can tell which one fired.
        backView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        // findRequiredViewAsType combines the lookup and the cast, and throws if the view is
        // missing or is not a TextView.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        playView = Utils.findRequiredView(source, R.id.knowledge_hall_course_info_reply_iv_play, "field 'ivPlay' and method 'onViewClicked'");
        target.ivPlay = Utils.castView(playView, R.id.knowledge_hall_course_info_reply_iv_play, "field 'ivPlay'", ImageView.class);
        playView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        target.tvName = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_course_info_reply_tv_name, "field 'tvName'", TextView.class);
        target.tvCurrent = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_course_info_reply_tv_current, "field 'tvCurrent'", TextView.class);
        target.tvRestTime = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_course_info_reply_tv_rest_time, "field 'tvRestTime'", TextView.class);
        praiseView = Utils.findRequiredView(source, R.id.knowledge_hall_course_info_reply_iv_praise, "field 'ivPraise' and method 'onViewClicked'");
        target.ivPraise = Utils.castView(praiseView, R.id.knowledge_hall_course_info_reply_iv_praise, "field 'ivPraise'", ImageView.class);
        praiseView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        target.tvPraise = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_course_info_reply_tv_praise, "field 'tvPraise'", TextView.class);
        praiseLayoutView = Utils.findRequiredView(source, R.id.knowledge_hall_course_info_reply_ll_praise, "field 'llPraise' and method 'onViewClicked'");
        target.llPraise = Utils.castView(praiseLayoutView, R.id.knowledge_hall_course_info_reply_ll_praise, "field 'llPraise'", LinearLayout.class);
        praiseLayoutView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        target.tvReply = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_course_info_repply_tv_reply, "field 'tvReply'", TextView.class);
        replyLayoutView = Utils.findRequiredView(source, R.id.knowledge_hall_course_info_reply_ll_reply, "field 'llReply' and method 'onViewClicked'");
        target.llReply = Utils.castView(replyLayoutView, R.id.knowledge_hall_course_info_reply_ll_reply, "field 'llReply'", LinearLayout.class);
        replyLayoutView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        target.tvReplyLine = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_course_info_reply_line, "field 'tvReplyLine'", TextView.class);
        target.tvViewpagerLine = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_course_info_reply_viewpager_line, "field 'tvViewpagerLine'", TextView.class);
        target.mViewpager = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_course_info_reply_viewpager, "field 'mViewpager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        // The target is copied and the field nulled before anything is cleared, so a second call
        // hits the null check and throws instead of running against an activity that was already
        // released.
        KnowledgeHallCourseInfoReplyActivity _target = target;
        if (_target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Nulling every bound field stops the activity from holding views after its layout is
        // gone. Code that reads these fields after unbind gets null.
        _target.tvBack = null;
        _target.tvTitle = null;
        _target.ivPlay = null;
        _target.tvName = null;
        _target.tvCurrent = null;
        _target.tvRestTime = null;
        _target.ivPraise = null;
        _target.tvPraise = null;
        _target.llPraise = null;
        _target.tvReply = null;
        _target.llReply = null;
        _target.tvReplyLine = null;
        _target.tvViewpagerLine = null;
        _target.mViewpager = null;

        // Each anonymous listener captured the final target, so removing it breaks the view's
        // reference to the activity. The stored view references are then dropped as well.
        backView.setOnClickListener(null);
        backView = null;
        playView.setOnClickListener(null);
        playView = null;
        praiseView.setOnClickListener(null);
        praiseView = null;
        praiseLayoutView.setOnClickListener(null);
        praiseLayoutView = null;
        replyLayoutView.setOnClickListener(null);
        replyLayoutView = null;
    }
}
