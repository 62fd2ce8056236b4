/*
 * Holds an approval-detail response made of a type, a message, a perm_id and a nested object with
 * the list of approval nodes. Both setters swap a null argument for a fresh empty object or list,
 * so setting through them keeps these fields non-null.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import java.util.ArrayList;
import java.util.List;

public class ApplyDetailResult {

	public int type;
	public String alterMsg;
	public String perm_id;

	public ApplyDetailObj obj = new ApplyDetailObj();
	/**
	 * 申请详情结果对象
	 */
	public void setObj(ApplyDetailObj obj) {
		if(obj == null){
			this.obj = new ApplyDetailObj();
		}else{
			this.obj = obj;
		}
	}

	public class ApplyDetailObj {

		public List<ApprovalNodeBean> processInfos = new ArrayList<ApprovalNodeBean>();

		/**
		 * 审批流程数据
		 */
		public void setProcessInfos(List<ApprovalNodeBean> processInfos) {
			if(processInfos == null){
				this.processInfos = new ArrayList<ApprovalNodeBean>();
			}else{
				this.processInfos = processInfos;
			}
		}
	}

}
