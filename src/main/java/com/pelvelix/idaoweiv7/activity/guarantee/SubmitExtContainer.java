/*
 * Wraps a list of users to submit inside an ext object. Both setters replace a null argument with
 * an empty value, so ext and submitUsers stay non-null when they are set through them.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.util.ArrayList;
import java.util.List;

public class SubmitExtContainer {
	public SubmitExt        ext    	= new SubmitExt();

    public void setExt(SubmitExt bean){
        if(bean== null)
            bean   = new SubmitExt();
        ext     = bean;
    }

    public class SubmitExt{
        public List<CommonUserBean>  submitUsers = new ArrayList<>();

        public void setSubmitUsers(List<CommonUserBean> bean){
            if(bean == null)
                bean   = new ArrayList<>();
            submitUsers = bean;
        }
    }
}
