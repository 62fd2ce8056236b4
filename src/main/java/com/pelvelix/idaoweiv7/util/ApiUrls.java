/*
 * Holds the client's endpoint addresses as static strings that are resolved once, when the class
 * is initialized. Host roots come from system properties with fallback defaults. Most request
 * paths are relative to apiRoot and end in "?" or "&", so callers can append further query
 * parameters directly. Many paths also carry the os, productid or ver values taken from the
 * constants at the top. Derived fields copy their base values during initialization, in
 * declaration order, so reassigning a non-final field such as siteBaseUrl or apiRoot afterwards
 * leaves every string already built from it unchanged. Relative entries carry no host, while a few
 * fields, such as the print pages, join siteBaseUrl and apiRoot into a full address.
 */
package com.pelvelix.idaoweiv7.util;

/**
 * 地址常量类
 * 
 */
public class ApiUrls {

	/**
	 * Compile-time constant sent as the ver query value. For example, timeUrl resolves to
	 * "core/common.do?time&os=1&productid=1&ver=9.55" while apiRoot keeps its default "core/".
	 * Java copies a final String initialised from a literal into every class that reads it when
	 * that class is compiled, so a new value reaches other classes only after they are recompiled.
	 * The URL fields in this class capture the value once, during class initialization.
	 */
	public static final String appVersion = "9.55"; // 当前版本
	/**
	 * Sent as the productid query value, always next to os and ver, in the server time, sign-in
	 * range check, real clock range and attendance rule URLs. For example, judgeSettingUrl begins
	 * "core/comp/setting.do?judge2&os=1&productid=1&ver=9.55&", and its trailing "&" lets callers
	 * append their own parameters. It is kept as a string so it can be concatenated into those
	 * paths without conversion.
	 */
	public static final String productId = "1"; // 产品标识
	/**
	 * Sent as the os query value in the server time URL, the setting and attendance URLs and many
	 * chart/report URLs, so those requests identify the client platform the same way. Like
	 * appVersion, it is a compile-time constant that is inlined wherever it is read. problemsUrl
	 * writes os=1 as a literal rather than reading this field, so changing osType does not change
	 * that address.
	 */
	public static final String osType = "1"; // 手机系统标识
	/**
	 * Compile-time constant kept as a string, like the other identifiers above, so it can be
	 * placed into query strings without conversion. Because it is final and initialised from a
	 * literal, classes that read it hold a copied value, and they need recompiling after it
	 * changes.
	 */
	public static final String terminalType = "2"; // 登录终端类型
	/**
	 * Compile-time constant like the identifiers above; any reader in another class receives a
	 * copy inlined at compile time rather than a live reference to this field.
	 */
	public static final String productName = "idaowei"; // 产品
	/**
	 * Unlike the identifiers above, this field is not final. It is therefore not inlined into
	 * other classes and can be reassigned at run time, and any code that reads it sees the most
	 * recent assignment rather than this initial value.
	 */
	public static String packageName = "com.pelvelix.idaoweiv7"; // 包名
	/** 微信位置信息标识 */
	public static final String weixinLocationKey = "pelvelix_weixin_location";
	/**
	 * Must stay equal to weixinLocationKey followed by ";", giving "pelvelix_weixin_location;".
	 * The other share keys below already end in ";", but weixinLocationKey deliberately has no
	 * separator so it can be paired with ";" here or "|" on the next line. If a separator were
	 * added to the base key, both derived keys would carry two separators, for example
	 * "pelvelix_weixin_location;;". Because both parts are constants, this concatenation is also a
	 * compile-time constant.
	 */
	public static final String weixinLocationSemicolonKey = weixinLocationKey + ";";
	/**
	 * Same base key with "|" as the separator, giving "pelvelix_weixin_location|". It must stay in
	 * step with the ";" form on the line above so that both separators follow an identical prefix.
	 */
	public static final String weixinLocationPipeKey = weixinLocationKey + "|";
    /** 问问分享标识 */
    public static final String quoraShareKey = "pelvelix_quora_share;";
    /** 人脉分享标识 */
    public static final String connectionShareKey = "pelvelix_connection_share;";
    /** 动态分享标识 */
    public static final String trendShareKey = "pelvelix_trend_share;";
    /** 投票分享标识 */
    public static final String voteShareKey = "pelvelix_vote_share;";
    /** 外链分享标识 */
    public static final String outsideLinkShareKey = "pelvelix_outside_link_share;";
    /** baiduStaticMapUrl */
    public static final String baiduStaticMapUrl = "http://api.map.baidu.com/staticimage/v2?";
     /** 根url */
    public static String siteBaseUrl = System.getProperty("idaowei.siteBaseUrl", "https://www.app.example/");
    /** BI根url */
    public static String biBaseUrl = System.getProperty("idaowei.biBaseUrl", "https://bi.app.example/");
	/** bbs上传文件url */
	public static String bbsUploadUrl = System.getProperty("idaowei.bbsBaseUrl", "https://bbs.app.example/") + "bbs/upload/";
	/** API根url */
	public static String apiRoot = "core/";
	/** 请求协议类型 */
	public static String httpScheme = "http";
	/** 图片列表地址 */
	public static String picListUrl = System.getProperty("idaowei.filesBaseUrl", "http://files.app.example/") + "pic/pic.txt";
	/** 自定义logo路径 */
	public static String customPicUrl = System.getProperty("idaowei.filesBaseUrl", "http://files.app.example/") + "pic/customerDefined/";
    /** 下载文件根URL */
    public static String downloadBaseUrl = siteBaseUrl + "d/";
    /** 登录网站url */
    public static String loginUrl = apiRoot + "comp/user.do?login&";
    /** 下载附件url */
    public static String attachDownloadUrl = apiRoot + "sys/attach.do?downfile&";
    /** 退出登录url */
    public static String logoutUrl = apiRoot + "comp/user.do?logout&";
    /** 文件预览url */
    public static String cvPhpUrl = "php/cv.php?";
    /** 免责声明 url */
    public static String statementUrl = siteBaseUrl + "statement/202316.html?";
    /** ref url */
    public static String refUrl = siteBaseUrl + "php/ref.php?t=1";
    /**
	 * 获取用户当日的考勤信息列表
	 * 
	 */
	public static String attendListUrl = apiRoot + "comp/user/attend.do?tolist&";
	/**
	 * 获取单个考勤的详细信息
	 * 
	 */
	public static String attendInfoUrl = apiRoot + "comp/user/attend.do?info&";
    /**
     * 新增打卡轨迹
     *
     */
    public static String addTrackUrl = apiRoot + "gps/location.do?addtrack&";
	/**
	 * 获取系统当前时间
	 * 
	 */
	public static String timeUrl = apiRoot + "common.do?time&os=" + osType + "&productid=" + productId + "&ver=" + appVersion;
	/**
	 * 判断用户当前位置是否在规定的签到范围内
	 * 
	 */
	public static String judgeSettingUrl = apiRoot + "comp/setting.do?judge2&os=" + osType + "&productid=" + productId + "&ver=" + appVersion + "&";
	/**
	 * 获取实际打卡范围
	 * 
	 */
	public static String realClockRangeUrl = apiRoot + "comp/user/attend.do?getRealClockRange&os=" + osType + "&productid=" + productId + "&ver=" + appVersion + "&";
	/**
	 * 根据人员获取考勤规则
	 *
	 */
	public static String attendRulePlusUrl = apiRoot + "comp/user/attend.do?getAttendRulePlus&os=" + osType + "&productid=" + productId + "&ver=" + appVersion + "&";
    /**
     * 获取客户端唯一id
     *
     */
    public static String genUidUrl = apiRoot + "comp/user/push.do?genuid&";
    /**
     * 人员打卡
     *
     */
    public static String clockUrl = apiRoot + "comp/user/attend.do?clock&";
    /**
	 * 获取指定日期的请假，外出，出差信息
	 * 
	 */
	public static String holidayInfoByAttendanceUrl = apiRoot + "comp/user/holidy.do?getHolidyInfoByAttendance&";
    /**
     * 获取地址的详细信息
     *
     */
    public static String locationDescUrl = apiRoot + "gps/location.do?desc&";
    /**
	 * 获取出勤统计信息
	 * 
	 */
	public static String attendReportUrl = apiRoot + "chart/report.do?attend&";
    /**
     * 某天考勤信息
     *
     */
    public static String dateAttendanceInfoUrl = apiRoot + "comp/user/attend.do?dateAttendanceInfo&";
    /**
     * 异常考勤汇总信息
     *
     */
    public static String dateInfosByTypeUrl = apiRoot + "comp/user/attend.do?getDateInfosByType&";
	/**
	 * 获取单个群组总经理下所有部门及其所属成员
	 * 
	 */
	public static String groupAllManageUrl = apiRoot + "comp/group.do?allmanage&";
	/**
	 * 通过parentId、type、textcontent去获取codeitem列表
	 * 
	 */
	public static String codeItemListUrl = apiRoot + "sys/codeitem.do?list&";
	/**
	 * 通过codeItemId获取codeitem对象
	 * 
	 */
	public static String codeItemGetUrl = apiRoot + "sys/codeitem.do?get&";
	/**
	 * 获取单个系统设置
	 * 
	 */
	public static String getSettingUrl = apiRoot + "comp/setting.do?getSetting&";
	/**
	 * 按settingName查询系统设置
	 * 
	 */
	public static String getSingleSetUrl = apiRoot + "comp/setting.do?getSingleSet&";
    /**
     * 获取当前用户请假总时长和明细列表
     *
     */
    public static String durationAndDetailsUrl = apiRoot + "comp/user/holidy.do?getDurationAndDetails&";
    /**
     * 新建请假信息
     *
     */
    public static String addHolidayUrl = apiRoot + "comp/user/review.do?addHolidy&";
    /**
     * 请求符合条件的加班规则
     *
     */
    public static String overtimeRuleByUserUrl = apiRoot + "comp/overtime/rule.do?getByUserId&";
    /**
     * 新建加班信息
     *
     */
    public static String addOvertimeUrl = apiRoot + "comp/user/review.do?addOvertime&";
    /**
     * 补签
     *
     */
    public static String addAttendAddUrl = apiRoot + "comp/user/review.do?addAttendAdd&";
    /**
     * 编辑请假信息
     *
     */
    public static String updateHolidayUrl = apiRoot + "comp/user/review.do?updateHolidy&";
    /**
     * 编辑加班信息
     *
     */
    public static String updateOvertimeUrl = apiRoot + "comp/user/review.do?updateOvertime&";
    /**
     * 编辑补签信息
     *
     */
    public static String updateAttendAddUrl = apiRoot + "comp/user/review.do?updateAttendAdd&";
	/**
	 * 获取审核类型假类，加班类等
	 * 
	 */
	public static String findTitleUrl = apiRoot + "comp/user/balance.do?findTitle&";
    /**
     * 请假详情
     *
     */
    public static String holidayDetailUrl = apiRoot + "comp/user/review.do?getHolidyDetail&";
    /**
     * 删除请假信息
     *
     */
    public static String deleteHolidayUrl = apiRoot + "comp/user/review.do?deleteHolidy&";
    /**
     * 加班详情
     *
     */
    public static String overtimeDetailUrl = apiRoot + "comp/user/review.do?getOvertimeDetail&";
    /**
     * 删除加班信息
     *
     */
    public static String deleteOvertimeUrl = apiRoot + "comp/user/review.do?deleteOvertime&";
    /**
     * 补签卡详情
     *
     */
    public static String attendAddDetailUrl = apiRoot + "comp/user/review.do?getAttendAddDetail&";
    /**
     * 删除补签卡信息
     *
     */
    public static String deleteAttendAddUrl = apiRoot + "comp/user/review.do?deleteAttendAdd&";
    /**
     * 出差详情
     *
     */
    public static String travelDetailUrl = apiRoot + "comp/user/review.do?getTravelDetail&";
    /**
     * 删除出差信息
     *
     */
    public static String deleteTravelUrl = apiRoot + "comp/user/review.do?deleteTravel&";
    /**
     * 新建出差
     *
     */
    public static String addTravelUrl = apiRoot + "comp/user/review.do?addTravel&";
    /**
     * 编辑出差
     *
     */
    public static String updateTravelUrl = apiRoot + "comp/user/review.do?updateTravel&";
    /**
     * 新增申请
     *
     */
    public static String addRequestUrl = apiRoot + "comp/user/review.do?addRequest&";
    /**
     * 编辑申请
     *
     */
    public static String updateRequestUrl = apiRoot + "comp/user/review.do?updateRequest&";
    /**
     * 申请详情
     *
     */
    public static String requestDetailUrl = apiRoot + "comp/user/review.do?getReqDetail&";
    /**
     * 删除申请信息
     *
     */
    public static String deleteRequestUrl = apiRoot + "comp/user/review.do?deleteReq&";
    /**
     * 新建表单
     *
     */
    public static String addTableUrl = apiRoot + "comp/user/review.do?addTable&";
    /**
     * 编辑表单
     *
     */
    public static String updateTableUrl = apiRoot + "comp/user/review.do?updateTable&";
    /**
     * 获取表单详情数据
     *
     */
    public static String tableDetailUrl = apiRoot + "comp/user/review.do?getTableDetail&";
    /**
     * 删除表单信息
     *
     */
    public static String deleteTableUrl = apiRoot + "comp/user/review.do?deleteTable&";
	/**
	 * 根据conditions获取符合条件的权限列表
	 * 
	 */
	public static String permByCondUrl = apiRoot + "comp/user/reviewperm.do?getPermByCond&";
	/**
	 * 判断申请是否已被审核过
	 * 
	 */
	public static String isPassUrl = apiRoot + "comp/user/reviewprocess.do?getIsPass&";
    /**
     * 获取当前用户轨迹
     */
    public static String locationListUrl = apiRoot + "gps/location.do?list&";
    /**
     * 获取员工实时位置
     */
    public static String eagleLocationUrl = apiRoot + "gps/location.do?eagle&";
    /**
     * 获取员工任务公里数统计信息
     *
     */
    public static String mileageReportUrl = apiRoot + "chart/report.do?mileage&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 我负责的客户/共享客户
     */
    public static String customerFindUrl = apiRoot + "comp/customer/basic.do?find&";
    /**
     * 转移客户变更/转移客户列表
     *
     */
    public static String customerFindByTransferUrl = apiRoot + "comp/customer/basic.do?findByTransfer&";
	/**
	 * 坐标转换接口
	 */
	public static String go2MapTranslateUrl = System.getProperty("idaowei.go2MapTranslateUrl", "http://api.go2map.com/engine/api/translate/json?");
    /**
     * 获取拥有轨迹的用户列表
     */
    public static String haveTracksUrl = apiRoot + "gps/location.do?getHaveTracks&";
    /**
     * 获取没有轨迹的用户列表
     */
    public static String noTracksUrl = apiRoot + "gps/location.do?getNoTracks&";
	/**
	 * 实时位置接口
	 * 
	 */
	public static String liveLocationUrl = apiRoot + "common.do?liveLocation&";
    /**
     * 获取文档/图片列表
     */
    public static String documentFindUrl = apiRoot + "comp/user/document.do?find&";
    /**
     * 新增文档/图片
     *
     */
    public static String documentAddUrl = apiRoot + "comp/user/document.do?add&";
    /**
     * 删除文档/图片
     */
    public static String documentDeleteUrl = apiRoot + "comp/user/document.do?delete&";
    /**
     * 删除附件
     */
    public static String attachDeleteUrl = apiRoot + "sys/attach.do?delete&";
    /**
     * 保存分享记录
     *
     */
    public static String docShareUrl = apiRoot + "comp/user/docShare.do?share&";
    /**
     * 点赞、取消点赞
     * 
     */
    public static String circleAssistUrl = apiRoot + "msg/circle.do?assist&";
    /**
     * 回复
     * 
     */
    public static String circleAddReplyUrl = apiRoot + "msg/circle.do?addReply&";
    /**
     * 朋友圈列表
     * 
     */
    public static String circleFindUrl = apiRoot + "msg/circle.do?find&";
    /**
     * 新建朋友圈
     * 
     */
    public static String circleAddUrl = apiRoot + "msg/circle.do?add&";
    /**
     * 删除朋友圈
     * 
     */
    public static String deleteCircleUrl = apiRoot + "msg/circle.do?delCircle&";
    /**
     * 竞争对手列表
     * 
     */
    public static String opponentListUrl = apiRoot + "comp/market/opponent.do?list&";
    /**
     * 生成一篇竞争者
     * 
     */
    public static String opponentGenerateUrl = apiRoot + "comp/market/opponent.do?generate&";
    /**
     * 竞争者详情
     * 
     */
    public static String opponentInfoUrl = apiRoot + "comp/market/opponent.do?info&";
    /**
     * 跟踪列表
     * 
     */
    public static String trackListUrl = apiRoot + "comp/market/track.do?list&";
    /**
     * 收藏列表
     * 
     */
    public static String trackFavoriteListUrl = apiRoot + "comp/market/track/favorite.do?list&";
    /**
     * 跟踪关键字列表
     * 
     */
    public static String trackKeywordListUrl = apiRoot + "comp/market/track/keyword.do?list&";
    /**
     * 跟踪关键字删除
     * 
     */
    public static String trackKeywordDeleteUrl = apiRoot + "comp/market/track/keyword.do?delete&";
    /**
     * 跟踪关键字增加
     * 
     */
    public static String trackKeywordAddUrl = apiRoot + "comp/market/track/keyword.do?add&";
    /**
     * 跟踪收藏增加
     * 
     */
    public static String trackFavoriteAddUrl = apiRoot + "comp/market/track/favorite.do?add&";
    /**
     * 跟踪取消收藏
     * 
     */
    public static String trackFavoriteDeleteUrl = apiRoot + "comp/market/track/favorite.do?delete&";
    /**
     * 是否收藏
     * 
     */
    public static String trackIsFavUrl = apiRoot + "comp/market/track/favorite.do?isfav&";
    /**
     * 上传产品列表
     * 
     */
    public static String marketUploadListUrl = apiRoot + "comp/market/upload.do?list&";
    /**
     * 宣传列表
     * 
     */
    public static String spreadListUrl = apiRoot + "comp/market/spread.do?list&";
    /**
     * 分享
     * 
     */
    public static String spreadShareUrl = apiRoot + "comp/market/spread.do?share&";
    /**
     * 宣传详情
     * 
     */
    public static String spreadInfoUrl = apiRoot + "comp/market/spread.do?info&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 生成一篇上传产品
     * 
     */
    public static String uploadGenerateUrl = apiRoot + "comp/market/upload.do?generate&";
    /**
     * 上传产品详情
     * 
     */
    public static String uploadInfoUrl = apiRoot + "comp/market/upload.do?info&";
    /**
     * 删除上传
     * 
     */
    public static String uploadDeleteUrl = apiRoot + "comp/market/upload.do?delete&";
    /**
     * 转移日志/客户变更原因列表
     * 
     */
    public static String transferLogFindUrl = apiRoot + "customer/transfer/log.do?find&";
    /**
     * 上传客户端调试日志
     * 
     */
    public static String upClientLogUrl = apiRoot + "common.do?upclientlog&";
    /**
     * 上传人脉logo
     *
     */
    public static String uploadLogoUrl = apiRoot + "comp/connection/basic.do?uploadLogo&";
    /**
     * 审核综合报表
     */
    public static String reviewChartByTimeUrl = apiRoot + "chart/report.do?reviewChartByTime&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 审核—时间审批报表
     */
    public static String reviewChartForMySelfUrl = apiRoot + "chart/report.do?reviewChartForMySelf&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 审核支付人报表
     */
    public static String payAccountReportUrl = apiRoot + "chart/report.do?payAccountReport&";
    /**
     * 审核列表
     */
    public static String reviewListUrl = apiRoot + "comp/user/review.do?getReviewList&";
    /**
     * 年份选择列表
     */
    public static String reviewInfoYearUrl = apiRoot + "comp/user/review.do?getInfoyear&";
    /**
     * 流程点通过/转审
     */
    public static String reviewAdaptUrl = apiRoot + "comp/user/review.do?reviewAdapt&";
    /**
     * 最后审批节点，指定其他人
     */
    public static String changeReviewToOtherUrl = apiRoot + "comp/user/review.do?changeReviewToOther&";
    /**
     * 出纳确认付款
     * 
     */
    public static String handlePayoutUrl = apiRoot + "comp/user/review.do?handlePayout&";
    /**
     * 公告列表
     */
    public static String noticeFindUrl = apiRoot + "msg/notice.do?find&";
    /**
     * 公告详情
     */
    public static String noticeDetailUrl = apiRoot + "msg/notice.do?getDetail&";
    /**
     * 公告删除
     */
    public static String noticeDeleteUrl = apiRoot + "msg/notice.do?delete&";
    /**
     * 置顶
     */
    public static String noticeSetTopUrl = apiRoot + "msg/notice.do?setTop&";
    /**
     * 公告查看情况
     */
    public static String noticeReadStatusUsersUrl = apiRoot + "msg/notice.do?getReadStatusUsers&";
    /**
     * 催看
     */
    public static String noticeRemindPushUrl = apiRoot + "msg/notice.do?remindPush&";
    /**
     * 新建/编辑一篇公告
     */
    public static String noticeAddUrl = apiRoot + "msg/notice.do?add&";
    /**
     * 日工作记录列表
     * 
     */
    public static String progressListUrl = apiRoot + "comp/work/progress.do?list&";
    /**
     * 新工作进度
     * 
     */
    public static String progressUrl = apiRoot + "comp/work/progress.do?progress&";
    /**
     * 一个工作进度数据源
     * 
     */
    public static String taskInfoUrl = apiRoot + "comp/work/progress.do?taskinfo&";
    /**
     * 重置任务
     * 
     */
    public static String taskResettingUrl = apiRoot + "comp/work/task.do?resetting&";
    /**
     * 检测今日是否有定时的工作通知
     */
    public static String taskAlertUrl = apiRoot + "comp/work/task.do?alert&";
    /**
     * 删除关联模块
     */
    public static String deleteTaskExUrl = apiRoot + "comp/work/progress.do?deltaskex&";
	/**
	 * 完成情况图表/工作完成情概率图
	 * 
	 */
	public static String workCompleteReportUrl = apiRoot + "chart/report.do?workcomplete&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 工作计划类型/工作计划分析
     */
    public static String workPlanTypeReportUrl = apiRoot + "chart/report.do?workPlanType&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 生成今日工作任务
     */
    public static String generateTaskUrl = apiRoot + "comp/work/progress.do?generateTask&";
    /**
     * 根据固定日期获取日工作内容 / 记日计划详情
     */
    public static String planInfoUrl = apiRoot + "comp/work/progress.do?planinfo&";
    /**
     * 删除日工作
     */
    public static String deletePlanUrl = apiRoot + "comp/work/progress.do?delplan&";
    /**
     * 新增(编辑)日工作
     */
    public static String addEditPlanUrl = apiRoot + "comp/work/progress.do?addeditPlan&";
    /**
     * 新增拜访
     */
    public static String visitAddUrl = apiRoot + "comp/customer/visit.do?add&";
    /**
     * 签退
     */
    public static String visitCheckoutUrl = apiRoot + "comp/customer/visit.do?checkout&";
    /**
     * 拜访项列表
     */
    public static String visitPartsListUrl = apiRoot + "comp/customer/visitparts.do?list&";
    /**
     * 签到时显示拜访对象(已约会)
     */
    public static String queryMeetWithUrl = apiRoot + "comp/customer/visit.do?queryMeetWith&";
    /**
     * 编辑约会对象
     */
    public static String editRelationCusUrl = apiRoot + "comp/customer/visit.do?editRelationCus&";
    /**
     * 保存additem
     */
    public static String visitExAddUrl = apiRoot + "comp/customer/visitex.do?add&";
    /**
     * 新增一篇现场订单
     */
    public static String orderCreateOrUpdateUrl = apiRoot + "comp/order.do?oCrtOrUpt&";
    /**
     * 新增拜访线路
     */
    public static String visitPlanAddUrl = apiRoot + "customer/visit/plan.do?add&";
    /**
     * 拜访列表
     * 
     */
    public static String visitFindUrl = apiRoot + "comp/customer/visit.do?find&";
    /**
	 * 签到拜访选客户/提问条件（常用地址）
	 * 
	 */
	public static String backupFindUrl = apiRoot + "comp/backup.do?find&";
    /**
     * 添加常用地址时，判断是否需要重新查询列表
     */
    public static String backupChangeListUrl = apiRoot + "comp/backup.do?getChangeList&";
    /**
     * 选中某个客户，获取该客户一篇拜访
     */
    public static String visitDetailHeadUrl = apiRoot + "comp/customer/visit.do?getDetailHead&";
    /**
     * 客户拜访详情 / 保存提问
     */
    public static String visitFindDetailUrl = apiRoot + "comp/customer/visit.do?findDetail&";
    /**
     * 新建及编辑大文件
     */
    public static String uploadBigFileUrl = apiRoot + "comp/bigFile.do?uploadBigFile&";
    /**
     * 删除大文件
     */
    public static String bigFileDeleteUrl = apiRoot + "comp/bigFile.do?delete&";
    /**
     * 回复列表
     */
    public static String replyListUrl = apiRoot + "comp/reply.do?list&";
    /**
     * 新增回复
     */
    public static String replyAddUrl = apiRoot + "comp/reply.do?add&";
    /**
     * 更新回复
     */
    public static String replyUpdateUrl = apiRoot + "comp/reply.do?update&";
    /**
     * 删除回复
     */
    public static String replyDeleteUrl = apiRoot + "comp/reply.do?delete&";
    /**
     * 获取拜访计划列表
     */
    public static String visitPlanFindUrl = apiRoot + "customer/visit/plan.do?find&";
    /**
     * 新增线路选择客户列表
     */
    public static String visitPlanListUrl = apiRoot + "customer/visit/plan.do?getList&";
    /**
     * 根据ids删除拜访线路
     */
    public static String visitPlanDeleteUrl = apiRoot + "customer/visit/plan.do?delete&";
    /**
     * 根据id删除拜访线路
     */
    public static String visitPlanDeleteByIdUrl = apiRoot + "customer/visit/plan.do?deleteById&";
    /**
     * 修改拜访线路名称
     */
    public static String visitPlanUpdateUrl = apiRoot + "customer/visit/plan.do?update&";
    /**
     * 拜访统计（团队）
     */
    public static String cVisitReportUrl = apiRoot + "chart/report.do?cVisit&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 客户签到客户统计（团队）
     */
    public static String webCustomerReportUrl = apiRoot + "chart/report.do?webcustomer&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 客户人月状态统计（团队）
     */
    public static String cusStatusByMonthReportUrl = apiRoot + "chart/report.do?cusStatusByMonth&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 客户地区统计（团队）
     */
    public static String cAreaReportUrl = apiRoot + "chart/report.do?cArea&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 拜访自定义列统计（团队）
     */
    public static String cusDefinedReportUrl = apiRoot + "chart/report.do?cusDefined&os=" + osType + "&ver=" + appVersion + "&";
    /**
    * 编辑协作/移交
    * 
    */
    public static String operateCusUserUrl = apiRoot + "comp/customer/basic.do?oprtcususer&";
    /**
     * 获取所有省份
     */
    public static String provinceAllUrl = apiRoot + "sys/province.do?all&";
    /**
    * 移入/移出公海
    */
    public static String moveOutUrl = apiRoot + "comp/customer/basic.do?moveOut&";
    /**
     * 客户详情
     */
    public static String customerDetailUrl = apiRoot + "comp/customer/basic.do?getDetail&";
    /**
     * 关联数据
     */
    public static String queryDynamicUrl = apiRoot + "comp/customer/basic.do?queryDynamic&";
    /**
     * 相关联系人列表
     */
    public static String linkDataFindUrl = apiRoot + "comp/customer/linkData.do?find&";
    /**
     * 状态变更
     */
    public static String statusLogFindUrl = apiRoot + "customer/status/log.do?find&";
    /**
     * 更改客户状态
     */
    public static String addStatusLogUrl = apiRoot + "comp/customer/basic.do?addStatusLog&";
    /**
     * 地址增加
     */
    public static String locationAddUrl = apiRoot + "comp/customer/location.do?add&";
    /**
     * 地址修改
     */
    public static String locationUpdateUrl = apiRoot + "comp/customer/location.do?update&";
    /**
     * 地址删除
     */
    public static String locationDeleteUrl = apiRoot + "comp/customer/location.do?delete&";
    /**
     * 地址全部确认
     */
    public static String locationConfirmUrl = apiRoot + "comp/customer/location.do?confirm&";
    /**
     * 地址获取
     */
    public static String locationQueryUrl = apiRoot + "comp/customer/location.do?query&";
    /**
     * 客户修改
     */
    public static String customerModifyUrl = apiRoot + "comp/customer/basic.do?modify&";
    /**
     * 增加考勤
     *
     */
    public static String recordAddUrl = apiRoot + "comp/user/record.do?add&";
    /**
     * 获取用户漏签列表
     *
     */
    public static String recordListUrl = apiRoot + "comp/user/record.do?list&";
    /**
     * 获取用户单次考勤记录条数
     *
     */
    public static String recordCountUrl = apiRoot + "comp/user/record.do?getCount&";
    /**
     * 更新用户异常考勤记录
     *
     */
    public static String recordUpdateUrl = apiRoot + "comp/user/record.do?update&";
    /**
     * 获取异常考勤详情
     *
     */
    public static String recordGetUrl = apiRoot + "comp/user/record.do?get&";
    /**
     * 获取完整菜单树
     *
     */
    public static String menuTreeUrl = apiRoot + "sys/codeitem.do?getMenuTree&";
    /**
     * 校验客户
     *
     */
    public static String verifyCusUrl = apiRoot + "comp/customer/basic.do?vertifyCus&";
    /**
     * 校验客户重复
     *
     */
    public static String queryRepeatUrl = apiRoot + "comp/customer/basic.do?queryRepeat&";
    /**
     * 所有群组及其下属部门、用户数据
     */
    public static String groupTreeUrl = apiRoot + "comp/group.do?getTree&";
    /**
     * 产品线树形结构
     *
     */
    public static String lineTreeUrl = apiRoot + "comp/line.do?getTree&";
    /**
     * 人员列表
     */
    public static String accountListUrl = apiRoot + "comp/user/account.do?getList&";
    /**
     * 获取生日提醒、节日提醒
     *
     */
    public static String remindersUrl = apiRoot + "hr/basic.do?getReminders&";
    /**
     * 生日祝福
     */
    public static String blessBirthdayUrl = apiRoot + "hr/basic.do?blessBirthday&";
    /**
     * 教育信息详情
     */
    public static String educationGetUrl = apiRoot + "hr/education.do?get&";
    /**
     * 所有群组及其下属部门、用户数据
     */
    public static String groupManagerAllUrl = apiRoot + "comp/group.do?managerAll&";
    /**
     * 我的部门
     */
    public static String myGroupUrl = apiRoot + "comp/group.do?mygroup&";
    /**
     * 用户地址信息
     */
    public static String addrInfoByUserIdUrl = apiRoot + "comp/user/account.do?getAddrInfoByUserId&";
    /**
     * 聊天窗口列表
     *
     */
    public static String dialogFindUrl = apiRoot + "msg/message/dialog.do?find&";
    /**
     * 获取单个群聊基本信息（群组）
     */
    public static String groupInfoUrl = apiRoot + "msg/message/dialog.do?getGroupInfo&";
    /**
     * 新发消息
     *
     */
    public static String sendMsgUrl = apiRoot + "msg/message/dialog.do?sendMsg&";
    /**
     * 获取最近N条（分条）聊天信息
     *
     */
    public static String findMessageUrl = apiRoot + "msg/message/dialog.do?findMessage&";
    /**
     * 查询所有群组的所有非离职成员（群组）
     */
    public static String haveMembersUrl = apiRoot + "msg/message/dialog.do?getHaveMembers&";
    /**
     * 退出当前群组（群组）
     */
    public static String exitGroupUrl = apiRoot + "msg/message/dialog.do?exitGroup&";
    /**
     * 获取消息免打扰（群组）
     */
    public static String getMessageDisturbUrl = apiRoot + "msg/message/dialog.do?getMessageDisturb&";
    /**
     * 增加群组消息免打扰（群组）
     */
    public static String updateMessageDisturbUrl = apiRoot + "msg/message/dialog.do?updateMessageDisturb&";
    /**
     * 添加成员（群组）
     */
    public static String addMemberUrl = apiRoot + "msg/message/dialog.do?addMember&";
    /**
     * 聊天文件下载到本地/我的文档（群组）
     */
    public static String addFileToDocumentUrl = apiRoot + "msg/message/dialog.do?addFileToMyDocument&";
    /**
     * 修改群组（群组）
     */
    public static String updateGroupUrl = apiRoot + "msg/message/dialog.do?updateGroup&";
	/**
	 * 销售订单目标汇总/人员订单目标汇总
	 * 
	 */
	public static String userOrderTargetReportUrl = apiRoot + "chart/report.do?userOrderTarget&os=" + osType + "&ver=" + appVersion + "&";

