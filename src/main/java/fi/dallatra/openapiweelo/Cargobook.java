/*
 * Holds one cargobook record as a plain data object that Gson fills from JSON and writes back to
 * JSON, with Swagger annotations describing it for generated API docs. Every field starts as null
 * and is changed only through its own setter, so a record built from partial JSON keeps null for
 * each missing key. The equals, hashCode and toString methods all cover every field in the same
 * declared order. Adding a field therefore means adding it in all three places, or two records
 * that differ only in that field will compare equal and hash alike.
 */
package fi.dallatra.openapiweelo;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

/**
 * There is no explicit constructor, so Gson and callers both start from the implicit no-argument
 * one with every field null.
 */
@ApiModel(description = "kivipiha_kk")
public class Cargobook {
  @SerializedName("rowId")
  private Integer rowId = null;

  /**
   * The getter marks this field required = true, as with cargobookNumber and scaleId, but that
   * only affects the Swagger model; no code here rejects null.
   */
  @SerializedName("yardId")
  private Integer yardId = null;

  @SerializedName("cargobookNumber")
  private Integer cargobookNumber = null;

  @SerializedName("customerNumber")
  private String customerNumber = null;

  /**
   * The record keeps date and time as two separate Date fields, and equals and hashCode treat them
   * independently.
   */
  @SerializedName("date")
  private Date date = null;

  @SerializedName("referenceNumber")
  private String referenceNumber = null;

  @SerializedName("billingTypeNumber")
  private Integer billingTypeNumber = null;

  @SerializedName("deliveryTypeNumber")
  private Integer deliveryTypeNumber = null;

  @SerializedName("vehicleNumber")
  private Integer vehicleNumber = null;

  @SerializedName("driverNumber")
  private Integer driverNumber = null;

  @SerializedName("licensePlate")
  private String licensePlate = null;

  @SerializedName("startingPointNumber")
  private Integer startingPointNumber = null;

  @SerializedName("targetAreaNumber")
  private Integer targetAreaNumber = null;

  /**
   * Float.equals compares bit patterns, so in equals NaN matches NaN, but 0.0f and -0.0f do not
   * match each other.
   */
  @SerializedName("netWeight")
  private Float netWeight = null;

  @SerializedName("workiteNumber")
  private String workiteNumber = null;

  @SerializedName("productNumber")
  private String productNumber = null;

  @SerializedName("time")
  private Date time = null;

  /**
   * The code puts no range on type; any Integer, including null, is stored as given.
   */
  @SerializedName("type")
  private Integer type = null;

  @SerializedName("scaleId")
  private String scaleId = null;

  /**
   * sent and isNotified are typed Integer while active and locked are Boolean. Equality here is by
   * numeric value, and the code does not limit the values to any set.
   */
  @SerializedName("sent")
  private Integer sent = null;

  @SerializedName("eaiTime")
  private Date eaiTime = null;

  @SerializedName("eaiStatus")
  private String eaiStatus = null;

  @SerializedName("updateTime")
  private Date updateTime = null;

  @SerializedName("creationTime")
  private Date creationTime = null;

  @SerializedName("isNotified")
  private Integer isNotified = null;

  @SerializedName("errorMessage")
  private String errorMessage = null;

  /**
   * active, like locked, can hold null, true or false. Unboxing a null result from getActive into
   * a boolean throws a NullPointerException.
   */
  @SerializedName("active")
  private Boolean active = null;

  @SerializedName("deactivationComment")
  private String deactivationComment = null;

  @SerializedName("orderNumber")
  private Integer orderNumber = null;

  @SerializedName("tamtronWeighingId")
  private Integer tamtronWeighingId = null;

  @SerializedName("phoneNumber")
  private String phoneNumber = null;

  @SerializedName("locked")
  private Boolean locked = null;

  /**
   * Every accessor pair below simply reads or writes one field, with no validation, copying or
   * conversion.
   */
  @ApiModelProperty("Auto inc")
  public Integer getRowId() {
    return rowId;
  }
  public void setRowId(Integer rowId) {
    this.rowId = rowId;
  }

  @ApiModelProperty(required = true, value = "Pihan tunniste")
  public Integer getYardId() {
    return yardId;
  }
  public void setYardId(Integer yardId) {
    this.yardId = yardId;
  }

  @ApiModelProperty(required = true, value = "Kuormakirjan numero")
  public Integer getCargobookNumber() {
    return cargobookNumber;
  }
  public void setCargobookNumber(Integer cargobookNumber) {
    this.cargobookNumber = cargobookNumber;
  }

