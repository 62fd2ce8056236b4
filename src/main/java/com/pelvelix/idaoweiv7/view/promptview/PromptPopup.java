package com.pelvelix.idaoweiv7.view.promptview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 长按视图时在它旁边弹出的操作菜单（聊天消息的 转发/删除/更多...）
 */
public class PromptPopup {

    private final Context context;
    private ActionMenu actionMenu;
    private PopupMenuClickListener listener;
    private PopupWindow popupWindow;

    public PromptPopup(Context context) {
        this.context = context;
    }

    public void setActionMenu(ActionMenu actionMenu) {
        this.actionMenu = actionMenu;
    }

    public void setOnMenuItemClickListener(PopupMenuClickListener listener) {
        this.listener = listener;
    }

    /**
     * 长按 anchor 时弹出菜单
     */
    public void attachTo(View anchor) {
        anchor.setOnLongClickListener(v -> {
            show(v);
            return true;
        });
    }

    private void show(View anchor) {
        if (actionMenu == null) {
            return;
        }
        View content = actionMenu.createView(listener, this::dismiss);
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);

        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int x = (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        // TOP_CENTER：放在视图上方居中；上方空间不够时放到视图下方
        boolean above = actionMenu.getLocation() == Location.TOP_CENTER && location[1] >= content.getMeasuredHeight();
        int y = above
                ? -anchor.getHeight() - content.getMeasuredHeight()
                : 0;
        popupWindow.showAsDropDown(anchor, x, y);
    }

    private void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface PopupMenuClickListener {
        void onItemClick(int position);
    }
}
