/*
 * Turns a list of connection beans into rows whose content depends on an int list type. When the
 * list's first item is a String, every position shows an empty-state row instead. The owner sets
 * items, and for selection checkedIds and selectMode, before the list draws; getView reads these
 * together with listType. For list types 0, 1, 2, 3 and 5, row buttons call back into
 * ConnectionListActivity. Each bind also switches the XListView footer through setFooterView. A
 * single expandedPosition, shared by all rows, marks the one row whose action panel is open;
 * expanding or collapsing a row changes it and calls notifyDataSetChanged so every row redraws
 * against the new value.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.BitmapLoader;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脉列表适配器
 */
@SuppressLint("InflateParams")
public class ConnectionListAdapter extends BaseAdapter {

    /**
     * Either a list of ConnectionListItemBean or a list whose first element is a String marking
     * the empty state. It is stored by reference in setItems and read directly by all adapter
     * methods.
     */
    public List<?> items;

    private Context context;

    /**
     * The list being filled; getView toggles its footer on every bind.
     */
    private XListView listView;

    private ImageLoader imageLoader;

    private PrefsStore prefs;

    /**
     * Selects which row features getView binds: 2 and 3 share one branch, 4 has its own, and 0, 1
     * and 5 share a third.
     */
    private int listType;

    private LayoutInflater inflater;

    /**
     * Receiver of the row button callbacks. It is assigned only by the package-private
     * constructor.
     */
    private ConnectionListActivity activity;

    /**
     * String ids of selected rows, matched against String.valueOf(connect_id) in select mode.
     * setCheckedIds swaps in the caller's list object.
     */
    private List<String> checkedIds = new ArrayList<>();

    /**
     * Position of the one row whose action panel is open, or -1 for none. Every row compares
     * itself against this value when bound.
     */
    private int expandedPosition = -1;

    /**
     * Made once per adapter and shown behind every open action panel.
     */
    private Bitmap expandBackground;

    private boolean selectMode = false;

    /**
     * Stores its collaborators, builds the inflater, and prepares the blurred panel background
     * once, so getView never decodes or blurs the image.
     */
    ConnectionListAdapter(Context context, XListView listView, PrefsStore prefs,
                                 ImageLoader imageLoader, ConnectionListActivity activity, int listType) {
        this.context = context;
        this.listView = listView;
        this.imageLoader = imageLoader;
        this.prefs = prefs;
        this.activity = activity;
        this.listType = listType;
        inflater = LayoutInflater.from(this.context);
        Bitmap loadBitmap = BitmapLoader.decodeResource(this.context, R.mipmap.connection_list_item_expand_bg);
        // The decoded resource bitmap and the value 50 go to ImageOptions.blur, and the result is
        // kept for all rows.
        expandBackground = ImageOptions.blur(loadBitmap, 50);
    }

    /**
     * Takes effect on the next redraw. Only rows of list type 0, 1 or 5 read it.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * The list is stored as given, so later changes the caller makes to it show up on the next
     * redraw.
     */
    public void setCheckedIds(List<String> checkedIds) {
        this.checkedIds = checkedIds;
    }

    /**
     * Same setup as the package-private constructor, except that activity is not assigned and
     * stays null.
     */
    public ConnectionListAdapter(Context context, XListView listView,
                                 PrefsStore prefs, ImageLoader imageLoader, int listType) {
        this.context = context;
        this.listView = listView;
        this.imageLoader = imageLoader;
        this.prefs = prefs;
        this.listType = listType;
        inflater = LayoutInflater.from(this.context);
        Bitmap loadBitmap = BitmapLoader.decodeResource(this.context, R.mipmap.connection_list_item_expand_bg);
        expandBackground = ImageOptions.blur(loadBitmap, 50);
    }

