/*
 * A Serializable holder of six boolean flags, each false by default, that can be carried in an
 * Intent or a Bundle.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import java.io.Serializable;

public class  CustomerRelationJudgeBean implements Serializable{
    public boolean property_update = false;
    public boolean connection_del = false;
    public boolean location_update = false;
    public boolean connection_create = false;
    public boolean isshare = false;
    public boolean location_new = false;
}
