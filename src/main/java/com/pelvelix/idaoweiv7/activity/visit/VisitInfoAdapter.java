/*
 * Renders each VisitRecordInfoExtraBean as a detail block whose content depends on listType. Types
 * 1 and 3 show the on-site or summary label, type name, contact, result, problem, solution and
 * custom fields, while any other type shows only contact and summary. Attachments are split by
 * attach_type into a media grid and a file list. A long press opens a context menu whose text,
 * built from the same bean fields, is saved in PrefsStore under "visititemcontent" and offered
 * through a copy item whose id depends on the static copyMode.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Function:拜访中签到信息适配器
 */
public class VisitInfoAdapter extends BaseAdapter {

	/**
	 * Replaced wholesale by setRecords; the empty default makes getCount 0 until then.
	 */
	private List<VisitRecordInfoExtraBean> records = new ArrayList<VisitRecordInfoExtraBean>();

	private Context context;
	private LayoutInflater inflater;
	/**
	 * 1 or 3 selects the full layout; any other value selects the reduced contact-and-summary
	 * layout.
	 */
	private int listType = 0;

	private PrefsStore prefs;

	/**
	 * Shared by every row's touch listeners, so a press on one text view and a release on another
	 * are timed against each other.
	 */
	private long touchUpTime = 0;
	private long touchDownTime = 0;

	/**
	 * Being static, each constructor call overwrites it for all instances, so every adapter's menu
	 * uses the mode passed most recently.
	 */
	public static int copyMode = 0; // 复制菜单项 id：0、1 用 16，2 用 26

	public VisitInfoAdapter(Context context, int listType, int cpMode) {
		this.listType = listType;
		this.copyMode = cpMode;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		prefs = new PrefsStore(context, "IDaoweiV7");
	}

