/*
 * One order record as Gson maps it to and from JSON, holding the order's own fields plus a list of
 * OrderLine records under orderLines. Several keys share their name and type with fields of other
 * models, such as billingTypeNumber in BillingType and productNumber in Product, but nothing here
 * checks or resolves them. Any field can be null, either because its key is absent or because the
 * JSON gives null.
 */
package fi.dallatra.openapiweelo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson data model of kivipiha_tilaus; every field starts null, like Customer's.
**/
public class Order {
  @SerializedName("rowId")
  private Integer rowId = null;

  @SerializedName("yardId")
  private Integer yardId = null;

  @SerializedName("orderId")
  private Integer orderId = null;

  /**
   * customerNumber, worksiteNumber and productNumber are strings, so a JSON number such as 42 is
   * stored as "42", and values compare by text, not by numeric value.
   */
  @SerializedName("customerNumber")
  private String customerNumber = null;

  @SerializedName("worksiteNumber")
  private String worksiteNumber = null;

  @SerializedName("productNumber")
  private String productNumber = null;

  /**
   * state is a plain Integer with no range check, so whatever int the JSON holds is kept.
   */
  @SerializedName("state")
  private Integer state = null;

  /**
   * This is an Integer, unlike productNumber; compare it with BillingType's billingTypeNumber
   * using equals, because == on two separately parsed Integer values above 127 can be false.
   */
  @SerializedName("billingTypeNumber")
  private Integer billingTypeNumber = null;

  @SerializedName("deliveryTypeNumber")
  private Integer deliveryTypeNumber = null;

  @SerializedName("targetAreaNumber")
  private Integer targetAreaNumber = null;

  @SerializedName("reference")
  private String reference = null;

  @SerializedName("caller")
  private String caller = null;

  @SerializedName("phoneNumber")
  private String phoneNumber = null;

  @SerializedName("drivingInstruction")
  private String drivingInstruction = null;

  @SerializedName("EAIStatus")
  private String eAIStatus = null;

  /**
   * Date parsing follows the Gson instance's date settings, and an unreadable string fails the
   * whole order, lines included.
   */
  @SerializedName("updateTime")
  private java.util.Date updateTime = null;

  @SerializedName("creationTime")
  private java.util.Date creationTime = null;

  /**
   * Gson builds this list from a JSON array of objects; an absent key leaves it null rather than
   * empty, so callers that iterate it must check for null first.
   */
  @SerializedName("orderLines")
  private List<OrderLine> orderLines = null;

  public Integer getRowId() {
    return rowId;
  }

  public void setRowId(Integer rowId) {
    this.rowId = rowId;
  }

  public Integer getYardId() {
    return yardId;
  }

  public void setYardId(Integer yardId) {
    this.yardId = yardId;
  }

  public Integer getOrderId() {
    return orderId;
  }

  public void setOrderId(Integer orderId) {
    this.orderId = orderId;
  }

  public String getCustomerNumber() {
    return customerNumber;
  }

  public void setCustomerNumber(String customerNumber) {
    this.customerNumber = customerNumber;
  }

  public String getWorksiteNumber() {
    return worksiteNumber;
  }

  public void setWorksiteNumber(String worksiteNumber) {
    this.worksiteNumber = worksiteNumber;
  }

  public String getProductNumber() {
    return productNumber;
  }

  public void setProductNumber(String productNumber) {
    this.productNumber = productNumber;
  }

  public Integer getState() {
    return state;
  }

  public void setState(Integer state) {
    this.state = state;
  }

  public Integer getBillingTypeNumber() {
    return billingTypeNumber;
  }

  public void setBillingTypeNumber(Integer billingTypeNumber) {
    this.billingTypeNumber = billingTypeNumber;
  }

  public Integer getDeliveryTypeNumber() {
    return deliveryTypeNumber;
  }

  public void setDeliveryTypeNumber(Integer deliveryTypeNumber) {
    this.deliveryTypeNumber = deliveryTypeNumber;
  }

  public Integer getTargetAreaNumber() {
    return targetAreaNumber;
  }

  public void setTargetAreaNumber(Integer targetAreaNumber) {
    this.targetAreaNumber = targetAreaNumber;
  }

  public String getReference() {
    return reference;
  }

  public void setReference(String reference) {
    this.reference = reference;
  }

  public String getCaller() {
    return caller;
  }

  public void setCaller(String caller) {
    this.caller = caller;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public String getDrivingInstruction() {
    return drivingInstruction;
  }

  public void setDrivingInstruction(String drivingInstruction) {
    this.drivingInstruction = drivingInstruction;
  }

  public String getEAIStatus() {
    return eAIStatus;
  }

  public void setEAIStatus(String eAIStatus) {
    this.eAIStatus = eAIStatus;
  }

  public java.util.Date getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(java.util.Date updateTime) {
    this.updateTime = updateTime;
  }

  public java.util.Date getCreationTime() {
    return creationTime;
  }

  public void setCreationTime(java.util.Date creationTime) {
    this.creationTime = creationTime;
  }

  public List<OrderLine> getOrderLines() {
    return orderLines;
  }

  public void setOrderLines(List<OrderLine> orderLines) {
    // The list is stored as given, not copied, so later changes the caller makes to it show up in
    // this order.
    this.orderLines = orderLines;
  }
}
