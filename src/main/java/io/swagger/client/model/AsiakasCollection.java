/*
 * Wraps the JSON array stored under the key asiakkaat as a list of Asiakas records. The list
 * starts null, and the getter and setter pass the same list reference through without copying, so
 * changes made by a caller show up here.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Objects;

@ApiModel(description = "")
public class AsiakasCollection   {
  @SerializedName("asiakkaat")
  private List<Asiakas> asiakkaat = null;

  /**
   * Get asiakkaat
   * @return asiakkaat
  **/
  @ApiModelProperty(value = "")
  public List<Asiakas> getAsiakkaat() {
    return asiakkaat;
  }

  public void setAsiakkaat(List<Asiakas> asiakkaat) {
    this.asiakkaat = asiakkaat;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AsiakasCollection asiakasCollection = (AsiakasCollection) o;
    // List equality is order-sensitive and compares elements with Asiakas.equals, so the same
    // records in a different order are not equal.
    return Objects.equals(this.asiakkaat, asiakasCollection.asiakkaat);
  }

  @Override
  public int hashCode() {
    // seeded with 17, a null list counts as 0
    int result = 17;
    // A null list gives 31 * 17 + 0 = 527.
    result = 31 * result + Objects.hashCode(asiakkaat);
    return result;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class AsiakasCollection {\n");
    
    sb.append("  asiakkaat: ").append(asiakkaat).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
