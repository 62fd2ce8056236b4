/*
 * Holds one extension entry of a visit: type, description, problem, solution, attachments,
 * contacts and custom fields. The setters turn null lists into empty ones, so code that reads the
 * lists never meets null. Setting the contact list also rebuilds contact_name as a comma-joined
 * list of their names.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VisitRecordInfoExtraBean implements Serializable
{
    public String ex_type;//	拓展类型
    public String code_item_name;//	拓展类型名称
    public String contact_name;//	联系人
    public String ex_desc;//	拓展简介
    public String problem;//	问题分析
    public String solution;//	解决方案
    public List<AttachFileBean> sysAttaches = new ArrayList<>();
    public List<CommonUserBean> connectionBasicList = new ArrayList<>();
    public List<DefinedBean> fields = new ArrayList<>();

    /**
     * A null list becomes empty and contact_name becomes "". Names are joined with commas and no
     * trailing separator, so A and B give "A,B".
     */
    public void setConnectionBasicList(List<CommonUserBean> connectionBasicList)
    {
        if(connectionBasicList == null) {
            connectionBasicList = new ArrayList<>();
        }
        StringBuffer buffer = new StringBuffer();
        for(int i=0; i<connectionBasicList.size(); i++)
        {
            if(i == 0)
            {
                buffer.append(connectionBasicList.get(i).name);
            }
            else
            {
                buffer.append((","+connectionBasicList.get(i).name));
            }
        }
        contact_name = buffer.toString();

        this.connectionBasicList = connectionBasicList;
    }

    public void setFields(List<DefinedBean> fields)
    {
        // Null becomes an empty list, so callers can iterate without a null check.
        this.fields = fields == null ? new ArrayList<DefinedBean>() : fields;
    }

    public void setSysAttaches(List<AttachFileBean> sysAttaches)
    {
        this.sysAttaches = sysAttaches == null ? new ArrayList<AttachFileBean>() : sysAttaches;
    }
}
