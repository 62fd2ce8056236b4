package com.pelvelix.idaoweiv7.imagepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelvelix.idaoweiv7.R;

/******************************************************************
 * 类描    述：  图片文件夹弹出框（底部栏之上，点击阴影处关闭）
 ******************************************************************/
public class FolderPopupWindow extends PopupWindow {
    private ListView listView; // 文件夹列表
    private View marginView; // 底部留白（露出底部栏）

    public FolderPopupWindow(Context context, BaseAdapter adapter) {
        super(context);
        View view = View.inflate(context, R.layout.popup_image_folder, null);
        listView = view.findViewById(R.id.image_folder_popup_lv);
        marginView = view.findViewById(R.id.image_folder_popup_margin);
        view.findViewById(R.id.image_folder_popup_shadow).setOnClickListener(v -> dismiss());
        listView.setAdapter(adapter);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * 底部留白高度(px)
     */
    public void setMargin(int margin) {
        ViewGroup.LayoutParams params = marginView.getLayoutParams();
        params.height = margin;
        marginView.setLayoutParams(params);
    }

    public void setSelection(int position) {
        listView.setSelection(position);
    }
}
