/*
 * Wraps a list of Cargobook records together with an info string as one JSON object that Gson
 * reads and writes under the keys "info" and "items". Both fields start as null. Equality, hashing
 * and text output all cover both fields, delegating to List and thus to each Cargobook's own
 * methods.
 */
package fi.dallatra.openapiweelo;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "")
public class CargobookCollection {
  @SerializedName("info")
  private String info = null;

  /**
   * The list is stored and returned as the same reference, so changes made through it alter this
   * collection's equality and hash.
   */
  @SerializedName("items")
  private List<Cargobook> items = null;

  @ApiModelProperty("")
  public String getInfo() {
    return info;
  }
  public void setInfo(String info) {
    this.info = info;
  }

  @ApiModelProperty("")
  public List<Cargobook> getItems() {
    return items;
  }
  public void setItems(List<Cargobook> items) {
    this.items = items;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CargobookCollection cargobookCollection = (CargobookCollection) o;
    // List.equals compares elements in order using Cargobook.equals, so the same records in a
    // different order are not equal.
    return (this.info == null ? cargobookCollection.info == null : this.info.equals(cargobookCollection.info)) &&
        (this.items == null ? cargobookCollection.items == null : this.items.equals(cargobookCollection.items));
  }

  @Override
  public int hashCode() {
    // With both fields null this gives 17 * 31 = 527, then 527 * 31 = 16337.
    int result = 17;
    result = 31 * result + (this.info == null ? 0 : this.info.hashCode());
    result = 31 * result + (this.items == null ? 0 : this.items.hashCode());

    return result;
  }

  @Override
  public String toString()  {
    StringBuilder builder = new StringBuilder();
    builder.append("class CargobookCollection {\n");

    builder.append("  info: ").append(info).append("\n");
    // List.toString calls each Cargobook.toString, so every element appears as its own multi-line
    // block inside the brackets.
    builder.append("  items: ").append(items).append("\n");

    builder.append("}\n");
    return builder.toString();
  }
}
