/*
 * Wraps a list of Lahtopiste records under the JSON key lahtopisteet, so Gson can read or write
 * the whole list as one object. The list stays null when the key is absent.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "")
public class LahtopisteetCollection {
  @SerializedName("lahtopisteet")
  private List<Lahtopiste> lahtopisteet = null;
   /**
   * Get lahtopisteet
   * @return lahtopisteet
  **/
  @ApiModelProperty(value = "")
  public List<Lahtopiste> getLahtopisteet() {
    return lahtopisteet;
  }
  public void setLahtopisteet(List<Lahtopiste> lahtopisteet) {
    this.lahtopisteet = lahtopisteet;
  }
  /**
   * Delegates to List.equals, which compares elements in order using Lahtopiste.equals. A null
   * list equals only another null list, so null and an empty list are not equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LahtopisteetCollection lahtopisteetCollection = (LahtopisteetCollection) o;
    return (this.lahtopisteet == null ? lahtopisteetCollection.lahtopisteet == null : this.lahtopisteet.equals(lahtopisteetCollection.lahtopisteet));
  }
  /**
   * A null list gives 31 * 17 + 0 = 527, while an empty list, whose hash is 1, gives 528.
   */
  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (this.lahtopisteet == null ? 0: this.lahtopisteet.hashCode());
    return result;
  }
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LahtopisteetCollection {\n");
    
    sb.append("  lahtopisteet: ").append(lahtopisteet).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