	/**
	 * 客户目标汇总
	 * 
	 */
	public static String customerOrderTargetReportUrl = apiRoot + "chart/report.do?customerOrderTarget&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 人员成交客户统计
     */
    public static String nameXorderReportUrl = apiRoot + "chart/report.do?nameXorder&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 产品销售数据查询
     */
    public static String commodityReportUrl = apiRoot + "chart/report.do?commodity&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 产品销售客户统计
     */
    public static String commodityCustomerReportUrl = apiRoot + "chart/report.do?commodityCustomer&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 产品关联客户统计
     */
    public static String orderContactsReportUrl = apiRoot + "chart/report.do?orderContacts&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 手机我的收益
     */
    public static String profitDataUrl = apiRoot + "comp/order.do?profitData&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 网站成交客户统计
     */
    public static String webOrderReportUrl = apiRoot + "chart/report.do?weborder&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 产品列表
     *
     */
    public static String commodityListUrl = apiRoot + "comp/commodity.do?list&";
    /**
     * 客户订单列表
     *
     */
    public static String orderListUrl = apiRoot + "comp/order.do?list&";
    /**
     * 商机变订单
     *
     */
    public static String orderPickUrl = apiRoot + "comp/order.do?pick&";
    /**
     * 客户订单状态列表
     *
     */
    public static String orderStatusLogListUrl = apiRoot + "comp/order/status/log.do?list&";
    /**
     * 客户订单商品明细
     *
     */
    public static String orderDetailListUrl = apiRoot + "comp/order/detail.do?list&";
    /**
     * 查看审批是否生成
     *
     */
    public static String allotInfoUrl = apiRoot + "comp/order.do?allotinfo&";
    /**
     * 查看商机明细列表
     *
     */
    public static String offerDetailUrl = apiRoot + "comp/order/offer.do?queryDetail&";
    /**
     * 商机明细单独编辑时获取基本信息
     *
     */
    public static String offerBasicDetailUrl = apiRoot + "comp/order/offer.do?getBasicDetail&";
    /**
     * 保存商机明细
     *
     */
    public static String offerDetailDoUrl = apiRoot + "comp/order/offer.do?doDetailOffer&";
    /**
     * 订单交接列表
     *
     */
    public static String allotListUrl = apiRoot + "comp/order/allot.do?list&";
    /**
     * 订单交接自动分配
     *
     */
    public static String allotAutoUrl = apiRoot + "comp/order/allot.do?auto&";
    /**
     * 订单交接明细
     *
     */
    public static String allotDetailUrl = apiRoot + "comp/order/allot.do?detail&";
    /**
     * 订单交接人员分配
     *
     */
    public static String allocationUrl = apiRoot + "comp/order/allot.do?allocation&";
    /**
     * 获取商机明细开关状态
     *
     */
    public static String offerInfoUrl = apiRoot + "comp/order/offer.do?getOfferInfo&";
    /**
     * 一篇商机
     *
     */
    public static String addOfferBasicUrl = apiRoot + "comp/order/offer.do?addBasic&";
    /**
     * 查看一篇商机的基本信息
     *
     */
    public static String queryOfferBasicUrl = apiRoot + "comp/order/offer.do?queryBasic&";
    /**
     * 保存商机基本信息
     *
     */
    public static String doOfferBasicUrl = apiRoot + "comp/order/offer.do?doBaiscOffer&";
	/**
	 * 商品内容详情
	 * 
	 */
	public static String commodityInfoUrl = apiRoot + "comp/commodity.do?info&";
    /**
     * 查看商品详情
     */
    public static String commodityInfoByUidUrl = apiRoot + "comp/commodity.do?infoByUid&";
	/**
	 * 获取产品价格选项信息
	 * 
	 */
	public static String commodityCsInfoUrl = apiRoot + "comp/commodity.do?getcsinfo&";
    /**
     * 订单详情
     */
    public static String orderInfoUrl = apiRoot + "comp/order.do?info&";
    /**
     * 客户订单更新状态
     */
    public static String orderUptStatusUrl = apiRoot + "comp/order.do?uptStatus&";
    /**
     * 挂单
     */
    public static String sendTransferUrl = apiRoot + "comp/order/send.do?transfer&";
    /**
     * 删除汇款记录
     *
     */
    public static String deleteInComeLogUrl = apiRoot + "comp/order.do?delInComeLog&";
    /**
     * 物流跟踪
     */
    public static String sendTrackUrl = apiRoot + "comp/order/send.do?track&";
    /**
     * 快递公司名称
     *
     */
    public static String expressUrl = apiRoot + "common.do?express&";


