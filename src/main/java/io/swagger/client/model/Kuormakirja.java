/*
 * Holds one record of 28 nullable fields that Gson reads from and writes to JSON under the key
 * named in each @SerializedName; the Swagger annotations describe the model. Every field starts as
 * null and stays null when its key is absent. Each getter and setter reads or writes its field
 * directly, with no check and no copy. equals, hashCode and toString each walk the same 28 fields
 * in declaration order, so a field added to the class must be added to all three, or equal objects
 * could hash differently and the text form would leave it out.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.Objects;

@ApiModel(description = "")
public class Kuormakirja {

  /**
   * The JSON key is the capitalised string in the annotation, not the Java field name, so renaming
   * a field keeps the wire format but editing the annotation string changes it. The null
   * initialiser is the value a reader sees when the key is missing, and the same holds for every
   * field below.
   */
  @SerializedName("PihaId")
  private Integer pihaId = null;

  @SerializedName("KuormakirjaNro")
  private Integer kuormakirjaNro = null;

  @SerializedName("AsiakasNro")
  private String asiakasNro = null;

  @SerializedName("PVM")
  private Date PVM = null;

  @SerializedName("Viite")
  private String viite = null;

  
  @SerializedName("LaskutulajiNro")
  private Integer laskutulajiNro = null;

  @SerializedName("ToimitustapaNro")
  private Integer toimitustapaNro = null;

  @SerializedName("AutoNro")
  private Integer autoNro = null;

  @SerializedName("RekisteriNro")
  private String rekisteriNro = null;

  @SerializedName("KuljettajaNro")
  private Integer kuljettajaNro = null;
  

  @SerializedName("Lahtopiste")
  private Integer lahtopiste = null;

  @SerializedName("Kohdealue")
  private Integer kohdealue = null;

  /**
   * This is the only floating-point field. equals compares it through Double.equals, so two NaN
   * values count as equal, while 0.0 and -0.0 do not.
   */
  @SerializedName("Nettopaino")
  private Double nettopaino = null;

  @SerializedName("TyomaaNro")
  private String tyomaaNro = null;

  @SerializedName("Lajike")
  private String lajike = null;

  @SerializedName("Aika")
  private Date aika = null;

  @SerializedName("Tyyppi")
  private Integer tyyppi = null;

  @SerializedName("VaakaId")
  private String vaakaId = null;

  /**
   * The field name begins with a lower-case e, so its accessors are getEAIStatus and setEAIStatus.
   * The JSON key is still EAIStatus because of the annotation.
   */
  @SerializedName("EAIStatus")
  private String eAIStatus = null;

  
  @SerializedName("EAITimestamp")
  private Date eAITimestamp = null;

  
  @SerializedName("KuormakirjaLahetetty")
  private Integer kuormakirjaLahetetty = null;

  @SerializedName("RowId")
  private Integer rowId = null;

  @SerializedName("CreationTime")
  private Date creationTime = null;

  @SerializedName("UpdateTime")
  private Date updateTime = null;

  @SerializedName("Active")
  private Integer active = null;

  @SerializedName("DeactivationComment")
  private String deactivationComment = null;

  @SerializedName("OrderId")
  private Integer orderId = null;

  @SerializedName("TamtronWeighingId")
  private Integer tamtronWeighingId = null;

 /**
   * Get pihaId
   * @return pihaId
  **/
  @ApiModelProperty(value = "")
  public Integer getPihaId() {
    // Returns the stored Integer as it is, which is null whenever the key was absent from the JSON
    // or the value was never set. Unboxing the result into an int at a call site would then throw
    // NullPointerException, and the same holds for every Integer getter here.
    return pihaId;
  }

  /**
   * Accepts null and applies no range or sign check, so zero or negative values are stored as
   * given, as in every setter of this class.
   */
  public void setPihaId(Integer pihaId) {
    this.pihaId = pihaId;
  }

 /**
   * Get kuormakirjaNro
   * @return kuormakirjaNro
  **/
  @ApiModelProperty(value = "")
  public Integer getKuormakirjaNro() {
    return kuormakirjaNro;
  }

  public void setKuormakirjaNro(Integer kuormakirjaNro) {
    this.kuormakirjaNro = kuormakirjaNro;
  }

 /**
   * Get asiakasNro
   * @return asiakasNro
  **/
  @ApiModelProperty(value = "")
  public String getAsiakasNro() {
    return asiakasNro;
  }

  public void setAsiakasNro(String asiakasNro) {
    this.asiakasNro = asiakasNro;
  }

 /**
   * Get PVM
   * @return PVM
  **/
  
  @ApiModelProperty(value = "")
  public Date getPVM() {
    // Returns the stored Date object itself, not a copy. Calling setTime on the result therefore
    // changes this record, and because a Date hashes on its time value, it also changes hashCode
    // while the record sits in a hash-based set or map.
    return PVM;
  }

  /**
   * Stores the caller's Date reference without copying it. Later changes the caller makes to that
   * Date show up in this record; null clears the value.
   */
  public void setPVM(Date PVM) {
    this.PVM = PVM;
  }

 /**
   * Get viite
   * @return viite
  **/
  @ApiModelProperty(value = "")
  public String getViite() {
    return viite;
  }

  public void setViite(String viite) {
    this.viite = viite;
  }

 
 /**
   * Get laskutulajiNro
   * @return laskutulajiNro
  **/
  @ApiModelProperty(value = "")
  public Integer getLaskutulajiNro() {
    return laskutulajiNro;
  }

  public void setLaskutulajiNro(Integer laskutulajiNro) {
    this.laskutulajiNro = laskutulajiNro;
  }

 /**
   * Get toimitustapaNro
   * @return toimitustapaNro
  **/
  @ApiModelProperty(value = "")
  public Integer getToimitustapaNro() {
    return toimitustapaNro;
  }

  public void setToimitustapaNro(Integer toimitustapaNro) {
    this.toimitustapaNro = toimitustapaNro;
  }

 /**
   * Get autoNro
   * @return autoNro
  **/
  @ApiModelProperty(value = "")
  public Integer getAutoNro() {
    return autoNro;
  }

  public void setAutoNro(Integer autoNro) {
    this.autoNro = autoNro;
  }

 /**
   * Get rekisteriNro
   * @return rekisteriNro
  **/
  @ApiModelProperty(value = "")
  public String getRekisteriNro() {
    return rekisteriNro;
  }

  public void setRekisteriNro(String rekisteriNro) {
    this.rekisteriNro = rekisteriNro;
  }

 /**
   * Get kuljettajaNro
   * @return kuljettajaNro
  **/
  @ApiModelProperty(value = "")
  public Integer getKuljettajaNro() {
    return kuljettajaNro;
  }

  public void setKuljettajaNro(Integer kuljettajaNro) {
    this.kuljettajaNro = kuljettajaNro;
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
   * Get kohdealue
   * @return kohdealue
  **/
  @ApiModelProperty(value = "")
  public Integer getKohdealue() {
    return kohdealue;
  }

  public void setKohdealue(Integer kohdealue) {
    this.kohdealue = kohdealue;
  }

 /**
   * Get nettopaino
   * @return nettopaino
  **/
  @ApiModelProperty(value = "")
  public Double getNettopaino() {
    return nettopaino;
  }

  /**
   * Any Double is stored, including NaN, infinities and negative numbers, since nothing here
   * checks the value.
   */
  public void setNettopaino(Double nettopaino) {
    this.nettopaino = nettopaino;
  }

 /**
   * Get tyomaaNro
   * @return tyomaaNro
  **/
  @ApiModelProperty(value = "")
  public String getTyomaaNro() {
    return tyomaaNro;
  }

  public void setTyomaaNro(String tyomaaNro) {
    this.tyomaaNro = tyomaaNro;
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
   * Get aika
   * @return aika
  **/
  
  @ApiModelProperty(value = "")
  public Date getAika() {
    return aika;
  }

  public void setAika(Date aika) {
    this.aika = aika;
  }

 /**
   * Get tyyppi
   * @return tyyppi
  **/
  @ApiModelProperty(value = "")
  public Integer getTyyppi() {
    return tyyppi;
  }

  public void setTyyppi(Integer tyyppi) {
    this.tyyppi = tyyppi;
  }

 /**
   * Get vaakaId
   * @return vaakaId
  **/
  @ApiModelProperty(value = "")
  public String getVaakaId() {
    return vaakaId;
  }

  public void setVaakaId(String vaakaId) {
    this.vaakaId = vaakaId;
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
   * Get eAITimestamp
   * @return eAITimestamp
  **/
  
  @ApiModelProperty(value = "")
  public Date getEAITimestamp() {
    return eAITimestamp;
  }

  public void setEAITimestamp(Date eAITimestamp) {
    this.eAITimestamp = eAITimestamp;
  }

 /**
   * Get kuormakirjaLahetetty
   * @return kuormakirjaLahetetty
  **/
  
  @ApiModelProperty(value = "")
  public Integer getKuormakirjaLahetetty() {
    return kuormakirjaLahetetty;
  }

  public void setKuormakirjaLahetetty(Integer kuormakirjaLahetetty) {
    this.kuormakirjaLahetetty = kuormakirjaLahetetty;
  }

 /**
   * Get rowId
   * @return rowId
  **/
  @ApiModelProperty(value = "")
  public Integer getRowId() {
    return rowId;
  }

  public void setRowId(Integer rowId) {
    this.rowId = rowId;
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
   * Get active
   * @return active
  **/
  @ApiModelProperty(value = "")
  public Integer getActive() {
    return active;
  }

  public void setActive(Integer active) {
    this.active = active;
  }

 /**
   * Get deactivationComment
   * @return deactivationComment
  **/
  @ApiModelProperty(value = "")
  public String getDeactivationComment() {
    return deactivationComment;
  }

  public void setDeactivationComment(String deactivationComment) {
    this.deactivationComment = deactivationComment;
  }

 /**
   * Get orderId
   * @return orderId
  **/
  @ApiModelProperty(value = "")
  public Integer getOrderId() {
    return orderId;
  }

  public void setOrderId(Integer orderId) {
    this.orderId = orderId;
  }

 /**
   * Get tamtronWeighingId
   * @return tamtronWeighingId
  **/
  @ApiModelProperty(value = "")
  public Integer getTamtronWeighingId() {
    return tamtronWeighingId;
  }

  public void setTamtronWeighingId(Integer tamtronWeighingId) {
    this.tamtronWeighingId = tamtronWeighingId;
  }


  /**
   * Two records are equal only when they have exactly the same runtime class and all 28 fields
   * match pairwise, with null matching only null.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Rejects null and any other class, including subclasses, before the cast below, so the cast
    // cannot throw ClassCastException. Using getClass rather than instanceof keeps the relation
    // symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Kuormakirja kuormakirja = (Kuormakirja) o;
    // Objects.equals returns true for two nulls and otherwise uses the field type's own equals, so
    // Dates match on their millisecond values and Strings on their characters. The && chain stops
    // at the first field that differs.
    return Objects.equals(this.pihaId, kuormakirja.pihaId) &&
        Objects.equals(this.kuormakirjaNro, kuormakirja.kuormakirjaNro) &&
        Objects.equals(this.asiakasNro, kuormakirja.asiakasNro) &&
        Objects.equals(this.PVM, kuormakirja.PVM) &&
        Objects.equals(this.viite, kuormakirja.viite) &&
        Objects.equals(this.laskutulajiNro, kuormakirja.laskutulajiNro) &&
        Objects.equals(this.toimitustapaNro, kuormakirja.toimitustapaNro) &&
        Objects.equals(this.autoNro, kuormakirja.autoNro) &&
        Objects.equals(this.rekisteriNro, kuormakirja.rekisteriNro) &&
        Objects.equals(this.kuljettajaNro, kuormakirja.kuljettajaNro) &&
        Objects.equals(this.lahtopiste, kuormakirja.lahtopiste) &&
        Objects.equals(this.kohdealue, kuormakirja.kohdealue) &&
        Objects.equals(this.nettopaino, kuormakirja.nettopaino) &&
        Objects.equals(this.tyomaaNro, kuormakirja.tyomaaNro) &&
        Objects.equals(this.lajike, kuormakirja.lajike) &&
        Objects.equals(this.aika, kuormakirja.aika) &&
        Objects.equals(this.tyyppi, kuormakirja.tyyppi) &&
        Objects.equals(this.vaakaId, kuormakirja.vaakaId) &&
        Objects.equals(this.eAIStatus, kuormakirja.eAIStatus) &&
        Objects.equals(this.eAITimestamp, kuormakirja.eAITimestamp) &&
        Objects.equals(this.kuormakirjaLahetetty, kuormakirja.kuormakirjaLahetetty) &&
        Objects.equals(this.rowId, kuormakirja.rowId) &&
        Objects.equals(this.creationTime, kuormakirja.creationTime) &&
        Objects.equals(this.updateTime, kuormakirja.updateTime) &&
        Objects.equals(this.active, kuormakirja.active) &&
        Objects.equals(this.deactivationComment, kuormakirja.deactivationComment) &&
        Objects.equals(this.orderId, kuormakirja.orderId) &&
        Objects.equals(this.tamtronWeighingId, kuormakirja.tamtronWeighingId);
  }

  /**
   * Folds the same 28 fields that equals compares, so equal records always give equal hashes. Int
   * overflow simply wraps around, which only scrambles the bits and does no harm to hashing.
   */
  @Override
  public int hashCode() {
    // seed 17, multiplier 31; null fields contribute 0
    int result = 17;
    // With pihaId 5, this line gives 31 * 17 + 5 = 532. A null kuormakirjaNro on the next line
    // then turns it into 31 * 532 + 0 = 16492. Field order matters, since swapping two lines
    // generally changes the result.
    result = 31 * result + Objects.hashCode(pihaId);
    result = 31 * result + Objects.hashCode(kuormakirjaNro);
    result = 31 * result + Objects.hashCode(asiakasNro);
    result = 31 * result + Objects.hashCode(PVM);
    result = 31 * result + Objects.hashCode(viite);
    result = 31 * result + Objects.hashCode(laskutulajiNro);
    result = 31 * result + Objects.hashCode(toimitustapaNro);
    result = 31 * result + Objects.hashCode(autoNro);
    result = 31 * result + Objects.hashCode(rekisteriNro);
    result = 31 * result + Objects.hashCode(kuljettajaNro);
    result = 31 * result + Objects.hashCode(lahtopiste);
    result = 31 * result + Objects.hashCode(kohdealue);
    result = 31 * result + Objects.hashCode(nettopaino);
    result = 31 * result + Objects.hashCode(tyomaaNro);
    result = 31 * result + Objects.hashCode(lajike);
    result = 31 * result + Objects.hashCode(aika);
    result = 31 * result + Objects.hashCode(tyyppi);
    result = 31 * result + Objects.hashCode(vaakaId);
    result = 31 * result + Objects.hashCode(eAIStatus);
    result = 31 * result + Objects.hashCode(eAITimestamp);
    result = 31 * result + Objects.hashCode(kuormakirjaLahetetty);
    result = 31 * result + Objects.hashCode(rowId);
    result = 31 * result + Objects.hashCode(creationTime);
    result = 31 * result + Objects.hashCode(updateTime);
    result = 31 * result + Objects.hashCode(active);
    result = 31 * result + Objects.hashCode(deactivationComment);
    result = 31 * result + Objects.hashCode(orderId);
    result = 31 * result + Objects.hashCode(tamtronWeighingId);
    return result;
  }


  /**
   * Builds multi-line debug text: a class header, one indented "name: value" line per field in
   * declaration order, and a closing brace, with the whole string ending in a newline.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Kuormakirja {\n");
    
    // StringBuilder.append(Object) writes the word null for an unset field, so a missing value and
    // a String field holding the text null print alike.
    sb.append("  pihaId: ").append(pihaId).append("\n");
    sb.append("  kuormakirjaNro: ").append(kuormakirjaNro).append("\n");
    sb.append("  asiakasNro: ").append(asiakasNro).append("\n");
    // Dates print through Date.toString, which shows the instant in the JVM's default time zone.
    // The same record can therefore print differently on machines set to different zones.
    sb.append("  PVM: ").append(PVM).append("\n");
    sb.append("  viite: ").append(viite).append("\n");
    sb.append("  laskutulajiNro: ").append(laskutulajiNro).append("\n");
    sb.append("  toimitustapaNro: ").append(toimitustapaNro).append("\n");
    sb.append("  autoNro: ").append(autoNro).append("\n");
    sb.append("  rekisteriNro: ").append(rekisteriNro).append("\n");
    sb.append("  kuljettajaNro: ").append(kuljettajaNro).append("\n");
    sb.append("  lahtopiste: ").append(lahtopiste).append("\n");
    sb.append("  kohdealue: ").append(kohdealue).append("\n");
    sb.append("  nettopaino: ").append(nettopaino).append("\n");
    sb.append("  tyomaaNro: ").append(tyomaaNro).append("\n");
    sb.append("  lajike: ").append(lajike).append("\n");
    sb.append("  aika: ").append(aika).append("\n");
    sb.append("  tyyppi: ").append(tyyppi).append("\n");
    sb.append("  vaakaId: ").append(vaakaId).append("\n");
    sb.append("  eAIStatus: ").append(eAIStatus).append("\n");
    sb.append("  eAITimestamp: ").append(eAITimestamp).append("\n");
    sb.append("  kuormakirjaLahetetty: ").append(kuormakirjaLahetetty).append("\n");
    sb.append("  rowId: ").append(rowId).append("\n");
    sb.append("  creationTime: ").append(creationTime).append("\n");
    sb.append("  updateTime: ").append(updateTime).append("\n");
    sb.append("  active: ").append(active).append("\n");
    sb.append("  deactivationComment: ").append(deactivationComment).append("\n");
    sb.append("  orderId: ").append(orderId).append("\n");
    sb.append("  tamtronWeighingId: ").append(tamtronWeighingId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
