/*
 * Draws the people of one group as rows inside a group row's nested list: name, checkbox, title,
 * avatar and, when enabled, phone number. The owning adapter calls setHighlight and setItems and
 * then attaches it. The item list is shared with the caller, so checked flags changed elsewhere
 * appear on the next redraw. In the phone text, every occurrence of the highlight string is
 * colored and the remaining text is left plain.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 通讯录适配器
 */
public class SelectPersonChildAdapter extends BaseAdapter {

    private Context context = null;
    private PrefsStore ps;
    /**
     * The caller's own list instance once setItems has run.
     */
    private List<SelectPersonChildItemBean> items = new ArrayList<>();
    private LayoutInflater inflater = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * 0 hides the phone line; any other value shows it.
     */
    private int isPhone;           // 0:不显示 1:显示
    /**
     * When 2, a person's label appears in brackets after the title or in its place.
     */
    private int byParentOrChild;
    /**
     * Separator whose occurrences are colored in the phone number.
     */
    private String space;

    /**
     * @param context  当前界面的context
     */
    public SelectPersonChildAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(SelectPersonChildAdapter.this.context);
        ps = new PrefsStore(context, "IDaoweiV7");
    }

    /**
     * 设置list数据
     *
     * @param CheckList List数据
     * @param i         为2时在职位后显示标签
     */
    public void setItems(List<SelectPersonChildItemBean> CheckList, int i) {
        // Keeps the caller's list, so ticks made by the owner on these beans show here.
        items = CheckList;
        byParentOrChild = i;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        if (arg0 >= getCount()) {
            return null;
        } else {
            return items.get(arg0);
        }
    }

    class SelectPersonChildHolder {
        TextView name;
        TextView line;
        TextView title;
        TextView phone;
        CheckBox cb;
        CircleImageView logo;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        SelectPersonChildHolder holder;
        // 如果缓存convertView为空，则需要创建View
        if (view == null) {
            holder = new SelectPersonChildHolder();
            view = inflater.inflate(R.layout.activity_check_person_item_item, null);
            holder.cb = view.findViewById(R.id.check_person_item_item_cb);
            holder.name = view.findViewById(R.id.check_person_item_item_name);
            holder.title = view.findViewById(R.id.check_person_item_item_title);
            holder.phone = view.findViewById(R.id.check_person_item_item_phone);
            holder.line = view.findViewById(R.id.check_person_item_item_line);
            holder.logo = view.findViewById(R.id.check_person_item_item_iv_logo);
            // 将布局缓存到convertView
            view.setTag(holder);
        } else {
            //取出缓存
            holder = (SelectPersonChildHolder) view.getTag();
        }
        {
            // 取出数据
            final SelectPersonChildItemBean bean = items.get(position);

            // 将数据填充上
            holder.name.setText(bean.getName());

            holder.cb.setChecked(bean.isChecked());
            final String titleName = bean.getTitle();
            // Example in mode 2 with label L: title T shows "T [L]", and an empty title shows
            // "[L]". Without a label, or outside mode 2, an empty title hides the view.
            if (!TextUtils.isEmpty(titleName)) {
                holder.title.setVisibility(View.VISIBLE);
                if (byParentOrChild == 2 && !TextUtils.isEmpty(bean.label)) {
                    holder.title.setText(titleName + " [" + bean.label + "]");
                } else {
                    holder.title.setText(titleName);
                }
            } else {
                if (byParentOrChild == 2 && !TextUtils.isEmpty(bean.label)) {
                    holder.title.setVisibility(View.VISIBLE);
                    holder.title.setText("[" + bean.label + "]");
                } else {
                    holder.title.setVisibility(View.GONE);
                }
            }

            // 头像控制
            String imgUrl = bean.getPhoto();
            // Relative photo paths get the "headphotosrc" preference prepended; values already
            // starting with http are used as they are.
            if (!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http")) {
                imgUrl = ps.getString("headphotosrc") + imgUrl;
            }
            imageLoader.displayImage(imgUrl, holder.logo, ImageOptions.getHeadPhotoOptions());

            if (isPhone == 0) {
                holder.phone.setVisibility(View.GONE);
            } else {
                holder.phone.setVisibility(View.VISIBLE);

                // An empty phone still sets the text, so a recycled row does not keep the previous
                // number.
                if (TextUtils.isEmpty(bean.getPhone())) {
                    holder.phone.setText(bean.getPhone());
                } else {
                    //先判断其中是否包含指定字符
                    if (!bean.getPhone().contains(space)) {
                        holder.phone.setText(bean.getPhone());
                    } else {
                        // space is quoted so split reads it literally, like contains; split
                        // drops trailing empty pieces.
                        String[] strs = bean.getPhone().split(Pattern.quote(space));
                        // No pieces means the phone consists only of separators, so the whole
                        // string is colored. Example with separator "*": "**" splits to nothing.
                        if (strs.length == 0) {
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            builder.append(bean.getPhone());
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.main_listtitle_color));
                            builder.setSpan(colorSpan, 0, bean.getPhone().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.phone.setText(builder);
                        } else {
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            List<ForegroundColorSpan> foregroundColorSpanList = new ArrayList<>();
                            List<Integer> integerList = new ArrayList<>();
                            List<Integer> integerList1 = new ArrayList<>();
                            // For each piece, the offset after it becomes a span start and the
                            // offset after the following separator becomes its end, so only
                            // separators are colored; a leading separator gives an empty first
                            // piece and a span from 0.
                            for (int j = 0; j < strs.length; j++) {
                                builder.append(strs[j]);
                                integerList.add(j, builder.length());

                                // Example with "*": "12*34*" splits to 12 and 34, giving spans 2-3
                                // and 5-6; "12*34" gives spans 2-3 and an empty 5-5.
                                if (j == strs.length - 1) {   // 原文以指定字符结尾时补上末尾的全部该字符
                                    while (builder.length() < bean.getPhone().length()) {
                                        builder.append(space);
                                    }
                                } else {
                                    builder.append(space);
                                }

                                integerList1.add(j, builder.length());
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.main_listtitle_color));
                                foregroundColorSpanList.add(colorSpan);
                            }
                            // Each range gets its own ForegroundColorSpan, because setting one
                            // span object again moves it rather than adding a second range.
                            for (int l = 0; l < strs.length; l++) {
                                ForegroundColorSpan colorSpan = foregroundColorSpanList.get(l);
                                Integer start = integerList.get(l);
                                Integer end = integerList1.get(l);
                                builder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            holder.phone.setText(builder);
                        }
                    }
                }
            }
            // The divider under the last person is hidden.
            if (position == items.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * The owner calls this before setItems: i becomes isPhone and ichar the separator.
     */
    public void setHighlight(int i, String ichar) {
        isPhone = i;
        space = ichar;
    }

}
