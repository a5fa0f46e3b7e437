/*
 * Holds one Piha record as a mutable Gson bean with five nullable fields bound to the JSON keys in
 * their @SerializedName. The PihaId key here also appears in Lahtopiste, LaskutulajiNro and
 * Myyntit. equals, hashCode and toString all cover the same five fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

@ApiModel(description = "")
public class Piha {
  @SerializedName("PihaId")
  private Integer pihaId = null;
  @SerializedName("Selite")
  private String selite = null;
  @SerializedName("EAIStatus")
  private String eAIStatus = null;
  /**
   * Dates are held and returned by reference, so a caller mutating one changes this record's hash.
   */
  @SerializedName("CreationTime")
  private Date creationTime = null;
  @SerializedName("UpdateTime")
  private Date updateTime = null;
   /**
   * Get pihaId
   * @return pihaId
  **/
  @ApiModelProperty(value = "")
  public Integer getPihaId() {
    return pihaId;
  }
  public void setPihaId(Integer pihaId) {
    this.pihaId = pihaId;
  }
   /**
   * Get selite
   * @return selite
  **/
  @ApiModelProperty(value = "")
  public String getSelite() {
    return selite;
  }
  public void setSelite(String selite) {
    this.selite = selite;
  }
   /**
   * Get eAIStatus
   * @return eAIStatus
  **/
  @ApiModelProperty(value = "")
  public String getEAIStatus() {
    return eAIStatus;
  }
  public void setEAIStatus(String eAIStatus) {
    this.eAIStatus = eAIStatus;
  }
   /**
   * Get creationTime
   * @return creationTime
  **/
  @ApiModelProperty(value = "")
  public Date getCreationTime() {
    return creationTime;
  }
  public void setCreationTime(Date creationTime) {
    this.creationTime = creationTime;
  }
   /**
   * Get updateTime
   * @return updateTime
  **/
  @ApiModelProperty(value = "")
  public Date getUpdateTime() {
    return updateTime;
  }
  public void setUpdateTime(Date updateTime) {
    this.updateTime = updateTime;
  }
  /**
   * Field-by-field equality with null matching only null; a subclass instance is never equal
   * because the classes must match exactly.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Piha piha = (Piha) o;
    return (this.pihaId == null ? piha.pihaId == null : this.pihaId.equals(piha.pihaId)) &&
        (this.selite == null ? piha.selite == null : this.selite.equals(piha.selite)) &&
        (this.eAIStatus == null ? piha.eAIStatus == null : this.eAIStatus.equals(piha.eAIStatus)) &&
        (this.creationTime == null ? piha.creationTime == null : this.creationTime.equals(piha.creationTime)) &&
        (this.updateTime == null ? piha.updateTime == null : this.updateTime.equals(piha.updateTime));
  }
  /**
   * With pihaId = 3 and the rest null, the first step gives 31 * 17 + 3 = 530, and each later
   * field only multiplies by 31, wrapping on int overflow. Changing a field while the record is in
   * a hash-based collection makes it unfindable.
   */
  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (this.pihaId == null ? 0: this.pihaId.hashCode());
    result = 31 * result + (this.selite == null ? 0: this.selite.hashCode());
    result = 31 * result + (this.eAIStatus == null ? 0: this.eAIStatus.hashCode());
    result = 31 * result + (this.creationTime == null ? 0: this.creationTime.hashCode());
    result = 31 * result + (this.updateTime == null ? 0: this.updateTime.hashCode());
    return result;
  }
  /**
   * Null fields print as the word null.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Piha {\n");
    
    sb.append("  pihaId: ").append(pihaId).append("\n");
    sb.append("  selite: ").append(selite).append("\n");
    sb.append("  eAIStatus: ").append(eAIStatus).append("\n");
    sb.append("  creationTime: ").append(creationTime).append("\n");
    sb.append("  updateTime: ").append(updateTime).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
