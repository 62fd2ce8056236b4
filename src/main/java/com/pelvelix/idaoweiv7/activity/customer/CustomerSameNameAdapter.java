/*
 * Shows existing customers whose names match the one being added in `CustomerAddActivity`, capped
 * at six rows. The first five rows show a customer with a bracketed tag. The tag marks an
 * unclaimed public-pool customer, a pending transfer, or the owner's name. The pending-transfer
 * tag is coloured and clickable, and calls back to the activity's `showOpenSeaDialog`. The sixth
 * row is an ellipsis that stands for the remaining matches.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户重名查询适配器
 */
public class CustomerSameNameAdapter extends BaseAdapter {
	private CustomerAddActivity activity;
	private LayoutInflater inflater;
	/**
	 * The list starts empty so `getCount` works before `setItems` is called.
	 */
	private List<CustomerBean> items = new ArrayList<CustomerBean>();
	
	public CustomerSameNameAdapter(CustomerAddActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}
	
	public void setItems(List<CustomerBean> items) {
		this.items = items;
	}
	
	@Override
	public int getCount() {
		// Caps rows at six; for example, 10 matches give rows 0–4 as customers and row 5 as the
		// ellipsis, and exactly 6 matches also put the sixth under the ellipsis.
		return (items.size() > 6) ? 6 : items.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount()) {
			return null;
		}
		
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SameNameViewHolder holder;
		View view;
		
		if (convertView == null) {
			holder = new SameNameViewHolder();
			view = inflater.inflate(R.layout.activity_customer_add_samename_item, null);
			
			holder.nameText = (TextView) view.findViewById(R.id.customer_add_samename_item_tv_name);
			holder.belongText = (TextView) view.findViewById(R.id.customer_add_samename_item_tv_belong_username);
			
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (SameNameViewHolder) view.getTag();
		}
		
		//第6项起用省略号代替
		if(position >= 5) {
			holder.nameText.setText("......");
			holder.belongText.setVisibility(View.GONE);
		} else {
			final CustomerBean bean = items.get(position);
			
			holder.nameText.setText(bean.customer_name);
			// Any earlier click listener is cleared, so only the pending-transfer branch leaves
			// the tag clickable.
			holder.belongText.setOnClickListener(null);
			
			// `isshare` 1 with `isCanInput` 0 means an unclaimed public-pool customer, and
			// `isCanInput` 1 means a pending transfer.
			if(bean.isshare == 1 && bean.isCanInput == 0) {
				//公海未领取
				holder.belongText.setVisibility(View.VISIBLE);
				holder.belongText.setText("["+ activity.getString(R.string.in_opensea) +"]");
			} else if(bean.isshare == 1 && bean.isCanInput == 1) {
				//公海待转入
				holder.belongText.setVisibility(View.VISIBLE);
				holder.belongText.setText("["+ activity.getString(R.string.opensea_customer_into) +"]");
				
				SpannableStringBuilder spanText = new SpannableStringBuilder(holder.belongText.getText().toString());
				// The span covers index 1 up to length minus 1, so only the text inside the
				// brackets is coloured; for example, "[abc]" has length 5, giving span 1–4 over
				// "abc".
				spanText.setSpan(new ForegroundColorSpan(0xFFF5A623), 
						1, holder.belongText.getText().toString().length() - 1, 
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.belongText.setText(spanText);
				
				holder.belongText.setOnClickListener(new ActivityClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    	activity.showOpenSeaDialog(bean);
                    }
                }));
			} else {
				// Any other case shows the owner's name in brackets, or hides the tag when there
				// is no owner name.
				if(TextUtils.isEmpty(bean.belong_name)) {
					holder.belongText.setVisibility(View.GONE);
				} else {
					holder.belongText.setVisibility(View.VISIBLE);
					holder.belongText.setText("["+bean.belong_name+"]");
				}
			}
		}
		
		return view;
	}
	
	class SameNameViewHolder
	{
		TextView nameText;
		TextView belongText;
	}
}
