/*
 * Mutable holder for one channel payment order: order number, charge, notification address,
 * product, role and server fields, plus a pass-through string. Each field has a plain getter and
 * setter with no validation. Unset fields keep Java's defaults, which are null for strings and 0
 * for ints.
 */
package com.zk.chameleon.channel;

/**
 * 渠道支付信息
 */
public class ZKChannelPayInfo {
	private String outTradeNo;	// 订单号
	/**
	 * Amount is in fen, so 600 stands for 6.00 yuan; an order whose charge was never set reads 0.
	 */
	private int totalCharge;	// 总金额(分)
	private String asyncCallbackUrl;	// 支付结果通知地址
	private String productId;
	private String productName;
	/**
	 * Quantity is stored on its own; nothing here derives totalCharge from it or checks one
	 * against the other.
	 */
	private int productAmount;	// 商品数量
	private String productDesc;
	private String roleId;
	private String roleName;
	private String serverId;
	/**
	 * Carried unchanged; this class never reads or parses it.
	 */
	private String extend;	// 透传参数

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public int getTotalCharge() {
		return totalCharge;
	}

	public void setTotalCharge(int totalCharge) {
		this.totalCharge = totalCharge;
	}

	public String getAsyncCallbackUrl() {
		return asyncCallbackUrl;
	}

	public void setAsyncCallbackUrl(String asyncCallbackUrl) {
		this.asyncCallbackUrl = asyncCallbackUrl;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getProductAmount() {
		return productAmount;
	}

	public void setProductAmount(int productAmount) {
		this.productAmount = productAmount;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}
}