    /**
     * 汇款记录
     *
     */
    public static String orderIncomeUrl = apiRoot + "comp/order.do?income&";
    /**
     * 物流派送
     */
    public static String sendSignUrl = apiRoot + "comp/order/send.do?sign&";
    /**
     * 个人目标列表
     */
    public static String employeeTargetPageUrl = apiRoot + "order/target/employee.do?getPage&";
    /**
     * 客户目标列表
     */
    public static String customerTargetPageUrl = apiRoot + "order/target/customer.do?getPage&";
    /**
     * 编辑个人目标
     */
    public static String employeeTargetEditUrl = apiRoot + "order/target/employee.do?edit&";
    /**
     * 编辑客户目标
     */
    public static String customerTargetEditUrl = apiRoot + "order/target/customer.do?edit&";
    /**
     * 规定时间内手动分配
     *
     */
    public static String orderAllotUrl = apiRoot + "comp/order.do?allot&";
    /**
     * 仓库列表
     *
     */
    public static String storeListUrl = apiRoot + "comp/store.do?getlist&";
    /**
     * 物流状态
     */
    public static String sendStatusUrl = apiRoot + "comp/order/send.do?status&";
    /**
     * 新增填写记录
     *
     */
    public static String inputLogAddUrl = apiRoot + "comp/order/inputlog.do?add&";
    /**
     * 填写记录列表
     *
     */
    public static String inputLogListUrl = apiRoot + "comp/order/inputlog.do?list&";
	/**
	 * 获取操作者有权限的自定义点列表
	 * 
	 */
	public static String defTableListUrl = apiRoot + "defined/table.do?list&";
    /**
     * 自定义报表
     */
    public static String defCommonReportUrl = apiRoot + "chart/report.do?defCommon&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 自定义字段报表
     */
    public static String dfieldReportUrl = apiRoot + "chart/report.do?dfield&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 获取自定义点source信息
     *
     */
    public static String defTableSourceUrl = apiRoot + "defined/table.do?source&";
    /**
     * 获取自定义点规则设置
     *
     */
    public static String defTableRdataUrl = apiRoot + "defined/table.do?rdata&";
    /**
     * 移动端自定义关系列表
     *
     */
    public static String defRelationListUrl = apiRoot + "defined/relation.do?list&";
    /**
     * 获取自定义点组织结构设置
     *
     */
    public static String fSetGetUrl = apiRoot + "defined/setf.do?getFSet&";
    /**
     * 获取自定义点数据信息
     *
     */
    public static String defTableDataInfoUrl = apiRoot + "defined/table.do?datainfo&";
    /**
     * 复制自定义点
     *
     */
    public static String defTableCopyUrl = apiRoot + "defined/table.do?copy&";
    /**
     * 获取自定义点流程节点/发起节点设置/节点设置
     *
     */
    public static String processTableUrl = apiRoot + "defined/table.do?processTable&";
    /**
     * 自定义点审批提交
     *
     */
    public static String defReviewHandleUrl = apiRoot + "defined/review.do?handle&";
    /**
     * 自定义点新增修改
     *
     */
    public static String defTableCrtOrUptUrl = apiRoot + "defined/table.do?dCrtOrUpt&";
    /**
     * 自定义点规则修改
     *
     */
    public static String defTableRdModifyUrl = apiRoot + "defined/table.do?rdModify&";
    /**
     * 自定义点关联信息列表
     *
     */
    public static String defTableDataListUrl = apiRoot + "defined/table.do?datalist&";
    /**
     * 删除自定义点
     *
     */
    public static String defTableDataDelUrl = apiRoot + "defined/table.do?datadel&";
    /**
     * 获取审批类型
     *
     */
    public static String defReviewGetUrl = apiRoot + "defined/review.do?get&";
    /**
     * 删除自定义点审批
     *
     */
    public static String defReviewDelUrl = apiRoot + "defined/review.do?del&";
	/**
	 * 请求转审批
	 * 
	 */
	public static String reviewTurnInfoUrl = apiRoot + "comp/user/reviewturn.do?info&";
	/**
     * 全局搜索
     *
     */
    public static String searchUrl = apiRoot + "common.do?search&";
    /**
     * 工作计划日简报
     *
     */
    public static String dailyInfoUrl = apiRoot + "common.do?getDailyInfo&";
    /**
     * 获取本周周工作小结得分
     *
     */
    public static String dailyPointsUrl = apiRoot + "comp/user/daily.do?points&";
    /**
     * 获取未签到/工作计划/工作总结的人员列表
     *
     */
    public static String haveNoInfoUrl = apiRoot + "common.do?getHaveNoInfo&";
    /**
     * 获取未制定今日工作计划人员
     *
     */
    public static String noPlanUsersUrl = apiRoot + "comp/work/plan.do?noPlanUsers&";
    /**
     * 首页数量统计
     * 
     */
    public static String homePageCountUrl = apiRoot + "common.do?getHomePageCount&";
    /**
     * 获取流程中发起节点的信息
     * 
     */
    public static String beginNodeMsgUrl = apiRoot + "comp/procedure/databasic.do?getBeginNodeMsg&";
    /**
     * 新增流程表单
     * 
     */
    public static String procedureAddUrl = apiRoot + "comp/procedure/databasic.do?add&";
    /**
     * 流程表单提交
     * 
     */
    public static String procedureSubmitUrl = apiRoot + "comp/procedure/databasic.do?submit&";
    /**
     * 编辑提交流程表单中某个表的信息
     * 
     */
    public static String procedureUpdateTableUrl = apiRoot + "comp/procedure/databasic.do?updateTable&";
    /**
     * 流程表单列表
     * 
     */
    public static String procedureListUrl = apiRoot + "comp/procedure/databasic.do?list&";
    /**
     * 获取一篇流程表单
     * 
     */
    public static String procedureGetUrl = apiRoot + "comp/procedure/databasic.do?get&";
    /**
     * 该层流程表单关联的客户公海/订单/客户/联系人/产品信息
     * 
     */
    public static String relateInfoUrl = apiRoot + "comp/procedure/databasic.do?getRelateInfo&";
    /**
     * 关联数据更新
     * 
     */
    public static String updateRelateUrl = apiRoot + "comp/procedure/databasic.do?updateRealate&";
    /**
     * 流程表单当层关联关系(公海或客户或联系人或产品或订单)查询
     * 
     */
    public static String queryRelateBasicUrl = apiRoot + "comp/procedure/databasic.do?queryRelateBasic&";
    /**
     * 流程表单层级数据关联的产品数据查询
     * 
     */
    public static String queryRelateDataBasicUrl = apiRoot + "comp/procedure/databasic.do?queryRelateDataBasic&";
    /**
     * 通过procedureId获取流程中的人员设置
     * 
     */
    public static String procedureUserByIdUrl = apiRoot + "comp/procedure/userR.do?getByProcedureId&";
    /**
     * 流程节点“字段”列表
     * 
     */
    public static String itemsByProcedureIdUrl = apiRoot + "comp/procedure/basic.do?getItemsByProcedureIdNew&";
    /**
     * 获取各流程审批实例列表(下一审批节点列表)
     * 
     */
    public static String procedureNodeListUrl = apiRoot + "comp/procedure/node.do?list&";
    /**
     * 获取流程图
     * 
     */
    public static String flowChartUrl = apiRoot + "comp/procedure/basic.do?flowChat&";
	/**
	 * 考勤规则列表
	 * 
	 */
	public static String attendRuleFindUrl = apiRoot + "comp/attend/rule.do?find&";
	/**
	 * 运动轨迹规则列表
	 * 
	 */
	public static String trackRuleFindUrl = apiRoot + "comp/track/rule.do?find&";
    /**
    * 获取流程表单主题列表
    * 
    */
    public static String procedureNamesUrl = apiRoot + "comp/procedure/databasic.do?getNames&";
    /**
     * 按类型获取流程表单字段
     * 
     */
    public static String fieldsByTypeUrl = apiRoot + "comp/procedure/databasic.do?getFieldsByType&";
    /**
     * 获取自定义模块信息
     *
     */
    public static String moduleInfoUrl = apiRoot + "defined/module.do?info&";
    /**
     * 新增申诉
     */
    public static String addFeedbackUrl = apiRoot + "comp/customer/feedback.do?addFeedBack&";
    /**
     * 申诉列表
     */
    public static String feedbackFindUrl = apiRoot + "comp/customer/feedback.do?find&";
    /**
     * 申诉对象
     */
    public static String feedbackGetUrl = apiRoot + "comp/customer/feedback.do?get&";
    /**
     * 新增申诉的回复
     */
    public static String addFeedbackReplyUrl = apiRoot + "comp/customer/feedback.do?addFeedBackReply&";
    /**
     * 新增收藏
     *
     */
    public static String favoriteAddUrl = apiRoot + "comp/user/favorite.do?add&";
    /**
     * 取消收藏
     *
     */
    public static String favoriteCancelUrl = apiRoot + "comp/user/favorite.do?cancle&";
    /**
     * 收藏数目
     *
     */
    public static String favoriteCountUrl = apiRoot + "comp/user/favorite.do?getCount&";
    /**
     * 收藏列表
     *
     */
    public static String favoriteFindUrl = apiRoot + "comp/user/favorite.do?find&";
    /**
     * 新增 购物车
     * 
     */
    public static String cartAddUrl = apiRoot + "comp/order/cart.do?add&";
    /**
     * 修改 购物车
     * 
     */
    public static String cartUpdateUrl = apiRoot + "comp/order/cart.do?update&";
    /**
     * 购物车列表
     * 
     */
    public static String cartListUrl = apiRoot + "comp/order/cart.do?list&";
    /**
     * 删除 购物车
     * 
     */
    public static String cartDeleteUrl = apiRoot + "comp/order/cart.do?delete&";
    /**
     * 商品编辑
     *
     */
    public static String commodityModifyUrl = apiRoot + "comp/commodity.do?modify&";
    /**
     * 价值占比
     */
    public static String commodityValueReportUrl = apiRoot + "chart/report.do?commodityValue&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 新增一篇小批量入库
     *
     */
    public static String storeInputUrl = apiRoot + "comp/store/in.do?input&";
    /**
     * 新增一篇批量入库
     *
     */
    public static String batchGenerateUrl = apiRoot + "comp/store/batch.do?generate&";
    /**
     * 小批量入库列表
     *
     */
    public static String storeInFindUrl = apiRoot + "comp/store/in.do?find&";
    /**
     * 批量入库列表
     *
     */
    public static String batchListUrl = apiRoot + "comp/store/batch.do?list&";
    /**
     * 新增一篇小批量出库
     *
     */
    public static String storeOutputUrl = apiRoot + "comp/store/out.do?output&";
    /**
     * 出库列表
     *
     */
    public static String storeOutFindUrl = apiRoot + "comp/store/out.do?find&";
    /**
     * 获取进出库记录
     */
    public static String storeLogQueryUrl = apiRoot + "comp/store/log.do?query&";
    /**
     * 为出入库获取一个正确的批量
     */
    public static String batchGetUrl = apiRoot + "comp/store/batch.do?get&";
    /**
     * 为出入库获取一个正确的产品
     */
    public static String settingCommodityUrl = apiRoot + "comp/commodity.do?settingCommodity&";
    /**
     * 实时库存查询
     */
    public static String commodityStoreFindUrl = apiRoot + "comp/commodity/store.do?find&";
    /**
     * 获取出入库进出数据统计
     */
    public static String storeLogStatisticUrl = apiRoot + "comp/store/log.do?findByStatistic&";
	/**
	 * 获取待评价的拜访信息
	 * 
	 */
	public static String managerInfoUrl = apiRoot + "comp/customer/visit.do?getManagerInfo&";
    /**
     * 按人员和日期获取拜访信息
     */
    public static String visitInfoByUserDateUrl = apiRoot + "comp/customer/visit.do?getVisitInfoByUserAndDate&";
    /**
    * 获取一篇签到（签到列表）
    */
    public static String queryVisitHeadUrl = apiRoot + "comp/customer/visit.do?queryVisitHead&";
    /**
     * 签到列表（只查自己）
     *
     */
    public static String visitInfoByUserUrl = apiRoot + "comp/customer/visit.do?getInfoByUser&";
    /**
     * 签到统计
     */
    public static String vVisitReportUrl = apiRoot + "chart/report.do?vvisit&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 拜访计划类型
     */
    public static String visitPlanTypeReportUrl = apiRoot + "chart/report.do?visitPlanType&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 拜访活动
     */
    public static String visitActivityReportUrl = apiRoot + "chart/report.do?visitActivity&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 拜访活动时长定义统计
     */
    public static String visitActDurationReportUrl = apiRoot + "chart/report.do?visitActDuration&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 拜访时长排名
     */
    public static String visitActDurationRankReportUrl = apiRoot + "chart/report.do?visitActDurationRank&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 状态变更列表
     */
    public static String customerStatusLogReportUrl = apiRoot + "chart/report.do?customerStatusLog&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 签到客户统计
     */
    public static String vCustomerReportUrl = apiRoot + "chart/report.do?vcustomer&os=" + osType + "&ver=" + appVersion + "&";
    /**
     *静止时间统计
     */
    public static String cDurationReportUrl = apiRoot + "chart/report.do?cDuration&os=" + osType + "&ver=" + appVersion + "&";
    /**
     *单月某天签到列表
     */
    public static String queryVisitDayUrl = apiRoot + "comp/customer/visit.do?queryVisitDay&os=" + osType + "&ver=" + appVersion + "&";
    /**
     *某天签到详情
     */
    public static String visitDayDetailUrl = apiRoot + "comp/customer/visit.do?visitDayDetail&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 根据签到排名查询对应客户
     *
     */
    public static String cusByCheckinNumUrl = apiRoot + "comp/customer/visit.do?queryCusByCheckinNum&";
	/**
	 * 历史状态变更/状态变更统计
	 * 
	 */
	public static String statusLogStaticUrl = apiRoot + "customer/status/log.do?queryByStatic&";
    /**
    * 日工作小结列表
    */
    public static String dailyListUrl = apiRoot + "comp/user/daily.do?list&";
    /**
     * 查看谁已/未填写简报
     */
    public static String dailyManageUrl = apiRoot + "comp/user/daily.do?manage&";
    /**
     * 获得某个日工作小结详情
     */
    public static String dailyInfoDetailUrl = apiRoot + "comp/user/daily.do?info&";
    /**
     * 给日工作小结打分
     */
    public static String dailyScoreUrl = apiRoot + "comp/user/daily.do?score&";
    /**
     * 工作总结等级考核分数
     */
    public static String dailyGradeReportUrl = apiRoot + "chart/report.do?dailygrade&";
    /**
     * 工作小结填写汇总
     */
    public static String dailySummaryUrl = apiRoot + "comp/user/daily.do?summary&";
	/**
	 * 判断某个用户是否管理员
	 * 
	 */
	public static String isManageUrl = apiRoot + "common.do?isManage&";
	/**
	 * 产品介绍
	 * 
	 */
	public static String introductionPath = "mobile/introduction.html?";
	/**
	 * 感恩名单
	 * 
	 */
	public static String thanksListUrl = siteBaseUrl + "mobile/thanksList.html?";
	/**
	 * 使用问题
	 * 
	 */
	public static String problemsUrl = siteBaseUrl + "mobile/problems.html?os=1";
    /**
     * 获取字段分组信息
     *
     */
    public static String fieldGroupQueryUrl = apiRoot + "comp/field/define/fieldGroup.do?query&";
    /**
     * 客户详情自定义
     *
     */
    public static String customerFieldListUrl = apiRoot + "comp/customer/basic/field.do?list&";
    /**
     * 客户详情自定义字段分组
     *
     */
    public static String customerFieldSetListUrl = apiRoot + "comp/customer/defined/field/set.do?list&";
    /**
     * 所属人员重置密码
     *
     */
    public static String resetPwdUrl = apiRoot + "comp/user/account.do?resetpwd&";
    /**
     * 上传错误信息
     *
     */
    public static String clientLogAddUrl = apiRoot + "client/log.do?add&";
    /**
     * 生成一篇线索
     *
     */
    public static String clueGenerateUrl = apiRoot + "comp/sales/clue.do?generate&";
    /**
     * 获取线索列表
     *
     */
    public static String clueListUrl = apiRoot + "comp/sales/clue.do?list&";
    /**
     * 线索详情
     *
     */
    public static String clueInfoUrl = apiRoot + "comp/sales/clue.do?info&";
    /**
     * 线索分页总数
     *
     */
    public static String clueCountUrl = apiRoot + "comp/sales/clue.do?pCount&";
    /**
     * 线索历史状态变更
     *
     */
    public static String thingLogAllUrl = apiRoot + "comp/sales/thing/log.do?all&";
    /**
     * 线索跟进信息录入
     *
     */
    public static String thingLogAddUrl = apiRoot + "comp/sales/thing/log.do?add&";
    /**
     * 设置转化
     *
     */
    public static String setStatusUrl = apiRoot + "comp/sales/common.do?setStatus&";
    /**
     * 线索变机会/变公司
     *
     */
    public static String salesTransferUrl = apiRoot + "comp/sales/common.do?transfer&";
    /**
     * 机会查询
     *
     */
    public static String chanceListUrl = apiRoot + "comp/sales/chance.do?list&";
    /**
     * 生成一篇机会
     *
     */
    public static String chanceGenerateUrl = apiRoot + "comp/sales/chance.do?generate&";
    /**
     * 机会详情
     *
     */
    public static String chanceInfoUrl = apiRoot + "comp/sales/chance.do?info&";
    /**
     * 分页总数
     *
     */
    public static String chanceCountUrl = apiRoot + "comp/sales/chance.do?pCount&";
    /**
     * 编辑/变化机会阶段
     *
     */
    public static String changeStageUrl = apiRoot + "comp/sales/chance.do?changeStage&";
    /**
     * 获取合同列表
     *
     */
    public static String contractListUrl = apiRoot + "comp/sales/contract.do?list&";
    /**
     * 合同数量
     *
     */
    public static String contractCountUrl = apiRoot + "comp/sales/contract.do?pCount&";
    /**
     * 生成合同
     *
     */
    public static String contractGenerateUrl = apiRoot + "comp/sales/contract.do?generate&";
    /**
     * 获取收款计划列表
     *
     */
    public static String paymentListUrl = apiRoot + "comp/sales/contract/payment.do?list&";
    /**
     * 获取收款计划，收款列表分页加载
     *
     */
    public static String paymentListPageUrl = apiRoot + "comp/sales/contract/payment.do?listForPage&";
    /**
     * 生成收款计划
     *
     */
    public static String paymentGeneratePlanUrl = apiRoot + "comp/sales/contract/payment.do?generatePlan&";
    /**
     * 创建一篇合同收款
     *
     */
    public static String paymentGenerateRealUrl = apiRoot + "comp/sales/contract/payment.do?generateReal&";
    /**
     * 收款计划 收款删除
     *
     */
    public static String paymentDeleteUrl = apiRoot + "comp/sales/contract/payment.do?delete&";
    /**
     * 合同详情
     *
     */
    public static String contractInfoUrl = apiRoot + "comp/sales/contract.do?info&";
    /**
     * 目标完成度统计
     */
    public static String targetCompleteReportUrl = apiRoot + "chart/report.do?getTargetComplete&";
    /**
     * 销售目标完成率汇总表
     */
    public static String userSalesTargetByYearReportUrl = apiRoot + "chart/report.do?getUserSalesTargetByYear&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 销售业绩汇总表
     */
    public static String salesYearReportUrl = apiRoot + "chart/report.do?getSalesYear&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 合同回款表
     */
    public static String contractPaymentReportUrl = apiRoot + "chart/report.do?getContractPayment&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 销售业绩年增长率
     */
    public static String salesIncreaseReportUrl = apiRoot + "chart/report.do?salesIncreaseReport&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 销售成交客户数
     */
    public static String salesSuccessCustReportUrl = apiRoot + "chart/report.do?salesSuccessCustReport&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 成交客户项目数
     */
    public static String salesSuccessCustAnalysisUrl = apiRoot + "chart/report.do?salesSuccessCustAnalysis&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 客户转化率统计表
     */
    public static String salesConversionReportUrl = apiRoot + "chart/report.do?salesConversionReport&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 查询成交客户
     */
    public static String findSuccessCustUrl = apiRoot + "comp/customer/basic.do?findSuccessCust&";
    /**
     * 销售跟进动态表
     */
    public static String salesReportUrl = apiRoot + "chart/report.do?salesReport&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 销售跟进统计表
     */
    public static String salesFollowReportUrl = apiRoot + "chart/report.do?salesFollowReport&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 销售业绩汇总排行表
     */
    public static String salesSortReportUrl = apiRoot + "chart/report.do?getSalesSort&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 销售漏斗图
     */
    public static String salesFunnelReportUrl = apiRoot + "chart/report.do?getSalesFunnelData&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 系统公告
     */
    public static String noticePhpPath = "php/notice.php?";
    /**
     * 获取个人目标列表（按订单实收）
     */
    public static String employeeTargetPageAUrl = apiRoot + "order/target/employee.do?getPageA&";
    /**
     * 部门目标列表
     */
    public static String groupTargetPageUrl = apiRoot + "order/target/group.do?getPage&";
    /**
     * 部门目标编辑
     */
    public static String groupTargetEditUrl = apiRoot + "order/target/group.do?edit&";
    /**
     * 编辑个人销售目标（按订单实收）
     */
    public static String employeeTargetEditAUrl = apiRoot + "order/target/employee.do?editA&";
    /**
     * 销售目标完成记录
     */
    public static String salesTargetDetailReportUrl = apiRoot + "chart/report.do?getSalesTargetDetail&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 获取项目列表
     */
    public static String projectInfoListUrl = apiRoot + "project/info.do?list&";
    /**
     * 新建项目
     */
    public static String projectInfoGenerateUrl = apiRoot + "project/info.do?generate&";
    /**
     * 变更日志
     */
    public static String projectRateListUrl = apiRoot + "project/rate.do?list&";
    /**
     * 修改项目权限
     */
    public static String projectUptPropertyUrl = apiRoot + "project/info.do?uptProperty&";
    /**
     * 项目周报
     */
    public static String projectReportListUrl = apiRoot + "project/report.do?list&";
    /**
     * 项目任务节点查询
     */
    public static String projectNodeQueryUrl = apiRoot + "project/node.do?query&";
    /**
     * 项目任务详情
     */
    public static String projectNodeGetUrl = apiRoot + "project/node.do?get&";
    /**
     * 项目任务删除
     */
    public static String projectNodeDeleteUrl = apiRoot + "project/node.do?delete&";
    /**
     * 项目任务设置状态
     */
    public static String projectNodeSetStatusUrl = apiRoot + "project/node.do?setStatus&";
    /**
     * 项目节点新增
     */
    public static String projectNodeAddUrl = apiRoot + "project/node.do?add&";
    /**
     * 项目节点修改
     */
    public static String projectNodeUpdateUrl = apiRoot + "project/node.do?update&";
    /**
     * 一篇项目周报
     */
    public static String projectReportCrtOrUptUrl = apiRoot + "project/report.do?crtORupt&";
    /**
     * 项目周报删除
     */
    public static String projectReportDeleteUrl = apiRoot + "project/report.do?delete&";
    /**
     * 项目附件列表
     */
    public static String projectDocumentsUrl = apiRoot + "project/info.do?documents&";
    /**
     * 保存项目附件
     */
    public static String projectAddDocumentUrl = apiRoot + "project/info.do?addDocument&";
    /**
     * 项目详情
     */
    public static String projectDetailUrl = apiRoot + "project/info.do?detail&";
    /**
     * 项目取消/关闭原因列表
     */
    public static String projectCancelReasonListUrl = apiRoot + "project/cancel/reason.do?list&";
    /**
     * 新建项目取消原因
     */
    public static String projectCancelReasonAddUrl = apiRoot + "project/cancel/reason.do?add&";
    /**
     * 项目报表
     */
    public static String projectReportUrl = apiRoot + "chart/report.do?project&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 获取代理商客户
     */
    public static String agentCustomerAccountUrl = apiRoot + "comp/user/account.do?queryAgentAndCustomerAccount&";
    /**
     * 选择联系人（代理商客户联系人）
     */
    public static String customerUsersByIdUrl = apiRoot + "comp/customer/user.do?getCustomerUsersById&";
    /**
     * 代理商公司客户
     */
    public static String agentCustomerCompUserUrl = apiRoot + "comp/user/account.do?queryAgentAndCustomerCompUser&";
    /**
    * 新增开发
    */
    public static String developAddUrl = apiRoot + "farming/develop/basic.do?add&";
    /**
     * 获取开发列表
     */
    public static String developListUrl = apiRoot + "farming/develop/basic.do?list&";
    /**
     * 编辑开发扩展信息
     */
    public static String developUpdateExtInfoUrl = apiRoot + "farming/develop/basic.do?updateExtInfo&";
    /**
     * 获取开发扩展信息
     */
    public static String developGetExtInfoUrl = apiRoot + "farming/develop/basic.do?getExtInfo&";
    /**
     * 查询所有分组
     */
    public static String fieldGroupListUrl = apiRoot + "comp/field/define/field.do?grouplist&";
    /**
     * 新增/编辑自定义数据源
     */
    public static String datamAddOrUpdateUrl = apiRoot + "comp/field/define/datam.do?addOrUpdate&";
    /**
     * 删除自定义数据源
     */
    public static String datamDeleteUrl = apiRoot + "comp/field/define/datam.do?delete&";
    /**
     * 更改开发资料当前状态（转化客户/公海）
     */
    public static String developUpdateDataStatusUrl = apiRoot + "farming/develop/basic.do?updateDataStutas&";
    /**
     * 开发协作/转移负责人
     */
    public static String developTransferUsersUrl = apiRoot + "farming/develop/basic.do?transferUsers&";
    /**
     * 获取开发
     */
    public static String developGetUrl = apiRoot + "farming/develop/basic.do?getDevelop&";
    /**
     * 开发取消原因列表
     */
    public static String developCancelReasonListUrl = apiRoot + "farming/develop/cancel/reason.do?list&";
    /**
     * 开发取消原因新增
     */
    public static String developCancelReasonAddUrl = apiRoot + "farming/develop/cancel/reason.do?add&";
    /**
     * 开发包括公海客户的列表 通用报表
     */
    public static String farmingDevelopCommReportUrl = apiRoot + "chart/report.do?farmingDevelopComm&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 统计list
     */
    public static String farmCountListUrl = apiRoot + "comp/field/define/field.do?farmCountList&";
    /**
     * 查询异常数据处理人列表
     */
    public static String developResolveUserListUrl = apiRoot + "farming/develop/resolve/user.do?list&";
    /**
     * 添加异常数据处理人
     */
    public static String developResolveUserAddUrl = apiRoot + "farming/develop/resolve/user.do?add&";
    /**
     * 删除异常数据处理人
     */
    public static String developResolveUserDeleteUrl = apiRoot + "farming/develop/resolve/user.do?delete&";
    /**
     * 更改数据所处阶段
     */
    public static String developUpdateStageUrl = apiRoot + "farming/develop/basic.do?updateStage&";
    /**
     * 数据处理阶段日志列表
     */
    public static String developStageLogListUrl = apiRoot + "farming/develop/stage/log.do?list&";
    /**
     * 可能性分析数据list
     */
    public static String chanceAnalyseListUrl = apiRoot + "farming/develop/chance/analyse.do?list&";
    /**
     * 添加可能性分析
     */
    public static String addChanceAnalyseUrl = apiRoot + "farming/develop/chance/analyse.do?addChanceAnalyse&";
    /**
     * 删除可能性分析
     */
    public static String deleteChanceAnalyseUrl = apiRoot + "farming/develop/chance/analyse.do?deleteChanceAnalyse&";
    /**
     * 获取开发过程list
     */
    public static String processListUrl = apiRoot + "farming/develop/process/basic.do?list&";
    /**
     * 新增开发过程
     */
    public static String processAddUrl = apiRoot + "farming/develop/process/basic.do?add&";
    /**
     * 删除开发过程
     */
    public static String processDeleteUrl = apiRoot + "farming/develop/process/basic.do?delete&";
    /**
     * 获取开发过程
     */
    public static String processGetUrl = apiRoot + "farming/develop/process/basic.do?get&";
    /**
     * 新增开发结果
     */
    public static String processResultAddUrl = apiRoot + "farming/develop/process/result.do?add&";
    /**
     * 删除开发结果
     */
    public static String processResultDeleteUrl = apiRoot + "farming/develop/process/result.do?delete&";
    /**
     * 获取开发结果list
     */
    public static String processResultListUrl = apiRoot + "farming/develop/process/result.do?list&";
    /**
     * 开发服务记录—list
     */
    public static String serviceListUrl = apiRoot + "farming/develop/service.do?list&";
    /**
     * 开发服务记录—add
     */
    public static String serviceAddUrl = apiRoot + "farming/develop/service.do?add&";
    /**
     * 开发服务记录—delete
     */
    public static String serviceDeleteUrl = apiRoot + "farming/develop/service.do?delete&";
    /**
     * 获取待跟进列表各个数目
     */
    public static String detailListNumsUrl = apiRoot + "farming/develop/basic.do?getDetailListNums&";
    /**
     * 系统通知是否启用
     */
    public static String updateNormalMsgUrl = apiRoot + "farming/develop/basic.do?updateNormalMsg&";
    /**
     * 市场部开发月报表/开发资料量统计 
     */
    public static String periodReportUrl = apiRoot + "farming/develop/basic.do?periodreport&";
    /**
     * 获取待跟进类型的列表的某个数目对应的详情
     */
    public static String filterDetailListUrl = apiRoot + "farming/develop/basic.do?getFilterDetailList&";
    /**
     * 开发资料自定义字段报表
     */
    public static String definedCapacityReportUrl = apiRoot + "farming/develop/basic.do?definedCapacityReport&";
    /**
     * 请求报销单列表
     */
    public static String payoutListUrl = apiRoot + "comp/user/payout.do?getPayoutList&";
    /**
     * 出纳确认付款
     */
    public static String payoutConfirmUrl = apiRoot + "comp/user/payout.do?confirm&";
    /**
     * 新建报销信息
     */
    public static String payoutAddUrl = apiRoot + "comp/user/payout.do?add&";
    /**
     * 编辑报销信息
     */
    public static String payoutUpdateUrl = apiRoot + "comp/user/payout.do?update&";
    /**
     * 删除报销信息
     */
    public static String payoutDeleteUrl = apiRoot + "comp/user/payout.do?delete&";
    /**
     * 请求报销详情
     */
    public static String getPayoutUrl = apiRoot + "comp/user/payout.do?getPayout&";
    /**
     * 请求收款人列表
     */
    public static String payeeFindUrl = apiRoot + "comp/user/payee.do?find&";
    /**
     * 新增收款人
     */
    public static String payeeAddUrl = apiRoot + "comp/user/payee.do?add&";
    /**
     * 删除收款人
     */
    public static String payeeDeleteUrl = apiRoot + "comp/user/payee.do?delete&";
    /**
     * 新增报销审核
     */
    public static String addPayoutReviewUrl = apiRoot + "comp/user/review.do?addPayout&";
    /**
     * 删除报销审核
     */
    public static String deletePayoutReviewUrl = apiRoot + "comp/user/review.do?deletePayout&";
    /**
     * 编辑报销审核
     */
    public static String updatePayoutReviewUrl = apiRoot + "comp/user/review.do?updatePayout&";
    /**
     * 报销审核详情
     */
    public static String payoutDetailUrl = apiRoot + "comp/user/review.do?getPayoutDetail&";
    /**
     * 提交人撤回审核
     */
    public static String backReviewBySubmitterUrl = apiRoot + "comp/user/review.do?backReviewBySubmitter&";
    /**
     * 获取当前用户与其下级的审核列表
     */
    public static String joinReviewListUrl = apiRoot + "comp/user/review.do?getJoinReviewList&";
    /**
     * 更新OA审核
     */
    public static String updateReviewUrl = apiRoot + "comp/user/review.do?updateReview&";
    /**
     * getApplyCount
     */
    public static String applyCountUrl = apiRoot + "comp/user/review.do?getApplyCount&";
    /**
     * getCountForReview
     */
    public static String countForReviewUrl = apiRoot + "comp/user/review.do?getCountForReview&";
    /**
     * isTurn
     */
    public static String isTurnUrl = apiRoot + "comp/user/reviewturn.do?isTurn&";
    /**
     * getInfoByTime
     */
    public static String infoByTimeUrl = apiRoot + "comp/user/review.do?getInfoByTime&";
    /**
     * getInfoForMySelf
     */
    public static String infoForMySelfUrl = apiRoot + "comp/user/review.do?getInfoForMySelf&";
    /**
     * 获取出纳列表
     */
    public static String payoutMasterFindUrl = apiRoot + "comp/user/payoutmaster.do?find&";
    /**
     * 模板消息
     */
    public static String templateFindUrl = apiRoot + "sms/message.do?findTemplate&";
    /**
     * 群发短信
     */
    public static String sendMessageV2Url = apiRoot + "sms/message.do?sendMessageV2&";
    /**
     * 定时消息创建
     */
    public static String timingAssignUrl = apiRoot + "sms/timing.do?assign&";
    /**
     * 定时消息列表
     */
    public static String timingFindUrl = apiRoot + "sms/timing.do?find&";
    /**
     * 定时消息删除
     */
    public static String timingDeleteUrl = apiRoot + "sms/timing.do?delete&";
    /**
     * 公司信息
     */
    public static String compLoadUrl = apiRoot + "comp/comp.do?load&";
    /**
     * 获取对应消息数量
     */
    public static String messageCountUrl = apiRoot + "sms/message.do?findMessageCount&";
    /**
     * 获取对应消息
     */
    public static String messageTaskUrl = apiRoot + "sms/message.do?findMessageTask&";
    /**
     * 清除消息
     */
    public static String clearReadUrl = apiRoot + "common.do?clearRead&";
    /**
     * 人脉列表
     */
    public static String connectionListUrl = apiRoot + "comp/connection/basic.do?list&";
    /**
    * 新增人脉
    */
    public static String connectionAddUrl = apiRoot + "comp/connection/basic.do?add&";
    /**
     * 验证人脉是否已添加
     */
    public static String checkContactNameUrl = apiRoot + "comp/connection/basic.do?checkContactName&";
    /**
     * 编辑人脉
     */
    public static String connectionUpdateUrl = apiRoot + "comp/connection/basic.do?update&";
    /**
     * 删除人脉
     */
    public static String connectionDeleteUrl = apiRoot + "comp/connection/basic.do?delete&";
    /**
     * 修改自定义标签
     */
    public static String connectionUpdateTagsUrl = apiRoot + "comp/connection/basic.do?updateTags&";
    /**
     * 获取人脉详情
     */
    public static String connectionGetUrl = apiRoot + "comp/connection/basic.do?get&";
    /**
     * 设置共享类型
     *
     */
    public static String connectionSetShareUrl = apiRoot + "comp/connection/basic.do?setIsShare&";
    /**
     * 人脉转化客户
     */
    public static String linkCustomerUrl = apiRoot + "comp/connection/basic.do?link_customer&";
    /**
     * 人脉修改类型
     */
    public static String connectionChangeTypeUrl = apiRoot + "comp/connection/basic.do?changeType&";
    /**
     * 通过标签查询人脉
     */
    public static String queryByTagsUrl = apiRoot + "comp/connection/basic.do?queryByTags&";
    /**
     * 系统通知列表
     */
    public static String compNoticeListUrl = apiRoot + "comp/notice.do?list&";
    /**
     * 系统通知详情
     */
    public static String compNoticeDetailUrl = apiRoot + "comp/notice.do?detail&";
    /**
     * 系统通知删除
     */
    public static String compNoticeDeleteUrl = apiRoot + "comp/notice.do?delete&";
    /**
     * 新增系统通知
     */
    public static String compNoticeAddUrl = apiRoot + "comp/notice.do?add&";
    /**
     * Quora 一篇新问题
     */
    public static String quoraGenerateUrl = apiRoot + "quora/basic.do?generate&";
    /**
     * Quora 列表
     */
    public static String quoraListUrl = apiRoot + "quora/basic.do?list&";
    /**
     * Quora 关注与取消关注
     */
    public static String quoraFollowUrl = apiRoot + "quora/basic.do?follow&";
    /**
     * Quora 详情
     */
    public static String quoraDetailUrl = apiRoot + "quora/basic.do?detail&";
    /**
     * Quora Delete
     */
    public static String quoraDeleteUrl = apiRoot + "quora/basic.do?delete&";
    /**
     * Quora 删除答案
     */
    public static String quoraDeleteAnswerUrl = apiRoot + "quora/basic.do?deleteAnswer&";
    /**
     * 当前登录用户使用过的标签
     */
    public static String tagsFindListUrl = apiRoot + "sys/tags.do?findList&";
    /**
     * 获取标签详情
     */
    public static String tagGetUrl = apiRoot + "sys/tags.do?getTag&";
    /**
     * 点赞|取消点赞
     */
    public static String replyAssistUrl = apiRoot + "comp/reply.do?assist&";
    /**
    * 线路地址列表 地图使用
    */
    public static String planCustomerListUrl = apiRoot + "customer/visit/plan.do?getCustomerList&";
    /**
     * 上传区域统计
     */
    public static String uploadAreaStatisticsReportUrl = apiRoot + "chart/report.do?uploadAreaStatistics&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 判断是否同一公司
     */
    public static String judgeSameCompUrl = apiRoot + "common.do?judgeIsSameComp&";
    /**
     * 签到时选客户(只选有权限客户)
     */
    public static String findVisitCustomerUrl = apiRoot + "comp/customer/basic.do?findVisitCustomer&";
    /**
     * 设置协作人员
     */
    public static String settingLookersUrl = apiRoot + "comp/customer/basic.do?settingLookers&";
    /**
	 * 删除客户协作人员
	 */
    public static String deleteCustomerUserUrl = apiRoot + "comp/customer/basic.do?delCustomerUser&";
    /**
     * 获取公告权限
     */
    public static String noticeRoleUrl = apiRoot + "common.do?getNoticeRole&";
    /**
     * 是否是总经理或公司管理员
     */
    public static String isCompManagerUrl = apiRoot + "comp/user/account.do?isCompManager&";
    /**
     * 是否是收款对象（用于tab筛选）
     */
    public static String isPaymentUserUrl = apiRoot + "comp/sales/contract.do?isPaymentUser&";
    /**
     * 新增购买意向
     */
    public static String buyIntentAddUrl = apiRoot + "market/buyintent.do?add&";
    /**
     * 获取一个人员基本信息
     */
    public static String accountGetUrl = apiRoot + "comp/user/account.do?get&";
    /**
     * 设置/修改密码
     *
     */
    public static String setPasswordUrl = apiRoot + "hr/basic.do?setPassword&";
    /**
     * 判断密码是否正确
     *
     */
    public static String checkPasswordUrl = apiRoot + "hr/basic.do?checkPassword&";
    /**
     * 获取（用户）工资卡列表
     *
     */
    public static String salaryUserListUrl = apiRoot + "hr/salaryUser.do?list&";
    /**
     * 获取一篇（用户）工资卡
     *
     */
    public static String salaryUserGetUrl = apiRoot + "hr/salaryUser.do?get&";
    /**
     * 更新人员IMEI
     */
    public static String updateCompUserImeisUrl = apiRoot + "comp/user/account.do?updateCompUserImeis&";
    /**
     * 论坛地址
     */
    public static String forumUrl = apiRoot + "common.do?forum&";

