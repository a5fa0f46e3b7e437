/*
 * One vehicle record for Gson, with text brand, licensePlate and phoneNumber, and Integer
 * vehicleNumber, driverNumber and guest. vehicleNumber and driverNumber share key name and type
 * with OrderLine's fields, and driverNumber also with Driver's. No lookup happens here; the class
 * only stores what Gson or a setter puts in.
 */
package fi.dallatra.openapiweelo;

import com.google.gson.annotations.SerializedName;

/**
 * Gson data model of kivipiha_aa; every field starts null, like Customer's.
**/
public class Vehicle {
  @SerializedName("rowId")
  private Integer rowId = null;

  @SerializedName("yardId")
  private Integer yardId = null;

  @SerializedName("brand")
  private String brand = null;

  @SerializedName("vehicleNumber")
  private Integer vehicleNumber = null;

  /**
   * licensePlate is stored exactly as received, with no trimming or case change, so "ABC-1" and
   * "abc-1" stay distinct.
   */
  @SerializedName("licensePlate")
  private String licensePlate = null;

  /**
   * This is null when the JSON omits it or sends null, so read it as an Integer and check it
   * before unboxing.
   */
  @SerializedName("driverNumber")
  private Integer driverNumber = null;

  /**
   * guest is a number in the JSON: Gson rejects a true or false here with a parse error for the
   * whole vehicle, and nothing limits the number's range.
   */
  @SerializedName("guest")
  private Integer guest = null;

  @SerializedName("phoneNumber")
  private String phoneNumber = null;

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

  public String getBrand() {
    return brand;
  }

  public void setBrand(String brand) {
    this.brand = brand;
  }

  public Integer getVehicleNumber() {
    return vehicleNumber;
  }

  public void setVehicleNumber(Integer vehicleNumber) {
    this.vehicleNumber = vehicleNumber;
  }

  public String getLicensePlate() {
    return licensePlate;
  }

  public void setLicensePlate(String licensePlate) {
    this.licensePlate = licensePlate;
  }

  public Integer getDriverNumber() {
    return driverNumber;
  }

  public void setDriverNumber(Integer driverNumber) {
    this.driverNumber = driverNumber;
  }

  public Integer getGuest() {
    return guest;
  }

  public void setGuest(Integer guest) {
    this.guest = guest;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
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
