/*
 * Flattens ModelGroups into one RecyclerView list: a header per group, that group's model beans,
 * and one trailing add row. setData builds the flat list, and getItemViewType maps each bean's
 * showType to TYPE_GROUP, TYPE_MODEL or TYPE_ADD. onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills it according to the bean's type. getItems returns the same list the
 * adapter reads, so a caller that moves entries in it changes what is bound next.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.modelutil.DefaultModelProvider;
import com.pelvelix.idaoweiv7.modelutil.ModelGroup;
import com.pelvelix.idaoweiv7.modelutil.ModelItemBean;
import com.pelvelix.idaoweiv7.util.ApiUrls;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 模块分组排序适配器
 */
public class ModelSortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private LayoutInflater inflater;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built-in icons keyed by model id, filled once from DefaultModelProvider in the constructor;
	 * the empty map assigned here is replaced there.
	 */
	private Map<Integer, Drawable> iconDrawables = new LinkedHashMap<>();
	/**
	 * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; each must
	 * match one holder class.
	 */
	public static final int TYPE_GROUP = 1;
	public static final int TYPE_MODEL = 2;
	public static final int TYPE_ADD = 3;

	private List<ModelItemBean> items = new ArrayList<>();

	public ModelSortAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		DefaultModelProvider modelProvider = new DefaultModelProvider();
		iconDrawables = modelProvider.getIconDrawables(context);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Any showType other than TypeGroup or TypeModel, including TypeAdd, maps to TYPE_ADD.
		if (items.get(position).showType == ModelItemBean.Type.TypeGroup) {
			return TYPE_GROUP;
		} else if (items.get(position).showType == ModelItemBean.Type.TypeModel) {
			return TYPE_MODEL;
		} else {
			return TYPE_ADD;
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		switch (getItemViewType(position)) {
			case TYPE_GROUP: {
				GroupItemViewHolder groupHolder = (GroupItemViewHolder) holder;
				groupHolder.nameView.setText(items.get(position).name);
				// Group type 1 rows show the edit icon; all other group types show the hint text
				// instead.
				if (items.get(position).type == 1) {
					groupHolder.editView.setVisibility(View.VISIBLE);
					groupHolder.hintView.setVisibility(View.GONE);
				} else {
					groupHolder.editView.setVisibility(View.GONE);
					groupHolder.hintView.setVisibility(View.VISIBLE);
				}
				break;
			}
			case TYPE_MODEL: {
				final ModelItemBean item = items.get(position);
				// item.type picks the icon source. Type 1 uses the built-in drawable for its id, 2
				// loads a remote or cached icon, and 3 uses a fixed icon. Any other value is a
				// placeholder whose name and icon are hidden but still take space.
				switch (item.type) {
					case 1: {
						ModelItemViewHolder modelHolder = (ModelItemViewHolder) holder;
						modelHolder.nameView.setVisibility(View.VISIBLE);
						modelHolder.iconView.setVisibility(View.VISIBLE);
						modelHolder.nameView.setText(item.name);
						// Ids without a built-in drawable fall back to the generic private-model
						// icon.
						if (iconDrawables.containsKey(item.id)) {
							modelHolder.iconView.setImageDrawable(iconDrawables.get(item.id));
						} else {
							modelHolder.iconView.setImageResource(R.mipmap.main_privatemodel);
						}
						// pc可用类别模块，显示类别标签
						if (item.provideType == 3) {
							modelHolder.pcView.setVisibility(View.VISIBLE);
						} else {
							modelHolder.pcView.setVisibility(View.INVISIBLE);
						}
						break;
					}
					case 2: {
						ModelItemViewHolder modelHolder = (ModelItemViewHolder) holder;
						// Each branch resets pcView and the visibilities, since a recycled holder
						// may come from a row with another item type.
						modelHolder.pcView.setVisibility(View.INVISIBLE);
						modelHolder.nameView.setVisibility(View.VISIBLE);
						modelHolder.iconView.setVisibility(View.VISIBLE);
						modelHolder.nameView.setText(item.name);
						// An empty icon or the literal string "null" falls back to a fixed icon.
						if (TextUtils.isEmpty(item.icon) || "null".equals(item.icon)) {
							modelHolder.iconView.setImageResource(R.mipmap.main_guarantee);
						} else {
							// 判断缓存是否有相应文件
							if (!FileUtils.fileExists(FileUtils.getImageDir() + item.icon)) {
								imageLoader.displayImage(ApiUrls.procedureIconBaseUrl + item.icon,
									modelHolder.iconView,
									ImageOptions.getDisplayOptions(),
									new ImageLoadingListener() {
										@Override
										public void onLoadingStarted(String s, View view) {

										}

										@Override
										public void onLoadingFailed(String s, View view, FailReason failReason) {

										}

										@Override
										public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                            // 缓存图片到磁盘
                                            Bitmap bitmap1 = imageLoader.loadImageSync(s);
                                            // After display, the same URL is loaded again
                                            // synchronously and saved under item.icon through
                                            // ImageOptions.saveBitmap, so the next bind finds it
                                            // in the cache. A failed save is only logged.
                                            if (bitmap1 != null) {
                                                try {
                                                    ImageOptions
                                                        .saveBitmap(item.icon, bitmap1, 100);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

										@Override
										public void onLoadingCancelled(String s, View view) {

										}
									});
							} else {
								imageLoader.displayImage("file://" + FileUtils.getImageDir() + item.icon,
									modelHolder.iconView, ImageOptions.getDisplayOptions());
							}
						}
						break;
					}
					case 3: {
						ModelItemViewHolder modelHolder = (ModelItemViewHolder) holder;
						modelHolder.pcView.setVisibility(View.INVISIBLE);
						modelHolder.nameView.setVisibility(View.VISIBLE);
						modelHolder.iconView.setVisibility(View.VISIBLE);
						modelHolder.nameView.setText(item.name);
						modelHolder.iconView.setImageResource(R.mipmap.main_privatemodel);
						break;
					}
					default: {
						ModelItemViewHolder modelHolder = (ModelItemViewHolder) holder;
						modelHolder.pcView.setVisibility(View.INVISIBLE);
						modelHolder.nameView.setText(R.string.announcement);
						modelHolder.iconView.setImageResource(R.mipmap.main_privatemodel);
						modelHolder.nameView.setVisibility(View.INVISIBLE);
						modelHolder.iconView.setVisibility(View.INVISIBLE);
						break;
					}
				}
				break;
			}
			// The add row has no data to bind; its holder only wraps the inflated layout.
			case TYPE_ADD: {

				break;
			}
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// holder stays null only for a viewType outside the three codes, which getItemViewType
		// never returns.
		RecyclerView.ViewHolder holder = null;
		switch (viewType) {
			case TYPE_GROUP: {
				// Inflating with the parent and false gives the RecyclerView's layout params
				// without attaching the view; RecyclerView attaches it itself.
				holder = new GroupItemViewHolder(
					inflater.inflate(R.layout.activity_main_model_group_order_sort_group_item, parent, false));
				break;
			}
			case TYPE_MODEL: {
				holder = new ModelItemViewHolder(
					inflater.inflate(R.layout.activity_main_model_group_order_sort_model_item, parent, false));
				break;
			}
			case TYPE_ADD: {
				holder = new AddItemViewHolder(
					inflater.inflate(R.layout.activity_main_model_group_order_sort_add_item, parent, false));
				break;
			}
		}
		return holder;
	}

	public static class GroupItemViewHolder extends RecyclerView.ViewHolder {
		private TextView nameView;
		private TextView hintView;
		private ImageView editView;

		public GroupItemViewHolder(View itemView) {
			super(itemView);
			nameView = itemView.findViewById(R.id.main_model_group_order_sort_group_item_name);
			hintView = itemView.findViewById(R.id.main_model_group_order_sort_group_item_hint);
			editView = itemView.findViewById(R.id.main_model_group_order_sort_group_item_edit);
		}
	}

	public static class ModelItemViewHolder extends RecyclerView.ViewHolder {
		private ImageView iconView;
		private TextView nameView;
		private TextView pcView;

		public ModelItemViewHolder(View itemView) {
			super(itemView);
			iconView = itemView.findViewById(R.id.main_model_group_order_sort_model_item_image);
			nameView = itemView.findViewById(R.id.main_model_group_order_sort_model_item_name);
			pcView = itemView.findViewById(R.id.main_model_group_order_sort_model_item_pc);
		}
	}

	public static class AddItemViewHolder extends RecyclerView.ViewHolder {
		public AddItemViewHolder(View itemView) {
			super(itemView);
		}
	}

	public void setData(List<ModelGroup> data) {
		// Rebuilds the flat list from scratch, and callers must call notifyDataSetChanged after.
		// For group A (type 1, no models) and group B (type 2, two models), the result is B's
		// header, its two models and the add row.
		items.clear();
		for (int i = 0; i < data.size(); i++) {
			ModelGroup group = data.get(i);
			// 类型为1且没有模块的分组不显示
			if (group.type == 1 && group.list.size() == 0) {
				continue;
			}
			ModelItemBean item = new ModelItemBean();
			item.name = group.name;
			item.type = group.type;
			item.showType = ModelItemBean.Type.TypeGroup;
			items.add(item);
			for (int j = 0; j < group.list.size(); j++) {
				// showType is written into the group's own beans, and those same objects are put
				// in the list, so the ModelGroup data and the adapter rows share them.
				group.list.get(j).showType = ModelItemBean.Type.TypeModel;
				items.add(group.list.get(j));
			}
		}
		// The trailing add row is always appended, even when data is empty.
		ModelItemBean item = new ModelItemBean();
		item.showType = ModelItemBean.Type.TypeAdd;
		items.add(item);
	}

	public List<ModelItemBean> getItems() {
		return items;
	}
}
