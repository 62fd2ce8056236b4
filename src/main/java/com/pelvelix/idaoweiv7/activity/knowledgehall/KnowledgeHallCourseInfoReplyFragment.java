/*
 * Shows the replies for one course, lets the user type a reply with text and emoji, and posts it
 * to the server. onCreateView restores courseInfo and the reply-count view, builds the list and
 * the seven-page emoji panel, then calls loadReplies if there is a course to fetch replies for. A
 * send click goes to sendTextReply, which puts a pending item into replies and calls postReply;
 * the response handler marks that item sent (isSend 1) or failed (isSend 2) and writes the new
 * count to replyCountView and courseInfo.replyCount. The replies list, replyAdapter and the static
 * current field are state that these paths share.
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.emoji.EmojiTable;
import app.emoji.EmojiUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.visit.VisitReplyItemBean;
import com.pelvelix.idaoweiv7.activity.wechat.EmojiGridAdapter;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Implements OnTouchListener so that pressing on the reply list can close the emoji panel and the
 * keyboard. The listener is registered only on mRecyclerView.
 */
public class KnowledgeHallCourseInfoReplyFragment extends Fragment implements View.OnTouchListener {
    /**
     * Static handle to the fragment whose view was created most recently. onCreateView sets it and
     * onDestroy sets it back to null.
     */
    public static KnowledgeHallCourseInfoReplyFragment current;
    /**
     * Set in onAttach by casting the context, and used wherever this class needs a Context. A host
     * that is not an Activity would throw ClassCastException in that cast.
     */
    private Activity activity;
    private Unbinder unbinder;
    /**
     * Shared client from SingleAsyncHttpClient. onPause calls cancelRequests(activity, true), and
     * so does each handler's onFinish.
     */
    private AsyncHttpClient httpClient;
    private LoadingDialog loadingDialog;
    private PrefsStore prefs;
    /**
     * Attached in onResume and removed in onPause, so tvSend visibility follows edits only while
     * the fragment is resumed.
     */
    private ReplyTextWatcher textWatcher;
    private VisitReplyAdapter replyAdapter;
    /**
     * The list replyAdapter shows. sendTextReply appends to it and a successful loadReplies
     * replaces it. Its size is the number written into the reply-count text.
     */
    private List<VisitReplyItemBean> replies;
    /**
     * A view owned by the host activity, not by this fragment's layout. Its text becomes the
     * interaction string followed by the count in parentheses.
     */
    private TextView replyCountView;
    /**
     * Supplies course_id, sent as "did" in both requests, and receives replyCount after a load or
     * a successful post.
     */
    private KnowledgeHallCourseInfoBean courseInfo;

    @BindView(R.id.fragment_reply_listview)
    RecyclerView mRecyclerView;

    /**
     * Emoji panel container. The emoji icon shows it; clicking the editor, pressing on the list
     * and onPause hide it.
     */
    @BindView(R.id.fragment_reply_rel_face)
    RelativeLayout relFace;

    @BindView(R.id.fragment_reply_iv_emoji)
    ImageView ivEmoji;

    @BindView(R.id.fragment_reply_edit_content)
    EditText et_edit;

    /**
     * Pages through the seven emoji grids held in emojiPages.
     */
    @BindView(R.id.fragment_reply_viewpager)
    ViewPager viewpager;

    /**
     * page0 to page6 are the indicator dots. onPageSelected sets the selected dot to page_cover
     * and its direct neighbours to page_gray.
     */
    @BindView(R.id.fragment_reply_page0_select)
    ImageView page0;

    @BindView(R.id.fragment_reply_page1_select)
    ImageView page1;

    @BindView(R.id.fragment_reply_page2_select)
    ImageView page2;

    @BindView(R.id.fragment_reply_page3_select)
    ImageView page3;

    @BindView(R.id.fragment_reply_page4_select)
    ImageView page4;

    @BindView(R.id.fragment_reply_page5_select)
    ImageView page5;

    @BindView(R.id.fragment_reply_page6_select)
    ImageView page6;

