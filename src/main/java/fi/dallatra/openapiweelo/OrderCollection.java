package fi.dallatra.openapiweelo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for a list response, carrying an info string beside the items (as CargobookCollection).
 */
public class OrderCollection {
  @SerializedName("info")
  private String info = null;

  @SerializedName("items")
  private List<Order> items = null;

  public String getInfo() {
    return info;
  }

  public void setInfo(String info) {
    this.info = info;
  }

  public List<Order> getItems() {
    return items;
  }

  public void setItems(List<Order> items) {
    this.items = items;
  }
}
