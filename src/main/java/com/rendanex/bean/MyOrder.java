/*
 * Stores one record as private fields, almost all of them text, each reached only through a plain
 * getter and setter pair. The accessors copy nothing and check nothing: a setter stores whatever
 * it receives, null included, and the matching getter returns that same reference. Fields are
 * declared in loose groups, but the accessors appear in a different order, so find them by name
 * rather than by position. Any meaning of status values lives in the callers, since no method here
 * compares, parses or derives one field from another.
 */
package com.rendanex.bean;

import java.io.Serializable;

public class MyOrder implements Serializable {
	/**
	 * Identifiers and prices are text, so numeric work needs parsing, and an unset field reads as
	 * null.
	 */
	private String id;
	private String orderid;
	private String customerid;
	private String addressid;
	private String exprice;
	private String yunfei;
	private String chengjiaojiage;
	private String addtime;
	private String finish_time;
	private String status;
	private String is_split;
	private String parent_id;
	private String m_userid;
	private String m_status;
	private String f_status;
	private String m_roleid;
	private String last_roleid;
	private String m_admin_fromgroup;
	private String cancel_time;
	private String cancel_type;
	private String get_time;
	/**
	 * Each _back field sits beside a plain field with the same base name, such as addressid and
	 * addressid_back; nothing copies one into the other or compares them.
	 */
	private String addressid_back;
	private String customer_mobile_back;
	private String customer_name_back;

	private String address_back;
	/**
	 * The only integer field; it defaults to 0, not null, so an unset count cannot be told apart
	 * from a real zero.
	 */
	private int total_num;
	private String coupon_id;
	private String m_send_transitid;
	private String m_send_roleid;
	private String region_id;
	private String payType;
	/**
	 * Both are plain text; nothing here encodes or decodes them.
	 */
	private String sendBase32;
	private String getBase32;
	/**
	 * from is a legal Java name, so its accessors are simply getFrom and setFrom.
	 */
	private String from;
	private String selfcode;
	private String songhuo;

	/**
	 * Status fields and text fields are stored separately, so setting pay_status does not update
	 * pay_text or status_text.
	 */
	private String pay_status;
	private String pay;
	private String status_text;
	private String pay_text;
	private String pack_lock_time;
	/**
	 * The pack_lock fields are independent, so a time or roleid may be set while the status is
	 * not.
	 */
	private String pack_lock_status;
	private String pay_complete_time;
	private String pack_lock_roleid;

	/**
	 * Each time range is two separate strings; no check makes sure start comes before end or that
	 * both are set.
	 */
	private String is_cancle;
	private String customer_time_end;
	private String customer_time_start;
	private String get_time_end;
	private String get_time_start;
	private String send_time_end;
	private String send_time_start;
	/**
	 * These four are text, not boolean, so any test on them must compare strings and allow for
	 * null.
	 */
	private String deleteIsShow;
	private String wait_send_status;
	private String wait_get_status;
	private String toPayIsShow;
	/**
	 * totalMoney is text, and no code here ties it to total_num or to any price field.
	 */
	private String totalMoney;
	private String address;
	private String customer_mobile;
	private String customer_name;

	/**
	 * Getters return the stored reference unchanged; String is immutable, so callers cannot alter
	 * the record through it.
	 */
	public String getCustomer_mobile_back() {
		return customer_mobile_back;
	}

	/**
	 * Setters overwrite without checks, so passing null clears the value.
	 */
	public void setCustomer_mobile_back(String customer_mobile_back) {
		this.customer_mobile_back = customer_mobile_back;
	}

	public String getCustomer_name_back() {
		return customer_name_back;
	}

	public void setCustomer_name_back(String customer_name_back) {
		this.customer_name_back = customer_name_back;
	}

	public String getAddressid_back() {
		return addressid_back;
	}

	public void setAddressid_back(String addressid_back) {
		this.addressid_back = addressid_back;
	}

	public String getDeleteIsShow() {
		return deleteIsShow;
	}

