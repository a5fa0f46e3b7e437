/*
 * Carries one record with nineteen fields that Gson maps to and from JSON, including a list of
 * TilausRivi rows, nested Asiakas and Toimitustapa objects and two Date timestamps. Values come in
 * only through setters or through Gson, which assigns the private fields directly. They are read
 * back through getters, and the class applies no checks or defaults beyond null. equals, hashCode
 * and toString walk the same nineteen fields in declaration order, which keeps equal objects
 * hashing alike, so a new field must be added to all three.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;

@ApiModel(description = "")
public class Tilaus {
  
  @SerializedName("PihaId")
  private Integer pihaId = null;

  @SerializedName("TilausId")
  private Integer tilausId = null;

  /**
   * asiakasNro and tyomaaNro are kept as String while the other numbered fields are Integer, so
   * their values are compared and hashed as text and leading zeros survive.
   */
  @SerializedName("AsiakasNro")
  private String asiakasNro = null;

  @SerializedName("TyomaaNro")
  private String tyomaaNro = null;

  @SerializedName("Tuote")
  private String tuote = null;

  /**
   * tila is a plain Integer; this class defines no allowed range or meaning for its values and
   * accepts any number, including null.
   */
  @SerializedName("Tila")
  private Integer tila = null;

  @SerializedName("LaskutuslajiNro")
  private Integer laskutuslajiNro = null;

  @SerializedName("TilauksenToimitusTapaNro")
  private Integer tilauksenToimitusTapaNro = null;

  /**
   * tilausRivit holds the nested rows as Gson builds them. It stays null when the key is missing
   * from the JSON, and equals and hashCode treat null as distinct from an empty list.
   */
  @SerializedName("TilausRivit")
  private List<TilausRivi> tilausRivit = null;

  /**
   * asiakas and toimitustapa are nested model objects, so comparing and hashing a Tilaus depends
   * on whatever equals and hashCode those types define.
   */
  @SerializedName("Asiakas")
  private Asiakas asiakas = null;

  @SerializedName("Toimitustapa")
  private Toimitustapa toimitustapa = null;

  @SerializedName("Kohdealue")
  private Integer kohdealue = null;

  @SerializedName("Viite")
  private String viite = null;

  @SerializedName("Soittaja")
  private String soittaja = null;

  @SerializedName("Puh")
  private String puh = null;

  @SerializedName("AjoOhje")
  private String ajoOhje = null;

  /**
   * The field is eAIStatus with a lower-case first letter, while the key and accessors use
   * EAIStatus; Gson relies on the annotation, so the difference does not affect serialization.
   */
  @SerializedName("EAIStatus")
  private String eAIStatus = null;

  /**
   * How these Date values are parsed from and written to JSON text is decided by the Gson instance
   * that handles this class, not here.
   */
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
  public Integer getTilausId() {
    return tilausId;
  }
  public void setTilausId(Integer tilausId) {
    this.tilausId = tilausId;
  }

  @ApiModelProperty(value = "")
  public String getAsiakasNro() {
    return asiakasNro;
  }
  public void setAsiakasNro(String asiakasNro) {
    this.asiakasNro = asiakasNro;
  }

  @ApiModelProperty(value = "")
  public String getTyomaaNro() {
    return tyomaaNro;
  }
  public void setTyomaaNro(String tyomaaNro) {
    this.tyomaaNro = tyomaaNro;
  }

  @ApiModelProperty(value = "")
  public String getTuote() {
    return tuote;
  }
  public void setTuote(String tuote) {
    this.tuote = tuote;
  }

  @ApiModelProperty(value = "")
  public Integer getTila() {
    return tila;
  }
  public void setTila(Integer tila) {
    this.tila = tila;
  }

  @ApiModelProperty(value = "")
  public Integer getLaskutuslajiNro() {
    return laskutuslajiNro;
  }
  public void setLaskutuslajiNro(Integer laskutuslajiNro) {
    this.laskutuslajiNro = laskutuslajiNro;
  }

  @ApiModelProperty(value = "")
  public Integer getTilauksenToimitusTapaNro() {
    return tilauksenToimitusTapaNro;
  }
  public void setTilauksenToimitusTapaNro(Integer tilauksenToimitusTapaNro) {
    this.tilauksenToimitusTapaNro = tilauksenToimitusTapaNro;
  }

  /**
   * The getter returns the stored list itself, so adding or removing rows through it changes this
   * object's equals and hashCode results.
   */
  @ApiModelProperty(value = "")
  public List<TilausRivi> getTilausRivit() {
    return tilausRivit;
  }
  public void setTilausRivit(List<TilausRivi> tilausRivit) {
    this.tilausRivit = tilausRivit;
  }

  @ApiModelProperty(value = "")
  public Asiakas getAsiakas() {
    return asiakas;
  }
  public void setAsiakas(Asiakas asiakas) {
    this.asiakas = asiakas;
  }

  @ApiModelProperty(value = "")
  public Toimitustapa getToimitustapa() {
    return toimitustapa;
  }
  public void setToimitustapa(Toimitustapa toimitustapa) {
    this.toimitustapa = toimitustapa;
  }

  @ApiModelProperty(value = "")
  public Integer getKohdealue() {
    return kohdealue;
  }
  public void setKohdealue(Integer kohdealue) {
    this.kohdealue = kohdealue;
  }

  @ApiModelProperty(value = "")
  public String getViite() {
    return viite;
  }
  public void setViite(String viite) {
    this.viite = viite;
  }

  @ApiModelProperty(value = "")
  public String getSoittaja() {
    return soittaja;
  }
  public void setSoittaja(String soittaja) {
    this.soittaja = soittaja;
  }

  @ApiModelProperty(value = "")
  public String getPuh() {
    return puh;
  }
  public void setPuh(String puh) {
    this.puh = puh;
  }

  @ApiModelProperty(value = "")
  public String getAjoOhje() {
    return ajoOhje;
  }
  public void setAjoOhje(String ajoOhje) {
    this.ajoOhje = ajoOhje;
  }

  @ApiModelProperty(value = "")
  public String getEAIStatus() {
    return eAIStatus;
  }
  public void setEAIStatus(String eAIStatus) {
    this.eAIStatus = eAIStatus;
  }

  /**
   * The stored Date is returned as is, so calling setTime on it alters this Tilaus as well.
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

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Tilaus tilaus = (Tilaus) o;
    // The fields are joined with &&, so comparison stops at the first mismatch. Each pair is equal
    // when both are null or when the left value's equals accepts the right one, and Date values
    // match when their millisecond times match.
    return (this.pihaId == null ? tilaus.pihaId == null : this.pihaId.equals(tilaus.pihaId)) &&
        (this.tilausId == null ? tilaus.tilausId == null : this.tilausId.equals(tilaus.tilausId)) &&
        (this.asiakasNro == null ? tilaus.asiakasNro == null : this.asiakasNro.equals(tilaus.asiakasNro)) &&
        (this.tyomaaNro == null ? tilaus.tyomaaNro == null : this.tyomaaNro.equals(tilaus.tyomaaNro)) &&
        (this.tuote == null ? tilaus.tuote == null : this.tuote.equals(tilaus.tuote)) &&
        (this.tila == null ? tilaus.tila == null : this.tila.equals(tilaus.tila)) &&
        (this.laskutuslajiNro == null ? tilaus.laskutuslajiNro == null : this.laskutuslajiNro.equals(tilaus.laskutuslajiNro)) &&
        (this.tilauksenToimitusTapaNro == null ? tilaus.tilauksenToimitusTapaNro == null : this.tilauksenToimitusTapaNro.equals(tilaus.tilauksenToimitusTapaNro)) &&
        (this.tilausRivit == null ? tilaus.tilausRivit == null : this.tilausRivit.equals(tilaus.tilausRivit)) &&
        (this.asiakas == null ? tilaus.asiakas == null : this.asiakas.equals(tilaus.asiakas)) &&
        (this.toimitustapa == null ? tilaus.toimitustapa == null : this.toimitustapa.equals(tilaus.toimitustapa)) &&
        (this.kohdealue == null ? tilaus.kohdealue == null : this.kohdealue.equals(tilaus.kohdealue)) &&
        (this.viite == null ? tilaus.viite == null : this.viite.equals(tilaus.viite)) &&
        (this.soittaja == null ? tilaus.soittaja == null : this.soittaja.equals(tilaus.soittaja)) &&
        (this.puh == null ? tilaus.puh == null : this.puh.equals(tilaus.puh)) &&
        (this.ajoOhje == null ? tilaus.ajoOhje == null : this.ajoOhje.equals(tilaus.ajoOhje)) &&
        (this.eAIStatus == null ? tilaus.eAIStatus == null : this.eAIStatus.equals(tilaus.eAIStatus)) &&
        (this.creationTime == null ? tilaus.creationTime == null : this.creationTime.equals(tilaus.creationTime)) &&
        (this.updateTime == null ? tilaus.updateTime == null : this.updateTime.equals(tilaus.updateTime));
  }

  @Override
  public int hashCode() {
    // Nineteen rounds of multiply-by-31 overflow int quickly, and Java wraps the result; equal
    // objects still get equal hashes because the same steps run on equal values. With tilausId 5
    // and everything else null, the first two steps give 31*(31*17+0)+5=16342 before the remaining
    // seventeen multiplications.
    int result = 17;
    result = 31 * result + (this.pihaId == null ? 0: this.pihaId.hashCode());
    result = 31 * result + (this.tilausId == null ? 0: this.tilausId.hashCode());
    result = 31 * result + (this.asiakasNro == null ? 0: this.asiakasNro.hashCode());
    result = 31 * result + (this.tyomaaNro == null ? 0: this.tyomaaNro.hashCode());
    result = 31 * result + (this.tuote == null ? 0: this.tuote.hashCode());
    result = 31 * result + (this.tila == null ? 0: this.tila.hashCode());
    result = 31 * result + (this.laskutuslajiNro == null ? 0: this.laskutuslajiNro.hashCode());
    result = 31 * result + (this.tilauksenToimitusTapaNro == null ? 0: this.tilauksenToimitusTapaNro.hashCode());
    result = 31 * result + (this.tilausRivit == null ? 0: this.tilausRivit.hashCode());
    result = 31 * result + (this.asiakas == null ? 0: this.asiakas.hashCode());
    result = 31 * result + (this.toimitustapa == null ? 0: this.toimitustapa.hashCode());
    result = 31 * result + (this.kohdealue == null ? 0: this.kohdealue.hashCode());
    result = 31 * result + (this.viite == null ? 0: this.viite.hashCode());
    result = 31 * result + (this.soittaja == null ? 0: this.soittaja.hashCode());
    result = 31 * result + (this.puh == null ? 0: this.puh.hashCode());
    result = 31 * result + (this.ajoOhje == null ? 0: this.ajoOhje.hashCode());
    result = 31 * result + (this.eAIStatus == null ? 0: this.eAIStatus.hashCode());
    result = 31 * result + (this.creationTime == null ? 0: this.creationTime.hashCode());
    result = 31 * result + (this.updateTime == null ? 0: this.updateTime.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Tilaus {\n");
    
    // Each field goes on its own line with two spaces of indent. Nested objects and the list are
    // appended through their own toString, so their lines get no further indent, and null fields
    // show as null.
    sb.append("  pihaId: ").append(pihaId).append("\n");
    sb.append("  tilausId: ").append(tilausId).append("\n");
    sb.append("  asiakasNro: ").append(asiakasNro).append("\n");
    sb.append("  tyomaaNro: ").append(tyomaaNro).append("\n");
    sb.append("  tuote: ").append(tuote).append("\n");
    sb.append("  tila: ").append(tila).append("\n");
    sb.append("  laskutuslajiNro: ").append(laskutuslajiNro).append("\n");
    sb.append("  tilauksenToimitusTapaNro: ").append(tilauksenToimitusTapaNro).append("\n");
    sb.append("  tilausRivit: ").append(tilausRivit).append("\n");
    sb.append("  asiakas: ").append(asiakas).append("\n");
    sb.append("  toimitustapa: ").append(toimitustapa).append("\n");
    sb.append("  kohdealue: ").append(kohdealue).append("\n");
    sb.append("  viite: ").append(viite).append("\n");
    sb.append("  soittaja: ").append(soittaja).append("\n");
    sb.append("  puh: ").append(puh).append("\n");
    sb.append("  ajoOhje: ").append(ajoOhje).append("\n");
    sb.append("  eAIStatus: ").append(eAIStatus).append("\n");
    sb.append("  creationTime: ").append(creationTime).append("\n");
    sb.append("  updateTime: ").append(updateTime).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
