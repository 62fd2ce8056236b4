/*
 * Serializable region with an id (default "0") and a name.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import java.io.Serializable;

/**
 * 文件描述：国外城市实体类
 */
public class CountryBean implements Serializable
{
	public String id   = "0";	//id
	public String name;	    //国外城市名称
}
