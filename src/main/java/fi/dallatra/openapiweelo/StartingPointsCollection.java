package fi.dallatra.openapiweelo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for a list response, carrying an info string beside the items (as CargobookCollection).
 */
public class StartingPointsCollection {
  @SerializedName("info")
  private String info = null;

  @SerializedName("items")
  private List<StartingPoint> items = null;

  public String getInfo() {
    return info;
  }

  public void setInfo(String info) {
    this.info = info;
  }

  public List<StartingPoint> getItems() {
    return items;
  }

  public void setItems(List<StartingPoint> items) {
    this.items = items;
  }
}
