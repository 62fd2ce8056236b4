/*
 * Holds the summary of one sales clue for a list entry; the info fragment keeps a reference to it
 * and writes back company name, contact name and status. The user setter turns null into an empty
 * user object.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.io.Serializable;

public class SalesClueItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String clue_id;
	public String comp_name;
	public String name;
    public String create_date;
    public int status;
    public String thingsCount;
    public int is_read = 1;
    public CommonUserBean user = new CommonUserBean();
    
    public void setUser(CommonUserBean user) {
        if (user == null) {
            this.user = new CommonUserBean();
        } else {
            this.user = user;
        }
    }
}
