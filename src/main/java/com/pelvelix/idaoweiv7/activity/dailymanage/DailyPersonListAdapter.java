package com.pelvelix.idaoweiv7.activity.dailymanage;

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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 日报人员列表适配器
 */

public class DailyPersonListAdapter extends BaseAdapter {
    private Context context;
    private List<SelectPersonChildItemBean> persons = new ArrayList<>();
    private PrefsStore preferences;
    // 图片加载类
    private ImageLoader imageLoader = ImageLoader.getInstance();
    // 消息条数
    private Map<String, String> unreadCounts = new HashMap<>();
    // 搜索关键字
    private String keyword;
    // 加载视图
    private LayoutInflater inflater;

    public DailyPersonListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        preferences = new PrefsStore(this.context, "IDaoweiV7");
    }

    /**
     * Keeps the given list by reference, so callers must call notifyDataSetChanged after changing
     * it. A null list makes getCount throw.
     */
    public void setPersons(List<SelectPersonChildItemBean> persons) {
        this.persons = persons;
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public Object getItem(int i) {
        // Positions past the end give null instead of throwing.
        if (i >= getCount())
            return null;
        return persons.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position.
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuses a recycled row together with the holder kept in its tag. A new row is inflated
        // only when none is passed in.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_daily_depart_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SelectPersonChildItemBean person = persons.get(position);

        holder.itemName.setText(person.getName());

        // 获得人员的职位和头像
        String title = person.getTitle();
        String src = person.getPhoto();
        // 判断职位信息是否为null
        if (!TextUtils.isEmpty(title)) {
            holder.itemTitle.setVisibility(View.VISIBLE);
            holder.itemTitle.setText(title);
        } else {
            holder.itemTitle.setVisibility(View.GONE);
        }

        // A relative head-photo path is prefixed with the stored "headphotosrc" value. A path
        // starting with "http" is used as-is, and an empty path is passed on unchanged.
        if (!TextUtils.isEmpty(src) && !src.startsWith("http")) {
            src = preferences.getString("headphotosrc") + src;
        }

        imageLoader.displayImage(src, holder.itemIvLogo, ImageOptions.getHeadPhotoOptions());

        // 判断是否含有关键字
        if (TextUtils.isEmpty(person.getPhone())) {
            holder.itemPhone.setVisibility(View.GONE);
        } else {
            // Once any phone is present, setKeyword must have been called with a non-null value.
            if (person.getPhone().contains(keyword)) {
                holder.itemPhone.setVisibility(View.VISIBLE);
                // split drops trailing empty strings. It returns an empty array when the phone is
                // made only of the keyword: with keyword "138", both "138" and "138138" give
                // length 0, so the whole number is colored.
                String[] phones = person.getPhone().split(Pattern.quote(keyword));
                if (phones.length == 0) {
                    SpannableStringBuilder style = new SpannableStringBuilder();
                    style.append(person.getPhone());
                    // 改变所有字体颜色
                    ForegroundColorSpan mPhoneSpan = new ForegroundColorSpan
                            (ContextCompat.getColor(context, R.color.main_listtitle_color));
                    style.setSpan(mPhoneSpan, 0, person.getPhone().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.itemPhone.setText(style);
                } else {
                    SpannableStringBuilder style = new SpannableStringBuilder();
                    List<ForegroundColorSpan> fspans = new ArrayList<
                            ForegroundColorSpan>();
                    List<Integer> starts = new ArrayList<Integer>();
                    List<Integer> ends = new ArrayList<Integer>();
                    // Each piece is appended and then followed by the keyword, whose span runs
                    // from starts[i] to ends[i]. Example: "13800138000" with "138" splits to ["",
                    // "00", "000"], giving spans 0–3, 5–8 and 11–11 (empty).
                    for (int i = 0; i < phones.length; i++) {
                        style.append(phones[i]);
                        starts.add(i, style.length());
                        // 最后的元素，号码以关键字结尾时补回末尾的关键字，直到号码完整
                        if (i == phones.length - 1) {
                            while (style.length() < person.getPhone().length()) {
                                style.append(keyword);
                            }
                        } else {
                            style.append(keyword);
                        }
                        ends.add(i, style.length());
                        // 采用动态管理集合，按照关键字的数量，设置Span，
                        ForegroundColorSpan fspan = new
                                ForegroundColorSpan(ContextCompat.getColor(context, R.color.main_listtitle_color));
                        fspans.add(fspan);
                    }
                    // 对所有关键字的位置依次进行标色
                    for (int i = 0; i < phones.length; i++) {
                        style.setSpan(fspans.get
                                        (i), starts.get(i), ends.get(i),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.itemPhone.setText(style);
                }
            } else {
                holder.itemPhone.setVisibility(View.GONE);
            }
        }

        // 判断是否有未读消息
        if (unreadCounts.containsKey(person.getId()) && Integer.parseInt
                (unreadCounts.get(person.getId())) > 0) {
            holder.itemFlag.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the dot's space in the layout.
            holder.itemFlag.setVisibility(View.INVISIBLE);
        }

        // 隐藏尾部的线
        if (position == persons.size() - 1) {
            holder.itemLine.setVisibility(View.GONE);
        } else {
            holder.itemLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setUnreadCounts(Map<String, String> unreadCounts) {
        this.unreadCounts = unreadCounts;
    }

    static class ViewHolder {
        // 用户头像
        @BindView(R.id.daily_depart_item_iv_logo)
        CircleImageView itemIvLogo;

        // 用户名称
        @BindView(R.id.daily_depart_item_name)
        TextView itemName;

        // 手机号码
        @BindView(R.id.daily_depart_item_phone)
        TextView itemPhone;

        // 相关标题
        @BindView(R.id.daily_depart_item_title)
        TextView itemTitle;

        // 未读消息标识
        @BindView(R.id.daily_depart_item_flag)
        ImageView itemFlag;

        // 底部分割线
        @BindView(R.id.daily_depart_item_line)
        TextView itemLine;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
