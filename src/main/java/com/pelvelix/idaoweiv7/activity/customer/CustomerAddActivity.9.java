package com.pelvelix.idaoweiv7.activity.customer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeTaskNodeBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueInfoBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import listener.ActivityClickListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The custom field state lives in the maps below, each keyed by field id. A field's displayed text
 * and its stored value are kept apart, so a picker can show a name while it stores an id.
 */
public class CustomerAddActivity extends BaseActivity implements View.OnClickListener, 
        EasyPermissions.PermissionCallbacks {

    /**
     * These are the draft entries read in mode 4, each in the form "key=value". The key selects
     * the format of the value: "edit", "value", "imagevalue", "bitmap", "file" or "voice".
     */
    private String[] extraPairs;
    private int mode;
    private CustomerInfoBean customerInfo;
    private SalesClueInfoBean salesClueInfo;
    private String exId;
    private IDaoweiApplication app;
    private final int requestCode;
    private String draftKey;

    private Map<Integer, EditText> definedEditTexts;
    private Map<Integer, TextInputLayout> definedLayoutMap;
    private Map<Integer, String> definedTextMap;
    private Map<Integer, ImageView> definedImageMap;
    /**
     * This holds what gets stored for a field, which can differ from the EditText text. For
     * example, a picker can show "North" here while it stores "7".
     */
    private Map<Integer, String> definedValues;

    private List<GuaranteeTaskNodeBean> taskNodes;
    private boolean isGetTaskNodes;

    /**
     * Receives location broadcasts and fills in the address and region.
     */
    private class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver ignores broadcasts with any other action, and it does nothing while the
            // application holds no location.
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.location") && app.getLocation() != null) {

                BDLocation location = app.getLocation();

                // The coordinates are stored even when the address lookup returns nothing.
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                String address;
                address = LocationRecord.getAddressFromBaiduLocation(location);

                if (!TextUtils.isEmpty(address)) {
                    // The watcher is removed so that filling the field from code does not fire
                    // addressWatcher, and it is added back right after. An empty address leaves
                    // the field as it was.
                    addressEdit.removeTextChangedListener(addressWatcher);
                    addressEdit.setText(address);
                    addressEdit.addTextChangedListener(addressWatcher);
                }
                handler.sendEmptyMessage(0x14);

                String province = location.getProvince();
                String city = location.getCity();
                String country = location.getDistrict();
                // The third argument is the district. The region is selected even when the address
                // was empty.
                selectRegion(province, city, country, 0);
            }
        }
    }

    /**
     * Builds the custom field views and fills them in from the customer info, the saved
     * draft entries or the task nodes, depending on the mode. Draft entries are "key=value"
     * pairs whose value holds one or more ";;"-separated items.
     */
    private void initDefinedViews(Map<Integer, DefinedBean> map, LinearLayout layout) {
        // createViews must register a view in the matching map for every field id. The lookups
        // below assume that entry exists and throw on a null.
        DefinedFieldViews.createViews(mContext, map, layout, definedEditTexts, definedLayoutMap, definedImageMap, definedTextMap);
        // Each field runs at most one fill branch. Mode 1 needs customerInfo.ex_id equal to exId,
        // mode 4 needs draftKey equal to exId, and mode 6 needs a non-empty taskNodes. In any
        // other case the field stays as created. Because of short-circuiting, customerInfo,
        // draftKey and taskNodes are read only in their own mode.
        for (Map.Entry<Integer, DefinedBean> entry : map.entrySet()) {
            DefinedBean value = entry.getValue();
            int ftype = value.getFtype();
            int field_id = value.getField_id();
            // Types 1-4 are plain text and go to the last branch. Types 5-10 and 18 are choices,
            // 11-14 are attachments (11 and 12 pictures, 13 voice, 14 files), 16 is an image and
            // 26/27 are pickers. Any other type gets no prefill.
            if (ftype != 1 && ftype != 2 && ftype != 3 && ftype != 4) {
                if (ftype != 5 && ftype != 6 && ftype != 7 && ftype != 8 && ftype != 9 && ftype != 10 && ftype != 18) {
                    if (ftype != 11 && ftype != 12 && ftype != 13 && ftype != 14) {
                        if (ftype == 16) {
                            ImageView view = definedImageMap.get(field_id);
                            view.setOnClickListener(new ActivityClickListener(this));
                            if (mode == 1 && customerInfo.ex_id.equals(exId)) {
                                String url = JsonDataParser.getValueField(value.getFieldData());
                                if (!TextUtils.isEmpty(url)) {
                                    // A URL not starting with "http" is treated as relative and
                                    // prefixed with the "headphotosrc" preference.
                                    if (!url.startsWith("http")) {
                                        url = mSharedPreferencesHelper.getString("headphotosrc") + url;
                                    }
                                    mImageLoader.displayImage(url, view, ImageOptions.getDisplayOptions());
                                    // definedTextMap keeps the full URL that was displayed.
                                    definedTextMap.put(field_id, url);
                                    view.setOnClickListener(new ActivityClickListener(this));
                                }
                            } else if (mode == 4 && draftKey.equals(exId)) {
                                String[] pairs = extraPairs;
                                for (String pair : pairs) {
                                    // If a value itself contains "=", the pair splits into more
                                    // than two parts and the length check skips it.
                                    String[] keyValue = pair.split("=");
                                    if (keyValue.length == 2 && "imagevalue".equals(keyValue[0])) {
                                        if (keyValue[1].contains(";;")) {
                                            for (String item : keyValue[1].split(";;")) {
                                                // Each item must start with a numeric field id
                                                // before the first ",,". An empty or non-numeric id
                                                // makes parseInt throw, and an item with no ",,"
                                                // makes the [1] index throw. The first matching item
                                                // wins.
                                                if (field_id == Integer.parseInt(item.split(",,")[0])) {
                                                    if (!TextUtils.isEmpty(item.split(",,")[1])) {
                                                        if (!item.split(",,")[1].startsWith("http")) {
                                                            item.split(",,")[1] = mSharedPreferencesHelper.getString("headphotosrc")
                                                                    + item.split(",,")[1];
                                                        }
                                                        mImageLoader.displayImage(item.split(",,")[1], view, ImageOptions.getDisplayOptions());
                                                        definedTextMap.put(field_id, item.split(",,")[1]);
                                                        view.setOnClickListener(new ActivityClickListener(this));
                                                    }
                                                    break;
                                                }
                                            }
                                            // The continue keeps the single-item parse below from
                                            // running on a multi-item value. A value without ";;"
                                            // is treated as exactly one item.
                                            continue;
                                        }
                                        // A single item applies only when its id matches and its
                                        // URL part is not empty.
                                        if (field_id == Integer.parseInt(keyValue[1].split(",,")[0])
                                                && !TextUtils.isEmpty(keyValue[1].split(",,")[1])) {
                                            if (!keyValue[1].split(",,")[1].startsWith("http")) {
                                                keyValue[1].split(",,")[1] = mSharedPreferencesHelper.getString("headphotosrc")
                                                        + keyValue[1].split(",,")[1];
                                            }
                                            mImageLoader.displayImage(keyValue[1].split(",,")[1], view, ImageOptions.getDisplayOptions());
                                            definedTextMap.put(field_id, keyValue[1].split(",,")[1]);
                                            view.setOnClickListener(new ActivityClickListener(this));
                                        }
                                    }
                                }
                            }
                        } else if (ftype == 26 || ftype == 27) {
                            definedLayoutMap.get(field_id).setOnClickListener(new ActivityClickListener(this));
                            if (mode == 1 && customerInfo.ex_id.equals(exId)) {
                                definedEditTexts.get(field_id).setText(JsonDataParser.getValueField(value.getFieldData()));
                                definedValues.put(field_id, JsonDataParser.getValueField(value.getFieldData()));
                            } else if (mode == 4 && draftKey.equals(exId)) {
                                String[] pairs = extraPairs;
                                for (String pair : pairs) {
                                    String[] keyValue = pair.split("=");
                                    // Items here have the form
                                    // "fieldId,,storedValue,,displayText". For example,
                                    // "31,,7,,North" shows "North" and stores "7". A missing third
                                    // part makes the [2] index throw.
                                    if (keyValue.length == 2 && "value".equals(keyValue[0])) {
                                        if (keyValue[1].contains(";;")) {
                                            for (String item : keyValue[1].split(";;")) {
                                                if (field_id == Integer.parseInt(item.split(",,")[0])) {
                                                    definedEditTexts.get(field_id).setText(item.split(",,")[2]);
                                                    definedValues.put(field_id, item.split(",,")[1]);
                                                    break;
                                                }
                                            }
                                            continue;
                                        }
                                        if (field_id == Integer.parseInt(keyValue[1].split(",,")[0])) {
                                            definedEditTexts.get(field_id).setText(keyValue[1].split(",,")[2]);
                                            definedValues.put(field_id, keyValue[1].split(",,")[1]);
                                        }
                                    }
                                }
                            } else if (mode == 6 && taskNodes.size() != 0) {
                                // There is no break, so every type-2 node whose name parses to
                                // this field id is applied, and the last non-empty match wins.
                                // Only type-2 nodes have their name parsed, and that name must be
                                // numeric.
                                for (int i = 0; i < taskNodes.size(); i++) {
                                    if (taskNodes.get(i).type == 2 && field_id == Integer.parseInt(taskNodes.get(i).name)) {
                                        // Preset 2 takes the node's own fields. With ctype 0 the
                                        // value is both shown and stored. Otherwise the value is
                                        // shown and the id is stored. Non-preset nodes use the
                                        // value from exts.fielddata. An empty source leaves the
                                        // field untouched.
                                        if (taskNodes.get(i).preset == 2) {
                                            if (taskNodes.get(i).ctype == 0) {
                                                if (!TextUtils.isEmpty(taskNodes.get(i).value)) {
                                                    definedEditTexts.get(field_id).setText(taskNodes.get(i).value);
                                                    definedValues.put(field_id, taskNodes.get(i).value);
                                                }
                                            } else if (!TextUtils.isEmpty(taskNodes.get(i).id)) {
                                                definedEditTexts.get(field_id).setText(taskNodes.get(i).value);
                                                definedValues.put(field_id, taskNodes.get(i).id);
                                            }
                                        } else if (!TextUtils.isEmpty(taskNodes.get(i).exts.fielddata.getValue())) {
                                            definedEditTexts.get(field_id).setText(taskNodes.get(i).exts.fielddata.getValue());
                                            definedValues.put(field_id, taskNodes.get(i).exts.fielddata.getValue());
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        definedLayoutMap.get(field_id).setOnClickListener(new ActivityClickListener(this));
                        if (mode == 1 && customerInfo.ex_id.equals(exId)) {
                            if (ftype != 11 && ftype != 12) {
                                if (ftype == 13) {
                                    // The loop treats a null list as empty. Lists are stored only
                                    // when non-empty, so a field without attachments leaves
                                    // whatever the application already holds for that id.
                                    List attachList = JsonUtils.parseList(value.getFieldData(), "value", AttachFileBean.class);
                                    List<UploadVoiceBean> voiceBeans = new ArrayList<>();
                                    List<String> attachIds = new ArrayList<>();
                                    for (int i = 0; attachList != null && i < attachList.size(); i++) {
                                        AttachFileBean bean = (AttachFileBean) attachList.get(i);
                                        voiceBeans.add(new UploadVoiceBean(bean.getAttach_id(), bean.getAudio_duration()));
                                        attachIds.add(bean.getAttach_id());
                                    }
                                    if (voiceBeans.size() != 0) {
                                        // The attach ids and the beans are both stored on the
                                        // application, keyed by field id. The text shows "added"
                                        // rather than listing the items.
                                        app.setVoiceAttachIds(field_id, attachIds);
                                        app.setVoiceList(Integer.valueOf(field_id), voiceBeans);
                                        definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
                                    }
                                } else if (ftype == 14) {
                                    List attachList = JsonUtils.parseList(value.getFieldData(), "value", AttachFileBean.class);
                                    List<UploadFileBean> fileBeans = new ArrayList<>();
                                    List<String> attachIds = new ArrayList<>();
                                    for (int i = 0; attachList != null && i < attachList.size(); i++) {
                                        AttachFileBean bean = (AttachFileBean) attachList.get(i);
                                        fileBeans.add(new UploadFileBean(bean.getAttach_id(), bean.getFilename(),
                                                bean.getFilesize(), new File("http")));
                                        attachIds.add(bean.getAttach_id());
                                    }
                                    if (fileBeans.size() != 0) {
                                        app.setFileAttachIds(field_id, attachIds);
                                        app.setFileList(Integer.valueOf(field_id), fileBeans);
                                        definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
                                    }
                                }
                            } else {
                                List attachList = JsonUtils.parseList(value.getFieldData(), "value", AttachFileBean.class);
                                List<UploadBitmapBean> bitmapBeans = new ArrayList<>();
                                List<String> attachIds = new ArrayList<>();
                                for (int i = 0; attachList != null && i < attachList.size(); i++) {
                                    AttachFileBean bean = (AttachFileBean) attachList.get(i);
                                    // Only the attach id is known here, so the bitmap is left
                                    // null.
                                    bitmapBeans.add(new UploadBitmapBean(bean.getAttach_id(), null));
                                    attachIds.add(bean.getAttach_id());
                                }
                                if (bitmapBeans.size() != 0) {
                                    app.setPicAttachIds(field_id, attachIds);
                                    app.setBitmapList(Integer.valueOf(field_id), bitmapBeans);
                                    definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
                                }
                            }
                        } else if (mode == 4 && draftKey.equals(exId)) {
                            String[] pairs = extraPairs;
                            for (String pair : pairs) {
                                String[] keyValue = pair.split("=");
                                if (keyValue.length == 2) {
                                    // Attachment drafts use ":" instead of ",," as their
                                    // separator: "fieldId:path" or "fieldId:path1,path2", with
                                    // items separated by ";;". A path that contains ":" or "," is
                                    // split apart.
                                    if ("bitmap".equals(keyValue[0])) {
                                        if (keyValue[1].contains(";;")) {
                                            for (String item : keyValue[1].split(";;")) {
                                                if (field_id == Integer.parseInt(item.split(":")[0])) {
                                                    definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
                                                    List bitmapBeans = new ArrayList<>();
                                                    if (item.split(":")[1].contains(",")) {
                                                        for (String path : item.split(":")[1].split(",")) {
                                                            mImageLoader.loadImage("file://" + path, ImageOptions.getLoadOptions(),
                                                                    new ImageLoadingListener() {
                                                                @Override
                                                                public void onLoadingComplete(String imageUri, View loadedView,
                                                                        Bitmap loadedImage) {
                                                                    // The bitmap handed to this callback is not used.
                                                                    // The same URI is loaded again synchronously and
                                                                    // that result is stored, so a null from the second
                                                                    // load adds nothing.
                                                                    Bitmap syncBitmap = CustomerAddActivity.this.mImageLoader.loadImageSync(imageUri);
                                                                    if (syncBitmap != null) {
                                                                        UploadBitmapBean bitmapBean = new UploadBitmapBean(path,
                                                                                syncBitmap);
                                                                        bitmapBeans.add(bitmapBean);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onLoadingFailed(String imageUri, View failedView,
                                                                        FailReason reason) {
                                                                    ToastCompat.makeText(CustomerAddActivity.this.mContext,
                                                                            com.pelvelix.idaoweiv7.R.string.load_pic_fail,
                                                                            0).show();
                                                                }

                                                                @Override
                                                                public void onLoadingCancelled(String imageUri, View cancelledView) {}

                                                                @Override
                                                                public void onLoadingStarted(String imageUri, View startedView) {}
                                                            });
                                                        }
                                                    } else {
                                                        mImageLoader.loadImage("file://" + item.split(":")[1], ImageOptions.getLoadOptions(),
                                                                new ImageLoadingListener() {
                                                            @Override
                                                            public void onLoadingComplete(String imageUri, View loadedView,
                                                                    Bitmap loadedImage) {
                                                                Bitmap syncBitmap = CustomerAddActivity.this.mImageLoader.loadImageSync(imageUri);
                                                                if (syncBitmap != null) {
                                                                    UploadBitmapBean bitmapBean = new UploadBitmapBean(item.split(":")[1],
                                                                            syncBitmap);
                                                                    bitmapBeans.add(bitmapBean);
                                                                }
                                                            }

                                                            @Override
                                                            public void onLoadingFailed(String imageUri, View failedView,
                                                                    FailReason reason) {
                                                                ToastCompat.makeText(CustomerAddActivity.this.mContext,
                                                                        com.pelvelix.idaoweiv7.R.string.load_pic_fail,
                                                                        0).show();
                                                            }

                                                            @Override
                                                            public void onLoadingCancelled(String imageUri, View cancelledView) {}

                                                            @Override
                                                            public void onLoadingStarted(String imageUri, View startedView) {}
                                                        });
                                                    }
                                                    // The list is registered here before any load has
                                                    // finished. The callbacks add entries later, so the
                                                    // list fills in over time, and a load that fails
                                                    // leaves no entry for its path.
                                                    app.setBitmapList(Integer.valueOf(field_id), bitmapBeans);
                                                }
                                            }
                                        } else if (field_id == Integer.parseInt(keyValue[1].split(":")[0])) {
                                            definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
                                            List bitmapBeans = new ArrayList<>();
                                            if (keyValue[1].split(":")[1].contains(",")) {
                                                for (String path : keyValue[1].split(":")[1].split(",")) {
                                                    mImageLoader.loadImage("file://" + path, ImageOptions.getLoadOptions(),
                                                            new ImageLoadingListener() {
                                                        @Override
                                                        public void onLoadingComplete(String imageUri, View loadedView,
                                                                Bitmap loadedImage) {
                                                            Bitmap syncBitmap = CustomerAddActivity.this.mImageLoader.loadImageSync(imageUri);
                                                            if (syncBitmap != null) {
                                                                UploadBitmapBean bitmapBean = new UploadBitmapBean(path,
                                                                        syncBitmap);
                                                                bitmapBeans.add(bitmapBean);
                                                            }
                                                        }

                                                        @Override
                                                        public void onLoadingFailed(String imageUri, View failedView,
                                                                FailReason reason) {
                                                            ToastCompat.makeText(CustomerAddActivity.this.mContext,
                                                                    com.pelvelix.idaoweiv7.R.string.load_pic_fail, 0)
                                                                    .show();
                                                        }

                                                        @Override
                                                        public void onLoadingCancelled(String imageUri, View cancelledView) {}

                                                        @Override
                                                        public void onLoadingStarted(String imageUri, View startedView) {}
                                                    });
                                                }
                                            } else {
                                                mImageLoader.loadImage("file://" + keyValue[1].split(":")[1], ImageOptions.getLoadOptions(),
                                                        new ImageLoadingListener() {
                                                    @Override
                                                    public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
                                                        Bitmap syncBitmap = CustomerAddActivity.this.mImageLoader.loadImageSync(imageUri);
                                                        if (syncBitmap != null) {
                                                            UploadBitmapBean bitmapBean = new UploadBitmapBean(keyValue[1]
                                                                    .split(":")[1], syncBitmap);
                                                            bitmapBeans.add(bitmapBean);
                                                        }
                                                    }

                                                    @Override
                                                    public void onLoadingFailed(String imageUri, View failedView, FailReason reason) {
                                                        ToastCompat.makeText(CustomerAddActivity.this.mContext,
                                                                com.pelvelix.idaoweiv7.R.string.load_pic_fail, 0).show();
                                                    }

                                                    @Override
                                                    public void onLoadingCancelled(String imageUri, View cancelledView) {}

                                                    @Override
                                                    public void onLoadingStarted(String imageUri, View startedView) {}
                                                });
                                            }
                                            app.setBitmapList(Integer.valueOf(field_id), bitmapBeans);
                                        }
                                    } else if ("file".equals(keyValue[0])) {
                                        if (keyValue[1].contains(";;")) {
                                            for (String item : keyValue[1].split(";;")) {
                                                if (field_id == Integer.parseInt(item.split(":")[0])) {
                                                    definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
                                                    List<UploadFileBean> fileBeans = new ArrayList<>();
                                                    if (item.split(":")[1].contains(",")) {
                                                        for (String path : item.split(":")[1].split(",")) {
                                                            // Each path becomes a File, and its name and size
                                                            // are read from it.
                                                            File file = new File(path);
                                                            fileBeans.add(new UploadFileBean(path, file.getName(),
                                                                    FileUtils.getFileSize(file), file));
                                                        }
                                                    } else {
                                                        File file = new File(item.split(":")[1]);
                                                        fileBeans.add(new UploadFileBean(item.split(":")[1], file.getName(),
                                                                FileUtils.getFileSize(file), file));
                                                    }
                                                    app.setFileList(Integer.valueOf(field_id), fileBeans);
                                                }
                                            }
                                        } else if (field_id == Integer.parseInt(keyValue[1].split(":")[0])) {
                                            definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
                                            List<UploadFileBean> fileBeans = new ArrayList<>();
                                            if (keyValue[1].split(":")[1].contains(",")) {
                                                for (String path : keyValue[1].split(":")[1].split(",")) {
                                                    File file = new File(path);
                                                    fileBeans.add(new UploadFileBean(path, file.getName(),
                                                            FileUtils.getFileSize(file), file));
                                                }
                                            } else {
                                                File file = new File(keyValue[1].split(":")[1]);
                                                fileBeans.add(new UploadFileBean(keyValue[1].split(":")[1], file.getName(),
                                                        FileUtils.getFileSize(file), file));
                                            }
                                            app.setFileList(Integer.valueOf(field_id), fileBeans);
                                        }
                                    } else if ("voice".equals(keyValue[0])) {
                                        // Voice items have the form "fieldId:a b", with several
                                        // entries separated by ",". The first and second
                                        // space-separated tokens go to UploadVoiceBean, so an
                                        // entry without a space throws.
                                        if (keyValue[1].contains(";;")) {
                                            for (String item : keyValue[1].split(";;")) {
                                                if (field_id == Integer.parseInt(item.split(":")[0])) {
                                                    definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
                                                    List<UploadVoiceBean> voiceBeans = new ArrayList<>();
                                                    if (item.split(":")[1].contains(",")) {
                                                        for (String voice : item.split(":")[1].split(",")) {
                                                            voiceBeans.add(new UploadVoiceBean(voice.split(" ")[0],
                                                                    voice.split(" ")[1]));
                                                        }
                                                    } else {
                                                        voiceBeans.add(new UploadVoiceBean(item.split(":")[1].split(" ")[0],
                                                                item.split(":")[1].split(" ")[1]));
                                                    }
                                                    app.setVoiceList(Integer.valueOf(field_id), voiceBeans);
                                                }
                                            }
                                        } else if (field_id == Integer.parseInt(keyValue[1].split(":")[0])) {
                                            definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
                                            List<UploadVoiceBean> voiceBeans = new ArrayList<>();
                                            if (keyValue[1].split(":")[1].contains(",")) {
                                                for (String voice : keyValue[1].split(":")[1].split(",")) {
                                                    voiceBeans.add(new UploadVoiceBean(voice.split(" ")[0], voice.split(" ")[1]));
                                                }
                                            } else {
                                                voiceBeans.add(new UploadVoiceBean(keyValue[1].split(":")[1].split(" ")[0],
                                                        keyValue[1].split(":")[1].split(" ")[1]));
                                            }
                                            app.setVoiceList(Integer.valueOf(field_id), voiceBeans);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    definedLayoutMap.get(field_id).setOnClickListener(new ActivityClickListener(this));
                    if (mode == 1 && customerInfo.ex_id.equals(exId)) {
                        if (ftype != 5 && ftype != 6) {
                            if (ftype != 8 && ftype != 9 && ftype != 10) {
                                if (ftype == 7) {
                                    // With handle type 1, the value is shown and stored as-is, and
                                    // its ";"-separated parts are restored as selections.
                                    if (value.getHandle_type() == 1) {
                                        String fieldValue = JsonDataParser.getValueField(value.getFieldData());
                                        definedEditTexts.get(field_id).setText(fieldValue);
                                        definedValues.put(field_id, fieldValue);
                                        if (!TextUtils.isEmpty(fieldValue)) {
                                            ArrayList selected = new ArrayList<>();
                                            if (fieldValue.contains(";")) {
                                                Collections.addAll(selected, fieldValue.split(";"));
                                            } else {
                                                selected.add(fieldValue);
                                            }
                                            setSelectedMap(field_id, selected);
                                        }
                                    } else if (value.getHandle_type() == 2 && value.getData().startsWith("source")) {
                                        // data is "source:...:nameKeys:idKeys"
                                        String[] source = value.getData().split(":");
                                        String nameKeys = source[2];
                                        String idKeys = source[3];
                                        // Only the first name key labels a row. For example,
                                        // "name,code" shows the "name" column.
                                        String nameKey = nameKeys.contains(",") ? nameKeys.split(",")[0] : nameKeys;
                                        List idKeyList = new ArrayList<>();
                                        if (idKeys.contains(",")) {
                                            idKeyList.addAll(Arrays.asList(idKeys.split(",")));
                                        } else {
                                            idKeyList.add(idKeys);
                                        }
                                        List<Map<String, String>> rows = JsonDataParser.parseSourceData(
                                                JsonDataParser.getValueField(value.getFieldData()), nameKeys, idKeys);
                                        // Each row yields one joined id string and one name, kept
                                        // at the same index.
                                        ArrayList<String> selectedIds = new ArrayList<>();
                                        ArrayList selectedNames = new ArrayList<>();
                                        for (int i = 0; rows != null && i < rows.size(); i++) {
                                            Map row = rows.get(i);
                                            StringBuilder builder = new StringBuilder();
                                            for (int keyIndex = 0; keyIndex < idKeyList.size(); keyIndex++) {
                                                builder.append((String) row.get(idKeyList.get(keyIndex)));
                                                builder.append(",");
                                            }
                                            // This cuts off the trailing comma. With idKeys
                                            // "id,type", the row {id=7, type=2} becomes "7,2".
                                            selectedIds.add(builder.substring(0, builder.lastIndexOf(",")));
                                            selectedNames.add(row.get(nameKey));
                                        }
                                        // Both selection maps are set even when no rows were
                                        // found.
                                        setFromselectedMap(field_id, selectedIds);
                                        setFromnameselectedMap(field_id, selectedNames);
                                        if (selectedIds.size() != 0) {
                                            StringBuilder builder = new StringBuilder();
                                            for (int i = 0; i < selectedNames.size(); i++) {
                                                builder.append((String) selectedNames.get(i));
                                                builder.append(",");
                                            }
                                            // Names are joined with "," and ids with ";". For
                                            // example, two rows give the names "A,B" and the ids
                                            // "7,2;9,1". Both builders are non-empty here because
                                            // every row adds one id and one name.
                                            String names = builder.substring(0, builder.lastIndexOf(","));
                                            StringBuilder builder1 = new StringBuilder();
                                            for (int i = 0; i < selectedIds.size(); i++) {
                                                builder1.append(selectedIds.get(i));
                                                builder1.append(";");
                                            }
                                            String ids = builder1.substring(0, builder1.lastIndexOf(";"));
                                            definedEditTexts.get(field_id).setText(names);
                                            definedValues.put(field_id, ids);
                                        }
                                    }
                                } else if (ftype == 18) {
                                    String data = value.getData();
                                    if (!TextUtils.isEmpty(data) && data.contains(";")) {
                                        definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.selected);
                                        // Only the part before the first ";" is kept. For example,
                                        // data "12;x" stores "12,1,0". Data without a ";" leaves
                                        // the field unset.
                                        definedValues.put(field_id, data.split(";")[0] + ",1,0");
                                    }
                                }
                            } else {
                                // Types 8-10 use the field value as both the text and the stored
                                // value.
                                definedEditTexts.get(field_id).setText(JsonDataParser.getValueField(value.getFieldData()));
                                definedValues.put(field_id, JsonDataParser.getValueField(value.getFieldData()));
                            }
                        } else if (value.getHandle_type() == 1) {
                            definedEditTexts.get(field_id).setText(JsonDataParser.getValueField(value.getFieldData()));
                            definedValues.put(field_id, JsonDataParser.getValueField(value.getFieldData()));
                        } else if (value.getHandle_type() == 2 && value.getData().startsWith("source")) {
                            // The data uses the same "source" layout as the multi-choice branch.
                            // It needs at least four ":"-separated parts, or source[3] throws.
                            String[] source = value.getData().split(":");
                            String nameKeys = source[2];
                            String idKeys = source[3];
                            String nameKey = nameKeys.contains(",") ? nameKeys.split(",")[0] : nameKeys;
                            List<Map<String, String>> rows = JsonDataParser.parseSourceData(
                                    JsonDataParser.getValueField(value.getFieldData()), nameKeys, idKeys);
                            if (rows != null && rows.size() != 0) {
                                // Single-choice types 5 and 6 use only the first row, and any
                                // further rows are ignored.
                                Map<String, String> row = rows.get(0);
                                definedEditTexts.get(field_id).setText(row.get(nameKey));
                                List idKeyList = new ArrayList<>();
                                if (idKeys.contains(",")) {
                                    idKeyList.addAll(Arrays.asList(idKeys.split(",")));
                                } else {
                                    idKeyList.add(idKeys);
                                }
                                StringBuilder builder = new StringBuilder();
                                for (int i = 0; i < idKeyList.size(); i++) {
                                    builder.append(row.get(idKeyList.get(i)));
                                    builder.append(",");
                                }
                                String ids = builder.substring(0, builder.lastIndexOf(","));
                                definedValues.put(field_id, ids);
                            }
                        }
                    } else if (mode == 4 && draftKey.equals(exId)) {
                        String[] pairs = extraPairs;
                        for (String pair : pairs) {
                            String[] keyValue = pair.split("=");
                            if (keyValue.length == 2 && "value".equals(keyValue[0])) {
                                if (keyValue[1].contains(";;")) {
                                    for (String item : keyValue[1].split(";;")) {
                                        if (field_id == Integer.parseInt(item.split(",,")[0])) {
                                            definedEditTexts.get(field_id).setText(item.split(",,")[2]);
                                            definedValues.put(field_id, item.split(",,")[1]);
                                            if (value.getHandle_type() == 1) {
                                                ArrayList selected = new ArrayList<>();
                                                // With handle type 1, the stored part holds
                                                // ";"-separated selections. For example, "a;b"
                                                // restores two selected entries.
                                                if (item.split(",,")[1].contains(";")) {
                                                    Collections.addAll(selected, item.split(",,")[1].split(";"));
                                                } else {
                                                    selected.add(item.split(",,")[1]);
                                                }
                                                setSelectedMap(field_id, selected);
                                                break;
                                            }
                                            // With handle type 2, the stored part holds
                                            // ";"-separated ids and the display part holds
                                            // ","-separated names. For example, "31,,7;9,,A,B"
                                            // gives ids [7, 9] and names [A, B]. The two lists
                                            // line up only when both parts keep the same order and
                                            // count.
                                            if (value.getHandle_type() == 2) {
                                                ArrayList ids = new ArrayList<>();
                                                ArrayList names = new ArrayList<>();
                                                if (item.split(",,")[1].contains(";")) {
                                                    Collections.addAll(ids, item.split(",,")[1].split(";"));
                                                } else {
                                                    ids.add(item.split(",,")[1]);
                                                }
                                                if (item.split(",,")[2].contains(",")) {
                                                    Collections.addAll(names, item.split(",,")[2].split(","));
                                                } else {
                                                    names.add(item.split(",,")[2]);
                                                }
                                                setFromselectedMap(field_id, ids);
                                                setFromnameselectedMap(field_id, names);
                                            }
                                            break;
                                        }
                                    }
                                    continue;
                                }
                                // This is the single-item version of the loop above, with the same
                                // "fieldId,,stored,,display" layout and the same handle-type
                                // rules.
                                if (field_id == Integer.parseInt(keyValue[1].split(",,")[0])) {
                                    definedEditTexts.get(field_id).setText(keyValue[1].split(",,")[2]);
                                    definedValues.put(field_id, keyValue[1].split(",,")[1]);
                                    if (value.getHandle_type() == 1) {
                                        ArrayList selected = new ArrayList<>();
                                        if (keyValue[1].split(",,")[1].contains(";")) {
                                            Collections.addAll(selected, keyValue[1].split(",,")[1].split(";"));
                                        } else {
                                            selected.add(keyValue[1].split(",,")[1]);
                                        }
                                        setSelectedMap(field_id, selected);
                                    } else if (value.getHandle_type() == 2) {
                                        ArrayList ids = new ArrayList<>();
                                        ArrayList names = new ArrayList<>();
                                        if (keyValue[1].split(",,")[1].contains(";")) {
                                            Collections.addAll(ids, keyValue[1].split(",,")[1].split(";"));
                                        } else {
                                            ids.add(keyValue[1].split(",,")[1]);
                                        }
                                        if (keyValue[1].split(",,")[2].contains(",")) {
                                            Collections.addAll(names, keyValue[1].split(",,")[2].split(","));
                                        } else {
                                            names.add(keyValue[1].split(",,")[2]);
                                        }
                                        setFromselectedMap(field_id, ids);
                                        setFromnameselectedMap(field_id, names);
                                    }
                                }
                            }
                        }
                    } else if (mode == 6 && taskNodes.size() != 0) {
                        for (int i = 0; i < taskNodes.size(); i++) {
                            if (taskNodes.get(i).type == 2 && field_id == Integer.parseInt(taskNodes.get(i).name)) {
                                if (ftype != 5 && ftype != 6) {
                                    if (ftype != 8 && ftype != 9 && ftype != 10) {
                                        if (ftype == 7) {
                                            String selectedValue;
                                            if (taskNodes.get(i).preset == 2) {
                                                if (taskNodes.get(i).ctype == 0) {
                                                    if (!TextUtils.isEmpty(taskNodes.get(i).value)) {
                                                        definedEditTexts.get(field_id).setText(taskNodes.get(i).value);
                                                        definedValues.put(field_id, taskNodes.get(i).value);
                                                        selectedValue = taskNodes.get(i).value;
                                                    } else {
                                                        selectedValue = "";
                                                    }
                                                } else if (!TextUtils.isEmpty(taskNodes.get(i).id)) {
                                                    definedEditTexts.get(field_id).setText(taskNodes.get(i).value);
                                                    definedValues.put(field_id, taskNodes.get(i).id);
                                                    selectedValue = taskNodes.get(i).id;
                                                } else {
                                                    selectedValue = "";
                                                }
                                            } else if (!TextUtils.isEmpty(taskNodes.get(i).exts.fielddata.getValue())) {
                                                // When the value comes from fielddata, the text
                                                // shows the generic "choiced" string, not the raw
                                                // value.
                                                definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.choiced);
                                                definedValues.put(field_id, taskNodes.get(i).exts.fielddata.getValue());
                                                selectedValue = taskNodes.get(i).exts.fielddata.getValue();
                                            } else {
                                                selectedValue = "";
                                            }
                                            // An empty selectedValue means nothing is selected, so
                                            // selections are restored only when it is non-empty.
                                            if (!TextUtils.isEmpty(selectedValue)) {
                                                ArrayList selected = new ArrayList<>();
                                                if (selectedValue.contains(";")) {
                                                    Collections.addAll(selected, selectedValue.split(";"));
                                                } else {
                                                    selected.add(selectedValue);
                                                }
                                                setSelectedMap(field_id, selected);
                                            }
                                        } else if (ftype == 18) {
                                            if (taskNodes.get(i).preset == 2) {
                                                if (!TextUtils.isEmpty(taskNodes.get(i).value)) {
                                                    definedEditTexts.get(field_id).setText(taskNodes.get(i).value);
                                                    definedValues.put(field_id, taskNodes.get(i).value);
                                                }
                                            } else if (!TextUtils.isEmpty(taskNodes.get(i).exts.fielddata.getValue())) {
                                                definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.choiced);
                                                definedValues.put(field_id, taskNodes.get(i).exts.fielddata.getValue());
                                            }
                                        }
                                    } else if (taskNodes.get(i).preset == 2) {
                                        if (!TextUtils.isEmpty(taskNodes.get(i).value)) {
                                            definedEditTexts.get(field_id).setText(taskNodes.get(i).value);
                                            definedValues.put(field_id, taskNodes.get(i).value);
                                        }
                                    } else if (!TextUtils.isEmpty(taskNodes.get(i).exts.fielddata.getValue())) {
                                        definedEditTexts.get(field_id).setText(taskNodes.get(i).exts.fielddata.getValue());
                                        definedValues.put(field_id, taskNodes.get(i).exts.fielddata.getValue());
                                    }
                                } else if (taskNodes.get(i).preset == 2) {
                                    if (taskNodes.get(i).ctype == 0) {
                                        if (!TextUtils.isEmpty(taskNodes.get(i).value)) {
                                            definedEditTexts.get(field_id).setText(taskNodes.get(i).value);
                                            definedValues.put(field_id, taskNodes.get(i).value);
                                        }
                                    } else if (!TextUtils.isEmpty(taskNodes.get(i).id)) {
                                        definedEditTexts.get(field_id).setText(taskNodes.get(i).value);
                                        definedValues.put(field_id, taskNodes.get(i).id);
                                    }
                                } else if (!TextUtils.isEmpty(taskNodes.get(i).exts.fielddata.getValue())) {
                                    // As above, a fielddata value is stored while the text shows
                                    // only "choiced".
                                    definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.choiced);
                                    definedValues.put(field_id, taskNodes.get(i).exts.fielddata.getValue());
                                }
                            }
                        }
                    }
                }
            } else {
                EditText text = definedEditTexts.get(field_id);
                if (mode == 1 && customerInfo.ex_id.equals(exId)) {
                    // Plain text fields store nothing in definedValues, and the EditText alone
                    // holds their value.
                    text.setText(JsonDataParser.getValueField(value.getFieldData()));
                } else if (mode == 4 && draftKey.equals(exId)) {
                    String[] pairs = extraPairs;
                    for (String pair : pairs) {
                        String[] keyValue = pair.split("=");
                        if (keyValue.length == 2 && "edit".equals(keyValue[0])) {
                            if (keyValue[1].contains(";;")) {
                                for (String item : keyValue[1].split(";;")) {
                                    if (field_id == Integer.parseInt(item.split(",,")[0])) {
                                        // "edit" items have the form "fieldId,,text".
                                        text.setText(item.split(",,")[1]);
                                        break;
                                    }
                                }
                                continue;
                            }
                            if (field_id == Integer.parseInt(keyValue[1].split(",,")[0])) {
                                text.setText(keyValue[1].split(",,")[1]);
                            }
                        }
                    }
                } else {
                    int i = 0;
                    if (mode == 6 && taskNodes.size() != 0) {
                        // When preset is not 2, the text is set even if the fielddata value is
                        // empty. A later matching node can therefore clear text set by an earlier
                        // one.
                        for (; i < taskNodes.size(); i++) {
                            if (taskNodes.get(i).type == 2 && field_id == Integer.parseInt(taskNodes.get(i).name)) {
                                if (taskNodes.get(i).preset == 2) {
                                    text.setText(taskNodes.get(i).value);
                                } else {
                                    text.setText(taskNodes.get(i).exts.fielddata.getValue());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
