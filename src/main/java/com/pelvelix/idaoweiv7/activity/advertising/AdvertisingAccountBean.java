/*
 * Carries one advertising account's listing fields as public strings, with follow_count kept as
 * text, plus its list of price options; setPriceInfo replaces a null list with an empty one.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import java.util.ArrayList;
import java.util.List;

public class AdvertisingAccountBean {
    public String source_id;
    public String name;
    public String nick_name;//公众号
    public String media_name;//媒体名称
    public String user_type;//账号类型
    public String platform_name;//微信公众号归属平台名称
    public String location;//地区
    public String follow_count;//粉丝数
    public List<AccountPriceInfo> priceInfo = new ArrayList<>();

    class AccountPriceInfo {
        public String price_id;
        public int price_type;
        public int price_status;
        public String priceTypeName;
        public String priceDesc;
        public boolean isChecked;

        public AccountPriceInfo() {
        }
    }

    public void setPriceInfo(List<AccountPriceInfo> priceInfo) {
        // Swapping null for an empty list keeps priceInfo non-null after this setter, as its
        // initializer does, so loops over it need no null check.
        if (priceInfo == null) {
            priceInfo = new ArrayList<>();
        }
        this.priceInfo = priceInfo;
    }
}