  @ApiModelProperty("Asiakkaan numero (asnro)")
  public String getCustomerNumber() {
    return customerNumber;
  }
  public void setCustomerNumber(String customerNumber) {
    this.customerNumber = customerNumber;
  }

  /**
   * The stored Date object itself is returned and stored, so mutating it later changes this
   * record's equals and hashCode results. This applies to every Date getter and setter.
   */
  @ApiModelProperty("Päivämäärä")
  public Date getDate() {
    return date;
  }
  public void setDate(Date date) {
    this.date = date;
  }

  @ApiModelProperty("Viitenumero")
  public String getReferenceNumber() {
    return referenceNumber;
  }
  public void setReferenceNumber(String referenceNumber) {
    this.referenceNumber = referenceNumber;
  }

  @ApiModelProperty("Laskutuslaji numero (ll)")
  public Integer getBillingTypeNumber() {
    return billingTypeNumber;
  }
  public void setBillingTypeNumber(Integer billingTypeNumber) {
    this.billingTypeNumber = billingTypeNumber;
  }

  @ApiModelProperty("Toimitustapa numero (tt)")
  public Integer getDeliveryTypeNumber() {
    return deliveryTypeNumber;
  }
  public void setDeliveryTypeNumber(Integer deliveryTypeNumber) {
    this.deliveryTypeNumber = deliveryTypeNumber;
  }

  @ApiModelProperty("Auton numero (auto)")
  public Integer getVehicleNumber() {
    return vehicleNumber;
  }
  public void setVehicleNumber(Integer vehicleNumber) {
    this.vehicleNumber = vehicleNumber;
  }

  @ApiModelProperty("Kuljettajan numero (kulj_nro)")
  public Integer getDriverNumber() {
    return driverNumber;
  }
  public void setDriverNumber(Integer driverNumber) {
    this.driverNumber = driverNumber;
  }

  @ApiModelProperty("Rekisterinumero")
  public String getLicensePlate() {
    return licensePlate;
  }
  public void setLicensePlate(String licensePlate) {
    this.licensePlate = licensePlate;
  }

  @ApiModelProperty("Lähtöpiste (lp)")
  public Integer getStartingPointNumber() {
    return startingPointNumber;
  }
  public void setStartingPointNumber(Integer startingPointNumber) {
    this.startingPointNumber = startingPointNumber;
  }

  @ApiModelProperty("Kohdealue (ka)")
  public Integer getTargetAreaNumber() {
    return targetAreaNumber;
  }
  public void setTargetAreaNumber(Integer targetAreaNumber) {
    this.targetAreaNumber = targetAreaNumber;
  }

  @ApiModelProperty("Nettopaino (np)")
  public Float getNetWeight() {
    return netWeight;
  }
  public void setNetWeight(Float netWeight) {
    this.netWeight = netWeight;
  }

  @ApiModelProperty("Työmaannumero (tnro)")
  public String getWorkiteNumber() {
    return workiteNumber;
  }
  public void setWorkiteNumber(String workiteNumber) {
    this.workiteNumber = workiteNumber;
  }

  @ApiModelProperty("Lajike")
  public String getProductNumber() {
    return productNumber;
  }
  public void setProductNumber(String productNumber) {
    this.productNumber = productNumber;
  }

  @ApiModelProperty("Punnitusaika")
  public Date getTime() {
    return time;
  }
  public void setTime(Date time) {
    this.time = time;
  }

  @ApiModelProperty("Tyyppi")
  public Integer getType() {
    return type;
  }
  public void setType(Integer type) {
    this.type = type;
  }

  /**
   * scaleId is a String here, while yardId and rowId are Integer. Equality on it is exact and
   * case-sensitive.
   */
  @ApiModelProperty(required = true, value = "Vaaka tunniste")
  public String getScaleId() {
    return scaleId;
  }
  public void setScaleId(String scaleId) {
    this.scaleId = scaleId;
  }

  @ApiModelProperty("Lähetetty")
  public Integer getSent() {
    return sent;
  }
  public void setSent(Integer sent) {
    this.sent = sent;
  }

  @ApiModelProperty("")
  public Date getEaiTime() {
    return eaiTime;
  }
  public void setEaiTime(Date eaiTime) {
    this.eaiTime = eaiTime;
  }