    /**
     * Send button. ReplyTextWatcher keeps it visible only while the editor holds any text.
     */
    @BindView(R.id.fragment_reply_tv_send)
    TextView tvSend;

    /**
     * One grid per emoji page. Only emojiGrid0 gets its adapter and click listener in
     * initEmojiPanel; grids 1 to 6 get theirs in onPageSelected when their page is selected.
     */
    private GridView emojiGrid0;
    private GridView emojiGrid1;
    private GridView emojiGrid2;
    private GridView emojiGrid3;
    private GridView emojiGrid4;
    private GridView emojiGrid5;
    private GridView emojiGrid6;

    /**
     * Drawable ids for each page, taken from EmojiTable and given to EmojiGridAdapter.
     */
    private int[] faceIds0;
    private int[] faceIds1;
    private int[] faceIds2;
    private int[] faceIds3;
    private int[] faceIds4;
    private int[] faceIds5;
    private int[] faceIds6;

    /**
     * Text inserted for each cell of a page. The cell whose position equals the last index of its
     * page's array deletes instead of inserting.
     */
    private String[] faceTexts0;
    private String[] faceTexts1;
    private String[] faceTexts2;
    private String[] faceTexts3;
    private String[] faceTexts4;
    private String[] faceTexts5;
    private String[] faceTexts6;

    /**
     * The pages in order 0 to 6. Its size, 7, is the PagerAdapter count, and it is indexed by page
     * position.
     */
    private ArrayList<GridView> emojiPages;

