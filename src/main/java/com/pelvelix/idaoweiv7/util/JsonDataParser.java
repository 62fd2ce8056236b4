package com.pelvelix.idaoweiv7.util;
import android.content.Context;
import java.util.*;
import org.json.JSONObject;
import com.pelvelix.idaoweiv7.activity.project.ProjectNode;
public class JsonDataParser {
    public static Object formatFieldData(String a0) { return null; }
    public static Object getContractAmount(JSONObject a0, String a1) { return null; }
    public static Object getDataAmount(JSONObject a0) { return null; }
    public static Object getDataInt(JSONObject a0, String a1) { return null; }
    public static Object getDataLong(JSONObject a0, String a1) { return null; }
    public static Object getDataString(JSONObject a0) { return null; }
    public static Object getDataString(JSONObject a0, String a1) { return null; }
    public static Object getExistFlag(JSONObject a0, int a1) { return null; }
    public static Object getFieldString(JSONObject a0, String a1) { return null; }
    public static Object getFieldValue(String a0) { return null; }
    public static Object getInfoField(String a0, String a1) { return null; }
    public static Object getInfoInt(String a0, String a1) { return null; }
    public static Object getInt(JSONObject a0) { return null; }
    public static Object getIntField(String a0, String a1) { return null; }
    public static Object getLong(JSONObject a0, String a1) { return null; }
    public static Object getMessage(JSONObject a0) { return null; }
    public static Object getNestedPageAmount(JSONObject a0) { return null; }
    public static Object getOtherString(JSONObject a0, String a1) { return null; }
    public static Object getPageAmount(JSONObject a0) { return null; }
    public static Object getPageDataAmount(JSONObject a0) { return null; }
    public static Object getResult(JSONObject a0) { return null; }
    public static Object getString(JSONObject a0, String a1) { return null; }
    public static Object getStringValue(JSONObject a0, String a1) { return null; }
    public static Object getTotalCount(JSONObject a0) { return null; }
    public static Object getTotalPage(JSONObject a0) { return null; }
    public static Object getTotalPages(JSONObject a0) { return null; }
    public static Object getValueField(String a0) { return null; }
    public static Object isRequestSuccess(JSONObject a0) { return null; }
    public static Object isResultOk(JSONObject a0) { return null; }
    public static Object isStatusOk(JSONObject a0) { return null; }
    public static Object isSuccess(JSONObject a0) { return null; }
    public static Object isSuccessCode(String a0) { return null; }
    public static Object isValidResult(String a0) { return null; }
    public static Object parseAttendanceGroups(JSONObject a0) { return null; }
    public static Object parseAttendanceRecords(JSONObject a0, Context a1) { return null; }
    public static Object parseCardItems(JSONObject a0) { return null; }
    public static Object parseChatJoinList(JSONObject a0, String a1) { return null; }
    public static Object parseChatList(JSONObject a0) { return null; }
    public static Object parseCityTree(String a0) { return null; }
    public static Object parseCodeCounts(JSONObject a0) { return null; }
    public static Object parseColleagueList(JSONObject a0) { return null; }
    public static Object parseColleagueList(String a0) { return null; }
    public static Object parseColleagueList2(JSONObject a0) { return null; }
    public static Object parseCustomerList(String a0) { return null; }
    public static Object parseCustomersByName(String a0) { return null; }
    public static Object parseCustomersByUsername(String a0) { return null; }
    public static Object parseDailyManageList(JSONObject a0) { return null; }
    public static Object parseDailyReports(JSONObject a0) { return null; }
    public static Object parseDataStatusList(JSONObject a0, String a1) { return null; }
    public static Object parseDefinedLists(String a0) { return null; }
    public static Object parseExt(String a0) { return null; }
    public static Object parseFieldValue(String a0) { return null; }
    public static Object parseFilterGroups(String a0) { return null; }
    public static Object parseGoodsList(String a0) { return null; }
    public static Object parseGroupedColleagues(String a0) { return null; }
    public static Object parseHandleItems(String a0) { return null; }
    public static Object parseHeadCounts(JSONObject a0) { return null; }
    public static Object parseHeadInfoStrings(JSONObject a0) { return null; }
    public static Object parseInfo(String a0) { return null; }
    public static Object parseIntData(JSONObject a0) { return null; }
    public static Object parseJsonRecords(String a0, String a1, String a2) { return null; }
    public static Object parseMapList(String a0, List<String> a1, List<String> a2) { return null; }
    public static Object parseMenuTree(String a0) { return null; }
    public static Object parseMenuTree2(String a0) { return null; }
    public static Object parseMineBuyList(JSONObject a0) { return null; }
    public static Object parseModelCounts(JSONObject a0, List<String> a1) { return null; }
    public static Object parseOrderFinanceGoods(JSONObject a0) { return null; }
    public static Object parseOrderFinanceGoodsFlat(JSONObject a0) { return null; }
    public static Object parseOrderGoodDetails(JSONObject a0) { return null; }
    public static Object parseOrderList(JSONObject a0) { return null; }
    public static Object parseOrderReturnInfo(JSONObject a0) { return null; }
    public static Object parseOrderSendPickList(JSONObject a0) { return null; }
    public static Object parsePaginatedCustomers(String a0) { return null; }
    public static Object parsePaginationStatusList(JSONObject a0, String a1) { return null; }
    public static Object parsePersonNode(String a0) { return null; }
    public static Object parsePersonTree(String a0) { return null; }
    public static Object parsePlanInfo(JSONObject a0) { return null; }
    public static Object parsePoints(JSONObject a0) { return null; }
    public static Object parseProjectList(JSONObject a0, ProjectNode a1, String a2) { return null; }
    public static Object parseProjects(JSONObject a0, ProjectNode a1) { return null; }
    public static Object parseResultCode(JSONObject a0) { return null; }
    public static Object parseSalaryMatches(JSONObject a0) { return null; }
    public static Object parseSalesProgress(JSONObject a0, Context a1, int a2) { return null; }
    public static Object parseScanResult(String a0) { return null; }
    public static Object parseSelectPersonTree(String a0, Context a1) { return null; }
    public static Object parseSendCounts(JSONObject a0, String a1) { return null; }
    public static Object parseShareInfo(JSONObject a0, String a1) { return null; }
    public static Object parseStatusList(JSONObject a0) { return null; }
    public static Object parseStringList(JSONObject a0) { return null; }
    public static Object parseStringMap(JSONObject a0) { return null; }
    public static Object parseTableData(JSONObject a0) { return null; }
    public static Object parseTableData(JSONObject a0, ArrayList<String> a1) { return null; }
    public static Object parseTableData2(JSONObject a0) { return null; }
    public static Object parseTableList(JSONObject a0) { return null; }
    public static Object parseTableRows(JSONObject a0, int a1) { return null; }
    public static Object parseTableSummary(JSONObject a0) { return null; }
    public static Object parseTableTitle(JSONObject a0) { return null; }
    public static Object parseTaskDetail(JSONObject a0) { return null; }
    public static Object parseTaskDetail2(JSONObject a0) { return null; }
    public static Object parseTrackList(JSONObject a0) { return null; }
    public static Object parseTrackList2(JSONObject a0) { return null; }
    public static Object parseUnreadCounts(JSONObject a0, List<String> a1) { return null; }
    public static Object parseUnreadPushCounts(JSONObject a0) { return null; }
    public static Object parseUserCounts(JSONObject a0) { return null; }
    public static Object parseVisitSummary(JSONObject a0) { return null; }
}