    @Override
    public int getCount() {
        // Counts every element, including the single String marker in the empty state.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The runtime class of the first item decides the mode for every row. A String there means
        // the list holds a no-data marker, and each position then gets a freshly inflated empty
        // footer instead of a bound row.
        ConnectionListViewHolder listViewHolder;
        //空数据
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
            //返回空布局
            convertView = inflater.inflate(R.layout.listview_empty_footer, null);
            // The hint text depends on listType: type 2 gets the search no-data string, and every
            // other type gets the generic no-data string.
            TextView footerTextView = convertView.findViewById(R.id.xlistview_footer_hint_textview);
            if(listType == 2){
                footerTextView.setText(R.string.connection_list_search_tv_no_data);
            } else {
                footerTextView.setText(R.string.no_data);
            }
            //隐藏进度条
            listView.setFooterView(false, false);
            //不是空数据
        } else {

            // This is the counterpart of the (false, false) call in the empty state. It runs again
            // for every bound row.
            listView.setFooterView(true, true);

            // New rows are inflated and all their views looked up once. The holder is then stored
            // as the tag so reused rows skip the lookups.
            if (convertView == null) {
                listViewHolder = new ConnectionListViewHolder();
                convertView = inflater.inflate(R.layout.activity_connection_list_item, null);
                listViewHolder.userLogo = convertView.findViewById(R.id.connection_list_item_ci_user_logo);
                listViewHolder.companyLogo = convertView.findViewById(R.id.connection_list_item_iv_comp_logo);
                listViewHolder.checkView = convertView.findViewById(R.id.connection_list_item_iv_check);
                listViewHolder.userName = convertView.findViewById(R.id.connection_list_item_tv_user_name);
                listViewHolder.title = convertView.findViewById(R.id.connection_list_item_tv_title);
                listViewHolder.companyName = convertView.findViewById(R.id.connection_list_item_tv_comp_name);
                listViewHolder.site = convertView.findViewById(R.id.connection_list_item_tv_site);
                listViewHolder.phone = convertView.findViewById(R.id.connection_list_item_tv_phone);
                listViewHolder.label1 = convertView.findViewById(R.id.connection_list_item_tv_label1);
                listViewHolder.label2 = convertView.findViewById(R.id.connection_list_item_tv_label2);
                listViewHolder.label3 = convertView.findViewById(R.id.connection_list_item_tv_label3);
                listViewHolder.userNameExpand = convertView.findViewById(R.id.connection_list_item_tv_user_name_expand);
                listViewHolder.titleExpand = convertView.findViewById(R.id.connection_list_item_tv_title_expand);
                listViewHolder.expandView = convertView.findViewById(R.id.connection_list_item_iv_expand);
                listViewHolder.expandBackgroundView = convertView.findViewById(R.id.connection_list_item_iv_expand_bg);
                listViewHolder.callView = convertView.findViewById(R.id.connection_list_item_iv_call);
                listViewHolder.customerFlag = convertView.findViewById(R.id.connection_list_item_tv_customer_flag);
                listViewHolder.expandLayout = convertView.findViewById(R.id.connection_list_item_fl_expand);
                listViewHolder.labelLayout = convertView.findViewById(R.id.connection_list_item_ll_label);
                listViewHolder.sendWxChatButton = convertView.findViewById(R.id.connection_list_item_btn_send_wxchat);
                listViewHolder.addLabelButton = convertView.findViewById(R.id.connection_list_item_btn_add_label);
                listViewHolder.addConnectionView = convertView.findViewById(R.id.connection_list_item_tv_add_connection);
                listViewHolder.ignoreView = convertView.findViewById(R.id.connection_list_item_tv_ignore);
                listViewHolder.addedView = convertView.findViewById(R.id.connection_list_item_tv_added);
                listViewHolder.sendEmailButton = convertView.findViewById(R.id.connection_list_item_btn_send_email);
                listViewHolder.shareButton = convertView.findViewById(R.id.connection_list_item_btn_share);
                listViewHolder.sendWxRipple = convertView.findViewById(R.id.connection_list_item_mrl_send_wx);
                listViewHolder.sendEmailRipple = convertView.findViewById(R.id.connection_list_item_mrl_send_email);
                convertView.setTag(listViewHolder);
            } else {
                listViewHolder = (ConnectionListViewHolder) convertView.getTag();
            }

            // This final copy lets the animation listener and the click lambdas reach this row's
            // views.
            final ConnectionListViewHolder convertViewHolder = listViewHolder;

            // Outside the empty state, every item must be a ConnectionListItemBean, because each
            // one is cast here.
            final ConnectionListItemBean bean = (ConnectionListItemBean) items.get(position);

            // A non-empty logo path that does not start with "http" gets the "headphotosrc"
            // preference string as a prefix; for example "a.png" becomes that prefix followed by
            // "a.png". An https URL passes through unchanged, since it also starts with "http".
            // Empty or null values reach displayImage as they are.
            String userLogo = bean.photo;
            String companyLogo = bean.company_photo;
            if (!TextUtils.isEmpty(userLogo)) {
                if(!userLogo.startsWith("http")) {
                    userLogo = prefs.getString("headphotosrc") + userLogo;
                }
            }
            imageLoader.displayImage(userLogo, listViewHolder.userLogo, ImageOptions.getDisplayOptions());
            if (!TextUtils.isEmpty(companyLogo)) {
                if(!companyLogo.startsWith("http")) {
                    companyLogo = prefs.getString("headphotosrc") + companyLogo;
                }
            }
            imageLoader.displayImage(companyLogo, listViewHolder.companyLogo, ImageOptions.getDisplayOptions());

            listViewHolder.userName.setText(bean.name);

            // The title view is hidden when the title is empty, and shown with its text otherwise.
            if(TextUtils.isEmpty(bean.title)){
                listViewHolder.title.setVisibility(View.GONE);
            } else {
                listViewHolder.title.setVisibility(View.VISIBLE);
                listViewHolder.title.setText(bean.title);
            }

            // Type 2 rows show the customer name from bean.basic and the customer flag. Every
            // other type shows company_name and hides the flag.
            if(bean.type == 2){
                listViewHolder.companyName.setText(bean.basic.customer_name);
                listViewHolder.customerFlag.setVisibility(View.VISIBLE);
            } else {
                listViewHolder.companyName.setText(bean.company_name);
                listViewHolder.customerFlag.setVisibility(View.GONE);
            }

            // The whole label row is hidden when tags is empty. Otherwise the three chips are
            // recoloured and filled from the tags below.
            if (TextUtils.isEmpty(bean.tags)) {
                listViewHolder.labelLayout.setVisibility(View.GONE);
            } else {
                listViewHolder.labelLayout.setVisibility(View.VISIBLE);


                // The fixed colours label1, label2 and label3 are applied on every bind, however
                // many chips end up visible.
                GradientDrawable label1Background = (GradientDrawable) listViewHolder.label1.getBackground();
                label1Background.setColor(ContextCompat.getColor(context, R.color.connection_list_item_label1_color));

                GradientDrawable label2Background = (GradientDrawable) listViewHolder.label2.getBackground();
                label2Background.setColor(ContextCompat.getColor(context, R.color.connection_list_item_label2_color));

                GradientDrawable label3Background = (GradientDrawable) listViewHolder.label3.getBackground();
                label3Background.setColor(ContextCompat.getColor(context, R.color.connection_list_item_label3_color));

                // With comma-separated tags, one value (as in "a,") fills label1, two values fill
                // label1 and label2, and more fill all three chips, values past the third not
                // shown. For example, "a,b" shows a and b, while "a,b,c,d" shows a, b and c.
                if (bean.tags.contains(",")) {
                    String[] labels = bean.tags.split(",");
                    if (labels.length == 1) {
                        listViewHolder.label1.setText(labels[0]);
                        listViewHolder.label2.setVisibility(View.GONE);
                        listViewHolder.label3.setVisibility(View.GONE);
                    } else if (labels.length == 2) {
                        listViewHolder.label1.setText(labels[0]);
                        listViewHolder.label2.setText(labels[1]);
                        listViewHolder.label2.setVisibility(View.VISIBLE);
                        listViewHolder.label3.setVisibility(View.GONE);
                    } else {
                        listViewHolder.label1.setText(labels[0]);
                        listViewHolder.label2.setText(labels[1]);
                        listViewHolder.label3.setText(labels[2]);
                        listViewHolder.label2.setVisibility(View.VISIBLE);
                        listViewHolder.label3.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A tag string without a comma goes whole into label1.
                    listViewHolder.label1.setText(bean.tags);
                    listViewHolder.label2.setVisibility(View.GONE);
                    listViewHolder.label3.setVisibility(View.GONE);
                }
            }

            // Types 2 and 3 bind address, phone and the add or ignore controls. Type 4 hides the
            // call and expand icons. Types 0, 1 and 5 bind the messaging buttons, the expand panel
            // and selection.
            if (listType == 2 || listType == 3) {
                if (!TextUtils.isEmpty(bean.address)) {
                    // The address line shows only when bean.address is non-empty.
                    listViewHolder.site.setVisibility(View.VISIBLE);
                    listViewHolder.site.setText(bean.address);
                } else {
                    listViewHolder.site.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(bean.phone)) {
                    listViewHolder.phone.setVisibility(View.VISIBLE);
                    // Only the first comma-separated number is shown; "111,222" displays "111".
                    if (bean.phone.contains(",")) {
                        String[] phones = bean.phone.split(",");
                        listViewHolder.phone.setText(phones[0]);
                    } else {
                        listViewHolder.phone.setText(bean.phone);
                    }
                } else {
                    listViewHolder.phone.setVisibility(View.GONE);
                }

                // Add and ignore are set up only for rows that have a user_id other than the
                // current user's. Other rows hide these views.
                if (!TextUtils.isEmpty(bean.user_id) && !bean.user_id.equals(prefs.getString("user_id"))) {
                    // An isHaveSave value of 1 shows the added marker alone; any other value shows
                    // add and ignore.
                    if(bean.isHaveSave == 1){
                        listViewHolder.addedView.setVisibility(View.VISIBLE);
                        listViewHolder.addConnectionView.setVisibility(View.GONE);
                        listViewHolder.ignoreView.setVisibility(View.GONE);
                    } else {
                        listViewHolder.addConnectionView.setVisibility(View.VISIBLE);
                        listViewHolder.ignoreView.setVisibility(View.VISIBLE);
                        listViewHolder.addedView.setVisibility(View.GONE);
                    }
                    // Both listeners capture this row's bean and call the activity. That activity
                    // must have been passed to the package-private constructor.
                    listViewHolder.addConnectionView.setOnClickListener(view -> activity.showAddDialog(bean));
                    listViewHolder.ignoreView.setOnClickListener(view -> activity.removeItem(bean));
                } else {
                    listViewHolder.addedView.setVisibility(View.GONE);
                    listViewHolder.addConnectionView.setVisibility(View.GONE);
                    listViewHolder.ignoreView.setVisibility(View.GONE);
                    // The listeners are cleared so a recycled row no longer calls back with a bean
                    // from its earlier position.
                    listViewHolder.addConnectionView.setOnClickListener(null);
                    listViewHolder.ignoreView.setOnClickListener(null);
                }
            } else if(listType == 4){
                // Type 4 hides both icons but sets no listeners on them.
                listViewHolder.callView.setVisibility(View.GONE);
                listViewHolder.expandView.setVisibility(View.GONE);
            } else if(listType == 0 || listType == 1 || listType == 5){
                //是否有微信
                if (bean.isHaveAccount == 1) {
                    listViewHolder.sendWxChatButton.setVisibility(View.VISIBLE);
                    listViewHolder.sendWxRipple.setVisibility(View.VISIBLE);
                } else {
                    listViewHolder.sendWxChatButton.setVisibility(View.GONE);
                    listViewHolder.sendWxRipple.setVisibility(View.GONE);
                }
                //是否有邮箱
                if (!TextUtils.isEmpty(bean.email)) {
                    listViewHolder.sendEmailButton.setVisibility(View.VISIBLE);
                    listViewHolder.sendEmailRipple.setVisibility(View.VISIBLE);
                } else {
                    listViewHolder.sendEmailButton.setVisibility(View.GONE);
                    listViewHolder.sendEmailRipple.setVisibility(View.GONE);
                }

                // Every open panel shows the one blurred bitmap made in the constructor.
                listViewHolder.expandBackgroundView.setImageBitmap(expandBackground);

                // The expanded panel repeats the name and title over the blurred background.
                listViewHolder.userNameExpand.setText(bean.name);

                listViewHolder.titleExpand.setText(bean.title);

                // Both animations are loaded fresh on each bind, so each row's listener and
                // lambdas hold their own Animation objects.
                Animation showAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_slide_right_in);
                final Animation hideAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_slide_right_out);

                // These two icons are made visible here, and the select-mode branch below may hide
                // them again.
                listViewHolder.expandView.setVisibility(View.VISIBLE);
                listViewHolder.callView.setVisibility(View.VISIBLE);

                // Only the row whose position equals expandedPosition shows the panel. A value of
                // -1 matches no row, so all panels are collapsed.
                if (expandedPosition == position) {
                    listViewHolder.expandLayout.setVisibility(View.VISIBLE);
                } else {
                    listViewHolder.expandLayout.setVisibility(View.GONE);
                }

                // After the slide-out ends, the panel is hidden and the list redrawn.
                // expandedPosition was already reset to -1 by the click, so the redraw keeps this
                // row collapsed.
                hideAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        convertViewHolder.expandLayout.setVisibility(View.GONE);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });

                // Select mode shows the check icon and hides expand and call. A row counts as
                // checked when String.valueOf(bean.connect_id) is in checkedIds; for example,
                // connect_id 42 matches the entry "42".
                if (selectMode) {
                    listViewHolder.checkView.setVisibility(View.VISIBLE);
                    listViewHolder.expandView.setVisibility(View.GONE);
                    listViewHolder.callView.setVisibility(View.GONE);

                    if (checkedIds.contains(String.valueOf(bean.connect_id))) {
                        listViewHolder.checkView.setImageResource(R.mipmap.icon_radio_on);
                    } else {
                        listViewHolder.checkView.setImageResource(R.mipmap.icon_radio_off);
                    }
                } else {
                    // In normal mode the check icon is hidden, the expand and call icons are
                    // shown, and every action button is wired to the activity.
                    listViewHolder.checkView.setVisibility(View.GONE);
                    listViewHolder.expandView.setVisibility(View.VISIBLE);
                    listViewHolder.callView.setVisibility(View.VISIBLE);
                    //收缩
                    listViewHolder.expandLayout.setOnClickListener(view -> {
                        // Collapsing resets the shared position before the hide animation starts;
                        // the listener above then hides the panel.
                        expandedPosition = -1;
                        convertViewHolder.expandLayout.startAnimation(hideAnimation);
                    });
                    //展开
                    listViewHolder.expandView.setOnClickListener(view -> {
                        // The panel is shown and animated at once, then this position is recorded
                        // and the list redrawn. Any other open row collapses because it no longer
                        // matches expandedPosition.
                        convertViewHolder.expandLayout.setVisibility(View.VISIBLE);
                        convertViewHolder.expandLayout.startAnimation(showAnimation);
                        expandedPosition = position;
                        notifyDataSetChanged();
                    });
                    //电话
                    listViewHolder.callView.setOnClickListener(view -> activity.showCallDialog(bean));
                    //发微信聊天
                    listViewHolder.sendWxChatButton.setOnClickListener(view -> activity.openChat(bean));
                    //添加标签
                    listViewHolder.addLabelButton.setOnClickListener(view -> activity.openLabelEditor(bean.name, bean.connect_id, bean.tags, position));
                    //共享
                    listViewHolder.shareButton.setOnClickListener(view -> activity.shareConnection(bean));
                    //发邮件
                    listViewHolder.sendEmailButton.setOnClickListener(view -> activity.sendEmail(bean));
                }
            }

        }
        // Returns either the empty footer or the bound row.
        return convertView;
    }

    /**
     * Marks no row as expanded. It does not call notifyDataSetChanged, so the change appears on
     * the next redraw.
     */
    void resetExpanded(){
        expandedPosition = -1;
    }

    /**
     * Replaces the backing list without notifying the list view; the caller must call
     * notifyDataSetChanged.
     */
    public void setItems(List<?> items) {
        this.items = items;
    }

    /**
     * Changes which branch of getView applies from the next bind on.
     */
    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * Holds every view a row may use, found once at inflation and kept as the row's tag.
     */
    class ConnectionListViewHolder {
        CircleImageView userLogo;
        ImageView companyLogo;
        ImageView checkView;
        TextView userName;
        TextView title;
        TextView companyName;
        TextView customerFlag;
        TextView site;
        TextView phone;
        TextView label1;
        TextView label2;
        TextView label3;
        TextView userNameExpand;
        TextView titleExpand;
        ImageView expandView;
        ImageView expandBackgroundView;
        ImageView callView;
        LinearLayout labelLayout;
        FrameLayout expandLayout;
        Button sendWxChatButton;
        Button addLabelButton;
        TextView addConnectionView;
        TextView ignoreView;
        TextView addedView;
        Button shareButton;
        Button sendEmailButton;
        MaterialRippleLayout sendWxRipple;
        MaterialRippleLayout sendEmailRipple;
    }
}
