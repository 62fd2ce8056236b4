/*
 * Binds attendance rows to an Android list. setData supplies the list. getView inflates a
 * placeholder footer when the first element is a String; otherwise it fills a recycled row through
 * a ViewHolder from an AttendanceRecord. The mode fixed at construction picks one branch, which
 * formats check-in or check-out times, exception notes, half-day labels, overtime hours or travel
 * types from the record's attendanceList entries. Photo-bearing branches also load a thumbnail and
 * a count badge. Tapping the thumbnail opens ImageShowActivity with a photo list, and tapping the
 * map icon goes through startMapActivity, which copies locations and times of up to two entries
 * into an intent.
 */
package com.pelvelix.idaoweiv7.activity.attendancemanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.daily.AttendanceMapActivity;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows come only from the list passed to setData. getCount reads data.size() directly, so setData
 * must run before the list asks this adapter for rows.
 */
public class AttendanceAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Kept so getView can set the list's footer flags, depending on whether the rows are real
     * records or the String placeholder.
     */
    private XListView listView;
    /**
     * Chooses the branch in getView for every row. It is set once in the constructor, so a
     * recycled row view is always refilled by the same branch. Values 1 to 8, 10 and 11 have
     * branches; any other value fills only the common parts: name, avatar, title and divider
     * lines.
     */
    private int mode;
    /**
     * Holds either AttendanceRecord objects or a placeholder list whose first element is a String;
     * getView checks only element 0 to tell the two apart. setData stores the reference it is
     * given, so later changes to that list show up on the next redraw.
     */
    private List<?> data;
    /**
     * Supplies the avatar base path stored under headphotosrc, plus the token and productid
     * appended to every photo download URL.
     */
    private PrefsStore prefs;
    /**
     * Single image loader instance used for both the avatar and the attendance thumbnail of each
     * row.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * The given context creates the inflater, opens the preference store under a fixed name, and
     * later starts the image viewer and map activities from row click listeners.
     */
    public AttendanceAdapter(Context context, XListView listView, int mode) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // Opened once here, so every bind reads the current stored values through this same store.
        this.prefs = new PrefsStore(this.context, "IDaoweiV7");
        this.listView = listView;
        this.mode = mode;
    }

    /**
     * Only swaps the list reference. It does not call notifyDataSetChanged, so the caller must do
     * that for the list to redraw.
     */
    public void setData(List<?> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // Counts every element, including a String placeholder; a placeholder list of one String
        // therefore gives one row, which shows the empty footer.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or beyond the count return null instead of reaching data.get.
        if (position >= getCount()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an id follows the slot, not the record, when
        // the data changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Ends up as either a freshly inflated footer view or a row view that carries a ViewHolder
        // tag.
        View viewGet;
        // 数据为字符串时显示空列表底部
        if ("class java.lang.String".equals(data.get(0).getClass().toString())) {
            // The placeholder footer is inflated anew on every call and never tagged with a
            // holder, so any convertView passed in is not reused in this state. Both XListView
            // footer flags are switched off while the placeholder shows.
            viewGet = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            // Real records switch both footer flags back on; this runs on every bind, not only the
            // first.
            listView.setFooterView(true, true);
            // 每一个Item View对象
            ViewHolder holder;
            // Only a null convertView gets a new row inflated and its child views looked up once
            // into a ViewHolder. A reused view is expected to carry the ViewHolder stored in its
            // tag by this branch.
            if (view == null) {
                viewGet = inflater.inflate(R.layout.activity_attendancemanage_listview_item, null);
                holder = new ViewHolder();
                holder.name = viewGet.findViewById(R.id.attendancemanage_item_tv_name);
                holder.title = viewGet.findViewById(R.id.attendancemanage_item_tv_title);
                holder.line = viewGet.findViewById(R.id.attendancemanage_item_tv_line);
                holder.line2 = viewGet.findViewById(R.id.attendancemanage_item_tv_line2);
                holder.streetLine = viewGet.findViewById(R.id.attendancemanage_item_tv_street_line);
                holder.attendanceTime = viewGet.findViewById(R.id.attendancemanage_item_tv_attendance_time);
                holder.logo = viewGet.findViewById(R.id.attendancemanage_item_iv_logo);
                holder.attendancePhoto = viewGet.findViewById(R.id.attendancemanage_item_iv_attendance_photo);
                holder.attendanceMap = viewGet.findViewById(R.id.attendancemanage_item_iv_attendance_map);
                holder.exception = viewGet.findViewById(R.id.attendancemanage_item_tv_exception);
                holder.relAttendancePhoto = viewGet.findViewById(R.id.attendancemanage_item_rel_attendance_photo);
                holder.numBg = viewGet.findViewById(R.id.attendancemanage_item_iv_num_bg);
                holder.num = viewGet.findViewById(R.id.attendancemanage_item_num);
                holder.noClock = viewGet.findViewById(R.id.attendancemanage_item_tv_noClock);
                viewGet.setTag(holder);
            } else {
                viewGet = view;
                holder = (ViewHolder) viewGet.getTag();
            }
            // Captured as a final local so the map-icon listeners below can hand this same record
            // to startMapActivity when tapped, after getView has returned.
            final AttendanceRecord record = (AttendanceRecord) data.get(position);
            holder.name.setText(((AttendanceRecord) data.get(position)).name);
            String photo = ((AttendanceRecord) data.get(position)).extInfo.photo;
            String title = ((AttendanceRecord) data.get(position)).extInfo.title;
            String groupsName = ((AttendanceRecord) data.get(position)).groupsname;
            // 相对路径的头像需要补全url
            if (!TextUtils.isEmpty(photo) && !photo.startsWith("http")) {
                // A non-empty avatar path that does not start with http is treated as relative and
                // prefixed with the stored headphotosrc base. An empty or null path is passed to
                // the loader unchanged.
                photo = prefs.getString("headphotosrc") + photo;
            }

            // The same display options from ImageOptions are used again for the attendance
            // thumbnail further down.
            imageLoader.displayImage(photo, holder.logo, ImageOptions.getDisplayOptions());
            // The title line combines title and groupsName. Both present gives title-groupsName,
            // either one alone is shown by itself, and both empty hides the view so it takes no
            // space.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(groupsName)) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(title)) {
                    if (TextUtils.isEmpty(groupsName)) {
                        holder.title.setText(title);
                    } else {
                        holder.title.setText(title + "-" + groupsName);
                    }
                } else {
                    holder.title.setText(groupsName);
                }
            }
            // Mode 1 shows holidyTypeMemo text. One entry shows its memo as is. With two entries,
            // both memos are joined by ' ; ' when both are non-empty; otherwise a non-empty first
            // memo is shown alone, or, when the first is empty, the second is shown. Other list
            // sizes leave whatever text the recycled view already had.
            if (mode == 1) {
                holder.attendanceTime.setVisibility(View.VISIBLE);
                if (((AttendanceRecord) data.get(position)).attendanceList.size() == 1) {
                    holder.attendanceTime.setText(((AttendanceRecord) data.get(position)).attendanceList.get(0).holidyTypeMemo);
                } else if (((AttendanceRecord) data.get(position)).attendanceList.size() == 2) {
                    StringBuilder timeAndAddress = new StringBuilder();
                    if (!TextUtils.isEmpty(((AttendanceRecord) data.get(position)).attendanceList.get(0).holidyTypeMemo)) {
                        timeAndAddress.append(((AttendanceRecord) data.get(position)).attendanceList.get(0).holidyTypeMemo);
                        if (!TextUtils.isEmpty(((AttendanceRecord) data.get(position)).attendanceList.get(1).holidyTypeMemo)) {
                            timeAndAddress.append(" ; ");
                            timeAndAddress.append(((AttendanceRecord) data.get(position)).attendanceList.get(1).holidyTypeMemo);
                        }
                    } else {
                        timeAndAddress.append(((AttendanceRecord) data.get(position)).attendanceList.get(1).holidyTypeMemo);
                    }
                    holder.attendanceTime.setText(timeAndAddress.toString());
                }
            } else if (mode == 2) {
                // Mode 2 shows check-in times and photos from the on_ fields. Every time string is
                // cut at its last colon, so each one must contain a colon.
                holder.attendanceTime.setVisibility(View.VISIBLE);
                holder.streetLine.setVisibility(View.VISIBLE);
                holder.attendanceMap.setVisibility(View.VISIBLE);
                List<AttachFileBean> attendancePhotoList = new ArrayList<>();
                if (((AttendanceRecord) data.get(position)).attendanceList.size() == 1) {
                    // With a single entry, the record's own onFiles list is used directly;
                    // afterwards it is only read, never modified.
                    String time = ((AttendanceRecord) data.get(position)).attendanceList.get(0).on_time;
                    // Everything from the last colon on is dropped, e.g. '08:59:30' becomes
                    // '08:59'.
                    time = time.substring(0, time.lastIndexOf(":"));
                    holder.attendanceTime.setText(time);
                    attendancePhotoList = ((AttendanceRecord) data.get(position)).attendanceList.get(0).onFiles;
                } else if (((AttendanceRecord) data.get(position)).attendanceList.size() == 2) {
                    StringBuilder timeAndAddress = new StringBuilder();
                    // With two entries, the first entry's on_status chooses the layout. When it
                    // equals 0, the first time leads and its photos are copied into a new list,
                    // because the second entry's first photo may be inserted at index 0 and the
                    // record's own list must stay as it is. Example: first '08:59:30' (status 0,
                    // photos A,B) and second '13:30:10' (status 0, photo C) give '08:59 ; 13:30'
                    // and the list C,A,B. C becomes the thumbnail and the badge reads 3.
                    if (((AttendanceRecord) data.get(position)).attendanceList.get(0).on_status == 0) {
                        timeAndAddress.append(((AttendanceRecord) data.get(position)).attendanceList.get(0).on_time.substring(0, ((AttendanceRecord) data.get(position)).attendanceList.get(0).on_time.lastIndexOf(":")));
                        attendancePhotoList = new ArrayList<>(((AttendanceRecord) data.get(position)).attendanceList.get(0).onFiles);
                        if (((AttendanceRecord) data.get(position)).attendanceList.get(1).on_status == 0) {
                            timeAndAddress.append(" ; ");
                            timeAndAddress.append(((AttendanceRecord) data.get(position)).attendanceList.get(1).on_time.substring(0, ((AttendanceRecord) data.get(position)).attendanceList.get(1).on_time.lastIndexOf(":")));
                            // Only the second entry's first photo is added, and only when that
                            // entry's status is also 0.
                            if (((AttendanceRecord) data.get(position)).attendanceList.get(1).onFiles.size() != 0) {
                                attendancePhotoList.add(0, ((AttendanceRecord) data.get(position)).attendanceList.get(1).onFiles.get(0));
                            }
                        }
                    } else {
                        // When the first status is not 0, only the second entry counts. Its time
                        // is used if non-empty, and its onFiles list is used as is, even when that
                        // list is empty.
                        if (!TextUtils.isEmpty(((AttendanceRecord) data.get(position)).attendanceList.get(1).on_time)) {
                            timeAndAddress.append(((AttendanceRecord) data.get(position)).attendanceList.get(1).on_time.substring(0, ((AttendanceRecord) data.get(position)).attendanceList.get(1).on_time.lastIndexOf(":")));
                        }
                        attendancePhotoList = ((AttendanceRecord) data.get(position)).attendanceList.get(1).onFiles;
                    }
                    holder.attendanceTime.setText(timeAndAddress.toString());
                }
                // Thumbnail block. The badge and its background are reset to hidden before they
                // may be shown again, because the row view may have been used for a record with
                // several photos.
                if (attendancePhotoList.size() != 0) {
                    holder.relAttendancePhoto.setVisibility(View.VISIBLE);
                    holder.numBg.setVisibility(View.GONE);
                    holder.num.setVisibility(View.GONE);
                    // The thumbnail is always the first element, so in the two-entry case it is
                    // the inserted photo from the second entry.
                    String attach_id = attendancePhotoList.get(0).getAttach_id();
                    // The download URL joins the site base, the attachment download path, the
                    // stored token and productid, fixed query parameters and the photo's
                    // attach_id.
                    String url = ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl + "token=" + prefs.getString("token") + "&min=1&os=1&ver=9.55&productid=" + prefs.getString("productid") + "&id=" + attach_id;
                    imageLoader.displayImage(url, holder.attendancePhoto, ImageOptions.getDisplayOptions());
                    // Copied to a final local because attendancePhotoList is reassigned above, and
                    // a lambda can only capture effectively final variables. The viewer receives
                    // the whole list and opens at index 0, the thumbnail.
                    final List<AttachFileBean> finalAttendancePhotoList = attendancePhotoList;
                    holder.attendancePhoto.setOnClickListener(v -> {
                        Intent intent = new Intent(context, ImageShowActivity.class);
                        intent.putExtra("imagelist", (Serializable) finalAttendancePhotoList);
                        intent.putExtra("position", 0);
                        intent.putExtra("flag", 0);
                        context.startActivity(intent);
                    });
                    // The badge shows the full list size, e.g. 3 for three photos; a single photo
                    // keeps the badge hidden from the reset above.
                    if (attendancePhotoList.size() > 1) {
                        holder.numBg.setVisibility(View.VISIBLE);
                        holder.num.setVisibility(View.VISIBLE);
                        holder.num.setText(String.valueOf(attendancePhotoList.size()));
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the photo area's space, so rows with and
                    // without photos keep the same width for the other views.
                    holder.relAttendancePhoto.setVisibility(View.INVISIBLE);
                    holder.numBg.setVisibility(View.GONE);
                    holder.num.setVisibility(View.GONE);
                }
                // Set on every bind, so a recycled view's map icon always opens the record
                // currently shown.
                holder.attendanceMap.setOnClickListener(v -> startMapActivity(record));
            } else if (mode == 3) {
                // Mode 3 mirrors mode 2 for check-out. It reads off_time, off_status and offFiles
                // instead of the on_ fields, and uses the same colon trimming, copy-then-insert
                // photo order and thumbnail rules.
                holder.attendanceTime.setVisibility(View.VISIBLE);
                holder.streetLine.setVisibility(View.VISIBLE);
                holder.attendanceMap.setVisibility(View.VISIBLE);
                List<AttachFileBean> attendancePhotoList = new ArrayList<>();
                if (((AttendanceRecord) data.get(position)).attendanceList.size() == 1) {
                    String time = ((AttendanceRecord) data.get(position)).attendanceList.get(0).off_time;
                    time = time.substring(0, time.lastIndexOf(":"));
                    holder.attendanceTime.setText(time);
                    attendancePhotoList = ((AttendanceRecord) data.get(position)).attendanceList.get(0).offFiles;
                } else if (((AttendanceRecord) data.get(position)).attendanceList.size() == 2) {
                    StringBuilder timeAndAddress = new StringBuilder();
                    // An off_status of 0 on the first entry puts its time first and copies its
                    // offFiles so the insert below leaves the record untouched.
                    if (((AttendanceRecord) data.get(position)).attendanceList.get(0).off_status == 0) {
                        timeAndAddress.append(((AttendanceRecord) data.get(position)).attendanceList.get(0).off_time.substring(0, ((AttendanceRecord) data.get(position)).attendanceList.get(0).off_time.lastIndexOf(":")));
                        attendancePhotoList = new ArrayList<>(((AttendanceRecord) data.get(position)).attendanceList.get(0).offFiles);
                        if (((AttendanceRecord) data.get(position)).attendanceList.get(1).off_status == 0) {
                            timeAndAddress.append(" ; ");
                            timeAndAddress.append(((AttendanceRecord) data.get(position)).attendanceList.get(1).off_time.substring(0, ((AttendanceRecord) data.get(position)).attendanceList.get(1).off_time.lastIndexOf(":")));
                            if (((AttendanceRecord) data.get(position)).attendanceList.get(1).offFiles.size() != 0) {
                                attendancePhotoList.add(0, ((AttendanceRecord) data.get(position)).attendanceList.get(1).offFiles.get(0));
                            }
                        }
                    } else {
                        // The second off_time is trimmed only when non-empty; an empty one leaves
                        // the text empty while its photos still count.
                        if (!TextUtils.isEmpty(((AttendanceRecord) data.get(position)).attendanceList.get(1).off_time)) {
                            timeAndAddress.append(((AttendanceRecord) data.get(position)).attendanceList.get(1).off_time.substring(0, ((AttendanceRecord) data.get(position)).attendanceList.get(1).off_time.lastIndexOf(":")));
                        }
                        attendancePhotoList = ((AttendanceRecord) data.get(position)).attendanceList.get(1).offFiles;
                    }
                    holder.attendanceTime.setText(timeAndAddress.toString());
                }
                if (attendancePhotoList.size() != 0) {
                    // Same thumbnail, viewer and badge handling as mode 2, applied to the
                    // check-out list.
                    holder.relAttendancePhoto.setVisibility(View.VISIBLE);
                    holder.numBg.setVisibility(View.GONE);
                    holder.num.setVisibility(View.GONE);
                    String attach_id = attendancePhotoList.get(0).getAttach_id();
                    String url = ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl + "token=" + prefs.getString("token") + "&min=1&os=1&ver=9.55&productid=" + prefs.getString("productid") + "&id=" + attach_id;
                    imageLoader.displayImage(url, holder.attendancePhoto, ImageOptions.getDisplayOptions());
                    final List<AttachFileBean> finalAttendancePhotoList1 = attendancePhotoList;
                    holder.attendancePhoto.setOnClickListener(v -> {
                        Intent intent = new Intent(context, ImageShowActivity.class);
                        intent.putExtra("imagelist", (Serializable) finalAttendancePhotoList1);
                        intent.putExtra("position", 0);
                        intent.putExtra("flag", 0);
                        context.startActivity(intent);
                    });
                    if (attendancePhotoList.size() > 1) {
                        holder.numBg.setVisibility(View.VISIBLE);
                        holder.num.setVisibility(View.VISIBLE);
                        holder.num.setText(String.valueOf(attendancePhotoList.size()));
                    }
                } else {
                    holder.relAttendancePhoto.setVisibility(View.INVISIBLE);
                    holder.numBg.setVisibility(View.GONE);
                    holder.num.setVisibility(View.GONE);
                }
                holder.attendanceMap.setOnClickListener(v -> startMapActivity(record));
            } else if (mode == 4) {
                // Mode 4 shows check-in times, each followed by its on_exception text. A single
                // entry wraps the exception in full-width parentheses, while two entries use ' ( '
                // and ' ) ' with spaces.
                holder.attendanceTime.setVisibility(View.VISIBLE);
                holder.streetLine.setVisibility(View.VISIBLE);
                holder.attendanceMap.setVisibility(View.VISIBLE);
                List<AttachFileBean> attendancePhotoList = new ArrayList<>();
                if (((AttendanceRecord) data.get(position)).attendanceList.size() == 1) {
                    String time = ((AttendanceRecord) data.get(position)).attendanceList.get(0).on_time;
                    time = time.substring(0, time.lastIndexOf(":"));
                    // Example: time '08:59:30' with exception X gives '08:59（X）'.
                    holder.attendanceTime.setText(time + "（" + ((AttendanceRecord) data.get(position)).attendanceList.get(0).on_exception + "）");
                    attendancePhotoList = ((AttendanceRecord) data.get(position)).attendanceList.get(0).onFiles;
                } else if (((AttendanceRecord) data.get(position)).attendanceList.size() == 2) {
                    StringBuilder timeAndAddress = new StringBuilder();
                    // With two entries the choice rests on whether the first on_exception is
                    // non-empty, not on a status code. A non-empty value puts the first time and
                    // exception first and copies its photos. The second entry, with its first
                    // photo inserted at index 0, is added only when its exception is also
                    // non-empty. Example: exceptions E1 and E2 with times '08:59:30' and
                    // '13:30:10' give '08:59 ( E1 )  ; 13:30 ( E2 ) '.
                    if (!TextUtils.isEmpty(((AttendanceRecord) data.get(position)).attendanceList.get(0).on_exception)) {
                        timeAndAddress.append(((AttendanceRecord) data.get(position)).attendanceList.get(0).on_time.substring(0, ((AttendanceRecord) data.get(position)).attendanceList.get(0).on_time.lastIndexOf(":")));
                        timeAndAddress.append(" ( ");
                        timeAndAddress.append(((AttendanceRecord) data.get(position)).attendanceList.get(0).on_exception);
                        timeAndAddress.append(" ) ");
                        attendancePhotoList = new ArrayList<>(((AttendanceRecord) data.get(position)).attendanceList.get(0).onFiles);
                        if (!TextUtils.isEmpty(((AttendanceRecord) data.get(position)).attendanceList.get(1).on_exception)) {
                            timeAndAddress.append(" ; ");
                            timeAndAddress.append(((AttendanceRecord) data.get(position)).attendanceList.get(1).on_time.substring(0, ((AttendanceRecord) data.get(position)).attendanceList.get(1).on_time.lastIndexOf(":")));
                            timeAndAddress.append(" ( ");
                            timeAndAddress.append(((AttendanceRecord) data.get(position)).attendanceList.get(1).on_exception);
                            timeAndAddress.append(" ) ");
                            if (((AttendanceRecord) data.get(position)).attendanceList.get(1).onFiles.size() != 0) {
                                attendancePhotoList.add(0, ((AttendanceRecord) data.get(position)).attendanceList.get(1).onFiles.get(0));
                            }
                        }
                    } else {
                        // Otherwise the second entry is shown alone. Its time is trimmed without
                        // an emptiness check, so it must contain a colon.
                        timeAndAddress.append(((AttendanceRecord) data.get(position)).attendanceList.get(1).on_time.substring(0, ((AttendanceRecord) data.get(position)).attendanceList.get(1).on_time.lastIndexOf(":")));
                        timeAndAddress.append(" ( ");
                        timeAndAddress.append(((AttendanceRecord) data.get(position)).attendanceList.get(1).on_exception);
                        timeAndAddress.append(" ) ");
                        attendancePhotoList = ((AttendanceRecord) data.get(position)).attendanceList.get(1).onFiles;
                    }
                    holder.attendanceTime.setText(timeAndAddress.toString());
                }
                // Same thumbnail, viewer and badge handling as modes 2 and 3, applied to the list
                // chosen for mode 4.
                if (attendancePhotoList.size() != 0) {
                    holder.relAttendancePhoto.setVisibility(View.VISIBLE);
                    holder.numBg.setVisibility(View.GONE);
                    holder.num.setVisibility(View.GONE);
                    String attach_id = attendancePhotoList.get(0).getAttach_id();
                    String url = ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl + "token=" + prefs.getString("token") + "&min=1&os=1&ver=9.55&productid=" + prefs.getString("productid") + "&id=" + attach_id;
                    imageLoader.displayImage(url, holder.attendancePhoto, ImageOptions.getDisplayOptions());
                    final List<AttachFileBean> finalAttendancePhotoList2 = attendancePhotoList;
                    holder.attendancePhoto.setOnClickListener(v -> {
                        Intent intent = new Intent(context, ImageShowActivity.class);
                        intent.putExtra("imagelist", (Serializable) finalAttendancePhotoList2);
                        intent.putExtra("position", 0);
                        intent.putExtra("flag", 0);
                        context.startActivity(intent);
                    });
                    if (attendancePhotoList.size() > 1) {
                        holder.numBg.setVisibility(View.VISIBLE);
                        holder.num.setVisibility(View.VISIBLE);
                        holder.num.setText(String.valueOf(attendancePhotoList.size()));
                    }
                } else {
                    holder.relAttendancePhoto.setVisibility(View.INVISIBLE);
                    holder.numBg.setVisibility(View.GONE);
                    holder.num.setVisibility(View.GONE);
                }
                holder.attendanceMap.setOnClickListener(v -> startMapActivity(record));
            } else if (mode == 5) {
                // Mode 5 mirrors mode 4 for check-out, using off_time, off_exception and offFiles
                // with the same text layout and photo order.
                holder.attendanceTime.setVisibility(View.VISIBLE);
                holder.streetLine.setVisibility(View.VISIBLE);
                holder.attendanceMap.setVisibility(View.VISIBLE);
                List<AttachFileBean> attendancePhotoList = new ArrayList<>();
                if (((AttendanceRecord) data.get(position)).attendanceList.size() == 1) {
                    String time = ((AttendanceRecord) data.get(position)).attendanceList.get(0).off_time;
                    time = time.substring(0, time.lastIndexOf(":"));
                    holder.attendanceTime.setText(time + "（" + ((AttendanceRecord) data.get(position)).attendanceList.get(0).off_exception + "）");
                    attendancePhotoList = ((AttendanceRecord) data.get(position)).attendanceList.get(0).offFiles;
                } else if (((AttendanceRecord) data.get(position)).attendanceList.size() == 2) {
                    StringBuilder timeAndAddress = new StringBuilder();
                    // A non-empty off_exception on the first entry is what puts that entry first;
                    // its offFiles are copied before any insert.
                    if (!TextUtils.isEmpty(((AttendanceRecord) data.get(position)).attendanceList.get(0).off_exception)) {
                        timeAndAddress.append(((AttendanceRecord) data.get(position)).attendanceList.get(0).off_time.substring(0, ((AttendanceRecord) data.get(position)).attendanceList.get(0).off_time.lastIndexOf(":")));
                        timeAndAddress.append(" ( ");
                        timeAndAddress.append(((AttendanceRecord) data.get(position)).attendanceList.get(0).off_exception);
                        timeAndAddress.append(" ) ");
                        attendancePhotoList = new ArrayList<>(((AttendanceRecord) data.get(position)).attendanceList.get(0).offFiles);
                        if (!TextUtils.isEmpty(((AttendanceRecord) data.get(position)).attendanceList.get(1).off_exception)) {
                            timeAndAddress.append(" ; ");
                            timeAndAddress.append(((AttendanceRecord) data.get(position)).attendanceList.get(1).off_time.substring(0, ((AttendanceRecord) data.get(position)).attendanceList.get(1).off_time.lastIndexOf(":")));
                            timeAndAddress.append(" ( ");
                            timeAndAddress.append(((AttendanceRecord) data.get(position)).attendanceList.get(1).off_exception);
                            timeAndAddress.append(" ) ");
                            if (((AttendanceRecord) data.get(position)).attendanceList.get(1).offFiles.size() != 0) {
                                attendancePhotoList.add(0, ((AttendanceRecord) data.get(position)).attendanceList.get(1).offFiles.get(0));
                            }
                        }
                    } else {
                        // The second entry is shown alone, with its off_time trimmed without an
                        // emptiness check.
                        timeAndAddress.append(((AttendanceRecord) data.get(position)).attendanceList.get(1).off_time.substring(0, ((AttendanceRecord) data.get(position)).attendanceList.get(1).off_time.lastIndexOf(":")));
                        timeAndAddress.append(" ( ");
                        timeAndAddress.append(((AttendanceRecord) data.get(position)).attendanceList.get(1).off_exception);
                        timeAndAddress.append(" ) ");
                        attendancePhotoList = ((AttendanceRecord) data.get(position)).attendanceList.get(1).offFiles;
                    }
                    holder.attendanceTime.setText(timeAndAddress.toString());
                }
                // Same thumbnail and badge handling as mode 4, fed from the check-out photos.
                if (attendancePhotoList.size() != 0) {
                    holder.relAttendancePhoto.setVisibility(View.VISIBLE);
                    holder.numBg.setVisibility(View.GONE);
                    holder.num.setVisibility(View.GONE);
                    String attach_id = attendancePhotoList.get(0).getAttach_id();
                    String url = ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl + "token=" + prefs.getString("token") + "&min=1&os=1&ver=9.55&productid=" + prefs.getString("productid") + "&id=" + attach_id;
                    imageLoader.displayImage(url, holder.attendancePhoto, ImageOptions.getDisplayOptions());
                    final List<AttachFileBean> finalAttendancePhotoList3 = attendancePhotoList;
                    holder.attendancePhoto.setOnClickListener(v -> {
                        Intent intent = new Intent(context, ImageShowActivity.class);
                        intent.putExtra("imagelist", (Serializable) finalAttendancePhotoList3);
                        intent.putExtra("position", 0);
                        intent.putExtra("flag", 0);
                        context.startActivity(intent);
                    });
                    if (attendancePhotoList.size() > 1) {
                        holder.numBg.setVisibility(View.VISIBLE);
                        holder.num.setVisibility(View.VISIBLE);
                        holder.num.setText(String.valueOf(attendancePhotoList.size()));
                    }
                } else {
                    holder.relAttendancePhoto.setVisibility(View.INVISIBLE);
                    holder.numBg.setVisibility(View.GONE);
                    holder.num.setVisibility(View.GONE);
                }
                holder.attendanceMap.setOnClickListener(v -> startMapActivity(record));
            } else if (mode == 6) {
                // Mode 6 shows half-day labels from string resources instead of times. One entry
                // always shows the morning label. With two entries, an on_status of 2 on the first
                // gives morning, plus '|' and afternoon when the second is also 2. Any other first
                // status gives afternoon alone, without checking the second entry.
                holder.noClock.setVisibility(View.VISIBLE);
                if (((AttendanceRecord) data.get(position)).attendanceList.size() == 1) {
                    holder.noClock.setText(context.getString(R.string.dialog_applyoff_picker_morning_text));
                } else if (((AttendanceRecord) data.get(position)).attendanceList.size() == 2) {
                    StringBuilder morningAndAfternoon = new StringBuilder();
                    // An on_status of 2 on the first entry is the only test that brings in the
                    // morning label.
                    if (((AttendanceRecord) data.get(position)).attendanceList.get(0).on_status == 2) {
                        morningAndAfternoon.append(context.getString(R.string.dialog_applyoff_picker_morning_text));
                        if (((AttendanceRecord) data.get(position)).attendanceList.get(1).on_status == 2) {
                            morningAndAfternoon.append("|");
                            morningAndAfternoon.append(context.getString(R.string.dialog_applyoff_picker_afternoon_text));
                        }
                    } else {
                        morningAndAfternoon.append(context.getString(R.string.dialog_applyoff_picker_afternoon_text));
                    }
                    holder.noClock.setText(morningAndAfternoon.toString());
                }
            } else if (mode == 7) {
                // Mode 7 follows mode 6 but reads off_status, and a single entry shows the
                // afternoon label instead of morning.
                holder.noClock.setVisibility(View.VISIBLE);
                if (((AttendanceRecord) data.get(position)).attendanceList.size() == 1) {
                    holder.noClock.setText(context.getString(R.string.dialog_applyoff_picker_afternoon_text));
                } else if (((AttendanceRecord) data.get(position)).attendanceList.size() == 2) {
                    StringBuilder morningAndAfternoon = new StringBuilder();
                    // As in mode 6, any first status other than 2 gives the afternoon label alone.
                    if (((AttendanceRecord) data.get(position)).attendanceList.get(0).off_status == 2) {
                        morningAndAfternoon.append(context.getString(R.string.dialog_applyoff_picker_morning_text));
                        if (((AttendanceRecord) data.get(position)).attendanceList.get(1).off_status == 2) {
                            morningAndAfternoon.append("|");
                            morningAndAfternoon.append(context.getString(R.string.dialog_applyoff_picker_afternoon_text));
                        }
                    } else {
                        morningAndAfternoon.append(context.getString(R.string.dialog_applyoff_picker_afternoon_text));
                    }
                    holder.noClock.setText(morningAndAfternoon.toString());
                }
            } else if (mode == 8) {
                // Mode 8 lists on and off times for each entry as 'on - off', with entries joined
                // by ' , '. Empty times are skipped but the dash stays. Example:
                // '09:00:00'/'12:00:00' and '13:30:00'/empty give '09:00 - 12:00 , 13:30 - '.
                // Entry 0 is read without a size check, so attendanceList must not be empty.
                holder.attendanceTime.setVisibility(View.VISIBLE);
                holder.streetLine.setVisibility(View.VISIBLE);
                holder.attendanceMap.setVisibility(View.VISIBLE);
                String workTimeMorning = ((AttendanceRecord) data.get(position)).attendanceList.get(0).on_time;
                String leaveTimeMoring = ((AttendanceRecord) data.get(position)).attendanceList.get(0).off_time;
                StringBuilder workTimeAndLeaveTime = new StringBuilder();
                if (!TextUtils.isEmpty(workTimeMorning)) {
                    workTimeAndLeaveTime.append(workTimeMorning.substring(0, workTimeMorning.lastIndexOf(":")));
                }
                workTimeAndLeaveTime.append(" - ");
                if (!TextUtils.isEmpty(leaveTimeMoring)) {
                    workTimeAndLeaveTime.append(leaveTimeMoring.substring(0, leaveTimeMoring.lastIndexOf(":")));
                }
                // Only a list of exactly two entries adds the second pair; any other size shows
                // entry 0 alone.
                if (((AttendanceRecord) data.get(position)).attendanceList.size() == 2) {
                    workTimeAndLeaveTime.append(" , ");
                    String workTimeAfternoon = ((AttendanceRecord) data.get(position)).attendanceList.get(1).on_time;
                    String leaveTimeAfternoon = ((AttendanceRecord) data.get(position)).attendanceList.get(1).off_time;
                    if (!TextUtils.isEmpty(workTimeAfternoon)) {
                        workTimeAndLeaveTime.append(workTimeAfternoon.substring(0, workTimeAfternoon.lastIndexOf(":")));
                    }
                    workTimeAndLeaveTime.append(" - ");
                    if (!TextUtils.isEmpty(leaveTimeAfternoon)) {
                        workTimeAndLeaveTime.append(leaveTimeAfternoon.substring(0, leaveTimeAfternoon.lastIndexOf(":")));
                    }
                }
                holder.attendanceTime.setText(workTimeAndLeaveTime.toString());
                // Photos of both directions are merged in the order: first entry on then off, then
                // second entry on then off. addAll copies them into this new list, so the record's
                // lists are never modified.
                List<AttachFileBean> attachFileBeanList = new ArrayList<>();
                attachFileBeanList.addAll(((AttendanceRecord) data.get(position)).attendanceList.get(0).onFiles);
                attachFileBeanList.addAll(((AttendanceRecord) data.get(position)).attendanceList.get(0).offFiles);
                if (((AttendanceRecord) data.get(position)).attendanceList.size() == 2) {
                    attachFileBeanList.addAll(((AttendanceRecord) data.get(position)).attendanceList.get(1).onFiles);
                    attachFileBeanList.addAll(((AttendanceRecord) data.get(position)).attendanceList.get(1).offFiles);
                }
                if (attachFileBeanList.size() != 0) {
                    holder.relAttendancePhoto.setVisibility(View.VISIBLE);
                    holder.numBg.setVisibility(View.GONE);
                    holder.num.setVisibility(View.GONE);
                    // Here the thumbnail is the last merged photo and the viewer opens at that
                    // last index, unlike the modes above, which use index 0. Example: on photos
                    // A,B and off photo C give the list A,B,C, thumbnail C, start position 2 and
                    // badge 3.
                    String attach_id = attachFileBeanList.get(attachFileBeanList.size() - 1).getAttach_id();
                    String url = ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl + "token=" + prefs.getString("token") + "&min=1&os=1&ver=9.55&productid=" + prefs.getString("productid") + "&id=" + attach_id;
                    imageLoader.displayImage(url, holder.attendancePhoto, ImageOptions.getDisplayOptions());
                    // attachFileBeanList is assigned only once, so the lambda captures it directly
                    // without a final copy.
                    holder.attendancePhoto.setOnClickListener(v -> {
                        Intent intent = new Intent(context, ImageShowActivity.class);
                        intent.putExtra("imagelist", (Serializable) attachFileBeanList);
                        intent.putExtra("position", attachFileBeanList.size() - 1);
                        intent.putExtra("flag", 0);
                        context.startActivity(intent);
                    });
                    if (attachFileBeanList.size() > 1) {
                        holder.numBg.setVisibility(View.VISIBLE);
                        holder.num.setVisibility(View.VISIBLE);
                        holder.num.setText(String.valueOf(attachFileBeanList.size()));
                    }
                } else {
                    holder.relAttendancePhoto.setVisibility(View.INVISIBLE);
                    holder.numBg.setVisibility(View.GONE);
                    holder.num.setVisibility(View.GONE);
                }
                holder.attendanceMap.setOnClickListener(v -> startMapActivity(record));
            } else if (mode == 10) {
                // Mode 10 shows the overtime label, the record's duration and the hour label
                // joined without separators.
                holder.attendanceTime.setVisibility(View.VISIBLE);
                holder.attendanceTime.setText(context.getString(R.string.apply_work_overtime_text) + ((AttendanceRecord) data.get(position)).duration + context.getString(R.string.hour));
            } else if (mode == 11) {
                // Mode 11 turns the comma-separated types codes into labels. '1' gives the all-day
                // label, '2' morning and '3' afternoon, each followed by the travel label and two
                // spaces; unknown codes add nothing. Example: '2,3' gives morning+travel, two
                // spaces, then afternoon+travel, after trim drops the trailing spaces.
                StringBuilder typeBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(((AttendanceRecord) data.get(position)).types)) {
                    List<String> types = new ArrayList<>();
                    // A value without a comma is taken as one code. Split pieces are compared as
                    // they are, so a code with surrounding spaces matches none of the cases.
                    if (((AttendanceRecord) data.get(position)).types.contains(",")) {
                        types.addAll(Arrays.asList(((AttendanceRecord) data.get(position)).types.split(",")));
                    } else {
                        types.add(((AttendanceRecord) data.get(position)).types);
                    }
                    for (int i = 0; i < types.size(); i++) {
                        if ("1".equals(types.get(i))) {
                            typeBuilder.append(context.getString(R.string.dialog_applyoff_picker_all_text));
                            typeBuilder.append(context.getString(R.string.travel));
                            typeBuilder.append("  ");
                        } else if ("2".equals(types.get(i))) {
                            typeBuilder.append(context.getString(R.string.dialog_applyoff_picker_morning_text));
                            typeBuilder.append(context.getString(R.string.travel));
                            typeBuilder.append("  ");
                        } else if ("3".equals(types.get(i))) {
                            typeBuilder.append(context.getString(R.string.dialog_applyoff_picker_afternoon_text));
                            typeBuilder.append(context.getString(R.string.travel));
                            typeBuilder.append("  ");
                        }
                    }
                    // Shown whenever types is non-empty, even when no code matched and the text
                    // ends up empty.
                    holder.attendanceTime.setVisibility(View.VISIBLE);
                    holder.attendanceTime.setText(typeBuilder.toString().trim());
                } else {
                    // Hidden for empty types, so a recycled row does not keep an earlier row's
                    // text.
                    holder.attendanceTime.setVisibility(View.GONE);
                }
            }
            // The last row swaps line for line2. Both views are set on every bind, because a
            // recycled view may have been the last row before.
            if (position == (data.size() - 1)) {
                holder.line.setVisibility(View.GONE);
                holder.line2.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.GONE);
            }
        }
        return viewGet;
    }

    // Item View的显示组件
    class ViewHolder {
        TextView name;//姓名
        TextView title;//职位-部门
        TextView line;//分割线
        TextView line2;//分割线
        TextView attendanceTime;//考勤时间
        TextView streetLine;//街道分割线
        TextView exception;//异常信息
        TextView num;//多张照片数量
        TextView noClock;//未打卡
        CircleImageView logo;//头像
        ImageView attendancePhoto;//考勤照片
        ImageView attendanceMap;//地图
        ImageView numBg;//多张照片背景图片
        RelativeLayout relAttendancePhoto;//照片背景布局
    }

    /**
     * Copies the first entry's check-in and check-out address, latitude, longitude and time into
     * extras. For a two-entry list, the second entry's values go under the same keys with a 1
     * suffix. It reads on_location and off_location of every entry it uses, so both must be
     * present.
     */
    private void startMapActivity(AttendanceRecord record) {
        Intent intentMap = new Intent(context, AttendanceMapActivity.class);
        intentMap.putExtra("on_address", record.attendanceList.get(0).on_location.locationinfo);
        intentMap.putExtra("on_bd_latitude", record.attendanceList.get(0).on_location.bd_latitude);
        intentMap.putExtra("on_bd_longitude", record.attendanceList.get(0).on_location.bd_longitude);
        intentMap.putExtra("on_time", record.attendanceList.get(0).on_time);
        intentMap.putExtra("off_address", record.attendanceList.get(0).off_location.locationinfo);
        intentMap.putExtra("off_bd_latitude", record.attendanceList.get(0).off_location.bd_latitude);
        intentMap.putExtra("off_bd_longitude", record.attendanceList.get(0).off_location.bd_longitude);
        intentMap.putExtra("off_time", record.attendanceList.get(0).off_time);
        // A list of any size other than 2 sends only the first entry's extras.
        if (record.attendanceList.size() == 2) {
            intentMap.putExtra("on_address1", record.attendanceList.get(1).on_location.locationinfo);
            intentMap.putExtra("on_bd_latitude1", record.attendanceList.get(1).on_location.bd_latitude);
            intentMap.putExtra("on_bd_longitude1", record.attendanceList.get(1).on_location.bd_longitude);
            intentMap.putExtra("on_time1", record.attendanceList.get(1).on_time);
            intentMap.putExtra("off_address1", record.attendanceList.get(1).off_location.locationinfo);
            intentMap.putExtra("off_bd_latitude1", record.attendanceList.get(1).off_location.bd_latitude);
            intentMap.putExtra("off_bd_longitude1", record.attendanceList.get(1).off_location.bd_longitude);
            intentMap.putExtra("off_time1", record.attendanceList.get(1).off_time);
        }
        // Started from the adapter's context, the same one the photo viewer listeners use.
        context.startActivity(intentMap);
    }

}
