/*
 * Carries one commodity row of an order or pick-up list: identifiers, quantities kept as strings,
 * unit and price data, stock and preparation lists, and a checked flag for selection. Most fields
 * are private behind plain getters and setters. The order, price, offer-unit and contact fields
 * are public and are read and written directly. The no-argument constructor is for field-by-field
 * filling. The full constructor takes the core private fields plus real_price in a fixed
 * positional order.
 */
package com.pelvelix.idaoweiv7.activity.order;

import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.activity.goodsmanage.GoodsPriceItemBean;
import com.pelvelix.idaoweiv7.activity.orderhandle.GoodPrepareItemBean;
import com.pelvelix.idaoweiv7.activity.orderhandle.GoodStoreItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodItemBean implements Serializable{
	private String commodity_id;//商品id
	private String c_name;//商品名称
	private String specification;//商品规格
	private String count;//数量
	/**
	 * Public and starts at 0. Neither constructor takes a value for it, so it changes only by
	 * direct assignment.
	 */
	public double confirm_count = 0;
	/**
	 * Kept as a raw string and passed through unchanged. This class does no arithmetic on it.
	 */
	private String totle;
	private String unit_id;//基本单位id
	private String unit_name;//基本单位名称
	private String c_pic;//商品图片
	private String detail_id;//商品详情id
	private String c_code;//商品编号
	private String inventory;//商品库存
	private String remark;//商品备注
	private int isnew;//0订单，1提货单
	private int issales;//0点货，1销售
	private String fstore_remark;//进货对应备注
	private double allot_count;//分配商品数量
	private List<GoodsPriceItemBean> commodityPricesList;//商品价格体系
	private List<GoodPrepareItemBean> prepareItemBeansList;//商品备货仓库集合
	/**
	 * Starts as an empty list, but the full constructor and setGoodStoreList store their argument
	 * as given, so a null passed there leaves this field null.
	 */
	private List<GoodStoreItemBean> goodStoreList = new ArrayList<>();//商品库存信息集合
	private String first_name;//商品首选单位
	private boolean checked;//是否选中
	public String order_id;//订单ID
	public double offer_price=0;//历史选中单位对应的价格
	/**
	 * Defaults to "0" alongside a fresh empty offerUnit, so a row with no prior selection still
	 * has non-null values for both.
	 */
	public String offer_cid="0";//历史选中的单位
	/**
	 * A string defaulting to "0". This class never derives it from price and count, so whoever
	 * fills the row must keep it in step with them.
	 */
	public String sumPrice="0";//单行商品总价
	public FieldBean offerUnit = new FieldBean();//历史选中的单位
	public double price=0;//单位价格
	/**
	 * Of the price fields, only this one is filled by the full constructor. price and offer_price
	 * stay at 0.
	 */
	public double real_price;//旧版订单实际单价
	public String contacts_id;//联系人id
	public String contacts_name;//联系人姓名
	public String type_name;//计价方式，量贩、称重等

	/**
	 * Re-applies the same values the field initializers already give. The result is prices at 0,
	 * offer_cid and sumPrice at "0", a new empty offerUnit and goodStoreList, and checked false.
	 */
	public GoodItemBean(){
		offer_price = 0;
		price = 0;
		offer_cid = "0";
		sumPrice = "0";
		confirm_count = 0;
		offerUnit = new FieldBean();
		goodStoreList = new ArrayList<>();
		checked = false;
	}

	/**
	 * Arguments are assigned strictly by position, so swapping two String parameters compiles but
	 * stores them in the wrong fields. The public price, offer, contact and confirm_count fields
	 * are not parameters and keep their initializer defaults: 0, "0", a new FieldBean, or null for
	 * contacts_id, contacts_name and type_name.
	 */
	public GoodItemBean(String commodity_id, String c_name, String specification, String count, String totle, String unit_id, String unit_name, String c_pic, String detail_id, String c_code, String inventory, String remark, int isnew, int issales, String fstore_remark, double allot_count, double real_price, List<GoodsPriceItemBean> commodityPricesList, List<GoodPrepareItemBean> prepareItemBeansList, List<GoodStoreItemBean> goodStoreList, String first_name) {
		this.commodity_id = commodity_id;
		this.c_name = c_name;
		this.specification = specification;
		this.count = count;
		this.totle = totle;
		this.unit_id = unit_id;
		this.unit_name = unit_name;
		this.c_pic = c_pic;
		this.detail_id = detail_id;
		this.c_code = c_code;
		this.inventory = inventory;
		this.remark = remark;
		this.isnew = isnew;
		this.issales = issales;
		this.fstore_remark = fstore_remark;
		this.allot_count = allot_count;
		this.real_price = real_price;
		this.commodityPricesList = commodityPricesList;
		this.prepareItemBeansList = prepareItemBeansList;
		this.goodStoreList = goodStoreList;
		this.first_name = first_name;
	}

	public String getCommodity_id() {
		return commodity_id;
	}

	public void setCommodity_id(String commodity_id) {
		this.commodity_id = commodity_id;
	}

	public String getC_name() {
		return c_name;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	/**
	 * Returns the quantity as stored text. Callers that need a number must parse it and handle
	 * null or non-numeric text themselves.
	 */
	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTotle() {
		return totle;
	}

	public void setTotle(String totle) {
		this.totle = totle;
	}

	public String getUnit_id() {
		return unit_id;
	}

	public void setUnit_id(String unit_id) {
		this.unit_id = unit_id;
	}

	public String getUnit_name() {
		return unit_name;
	}

	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}

	public String getC_pic() {
		return c_pic;
	}

	public void setC_pic(String c_pic) {
		this.c_pic = c_pic;
	}

	public String getDetail_id() {
		return detail_id;
	}

	public void setDetail_id(String detail_id) {
		this.detail_id = detail_id;
	}

	public String getC_code() {
		return c_code;
	}

	public void setC_code(String c_code) {
		this.c_code = c_code;
	}

	public String getInventory() {
		return inventory;
	}

	public void setInventory(String inventory) {
		this.inventory = inventory;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getIsnew() {
		return isnew;
	}

	public void setIsnew(int isnew) {
		this.isnew = isnew;
	}

	public int getIssales() {
		return issales;
	}

	public void setIssales(int issales) {
		this.issales = issales;
	}

	public String getFstore_remark() {
		return fstore_remark;
	}

	public void setFstore_remark(String fstore_remark) {
		this.fstore_remark = fstore_remark;
	}

	public double getAllot_count() {
		return allot_count;
	}

	public void setAllot_count(double allot_count) {
		this.allot_count = allot_count;
	}

	public double getReal_price() {
		return real_price;
	}

	public void setReal_price(double real_price) {
		this.real_price = real_price;
	}

	public List<GoodsPriceItemBean> getCommodityPricesList() {
		return commodityPricesList;
	}

	public void setCommodityPricesList(List<GoodsPriceItemBean> commodityPricesList) {
		this.commodityPricesList = commodityPricesList;
	}

	public List<GoodPrepareItemBean> getPrepareItemBeansList() {
		return prepareItemBeansList;
	}

	public void setPrepareItemBeansList(List<GoodPrepareItemBean> prepareItemBeansList) {
		this.prepareItemBeansList = prepareItemBeansList;
	}

	public List<GoodStoreItemBean> getGoodStoreList() {
		return goodStoreList;
	}

	/**
	 * Unlike GoodInfoBean.setCompanyStores, there is no null substitution here, so null is kept.
	 */
	public void setGoodStoreList(List<GoodStoreItemBean> goodStoreList) {
		this.goodStoreList = goodStoreList;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	/**
	 * Both constructors leave this false until set.
	 */
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
