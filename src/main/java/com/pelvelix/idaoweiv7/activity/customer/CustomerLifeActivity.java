/*
 * Builds a customer lifecycle screen: a blurred header image made from the customer's logo or a
 * default bitmap, plus ten customer-related fragments in a ViewPager driven by a MyGallery tab
 * strip. The screen's inputs all come from the launching Intent's extras. selectedIndex is shared
 * by the gallery and the pager. A gallery tap moves the pager, and a pager swipe moves the gallery
 * selection. ignorePageSelect stops the pager's callback from feeding a gallery tap back into the
 * gallery.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
import com.pelvelix.idaoweiv7.imageload.BitmapLoader;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyGallery;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;

/**
 *Activity - 客户生命周期
 */
public class CustomerLifeActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView titleView,backView;
    private ViewPager viewPager;
    private MyGallery gallery;
    private ImageView logoView,logoCoverView;
    private RelativeLayout topLayout;

    private CustomerLifeScanAdapter galleryAdapter;

    /**
     * A gallery position is used directly as a pager index, so the gallery entries and the
     * fragment list must be in the same order.
     */
    private int selectedIndex = 0;
    /**
     * Set by a gallery tap just before the pager moves, and cleared on every onPageSelected call.
     */
    private boolean ignorePageSelect;
    /**
     * Decoded in initData and used as the blur source whenever the logo is missing or fails to
     * load. onDestroy drops the reference.
     */
    private Bitmap backgroundBitmap;//默认背景图

    private int flag;
    private String customerId,customerName,customerLogo,createUsername,createDate,createUserPhoto;

    @Override
    public void onClick(View v) {
        // Only the back view is handled here. Any other id does nothing.
        switch (v.getId()) {
            case R.id.customer_life_tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_life;
    }

    @Override
    protected void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager.setTranslucentFlags(this);
        }
        logoView = (ImageView) findView(R.id.customer_life_iv_logo);
        logoCoverView = (ImageView) findView(R.id.customer_life_iv_logo_cover);
        backView = (TextView) findView(R.id.customer_life_tv_back);
        titleView = (TextView) findView(R.id.customer_life_tv_title);
        topLayout = (RelativeLayout) findView(R.id.customer_life_rel_top);
        gallery = (MyGallery) findView(R.id.customer_life_gallery);
        viewPager = (ViewPager) findView(R.id.customer_life_viewpager);
        //透明状态栏下按状态栏高度加高顶部区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // The status bar height is converted to dp. For example, a 25 dp bar passes the 20 dp
            // check and gives a height of 25 + 170 = 195 dp for the logo, its cover and the top
            // layout.
            int selfTop = AppUtils.pxToDp(context, tintManager.getConfig().getStatusBarHeight());
            // Bars under 20 dp leave all three heights as the layout file defines them.
            if (selfTop >= 20) {
                ViewGroup.LayoutParams params = logoView.getLayoutParams();
                selfTop += 170;
                float height = selfTop;
                params.height = AppUtils.dpToPx(context, height);
                logoView.setLayoutParams(params);
                ViewGroup.LayoutParams params2 = logoCoverView.getLayoutParams();
                params2.height = AppUtils.dpToPx(context, height);
                logoCoverView.setLayoutParams(params2);

                ViewGroup.LayoutParams params1 = topLayout.getLayoutParams();
                params1.height = AppUtils.dpToPx(context, height);
                topLayout.setLayoutParams(params1);
            }
        }
        backView.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void onDestroy() {
        backgroundBitmap = null;
        super.onDestroy();
    }

    @Override
    protected void initData() {
        //初始化Data
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag",0);
        customerId = intent.getStringExtra("customer_id");
        customerName = intent.getStringExtra("customer_name");
        customerLogo = intent.getStringExtra("customer_logo");
        createUsername = intent.getStringExtra("create_username");
        // The extra is read under the key "creat_date", so the caller must send it under that
        // exact spelling.
        createDate = intent.getStringExtra("creat_date");
        createUserPhoto = intent.getStringExtra("create_userPhoto");
        titleView.setText(customerName);

        backgroundBitmap = BitmapLoader.decodeResource(context, R.mipmap.customerinfo_bg);
        if (!TextUtils.isEmpty(customerLogo)) {
            // A logo value that does not start with "http" is treated as relative and prefixed
            // with the stored "headphotosrc" base.
            if (!customerLogo.startsWith("http")) {
                customerLogo = mSharedPreferencesHelper.getString("headphotosrc") + customerLogo;
            }
            // The logo loads off the main thread. If no image comes back, the blurred default
            // background is used instead.
            mImageLoader.loadImage(customerLogo, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap photo) {
                    if (photo != null) {
                        // The loaded photo is blurred with the value 30 before it is shown, the
                        // same as the fallback paths below.
                        logoView.setImageBitmap(ImageOptions.blur(photo, 30));
                    } else {
                        // A completed load with no bitmap falls back to the default background,
                        // just like a failed load.
                        logoView.setImageBitmap(ImageOptions.blur(backgroundBitmap, 30));
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    logoView.setImageBitmap(ImageOptions.blur(backgroundBitmap, 30));
                }
            });
        } else {
            logoView.setImageBitmap(ImageOptions.blur(backgroundBitmap, 30));
        }
        //加载Gallery
        galleryAdapter = new CustomerLifeScanAdapter(context);
        gallery.setAdapter(galleryAdapter);

        // The highlight is set before the gallery redraws, so the first item shows as selected
        // from the start.
        galleryAdapter.setSelectedIndex(selectedIndex);
        galleryAdapter.notifyDataSetChanged();
        gallery.setSelection(selectedIndex, true);
        gallery.setOnItemClickListener(new ItemClickListener(this));

        //初始化viewPagerFragment
        CustomerLifeStatusFragment custStatus = new CustomerLifeStatusFragment(customerId,createUsername,createDate,createUserPhoto);
        CustomerLifeChanceFragment custChance = new CustomerLifeChanceFragment(flag, customerId);
        CustomerLifeVisitRecordFragment custVisit = new CustomerLifeVisitRecordFragment(flag, customerId);
        CustomerLifeContractFragment custContract = new CustomerLifeContractFragment(flag, customerId);
        CustomerLifePlanFragment custPlan = new CustomerLifePlanFragment(flag, customerId);
        CustomerLifeTaskFragment custTask = new CustomerLifeTaskFragment(flag, customerId);
        CustomerLifeOrderFragment custOrder = new CustomerLifeOrderFragment(flag,customerId);
        CustomerLifeFeedbackFragment custService = new CustomerLifeFeedbackFragment(flag, customerId);
        CustomerLifeMarketFragment custMarket = new CustomerLifeMarketFragment(customerId);
        CustomerLifeTransferFragment custTransfer = new CustomerLifeTransferFragment(customerId);

        // Insertion order sets each fragment's page index, which must match the gallery item at
        // the same position.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(custStatus);//客户状态
        fragments.add(custChance);//商机信息
        fragments.add(custVisit);//拜访记录
        fragments.add(custContract);//合同信息
        fragments.add(custPlan);//工作计划
        fragments.add(custTask);//任务管理
        fragments.add(custOrder);//订单信息
        fragments.add(custService);//客户反馈
        fragments.add(custMarket);//市场信息
        fragments.add(custTransfer);//移交记录

        PagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        //设置默认选择项
        viewPager.setCurrentItem(selectedIndex);
        // The listener is added after the initial setCurrentItem, so that first selection does not
        // reach it.
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Set before the pager moves so that the onPageSelected it triggers does not update the
        // gallery again. For example, tapping item 3 sets the flag, moves the pager to 3, and
        // onPageSelected(3) then skips the gallery update and clears the flag.
        ignorePageSelect = true;
        selectedIndex = position;
        galleryAdapter.setSelectedIndex(selectedIndex);
        galleryAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(selectedIndex);
        gallery.setSelection(selectedIndex);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // A swipe reaches this branch with the flag clear and moves the gallery highlight and
            // selection to the new page.
            if (!ignorePageSelect) {
                selectedIndex = arg0;
                galleryAdapter.setSelectedIndex(selectedIndex);
                galleryAdapter.notifyDataSetChanged();
                gallery.setSelection(selectedIndex);
            }
            // Cleared on every call, so only the one page selection that follows a gallery tap is
            // skipped.
            ignorePageSelect = false;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

}
