/*
 * Carries one advertising media outlet's listing fields as public strings, including counts such
 * as follow_count, read_count and online_count, plus its list of price options; setPriceInfo
 * replaces a null list with an empty one.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import java.util.ArrayList;
import java.util.List;

public class AdvertisingMediaBean {
    public String include;
    public String source_id;
    public String name;
    public String username;
    public String nick_name;//媒体名称
    public String media_name;//所属公众号的媒体名称
    public String wechat_username;//媒体微信号
    public String media_type; //媒体类型
    public String user_type;
    public String platform_name;//微信公众号归属平台名称
    public String location;//地区
    public String area;//地区
    public String follow_count;//媒体粉丝数
    public String auth_type;//认证信息
    public String website;//网站
    public List<MediaPriceInfo> priceInfo = new ArrayList<>();
    public String month_update;//月更新
    public String online_count;//PV/次
    public String read_count;//UV(次)

    /**
     * Each price option carries its own isChecked flag, so selection state lives on the option
     * rather than on the media bean.
     */
    class MediaPriceInfo {
        public String price_id;
        public int price_type;
        public int price_status;
        public String priceTypeName;
        public String priceDesc;
        public boolean isChecked;

        public MediaPriceInfo() {
        }
    }

    public void setPriceInfo(List<MediaPriceInfo> priceInfo) {
        // Null becomes an empty list so priceInfo stays iterable after this setter.
        if (priceInfo == null) {
            priceInfo = new ArrayList<>();
        }
        this.priceInfo = priceInfo;
    }
}
