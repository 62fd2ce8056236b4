package com.pelvelix.idaoweiv7.activity.connection;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人指标：态度，信赖
 */
public class ContactIndicatorInfoActivity extends BaseActivity {

    /**
     * Points at this activity from onResume until onDestroy, and stays set while the activity is
     * paused. It is null before the first resume and after destruction.
     */
    public static ContactIndicatorInfoActivity instance = null;

    /**
     * Top bar views. The right button gets its label (save or next step) and is made visible in
     * the load callback, and a click on it submits according to mode.
     */
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvRight;
    /**
     * Attitude container, made visible in initData only for mode 0. Each of the four attitude
     * sections below has three views: a header row that takes the tap, an arrow icon that flips
     * between down and up, and a content layout that receives the generated edit fields.
     */
    @BindView(R.id.contact_indicator_info_ll_attitude)
    LinearLayout llAttitude;
    @BindView(R.id.contact_indicator_info_ll_normal_life)
    LinearLayout llNormalLife;
    @BindView(R.id.contact_indicator_info_iv_normal_life)
    ImageView ivNormalLife;
    @BindView(R.id.contact_indicator_info_ll_normal_life_content)
    LinearLayout llNormalLifeContent;
    @BindView(R.id.contact_indicator_info_ll_normal_work)
    LinearLayout llNormalWork;
    @BindView(R.id.contact_indicator_info_iv_normal_work)
    ImageView ivNormalWork;
    @BindView(R.id.contact_indicator_info_ll_normal_work_content)
    LinearLayout llNormalWorkContent;
    @BindView(R.id.contact_indicator_info_ll_secret_life)
    LinearLayout llSecretLife;
    @BindView(R.id.contact_indicator_info_iv_secret_life)
    ImageView ivSecretLife;
    @BindView(R.id.contact_indicator_info_ll_secret_life_content)
    LinearLayout llSecretLifeContent;
    @BindView(R.id.contact_indicator_info_ll_secret_work)
    LinearLayout llSecretWork;
    @BindView(R.id.contact_indicator_info_iv_secret_work)
    ImageView ivSecretWork;
    @BindView(R.id.contact_indicator_info_ll_secret_work_content)
    LinearLayout llSecretWorkContent;
    /**
     * Confidence container, made visible in initData only for mode 1. Each of the four levels
     * below has a clickable row, an icon, three text views, a separator line and an add layout.
     * The add layout holds that level's edit fields and is shown only while the level is selected.
     */
    @BindView(R.id.contact_indicator_info_ll_confidence)
    LinearLayout llConfidence;
    @BindView(R.id.contact_indicator_info_ll_no_identity)
    LinearLayout llNoIdentity;
    @BindView(R.id.contact_indicator_info_iv_no_identity)
    ImageView ivNoIdentity;
    @BindView(R.id.contact_indicator_info_tv_no_identity_text1)
    TextView tvNoIdentityText1;
    @BindView(R.id.contact_indicator_info_tv_no_identity_text2)
    TextView tvNoIdentityText2;
    @BindView(R.id.contact_indicator_info_tv_no_identity_text3)
    TextView tvNoIdentityText3;
    @BindView(R.id.contact_indicator_info_ll_no_identity_add)
    LinearLayout llNoIdentityAdd;
    @BindView(R.id.contact_indicator_info_ll_normal_identity)
    LinearLayout llNormalIdentity;
    @BindView(R.id.contact_indicator_info_iv_normal_identity)
    ImageView ivNormalIdentity;
    @BindView(R.id.contact_indicator_info_tv_normal_identity_text1)
    TextView tvNormalIdentityText1;
    @BindView(R.id.contact_indicator_info_tv_normal_identity_text2)
    TextView tvNormalIdentityText2;
    @BindView(R.id.contact_indicator_info_tv_normal_identity_text3)
    TextView tvNormalIdentityText3;
    @BindView(R.id.contact_indicator_info_ll_normal_identity_add)
    LinearLayout llNormalIdentityAdd;
    @BindView(R.id.contact_indicator_info_ll_more_identity)
    LinearLayout llMoreIdentity;
    @BindView(R.id.contact_indicator_info_iv_more_identity)
    ImageView ivMoreIdentity;
    @BindView(R.id.contact_indicator_info_tv_more_identity_text1)
    TextView tvMoreIdentityText1;
    @BindView(R.id.contact_indicator_info_tv_more_identity_text2)
    TextView tvMoreIdentityText2;
    @BindView(R.id.contact_indicator_info_tv_more_identity_text3)
    TextView tvMoreIdentityText3;
    @BindView(R.id.contact_indicator_info_ll_more_identity_add)
    LinearLayout llMoreIdentityAdd;
    @BindView(R.id.contact_indicator_info_ll_very_identity)
    LinearLayout llVeryIdentity;
    @BindView(R.id.contact_indicator_info_iv_very_identity)
    ImageView ivVeryIdentity;
    @BindView(R.id.contact_indicator_info_tv_very_identity_text1)
    TextView tvVeryIdentityText1;
    @BindView(R.id.contact_indicator_info_tv_very_identity_text2)
    TextView tvVeryIdentityText2;
    @BindView(R.id.contact_indicator_info_tv_very_identity_text3)
    TextView tvVeryIdentityText3;
    @BindView(R.id.contact_indicator_info_ll_very_identity_add)
    LinearLayout llVeryIdentityAdd;
    /**
     * Separator lines of the four levels. Only the level click handler recolours them; the
     * preselection in loadQuotas leaves them with the colour they have in the layout.
     */
    @BindView(R.id.contact_indicator_info_tv_no_identity_line)
    TextView tvNoIdentityLine;
    @BindView(R.id.contact_indicator_info_tv_normal_identity_line)
    TextView tvNormalIdentityLine;
    @BindView(R.id.contact_indicator_info_tv_more_identity_line)
    TextView tvMoreIdentityLine;
    @BindView(R.id.contact_indicator_info_tv_very_identity_line)
    TextView tvVeryIdentityLine;

