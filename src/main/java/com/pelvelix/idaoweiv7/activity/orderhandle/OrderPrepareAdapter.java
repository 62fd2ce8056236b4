/*
 * Renders one row per order good in a preparation list, filling a cached view holder with the
 * good's picture, name, barcode, specification, price, count and store names. When the good
 * carries a per-store preparation breakdown, the row also lists that breakdown and the customer
 * remark. setGoods must be called before the list asks for rows, because getCount and getView read
 * the goods list directly. The mode given at construction only decides whether the row arrow is
 * shown. When the prepared quantities differ from the ordered count, the row adds a more or less
 * label with the gap, drawn in red.
 */
package com.pelvelix.idaoweiv7.activity.orderhandle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.text.NumberFormat;
import java.util.List;

public class OrderPrepareAdapter extends BaseAdapter {
    private Context context;
    private List<GoodItemBean> goods;
    /**
     * Grouping is turned off so a gap of 1200 prints as "1200" rather than "1,200"; it is used
     * only for the more/less difference.
     */
    private NumberFormat numberFormat;
    /**
     * Read only for the "headphotosrc" prefix that turns relative picture paths into full URLs.
     */
    private final PrefsStore prefs;
    private LayoutInflater inflater;
    /**
     * Compared only against 1, 3 and 5 in getView to hide the row arrow.
     */
    private int mode;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * The goods list stays null here; getCount and getView throw a NullPointerException until
     * setGoods supplies it.
     */
    public OrderPrepareAdapter(Context context, int mode) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        prefs = new PrefsStore(context, "IDaoweiV7");
        this.mode = mode;
        numberFormat = NumberFormat.getInstance();
        numberFormat.setGroupingUsed(false);
    }

    public int getCount() {
        return goods.size();
    }

    public Object getItem(int position) {
        // A position at or past the end yields null instead of an IndexOutOfBoundsException, but a
        // negative position still reaches List.get.
        if (position >= getCount()) {
            return null;
        }
        return goods.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates with a null parent, which is why the lint warning is suppressed, and caches the
     * looked-up child views in the row's tag so recycled rows skip findViewById.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        PrepareViewHolder prepareViewHolder = null;

        if (null == view) {
            prepareViewHolder = new PrepareViewHolder();
            view = inflater.inflate(R.layout.activity_orderhandle_prepare_item, null);

            prepareViewHolder.nameView = (TextView) view.findViewById(R.id.orderhandle_prepare_item_name);
            prepareViewHolder.codeView = (TextView) view.findViewById(R.id.orderhandle_prepare_item_code);
            prepareViewHolder.specView = (TextView) view.findViewById(R.id.orderhandle_prepare_item_specification);
            prepareViewHolder.priceView = (TextView) view.findViewById(R.id.orderhandle_prepare_item_price);
            prepareViewHolder.countView = (TextView) view.findViewById(R.id.orderhandle_prepare_item_count);
            prepareViewHolder.prepareView = (TextView) view.findViewById(R.id.orderhandle_prepare_item_preparecontent);
            prepareViewHolder.remarkView = (TextView) view.findViewById(R.id.orderhandle_prepare_item_remark);
            prepareViewHolder.storeView = (TextView) view.findViewById(R.id.orderhandle_prepare_item_hpstore);

            prepareViewHolder.arrowView = (ImageView) view.findViewById(R.id.orderhandle_prepare_item_arrow);
            prepareViewHolder.picView = (ImageView) view.findViewById(R.id.orderhandle_prepare_item_pic);
            view.setTag(prepareViewHolder);
        } else {
            prepareViewHolder = (PrepareViewHolder) view.getTag();
        }

        GoodItemBean item = goods.get(position);


        // A non-empty path that does not start with "http" gets the stored prefix, so "img/a.jpg"
        // becomes prefix + "img/a.jpg"; empty values and absolute URLs pass through unchanged.
        final String picUrl = item.getC_pic();
        String pic_url = "";
        if (!TextUtils.isEmpty(picUrl) && !picUrl.startsWith("http")) {
            pic_url = prefs.getString("headphotosrc") + picUrl;
        } else {
            pic_url = picUrl;
        }

        imageLoader.displayImage(pic_url, prepareViewHolder.picView, ImageOptions.getDisplayOptions());

        prepareViewHolder.nameView.setText(item.getC_name());

        // Rows are recycled, so every optional line sets its visibility on both branches;
        // otherwise a hidden barcode could show text left over from another good.
        if (!TextUtils.isEmpty(item.getC_code())) {
            prepareViewHolder.codeView.setVisibility(View.VISIBLE);
            prepareViewHolder.codeView.setText(context.getString(R.string.good_barcode) + item.getC_code());
        } else {
            prepareViewHolder.codeView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getSpecification())) {
            prepareViewHolder.specView.setVisibility(View.VISIBLE);
            prepareViewHolder.specView.setText(context.getString(R.string.good_specification) + item.getSpecification());
        } else {
            prepareViewHolder.specView.setVisibility(View.GONE);
        }

        // The price is written with String.valueOf, not through numberFormat.
        prepareViewHolder.priceView.setText(String.valueOf(item.getReal_price()));

        prepareViewHolder.countView.setText(context.getString(R.string.count_hint) + item.getCount());

        List<GoodStoreItemBean> storeBeans = item.getGoodStoreList();

        // Store names are joined with commas and no spaces, so stores A, B and C give "A,B,C"
        // after the hope-store label.
        if (null != storeBeans && storeBeans.size() != 0) {
            prepareViewHolder.storeView.setVisibility(View.VISIBLE);

            StringBuffer storeName = new StringBuffer();
            for (int i = 0; i < storeBeans.size(); i++) {
                if (i == 0) {
                    storeName.append(storeBeans.get(i).name);
                } else {
                    storeName.append("," + storeBeans.get(i).name);
                }
            }
            prepareViewHolder.storeView.setText(context.getString(R.string.good_info_hopestore) + "：" + storeName.toString());
        } else {
            prepareViewHolder.storeView.setVisibility(View.GONE);
        }


        if (mode == 1 || mode == 3 || mode == 5) {
            prepareViewHolder.arrowView.setVisibility(View.GONE);
        } else {
            prepareViewHolder.arrowView.setVisibility(View.VISIBLE);
        }

        List<GoodPrepareItemBean> itemBeans = item.getPrepareItemBeansList();
        // The remark and the preparation line appear only when a breakdown exists; with a null or
        // empty breakdown both are hidden.
        if (null != itemBeans && itemBeans.size() != 0) {

            if (!TextUtils.isEmpty(item.getFstore_remark())) {
                prepareViewHolder.remarkView.setVisibility(View.VISIBLE);
                prepareViewHolder.remarkView.setText(context.getString(R.string.customer_remark) + "：" + item.getFstore_remark());
            } else {
                prepareViewHolder.remarkView.setVisibility(View.GONE);
            }
            prepareViewHolder.prepareView.setVisibility(View.VISIBLE);

            // Each kept entry is appended as name, the raw count string in full-width brackets and
            // two spaces, such as "A（2）  ".
            StringBuffer storeName = new StringBuffer();
            double prepareCount = 0;
            for (int i = 0; i < itemBeans.size(); i++) {
                GoodPrepareItemBean goodPrepareItemBean = itemBeans.get(i);
                // Entries with a zero count are left out of both the total and the text, and so
                // are counts that do not parse, such as a lone ".".
                double storeCount = 0;
                try {
                    storeCount = Double.parseDouble(goodPrepareItemBean.getCount());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (storeCount != 0) {
                    prepareCount += storeCount;
                    storeName.append(goodPrepareItemBean.getSname() + "（" + goodPrepareItemBean.getCount() + "）  ");
                }
            }

            // A leading minus is stripped and the rest negated, so "-2" gives -2.0; a count that
            // does not parse leaves goodcount at 0.
            double goodcount = 0;
            try {
                if (item.getCount().startsWith("-")) {
                    goodcount = -Double.parseDouble(item.getCount().substring(1));
                } else {
                    goodcount = Double.parseDouble(item.getCount());
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Doubles are compared exactly. For example, an ordered count "5" with breakdown
            // counts "2", "0" and "4" sums to 6, so the text gets the more label and "1".
            if (goodcount == prepareCount) {
                prepareViewHolder.prepareView.setText(context.getString(R.string.goodstore_storename_text) + storeName.toString());
            } else {
                if (prepareCount > goodcount) {
                    prepareViewHolder.prepareView.setText(context.getString(R.string.goodstore_storename_text) + storeName.toString() + "  "
                            + context.getString(R.string.more) + numberFormat.format(prepareCount - goodcount));
                } else {
                    prepareViewHolder.prepareView.setText(context.getString(R.string.goodstore_storename_text) + storeName.toString() + "  "
                            + context.getString(R.string.less) + numberFormat.format(goodcount - prepareCount));
                }
                // The red span starts at the length of label + store text + two spaces and runs to
                // the end, so only the more/less word and the number are coloured.
                SpannableStringBuilder builder = new SpannableStringBuilder(prepareViewHolder.prepareView.getText().toString());
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                builder.setSpan(redSpan, (context.getString(R.string.goodstore_storename_text) + storeName.toString() + "  ").length(), prepareViewHolder.prepareView.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                prepareViewHolder.prepareView.setText(builder);
            }
        } else {
            prepareViewHolder.prepareView.setVisibility(View.GONE);
            prepareViewHolder.remarkView.setVisibility(View.GONE);
        }

        return view;
    }

    public void setGoods(List<GoodItemBean> goods) {
        this.goods = goods;
    }

    class PrepareViewHolder {
        TextView nameView;
        TextView codeView;
        TextView specView;
        TextView priceView;
        TextView countView;
        TextView prepareView;
        TextView remarkView;
        TextView storeView;

        ImageView arrowView;
        ImageView picView;
    }

}
