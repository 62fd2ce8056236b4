/*
 * Renders one row per found chat message, with avatar, name, time and message text, and colours
 * each occurrence of the search keyword in the text. The activity sets the keyword and the item
 * list, then calls notifyDataSetChanged, which also switches between the list and an empty view
 * before the list redraws. getView reuses row views through a ButterKnife-bound ViewHolder and
 * finds the highlight offsets by splitting the text on the keyword.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.emoji.EmojiUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FindChatRecordListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private PrefsStore prefs;
    /**
     * setItems replaces this by reference without copying, so later changes to the caller's list
     * appear after the next notifyDataSetChanged.
     */
    private List<ChatItemBean> items = new ArrayList<ChatItemBean>();
    private TextView emptyView;
    private ListView listView;
    /**
     * Null until setKeyword runs; it must be set before any row is drawn, because content.contains
     * throws on null.
     */
    private String keyword;


    public FindChatRecordListAdapter(Context context, TextView emptyView, ListView listView) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // Supplies "headphotosrc", the prefix put before avatar paths that do not start with
        // "http".
        this.prefs = new PrefsStore(this.context, "IDaoweiV7");
        this.emptyView = emptyView;
        this.listView = listView;
    }

    public void setItems(List<ChatItemBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end yield null rather than throwing; negative positions still go to
        // List.get.
        if (position >= getCount()) {
            return null;
        }


        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row id is just the position, so ids are not stable across result sets.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, hence the lint suppression; the holder is stored as the
            // tag so that recycled rows skip the view lookups.
            convertView = inflater.inflate(R.layout.activity_main_search_wechat_result_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //根据当前postion(位置)获取数据源
        ChatItemBean bean = items.get(position);

        //1.头像
        String logo = bean.getAvatar();

        if (!TextUtils.isEmpty(logo)) {
            // A relative path gets the stored prefix; an empty or null avatar is passed to the
            // loader unchanged.
            if (!logo.startsWith("http")) {
                logo = prefs.getString("headphotosrc") + logo;
            }
        }

        imageLoader.displayImage(logo, holder.mainSearchWechatResultItemLogo, ImageOptions.getHeadPhotoOptions());

        //2.姓名
        holder.mainSearchWechatResultItemName.setText(bean.getLastTime());

        //3.时间
        String time = bean.getRemark();

        if (!TextUtils.isEmpty(time)) {
            int index = time.indexOf("-");
            int index_e = time.lastIndexOf(":");

            // Keeps the text between the first '-' and the last ':', so "ab-cd:ef" gives "cd".
            // With no '-', it starts at 0. A non-empty value needs a ':' after the first '-', or
            // substring throws.
            time = time.substring(index + 1, index_e);
        }
        holder.mainSearchWechatResultItemTime.setText(time);

        //4.内容
        String content = bean.getIcon();
        SpannableString builder_ss = EmojiUtils.buildSpannable(context, content);
        SpannableStringBuilder builder = new SpannableStringBuilder(builder_ss);

        if (content.contains(keyword)) {
            //拆分当前字符串
            String s = content + "|~";
            // Pattern.quote makes the keyword match literally even if it holds regex characters
            // such as '.' or '*'.
            String[] split = s.split(Pattern.quote(keyword));

            List<String> keys = new ArrayList<String>();
            List<ForegroundColorSpan> spans = new ArrayList<ForegroundColorSpan>();
            List<Integer> startList = new ArrayList<Integer>();
            List<Integer> endList = new ArrayList<Integer>();

            //每处匹配对应一个关键字
            for (int i = 0; i < split.length - 1; i++) {
                keys.add(keyword);
            }

            //step 1 : 计算每处关键字的起止位置
            for (int i = 0; i < keys.size(); i++) {
                // Each match needs its own span object, because setting the same span instance
                // again on a builder moves it rather than adding a second one.
                ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.task_done_time_color));
                spans.add(span);

                //计算前缀字符串长度
                int start = 0;
                // The start of match i is the length of pieces 0..i plus i keyword lengths. For
                // "abab" and keyword "b", the pieces are "a", "a" and "|~": match 0 starts at 1,
                // match 1 at 1+1+1 = 3, and each ends one character later.
                for (int j = i; j >= 0; j--) {
                    if (j != 0) {
                        //跟随关键字长度
                        start += split[j].length() + keys.get(j - 1).length();
                    } else {
                        start += split[j].length();
                    }
                }
                startList.add(i, start);
                endList.add(i, start + keys.get(i).length());
            }

            //step 2: 设置字体颜色
            int span_length = keys.size();
            for (int i = 0; i < span_length; i++) {
                // SPAN_EXCLUSIVE_EXCLUSIVE means text inserted at either edge of a match is not
                // coloured.
                builder.setSpan(spans.get(i), startList.get(i), endList.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        holder.mainSearchWechatResultItemContent.setText(builder);

        // The last row shows line1 and hides line2; every other row does the reverse.
        if (position == items.size() - 1) {
            holder.mainSearchWechatResultItemLine1.setVisibility(View.VISIBLE);
            holder.mainSearchWechatResultItemLine2.setVisibility(View.GONE);
        } else {
            holder.mainSearchWechatResultItemLine1.setVisibility(View.GONE);
            holder.mainSearchWechatResultItemLine2.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // An empty list hides the ListView and shows the empty view, the activity's picture entry,
        // in its place.
        if (items.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        super.notifyDataSetChanged();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    //编译期注解
    static class ViewHolder {
        @BindView(R.id.main_search_wechat_result_item_logo)
        CircleImageView mainSearchWechatResultItemLogo;
        @BindView(R.id.main_search_wechat_result_item_name)
        TextView mainSearchWechatResultItemName;
        @BindView(R.id.main_search_wechat_result_item_time)
        TextView mainSearchWechatResultItemTime;
        @BindView(R.id.main_search_wechat_result_item_content)
        TextView mainSearchWechatResultItemContent;
        @BindView(R.id.main_search_wechat_result_item_line2)
        TextView mainSearchWechatResultItemLine2;
        @BindView(R.id.main_search_wechat_result_item_line1)
        TextView mainSearchWechatResultItemLine1;

        ViewHolder(View view) {
            // Fills the six @BindView fields through the generated
            // FindChatRecordListAdapter$ViewHolder_ViewBinding, which throws if any id is absent
            // from the row.
            ButterKnife.bind(this, view);
        }
    }
}