    /**
     * Read from the flag extra, default 0. Only 0 and 1 create maps in initData, and loadQuotas
     * parses any value other than 0 as confidence.
     */
    private int mode;   // 0 态度 1 信赖
    /**
     * Selected confidence level: 0 means none chosen, and 1 to 4 are the levels in the order no,
     * normal, more, very. It starts from the confidence_status extra, so an existing record opens
     * with its level preselected, and it is sent as the status parameter on submit.
     */
    private int confidenceStatus;
    /**
     * Record id. It is sent with the load request and the confidence submit, and passed on to the
     * attitude status screen.
     */
    private String fillinId;
    /**
     * Optional. submitConfidence sends it only when it is non-empty, and the attitude path
     * forwards it as an extra.
     */
    private String visitId;

    /**
     * Parsed load result. It is null until a load succeeds, and while it is null the attitude
     * section headers ignore taps.
     */
    private ConnectionQuotaForm quotaResponse;   // 指标返回内容

    // ▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽ 态度选项 ▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽
    private Map<String, ConnectionQuotaItem> normalLifeQuotas;   // 一般生活指标
    /**
     * Whether the section's content layout is showing. It starts false and each header tap flips
     * it, together with the arrow icon.
     */
    private boolean normalLifeExpanded = false;
    /**
     * Maps quota id to the EditText generated for it; the attitude scoring and the content array
     * read every entry. Because this is a HashMap, its iteration order, and so the order of the
     * submitted content, does not follow the server order kept in the quota map.
     */
    private Map<String, EditText> normalLifeInputs;
    private Map<String, ConnectionQuotaItem> normalWorkQuotas;   // 一般工作指标
    private boolean normalWorkExpanded = false;
    private Map<String, EditText> normalWorkInputs;
    private Map<String, ConnectionQuotaItem> secretLifeQuotas;   // 私密生活指标
    private boolean secretLifeExpanded = false;
    private Map<String, EditText> secretLifeInputs;
    private Map<String, ConnectionQuotaItem> secretWorkQuotas;   // 私密工作指标
    private boolean secretWorkExpanded = false;
    private Map<String, EditText> secretWorkInputs;

    // ▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽ 信赖选项 ▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽▽
    private Map<String, ConnectionQuotaItem> noIdentityQuotas;   // 无信赖指标
    /**
     * Input fields of the no-confidence level, keyed by quota id. bindQuotaSection fills the map
     * the first time the level is shown; the other three levels have matching maps below.
     */
    private Map<String, EditText> noIdentityInputs;
    /**
     * Keeps the level's fields from being built twice. Once it is true, switching away and back
     * keeps the same EditTexts and whatever was typed in them.
     */
    private boolean noIdentityAdded = false;
    private Map<String, ConnectionQuotaItem> normalIdentityQuotas;   // 一般信赖指标
    private Map<String, EditText> normalIdentityInputs;
    private boolean normalIdentityAdded = false;
    private Map<String, ConnectionQuotaItem> moreIdentityQuotas;   // 较熟信赖指标
    private Map<String, EditText> moreIdentityInputs;
    private boolean moreIdentityAdded = false;
    private Map<String, ConnectionQuotaItem> veryIdentityQuotas;   // 很熟信赖指标
    private Map<String, EditText> veryIdentityInputs;
    private boolean veryIdentityAdded = false;

    /**
     * Clears the shared reference before the base teardown, so it no longer points at an activity
     * that is being destroyed.
     */
    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /**
     * Sets the reference again each time the activity returns to the foreground.
     */
    @Override
    protected void onResume() {
        instance = this;
        super.onResume();
    }

    /**
     * Layout used by the base activity; it must contain every view id bound above.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_indicator_info;
    }

    /**
     * Reads the caller's extras, shows the container for the mode and creates only that mode's
     * maps, so the other mode's maps stay null. It uses bound views, so ButterKnife.bind in
     * initView must already have run. It ends by starting the quota load.
     */
    @Override
    protected void initData() {
        // The flag extra selects the mode, confidence_status the preselected level, and fillin_id
        // and visit_id the record. Missing int extras give 0 and missing string extras give null.
        mode = getIntent().getIntExtra("flag", 0);
        confidenceStatus = getIntent().getIntExtra("confidence_status", 0);
        fillinId = getIntent().getStringExtra("fillin_id");
        visitId = getIntent().getStringExtra("visit_id");
        tvBack.setVisibility(View.VISIBLE);
        switch (mode) {
            case 0:
                tvTitle.setText(R.string.contact_indicator_attitude);
                llAttitude.setVisibility(View.VISIBLE);
                // A LinkedHashMap keeps the quotas in the order the server returned them, which is
                // the order in which their fields are built.
                normalLifeQuotas = new LinkedHashMap<>();
                normalLifeInputs = new HashMap<>();
                normalWorkQuotas = new LinkedHashMap<>();
                normalWorkInputs = new HashMap<>();
                secretLifeQuotas = new LinkedHashMap<>();
                secretLifeInputs = new HashMap<>();
                secretWorkQuotas = new LinkedHashMap<>();
                secretWorkInputs = new HashMap<>();
                break;
            case 1:
                tvTitle.setText(R.string.contact_indicator_confidence);
                llConfidence.setVisibility(View.VISIBLE);
                noIdentityQuotas = new LinkedHashMap<>();
                noIdentityInputs = new HashMap<>();
                normalIdentityQuotas = new LinkedHashMap<>();
                normalIdentityInputs = new HashMap<>();
                moreIdentityQuotas = new LinkedHashMap<>();
                moreIdentityInputs = new HashMap<>();
                veryIdentityQuotas = new LinkedHashMap<>();
                veryIdentityInputs = new HashMap<>();
                break;
        }

        // Loading comes last so that the maps already exist when the response callback fills them.
        loadQuotas();
    }

    @Override
    protected void initView() {
        // Must run before any bound field is used, initData included, or the view fields are still
        // null.
        ButterKnife.bind(this);
        // Tints the status bar with the same colour resource used for selected level titles.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
    }

