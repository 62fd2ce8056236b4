/*
 * Binds the colleague-circle feed to an XListView and sends the share actions a user can take on a
 * row: delete, like/unlike ("assist") and reply. getView fills a recycled row from a
 * ColleagueCircleShare, choosing images or a link card by share_type and showing replies and
 * assist names. Row buttons store the tapped position in clickedPosition; the send view and the
 * delete dialog's buttons then reach onClick, which calls addReply or deleteShare for that
 * position. Each network action posts with stored cookies and token through the shared client. On
 * success it edits the item in place and calls notifyDataSetChanged to redraw.
 */
package com.pelvelix.idaoweiv7.activity.colleaguecircle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueInfoActivity;
import com.pelvelix.idaoweiv7.activity.market.MarketTrendInfoActivity;
import com.pelvelix.idaoweiv7.activity.quora.QuoraInfoActivity;
import com.pelvelix.idaoweiv7.activity.setting.WebViewInfoActivity;
import com.pelvelix.idaoweiv7.activity.vote.VoteInfoActivity;
import com.pelvelix.idaoweiv7.anim.BounceAnimator;
import com.pelvelix.idaoweiv7.anim.ViewAnimations;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the send view and both delete-dialog buttons share one
 * onClick, each reaching it through an ActivityClickListener wrapper.
 */
public class ColleagueCircleAdapter extends BaseAdapter implements View.OnClickListener {
	private Activity activity;
	private LayoutInflater inflater;
	private PrefsStore prefs;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Holds either ColleagueCircleShare rows or, when the feed is empty, String placeholders;
	 * getView checks only the first element to tell which.
	 */
	private List<?> items;
	private Dialog deleteDialog;
	private XListView listView;
	private LinearLayout commentLayout;
	private EditText commentEditText;
	private TextView sendView;
	private InputMethodManager inputMethodManager;
	/**
	 * Text of the row whose context menu was last built, handed out by getShareContent for the
	 * copy action.
	 */
	private String shareContent;
	/**
	 * Row that the pending reply or delete applies to; set by the comment and delete buttons and
	 * read later in onClick, so only one such action is tracked at a time.
	 */
	private int clickedPosition = 0;
	/**
	 * Adapter-wide timestamps of the last press on any content view, used to tell a long press
	 * from a tap.
	 */
	private long touchDownTime,touchUpTime;
	/**
	 * Menu item ids added to the content and image context menus, for the menu handler to match
	 * on.
	 */
	public static final int MENU_COPY=1;
	public static final int MENU_SAVE=2;
	/**
	 * Shared client from SingleAsyncHttpClient, so cancelRequests in the handlers below affects
	 * every request tied to this activity on that client.
	 */
	private AsyncHttpClient httpClient;

