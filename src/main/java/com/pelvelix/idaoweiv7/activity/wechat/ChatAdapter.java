/*
 * Binds a list of chat messages to row views for a ChatActivity host, inflating a left or right
 * layout by getTop() and filling one of several bodies: text, location, shared question, trend or
 * link card, connection card, voice, picture or file. getView picks the body from getType(), the
 * prefix of getIcon() and getStatus(), and attaches click handlers and, for rows with getFlag() 1,
 * a PromptPopup menu. Every row action casts the activity to ChatActivity to toggle checks,
 * delete, forward, resend or open pages, so the host must be a ChatActivity. Rows read the shared
 * selectMode, nameMode and animateFlag set through the setters, and the host should call
 * notifyDataSetChanged after changing them or the list. The resend dialog stores its message in
 * tempItem, and onClick reads it back when the dialog buttons are pressed.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.audio.AudioRouter;
import app.emoji.EmojiUtils;
import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueInfoActivity;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionInfoActivity;
import com.pelvelix.idaoweiv7.activity.market.MarketTrendInfoActivity;
import com.pelvelix.idaoweiv7.activity.quora.QuoraInfoActivity;
import com.pelvelix.idaoweiv7.activity.setting.WebViewInfoActivity;
import com.pelvelix.idaoweiv7.fileutil.FileTypeHelper;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.BottomRoundAngleImageView;
import com.pelvelix.idaoweiv7.view.FullRoundAngleImageView;
import com.pelvelix.idaoweiv7.view.promptview.ActionMenu;
import com.pelvelix.idaoweiv7.view.promptview.Location;
import com.pelvelix.idaoweiv7.view.promptview.PromptPopup;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 类描述：聊天界列表Adapter
 */
public class ChatAdapter extends BaseAdapter implements OnClickListener {
	/**
	 * Compared with getTop() to choose the left layout (0) or the right layout (any other value).
	 */
	private final static int CHAT_ITEM_LEFT = 0;
	/**
	 * Public backing list, replaced by reference in setItems; getView reads neighbours from it for
	 * time headers and scans it for the picture gallery.
	 */
	public List<ChatItemBean> items = new ArrayList<ChatItemBean>();
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Preference store read for the avatar URL prefix ("headphotosrc") and for the token and
	 * productid sent with picture downloads.
	 */
	private PrefsStore mPrefStore;
	private Dialog noticeDialog;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * When set to 1, the row at the last position gets the slide-in layout animation in getView.
	 */
	private int animateFlag = 0;
	/**
	 * Message being resent: showResendDialog sets it, and the confirm branch of onClick reads it,
	 * so the dialog must be shown before that branch runs.
	 */
	private ChatItemBean tempItem;
	private FileTypeHelper mFileTypeHelper = new FileTypeHelper();
	// 是否已进入选择模式
	private boolean selectMode = false;
	/**
	 * Loaded once in the constructor and shared by every LayoutAnimationController built in
	 * getView.
	 */
	private Animation slideInAnimation;
	private ClipboardManager clipboardManager;
	private AudioRouter audioRouter;
	/**
	 * Touch timestamps shared by every text row; the press time from ACTION_DOWN is compared with
	 * ACTION_UP to tell a short tap from a long press.
	 */
	private long pressTime;
	private long releaseTime;
	// 是否显示名字的模式 0.不显示 1.显示
	private int nameMode;