    /**
     * Used when the framework recreates the fragment. courseInfo and replyCountView stay null
     * until onCreateView reads them from the arguments.
     */
    public KnowledgeHallCourseInfoReplyFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so activity is set by the time onCreateView uses it.
        this.activity = (Activity) context;
    }

    /**
     * Fragments recreated by the system use the no-argument constructor, so courseInfo and the id
     * of replyCountView are also kept in the arguments. loadReplies and postReply dereference
     * courseInfo.
     */
    @SuppressLint("ValidFragment")
    public KnowledgeHallCourseInfoReplyFragment(TextView tv, KnowledgeHallCourseInfoBean courseInfo) {
        replyCountView = tv;
        this.courseInfo = courseInfo;
        Bundle args = new Bundle();
        args.putSerializable("courseInfo", courseInfo);
        // Only the id is stored, so tv must have an id and sit in the host activity's view tree
        // for the lookup in onCreateView to find it again.
        args.putInt("replyCountViewId", tv.getId());
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_knowledge_hall_course_info_reply_fragment, container, false);
        // A fragment the framework rebuilds gets its values back from the arguments.
        if (getArguments() != null) {
            courseInfo = (KnowledgeHallCourseInfoBean) getArguments().getSerializable("courseInfo");
            // Looks the view up in the activity, not in the fragment's inflated layout, so the
            // count view must already be in the activity's hierarchy at this point.
            replyCountView = activity.findViewById(getArguments().getInt("replyCountViewId"));
        }
        // Set before binding, on every view creation, including recreation.
        current = this;
        // Must run before any bound view (mRecyclerView, relFace, et_edit, tvSend and the others)
        // is used below. onDestroyView releases the binding.
        unbinder = ButterKnife.bind(this, view);
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(activity);
        // Preferences read here: user_id, nicename, photourl, token, modelid and productid.
        prefs = new PrefsStore(activity, "IDaoweiV7");
        textWatcher = new ReplyTextWatcher();
        replies = new ArrayList<>();
        replyAdapter = new VisitReplyAdapter(activity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter starts with the empty list, so the list shows nothing until loadReplies
        // succeeds.
        replyAdapter.setReplies(replies, false);
        mRecyclerView.setAdapter(replyAdapter);

        // Each pair keeps references to the EmojiTable arrays; no copy is made. The ids and texts
        // of a page are matched by index.
        faceIds0 = EmojiTable.emojiIds0;
        faceTexts0 = EmojiTable.emojiNames0;

        faceIds1 = EmojiTable.emojiIds1;
        faceTexts1 = EmojiTable.emojiNames1;

        faceIds2 = EmojiTable.emojiIds2;
        faceTexts2 = EmojiTable.emojiNames2;

        faceIds3 = EmojiTable.emojiIds3;
        faceTexts3 = EmojiTable.emojiNames3;

        faceIds4 = EmojiTable.emojiIds4;
        faceTexts4 = EmojiTable.emojiNames4;

        faceIds5 = EmojiTable.emojiIds5;
        faceTexts5 = EmojiTable.emojiNames5;

        faceIds6 = EmojiTable.emojiIds6;
        faceTexts6 = EmojiTable.emojiNames6;

        // Needs faceIds0 and faceTexts0 set above, because page 0's adapter and click listener are
        // built from them.
        initEmojiPanel();
        // Only the list gets this touch listener, which matches the single case handled in
        // onTouch.
        mRecyclerView.setOnTouchListener(this);

        // loadReplies dereferences courseInfo.course_id, so nothing is loaded without a course and
        // the list stays empty.
        if (courseInfo != null) {
            loadReplies();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Cleared here, while onCreateView sets it, so it is null once the fragment is destroyed.
        current = null;
        //清除内存缓存
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds after super; after this the bound view fields are null until the next
        // onCreateView binds them again.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        // Runs in order: dismiss the loading dialog, cancel the requests tied to the activity
        // (true allows interrupting them), hide the keyboard and the emoji panel, and detach the
        // text watcher.
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(activity, true);
        AppUtils.hideKeyboard(activity);
        if (relFace.getVisibility() == View.VISIBLE) {
            relFace.setVisibility(View.GONE);
        }
        // Paired with addTextChangedListener in onResume so the watcher is never added twice.
        et_edit.removeTextChangedListener(textWatcher);
        super.onPause();
    }

    @Override
    public void onResume() {
        et_edit.addTextChangedListener(textWatcher);
        super.onResume();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the reply list's id is handled. Returning false leaves the touch to the
        // RecyclerView, so scrolling and item clicks still work.
        switch (v.getId()) {
            case R.id.fragment_reply_listview:
                // Acts only on ACTION_DOWN, so one gesture hides the panel and keyboard once
                // instead of on every move event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    relFace.setVisibility(View.GONE);
                    AppUtils.hideKeyboard(activity);
                }
                break;
        }
        return false;
    }

    /**
     * ButterKnife routes clicks on the editor, the emoji icon and the send button here.
     */
    @OnClick({R.id.fragment_reply_edit_content, R.id.fragment_reply_iv_emoji, R.id.fragment_reply_tv_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fragment_reply_edit_content:
                relFace.setVisibility(View.GONE);
                break;
            case R.id.fragment_reply_iv_emoji:
                // The keyboard is hidden before the panel is shown, so only one input surface is
                // open at a time.
                AppUtils.hideKeyboard(activity);
                relFace.setVisibility(View.VISIBLE);
                break;
            case R.id.fragment_reply_tv_send:
                // Trimmed before the check. Input of "  " becomes "" and nothing is sent; "hi " is
                // sent as "hi".
                String content = et_edit.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    sendTextReply(content);
                }
                break;
        }
    }


    private class ReplyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Tests the untrimmed text, so a lone space shows the button, but a click on it sends
            // nothing because onViewClicked trims first.
            if (TextUtils.isEmpty(s.toString())) {
                tvSend.setVisibility(View.GONE);
            } else {
                tvSend.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches every reply in one request: pageNo 1 with pageSize 99999, plus "clear" 1. The token
     * sent is the stored token joined with the stored modelid.
     */
    private void loadReplies() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("type", "26");
            params.put("did", courseInfo.course_id);
            params.put("clear", "1");
            params.put("pageNo", "1");
            params.put("pageSize", "99999");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", "2");
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));

            // Cookies from PersistentCookieStore are formatted by BrowserCompatSpec into header
            // values for this request.
            CookieSpecBase spec = new BrowserCompatSpec();
            // The request is tagged with activity, so onPause's cancelRequests(activity, true)
            // also applies to it.
            httpClient.post(activity, ApiUrls.siteBaseUrl + ApiUrls.replyListUrl, spec.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                @Override
                public void onFinish() {
                    // onFinish runs after either outcome and cancels all requests tagged with the
                    // activity.
                    httpClient.cancelRequests(activity, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Only status 200 with a result isResultOk accepts changes the list. A 200
                    // with a failing result changes nothing and shows nothing. Any other status
                    // shows data_fail, but only while the fragment is attached.
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // Replaces the replies field with a new list. Items that sendTextReply
                            // adds later go into this new list.
                            replies = JsonUtils.parsePaginationData(response, VisitReplyItemBean.class);

                            replyAdapter.setReplies(replies, false);
                            // Setting the adapter again makes the RecyclerView rebind from scratch
                            // with the new data.
                            mRecyclerView.setAdapter(replyAdapter);
                            replyAdapter.notifyDataSetChanged();
                            // Checked because activity.getString and the host's count view are
                            // used. For example, 12 parsed replies give the interaction string
                            // followed by "(12)", and courseInfo.replyCount becomes 12.
                            if (KnowledgeHallCourseInfoReplyFragment.this.isAdded()) {
                                replyCountView.setText(activity.getString(R.string.interaction) + "(" + replies.size() + ")");
                                courseInfo.replyCount = replies.size();
                            }
                        }
                    } else {
                        if (KnowledgeHallCourseInfoReplyFragment.this.isAdded()) {
                            ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            // Without a network the list is left as it is; only a no_net toast appears, and only
            // while the fragment is attached.
            if (KnowledgeHallCourseInfoReplyFragment.this.isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("InflateParams")
    private void initEmojiPanel() {
        // Grids are inflated with a null parent because instantiateItem adds them to the ViewPager
        // later.
        LayoutInflater inflater = LayoutInflater.from(activity);
        emojiPages = new ArrayList<>();
        emojiGrid0 = (GridView) inflater.inflate(R.layout.emoji_grid0, null);
        EmojiGridAdapter adapter0 = new EmojiGridAdapter(activity, faceIds0);
        emojiGrid0.setAdapter(adapter0);
        // On page 0, the last cell deletes. The editor text is trimmed,
        // EmojiUtils.stripTrailingEmoji removes its trailing emoji, and the result is rebuilt as a
        // spannable. Any other cell appends the spannable built from its text in faceTexts0.
        emojiGrid0.setOnItemClickListener((parent, v, position, id) -> {
            if (position == faceTexts0.length - 1) {
                String text = et_edit.getText().toString().trim();
                text = EmojiUtils.stripTrailingEmoji(text);
                SpannableString spannableString = EmojiUtils.buildSpannable(activity, text);
                // The editor is emptied and the rebuilt spannable is appended, so the whole
                // content is replaced, not only the last part.
                et_edit.setText("");
                et_edit.append(spannableString);
            } else {
                // 构建SpannableString
                String txt = faceTexts0[position];
                SpannableString spannableString = EmojiUtils.buildSpannable(activity, txt);
                et_edit.append(spannableString);
            }
        });
        emojiPages.add(emojiGrid0);

        emojiGrid1 = (GridView) inflater.inflate(R.layout.emoji_grid1, null);
        // Pages 1 to 6 are added without an adapter. Their cells come from onPageSelected.
        emojiPages.add(emojiGrid1);

        emojiGrid2 = (GridView) inflater.inflate(R.layout.emoji_grid2, null);
        emojiPages.add(emojiGrid2);

        emojiGrid3 = (GridView) inflater.inflate(R.layout.emoji_grid3, null);
        emojiPages.add(emojiGrid3);

        emojiGrid4 = (GridView) inflater.inflate(R.layout.emoji_grid4, null);
        emojiPages.add(emojiGrid4);

        emojiGrid5 = (GridView) inflater.inflate(R.layout.emoji_grid5, null);
        emojiPages.add(emojiGrid5);

        emojiGrid6 = (GridView) inflater.inflate(R.layout.emoji_grid6, null);
        emojiPages.add(emojiGrid6);

        // Serves the prebuilt grids in emojiPages and creates no page views of its own.
        PagerAdapter adapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return emojiPages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key is its grid view itself, so identity comparison is enough.
                return view == object;
            }

            /*
             * (non-Javadoc)
             * @see
             * android.support.v4.view.PagerAdapter#destroyItem(android.view.View, int, java.lang.Object)
             */
            @Override
            public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
                ((ViewPager) container).removeView(emojiPages.get(position));
            }

            /*
             * (non-Javadoc)
             * @see
             * android.support.v4.view.PagerAdapter#instantiateItem(android.view.View, int)
             */
            @NonNull
            @Override
            public Object instantiateItem(@NonNull View container, int position) {
                ((ViewPager) container).addView(emojiPages.get(position));
                // Returns the grid as the page key, which is what isViewFromObject compares
                // against.
                return emojiPages.get(position);
            }

        };
        viewpager.setAdapter(adapter);
        // The listener updates the dots and fills grids 1 to 6 when their page is selected.
        viewpager.addOnPageChangeListener(new PageChangeListener());
    }

    /**
     * Keeps the dot indicators in step with the pager and fills the emoji pages when they are
     * shown.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int page) {
            // Only the selected dot and its direct neighbours are set. Selecting page 3, for
            // example, sets page3 to page_cover and page2 and page4 to page_gray; the other dots
            // keep their images.
            switch (page) {
                case 0:
                    page0.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.page_cover));
                    page1.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.page_gray));
                    break;
                case 1:
                    page1.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.page_cover));
                    page0.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.page_gray));
                    page2.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.page_gray));

                    // A new adapter and click listener are made each time page 1 is selected. Page
                    // 0's are made once, in initEmojiPanel.
                    EmojiGridAdapter adapter1 = new EmojiGridAdapter(activity, faceIds1);
                    emojiGrid1.setAdapter(adapter1);
                    emojiGrid1.setOnItemClickListener((parent, v, position, id) -> {
                        // Same delete rule as page 0: the last index of faceTexts1 strips a
                        // trailing emoji, and any other position appends that cell's text.
                        if (position == faceTexts1.length - 1) {
                            String text = et_edit.getText().toString().trim();
                            text = EmojiUtils.stripTrailingEmoji(text);
                            SpannableString spannableString = EmojiUtils.buildSpannable(activity, text);
                            et_edit.setText("");
                            et_edit.append(spannableString);
                        } else {
                            // 构建SpannableString
                            String txt = faceTexts1[position];
                            SpannableString spannableString = EmojiUtils.buildSpannable(activity, txt);
                            et_edit.append(spannableString);
                        }
                    });
                    break;
                case 2:
                    // Page 2 follows the page 1 pattern, using faceIds2 and faceTexts2.
                    page2.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.page_cover));
                    page1.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.page_gray));
                    page3.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.page_gray));

                    EmojiGridAdapter adapter2 = new EmojiGridAdapter(activity, faceIds2);
                    emojiGrid2.setAdapter(adapter2);
                    emojiGrid2.setOnItemClickListener((parent, v, position, id) -> {
                        if (position == faceTexts2.length - 1) {
                            String text = et_edit.getText().toString().trim();
                            text = EmojiUtils.stripTrailingEmoji(text);
                            SpannableString spannableString = EmojiUtils.buildSpannable(activity, text);
                            et_edit.setText("");
                            et_edit.append(spannableString);
                        } else {
                            // 构建SpannableString
                            String txt = faceTexts2[position];
                            SpannableString spannableString = EmojiUtils.buildSpannable(activity, txt);
                            et_edit.append(spannableString);
                        }
                    });
                    break;
                case 3:
                    // Page 3 follows the page 1 pattern, using faceIds3 and faceTexts3.
                    page3.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.page_cover));
                    page2.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.page_gray));
                    page4.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.page_gray));
                    EmojiGridAdapter adapter3 = new EmojiGridAdapter(activity, faceIds3);
                    emojiGrid3.setAdapter(adapter3);
                    emojiGrid3.setOnItemClickListener((parent, v, position, id) -> {
                        if (position == faceTexts3.length - 1) {
                            String text = et_edit.getText().toString().trim();
                            text = EmojiUtils.stripTrailingEmoji(text);
                            SpannableString spannableString = EmojiUtils.buildSpannable(activity, text);
                            et_edit.setText("");
                            et_edit.append(spannableString);
                        } else {
                            // 构建SpannableString
                            String txt = faceTexts3[position];
                            SpannableString spannableString = EmojiUtils.buildSpannable(activity, txt);
                            et_edit.append(spannableString);
                        }
                    });
                    break;
                case 4:
                    // Page 4 follows the page 1 pattern, using faceIds4 and faceTexts4.
                    page4.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.page_cover));
                    page3.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.page_gray));
                    page5.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.page_gray));

                    EmojiGridAdapter adapter4 = new EmojiGridAdapter(activity, faceIds4);
                    emojiGrid4.setAdapter(adapter4);
                    emojiGrid4.setOnItemClickListener((parent, v, position, id) -> {
                        if (position == faceTexts4.length - 1) {
                            String text = et_edit.getText().toString().trim();
                            text = EmojiUtils.stripTrailingEmoji(text);
                            SpannableString spannableString = EmojiUtils.buildSpannable(activity, text);
                            et_edit.setText("");
                            et_edit.append(spannableString);
                        } else {
                            // 构建SpannableString
                            String txt = faceTexts4[position];
                            SpannableString spannableString = EmojiUtils.buildSpannable(activity, txt);
                            et_edit.append(spannableString);
                        }
                    });
                    break;
                case 5:
                    // Page 5 follows the page 1 pattern, using faceIds5 and faceTexts5.
                    page5.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.page_cover));
                    page4.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.page_gray));
                    page6.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.page_gray));

                    EmojiGridAdapter adapter5 = new EmojiGridAdapter(activity, faceIds5);
                    emojiGrid5.setAdapter(adapter5);
                    emojiGrid5.setOnItemClickListener((parent, v, position, id) -> {
                        if (position == faceTexts5.length - 1) {
                            String text = et_edit.getText().toString().trim();
                            text = EmojiUtils.stripTrailingEmoji(text);
                            SpannableString spannableString = EmojiUtils.buildSpannable(activity, text);
                            et_edit.setText("");
                            et_edit.append(spannableString);
                        } else {
                            // 构建SpannableString
                            String txt = faceTexts5[position];
                            SpannableString spannableString = EmojiUtils.buildSpannable(activity, txt);
                            et_edit.append(spannableString);
                        }
                    });
                    break;
                case 6:
                    // Page 6 is last, so only its left neighbour page5 is greyed.
                    page6.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.page_cover));
                    page5.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.page_gray));

                    EmojiGridAdapter adapter6 = new EmojiGridAdapter(activity, faceIds6);
                    emojiGrid6.setAdapter(adapter6);
                    emojiGrid6.setOnItemClickListener((parent, v, position, id) -> {
                        if (position == faceTexts6.length - 1) {
                            String text = et_edit.getText().toString().trim();
                            text = EmojiUtils.stripTrailingEmoji(text);
                            SpannableString spannableString = EmojiUtils.buildSpannable(activity, text);
                            et_edit.setText("");
                            et_edit.append(spannableString);
                        } else {
                            // 构建SpannableString
                            String txt = faceTexts6[position];
                            SpannableString spannableString = EmojiUtils.buildSpannable(activity, txt);
                            et_edit.append(spannableString);
                        }
                    });
                    break;
            }
        }

    }

    /**
     * The reply is added with isSend 0 and the editor is cleared before the request is made.
     * postReply with type 0 then updates that item.
     */
    public void sendTextReply(String content) {
        RequestParams params = new RequestParams();
        // Only the content is set here. postReply adds type, did, os, ver, productid and token.
        params.put("content", content);
        //显示正在上传的item
        VisitReplyItemBean itemBean = new VisitReplyItemBean();
        itemBean.content = content;
        itemBean.reply_date = AppUtils.getDateTime();
        itemBean.reply_userid = prefs.getString("user_id");
        // Requires a new VisitReplyItemBean to already hold non-null reply_user and
        // reply_user.extInfo, because both are dereferenced here.
        itemBean.reply_user.name = prefs.getString("nicename");
        itemBean.reply_user.extInfo.photo = prefs.getString("photourl");
        // isSend states used in this class: 0 while posting, 1 after a result isResultOk accepts,
        // 2 on any other outcome.
        itemBean.isSend = 0;
        replies.add(itemBean);
        et_edit.setText("");
        // The list is scrolled to the last adapter position, where the new item sits.
        replyAdapter.setReplies(replies, true);
        replyAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(replyAdapter.getItemCount() - 1);

        // The same item object goes to postReply, whose handler changes its isSend in place.
        postReply(params, itemBean, 0);
    }

    /**
     * postReply updates this item, as it does the new one of sendTextReply. Nothing is added to
     * the list.
     */
    public void resendReply(VisitReplyItemBean item) {
        RequestParams params = new RequestParams();
        // Resends the stored content; the item's other fields keep their values.
        params.put("content", item.content);
        postReply(params, item,1);
    }

    /**
     * 发表回复
     */
    public void postReply(RequestParams params, final VisitReplyItemBean item,final int type) {
        // With a network, postReply adds the shared parameters and posts. Without one, it marks
        // the item failed at once and shows a no_net toast.
        if (NetworkUtil.isNetworkAvailable(activity)) {

            params.put("type", "26");
            params.put("did", courseInfo.course_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            // productid comes from preferences here, while loadReplies sends the fixed value "2".
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase spec = new BrowserCompatSpec();
            // The request is posted with a null context, unlike loadReplies, which passes
            // activity.
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.replyAddUrl, spec.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                // Set true only in this post's success path, and read in its onFinish to decide
                // whether the reply failed.
                private boolean replySent = false;

                @Override
                public void onFinish() {
                    httpClient.cancelRequests(activity, true);
                    // Anything except an accepted result leaves replySent false, so the item
                    // becomes 2. That covers a non-200 status, a 200 with a failing result, and a
                    // request that fails.
                    if (!replySent) {
                        item.isSend = 2;
                        replyAdapter.setReplies(replies, false);
                        replyAdapter.notifyDataSetChanged();
                    }
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // Marks the item sent before the list is refreshed, so the row redraws
                            // in its sent state.
                            item.isSend = 1;
                            replySent = true;
                            replyAdapter.setReplies(replies, false);
                            replyAdapter.notifyDataSetChanged();
                            if (KnowledgeHallCourseInfoReplyFragment.this.isAdded()) {
                                // The count is the size of the whole list, pending and failed
                                // items included. For example, 5 loaded replies plus 1 newly sent
                                // reply give "(6)".
                                replyCountView.setText(activity.getString(R.string.interaction) + "(" + replies.size() + ")");
                                courseInfo.replyCount = replies.size();
                            }
                        }
                    } else {
                        // A non-200 status shows data_fail here, and onFinish then marks the item
                        // failed.
                        if (KnowledgeHallCourseInfoReplyFragment.this.isAdded()) {
                            ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });

        } else {
            // Without a network no request is made, so the item is marked failed (2) at once.
            if (item != null) {
                item.isSend = 2;
                replyAdapter.setReplies(replies, false);
                replyAdapter.notifyDataSetChanged();
            }
            if (KnowledgeHallCourseInfoReplyFragment.this.isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the bound emoji panel, which is null after onDestroyView unbinds it.
     */
    public RelativeLayout getRelFace() {
        return relFace;
    }

}
