package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数字键盘（输入会议密码等）：四行三列，1~9，最后一行为空白、0、删除
 */
public class XNumberKeyboardView extends LinearLayout {

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "⌫"};

    private NumberKeyListener listener;

    public XNumberKeyboardView(Context context) {
        this(context, null);
    }

    public XNumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (int column = 0; column < 3; column++) {
                final int index = row * 3 + column;
                TextView key = new TextView(context);
                key.setText(KEYS[index]);
                key.setGravity(Gravity.CENTER);
                key.setTextSize(22);
                key.setPadding(0, 24, 0, 24);
                if (index == KEYS.length - 1) {
                    key.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onDeleteKey();
                        }
                    });
                } else if (!KEYS[index].isEmpty()) {
                    key.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onNumberKey(KEYS[index]);
                        }
                    });
                }
                line.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setIOnKeyboardListener(NumberKeyListener listener) {
        this.listener = listener;
    }

    public interface NumberKeyListener {
        void onNumberKey(String number);

        void onDeleteKey();
    }
}
