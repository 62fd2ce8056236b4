package com.pelvelix.idaoweiv7.activity.table;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.RelationDataItemBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import pub.devrel.easypermissions.EasyPermissions;

public class TableAddActivity extends SwipeBackActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
	private String applyUserId;
	private int currentIndex = 0; // 点击的所在从表的数量
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private HashMap<String, String> draftParams;
	private Map<Integer, ArrayList<String>> fieldIdToStrings;
	private IDaoweiApplication app;
	private Context context;
	private Map<Integer, DefinedBean> definedBeans; // 表单审批字段以及审批内容集合
    private LinearLayout contentLayout; // 自定义字段的容器
    private Map<Integer, EditText> editTexts; // 单行输入，多行输入，取值集合
    private Map<Integer, DefinedBean> definedBeanMap; // 选项本身的信息集合，如:字段名称，公式，是否可编辑，布局参数等
	private Map<Integer, TextView> textViews; // 相关表单集合
	private Map<Integer, Button> buttonMap; // 关联表单、关联数据、视频、语音、图片、附件、以及自定义字段按钮编辑或添加集合(存储fieldId)
	private Map<Integer, String> valueMap; // 下拉、自定义、地理位置真实值集合
	private Map<Integer, String> imageUrls; // 头像集合
	private Map<Integer, ImageView> fieldImageViews; // 头像集合
	private int dataCount;
	private int homeFlag;
	private int mode;
	private PrefsStore preferences;
	// 用草稿数据回填各字段控件
	private void loadSavedData() {
		// Each field's draft value is looked up by its field id as a string. The control maps must
		// already hold an entry for every field id of the matching type, or the lookup below
		// returns null.
		for(Map.Entry<Integer, DefinedBean> entry : definedBeans.entrySet()){
            DefinedBean definedBean = entry.getValue();
			int ftype = definedBean.getFtype();	//数据类型
			int fieldId = definedBean.getField_id(); //字段id
			int handleType = definedBean.getHandle_type();//模式 0为文本，1为公式，2为从表
			String value = draftParams.get(String.valueOf(fieldId));
			// A stored literal "null" counts as no value, so the controls are cleared rather than
			// showing that word.
			if ("null".equals(value)) {
				value = "";
			}
			if (ftype == 1 || ftype == 2 || ftype == 3 || ftype == 4) { // 单行输入，多行输入，数字输入、邮箱
				editTexts.get(fieldId).setText(value);
			} else if (ftype == 5 || ftype == 6 || ftype == 26 || ftype == 27 || ftype == 7 || ftype == 23 || ftype == 24 || ftype == 28 || ftype == 18 || ftype == 32) {
				// The value is stored as display text and real value joined by ",,". For example,
				// "A,,7" shows "A" on the button and records "7" in valueMap. Any parts after the
				// second are ignored.
				if (!TextUtils.isEmpty(value) && value.contains(",,")) {
					buttonMap.get(fieldId).setText(value.split(",,")[0]);
					if (!TextUtils.isEmpty(value.split(",,")[1]) && !"null".equals(value.split(",,")[1])) {
						valueMap.put(fieldId, value.split(",,")[1]);
					}
				}
			} else if (ftype == 8 || ftype == 9 || ftype == 10 || ftype == 20 || ftype == 21 || ftype == 22) { // 查询+滑动选择选项+下拉+货币+百分比(20,21,22)+日期
				if (!TextUtils.isEmpty(value)) {
					buttonMap.get(fieldId).setText(value);
					if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
						valueMap.put(fieldId, value);
					}
				}
			} else if (ftype == 11 || ftype == 12 || ftype == 31) { // 选择图片31也走图片的流程
				if (!TextUtils.isEmpty(value)) {
                    // Loading is asynchronous, so this list is registered with the app while still
                    // empty. Each bitmap is appended later, when its load completes.
                    final List<UploadBitmapBean> bitmaps = new ArrayList<UploadBitmapBean>();
                    if (value.contains(",,")) {
                        String[] split = value.split(",,");
                        // Each path is captured per listener, so every bean keeps the file path it
                        // was loaded from.
                        for (final String path : split) {
                            imageLoader.loadImage("file://" + path, ImageOptions.getLocalImageOptions(), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    // A failed load only shows a toast. That image is left out of
                                    // the list, yet the button still reads as added.
                                    ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                    Bitmap bitmap1 = imageLoader.loadImageSync(imageUri);
                                    if (bitmap1 != null) {
                                        UploadBitmapBean uploadBitmapBean = new UploadBitmapBean(path, bitmap1);
                                        bitmaps.add(uploadBitmapBean);
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });
						}
					} else {
                        final String path = value;
                        imageLoader.loadImage("file://" + value, ImageOptions.getLocalImageOptions(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                Bitmap bitmap1 = imageLoader.loadImageSync(imageUri);
                                if (bitmap1 != null) {
                                    UploadBitmapBean uploadBitmapBean = new UploadBitmapBean(path, bitmap1);
                                    bitmaps.add(uploadBitmapBean);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
					}
                    // This runs before the image callbacks fire. Code reading these bitmaps right
                    // away may see fewer entries than there are paths.
                    app.putUploadBitmaps(fieldId, bitmaps);
					buttonMap.get(fieldId).setText(R.string.added);
				}
			} else if (ftype == 13) { // 语音
				if (!TextUtils.isEmpty(value)) {
                    List<UploadVoiceBean> uploadVoiceBeans = new ArrayList<UploadVoiceBean>();
					if (value.contains(",,")) {
						String[] split = value.split(",,");
						for (String s : split) {
                            // Each voice entry holds two parts separated by a space. Only the
                            // first two tokens are kept, and an entry without a space cannot be
                            // split into both.
                            UploadVoiceBean uploadVoiceBean = new UploadVoiceBean(s.split(" ")[0],s.split(" ")[1]);
                            uploadVoiceBeans.add(uploadVoiceBean);
						}
					} else {
                        UploadVoiceBean uploadVoiceBean = new UploadVoiceBean(value.split(" ")[0],value.split(" ")[1]);
                        uploadVoiceBeans.add(uploadVoiceBean);
					}
                    app.putUploadVoices(fieldId, uploadVoiceBeans);
					buttonMap.get(fieldId).setText(R.string.added);
				}
			} else if (ftype == 14) { // 附件
				if (!TextUtils.isEmpty(value)) {
                    List<UploadFileBean> uploadFileBeans = new ArrayList<UploadFileBean>();
					// Multiple file paths are joined by ",,". A single path is used as it is.
					if (value.contains(",,")) {
						String[] split = value.split(",,");
						for (String s : split) {
                            File file = new File(s);
                            // The size is read from the local file at fill time, not taken from
                            // the draft.
                            UploadFileBean uploadFileBean = new UploadFileBean(s,file.getName(), FileUtils.formatFileSize(file),file);
                            uploadFileBeans.add(uploadFileBean);
						}
					} else {
                        File file1 = new File(value);
                        UploadFileBean uploadFileBean = new UploadFileBean(value,file1.getName(),FileUtils.formatFileSize(file1),file1);
                        uploadFileBeans.add(uploadFileBean);
					}
                    app.putUploadFiles(fieldId, uploadFileBeans);
					buttonMap.get(fieldId).setText(R.string.added);
				}
			} else if (ftype == 33) {
                if (!TextUtils.isEmpty(value)) {
                    List<UploadFileBean> uploadFileBeans = new ArrayList<UploadFileBean>();
                    if (value.contains(",,")) {
                        String[] split = value.split(",,");
                        for (String s : split) {
                            File file = new File(s);
                            UploadFileBean uploadFileBean = new UploadFileBean(s,file.getName(), FileUtils.formatFileSize(file),file);
                            uploadFileBeans.add(uploadFileBean);
                        }
                    } else {
                        File file1 = new File(value);
                        UploadFileBean uploadFileBean = new UploadFileBean(value,file1.getName(),FileUtils.formatFileSize(file1),file1);
                        uploadFileBeans.add(uploadFileBean);
                    }
                    // This type fills the secondary upload store, kept apart from the one for type
                    // 14.
                    app.putSecondaryUploadFiles(fieldId, uploadFileBeans);
                    buttonMap.get(fieldId).setText(R.string.added);
                }
            } else if (ftype == 15) { // 关联物品
				if (!TextUtils.isEmpty(value)) {
					 // For this type the draft holds a JSON array of GoodItemBean.
					 List<GoodItemBean> list = JSON.parseArray(value, GoodItemBean.class);
                    app.putSelectedGoods(fieldId, list);
					buttonMap.get(fieldId).setText(R.string.selected);
				}
			} else if (ftype == 16) { // 头像
				if (!TextUtils.isEmpty(value)) {
                    // A value not starting with "http" is a relative path and gets the stored
                    // "headphotosrc" base prepended. For example, "a.jpg" becomes that base
                    // followed by "a.jpg".
                    if (!value.startsWith("http")) {
                        value = LocationRecord.getString("headphotosrc") + value;
                    }
                    imageLoader.displayImage(value, fieldImageViews.get(fieldId), ImageOptions.getHeadPhotoOptions());
					// The full URL, not the draft value, is kept so later reads get an absolute
					// address.
					imageUrls.put(fieldId, value);
				}
			} else if (ftype == 17) { // 相关表单
				if (!TextUtils.isEmpty(value)) {
					// Unlike the button types, the real value is taken only when the split yields
					// exactly two parts.
					String[] split = value.split(",,");
					textViews.get(fieldId).setText(split[0]);
					if (split.length == 2 && !TextUtils.isEmpty(split[1]) && !"null".equals(split[1])) {
						valueMap.put(fieldId, split[1]);
					}
				}
			} else if (ftype == 19) { // 关联数据
				if (!TextUtils.isEmpty(value)) {
					try {
                        // If parsing throws, no items are added and the button keeps its default
                        // text.
                        List<RelationDataItemBean> beanList = JsonDataParser.parseRelationDataItems(value, imageLoader);
                        for (int i = 0; i < beanList.size(); i++) {
                            app.addRelationDataItem(fieldId, beanList.get(i));
                        }
						buttonMap.get(fieldId).setText(R.string.edited);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (ftype == 25) { // 从表
				if (!TextUtils.isEmpty(value)) {
					if (handleType == 2) { // 从表
						// The data prefix chooses the control. "source" uses a button with a ",,"
						// split value, and "from" uses a text view with the raw value. Any other
						// prefix leaves the field unfilled.
						if (definedBean.getData().startsWith("source")) {
                            buttonMap.get(fieldId).setText(value.split(",,")[0]);
							if (!TextUtils.isEmpty(value.split(",,")[1]) && !"null".equals(value.split(",,")[1])) {
								valueMap.put(fieldId, value.split(",,")[1]);
							}
						} else if (definedBean.getData().startsWith("from")) {
							textViews.get(fieldId).setText(value);
						}
					} else {
						editTexts.get(fieldId).setText(value);
					}
				}
			}
		}
	}

}
