/*
 * One scale record for Gson, with a text scaleId, brand and model and an Integer
 * startingPointNumber. It has no date fields, so Gson drops any updateTime or creationTime keys in
 * the JSON.
 */
package fi.dallatra.openapiweelo;

import com.google.gson.annotations.SerializedName;

/**
 * Gson data model of kivipiha_vaaka; every field starts null, like Customer's.
**/
public class Scale {
  @SerializedName("rowId")
  private Integer rowId = null;

  @SerializedName("yardId")
  private Integer yardId = null;

  /**
   * scaleId is a String, unlike the Integer rowId, so a numeric JSON value such as 7 is kept as
   * "7".
   */
  @SerializedName("scaleId")
  private String scaleId = null;

  @SerializedName("brand")
  private String brand = null;

  @SerializedName("model")
  private String model = null;

  /**
   * This has the same key and Integer type as StartingPoint's field; compare the values with
   * equals.
   */
  @SerializedName("startingPointNumber")
  private Integer startingPointNumber = null;

  @SerializedName("EAIStatus")
  private String eAIStatus = null;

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

  public String getScaleId() {
    return scaleId;
  }

  public void setScaleId(String scaleId) {
    this.scaleId = scaleId;
  }

  public String getBrand() {
    return brand;
  }

  public void setBrand(String brand) {
    this.brand = brand;
  }

  public String getModel() {
    return model;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public Integer getStartingPointNumber() {
    return startingPointNumber;
  }

  public void setStartingPointNumber(Integer startingPointNumber) {
    this.startingPointNumber = startingPointNumber;
  }

  public String getEAIStatus() {
    return eAIStatus;
  }

  public void setEAIStatus(String eAIStatus) {
    this.eAIStatus = eAIStatus;
  }
}
