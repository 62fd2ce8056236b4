/*
 * Edits the values that fill the placeholders of an SMS template and shows a live preview of the
 * whole message. Each list row is an EditText for one entry of models. The shared kind of text
 * watcher writes the edited text into models at selectedPosition. It then rebuilds the message by
 * interleaving the template pieces, split on "#*#", with every model value, and highlights each
 * value with background and foreground colour spans in the preview TextView. setModels must be
 * called before the list asks for rows, and a row must gain focus before its edits are stored.
 */
package com.pelvelix.idaoweiv7.activity.sms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class SmsModelEditAdapter extends BaseAdapter {
    /**
     * One value per placeholder, in template order; an empty value is stored as the marker "#*#",
     * and setModels keeps the caller's list object as given.
     */
    private List<String> models;
    // 记录字符开始的位置
    private List<Integer> starts = new ArrayList<>();
    // 记录字符结束的位置
    private List<Integer> ends = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Preview view that receives the rebuilt, highlighted message after every edit.
     */
    private TextView textView;
    /**
     * Index in models that every watcher writes to; set by each row's focus listener and by
     * setSelectedPosition.
     */
    private int selectedPosition;
    /**
     * Full message text in which each "#*#" marks one placeholder; models.get(i) fills the i-th
     * one.
     */
    private String template;

    public SmsModelEditAdapter(Context context, TextView textView, String template) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.textView = textView;
        this.template = template;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        EditItemHolder holder;
        // Each new row view gets its own watcher, kept in the holder so the same instance can be
        // detached and re-attached when the view is recycled.
        if (convertView == null) {
            holder = new EditItemHolder();
            view = inflater.inflate(R.layout.activity_sms_send_model_list_item, null);
            holder.input = view.findViewById(R.id.sms_send_model_list_item_et_input);
            holder.firstLine = view.findViewById(R.id.sms_send_model_list_item_tv_line1);
            holder.secondLine = view.findViewById(R.id.sms_send_model_list_item_tv_line2);
            view.setTag(holder);
            holder.watcher = new ModelTextWatcher();
        } else {
            view = convertView;
            holder = (EditItemHolder) view.getTag();
        }
        // The watcher is removed before setText so that filling a recycled row with another slot's
        // value does not fire afterTextChanged and copy that value into the slot at
        // selectedPosition.
        holder.input.removeTextChangedListener(holder.watcher);
        String value = models.get(position);
        // The "#*#" marker of an empty slot is shown as an empty field rather than as literal
        // text.
        holder.input.setText("#*#".equals(value) ? "" : value);
        holder.input.addTextChangedListener(holder.watcher);
        // Focusing a row makes it the target of later edits; the listener is replaced on each bind
        // so it carries the row's current position.
        holder.input.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                selectedPosition = position;
                holder.input.requestFocus();
            }
        });
        // Only the last row shows secondLine; every other row shows firstLine.
        if (position == models.size()-1){
            holder.firstLine.setVisibility(View.GONE);
            holder.secondLine.setVisibility(View.VISIBLE);
        } else {
            holder.firstLine.setVisibility(View.VISIBLE);
            holder.secondLine.setVisibility(View.GONE);
        }
        return view;
    }

    public void setModels(List<String> models) {
        this.models = models;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Although there is one instance per row view, all of them write to models at selectedPosition
     * rather than to a row of their own.
     */
    public class ModelTextWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // afterTextChanged refills these lists with add(i, ...), which only lines up with
            // index i when both start empty, so this clearing must come first.
            starts.clear();
            ends.clear();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            SpannableStringBuilder textSpan = new SpannableStringBuilder();
            // For the template "Hi #*#, code #*#." the split gives "Hi ", ", code " and ".";
            // String.split drops trailing empty strings, so a template ending in the marker yields
            // no final piece.
            String [] modelContent = template.split("#\\*#");
            BackgroundColorSpan backgroundColorSpan;
            ForegroundColorSpan foregroundColorSpan;
            //存放高亮span
            List<BackgroundColorSpan> backgroundColorSpans = new ArrayList<>();
            List<ForegroundColorSpan> foregroundColorSpans = new ArrayList<>();
            // An emptied field stores the marker instead of an empty string, so the preview shows
            // "#*#" in that slot's highlighted place.
            if (!TextUtils.isEmpty(s.toString())){
                models.set(selectedPosition, s.toString());
            } else {
                models.set(selectedPosition, "#*#");
            }
            // 记录span的位置
            int span_start, span_end;
            for (int i = 0; i < models.size(); i++) {
                textSpan.append(modelContent[i]);
                textSpan.append(models.get(i));
                // 设置高亮状态
                backgroundColorSpan = new BackgroundColorSpan(ContextCompat.getColor(context, R.color.sms_send_content_back));
                foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.main_listtitle_color));
                backgroundColorSpans.add(backgroundColorSpan);
                foregroundColorSpans.add(foregroundColorSpan);
                // 层层累加，找到当前的span的位置
                span_start = 0;
                // Sums every template piece up to i and every value before i. With values "Ann"
                // and "42" and the pieces above, i = 0 gives start 3 and end 6, and i = 1 gives 7
                // + 3 + 3 = 13 and end 15, matching "Hi Ann, code 42".
                for (int temp = i; temp >= 0; temp--) {
                    if (temp != 0){
                        span_start = span_start + modelContent[temp].length()
                                + models.get(temp - 1).length();
                    }else{
                        span_start = span_start + modelContent[temp].length();
                    }
                }
                span_end = span_start + models.get(i).length();
                starts.add(i, span_start);
                ends.add(i, span_end);
            }
            // Text after the last placeholder is appended only when split produced one more piece
            // than there are values, as with the trailing "." in the example.
            if (modelContent.length > models.size()){
                textSpan.append(modelContent[modelContent.length - 1]);
            }
            // Spans are set once all text is appended; SPAN_EXCLUSIVE_EXCLUSIVE keeps them from
            // growing over text inserted at their edges.
            for (int i = 0; i < models.size(); i++) {
                textSpan.setSpan(backgroundColorSpans.get(i), starts.get(i), ends.get(i),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textSpan.setSpan(foregroundColorSpans.get(i), starts.get(i), ends.get(i),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(textSpan);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class EditItemHolder {
        EditText input;
        TextView firstLine, secondLine;
        ModelTextWatcher watcher;
    }
}
