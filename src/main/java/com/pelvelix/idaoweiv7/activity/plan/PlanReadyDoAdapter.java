/*
 * Binds plan to-do entries to rows of an XListView. Each row shows a time, the content, an icon
 * for its send state and a hidden operate bar with done, undone and delete actions. setData
 * supplies the items and an enter-animation flag, and getView reads them; when the first item is a
 * String, the row is inflated as the empty footer instead. Which bar is open is tracked in
 * expandedPosition and expandedHolder, which the icon click handler updates and resetExpanded
 * clears. Delete and resend taps go to the activity's showConfirmDialog with kind 1 or 2, and done
 * and undone taps hand the item to animation listeners.
 */
package com.pelvelix.idaoweiv7.activity.plan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerNoteItemBean;
import com.pelvelix.idaoweiv7.anim.CollapseAnimation;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

//===============
// 计划待办adapter
//===============

public class PlanReadyDoAdapter extends BaseAdapter {
	/**
	 * Holds either CustomerNoteItemBean rows or a String placeholder; getView picks the branch
	 * from the class of element 0. It must be set through setData before the list asks for a
	 * count, because getCount reads its size directly.
	 */
	public List<?> items;
	private XListView listView;
	private Context context;
	PlanReadyDoActivity activity;
	LoadingDialog loadingDialog;
	private String copiedContent;// 复制的内容
	/**
	 * Id of the copy entry that the title's context-menu listener adds.
	 */
	private final int copyMenuId = 12;// 菜单项id
	private LayoutInflater inflater;// 布局器
	private Animation enterAnimation;// 入场动画
	private boolean animateEnter = false;// 是否要播放入场动画
	/**
	 * Position whose operate bar is open, or -1 for none. Every bind reads it to set the bar's
	 * margin and visibility, so recycled rows never show a stale open bar.
	 */
	int expandedPosition = -1;
	/**
	 * Holder of the row whose operate icon was tapped last. The next tap looks that row up by this
	 * tag and collapses its bar first.
	 */
	private ViewHolder expandedHolder = null;

