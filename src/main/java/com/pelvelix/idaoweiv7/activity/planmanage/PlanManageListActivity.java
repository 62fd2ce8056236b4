package com.pelvelix.idaoweiv7.activity.planmanage;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.plan.PlanItemBean;
import com.pelvelix.idaoweiv7.activity.plan.PlanTodayListAdapter;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 计划管理-计划列表（全部人员的计划）。
 * Entry "flag": 0 all plans, 1 one colleague ("clientid", "username"), 2 one plan type ("itemid",
 * "itemname"), 3 one customer ("customerid", "customername"), 4 new replies, 5 new summaries.
 * PlanManageChoiceActivity returns "choiceFlag": 0 all, 1 date, 2 done, 3 undone, 4 arranged,
 * 5 new reply, 6 person, 7 group, 8 big type, 9 small type, 10 customer, 11 new summary.
 */
public class PlanManageListActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {

    private final int REQUEST_PLAN_INFO = 12;// 进入详情返回刷新
    private final int REQUEST_CHOICE = 13;// 筛选返回刷新

    private RelativeLayout titleBar;
    private TextView titleText, backButton, choiceText;
    private ImageView choiceButton;
    private XListView listView;
    private PlanTodayListAdapter adapter;
    private List<PlanItemBean> plans = new ArrayList<>();
    private List<String> emptyList = new ArrayList<>();
    private int pageNo = 1;
    private int pageCount = 1;
    private boolean loadAllowed = true;
    private int choiceFlag = 0;// 筛选类型
    private String choiceValue;// 筛选条件值
    private long lastClickTime, clickTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_planmanage_list;
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        titleBar = findView(R.id.planmanage_list_title);
        titleText = findView(R.id.include_topbar_tv_title);
        backButton = findView(R.id.include_topbar_tv_back);
        choiceText = findView(R.id.planmanage_list_tv_choice);
        choiceButton = findView(R.id.planmanage_list_iv_choice);
        listView = findView(R.id.planmanage_list_listview);

