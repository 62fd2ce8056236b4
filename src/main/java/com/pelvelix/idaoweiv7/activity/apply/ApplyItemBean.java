/*
 * Holds one application row for the list adapter's mode 0: its custom fields, unread reply count,
 * review status and record id, plus create_date and ispush, which setFields derives from the
 * fields.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.definedutil.DefinedBean;

import java.util.ArrayList;
import java.util.List;

public class ApplyItemBean {
    public List<DefinedBean> fields; //字段列表
    public int unReadReply; //未读回复数
    public int status; //审核状态
    public String logId; // 申请记录id
    public int ispush = 1; //是否推送过 1:推送 0:未推送
    public String create_date; //申请提交时间

    public ApplyItemBean() {
        this.status = 0;
        this.ispush = 1;
        this.fields = new ArrayList<>();
    }

    /**
     * A null list becomes an empty one. Fields named defined_create_date set create_date, and
     * reddot sets ispush to 0 for the value "0" and to 1 for any other value. When names repeat,
     * the last match wins.
     */
    public void setFields(List<DefinedBean> fields) {
        if (fields == null) {
            fields = new ArrayList<>();
        }
        if (fields.size()==0){

        }else {
            for (int i=0;i<fields.size();i++) {
                if (!TextUtils.isEmpty(fields.get(i).getEname())) {
                    if ("defined_create_date".equals(fields.get(i).getEname())) {
                        create_date = fields.get(i).getValue();
                    }
                    if ("reddot".equals(fields.get(i).getEname())){
                        if ("0".equals(fields.get(i).getValue())){
                            ispush = 0;
                        }else {
                            ispush = 1;
                        }
                    }
                }
            }
        }
        this.fields = fields;
    }
}
