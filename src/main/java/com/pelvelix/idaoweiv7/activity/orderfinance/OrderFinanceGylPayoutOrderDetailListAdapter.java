/*
 * Builds the rows of a list of ordered commodities, one row per OrderDistributionListItemBean
 * passed to setItems. getView reuses row views through a ViewHolder kept in the view tag and loads
 * the commodity picture with the shared ImageLoader. Each row shows the name, an optional
 * specification, the total allotted quantity with its unit, and the money total from the item's
 * details. setItems must run before the list asks for getCount, because the item list starts
 * unset.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.orderdistribution.OrderDistributionListItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.List;

public class OrderFinanceGylPayoutOrderDetailListAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private Context context;
    private PrefsStore preferences;
    private List<OrderDistributionListItemBean> items;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public OrderFinanceGylPayoutOrderDetailListAdapter(Context context)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // Opens the "IDaoweiV7" preference store, which getView reads for the "headphotosrc"
        // value.
        this.preferences=new PrefsStore(this.context,"IDaoweiV7");
    }

    public void setItems(List<OrderDistributionListItemBean> items)
    {
        this.items = items;
    }

    @Override
    public int getCount()
    {
        // Counts from the list handed to setItems; the adapter keeps that same list reference.
        return this.items.size();
    }

    @Override
    public Object getItem(int position)
    {
        // A position at or past the end gives null instead of an index exception.
        return position >= getCount() ? null : this.items.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        ViewHolder holder;
        // A new row is inflated and given a holder only when no recycled view is offered; recycled
        // rows reuse the holder stored in their tag.
        if (view == null)
        {
            view = this.inflater.inflate(R.layout.activity_order_finance_gys_income_list_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }

        OrderDistributionListItemBean item = this.items.get(i);
        String pic = item.commodity.c_pic;
        // Relative picture paths are resolved against the stored photo host
        if (!TextUtils.isEmpty(pic) && !pic.startsWith("http"))
        {
            pic = this.preferences.getString("headphotosrc") + pic;
        }
        this.imageLoader.displayImage(pic, holder.itemPic, ImageOptions.getDisplayOptions());
        holder.itemName.setText(item.commodity.c_name);
        // The time field is hidden for every row of this list.
        holder.itemTime.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.commodity.specification))
        {
            holder.itemSpec.setVisibility(View.VISIBLE);
            holder.itemSpec.setText(this.context.getString(R.string.good_specification) + item.commodity.specification);
        }
        else
        {
            holder.itemSpec.setVisibility(View.GONE);
        }

        // Each detail with a non-empty allot_count adds price times count to sum and the count to
        // allotSum, and details with an empty count are skipped. For example, prices 2.5 and 3.0
        // with counts "4" and "2" give sum 16.0 and allotSum 6.0.
        double sum = 0.0;
        double allotSum = 0.0;
        for (int j = 0; item.details != null && j < item.details.size(); j++)
        {
            OrderDistributionListItemBean detail = item.details.get(j).detail;
            String allotCount = detail.allot_count;
            if (!TextUtils.isEmpty(allotCount))
            {
                sum += detail.offer_price * Double.parseDouble(allotCount);
                allotSum += Double.parseDouble(allotCount);
            }
        }
        // allotSum is a double, so the count text reads like "6.0" before the unit name.
        holder.itemCount.setText(this.context.getString(R.string.order_distribution_allot_text) +
                allotSum + item.offerUnit.codeitem_name);
        holder.itemSum.setText(AppUtils.formatDecimal(String.valueOf(sum)));

        return view;
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    static class ViewHolder
    {
        @BindView(R.id.order_finance_gys_income_list_item_pic)
        ImageView itemPic;
        @BindView(R.id.order_finance_gys_income_list_item_name)
        TextView itemName;
        @BindView(R.id.order_finance_gys_income_list_item_time)
        TextView itemTime;
        @BindView(R.id.order_finance_gys_income_list_item_spec)
        TextView itemSpec;
        @BindView(R.id.order_finance_gys_income_list_item_count)
        TextView itemCount;
        @BindView(R.id.order_finance_gys_income_list_item_sum)
        TextView itemSum;

        ViewHolder(View itemView)
        {
            ButterKnife.bind(this, itemView);
        }
    }
}
