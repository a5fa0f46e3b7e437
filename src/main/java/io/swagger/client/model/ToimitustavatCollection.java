/*
 * Wraps the list found under the lowercase JSON key "toimitustavat" in a Gson-mapped object whose
 * equality, hash and text all defer to that list.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "")
public class ToimitustavatCollection {

  @SerializedName("toimitustavat")
  private List<Toimitustapa> toimitustavat = null;

  /**
   * The getter returns the held list itself, so changes made to it show up in this object.
   */
  @ApiModelProperty(value = "")
  public List<Toimitustapa> getToimitustavat() {
    return toimitustavat;
  }
  public void setToimitustavat(List<Toimitustapa> toimitustavat) {
    this.toimitustavat = toimitustavat;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ToimitustavatCollection toimitustavatCollection = (ToimitustavatCollection) o;
    return (this.toimitustavat == null ? toimitustavatCollection.toimitustavat == null : this.toimitustavat.equals(toimitustavatCollection.toimitustavat));
  }

  /**
   * A null list gives 31 * 17 + 0 = 527, while an empty list adds its hash of 1 for 528. Equals
   * likewise keeps null and empty apart, since null matches only null.
   */
  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (toimitustavat == null ? 0: toimitustavat.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ToimitustavatCollection {\n");
    
    sb.append("  toimitustavat: ").append(toimitustavat).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
