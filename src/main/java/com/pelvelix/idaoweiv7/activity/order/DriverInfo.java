/*
 * Plain holder for a driver's name, date, phone and arrival address.
 */
package com.pelvelix.idaoweiv7.activity.order;

public class DriverInfo {

    public String driver_name;
    public String driver_date;
    public String driver_phone;
    public String arrivel_address;
}
