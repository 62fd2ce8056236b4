package com.pelvelix.idaoweiv7.activity.customer;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.frame.app.listener.ActivityClickListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeTaskNodeBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.sales.ScanResultBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.fileutil.FileHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Description : 新建
 */
public class CustomerAddActivity extends BaseActivity implements
		View.OnClickListener , EasyPermissions.PermissionCallbacks {

	/**
	 * Holds the upload list that the logo field fills from attachments or the draft.
	 */
	private IDaoweiApplication app;

	// 用于区分用户行为
	private int mode;

	/**
	 * Compared with customerInfo.ex_id in mode 1 and with draftKey in mode 4; prefill only happens
	 * when they match.
	 */
	private String exId;
	private String draftKey;
	//键值对
	private String [] extraPairs;
	//联系人
	private List<ContactInfoBean> contacts;
	//任务节点
	private List<GuaranteeTaskNodeBean> taskNodes;


	//客户附件
	private List<String> attachIds;

	// 客户详情
	private CustomerInfoBean customerInfo;

	// 扫描结果
	private ScanResultBean scanResult;

	/**
	 * Holds the selected id for each selection field, keyed by field name, with cs_type, cs_type2
	 * and cs_type3 kept separately.
	 */
	private Map<String, String> fieldValues;
	/**
	 * Keyed by field name; selection, contacts and logo layouts get the activity as click
	 * listener.
	 */
	private Map<String, TextInputLayout> fieldLayouts;
	private Map<String, EditText> editTextByNameMap;

	/**
	 * Builds the form fields and pre-fills them from the source chosen by mode: the customer
	 * record, a scan result, a saved draft or task nodes. The fields fall into three groups: plain
	 * text, selections that carry an id, and the contacts and logo entries.
	 */
	private void bindFields(List<String> defineFields, LinearLayout mTypeForm, TextView tv_contract_content) {
		// The maps are handed to addFormFields before the loop, and the loop then looks up
		// editTextByNameMap and fieldLayouts by field name.
		DefinedFieldViews.addFormFields(context, defineFields, mTypeForm, tv_contract_content, editTextByNameMap, fieldLayouts);

		for (int i = 0; i < defineFields.size(); i++) {
			// Plain text fields are filled with text only and put nothing into fieldValues.
			if("cs_intro".equals(defineFields.get(i))||"remark".equals(defineFields.get(i))||"cs_tele".equals(defineFields.get(i))||"cs_fax".equals(defineFields.get(i))
					||"cs_website".equals(defineFields.get(i))||"cs_employ".equals(defineFields.get(i))||"cs_income".equals(defineFields.get(i))
					||"code".equals(defineFields.get(i))){
				EditText editText = editTextByNameMap.get(defineFields.get(i));;
				// Branch order sets precedence. A matching mode-1 customer wins over a scan
				// result, which wins over draft and task-node values. Mode 1 only fills fields
				// when customerInfo.ex_id equals exId.
				if(mode == 1&&customerInfo.ex_id.equals(exId)){
					if("cs_intro".equals(defineFields.get(i))){
						editText.setText(customerInfo.cs_intro);
					}else if("remark".equals(defineFields.get(i))){
						editText.setText(customerInfo.remark);
					}else if("cs_tele".equals(defineFields.get(i))){
						editText.setText(customerInfo.cs_tele);
					}else if("cs_fax".equals(defineFields.get(i))){
						editText.setText(customerInfo.cs_fax);
					}else if("cs_website".equals(defineFields.get(i))){
						editText.setText(customerInfo.cs_website);
					}else if("cs_employ".equals(defineFields.get(i))){
						editText.setText(customerInfo.cs_employ);
					}else if("cs_income".equals(defineFields.get(i))){
						editText.setText(customerInfo.cs_income);
					}else if("code".equals(defineFields.get(i))){
						editText.setText(customerInfo.code);
					}
				}else if(scanResult != null){
					if("cs_website".equals(defineFields.get(i))){
						editText.setText(scanResult.website);
					}else if("cs_fax".equals(defineFields.get(i))){
						editText.setText(scanResult.fax);
					}else if("remark".equals(defineFields.get(i))){
						editText.setText(scanResult.remark);
					}
				}else if(mode ==4&&draftKey.equals(exId)){
					//解析 normaledit=名称,,值;;名称,,值
					for(String item : extraPairs){
						// Only entries that split into exactly two parts are used. A value that
						// itself contains "=" splits into more parts, and an empty value leaves
						// one part, so both are ignored.
						String [] pair = item.split("=");
						if(pair.length==2){
							if("normaledit".equals(pair[0])&&pair[1].contains(";;")){
								String [] normaledits  = pair[1].split(";;");
								for(String item2 : normaledits){
									if(item2.contains(",,")){
										// For "normaledit=remark,,hi;;cs_tele,,123" the entries
										// are "remark,,hi" and "cs_tele,,123". Each is split into
										// field name and text, and only the entry named like the
										// current field fills it.
										String [] normaledit = item2.split(",,");
										if("cs_intro".equals(defineFields.get(i))&&"cs_intro".equals(normaledit[0])){
											editText.setText(normaledit[1]);
										}else if("remark".equals(defineFields.get(i))&&"remark".equals(normaledit[0])){
											editText.setText(normaledit[1]);
										}else if("cs_tele".equals(defineFields.get(i))&&"cs_tele".equals(normaledit[0])){
											editText.setText(normaledit[1]);
										}else if("cs_fax".equals(defineFields.get(i))&&"cs_fax".equals(normaledit[0])){
											editText.setText(normaledit[1]);
										}else if("cs_website".equals(defineFields.get(i))&&"cs_website".equals(normaledit[0])){
											editText.setText(normaledit[1]);
										}else if("cs_employ".equals(defineFields.get(i))&&"cs_employ".equals(normaledit[0])){
											editText.setText(normaledit[1]);
										}else if("cs_income".equals(defineFields.get(i))&&"cs_income".equals(normaledit[0])){
											editText.setText(normaledit[1]);
										}else if("code".equals(defineFields.get(i))&&"code".equals(normaledit[0])){
											editText.setText(normaledit[1]);
										}
									}
								}
							}
						}
					}

				}else if(mode == 6&&taskNodes.size() != 0){
					// With preset 2 the node's value is used, otherwise exts.fielddata. When
					// several nodes share a name, the last one's text remains.
					for(int j = 0;j < taskNodes.size();j++) {
						if("cs_intro".equals(defineFields.get(i))&&"cs_intro".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								editText.setText(taskNodes.get(j).value);
							}else{
								editText.setText(taskNodes.get(j).exts.fielddata.getValue());
							}
						}else if("remark".equals(defineFields.get(i))&&"remark".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								editText.setText(taskNodes.get(j).value);
							}else{
								editText.setText(taskNodes.get(j).exts.fielddata.getValue());
							}
						}else if("cs_tele".equals(defineFields.get(i))&&"cs_tele".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								editText.setText(taskNodes.get(j).value);
							}else{
								editText.setText(taskNodes.get(j).exts.fielddata.getValue());
							}
						}else if("cs_fax".equals(defineFields.get(i))&&"cs_fax".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								editText.setText(taskNodes.get(j).value);
							}else{
								editText.setText(taskNodes.get(j).exts.fielddata.getValue());
							}
						}else if("cs_website".equals(defineFields.get(i))&&"cs_website".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								editText.setText(taskNodes.get(j).value);
							}else{
								editText.setText(taskNodes.get(j).exts.fielddata.getValue());
							}
						}else if("cs_employ".equals(defineFields.get(i))&&"cs_employ".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								editText.setText(taskNodes.get(j).value);
							}else{
								editText.setText(taskNodes.get(j).exts.fielddata.getValue());
							}
						}else if("cs_income".equals(defineFields.get(i))&&"cs_income".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								editText.setText(taskNodes.get(j).value);
							}else{
								editText.setText(taskNodes.get(j).exts.fielddata.getValue());
							}
						}else if("code".equals(defineFields.get(i))&&"code".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								editText.setText(taskNodes.get(j).value);
							}else{
								editText.setText(taskNodes.get(j).exts.fielddata.getValue());
							}
						}
					}

				}

			}else if("level".equals(defineFields.get(i))||"area_id".equals(defineFields.get(i))||"center_id".equals(defineFields.get(i))
					||"cs_Industry".equals(defineFields.get(i))||"cs_id".equals(defineFields.get(i))||"customer_type".equals(defineFields.get(i))){

				EditText editText = editTextByNameMap.get(defineFields.get(i));;
				// Selection fields open a picker through the layout click. The id goes into
				// fieldValues while the EditText only shows the readable name.
				fieldLayouts.get(defineFields.get(i)).setOnClickListener(new ActivityClickListener(this));
				if(mode ==4&&draftKey.equals(exId)){
					//解析 normalvalue=名称,,id,,显示值,,,名称,,id,,显示值
					for(String item : extraPairs){
						String [] pair = item.split("=");
						if(pair.length==2){
							// Only values containing ",,," are split. Each entry is
							// name,,id,,display: "normalvalue=level,,3,,A,,,area_id,,12,,North"
							// yields "level,,3,,A" and "area_id,,12,,North", so id 3 goes to
							// fieldValues and "A" is shown.
							if("normalvalue".equals(pair[0])&&pair[1].contains(",,,")){
								String[]  items = pair[1].split(",,,");
								for(String item2 : items){
									boolean in = item2.contains(",,");
									if(in){
										// customer_type takes its text from any of cs_type,
										// cs_type2 or cs_type3, so the last of these in the draft
										// is what the field shows. Each id is stored under its own
										// key. The ";;" in the display becomes a literal "|".
										if("customer_type".equals(defineFields.get(i))&&"cs_type".equals(item2.split(",,")[0])){
											editText.setText(item2.split(",,")[2].replaceAll(";;", "\\|"));
											fieldValues.put(item2.split(",,")[0], item2.split(",,")[1]);
										}else if("customer_type".equals(defineFields.get(i))&&"cs_type2".equals(item2.split(",,")[0])){
											editText.setText(item2.split(",,")[2].replaceAll(";;", "\\|"));
											fieldValues.put(item2.split(",,")[0], item2.split(",,")[1]);
										}else if("customer_type".equals(defineFields.get(i))&&"cs_type3".equals(item2.split(",,")[0])){
											editText.setText(item2.split(",,")[2].replaceAll(";;", "\\|"));
											fieldValues.put(item2.split(",,")[0], item2.split(",,")[1]);
										}else if("cs_id".equals(defineFields.get(i))&&"cs_id".equals(item2.split(",,")[0])){
											editText.setText(item2.split(",,")[2]);
											fieldValues.put(item2.split(",,")[0], item2.split(",,")[1]);
										}else if("cs_Industry".equals(defineFields.get(i))&&"cs_Industry".equals(item2.split(",,")[0])){
											editText.setText(item2.split(",,")[2]);
											fieldValues.put(item2.split(",,")[0], item2.split(",,")[1]);
										}else if("center_id".equals(defineFields.get(i))&&"center_id".equals(item2.split(",,")[0])){
											editText.setText(item2.split(",,")[2]);
											fieldValues.put(item2.split(",,")[0], item2.split(",,")[1]);
										}else if("area_id".equals(defineFields.get(i))&&"area_id".equals(item2.split(",,")[0])){
											editText.setText(item2.split(",,")[2]);
											fieldValues.put(item2.split(",,")[0], item2.split(",,")[1]);
										}else if("level".equals(defineFields.get(i))&&"level".equals(item2.split(",,")[0])){
											editText.setText(item2.split(",,")[2]);
											fieldValues.put(item2.split(",,")[0], item2.split(",,")[1]);
										}

									}
								}

							}
						}
					}

				}else if(mode==6&&taskNodes.size() != 0){
					for(int j = 0;j < taskNodes.size();j++) {
						if("level".equals(defineFields.get(i))&&"level".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								fieldValues.put("level", taskNodes.get(j).id);
								editText.setText(taskNodes.get(j).value);
							}else{
								fieldValues.put("level", taskNodes.get(j).exts.fielddata.getValue());
								// Without preset the id comes from fielddata and no display name
								// is at hand, so the field shows the generic choiced text.
								editText.setText(com.pelvelix.idaoweiv7.R.string.choiced);
							}
						}else if("area_id".equals(defineFields.get(i))&&"area_id".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								fieldValues.put("area_id", taskNodes.get(j).id);
								editText.setText(taskNodes.get(j).value);
							}else{
								fieldValues.put("area_id", taskNodes.get(j).exts.fielddata.getValue());
								editText.setText(com.pelvelix.idaoweiv7.R.string.choiced);
							}
						}else if("center_id".equals(defineFields.get(i))&&"center_id".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								fieldValues.put("center_id", taskNodes.get(j).id);
								editText.setText(taskNodes.get(j).value);
							}else{
								fieldValues.put("center_id", taskNodes.get(j).exts.fielddata.getValue());
								editText.setText(com.pelvelix.idaoweiv7.R.string.choiced);
							}
						}else if("cs_Industry".equals(defineFields.get(i))&&"cs_Industry".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								fieldValues.put("cs_Industry", taskNodes.get(j).id);
								editText.setText(taskNodes.get(j).value);
							}else{
								fieldValues.put("cs_Industry", taskNodes.get(j).exts.fielddata.getValue());
								editText.setText(com.pelvelix.idaoweiv7.R.string.choiced);
							}
						}else if("cs_id".equals(defineFields.get(i))&&"cs_id".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								fieldValues.put("cs_id", taskNodes.get(j).id);
								editText.setText(taskNodes.get(j).value);
							}else{
								fieldValues.put("cs_id", taskNodes.get(j).exts.fielddata.getValue());
								editText.setText(com.pelvelix.idaoweiv7.R.string.choiced);
							}
						}else if("customer_type".equals(defineFields.get(i))&&"customer_type".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								//id 形如 大类|||中类|||小类
								String type_idlevs = taskNodes.get(j).id;
								// Non-preset customer_type nodes and empty ids leave the field and
								// its ids untouched.
								if(!TextUtils.isEmpty(type_idlevs)){
									if(type_idlevs.contains("|||")){
										// The pipes are escaped because split takes a regex. An id
										// of "1|||5|||9" gives cs_type=1, cs_type2=5 and
										// cs_type3=9, and "1|||5" sets only the first two.
										String  levels[] = type_idlevs.split("\\|\\|\\|");
										fieldValues.put("cs_type",levels[0]);
										fieldValues.put("cs_type2", levels[1]);
										if(levels.length>2){
											fieldValues.put("cs_type3", levels[2]);
										}
									}else {
										fieldValues.put("cs_type", type_idlevs);
									}
									editText.setText(taskNodes.get(j).value);
								}
							}
						}
					}
				}else if(mode == 1&&customerInfo.ex_id.equals(exId)){
					if("level".equals(defineFields.get(i))){
						fieldValues.put("level", customerInfo.level);
						editText.setText(customerInfo.levelName);
					}else if("area_id".equals(defineFields.get(i))){
						fieldValues.put("area_id", customerInfo.area_id);
						editText.setText(customerInfo.area_name);
					}else if("center_id".equals(defineFields.get(i))){
						fieldValues.put("center_id",customerInfo.center_id);
						editText.setText(customerInfo.center_name);
					}else if("cs_Industry".equals(defineFields.get(i))){
						fieldValues.put("cs_Industry",customerInfo.cs_Industry);
						editText.setText(customerInfo.industry_name);
					}else if("cs_id".equals(defineFields.get(i))){
						fieldValues.put("cs_id", customerInfo.cs_id);
						editText.setText(customerInfo.cs_name);
					}else if("customer_type".equals(defineFields.get(i))){
						// For each non-empty level the text is label plus name plus ";". All three
						// ids are stored even when their names are empty.
						StringBuffer stringBuffer = new StringBuffer();
						if(!TextUtils.isEmpty(customerInfo.cs_type_name)){
							stringBuffer.append(context.getString(R.string.customer_type_big)+customerInfo.cs_type_name+";");
						}
						if(!TextUtils.isEmpty(customerInfo.cs_type2_name)){
							stringBuffer.append(context.getString(R.string.customer_type_middle)+customerInfo.cs_type2_name+";");
						}
						if(!TextUtils.isEmpty(customerInfo.cs_type3_name)){
							stringBuffer.append(context.getString(R.string.customer_type_small)+customerInfo.cs_type3_name+";");
						}
						editText.setText(stringBuffer.toString());
						fieldValues.put("cs_type", customerInfo.cs_type);
						fieldValues.put("cs_type2", customerInfo.cs_type2);
						fieldValues.put("cs_type3", customerInfo.cs_type3);
					}
				}
			}else if("customer_contacts".equals(defineFields.get(i))||"customer_logo".equals(defineFields.get(i))){

				EditText editText = editTextByNameMap.get(defineFields.get(i));;
				fieldLayouts.get(defineFields.get(i)).setOnClickListener(new ActivityClickListener(this));
				if(mode==1&&customerInfo.ex_id.equals(exId)){
					if("customer_contacts".equals(defineFields.get(i))){
						// A contact_num of "0" means no contacts, so the field stays blank.
						if(!"0".equals(customerInfo.contact_num)){
							editText.setText(R.string.added);
						}
					}else if("customer_logo".equals(defineFields.get(i))){
						// Existing attachments go into the app upload list with a null bitmap and
						// only their attach id. The list replaces whatever the app held, and
						// attachIds gains every id.
						if(customerInfo.sysAttaches.size()!=0){
							List<UploadBitmapBean> attachmentBitmapBeanList = new ArrayList<>();
							for(int j = 0;j<customerInfo.sysAttaches.size();j++){
								attachmentBitmapBeanList.add(new UploadBitmapBean(customerInfo.sysAttaches.get(j).getAttach_id(),null));
								attachIds.add(customerInfo.sysAttaches.get(j).getAttach_id());
							}
							app.setUploadBitmaps(attachmentBitmapBeanList);
							editText.setText(R.string.added);
						}
					}
				}else if("customer_contacts".equals(defineFields.get(i))&&contacts.size()!=0){
					editText.setText(R.string.added);
				}else if(mode ==4&&draftKey.equals(exId)){
					for(String item : extraPairs){
						String [] pair = item.split("=");
						if(pair.length==2){
							if("customer_logo".equals(defineFields.get(i))&&"customerBitmap".equals(pair[0])){
								String cspath = pair[1];
								// An empty customerBitmap value leaves the app upload list
								// unchanged.
								if(!TextUtils.isEmpty(cspath)) {
									app.setUploadBitmaps(FileHelper.parseUploadBitmaps(cspath));
									editText.setText(R.string.added);
								}
							}else if("customer_contacts".equals(defineFields.get(i))&&"contacts".equals(pair[0])){
								// The field is marked as added as soon as a contacts entry exists,
								// even if no contact parses from it.
								editText.setText(R.string.added);
								//联系人之间以 ;; 分隔，字段之间以 , 分隔，字段名与值以 ; 分隔
								if(pair[1].contains(";;")){
									String [] contactfield = pair[1].split(";;");
									for(String item2 : contactfield){
										if(item2.contains(",")){
											String [] fields = item2.split(",");
											// Every string field starts as "" and sex as -1, so
											// keys missing from the draft keep these values.
											ContactInfoBean contact = new ContactInfoBean("","","","","",
													"","","","","",
													"","","","","",
													"","","","","","",
													"","","","",-1,"");
											for(String item3 : fields){
												String [] fieldsvalue = item3.split(";");
												// A field written as "phone;" splits into one part
												// and is skipped, keeping "".
												if(fieldsvalue.length==2){
													if("remark".equals(fieldsvalue[0])){
														contact.remark=fieldsvalue[1];
													}else if("phone".equals(fieldsvalue[0])){
														contact.phone=fieldsvalue[1];
													}else if("tags".equals(fieldsvalue[0])){
														contact.tags=fieldsvalue[1];
													}else if("create_date".equals(fieldsvalue[0])){
														contact.createDate=fieldsvalue[1];
													}else if("address".equals(fieldsvalue[0])){
														contact.address=fieldsvalue[1];
													}else if("name".equals(fieldsvalue[0])){
														contact.name=fieldsvalue[1];
													}else if("photo".equals(fieldsvalue[0])){
														contact.photo=fieldsvalue[1];
													}else if("connect_id".equals(fieldsvalue[0])){
														contact.connectId=fieldsvalue[1];
													}else if("link_cid".equals(fieldsvalue[0])){
														contact.linkCid=fieldsvalue[1];
													}else if("title".equals(fieldsvalue[0])){
														contact.title=fieldsvalue[1];
													}else if("postcode".equals(fieldsvalue[0])){
														contact.postcode=fieldsvalue[1];
													}else if("school".equals(fieldsvalue[0])){
														contact.school=fieldsvalue[1];
													}else if("birthday".equals(fieldsvalue[0])){
														contact.birthday=fieldsvalue[1];
													}else if("email".equals(fieldsvalue[0])){
														contact.email=fieldsvalue[1];
													}else if("office_fax".equals(fieldsvalue[0])){
														contact.officeFax=fieldsvalue[1];
													}else if("contact_tel".equals(fieldsvalue[0])){
														contact.contactTel=fieldsvalue[1];
													}else if("weixin".equals(fieldsvalue[0])){
														contact.weixin=fieldsvalue[1];
													}else if("qq".equals(fieldsvalue[0])){
														contact.qq=fieldsvalue[1];
													}else if("group_name".equals(fieldsvalue[0])){
														contact.groupName=fieldsvalue[1];
													}else if("birth_province_id".equals(fieldsvalue[0])){
														contact.birthProvinceId=fieldsvalue[1];
													}else if("birth_city_id".equals(fieldsvalue[0])){
														contact.birthCityId=fieldsvalue[1];
													}else if("birth_country_id".equals(fieldsvalue[0])){
														contact.birthCountryId=fieldsvalue[1];
													}else if("birth_province_name".equals(fieldsvalue[0])){
														contact.birthProvinceName=fieldsvalue[1];
													}else if("birth_city_name".equals(fieldsvalue[0])){
														contact.birthCityName=fieldsvalue[1];
													}else if("birth_country_name".equals(fieldsvalue[0])){
														contact.birthCountryName=fieldsvalue[1];
													}else if("sex".equals(fieldsvalue[0])){
														// A sex value that is not an integer makes parseInt
														// throw NumberFormatException.
														contact.sex=Integer.parseInt(fieldsvalue[1]);
													}else if("parmString".equals(fieldsvalue[0])){
														contact.parmString=fieldsvalue[1];
													}
												}
											}
											// Parsed contacts are appended to the existing list,
											// not swapped in.
											contacts.add(contact);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}


}
