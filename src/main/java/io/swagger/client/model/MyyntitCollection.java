/*
 * Wraps a list of Myyntit records under the JSON key myyntit, so Gson maps the whole list as one
 * object. The list stays null when the key is absent.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "")
public class MyyntitCollection {
  @SerializedName("myyntit")
  private List<Myyntit> myyntit = null;
   /**
   * Get myyntit
   * @return myyntit
  **/
  @ApiModelProperty(value = "")
  public List<Myyntit> getMyyntit() {
    return myyntit;
  }
  public void setMyyntit(List<Myyntit> myyntit) {
    this.myyntit = myyntit;
  }
  /**
   * Uses List.equals, which compares elements pairwise in order with Myyntit.equals. A null list
   * is not equal to an empty list.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MyyntitCollection myyntitCollection = (MyyntitCollection) o;
    return (this.myyntit == null ? myyntitCollection.myyntit == null : this.myyntit.equals(myyntitCollection.myyntit));
  }
  /**
   * A null list gives 31 * 17 + 0 = 527; an empty list gives 528.
   */
  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (this.myyntit == null ? 0: this.myyntit.hashCode());
    return result;
  }
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class MyyntitCollection {\n");
    
    sb.append("  myyntit: ").append(myyntit).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
