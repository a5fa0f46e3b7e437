/*
 * Wraps a list of Kuormakirja records under the JSON key kuormakirjat; equals, hashCode and
 * toString all delegate to the list and so to each element.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Objects;

@ApiModel(description = "")
public class KuormakirjaCollection {

  /**
   * The list is null until it is set or read from JSON. The getter hands out this same list, so
   * adding to the returned list changes the collection.
   */
  @SerializedName("kuormakirjat")
  private List<Kuormakirja> kuormakirjat = null;

 /**
   * Get kuormakirjat
   * @return kuormakirjat
  **/
  @ApiModelProperty(value = "")
  public List<Kuormakirja> getKuormakirjat() {
    return kuormakirjat;
  }

  public void setKuormakirjat(List<Kuormakirja> kuormakirjat) {
    this.kuormakirjat = kuormakirjat;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    KuormakirjaCollection kuormakirjaCollection = (KuormakirjaCollection) o;
    // List equality compares elements in order using Kuormakirja.equals, and two null lists are
    // equal.
    return Objects.equals(this.kuormakirjat, kuormakirjaCollection.kuormakirjat);
  }

  @Override
  public int hashCode() {
    // 527 is 31 * 17, the same seed-and-multiplier scheme applied to one field. A null list gives
    // 527, and an empty list, whose hash is 1, gives 528.
    return 527 + Objects.hashCode(kuormakirjat);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class KuormakirjaCollection {\n");
    
    sb.append("  kuormakirjat: ").append(kuormakirjat).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
