/*
 * Screen for composing and sending template-based messages in two modes, picked from a popup under
 * the title: mode 1, which also offers scheduled sending, and mode 2. Each mode keeps its own
 * receiver lists, template id and placeholder span lists, so switching modes brings back what that
 * mode had chosen. Receivers and templates come back from two picker activities through
 * onActivityResult, and the template text is shown with each "#*#" marker highlighted. A send
 * first passes validateSend, which checks the quota fetched by refreshSmsCount and fills the
 * valid* lists; sendNow or sendTimed then turns those lists into request parameters through
 * putReceiverParams. After a successful send, both modes' selections are cleared and the quota is
 * fetched again.
 */
package com.pelvelix.idaoweiv7.activity.sms;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.ManagerBean;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionListItemBean;
import com.pelvelix.idaoweiv7.activity.customer.ContactItemBean;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.YmdhmPickerDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 职能：短信息发送Activity
 */
public class SmsSendActivity extends BaseActivity implements OnClickListener {

	/**
	 * A rotation loaded fresh by startRefreshAnimation each time a quota request starts; this
	 * field holds only the most recently loaded instance.
	 */
	private Animation rotateAnimation = null;// 刷新动画

	private TextView titleView;// 标题
	private TextView rightButton;// 马上发送
	/**
	 * Hidden while mode 2 is active, so scheduled sending can only be reached in mode 1.
	 */
	private TextView leftButton;// 定时发送
	private ImageView refreshView;// 刷新的图片
	/**
	 * contentView shows mode 1's template text and screenContentView shows mode 2's; the mode
	 * switch keeps exactly one of them visible.
	 */
	private TextView contentView;// 内容
	private TextView screenContentView;// 内容
	private TextView smsCountView;//开通短信息数量
	private TextView receiverCountView;//接收方数量
	private TextView modelSelectedView;//模版编辑情况
	private LinearLayout receiverLayout;//选择接收人
	private LinearLayout modelLayout;//选择模版
	private LinearLayout contentLayout;//内容布局
	private RelativeLayout titleLayout;//标题布局
	/**
	 * timeListView belongs to mode 1 and screenListView to mode 2; each gets its own adapter when
	 * a template is picked for that mode.
	 */
	private MyListView timeListView;//模版列表
	private MyListView screenListView;//模版列表
	private TextView modelHintView;
	private TextView topHintView;
	private TextView contentHintView;

	/**
	 * Mode chooser shown below the title bar. It reuses a sort popup layout: the time option
	 * stands for mode 1 and the comp option for mode 2.
	 */
	private PopupWindow sortPopup;
	private View popupContentView = null;
	private TextView timeSortView;
	private TextView compSortView;
	/**
	 * Check mark placed on the active mode's option. Its bounds are set in initData because
	 * setCompoundDrawables draws only within bounds that are already set.
	 */
	private Drawable checkedIcon;

	/**
	 * Holds one "#*#" entry per marker in mode 1's template. The five time* lists share indexes,
	 * so entry i of the span and offset lists belongs to marker i. putReceiverParams also sends
	 * this list as the content.
	 */
	private List<String> timeModelSegments;// 模版内文字
	private List<ForegroundColorSpan> timeForegroundSpans;// 字体前景色
	private List<BackgroundColorSpan> timeBackgroundSpans;// 字体背景色
	private List<Integer> timeSpanStarts;// 模版内字段起始位置
	private List<Integer> timeSpanEnds;// 模版内字段结束位置
	
	/**
	 * Mode 2 counterpart of the time* lists, filled only when a template is picked while sendMode
	 * is 2.
	 */
	private List<String> screenModelSegments;// 模版内文字
	private List<ForegroundColorSpan> screenForegroundSpans;// 字体前景色
	private List<BackgroundColorSpan> screenBackgroundSpans;// 字体背景色
	private List<Integer> screenSpanStarts;// 模版内字段起始位置
	private List<Integer> screenSpanEnds;// 模版内字段结束位置
	
	/**
	 * The confirmation dialog built by showSendTimeDialog. It is kept here so the confirm and
	 * modify clicks in onClick can dismiss it.
	 */
	private Dialog timeDialog;
	/**
	 * Picked time formatted to minute precision by AppUtils.formatDateMinute; sendTimed appends
	 * ":00" to it.
	 */
	private String sendTime;

	/**
	 * Remaining count for the current sendMode, written only by refreshSmsCount. It becomes 0 on
	 * any failure, and validateSend refuses to send while it is 0 or lower.
	 */
	private int smsQuota = 0;

	/*
	 * 请求状态
	 * 
	 */
	private int sendMode = 1;
	/**
	 * Request codes that onActivityResult uses to tell a receiver pick from a template pick.
	 * sendMode (1 or 2) decides which mode's fields a result updates.
	 */
	private final int selectReceiverRequestCode = 11;
	private final int selectModelRequestCode = 12;

