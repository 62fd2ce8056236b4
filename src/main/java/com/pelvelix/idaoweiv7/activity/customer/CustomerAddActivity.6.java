package com.pelvelix.idaoweiv7.activity.customer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import base.frame.app.listener.ActivityClickListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.FileUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.TimeUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;
import pub.devrel.easypermissions.EasyPermissions;

public class CustomerAddActivity extends BaseActivity implements
		View.OnClickListener, EasyPermissions.PermissionCallbacks {
	private boolean isInit;
	private int dataMode;
	private int mode;
	private IDaoweiApplication app;// 公用数据类
    private TextView nameLabel;// 标题
    private TextView backView;// 后退
    private TextView submitButton;// 提交
    private TextView mustTextView;
    private TextView leftTagView;
    private TextView countView;
    private ImageView modifyAddressIcon;
    private ImageView firstIcon;

    private EditText nameEdit;// 客户名称
	private EditText addressEdit;// 客户地址
	private EditText exidEdit;// exid
	private EditText cityEdit;// 城市

	private TextInputLayout cityLayout;// 城市所在布局
	private TextInputLayout exidLayout;// exid所在布局

	private String provinceId, cityId, country, exId;// 省、市、国家id
	private double latitude, longitude;// 纬度、经度
    private LocationReceiver locationReceiver;
    private boolean addressEdited;
	private boolean isGroup = false;// 分组标识
	private LinearLayout containerLayout;// 必填项布局
	private LinearLayout secondContainer;// 非必填项布局
	private LinearLayout thirdContainer;
    private List<ContactInfoBean> contacts;// 联系方式集合
    private Map<Integer, DefinedBean> definedBeans;// 自定义数据集合
    private List<String> attachIds;
    private Map<String, EditText> editTextByNameMap;// 对应name的EditText
	private Map<String, String> fieldValues;// 对应name的EditText值
    private Map<Integer, EditText> definedEditTexts;// 存放自定义labelEditText的集合
    private Map<Integer, String> definedValues;// 存放自定义labelEditText输入的值的集合
    private Map<Integer, String> definedTextMap;// 保存图片地址集合
    private List<String> listOne;// 必填项数据集合
	private TextView addressLabel;

	/**
	 * 接收定位广播
	 */
	private class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.pelvelix.idaoweiv7.location") &&
					app.getLocation() != null) {
				BDLocation location = app.getLocation();
				latitude = location.getLatitude();
				longitude = location.getLongitude();
                String address = LocationRecord.formatAddress(location);
                if (!TextUtils.isEmpty(address)) {
                    // The listener is taken off before setText and put back right after, so
                    // filling the address from the location fix is not seen by addressWatcher.
                    addressEdit.removeTextChangedListener(addressWatcher);
                    addressEdit.setText(address);
                    addressEdit.addTextChangedListener(addressWatcher);
                }
                handler.sendEmptyMessage(20);
                // Region lookup uses the same fix's province, city and district, with type 0. It
                // runs whether or not the address string was empty.
                selectRegion(location.getProvince(), location.getCity(), location.getDistrict(), 0);
			}
		}
	}

	/**
	 * 解绑定位广播
	 */
	private void unregisterLocationReceiver() {
		// Nulling the field makes repeat calls do nothing. unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered.
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}

	/**
	 * 保存草稿
	 */
	private void saveDraft() {
		// Only name, coordinates, isGroup, address, province, city and country are saved
		// unconditionally. Every other field is packed only when exId is set.
		RequestParams requestParams = new RequestParams();
		requestParams.put("name",
				nameEdit.getText().toString().trim());
		requestParams.put("bd_lat", String.valueOf(latitude));
		requestParams.put("bd_lng", String.valueOf(longitude));
		requestParams.put("isGroup", String.valueOf(isGroup));
		requestParams.put("address",
				addressEdit.getText().toString().trim());// 地址

		if (!TextUtils.isEmpty(provinceId)) {
			// Province is sent as "id,text", e.g. provinceId 11 and city text "A" give "11,A".
			requestParams.put("province",
					provinceId + "," + cityEdit.getText().toString());
		}
		requestParams.put("city", cityId);
		requestParams.put("country", country);

		if (!TextUtils.isEmpty(exId)) {
			requestParams.put("exid",
					exId + ","
							+ exidEdit.getText().toString());
			// 封装自定义项EditText的下的数据
			StringBuilder definedEdit = new StringBuilder();
			// Items are "key,,value" joined by ";;", and the trailing ";;" is cut off. For example
			// {3:"ab", 5:"c"} gives "3,,ab;;5,,c". Item order follows the map's iteration order.
			for (Map.Entry<Integer, EditText> entry : definedEditTexts
					.entrySet()) {
				if (!TextUtils.isEmpty(entry.getValue().getText().toString().trim())) {
					definedEdit.append(entry.getKey());
					definedEdit.append(",,");    // 用,,拼接id和输入数据
					definedEdit.append(entry.getValue().getText().toString().trim());
					definedEdit.append(";;");    // 用;;拼接自定义项
				}
			}
			if (!TextUtils.isEmpty(definedEdit.toString())) {
				requestParams.put("edit", definedEdit.substring(0,
						definedEdit.lastIndexOf(";;")));
			}
			// 封装必填项EditText的下的数据
			StringBuilder necessaryEdit = new StringBuilder();
			for (Map.Entry<String, EditText> entry : editTextByNameMap
					.entrySet()) {
				if (!TextUtils.isEmpty(entry.getValue().getText().toString().trim())) {
					// customer_type is left out here because its text goes into normalvalue, next
					// to the cs_type keys.
					if (!"customer_type".equals(entry.getKey())) {
                        necessaryEdit.append(entry.getKey());
                        necessaryEdit.append(",,");    // 用,,拼接id和输入数据
                        necessaryEdit.append(entry.getValue().getText().toString().trim());
                        necessaryEdit.append(";;");    // 用;;拼接自定义项
                    }
				}
			}
			// Unlike "edit", this value keeps its trailing ";;".
			if (!TextUtils.isEmpty(necessaryEdit.toString())) {
				requestParams.put("normaledit",
						necessaryEdit.toString());
			}
			// 封装自定义项spinner的下的数据
			StringBuilder definedSpinner = new StringBuilder();
			for (Map.Entry<Integer, String> entry : definedValues
					.entrySet()) {
				if (!TextUtils.isEmpty(entry.getValue())) {
					definedSpinner.append(entry.getKey());
					definedSpinner.append(",,"); // 用,,拼接id和输入数据
					definedSpinner.append(entry.getValue());
					definedSpinner.append(",,"); // 用,,拼接id和输入数据
					definedSpinner
							.append(definedEditTexts.get(entry.getKey()).getText().toString());
					definedSpinner.append(";;"); // 用;;拼接自定义项
				}
			}
			if (!TextUtils.isEmpty(definedSpinner.toString())) {
				requestParams.put("value", definedSpinner.substring(0,
						definedSpinner.lastIndexOf(";;")));
			}
			// 封装必填项spinner的下的数据
			StringBuilder necessarySpinner = new StringBuilder();
			for (Map.Entry<String, String> entry : fieldValues
					.entrySet()) {
				if (!TextUtils.isEmpty(entry.getValue())) {
					// The three cs_type keys take their shown text from the customer_type
					// EditText, with each "|" replaced by ";;". That EditText must exist whenever
					// one of these keys has a value.
					if ("cs_type".equals(entry.getKey()) || "cs_type2".equals(entry.getKey()) || "cs_type3".equals(entry.getKey())) {
						necessarySpinner.append(entry.getKey());
						necessarySpinner.append(",,"); // 用,,拼接id和输入数据
						necessarySpinner.append(entry.getValue());
						necessarySpinner.append(",,"); // 用,,拼接id和输入数据
						necessarySpinner.append(editTextByNameMap.get("customer_type").getText().toString().replaceAll("\\|", ";;"));
						// Items end with ",,," and nothing is trimmed, so the sent value keeps its
						// final ",,,".
						necessarySpinner.append(",,,");
					} else {
						necessarySpinner.append(entry.getKey());
						necessarySpinner.append(",,"); // 用,,拼接id和输入数据
						necessarySpinner.append(entry.getValue());
						necessarySpinner.append(",,"); // 用,,拼接id和输入数据
						necessarySpinner
								.append(editTextByNameMap.get(entry.getKey()).getText().toString());// spinner文字
						necessarySpinner.append(",,,");
					}
				}
			}
			if (!TextUtils.isEmpty(necessarySpinner.toString())) {
				requestParams.put("normalvalue",
						necessarySpinner.toString());
			}
			// 封装自定义项图片数据
			StringBuilder imageValue  = new StringBuilder();
			for (Map.Entry<Integer, String> entry : definedTextMap
					.entrySet()) {
				// Image items use a single comma between id and value, e.g. "4,path;;7,path2".
				if (!TextUtils.isEmpty(entry.getValue())) {
					imageValue.append(entry.getKey());
					imageValue.append(",");
					imageValue.append(entry.getValue());
                    imageValue.append(";;");
				}
			}
			if (!TextUtils.isEmpty(imageValue.toString())) {
				requestParams.put("imagevalue", imageValue
						.substring(0, imageValue.lastIndexOf(";;")));
			}
			// 封装Bitmap图片数据
			StringBuilder bitmapValue = new StringBuilder();
			for (Map.Entry<Integer, List<UploadBitmapBean>> entry : app
					.getBitmapMap().entrySet()) {
				// The format is "key:id1,id2;;key2:id3" with the final ";;" removed. Keys with an
				// empty list are skipped.
				if (entry.getValue().size() != 0) {
					bitmapValue.append(entry.getKey());
					bitmapValue.append(":");
					for (int j = 0; j < entry.getValue().size(); j++) {
						String bitmapName = entry.getValue().get(j).getId();
						if (j != entry.getValue().size() - 1) {
							bitmapValue.append(bitmapName);
							bitmapValue.append(",");
						} else {
							bitmapValue.append(bitmapName);
							bitmapValue.append(";;");
						}
					}
				}
			}
			if (!TextUtils.isEmpty(bitmapValue.toString())) {
				requestParams.put("bitmap", bitmapValue.substring(0,
						bitmapValue.lastIndexOf(";;")));
			}
			// 封装文件数据
			StringBuilder fileValue = new StringBuilder();
			for (Map.Entry<Integer, List<UploadFileBean>> entry : app
					.getFileMap().entrySet()) {
				if (entry.getValue().size() != 0) {
					fileValue.append(entry.getKey());
					fileValue.append(":");
					for (int j = 0; j < entry.getValue().size(); j++) {
						File file = entry.getValue().get(j).getFile();      // 文件
						// Only files that still exist on disk are written, by path.
						if (file.exists()) {
							if (j != entry.getValue().size() - 1) {
								fileValue.append(file.getPath());
								fileValue.append(",");
							} else {
								fileValue.append(file.getPath());
								fileValue.append(";;");
							}
						}
					}
				}
			}
			if (!TextUtils.isEmpty(fileValue.toString())) {
				requestParams.put("file", fileValue.substring(0,
						fileValue.lastIndexOf(";;")));
			}
			// 封装录音数据
			StringBuilder voiceValue = new StringBuilder();
			for (Map.Entry<Integer, List<UploadVoiceBean>> entry : app
					.getVoiceMap().entrySet()) {
				if (entry.getValue().size() != 0) {
					voiceValue.append(entry.getKey());
					voiceValue.append(":");
					for (int j = 0; j < entry.getValue().size(); j++) {
						// Each voice entry is "id duration" separated by a space, and entries are
						// separated by commas.
						if (j != entry.getValue().size() - 1) {
							voiceValue.append(entry.getValue().get(j).getId());
							voiceValue.append(" ");
							voiceValue.append(entry.getValue().get(j).getDurtion());
							voiceValue.append(",");
						} else {
							voiceValue.append(entry.getValue().get(j).getId());
							voiceValue.append(" ");
							voiceValue.append(entry.getValue().get(j).getDurtion());
							voiceValue.append(";;");
						}
					}
				}
			}
			if (!TextUtils.isEmpty(voiceValue.toString())) {
				requestParams.put("voice",
						voiceValue.substring(0, voiceValue.lastIndexOf(";;")));
			}
			// 封装联系人数据
			if (contacts.size() != 0) {
				StringBuilder contactStr = new StringBuilder();
				// Contact strings are joined with no separator, so each ContactInfoBean.toString
				// must carry its own delimiters.
				for (ContactInfoBean contact : contacts) {
					contactStr.append(contact.toString());
				}
				requestParams.put("contacts", contactStr.toString());
			}
			// 封装客户图片数据
			StringBuffer head = new StringBuffer();
			for (int i = 0; i < app.getCustomerBitmaps().size(); i++) {
				// Items are cast to UploadBitmapBean and sent as comma-joined ids, e.g. "a,b".
				String bitmapName = ((UploadBitmapBean) app.getCustomerBitmaps().get(i)).getId();
				head.append(bitmapName);
				head.append(",");
			}
			if (!TextUtils.isEmpty(head)) {
				requestParams.put("customerBitmap", head.substring(0, head.lastIndexOf(",")));
			}
		}

		// 草稿数据格式：20|标题|系统时间|参数集
		String draftsValue = 20 + "|"
				// 草稿箱列表项将要显示的名字
				+ nameLabel.getText().toString()
				// 系统时间
				+ "|" + TimeUtil.getNowTime()
				+ "|"
				// requestParams中的参数集
				+ requestParams.toString();
		// 将草稿数据写入本地草稿文件
		if (FileUtils.writeDraft(context,
				mSharedPreferencesHelper.getString("user_id"),
				draftsValue)) {
			ToastCompat.makeText(context,
					R.string.drafts_saved_hint,
					0).show();
		}
		// The activity closes whether or not the draft was written. The toast only appears on
		// success.
		finish();
	}

	/**
	 * 必填项输入验证
	 *
	 * @return 通过：true；不通过：false
	 */
	private boolean validateInput() {
		// Checks run in order and stop at the first failure: name, address, location, province,
		// exid, then the defined fields.
		if (TextUtils.isEmpty(nameEdit.getText()
				.toString().trim())) {
			// In modes 0 and 1 the prompt is built from the stored modelname. Other modes use a
			// fixed hint.
			if (mode == 0 || mode == 1)
			{
				ToastCompat.makeText(context, getString(R.string.please_edit)
						+ mSharedPreferencesHelper.getString("modelname")
						+ getString(R.string.customer_name), 0).show();
			} else {
				ToastCompat.makeText(context,
						getString(R.string.customer_add_name_hint), 0).show();
			}
			nameEdit.requestFocus();
			return false;
		} else if (TextUtils.isEmpty(addressEdit.getText()
				.toString().trim())) {
			if (mode == 0 || mode == 1)
			{
				ToastCompat.makeText(context, getString(R.string.please_edit)
						+ mSharedPreferencesHelper.getString("modelname")
						+ getString(R.string.customer_address), 0).show();
			} else {
				ToastCompat.makeText(context,
						getString(R.string.customer_add_address_notice), 0).show();
			}
			addressEdit.requestFocus();
			return false;
		} else if (mode != 1 && (!addressEdited) && latitude == 0 && longitude == 0) {
			ToastCompat
					.makeText(context,
							getString(R.string.customer_add_address_error), 0)
					.show();
			return false;
		} else if (TextUtils.isEmpty(provinceId)) {
			ToastCompat.makeText(context, getString(R.string.customer_add_city_hint),
					0).show();
			return false;
		} else if (TextUtils.isEmpty(exId)) {
			ToastCompat.makeText(context, getString(R.string.customer_add_exid_hint),
					0).show();
			return false;
		} else return DefinedFieldViews.getDefinedFieldValueByState(context, 0, definedBeans, app, definedEditTexts, definedValues, "", -1, 0) &&
				DefinedFieldViews.getTypeValueByState(0, context, listOne, editTextByNameMap, fieldValues, contacts, mode, app);
	}

	/**
	 * 连接所选ID值
	 *
	 * @return 以逗号分隔的ID值
	 */
	public String joinSelectedIds() {
		// An empty list gives "". ["a","b"] gives "a,b".
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < attachIds.size(); i++) {
			ids.append(attachIds.get(i));
			ids.append(",");
		}
		if (!TextUtils.isEmpty(ids.toString())) {
			return ids.substring(0, ids.lastIndexOf(","));
		}
		return "";
	}
	
	/**
	 * 获取联系方式集合
	 *
	 * @return 联系方式集合
	 */
	public List<ContactInfoBean> getContacts() {
		// Returns the live list, so callers that change it change what is saved and validated.
		return contacts;
	}

	@Override
	protected void initView() {
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
        nameLabel = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		submitButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        nameEdit = (EditText) findViewById(R.id.customer_add_et_name);
        addressEdit = (EditText) findViewById(R.id.customer_add_et_address);
        exidEdit = (EditText) findViewById(R.id.customer_add_et_exid);
        cityEdit = (EditText) findViewById(R.id.customer_add_et_city);
        cityLayout = (TextInputLayout) findViewById(R.id.customer_add_til_city);
        exidLayout = (TextInputLayout) findViewById(R.id.customer_add_til_exid);
        containerLayout = (LinearLayout) findViewById(R.id.customer_add_ll_must);
        secondContainer = (LinearLayout) findViewById(R.id.customer_add_ll_nomust);
        thirdContainer = (LinearLayout) findViewById(R.id.customer_add_ll_nomust_show);
        addressLabel = (TextView) findViewById(R.id.customer_add_tv_name_check);
        mustTextView = (TextView) findViewById(R.id.customer_add_tv_must_text);
        leftTagView = (TextView) findViewById(R.id.customer_add_tv_must_line);
        countView = (TextView) findViewById(R.id.customer_add_tv_nomust_line);
        modifyAddressIcon = (ImageView) findViewById(R.id.customer_add_iv_motify_address);
        firstIcon = (ImageView) findViewById(R.id.customer_add_iv_scan);

		ScrollView scrollView = (ScrollView) findViewById(R.id.customer_add_sv);
		// The scroll view takes focus before its children, so no EditText grabs focus on entry.
		scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		scrollView.setFocusable(true);
		scrollView.setFocusableInTouchMode(true);
		scrollView.setOnTouchListener((v, event) -> {
			// Touching the scroll area pulls focus away from the current field. Returning false
			// lets the touch still scroll.
			v.requestFocusFromTouch();
			return false;
		});

		submitButton.setText(R.string.post);
		backView.setVisibility(View.VISIBLE);
		submitButton.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		submitButton.setOnClickListener(new ActivityClickListener(this));
        cityLayout.setOnClickListener(new ActivityClickListener(this));
        exidLayout.setOnClickListener(new ActivityClickListener(this));
        addressLabel.setOnClickListener(new ActivityClickListener(this));
	}

	/**
	 * 判断联系方式中是否存在该联系内容
	 *
	 * @return 存在：true；不存在：false
	 */
	private boolean containsContact(String phone) {
        int size = 0;
        for (int i = 0; i < contacts.size(); i++) {
            // The match is an exact comparison with content, so phone must not be null. Formatting
            // differences count as different contacts.
            if (phone.equals(contacts.get(i).content)) {
                size++;
            }
        }
		return size > 0;
	}

	/**
	 * 获取城市列表
	 */
	private void requestCityInfo(final String provinceName, final String cityName, final String districtName, final int type) {
        // When offline nothing is sent and no region is set. Callers get no failure signal.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams rp = new RequestParams();
            rp.put("os", "1");
            rp.put("ver", "9.55");
            rp.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with modelid appended directly.
            rp.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            PersistentCookieStore cookieStore = new PersistentCookieStore(context);
            // Cookies from the persistent store are formatted by the browser-compatible spec and
            // sent with the request.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null,
                    ApiUrls.siteBaseUrl + ApiUrls.provinceAllUrl,
                    cookieSpecBase.formatCookies(cookieStore.getCookies()), rp,
                    null, new JsonHttpResponseHandler(this.context) {

                        @Override
                        public void onFinish() {
                            // This cancels every request bound to this context, not only this one.
                            mAsyncHttpClient.cancelRequests(CustomerAddActivity.this.context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // The region is set only when the status is 200, the result is ok
                                // and the tree parses. On any other outcome nothing changes.
                                if (JsonDataParser.isResultOk(response)) {
                                    SelectCityNode node = JsonDataParser.parseCityTree(response.toString());
                                    if (node != null) {
                                        // The raw response is cached under "provincetype" before
                                        // it is used.
                                        mSharedPreferencesHelper.putString("provincetype", response.toString());
                                        setRegionFromNode(provinceName, cityName, districtName, node, type);
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
	}

    /**
     * 识别图片，结果通过handler发送
     */
    public class BitmapRecognizeTask implements Runnable {
        private Bitmap bitmap;

        public BitmapRecognizeTask(Bitmap paramBitmap) {
            this.bitmap = paramBitmap;
        }

        @Override
        public void run() {
            // If the call throws, the result stays empty, so a message is still always posted.
            String detectResult = "";
            try {
                detectResult = ocrHelper.a("auto", bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bundle localBundle = new Bundle();
            localBundle.putString("result", detectResult);
            Message localMessage = new Message();
            localMessage.what = 33;
            localMessage.setData(localBundle);
            handler.sendMessage(localMessage);
            // The bitmap is recycled after the result is posted. Whoever passed it in must not
            // draw or reuse it afterwards.
            bitmap.recycle();
            bitmap = null;
        }
    }
}
