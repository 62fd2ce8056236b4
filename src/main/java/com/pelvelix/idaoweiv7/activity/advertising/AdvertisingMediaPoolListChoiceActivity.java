/*
 * Lets the user filter the media pool by account type and price range and hands the choice back to
 * the caller. It reads the media id, the current type and the price bounds from the starting
 * intent. It shows "All" at once and appends the account types the server returns for that media
 * id. Tapping a row changes the adapter's selection. The confirm button returns the selected type
 * and both trimmed price texts with result code 11, and back finishes with no result.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class AdvertisingMediaPoolListChoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    @BindView(R.id.advertising_mediapool_list_choice_listview)
    MyListView mListView;
    @BindView(R.id.advertising_mediapool_list_choice_et_low)
    EditText etLow;
    @BindView(R.id.advertising_mediapool_list_choice_et_heigh)
    EditText etHeigh;
    @BindView(R.id.advertising_mediapool_list_choice_sv)
    ScrollView mSv;
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvRightButton;

    private AdvertisingMediaAccountTypeListAdapter adapter;

    /**
     * Backs the adapter and maps list positions to type names: index 0 is the "All" entry and
     * server types follow it in the order received.
     */
    private List<String> choices = new ArrayList<>();		// 显示类型集合

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advertising_mediapool_list_choice;
    }

    @Override
    protected void initData() {
        tvTitle.setText(R.string.choice_title);
        Intent intent = getIntent();
        String mediaId = intent.getStringExtra("mediaId");
        String accountType = intent.getStringExtra("accountType");
        String choicePriceLow = intent.getStringExtra("choicePriceLow");
        String choicePriceHeigh = intent.getStringExtra("choicePriceHeigh");
        etLow.setText(choicePriceLow);
        etHeigh.setText(choicePriceHeigh);

        adapter = new AdvertisingMediaAccountTypeListAdapter(context);
        choices.add(getString(R.string.all));
        adapter.setNames(choices);
        // The selection is passed as the type's text, the same kind of value onItemClick sets and
        // the confirm button returns.
        adapter.setSelected(accountType);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        loadChoices(mediaId);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        //修改状态栏背景颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        tvBack.setVisibility(View.VISIBLE);
        tvRightButton.setText(R.string.confirm);
        tvRightButton.setVisibility(View.VISIBLE);
        mListView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selects by the text at the clicked position, which relies on choices and the adapter
        // rows sharing the same order.
        adapter.setSelected(choices.get(position));
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_right_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                Intent intent = new Intent();
                // Callers must check for result code 11; the price texts are passed as typed,
                // possibly empty, with no number check here.
                intent.putExtra("accountType", adapter.getSelected());
                intent.putExtra("choicePriceLow", etLow.getText().toString().trim());
                intent.putExtra("choicePriceHeigh", etHeigh.getText().toString().trim());
                setResult(11, intent);
                finish();
                break;
        }
    }

    private void loadChoices(String mediaId) {
        // With no network nothing is requested, and the list keeps only "All".
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("media_type", mediaId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase base = new BrowserCompatSpec();
            List<Cookie> cookies = new PersistentCookieStore(context).getCookies();
            // Stored cookies are formatted into one header value with the browser-compatible spec;
            // with none stored, null is passed instead.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl
                            + ApiUrls.mediaSourceUserTypesUrl
                    , cookies.isEmpty() ? null : base.formatCookies(cookies)
                    , params, null, new JsonHttpResponseHandler(context) {

                        @Override
                        public void onSuccess(int statusCode, JSONObject rootJson) {
                            if (statusCode == 200 && JsonDataParser.isResultOk(rootJson)) {
                                List<String> types = JsonDataParser.parseStringList(rootJson);
                                // Types are appended only on a 200 status, an ok result and a
                                // non-empty list; any other reply leaves the list as it was.
                                if (types.size() != 0) {
                                    choices.addAll(types);
                                    adapter.setNames(choices);
                                    adapter.notifyDataSetChanged();
                                    // Posted so it runs after the list has grown, which brings the
                                    // scroll view back to the top instead of leaving it where the
                                    // taller content put it.
                                    mSv.post(() -> {
                                        // 滚动回顶部
                                        mSv.scrollTo(0, 0);
                                        mSv.smoothScrollTo(0, 0);
                                    });
                                }
                            }
                            // Called for every reply, after any list update.
                            super.onSuccess(statusCode, rootJson);
                        }
                    });
        }
    }
}
