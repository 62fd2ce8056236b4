/*
 * Renders a list of users as rows with an avatar, a name and a title line, and loads the avatars
 * through the shared image loader. The base address for relative photo paths comes from the
 * preference store opened in the constructor. getView joins that prefix with each user's photo
 * value before it hands the result to the loader.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectPersonAdapter extends BaseAdapter {
	private Context				    	context;			            //运行上下文
	private LayoutInflater      		inflater;		                //视图容器
	private List<CommonUserBean>        users 	= new ArrayList<>();
	private PrefsStore prefs;
	private ImageLoader imageLoader      = ImageLoader.getInstance();

	/**
	 * 构造函数
	 * @param context 运行上下文
	 */
	public SelectPersonAdapter(Context context) {
		this.context 	= context;
		this.inflater 	= LayoutInflater.from(this.context);
		// The preferences named "IDaoweiV7" supply the "headphotosrc" prefix that getView uses.
		prefs = new PrefsStore(this.context, "IDaoweiV7");
	}

    /**
     * getCount calls size on this list, so a null list makes the adapter throw; pass an empty list
     * when there are no users.
     */
    public void setUsers(List<CommonUserBean> users) {
        this.users = users;
    }

	@Override
	public int getCount() {
        return users.size();
    }
    @Override
	public Object getItem(int position) {
        if(position>= getCount()){
            return null;
        }
        return users.get(position);
    }
	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        PersonItemHolder holder;
		// Views are inflated once per recycled row and cached in a holder on the tag, so later
		// calls skip the findViewById lookups.
		if(convertView == null)  {
            holder = new PersonItemHolder();
			convertView                     = inflater.inflate(R.layout.activity_select_person_item_item,null);
            holder.nameView							= (TextView)convertView.findViewById(R.id.select_person_item_item_name);
            holder.titleView						= (TextView)convertView.findViewById(R.id.select_person_item_item_title);
            holder.phoneView						= (TextView)convertView.findViewById(R.id.select_person_item_item_phone);
            holder.lineView					    	= (TextView)convertView.findViewById(R.id.select_person_item_item_line);
            holder.logoView						    = (CircleImageView)convertView.findViewById(R.id.select_person_item_item_iv_logo);
            convertView.setTag(holder);
		} else {
            holder                          = (PersonItemHolder) convertView.getTag();
		}
		CommonUserBean bean   = users.get(position);
        holder.nameView.setText(bean.name);
		CommonUserBean.ExtInfo item         = bean.extInfo;
		String title 			= item.title;
		String head 			= item.photo;
		// The title row shows only when the title is non-empty, and a group name is added in
		// brackets. For example, title "Manager" with group "Sales" gives "Manager [Sales]".
		if(!TextUtils.isEmpty(title)) {
            holder.titleView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.groupsname))
                holder.titleView.setText(title+" ["+bean.groupsname+"]");
            else
                holder.titleView.setText(title);
        } else
            holder.titleView.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(head)){
			// Values that do not begin with "http" (a test "https" also passes) are treated as
			// relative and get the prefix. For example, "a/1.png" becomes the stored prefix
			// followed by "a/1.png".
			if(!head.startsWith("http")){
				head 	= prefs.getString("headphotosrc")+head;
			}
			imageLoader.displayImage(head, holder.logoView, ImageOptions.getDisplayOptions());
		} else {
            // Cancelling first stops a load still pending for this recycled view from replacing
            // the default logo when it finishes.
            imageLoader.cancelDisplayTask(holder.logoView);
            holder.logoView.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.default_logo));
		}
        holder.lineView.setVisibility(View.GONE);
        return convertView;
	}
    class PersonItemHolder{
        CircleImageView logoView;
        TextView nameView;
        TextView titleView;
        TextView phoneView;
        TextView lineView;
    }
}
