/*
 * Binds a sectioned colleague list that has a pinned section header, optional checkboxes and
 * keyword highlighting inside phone numbers. The caller supplies four structures: the flat
 * contacts list, which sets the row count; the ordered section titles; the members of each title;
 * and each section's first flat position. getView finds a row's section by binary search over the
 * section starts, then reads the contact from that section's group rather than from the flat list,
 * so all four must describe the same order. setSearchFilter decides whether phones are shown and
 * what is highlighted in them, while onScroll and the two pinned-header methods feed the header of
 * ColleagueListView.
 */
package com.pelvelix.idaoweiv7.activity.document;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.ColleagueListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 通讯录（同事通讯录） 适配器
 */
public class ColleagueListAdapter extends BaseAdapter implements SectionIndexer,ColleagueListView.PinnedHeaderAdapter, AbsListView.OnScrollListener{
	private Context context;
	private int stickyPosition = -1;
    private List<ColleagueItemBean> contacts = new ArrayList<>();  //显示的数据
    private List<String> sectionTitles = new ArrayList<>();  //类别名称
    private Map<String, List<ColleagueItemBean>> sectionGroups = new HashMap<>(); //类别对应数据
    /**
     * Ascending, with one entry per section title; getSectionForPosition depends on this order for
     * its binary search.
     */
    private List<Integer> sectionStarts = new ArrayList<>(); //类别首字母所在位置
    private ImageLoader imageLoader;
    private PrefsStore preferences;
    private String searchKeyword; //搜索关键字
    /**
     * Any non-zero value shows the phone and highlights searchKeyword inside it.
     */
    private int searchType; //搜索类型，0 时不显示号码
	/**
	 * Values other than 0 or 1 leave the checkbox's visibility as it was.
	 */
	private int displayMode;//0:checkbox,1:不带checkbox
	
	/**
	 * The lists and the map are kept by reference, so later changes the caller makes to them show
	 * up on the next notifyDataSetChanged. The preferences store supplies the headphotosrc base
	 * path for relative photo paths.
	 */
	public ColleagueListAdapter(Context context,List<ColleagueItemBean> contacts,
			List<String> sectionTitles,Map<String, List<ColleagueItemBean>> sectionGroups,
			List<Integer> sectionStarts,int displayMode){
        this.imageLoader = ImageLoader.getInstance();
        this.context = context;
        this.preferences = new PrefsStore(this.context,"IDaoweiV7");
        this.contacts = contacts;
        this.sectionTitles = sectionTitles;
        this.sectionGroups = sectionGroups;
        this.sectionStarts = sectionStarts;
        this.displayMode = displayMode;
	}

    /**
     * 搜索过滤标识,供显示视图时用
     * @param searchType  搜索类型，0 时不显示号码
     * @param searchKeyword  搜索关键字
     */
    public void setSearchFilter(int searchType, String searchKeyword){
        this.searchType = searchType;
        this.searchKeyword = searchKeyword;
    }
	
