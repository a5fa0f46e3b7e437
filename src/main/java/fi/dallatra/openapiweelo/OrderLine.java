/*
 * One line of an order as Gson reads it from JSON; Order holds a list of these under orderLines.
 * Its orderId key has the same name and type as Order's. Its startingPointNumber, vehicleNumber
 * and driverNumber match fields in StartingPoint, Vehicle and Driver, yet the class only stores
 * these numbers and resolves none of them.
 */
package fi.dallatra.openapiweelo;

import com.google.gson.annotations.SerializedName;

/**
 * Gson data model of kivipiha_tilaus_rivit; every field starts null, like Customer's.
**/
public class OrderLine {
  @SerializedName("rowId")
  private Integer rowId = null;

  @SerializedName("yardId")
  private Integer yardId = null;

  /**
   * This value is set independently of the enclosing Order: Gson does not copy the parent's
   * orderId into its lines, so the two can differ if the JSON says so.
   */
  @SerializedName("orderId")
  private Integer orderId = null;

  @SerializedName("startingPointNumber")
  private Integer startingPointNumber = null;

  @SerializedName("vehicleNumber")
  private Integer vehicleNumber = null;

  /**
   * This can be null when the JSON omits it, and unboxing it to int before a null check throws
   * NullPointerException.
   */
  @SerializedName("driverNumber")
  private Integer driverNumber = null;

  @SerializedName("EAIStatus")
  private String eAIStatus = null;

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

  public Integer getOrderId() {
    return orderId;
  }

  public void setOrderId(Integer orderId) {
    this.orderId = orderId;
  }

  public Integer getStartingPointNumber() {
    return startingPointNumber;
  }

  public void setStartingPointNumber(Integer startingPointNumber) {
    this.startingPointNumber = startingPointNumber;
  }

  public Integer getVehicleNumber() {
    return vehicleNumber;
  }

  public void setVehicleNumber(Integer vehicleNumber) {
    this.vehicleNumber = vehicleNumber;
  }

  public Integer getDriverNumber() {
    return driverNumber;
  }

  public void setDriverNumber(Integer driverNumber) {
    this.driverNumber = driverNumber;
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
