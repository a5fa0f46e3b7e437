/*
 * Wraps a single nullable list of Kuljettaja under the JSON key "kuljettajat". The setter keeps
 * the list reference it is given and the getter returns that same reference, so changes made
 * through either are shared. Equality and hashing delegate to the list, which compares elements in
 * order using Kuljettaja.equals.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "")
public class KuljettajatCollection   {
  
  @SerializedName("kuljettajat")
  private List<Kuljettaja> kuljettajat = null;

  @ApiModelProperty(value = "")
  public List<Kuljettaja> getKuljettajat() {
    return kuljettajat;
  }
  public void setKuljettajat(List<Kuljettaja> kuljettajat) {
    this.kuljettajat = kuljettajat;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    KuljettajatCollection kuljettajatCollection = (KuljettajatCollection) o;
    // A null list equals only another null list; an empty list is not equal to null.
    return (this.kuljettajat == null ? kuljettajatCollection.kuljettajat == null : this.kuljettajat.equals(kuljettajatCollection.kuljettajat));
  }

  @Override
  public int hashCode() {
    int result = 17;
    // A null list gives 17 times 31, which is 527, while an empty list gives 528 because its own
    // hash is 1.
    result = 31 * result + (this.kuljettajat == null ? 0: this.kuljettajat.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class KuljettajatCollection {\n");
    
    // The list's toString nests each element's multi-line output inside brackets.
    sb.append("  kuljettajat: ").append(kuljettajat).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
