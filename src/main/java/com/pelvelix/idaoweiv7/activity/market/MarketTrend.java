/*
 * Data holder for a briefing, its publisher and the publisher's photo. The setters replace null
 * with empty objects, so nested reads such as user.extInfo.photo find an object there. TrendUser
 * and UserExtInfo are inner, non-static classes, so each one needs an enclosing instance to be
 * created.
 */
package com.pelvelix.idaoweiv7.activity.market;

/**
 * 简报相关信息
 */
public class MarketTrend
{
	public String user_id;					// 简报发布人
	public String create_date;				// 发布时间
	public String up_id;					// 简报id
	public String title;					// 简报标题
	/**
	 * Reply count is kept as text and starts at "0".
	 */
	public String replyCount = "0";			// 回复数
	public int is_read = 1;					// 是否已读，默认是已读
	public int is_reply = 1;				// 是否已回复，默认是已回复
	public TrendUser user = new TrendUser();		// 简报发送人信息

	public void setUser(TrendUser user)
	{
		if (user == null)
		{
			this.user = new TrendUser();
		}
		else
		{
			this.user = user;
		}
	}

	public class TrendUser
	{
		public String name;					// 简报发布人名称
		public String groupsname;			// 职位信息
		public UserExtInfo extInfo = new UserExtInfo();

		public void setExtInfo(UserExtInfo extInfo)
		{
			if (extInfo == null)
			{
				this.extInfo = new UserExtInfo();
			}
			else
			{
				this.extInfo = extInfo;
			}
		}

		public class UserExtInfo
		{
			public String photo;		// 发布人头像
		}
	}
}
