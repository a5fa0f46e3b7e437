package fi.dallatra.openapiweelo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for a list response, carrying an info string beside the items (as CargobookCollection).
 */
public class ProductsCollection {
  @SerializedName("info")
  private String info = null;

  @SerializedName("items")
  private List<Product> items = null;

  public String getInfo() {
    return info;
  }

  public void setInfo(String info) {
    this.info = info;
  }

  public List<Product> getItems() {
    return items;
  }

  public void setItems(List<Product> items) {
    this.items = items;
  }
}