	/**
	 * Caches the inflater, preference store, animation and clipboard service from the activity;
	 * audioRouter is kept for voice playback routing and the voice menu labels.
	 */
	public ChatAdapter(Activity activity, AudioRouter audioRouter) {
		this.activity = activity;
		this.audioRouter = audioRouter;
		inflater = LayoutInflater.from(this.activity);
		mPrefStore = new PrefsStore(this.activity, "IDaoweiV7");
        slideInAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.anim_bottom_in);
		clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/**
	 * Number of rows equals the current list size, so replacing the list in setItems changes it
	 * directly.
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns null for a position past the end instead of throwing; getView and getItemViewType
	 * index the list directly without this check.
	 */
	@Override
	public ChatItemBean getItem(int position) {
		if (position >= getCount()) {
			return null;
		} else {
			return items.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two view types, left and right, match the two layouts; getItemViewType must return 0 or 1 so
	 * that recycled views always have the matching layout.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Uses getTop() as the view type, so a recycled convertView always has the same left or right
	 * layout and the holder fields that only one layout has (nameText, or progressBar and
	 * sendFailIcon) are present.
	 */
	@Override
	public int getItemViewType(int position) {
		ChatItemBean item = items.get(position);
		return item.getTop();
	}

	/**
	 * Builds or recycles a row, then sets sender state, time header, check mark, avatar and
	 * exactly one message body; each branch sets the visibility of the bodies it uses because
	 * recycled rows keep the state of the message they showed before.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChatViewHolder holder;
		// 根据position得到对应数据
		final ChatItemBean item = items.get(position);
		// First use of a view: inflate the layout for this side and cache all child lookups in a
		// ChatViewHolder stored as the tag; left rows fill nameText, and right rows fill the
		// progress bar and the send-fail icon.
		if (null == convertView) {
			holder = new ChatViewHolder();
			if (item.getTop() == CHAT_ITEM_LEFT) {
				convertView = inflater.inflate(R.layout.activity_chat_item_left, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.chat_item_tv_name);
			} else {
				convertView = inflater.inflate(R.layout.activity_chat_item_right, null);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.chat_item_progressbar);
				holder.sendFailIcon = (ImageView) convertView.findViewById(R.id.chat_item_send_fail);
			}
			holder.sendTimeText = (TextView) convertView.findViewById(R.id.chat_item_tv_sendtime);
			holder.contentText = (TextView) convertView.findViewById(R.id.chat_item_tv_content);
			holder.locationLayout = (LinearLayout) convertView.findViewById(R.id.chat_item_ll_location);
			holder.locationNameText = (TextView) convertView.findViewById(R.id.chat_item_tv_location_name);
			holder.locationAddressText = (TextView) convertView.findViewById(R.id.chat_item_tv_location_address);
			holder.locationPicImage = (BottomRoundAngleImageView) convertView.findViewById(R.id.chat_item_location_pic);
			holder.voiceTimeText = (TextView) convertView.findViewById(R.id.chat_item_tv_voice_time);
			holder.quoraTitleText = (TextView) convertView.findViewById(R.id.chat_item_tv_quora_title);
			holder.quoraText = (TextView) convertView.findViewById(R.id.chat_item_tv_quora_text);
			holder.connectionNameText = (TextView) convertView.findViewById(R.id.chat_item_tv_connection_name);
			holder.connectionTitleText = (TextView) convertView.findViewById(R.id.chat_item_tv_connection_title);
			holder.connectionCompanyText = (TextView) convertView.findViewById(R.id.chat_item_tv_connection_companyname);
			holder.fileNameText = (TextView) convertView.findViewById(R.id.chat_item_tv_file_name);
			holder.fileSizeText = (TextView) convertView.findViewById(R.id.chat_item_tv_file_size);
			holder.logoImage = (CircleImageView) convertView.findViewById(R.id.chat_item_iv_logo);
			holder.connectionPhoto = (CircleImageView) convertView.findViewById(R.id.chat_item_connection_photo);
			holder.picImage = (FullRoundAngleImageView) convertView.findViewById(R.id.chat_item_iv_pic);
			holder.voiceFlagIcon = (ImageView) convertView.findViewById(R.id.chat_item_voice_flag);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.chat_item_ll_content);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.chat_item_ll);
			holder.voiceLayout = (LinearLayout) convertView.findViewById(R.id.chat_item_ll_voice);
			holder.quoraLayout = (LinearLayout) convertView.findViewById(R.id.chat_item_ll_quora);
			holder.connectionLayout = (LinearLayout) convertView.findViewById(R.id.chat_item_ll_connection);
			holder.fileLayout = (LinearLayout) convertView.findViewById(R.id.chat_item_ll_file);
			holder.fileTypeIcon = (ImageView) convertView.findViewById(R.id.chat_item_file_type);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.chat_item_iv_check);
			convertView.setTag(holder);
		} else {
			holder = (ChatViewHolder) convertView.getTag();
		}
		// Only the newest row (last index) animates, and only while animateFlag is 1.
		if (position == items.size() - 1
				&& animateFlag == 1) {
			LayoutAnimationController controller = new LayoutAnimationController(
					slideInAnimation);
			controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
			controller.setDelay(0.2f);
			holder.itemLayout.setLayoutAnimation(controller);
		}
		// 显示名字
		if (item.getTop() == CHAT_ITEM_LEFT) {
			// With nameMode not 0, left rows show the sender name text taken from getLastTime();
			// with 0 it is hidden.
			if (nameMode != 0) {
				holder.nameText.setText(item.getLastTime());
				holder.nameText.setVisibility(View.VISIBLE);
			} else {
				holder.nameText.setVisibility(View.GONE);
			}
		} else {
			// Right rows show the send state from getFlag(): 1 hides both indicators, 2 shows the
			// fail icon, which opens the resend dialog, and any other value shows the progress
			// bar.
			if (item.getFlag() == 1) {
				holder.sendFailIcon.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
			} else if (item.getFlag() == 2) {
				holder.sendFailIcon.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
				holder.sendFailIcon.setOnClickListener(new OnClickListener() {
					/**
					 * 发送失败需重新发送消息
					 */
					@Override
					public void onClick(View v) {
						showResendDialog(item);
					}
				});
			} else {
				holder.sendFailIcon.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.VISIBLE);
			}
		}
		// 判断是否显示时间
		String mPreSendTime = "";
		// A time header appears only when this row's time is more than five minutes from the
		// previous row's; the first row compares with an empty string.
		if (position != 0) {
			mPreSendTime = items.get(position - 1).getRemark();
			// Both times are cut to the text between the first '-' and the last ':'; for a value
			// shaped like yyyy-MM-dd HH:mm:ss this keeps MM-dd HH:mm, which is also the text
			// shown.
			if (!TextUtils.isEmpty(mPreSendTime)) {
				mPreSendTime = mPreSendTime.substring(
						mPreSendTime.indexOf("-") + 1,
						mPreSendTime.lastIndexOf(":"));
			}
		}
		String mCurSendTime = item.getRemark();
		if (TextUtils.isEmpty(mCurSendTime)) {
			holder.sendTimeText.setVisibility(View.GONE);
		} else {
			mCurSendTime = mCurSendTime.substring(
					mCurSendTime.indexOf("-") + 1,
					mCurSendTime.lastIndexOf(":"));
			if (AppUtils.isOverFiveMinutesApart(mCurSendTime, mPreSendTime)) {
				holder.sendTimeText.setVisibility(View.VISIBLE);
				holder.sendTimeText.setText(mCurSendTime);
			} else {
				holder.sendTimeText.setVisibility(View.GONE);
			}
		}
		// In select mode every row shows a check icon whose on or off image follows isMuted().
		if (isSelectMode()) {
			holder.checkIcon.setVisibility(View.VISIBLE);
			if (item.isMuted()) {
				holder.checkIcon.setImageResource(R.mipmap.icon_radio_on);
			} else {
				holder.checkIcon.setImageResource(R.mipmap.icon_radio_off);
			}
		} else {
			holder.checkIcon.setVisibility(View.GONE);
		}
		// 显示头像
		String imageUrl = item.getAvatar();
		// Relative avatar paths get the stored "headphotosrc" prefix; values already starting with
		// "http" are used as they are.
		if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http")) {
			imageUrl = mPrefStore.getString("headphotosrc") + imageUrl;
		}
		imageLoader.displayImage(imageUrl, holder.logoImage,
				ImageOptions.getDisplayOptions());
		// 显示发送内容
		if (item.getType() == 0) {
			// Type 0 messages use the content area; the getIcon() prefix picks location, question,
			// trend, link or connection cards, and anything else is shown as emoji text.
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.voiceLayout.setVisibility(View.GONE);
			holder.fileLayout.setVisibility(View.GONE);
			holder.picImage.setVisibility(View.GONE);
			// A location needs both the location prefix and a comma, because the coordinates are a
			// "latitude,longitude" pair.
			String mIntent = item.getIcon();
			if (mIntent.startsWith("pelvelix_weixin_location;")
					&& mIntent.contains(",")) {
				holder.contentText.setVisibility(View.GONE);
				holder.quoraLayout.setVisibility(View.GONE);
				holder.connectionLayout.setVisibility(View.GONE);
				holder.locationLayout.setVisibility(View.VISIBLE);
				double mLatitude;
				double mLongitude;
				String mTypeName;
				String mPositionName = "";
				// Takes the text after the prefix. For "pelvelix_weixin_location;0;30.1,120.2"
				// this leaves "0;30.1,120.2"; field 0 picks the current or moving position label
				// and field 1 splits into latitude 30.1 and longitude 120.2.
				mIntent = mIntent
						.split("pelvelix_weixin_location;")[1];
				if (mIntent
						.contains("pelvelix_weixin_location|")) {
					// The extended form appends "pelvelix_weixin_location|label" and
					// "pelvelix_weixin_location|place" after the coordinates; with three or more
					// parts the label is added to the type name and the place is shown as the
					// address.
					String[] infos = mIntent
							.split("pelvelix_weixin_location\\|");
					String[] mLocationInfos = infos[0].split(";");
					if ("0".equals(mLocationInfos[0])) {
						mTypeName = activity.getString(R.string.chat_curunt_position);
					} else {
						mTypeName = activity.getString(R.string.chat_move_position);
					}
					if (infos.length > 2) {
						mTypeName = mTypeName + "：" + infos[1];
						mPositionName = infos[2];
					}
					String[] mLocation = mLocationInfos[1].split(",");
					mLatitude = Double.parseDouble(mLocation[0]);
					mLongitude = Double.parseDouble(mLocation[1]);
				} else {
					String[] mLocationInfos = mIntent.split(";");
					if ("0".equals(mLocationInfos[0])) {
						mTypeName = activity.getString(R.string.chat_curunt_position);
					} else {
						mTypeName = activity.getString(R.string.chat_move_position);
					}
					String[] mLocation = mLocationInfos[1].split(",");
					mLatitude = Double.parseDouble(mLocation[0]);
					mLongitude = Double.parseDouble(mLocation[1]);
				}
				holder.locationNameText.setText(mTypeName);
				if (TextUtils.isEmpty(mPositionName)) {
					holder.locationAddressText.setVisibility(View.GONE);
				} else {
					holder.locationAddressText.setVisibility(View.VISIBLE);
					holder.locationAddressText.setText(mPositionName);
				}
				// Builds a static map image URL centred on and marked at the point, with longitude
				// first and then latitude, at a fixed 240 by 140 size and zoom 17.
				String mImageUrl = "http://api.map.baidu.com/staticimage/v2?ak="
						+ activity.getString(R.string.mapkey) + "&mcode="
						+ activity.getString(R.string.mapsafekey)
						+ "&width=240&height=140&coordtype=gcj02ll&copyright=1"
						+ "&center=" + mLongitude + "," + mLatitude
						+ "&zoom=17" + "&markers=" + mLongitude + ","
						+ mLatitude + "&markerStyles=m";
				imageLoader.displayImage(mImageUrl, holder.locationPicImage,
						ImageOptions.getDisplayOptions());
				// In select mode a tap toggles the check; otherwise the full getIcon() text is
				// passed to ChatMapActivity, which parses it again.
				holder.locationLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isSelectMode()) {
							((ChatActivity) activity).toggleChecked(item,
									holder.checkIcon);
						} else {
							Intent mapIntent = new Intent(activity,
									ChatMapActivity.class);
							mapIntent.putExtra("content", item.getIcon());
							activity.startActivity(mapIntent);
						}
					}
				});
				// Long-press menus are attached only to rows with getFlag() 1 and only outside
				// select mode; the menu index picks forward, delete or enter select mode.
				if (item.getFlag() == 1 && !isSelectMode()) {
					PromptPopup mPromptPopup = new PromptPopup(activity);
					mPromptPopup.setActionMenu(new ActionMenu(activity, new String[]{"转发", "删除", "更多..."}, Location.TOP_CENTER));
					mPromptPopup.attachTo(holder.locationLayout);
					mPromptPopup.setOnMenuItemClickListener(new PromptPopup.PopupMenuClickListener() {
						@Override
						public void onItemClick(int position) {
							switch (position) {
								case 0:
									// 转发
									Intent intent = new Intent(activity, SelectChatColleaguesActivity.class);
									intent.putExtra("flag", 5);
									intent.putExtra("bean", item);
									activity.startActivity(intent);
									break;
								case 1:
									// 删除
									((ChatActivity) activity).removeMessage(item);
									break;
								case 2:
									// 更多...
									((ChatActivity) activity).showSelectMode(true);
									break;
							}
						}
					});
				}
			} else if (mIntent
					.startsWith("pelvelix_quora_share;")) {
				// Question shares reuse quoraLayout; splitting on the prefix gives an empty first
				// part, so index 1 is the question id and index 2 is its title.
				holder.contentText.setVisibility(View.GONE);
				holder.quoraLayout.setVisibility(View.VISIBLE);
				holder.locationLayout.setVisibility(View.GONE);
				holder.connectionLayout.setVisibility(View.GONE);
				holder.quoraText.setText(R.string.quora_share_text);
				final String mQuoraId = mIntent
						.split("pelvelix_quora_share;")[1];
				String mQuoraTitle = mIntent
						.split("pelvelix_quora_share;")[2];
				// Titles over 30 characters are cut to 30 and followed by six dots, so a
				// 45-character title shows its first 30 characters plus "......".
				if (mQuoraTitle.length() > 30) {
					holder.quoraTitleText.setText(mQuoraTitle.substring(0, 30)
							+ "......");
				} else {
					holder.quoraTitleText.setText(mQuoraTitle);
				}
				holder.quoraLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isSelectMode()) {
							((ChatActivity) activity).toggleChecked(item,
									holder.checkIcon);
						} else {
							Intent mQoraInfoIntent = new Intent(activity,
									QuoraInfoActivity.class);
							mQoraInfoIntent.putExtra("id", mQuoraId);
							mQoraInfoIntent.putExtra("flag", 1);
							activity.startActivity(mQoraInfoIntent);
						}
					}
				});
				if (item.getFlag() == 1 && !isSelectMode()) {
					PromptPopup mPromptPopup = new PromptPopup(activity);
					mPromptPopup.setActionMenu(new ActionMenu(activity, new String[]{"转发", "删除", "更多..."}, Location.TOP_CENTER));
					mPromptPopup.attachTo(holder.quoraLayout);
					mPromptPopup.setOnMenuItemClickListener(new PromptPopup.PopupMenuClickListener() {
						@Override
						public void onItemClick(int position) {
							switch (position) {
								case 0:
									// 转发
									Intent intent = new Intent(activity, SelectChatColleaguesActivity.class);
									intent.putExtra("flag", 5);
									intent.putExtra("bean", item);
									activity.startActivity(intent);
									break;
								case 1:
									// 删除
									((ChatActivity) activity).removeMessage(item);
									break;
								case 2:
									// 更多...
									((ChatActivity) activity).showSelectMode(true);
									break;
							}
						}
					});
				}
			} else if (mIntent
					.startsWith("pelvelix_trend_share;")) {
				// Trend shares also use quoraLayout; the whole split array goes to
				// ChatItemClickListener with this adapter, and openTrendInfo uses the same index
				// layout.
				holder.contentText.setVisibility(View.GONE);
				holder.quoraLayout.setVisibility(View.VISIBLE);
				holder.locationLayout.setVisibility(View.GONE);
				holder.connectionLayout.setVisibility(View.GONE);
				holder.quoraText.setText(R.string.trend_share_text);
				final String[] trendInfo = mIntent
						.split("pelvelix_trend_share;");
				String trendTitle = trendInfo[2];
				if (trendTitle.length() > 30) {
					holder.quoraTitleText.setText(trendTitle.substring(0, 30)
							+ "......");
				} else {
					holder.quoraTitleText.setText(trendTitle);
				}
				holder.quoraLayout
						.setOnClickListener(new ChatItemClickListener(this,
								item, holder, trendInfo, trendTitle));
				if (item.getFlag() == 1 && !isSelectMode()) {
					PromptPopup mPromptPopup = new PromptPopup(activity);
					mPromptPopup.setActionMenu(new ActionMenu(activity, new String[]{"转发", "删除", "更多..."}, Location.TOP_CENTER));
					mPromptPopup.attachTo(holder.quoraLayout);
					mPromptPopup.setOnMenuItemClickListener(new PromptPopup.PopupMenuClickListener() {
						@Override
						public void onItemClick(int position) {
							switch (position) {
								case 0:
									// 转发
									Intent intent = new Intent(activity, SelectChatColleaguesActivity.class);
									intent.putExtra("flag", 5);
									intent.putExtra("bean", item);
									activity.startActivity(intent);
									break;
								case 1:
									// 删除
									((ChatActivity) activity).removeMessage(item);
									break;
								case 2:
									// 更多...
									((ChatActivity) activity).showSelectMode(true);
									break;
							}
						}
					});
				}
			} else if (mIntent
					.startsWith("pelvelix_outside_link_share;")) {
				// Link shares carry the URL at index 1 and the title at index 2, opened in
				// WebViewInfoActivity with flag 4 when the card is tapped outside select mode.
				holder.contentText.setVisibility(View.GONE);
				holder.quoraLayout.setVisibility(View.VISIBLE);
				holder.locationLayout.setVisibility(View.GONE);
				holder.connectionLayout.setVisibility(View.GONE);
				holder.quoraText.setText(R.string.share);
				final String mLinkUrl = mIntent
						.split("pelvelix_outside_link_share;")[1];
				String mLinkTitle = mIntent
						.split("pelvelix_outside_link_share;")[2];
				if (mLinkTitle.length() > 30) {
					holder.quoraTitleText.setText(mLinkTitle.substring(0, 30)
							+ "......");
				} else {
					holder.quoraTitleText.setText(mLinkTitle);
				}
				holder.quoraLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isSelectMode()) {
							((ChatActivity) activity).toggleChecked(item,
									holder.checkIcon);
						} else {
							Intent intent = new Intent(activity,
									WebViewInfoActivity.class);
							intent.putExtra("flag", 4);
							intent.putExtra("url", mLinkUrl);
							activity.startActivity(intent);
						}
					}
				});
				if (item.getFlag() == 1 && !isSelectMode()) {
					PromptPopup mPromptPopup = new PromptPopup(activity);
					mPromptPopup.setActionMenu(new ActionMenu(activity, new String[]{"转发", "删除", "更多..."}, Location.TOP_CENTER));
					mPromptPopup.attachTo(holder.quoraLayout);
					mPromptPopup.setOnMenuItemClickListener(new PromptPopup.PopupMenuClickListener() {
						@Override
						public void onItemClick(int position) {
							switch (position) {
								case 0:
									// 转发
									Intent intent = new Intent(activity, SelectChatColleaguesActivity.class);
									intent.putExtra("flag", 5);
									intent.putExtra("bean", item);
									activity.startActivity(intent);
									break;
								case 1:
									// 删除
									((ChatActivity) activity).removeMessage(item);
									break;
								case 2:
									// 更多...
									((ChatActivity) activity).showSelectMode(true);
									break;
							}
						}
					});
				}
			} else if (mIntent
					.startsWith("pelvelix_connection_share;")) {
				// Connection cards need the id (1) and name (2); title, company and photo at
				// indexes 3 to 5 are optional and stay empty when the split array is shorter.
				holder.contentText.setVisibility(View.GONE);
				holder.quoraLayout.setVisibility(View.GONE);
				holder.locationLayout.setVisibility(View.GONE);
				holder.connectionLayout.setVisibility(View.VISIBLE);
				final String[] connectInfo = mIntent
						.split("pelvelix_connection_share;");
				final String mConnectId = connectInfo[1];
				String mConnectName = connectInfo[2];
				String mConnectTitle = "";
				if (connectInfo.length > 3) {
					mConnectTitle = connectInfo[3];
				}
				String mConnectCompany = "";
				if (connectInfo.length > 4) {
					mConnectCompany = connectInfo[4];
				}
				String mConnectPhoto = "";
				if (connectInfo.length > 5) {
					mConnectPhoto = connectInfo[5];
				}
				// A relative photo path gets the same "headphotosrc" prefix as avatars.
				if (!TextUtils.isEmpty(mConnectPhoto)
						&& !mConnectPhoto.startsWith("http")) {
					mConnectPhoto = mPrefStore.getString("headphotosrc") + mConnectPhoto;
				}
				imageLoader.displayImage(mConnectPhoto,
						holder.connectionPhoto, ImageOptions.getDisplayOptions());
				holder.connectionNameText.setText(mConnectName);
				if (!TextUtils.isEmpty(mConnectTitle)) {
					holder.connectionTitleText.setText(mConnectTitle);
					holder.connectionTitleText.setVisibility(View.VISIBLE);
				} else {
					holder.connectionTitleText.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(mConnectCompany)) {
					holder.connectionCompanyText.setText(mConnectCompany);
					holder.connectionCompanyText.setVisibility(View.VISIBLE);
				} else {
					holder.connectionCompanyText.setVisibility(View.GONE);
				}
				holder.connectionLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isSelectMode()) {
							((ChatActivity) activity).toggleChecked(item,
									holder.checkIcon);
						} else {
							Intent intent = new Intent(activity, ConnectionInfoActivity.class);
							intent.putExtra("connect_id", mConnectId);
							intent.putExtra("isself", item.getTop());
							intent.putExtra("flag", 17);
							activity.startActivity(intent);
						}
					}
				});
				if (item.getFlag() == 1 && !isSelectMode()) {
					PromptPopup mPromptPopup = new PromptPopup(activity);
					// This menu has no forward item, so delete is index 0 and "more" is index 1,
					// unlike the other cards.
					mPromptPopup.setActionMenu(new ActionMenu(activity, new String[]{"删除", "更多..."}, Location.TOP_CENTER));
					mPromptPopup.attachTo(holder.connectionLayout);
					mPromptPopup.setOnMenuItemClickListener(new PromptPopup.PopupMenuClickListener() {
						@Override
						public void onItemClick(int position) {
							switch (position) {
								case 0:
									// 删除
									((ChatActivity) activity).removeMessage(item);
									break;
								case 1:
									// 更多...
									((ChatActivity) activity).showSelectMode(true);
									break;
							}
						}
					});
				}
			} else {
				// Plain text: the emoji spannable is built from getIcon(), and the same raw text
				// is what the copy action puts on the clipboard.
				holder.contentText.setVisibility(View.VISIBLE);
				holder.locationLayout.setVisibility(View.GONE);
				holder.quoraLayout.setVisibility(View.GONE);
				holder.connectionLayout.setVisibility(View.GONE);
				final SpannableString spannableString = EmojiUtils
						.buildSpannable(activity, item.getIcon());
				holder.contentText.setText(spannableString);
				// Handles touches on the text so select mode toggles on press and so short taps
				// pass through while long presses are consumed.
				holder.contentText.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// ACTION_DOWN in select mode toggles the check and consumes the event;
						// otherwise it records the press time and falls through to return false.
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								if (isSelectMode()) {
									((ChatActivity) activity).toggleChecked(item, holder.checkIcon);
									return true;
								}
								pressTime = System.currentTimeMillis();
								break;
							case MotionEvent.ACTION_UP:
								if (isSelectMode()) {
									return true;
								}
								releaseTime = System.currentTimeMillis();
								// A release under 500 ms returns false so the tap reaches other
								// handlers; a longer hold returns true and consumes the release.
								if (releaseTime - pressTime < 500) {
									return false;
								}
								return true;
						}
						// Other actions such as move are consumed only in select mode.
						return isSelectMode();
					}
				});
				if (item.getFlag() == 1 && !isSelectMode()) {
					PromptPopup mPromptPopup = new PromptPopup(activity);
					// Text rows add copy at index 0, which shifts forward, delete and "more" to
					// indexes 1 to 3.
					mPromptPopup.setActionMenu(new ActionMenu(activity, new String[]{"复制", "转发", "删除", "更多..."}, Location.TOP_CENTER));
					mPromptPopup.attachTo(holder.contentText);
					mPromptPopup.setOnMenuItemClickListener(new PromptPopup.PopupMenuClickListener() {
						@Override
						public void onItemClick(int position) {
							switch (position) {
								case 0:
									// 复制
									clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", item.getIcon()));
									break;
								case 1:
									// 转发
									Intent intent = new Intent(activity, SelectChatColleaguesActivity.class);
									intent.putExtra("flag", 5);
									intent.putExtra("bean", item);
									activity.startActivity(intent);
									break;
								case 2:
									// 删除
									((ChatActivity) activity).removeMessage(item);
									break;
								case 3:
									// 更多...
									((ChatActivity) activity).showSelectMode(true);
									break;
							}
						}
					});
				}
			}
		} else if (item.getStatus() == 1) {
			// Voice rows (getStatus() 1): getUnread() is shown as the duration with two quote
			// marks and drives the bubble width.
			holder.contentLayout.setVisibility(View.GONE);
			holder.voiceLayout.setVisibility(View.VISIBLE);
			holder.voiceTimeText.setText(item.getUnread() + "''");
			ViewGroup.LayoutParams lp = holder.voiceTimeText.getLayoutParams();
			// Width is 15 per unit, clamped to between 45 and 300: 2 gives 45, 10 gives 150, and
			// 25 gives 300 instead of 375.
			int mWidth = item.getUnread() * 15;
			if (mWidth < 45) {
				mWidth = 45;
			} else if (mWidth > 300) {
				mWidth = 300;
			}
			lp.width = mWidth;
			holder.voiceTimeText.setLayoutParams(lp);
			holder.voiceLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isSelectMode()) {
						((ChatActivity) activity).toggleChecked(item,
								holder.checkIcon);
					} else {
						// Own messages (getTop() 1) play from getTime() and others from
						// getSummary(), with the third argument false and true respectively.
						if (item.getTop() == 1) {
							VoicePlayer.getInstance(activity).startPlayWithSpeaker(item.getTime(), holder.voiceFlagIcon, false, true);
						} else {
							VoicePlayer.getInstance(activity).startPlayWithSpeaker(item.getSummary(), holder.voiceFlagIcon, true, true);
						}
						// When getRoute() is 1 or 2 a toast names the current play mode after
						// playback starts.
						if (audioRouter.getRoute() == 1
								|| audioRouter.getRoute() == 2) {
							ToastCompat.makeToast(activity, R.string.voice_play_mode_headset_current, Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			if (item.getFlag() == 1 && !isSelectMode()) {
				final PromptPopup mPromptPopup = new PromptPopup(activity);
				// The first menu label follows the current route, offering the speaker option when
				// getRoute() is 1 or 2 and the earpiece option otherwise.
				if (audioRouter.getRoute() == 1
						|| audioRouter.getRoute() == 2) {
					mPromptPopup.setActionMenu(new ActionMenu(activity, new String[]{"扬声器播放", "删除", "更多..."}, Location.TOP_CENTER));
				} else {
					mPromptPopup.setActionMenu(new ActionMenu(activity, new String[]{"听筒播放", "删除", "更多..."}, Location.TOP_CENTER));
				}
				mPromptPopup.attachTo(holder.voiceLayout);
				mPromptPopup.setOnMenuItemClickListener(new PromptPopup.PopupMenuClickListener() {
					@Override
					public void onItemClick(int position) {
						switch (position) {
							// Switches the route to match the label shown, then
							// notifyDataSetChanged rebuilds the rows so every voice menu shows the
							// new label.
							case 0:
								// 切换听筒/扬声器
								if (audioRouter.getRoute() == 1
										|| audioRouter.getRoute() == 2) {
									audioRouter.setSpeaker();
									audioRouter.setEnabled(false);
									ToastCompat.makeToast(activity, R.string.voice_play_mode_speaker_current, Toast.LENGTH_SHORT).show();
								} else {
									audioRouter.setHandset();
									audioRouter.setEnabled(true);
									ToastCompat.makeToast(activity, R.string.voice_play_mode_headset_current, Toast.LENGTH_SHORT).show();
								}
								notifyDataSetChanged();
								break;
							case 1:
								// 删除
								((ChatActivity) activity).removeMessage(item);
								break;
							case 2:
								// 更多...
								((ChatActivity) activity).showSelectMode(true);
								break;
						}
					}
				});
			}
		} else if (item.getStatus() == 2) {
			// Picture rows (getStatus() 2) hide every other body and show only picImage inside the
			// content area.
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.contentText.setVisibility(View.GONE);
			holder.quoraLayout.setVisibility(View.GONE);
			holder.connectionLayout.setVisibility(View.GONE);
			holder.fileLayout.setVisibility(View.GONE);
			holder.locationLayout.setVisibility(View.GONE);
			holder.voiceLayout.setVisibility(View.GONE);
			holder.picImage.setVisibility(View.VISIBLE);
			holder.picImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			// An own picture with no getSummary() is shown from the local path in getTime();
			// otherwise it is downloaded by the id in getSummary().
			if (item.getTop() == 1 && TextUtils.isEmpty(item.getSummary())) {
				String content = "file://" + item.getTime();
				imageLoader.displayImage(content, holder.picImage,
						ImageOptions.getDisplayOptions());
			} else {
				// The download URL joins the site base and attachment path with the stored token
				// and productid and the picture id as query parameters.
				StringBuilder stringBuilder = new StringBuilder()
						.append(ApiUrls.siteBaseUrl)
						.append(ApiUrls.attachDownloadUrl)
						.append("token=")
						.append(mPrefStore.getString("token"))
						.append("&os=1&ver=9.55&productid=")
						.append(mPrefStore.getString("productid"))
						.append("&id=").append(item.getSummary());
				String mPictureUrl = stringBuilder.toString();
				imageLoader.displayImage(mPictureUrl, holder.picImage, ImageOptions.getDisplayOptions(),
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// After a download, with storage permission granted, the picture
								// is saved once as "<summary>.jpg" in the download folder; without
								// permission only a toast is shown.
								if (EasyPermissions.hasPermissions(activity, PermissionUtils.storagePermissions)) {
									// 保存图片到本地
									File dir = new File(FileUtils.getDownloadDir());
									File file = new File(dir.getPath(),item.getSummary() + ".jpg");
									// Skips saving when the file already exists, so rebinding the
									// row does not write it again.
									if (!file.exists()) {
										Bitmap bitmap = imageLoader.loadImageSync(imageUri);
										ImageOptions.saveBitmap(item.getSummary()
													+ ".jpg", bitmap, 100);
									}
								} else {
									ToastCompat.makeToast(activity, activity.getString(R.string.permission_save_denied_hint), Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
			}
			holder.picImage.setLayerType(View.LAYER_TYPE_NONE, null);
			holder.picImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Outside select mode a tap opens the gallery with every type 1, status 2
					// message in list order.
					if (!isSelectMode()) {
						int pos = 0;
						ArrayList<ChatItemBean> imgList = new ArrayList<ChatItemBean>();
						for (int i = 0; i < items.size(); i++) {
							if (items.get(i).getType() == 1
									&& items.get(i).getStatus() == 2) {
								imgList.add(items.get(i));
							}
						}
						// The tapped picture is located by equal getLastContent(); if none
						// matches, the gallery opens at index 0.
						for (int i = 0; i < imgList.size(); i++) {
							if (item.getLastContent().equals(
									imgList.get(i).getLastContent())) {
								pos = i;
								break;
							}
						}
						Intent intent = new Intent(activity,
								ImageShowActivity.class);
						intent.putExtra("imagelist", imgList);
						intent.putExtra("flag", 5);
						intent.putExtra("dialog_id", item.getDialogId());
						intent.putExtra("position", pos);
						activity.startActivity(intent);
					} else {
						((ChatActivity) activity).toggleChecked(item,
								holder.checkIcon);
					}
				}
			});
			if (item.getFlag() == 1 && !isSelectMode()) {
				final PromptPopup mPromptPopup = new PromptPopup(activity);
				mPromptPopup.setActionMenu(new ActionMenu(activity, new String[]{"转发", "删除", "更多..."}, Location.TOP_CENTER));
				mPromptPopup.attachTo(holder.picImage);
				mPromptPopup.setOnMenuItemClickListener(new PromptPopup.PopupMenuClickListener() {
					@Override
					public void onItemClick(int position) {
						switch (position) {
							case 0:
								// 转发
								Intent intent = new Intent(activity, SelectChatColleaguesActivity.class);
								intent.putExtra("flag", 5);
								intent.putExtra("bean", item);
								activity.startActivity(intent);
								break;
							case 1:
								// 删除
								((ChatActivity) activity).removeMessage(item);
								break;
							case 2:
								// 更多...
								((ChatActivity) activity).showSelectMode(true);
								break;
						}
					}
				});
			}
		} else {
			// Any other status is a file row: the type icon and name come from getExtra(), and the
			// size text comes from getSourceUrl().
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.contentText.setVisibility(View.GONE);
			holder.quoraLayout.setVisibility(View.GONE);
			holder.connectionLayout.setVisibility(View.GONE);
			holder.locationLayout.setVisibility(View.GONE);
			holder.voiceLayout.setVisibility(View.GONE);
			holder.picImage.setVisibility(View.GONE);
			holder.fileLayout.setVisibility(View.VISIBLE);
			holder.fileTypeIcon.setImageResource(mFileTypeHelper.getIconResource(item.getExtra()));
			holder.fileNameText.setText(item.getExtra());
			holder.fileSizeText.setText(item.getSourceUrl());
			// On every bind, received files and own files with a summary call FileUtils.openFile
			// with mode 2.
			if (item.getTop() == 0 || (item.getTop() == 1 && !TextUtils.isEmpty(item.getSummary()))) {
				FileUtils.openFile(activity, 2, item.getSummary(), item.getExtra(), 1);
			}
			holder.fileLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isSelectMode()) {
						((ChatActivity) activity).toggleChecked(item,
								holder.checkIcon);
					} else {
						// Own files not yet uploaded (empty summary) open from the local path in
						// getTime() and need storage permission; all others go through openFile
						// with mode 0.
						if (item.getTop() == 1 && TextUtils.isEmpty(item.getSummary())) {
							if (EasyPermissions.hasPermissions(activity, PermissionUtils.storagePermissions)) {
								File tempFile = new File(item.getTime());
								if (tempFile.exists()) {
									FileUtils.openFile(activity, item.getExtra(),
											tempFile, true);
								} else {
									ToastCompat.makeToast(activity,R.string.no_file, Toast.LENGTH_SHORT).show();
								}
							} else {
								ToastCompat.makeToast(activity, activity.getString(R.string.permission_save_denied_hint), Toast.LENGTH_SHORT).show();
							}
						} else {
							FileUtils.openFile(activity, 0, item.getSummary(), item.getExtra(), 1);
						}
					}
				}
			});
			if (item.getFlag() == 1 && !isSelectMode()) {
				final PromptPopup mPromptPopup = new PromptPopup(activity);
				// File menus add "upload to documents" at index 1, which calls saveFileToDocument
				// only with storage permission.
				mPromptPopup.setActionMenu(new ActionMenu(activity, new String[]{"转发", "上传至文档", "删除", "更多..."},Location.TOP_CENTER));
				mPromptPopup.attachTo(holder.fileLayout);
				mPromptPopup.setOnMenuItemClickListener(new PromptPopup.PopupMenuClickListener() {
					@Override
					public void onItemClick(int position) {
						switch (position) {
							case 0:
								// 转发
								Intent intent = new Intent(activity, SelectChatColleaguesActivity.class);
								intent.putExtra("flag", 5);
								intent.putExtra("bean", item);
								activity.startActivity(intent);
								break;
							case 1:
								// 上传至文档
								if (EasyPermissions.hasPermissions(activity, PermissionUtils.storagePermissions)) {
									((ChatActivity) activity).saveFileToDocument(item);
								} else {
									ToastCompat.makeToast(activity, activity.getString(R.string.permission_save_denied_hint), Toast.LENGTH_SHORT).show();
								}
								break;
							case 2:
								// 删除
								((ChatActivity) activity).removeMessage(item);
								break;
							case 3:
								// 更多...
								((ChatActivity) activity).showSelectMode(true);
								break;
						}
					}
				});
			}
		}
		// A tap on the avatar toggles the check in select mode; otherwise it opens
		// ColleagueInfoActivity for own messages and asks ChatActivity.openUserInfo for others,
		// passing getName() in both cases.
		holder.logoImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSelectMode()) {
					((ChatActivity) activity).toggleChecked(item, holder.checkIcon);
				} else {
					if (item.getTop() == 1) {
						Intent userInfoIntent = new Intent(activity, ColleagueInfoActivity.class);
						userInfoIntent.putExtra("user_id", item.getName());
						userInfoIntent.putExtra("flag", 0);
						activity.startActivity(userInfoIntent);
					} else {
						((ChatActivity) activity).openUserInfo(item.getName());
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * 跳转前请页面Webview
	 *
	 * @param item
	 *            列表数据
	 * @param holder
	 * @param trendInfo
	 *            前请信息
	 * @param mTrendTitle
	 *            前情标题
	 * @param v
	 */
	public void openTrendInfo(ChatItemBean item, ChatViewHolder holder, String[] trendInfo, String mTrendTitle, View v) {
		// Select mode toggles the check; otherwise MarketTrendInfoActivity gets the URL from index
		// 1 and the title, and gets author, source and date from indexes 3 to 5 only when the
		// array has more than 5 parts.
		if (isSelectMode()) {
			((ChatActivity) activity).toggleChecked(item,
					holder.checkIcon);
		} else {
			Intent intent = new Intent(activity,
					MarketTrendInfoActivity.class);
			intent.putExtra("url", trendInfo[1]);
			intent.putExtra("title", mTrendTitle);
			if (trendInfo.length > 5) {
				intent.putExtra("author", trendInfo[3]);
				intent.putExtra("source", trendInfo[4]);
				intent.putExtra("pubDate", trendInfo[5]);
			}
			intent.putExtra("flag", 2);
			activity.startActivity(intent);
		}
	}

	/**
	 * 展示提示对话框
	 *
	 * @param item
	 */
	private void showResendDialog(ChatItemBean item) {
		// Remembers the message for onClick and shows a bottom dialog that can be cancelled by
		// touching outside it.
		tempItem = item;
		noticeDialog = new Dialog(activity, R.style.MyDialogStyleBottom);
		noticeDialog.setContentView(R.layout.dialog_notice);
		noticeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		noticeDialog.setCanceledOnTouchOutside(true);
		Button cancleBtn = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
		Button confirmBtn = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
		TextView noticeTv = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
		noticeTv.setText(activity.getString(R.string.resend_content));
		// Both buttons get an ActivityClickListener built on this adapter; onClick below handles
		// their ids.
		confirmBtn.setOnClickListener(new ActivityClickListener(this));
		cancleBtn.setOnClickListener(new ActivityClickListener(this));
		noticeDialog.show();
	}

	/**
	 * Handles the resend dialog buttons: cancel only closes it, and confirm closes it and sends
	 * tempItem again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_notice_cancle:
			noticeDialog.cancel();
			break;
		case R.id.dialog_notice_confirm:
			// 重发数据
			noticeDialog.cancel();
			// Flag 0 makes the next bind of the row show the progress bar instead of the fail
			// icon.
			tempItem.setFlag(0);
			// Text resends need no permission; voice (status 1), picture (status 2) and file
			// resends need storage permission, and without it only a toast is shown.
			if (tempItem.getType() == 0) {
				((ChatActivity) activity).sendText(tempItem, 1);
			} else {
                if (EasyPermissions.hasPermissions(activity, PermissionUtils.storagePermissions)) {
                    if (tempItem.getStatus() == 1) {
                        ((ChatActivity) activity).sendVoice(tempItem, 1);
                    } else if (tempItem.getStatus() == 2) {
                        ((ChatActivity) activity).sendPicture(tempItem, 1);
                    } else {
                        ((ChatActivity) activity).sendFile(tempItem, 1);
                    }
                } else {
                    ToastCompat.makeToast(activity, activity.getString(R.string.permission_save_denied_hint), Toast.LENGTH_SHORT).show();
                }
			}
			break;
		}
	}

	/**
	 * Read by getView and by every click and touch handler at the time of the event, so changing
	 * it affects taps on rows already shown.
	 */
	public boolean isSelectMode() {
		return selectMode;
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	/**
	 * Stores the list reference and name mode used by later binds; call notifyDataSetChanged
	 * afterwards to redraw.
	 */
	public void setItems(List<ChatItemBean> items, int mode) {
		this.items = items;
		this.nameMode = mode;
	}

    /**
     * Set to 1 to animate the last row on its next bind, and to any other value to stop.
     */
    public void setAnimateFlag(int animateFlag) {
        this.animateFlag = animateFlag;
    }

	/**
	 * Child views cached per inflated row and reused across binds; nameText exists only in left
	 * rows, and progressBar and sendFailIcon exist only in right rows.
	 */
	public class ChatViewHolder {
		ImageView sendFailIcon;
		ImageView voiceFlagIcon;
		ImageView fileTypeIcon;
		ImageView checkIcon;
		TextView sendTimeText;
		TextView contentText;
		TextView nameText;
		TextView voiceTimeText;
		TextView quoraTitleText;
		TextView quoraText;
		TextView connectionNameText;
		TextView connectionTitleText;
		TextView connectionCompanyText;
		TextView fileNameText;
		TextView fileSizeText;
		TextView locationNameText;
		TextView locationAddressText;
		ProgressBar progressBar;
		CircleImageView logoImage;
		CircleImageView connectionPhoto;
		FullRoundAngleImageView picImage;
		BottomRoundAngleImageView locationPicImage;
		LinearLayout locationLayout;
		LinearLayout voiceLayout;
		LinearLayout quoraLayout;
		LinearLayout connectionLayout;
		LinearLayout fileLayout;
		LinearLayout contentLayout;
		LinearLayout itemLayout;
	}
}