  @ApiModelProperty("")
  public String getEaiStatus() {
    return eaiStatus;
  }
  public void setEaiStatus(String eaiStatus) {
    this.eaiStatus = eaiStatus;
  }

  @ApiModelProperty("")
  public Date getUpdateTime() {
    return updateTime;
  }
  public void setUpdateTime(Date updateTime) {
    this.updateTime = updateTime;
  }

  @ApiModelProperty("")
  public Date getCreationTime() {
    return creationTime;
  }
  public void setCreationTime(Date creationTime) {
    this.creationTime = creationTime;
  }

  @ApiModelProperty("")
  public Integer getIsNotified() {
    return isNotified;
  }
  public void setIsNotified(Integer isNotified) {
    this.isNotified = isNotified;
  }

  @ApiModelProperty("")
  public String getErrorMessage() {
    return errorMessage;
  }
  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  @ApiModelProperty("")
  public Boolean getActive() {
    return active;
  }
  public void setActive(Boolean active) {
    this.active = active;
  }

  @ApiModelProperty("")
  public String getDeactivationComment() {
    return deactivationComment;
  }
  public void setDeactivationComment(String deactivationComment) {
    this.deactivationComment = deactivationComment;
  }

  @ApiModelProperty("Tilaus numero (tilaus id)")
  public Integer getOrderNumber() {
    return orderNumber;
  }
  public void setOrderNumber(Integer orderNumber) {
    this.orderNumber = orderNumber;
  }

  @ApiModelProperty("Tamtronin punnitus tunniste")
  public Integer getTamtronWeighingId() {
    return tamtronWeighingId;
  }
  public void setTamtronWeighingId(Integer tamtronWeighingId) {
    this.tamtronWeighingId = tamtronWeighingId;
  }

  @ApiModelProperty("Puhelinnumero")
  public String getPhoneNumber() {
    return phoneNumber;
  }
  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  @ApiModelProperty("")
  public Boolean getLocked() {
    return locked;
  }
  public void setLocked(Boolean locked) {
    this.locked = locked;
  }