	@Override
	public int getCount() {
		// The count comes from the flat list even though getView fills rows from sectionGroups, so
		// the groups must hold the same number of contacts in total.
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns -1 for an index outside the titles; getPinnedHeaderState relies on this when it
		// asks for the section after the last one.
		if (section < 0 || section >= sectionTitles.size())
			return -1;
		return sectionStarts.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= contacts.size())
			return -1;
		// On an exact hit binarySearch returns the index; otherwise it returns -(insertion
		// point)-1, and -index-2 turns that into the section whose start comes before position.
		// Example: with starts [0,3,7], position 5 gives -3, and -(-3)-2 = 1.
		int index = Arrays.binarySearch(sectionStarts.toArray(), position);
		return index >= 0 ? index : -index - 2;
	}

	@Override
	public Object[] getSections() {
		return sectionTitles.toArray();
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder ;
		if(convertView == null){
			holder = new ViewHolder();
			// Inflated with no parent, so layout params on the root element of the XML are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_colleague_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.colleague_item_title);
			holder.name = (TextView) convertView.findViewById(R.id.colleague_item_name);
			holder.phone = (TextView) convertView.findViewById(R.id.colleague_item_phone);
			holder.headerText = (TextView) convertView.findViewById(R.id.colleague_item_header_text);
			holder.logo = (CircleImageView) convertView.findViewById(R.id.colleague_item_logo);
			holder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.colleague_item_header_rel);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.colleague_item_cb_select);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		//对Viewholder中的内容进行赋值
		int sectionPosition = getSectionForPosition(position);
        if (sectionPosition != -1) {
            String key = sectionTitles.get(sectionPosition);
            List<ColleagueItemBean> contactList = sectionGroups.get(key);
            // Offset inside the section. With starts [0,3,7], position 5 maps to index 2 of the
            // second group.
            int position1 = position - getPositionForSection(sectionPosition);
            ColleagueItemBean contact = contactList.get(position1);

            //头像
            String logo = contact.getPhoto();
            //职务
            String title = contact.getTitle();
            //判断头像地址是相对地址还是绝对地址
            if(!TextUtils.isEmpty(logo)&&!logo.startsWith("http")){
                logo = preferences.getString("headphotosrc") + logo;
            }

            imageLoader.displayImage(logo, holder.logo, ImageOptions.getHeadPhotoOptions());

            holder.name.setText(contact.getAddressBook_name());//姓名
            holder.headerText.setText(sectionTitles.get(sectionPosition));//类别名称

            if(!TextUtils.isEmpty(title)){
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(title);
            }else{
                holder.title.setVisibility(View.GONE);
            }

            //判断当前的项是否是该类项中的第一项，如是，则显示header
            if (getPositionForSection(sectionPosition) == position) {
                holder.headerLayout.setVisibility(View.VISIBLE);
            } else {
                holder.headerLayout.setVisibility(View.GONE);
            }

			//设置是否带checkbox
			if(displayMode==0){
				holder.checkBox.setVisibility(View.VISIBLE);
				// The checked state is read from the bean, so the selection lives in the data and
				// survives view recycling.
				holder.checkBox.setChecked(contact.isChecked());
				
			}else if(displayMode==1){
				holder.checkBox.setVisibility(View.GONE);
			}

            //搜索类型为 0 时，手机号不显示
            if(searchType==0){
                holder.phone.setVisibility(View.GONE);
            }else{
                holder.phone.setVisibility(View.VISIBLE);
                // Highlighting needs at least one occurrence of the keyword; with no phone or no
                // match, the plain number is shown.
                if(!TextUtils.isEmpty(contact.phone)&&contact.phone.contains(searchKeyword)){
                    // split matches searchKeyword as literal text and drops trailing empty
                    // pieces. A phone made only of repeats of the keyword gives length 0, and the
                    // whole number is highlighted.
                    String[] phones = contact.phone.split(Pattern.quote(searchKeyword));
                    if(phones.length==0)
                    {
                        SpannableStringBuilder spannableString = new SpannableStringBuilder();
                        spannableString.append(contact.phone);
                        spannableString.setSpan(
                                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.main_listtitle_color)),
                                0,contact.phone.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.phone.setText(spannableString);
                    }else
                    {
                        SpannableStringBuilder spannableString = new SpannableStringBuilder();
                        List<ForegroundColorSpan> colors = new ArrayList<>();
                        List<Integer> starts = new ArrayList<>();
                        List<Integer> ends = new ArrayList<>();
                        // Each piece is followed by the keyword; the last piece only by the
                        // keywords the phone ends with. Each span runs from the end of a piece to
                        // the end of the keyword after it. Example: "13812345678" with "123" gives
                        // pieces "138" and "45678", highlighting 3..6; the last span is 11..11 and
                        // is empty.
                        for(int i=0;i<phones.length;i++)
                        {
                            spannableString.append(phones[i]);
                            // starts and ends are filled at index i together, so span j covers the
                            // keyword that follows piece j. With a leading keyword, "1231" and
                            // "123" split into "" and "1", which gives a span 0..3 and an empty
                            // 4..4.
                            starts.add(i,spannableString.length());
                            if(i==phones.length-1)
                            {
                                // Puts back the trailing keyword repeats that split dropped, so
                                // the builder ends with the same text as the phone.
                                while(spannableString.length() < contact.phone.length())
                                    spannableString.append(searchKeyword);
                            }else
                            {
                                spannableString.append(searchKeyword);
                            }
                            ends.add(i, spannableString.length());

                            // Each range gets its own span object because setSpan on a span that
                            // is already attached moves it instead of adding a second one.
                            colors.add(i,new ForegroundColorSpan(ContextCompat.getColor(context, R.color.main_listtitle_color)));
                        }
                        for(int j=0;j<phones.length;j++)
                        {
                            spannableString.setSpan(colors.get(j), starts.get(j), ends.get(j), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        holder.phone.setText(spannableString);
                    }
                }else
                    holder.phone.setText(contact.phone);
            }
        }
		return convertView;
	}

	/**
	 * 滚动时把第一个可见项交给 ColleagueListView 更新固定头部
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a ColleagueListView has a pinned header to update; scrolling in any other list is
		// ignored.
		if (view instanceof ColleagueListView) {
			((ColleagueListView) view).updatePinnedHeader(firstVisibleItem);
		}
	}

	/**
	 * Scroll state changes need no handling here.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * 列表(ListView)中，获得头展示布局的展示状态
	 *
	 * @param position
	 * @return 头展示状态:
	 * 0 不显示;
	 * 1 显示;
	 * 2 被下一组推上
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		// 第一项不显示固定头部
		if (position == 0 || stickyPosition != -1 && stickyPosition == position) {
			return 0;
		}
		stickyPosition = -1;
		int section = getSectionForPosition(position);
		// For the last section, section + 1 is out of range and comes back as -1, so every row of
		// that section gets state 1.
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1
				&& position == nextSectionPosition - 1) {
			// The row just before the next section's start returns 2. Example: with starts
			// [0,3,7], position 6 is in section 1, the next start is 7, and 6 == 7 - 1; position 5
			// returns 1.
			return 2;
		}
		return 1;
	}

	/**
	 * listview头部固定视图对其对应项内容的更换
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = getSectionForPosition(position);
		// Positions outside the list give -1 and leave the header's text unchanged.
		if (section > -1) {
			String title = (String) getSections()[section];
			((TextView) header.findViewById(R.id.colleaguelistview_header_text)).setText(title);
		}
	}
	
	/**
	 * 数据项外层条目视图的封装类
	 */
	class ViewHolder {
		TextView title;// 职务
		TextView name;//姓名
		TextView phone;//手机号
		TextView headerText;//类别名称，如A,B...
		CircleImageView logo;//头像
		RelativeLayout headerLayout;//类别名称视图布局
		CheckBox checkBox;//复选框
	}
}
