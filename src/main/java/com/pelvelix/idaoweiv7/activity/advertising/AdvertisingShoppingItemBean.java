/*
 * Holds one cart row: a media price with its type, price labels and status, plus the media source
 * it belongs to. Both nested objects start as empty instances, and the setters swap a null
 * argument for a new empty one, so chains such as mediaPrice.source.source_id keep a non-null
 * parent when filled this way.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import java.io.Serializable;

public class AdvertisingShoppingItemBean implements Serializable {

    public MediaPrice mediaPrice = new MediaPrice();

    public void setMediaPrice(MediaPrice mediaPrice) {
        if (mediaPrice == null) {
            mediaPrice = new MediaPrice();
        }
        this.mediaPrice = mediaPrice;
    }

    /**
     * 媒体报价
     */
    public class MediaPrice implements Serializable {
        public String price_id;// 媒体报价id
        public String media_type;// 媒体类型
        public String mediaTypeName;// 媒体类型名称
        public int price_type;// 报价类型
        public String priceTypeName;// 报价类型名称
        public Source source = new Source();// 媒体报价里的媒体
        public int price_status;// 媒体报价状态
        public String priceDesc;// 报价描述
        /**
         * price is the numeric string summed into the total by the adapter; priceDesc is the text
         * each row displays.
         */
        public String price;// 媒体报价

        public void setSource(Source source) {
            if (source == null) {
                source = new Source();
            }
            this.source = source;
        }

        /**
         * 媒体
         */
        public class Source implements Serializable {
            public String source_id;// 媒体id
            public String nick_name;// 媒体别名
            public String name;// 媒体名称
            public String media_name;
        }
    }

}
