/*
 * Holds one LaskutulajiNro record as a mutable Gson bean with six nullable fields, each read from
 * and written to the JSON key named in its @SerializedName. Nothing is validated on set, so any
 * value, including null, is stored as given. equals, hashCode and toString all walk the same six
 * fields in declaration order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

@ApiModel(description = "")
public class LaskutulajiNro {
  @SerializedName("PihaId")
  private Integer pihaId = null;
  /**
   * The JSON key and the field are both spelled laskutuslajiNro, so JSON mapping and the getter
   * name follow this spelling.
   */
  @SerializedName("LaskutuslajiNro")
  private Integer laskutuslajiNro = null;
  @SerializedName("Selite")
  private String selite = null;
  @SerializedName("EAIStatus")
  private String eAIStatus = null;
  /**
   * The Date getters hand back the stored instance itself, so mutating a returned Date changes
   * this record's equality and hash.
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
   * Get laskutuslajiNro
   * @return laskutuslajiNro
  **/
  @ApiModelProperty(value = "")
  public Integer getLaskutuslajiNro() {
    return laskutuslajiNro;
  }
  public void setLaskutuslajiNro(Integer laskutuslajiNro) {
    this.laskutuslajiNro = laskutuslajiNro;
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
   * Equal only when the other object has exactly this class and all six fields match, where null
   * matches only null. The first mismatch ends the check.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LaskutulajiNro laskutulajiNro = (LaskutulajiNro) o;
    return (this.pihaId == null ? laskutulajiNro.pihaId == null : this.pihaId.equals(laskutulajiNro.pihaId)) &&
        (this.laskutuslajiNro == null ? laskutulajiNro.laskutuslajiNro == null : this.laskutuslajiNro.equals(laskutulajiNro.laskutuslajiNro)) &&
        (this.selite == null ? laskutulajiNro.selite == null : this.selite.equals(laskutulajiNro.selite)) &&
        (this.eAIStatus == null ? laskutulajiNro.eAIStatus == null : this.eAIStatus.equals(laskutulajiNro.eAIStatus)) &&
        (this.creationTime == null ? laskutulajiNro.creationTime == null : this.creationTime.equals(laskutulajiNro.creationTime)) &&
        (this.updateTime == null ? laskutulajiNro.updateTime == null : this.updateTime.equals(laskutulajiNro.updateTime));
  }
  /**
   * Each field folds in as result = 31 * result + hash, with null counted as 0. With only
   * laskutuslajiNro = 5 set, pihaId gives 31 * 17 + 0 = 527, then 527 * 31 + 5 = 16342, and the
   * last four null fields only multiply by 31, wrapping in int.
   */
  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (this.pihaId == null ? 0: this.pihaId.hashCode());
    result = 31 * result + (this.laskutuslajiNro == null ? 0: this.laskutuslajiNro.hashCode());
    result = 31 * result + (this.selite == null ? 0: this.selite.hashCode());
    result = 31 * result + (this.eAIStatus == null ? 0: this.eAIStatus.hashCode());
    result = 31 * result + (this.creationTime == null ? 0: this.creationTime.hashCode());
    result = 31 * result + (this.updateTime == null ? 0: this.updateTime.hashCode());
    return result;
  }
  /**
   * Null fields appear as the word null in this debug text.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LaskutulajiNro {\n");
    
    sb.append("  pihaId: ").append(pihaId).append("\n");
    sb.append("  laskutuslajiNro: ").append(laskutuslajiNro).append("\n");
    sb.append("  selite: ").append(selite).append("\n");
    sb.append("  eAIStatus: ").append(eAIStatus).append("\n");
    sb.append("  creationTime: ").append(creationTime).append("\n");
    sb.append("  updateTime: ").append(updateTime).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
