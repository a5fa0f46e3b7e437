/*
 * Wraps a list of LaskutulajiNro records under the JSON key laskutuslajit, so Gson can map the
 * whole list as one object. The list is null until set or read from JSON.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "")
public class LaskutulajiNroCollection {
  /**
   * The getter returns this same list reference, so edits made through it change this object's
   * equality and hash.
   */
  @SerializedName("laskutuslajit")
  private List<LaskutulajiNro> laskutuslajit = null;
   /**
   * Get laskutuslajit
   * @return laskutuslajit
  **/
  @ApiModelProperty(value = "")
  public List<LaskutulajiNro> getLaskutuslajit() {
    return laskutuslajit;
  }
  public void setLaskutuslajit(List<LaskutulajiNro> laskutuslajit) {
    this.laskutuslajit = laskutuslajit;
  }
  /**
   * List.equals is order-sensitive: the same records in a different order are not equal. A null
   * list is not equal to an empty one.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LaskutulajiNroCollection laskutulajiNroCollection = (LaskutulajiNroCollection) o;
    return (this.laskutuslajit == null ? laskutulajiNroCollection.laskutuslajit == null : this.laskutuslajit.equals(laskutulajiNroCollection.laskutuslajit));
  }
  /**
   * A null list gives 527 and an empty list gives 528, since the List hash of an empty list is 1.
   */
  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (this.laskutuslajit == null ? 0: this.laskutuslajit.hashCode());
    return result;
  }
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LaskutulajiNroCollection {\n");
    
    sb.append("  laskutuslajit: ").append(laskutuslajit).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
