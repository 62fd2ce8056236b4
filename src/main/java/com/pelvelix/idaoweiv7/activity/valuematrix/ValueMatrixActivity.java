/*
 * Shows a relation matrix page and a chance matrix page in a ViewPager, each with its own filters:
 * year-month, good, salesperson and a filter map. initData creates both fragments and fills the
 * filters either from defaults plus a one-item commodity request or from the launching intent's
 * extras. Tapping the title sends the current tab's filters to ValueMatrixChoiceActivity, and
 * onActivityResult writes the returned values back to that same tab before calling refreshTitle.
 * currentTab is shared by the click handler, the page listener, the result handler and
 * refreshTitle, and it decides which filter set is read or written.
 */
package com.pelvelix.idaoweiv7.activity.valuematrix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.order.SelectGoodItemBean;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class ValueMatrixActivity extends BaseFragmentActivity {
    /**
     * These views are found in initView with findView; the binding class only attaches click
     * handlers to their ids.
     */
    TextView relationTab;
    TextView chanceTab;
    TextView topTitle;
    ViewPager viewPager;


    /**
     * 0 means the relation page and 1 the chance page. It follows the ViewPager position through
     * onPageSelected and picks the filter fields used by refreshTitle, the title click and
     * onActivityResult.
     */
    private int currentTab = 0;
    /**
     * Holds the relation fragment at index 0 and the chance fragment at index 1, which matches the
     * currentTab values.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private int entryFlag; //入口标记，默认为0，为2时默认显示机会图
    /**
     * 关系图数据查询条件
     */
    private String relationTime; //年月
    private String relationGoodName = "";
    private String relationPersonName; //销售人员名称
    private String relationPersonId; //销售人员id
    private String relationGoodId;
    private RelationMatrixFragment relationFragment;
    private Map<String, List<Object>> relationMap = new HashMap<>(); //关系图界面筛选条件

    /**
     * 机会图数据查询条件
     */
    private String chanceTime; //年月
    private String chanceGoodName = "";
    private String chancePersonName; //销售人员名称
    private String chancePersonId; //销售人员id
    private String chanceGoodId;
    private ChanceMatrixFragment chanceFragment;
    private Map<String, List<Object>> chanceMap = new HashMap<>(); //机会图界面筛选条件

    /**
     * Used both to start ValueMatrixChoiceActivity and to recognise its result; any other code is
     * passed to the superclass.
     */
    private final int requestCode = 11;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to whichever tab is current. That is the tab whose filters were sent,
        // because the title click reads currentTab in the same way.
        if (requestCode == this.requestCode && data != null) {
            SerializableMap serializableMap = (SerializableMap) data.getExtras().get("map");
            if (currentTab == 0) {
                relationTime = data.getStringExtra("choiceTime");
                relationGoodName = data.getStringExtra("choiceGoodName");
                relationGoodId = data.getStringExtra("choiceGoodId");
                relationPersonName = data.getStringExtra("choicePersonName");
                relationPersonId = data.getStringExtra("choicePersonId");
                relationMap = serializableMap.getListMap();
                // Called before refreshTitle, which asks a fragment to load only when its
                // getQueryDate() is empty.
                relationFragment.clearQueryDate();
            } else if (currentTab == 1) {
                chanceTime = data.getStringExtra("choiceTime");
                chanceGoodName = data.getStringExtra("choiceGoodName");
                chanceGoodId = data.getStringExtra("choiceGoodId");
                chancePersonName = data.getStringExtra("choicePersonName");
                chancePersonId = data.getStringExtra("choicePersonId");
                chanceMap = serializableMap.getListMap();
                chanceFragment.resetQueryDate();
            }
            refreshTitle();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the back key through closePage, so it uses the same slide-out animation as the
        // on-screen back button.
        closePage();
    }


    @OnClick({R.id.value_matrix_tv_relation_matrix, R.id.value_matrix_tv_chance_matrix, R.id.value_matrix_tv_back, R.id.value_matrix_tv_top})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.value_matrix_tv_back:
                closePage();
                break;
            case R.id.value_matrix_tv_relation_matrix:
                // Tapping the tab that is already selected does nothing. Otherwise setCurrentItem
                // makes the page listener set currentTab, restyle the tabs and refresh the title.
                if (currentTab == 0) {
                    break;
                }
                currentTab = 0;
                viewPager.setCurrentItem(currentTab);
                break;
            case R.id.value_matrix_tv_chance_matrix:
                if (currentTab == 1) {
                    break;
                }
                currentTab = 1;
                viewPager.setCurrentItem(currentTab);
                break;
            case R.id.value_matrix_tv_top:
                // The current tab's filter values go out as extras under the same keys that
                // onActivityResult reads back. The filter map is wrapped in a SerializableMap
                // under the key map.
                Intent intent = new Intent(mContext, ValueMatrixChoiceActivity.class);
                SerializableMap serializableMap = new SerializableMap();
                if (currentTab == 0) {
                    intent.putExtra("choiceTime", relationTime);
                    intent.putExtra("choiceGoodName", relationGoodName);
                    intent.putExtra("choiceGoodId", relationGoodId);
                    intent.putExtra("choicePersonName", relationPersonName);
                    intent.putExtra("choicePersonId", relationPersonId);
                    serializableMap.setListMap(relationMap);
                } else if (currentTab == 1) {
                    intent.putExtra("choiceTime", chanceTime);
                    intent.putExtra("choiceGoodName", chanceGoodName);
                    intent.putExtra("choiceGoodId", chanceGoodId);
                    intent.putExtra("choicePersonName", chancePersonName);
                    intent.putExtra("choicePersonId", chancePersonId);
                    serializableMap.setListMap(chanceMap);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", serializableMap);
                intent.putExtras(bundle);
                startActivityForResult(intent, requestCode);
                break;
            default:
                break;
        }
    }

    /**
     * Requests page 1 of the commodity list with page size 1, and only the first parsed item fills
     * the good name and id of both tabs. Without a network only a toast is shown, and the good
     * fields keep their earlier values.
     */
    private void requestGoodList() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("pageNo", "1");
            params.put("pageSize", "1");
            params.put("in_type", "1");
            params.put("is_quota", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended directly
            // after it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Formats the cookies saved in PersistentCookieStore as a browser-compatible Cookie
            // header value, which is sent with the post.
            CookieSpecBase spec = new BrowserCompatSpec();

            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.commodityListUrl, spec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFinish() {
                    ValueMatrixActivity.this.mAsyncHttpClient.cancelRequests(ValueMatrixActivity.this.mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Only a 200 status whose body JsonDataParser accepts updates the goods.
                    // refreshTitle still runs when the list is empty, and then shows the good name
                    // set earlier, which is empty by default.
                    if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                        List<SelectGoodItemBean> prseList = JsonUtils.parsePaginationData(response, SelectGoodItemBean.class);
                        // 切换商品
                        if (prseList.size() != 0) {
                            relationGoodName = prseList.get(0).c_name;
                            chanceGoodName = prseList.get(0).c_name;
                            relationGoodId = prseList.get(0).commodity_id;
                            chanceGoodId = prseList.get(0).commodity_id;
                        }
                        refreshTitle();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the title to time, a full-width colon, good name, a dash and person name, so T, G and P
     * give T：G - P. It asks the current tab's fragment to load with the same filters only when
     * getQueryDate() is empty, so a page whose query date is set is not loaded again.
     */
    public void refreshTitle() {
        if (currentTab == 0) {
            topTitle.setText(relationTime + "：" + relationGoodName + " - " + relationPersonName);
            if (TextUtils.isEmpty(relationFragment.getQueryDate())) {
                relationFragment.loadWithParams(relationTime, relationGoodId, relationPersonId, relationGoodName);
            }
        } else if (currentTab == 1) {
            topTitle.setText(chanceTime + "：" + chanceGoodName + " - " + chancePersonName);
            if (TextUtils.isEmpty(chanceFragment.getQueryDate())) {
                chanceFragment.loadData(chanceTime, chanceGoodId, chancePersonId, chanceGoodName);
            }
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Flag 0, which is also the value when the extra is missing, uses defaults plus
        // requestGoodList. Any other flag copies the filters from the intent, and flag 2 also
        // opens on the chance page.
        entryFlag = intent.getIntExtra("flag", 0);
        if (relationFragment == null) {
            relationFragment = RelationMatrixFragment.newInstance(entryFlag);
        }
        if (chanceFragment == null) {
            chanceFragment = ChanceMatrixFragment.newInstance(entryFlag);
        }

        fragments.add(relationFragment);
        fragments.add(chanceFragment);

        PagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // A limit of 1 keeps one page alive on each side of the current one, so with two pages
        // both fragments stay alive while switching.
        viewPager.setOffscreenPageLimit(1);
        adapter.notifyDataSetChanged();
        if (entryFlag == 0) {
            // Both tabs start on the current year-month from AppUtils and on all salespeople,
            // which is marked by person id -1.
            relationTime = AppUtils.getYearMonth();
            chanceTime = AppUtils.getYearMonth();
            relationPersonName = mContext.getString(R.string.all_person);
            chancePersonName = mContext.getString(R.string.all_person);
            relationPersonId = "-1";
            chancePersonId = "-1";

            // In this class, the first refreshTitle on this path comes from this request's success
            // callback.
            requestGoodList(); // 拿第一个商品的名称
        } else {
            if (entryFlag == 2) {
                // The tabs are styled here directly because setCurrentItem runs before the page
                // listener is attached, so onPageSelected does not fire for this first selection.
                currentTab = 1;
                relationTab.setBackgroundResource(R.drawable.markettrends_left_btn_normal_shape);
                relationTab.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                chanceTab.setBackgroundResource(R.drawable.markettrends_right_btn_press_shape);
                chanceTab.setTextColor(ContextCompat.getColor(mContext, R.color.main_listtitle_color));
            }
            // Both filter sets get the same extras, with endDate used as the time, so the hidden
            // tab starts with the same filters.
            relationTime = intent.getStringExtra("endDate");
            chanceTime = intent.getStringExtra("endDate");
            relationPersonName = intent.getStringExtra("username");
            chancePersonName = intent.getStringExtra("username");
            relationPersonId = intent.getStringExtra("userid");
            chancePersonId = intent.getStringExtra("userid");

            relationGoodName = intent.getStringExtra("goodName");
            chanceGoodName = intent.getStringExtra("goodName");
            relationGoodId = intent.getStringExtra("goodId");
            chanceGoodId = intent.getStringExtra("goodId");
        }
        viewPager.setCurrentItem(currentTab);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // This first title shows only the time and the person; refreshTitle, when it runs,
        // replaces it with the full form that includes the good name.
        topTitle.setText(relationTime + "：" + relationPersonName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_value_matrix;
    }

    @Override
    protected void initView() {
        // Binding attaches debounced click handlers to onViewClicked for the two tabs, the back
        // button and the title.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        relationTab = (TextView) findView(R.id.value_matrix_tv_relation_matrix);
        chanceTab = (TextView) findView(R.id.value_matrix_tv_chance_matrix);
        topTitle = (TextView) findView(R.id.value_matrix_tv_top);
        viewPager = (ViewPager) findView(R.id.value_matrix_viewpager);
    }

    public void closePage() {
        ValueMatrixActivity.this.finish();
        // Called right after finish so that this activity leaves with the slide-left-in and
        // slide-right-out animations.
        ValueMatrixActivity.this.overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    /**
     * Keeps currentTab and the two tab styles in step with the page shown, whether it changed by
     * swiping or by a tab click.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            currentTab = position;
            if (currentTab == 0) {// 选中关系图
                // The selected tab gets the pressed shape with main_listtitle_color text; the
                // other tab gets the normal shape with white text.
                relationTab.setBackgroundResource(R.drawable.markettrends_left_btn_press_shape);
                relationTab.setTextColor(ContextCompat.getColor(mContext, R.color.main_listtitle_color));//选中状态的颜色
                chanceTab.setBackgroundResource(R.drawable.markettrends_right_btn_normal_shape);
                chanceTab.setTextColor(ContextCompat.getColor(mContext, R.color.white));//未选中状态的颜色
            } else if (currentTab == 1) {// 选中机会图
                relationTab.setBackgroundResource(R.drawable.markettrends_left_btn_normal_shape);
                relationTab.setTextColor(ContextCompat.getColor(mContext, R.color.white));//未选中状态的颜色
                chanceTab.setBackgroundResource(R.drawable.markettrends_right_btn_press_shape);
                chanceTab.setTextColor(ContextCompat.getColor(mContext, R.color.main_listtitle_color));//选中状态的颜色
            }
            refreshTitle();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }
}
