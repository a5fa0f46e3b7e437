/*
 * Holds one line of data that Gson reads from or writes to JSON under the keys id, yardStartId,
 * yardStartNumber, lineOrderNumber and text, with a getter and setter per field. Every field
 * starts null and stays null until a setter or Gson fills it. equals, hashCode and toString each
 * cover all five fields in the same order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class StartingPointReceiptLines {
  
  @SerializedName("id")
  private Integer id = null;

  @SerializedName("yardStartId")
  private Integer yardStartId = null;

  @SerializedName("yardStartNumber")
  private Integer yardStartNumber = null;

  @SerializedName("lineOrderNumber")
  private Integer lineOrderNumber = null;

  @SerializedName("text")
  private String text = null;

  /**
   * required = true is Swagger documentation metadata only; nothing in this class rejects a null
   * id, so a caller must set it before sending if the service needs it.
   */
  @ApiModelProperty(required = true, value = "")
  public Integer getId() {
    return id;
  }
  public void setId(Integer id) {
    this.id = id;
  }

  @ApiModelProperty(required = true, value = "")
  public Integer getYardStartId() {
    return yardStartId;
  }
  public void setYardStartId(Integer yardStartId) {
    this.yardStartId = yardStartId;
  }

  @ApiModelProperty(required = true, value = "")
  public Integer getYardStartNumber() {
    return yardStartNumber;
  }
  public void setYardStartNumber(Integer yardStartNumber) {
    this.yardStartNumber = yardStartNumber;
  }

  @ApiModelProperty(required = true, value = "")
  public Integer getLineOrderNumber() {
    return lineOrderNumber;
  }
  public void setLineOrderNumber(Integer lineOrderNumber) {
    this.lineOrderNumber = lineOrderNumber;
  }

  @ApiModelProperty(required = true, value = "")
  public String getText() {
    return text;
  }
  public void setText(String text) {
    this.text = text;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    StartingPointReceiptLines startingPointReceiptLines = (StartingPointReceiptLines) o;
    // A field counts as equal when both sides are null, or when equals on the non-null left value
    // accepts the right one; null on only one side makes the whole result false.
    return (this.id == null ? startingPointReceiptLines.id == null : this.id.equals(startingPointReceiptLines.id)) &&
        (this.yardStartId == null ? startingPointReceiptLines.yardStartId == null : this.yardStartId.equals(startingPointReceiptLines.yardStartId)) &&
        (this.yardStartNumber == null ? startingPointReceiptLines.yardStartNumber == null : this.yardStartNumber.equals(startingPointReceiptLines.yardStartNumber)) &&
        (this.lineOrderNumber == null ? startingPointReceiptLines.lineOrderNumber == null : this.lineOrderNumber.equals(startingPointReceiptLines.lineOrderNumber)) &&
        (this.text == null ? startingPointReceiptLines.text == null : this.text.equals(startingPointReceiptLines.text));
  }

  @Override
  public int hashCode() {
    // With id set to 1 and the other four fields null, the steps give 31*17+1=528, then 16368,
    // 507408, 15729648 and 487619088. Equal objects always produce the same value.
    int result = 17;
    result = 31 * result + (this.id == null ? 0: this.id.hashCode());
    result = 31 * result + (this.yardStartId == null ? 0: this.yardStartId.hashCode());
    result = 31 * result + (this.yardStartNumber == null ? 0: this.yardStartNumber.hashCode());
    result = 31 * result + (this.lineOrderNumber == null ? 0: this.lineOrderNumber.hashCode());
    result = 31 * result + (this.text == null ? 0: this.text.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class StartingPointReceiptLines {\n");
    
    // StringBuilder.append writes a null field as the text null, so toString never throws on unset
    // fields.
    sb.append("  id: ").append(id).append("\n");
    sb.append("  yardStartId: ").append(yardStartId).append("\n");
    sb.append("  yardStartNumber: ").append(yardStartNumber).append("\n");
    sb.append("  lineOrderNumber: ").append(lineOrderNumber).append("\n");
    sb.append("  text: ").append(text).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
