/*
 * Holds six nullable values that Gson maps to and from the JSON keys named in each
 * @SerializedName, such as "PihaId" and "EAIStatus". The accessors read and write the fields
 * directly, with no checks. Equality, hashing and the text form all cover the same six fields, so
 * two instances with equal field values count as the same value.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

@ApiModel(description = "")
public class Kuljettaja   {
  
  @SerializedName("PihaId")
  private Integer pihaId = null;

  @SerializedName("KuljNro")
  private Integer kuljNro = null;

  @SerializedName("KuljNimi")
  private String kuljNimi = null;

  /**
   * The field name keeps the capital letters of its JSON key, but toString labels it "eAIStatus".
   */
  @SerializedName("EAIStatus")
  private String EAIStatus = null;

  @SerializedName("CreationTime")
  private Date creationTime = null;

  @SerializedName("UpdateTime")
  private Date updateTime = null;

  @ApiModelProperty(value = "")
  public Integer getPihaId() {
    return pihaId;
  }
  public void setPihaId(Integer pihaId) {
    this.pihaId = pihaId;
  }

  @ApiModelProperty(value = "")
  public Integer getKuljNro() {
    return kuljNro;
  }
  public void setKuljNro(Integer kuljNro) {
    this.kuljNro = kuljNro;
  }

  @ApiModelProperty(value = "")
  public String getKuljNimi() {
    return kuljNimi;
  }
  public void setKuljNimi(String kuljNimi) {
    this.kuljNimi = kuljNimi;
  }

  @ApiModelProperty(value = "")
  public String getEAIStatus() {
    return EAIStatus;
  }
  public void setEAIStatus(String EAIStatus) {
    this.EAIStatus = EAIStatus;
  }

  @ApiModelProperty(value = "")
  public Date getCreationTime() {
    return creationTime;
  }
  public void setCreationTime(Date creationTime) {
    this.creationTime = creationTime;
  }

  @ApiModelProperty(value = "")
  public Date getUpdateTime() {
    return updateTime;
  }
  public void setUpdateTime(Date updateTime) {
    this.updateTime = updateTime;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing exact runtime classes means an instance of a subclass never equals a plain
    // Kuljettaja, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Kuljettaja kuljettaja = (Kuljettaja) o;
    // Each field is compared null-safely, so two nulls match, while null against a set value does
    // not.
    return (this.pihaId == null ? kuljettaja.pihaId == null : this.pihaId.equals(kuljettaja.pihaId)) &&
        (this.kuljNro == null ? kuljettaja.kuljNro == null : this.kuljNro.equals(kuljettaja.kuljNro)) &&
        (this.kuljNimi == null ? kuljettaja.kuljNimi == null : this.kuljNimi.equals(kuljettaja.kuljNimi)) &&
        (this.EAIStatus == null ? kuljettaja.EAIStatus == null : this.EAIStatus.equals(kuljettaja.EAIStatus)) &&
        (this.creationTime == null ? kuljettaja.creationTime == null : this.creationTime.equals(kuljettaja.creationTime)) &&
        (this.updateTime == null ? kuljettaja.updateTime == null : this.updateTime.equals(kuljettaja.updateTime));
  }

  @Override
  public int hashCode() {
    // Starts at 17 and folds in each field as 31 times the running value plus that field's hash,
    // with null adding 0, so field order changes the result. For an instance with all fields null
    // the value is 17 times 31 to the sixth, which overflows and silently wraps to -2092306607.
    int result = 17;
    result = 31 * result + (this.pihaId == null ? 0: this.pihaId.hashCode());
    result = 31 * result + (this.kuljNro == null ? 0: this.kuljNro.hashCode());
    result = 31 * result + (this.kuljNimi == null ? 0: this.kuljNimi.hashCode());
    result = 31 * result + (this.EAIStatus == null ? 0: this.EAIStatus.hashCode());
    result = 31 * result + (this.creationTime == null ? 0: this.creationTime.hashCode());
    result = 31 * result + (this.updateTime == null ? 0: this.updateTime.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    // Builds one line per field under a class header; null fields print as "null" and dates use
    // Date.toString.
    StringBuilder sb = new StringBuilder();
    sb.append("class Kuljettaja {\n");
    
    sb.append("  pihaId: ").append(pihaId).append("\n");
    sb.append("  kuljNro: ").append(kuljNro).append("\n");
    sb.append("  kuljNimi: ").append(kuljNimi).append("\n");
    sb.append("  eAIStatus: ").append(EAIStatus).append("\n");
    sb.append("  creationTime: ").append(creationTime).append("\n");
    sb.append("  updateTime: ").append(updateTime).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