    /**
     * 判断客户能否签到更新,能否删除
     */
    public static String customerCheckLastVisitUrl = apiRoot + "comp/customer/visit.do?checkLastVisit&";
    /**
	  * 查询所属人+协作人 客户列表信息（权限不做限制）
	  */
    public static String findCustomerForSalesUrl = apiRoot + "comp/customer/basic.do?findCustomerForSales&";
    /**
	 * 自定义字段定义
	 *
	 */
    public static String fieldDefineListUrl = apiRoot + "comp/field/define/field.do?list&";
    /**
	 * 界面设置自定义字段列表
	 *
	 */
    public static String fieldSettingListUrl = apiRoot + "comp/field/basic/fieldSetting.do?list&";
    /**
     * 会议列表
     */
    public static String meetingListFindUrl = apiRoot + "communication/meeting/list.do?find&";
    /**
     * 编辑会议基本信息查询
     */
    public static String meetingQueryUrl = apiRoot + "communication/meeting/basic.do?query&";
    /**
     * 发起会议
     */
    public static String meetingLaunchUrl = apiRoot + "communication/meeting/list.do?launch&";
    /**
     * 加入会议是否结束
     */
    public static String meetingJudgeUrl = apiRoot + "communication/meeting/list.do?judge&";
    /**
     * 加入会议获取会议基本信息
     */
    public static String meetingGetUrl = apiRoot + "communication/meeting/list.do?get&";
    /**
     * 验证会议密码
     */
    public static String meetingValidatePwdUrl = apiRoot + "communication/meeting/list.do?validatePwd&";
    /**
     * 设置参会成员或主持人
     */
    public static String meetingHandleEnterMemberUrl = apiRoot + "communication/meeting/list.do?handleEnterMember&";
    /**
     * 手机端结束会议
     */
    public static String meetingEndUrl = apiRoot + "communication/meeting/list.do?endForApp&";
    /**
     * 会议基础Url
     */
    public static String meetingBaseUrl = siteBaseUrl + "meeting/";
    /**
     * 邀请参会成员列表
     */
    public static String meetingInviteUrl = apiRoot + "communication/meeting/list.do?invite&";
    /**
     * 通讯录列表
     *
     */
    public static String userCardUrl = apiRoot + "client/card.do?getUserCard&iswebsite=1&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 获取人员操作权限
     *
     */
    public static String userModuleUrl = apiRoot + "comp/module.do?getUserModule&iswebsite=1&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 卡片应用设置上传
     *
     */
    public static String cardPresetUrl = apiRoot + "comp/user/favorite.do?cardPreset&";
    /**
     * 获取相关人员通讯录
     *
     */
    public static String getCardUrl = apiRoot + "common.do?getCard&";
    /**
     * 签到时选客户（根据签到线路选择拜访的客户）
     *
     */
    public static String findCustomerByVisitPlanUrl = apiRoot + "comp/customer/basic.do?findCustomerByVisitPlan&";
    /**
     * 签到时选客户(我负责的，没有签到记录，没有下次拜访)
     *
     */
    public static String findByNoVisitUrl = apiRoot + "comp/customer/basic.do?findByNoVisit&";
    /**
     * 签到时，获取一篇改动查看
     *
     */
    public static String queryConfirmUrl = apiRoot + "comp/customer/basic.do?queryConfirm&";
    /**
     * 获取客户是哪些项目的数据项
     *
     */
    public static String confirmQueryUrl = apiRoot + "comp/customer/confirm.do?query&";
    /**
     * 保存系统设置
     *
     */
    public static String setCompSettingUrl = apiRoot + "comp/setting.do?set&";
    /**
     * 某条联系人打款记录/查询某条流水
     *
     */
    public static String bankrollFindTotalUrl = apiRoot + "comp/customer/bankroll.do?findTotal&";
    /**
     * 公司的打款流水主页面
     *
     */
    public static String bankrollFindUrl = apiRoot + "comp/customer/bankroll.do?find&";
    /**
     * 如果有权限：获取打款金额/人员打款详情/保存输入框
     *
     */
    public static String bankrollGetTotalUrl = apiRoot + "comp/customer/bankroll.do?getTotal&";
    /**
     * 打款流水新增
     *
     */
    public static String bankrollAddUrl = apiRoot + "comp/customer/bankroll.do?add&";
    /**
     * 自定义流水录入人
     *
     */
    public static String bankrollQueryOwnersUrl = apiRoot + "comp/customer/bankroll.do?queryOwners&";
    /**
     * 打款流水查询
     *
     */
    public static String bankrollGetUrl = apiRoot + "comp/customer/bankroll.do?get&";
    /**
     * 打款流水删除
     *
     */
    public static String bankrollDeleteUrl = apiRoot + "comp/customer/bankroll.do?delete&";
    /**
     * 打款流水修改
     *
     */
    public static String bankrollUpdateUrl = apiRoot + "comp/customer/bankroll.do?update&";
    /**
     * 打款流水报表
     *
     */
    public static String accountReportUrl = apiRoot + "chart/report.do?queryAccountReport&";
    /**
     * 签到时获取一篇拜访计划
     *
     */
    public static String planGetUrl = apiRoot + "customer/visit/plan.do?get&";
    /**
     * 查询拜访及拜访计划 （通用查询）
     *
     */
    public static String visitFindForSearchUrl = apiRoot + "comp/customer/visit.do?findForSearch&";
    /**
     * 查询工作计划 （通用查询）
     *
     */
    public static String workPlanFindForSearchUrl = apiRoot + "comp/work/plan.do?findForSearch&";
    /**
     * 查询工作任务 （通用查询）
     *
     */
    public static String workTaskFindForSearchUrl = apiRoot + "comp/work/task.do?findForSearch&";
    /**
     * 查询问答 （通用查询）
     *
     */
    public static String quoraSearchUrl = apiRoot + "quora/basic.do?search&";
    /**
     * 查询工作小结 （通用查询）
     *
     */
    public static String dailySearchUrl = apiRoot + "comp/user/daily.do?search&";
    /**
     * 增加发票信息
     */
    public static String invoiceAddUrl = apiRoot + "comp/invoice/basic.do?add&";
    /**
     * 修改发票信息
     */
    public static String invoiceUpdateUrl = apiRoot + "comp/invoice/basic.do?update&";
    /**
     * 发票列表
     */
    public static String invoiceListUrl = apiRoot + "comp/invoice/basic.do?list&";
    /**
     * 删除发票信息
     */
    public static String invoiceDeleteUrl = apiRoot + "comp/invoice/basic.do?delete&";
    /**
     * 添加发票申请
     */
    public static String invoiceApplyAddUrl = apiRoot + "comp/invoice/apply.do?add&";
    /**
     * 修改申请发票
     */
    public static String invoiceApplyUpdateUrl = apiRoot + "comp/invoice/apply.do?update&";
    /**
     * 申请发票列表
     */
    public static String invoiceApplyListUrl = apiRoot + "comp/invoice/apply.do?list&";
    /**
     * 删除申请发票
     */
    public static String invoiceApplyDeleteUrl = apiRoot + "comp/invoice/apply.do?delete&";
    /**
     * 开票列表
     */
    public static String invoiceOutPageUrl = apiRoot + "comp/invoice/out.do?getPage&";
    /**
     * 发票申请记录开票信息确认
     */
    public static String invoiceOutConfirmUrl = apiRoot + "comp/invoice/out.do?confirm&";
    /**
     * 选择发票信息后添加开票记录
     */
    public static String invoiceOutAddUrl = apiRoot + "comp/invoice/out.do?add&";
    /**
     * 修改开票记录信息
     */
    public static String invoiceOutUpdateUrl = apiRoot + "comp/invoice/out.do?update&";
    /**
     * 删除开票记录信息
     */
    public static String invoiceOutDeleteUrl = apiRoot + "comp/invoice/out.do?delete&";
    /**
     * 获取当前月绩效信息
     */
    public static String performanceInfoUrl = apiRoot + "comp/performance/datamonth.do?info&";
    /**
     * 查看自定义当月绩效
     */
    public static String performanceM2mUrl = apiRoot + "comp/performance/datamonth.do?m2m&";
    /**
     * 获取人员某个月绩效信息
     */
    public static String performanceU2mUrl = apiRoot + "comp/performance/datamonth.do?u2m&";
    /**
     * 获取人员某个月绩效信息 按分类查询
     */
    public static String performanceU2mByRuleUrl = apiRoot + "comp/performance/datamonth.do?u2mByRule&";
    /**
     * 获取人员某个月绩效指标详细信息
     */
    public static String performanceU2mOneRuleUrl = apiRoot + "comp/performance/datamonth.do?u2mOneRule&";
    /**
     * 获取绩效时间日历坐标
     */
    public static String performanceDateListUrl = apiRoot + "comp/performance/datadate.do?list&";
    /**
     * 查询日历
     */
    public static String performanceDateGetUrl = apiRoot + "comp/performance/datadate.do?get&";
    /**
     * 绩效评语列表
     */
    public static String performanceCommentListUrl = apiRoot + "comp/performance/comment.do?list&";
    /**
     * 修改评语
     */
    public static String performanceCommentAddOrUpdateUrl = apiRoot + "comp/performance/comment.do?addOrUpdate&";
    /**
     * 自定义绩效分数获取
     */
    public static String performanceOtherDetailsUrl = apiRoot + "comp/performance/datamonth.do?getOtherDetails&";
    /**
     * 自定义绩效录入
     */
    public static String performanceOtherSetScoreUrl = apiRoot + "comp/performance/datamonth.do?otherSetScore&";
    /**
     * 获取知识
     *
     */
    public static String courseFindUrl = apiRoot + "/knowledge/course.do?find&";
    /**
     * 获取知识详情
     *
     */
    public static String courseGetUrl = apiRoot + "/knowledge/course.do?get&";
    /**
     * 作者详情
     *
     */
    public static String authorGetUrl = apiRoot + "/knowledge/author.do?get&";
    /**
     * 评论点赞
     *
     */
    public static String courseAssistUrl = apiRoot + "/knowledge/course.do?assist&";
    /**
     * 知识通知列表
     */
    public static String knowledgeNoticeFindUrl = apiRoot + "knowledge/notice.do?find&";
    /**
     * 获取日志用人员信息
     */
    public static String accountForLogUrl = apiRoot + "comp/user/account.do?getForLog&";
    /**
     * 审批日志详情
     */
    public static String reviewLogsDetailUrl = apiRoot + "comp/user/review.do?getLogsDetail&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 组的关系类型
     */
    public static String groupRelationUrl = apiRoot + "comp/group.do?getRelation&";
    /**
     * 考勤记录
     */
    public static String attendsByClientDateUrl = apiRoot + "comp/user/attend.do?getAttendsByClientIdDate&";
    /**
     * 退单列表
     */
    public static String orderBackListUrl = apiRoot + "comp/order/back.do?list&";
    /**
     * 退单新增
     */
    public static String orderBackAddUrl = apiRoot + "comp/order/back.do?add&";
    /**
     * 退单编辑
     */
    public static String orderBackUpdateUrl = apiRoot + "comp/order/back.do?update&";
    /**
     * 退单详情
     */
    public static String orderBackDetailUrl = apiRoot + "comp/order/back.do?detail&";
    /**
     * 退单删除
     */
    public static String orderBackDeleteUrl = apiRoot + "comp/order/back.do?delete&";
    /**
     * 退单审批处理
     */
    public static String handleBackUrl = apiRoot + "comp/user/review.do?handleBack&";
    /**
     * 申诉报表
     */
    public static String feedbackReportUrl = apiRoot + "chart/report.do?feedback&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 购买意向主页面
     */
    public static String buyIntentFindUrl = apiRoot + "market/buyintent.do?find&";
    /**
     * 购买意向详情
     */
    public static String buyIntentGetUrl = apiRoot + "market/buyintent.do?get&";
    /**
     * 处理简况与意见 handle
     */
    public static String buyIntentHandleUrl = apiRoot + "market/buyintent.do?handle&";
    /**
     * 配额管理新增
     */
    public static String quotaBasicAddUrl = apiRoot + "comp/customer/quotabasic.do?add&";
    /**
     * 配额管理汇总
     */
    public static String quotaSummaryUrl = apiRoot + "comp/customer/quotabasic.do?summary&";
    /**
     * 配额管理查询
     */
    public static String quotaFillinGetUrl = apiRoot + "comp/customer/quotafillin.do?get&";
    /**
     * 判断客户操作权限
     */
    public static String judgeCuOprtUrl = apiRoot + "comp/customer/basic.do?judgeCUOprt&";
    /**
     * 配额新增回填
     */
    public static String quotaFillinUpdateUrl = apiRoot + "comp/customer/quotafillin.do?update&";
    /**
     * 配额操作记录
     */
    public static String quotaMatrixUrl = apiRoot + "comp/customer/quotaslog.do?matrix&";
    /**
     * 配额列表
     */
    public static String quotaBasicListUrl = apiRoot + "comp/customer/quotabasic.do?list&";
    /**
     * 自己配额流水
     */
    public static String quotaPersonalUrl = apiRoot + "comp/customer/quotaslog.do?personal&";
    /**
     * 客户领取配额统计
     */
    public static String custQuotaGainReportUrl = apiRoot + "chart/report.do?custQuotaGain&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 查公司所有员工成为联系人（去重）
     */
    public static String findContactJspUrl = apiRoot + "view/jsp/mobile/findContact.jsp?authid=202&";
    /**
     * 媒体查询
     */
    public static String mediaSourceFindUrl = apiRoot + "media/source.do?find&";
    /**
     * 获取媒体详情
     */
    public static String mediaSourceGetUrl = apiRoot + "media/source.do?get&";
    /**
     * 查询媒体类型
     */
    public static String mediaSourceUserTypesUrl = apiRoot + "media/source.do?findUserTypes&";
    /**
     * 媒体联系人新增
     */
    public static String mediaOrderAddUrl = apiRoot + "media/order.do?add&";
    /**
     * 媒体联系人修改
     */
    public static String mediaOrderUpdateUrl = apiRoot + "media/order.do?update&";
    /**
     * 媒体联系人查询
     */
    public static String mediaOrderFindUrl = apiRoot + "media/order.do?find&";
    /**
     * 媒体联系人单个查询
     */
    public static String mediaOrderGetUrl = apiRoot + "media/order.do?get&";
    /**
     * 媒体联系人删除
     */
    public static String mediaOrderDeleteUrl = apiRoot + "media/order.do?delete&";
    /**
     * 查询最后一条打卡拜访项
     */
    public static String visitExLastUrl = apiRoot + "comp/customer/visitex.do?getLast&";
    /**
     * 是否为收款人员
     */
    public static String orderIsInputUserUrl = apiRoot + "comp/order.do?isInputUser&";
    /**
     * 收款确认
     */
    public static String orderConfirmUrl = apiRoot + "comp/order.do?confirm&";
    /**
     * 工作小结点赞
     */
    public static String dailyAssistUrl = apiRoot + "comp/user/daily.do?assist&";
    /**
     * 流程类型图标
     */
    public static String procedureIconBaseUrl = System.getProperty("idaowei.bbsBaseUrl", "https://bbs.app.example/") + "attach/procedure_ico/d/";

