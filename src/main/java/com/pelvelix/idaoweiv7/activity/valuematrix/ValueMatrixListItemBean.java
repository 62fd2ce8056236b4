package com.pelvelix.idaoweiv7.activity.valuematrix;

import java.io.Serializable;

/**
 * 价值矩阵列表item: one quota record of a salesperson for a contact.
 */
public class ValueMatrixListItemBean implements Serializable {
    public String basic_id;
    public String user_id;
    public String username;
    public Connection connection = new Connection();

    /**
     * A null connection becomes an empty one, so connection fields can be read without a check.
     */
    public void setConnection(Connection connection) {
        this.connection = connection == null ? new Connection() : connection;
    }

    public static class Connection implements Serializable {
        public String connect_id;
        public String name;
        public String photo;
        public String title;
        public String group_name;
        public String customer_name;
    }
}
