/*
 * Models one Vaaka record for Gson: its VaakaId is a String rather than a number, held next to
 * VaakaMerkki, VaakaMalli, EAIStatus, the VaakaLpNro number and two timestamps. Each field is
 * bound to its JSON key by @SerializedName, and the accessors, equals, hashCode and toString all
 * work over the same eight fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

@ApiModel(description = "")
public class Vaaka {

  /**
   * No field has a default other than null, and nothing checks values on the way in, so any of
   * them may be null, or empty for strings, when read back.
   */
  @SerializedName("PihaId")
  private Integer pihaId = null;
  /**
   * Because vaakaId is a String, equals compares it character by character, so ids that differ
   * only in case or in surrounding spaces are distinct.
   */
  @SerializedName("VaakaId")
  private String vaakaId = null;
  @SerializedName("VaakaMerkki")
  private String vaakaMerkki = null;
  @SerializedName("VaakaMalli")
  private String vaakaMalli = null;
  @SerializedName("EAIStatus")
  private String eAIStatus = null;
  @SerializedName("VaakaLpNro")
  private Integer vaakaLpNro = null;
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
  public String getVaakaId() {
    return vaakaId;
  }
  public void setVaakaId(String vaakaId) {
    this.vaakaId = vaakaId;
  }

  @ApiModelProperty(value = "")
  public String getVaakaMerkki() {
    return vaakaMerkki;
  }
  public void setVaakaMerkki(String vaakaMerkki) {
    this.vaakaMerkki = vaakaMerkki;
  }

  @ApiModelProperty(value = "")
  public String getVaakaMalli() {
    return vaakaMalli;
  }
  public void setVaakaMalli(String vaakaMalli) {
    this.vaakaMalli = vaakaMalli;
  }

  @ApiModelProperty(value = "")
  public String getEAIStatus() {
    return eAIStatus;
  }
  public void setEAIStatus(String eAIStatus) {
    this.eAIStatus = eAIStatus;
  }

  @ApiModelProperty(value = "")
  public Integer getVaakaLpNro() {
    return vaakaLpNro;
  }
  public void setVaakaLpNro(Integer vaakaLpNro) {
    this.vaakaLpNro = vaakaLpNro;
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
   * Returns true only for another object of exactly this class whose eight fields all match, with
   * null matching only null. One differing field, including a timestamp that is a millisecond
   * apart, makes the records unequal.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Vaaka vaaka = (Vaaka) o;
    return (this.pihaId == null ? vaaka.pihaId == null : this.pihaId.equals(vaaka.pihaId)) &&
        (this.vaakaId == null ? vaaka.vaakaId == null : this.vaakaId.equals(vaaka.vaakaId)) &&
        (this.vaakaMerkki == null ? vaaka.vaakaMerkki == null : this.vaakaMerkki.equals(vaaka.vaakaMerkki)) &&
        (this.vaakaMalli == null ? vaaka.vaakaMalli == null : this.vaakaMalli.equals(vaaka.vaakaMalli)) &&
        (this.eAIStatus == null ? vaaka.eAIStatus == null : this.eAIStatus.equals(vaaka.eAIStatus)) &&
        (this.vaakaLpNro == null ? vaaka.vaakaLpNro == null : this.vaakaLpNro.equals(vaaka.vaakaLpNro)) &&
        (this.creationTime == null ? vaaka.creationTime == null : this.creationTime.equals(vaaka.creationTime)) &&
        (this.updateTime == null ? vaaka.updateTime == null : this.updateTime.equals(vaaka.updateTime));
  }

  /**
   * Hashes the fields in equals order with seed 17 and factor 31, null counting as 0, so records
   * that compare equal hash alike. For instance, pihaId = 2 alone gives 17*31+2 = 529, followed by
   * seven further multiplications by 31 with int wraparound.
   */
  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (pihaId == null ? 0: pihaId.hashCode());
    result = 31 * result + (vaakaId == null ? 0: vaakaId.hashCode());
    result = 31 * result + (vaakaMerkki == null ? 0: vaakaMerkki.hashCode());
    result = 31 * result + (vaakaMalli == null ? 0: vaakaMalli.hashCode());
    result = 31 * result + (eAIStatus == null ? 0: eAIStatus.hashCode());
    result = 31 * result + (vaakaLpNro == null ? 0: vaakaLpNro.hashCode());
    result = 31 * result + (creationTime == null ? 0: creationTime.hashCode());
    result = 31 * result + (updateTime == null ? 0: updateTime.hashCode());
    return result;
  }

  /**
   * Lists every field on its own line, printing null for unset ones and each Date through its own
   * toString.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Vaaka {\n");
    
    sb.append("  pihaId: ").append(pihaId).append("\n");
    sb.append("  vaakaId: ").append(vaakaId).append("\n");
    sb.append("  vaakaMerkki: ").append(vaakaMerkki).append("\n");
    sb.append("  vaakaMalli: ").append(vaakaMalli).append("\n");
    sb.append("  eAIStatus: ").append(eAIStatus).append("\n");
    sb.append("  vaakaLpNro: ").append(vaakaLpNro).append("\n");
    sb.append("  creationTime: ").append(creationTime).append("\n");
    sb.append("  updateTime: ").append(updateTime).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