	public PlanReadyDoAdapter(Context context, XListView listView, PlanReadyDoActivity activity, LoadingDialog loadingDialog) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.listView = listView;
		this.activity = activity;
		this.loadingDialog = loadingDialog;
		// Loaded once here and reused for the first row's layout animation.
		this.enterAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_top_in);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null instead of throwing.
		if (position >= getCount()) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids move when items shift.
		return position;
	}



	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView;
		ViewHolder holder;
		CustomerNoteItemBean currentItem;
		// Empty-state test: the class name of element 0 is compared as text. A String there means
		// the list holds a placeholder, so the row becomes the empty footer and the XListView
		// footer is switched off.
		if ("class java.lang.String".equals(this.items.get(0).getClass().toString())) {
			rowView = this.inflater.inflate(R.layout.listview_empty_footer, null);
			this.listView.setFooterView(false, false);
		} else {
			listView.setFooterView(true, true);
			// A fresh row finds its child views once and stores them in a holder as its tag.
			// Recycled rows take the holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				rowView = this.inflater.inflate(R.layout.activity_plan_ready_do_list_item, null);
				holder.titleView = (TextView) rowView.findViewById(R.id.plan_ready_do_list_item_tv_title);
				holder.timeView = (TextView) rowView.findViewById(R.id.plan_ready_do_list_item_tv_time);
				holder.operateIcon = (ImageView) rowView.findViewById(R.id.plan_ready_do_list_item_iv_operate);
				holder.sendFailIcon = (ImageView) rowView.findViewById(R.id.plan_ready_do_list_item_iv_sendfail);
				holder.sendFailLayout = (MaterialRippleLayout) rowView.findViewById(R.id.plan_ready_do_list_item_mrl_sendfail);
				holder.contentLayout = (LinearLayout) rowView.findViewById(R.id.plan_ready_do_list_item_ll_content);
				holder.operateLayout = (LinearLayout) rowView.findViewById(R.id.plan_ready_do_list_item_ll_operate);
				holder.doneLayout = (LinearLayout) rowView.findViewById(R.id.plan_ready_do_list_item_ll_done);
				holder.undoneLayout = (LinearLayout) rowView.findViewById(R.id.plan_ready_do_list_item_ll_undone);
				holder.deleteLayout = (LinearLayout) rowView.findViewById(R.id.plan_ready_do_list_item_ll_delete);
				holder.progressBar = (ProgressBar) rowView.findViewById(R.id.plan_ready_do_list_item_progressbar);
				rowView.setTag(holder);
			} else {
				rowView = convertView;
				holder = (ViewHolder) rowView.getTag();
			}
			currentItem = (CustomerNoteItemBean) this.items.get(position);

			// The enter animation goes only on the first row's content layout, and only once per
			// setData(..., true), since the flag is cleared right after.
			if (position == 0 && this.animateEnter) {
				LayoutAnimationController controller = new LayoutAnimationController(this.enterAnimation);
				controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
				controller.setDelay(0.2f);
				holder.contentLayout.setLayoutAnimation(controller);
				this.animateEnter = false;
			}

			// 按发送状态切换图标
			switch (currentItem.isSend){
				// An isSend of 1 shows the operate icon, 2 shows the failure icon and its ripple
				// layout, and any other value shows the progress bar.
				case 1:
					holder.sendFailIcon.setVisibility(View.GONE);
					holder.sendFailLayout.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
					holder.operateIcon.setVisibility(View.VISIBLE);
					break;
				case 2:
					holder.sendFailIcon.setVisibility(View.VISIBLE);
					holder.sendFailLayout.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.GONE);
					holder.operateIcon.setVisibility(View.GONE);
					break;
				default:
					holder.sendFailIcon.setVisibility(View.GONE);
					holder.sendFailLayout.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.operateIcon.setVisibility(View.GONE);
					break;
			}

			String timeStr = currentItem.record_time;
			if (!TextUtils.isEmpty(timeStr)) {
				// Cuts the text at its last colon, so "12:30:45" shows as "12:30". A non-empty
				// value must contain a colon; otherwise lastIndexOf gives -1 and substring throws.
				timeStr = timeStr.substring(0, timeStr.lastIndexOf(":"));
			}
			holder.timeView.setText(timeStr);// 设置时间
			if (currentItem.status == 1) {
				// For status 1, the three placeholder characters at 0..3 are drawn as the done
				// icon through an ImageSpan. The bounds are set to the drawable's own size because
				// an ImageSpan draws within those bounds.
				SpannableString ss = new SpannableString("*** " + currentItem.content);
				Drawable d = ContextCompat.getDrawable(context, R.mipmap.icon_done);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				ss.setSpan(new ImageSpan(d), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.titleView.setText(ss);
			} else {
				holder.titleView.setText(currentItem.content);
			}
			// Effectively final copy of the holder, so the lambdas below can capture it.
			final ViewHolder finalHolder = holder;
			// 长按爆窗
			holder.titleView.setOnLongClickListener(v -> {
				// Opens the context menu built by the listener below; returning true consumes the
				// long press.
				finalHolder.titleView.showContextMenu();
				return true;
			});
			// 创建复制菜单
			holder.titleView.setOnCreateContextMenuListener((menu, v, menuInfo)-> {
				// The content is captured when the menu is built, so getCopiedContent returns the
				// text of the row pressed last.
				this.copiedContent = currentItem.content;
				menu.add(0, PlanReadyDoAdapter.this.copyMenuId, 0, this.context.getString(R.string.copy));
			});

			View finalRowView = rowView;
			holder.operateIcon.setOnClickListener(v->{
				if(expandedHolder != null) {
					// Finds the previously tapped row through its holder tag. If that row is no
					// longer attached, view is null and nothing is collapsed.
					View view = v.getRootView().findViewWithTag(expandedHolder);
					if(view != null) {
						View dropView = view.findViewById(R.id.plan_ready_do_list_item_ll_operate);
						if(dropView != null) {
							if (dropView.getVisibility() != View.GONE) {
								Animation closeAnimation = new CollapseAnimation(dropView);
								dropView.startAnimation(closeAnimation);
							}
						}
					}
				}
				expandedHolder = (ViewHolder) finalRowView.getTag();
				// Tapping the open row again records -1; any other row becomes the open one. For
				// example, with row 2 open, tapping row 5 animates row 2's bar and sets
				// expandedPosition to 5.
				if (expandedPosition == position) {// 如果点的就是已经展开的这个
					expandedPosition = -1;// 收起
				} else {
					expandedPosition = position;// 展开
				}
				Animation collapseAnimation = new CollapseAnimation(finalHolder.operateLayout);
				finalHolder.operateLayout.startAnimation(collapseAnimation);
			});
			// 按屏幕宽度测量操作栏高度
			int width = (int) (AppUtils.getScreenWidth(context) - AppUtils.getDensity(context) * 10.0F);
			int widthSpec = View.MeasureSpec.makeMeasureSpec(width,
					View.MeasureSpec.EXACTLY);
			holder.operateLayout.measure(widthSpec, 0);
			LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams) holder.operateLayout
					.getLayoutParams();
			// The open row gets a zero bottom margin and VISIBLE. Every other row gets a negative
			// margin equal to the measured height and GONE.
			if (expandedPosition == position) {// 如果点的就是已经展开的这个
				Params.bottomMargin = 0;// 展开
				holder.operateLayout.setVisibility(View.VISIBLE);
			} else {
				Params.bottomMargin = -holder.operateLayout
						.getMeasuredHeight();// 收起
				holder.operateLayout.setVisibility(View.GONE);
			}
			holder.doneLayout.setOnClickListener(v->{
				Animation collapseAnimation = new CollapseAnimation(finalHolder.operateLayout);
				finalHolder.operateLayout.startAnimation(collapseAnimation);
				// The listener is attached right after start and receives the adapter, the row's
				// position and its item.
				collapseAnimation.setAnimationListener(new ExpandAnimListener(PlanReadyDoAdapter.this, position, currentItem));
			});
			holder.undoneLayout.setOnClickListener(v->{
				Animation collapseAnimation = new CollapseAnimation(finalHolder.operateLayout);
				finalHolder.operateLayout.startAnimation(collapseAnimation);
				collapseAnimation.setAnimationListener(new CollapseAnimListener(PlanReadyDoAdapter.this, position, currentItem));
			});
			// Delete passes kind 1 with the row's content layout; the send-failure icon below
			// passes kind 2.
			holder.deleteLayout.setOnClickListener(v->activity.showConfirmDialog(position ,currentItem, finalHolder.contentLayout, 1));
			holder.sendFailIcon.setOnClickListener(v->activity.showConfirmDialog(position ,currentItem, finalHolder.contentLayout, 2));
		}

		return rowView;
	}

	/**
	 * 重置展开状态
	 */
	public void resetExpanded() {
		// Clears both markers, so the next bind lays out every operate bar closed.
		expandedPosition = -1;
		expandedHolder = null;
	}

	/**
	 * 设置数据
	 * 
	 * @param noteItems
	 *            需要显示的数据
	 * @param animateEnter
	 *            是否要播放入场动画
	 */
	public void setData(List<?> noteItems, boolean animateEnter) {
		// Stores the caller's list as given and does not notify the list view; the caller must
		// call notifyDataSetChanged.
		this.items = noteItems;
		this.animateEnter = animateEnter;
	}

	/**
	 * Caches a row's child views. The instance is also the tag that findViewWithTag matches when
	 * collapsing the previous bar.
	 */
	class ViewHolder {
		MaterialRippleLayout sendFailLayout;
		TextView titleView, timeView;
		ImageView operateIcon, sendFailIcon;
		LinearLayout contentLayout, operateLayout, doneLayout, undoneLayout, deleteLayout;// 内容布局
		ProgressBar progressBar;
	}

	/**
	 * Returns null until a context menu has been built at least once.
	 */
	public String getCopiedContent() {
		return this.copiedContent;
	}
}
