package com.pelvelix.idaoweiv7.view.promptview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示菜单的内容：一行横排的菜单项（如 转发、删除、更多...），深色圆角底
 */
public class ActionMenu {

    private final Context context;
    private final String[] items;
    private final Location location;

    public ActionMenu(Context context, String[] items, Location location) {
        this.context = context;
        this.items = items;
        this.location = location;
    }

    Location getLocation() {
        return location;
    }

    /**
     * 生成菜单视图，点击第 i 项时回调 listener.onItemClick(i)
     */
    View createView(final PromptPopup.PopupMenuClickListener listener, final Runnable dismiss) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#E6333333"));
        background.setCornerRadius(dp(4));
        layout.setBackground(background);
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            TextView itemView = new TextView(context);
            itemView.setText(items[i]);
            itemView.setTextColor(Color.WHITE);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            itemView.setGravity(Gravity.CENTER);
            itemView.setPadding(dp(12), dp(8), dp(12), dp(8));
            itemView.setOnClickListener(v -> {
                dismiss.run();
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
            layout.addView(itemView);
        }
        return layout;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