    /**
     * 附件查询
     */
    public static String attachFindUrl = apiRoot + "sys/attach.do?find&";

    /**
     * 发送验证码
     */
    public static String phoneSendCodeUrl = apiRoot + "sys/phonecode.do?sendCode&";
    /**
     * 验证验证码
     */
    public static String phoneValidateUrl = apiRoot + "sys/phonecode.do?validate&";
    /**
     * 公司重复
     */
    public static String compDuplicateUrl = apiRoot + "comp/comp.do?isDuplicateComp&";
    /**
     * 公司类型/行业列表
     */
    public static String compIndustryListUrl = apiRoot + "comp/comp.do?getIndustryList&";
    /**
     * 新增公司
     */
    public static String compAddUrl = apiRoot + "comp/comp.do?add&";
    /**
     * 选择体验模式
     */
    public static String chooseExpModuleUrl = apiRoot + "view/jsp/mobile/chooseExpModule.jsp?iswebsite=1&os=" + osType + "&ver=" + appVersion + "&";
    /**
     * 投票新增
     */
    public static String voteAddUrl = apiRoot + "comp/vote.do?add&";
    /**
     * 投票修改
     */
    public static String voteUpdateUrl = apiRoot + "comp/vote.do?update&";
    /**
     * 投票查询
     */
    public static String voteFindUrl = apiRoot + "comp/vote.do?find&";
    /**
     * 投票详情
     */
    public static String voteGetUrl = apiRoot + "comp/vote.do?get&";
    /**
     * 投票删除
     */
    public static String voteDeleteUrl = apiRoot + "comp/vote.do?delete&";
    /**
     * 投票提交
     */
    public static String voteVoteUrl = apiRoot + "comp/vote.do?vote&";
    /**
     * 按选项查询投票人员
     */
    public static String voteUsersByItemUrl = apiRoot + "comp/vote.do?queryUsers4Item&";
    /**
     * 查询投票人员
     */
    public static String voteUsersByVoteUrl = apiRoot + "comp/vote.do?queryUsers4Vote&";
    /**
     * 投票催票
     */
    public static String voteSendRemindUrl = apiRoot + "comp/vote.do?sendRemind&";
    /**
     * 审核处理
     */
    public static String reviewTableHandleUrl = apiRoot + "comp/user/review.do?tablehandle&";
    /**
     * 获取搜索建议
     */
    public static String clueSearchUrl = apiRoot + "sys/clue.do?getseach&";
    /**
     * 获取一个搜索项
     */
    public static String clueGetUrl = apiRoot + "sys/clue.do?get&";
    /**
     * 打印审批
     */
    public static String reviewPrintUrl = siteBaseUrl + apiRoot + "view/jsp/prints/reviewPrint.jsp?authid=202&parentAuthId=-14&menuid=202&";
    /**
     * 打印订单
     */
    public static String orderPrintUrl = siteBaseUrl + apiRoot + "view/jsp/prints/orderPrint.jsp?authid=202&parentAuthId=-14&menuid=202&";
    /**
     * 打印流程表单
     */
    public static String tablePrintUrl = siteBaseUrl + apiRoot + "view/jsp/prints/tablePrint.jsp?authid=202&parentAuthId=-14&menuid=202&";
    /**
     * 打印自定义点
     */
    public static String definePrintUrl = siteBaseUrl + apiRoot + "view/jsp/prints/definePrint.jsp?authid=202&parentAuthId=-14&menuid=202&";
    /**
     * 上传速记
     */
    public static String notesGenerateUrl = apiRoot + "gps/notes.do?generate&";
    /**
     * 获取自动分配、跟进原因列表
     *
     */
    public static String freshCuTypeUrl = apiRoot + "common.do?getFreshCuType&";
    /**
     * 根据订单日期获取商品明细
     *
     */
    public static String orderDetailByDateUrl = apiRoot + "comp/order/detail.do?getDetailByDate&";
    /**
     * 根据商机获取商品详情
     *
     */
    public static String orderDetailByOfferUrl = apiRoot + "comp/order/detail.do?getDetailByOffer&";
}
