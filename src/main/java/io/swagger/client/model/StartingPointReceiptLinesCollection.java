/*
 * Wraps a list of StartingPointReceiptLines that Gson reads or writes under the JSON key
 * startingPoints. equals, hashCode and toString all delegate to that one list.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "")
public class StartingPointReceiptLinesCollection {
  
  @SerializedName("startingPoints")
  private List<StartingPointReceiptLines> startingPoints = null;

  @ApiModelProperty(value = "")
  public List<StartingPointReceiptLines> getStartingPoints() {
    return startingPoints;
  }
  public void setStartingPoints(List<StartingPointReceiptLines> startingPoints) {
    this.startingPoints = startingPoints;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    StartingPointReceiptLinesCollection startingPointReceiptLinesCollection = (StartingPointReceiptLinesCollection) o;
    // List.equals compares elements one by one in order, so the same lines in another order are
    // not equal, and a null list never equals an empty one.
    return (this.startingPoints == null ? startingPointReceiptLinesCollection.startingPoints == null : this.startingPoints.equals(startingPointReceiptLinesCollection.startingPoints));
  }

  @Override
  public int hashCode() {
    int result = 17;
    // A null list gives 31*17+0=527, while an empty list, whose hashCode is 1, gives 528.
    result = 31 * result + (this.startingPoints == null ? 0: this.startingPoints.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class StartingPointReceiptLinesCollection {\n");
    
    sb.append("  startingPoints: ").append(startingPoints).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