	public void setRecords(List<VisitRecordInfoExtraBean> records) {
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount())
			return null;
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View inConvertView, ViewGroup parent) {

		VisitInfoViewHolder holder = null;
		final View convertView;
		if (inConvertView == null) {
			holder = new VisitInfoViewHolder();

			convertView = inflater.inflate(R.layout.activity_visitrecord_info_item_item, null);

			holder.extraTypeText = (TextView) convertView.findViewById(R.id.visitrecord_info_item_item_extra_type);
			holder.typeText = (TextView) convertView.findViewById(R.id.visitrecord_info_item_item_type);
			holder.meetwithLabel = (TextView) convertView.findViewById(R.id.visitrecord_info_item_item_meetwith_text);
			holder.meetwithText = (TextView) convertView.findViewById(R.id.visitrecord_info_item_item_meetwith);
			holder.resultLabel = (TextView) convertView.findViewById(R.id.visitrecord_info_item_item_result_text);
			holder.resultText = (TextView) convertView.findViewById(R.id.visitrecord_info_item_item_result);
			holder.problemText = (TextView) convertView.findViewById(R.id.visitrecord_info_item_item_problem);
			holder.solutionText = (TextView) convertView.findViewById(R.id.visitrecord_info_item_item_solution);

			holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.visitrecord_info_item_item_ll);
			holder.typeLayout = (LinearLayout) convertView.findViewById(R.id.visitrecord_info_item_item_ll_type);
			holder.meetwithLayout = (LinearLayout) convertView.findViewById(R.id.visitrecord_info_item_item_ll_meetwith);
			holder.resultLayout = (LinearLayout) convertView.findViewById(R.id.visitrecord_info_item_item_ll_result);
			holder.problemLayout = (LinearLayout) convertView.findViewById(R.id.visitrecord_info_item_item_ll_problem);
			holder.solutionLayout = (LinearLayout) convertView.findViewById(R.id.visitrecord_info_item_item_ll_solution);
			holder.definedLayout = (LinearLayout) convertView.findViewById(R.id.visitrecord_info_item_item_ll_defined);

			//附件
			holder.filesLayout =(LinearLayout) convertView.findViewById(R.id.visitrecord_info_item_item_ll_files);
			holder.fileDivider = (TextView) convertView.findViewById(R.id.file_show_file_line);
			holder.picGrid = (MyGridView) convertView.findViewById(R.id.file_show_pic_voice_video_gridview);
			holder.fileList = (MyListView) convertView.findViewById(R.id.file_show_file_listview);

			convertView.setTag(holder);
		} else {
			holder = (VisitInfoViewHolder) inConvertView.getTag();
			convertView = inConvertView;
		}

		final VisitRecordInfoExtraBean bean = records.get(position);

		// Rows are recycled, so custom field views from a previous bean are cleared here; without
		// it they would pile up on each rebind.
		holder.definedLayout.removeAllViews();
		if (listType == 1 || listType == 3) {
			String ex_type = bean.ex_type;
			// ex_type "1" labels the block as on-site and may show code_item_name as its type; any
			// other value labels it as a summary and hides the type row.
			if ("1".equals(ex_type)) {
				holder.extraTypeText.setText(R.string.visit_locale);
				String code_item_name = bean.code_item_name;
				if (!TextUtils.isEmpty(code_item_name)) {
					holder.typeLayout.setVisibility(View.VISIBLE);
					holder.typeText.setText(code_item_name);
				} else {
					holder.typeLayout.setVisibility(View.GONE);
				}
			} else {
				holder.extraTypeText.setText(R.string.summery_text);
				holder.typeLayout.setVisibility(View.GONE);
			}

			String contact_name = bean.contact_name;
			if (!TextUtils.isEmpty(contact_name)) {
				holder.meetwithLayout.setVisibility(View.VISIBLE);
				holder.meetwithLabel.setText(R.string.select_contact_title);
				holder.meetwithText.setText(contact_name);
			} else {
				holder.meetwithLayout.setVisibility(View.GONE);
			}

			String ex_desc = bean.ex_desc;
			if (!TextUtils.isEmpty(ex_desc)) {
				holder.resultLayout.setVisibility(View.VISIBLE);
				if ("1".equals(ex_type)) {
					holder.resultLabel.setText(R.string.intruduce_text);
				} else {
					holder.resultLabel.setText(R.string.visit_info_tv_result);
				}
				holder.resultText.setText(ex_desc);
				// Returns true on ACTION_UP when the press lasted at least 500 ms, so the view's
				// own handling of that release does not run; e.g. down at 1000 and up at 1600
				// gives 600, consumed, while 1000 and 1300 gives 300 and returns false.
				holder.resultText.setOnTouchListener((v, event) -> {
					int action = event.getAction();
					switch (action) {
						case MotionEvent.ACTION_DOWN:
							touchDownTime = System.currentTimeMillis();
							break;
						case MotionEvent.ACTION_UP:
							touchUpTime = System.currentTimeMillis();
							if (touchUpTime - touchDownTime >= 500) {
								return true;
							}
							break;
					}
					return false;
				});
			} else {
				holder.resultLayout.setVisibility(View.GONE);
			}

			String problem = bean.problem;
			if (!TextUtils.isEmpty(problem)) {
				holder.problemLayout.setVisibility(View.VISIBLE);
				holder.problemText.setText(problem);
				holder.problemText.setOnTouchListener((v, event) -> {
					int action = event.getAction();
					switch (action) {
						case MotionEvent.ACTION_DOWN:
							touchDownTime = System.currentTimeMillis();
							break;
						case MotionEvent.ACTION_UP:
							touchUpTime = System.currentTimeMillis();
							if (touchUpTime - touchDownTime >= 500) {
								return true;
							}
							break;
					}
					return false;
				});
			} else {
				holder.problemLayout.setVisibility(View.GONE);
			}

			String solution = bean.solution;
			if (!TextUtils.isEmpty(solution)) {
				holder.solutionLayout.setVisibility(View.VISIBLE);
				holder.solutionText.setText(solution);
				holder.solutionText.setOnTouchListener((v, event) -> {
					int action = event.getAction();
					switch (action) {
						case MotionEvent.ACTION_DOWN:
							touchDownTime = System.currentTimeMillis();
							break;
						case MotionEvent.ACTION_UP:
							touchUpTime = System.currentTimeMillis();
							if (touchUpTime - touchDownTime >= 500) {
								return true;
							}
							break;
					}
					return false;
				});
			} else {
				holder.solutionLayout.setVisibility(View.GONE);
			}

			List<DefinedBean> fields = bean.fields;
			// bean.fields must not be null here; keying by field id in a LinkedHashMap keeps
			// first-seen order, and a repeated id keeps its first position but holds the last
			// bean.
			if (fields.size() != 0) {
				holder.definedLayout.setVisibility(View.VISIBLE);
				Map<Integer, DefinedBean> fieldsMap = new LinkedHashMap<>();
				for (int i = 0; i < fields.size(); i++) {
					fieldsMap.put(fields.get(i).getField_id(), fields.get(i));
				}
				DefinedFieldViews.addDefinedFieldViews(context, fieldsMap, holder.definedLayout, 4);
			} else {
				holder.definedLayout.setVisibility(View.GONE);
			}
		} else {
			// The reduced layout hides problem, solution and custom rows explicitly, since a
			// recycled view may still show them from a full-layout bind.
			holder.extraTypeText.setText(R.string.summery_text);
			holder.typeLayout.setVisibility(View.GONE);

			String contact_name = bean.contact_name;
			if (!TextUtils.isEmpty(contact_name)) {
				holder.meetwithLayout.setVisibility(View.VISIBLE);
				holder.meetwithLabel.setText(R.string.customer_contacts_text);
				holder.meetwithText.setText(contact_name);
			} else {
				holder.meetwithLayout.setVisibility(View.GONE);
			}

			String ex_desc = bean.ex_desc;
			if (!TextUtils.isEmpty(ex_desc)) {
				holder.resultLayout.setVisibility(View.VISIBLE);
				holder.resultLabel.setText(R.string.summery);
				holder.resultText.setText(ex_desc);
				holder.resultText.setOnTouchListener((v, event) -> {
					int action = event.getAction();
					switch (action) {
						case MotionEvent.ACTION_DOWN:
							touchDownTime = System.currentTimeMillis();
							break;
						case MotionEvent.ACTION_UP:
							touchUpTime = System.currentTimeMillis();
							if (touchUpTime - touchDownTime >= 500) {
								return true;
							}
							break;
					}
					return false;
				});
			} else {
				holder.resultLayout.setVisibility(View.GONE);
			}

			holder.problemLayout.setVisibility(View.GONE);
			holder.solutionLayout.setVisibility(View.GONE);
			holder.definedLayout.setVisibility(View.GONE);
		}

		//  附件数据
		List<AttachFileBean> sysAttaches = bean.sysAttaches;
		// A null or empty attachment list hides the whole attachment area.
		if (sysAttaches != null && sysAttaches.size() != 0){
			holder.filesLayout.setVisibility(View.VISIBLE);
			//  附件归类
			List<AttachFileBean> pics_attach = new ArrayList<>();
			List<AttachFileBean> files_attach = new ArrayList<>();
			List<AttachFileBean> voices_attach = new ArrayList<>();
			List<AttachFileBean> videos_attach = new ArrayList<>();

			for (int i=0;i<sysAttaches.size();i++){
				AttachFileBean item = sysAttaches.get(i);
				// attach_type 1 goes to voices, 2 to pictures, 4 to videos, and any other value to
				// files.
				if (item.getAttach_type()== 1){
					voices_attach.add(item);
				}else if (item.getAttach_type()== 2){
					pics_attach.add(item);
				}else if (item.getAttach_type()== 4){
					videos_attach.add(item);
				}else{
					files_attach.add(item);
				}
			}

			//  设置图片，录音，视频
			if (pics_attach.size() == 0 && voices_attach.size() == 0 && videos_attach.size() == 0){
				holder.picGrid.setVisibility(View.GONE);
				holder.fileDivider.setVisibility(View.GONE);
			}else{
				holder.picGrid.setVisibility(View.VISIBLE);

				AttachPicVoiceVideoShowAdapter adapter = new AttachPicVoiceVideoShowAdapter(context);
				int col_num = 4;
				//  设置item宽度 (可用宽度除列数)
				int col_margin = AppUtils.dpToPx(context, 76.0F);
				// Item width is (screen width minus col_margin) divided by 4 with integer
				// division; e.g. a 1080 px screen and a col_margin of 228 give 852 / 4 = 213 px
				// per item.
				int grid_width = AppUtils.getScreenWidth(context) - col_margin;
				adapter.setItemSize(grid_width/col_num);

				// Lists are passed in video, voice, picture order.
				adapter.setAttachLists(videos_attach,voices_attach,pics_attach);
				holder.picGrid.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				if (files_attach.size() != 0){
					holder.fileDivider.setVisibility(View.VISIBLE);
				}else{
					holder.fileDivider.setVisibility(View.GONE);
				}
			}

			//  设置文件
			if (files_attach.size()==0){
				holder.fileList.setVisibility(View.GONE);
			}else{
				holder.fileList.setVisibility(View.VISIBLE);
				AttachFileAdapter fileAdapter = new AttachFileAdapter(context,0);
				fileAdapter.setFiles(files_attach);
				holder.fileList.setAdapter(fileAdapter);
				fileAdapter.notifyDataSetChanged();
			}
		}else{
			holder.filesLayout.setVisibility(View.GONE);
		}

		// holder is reassigned above, so a final copy is needed for the lambdas below.
		final VisitInfoViewHolder finalHolder = holder;
		// Listeners are set again on every bind so they capture the current bean; returning true
		// consumes the long press after opening the menu.
		holder.infoLayout.setOnLongClickListener(v -> {
			finalHolder.infoLayout.showContextMenu();
			return true;
		});
		holder.infoLayout.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
			// Text is built when the menu is created; for types 1 and 3 it runs type, intro or
			// result, contact, problem, solution, separated by spaces, and otherwise contact then
			// summary.
			StringBuilder sb = new StringBuilder();
			if (listType == 1 || listType == 3) {
				String ex_type = bean.ex_type;
				String ex_desc = bean.ex_desc;
				if ("1".equals(ex_type)) {
					String code_item_name = bean.code_item_name;
					if (!TextUtils.isEmpty(code_item_name)) {
						sb.append(context.getString(R.string.farmsales_design_type)).append(code_item_name);
					}
				}
				if (!TextUtils.isEmpty(ex_desc)) {
					if ("1".equals(ex_type)) {
						sb.append(" ").append(context.getString(R.string.intruduce)).append(ex_desc);
					} else {
						sb.append(" ").append(context.getString(R.string.visit_tv_result_text)).append(ex_desc);
					}
				}
				String contact_name = bean.contact_name;
				if (!TextUtils.isEmpty(contact_name)) {
					sb.append(" ").append(context.getString(R.string.visit_tv_meetwith)).append(contact_name);
				}
				String problem = bean.problem;
				String solution = bean.solution;
				if (!TextUtils.isEmpty(problem)) {
					sb.append(" ").append(context.getString(R.string.visit_tv_problem)).append(problem);
				}
				if (!TextUtils.isEmpty(solution)) {
					sb.append(" ").append(context.getString(R.string.visit_tv_solution)).append(solution);
				}
			} else {
				String contact_name = bean.contact_name;
				if (!TextUtils.isEmpty(contact_name)) {
					sb.append(context.getString(R.string.phonevisit_tv_meetwith)).append(contact_name);
				}
				String ex_desc = bean.ex_desc;
				if (!TextUtils.isEmpty(ex_desc)) {
					sb.append(" ").append(context.getString(R.string.summery_text)).append(ex_desc);
				}
			}
			// Whitespace-only text adds no menu item and leaves the previously saved text in
			// prefs.
			if (!TextUtils.isEmpty(sb.toString().trim())) {
				prefs.putString("visititemcontent", sb.toString());
				// Modes 0 and 1 both use item id 16, mode 2 uses 26, and any other mode adds no
				// item.
				if (copyMode == 0) {
					menu.add(0, 16, 0, context.getString(R.string.copy));
				} else if (copyMode == 1) {
					menu.add(0, 16, 0, context.getString(R.string.copy));
				} else if (copyMode == 2) {
					menu.add(0, 26, 0, context.getString(R.string.copy));
				}
			}
		});

		return convertView;
	}

	class VisitInfoViewHolder {
		TextView extraTypeText;
		TextView typeText;
		TextView meetwithText; // 接待客户
		TextView meetwithLabel; // 接待客户标签
		TextView resultText; //拜访结果
		TextView resultLabel; // 拜访结果标签
		TextView problemText; // 主要问题
		TextView solutionText; //解决方案

		LinearLayout infoLayout;
		LinearLayout typeLayout;
		LinearLayout meetwithLayout; //接待客户
		LinearLayout resultLayout; //拜访结果
		LinearLayout problemLayout; // 主要问题
		LinearLayout solutionLayout; // 解决方案
		LinearLayout definedLayout; // 自定义
		LinearLayout filesLayout; // 附件总体
		TextView fileDivider;
		MyGridView picGrid;
		MyListView fileList;
	}

}
