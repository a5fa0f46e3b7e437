/*
 * Wraps a list of Tilaus records that Gson reads and writes under the JSON key tilaukset, and
 * bases equals, hashCode and toString on that one list.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "")
public class TilausCollection {
  
  @SerializedName("tilaukset")
  private List<Tilaus> tilaukset = null;

  @ApiModelProperty(value = "")
  public List<Tilaus> getTilaukset() {
    return tilaukset;
  }
  public void setTilaukset(List<Tilaus> tilaukset) {
    this.tilaukset = tilaukset;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TilausCollection tilausCollection = (TilausCollection) o;
    // Two collections are equal only when their lists hold equal Tilaus objects in the same order,
    // or when both lists are null.
    return (this.tilaukset == null ? tilausCollection.tilaukset == null : this.tilaukset.equals(tilausCollection.tilaukset));
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (this.tilaukset == null ? 0: this.tilaukset.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class TilausCollection {\n");
    
    // The list prints through its own toString, which calls Tilaus.toString for each element.
    sb.append("  tilaukset: ").append(tilaukset).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
