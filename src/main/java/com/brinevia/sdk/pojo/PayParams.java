/*
 * Carries the seven values of one payment and checks that all of them are given.
 */
package com.brinevia.sdk.pojo;

/**
 * 支付参数
 */
public class PayParams {
	private String amount;
	private String productId;
	private String productName;
	private String serverId;
	private String extra;
	private String currency;
	private String realQuantity;

	/** true when every field is set and not empty */
	public boolean paramsCheck() {
		// Stops at the first null or empty value, so an amount of "" gives false, while a value of
		// spaces still counts as set. A new field must be added to this array to be checked.
		for (String value : new String[] {amount, productId, productName, serverId, extra, currency, realQuantity}) {
			if (value == null || value.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	public String getAmount() { return amount; }
	public void setAmount(String amount) { this.amount = amount; }
	public String getProductId() { return productId; }
	public void setProductId(String productId) { this.productId = productId; }
	public String getProductName() { return productName; }
	public void setProductName(String productName) { this.productName = productName; }
	public String getServerId() { return serverId; }
	public void setServerId(String serverId) { this.serverId = serverId; }
	public String getExtra() { return extra; }
	public void setExtra(String extra) { this.extra = extra; }
	public String getCurrency() { return currency; }
	public void setCurrency(String currency) { this.currency = currency; }
	public String getRealQuantity() { return realQuantity; }
	public void setRealQuantity(String realQuantity) { this.realQuantity = realQuantity; }
}
