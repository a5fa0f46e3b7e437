/*
 * Wraps the JSON array stored under the key cars as a list of CarInfo records. The field starts
 * null, and the accessors pass the caller's list reference through uncopied.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Objects;

@ApiModel(description = "")
public class CarCollection   {
  @SerializedName("cars")
  private List<CarInfo> cars = null;

  /**
   * Get cars
   * @return cars
  **/
  @ApiModelProperty(value = "")
  public List<CarInfo> getCars() {
    return cars;
  }

  public void setCars(List<CarInfo> cars) {
    this.cars = cars;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CarCollection carCollection = (CarCollection) o;
    // Equal only when both lists hold equal CarInfo elements in the same order, or when both lists
    // are null.
    return Objects.equals(this.cars, carCollection.cars);
  }

  @Override
  public int hashCode() {
    // seeded with 17, a null list counts as 0
    int result = 17;
    // An empty list hashes to 1, giving 31 * 17 + 1 = 528, while a null list gives 527.
    result = 31 * result + Objects.hashCode(cars);
    return result;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class CarCollection {\n");
    
    sb.append("  cars: ").append(cars).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
