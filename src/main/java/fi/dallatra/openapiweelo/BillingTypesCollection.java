package fi.dallatra.openapiweelo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for a list response, carrying an info string beside the items (as CargobookCollection).
 */
public class BillingTypesCollection {
  @SerializedName("info")
  private String info = null;

  @SerializedName("items")
  private List<BillingType> items = null;

  public String getInfo() {
    return info;
  }

  public void setInfo(String info) {
    this.info = info;
  }

  public List<BillingType> getItems() {
    return items;
  }

  public void setItems(List<BillingType> items) {
    this.items = items;
  }
}
