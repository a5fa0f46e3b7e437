/*
 * Gson-mapped holder for three values, PihaId, VaakaLpNro and Imei, with accessors and value-based
 * equals, hashCode and toString over those three.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class VaakaDetails {

  @SerializedName("PihaId")
  private Integer pihaId = null;
  @SerializedName("VaakaLpNro")
  private Integer vaakaLpNro = null;
  /**
   * imei is kept as a String, so equals compares its characters exactly and nothing checks its
   * length or format.
   */
  @SerializedName("Imei")
  private String imei = null;

  @ApiModelProperty(value = "")
  public Integer getPihaId() {
    return pihaId;
  }
  public void setPihaId(Integer pihaId) {
    this.pihaId = pihaId;
  }

  @ApiModelProperty(value = "")
  public Integer getVaakaLpNro() {
    return vaakaLpNro;
  }
  public void setVaakaLpNro(Integer vaakaLpNro) {
    this.vaakaLpNro = vaakaLpNro;
  }

  @ApiModelProperty(value = "")
  public String getImei() {
    return imei;
  }
  public void setImei(String imei) {
    this.imei = imei;
  }


  /**
   * Null fields match only null, and an object of any other class, a subclass included, is never
   * equal.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VaakaDetails vaakaDetails = (VaakaDetails) o;
    return (this.pihaId == null ? vaakaDetails.pihaId == null : this.pihaId.equals(vaakaDetails.pihaId)) &&
        (this.vaakaLpNro == null ? vaakaDetails.vaakaLpNro == null : this.vaakaLpNro.equals(vaakaDetails.vaakaLpNro)) &&
        (this.imei == null ? vaakaDetails.imei == null : this.imei.equals(vaakaDetails.imei));
  }

  /**
   * Example: pihaId = 1, vaakaLpNro = 2, imei = null starts at 17, then 31*17+1 = 528, 31*528+2 =
   * 16370 and 31*16370+0 = 507470. Equal objects therefore get equal hashes, as equals requires.
   */
  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (pihaId == null ? 0: pihaId.hashCode());
    result = 31 * result + (vaakaLpNro == null ? 0: vaakaLpNro.hashCode());
    result = 31 * result + (imei == null ? 0: imei.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class VaakaDetails {\n");
    
    sb.append("  pihaId: ").append(pihaId).append("\n");
    sb.append("  vaakaLpNro: ").append(vaakaLpNro).append("\n");
    sb.append("  imei: ").append(imei).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
