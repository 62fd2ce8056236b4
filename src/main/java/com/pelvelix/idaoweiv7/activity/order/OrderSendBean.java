/*
 * Carries one delivery record of an order: sender, carrier and signer ids and names, times, notes,
 * attachment files and location tracks. The list fields and signerUser start non-null, and the
 * three setters replace a null argument with an empty value so readers can iterate or read fields
 * without null checks. setSignerUser also copies the contact's name and connect_id into the flat
 * signer fields so both forms stay aligned.
 */
package com.pelvelix.idaoweiv7.activity.order;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.customer.ContactItemBean;
import com.pelvelix.idaoweiv7.activity.track.TrackBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：订单发货记录<p>
 */
public class OrderSendBean implements Serializable {

    public String send_uid;         //发货用户id
    public String sendUName;        //发货用户姓名
    public String send_id;          //物流系统id
    public String tran_uid;         //运送用户id
    public String tranUName;        //运送用户姓名
    /**
     * Starts at 1 unless a caller or the full constructor sets another value.
     */
    public int send_type = 1;           //是否电子签名
    public String signer;           //签收人
    public String sign_remark;      //签收备注
    public String signerUser_name;  //签收人姓名
    public String signerUser_connect_id;    //签收人id
    public String tran_time;        //运输时间
    public String send_ontime;      //开始时间
    public String send_endtime;     //结束时间
    public List<AttachFileBean> files = new ArrayList<>();  //发货附件
    public String send_memo;        //发货说明
    public List<TrackBean> locactions = new ArrayList<>();
    public ContactItemBean signerUser = new ContactItemBean();  //签收人

    public OrderSendBean() {
        super();
    }

    /**
     * 设置发货附件列表
     */
    public void setFiles(List<AttachFileBean> files) {
        if(files==null) files = new ArrayList<>();
        this.files = files;
    }

    /**
     * 设置位置信息列表
     */
    public void setLocactions(List<TrackBean> locactions) {
        if(locactions==null) locactions = new ArrayList<>();
        this.locactions = locactions;
    }

    /**
     * 设置签收人
     */
    public void setSignerUser(ContactItemBean user) {
        // A null contact becomes an empty ContactItemBean, so the name and id copied next come
        // from that new object instead of failing.
        if(user==null) user = new ContactItemBean();
        this.signerUser_name = user.name;
        this.signerUser_connect_id = user.connect_id;
        this.signerUser = user;
    }

    /**
     * Assigns files exactly as given, so unlike setFiles a null list stays null here. locactions
     * and signerUser keep their empty defaults, and signerUser is not filled from the signer name
     * and id passed in.
     */
    public OrderSendBean(int send_type, String send_ontime, String send_endtime, String sendUName, String send_memo, String send_uid, String send_id,
                         String tran_uid, String signer, String sign_remark, String signerUser_name, String signerUser_connect_id, String tran_time,
                         String tranUName, List<AttachFileBean> files) {
        super();
        this.send_type = send_type;
        this.send_ontime = send_ontime;
        this.send_endtime = send_endtime;
        this.sendUName = sendUName;
        this.send_memo = send_memo;
        this.send_uid = send_uid;
        this.send_id = send_id;
        this.tran_uid = tran_uid;
        this.signer = signer;
        this.sign_remark = sign_remark;
        this.signerUser_name = signerUser_name;
        this.signerUser_connect_id = signerUser_connect_id;
        this.tran_time = tran_time;
        this.tranUName = tranUName;
        this.files = files;
    }
}
