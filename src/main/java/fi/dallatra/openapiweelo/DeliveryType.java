/*
 * One delivery-type record for Gson to fill from JSON and write back, with every value boxed so
 * that a missing key shows as null instead of zero. A caller that unboxes a getter's result into
 * an int, as in int n = getDeliveryTypeNumber(), gets a NullPointerException when the key was
 * absent.
 */
package fi.dallatra.openapiweelo;

import com.google.gson.annotations.SerializedName;

/**
 * Gson data model of kivipiha_tt; every field starts null, like Customer's.
**/
public class DeliveryType {
  @SerializedName("rowId")
  private Integer rowId = null;

  @SerializedName("yardId")
  private Integer yardId = null;

  @SerializedName("deliveryTypeNumber")
  private Integer deliveryTypeNumber = null;

  @SerializedName("name")
  private String name = null;

  /**
   * Gson binds this field to the capitalised key EAIStatus, so a response that spells it eaiStatus
   * leaves the field null.
   */
  @SerializedName("EAIStatus")
  private String eAIStatus = null;

  /**
   * The setter stores the same mutable Date object and the getter returns it, so changing a
   * returned Date changes this record too.
   */
  @SerializedName("updateTime")
  private java.util.Date updateTime = null;

  @SerializedName("creationTime")
  private java.util.Date creationTime = null;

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

  public Integer getDeliveryTypeNumber() {
    return deliveryTypeNumber;
  }

  public void setDeliveryTypeNumber(Integer deliveryTypeNumber) {
    this.deliveryTypeNumber = deliveryTypeNumber;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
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
}
