package com.pelvelix.idaoweiv7.activity.table;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelvelix.idaoweiv7.activity.apply.StatusBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.RelationDataItemBean;
import com.pelvelix.idaoweiv7.definedutil.RelationItemBean;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Form screen for a defined table. Relation sub-table rows are submitted through
 * submitRelationData with one request per relation field id. The requests are chained, so only one
 * of them is in flight at a time.
 */
public class TableAddActivity extends SwipeBackActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private PrefsStore preferences;
    private Context context;
    private LoadingDialog loadingDialog;

    private Map<Integer, ArrayList<String>> fieldIdToStrings;
    private Map<Integer, DefinedBean> definedBeanMap;
    private LinearLayout contentLayout;
    private AsyncHttpClient httpClient;

    /**
     * The mode picks both the "type" sent with each relation request and the message and next step
     * after the last request. Modes 3, 4, 6 and 7 count as modify only when dataId2 is non-empty.
     */
    private int mode;   //查看模式
    private int dataCount;
    private String dataId2; //内容唯一Id，非必传
    private String tableId; //表单唯一ID
    private int homeFlag;
    private IDaoweiApplication app;

    private int currentIndex = 0;
    /**
     * 表单关联列表保存和修改提交
     *
     * @param dataid    请求参数：内容唯一ID
     * @param fids      需要提交的表单关联列表
     * @param resultIds 保存表单关联列表的提交结果
     * @param index     fids中的集合下标
     */
    private void submitRelationData(final String dataid, final List<Integer> fids, final List<Boolean> resultIds, Map<Integer, List<RelationDataItemBean>> dataMapNew,
                                    Map<Integer, List<RelationDataItemBean>> dataMapUpdate, Map<Integer, List<RelationDataItemBean>> dataMapDel, final int index) {
        // First called with index 0. Each call posts the rows for fids.get(index), and its
        // onFinish makes the next call. fids must be non-empty. resultIds must already hold one
        // entry per fid (for example all false), because the response only calls set(index, true)
        // and never adds; a shorter list throws IndexOutOfBoundsException.
        final int fid = fids.get(index);
        RequestParams params = new RequestParams();
        JSONArray newJsonArray = new JSONArray();
        JSONArray updateJsonArray = new JSONArray();
        JSONObject allJsonObject = new JSONObject();
        StringBuffer delIdsBuffer = new StringBuffer();

        params.put("dataid", dataid);
        params.put("tid", tableId);//表单ID

        //type：0-新增 1-修改
        if (mode == 2) {
            params.put("type", "0");
        } else if (mode == 3 || mode == 6 || mode == 7) {
            if (TextUtils.isEmpty(dataId2)) {
                params.put("type", "0");
            } else {
                params.put("type", "1");
            }
        } else if (mode == 4) {
            if (TextUtils.isEmpty(dataId2)) {
                params.put("type", "0");
            } else {
                params.put("type", "1");
            }
        } else if (mode == 5) {
            params.put("type", "1");
        } else {
            params.put("type", String.valueOf(mode));
        }

        params.put("fid", String.valueOf(fid));   //表单ID

        //新增的关联表单集合
        if (dataMapNew.containsKey(fid)) {
            List<RelationDataItemBean> dataSubmitList = dataMapNew.get(fid);
            if (dataSubmitList != null && dataSubmitList.size() != 0) {
                for (int i = 0; i < dataSubmitList.size(); i++) {
                    RelationDataItemBean bean = dataSubmitList.get(i);
                    JSONObject jsonObject = new JSONObject();//每一个内容数据填写值的集合

                    try {
                        // New rows have no server id yet, so the list position i is sent as
                        // defined_data_id. The same i is also the prefix of every file part of
                        // that row.
                        jsonObject.put("defined_data_id", i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //处理拍照(图片)数据集合
                    for (Map.Entry<String, List<UploadBitmapBean>> entryBitmap : bean.getRelationBitmapMap().entrySet()) {
                        String ename = entryBitmap.getKey();
                        List<UploadBitmapBean> bitmapBeanList = entryBitmap.getValue();
                        if (bitmapBeanList != null && bitmapBeanList.size() != 0) {
                            for (int k = 0; k < bitmapBeanList.size(); k++) {
                                File fileSubmit = new File(bitmapBeanList.get(k).getId());
                                if (fileSubmit.exists()) {
                                    try {
                                        FileInputStream fis = new FileInputStream(fileSubmit);
                                        // The part name is "<row>_<ename>_<k>". For example, the
                                        // third picture (k = 2) of field "photo" in the second new
                                        // row (i = 1) is "1_photo_2". A picture whose file no
                                        // longer exists is skipped, but k still advances, so part
                                        // numbers can have gaps.
                                        params.put(i + "_" + ename + "_" + k, fis, fileSubmit.getName());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    //录音数据处理
                    for (Map.Entry<String, List<UploadVoiceBean>> entryVoice : bean.getRelationVoiceMap().entrySet()) {
                        String ename = entryVoice.getKey();
                        List<UploadVoiceBean> voiceBeanList = entryVoice.getValue();
                        StringBuffer durationsBuffer = new StringBuffer();
                        if (voiceBeanList != null && voiceBeanList.size() != 0) {

                            // Recordings are not checked with exists(). A missing file surfaces as
                            // FileNotFoundException, which is logged, and only that part is left
                            // out.
                            for (int k = 0; k < voiceBeanList.size(); k++) {
                                UploadVoiceBean uploadVoiceBean = voiceBeanList.get(k);
                                File fileSubmit = new File(uploadVoiceBean.getId());
                                durationsBuffer.append(uploadVoiceBean.getDurtion()).append(",");
                                try {
                                    FileInputStream fis = new FileInputStream(fileSubmit);
                                    params.put(i + "_" + ename + "_" + k, fis, fileSubmit.getName());

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        //录音时长以逗号分隔放入json中
                        String durationsStr = durationsBuffer.toString();
                        if (!TextUtils.isEmpty(durationsStr)) {
                            try {
                                // Drops the trailing comma: durations 3 and 12 build "3,12," and
                                // are sent under "<ename>_durations" as "3,12". A field with no
                                // recordings adds no key.
                                durationsStr = durationsStr.substring(0, durationsStr.lastIndexOf(","));
                                jsonObject.put(ename + "_" + "durations", durationsStr);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    //附件数据处理
                    for (Map.Entry<String, List<UploadFileBean>> entryFile : bean.getRelationFileMap().entrySet()) {
                        String ename = entryFile.getKey();
                        List<UploadFileBean> fileBeanList = entryFile.getValue();
                        if (fileBeanList != null && fileBeanList.size() != 0) {
                            for (int k = 0; k < fileBeanList.size(); k++) {
                                // Attachments are opened straight from getFile() with no exists()
                                // check, so a missing file only logs the exception and that part
                                // is omitted.
                                File fileSubmit = fileBeanList.get(k).getFile();
                                try {
                                    FileInputStream fis = new FileInputStream(fileSubmit);
                                    params.put(i + "_" + ename + "_" + k, fis, fileSubmit.getName());
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    //普通控件的数据处理
                    for (Map.Entry<Integer, RelationItemBean> entryItem : bean.getRelationItemBeansMap().entrySet()) {
                        RelationItemBean bean2 = entryItem.getValue();
                        // Only fields flagged for posting that hold a non-empty value are written.
                        // A blank value leaves the key out of the row object rather than sending
                        // an empty string.
                        if (bean2 != null && bean2.isIspost()) {
                            if (!TextUtils.isEmpty(bean2.getValue())) {
                                try {
                                    jsonObject.put(bean2.getEname(), bean2.getValue());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // The row object is added even when it carries nothing but defined_data_id.
                    newJsonArray.put(jsonObject);
                }
            }
        }

        //删除的关联表单集合
        if (dataMapDel.containsKey(fid)) {
            List<RelationDataItemBean> dataSubmitList = dataMapDel.get(fid);
            if (dataSubmitList != null && dataSubmitList.size() != 0) {
                for (int i = 0; i < dataSubmitList.size(); i++) {
                    RelationDataItemBean relationDataItemBean = dataSubmitList.get(i);
                    // Deleted rows without a data id are ignored. The rest are joined into the
                    // "del" string further down.
                    if (relationDataItemBean != null && !TextUtils.isEmpty(relationDataItemBean.getDataid())) {
                        delIdsBuffer.append(relationDataItemBean.getDataid()).append(",");
                    }
                }
            }
        }

        //修改的关联表单集合
        if (dataMapUpdate.containsKey(fid)) {
            List<RelationDataItemBean> dataSubmitList = dataMapUpdate.get(fid);
            if (dataSubmitList != null && dataSubmitList.size() != 0) {
                //获取表单关联之后修改时拍照修改
                Map<String, List<StatusBean>> mapStatusBeanWithU = app.getStatusMapU(fid);
                //获取表单关联之后修改时录音修改
                Map<String, List<StatusBean>> mapStatusBeanWithV = app.getStatusMap(fid);
                //获取表单关联之后修改时附件修改
                Map<String, List<StatusBean>> mapStatusBeanWithC = app.getStatusMapC(fid);
                // The three status maps were looked up once per fid and are read here per row by
                // data id. A row with no entry gets null, and then every item of that row with a
                // non-numeric id is uploaded.
                for (int i = 0; i < dataSubmitList.size(); i++) {
                    RelationDataItemBean bean = dataSubmitList.get(i);
                    if (bean != null) {
                        JSONObject jsonObject = new JSONObject();//每一个内容数据填写值的集合
                        try {
                            // Existing rows are identified by their data id, which replaces the
                            // list position both here and as the prefix of their file parts.
                            jsonObject.put("defined_data_id", bean.getDataid());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        //已删除的拍照图片
                        List<StatusBean> statusBeanListU = mapStatusBeanWithU.get(bean.getDataid());
                        //处理拍照(图片)数据集合
                        for (Map.Entry<String, List<UploadBitmapBean>> entryBitmap : bean.getRelationBitmapMap().entrySet()) {
                            String ename = entryBitmap.getKey();
                            List<UploadBitmapBean> bitmapBeanList = entryBitmap.getValue();
                            if (bitmapBeanList != null && bitmapBeanList.size() != 0) {
                                for (int k = 0; k < bitmapBeanList.size(); k++) {
                                    UploadBitmapBean uploadBitmapBean = bitmapBeanList.get(k);
                                    if (statusBeanListU == null) {
                                        // An id made only of digits is never uploaded. Any other
                                        // id is read as a local file path.
                                        if (!TextUtils.isDigitsOnly(uploadBitmapBean.getId())) {
                                            File fileSubmit = new File(uploadBitmapBean.getId());
                                            if (fileSubmit.exists()) {
                                                try {
                                                    FileInputStream fis = new FileInputStream(fileSubmit);
                                                    params.put(bean.getDataid() + "_" + ename + "_" + k, fis, fileSubmit.getName());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    } else {
                                        StatusBean statusBeanFdu = null;
                                        for (int m = 0; m < statusBeanListU.size(); m++) {
                                            // The scan keeps the last match, and only that one
                                            // entry is removed, so each current item cancels at
                                            // most one status entry.
                                            if (uploadBitmapBean.getId().equals(statusBeanListU.get(m).getId())) {
                                                statusBeanFdu = statusBeanListU.get(m);
                                            }
                                        }

                                        // A matched item is neither uploaded nor kept in the
                                        // status list, so it never shows up in "_dels" below. The
                                        // removal changes the list stored in mapStatusBeanWithU
                                        // itself.
                                        if (statusBeanFdu != null) {
                                            statusBeanListU.remove(statusBeanFdu);
                                        } else {
                                            if (!TextUtils.isDigitsOnly(uploadBitmapBean.getId())) {
                                                File fileSubmit = new File(uploadBitmapBean.getId());
                                                if (fileSubmit.exists()) {
                                                    try {
                                                        FileInputStream fis = new FileInputStream(fileSubmit);
                                                        params.put(bean.getDataid() + "_" + ename + "_" + k, fis, fileSubmit.getName());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Status entries left after matching are grouped by field name and sent
                        // once per field as "<ename>_dels". For example, leftover ids 41 and 57 of
                        // field "pic" become "pic_dels": "41,57".
                        if (statusBeanListU != null && statusBeanListU.size() != 0) {
                            Map<String, List<StatusBean>> tempsStatusBeanMap = new HashMap<>();
                            for (int m = 0; m < statusBeanListU.size(); m++) {
                                StatusBean statusBean = statusBeanListU.get(m);
                                if (tempsStatusBeanMap.containsKey(statusBean.getEname())) {
                                    tempsStatusBeanMap.get(statusBean.getEname()).add(statusBean);
                                } else {
                                    List<StatusBean> statusBeanList = new ArrayList<>();
                                    statusBeanList.add(statusBean);
                                    tempsStatusBeanMap.put(statusBean.getEname(), statusBeanList);
                                }
                            }

                            for (Map.Entry<String, List<StatusBean>> itemBeanEntry : tempsStatusBeanMap.entrySet()) {
                                StringBuffer durationsBuffer = new StringBuffer();
                                List<StatusBean> tempList = itemBeanEntry.getValue();
                                for (int m = 0; m < tempList.size(); m++) {
                                    durationsBuffer.append(tempList.get(m).getId()).append(",");
                                }

                                //需要删除的id以逗号分隔放入json中
                                String durationsStr = durationsBuffer.toString();
                                if (!TextUtils.isEmpty(durationsStr)) {
                                    try {
                                        durationsStr = durationsStr.substring(0, durationsStr.lastIndexOf(","));
                                        jsonObject.put(itemBeanEntry.getKey() + "_" + "dels", durationsStr);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        //已删除的录音
                        List<StatusBean> statusBeanList = mapStatusBeanWithV.get(bean.getDataid());
                        //录音数据处理
                        for (Map.Entry<String, List<UploadVoiceBean>> entryVoice : bean.getRelationVoiceMap().entrySet()) {
                            String ename = entryVoice.getKey();
                            List<UploadVoiceBean> voiceBeanList = entryVoice.getValue();
                            StringBuffer durationsBuffer = new StringBuffer();
                            if (voiceBeanList != null && voiceBeanList.size() != 0) {
                                for (int k = 0; k < voiceBeanList.size(); k++) {
                                    UploadVoiceBean uploadVoiceBean = voiceBeanList.get(k);
                                    // Same matching and upload rules as the pictures. Only
                                    // recordings that reach the upload step add a duration, so the
                                    // durations follow the uploaded recordings of this field in
                                    // order.
                                    if (statusBeanList == null) {
                                        if (!TextUtils.isDigitsOnly(uploadVoiceBean.getId())) {
                                            File fileSubmit = new File(uploadVoiceBean.getId());
                                            durationsBuffer.append(uploadVoiceBean.getDurtion()).append(",");
                                            try {
                                                FileInputStream fis = new FileInputStream(fileSubmit);
                                                params.put(bean.getDataid() + "_" + ename + "_" + k, fis, fileSubmit.getName());
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        StatusBean statusBeanFdu = null;
                                        for (int m = 0; m < statusBeanList.size(); m++) {
                                            if (uploadVoiceBean.getId().equals(statusBeanList.get(m).getId())) {
                                                statusBeanFdu = statusBeanList.get(m);
                                            }
                                        }

                                        if (statusBeanFdu != null) {
                                            statusBeanList.remove(statusBeanFdu);
                                        } else {
                                            if (!TextUtils.isDigitsOnly(uploadVoiceBean.getId())) {
                                                File fileSubmit = new File(uploadVoiceBean.getId());
                                                durationsBuffer.append(uploadVoiceBean.getDurtion()).append(",");
                                                try {
                                                    FileInputStream fis = new FileInputStream(fileSubmit);
                                                    params.put(bean.getDataid() + "_" + ename + "_" + k, fis, fileSubmit.getName());
                                                } catch (FileNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            //录音时长以逗号分隔放入json中
                            String durationsStr = durationsBuffer.toString();
                            if (!TextUtils.isEmpty(durationsStr)) {
                                try {
                                    durationsStr = durationsStr.substring(0, durationsStr.lastIndexOf(","));
                                    jsonObject.put(ename + "_" + "durations", durationsStr);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Leftover recording status entries are grouped and sent the same way as
                        // the picture ones.
                        if (statusBeanList != null && statusBeanList.size() != 0) {
                            Map<String, List<StatusBean>> tempsStatusBeanMap = new HashMap<>();
                            for (int m = 0; m < statusBeanList.size(); m++) {
                                StatusBean statusBean = statusBeanList.get(m);
                                if (tempsStatusBeanMap.containsKey(statusBean.getEname())) {
                                    tempsStatusBeanMap.get(statusBean.getEname()).add(statusBean);
                                } else {
                                    List<StatusBean> statusBeanList2 = new ArrayList<>();
                                    statusBeanList2.add(statusBean);
                                    tempsStatusBeanMap.put(statusBean.getEname(), statusBeanList2);
                                }
                            }

                            for (Map.Entry<String, List<StatusBean>> itemBeanEntry : tempsStatusBeanMap.entrySet()) {
                                StringBuffer durationsBuffer = new StringBuffer();
                                List<StatusBean> tempList = itemBeanEntry.getValue();
                                for (int m = 0; m < tempList.size(); m++) {
                                    durationsBuffer.append(tempList.get(m).getId()).append(",");
                                }

                                //需要删除的id以逗号分隔放入json中
                                String durationsStr = durationsBuffer.toString();
                                if (!TextUtils.isEmpty(durationsStr)) {
                                    try {
                                        durationsStr = durationsStr.substring(0, durationsStr.lastIndexOf(","));
                                        jsonObject.put(itemBeanEntry.getKey() + "_" + "dels", durationsStr);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        //已删除的附件
                        List<StatusBean> fileStatusBeanList = mapStatusBeanWithC.get(bean.getDataid());
                        //附件数据处理
                        for (Map.Entry<String, List<UploadFileBean>> entryFile : bean.getRelationFileMap().entrySet()) {
                            String ename = entryFile.getKey();
                            List<UploadFileBean> fileBeanList = entryFile.getValue();
                            if (fileBeanList != null && fileBeanList.size() != 0) {
                                for (int k = 0; k < fileBeanList.size(); k++) {
                                    UploadFileBean uploadFileBean = fileBeanList.get(k);
                                    // Attachments follow the same rules as pictures and
                                    // recordings. Matching uses getId(), while the uploaded file
                                    // comes from getFile().
                                    if (fileStatusBeanList == null) {
                                        if (!TextUtils.isDigitsOnly(uploadFileBean.getId())) {
                                            File fileSubmit = uploadFileBean.getFile();
                                            try {
                                                FileInputStream fis = new FileInputStream(fileSubmit);
                                                params.put(bean.getDataid() + "_" + ename + "_" + k, fis, fileSubmit.getName());
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        StatusBean statusBeanFdu = null;
                                        for (int m = 0; m < fileStatusBeanList.size(); m++) {
                                            if (uploadFileBean.getId().equals(fileStatusBeanList.get(m).getId())) {
                                                statusBeanFdu = fileStatusBeanList.get(m);
                                            }
                                        }

                                        if (statusBeanFdu != null) {
                                            fileStatusBeanList.remove(statusBeanFdu);
                                        } else {
                                            if (!TextUtils.isDigitsOnly(uploadFileBean.getId())) {
                                                File fileSubmit = uploadFileBean.getFile();
                                                try {
                                                    FileInputStream fis = new FileInputStream(fileSubmit);
                                                    params.put(bean.getDataid() + "_" + ename + "_" + k, fis, fileSubmit.getName());
                                                } catch (FileNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Leftover attachment status entries are grouped and sent the same way as
                        // the picture ones.
                        if (fileStatusBeanList != null && fileStatusBeanList.size() != 0) {
                            Map<String, List<StatusBean>> tempsStatusBeanMap = new HashMap<>();
                            for (int m = 0; m < fileStatusBeanList.size(); m++) {
                                StatusBean statusBean = fileStatusBeanList.get(m);
                                if (tempsStatusBeanMap.containsKey(statusBean.getEname())) {
                                    tempsStatusBeanMap.get(statusBean.getEname()).add(statusBean);
                                } else {
                                    List<StatusBean> statusBeanList2 = new ArrayList<>();
                                    statusBeanList2.add(statusBean);
                                    tempsStatusBeanMap.put(statusBean.getEname(), statusBeanList2);
                                }
                            }

                            for (Map.Entry<String, List<StatusBean>> itemBeanEntry : tempsStatusBeanMap.entrySet()) {
                                StringBuffer durationsBuffer = new StringBuffer();
                                List<StatusBean> tempList = itemBeanEntry.getValue();
                                for (int m = 0; m < tempList.size(); m++) {
                                    durationsBuffer.append(tempList.get(m).getId()).append(",");
                                }

                                //需要删除的id以逗号分隔放入json中
                                String durationsStr = durationsBuffer.toString();
                                if (!TextUtils.isEmpty(durationsStr)) {
                                    try {
                                        durationsStr = durationsStr.substring(0, durationsStr.lastIndexOf(","));
                                        jsonObject.put(itemBeanEntry.getKey() + "_" + "dels", durationsStr);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        //普通控件的数据处理
                        for (Map.Entry<Integer, RelationItemBean> entryItem : bean.getRelationItemBeansMap().entrySet()) {
                            RelationItemBean bean3 = entryItem.getValue();
                            if (bean3 != null && bean3.isIspost()) {
                                if (!TextUtils.isEmpty(bean3.getValue())) {
                                    try {
                                        jsonObject.put(bean3.getEname(), bean3.getValue());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // One object is added per non-null row, in list order.
                        updateJsonArray.put(jsonObject);
                    }
                }
            }
        }

        // The "json" field has the shape {"new": [...], "update": [...], "del": "..."}. "new" and
        // "update" are always present, possibly as empty arrays.
        try {
            allJsonObject.put("new", newJsonArray);//添加的关联
            allJsonObject.put("update", updateJsonArray);//修改的关联
            // Drops the trailing comma: deleted rows 15 and 22 give "15,22". With no deletions,
            // "del" is still sent as an empty string, so the key is always present.
            if (!TextUtils.isEmpty(delIdsBuffer.toString())) {
                allJsonObject.put("del", delIdsBuffer.substring(0, delIdsBuffer.lastIndexOf(",")));//需要删除的关联
            } else {
                allJsonObject.put("del", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 将参数放入到json中，变成String 传入到后台服务器接口
        params.put("json", allJsonObject.toString());

        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", preferences.getString("productid"));
        // The token sent is the stored token with the stored modelid appended directly, with no
        // separator.
        params.put("token", preferences.getString("token") + preferences.getString("modelid"));

        // Cookies persisted from earlier requests are formatted into a single Cookie header value
        // for this post.
        CookieSpecBase bcs = new BrowserCompatSpec();
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.defTableRdModifyUrl, bcs.formatCookies(cookieStore.getCookies()), params, null, new JsonHttpResponseHandler(context) {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonRoot) {
                // A fid counts as saved only on status 200 with an OK result body. Any other
                // outcome leaves resultIds at its initial value for this index.
                if (statusCode == 200) {
                    if (JsonDataParser.isResultOk(jsonRoot)) {
                        resultIds.set(index, true);
                    }
                }
                super.onSuccess(statusCode, jsonRoot);
            }

            @Override
            public void onFinish() {
                // onFinish runs after success and failure alike, so one failed fid does not stop
                // the remaining fids from being sent. The chain ends after the last index.
                if ((index + 1) < fids.size()) {
                    submitRelationData(dataid, fids, resultIds, dataMapNew, dataMapUpdate, dataMapDel, index + 1);
                } else {
                    // Reached exactly once, after the last fid. Pending requests for this context
                    // are cancelled before the overall result is evaluated.
                    httpClient.cancelRequests(context, true);

                    boolean isSuccess = true;
                    // A single failed fid makes the whole batch a failure.
                    for (int i = 0; i < resultIds.size(); i++) {
                        boolean result = resultIds.get(i);
                        if (!result) {
                            isSuccess = false;
                        }
                    }

                    // This is the modify branch: mode is neither 0 nor 2, and for modes 3, 4, 6
                    // and 7 dataId2 is set. It covers every case that sent type 1 above, plus any
                    // mode other than 0 and 2 that was sent as its own number.
                    if (mode != 0 && mode != 2
                            && (mode != 3 || !TextUtils.isEmpty(dataId2))
                            && (mode != 6 || !TextUtils.isEmpty(dataId2))
                            && (mode != 7 || !TextUtils.isEmpty(dataId2))
                            && (mode != 4 || !TextUtils.isEmpty(dataId2))) {
                        // 修改已有内容的关联表单
                        AppUtils.dismissDialog(loadingDialog);
                        // The dialog is dismissed and the screen is closed whether or not every
                        // fid succeeded. Only the message differs.
                        if (isSuccess) {
                            ToastCompat.makeToast(context, com.pelvelix.idaoweiv7.R.string.motify_success, Toast.LENGTH_SHORT).show();
                        } else {
                            ToastCompat.makeToast(context, com.pelvelix.idaoweiv7.R.string.motify_fail, Toast.LENGTH_SHORT).show();
                        }
                        goBack();
                    } else if (isSuccess) {
                        // 所有表单保存完毕且全部成功
                        if (mode == 6) {
                            AppUtils.dismissDialog(loadingDialog);
                            ToastCompat.makeToast(context, com.pelvelix.idaoweiv7.R.string.reply_success_text, Toast.LENGTH_SHORT).show();
                            goBack();
                        } else if (mode == 7) {
                            // Mode 7 goes on to submitTableData only after all relation rows
                            // succeeded. The loading dialog stays up on this path.
                            submitTableData(dataid);
                        } else {
                            AppUtils.dismissDialog(loadingDialog);
                            ToastCompat.makeToast(context, com.pelvelix.idaoweiv7.R.string.add_success, Toast.LENGTH_SHORT).show();
                            goBack();
                        }
                    } else {
                        // A failed add still dismisses the dialog and closes the screen.
                        AppUtils.dismissDialog(loadingDialog);
                        ToastCompat.makeToast(context, com.pelvelix.idaoweiv7.R.string.add_fail, Toast.LENGTH_SHORT).show();
                        goBack();
                    }
                }
                // By this point the request for the next fid has already been started.
                super.onFinish();
            }
        });
    }
}
