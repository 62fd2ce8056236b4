/*
 * Bundles the data gathered for one relation form: picture, voice and file lists grouped under
 * string keys, single-choice relation results per key, and an id string. The getters hand out the
 * stored maps themselves, so a caller that adds to a returned map changes this holder's state.
 */
package com.pelvelix.idaoweiv7.definedutil;

import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定义模块-关联对象
 */
public class RelationDataHolder {

    private Map<String, List<UploadBitmapBean>> relationBitmapMap;//相册图片分组数据

    private Map<String, List<UploadVoiceBean>> relationVoiceMap;//录音分组数据

    private Map<String, List<UploadFileBean>> relationFileMap;//文件分组数据

    private Map<String, RelationItemBean> relationItemBeansMap;//关联（单选类型控件）选择结果数据

    /**
     * The full constructor or setDataid fills this; the no-argument constructor leaves it null.
     */
    private String dataid;

    public Map<String, List<UploadBitmapBean>> getRelationBitmapMap() {
        return relationBitmapMap;
    }

    public Map<String, List<UploadFileBean>> getRelationFileMap() {
        return relationFileMap;
    }

    public Map<String, RelationItemBean> getRelationItemBeansMap() {
        return relationItemBeansMap;
    }

    public Map<String, List<UploadVoiceBean>> getRelationVoiceMap() {
        return relationVoiceMap;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    /**
     * Each setter replaces the whole map reference. Maps that callers got earlier are no longer
     * tied to this holder.
     */
    public void setRelationBitmapMap(Map<String, List<UploadBitmapBean>> relationBitmapMap) {
        this.relationBitmapMap = relationBitmapMap;
    }

    public void setRelationFileMap(Map<String, List<UploadFileBean>> relationFileMap) {
        this.relationFileMap = relationFileMap;
    }

    public void setRelationItemBeansMap(Map<String, RelationItemBean> relationItemBeansMap) {
        this.relationItemBeansMap = relationItemBeansMap;
    }

    public void setRelationVoiceMap(Map<String, List<UploadVoiceBean>> relationVoiceMap) {
        this.relationVoiceMap = relationVoiceMap;
    }

    public String getDataid() {
        return dataid;
    }

    /**
     * Keeps the given references as they are, nulls included, and copies none of the maps.
     */
    public RelationDataHolder(Map<String, List<UploadBitmapBean>> relationBitmapMap, Map<String, List<UploadVoiceBean>> relationVoiceMap, Map<String, List<UploadFileBean>> relationFileMap, Map<String, RelationItemBean> relationItemBeansMap, String dataid) {
        this.relationBitmapMap = relationBitmapMap;
        this.relationVoiceMap = relationVoiceMap;
        this.relationFileMap = relationFileMap;
        this.relationItemBeansMap = relationItemBeansMap;
        this.dataid = dataid;
    }

    /**
     * Starts every map empty, so the getters return non-null maps unless a setter later stores
     * null. dataid stays null.
     */
    public RelationDataHolder() {
        this.relationBitmapMap = new HashMap<>();
        this.relationVoiceMap = new HashMap<>();
        this.relationFileMap = new HashMap<>();
        this.relationItemBeansMap = new HashMap<>();
    }

}
