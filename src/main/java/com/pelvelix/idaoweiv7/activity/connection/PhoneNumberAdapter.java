/*
 * Shows an editable list of phone strings, where typing writes straight back into the list and the
 * delete icon removes its row. The list passed to setPhoneList is changed in place, so a caller
 * holding the same reference sees edits and deletions. Type 0 or 1 sets the phone input type, and
 * type 1 or 2 sets the edit hint.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<String> phoneList;
    private int type;  // 0 和 1 电话输入  1 和 2 显示编辑提示


    public PhoneNumberAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        inflater = LayoutInflater.from(this.context);
    }
    
    @Override
    public int getCount() {
        return phoneList.size();
    }

    @Override
    public Object getItem(int i) {
        if (i >= getCount()) {
            return null;
        }
        return phoneList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhoneNumberViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_connection_add_celphone_list_item, null);
            holder = new PhoneNumberViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PhoneNumberViewHolder) convertView.getTag();
        }

        // The position is updated before setText because setText fires the watcher, which writes
        // into phoneList at holder.position; in this order the text goes back into its own slot.
        holder.position = position;
        holder.phoneEdit.setText(phoneList.get(position));
        if (type == 0 || type == 1) {
            holder.phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        if (type == 1 || type == 2) {
            holder.phoneEdit.setHint(R.string.please_edit);
        }

        // Rebuilds the list without the tapped index, so ["a","b","c"] with position 1 becomes
        // ["a","c"]. notifyDataSetChanged then redraws the rows, and later entries shift down by
        // one.
        holder.deleteIcon.setOnClickListener(v -> {
            // The copy is needed because phoneList is cleared before the remaining entries are
            // added back.
            List<String> tagTemp = new ArrayList<>();
            tagTemp.addAll(phoneList);

            phoneList.clear();
            for (int i = 0; i < tagTemp.size(); i++) {
                if (i != position) {
                    phoneList.add(tagTemp.get(i));
                }
            }
            notifyDataSetChanged();
        });

        return convertView;
    }

    public void setPhoneList(List<String> phoneList) {
        this.phoneList = phoneList;
    }

    class PhoneNumberViewHolder {
        int position;
        EditText phoneEdit;
        ImageView deleteIcon;

        public PhoneNumberViewHolder(View item) {
            phoneEdit = (EditText) item.findViewById(R.id.connection_add_celphone_list_item_et_phone);
            deleteIcon = (ImageView) item.findViewById(R.id.connection_add_celphone_list_item_iv_delete);
            // The watcher is added once per inflated row and reads the holder's position field at
            // the time of each edit, so after recycling it follows the row's current index.
            phoneEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    phoneList.set(position, editable.toString());
                }
            });
        }
    }
}