	public void setDeleteIsShow(String deleteIsShow) {
		this.deleteIsShow = deleteIsShow;
	}

	public String getPay_text() {
		return pay_text;
	}

	public void setPay_text(String pay_text) {
		this.pay_text = pay_text;
	}

	public String getAddressid() {
		return addressid;
	}

	public void setAddressid(String addressid) {
		this.addressid = addressid;
	}

	/**
	 * Returns 0 for a record whose count was never set.
	 */
	public int getTotal_num() {
		return total_num;
	}

	/**
	 * Accepts any int, negative values included.
	 */
	public void setTotal_num(int total_num) {
		this.total_num = total_num;
	}

	/**
	 * Returns text; callers must parse it before any arithmetic and deal with null or non-numeric
	 * values themselves.
	 */
	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getIs_cancle() {
		return is_cancle;
	}

	public void setIs_cancle(String is_cancle) {
		this.is_cancle = is_cancle;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress_back() {
		return address_back;
	}

	public void setAddress_back(String address_back) {
		this.address_back = address_back;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getCancel_type() {
		return cancel_type;
	}

	public void setCancel_type(String cancel_type) {
		this.cancel_type = cancel_type;
	}

	public String getCancel_time() {
		return cancel_time;
	}

	public void setCancel_time(String cancel_time) {
		this.cancel_time = cancel_time;
	}

	public String getChengjiaojiage() {
		return chengjiaojiage;
	}

	public void setChengjiaojiage(String chengjiaojiage) {
		this.chengjiaojiage = chengjiaojiage;
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getCustomer_mobile() {
		return customer_mobile;
	}

	public void setCustomer_mobile(String customer_mobile) {
		this.customer_mobile = customer_mobile;
	}

	/**
	 * customer_name and customer_name_back have separate getters, and this one never returns the
	 * _back value.
	 */
	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getCustomer_time_end() {
		return customer_time_end;
	}

	public void setCustomer_time_end(String customer_time_end) {
		this.customer_time_end = customer_time_end;
	}

	public String getCustomer_time_start() {
		return customer_time_start;
	}

	public void setCustomer_time_start(String customer_time_start) {
		this.customer_time_start = customer_time_start;
	}

	public String getCustomerid() {
		return customerid;
	}

	public void setCustomerid(String customerid) {
		this.customerid = customerid;
	}

	public String getExprice() {
		return exprice;
	}

	public void setExprice(String exprice) {
		this.exprice = exprice;
	}

	public String getF_status() {
		return f_status;
	}

	public void setF_status(String f_status) {
		this.f_status = f_status;
	}

	public String getFinish_time() {
		return finish_time;
	}

	public void setFinish_time(String finish_time) {
		this.finish_time = finish_time;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * Named getGetBase32 because the field name itself begins with get; property-based tools
	 * therefore see a property called getBase32.
	 */
	public String getGetBase32() {
		return getBase32;
	}

	/**
	 * Likewise, setGetBase32 sets the field getBase32; there is no setBase32.
	 */
	public void setGetBase32(String getBase32) {
		this.getBase32 = getBase32;
	}

	/**
	 * get_time is a single value, stored apart from the get_time_start and get_time_end range.
	 */
	public String getGet_time() {
		return get_time;
	}

	public void setGet_time(String get_time) {
		this.get_time = get_time;
	}

	public String getGet_time_end() {
		return get_time_end;
	}

	public void setGet_time_end(String get_time_end) {
		this.get_time_end = get_time_end;
	}

	public String getGet_time_start() {
		return get_time_start;
	}

	public void setGet_time_start(String get_time_start) {
		this.get_time_start = get_time_start;
	}

	/**
	 * id and orderid are separate fields, and neither getter falls back to the other.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIs_split() {
		return is_split;
	}

	public void setIs_split(String is_split) {
		this.is_split = is_split;
	}

	public String getLast_roleid() {
		return last_roleid;
	}

	public void setLast_roleid(String last_roleid) {
		this.last_roleid = last_roleid;
	}

	public String getM_admin_fromgroup() {
		return m_admin_fromgroup;
	}

	public void setM_admin_fromgroup(String m_admin_fromgroup) {
		this.m_admin_fromgroup = m_admin_fromgroup;
	}

	public String getM_roleid() {
		return m_roleid;
	}

	public void setM_roleid(String m_roleid) {
		this.m_roleid = m_roleid;
	}

	public String getM_send_roleid() {
		return m_send_roleid;
	}

	public void setM_send_roleid(String m_send_roleid) {
		this.m_send_roleid = m_send_roleid;
	}

	public String getM_send_transitid() {
		return m_send_transitid;
	}

	public void setM_send_transitid(String m_send_transitid) {
		this.m_send_transitid = m_send_transitid;
	}

	public String getM_status() {
		return m_status;
	}

	public void setM_status(String m_status) {
		this.m_status = m_status;
	}

	public String getM_userid() {
		return m_userid;
	}

	public void setM_userid(String m_userid) {
		this.m_userid = m_userid;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getPack_lock_roleid() {
		return pack_lock_roleid;
	}

	public void setPack_lock_roleid(String pack_lock_roleid) {
		this.pack_lock_roleid = pack_lock_roleid;
	}

	public String getPack_lock_status() {
		return pack_lock_status;
	}

	public void setPack_lock_status(String pack_lock_status) {
		this.pack_lock_status = pack_lock_status;
	}

	public String getPack_lock_time() {
		return pack_lock_time;
	}

	public void setPack_lock_time(String pack_lock_time) {
		this.pack_lock_time = pack_lock_time;
	}

	/**
	 * parent_id is plain text; nothing here links it to is_split or to another record.
	 */
	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	/**
	 * Returns the text as stored, without parsing it into a date or time type.
	 */
	public String getPay_complete_time() {
		return pay_complete_time;
	}

	public void setPay_complete_time(String pay_complete_time) {
		this.pay_complete_time = pay_complete_time;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getSelfcode() {
		return selfcode;
	}

	public void setSelfcode(String selfcode) {
		this.selfcode = selfcode;
	}

	public String getSendBase32() {
		return sendBase32;
	}

	public void setSendBase32(String sendBase32) {
		this.sendBase32 = sendBase32;
	}

	public String getSend_time_end() {
		return send_time_end;
	}

	public void setSend_time_end(String send_time_end) {
		this.send_time_end = send_time_end;
	}

	public String getSend_time_start() {
		return send_time_start;
	}

	public void setSend_time_start(String send_time_start) {
		this.send_time_start = send_time_start;
	}

	public String getSonghuo() {
		return songhuo;
	}

	public void setSonghuo(String songhuo) {
		this.songhuo = songhuo;
	}

	/**
	 * status, m_status and f_status are three unrelated fields, and reading one says nothing about
	 * the others.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus_text() {
		return status_text;
	}

	public void setStatus_text(String status_text) {
		this.status_text = status_text;
	}

	public String getToPayIsShow() {
		return toPayIsShow;
	}

	public void setToPayIsShow(String toPayIsShow) {
		this.toPayIsShow = toPayIsShow;
	}

	public String getWait_get_status() {
		return wait_get_status;
	}

	public void setWait_get_status(String wait_get_status) {
		this.wait_get_status = wait_get_status;
	}

	public String getWait_send_status() {
		return wait_send_status;
	}

	public void setWait_send_status(String wait_send_status) {
		this.wait_send_status = wait_send_status;
	}

	/**
	 * Plain text getter; nothing ties this value to exprice or chengjiaojiage.
	 */
	public String getYunfei() {
		return yunfei;
	}

	/**
	 * This is the last setter; a new field needs both accessors added by hand, since nothing
	 * generates them.
	 */
	public void setYunfei(String yunfei) {
		this.yunfei = yunfei;
	}

}
