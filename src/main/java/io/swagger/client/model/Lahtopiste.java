/*
 * Holds one Lahtopiste record as a mutable bean that Gson reads from or writes to JSON. Each field
 * is bound to the capitalised JSON key in its @SerializedName. All seven fields start null, and a
 * key that is absent from the JSON leaves its field null, so callers must null-check what the
 * getters return. equals, hashCode and toString all read the same seven fields, so two records
 * with equal field values act as the same key in a map or set.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

@ApiModel(description = "")
public class Lahtopiste {
  /**
   * Boxed Integer rather than int, so a missing or JSON-null value stays distinct from zero.
   */
  @SerializedName("PihaId")
  private Integer pihaId = null;
  @SerializedName("LahtopisteNro")
  private Integer lahtopisteNro = null;
  @SerializedName("LahtopisteNimi")
  private String lahtopisteNimi = null;
  @SerializedName("SapKdi")
  private String sapKdi = null;
  @SerializedName("EAIStatus")
  private String eAIStatus = null;
  /**
   * Both Date fields are mutable objects held by reference, and the getters return the stored
   * instance, so changing that instance alters this record and its hash code.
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
   * Get lahtopisteNro
   * @return lahtopisteNro
  **/
  @ApiModelProperty(value = "")
  public Integer getLahtopisteNro() {
    return lahtopisteNro;
  }
  public void setLahtopisteNro(Integer lahtopisteNro) {
    this.lahtopisteNro = lahtopisteNro;
  }
   /**
   * Get lahtopisteNimi
   * @return lahtopisteNimi
  **/
  @ApiModelProperty(value = "")
  public String getLahtopisteNimi() {
    return lahtopisteNimi;
  }
  public void setLahtopisteNimi(String lahtopisteNimi) {
    this.lahtopisteNimi = lahtopisteNimi;
  }
   /**
   * Get sapKdi
   * @return sapKdi
  **/
  @ApiModelProperty(value = "")
  public String getSapKdi() {
    return sapKdi;
  }
  public void setSapKdi(String sapKdi) {
    this.sapKdi = sapKdi;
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
   * Compares field by field, and a null field matches only null. Because it uses getClass()
   * instead of instanceof, a subclass instance never equals a plain Lahtopiste. The && chain stops
   * at the first field that differs.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Lahtopiste lahtopiste = (Lahtopiste) o;
    return (this.pihaId == null ? lahtopiste.pihaId == null : this.pihaId.equals(lahtopiste.pihaId)) &&
        (this.lahtopisteNro == null ? lahtopiste.lahtopisteNro == null : this.lahtopisteNro.equals(lahtopiste.lahtopisteNro)) &&
        (this.lahtopisteNimi == null ? lahtopiste.lahtopisteNimi == null : this.lahtopisteNimi.equals(lahtopiste.lahtopisteNimi)) &&
        (this.sapKdi == null ? lahtopiste.sapKdi == null : this.sapKdi.equals(lahtopiste.sapKdi)) &&
        (this.eAIStatus == null ? lahtopiste.eAIStatus == null : this.eAIStatus.equals(lahtopiste.eAIStatus)) &&
        (this.creationTime == null ? lahtopiste.creationTime == null : this.creationTime.equals(lahtopiste.creationTime)) &&
        (this.updateTime == null ? lahtopiste.updateTime == null : this.updateTime.equals(lahtopiste.updateTime));
  }
  /**
   * Starts at 17 and, for each field in declaration order, multiplies by 31 and adds that field's
   * hash, with null adding 0; int overflow wraps silently. With pihaId = 2 and every other field
   * null, the first step gives 31 * 17 + 2 = 529, and the remaining six steps only multiply by 31.
   * Do not change a field while the record sits in a hash-based set or serves as a map key, or
   * lookups will miss it.
   */
  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (this.pihaId == null ? 0: this.pihaId.hashCode());
    result = 31 * result + (this.lahtopisteNro == null ? 0: this.lahtopisteNro.hashCode());
    result = 31 * result + (this.lahtopisteNimi == null ? 0: this.lahtopisteNimi.hashCode());
    result = 31 * result + (this.sapKdi == null ? 0: this.sapKdi.hashCode());
    result = 31 * result + (this.eAIStatus == null ? 0: this.eAIStatus.hashCode());
    result = 31 * result + (this.creationTime == null ? 0: this.creationTime.hashCode());
    result = 31 * result + (this.updateTime == null ? 0: this.updateTime.hashCode());
    return result;
  }
  /**
   * Builds multi-line debug text with one indented name: value line per field; null fields print
   * as the word null.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Lahtopiste {\n");
    
    sb.append("  pihaId: ").append(pihaId).append("\n");
    sb.append("  lahtopisteNro: ").append(lahtopisteNro).append("\n");
    sb.append("  lahtopisteNimi: ").append(lahtopisteNimi).append("\n");
    sb.append("  sapKdi: ").append(sapKdi).append("\n");
    sb.append("  eAIStatus: ").append(eAIStatus).append("\n");
    sb.append("  creationTime: ").append(creationTime).append("\n");
    sb.append("  updateTime: ").append(updateTime).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