  /**
   * Two records are equal only when every field matches. Mutating a record that is already a
   * HashMap key or in a HashSet changes its hash and makes it unfindable there.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass() rather than using instanceof means a subclass instance is never equal
    // to a plain Cargobook, even with identical fields.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Cargobook cargobook = (Cargobook) o;
    // Each term counts two nulls as a match and a null against a non-null as a mismatch, and calls
    // equals only on a non-null left side. The && chain stops at the first differing field.
    return (this.rowId == null ? cargobook.rowId == null : this.rowId.equals(cargobook.rowId)) &&
        (this.yardId == null ? cargobook.yardId == null : this.yardId.equals(cargobook.yardId)) &&
        (this.cargobookNumber == null ? cargobook.cargobookNumber == null : this.cargobookNumber.equals(cargobook.cargobookNumber)) &&
        (this.customerNumber == null ? cargobook.customerNumber == null : this.customerNumber.equals(cargobook.customerNumber)) &&
        (this.date == null ? cargobook.date == null : this.date.equals(cargobook.date)) &&
        (this.referenceNumber == null ? cargobook.referenceNumber == null : this.referenceNumber.equals(cargobook.referenceNumber)) &&
        (this.billingTypeNumber == null ? cargobook.billingTypeNumber == null : this.billingTypeNumber.equals(cargobook.billingTypeNumber)) &&
        (this.deliveryTypeNumber == null ? cargobook.deliveryTypeNumber == null : this.deliveryTypeNumber.equals(cargobook.deliveryTypeNumber)) &&
        (this.vehicleNumber == null ? cargobook.vehicleNumber == null : this.vehicleNumber.equals(cargobook.vehicleNumber)) &&
        (this.driverNumber == null ? cargobook.driverNumber == null : this.driverNumber.equals(cargobook.driverNumber)) &&
        (this.licensePlate == null ? cargobook.licensePlate == null : this.licensePlate.equals(cargobook.licensePlate)) &&
        (this.startingPointNumber == null ? cargobook.startingPointNumber == null : this.startingPointNumber.equals(cargobook.startingPointNumber)) &&
        (this.targetAreaNumber == null ? cargobook.targetAreaNumber == null : this.targetAreaNumber.equals(cargobook.targetAreaNumber)) &&
        (this.netWeight == null ? cargobook.netWeight == null : this.netWeight.equals(cargobook.netWeight)) &&
        (this.workiteNumber == null ? cargobook.workiteNumber == null : this.workiteNumber.equals(cargobook.workiteNumber)) &&
        (this.productNumber == null ? cargobook.productNumber == null : this.productNumber.equals(cargobook.productNumber)) &&
        (this.time == null ? cargobook.time == null : this.time.equals(cargobook.time)) &&
        (this.type == null ? cargobook.type == null : this.type.equals(cargobook.type)) &&
        (this.scaleId == null ? cargobook.scaleId == null : this.scaleId.equals(cargobook.scaleId)) &&
        (this.sent == null ? cargobook.sent == null : this.sent.equals(cargobook.sent)) &&
        (this.eaiTime == null ? cargobook.eaiTime == null : this.eaiTime.equals(cargobook.eaiTime)) &&
        (this.eaiStatus == null ? cargobook.eaiStatus == null : this.eaiStatus.equals(cargobook.eaiStatus)) &&
        (this.updateTime == null ? cargobook.updateTime == null : this.updateTime.equals(cargobook.updateTime)) &&
        (this.creationTime == null ? cargobook.creationTime == null : this.creationTime.equals(cargobook.creationTime)) &&
        (this.isNotified == null ? cargobook.isNotified == null : this.isNotified.equals(cargobook.isNotified)) &&
        (this.errorMessage == null ? cargobook.errorMessage == null : this.errorMessage.equals(cargobook.errorMessage)) &&
        (this.active == null ? cargobook.active == null : this.active.equals(cargobook.active)) &&
        (this.deactivationComment == null ? cargobook.deactivationComment == null : this.deactivationComment.equals(cargobook.deactivationComment)) &&
        (this.orderNumber == null ? cargobook.orderNumber == null : this.orderNumber.equals(cargobook.orderNumber)) &&
        (this.tamtronWeighingId == null ? cargobook.tamtronWeighingId == null : this.tamtronWeighingId.equals(cargobook.tamtronWeighingId)) &&
        (this.phoneNumber == null ? cargobook.phoneNumber == null : this.phoneNumber.equals(cargobook.phoneNumber)) &&
        (this.locked == null ? cargobook.locked == null : this.locked.equals(cargobook.locked));
  }

  /**
   * The hash is consistent with equals because it folds in exactly the same fields that equals
   * compares.
   */
  @Override
  public int hashCode() {
    // Starting at 17, each field multiplies the running value by 31 and adds that field's hash,
    // with null adding 0. For example, rowId = 5 gives 31 * 17 + 5 = 532 after the first step. Int
    // overflow wraps silently, which still yields a valid hash.
    int result = 17;
    result = 31 * result + (this.rowId == null ? 0 : this.rowId.hashCode());
    result = 31 * result + (this.yardId == null ? 0 : this.yardId.hashCode());
    result = 31 * result + (this.cargobookNumber == null ? 0 : this.cargobookNumber.hashCode());
    result = 31 * result + (this.customerNumber == null ? 0 : this.customerNumber.hashCode());
    result = 31 * result + (this.date == null ? 0 : this.date.hashCode());
    result = 31 * result + (this.referenceNumber == null ? 0 : this.referenceNumber.hashCode());
    result = 31 * result + (this.billingTypeNumber == null ? 0 : this.billingTypeNumber.hashCode());
    result = 31 * result + (this.deliveryTypeNumber == null ? 0 : this.deliveryTypeNumber.hashCode());
    result = 31 * result + (this.vehicleNumber == null ? 0 : this.vehicleNumber.hashCode());
    result = 31 * result + (this.driverNumber == null ? 0 : this.driverNumber.hashCode());
    result = 31 * result + (this.licensePlate == null ? 0 : this.licensePlate.hashCode());
    result = 31 * result + (this.startingPointNumber == null ? 0 : this.startingPointNumber.hashCode());
    result = 31 * result + (this.targetAreaNumber == null ? 0 : this.targetAreaNumber.hashCode());
    // Float.hashCode uses the float's bit pattern, matching Float.equals, so 0.0f and -0.0f hash
    // differently, just as they compare unequal.
    result = 31 * result + (this.netWeight == null ? 0 : this.netWeight.hashCode());
    result = 31 * result + (this.workiteNumber == null ? 0 : this.workiteNumber.hashCode());
    result = 31 * result + (this.productNumber == null ? 0 : this.productNumber.hashCode());
    result = 31 * result + (this.time == null ? 0 : this.time.hashCode());
    result = 31 * result + (this.type == null ? 0 : this.type.hashCode());
    result = 31 * result + (this.scaleId == null ? 0 : this.scaleId.hashCode());
    result = 31 * result + (this.sent == null ? 0 : this.sent.hashCode());
    result = 31 * result + (this.eaiTime == null ? 0 : this.eaiTime.hashCode());
    result = 31 * result + (this.eaiStatus == null ? 0 : this.eaiStatus.hashCode());
    result = 31 * result + (this.updateTime == null ? 0 : this.updateTime.hashCode());
    result = 31 * result + (this.creationTime == null ? 0 : this.creationTime.hashCode());
    result = 31 * result + (this.isNotified == null ? 0 : this.isNotified.hashCode());
    result = 31 * result + (this.errorMessage == null ? 0 : this.errorMessage.hashCode());
    // Boolean.hashCode gives 1231 for true and 1237 for false, so active = null (0) hashes
    // differently from both.
    result = 31 * result + (this.active == null ? 0 : this.active.hashCode());
    result = 31 * result + (this.deactivationComment == null ? 0 : this.deactivationComment.hashCode());
    result = 31 * result + (this.orderNumber == null ? 0 : this.orderNumber.hashCode());
    result = 31 * result + (this.tamtronWeighingId == null ? 0 : this.tamtronWeighingId.hashCode());
    result = 31 * result + (this.phoneNumber == null ? 0 : this.phoneNumber.hashCode());
    result = 31 * result + (this.locked == null ? 0 : this.locked.hashCode());

    return result;
  }

