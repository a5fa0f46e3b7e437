/*
 * Holds one record of sixteen nullable properties that Gson reads from and writes to JSON under
 * the keys given in the @SerializedName annotations, each of which differs from its field name
 * only in letter case. Every field starts null and changes only through its setter, which stores
 * the argument as given with no checks. equals, hashCode and toString each walk the same sixteen
 * fields in declaration order. A field added or removed must therefore be added to or removed from
 * all three, or equal objects could hash differently or print incompletely.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.Objects;

@ApiModel(description = "")
public class Asiakas   {
  /**
   * The JSON key comes from this annotation, not from the field name. Renaming the field leaves
   * the wire format alone, but editing the string changes which key Gson reads and writes.
   */
  @SerializedName("PihaId")
  private Integer pihaId = null;
  @SerializedName("AsiakasNro")
  private String asiakasNro = null;
  @SerializedName("Nimi1")
  private String nimi1 = null;
  @SerializedName("Nimi2")
  private String nimi2 = null;
  @SerializedName("Tnro")
  private String tnro = null;
  @SerializedName("Tyoselite")
  private String tyoselite = null;
  @SerializedName("Tyoselite2")
  private String tyoselite2 = null;
  /**
   * An Integer wrapper rather than int, so a key missing from the JSON leaves null here instead of
   * 0; the same holds for the other Integer fields.
   */
  @SerializedName("TmaPoisotLippu")
  private Integer tmaPoisotLippu = null;
  @SerializedName("KohdeAlue")
  private Integer kohdeAlue = null;
  @SerializedName("LaskutuslajiNro")
  private Integer laskutuslajiNro = null;
  @SerializedName("ToimitustapaNro")
  private Integer toimitustapaNro = null;
  @SerializedName("Luottokielto")
  private Integer luottokielto = null;
  @SerializedName("Passiivinen")
  private Integer passiivinen = null;
  /**
   * The key EAIStatus maps to a field that starts with a lowercase e, which is why its accessors
   * are named getEAIStatus and setEAIStatus.
   */
  @SerializedName("EAIStatus")
  private String eAIStatus = null;
  /**
   * Dates are parsed and formatted by the Gson instance doing the conversion, not by this class.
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

  /**
   * Accepts null and any value without validation; every setter in this class behaves the same
   * way.
   */
  public void setPihaId(Integer pihaId) {
    this.pihaId = pihaId;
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
   * Get nimi1
   * @return nimi1
  **/
  @ApiModelProperty(value = "")
  public String getNimi1() {
    return nimi1;
  }

  public void setNimi1(String nimi1) {
    this.nimi1 = nimi1;
  }

  /**
   * Get nimi2
   * @return nimi2
  **/
  @ApiModelProperty(value = "")
  public String getNimi2() {
    return nimi2;
  }

  public void setNimi2(String nimi2) {
    this.nimi2 = nimi2;
  }

  /**
   * Get tnro
   * @return tnro
  **/
  @ApiModelProperty(value = "")
  public String getTnro() {
    return tnro;
  }

  public void setTnro(String tnro) {
    this.tnro = tnro;
  }

  /**
   * Get tyoselite
   * @return tyoselite
  **/
  @ApiModelProperty(value = "")
  public String getTyoselite() {
    return tyoselite;
  }

  public void setTyoselite(String tyoselite) {
    this.tyoselite = tyoselite;
  }

  /**
   * Get tyoselite2
   * @return tyoselite2
  **/
  @ApiModelProperty(value = "")
  public String getTyoselite2() {
    return tyoselite2;
  }

  public void setTyoselite2(String tyoselite2) {
    this.tyoselite2 = tyoselite2;
  }

  /**
   * Get tmaPoisotLippu
   * @return tmaPoisotLippu
  **/
  @ApiModelProperty(value = "")
  public Integer getTmaPoisotLippu() {
    return tmaPoisotLippu;
  }

  public void setTmaPoisotLippu(Integer tmaPoisotLippu) {
    this.tmaPoisotLippu = tmaPoisotLippu;
  }

  /**
   * Get kohdeAlue
   * @return kohdeAlue
  **/
  @ApiModelProperty(value = "")
  public Integer getKohdeAlue() {
    return kohdeAlue;
  }

  public void setKohdeAlue(Integer kohdeAlue) {
    this.kohdeAlue = kohdeAlue;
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
   * Get luottokielto
   * @return luottokielto
  **/
  @ApiModelProperty(value = "")
  public Integer getLuottokielto() {
    return luottokielto;
  }

  public void setLuottokielto(Integer luottokielto) {
    this.luottokielto = luottokielto;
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
    // Returns the stored Date itself rather than a copy, so a caller who mutates it also changes
    // this object and its hash.
    return creationTime;
  }

  /**
   * Keeps the caller's Date reference, so later changes the caller makes to that Date show up
   * here.
   */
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


  @Override
  public boolean equals(java.lang.Object o) {
    // The same reference is always equal, which skips the sixteen field comparisons.
    if (this == o) {
      return true;
    }
    // Uses getClass rather than instanceof, so an instance of any subclass never equals an
    // Asiakas, and the check stays symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Asiakas asiakas = (Asiakas) o;
    // Objects.equals treats two nulls as equal, so two records with no fields set compare equal.
    // The && chain stops at the first field that differs.
    return Objects.equals(this.pihaId, asiakas.pihaId) &&
        Objects.equals(this.asiakasNro, asiakas.asiakasNro) &&
        Objects.equals(this.nimi1, asiakas.nimi1) &&
        Objects.equals(this.nimi2, asiakas.nimi2) &&
        Objects.equals(this.tnro, asiakas.tnro) &&
        Objects.equals(this.tyoselite, asiakas.tyoselite) &&
        Objects.equals(this.tyoselite2, asiakas.tyoselite2) &&
        Objects.equals(this.tmaPoisotLippu, asiakas.tmaPoisotLippu) &&
        Objects.equals(this.kohdeAlue, asiakas.kohdeAlue) &&
        Objects.equals(this.laskutuslajiNro, asiakas.laskutuslajiNro) &&
        Objects.equals(this.toimitustapaNro, asiakas.toimitustapaNro) &&
        Objects.equals(this.luottokielto, asiakas.luottokielto) &&
        Objects.equals(this.passiivinen, asiakas.passiivinen) &&
        Objects.equals(this.eAIStatus, asiakas.eAIStatus) &&
        Objects.equals(this.creationTime, asiakas.creationTime) &&
        Objects.equals(this.updateTime, asiakas.updateTime);
  }

  @Override
  public int hashCode() {
    // seeded with 17, null fields count as 0
    int result = 17;
    // Each step multiplies the running value by 31 and adds the next field's hash. With pihaId 5
    // this step gives 31 * 17 + 5 = 532, because an Integer hashes to its own value. Later steps
    // overflow int and wrap around, which still yields a valid hash.
    result = 31 * result + Objects.hashCode(pihaId);
    result = 31 * result + Objects.hashCode(asiakasNro);
    result = 31 * result + Objects.hashCode(nimi1);
    result = 31 * result + Objects.hashCode(nimi2);
    result = 31 * result + Objects.hashCode(tnro);
    result = 31 * result + Objects.hashCode(tyoselite);
    result = 31 * result + Objects.hashCode(tyoselite2);
    result = 31 * result + Objects.hashCode(tmaPoisotLippu);
    result = 31 * result + Objects.hashCode(kohdeAlue);
    result = 31 * result + Objects.hashCode(laskutuslajiNro);
    result = 31 * result + Objects.hashCode(toimitustapaNro);
    result = 31 * result + Objects.hashCode(luottokielto);
    result = 31 * result + Objects.hashCode(passiivinen);
    result = 31 * result + Objects.hashCode(eAIStatus);
    result = 31 * result + Objects.hashCode(creationTime);
    result = 31 * result + Objects.hashCode(updateTime);
    // Every field feeds the result and every field is mutable. Changing a field of an instance
    // already stored in a HashSet or used as a HashMap key strands it in the wrong bucket.
    return result;
  }


  @Override
  public String toString()  {
    // Builds a multi-line dump with one field per line, indented by two spaces.
    StringBuilder sb = new StringBuilder();
    sb.append("class Asiakas {\n");
    
    // Appending a null field writes the text null, so an unset field shows as "pihaId: null".
    sb.append("  pihaId: ").append(pihaId).append("\n");
    sb.append("  asiakasNro: ").append(asiakasNro).append("\n");
    sb.append("  nimi1: ").append(nimi1).append("\n");
    sb.append("  nimi2: ").append(nimi2).append("\n");
    sb.append("  tnro: ").append(tnro).append("\n");
    sb.append("  tyoselite: ").append(tyoselite).append("\n");
    sb.append("  tyoselite2: ").append(tyoselite2).append("\n");
    sb.append("  tmaPoisotLippu: ").append(tmaPoisotLippu).append("\n");
    sb.append("  kohdeAlue: ").append(kohdeAlue).append("\n");
    sb.append("  laskutuslajiNro: ").append(laskutuslajiNro).append("\n");
    sb.append("  toimitustapaNro: ").append(toimitustapaNro).append("\n");
    sb.append("  luottokielto: ").append(luottokielto).append("\n");
    sb.append("  passiivinen: ").append(passiivinen).append("\n");
    sb.append("  eAIStatus: ").append(eAIStatus).append("\n");
    // Dates print through Date.toString, which uses the JVM default time zone, not the form used
    // in the JSON.
    sb.append("  creationTime: ").append(creationTime).append("\n");
    sb.append("  updateTime: ").append(updateTime).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
