/*
 * Serializable row model for one customer, optionally tied to one location, passed between screens
 * as lists in intent extras. It carries display fields, coordinates, contact lists and the
 * isChecked selection state. Coordinate setters turn missing values into "0", and the two
 * connection setters also append into contactsBeansList.
 */
package com.pelvelix.idaoweiv7.activity.taskmanage;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.activity.customer.ContactItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectCustomerItemBean implements Serializable {

    /**
     * Fixed so lists serialized into intent extras deserialize against this class.
     */
    private static final long serialVersionUID = 1L;

    public String customer_name;

    public String customer_id;

    public String address;

    public String cs_location_name;

    // 所属人
    public String belong_name;

    public String item_id;

    public String item_name;

    public String cs_lat;

    public String cs_lng;

    public String bd_lat;

    public String bd_lng;

    public String visit_diff;

    /**
     * Combined contact list; setConnectionBasicList and setConnectionBasicCardList append into it,
     * and each call appends again.
     */
    public List<ContactItemBean> contactsBeansList = new ArrayList<>();

    public List<ContactItemBean> connectionBasicList = new ArrayList<>();

    public List<ContactItemBean> connectionBasicCardList = new ArrayList<>();

    public String related_usernames;

    public String related_userids;

    /**
     * Selection flag toggled by the selection screen and read back through the returned list.
     */
    public boolean isChecked = false;

    /**
     * Starts empty rather than null; the selection screen calls equals on it and treats empty as
     * location not yet known.
     */
    public String cs_location_id = "";

    /**
     * Defaults to 1, the type the selection screen looks for when filling a missing location id.
     */
    public int cs_location_type = 1;

    public String plan_id;

    /**
     * Set to 0 when the bean is picked in the selection screen.
     */
    public int status;

    public String target_desc;

    /**
     * An empty value or the literal text "null" becomes "0", e.g. "null" gives "0" while "31.2" is
     * kept; the other three coordinate setters follow the same rule.
     */
    public void setCs_lat(String cs_lat) {
        this.cs_lat = TextUtils.isEmpty(cs_lat) || "null".equals(cs_lat) ? "0" : cs_lat;
    }

    public void setCs_lng(String cs_lng) {
        this.cs_lng = TextUtils.isEmpty(cs_lng) || "null".equals(cs_lng) ? "0" : cs_lng;
    }

    public void setBd_lng(String bd_lng) {
        this.bd_lng = TextUtils.isEmpty(bd_lng) || "null".equals(bd_lng) ? "0" : bd_lng;
    }

    public void setBd_lat(String bd_lat) {
        this.bd_lat = TextUtils.isEmpty(bd_lat) || "null".equals(bd_lat) ? "0" : bd_lat;
    }

    public SelectCustomerItemBean() {
    }

    public SelectCustomerItemBean(String customer_name, String customer_id,
                                  String address, String belong_name) {
        super();
        this.customer_name = customer_name;
        this.customer_id = customer_id;
        this.address = address;
        this.belong_name = belong_name;
    }

    public SelectCustomerItemBean(String customer_name, String customer_id,
                                  String address, String belong_name, int status) {
        super();
        this.customer_name = customer_name;
        this.customer_id = customer_id;
        this.address = address;
        this.belong_name = belong_name;
        this.status = status;
    }

    /**
     * Stores the coordinates as given, without the "0" substitution of the setters, and keeps the
     * passed contact list itself.
     */
    public SelectCustomerItemBean(String customer_name, String customer_id, String address, String belong_name, String visit_diff, String cs_lat, String cs_lng, String bd_lat, String bd_lng, List<ContactItemBean> contactsBeansList) {
        this.customer_name = customer_name;
        this.customer_id = customer_id;
        this.address = address;
        this.belong_name = belong_name;
        this.visit_diff = visit_diff;
        this.cs_lat = cs_lat;
        this.cs_lng = cs_lng;
        this.bd_lat = bd_lat;
        this.bd_lng = bd_lng;
        this.contactsBeansList = contactsBeansList;
    }

    /**
     * A null list is replaced by an empty one before it is appended to contactsBeansList and
     * stored.
     */
    public void setConnectionBasicList(List<ContactItemBean> connectionBasicList) {
        if (connectionBasicList == null) {
            connectionBasicList = new ArrayList<>();
        }
        contactsBeansList.addAll(connectionBasicList);
        this.connectionBasicList = connectionBasicList;
    }

    /**
     * Same as setConnectionBasicList for the card contacts.
     */
    public void setConnectionBasicCardList(List<ContactItemBean> connectionBasicCardList) {
        if (connectionBasicCardList == null) {
            connectionBasicCardList = new ArrayList<>();
        }
        contactsBeansList.addAll(connectionBasicCardList);
        this.connectionBasicCardList = connectionBasicCardList;
    }
}
