/*
 * Models the login reply as a result code, a message and a LoginInfo holding the user's company,
 * permissions, attendance, track and cleanup settings. Nested rule objects and lists start as
 * empty defaults. Their setters swap a null argument for a fresh default, so callers can read
 * nested fields without null checks. setAddridsCodeItem also derives clock_points from the address
 * items. The two values therefore match only when the list is assigned through that setter.
 */
package com.pelvelix.idaoweiv7.activity.init;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Package:com.pelvelix.idaoweiv7.activity.init
 * Description:登录接口解析
 */

public class LoginResponse {
    public String result;
    public String message;
    /**
     * Starts as an empty LoginInfo and setData keeps it non-null, so reads such as
     * data.attend_rule.clock_points need no null check on data.
     */
    public LoginInfo data = new LoginInfo();

    /**
     * An inner, non-static class: every LoginInfo, and every rule object nested in it, belongs to
     * an enclosing instance, so creating one directly needs that outer object.
     */
    public class LoginInfo{
        public String clientid;
        public String nicename;//姓名
        public String user_id;
        public String compid;//企业id
        public String compname;//企业名称
        public int comptype = 2;//企业类型
        public String photourl = "";//员工头像url
        public String complogo;//企业logo
        public String token;//长链接连接字符串
        public String models;//分组id集合
        public String check_scope = "0";//签到作用域
        public String checkout_scope = "0";//签退作用域
        public String score_setting = "0";//积分设置
        public String groupname;//群组名称
        public int edit_price;//商品价格变动权限
        public String headphotosrc;//头像url地址
        public String home_title;//首页标题
        public String area_center;//地图核心区域
        public int look_inventory;//开单时查看库存
        public int have_gift;//开单时能否有赠品
        public int stock_limit = 1;//允许负库存
        public String connection_id;//聊天id
        public int u_type = 1;//权限类型
        public UpdateBean newapp;//新程序更新
        public List<AttendPlusRule> attend_plus = new ArrayList<>();//每日三次签到的规则
        public List<AttendTimeRange> attendrule_plus = new ArrayList<>();//日常签到范围设置
        public int isDefinedStartup = 0;//是否自定义启动Tab
        public int startUpSetTab = 2;//当前自定义设置的启动Tab
        public int first_login = 0;//签到引导开关
        public int conNameIsRepeat = 0;//是否有重复的编号或者名字
        public String imeis;//签到IMEI
        public ClockRule attend_rule = new ClockRule();//考勤规则
        public int commodity_load = 1;//商品加载方式
        public int order_must_review = 0;//订单上传审核权限
        public LinkedCustomer link_customer_obj = new LinkedCustomer();//签到客户信息
        public int is_test_user = 0; //是否为测试账号
        public TrackRule track_rule = new TrackRule();//轨迹规则
        public CleanWeixin clean_weixin = new CleanWeixin();//微信清理标记
        public String menuGroup;//模块菜单

        /**
         * Defaults to a ClockRange whose four times are -1 and whose restState is 0;
         * setRealClockRange keeps such a default when given null.
         */
        public ClockRange realClockRange = new ClockRange();//签到范围

        /**
         * Assigns the caller's list itself rather than a copy, so later changes to that list show
         * through attend_plus; null becomes an empty list so loops see zero items.
         */
        public void setAttend_plus(List<AttendPlusRule> attend_plus) {
            this.attend_plus = attend_plus==null?new ArrayList<>():attend_plus;
        }

        public void setAttendrule_plus(List<AttendTimeRange> attendrule_plus) {
            this.attendrule_plus = attendrule_plus==null?new ArrayList<>():attendrule_plus;
        }

        public void setAttend_rule(ClockRule attend_rule) {
            this.attend_rule = attend_rule==null?new ClockRule():attend_rule;
        }

        public void setLink_customer_obj(LinkedCustomer link_customer_obj) {
            this.link_customer_obj = link_customer_obj==null?new LinkedCustomer():link_customer_obj;
        }

        public void setTrack_rule(TrackRule track_rule) {
            this.track_rule = track_rule==null?new TrackRule():track_rule;
        }

        public void setClean_weixin(CleanWeixin clean_weixin) {
            this.clean_weixin = clean_weixin==null?new CleanWeixin():clean_weixin;
        }

        public void setRealClockRange(ClockRange realClockRange) {
            this.realClockRange = realClockRange==null?new ClockRange():realClockRange;
        }

