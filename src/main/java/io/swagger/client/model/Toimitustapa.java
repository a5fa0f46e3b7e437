/*
 * Carries one Toimitustapa record, made of PihaId, ToimitusTapaNro, a Selite text, an EAIStatus
 * string and two timestamps, as a Gson model whose @SerializedName keys must match the JSON
 * exactly, capitals included. Gson fills the fields directly, the accessors only read and write
 * them, and equals, hashCode and toString all cover the same six fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

@ApiModel(description = "")
public class Toimitustapa {

  /**
   * Fields stay null until they are set or until Gson finds their key, and every method below
   * accepts null as a value.
   */
  @SerializedName("PihaId")
  private Integer pihaId = null;
  @SerializedName("ToimitusTapaNro")
  private Integer toimitusTapaNro = null;
  @SerializedName("Selite")
  private String selite = null;
  @SerializedName("EAIStatus")
  private String eAIStatus = null;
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
  public Integer getToimitusTapaNro() {
    return toimitusTapaNro;
  }
  public void setToimitusTapaNro(Integer toimitusTapaNro) {
    this.toimitusTapaNro = toimitusTapaNro;
  }

  @ApiModelProperty(value = "")
  public String getSelite() {
    return selite;
  }
  public void setSelite(String selite) {
    this.selite = selite;
  }

  @ApiModelProperty(value = "")
  public String getEAIStatus() {
    return eAIStatus;
  }
  public void setEAIStatus(String eAIStatus) {
    this.eAIStatus = eAIStatus;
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


  /**
   * Equality needs exactly the same class and all six fields equal pairwise, with null matching
   * only null. String fields compare case-sensitively and Date fields by their millisecond value,
   * so two freshly constructed instances are equal.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Toimitustapa toimitustapa = (Toimitustapa) o;
    return (this.pihaId == null ? toimitustapa.pihaId == null : this.pihaId.equals(toimitustapa.pihaId)) &&
        (this.toimitusTapaNro == null ? toimitustapa.toimitusTapaNro == null : this.toimitusTapaNro.equals(toimitustapa.toimitusTapaNro)) &&
        (this.selite == null ? toimitustapa.selite == null : this.selite.equals(toimitustapa.selite)) &&
        (this.eAIStatus == null ? toimitustapa.eAIStatus == null : this.eAIStatus.equals(toimitustapa.eAIStatus)) &&
        (this.creationTime == null ? toimitustapa.creationTime == null : this.creationTime.equals(toimitustapa.creationTime)) &&
        (this.updateTime == null ? toimitustapa.updateTime == null : this.updateTime.equals(toimitustapa.updateTime));
  }

  /**
   * Uses the 17/31 fold over the fields in equals order, with null adding 0. An all-null instance
   * hashes to 17 * 31^6, which overflows int and wraps to -2092306607, the same for every such
   * instance.
   */
  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (pihaId == null ? 0: pihaId.hashCode());
    result = 31 * result + (toimitusTapaNro == null ? 0: toimitusTapaNro.hashCode());
    result = 31 * result + (selite == null ? 0: selite.hashCode());
    result = 31 * result + (eAIStatus == null ? 0: eAIStatus.hashCode());
    result = 31 * result + (creationTime == null ? 0: creationTime.hashCode());
    result = 31 * result + (updateTime == null ? 0: updateTime.hashCode());
    return result;
  }

  /**
   * Builds a multi-line dump in field order, printing unset values as null.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Toimitustapa {\n");
    
    sb.append("  pihaId: ").append(pihaId).append("\n");
    sb.append("  toimitusTapaNro: ").append(toimitusTapaNro).append("\n");
    sb.append("  selite: ").append(selite).append("\n");
    sb.append("  eAIStatus: ").append(eAIStatus).append("\n");
    sb.append("  creationTime: ").append(creationTime).append("\n");
    sb.append("  updateTime: ").append(updateTime).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
