/*
 * Holds the full details of one sales clue as parsed from the clue detail response, with owner,
 * creator and attachment list preset to empty objects. Each of the three setters swaps a null
 * argument for a fresh empty instance, so readers such as the info fragment can read user.name or
 * createUser.name without a null check.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 *	线索详情
 */
public class SalesClueInfoBean implements Serializable {
	public static final long serialVersionUID = 1L;
	public String clue_id;// 线索id
	public String clue_type;// 线索类型
	public String clueTypeName;//线索类型名称
	public String title;//线索主题
	public String comp_name;//公司名称
	public String phone;//公司电话
	public String address;
	public String country_id;//国id
	public String countryName;//国名称
	public String province;//省id
	public String provinceName;//省名称
	public String city;//市id
	public String cityName;//市名称
	public String content;//内容
	public int status;//状态 0：待跟进；1：已联系；2：已关闭
	public String clue_source;//线索来源id
	public String sourceName;//线索来源名称
	public String create_date;//创建时间
	public int sex;//性别
	public String name;//联系人名称
	public String department;//部门名称
	
	public CommonUserBean user = new CommonUserBean();// 负责人
	public CommonUserBean createUser = new CommonUserBean();//创建人
	public List<AttachFileBean> files = new ArrayList<>();// 附件列表
	
	/**
	 * A null creator becomes an empty user object instead of being stored.
	 */
	public void setCreateUser(CommonUserBean createUser) {
		if (createUser == null) {
			this.createUser = new CommonUserBean();
		} else {
			this.createUser = createUser;
		}
	}
	
	/**
	 * A null list becomes an empty, modifiable ArrayList, so callers can iterate it or add to it
	 * directly.
	 */
	public void setFiles(List<AttachFileBean> files) {
		if (files == null) {
			this.files = new ArrayList<>();
		} else {
			this.files = files;
		}
	}
	
	public void setUser(CommonUserBean user) {
		if (user == null) {
            this.user = new CommonUserBean();
        } else {
            this.user = user;
        }
	}
}
