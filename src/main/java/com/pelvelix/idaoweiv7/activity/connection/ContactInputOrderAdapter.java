/*
 * Lets the user enter a count, a price and a remark for each product in a RecyclerView, and writes
 * every edit straight back into the ContactIndicatorBean list the caller passed in. Each view
 * holder owns one watcher per field. onBindViewHolder detaches the watchers, fills the fields,
 * stores the row position in each EditText's tag, and then reattaches them. A watcher reads that
 * tag at each edit to find which bean to update, so the caller reads the entered values from its
 * own list.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写产品数量 适配器
 */

public class ContactInputOrderAdapter extends RecyclerView.Adapter<ContactInputOrderAdapter.ContactInputOrderViewHolder> {
    private Context context;
    /**
     * Starts empty so getItemCount works before setItems; setItems keeps the caller's list by
     * reference, so edits land in that list.
     */
    private List<ContactIndicatorBean> items = new ArrayList<>();
    private ImageLoader imageLoader;
    private PrefsStore preferences;

    public ContactInputOrderAdapter(Context context) {
        this.context = context;
        this.imageLoader = ImageLoader.getInstance();
        // Supplies the headphotosrc prefix used for relative picture paths.
        preferences = new PrefsStore(context, "IDaoweiV7");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<ContactIndicatorBean> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ContactInputOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_contact_input_order_item, parent, false);
        ContactInputOrderViewHolder viewHolder = new ContactInputOrderViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ContactInputOrderViewHolder holder, int position) {
        ContactIndicatorBean bean = items.get(position);
        holder.nameView.setText(bean.objname);
        // Without this, the setText calls below would fire the watchers while the tags still hold
        // the previous position, which would copy this bean's values into the bean shown before.
        holder.countEdit.removeTextChangedListener(holder.countWatcher);
        holder.priceEdit.removeTextChangedListener(holder.priceWatcher);
        holder.remarkEdit.removeTextChangedListener(holder.remarkWatcher);

        // A count of "0" shows as an empty field; the bean keeps "0" until the user types.
        if (!"0".equals(bean.count)) {
            holder.countEdit.setText(bean.count);
        } else {
            holder.countEdit.setText("");
        }

        if (!"0".equals(bean.price)) {
            holder.priceEdit.setText(bean.price);
        } else {
            holder.priceEdit.setText("");
        }

        String url = bean.obj_pic;
        // Relative paths get the stored prefix, e.g. "img/a.png" becomes headphotosrc plus
        // "img/a.png"; values starting with http, and empty ones, pass through unchanged.
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            url = preferences.getString("headphotosrc") + url;
        }
        imageLoader.displayImage(url, holder.picView, ImageOptions.getDisplayOptions());

        holder.remarkEdit.setText(bean.remark);

        // Tags must be set before the watchers are reattached, since each watcher finds its bean
        // through the tag.
        holder.countEdit.setTag(position);
        holder.priceEdit.setTag(position);
        holder.remarkEdit.setTag(position);

        holder.countEdit.addTextChangedListener(holder.countWatcher);
        holder.priceEdit.addTextChangedListener(holder.priceWatcher);
        holder.remarkEdit.addTextChangedListener(holder.remarkWatcher);
    }

    public class ContactInputOrderViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView picView;
        public EditText countEdit;
        public EditText priceEdit;
        public EditText remarkEdit;
        private CountWatcher countWatcher;
        private PriceWatcher priceWatcher;
        private RemarkWatcher remarkWatcher;

        public ContactInputOrderViewHolder(View view) {
            super(view);
            // Each watcher is made once per holder and kept, so the same instance can be removed
            // and added again on each bind.
            countWatcher = new CountWatcher(this);
            priceWatcher = new PriceWatcher(this);
            remarkWatcher = new RemarkWatcher(this);
            nameView = view.findViewById(R.id.contact_input_order_item_tv_name);
            countEdit = view.findViewById(R.id.contact_input_order_item_et_count);
            priceEdit = view.findViewById(R.id.contact_input_order_item_et_price);
            remarkEdit = view.findViewById(R.id.contact_input_order_item_et_remark);
            picView = view.findViewById(R.id.contact_input_order_item_iv_pic);
        }
    }

    /**
     * 数量
     */
    class CountWatcher implements TextWatcher {

        private ContactInputOrderViewHolder holder;

        CountWatcher(ContactInputOrderViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The tag holds the position from the latest bind, so the edit updates that row's
            // bean; clearing the field stores "" rather than "0".
            int position = (int) holder.countEdit.getTag();
            items.get(position).count = editable.toString();
        }
    }

    /**
     * 单价
     */
    class PriceWatcher implements TextWatcher {

        private ContactInputOrderViewHolder holder;

        PriceWatcher(ContactInputOrderViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Same lookup as CountWatcher; the raw text is stored without parsing.
            int position = (int) holder.priceEdit.getTag();
            items.get(position).price = editable.toString();
        }
    }

    /**
     * 備註
     */
    class RemarkWatcher implements TextWatcher {

        private ContactInputOrderViewHolder holder;

        RemarkWatcher(ContactInputOrderViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Same lookup; the remark is stored exactly as typed, including an empty one.
            int position = (int) holder.remarkEdit.getTag();
            items.get(position).remark = editable.toString();
        }
    }
}
