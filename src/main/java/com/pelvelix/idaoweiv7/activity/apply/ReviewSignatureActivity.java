/*
 * Lets the user draw a handwritten signature, save it as a PNG and return its path to the caller.
 * initData reads the request id and ename from the starting intent and wires the three buttons.
 * Confirm checks storage permission and that something was drawn, then saves the drawing in the
 * image directory. It returns result code 11 with the path, id and ename.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SignatureView;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 审批手写签名
 */

public class ReviewSignatureActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.signature_view)
    SignatureView signatureView;
    @BindView(R.id.signature_tv_back)
    TextView tvBack;
    @BindView(R.id.signature_tv_clear)
    TextView tvClear;
    @BindView(R.id.signature_tv_confirm)
    TextView tvConfirm;
    /**
     * Both are read from the starting intent and returned unchanged with the signature path.
     */
    private int requestId;
    private String ename;

    @Override
    protected void initData() {
        // Uses the bound views, so ButterKnife.bind in initView must have run first.
        Intent intent = getIntent();
        requestId = intent.getIntExtra("id", 0);
        ename = intent.getStringExtra("ename");
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvClear.setOnClickListener(new ActivityClickListener(this));
        tvConfirm.setOnClickListener(new ActivityClickListener(this));
        ToastCompat.makeToast(context, context.getString(R.string.review_need_signature_text_hint1), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

        // 不要右滑退出
        setSwipeBackEnable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signature_tv_back://返回
                finish();
                break;
            case R.id.signature_tv_clear://清除
                signatureView.clear();
                break;
            case R.id.signature_tv_confirm://确认
                // Without storage permission only a toast is shown; no permission request is made
                // here.
                if (EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
                    //只有签名后才能确定
                    if (signatureView.isSigned()) {
                        try {
                            // The file name is AppUtils.getTimeHourMinuteSecond() followed by
                            // signature.png in the image directory, and this same path is returned
                            // to the caller.
                            String signaturePath = FileUtils.getImageDir() + AppUtils.getTimeHourMinuteSecond() + "signature.png";
                            signatureView.saveToFile(signaturePath);
                            Intent intent = new Intent();
                            intent.putExtra("signaturePath", signaturePath);
                            intent.putExtra("id", requestId);
                            intent.putExtra("ename", ename);
                            setResult(11, intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.dismissDialog(mProgressDialog);
                        }

                    } else {
                        ToastCompat.makeToast(context, context.getString(R.string.review_need_signature_text_hint), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastCompat.makeToast(context, context.getString(R.string.permission_save_denied_hint), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_review_signature;
    }
}
