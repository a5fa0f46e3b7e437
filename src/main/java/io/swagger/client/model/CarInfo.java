/*
 * Holds nine nullable properties that Gson maps to and from JSON under the @SerializedName keys,
 * each of which differs from its field name only in letter case. The keys PihaId, EAIStatus,
 * CreationTime and UpdateTime match those used in Asiakas. Fields start null and change only
 * through setters that store the argument unchecked. equals, hashCode and toString cover the same
 * nine fields in declaration order, so all three must change together when a field is added or
 * removed.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.Objects;

@ApiModel(description = "")
public class CarInfo   {
  /**
   * Renaming this field leaves the JSON unchanged; only the annotation string decides the key
   * PihaId.
   */
  @SerializedName("PihaId")
  private Integer pihaId = null;
  @SerializedName("Merkki")
  private String merkki = null;
  /**
   * An Integer rather than int, so an absent Nro key stays null rather than becoming 0; kuljNro
   * and vieras behave the same way.
   */
  @SerializedName("Nro")
  private Integer nro = null;
  @SerializedName("ReqNumber")
  private String reqNumber = null;
  @SerializedName("KuljNro")
  private Integer kuljNro = null;
  @SerializedName("Vieras")
  private Integer vieras = null;
  /**
   * UpdateTime is declared here, ahead of EAIStatus and CreationTime. This declaration order is
   * the order that equals, hashCode and toString follow.
   */
  @SerializedName("UpdateTime")
  private Date updateTime = null;
  @SerializedName("EAIStatus")
  private String eAIStatus = null;
  @SerializedName("CreationTime")
  private Date creationTime = null;

  /**
   * Get pihaId
   * @return pihaId
  **/
  @ApiModelProperty(value = "")
  public Integer getPihaId() {
    return pihaId;
  }

  /**
   * Stores the argument as given, null included; none of the setters validate their input.
   */
  public void setPihaId(Integer pihaId) {
    this.pihaId = pihaId;
  }

  /**
   * Get merkki
   * @return merkki
  **/
  @ApiModelProperty(value = "")
  public String getMerkki() {
    return merkki;
  }

  public void setMerkki(String merkki) {
    this.merkki = merkki;
  }

  /**
   * Get nro
   * @return nro
  **/
  @ApiModelProperty(value = "")
  public Integer getNro() {
    return nro;
  }

  public void setNro(Integer nro) {
    this.nro = nro;
  }

  /**
   * Get reqNumber
   * @return reqNumber
  **/
  @ApiModelProperty(value = "")
  public String getReqNumber() {
    return reqNumber;
  }

  public void setReqNumber(String reqNumber) {
    this.reqNumber = reqNumber;
  }

  /**
   * Get kuljNro
   * @return kuljNro
  **/
  @ApiModelProperty(value = "")
  public Integer getKuljNro() {
    return kuljNro;
  }

  public void setKuljNro(Integer kuljNro) {
    this.kuljNro = kuljNro;
  }

  /**
   * Get vieras
   * @return vieras
  **/
  @ApiModelProperty(value = "")
  public Integer getVieras() {
    return vieras;
  }

  public void setVieras(Integer vieras) {
    this.vieras = vieras;
  }

  /**
   * Get updateTime
   * @return updateTime
  **/
  @ApiModelProperty(value = "")
  public Date getUpdateTime() {
    // Returns the stored Date itself rather than a copy, so a caller who mutates it also changes
    // this object and its hash.
    return updateTime;
  }

  /**
   * Keeps the caller's Date reference rather than copying it.
   */
  public void setUpdateTime(Date updateTime) {
    this.updateTime = updateTime;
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


  @Override
  public boolean equals(java.lang.Object o) {
    // The same reference is always equal, which skips the nine field comparisons.
    if (this == o) {
      return true;
    }
    // The getClass check means an instance of a subclass never equals a CarInfo, which keeps
    // equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CarInfo carInfo = (CarInfo) o;
    // Objects.equals treats two nulls as equal, and the && chain stops at the first field that
    // differs.
    return Objects.equals(this.pihaId, carInfo.pihaId) &&
        Objects.equals(this.merkki, carInfo.merkki) &&
        Objects.equals(this.nro, carInfo.nro) &&
        Objects.equals(this.reqNumber, carInfo.reqNumber) &&
        Objects.equals(this.kuljNro, carInfo.kuljNro) &&
        Objects.equals(this.vieras, carInfo.vieras) &&
        Objects.equals(this.updateTime, carInfo.updateTime) &&
        Objects.equals(this.eAIStatus, carInfo.eAIStatus) &&
        Objects.equals(this.creationTime, carInfo.creationTime);
  }

  @Override
  public int hashCode() {
    // seeded with 17, null fields count as 0
    int result = 17;
    // Worked example with pihaId 2 and merkki null: this step gives 31 * 17 + 2 = 529, and the
    // next gives 31 * 529 + 0 = 16399. Later steps overflow int and wrap around.
    result = 31 * result + Objects.hashCode(pihaId);
    result = 31 * result + Objects.hashCode(merkki);
    result = 31 * result + Objects.hashCode(nro);
    result = 31 * result + Objects.hashCode(reqNumber);
    result = 31 * result + Objects.hashCode(kuljNro);
    result = 31 * result + Objects.hashCode(vieras);
    result = 31 * result + Objects.hashCode(updateTime);
    result = 31 * result + Objects.hashCode(eAIStatus);
    result = 31 * result + Objects.hashCode(creationTime);
    // All nine fields are mutable and all feed this value, so an instance changed after being put
    // in a HashSet or used as a HashMap key is filed under a stale hash.
    return result;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class CarInfo {\n");
    
    // A null field appends the literal text null.
    sb.append("  pihaId: ").append(pihaId).append("\n");
    sb.append("  merkki: ").append(merkki).append("\n");
    sb.append("  nro: ").append(nro).append("\n");
    sb.append("  reqNumber: ").append(reqNumber).append("\n");
    sb.append("  kuljNro: ").append(kuljNro).append("\n");
    sb.append("  vieras: ").append(vieras).append("\n");
    // Dates print through Date.toString in the JVM default time zone, not in their JSON form.
    sb.append("  updateTime: ").append(updateTime).append("\n");
    sb.append("  eAIStatus: ").append(eAIStatus).append("\n");
    sb.append("  creationTime: ").append(creationTime).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
