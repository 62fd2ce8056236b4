/*
 * Carries a set of quota answers together with the ids they belong to; quotas starts empty, and
 * setQuotas swaps null for a new empty list, so neither leaves it null.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import java.util.ArrayList;
import java.util.List;

public class ConnectionQuotaForm {
    public List<ConnectionQuotaItem> quotas;
    public String connection_id;
    public String customer_id;
    public String fillin_id;
    public String user_id;
    public int quota_type;

    public ConnectionQuotaForm() {
        this.quotas = new ArrayList<>();
    }

    public void setQuotas(List<ConnectionQuotaItem> quotas) {
        if (quotas == null) {
            this.quotas = new ArrayList<>();
        } else {
            this.quotas = quotas;
        }
    }
}