        titleText.setText(R.string.plan_manage);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new ActivityClickListener(this));
        choiceButton.setOnClickListener(new ActivityClickListener(this));
        titleBar.setOnClickListener(this);
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
    }

    @Override
    protected void initData() {
        emptyList.add(getString(R.string.no_data));
        adapter = new PlanTodayListAdapter(listView, this, 5);

        // 入口决定初始筛选条件
        Intent intent = getIntent();
        int flag = intent.getIntExtra("flag", 0);
        if (flag == 1) {
            choiceFlag = 6;
            choiceValue = intent.getStringExtra("clientid");
            choiceText.setText(intent.getStringExtra("username"));
        } else if (flag == 2) {
            choiceFlag = 8;
            choiceValue = intent.getStringExtra("itemid");
            choiceText.setText(intent.getStringExtra("itemname"));
        } else if (flag == 3) {
            choiceFlag = 10;
            choiceValue = intent.getStringExtra("customerid");
            choiceText.setText(intent.getStringExtra("customername"));
        } else if (flag == 4) {
            choiceFlag = 5;
            choiceText.setText(R.string.choice_newreply);
        } else if (flag == 5) {
            choiceFlag = 11;
            choiceText.setText(R.string.choice_newsummery);
        } else {
            choiceText.setText(R.string.all);
        }
        loadPlans(pageNo, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.planmanage_list_iv_choice:
                startActivityForResult(new Intent(context, PlanManageChoiceActivity.class), REQUEST_CHOICE);
                break;
            case R.id.planmanage_list_title:
                lastClickTime = clickTime;
                clickTime = System.currentTimeMillis();
                // 双击标题返回顶部
                if (clickTime - lastClickTime < 300) {
                    listView.setSelection(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHOICE && data != null) {
            choiceFlag = data.getIntExtra("choiceFlag", 0);
            if (choiceFlag == 0) {
                choiceText.setText(R.string.all);
            } else if (choiceFlag == 1) {
                choiceValue = data.getStringExtra("choiceDate");
                choiceText.setText(choiceValue);
            } else if (choiceFlag == 2) {
                choiceText.setText(R.string.plantask_done);
            } else if (choiceFlag == 3) {
                choiceText.setText(R.string.plantask_undone);
            } else if (choiceFlag == 4) {
                choiceText.setText(R.string.plantask_arrangements);
            } else if (choiceFlag == 5) {
                choiceText.setText(R.string.choice_newreply);
            } else if (choiceFlag == 7) {
                choiceValue = data.getStringExtra("choiceData");
                choiceText.setText(data.getStringExtra("choiceName"));
            } else if (choiceFlag == 11) {
                choiceText.setText(R.string.choice_newsummery);
            } else {// 6人员 8大类 9小类 10客户
                choiceValue = data.getStringExtra("choiceID");
                choiceText.setText(data.getStringExtra("choiceName"));
            }
            pageNo = 1;
            loadPlans(pageNo, 0);
        } else if (requestCode == REQUEST_PLAN_INFO && data != null) {
            pageNo = 1;
            loadPlans(pageNo, 0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 保存附件中的语音（菜单由附件列表添加，路径存于"willSaveVoicePath"）
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID) {
            VoicePlayer.saveToExternal(mSharedPreferencesHelper.getString("willSaveVoicePath"), context);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onRefresh() {
        if (loadAllowed) {
            loadPlans(1, 2);
        }
    }

    @Override
    public void onLoadMore() {
        if (loadAllowed) {
            if (pageNo + 1 <= pageCount) {
                pageNo++;
                loadPlans(pageNo, 1);
            } else {
                ToastCompat.makeToast(context, R.string.no_more_plan, Toast.LENGTH_SHORT).show();
                stopRefresh();
            }
        }
    }

    /**
     * 加载计划
     *
     * @param pageNo   页码
     * @param loadType 0首次加载 1上拉翻页 2下拉刷新
     */
    private void loadPlans(int pageNo, final int loadType) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            handleLoadFailure(loadType);
            stopRefresh();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        loadAllowed = false;
        RequestParams params = new RequestParams();
        // 人员筛选时只查该人员，其余查全部人员
        params.put("oids", choiceFlag == 6 ? choiceValue : "-1");
        if (choiceFlag == 1) {
            params.put("startdate", choiceValue);
        } else if (choiceFlag == 2) {
            params.put("status", "3");
        } else if (choiceFlag == 3) {
            params.put("status", "0");
        } else if (choiceFlag == 4) {
            params.put("status", "1");
        } else if (choiceFlag == 5) {
            params.put("summary", "2");// 有新回复
        } else if (choiceFlag == 7) {
            params.put("gid", choiceValue);
        } else if (choiceFlag == 8) {
            params.put("item1", choiceValue);
        } else if (choiceFlag == 9) {
            params.put("item2", choiceValue);
        } else if (choiceFlag == 10) {
            params.put("customerid", choiceValue);
        } else if (choiceFlag == 11) {
            params.put("summary", "1");// 有新总结
        }
        params.put("isprogress", "1");
        params.put("type", "0");
        params.put("desc", "1");
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "10");
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.progressListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
            @Override
            public void onStart() {
                if (loadType == 0) {
                    AppUtils.showDialog(mProgressDialog, PlanManageListActivity.this);
                }
                super.onStart();
            }

            @Override
            public void onFinish() {
                stopRefresh();
                loadAllowed = true;
                AppUtils.dismissDialog(mProgressDialog);
                mAsyncHttpClient.cancelRequests(context, true);
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                    List<PlanItemBean> plansTemp = JsonUtils.parsePaginationList(response, PlanItemBean.class);
                    if (plansTemp.size() != 0) {
                        if (loadType == 1) {
                            plans.addAll(plansTemp);
                            adapter.notifyDataSetChanged();
                        } else {
                            pageCount = JsonDataParser.getNestedPageAmount(response);
                            PlanManageListActivity.this.pageNo = 1;
                            plans = plansTemp;
                            adapter.setItems(plans);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    } else if (loadType == 1) {
                        PlanManageListActivity.this.pageNo--;
                    } else {
                        PlanManageListActivity.this.pageNo = 1;
                        plans.clear();
                        showEmptyState();
                    }
                } else {
                    handleLoadFailure(loadType);
                }
                super.onSuccess(statusCode, response);
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                handleLoadFailure(loadType);
                super.onFailure(e, errorResponse);
            }

            @Override
            public void onFailure(Throwable e, String content) {
                handleLoadFailure(loadType);
                super.onFailure(e, content);
            }
        });
    }

    private void stopRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    private void showEmptyState() {
        if (plans.size() == 0) {
            adapter.setItems(emptyList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载失败：翻页失败退回页码，首次加载失败清空列表
     */
    private void handleLoadFailure(int loadType) {
        if (loadType == 1) {
            pageNo--;
        } else if (loadType == 0) {
            plans.clear();
        }
        showEmptyState();
    }
}