    /**
     * Handles the back and right buttons of the top bar, the four attitude headers (fold open or
     * closed) and the four confidence level rows (select a level).
     */
    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_right_button,
            R.id.contact_indicator_info_ll_normal_life, R.id.contact_indicator_info_ll_normal_work,
            R.id.contact_indicator_info_ll_secret_life, R.id.contact_indicator_info_ll_secret_work,
            R.id.contact_indicator_info_ll_no_identity, R.id.contact_indicator_info_ll_normal_identity,
            R.id.contact_indicator_info_ll_more_identity, R.id.contact_indicator_info_ll_very_identity})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                // Closes without a result; only a successful confidence submit sets one.
                finish();
                break;
            // Attitude submits with no check on this side. Confidence submits only after
            // hasConfidenceInput finds a filled field for the chosen level; otherwise
            // hasConfidenceInput shows a hint and nothing is sent.
            case R.id.include_topbar_tv_right_button:
                if (mode == 0) {
                    submitAttitude();
                } else if (mode == 1) {
                    if (hasConfidenceInput()) {
                        submitConfidence();
                    }
                }
                break;
            // Each tap toggles the section: closing shows the down arrow and hides the content,
            // opening shows the up arrow and the content. The same steps repeat for the other
            // three attitude sections.
            case R.id.contact_indicator_info_ll_normal_life:
                // Taps before a load succeeds are ignored, so a section cannot open before its
                // fields have been built.
                if (quotaResponse != null) {
                    if (normalLifeExpanded) {
                        ivNormalLife.setImageResource(R.mipmap.icon_state_down);
                        normalLifeExpanded = false;
                        llNormalLifeContent.setVisibility(View.GONE);
                    } else {
                        ivNormalLife.setImageResource(R.mipmap.icon_state_up);
                        normalLifeExpanded = true;
                        llNormalLifeContent.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.contact_indicator_info_ll_normal_work:
                if (quotaResponse != null) {
                    if (normalWorkExpanded) {
                        ivNormalWork.setImageResource(R.mipmap.icon_state_down);
                        normalWorkExpanded = false;
                        llNormalWorkContent.setVisibility(View.GONE);
                    } else {
                        ivNormalWork.setImageResource(R.mipmap.icon_state_up);
                        normalWorkExpanded = true;
                        llNormalWorkContent.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.contact_indicator_info_ll_secret_life:
                if (quotaResponse != null) {
                    if (secretLifeExpanded) {
                        ivSecretLife.setImageResource(R.mipmap.icon_state_down);
                        secretLifeExpanded = false;
                        llSecretLifeContent.setVisibility(View.GONE);
                    } else {
                        ivSecretLife.setImageResource(R.mipmap.icon_state_up);
                        secretLifeExpanded = true;
                        llSecretLifeContent.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.contact_indicator_info_ll_secret_work:
                if (quotaResponse != null) {
                    if (secretWorkExpanded) {
                        ivSecretWork.setImageResource(R.mipmap.icon_state_down);
                        secretWorkExpanded = false;
                        llSecretWorkContent.setVisibility(View.GONE);
                    } else {
                        ivSecretWork.setImageResource(R.mipmap.icon_state_up);
                        secretWorkExpanded = true;
                        llSecretWorkContent.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Selects the no-confidence level. Tapping the level that is already selected does
            // nothing. Otherwise confidenceStatus becomes 1; the level's icon, background, line
            // and texts take the selected style; the other three go back to the normal style; and
            // only this level's add layout is visible. The next three cases follow the same steps
            // for levels 2, 3 and 4.
            case R.id.contact_indicator_info_ll_no_identity:
                if (confidenceStatus != 1) {
                    confidenceStatus = 1;
                    ivNoIdentity.setImageResource(R.mipmap.contact_indicator_iv_no_support_select);
                    ivNormalIdentity.setImageResource(R.mipmap.contact_indicator_iv_normal_support_normal);
                    ivMoreIdentity.setImageResource(R.mipmap.contact_indicator_iv_more_support_normal);
                    ivVeryIdentity.setImageResource(R.mipmap.contact_indicator_iv_very_support_normal);

                    // Only one add layout is visible at a time. The hidden ones keep their fields
                    // and text, but submitConfidence reads only the selected level.
                    llNoIdentityAdd.setVisibility(View.VISIBLE);
                    llNormalIdentityAdd.setVisibility(View.GONE);
                    llMoreIdentityAdd.setVisibility(View.GONE);
                    llVeryIdentityAdd.setVisibility(View.GONE);

                    // Selected style: select-shape background, the select line colour, the title
                    // in the top bar colour and the other two texts in the select text colour. The
                    // other rows get the normal shape, the plain line colour and the normal text
                    // colours.
                    llNoIdentity.setBackgroundResource(R.drawable.indicator_confidence_select_shape);
                    tvNoIdentityLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_select_line_color));
                    tvNoIdentityText1.setTextColor(ContextCompat.getColor(mContext, R.color.main_listtitle_color));
                    tvNoIdentityText2.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_select_text_color));
                    tvNoIdentityText3.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_select_text_color));
                    llNormalIdentity.setBackgroundResource(R.drawable.btn_call_normal_shape);
                    tvNormalIdentityLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.line));
                    tvNormalIdentityText1.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_normal_color));
                    tvNormalIdentityText2.setTextColor(ContextCompat.getColor(mContext, R.color.sms_contact_phone));
                    tvNormalIdentityText3.setTextColor(ContextCompat.getColor(mContext, R.color.sms_contact_phone));
                    llMoreIdentity.setBackgroundResource(R.drawable.btn_call_normal_shape);
                    tvMoreIdentityLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.line));
                    tvMoreIdentityText1.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_normal_color));
                    tvMoreIdentityText2.setTextColor(ContextCompat.getColor(mContext, R.color.sms_contact_phone));
                    tvMoreIdentityText3.setTextColor(ContextCompat.getColor(mContext, R.color.sms_contact_phone));
                    llVeryIdentity.setBackgroundResource(R.drawable.btn_call_normal_shape);
                    tvVeryIdentityLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.line));
                    tvVeryIdentityText1.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_normal_color));
                    tvVeryIdentityText2.setTextColor(ContextCompat.getColor(mContext, R.color.sms_contact_phone));
                    tvVeryIdentityText3.setTextColor(ContextCompat.getColor(mContext, R.color.sms_contact_phone));

                    // Fields are built on the first selection only. A level preselected in
                    // loadQuotas already has its flag set, so it is skipped here.
                    if (!noIdentityAdded) {
                        bindQuotaSection(noIdentityQuotas, llNoIdentityAdd, noIdentityInputs);
                        noIdentityAdded = true;
                    }
                }
                break;
            // Same steps as the level 1 case, for normal confidence as level 2.
            case R.id.contact_indicator_info_ll_normal_identity:
                if (confidenceStatus != 2) {
                    confidenceStatus = 2;
                    ivNoIdentity.setImageResource(R.mipmap.contact_indicator_iv_no_support_normal);
                    ivNormalIdentity.setImageResource(R.mipmap.contact_indicator_iv_normal_support_select);
                    ivMoreIdentity.setImageResource(R.mipmap.contact_indicator_iv_more_support_normal);
                    ivVeryIdentity.setImageResource(R.mipmap.contact_indicator_iv_very_support_normal);

                    llNoIdentityAdd.setVisibility(View.GONE);
                    llNormalIdentityAdd.setVisibility(View.VISIBLE);
                    llMoreIdentityAdd.setVisibility(View.GONE);
                    llVeryIdentityAdd.setVisibility(View.GONE);

                    llNoIdentity.setBackgroundResource(R.drawable.btn_call_normal_shape);
                    tvNoIdentityLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.line));
                    tvNoIdentityText1.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_normal_color));
                    tvNoIdentityText2.setTextColor(ContextCompat.getColor(mContext, R.color.sms_contact_phone));
                    tvNoIdentityText3.setTextColor(ContextCompat.getColor(mContext, R.color.sms_contact_phone));
                    llNormalIdentity.setBackgroundResource(R.drawable.indicator_confidence_select_shape);
                    tvNormalIdentityLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_select_line_color));
                    tvNormalIdentityText1.setTextColor(ContextCompat.getColor(mContext, R.color.main_listtitle_color));
                    tvNormalIdentityText2.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_select_text_color));
                    tvNormalIdentityText3.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_select_text_color));
                    llMoreIdentity.setBackgroundResource(R.drawable.btn_call_normal_shape);
                    tvMoreIdentityLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.line));
                    tvMoreIdentityText1.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_normal_color));
                    tvMoreIdentityText2.setTextColor(ContextCompat.getColor(mContext, R.color.sms_contact_phone));
                    tvMoreIdentityText3.setTextColor(ContextCompat.getColor(mContext, R.color.sms_contact_phone));
                    llVeryIdentity.setBackgroundResource(R.drawable.btn_call_normal_shape);
                    tvVeryIdentityLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.line));
                    tvVeryIdentityText1.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_normal_color));
                    tvVeryIdentityText2.setTextColor(ContextCompat.getColor(mContext, R.color.sms_contact_phone));
                    tvVeryIdentityText3.setTextColor(ContextCompat.getColor(mContext, R.color.sms_contact_phone));

                    if (!normalIdentityAdded) {
                        bindQuotaSection(normalIdentityQuotas, llNormalIdentityAdd, normalIdentityInputs);
                        normalIdentityAdded = true;
                    }
                }
                break;
            // Same steps for level 3, the more-familiar level.
            case R.id.contact_indicator_info_ll_more_identity:
                if (confidenceStatus != 3) {
                    confidenceStatus = 3;
                    ivNoIdentity.setImageResource(R.mipmap.contact_indicator_iv_no_support_normal);
                    ivNormalIdentity.setImageResource(R.mipmap.contact_indicator_iv_normal_support_normal);
                    ivMoreIdentity.setImageResource(R.mipmap.contact_indicator_iv_more_support_select);
                    ivVeryIdentity.setImageResource(R.mipmap.contact_indicator_iv_very_support_normal);

                    llNoIdentityAdd.setVisibility(View.GONE);
                    llNormalIdentityAdd.setVisibility(View.GONE);
                    llMoreIdentityAdd.setVisibility(View.VISIBLE);
                    llVeryIdentityAdd.setVisibility(View.GONE);

                    llNoIdentity.setBackgroundResource(R.drawable.btn_call_normal_shape);
                    tvNoIdentityLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.line));
                    tvNoIdentityText1.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_normal_color));
                    tvNoIdentityText2.setTextColor(ContextCompat.getColor(mContext, R.color.sms_contact_phone));
                    tvNoIdentityText3.setTextColor(ContextCompat.getColor(mContext, R.color.sms_contact_phone));
                    llNormalIdentity.setBackgroundResource(R.drawable.btn_call_normal_shape);
                    tvNormalIdentityLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.line));
                    tvNormalIdentityText1.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_normal_color));
                    tvNormalIdentityText2.setTextColor(ContextCompat.getColor(mContext, R.color.sms_contact_phone));
                    tvNormalIdentityText3.setTextColor(ContextCompat.getColor(mContext, R.color.sms_contact_phone));
                    llMoreIdentity.setBackgroundResource(R.drawable.indicator_confidence_select_shape);
                    tvMoreIdentityLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_select_line_color));
                    tvMoreIdentityText1.setTextColor(ContextCompat.getColor(mContext, R.color.main_listtitle_color));
                    tvMoreIdentityText2.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_select_text_color));
                    tvMoreIdentityText3.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_select_text_color));
                    llVeryIdentity.setBackgroundResource(R.drawable.btn_call_normal_shape);
                    tvVeryIdentityLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.line));
                    tvVeryIdentityText1.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_normal_color));
                    tvVeryIdentityText2.setTextColor(ContextCompat.getColor(mContext, R.color.sms_contact_phone));
                    tvVeryIdentityText3.setTextColor(ContextCompat.getColor(mContext, R.color.sms_contact_phone));

                    if (!moreIdentityAdded) {
                        bindQuotaSection(moreIdentityQuotas, llMoreIdentityAdd, moreIdentityInputs);
                        moreIdentityAdded = true;
                    }
                }
                break;
            // Same steps for level 4, the very-familiar level.
            case R.id.contact_indicator_info_ll_very_identity:
                if (confidenceStatus != 4) {
                    confidenceStatus = 4;
                    ivNoIdentity.setImageResource(R.mipmap.contact_indicator_iv_no_support_normal);
                    ivNormalIdentity.setImageResource(R.mipmap.contact_indicator_iv_normal_support_normal);
                    ivMoreIdentity.setImageResource(R.mipmap.contact_indicator_iv_more_support_normal);
                    ivVeryIdentity.setImageResource(R.mipmap.contact_indicator_iv_very_support_select);

                    llNoIdentityAdd.setVisibility(View.GONE);
                    llNormalIdentityAdd.setVisibility(View.GONE);
                    llMoreIdentityAdd.setVisibility(View.GONE);
                    llVeryIdentityAdd.setVisibility(View.VISIBLE);

                    llNoIdentity.setBackgroundResource(R.drawable.btn_call_normal_shape);
                    tvNoIdentityLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.line));
                    tvNoIdentityText1.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_normal_color));
                    tvNoIdentityText2.setTextColor(ContextCompat.getColor(mContext, R.color.sms_contact_phone));
                    tvNoIdentityText3.setTextColor(ContextCompat.getColor(mContext, R.color.sms_contact_phone));
                    llNormalIdentity.setBackgroundResource(R.drawable.btn_call_normal_shape);
                    tvNormalIdentityLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.line));
                    tvNormalIdentityText1.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_normal_color));
                    tvNormalIdentityText2.setTextColor(ContextCompat.getColor(mContext, R.color.sms_contact_phone));
                    tvNormalIdentityText3.setTextColor(ContextCompat.getColor(mContext, R.color.sms_contact_phone));
                    llMoreIdentity.setBackgroundResource(R.drawable.btn_call_normal_shape);
                    tvMoreIdentityLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.line));
                    tvMoreIdentityText1.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_normal_color));
                    tvMoreIdentityText2.setTextColor(ContextCompat.getColor(mContext, R.color.sms_contact_phone));
                    tvMoreIdentityText3.setTextColor(ContextCompat.getColor(mContext, R.color.sms_contact_phone));
                    llVeryIdentity.setBackgroundResource(R.drawable.indicator_confidence_select_shape);
                    tvVeryIdentityLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_select_line_color));
                    tvVeryIdentityText1.setTextColor(ContextCompat.getColor(mContext, R.color.main_listtitle_color));
                    tvVeryIdentityText2.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_select_text_color));
                    tvVeryIdentityText3.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_select_text_color));

                    if (!veryIdentityAdded) {
                        bindQuotaSection(veryIdentityQuotas, llVeryIdentityAdd, veryIdentityInputs);
                        veryIdentityAdded = true;
                    }
                }
                break;
        }
    }

    /**
     * Returns true when the selected level has at least one field with text. Otherwise it shows a
     * hint and returns false. With confidenceStatus 0 the new empty map is used, so nothing is
     * found and the hint appears.
     */
    private boolean hasConfidenceInput() {
        Map<String, EditText> inputs = new HashMap<>();
        if (confidenceStatus == 1) {
            inputs = noIdentityInputs;
        } else if (confidenceStatus == 2) {
            inputs = normalIdentityInputs;
        } else if (confidenceStatus == 3) {
            inputs = moreIdentityInputs;
        } else if (confidenceStatus == 4) {
            inputs = veryIdentityInputs;
        }
        boolean hasInput = false;
        // Stops at the first non-empty field. TextUtils.isEmpty does not trim, so a field holding
        // only spaces counts as filled here, while submitConfidence sends its text trimmed to an
        // empty string.
        for (Map.Entry<String, EditText> entry : inputs.entrySet()) {
            String value = entry.getValue().getText().toString();
            if (!TextUtils.isEmpty(value)) {
                hasInput = true;
                break;
            }
        }
        if (hasInput) {
            return true;
        } else {
            ToastCompat.makeToast(mContext, R.string.contact_indicator_add_confidence_post_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Posts the fill-in id to the quota fetch URL and sorts the returned quotas into the maps of
     * the current mode. It then sets up the right button and builds fields: all four attitude
     * sections at once in mode 0, or only the preselected level in mode 1. Without a network it
     * only shows a toast, and quotaResponse stays null.
     */
    private void loadQuotas() {
        // 先检测网络
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Request fields shared with both submit methods. The token parameter is the stored
            // token with the stored model id appended directly after it.
            RequestParams params = new RequestParams();
            params.put("fillin_id", fillinId);
            params.put("ext", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec compatSpec = new BrowserCompatSpec();
            // Sends the stored cookies, formatted into a header by BrowserCompatSpec. The handler
            // shows the progress dialog when the request starts.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.quotaFillinGetUrl, compatSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, ContactIndicatorInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // When the handler reports the end of the request, it dismisses the dialog and
                    // then calls cancelRequests for this context.
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Nothing is sorted or built unless the status is 200, the result is ok and
                    // the data parses. In that case the sections stay empty and the right button
                    // is not set up.
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            quotaResponse = JsonUtils.parseDataObject(response, ConnectionQuotaForm.class);
                            if (quotaResponse != null) {
                                // In attitude mode, btype picks normal (1) or private (2), and
                                // stype picks life (1) or work (2). In confidence mode, btype 1 to
                                // 4 picks the level. A quota with any other values is dropped. A
                                // repeated quota_id replaces the earlier item but keeps its first
                                // position in the LinkedHashMap.
                                for (int i1 = 0; i1 < quotaResponse.quotas.size(); i1++) {
                                    // 根据不同模式，分别解析指标数据
                                    if (mode == 0) {
                                        if (quotaResponse.quotas.get(i1).btype == 1) {   // 一般信息
                                            if (quotaResponse.quotas.get(i1).stype == 1) {   // 生活信息
                                                normalLifeQuotas.put(quotaResponse.quotas.get(i1).quota_id, quotaResponse.quotas.get(i1));
                                            } else if (quotaResponse.quotas.get(i1).stype == 2) {   // 工作信息
                                                normalWorkQuotas.put(quotaResponse.quotas.get(i1).quota_id, quotaResponse.quotas.get(i1));
                                            }
                                        } else if (quotaResponse.quotas.get(i1).btype == 2) {   // 私密信息
                                            if (quotaResponse.quotas.get(i1).stype == 1) {   // 生活信息
                                                secretLifeQuotas.put(quotaResponse.quotas.get(i1).quota_id, quotaResponse.quotas.get(i1));
                                            } else if (quotaResponse.quotas.get(i1).stype == 2) {   // 工作信息
                                                secretWorkQuotas.put(quotaResponse.quotas.get(i1).quota_id, quotaResponse.quotas.get(i1));
                                            }
                                        }
                                    } else {
                                        // Any mode other than 0 takes this branch.
                                        if (quotaResponse.quotas.get(i1).btype == 1) {   // 无信赖
                                            noIdentityQuotas.put(quotaResponse.quotas.get(i1).quota_id, quotaResponse.quotas.get(i1));
                                        } else if (quotaResponse.quotas.get(i1).btype == 2) {   // 一般信赖
                                            normalIdentityQuotas.put(quotaResponse.quotas.get(i1).quota_id, quotaResponse.quotas.get(i1));
                                        } else if (quotaResponse.quotas.get(i1).btype == 3) {   // 较熟信赖
                                            moreIdentityQuotas.put(quotaResponse.quotas.get(i1).quota_id, quotaResponse.quotas.get(i1));
                                        } else if (quotaResponse.quotas.get(i1).btype == 4) {   // 很熟信赖
                                            veryIdentityQuotas.put(quotaResponse.quotas.get(i1).quota_id, quotaResponse.quotas.get(i1));
                                        }
                                    }
                                }

                                // Confidence mode: the button is labelled save. When the caller
                                // passed a level, it is selected as a click would select it, its
                                // fields are built, and its added flag is set so that a later
                                // click does not build them again. With level 0 nothing is
                                // selected and no fields exist until a level is tapped.
                                if (mode == 1) {
                                    // 标题栏右侧按钮
                                    tvRight.setText(R.string.save);
                                    tvRight.setVisibility(View.VISIBLE);

                                    // 如果修改的话，根据指标状态直接显示
                                    switch (confidenceStatus) {
                                        // Only this level is restyled. The other three keep the
                                        // style they have in the layout, and the separator line is
                                        // not changed.
                                        case 1:
                                            ivNoIdentity.setImageResource(R.mipmap.contact_indicator_iv_no_support_select);
                                            llNoIdentityAdd.setVisibility(View.VISIBLE);
                                            llNoIdentity.setBackgroundResource(R.drawable.indicator_confidence_select_shape);
                                            tvNoIdentityText1.setTextColor(ContextCompat.getColor(mContext, R.color.main_listtitle_color));
                                            tvNoIdentityText2.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_select_text_color));
                                            tvNoIdentityText3.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_select_text_color));
                                            bindQuotaSection(noIdentityQuotas, llNoIdentityAdd, noIdentityInputs);
                                            noIdentityAdded = true;
                                            break;
                                        case 2:
                                            ivNormalIdentity.setImageResource(R.mipmap.contact_indicator_iv_normal_support_select);
                                            llNormalIdentityAdd.setVisibility(View.VISIBLE);
                                            llNormalIdentity.setBackgroundResource(R.drawable.indicator_confidence_select_shape);
                                            tvNormalIdentityText1.setTextColor(ContextCompat.getColor(mContext, R.color.main_listtitle_color));
                                            tvNormalIdentityText2.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_select_text_color));
                                            tvNormalIdentityText3.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_select_text_color));
                                            bindQuotaSection(normalIdentityQuotas, llNormalIdentityAdd, normalIdentityInputs);
                                            normalIdentityAdded = true;
                                            break;
                                        case 3:
                                            ivMoreIdentity.setImageResource(R.mipmap.contact_indicator_iv_more_support_select);
                                            llMoreIdentityAdd.setVisibility(View.VISIBLE);
                                            llMoreIdentity.setBackgroundResource(R.drawable.indicator_confidence_select_shape);
                                            tvMoreIdentityText1.setTextColor(ContextCompat.getColor(mContext, R.color.main_listtitle_color));
                                            tvMoreIdentityText2.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_select_text_color));
                                            tvMoreIdentityText3.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_select_text_color));
                                            bindQuotaSection(moreIdentityQuotas, llMoreIdentityAdd, moreIdentityInputs);
                                            moreIdentityAdded = true;
                                            break;
                                        case 4:
                                            ivVeryIdentity.setImageResource(R.mipmap.contact_indicator_iv_very_support_select);
                                            llVeryIdentityAdd.setVisibility(View.VISIBLE);
                                            llVeryIdentity.setBackgroundResource(R.drawable.indicator_confidence_select_shape);
                                            tvVeryIdentityText1.setTextColor(ContextCompat.getColor(mContext, R.color.main_listtitle_color));
                                            tvVeryIdentityText2.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_select_text_color));
                                            tvVeryIdentityText3.setTextColor(ContextCompat.getColor(mContext, R.color.indicator_confidence_type_select_text_color));
                                            bindQuotaSection(veryIdentityQuotas, llVeryIdentityAdd, veryIdentityInputs);
                                            veryIdentityAdded = true;
                                            break;
                                    }
                                } else {
                                    // Attitude mode: the button is labelled next step and all four
                                    // sections are built now, each inside its content layout, so a
                                    // header tap only has to show or hide them.
                                    tvRight.setText(R.string.next_step);
                                    tvRight.setVisibility(View.VISIBLE);
                                    // A section with no quotas gets an empty map, and
                                    // bindQuotaSection is called with it all the same.
                                    bindQuotaSection(normalLifeQuotas, llNormalLifeContent, normalLifeInputs);
                                    bindQuotaSection(normalWorkQuotas, llNormalWorkContent, normalWorkInputs);
                                    bindQuotaSection(secretLifeQuotas, llSecretLifeContent, secretLifeInputs);
                                    bindQuotaSection(secretWorkQuotas, llSecretWorkContent, secretWorkInputs);
                                }
                            }
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交态度指标
     */
    private void submitAttitude() {
        // 先检测网络
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // This request fetches a setting instead of sending the fields. The fields go to the
            // next screen in the content extra.
            RequestParams params = new RequestParams();
            // Fixed setting code for the request; it is sent as is.
            params.put("stype", "54");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec compatSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.getSingleSetUrl, compatSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, ContactIndicatorInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // On a non-ok result nothing happens beyond closing the dialog, and the next
                    // screen is not opened.
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // remark carries the rules as JSON text with named objects "1" to "4".
                            // When it is empty, no rule runs and status stays 1.
                            String remark = JsonDataParser.getDataString(response, "remark");
                            // Default result when no rule matches or no rules were sent.
                            int status = 1;
                            // 如果remark有数据，则根据公式计算态度状态
                            if (!TextUtils.isEmpty(remark)) {
                                // The regex removes every backslash from the text before it is
                                // parsed.
                                remark = remark.replaceAll("\\\\", "");
                                ConnectionSearchCondition condition1 = JsonUtils.parseNamedObjectFromString(remark, "1", ConnectionSearchCondition.class);
                                ConnectionSearchCondition condition2 = JsonUtils.parseNamedObjectFromString(remark, "2", ConnectionSearchCondition.class);
                                ConnectionSearchCondition condition3 = JsonUtils.parseNamedObjectFromString(remark, "3", ConnectionSearchCondition.class);
                                ConnectionSearchCondition condition4 = JsonUtils.parseNamedObjectFromString(remark, "4", ConnectionSearchCondition.class);
                                // Rules are checked from 4 down to 1, so the highest rule that
                                // matches wins; list index i gives status 4 - i.
                                List<ConnectionSearchCondition> conditions = new ArrayList<>();
                                conditions.add(condition4);
                                conditions.add(condition3);
                                conditions.add(condition2);
                                conditions.add(condition1);
                                // Counts non-empty fields across both normal sections, life and
                                // work together. privateLifeCount below does the same for both
                                // private sections. Fields are counted without trimming.
                                int normalLifeCount = 0;
                                if (normalLifeInputs.size() != 0) {
                                    for (Map.Entry<String, EditText> entry : normalLifeInputs.entrySet()) {
                                        String value = entry.getValue().getText().toString();
                                        if (!TextUtils.isEmpty(value)) {
                                            normalLifeCount++;
                                        }
                                    }
                                }
                                if (normalWorkInputs.size() != 0) {
                                    for (Map.Entry<String, EditText> entry : normalWorkInputs.entrySet()) {
                                        String value = entry.getValue().getText().toString();
                                        if (!TextUtils.isEmpty(value)) {
                                            normalLifeCount++;
                                        }
                                    }
                                }
                                int privateLifeCount = 0;
                                if (secretLifeInputs.size() != 0) {
                                    for (Map.Entry<String, EditText> entry : secretLifeInputs.entrySet()) {
                                        String value = entry.getValue().getText().toString();
                                        if (!TextUtils.isEmpty(value)) {
                                            privateLifeCount++;
                                        }
                                    }
                                }
                                if (secretWorkInputs.size() != 0) {
                                    for (Map.Entry<String, EditText> entry : secretWorkInputs.entrySet()) {
                                        String value = entry.getValue().getText().toString();
                                        if (!TextUtils.isEmpty(value)) {
                                            privateLifeCount++;
                                        }
                                    }
                                }
                                // For each rule that has conditions, num counts how many of its
                                // conditions are met. Sense "1" tests the normal count, sense "2"
                                // the private count, and any other sense adds nothing. Example:
                                // normal count 3, private count 0. Rule 4 has one condition with
                                // sense 2, num1 1 and operator1 2; 1 <= 0 fails, num is 0 and the
                                // rule fails. Rule 3 has sense 1, num1 2 and operator1 2; 2 <= 3
                                // holds, num is 1, and under either match the status becomes 3.
                                for (int i = 0; i < conditions.size(); i++) {
                                    ConnectionSearchCondition condition = conditions.get(i);
                                    // A rule with no conditions is skipped; it does not count as
                                    // met.
                                    if (condition.conds.size() != 0) {
                                        int num = 0;
                                        for (int j = 0; j < condition.conds.size(); j++) {
                                            switch (condition.conds.get(j).sense) {
                                                case "1":
                                                    num += evaluateCondition(normalLifeCount, condition.conds.get(j));
                                                    break;
                                                case "2":
                                                    num += evaluateCondition(privateLifeCount, condition.conds.get(j));
                                                    break;
                                            }
                                        }

                                        // Match "0" needs every condition met and match "1" at
                                        // least one. Any other match value sets nothing. The inner
                                        // break only leaves the switch; the loop is ended by the
                                        // status check below.
                                        switch (condition.match) {
                                            case "0":  // and
                                                if (num == condition.conds.size()) {  // 条件全都满足
                                                    status = 4 - i;
                                                    break;
                                                }
                                                break;
                                            case "1":  // or
                                                if (num > 0) {  // 至少满足一条
                                                    status = 4 - i;
                                                    break;
                                                }
                                                break;
                                        }
                                        // A rule that gives status 2, 3 or 4 ends the search. Rule
                                        // 1 gives 1, the same as the default, and since it is
                                        // checked last the loop ends anyway.
                                        if (status != 1) {  // 状态已确定
                                            break;
                                        }
                                    }
                                }
                            }
                            // Content lists every field of the four sections, empty ones included,
                            // as quota_id plus trimmed text. It is built whether or not remark had
                            // rules.
                            JSONArray contentArr = new JSONArray();
                            try {
                                if (normalLifeInputs != null && normalLifeInputs.size() != 0) {
                                    for (Map.Entry<String, EditText> entry : normalLifeInputs.entrySet()) {
                                        JSONObject jsonObj = new JSONObject();
                                        jsonObj.put("quota_id", String.valueOf(entry.getKey()));
                                        jsonObj.put("content", entry.getValue().getText().toString().trim());
                                        contentArr.put(jsonObj);
                                    }
                                }
                                if (normalWorkInputs != null && normalWorkInputs.size() != 0) {
                                    for (Map.Entry<String, EditText> entry : normalWorkInputs.entrySet()) {
                                        JSONObject jsonObj = new JSONObject();
                                        jsonObj.put("quota_id", String.valueOf(entry.getKey()));
                                        jsonObj.put("content", entry.getValue().getText().toString().trim());
                                        contentArr.put(jsonObj);
                                    }
                                }
                                if (secretLifeInputs != null && secretLifeInputs.size() != 0) {
                                    for (Map.Entry<String, EditText> entry : secretLifeInputs.entrySet()) {
                                        JSONObject jsonObj = new JSONObject();
                                        jsonObj.put("quota_id", String.valueOf(entry.getKey()));
                                        jsonObj.put("content", entry.getValue().getText().toString().trim());
                                        contentArr.put(jsonObj);
                                    }
                                }
                                if (secretWorkInputs != null && secretWorkInputs.size() != 0) {
                                    for (Map.Entry<String, EditText> entry : secretWorkInputs.entrySet()) {
                                        JSONObject jsonObj = new JSONObject();
                                        jsonObj.put("quota_id", String.valueOf(entry.getKey()));
                                        jsonObj.put("content", entry.getValue().getText().toString().trim());
                                        contentArr.put(jsonObj);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Opens the attitude status screen with the record ids, the computed
                            // status and the content JSON. No finish call follows, so this
                            // activity stays behind it.
                            Intent intent = new Intent(mContext, ContactIndicatorAttitudeStatusActivity.class);
                            intent.putExtra("fillin_id", fillinId);
                            intent.putExtra("visit_id", visitId);
                            intent.putExtra("attitude_status", status);
                            intent.putExtra("content", contentArr.toString());
                            mContext.startActivity(intent);
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    // 根据条件，判断填写指标是否满足条件
    private int evaluateCondition(int count, ConnectionSearchCondition.ConditionItem condition) {
        // Returns 1 when count lies within the condition's bounds and 0 otherwise; the caller sums
        // the results. num1 with operator1 sets the lower bound: 1 means count greater than num1,
        // 2 means count at least num1, and any other operator or an empty num1 leaves the lower
        // side open. num2 with operator2 sets the upper bound the same way, with less than and at
        // most. Example: num1 2, operator1 2, num2 5, operator2 1 gives 1 for count 4 and 0 for
        // count 5.
        boolean isConditionOne = false, isConditionTwo = false;
        String operatorVal1 = condition.num1;
        String operatorVal2 = condition.num2;
        // Both operators are parsed even when their bound is empty, so each must be an integer
        // string. Otherwise, including when it is null, Integer.parseInt throws
        // NumberFormatException.
        int operator1 = Integer.parseInt(condition.operator1);
        int operator2 = Integer.parseInt(condition.operator2);

        if (!TextUtils.isEmpty(operatorVal1)) {
            int val = Integer.parseInt(operatorVal1);
            switch (operator1) {
                case 1:   // 大于
                    // val < count is the strict greater-than test count > val.
                    if (val < count) {
                        isConditionOne = true;
                    }
                    break;
                case 2:   // 大于等于
                    if (val <= count) {
                        isConditionOne = true;
                    }
                    break;
                default:
                    // An unknown operator code does not restrict the count.
                    isConditionOne = true;
                    break;
            }
        } else {
            isConditionOne = true;
        }

        if (!TextUtils.isEmpty(operatorVal2)) {
            int val = Integer.parseInt(operatorVal2);
            switch (operator2) {
                case 1:   // 小于
                    // val > count is the strict less-than test count < val.
                    if (val > count) {
                        isConditionTwo = true;
                    }
                    break;
                case 2:   // 小于等于
                    if (val >= count) {
                        isConditionTwo = true;
                    }
                    break;
                default:
                    isConditionTwo = true;
                    break;
            }
        } else {
            isConditionTwo = true;
        }
        // Both sides must hold; an open side counts as holding.
        return isConditionOne && isConditionTwo ? 1 : 0;
    }

    /**
     * 提交信赖指标
     */
    private void submitConfidence() {
        // 先检测网络
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Sends the selected level's fields to the quota update URL with quota_type 3 and the
            // level as status.
            RequestParams params = new RequestParams();
            params.put("fillin_id", fillinId);
            params.put("quota_type", "3");
            // visit_id is added only when it is non-empty, so a null or empty id leaves it out.
            if (!TextUtils.isEmpty(visitId)) {
                params.put("visit_id", visitId);
            }
            try {
                JSONArray contentArr = new JSONArray();
                // Only the selected level's map is sent. Status 0 matches no case and would give
                // an empty array, but hasConfidenceInput stops that path before this method runs.
                switch (confidenceStatus) {
                    case 1:
                        if (noIdentityInputs != null && noIdentityInputs.size() != 0) {
                            for (Map.Entry<String, EditText> entry : noIdentityInputs.entrySet()) {
                                JSONObject jsonObj = new JSONObject();
                                jsonObj.put("quota_id", String.valueOf(entry.getKey()));
                                jsonObj.put("content", entry.getValue().getText().toString().trim());
                                contentArr.put(jsonObj);
                            }
                        }
                        break;
                    case 2:
                        if (normalIdentityInputs != null && normalIdentityInputs.size() != 0) {
                            for (Map.Entry<String, EditText> entry : normalIdentityInputs.entrySet()) {
                                JSONObject jsonObj = new JSONObject();
                                jsonObj.put("quota_id", String.valueOf(entry.getKey()));
                                jsonObj.put("content", entry.getValue().getText().toString().trim());
                                contentArr.put(jsonObj);
                            }
                        }
                        break;
                    case 3:
                        if (moreIdentityInputs != null && moreIdentityInputs.size() != 0) {
                            for (Map.Entry<String, EditText> entry : moreIdentityInputs.entrySet()) {
                                JSONObject jsonObj = new JSONObject();
                                jsonObj.put("quota_id", String.valueOf(entry.getKey()));
                                jsonObj.put("content", entry.getValue().getText().toString().trim());
                                contentArr.put(jsonObj);
                            }
                        }
                        break;
                    case 4:
                        if (veryIdentityInputs != null && veryIdentityInputs.size() != 0) {
                            for (Map.Entry<String, EditText> entry : veryIdentityInputs.entrySet()) {
                                JSONObject jsonObj = new JSONObject();
                                jsonObj.put("quota_id", String.valueOf(entry.getKey()));
                                jsonObj.put("content", entry.getValue().getText().toString().trim());
                                contentArr.put(jsonObj);
                            }
                        }
                        break;
                }
                // The array goes as a JSON string in a single form field.
                params.put("content", contentArr.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                // If building the array throws, content is sent as an empty string instead.
                params.put("content", "");
            }
            // Status 1 to 4 names the selected level, as set by the level click or the
            // preselection.
            params.put("status", String.valueOf(confidenceStatus));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec compatSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.quotaFillinUpdateUrl, compatSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, ContactIndicatorInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {  // 判断状态码是不是200
                        // The server message is shown for every 200 response, whether or not the
                        // result is ok.
                        ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) {
                            Intent intent = new Intent();
                            intent.putExtra("status", confidenceStatus);
                            // Hands the chosen level back to the caller under "status" with result
                            // code 11, then closes.
                            setResult(11, intent);
                            finish();
                        }
                    } else {
                        // Any status other than 200 shows the generic failure text instead of the
                        // server message.
                        ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    // 装载自定义字段
    private void bindQuotaSection(Map<String, ConnectionQuotaItem> data, LinearLayout layout, Map<String, EditText> inputs) {
        // Builds the edit fields for one quota map into the given layout through
        // DefinedFieldViews, passing 0 as the last argument. No other code in this class puts
        // entries into the input maps, so the EditTexts read by the check and submit methods come
        // through this call, keyed by quota id as the submit code reads them.
        DefinedFieldViews.addQuotaEditFields(mContext, data, layout, inputs, 0);
    }
}