  /**
   * Output is one "name: value" line per field between "class Cargobook {" and "}". That makes it
   * multi-line, which matters when it is embedded, as CargobookCollection.toString does through
   * its list.
   */
  @Override
  public String toString()  {
    StringBuilder builder = new StringBuilder();
    builder.append("class Cargobook {\n");

    // StringBuilder.append(Object) writes the text "null" for a null field, so an unset field and
    // a String field that literally holds "null" print the same.
    builder.append("  rowId: ").append(rowId).append("\n");
    builder.append("  yardId: ").append(yardId).append("\n");
    builder.append("  cargobookNumber: ").append(cargobookNumber).append("\n");
    builder.append("  customerNumber: ").append(customerNumber).append("\n");
    // Date values print via Date.toString, which uses the JVM's default time zone, so the same
    // record can print differently on differently configured machines.
    builder.append("  date: ").append(date).append("\n");
    builder.append("  referenceNumber: ").append(referenceNumber).append("\n");
    builder.append("  billingTypeNumber: ").append(billingTypeNumber).append("\n");
    builder.append("  deliveryTypeNumber: ").append(deliveryTypeNumber).append("\n");
    builder.append("  vehicleNumber: ").append(vehicleNumber).append("\n");
    builder.append("  driverNumber: ").append(driverNumber).append("\n");
    builder.append("  licensePlate: ").append(licensePlate).append("\n");
    builder.append("  startingPointNumber: ").append(startingPointNumber).append("\n");
    builder.append("  targetAreaNumber: ").append(targetAreaNumber).append("\n");
    builder.append("  netWeight: ").append(netWeight).append("\n");
    builder.append("  workiteNumber: ").append(workiteNumber).append("\n");
    builder.append("  productNumber: ").append(productNumber).append("\n");
    builder.append("  time: ").append(time).append("\n");
    builder.append("  type: ").append(type).append("\n");
    builder.append("  scaleId: ").append(scaleId).append("\n");
    builder.append("  sent: ").append(sent).append("\n");
    builder.append("  eaiTime: ").append(eaiTime).append("\n");
    builder.append("  eaiStatus: ").append(eaiStatus).append("\n");
    builder.append("  updateTime: ").append(updateTime).append("\n");
    builder.append("  creationTime: ").append(creationTime).append("\n");
    builder.append("  isNotified: ").append(isNotified).append("\n");
    builder.append("  errorMessage: ").append(errorMessage).append("\n");
    builder.append("  active: ").append(active).append("\n");
    builder.append("  deactivationComment: ").append(deactivationComment).append("\n");
    builder.append("  orderNumber: ").append(orderNumber).append("\n");
    builder.append("  tamtronWeighingId: ").append(tamtronWeighingId).append("\n");
    builder.append("  phoneNumber: ").append(phoneNumber).append("\n");
    builder.append("  locked: ").append(locked).append("\n");

    builder.append("}\n");
    return builder.toString();
  }
}
