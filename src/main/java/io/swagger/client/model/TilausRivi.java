/*
 * Holds one TilausRivi row for JSON exchange through Gson: each private field is bound by
 * @SerializedName to a capitalised JSON key such as "TilausNro", and the swagger annotations
 * describe the model for API documentation. Gson reads and writes the fields directly, while
 * callers use the getter and setter pairs, which store and return values without checking or
 * copying them. Besides plain numbers and the EAIStatus string, a row carries two timestamps and
 * two nested objects, Lahtopiste and Myyntit. Equality, hashing and the debug text all walk the
 * same eleven fields in the same order, so a new field has to be added to all three.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

@ApiModel(description = "")
public class TilausRivi {

  /**
   * Every field starts as null, and Gson leaves it null when its key is missing from the JSON, so
   * any getter may return null; the boxed Integer type is what lets a number be absent rather than
   * zero.
   */
  @SerializedName("PihaId")
  private Integer pihaId = null;
  @SerializedName("RiviId")
  private Integer riviId = null;
  @SerializedName("TilausNro")
  private Integer tilausNro = null;
  @SerializedName("LahtopisteNro")
  private Integer lahtopisteNro = null;
  @SerializedName("AutoNro")
  private Integer autoNro = null;
  @SerializedName("KuljNro")
  private Integer kuljNro = null;
  @SerializedName("EAIStatus")
  private String eAIStatus = null;
  @SerializedName("CreationTime")
  private Date creationTime = null;
  @SerializedName("UpdateTime")
  private Date updateTime = null;
  /**
   * The nested Lahtopiste is held alongside lahtopisteNro with nothing tying the two together:
   * setting one leaves the other unchanged, and equals compares each on its own.
   */
  @SerializedName("Lahtopiste")
  private Lahtopiste lahtopiste = null;
  @SerializedName("Myyntit")
  private Myyntit myyntit = null;

  @ApiModelProperty(value = "")
  public Integer getPihaId() {
    return pihaId;
  }
  public void setPihaId(Integer pihaId) {
    this.pihaId = pihaId;
  }

  @ApiModelProperty(value = "")
  public Integer getRiviId() {
    return riviId;
  }
  public void setRiviId(Integer riviId) {
    this.riviId = riviId;
  }

  @ApiModelProperty(value = "")
  public Integer getTilausNro() {
    return tilausNro;
  }
  public void setTilausNro(Integer tilausNro) {
    this.tilausNro = tilausNro;
  }

  @ApiModelProperty(value = "")
  public Integer getLahtopisteNro() {
    return lahtopisteNro;
  }
  public void setLahtopisteNro(Integer lahtopisteNro) {
    this.lahtopisteNro = lahtopisteNro;
  }

  @ApiModelProperty(value = "")
  public Integer getAutoNro() {
    return autoNro;
  }
  public void setAutoNro(Integer autoNro) {
    this.autoNro = autoNro;
  }

  @ApiModelProperty(value = "")
  public Integer getKuljNro() {
    return kuljNro;
  }
  public void setKuljNro(Integer kuljNro) {
    this.kuljNro = kuljNro;
  }

  @ApiModelProperty(value = "")
  public String getEAIStatus() {
    return eAIStatus;
  }
  public void setEAIStatus(String eAIStatus) {
    this.eAIStatus = eAIStatus;
  }

  /**
   * The getter hands out the stored Date itself, so changing that Date changes this row and its
   * equals and hashCode results.
   */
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

  @ApiModelProperty(value = "")
  public Lahtopiste getLahtopiste() {
    return lahtopiste;
  }
  public void setLahtopiste(Lahtopiste lahtopiste) {
    this.lahtopiste = lahtopiste;
  }

  @ApiModelProperty(value = "")
  public Myyntit getMyyntit() {
    return myyntit;
  }
  public void setMyyntit(Myyntit myyntit) {
    this.myyntit = myyntit;
  }


  /**
   * Two rows are equal only when both are exactly TilausRivi and every field matches, with null
   * matching only null. The getClass test makes any subclass unequal. The nested objects are
   * compared through Lahtopiste.equals and Myyntit.equals, so those methods decide whether nested
   * values match.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TilausRivi tilausRivi = (TilausRivi) o;
    return (this.pihaId == null ? tilausRivi.pihaId == null : this.pihaId.equals(tilausRivi.pihaId)) &&
        (this.riviId == null ? tilausRivi.riviId == null : this.riviId.equals(tilausRivi.riviId)) &&
        (this.tilausNro == null ? tilausRivi.tilausNro == null : this.tilausNro.equals(tilausRivi.tilausNro)) &&
        (this.lahtopisteNro == null ? tilausRivi.lahtopisteNro == null : this.lahtopisteNro.equals(tilausRivi.lahtopisteNro)) &&
        (this.autoNro == null ? tilausRivi.autoNro == null : this.autoNro.equals(tilausRivi.autoNro)) &&
        (this.kuljNro == null ? tilausRivi.kuljNro == null : this.kuljNro.equals(tilausRivi.kuljNro)) &&
        (this.eAIStatus == null ? tilausRivi.eAIStatus == null : this.eAIStatus.equals(tilausRivi.eAIStatus)) &&
        (this.creationTime == null ? tilausRivi.creationTime == null : this.creationTime.equals(tilausRivi.creationTime)) &&
        (this.updateTime == null ? tilausRivi.updateTime == null : this.updateTime.equals(tilausRivi.updateTime)) &&
        (this.lahtopiste == null ? tilausRivi.lahtopiste == null : this.lahtopiste.equals(tilausRivi.lahtopiste)) &&
        (this.myyntit == null ? tilausRivi.myyntit == null : this.myyntit.equals(tilausRivi.myyntit));
  }

  /**
   * Folds the same fields as equals, in the same order, as 31 * result + fieldHash starting from
   * 17, with null adding 0, so equal rows get equal hashes. For example, a row with only pihaId =
   * 5 gives 17*31+5 = 532, then 532 is multiplied by 31 ten more times, with int overflow
   * wrapping.
   */
  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (pihaId == null ? 0: pihaId.hashCode());
    result = 31 * result + (riviId == null ? 0: riviId.hashCode());
    result = 31 * result + (tilausNro == null ? 0: tilausNro.hashCode());
    result = 31 * result + (lahtopisteNro == null ? 0: lahtopisteNro.hashCode());
    result = 31 * result + (autoNro == null ? 0: autoNro.hashCode());
    result = 31 * result + (kuljNro == null ? 0: kuljNro.hashCode());
    result = 31 * result + (eAIStatus == null ? 0: eAIStatus.hashCode());
    result = 31 * result + (creationTime == null ? 0: creationTime.hashCode());
    result = 31 * result + (updateTime == null ? 0: updateTime.hashCode());
    result = 31 * result + (lahtopiste == null ? 0: lahtopiste.hashCode());
    result = 31 * result + (myyntit == null ? 0: myyntit.hashCode());
    return result;
  }

  /**
   * Prints one field per line, and StringBuilder.append writes null fields as the text null. The
   * nested objects appear through their own toString without extra indentation.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class TilausRivi {\n");
    
    sb.append("  pihaId: ").append(pihaId).append("\n");
    sb.append("  riviId: ").append(riviId).append("\n");
    sb.append("  tilausNro: ").append(tilausNro).append("\n");
    sb.append("  lahtopisteNro: ").append(lahtopisteNro).append("\n");
    sb.append("  autoNro: ").append(autoNro).append("\n");
    sb.append("  kuljNro: ").append(kuljNro).append("\n");
    sb.append("  eAIStatus: ").append(eAIStatus).append("\n");
    sb.append("  creationTime: ").append(creationTime).append("\n");
    sb.append("  updateTime: ").append(updateTime).append("\n");
    sb.append("  lahtopiste: ").append(lahtopiste).append("\n");
    sb.append("  myyntit: ").append(myyntit).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
