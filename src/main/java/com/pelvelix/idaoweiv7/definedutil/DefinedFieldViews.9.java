package com.pelvelix.idaoweiv7.definedutil;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceInfoBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueInfoBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractInfoBean;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义字段显示
 */

public class DefinedFieldViews
{
        /**
         * 添加自定义字段显示
         * @param mContext       上下文
         * @param fields         字段名集合
         * @param fieldViewsLl   整体布局
         * @param type           0客户 1销售线索 2销售机会 3销售合同
         * @param bean           对应类型的数据bean
         */
        public static void addFieldViews(Context mContext, List<String> fields, LinearLayout fieldViewsLl, int type, Object bean) {
            LinearLayout.LayoutParams layoutParamsMW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams layoutParamsMM = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsMW.setMargins(0, 0, 0, 0);

            //客户
            CustomerInfoBean customerInfoBean = null;
            //销售线索
            SalesClueInfoBean salesClueInfoBean = null;
            //销售机会
            SalesChanceInfoBean salesChanceInfoBean = null;
            //销售合同
            SalesContractInfoBean salesContractInfoBean = null;
            // The cast must match type: 0 customer, 1 sales clue, 2 sales chance, 3 sales
            // contract. A bean of another class throws ClassCastException. A type outside 0 to 3
            // leaves every bean null.
            if (type == 0) {
                customerInfoBean = (CustomerInfoBean) bean;
            } else if (type == 1) {
                salesClueInfoBean = (SalesClueInfoBean) bean;
            }  else if (type == 2) {
                salesChanceInfoBean = (SalesChanceInfoBean) bean;
            }  else if (type == 3) {
                salesContractInfoBean = (SalesContractInfoBean) bean;
            }

            // Rows are appended to fieldViewsLl in the order of fields. An empty list adds
            // nothing.
            for (int i = 0; i < fields.size(); i++) {
                // Only the field names listed here, plus "attachment", produce a row. Any other
                // name is skipped silently. A name repeated in fields produces a repeated row.
                if ("cs_Industry".equals(fields.get(i)) ||
                        "customer_type".equals(fields.get(i)) ||
                        "level".equals(fields.get(i)) ||
                        "cs_fax".equals(fields.get(i)) ||
                        "cs_intro".equals(fields.get(i)) ||
                        "cs_website".equals(fields.get(i)) ||
                        "cs_employ".equals(fields.get(i)) ||
                        "cs_income".equals(fields.get(i)) ||
                        "remark".equals(fields.get(i)) ||
                        "area_id".equals(fields.get(i)) ||
                        "center_id".equals(fields.get(i)) ||
                        "code".equals(fields.get(i)) ||
                        "sex".equals(fields.get(i)) ||
                        "title".equals(fields.get(i)) ||
                        "department".equals(fields.get(i)) ||
                        "phone".equals(fields.get(i)) ||
                        "province_city_country".equals(fields.get(i)) ||
                        "address".equals(fields.get(i)) ||
                        "clue_source".equals(fields.get(i)) ||
                        "content".equals(fields.get(i)) ||
                        "opponent".equals(fields.get(i)) ||
                        "friend".equals(fields.get(i)) ||
                        "chance_source".equals(fields.get(i)) ||
                        "chance_id".equals(fields.get(i)) ||
                        "customer_sign_user".equals(fields.get(i)) ||
                        "number".equals(fields.get(i))) {
                    LinearLayout fieldViewLl = new LinearLayout(mContext);
                    // 15 dp left, 10 dp right and 5 dp bottom padding. The attachment row uses the
                    // same values so that all rows line up.
                    fieldViewLl.setPadding(AppUtils.dip2px(mContext, 15),0, AppUtils.dip2px(mContext, 10),AppUtils.dip2px(mContext, 5));
                    TextView titleFieldViewTv = new TextView(mContext);//字段标题显示
                    titleFieldViewTv.setTextColor(ContextCompat.getColor(mContext, R.color.location_hint_color));
                    titleFieldViewTv.setTextSize(14);
                    fieldViewLl.addView(titleFieldViewTv);

                    TextView valueFieldViewTv = new TextView(mContext);//字段value显示
                    valueFieldViewTv.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    valueFieldViewTv.setHintTextColor(ContextCompat.getColor(mContext, R.color.location_hint_color));
                    valueFieldViewTv.setTextSize(14);

                    // Each branch reads only the bean of the type it belongs to. The caller must
                    // pass a field list matching type, because the beans for the other types stay
                    // null.
                    if ("cs_Industry".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.customer_industy);
                        // Choice fields use the "no choice" hint and free-text fields use "not
                        // filled". The hint shows whenever the value set below is empty.
                        valueFieldViewTv.setHint(R.string.no_choice);
                        valueFieldViewTv.setText(customerInfoBean.industry_name);
                    } else if ("customer_type".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.customer_type_text);
                        valueFieldViewTv.setHint(R.string.no_choice);

                        StringBuffer sbType_name = new StringBuffer();
                        if (!TextUtils.isEmpty(customerInfoBean.cs_type_name)) {
                            sbType_name.append(customerInfoBean.cs_type_name + ";");
                        }
                        if (!TextUtils.isEmpty(customerInfoBean.cs_type2_name)) {
                            sbType_name.append(customerInfoBean.cs_type2_name + ";");
                        }
                        if (!TextUtils.isEmpty(customerInfoBean.cs_type3_name)) {
                            sbType_name.append(customerInfoBean.cs_type3_name + ";");
                        }
                        // The names are only ever appended with a trailing ";", so cutting at the
                        // last ";" removes just that final separator. For example, "A;B;" becomes
                        // "A;B". If all three names are empty, no text is set and the "no choice"
                        // hint shows.
                        if (!TextUtils.isEmpty(sbType_name)) {
                            valueFieldViewTv.setText(sbType_name.substring(0, sbType_name.lastIndexOf(";")));
                        }
                    } else if ("level".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.customer_level);
                        valueFieldViewTv.setHint(R.string.no_choice);
                        valueFieldViewTv.setText(customerInfoBean.levelName);
                    } else if ("cs_fax".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.customer_fax);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(customerInfoBean.cs_fax);
                    } else if ("cs_intro".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.cs_intro);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(customerInfoBean.cs_intro);
                        valueFieldViewTv.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                    } else if ("cs_website".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.cs_website);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(customerInfoBean.cs_website);
                    } else if ("cs_employ".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.cs_employ);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(customerInfoBean.cs_employ);
                    } else if ("cs_income".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.cs_income);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(customerInfoBean.cs_income);
                    } else if ("remark".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.customer_remark);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(customerInfoBean.remark);
                        valueFieldViewTv.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                    } else if ("area_id".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.colleague_area);
                        valueFieldViewTv.setHint(R.string.no_choice);
                        valueFieldViewTv.setText(customerInfoBean.area_name);
                    } else if ("center_id".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.customer_center);
                        valueFieldViewTv.setHint(R.string.no_choice);
                        valueFieldViewTv.setText(customerInfoBean.center_name);
                    } else if ("code".equals(fields.get(i))) {
                        valueFieldViewTv.setHint(R.string.no_edit);
                        // Only customers (0) and contracts (3) fill this row. For types 1 and 2,
                        // the row is still added, with an empty title and only the hint.
                        if (type == 0) {
                            titleFieldViewTv.setText(R.string.good_barcode_text);
                            valueFieldViewTv.setText(customerInfoBean.code);
                        } else if (type == 3) {
                            titleFieldViewTv.setText(R.string.sales_contract_add_code);
                            valueFieldViewTv.setText(salesContractInfoBean.code);
                        }
                    } else if ("sex".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.sales_clue_sex_text);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        int sexType = salesClueInfoBean.sex;
                        // Only 1 and 2 map to a label. Any other value leaves the text unset, so
                        // the "not filled" hint shows.
                        if (sexType == 1) {
                            valueFieldViewTv.setText(R.string.boy);
                        } else if (sexType == 2) {
                            valueFieldViewTv.setText(R.string.girl);
                        }
                    } else if ("title".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.sales_clue_position_text);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(salesClueInfoBean.title);
                    } else if ("department".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.selfinfo_group);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(salesClueInfoBean.department);
                    } else if ("phone".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.visit_phone);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(salesClueInfoBean.phone);
                    } else if ("province_city_country".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.sales_clue_city_text);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        String provinceName = salesClueInfoBean.provinceName;
                        String cityName = salesClueInfoBean.cityName;
                        // When the province and city names are equal, the name is written only
                        // once. For example, province "X", city "X" and county "Y" give "XY"
                        // rather than "XXY". provinceName must be non-null for this comparison.
                        if (provinceName.equals(cityName)) {
                            valueFieldViewTv.setText(provinceName + salesClueInfoBean.countryName);
                        } else {
                            valueFieldViewTv.setText(provinceName+cityName+ salesClueInfoBean.countryName);
                        }
                    } else if ("address".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.customer_address);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(salesClueInfoBean.address);
                    } else if ("clue_source".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.sales_clue_source_text);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(salesClueInfoBean.sourceName);
                    } else if ("content".equals(fields.get(i))) {
                        valueFieldViewTv.setHint(R.string.no_edit);
                        // For type 0, this row gets no title or value, only the hint.
                        if (type == 1) {
                            titleFieldViewTv.setText(R.string.sales_clue_remark_text);
                            valueFieldViewTv.setText(salesClueInfoBean.content);
                        } else if (type == 2) {
                            titleFieldViewTv.setText(R.string.marketchance_add_desc_text);
                            valueFieldViewTv.setText(salesChanceInfoBean.content);
                        } else if (type == 3) {
                            titleFieldViewTv.setText(R.string.sales_remark_text);
                            valueFieldViewTv.setText(salesContractInfoBean.content);
                        }
                    } else if ("opponent".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.marketchance_add_complete_text);
                        valueFieldViewTv.setHint(R.string.no_choice);
                        StringBuffer sb = new StringBuffer();
                        // Opponent titles are joined with "," and the first one has no leading
                        // separator. For example, titles A, B, C give "A,B,C". An empty list sets
                        // empty text, so the hint shows.
                        for (int j = 0; j<salesChanceInfoBean.opponents.size(); j++) {
                            if (j == 0) {
                                sb.append(salesChanceInfoBean.opponents.get(j).title);
                            } else {
                                sb.append("," + salesChanceInfoBean.opponents.get(j).title);
                            }
                        }
                        valueFieldViewTv.setText(sb.toString());
                    } else if ("friend".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.marketchance_add_parter_text);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(salesChanceInfoBean.friend);
                    }else if ("chance_source".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.marketchance_add_source_text);
                        valueFieldViewTv.setHint(R.string.no_choice);
                        valueFieldViewTv.setText(salesChanceInfoBean.sourceName);
                    }else if ("chance_id".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.sales_chance_add_name_text);
                        valueFieldViewTv.setHint(R.string.no_choice);
                        // The contract's chance must be non-null to read its title.
                        valueFieldViewTv.setText(salesContractInfoBean.chance.title);
                    } else if ("customer_sign_user".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.sales_contract_add_csignperson);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(salesContractInfoBean.customer_sign_user);
                    } else if ("number".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.sales_contract_add_paydurtion);
                        valueFieldViewTv.setHint(R.string.no_choice);
                        valueFieldViewTv.setText(salesContractInfoBean.number);
                    }
                    // The same params object is reused for every value view, so the 40 px left
                    // margin (raw pixels, not dp) is set again on each pass.
                    layoutParamsMM.setMargins(40, 0, 0, 0);
                    fieldViewLl.addView(valueFieldViewTv, layoutParamsMM);

                    fieldViewsLl.addView(fieldViewLl,layoutParamsMW);
                } else if ("attachment".equals(fields.get(i))) {
                    //目前包含所有类型文件
                    LinearLayout fieldViewLl = new LinearLayout(mContext);//图片语音视频的整体包含最外层布局
                    // Same padding as the text rows above, so the attachment title lines up with
                    // the other field titles.
                    fieldViewLl.setPadding(AppUtils.dip2px(mContext, 15),0, AppUtils.dip2px(mContext, 10),AppUtils.dip2px(mContext, 5));
                    TextView valueFieldViewTv = new TextView(mContext);//附件标题显示
                    valueFieldViewTv.setTextColor(ContextCompat.getColor(mContext, R.color.location_hint_color));
                    valueFieldViewTv.setTextSize(14);
                    valueFieldViewTv.setText(R.string.daily_summery_file);
                    fieldViewLl.addView(valueFieldViewTv);
                    List<AttachFileBean> attachFileBeanList = new ArrayList<>();
                    if (type == 1) {
                        attachFileBeanList = salesClueInfoBean.files;
                    } else if (type == 2) {
                        attachFileBeanList = salesChanceInfoBean.files;
                    }  else if (type == 3) {
                        attachFileBeanList = salesContractInfoBean.files;
                    }
                    // For type 0 no branch above replaces the empty list, so a customer's
                    // attachment row shows only its title. For the other types, the bean's files
                    // list must be non-null.
                    if (attachFileBeanList.size() != 0) {
                        //图片语音的显示最外层布局
                        LinearLayout picVoiceLl = new LinearLayout(mContext);
                        picVoiceLl.setOrientation(LinearLayout.VERTICAL);

                        List<AttachFileBean> attachVoicList = new ArrayList<>();//录音文件
                        List<AttachFileBean> attachOtherList = new ArrayList<>();//其他类型文件
                        List<AttachFileBean> attachImgList = new ArrayList<>();//图片文件
                        List<AttachFileBean> attachVedioList = new ArrayList<>();//视频文件
                        AttachFileBean attachFileBeanTemp; //临时bean
                        for (int n = 0; n<attachFileBeanList.size(); n++) {
                            attachFileBeanTemp = attachFileBeanList.get(n);
                            // Attach type 1 means image, 2 voice and 4 video. Any other value,
                            // including 3, goes to the plain file list.
                            if (attachFileBeanTemp.getAttach_type() == 1) {
                                attachImgList.add(attachFileBeanTemp);
                            } else if (attachFileBeanTemp.getAttach_type() == 2) {
                                attachVoicList.add(attachFileBeanTemp);
                            }  else if (attachFileBeanTemp.getAttach_type() == 4) {
                                attachVedioList.add(attachFileBeanTemp);
                            } else {
                                attachOtherList.add(attachFileBeanTemp);
                            }
                        }
                        // Images, voice and video share one three-column grid. It is built only
                        // when at least one of those lists is non-empty, so a row holding only
                        // other files gets no grid.
                        if (attachVoicList.size() != 0 || attachImgList.size() != 0|| attachVedioList.size() != 0) {
                            MyGridView pic_voice_gridView= new MyGridView(mContext);
                            pic_voice_gridView.setNumColumns(3);
                            pic_voice_gridView.setHorizontalSpacing(AppUtils.dip2px(mContext,10));
                            pic_voice_gridView.setVerticalSpacing(AppUtils.dip2px(mContext,10));
                            // Shared width for each grid cell: screen width minus 40 px, minus 79
                            // dp, split over the three columns with integer division. For example,
                            // a 1080 px screen where dip2px(79) returns 237 gives (1080 - 40 -
                            // 237) / 3 = 267 px per item.
                            int item_voice_width = (AppUtils.getScreenWidth(mContext) - 40 - AppUtils.dip2px(mContext,79))/3;//gridView的公用宽度
                            picVoiceLl.addView(pic_voice_gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            AttachPicVoiceVideoShowAdapter voiceImgAdapter = new AttachPicVoiceVideoShowAdapter(mContext);
                            voiceImgAdapter.setItemWidth(item_voice_width);
                            // The adapter takes the lists in the order video, image, voice, not in
                            // the order they were filled.
                            voiceImgAdapter.setLists(attachVedioList,attachImgList,attachVoicList);
                            pic_voice_gridView.setAdapter(voiceImgAdapter);
                            // Called after setAdapter. The lists were filled before the adapter
                            // was attached.
                            voiceImgAdapter.notifyDataSetChanged();
                        }
                        if (attachOtherList.size() != 0) {
                            MyListView attach_other_listView=new MyListView(mContext);
                            attach_other_listView.setCacheColorHint(ContextCompat.getColor(mContext, R.color.none));
                            attach_other_listView.setDivider(null);
                            attach_other_listView.setSelector(R.color.none);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Negative side margins make the file list 12 dp wider on each side
                            // than the space the row gives it.
                            layoutParams.setMargins(-AppUtils.dip2px(mContext,12),0,-AppUtils.dip2px(mContext,12),0);
                            picVoiceLl.addView(attach_other_listView,layoutParams);
                            AttachFileAdapter otherAdapter = new AttachFileAdapter(mContext,0);
                            otherAdapter.setList(attachOtherList);
                            attach_other_listView.setAdapter(otherAdapter);
                            otherAdapter.notifyDataSetChanged();
                        }

                        LinearLayout.LayoutParams layoutParamsMM1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Same 40 px left offset as the text values, so the attachment content
                        // starts in line with them.
                        layoutParamsMM1.setMargins(40, 0, 0, 0);
                        fieldViewLl.addView(picVoiceLl, layoutParamsMM1);
                    }
                    fieldViewsLl.addView(fieldViewLl,layoutParamsMW);
                }
            }
        }
}