        /**每日三次签到时间区间*/
        public class AttendPlusRule{
            public String start_user_time = "";//开始签到时间
            public String end_user_time = "";//结束签到时间
            public int start_flag = 0;//是否需要开始签到
            public int end_flag = 0;//是否需要结束签到
            public int step = 1;
        }

        /**日常签到对应的签到地址段信息*/
        public class ClockRule{
            public String clock_reasons = "";
            public int is_photo = 0;//签到是否强制拍照
            public int is_holiday_on = 0;//节假日是否强制签到
            public int last_off_clock = 0;//是否需要强制最后签退
            /**
             * Package-private, unlike the public classes around it, so code outside this package
             * cannot name CodeItem or build the list that setAddridsCodeItem takes.
             */
            class CodeItem{
                class CodeItemExtend{
                    public String extinfo = "";//地址内容
                }
                public List<CodeItemExtend> codeItemExtends = new ArrayList<>();

                /**
                 * Keeps codeItemExtends non-null, which setAddridsCodeItem relies on when it calls
                 * size() on each item's list.
                 */
                public void setCodeItemExtends(List<CodeItemExtend> codeItemExtends) {
                    this.codeItemExtends = codeItemExtends==null? new ArrayList<>() : codeItemExtends;
                }
            }
            public String clock_range = "0";//签到范围
            public String clock_points = "";//该公司签到所有地址集合（由addridsCodeItem拼成的字符串）
            public List<CodeItem> addridsCodeItem = new ArrayList<>();//addrids解析之后的结果

            /**
             * Rebuilds clock_points from the address items each time the list is set. Example:
             * extinfo values "a;p1", "b;p2;c" and "d" give the points p1 and p2 and clock_points
             * "p1;p2"; a null or empty list gives "".
             */
            public void setAddridsCodeItem(List<CodeItem> addridsCodeItem) {
                if (addridsCodeItem == null) {
                    // Null is normalised before both storing and iterating, so neither the loop
                    // below nor later readers see null.
                    addridsCodeItem = new ArrayList<>();
                }
                this.addridsCodeItem = addridsCodeItem;
                List<String> points = new ArrayList<>();
                for (int i = 0; i < addridsCodeItem.size(); i++) {
                    CodeItem codeItem = addridsCodeItem.get(i);
                    for (int j = 0; j < codeItem.codeItemExtends.size(); j++) {
                        CodeItem.CodeItemExtend codeItemExtend = codeItem.codeItemExtends.get(j);
                        // Only entries with a second ';'-separated part contribute, using that
                        // part; e.g. "a;b;c" gives "b", and "a;" gives nothing.
                        if (!TextUtils.isEmpty(codeItemExtend.extinfo)&&codeItemExtend.extinfo.split(";").length > 1){
                            points.add(codeItemExtend.extinfo.split(";")[1]);
                        }
                    }
                }
                // Puts ';' only between points, so a single point gives "p1" with no separator; an
                // entry such as "a;;c" adds an empty point and leaves two ';' side by side in the
                // result.
                StringBuilder pointsBuilder = new StringBuilder();
                for(int i=0;i<points.size();i++){
                    if(i==0){
                        pointsBuilder.append(points.get(i));
                    }else{
                        pointsBuilder.append(";"+points.get(i));
                    }
                }
                // Replaces whatever clock_points held before, including a value assigned directly
                // to the field.
                this.clock_points = pointsBuilder.toString();
            }
        }

        public class LinkedCustomer {
            public String customer_id = "";//客户id
            public String customer_name = "";//客户名称
            public String address = "";//客户签到地址
        }

        /**
         * 轨迹规则，设置轨迹间隔时即开启轨迹
         */
        public class TrackRule {
            public int isTrack = 0;//是否轨迹
            public String intervals = "0";//轨迹间隔
            public String track_start = "0";//轨迹开始时间
            public String track_end = "0";//轨迹结束的时间
            public int care_attend = 0;//是否关注考勤
            public int baidu_road = 60;//百度轨迹
            /**
             * Turns tracking on for any value, even "0" or null, and never turns it off; intervals
             * itself is stored exactly as given.
             */
            public void setIntervals(String intervals) {
                this.intervals = intervals;
                this.isTrack = 1;
            }
        }

        /**
         * 微信清理规则
         */
        public class CleanWeixin {
            public int set_status = 0;//微信清理状态
            public String remark = "";
        }
    }

    /**
     * Same null rule as the nested setters: a null data block becomes an empty LoginInfo.
     */
    public void setData(LoginInfo data) {
        this.data = data==null?new LoginInfo():data;
    }
}
