package com.pelvelix.idaoweiv7.activity.document;

/**
 * 文档实体
 */
public class DocumentBean {
    public String attach_id;//附件id
    public String create_time;//创建时间
    public String doc_id;//文档id
    public String doc_type_name;//文档类型名称
    public String filename;//文件名
    public String filesize;//文件大小
    public int isdown;//是否下载
    public String upload_user;//上传用户
    public String user_id;//用户id
    /**
     * This defaults to 1, so new beans show the share button. 0 shows the progress bar and hides
     * sharing in DocumentAdapter.
     */
    public int sendFlag = 1;//为 0 时显示处理中进度条
}
