/*
 * Form that collects a payee name, card number, bank name and opening branch and posts them as a
 * new payee. Confirm first checks only that the name is not empty; submitReceiver then sends the
 * request. On success it returns a PayoutReceiverBean, built from the server's data string and the
 * form values, with result code 11 and closes. CardNumberWatcher is attached in onResume and
 * detached in onPause, and while typing it regroups the card number into blocks of four separated
 * by spaces; the spaces are stripped again before sending.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/** 
* Description: 报销-添加收款方
*/
public class PayoutSelectReceiverAddActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView titleView;
	private TextView backView;
	private TextView confirmView;
	private EditText nameEdit;
	private EditText cardNumberEdit;
	private EditText bankNameEdit;
	private EditText openBankEdit;
	
	/**
	 * Kept in a field so the same instance can be removed in onPause and added again in onResume.
	 */
	private CardNumberWatcher cardNumberWatcher;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_payout_select_receiver_add;
	}

	@Override
	protected void initView() {
		// 初始化通知栏颜色
	    SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        backView = (TextView) findView(R.id.include_topbar_tv_back);
        confirmView = (TextView) findView(R.id.include_topbar_tv_right_button);
        nameEdit = (EditText) findView(R.id.payout_select_receiver_add_et_name);
        cardNumberEdit = (EditText) findView(R.id.payout_select_receiver_add_et_bank_card);
        bankNameEdit = (EditText) findView(R.id.payout_select_receiver_add_et_bank_name);
        openBankEdit = (EditText) findView(R.id.payout_select_receiver_add_et_open_bank);
        
        titleView.setText(R.string.payout_select_receiver_add_tv_title);
        confirmView.setText(R.string.confirm);
        backView.setVisibility(View.VISIBLE);
        confirmView.setVisibility(View.VISIBLE);
        
        backView.setOnClickListener(new ActivityClickListener(this));
        confirmView.setOnClickListener(new ActivityClickListener(this));
        
        cardNumberWatcher = new CardNumberWatcher();
	}

	@Override
	protected void initData() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 关闭页面
		case R.id.include_topbar_tv_back:
			finish();
			break;
		// 提交收款方信息
		case R.id.include_topbar_tv_right_button:
			if(validateInput()) {
				submitReceiver();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		// Removing it here keeps at most one watcher attached across pause/resume cycles.
		cardNumberEdit.removeTextChangedListener(cardNumberWatcher);
		super.onPause();
	}

	@Override
	protected void onResume() {
		cardNumberEdit.addTextChangedListener(cardNumberWatcher);
		super.onResume();
	}



	/**
	 * 提交收款方信息
	 */
	private void submitReceiver() {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			// 请求参数
			RequestParams params = new RequestParams();
			params.put("payee_type", "1");
			params.put("nickname", nameEdit.getText().toString().trim());
			// Strips the spaces the watcher inserted, e.g. "6222 0212 3" is sent as "622202123".
			final String cardNumber = cardNumberEdit.getText().toString().trim().replaceAll(" ", "");
			params.put("code_number", cardNumber);
			// Bank name and opening branch share one field, joined by "||||"; an empty branch
			// gives "Bank||||".
			params.put("remark", bankNameEdit.getText().toString().trim() + "||||" + openBankEdit.getText().toString().trim());
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid",
					mSharedPreferencesHelper.getString("productid"));
			params.put("token",
					mSharedPreferencesHelper.getString("token")
							+ mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.payeeAddUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(mContext)
							.getCookies()), params, null,
					new JsonHttpResponseHandler(mContext) {

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog, PayoutSelectReceiverAddActivity.this);
							super.onStart();
						}

						@Override
						public void onFinish() {
		  					//关闭进度对话框
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(PayoutSelectReceiverAddActivity.this.mContext, true);
							super.onFinish();
		  				}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								// The server message is shown even when the result is not OK, in
								// which case the form stays open for another try.
								ToastCompat.makeToast(PayoutSelectReceiverAddActivity.this.mContext, JsonDataParser.getMessage(response),
										Toast.LENGTH_SHORT).show();
								if(JsonDataParser.isResultOk(response)) {
									// The new payee id comes from the response data string; the
									// other fields are read from the form at response time.
									PayoutReceiverBean bean = new PayoutReceiverBean(JsonDataParser.getDataString(response), nameEdit.getText().toString().trim(), cardNumber, bankNameEdit.getText().toString().trim(), openBankEdit.getText().toString().trim());
									Intent intent = new Intent(PayoutSelectReceiverAddActivity.this.mContext, PayoutSelectReceiverListActivity.class);
									intent.putExtra("bean", bean);
									// Tells the receiving list that this bean came from a
									// successful post.
									intent.putExtra("isPost", true);
									setResult(11, intent);
									finish();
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
	 * 检测输入是否符合要求
	 */
	private boolean validateInput() {
		// 对开户名进行判空
		if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
			// The name is the only required field; card number and bank fields may be empty.
			ToastCompat.makeToast(mContext, R.string.payout_select_receiver_add_tv_name_hint,
					Toast.LENGTH_SHORT).show();
			nameEdit.requestFocus();
			return false;
		}
		return true;
	}

	
	/**
	 * @Description 包含处理银行卡格式化的TextWatcher
	 */
	private class CardNumberWatcher implements TextWatcher {
		
		/**
		 * Length before and after the current edit, compared to decide whether to reformat.
		 */
		int oldLength = 0;
        int newLength = 0;
        /**
         * Set in onTextChanged and consumed in afterTextChanged, where it also stops the watcher's
         * own setText from reformatting again.
         */
        boolean formatPending = false;
        int cursor = 0;
        private char[] chars;
        // 用于保存当前的EditText中的字符
        private StringBuffer digits = new StringBuffer();
        /**
         * Number of spaces before the edit, used to move the cursor past newly inserted spaces.
         */
        int spaceCount = 0;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            newLength = s.length();
            // 保存当前文本
            digits.append(s.toString());
            // The setText in afterTextChanged re-enters this method while formatPending is still
            // true, so that pass takes the else branch and clears it, which stops the reformat
            // from repeating.
            if (newLength != oldLength && newLength > 3 && !formatPending) {
                formatPending = true;
            } else {
                formatPending = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Clears the buffer before each edit so onTextChanged holds only the new text.
            oldLength = s.length();
            if (digits.length() > 0) {
                digits.delete(0, digits.length());
            }
            // 设置空格计数值
            spaceCount = 0;
            for (int i = 0; i < s.length(); ++i) {
                if (' ' == s.charAt(i)) {
                    spaceCount++;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (formatPending) {
                cursor = cardNumberEdit.getSelectionEnd();

                // 把所有空格都移除
                for (int i = 0; i < digits.length(); ) {
                    if (digits.charAt(i) == ' ') {
                        digits.deleteCharAt(i);
                        continue;
                    }
                    i++;
                }
                // 每4位字符后加一个空格
                int count = 0;
                // Checking i % 5 == 4 while inserting makes spaces land at indexes 4, 9, 14, and
                // so on. Example: "123456789" becomes "1234 56789", then "1234 5678 9", with count
                // 2.
                for (int i = 0; i < digits.length(); ++i) {
                    if (i % 5 == 4) {
                        digits.insert(i, ' ');
                        count += 1;
                    }
                }

                // Example: typing the 5th digit into "1234" puts the cursor at 5 with spaceCount
                // 0; formatting to "1234 5" gives count 1, so the cursor moves to 6. Deletions
                // that remove spaces leave the cursor unchanged.
                if (count > spaceCount) {
                    cursor = cursor + (count - spaceCount);
                }

                // 设置新的character array
                chars = new char[digits.length()];
                digits.getChars(0, digits.length(), chars, 0);
                String str = digits.toString();
                // 设置新光标所在的位置
                if (cursor > str.length()) {
                    cursor = str.length();
                } else if (cursor < 0) {
                    cursor = 0;
                }
                cardNumberEdit.setText(str);
                Selection.setSelection(cardNumberEdit.getText(), cursor);
                formatPending = false;
            }
        }
	}
}
