/*
 * Holds one Myyntit record as a mutable Gson bean with eight nullable fields, each bound to the
 * JSON key in its @SerializedName. lahtopiste is a plain Integer here, not a nested Lahtopiste
 * object. As in the other model classes, equals, hashCode and toString all read every field in
 * declaration order, so any new field must be added to all three.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

@ApiModel(description = "")
public class Myyntit {
  @SerializedName("PihaId")
  private Integer pihaId = null;
  /**
   * Stores only an Integer read from the Lahtopiste key; no Lahtopiste object is built or checked
   * against it here.
   */
  @SerializedName("Lahtopiste")
  private Integer lahtopiste = null;
  @SerializedName("Lajike")
  private String lajike = null;
  @SerializedName("Nimi")
  private String nimi = null;
  /**
   * An Integer, not a boolean. The setter accepts any value, including null, and no range is
   * enforced.
   */
  @SerializedName("Passiivinen")
  private Integer passiivinen = null;
  @SerializedName("EAIStatus")
  private String eAIStatus = null;
  /**
   * The Date getters return the stored object, not a copy, so callers that mutate it change this
   * record.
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
   * Get lahtopiste
   * @return lahtopiste
  **/
  @ApiModelProperty(value = "")
  public Integer getLahtopiste() {
    return lahtopiste;
  }
  public void setLahtopiste(Integer lahtopiste) {
    this.lahtopiste = lahtopiste;
  }
   /**
   * Get lajike
   * @return lajike
  **/
  @ApiModelProperty(value = "")
  public String getLajike() {
    return lajike;
  }
  public void setLajike(String lajike) {
    this.lajike = lajike;
  }
   /**
   * Get nimi
   * @return nimi
  **/
  @ApiModelProperty(value = "")
  public String getNimi() {
    return nimi;
  }
  public void setNimi(String nimi) {
    this.nimi = nimi;
  }
   /**
   * Get passiivinen
   * @return passiivinen
  **/
  @ApiModelProperty(value = "")
  public Integer getPassiivinen() {
    return passiivinen;
  }
  public void setPassiivinen(Integer passiivinen) {
    this.passiivinen = passiivinen;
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
   * Every one of the eight fields must match for equality, with null matching only null;
   * getClass() excludes subclasses. The && chain stops at the first difference.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Myyntit myyntit = (Myyntit) o;
    return (this.pihaId == null ? myyntit.pihaId == null : this.pihaId.equals(myyntit.pihaId)) &&
        (this.lahtopiste == null ? myyntit.lahtopiste == null : this.lahtopiste.equals(myyntit.lahtopiste)) &&
        (this.lajike == null ? myyntit.lajike == null : this.lajike.equals(myyntit.lajike)) &&
        (this.nimi == null ? myyntit.nimi == null : this.nimi.equals(myyntit.nimi)) &&
        (this.passiivinen == null ? myyntit.passiivinen == null : this.passiivinen.equals(myyntit.passiivinen)) &&
        (this.eAIStatus == null ? myyntit.eAIStatus == null : this.eAIStatus.equals(myyntit.eAIStatus)) &&
        (this.creationTime == null ? myyntit.creationTime == null : this.creationTime.equals(myyntit.creationTime)) &&
        (this.updateTime == null ? myyntit.updateTime == null : this.updateTime.equals(myyntit.updateTime));
  }
  /**
   * Field order matters to the result. With pihaId = 1 and lahtopiste = 2, the first two steps
   * give (31 * 17 + 1) * 31 + 2 = 16370. Swapping the two values gives (31 * 17 + 2) * 31 + 1 =
   * 16400. The remaining six fields keep multiplying by 31, with int overflow wrapping.
   */
  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (this.pihaId == null ? 0: this.pihaId.hashCode());
    result = 31 * result + (this.lahtopiste == null ? 0: this.lahtopiste.hashCode());
    result = 31 * result + (this.lajike == null ? 0: this.lajike.hashCode());
    result = 31 * result + (this.nimi == null ? 0: this.nimi.hashCode());
    result = 31 * result + (this.passiivinen == null ? 0: this.passiivinen.hashCode());
    result = 31 * result + (this.eAIStatus == null ? 0: this.eAIStatus.hashCode());
    result = 31 * result + (this.creationTime == null ? 0: this.creationTime.hashCode());
    result = 31 * result + (this.updateTime == null ? 0: this.updateTime.hashCode());
    return result;
  }
  /**
   * Prints each field on its own indented line, with null shown as the word null.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Myyntit {\n");
    
    sb.append("  pihaId: ").append(pihaId).append("\n");
    sb.append("  lahtopiste: ").append(lahtopiste).append("\n");
    sb.append("  lajike: ").append(lajike).append("\n");
    sb.append("  nimi: ").append(nimi).append("\n");
    sb.append("  passiivinen: ").append(passiivinen).append("\n");
    sb.append("  eAIStatus: ").append(eAIStatus).append("\n");
    sb.append("  creationTime: ").append(creationTime).append("\n");
    sb.append("  updateTime: ").append(updateTime).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