	/*
	 * 请求参数
	 * 
	 */
	private String timeTemplateId;
	/**
	 * Mode 1 receivers. onActivityResult reassigns them from the picker's result intent, and they
	 * are cleared after a successful send.
	 */
	private List<ManagerBean> selectedLeaders;// 指派给领导
	private List<ContactItemBean> selectedContacts;// 选择的联系人
	private List<SelectPersonChildItemBean> selectedPersons;//选择的职员
	/**
	 * Persons grouped by key, passed to and from the receiver picker. selectedPersons is its
	 * flattened form and is rebuilt on every picker result.
	 */
	private Map<String, List<Object>> selectedPersonMap;//全部选择的人
	private List<ConnectionListItemBean> selectedConnections;//外部联系人
	/**
	 * Subsets of the selected receivers that have a non-empty phone. validateSend rebuilds them
	 * just before a send, and sendNow or sendTimed read them, so a send must follow a successful
	 * validateSend.
	 */
	private List<SelectPersonChildItemBean> validPersons;
	private List<ManagerBean> validLeaders;
	private List<ContactItemBean> validContacts;
	private List<ConnectionListItemBean> validConnections;
	
	/**
	 * Mode 2 template id. An empty or null value means no template is chosen, which validateSend
	 * rejects; a successful send resets it to "".
	 */
	private String screenTemplateId;
	/**
	 * Mode 2 receivers, kept separately from mode 1's so the two modes never share a selection.
	 */
	private List<ManagerBean> screenLeaders;// 指派给领导
	private List<ContactItemBean> screenContacts;// 选择的联系人
	private List<SelectPersonChildItemBean> screenPersons;//选择的职员
	private Map<String, List<Object>> screenPersonMap;//全部选择的人
	private List<ConnectionListItemBean> screenConnections;//外部联系人
	private List<SelectPersonChildItemBean> validScreenPersons;
	private List<ManagerBean> validScreenLeaders;
	private List<ContactItemBean> validScreenContacts;
	private List<ConnectionListItemBean> validScreenConnections;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_sms_send;
	}

	@Override
	protected void initData() {
		checkedIcon = ContextCompat.getDrawable(context, R.mipmap.icon_checked);
		// setCompoundDrawables uses the drawable's existing bounds, so without this the check mark
		// would have zero size.
		checkedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(), checkedIcon.getMinimumHeight());
		// Fetches the quota for the starting mode 1; until that succeeds, smsQuota stays 0 and
		// sending is refused.
		refreshSmsCount();
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		titleView = findView(R.id.sms_tv_title);
		rightButton = findView(R.id.sms_tv_right_button);
		leftButton = findView(R.id.sms_tv_left_button);
		titleLayout = findView(R.id.sms_send_title);
		receiverLayout = findView(R.id.sms_send_ll_select_reveiver);
		modelLayout = findView(R.id.sms_send_ll_select_model);
		contentLayout = findView(R.id.sms_send_ll_content);
		refreshView = findView(R.id.sms_send_iv_refresh);
		contentView = findView(R.id.sms_send_tv_content);
		screenContentView = findView(R.id.sms_send_tv_screen_content);
		smsCountView = findView(R.id.sms_send_tv_sms_count);
		receiverCountView = findView(R.id.sms_send_tv_select_receiver);
		modelSelectedView = findView(R.id.sms_send_tv_select_model);
		modelHintView = findView(R.id.sms_send_tv_model_hint);
		topHintView = findView(R.id.sms_send_tv_top_hint);
		contentHintView = findView(R.id.sms_send_tv_content_hint);
		timeListView = findView(R.id.sms_send_listview);
		screenListView = findView(R.id.sms_send_screen_listview);
		titleView.setText(R.string.sms_send_tv_send);

		// The mode chooser reuses a sort layout. The surname option is hidden, and the bg view
		// fills the rest of the popup so a tap there can close it.
		popupContentView = super.getLayoutInflater().inflate(R.layout.popview_connection_list_sort, null);
		timeSortView = popupContentView.findViewById(R.id.popview_connection_sort_tv_time);
		compSortView = popupContentView.findViewById(R.id.popview_connection_sort_tv_comp);
		TextView surnameSortView = popupContentView.findViewById(R.id.popview_connection_sort_tv_surnames);
		TextView bgSortView = popupContentView.findViewById(R.id.popview_connection_sort_tv_bg);
		timeSortView.setText(R.string.sms_send_tv_send);
		compSortView.setText(R.string.sms_send_tv_send_screen);
		timeSortView.setTextSize(16);
		compSortView.setTextSize(16);
		surnameSortView.setVisibility(View.GONE);
		// The popup is as tall as the full screen and focusable. The transparent background and
		// setOutsideTouchable let outside touches dismiss it, and turning clipping off lets it
		// extend past the window edges.
		sortPopup = new PopupWindow(popupContentView, ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getFullScreenHeight(this), true);
		sortPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		sortPopup.setOutsideTouchable(true);
		sortPopup.setClippingEnabled(false);

		// Every list and map starts empty, so the size sums in validateSend and the mode switch
		// work before any picker has returned.
		timeModelSegments = new ArrayList<>();
		timeForegroundSpans = new ArrayList<>();
		timeBackgroundSpans = new ArrayList<>();
		timeSpanStarts = new ArrayList<>();
		timeSpanEnds = new ArrayList<>();
		selectedLeaders = new ArrayList<>();
		selectedContacts = new ArrayList<>();
		selectedPersons = new ArrayList<>();
		selectedPersonMap = new HashMap<>();
		validPersons = new ArrayList<>();
		validLeaders = new ArrayList<>();
		validContacts = new ArrayList<>();
		selectedConnections = new ArrayList<>();
		validConnections = new ArrayList<>();
		
		screenModelSegments = new ArrayList<>();
		screenForegroundSpans = new ArrayList<>();
		screenBackgroundSpans = new ArrayList<>();
		screenSpanStarts = new ArrayList<>();
		screenSpanEnds = new ArrayList<>();
		screenLeaders = new ArrayList<>();
		screenContacts = new ArrayList<>();
		screenPersons = new ArrayList<>();
		screenPersonMap = new HashMap<>();
		validScreenPersons = new ArrayList<>();
		validScreenLeaders = new ArrayList<>();
		validScreenContacts = new ArrayList<>();
		validScreenConnections = new ArrayList<>();
		screenConnections = new ArrayList<>();
		
		// Each listener sends clicks back to onClick through ActivityClickListener. The
		// confirmation dialog's buttons are wired later, in showSendTimeDialog.
		refreshView.setOnClickListener(new ActivityClickListener(this));
		receiverLayout.setOnClickListener(new ActivityClickListener(this));
		modelLayout.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
		leftButton.setOnClickListener(new ActivityClickListener(this));
		timeSortView.setOnClickListener(new ActivityClickListener(this));
		compSortView.setOnClickListener(new ActivityClickListener(this));
		bgSortView.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked, so any non-null result intent is taken. Its four extras
		// replace the current mode's receivers as a whole.
		if (requestCode == selectReceiverRequestCode && data != null) {
			if (sendMode == 1) {
				selectedContacts = (List<ContactItemBean>) data.getSerializableExtra("contactlist");
				selectedConnections = (List<ConnectionListItemBean>) data.getSerializableExtra("connectionlist");
				selectedLeaders = (List<ManagerBean>) data.getSerializableExtra("leaderlist");
				// personmap holds persons grouped by key. They are flattened below, and each
				// element of each value is cast to SelectPersonChildItemBean.
				selectedPersonMap = ((SerializableMap) data.getExtras().get("personmap")).getListMap();
				// Cleared first so persons from an earlier pick are not counted twice.
				selectedPersons.clear();
				for (Map.Entry<String, List<Object>> entry : selectedPersonMap.entrySet()) {
					for (int i = 0; i < entry.getValue().size(); i++) {
						SelectPersonChildItemBean SelectPersonChildItemBean = (SelectPersonChildItemBean) entry
								.getValue().get(i);
						selectedPersons.add(SelectPersonChildItemBean);
					}
				}
				// The count sums all four kinds and neither removes duplicates nor skips receivers
				// without a phone. For example, 2 contacts, 1 leader, 3 persons and 0 connections
				// show 6 followed by the R.string.a text.
				int count = selectedContacts.size()+selectedLeaders.size()+selectedPersons.size()+selectedConnections.size();
				receiverCountView.setText(count+getResources().getString(R.string.a));
			} else {
				// Same handling as mode 1, but written to the screen* fields so mode 1's selection
				// stays untouched.
				screenContacts = (List<ContactItemBean>) data.getSerializableExtra("contactlist");
				screenConnections = (List<ConnectionListItemBean>) data.getSerializableExtra("connectionlist");
				screenLeaders = (List<ManagerBean>) data.getSerializableExtra("leaderlist");
				screenPersonMap = ((SerializableMap) data.getExtras().get("personmap")).getListMap();
				screenPersons.clear();
				for (Map.Entry<String, List<Object>> entry : screenPersonMap.entrySet()) {
					for (int i = 0; i < entry.getValue().size(); i++) {
						SelectPersonChildItemBean SelectPersonChildItemBean = (SelectPersonChildItemBean) entry
								.getValue().get(i);
						screenPersons.add(SelectPersonChildItemBean);
					}
				}
				int count = screenContacts.size()+screenLeaders.size()+screenPersons.size()+screenConnections.size();
				receiverCountView.setText(count+getResources().getString(R.string.a));
			}
		} else if (requestCode == selectModelRequestCode && data != null) {
			// A template pick marks the template as chosen and shows the content area whichever
			// mode is active.
			modelSelectedView.setText(R.string.selected);
			contentLayout.setVisibility(View.VISIBLE);
			String model = data.getStringExtra("model_name");
			if (sendMode == 1) {
				// All five time* lists are rebuilt from scratch for the new template, so spans
				// from an earlier template do not remain.
				timeTemplateId = data.getStringExtra("model_id");
				SmsModelEditAdapter editAdapter = new SmsModelEditAdapter(context,contentView, model);
				timeForegroundSpans.clear();
				timeBackgroundSpans.clear();
				timeModelSegments.clear();
				timeSpanStarts.clear();
				timeSpanEnds.clear();
				SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
				spannableStringBuilder.append(model);
				// Text without a marker is shown plain, and the adapter gets an empty marker list.
				if (model.contains("#*#")) {
					// The trailing "1" stops String.split from dropping a trailing empty piece.
					// For "A#*#B#*#", splitting "A#*#B#*#1" gives [A, B, 1], and length minus one
					// gives 2 markers; without the "1", split gives [A, B] and only 1 marker would
					// be counted.
					String sms = model+"1";
					String[] modelSegments = sms.split("#\\*#");
					// modelSegments has one more piece than there are markers, so this loop adds
					// one "#*#" per marker.
					for (int i = 0; i < modelSegments.length - 1; i++) {
						timeModelSegments.add("#*#");
					}
					int startOfSpan;
					for (int i = 0; i < timeModelSegments.size(); i++) {
						BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(ContextCompat.getColor(context, R.color.sms_send_content_back));
						ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.main_listtitle_color));
						timeBackgroundSpans.add(backgroundColorSpan);
						timeForegroundSpans.add(foregroundColorSpan);
						// Marker i starts after the lengths of pieces 0..i plus markers 0..i-1.
						// For "A#*#B#*#", i=0 gives 1 (span 1..4) and i=1 gives 1+3+1 = 5 (span
						// 5..8), which match the marker positions. The added "1" only lengthens
						// the last piece, and no start uses that piece.
						startOfSpan = 0;
						for (int index = i; index >= 0; index--) {
							if (index != 0) {
								startOfSpan += modelSegments[index].length();
								startOfSpan += timeModelSegments.get(index - 1).length();
							} else {
								startOfSpan += modelSegments[index].length();
							}
						}
						// The lists were cleared above, so add(i, ...) appends in order.
						timeSpanStarts.add(i, startOfSpan);
						timeSpanEnds.add(i, startOfSpan+timeModelSegments.get(i).length());
					}

					// Spans are set on the unmodified model text. SPAN_EXCLUSIVE_EXCLUSIVE keeps a
					// span from growing when text is inserted at either of its edges.
					for (int i = 0; i < timeModelSegments.size(); i++) {
						spannableStringBuilder.setSpan(timeBackgroundSpans.get(i), timeSpanStarts.get(i), timeSpanEnds.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannableStringBuilder.setSpan(timeForegroundSpans.get(i), timeSpanStarts.get(i), timeSpanEnds.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				// The adapter receives the target TextView, the raw text and this mode's marker
				// list, and the list view of the same mode shows it.
				editAdapter.setModels(timeModelSegments);
				timeListView.setAdapter(editAdapter);
				editAdapter.notifyDataSetChanged();
				contentView.setText(spannableStringBuilder);
			} else {
				// Same highlighting as mode 1, written to the screen* lists and screenContentView
				// so mode 1's template display is left as it was.
				screenTemplateId = data.getStringExtra("model_id");
				SmsModelEditAdapter editAdapter = new SmsModelEditAdapter(context,screenContentView, model);
				screenForegroundSpans.clear();
				screenBackgroundSpans.clear();
				screenModelSegments.clear();
				screenSpanStarts.clear();
				screenSpanEnds.clear();
				SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
				spannableStringBuilder.append(model);
				if (model.contains("#*#")) {
					String sms = model+"1";
					String[] modelSegments = sms.split("#\\*#");
					for (int i = 0; i < modelSegments.length - 1; i++) {
						screenModelSegments.add("#*#");
					}
					int startOfSpan;
					for (int i = 0; i < screenModelSegments.size(); i++) {
						BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(ContextCompat.getColor(context, R.color.sms_send_content_back));
						ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.main_listtitle_color));
						screenBackgroundSpans.add(backgroundColorSpan);
						screenForegroundSpans.add(foregroundColorSpan);
						startOfSpan = 0;
						for (int index = i; index >= 0; index--) {
							if (index != 0) {
								startOfSpan += modelSegments[index].length();
								startOfSpan += screenModelSegments.get(index - 1).length();
							} else {
								startOfSpan += modelSegments[index].length();
							}
						}
						screenSpanStarts.add(i, startOfSpan);
						screenSpanEnds.add(i, startOfSpan+ screenModelSegments.get(i).length());
					}

					for (int i = 0; i < screenModelSegments.size(); i++) {
						spannableStringBuilder.setSpan(screenBackgroundSpans.get(i), screenSpanStarts.get(i), screenSpanEnds.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannableStringBuilder.setSpan(screenForegroundSpans.get(i), screenSpanStarts.get(i), screenSpanEnds.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				editAdapter.setModels(screenModelSegments);
				screenListView.setAdapter(editAdapter);
				editAdapter.notifyDataSetChanged();
				screenContentView.setText(spannableStringBuilder);
			}
		} else {
			// Results with other request codes, or with no data, go to the base class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Back is handed to the hosting SmsActivity through getParent, so this screen has to run
	 * inside an SmsActivity for the cast to hold.
	 */
	@Override
	public void onBackPressed() {
		((SmsActivity)getParent()).closeActivity();
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.sms_tv_left_button:// 定时发送
			// The time picker opens only after validateSend passes. That same call fills the
			// valid* lists that sendTimed reads later.
			if (validateSend()) {
				YmdhmPickerDialog dialog = new YmdhmPickerDialog(context, System.currentTimeMillis());
				dialog.setDateTimeSetListener((dialog1, timeInMilis) -> {
					// If isDateTimeEarlier returns true for the current minute and the picked one,
					// a hint toast is shown and nothing is stored. Otherwise the picked minute
					// becomes sendTime and the confirmation dialog opens.
					if (AppUtils.isDateTimeEarlier(AppUtils.getDateHourMinute(), AppUtils.formatDateMinute(timeInMilis))) {
						ToastCompat.makeToast(context, R.string.sms_send_dialog_hint, Toast.LENGTH_SHORT).show();
					} else {
						sendTime = AppUtils.formatDateMinute(timeInMilis);
						showSendTimeDialog(sendTime);
					}
				});
				dialog.show();
			}
			break;
		case R.id.sms_tv_right_button:// 马上发送
			if (validateSend()) {
				sendNow();
			}
			break;
		// Confirm sends using the sendTime and valid* lists set before the dialog opened.
		case R.id.dialog_sms_send_btn_confirm:// 确定定时发送
			timeDialog.dismiss();
			sendTimed();
			break;
		// Modify closes the dialog and reopens the picker with the same time check. An accepted
		// time builds a fresh dialog through showSendTimeDialog.
		case R.id.dialog_sms_send_btn_motify:// 修改发送时间
			timeDialog.dismiss();
			YmdhmPickerDialog ymdhmPickerDialog = new YmdhmPickerDialog(context, System.currentTimeMillis());
			ymdhmPickerDialog.setDateTimeSetListener((dialog1, timeInMilis) -> {
				if (AppUtils.isDateTimeEarlier(AppUtils.getDateHourMinute(), AppUtils.formatDateMinute(timeInMilis))) {
					ToastCompat.makeToast(context, R.string.sms_send_dialog_hint, Toast.LENGTH_SHORT).show();
				} else {
					sendTime = AppUtils.formatDateMinute(timeInMilis);
					showSendTimeDialog(sendTime);
				}
			});
			ymdhmPickerDialog.show();
			break;
		case R.id.sms_send_iv_refresh://刷新短信息数量按钮
			refreshSmsCount();
			break;
		// Passes the current mode's selections to the picker, and the answer comes back in
		// onActivityResult under selectReceiverRequestCode.
		case R.id.sms_send_ll_select_reveiver://选择接收人
			intent = new Intent(context, SmsSelectReceiverActivity.class);
			SerializableMap serializableMap = new SerializableMap();
			if (sendMode == 1){
				serializableMap.setListMap(selectedPersonMap);
				intent.putExtra("personmap", serializableMap);
				intent.putExtra("leaderlist", (Serializable) selectedLeaders);
				intent.putExtra("contactlist", (Serializable) selectedContacts);
				intent.putExtra("connectionlist", (Serializable) selectedConnections);
			} else {
				serializableMap.setListMap(screenPersonMap);
				intent.putExtra("personmap", serializableMap);
				intent.putExtra("leaderlist", (Serializable) screenLeaders);
				intent.putExtra("contactlist", (Serializable) screenContacts);
				intent.putExtra("connectionlist", (Serializable) screenConnections);
			}
			startActivityForResult(intent, selectReceiverRequestCode);
			break;
		// Passes sendMode as type so the template picker knows which mode the template is for.
		case R.id.sms_send_ll_select_model://选择短信息模版
			intent = new Intent(context, SmsSendSelectModelActivity.class);
			intent.putExtra("type", sendMode);
			startActivityForResult(intent, selectModelRequestCode);
			break;
		// Places the mode popup just under the title bar: y is the bar's top on screen plus its
		// height.
		case R.id.sms_tv_title://标题点击事件
			int[] location = new int[2];
			titleLayout.getLocationOnScreen(location);
			sortPopup.showAtLocation(titleLayout, Gravity.NO_GRAVITY, 0, location[1]+titleLayout.getHeight());
			break;
		// Switches to mode 1 and does nothing if mode 1 is already active. It restores mode 1's
		// receiver count and template state, swaps the visible list and content views, and
		// refetches the quota, because smsQuota holds only the current mode's count.
		case R.id.popview_connection_sort_tv_time:
			sortPopup.dismiss();
			if (sendMode != 1){
				sendMode = 1;
				leftButton.setVisibility(View.VISIBLE);
				timeSortView.setTextColor(ContextCompat.getColor(context, R.color.task_done_time_color));
				compSortView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
				timeSortView.setCompoundDrawables(null, null, checkedIcon, null);
        		compSortView.setCompoundDrawables(null, null, null, null);
        		timeSortView.setTextSize(16);
				compSortView.setTextSize(16);
				titleView.setText(R.string.sms_send_tv_send);
				topHintView.setText(R.string.sms_send_rest_count);
				// Runs after sendMode has changed, so the request asks for the new mode's count.
				refreshSmsCount();
				int count = selectedContacts.size()+selectedLeaders.size()+selectedPersons.size()+selectedConnections.size();
				if (count > 0){
					receiverCountView.setText(count+getResources().getString(R.string.a));
				} else {
					receiverCountView.setText("");
				}
				modelHintView.setText(R.string.sms_send_tv_model);
				contentHintView.setText(R.string.sms_send_content);
				screenListView.setVisibility(View.GONE);
				timeListView.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.VISIBLE);
				screenContentView.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(timeTemplateId)){
					modelSelectedView.setText(R.string.selected);
					contentLayout.setVisibility(View.VISIBLE);
				} else {
					modelSelectedView.setText("");
					contentLayout.setVisibility(View.GONE);
				}
			}
			break;
		// Mode 2 counterpart of the switch above. It also hides leftButton, so scheduled sending
		// is not offered in mode 2.
		case R.id.popview_connection_sort_tv_comp:
			sortPopup.dismiss();
			if (sendMode != 2){
				sendMode = 2;
				leftButton.setVisibility(View.GONE);
				timeSortView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
				compSortView.setTextColor(ContextCompat.getColor(context, R.color.task_done_time_color));
				timeSortView.setCompoundDrawables(null, null, null, null);
        		compSortView.setCompoundDrawables(null, null, checkedIcon, null);
        		timeSortView.setTextSize(16);
				compSortView.setTextSize(16);
				titleView.setText(R.string.sms_send_tv_send_screen);
				topHintView.setText(R.string.sms_send_rest_count_screen);
				refreshSmsCount();
				int count = screenContacts.size()+screenLeaders.size()+screenPersons.size()+screenConnections.size();
				if (count > 0){
					receiverCountView.setText(count+getResources().getString(R.string.a));
				} else {
					receiverCountView.setText("");
				}
				modelHintView.setText(R.string.sms_send_tv_model_screen);
				contentHintView.setText(R.string.sms_send_content_screen);
				timeListView.setVisibility(View.GONE);
				screenListView.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.GONE);
				screenContentView.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(screenTemplateId)){
					modelSelectedView.setText(R.string.selected);
					contentLayout.setVisibility(View.VISIBLE);
				}else {
					modelSelectedView.setText("");
					contentLayout.setVisibility(View.GONE);
				}
			}
			break;
		// A tap on the popup's backdrop closes it without changing the mode.
		case R.id.popview_connection_sort_tv_bg:
			sortPopup.dismiss();
			break;
		}
	}

	/**
	 * 验证发送条件
	 *
	 * @return true:符合发送条件；false：不符合发送条件
	 */
	private boolean validateSend() {
		// The checks run in order and stop at the first failure, showing a toast: quota above
		// zero, at least one receiver, no more receivers than the quota, a template chosen, and no
		// "#*#" left in the shown text.
		if (sendMode == 1) {
			if (smsQuota <= 0) {
				ToastCompat.makeToast(context, R.string.sms_send_number_zero_hint, Toast.LENGTH_SHORT).show();
				return false;
			} else if ((selectedContacts.size()+selectedLeaders.size()+selectedPersons.size()+selectedConnections.size()) == 0) {
				ToastCompat.makeToast(context, R.string.sms_send_choose_contract_hint, Toast.LENGTH_SHORT).show();
				return false;
			} else if ((selectedContacts.size()+selectedLeaders.size()+selectedPersons.size()+selectedConnections.size())> smsQuota) {
				ToastCompat.makeToast(context, R.string.sms_send_outnumber_hint, Toast.LENGTH_SHORT).show();
				return false;
			} else if (TextUtils.isEmpty(timeTemplateId)){
				ToastCompat.makeToast(context, R.string.sms_send_tv_content_hint, Toast.LENGTH_SHORT).show();
				return false;
			} else if (contentView.getText().toString().contains("#*#")){
				ToastCompat.makeToast(context, R.string.sms_send_tv_model_hint, Toast.LENGTH_SHORT).show();
				return false;
			} else {
				// Rebuilt on every call so earlier attempts leave nothing behind. Only receivers
				// with a non-empty phone are kept, and these lists are what the send methods
				// transmit.
				validPersons.clear();
				validLeaders.clear();
				validContacts.clear();
				validConnections.clear();
				for (int i = 0; i < selectedPersons.size(); i++) {
					if (!TextUtils.isEmpty(selectedPersons.get(i).getPhone())) {
						validPersons.add(selectedPersons.get(i));
					}
				}
				for (int i = 0; i < selectedLeaders.size(); i++) {
					if (!TextUtils.isEmpty(selectedLeaders.get(i).extInfo.phone)) {
						validLeaders.add(selectedLeaders.get(i));
					}
				}
				for (int i = 0; i < selectedContacts.size(); i++) {
					if (!TextUtils.isEmpty(selectedContacts.get(i).phone)) {
						validContacts.add(selectedContacts.get(i));
					}
				}
				for (int i = 0; i < selectedConnections.size(); i++) {
					if (!TextUtils.isEmpty(selectedConnections.get(i).phone)) {
						validConnections.add(selectedConnections.get(i));
					}
				}
				// Fails when every selected receiver lacks a phone, even though the receiver count
				// above was non-zero.
				if (validContacts.size() + validLeaders.size() + validPersons.size() + validConnections.size() == 0) {
					ToastCompat.makeToast(context, R.string.sms_send_tv_send_no_phone, Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		} else {
			// Same checks for mode 2, using mode 2's hint texts; the marker hint is shared with
			// mode 1.
			if (smsQuota <= 0) {
				ToastCompat.makeToast(context, R.string.sms_send_number_zero_hint_screen, Toast.LENGTH_SHORT).show();
				return false;
			} else if ((screenContacts.size()+screenLeaders.size()+screenPersons.size()+screenConnections.size()) == 0) {
				ToastCompat.makeToast(context, R.string.sms_send_choose_contract_hint, Toast.LENGTH_SHORT).show();
				return false;
			} else if ((screenContacts.size()+screenLeaders.size()+screenPersons.size()+screenConnections.size())> smsQuota) {
				ToastCompat.makeToast(context, R.string.sms_send_outnumber_hint_screen, Toast.LENGTH_SHORT).show();
				return false;
			} else if (TextUtils.isEmpty(screenTemplateId)){
				ToastCompat.makeToast(context, R.string.sms_send_tv_content_hint_screen, Toast.LENGTH_SHORT).show();
				return false;
			} else if (screenContentView.getText().toString().contains("#*#")){
				ToastCompat.makeToast(context, R.string.sms_send_tv_model_hint, Toast.LENGTH_SHORT).show();
				return false;
			} else {
				validScreenPersons.clear();
				validScreenLeaders.clear();
				validScreenContacts.clear();
				validScreenConnections.clear();
				for (int i = 0; i < screenPersons.size(); i++) {
					if (!TextUtils.isEmpty(screenPersons.get(i).getPhone())) {
						validScreenPersons.add(screenPersons.get(i));
					}
				}
				for (int i = 0; i < screenLeaders.size(); i++) {
					if (!TextUtils.isEmpty(screenLeaders.get(i).extInfo.phone)) {
						validScreenLeaders.add(screenLeaders.get(i));
					}
				}
				for (int i = 0; i < screenContacts.size(); i++) {
					if (!TextUtils.isEmpty(screenContacts.get(i).phone)) {
						validScreenContacts.add(screenContacts.get(i));
					}
				}
				for (int i = 0; i < screenConnections.size(); i++) {
					if (!TextUtils.isEmpty(screenConnections.get(i).phone)) {
						validScreenConnections.add(screenConnections.get(i));
					}
				}
				if (validScreenContacts.size() + validScreenLeaders.size() + validScreenPersons.size() + validScreenConnections.size() == 0) {
					ToastCompat.makeToast(context, R.string.sms_send_tv_send_no_phone, Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 马上发送
	 */
	private void sendNow() {
		// Without a network, only a toast is shown and no request is made.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			// Uses the current mode's valid* lists, so validateSend must have run just before
			// this.
			if (sendMode == 1) {
				putReceiverParams(params, validPersons, validLeaders, validContacts, validConnections, timeModelSegments);
				params.put("template_id", timeTemplateId);
			} else {
				putReceiverParams(params, validScreenPersons, validScreenLeaders, validScreenContacts, validScreenConnections, screenModelSegments);
				params.put("template_id", screenTemplateId);
			}
			// type is fixed at "2", while sms_type carries the mode (1 or 2).
			params.put("type", "2");
			params.put("sms_type", String.valueOf(sendMode));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token parameter is the stored token with the stored modelid appended.
			params.put("token", mSharedPreferencesHelper.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));
			// Cookies from the persistent store are formatted into request headers using
			// browser-compatible rules and sent with the post.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.sendMessageV2Url,
					cookieSpecBase.formatCookies(myCookieStore.getCookies()),
					params, null,
					new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
							// Dismisses the progress dialog shown in onStart whatever the outcome,
							// then asks the client to cancel requests tied to this context.
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog, SmsSendActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							// The server's message is shown for any 200 response. Only when
							// isResultOk holds is the quota refetched and both modes' receivers,
							// templates and text cleared, so neither mode keeps a stale selection.
							if (statusCode == 200) {
								ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
								if (JsonDataParser.isResultOk(response)) {
									refreshSmsCount();
									selectedContacts.clear();
									selectedLeaders.clear();
									selectedPersonMap.clear();
									selectedPersons.clear();
									selectedConnections.clear();
									receiverCountView.setText("");
									timeTemplateId = "";
									contentView.setText("");
									screenContacts.clear();
									screenLeaders.clear();
									screenPersonMap.clear();
									screenPersons.clear();
									screenConnections.clear();
									screenTemplateId = "";
									screenContentView.setText("");
									modelSelectedView.setText("");
									contentLayout.setVisibility(View.GONE);
								}
							} else {
								// A status other than 200 shows a generic failure toast and keeps
								// the current selection.
								ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 定时发送
	 */
	private void sendTimed() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			// Receiver and template parameters are added only in mode 1; the entry point,
			// leftButton, is visible only in mode 1.
			if (sendMode == 1) {
				putReceiverParams(params, validPersons, validLeaders, validContacts, validConnections, timeModelSegments);
				params.put("template_id", timeTemplateId);
			}
			params.put("type", "2");
			params.put("sms_type", String.valueOf(sendMode));
			// sendTime has minute precision, so ":00" supplies the seconds.
			params.put("send_date", sendTime+":00");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.timingAssignUrl,
					cookieSpecBase.formatCookies(myCookieStore.getCookies()),
					params, null,
					new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog, SmsSendActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
								// Same reset as an immediate send: both modes are cleared and the
								// quota is refetched after a successful scheduling.
								if (JsonDataParser.isResultOk(response)) {
									refreshSmsCount();
									selectedContacts.clear();
									selectedLeaders.clear();
									selectedPersonMap.clear();
									selectedPersons.clear();
									selectedConnections.clear();
									receiverCountView.setText("");
									timeTemplateId = "";
									contentView.setText("");
									screenContacts.clear();
									screenLeaders.clear();
									screenPersonMap.clear();
									screenPersons.clear();
									screenConnections.clear();
									screenTemplateId = "";
									screenContentView.setText("");
									modelSelectedView.setText("");
									contentLayout.setVisibility(View.GONE);
								}
							} else {
								ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 刷新短信条数
	 */
	private void refreshSmsCount() {
		// Asks for the current sendMode's quota and stores it in smsQuota, which validateSend
		// compares with the receiver count.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			// Here type carries the mode, unlike the send requests, where type is fixed.
			params.put("type", String.valueOf(sendMode));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.compLoadUrl,
					cookieSpecBase.formatCookies(myCookieStore.getCookies()),
					params, null,
					new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
							// Stops the rotation started in onStart whatever the outcome.
							stopRefreshAnimation(refreshView);
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							startRefreshAnimation(refreshView);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									// Mode 1 reads sms_count and mode 2 reads ussd_count; the long
									// value is cast to int.
									if (sendMode == 1) {
										smsQuota = (int) JsonDataParser.getDataLong(response, "sms_count");
									} else {
										smsQuota = (int) JsonDataParser.getDataLong(response, "ussd_count");
									}
									smsCountView.setText(String.valueOf(smsQuota));
								} else {
									// Any failure sets the quota to 0 (a result that is not ok, a
									// status other than 200, or no network), which blocks sending
									// until a later refresh succeeds.
									smsQuota = 0;
									smsCountView.setText("0");
								}
							} else {
								smsQuota = 0;
								smsCountView.setText("0");
							}
							super.onSuccess(statusCode, response);
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
			smsQuota = 0;
			smsCountView.setText("0");
		}
	}

	/**
	 * 开始刷新动画
	 *
	 * @param refreshView 刷新的图片
	 */
	private void startRefreshAnimation(ImageView refreshView) {
		// A new animation is loaded on each call. The linear interpolator keeps the rotation at a
		// steady speed instead of easing in and out.
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_load_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		refreshView.startAnimation(rotateAnimation);
	}

	/**
	 * 结束刷新动画
	 *
	 * @param refreshView 刷新的图片
	 */
	private void stopRefreshAnimation(ImageView refreshView) {
		// Guards against a null view; clearAnimation stops whatever rotation is running.
		if (refreshView != null) {
			refreshView.clearAnimation();
		}
	}

	/**
	 * 显示计划发送时间Dialog
	 * 
	 * @param time 时间
	 */
	private void showSendTimeDialog(String time){
		// Builds a new dialog on each call and stores it in timeDialog so onClick can dismiss it.
		// Both buttons lead to onClick's confirm and modify cases.
		timeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
		timeDialog.setContentView(R.layout.dialog_sms_send_dialog);
		timeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		Button cancel = timeDialog.findViewById(R.id.dialog_sms_send_btn_motify);
		Button confirm = timeDialog.findViewById(R.id.dialog_sms_send_btn_confirm);
		TextView timeView = timeDialog.findViewById(R.id.dialog_sms_send_tv_time);

		// The message is text1, the time and text2, separated by single spaces.
		timeView.setText(context.getString(R.string.sms_send_dialog_text1)
				+ " " + time + " " +context.getString(R.string.sms_send_dialog_text2));
		cancel.setOnClickListener(new ActivityClickListener(this));
		confirm.setOnClickListener(new ActivityClickListener(this));
		timeDialog.show();
	}

	/**
	 * 将参数传入请求中
	 * @param params 传递信息请求
	 * @param contactsPersons 选择的职员
	 * @param leaders 指派领导
	 * @param contacts 选择的联系人
	 * @param connections 选择的外部联系人
	 * @param modelSegments 模版内文字
	 */
	private void putReceiverParams(RequestParams params, List<SelectPersonChildItemBean> contactsPersons,
								   List<ManagerBean> leaders, List<ContactItemBean> contacts, List<ConnectionListItemBean> connections,
								   List<String> modelSegments) {
		// Builds task_desc as groups of the form kind:id,id joined by ";". Kind 1 is persons
		// (getUserId), 2 is leaders (user_id), 3 is contacts and 4 is connections (connect_id);
		// empty lists are skipped.
		StringBuffer receiver = new StringBuffer();
		if (contactsPersons.size() != 0) {
			for (int i = 0; i < contactsPersons.size(); i++) {
				if (i == 0) {
					receiver.append("1:" + contactsPersons.get(i).getUserId());
				} else {
					receiver.append("," + contactsPersons.get(i).getUserId());
				}
			}
			receiver.append(";");
		}
		if (leaders.size() != 0) {
			for (int i = 0; i < leaders.size(); i++) {
				if (i == 0) {
					receiver.append("2:" + leaders.get(i).user_id);
				} else {
					receiver.append("," + leaders.get(i).user_id);
				}
			}
			receiver.append(";");
		}
		if (contacts.size() != 0) {
			for (int i = 0; i < contacts.size(); i++) {
				if (i == 0) {
					receiver.append("3:" + contacts.get(i).connect_id);
				} else {
					receiver.append("," + contacts.get(i).connect_id);
				}
			}
			receiver.append(";");
		}
		if (connections.size() != 0) {
			for (int i = 0; i < connections.size(); i++) {
				if (i == 0) {
					receiver.append("4:" + connections.get(i).connect_id);
				} else {
					receiver.append("," + connections.get(i).connect_id);
				}
			}
			receiver.append(";");
		}
		// Drops the trailing ";". For example, persons u1, u2 and leader L1 give "1:u1,u2;2:L1;",
		// which becomes "1:u1,u2;2:L1". At least one list must be non-empty, as validateSend
		// ensures; with all of them empty the buffer is empty and this throws.
		receiver.deleteCharAt(receiver.length() - 1);
		// content is the marker list, in order, as a JSON array.
		JSONArray contentArray = new JSONArray();
		for (int i = 0; i < modelSegments.size(); i++) {
			contentArray.put(modelSegments.get(i));
		}
		// info_objs is sent as the string form of a one-element array: [{"task_desc": ...,
		// "content": [...]}].
		JSONArray infoObjsArray = new JSONArray();
		Map<String, Object> map = new HashMap<>();
		map.put("task_desc", receiver.toString());
		map.put("content", contentArray);
		JSONObject json = new JSONObject(map);
		infoObjsArray.put(json);
		params.put("info_objs", infoObjsArray.toString());
	}
}