	public ColleagueCircleAdapter(Activity activity,XListView listView,LinearLayout commentLayout,EditText commentEditText,TextView sendView) {
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
		// Reads the signed-in user's id, nickname, token, productid and modelid, plus URL
		// prefixes, from the "IDaoweiV7" preferences.
		this.prefs = new PrefsStore(this.activity, "IDaoweiV7");
		this.inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.listView = listView;
		this.commentLayout = commentLayout;
		this.commentEditText = commentEditText;
		this.sendView = sendView;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		// The send view is the only listener registered here; its click is handled in onClick
		// under the send id.
		this.sendView.setOnClickListener(new ActivityClickListener(this));
		// Any change in scroll state while the reply bar is open closes it, drops the typed text
		// and hides the keyboard, so a reply is never sent for a row that scrolled away.
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
		
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(commentLayout.getVisibility() == View.VISIBLE){
					commentLayout.setVisibility(View.GONE);
					commentEditText.setText("");
					inputMethodManager.hideSoftInputFromWindow(ColleagueCircleAdapter.this.activity.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	@Override
	public int getCount() {
		// Reads items directly, so setItems must have been called before the list asks for a
		// count.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end give null instead of an index exception.
		if (position >= getCount())
			return null;
		else
			return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		// Class.toString gives "class " plus the full name, so this compares against
		// java.lang.String to spot the placeholder list.
		String itemClassType = items.get(0).getClass().toString();
		if ("class java.lang.String".equals(itemClassType)) {
			view = inflater.inflate(R.layout.listview_empty_footer, null);
			// The placeholder row replaces the normal layout and the list footer is turned off;
			// real rows turn it back on below.
			listView.setFooterView(false,false);
		} else {
			listView.setFooterView(true,true);
			// Inflate and cache child views once per recycled row; a reused view carries its
			// ViewHolder as its tag.
			if(convertView == null){
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.activity_colleaguecircle_list_item, null);
				holder.avatarView = (CircleImageView) view.findViewById(R.id.colleaguecircle_item_share_image);
				holder.nameView = (TextView) view.findViewById(R.id.colleaguecircle_item_share_name);
				holder.timeView = (TextView) view.findViewById(R.id.colleaguecircle_item_share_time);
				holder.contentView = (TextView) view.findViewById(R.id.colleaguecircle_item_share_content);
				holder.assistNamesView = (TextView) view.findViewById(R.id.colleaguecircle_item_share_assit);
				holder.deleteView = (MaterialRippleLayout)view.findViewById(R.id.colleaguecirlce_item_mrl_delete);
				holder.assistButton = (ImageView) view.findViewById(R.id.colleaguecirlce_item_assit);
				holder.commentButton = (ImageView) view.findViewById(R.id.colleaguecirlce_item_comment);
				holder.imageView = (ImageView) view.findViewById(R.id.colleaguecircle_item_image);
				holder.extraIconView=(ImageView)view.findViewById(R.id.colleaguecircle_item_iv_extra_icon);
				holder.photosView = (MyGridView) view.findViewById(R.id.colleaguecircle_item_share_photos);
				holder.reviewLayout = (LinearLayout) view.findViewById(R.id.colleaguecircle_item_review_ll);
				holder.assistLayout = (LinearLayout) view.findViewById(R.id.colleaguecircle_item_assit_ll);
				holder.reviewListView = (MyListView) view.findViewById(R.id.colleaguecircle_item_review_listview);
				holder.fullTextView = (TextView) view.findViewById(R.id.colleaguecircle_item_full_text);
				holder.packUpView = (TextView) view.findViewById(R.id.colleaguecircle_item_pack_up);
				holder.extraTitleView=(TextView) view.findViewById(R.id.colleaguecircle_item_tv_extra_title);
				holder.extraLayout=(LinearLayout)view.findViewById(R.id.colleaguecircle_item_ll_extra);
				holder.extraIconLayout=(LinearLayout)view.findViewById(R.id.colleaguecircle_item_ll_extra_icon);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			
			int share_type;
			// From here on every item is assumed to be a ColleagueCircleShare.
			final ColleagueCircleShare shareItem = (ColleagueCircleShare) items.get(position);
			holder.nameView.setText(shareItem.share_name);
			String photo = shareItem.photo;
			String share_content = shareItem.share_content;
			String pub_date = shareItem.pub_date;
			// Keeps the text after the first hyphen and before the last colon, so a year-month-day
			// hour:minute:second value shows as month-day hour:minute.
			pub_date = pub_date.substring(pub_date.indexOf("-")+1,pub_date.lastIndexOf(":"));
			holder.timeView.setText(pub_date);
			
			// A relative avatar path gets the stored "headphotosrc" prefix; a value starting with
			// http is used as given, and an empty one is passed through unchanged.
			if(!TextUtils.isEmpty(photo)&&!photo.startsWith("http")){
				photo = prefs.getString("headphotosrc")+photo;
			}
			imageLoader.displayImage(photo, holder.avatarView, ImageOptions.getDisplayOptions());

			if(!TextUtils.isEmpty(share_content)){
				holder.contentView.setVisibility(View.VISIBLE);
				// Returning true on ACTION_UP after a press of 500 ms or more consumes the
				// release, so a long press that opened the copy menu does not also count as a tap.
				holder.contentView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									touchDownTime = System.currentTimeMillis();
									break;
								case MotionEvent.ACTION_UP:
									touchUpTime = System.currentTimeMillis();
									return (touchUpTime - touchDownTime >= 500);
							}
							return false;
						}
					});
				// Text longer than 100 characters is cut to its first 100 unless the item's isFull
				// flag is set; the full-text and pack-up links switch that flag.
				if(share_content.length()>100){
					if(!shareItem.isFull){
						holder.contentView.setText(share_content.substring(0, 100));
						holder.fullTextView.setVisibility(View.VISIBLE);
						holder.packUpView.setVisibility(View.GONE);
					}else{
						holder.contentView.setText(share_content);
						holder.fullTextView.setVisibility(View.GONE);
						holder.packUpView.setVisibility(View.VISIBLE);
					}
				}else{
					holder.contentView.setText(share_content);
					holder.fullTextView.setVisibility(View.GONE);
					holder.packUpView.setVisibility(View.GONE);
				}
			}else{
				holder.contentView.setVisibility(View.GONE);
				holder.fullTextView.setVisibility(View.GONE);
				holder.packUpView.setVisibility(View.GONE);
			}
			
			// Only the share's author sees the delete control; its click records the row before
			// opening the confirmation dialog.
			if(prefs.getString("user_id").equals(shareItem.user_id)){
				holder.deleteView.setVisibility(View.VISIBLE);
				holder.deleteView.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickedPosition = position;
						showDeleteDialog();
					}
				});
			}else{
				holder.deleteView.setVisibility(View.GONE);
			}
			
			share_type = shareItem.share_type;
			// Type 1 is a plain share with image attachments: none hides both image views, one
			// uses the single ImageView, and more use the grid.
			if(share_type==1){
				holder.extraLayout.setVisibility(View.GONE);
				List<AttachFileBean> sysAttachs = shareItem.sysAttachs;
				if(sysAttachs.size()!=0){
					if(sysAttachs.size()==1){
						holder.photosView.setVisibility(View.GONE);
						holder.imageView.setVisibility(View.VISIBLE);
						// Display URL with min=1, token and productid from prefs and the first
						// attachment's id.
						String url = ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl + "min=1&token="
								+ prefs.getString("token") + "&os=1&ver=9.55&productid="
								+ prefs.getString("productid") + "&id="
								+ sysAttachs.get(0).getAttach_id();
						imageLoader.displayImage(url, holder.imageView,ImageOptions.getDisplayOptions());
						holder.imageView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
							@Override
							public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
								// Builds the same URL without min=1 and asks the image loader's
								// disk cache for it; the save entry is offered only when that file
								// is already on disk, and its path is stored under
								// "colleaguecircleimage" first.
								String url = ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl + "token="
										+ prefs.getString("token") + "&os=1&ver=9.55&productid="
										+ prefs.getString("productid")+"&id="+
										sysAttachs.get(0).getAttach_id();
								DiskCache diskCache = imageLoader.getDiskCache();
								File file = diskCache.get(url);
								if(file.exists()){
									prefs.putString("colleaguecircleimage", file.getPath());
									menu.add(0, MENU_SAVE, 0, activity.getString(R.string.save));
								}
							}
						});
						holder.imageView.setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens the viewer on the whole attachment list at index 0.
								Intent intent = new Intent(activity, ImageShowActivity.class);
								intent.putExtra("imagelist", (Serializable)sysAttachs);
								intent.putExtra("position", 0);
								intent.putExtra("flag",0);
								activity.startActivity(intent);
							}
						});
					}else{
						// Each bind builds a new ImageGridAdapter for this row's attachments, so a
						// recycled grid never shows another row's images.
						holder.photosView.setVisibility(View.VISIBLE);
						holder.imageView.setVisibility(View.GONE);
						ImageGridAdapter imageAdapter = new ImageGridAdapter(activity);
						imageAdapter.setAttachments(sysAttachs);
						holder.photosView.setAdapter(imageAdapter);
						imageAdapter.notifyDataSetChanged();
					}
				}else{
					holder.photosView.setVisibility(View.GONE);
					holder.imageView.setVisibility(View.GONE);
				}
			}else if(share_type==2){
				holder.extraLayout.setVisibility(View.VISIBLE);
				holder.photosView.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.GONE);
				holder.extraIconLayout.setBackgroundColor(
						ContextCompat.getColor(activity,R.color.quora_share_image_bg_color));
				holder.extraIconView.setImageResource(R.mipmap.quora_share_circle_list);

				String share_extend = shareItem.share_extend;
				// share_extend has the form
				// "pelvelix_quora_share;<id>pelvelix_quora_share;<title>". Because it starts with
				// the delimiter, split gives ["", id, title], which is why the id is index 1 and
				// the title index 2.
				if(!TextUtils.isEmpty(share_extend)&&share_extend.startsWith("pelvelix_quora_share;")){
					final String quoraId = share_extend.split("pelvelix_quora_share;")[1];
					String quoraTitle = share_extend.split("pelvelix_quora_share;")[2];
		    		// Titles over 30 characters are cut to 30 and followed by six dots; a
		    		// 45-character title shows its first 30 characters.
		    		if(quoraTitle.length()>30){
		    			holder.extraTitleView.setText(quoraTitle.substring(0, 30)+"......");
		    		}else{
		    			holder.extraTitleView.setText(quoraTitle);
		    		}

		    		holder.extraLayout.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v){
							Intent intent = new Intent(activity, QuoraInfoActivity.class);
							intent.putExtra("id", quoraId);
							intent.putExtra("flag",1);
							activity.startActivity(intent);
						}
					});
				}
			}else if(share_type==3){
				// Type 3 is a market-trend card, drawn like the quora card with its own color and
				// icon.
				holder.extraLayout.setVisibility(View.VISIBLE);
				holder.photosView.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.GONE);
				holder.extraIconLayout.setBackgroundColor(
						ContextCompat.getColor(activity,R.color.trend_share_image_bg_color));
				holder.extraIconView.setImageResource(R.mipmap.trend_share_circle_list);

				String share_extend = shareItem.share_extend;
				if(!TextUtils.isEmpty(share_extend)&&share_extend.startsWith("pelvelix_trend_share;")){
					// Same layout as the quora share, with the URL at index 1 and the title at 2.
					// Author, source and publish date may follow at indices 3 to 5; once index 3
					// exists, a source or date that split dropped as empty is sent empty.
					final String trends[] = share_extend.split("pelvelix_trend_share;");
					final String trendUrl = trends[1];
					final String trendTitle = trends[2];
		    		if(trendTitle.length()>30){
		    			holder.extraTitleView.setText(trendTitle.substring(0, 30)+"......");
		    		}else{
		    			holder.extraTitleView.setText(trendTitle);
		    		}
		    		holder.extraLayout.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v){
							Intent intent = new Intent(activity, MarketTrendInfoActivity.class);
							intent.putExtra("url", trendUrl);
							intent.putExtra("title", trendTitle);
							if(trends.length>3){
								intent.putExtra("author",trends[3]);
								intent.putExtra("source",trends.length>4?trends[4]:"");
								intent.putExtra("pubDate",trends.length>5?trends[5]:"");
							}
							intent.putExtra("flag",2);
							activity.startActivity(intent);
						}
					});
				}
			}else if(share_type==4){
				// Type 4 is an outside link: the card shows index 2 as its title and opens index 1
				// in WebViewInfoActivity.
				holder.extraLayout.setVisibility(View.VISIBLE);
				holder.photosView.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.GONE);
				holder.extraIconLayout.setBackgroundColor(
						ContextCompat.getColor(activity,R.color.outside_link_share_image_bg_color));
				holder.extraIconView.setImageResource(R.mipmap.outside_link_share_circle_list);

				String share_extend = shareItem.share_extend;
				if(!TextUtils.isEmpty(share_extend)&&share_extend.startsWith("pelvelix_outside_link_share;")){
					final String outsideLinkUrl = share_extend.split("pelvelix_outside_link_share;")[1];
					String outsideLinkTitle = share_extend.split("pelvelix_outside_link_share;")[2];
		    		if(outsideLinkTitle.length()>30){
		    			holder.extraTitleView.setText(outsideLinkTitle.substring(0, 30)+"......");
		    		}else{
		    			holder.extraTitleView.setText(outsideLinkTitle);
		    		}

		    		holder.extraLayout.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v){
							Intent intent = new Intent(activity, WebViewInfoActivity.class);
							intent.putExtra("flag",4);
							intent.putExtra("url",outsideLinkUrl);
							activity.startActivity(intent);
						}
					});
				}
			}else if(share_type==5){
				// Type 5 is a vote card; only the vote id at index 1 is passed on, and index 2 is
				// the title.
				holder.extraLayout.setVisibility(View.VISIBLE);
				holder.photosView.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.GONE);
				holder.extraIconLayout.setBackgroundColor(
						ContextCompat.getColor(activity,R.color.vote_share_image_bg_color));
				holder.extraIconView.setImageResource(R.mipmap.vote_share_circle_list);

				String share_extend = shareItem.share_extend;
				if(!TextUtils.isEmpty(share_extend)&&share_extend.startsWith("pelvelix_vote_share;")){
					final String voteId = share_extend.split("pelvelix_vote_share;")[1];
					String voteTitle = share_extend.split("pelvelix_vote_share;")[2];
		    		if(voteTitle.length()>30){
		    			holder.extraTitleView.setText(voteTitle.substring(0, 30)+"......");
		    		}else{
		    			holder.extraTitleView.setText(voteTitle);
		    		}

		    		holder.extraLayout.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v){
							Intent intent = new Intent(activity, VoteInfoActivity.class);
							intent.putExtra("vote_id", voteId);
							activity.startActivity(intent);
						}
					});
				}
			}else{
				// Any other type shows no images and no card.
				holder.extraLayout.setVisibility(View.GONE);
				holder.photosView.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.GONE);
			}
			
			List<ShareReply> shareReplys = shareItem.shareReplys;
			// The reply/assist area is hidden only when there are no replies and no assist names;
			// the button then shows the not-yet-assisted image.
			if(shareReplys.size() == 0 && TextUtils.isEmpty(shareItem.assist_unames)){
				holder.reviewLayout.setVisibility(View.GONE);
				holder.assistButton.setImageResource(R.drawable.btn_circle_assit_selector);
			}else{
				holder.reviewLayout.setVisibility(View.VISIBLE);
				if(shareReplys.size() != 0){
					holder.reviewListView.setVisibility(View.VISIBLE);
					// A new CommentAdapter per bind holds this share's replies.
					CommentAdapter commentAdapter = new CommentAdapter(activity);
					commentAdapter.setComments(shareReplys);
					holder.reviewListView.setAdapter(commentAdapter);
					commentAdapter.notifyDataSetChanged();
				}else{
					holder.reviewListView.setVisibility(View.GONE);
				}
				String assist_unames = shareItem.assist_unames;
				if(!TextUtils.isEmpty(assist_unames)){
					holder.assistLayout.setVisibility(View.VISIBLE);
					// Names are stored with a trailing ", " separator, so "A, B, " is shown as "A,
					// B".
					holder.assistNamesView.setText(assist_unames.substring(0,assist_unames.lastIndexOf(", ")));
					// Wrapping both sides in commas matches whole ids only: with uids "12,345" and
					// user "34", ",12,345," does not contain ",34,".
					if(!TextUtils.isEmpty(shareItem.assist_uids) &&
							("," + shareItem.assist_uids + ",").contains("," + 
									prefs.getString("user_id") + ",")){
						holder.assistButton.setImageResource(R.drawable.btn_circle_unassit_selector);
					}else{
						holder.assistButton.setImageResource(R.drawable.btn_circle_assit_selector);
					}
				}else{
					holder.assistLayout.setVisibility(View.GONE);
					holder.assistButton.setImageResource(R.drawable.btn_circle_assit_selector);
				}
			}
			
			holder.avatarView.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ColleagueInfoActivity.class);
					intent.putExtra("user_id", shareItem.user_id);
					intent.putExtra("flag", 1);
					activity.startActivity(intent);
				}
			});
			
			// holder is reassigned above, so the listeners below capture this final copy.
			final ViewHolder holderRef = holder;
			holder.assistButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends type 0 to withdraw an assist the user already gave and type 1 to add
					// one, using the same comma-wrapped check as the button image.
					if(!TextUtils.isEmpty(shareItem.assist_uids) && 
							("," + shareItem.assist_uids + ",").contains("," + prefs.getString("user_id") + ",")){
						toggleAssist(position, 0, holderRef.assistButton);
					}else{
						toggleAssist(position, 1, holderRef.assistButton);
					}
				}
			});
			holder.commentButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records the row, opens the shared reply bar and shows the keyboard; the
					// reply itself is sent from onClick when the send view is tapped.
					clickedPosition = position;
					commentLayout.setVisibility(View.VISIBLE);
					commentEditText.requestFocus();
					inputMethodManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			// Opens the copy context menu on long press; returning true keeps the press from going
			// further.
			holder.contentView.setOnLongClickListener(new android.view.View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					holderRef.contentView.showContextMenu();
					return true;
				}
			});
			holder.contentView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
					// The content is saved when the menu is built, so a later copy action reads
					// this row's text even after the list rebinds.
					shareContent = shareItem.share_content;
					menu.add(0,MENU_COPY,0,activity.getString(R.string.copy));
				}
			});
			holder.fullTextView.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Changing isFull and calling notifyDataSetChanged rebinds the row with the
					// other text length.
					shareItem.isFull = true;
					notifyDataSetChanged();
				}
			});
			holder.packUpView.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareItem.isFull = false;
					notifyDataSetChanged();
					// After collapsing, the list jumps to position + 1 so the shortened row comes
					// back into view.
					listView.setSelection(position + 1);
				}
			});
		}
		return view;
	}
	
	class ViewHolder {
		CircleImageView avatarView;
		TextView nameView;
		TextView timeView;
		TextView contentView;
		TextView assistNamesView;
		MaterialRippleLayout deleteView;
		ImageView assistButton;
		ImageView commentButton;
		MyGridView photosView;
		ImageView imageView;
		LinearLayout reviewLayout;
		LinearLayout assistLayout;
		MyListView reviewListView;
		TextView fullTextView;
		TextView packUpView;
		LinearLayout extraLayout;
		LinearLayout extraIconLayout;
		ImageView extraIconView;
		TextView extraTitleView;
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches by view id among the send view and the delete dialog's two buttons.
		switch(v.getId()){
			case R.id.colleaguecircle_item_comment_tv_send:
				String content = commentEditText.getText().toString().trim();
				// A reply that is empty after trimming is ignored and the bar stays open.
				if(!TextUtils.isEmpty(content)){
					commentLayout.setVisibility(View.GONE);
					commentEditText.setText("");
					inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// Posts for the row saved by the comment button, not the row currently on
					// screen.
					addReply(clickedPosition,content);
				}
				break;
			case R.id.dialog_notice_cancle:
				deleteDialog.cancel();
				break;
			case R.id.dialog_notice_confirm:
				deleteDialog.cancel();
				// The dialog is closed before the request starts; the row deleted is the one saved
				// when the delete control was tapped.
				deleteShare(clickedPosition);
				break;
		}
	}
	
	public String getShareContent() {
		return shareContent;
	}

	public void setItems(List<?> items) {
		this.items = items;
	}
	
	/**
	 * Posts a delete for the share at position and, if the server accepts it, drops it locally;
	 * without a network connection it only shows a toast.
	 */
	private void deleteShare(final int position) {
		if (NetworkUtil.isNetworkAvailable(activity)) {
			final ColleagueCircleShare shareItem = (ColleagueCircleShare) items.get(position);
			RequestParams params = new RequestParams();
			params.put("share_id", shareItem.share_id);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			// The token parameter is the stored token with the stored modelid appended.
			params.put("token",
					prefs.getString("token") + prefs.getString("modelid"));
			// Stored cookies are formatted as request headers so the post carries the session.
			BrowserCompatSpec spec = new BrowserCompatSpec();
			PersistentCookieStore persistentCookieStore = new PersistentCookieStore(activity);
			List<Header> cookieHeaders = spec.formatCookies(persistentCookieStore.getCookies());
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.deleteCircleUrl,
					cookieHeaders, params, null, new JsonHttpResponseHandler(activity) {
					@Override
						public void onFinish() {
							// Once the request ends, any request still pending for this activity
							// on the shared client is cancelled.
							httpClient.cancelRequests(activity, true);
							super.onFinish();
						}
					@Override
						public void onSuccess(int statusCode, JSONObject json) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(json)) {
									// Maps a position to a cached page of 10 for the
									// "colleaguecircle" prefs key: position 12 gives 11 / 10 + 1 =
									// 2, and position 0 gives -1 / 10, which truncates to 0, so
									// page 1.
									int pagination = (position - 1) / 10 + 1;
									prefs.remove("colleaguecircle" + pagination);
									// Removing by object instead of index still finds the item if
									// the list shifted while the request ran.
									items.remove(shareItem);
									notifyDataSetChanged();
								}
							}
							super.onSuccess(statusCode, json);
						}
							
					});
		} else {
			ToastCompat.makeToast(activity, activity.getString(R.string.no_net),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	private void showDeleteDialog() {
		// A new dialog is built for each delete and kept in deleteDialog so onClick can cancel it;
		// it spans the full width.
		deleteDialog = new Dialog(activity, R.style.MyDialogStyleBottom);
		deleteDialog.setContentView(R.layout.dialog_notice);
		deleteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		deleteDialog.setCanceledOnTouchOutside(true);
		Button cancleBtn = (Button) deleteDialog.findViewById(R.id.dialog_notice_cancle);
		Button confirmBtn = (Button) deleteDialog.findViewById(R.id.dialog_notice_confirm);
		TextView contentTxt = (TextView) deleteDialog.findViewById(R.id.dialog_notice_content);
		contentTxt.setText(activity.getString(R.string.delete_content));
		// Both buttons route to onClick, where the ids select cancel or confirm.
		confirmBtn.setOnClickListener(new ActivityClickListener(this));
		cancleBtn.setOnClickListener(new ActivityClickListener(this));
		deleteDialog.show();
	}
	
	/**
	 * Posts an assist change (type 1 adds, 0 withdraws) for the share at position; on success it
	 * bounces the button and updates the item's names and ids to match.
	 */
	private void toggleAssist(final int position,final int type,final ImageView imageView){
		if (NetworkUtil.isNetworkAvailable(activity)) {
			final ColleagueCircleShare shareItem = (ColleagueCircleShare) items.get(position);
			RequestParams params = new RequestParams();
			params.put("share_id", shareItem.share_id);
			params.put("type", String.valueOf(type));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token",
					prefs.getString("token") + prefs.getString("modelid"));
			BrowserCompatSpec spec = new BrowserCompatSpec();
			PersistentCookieStore persistentCookieStore = new PersistentCookieStore(activity);
			List<Header> cookieHeaders = spec.formatCookies(persistentCookieStore.getCookies());
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.circleAssistUrl,
					cookieHeaders, params, null, new JsonHttpResponseHandler(activity) {
					@Override
						public void onFinish() {
							httpClient.cancelRequests(activity, true);
							super.onFinish();
						}
					@Override
						public void onSuccess(int statusCode, JSONObject json) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(json)) {
									// The bounce starts after 500 ms, on the ImageView the row had
									// when tapped.
									ViewAnimations.create(new BounceAnimator())
										.setDelay(500L).into(imageView);
									// Only the local item changes here: the current user's
									// nickname and id are added for type 1 or removed for type 0,
									// and the rebind then redraws the names and button.
									if(type==1){
										shareItem.setAssist_unames(prefs.getString("nicename"));
										shareItem.setAssist_uids(prefs.getString("user_id"));
									}else{
										shareItem.removeAssistUnames(prefs.getString("nicename"));
										shareItem.removeAssistUids(prefs.getString("user_id"));
									}
									notifyDataSetChanged();
								}
							}
							super.onSuccess(statusCode, json);
						}
							
					});
		} else {
			ToastCompat.makeToast(activity, activity.getString(R.string.no_net),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Posts a reply to the share at position; on success it adds the reply locally so it shows
	 * without reloading the feed.
	 */
	private void addReply(final int position,final String content){
		if (NetworkUtil.isNetworkAvailable(activity)) {
			final ColleagueCircleShare shareItem = (ColleagueCircleShare) items.get(position);
			RequestParams params = new RequestParams();
			params.put("share_id", shareItem.share_id);
			// Sends the share author's id, taken from the item, along with the share id and reply
			// text.
			params.put("user_id", shareItem.user_id);
			params.put("reply_content", content);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token",
					prefs.getString("token") + prefs.getString("modelid"));
			BrowserCompatSpec spec = new BrowserCompatSpec();
			PersistentCookieStore persistentCookieStore = new PersistentCookieStore(activity);
			List<Header> cookieHeaders = spec.formatCookies(persistentCookieStore.getCookies());
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.circleAddReplyUrl,
					cookieHeaders, params, null, new JsonHttpResponseHandler(activity) {
					@Override
						public void onFinish() {
							httpClient.cancelRequests(activity, true);
							super.onFinish();
						}
					@Override
						public void onSuccess(int statusCode, JSONObject json) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(json)) {
									// The local reply carries only the text and the current user's
									// nickname as the replying user.
									ReplyUser replyUser = new ReplyUser();
									replyUser.name = prefs.getString("nicename");
									ShareReply shareReply = new ShareReply();
									shareReply.content = content;
									shareReply.reply_user = replyUser;
									shareItem.shareReplys.add(shareReply);
									notifyDataSetChanged();
								}
							}
							super.onSuccess(statusCode, json);
						}
							
					});
		} else {
			ToastCompat.makeToast(activity, activity.getString(R.string.no_net),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	
}
