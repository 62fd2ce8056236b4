/*
 * Plain data holder for one progress entry on a task: its type, work status, date, posting user's
 * id, name and photo, text content and attached files.
 */
package com.pelvelix.idaoweiv7.activity.task;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;

import java.util.ArrayList;
import java.util.List;

public class TaskProgressInfo {

	public int progress_type;
	public int work_status;
	public String progress_date;
	public String progress_userid;
	public String userName;
	public String userPhoto;
	public String content;
	public List<AttachFileBean> files = new ArrayList<>();

	public void setFiles(List<AttachFileBean> files) {
		// Replaces a null argument with a new empty list, so after this setter the field holds a
		// list that can be iterated without a null check.
		if(files==null)
			files = new ArrayList<>();
		this.files = files;
	}
}
