package fi.dallatra.openapiweelo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for a list response, carrying an info string beside the items (as CargobookCollection).
 */
public class DeliveryTypesCollection {
  @SerializedName("info")
  private String info = null;

  @SerializedName("items")
  private List<DeliveryType> items = null;

  public String getInfo() {
    return info;
  }

  public void setInfo(String info) {
    this.info = info;
  }

  public List<DeliveryType> getItems() {
    return items;
  }

  public void setItems(List<DeliveryType> items) {
    this.items = items;
  }
}
