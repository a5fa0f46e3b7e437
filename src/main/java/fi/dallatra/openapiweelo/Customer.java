/*
 * A Gson-mapped data holder for one customer record, with Swagger model annotations that describe
 * it in generated API documentation. Each of the nineteen private fields is bound to a JSON key
 * through @SerializedName, and plain getters and setters expose it with no checks or conversion.
 * equals, hashCode and toString all walk the same nineteen fields in declaration order, so a field
 * added to the class must be added to all three methods to keep them consistent.
 */
package fi.dallatra.openapiweelo;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * The description string is documentation metadata only: Swagger shows it for the model, and it
 * has no effect on Gson serialization.
 */
@ApiModel(description = "kivipiha_asiakas")
public class Customer {

  

  /**
   * Every field uses a boxed type or reference that starts as null, so a key missing from the JSON
   * stays null after deserialization rather than becoming 0, and the caller can tell "absent" from
   * "zero".
   */
  @SerializedName("rowId")
  private Integer rowId = null;

  @SerializedName("customerNumber")
  private String customerNumber = null;

  @SerializedName("yardId")
  private Integer yardId = null;

  @SerializedName("yardName")
  private String yardName = null;

  @SerializedName("name1")
  private String name1 = null;

  @SerializedName("name2")
  private String name2 = null;

  @SerializedName("worksiteNumber")
  private String worksiteNumber = null;

  @SerializedName("workDescription1")
  private String workDescription1 = null;

  @SerializedName("workDescription2")
  private String workDescription2 = null;

  /**
   * worksiteDisabled, creditDisabled and passive are held as Integer, not Boolean, so they map to
   * JSON numbers. Nothing in this class reads or interprets their values.
   */
  @SerializedName("worksiteDisabled")
  private Integer worksiteDisabled = null;

  @SerializedName("targetAreaNumber")
  private Integer targetAreaNumber = null;

  @SerializedName("deliveryTypeNumber")
  private Integer deliveryTypeNumber = null;

  @SerializedName("billingTypeNumber")
  private Integer billingTypeNumber = null;

  @SerializedName("creditDisabled")
  private Integer creditDisabled = null;

  @SerializedName("passive")
  private Integer passive = null;

  /**
   * The JSON key starts with a capital "EAIStatus" while the field is eAIStatus. This annotation
   * alone links the two, so renaming the field leaves the wire name unchanged, but editing the
   * annotation changes it.
   */
  @SerializedName("EAIStatus")
  private String eAIStatus = null;

  /**
   * How the date text is parsed and written depends on the date settings of the Gson instance that
   * handles this class, not on anything declared here.
   */
  @SerializedName("creationTime")
  private java.util.Date creationTime = null;

  @SerializedName("updateTime")
  private java.util.Date updateTime = null;

  /**
   * The list is stored and returned by reference, with no copy made in this class. A change a
   * caller makes to the list after setEmails or getEmails is therefore visible here, and it also
   * changes equals and hashCode.
   */
  @SerializedName("emails")
  private List<EmailLink> emails = null;

  /**
   * Auto inc
   * @return rowId
  **/
  @ApiModelProperty(value = "Auto inc")
  public Integer getRowId() {
    return rowId;
  }

  public void setRowId(Integer rowId) {
    this.rowId = rowId;
  }

  /**
   * Asiakas nro
   * @return customerNumber
  **/
  @ApiModelProperty(required = true, value = "Asiakas nro")
  public String getCustomerNumber() {
    // required = true only marks the property in the generated documentation. setCustomerNumber
    // still accepts null, and nothing here enforces the flag.
    return customerNumber;
  }

  public void setCustomerNumber(String customerNumber) {
    this.customerNumber = customerNumber;
  }

  /**
   * Piha tunniste
   * @return yardId
  **/
  @ApiModelProperty(required = true, value = "Piha tunniste")
  public Integer getYardId() {
    return yardId;
  }

  public void setYardId(Integer yardId) {
    this.yardId = yardId;
  }

  /**
   * Pihan nimi
   * @return yardName
  **/
  @ApiModelProperty(value = "Pihan nimi")
  public String getYardName() {
    return yardName;
  }

  public void setYardName(String yardName) {
    this.yardName = yardName;
  }

  /**
   * Asiakas nimi1
   * @return name1
  **/
  @ApiModelProperty(value = "Asiakas nimi1")
  public String getName1() {
    return name1;
  }

  public void setName1(String name1) {
    this.name1 = name1;
  }

  /**
   * Asiakas nimi2
   * @return name2
  **/
  @ApiModelProperty(value = "Asiakas nimi2")
  public String getName2() {
    return name2;
  }

  public void setName2(String name2) {
    this.name2 = name2;
  }

  /**
   * Tyonumero
   * @return worksiteNumber
  **/
  @ApiModelProperty(required = true, value = "Tyonumero")
  public String getWorksiteNumber() {
    // Like customerNumber and yardId, this field is marked required only for documentation
    // purposes, and a Customer can hold null here.
    return worksiteNumber;
  }

  public void setWorksiteNumber(String worksiteNumber) {
    this.worksiteNumber = worksiteNumber;
  }

  /**
   * Tyonselite
   * @return workDescription1
  **/
  @ApiModelProperty(value = "Tyonselite")
  public String getWorkDescription1() {
    return workDescription1;
  }

  public void setWorkDescription1(String workDescription1) {
    this.workDescription1 = workDescription1;
  }

  /**
   * Tyonselite2
   * @return workDescription2
  **/
  @ApiModelProperty(value = "Tyonselite2")
  public String getWorkDescription2() {
    return workDescription2;
  }

  public void setWorkDescription2(String workDescription2) {
    this.workDescription2 = workDescription2;
  }

  /**
   * Tma poisto lippu
   * @return worksiteDisabled
  **/
  @ApiModelProperty(value = "Tma poisto lippu")
  public Integer getWorksiteDisabled() {
    return worksiteDisabled;
  }

  public void setWorksiteDisabled(Integer worksiteDisabled) {
    this.worksiteDisabled = worksiteDisabled;
  }

  /**
   * Kohde alue (Ka)
   * @return targetAreaNumber
  **/
  @ApiModelProperty(value = "Kohde alue (Ka)")
  public Integer getTargetAreaNumber() {
    return targetAreaNumber;
  }

  public void setTargetAreaNumber(Integer targetAreaNumber) {
    this.targetAreaNumber = targetAreaNumber;
  }

  /**
   * Toimitustapa tt
   * @return deliveryTypeNumber
  **/
  @ApiModelProperty(value = "Toimitustapa tt")
  public Integer getDeliveryTypeNumber() {
    return deliveryTypeNumber;
  }

  public void setDeliveryTypeNumber(Integer deliveryTypeNumber) {
    this.deliveryTypeNumber = deliveryTypeNumber;
  }

  /**
   * Laskutuslaji numero ll
   * @return billingTypeNumber
  **/
  @ApiModelProperty(value = "Laskutuslaji numero ll")
  public Integer getBillingTypeNumber() {
    return billingTypeNumber;
  }

  public void setBillingTypeNumber(Integer billingTypeNumber) {
    this.billingTypeNumber = billingTypeNumber;
  }

  /**
   * Asiakkaan luottokielto
   * @return creditDisabled
  **/
  @ApiModelProperty(value = "Asiakkaan luottokielto")
  public Integer getCreditDisabled() {
    return creditDisabled;
  }

  public void setCreditDisabled(Integer creditDisabled) {
    this.creditDisabled = creditDisabled;
  }

  /**
   * Asiakas passiivinen
   * @return passive
  **/
  @ApiModelProperty(value = "Asiakas passiivinen")
  public Integer getPassive() {
    return passive;
  }

  public void setPassive(Integer passive) {
    this.passive = passive;
  }

  /**
   * Get eAIStatus
   * @return eAIStatus
  **/
  @ApiModelProperty(value = "")
  public String getEAIStatus() {
    return eAIStatus;
  }

  public void setEAIStatus(String eAIStatus) {
    this.eAIStatus = eAIStatus;
  }

  /**
   * Get creationTime
   * @return creationTime
  **/
  @ApiModelProperty(value = "")
  public java.util.Date getCreationTime() {
    return creationTime;
  }

  public void setCreationTime(java.util.Date creationTime) {
    this.creationTime = creationTime;
  }

  /**
   * Get updateTime
   * @return updateTime
  **/
  @ApiModelProperty(value = "")
  public java.util.Date getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(java.util.Date updateTime) {
    this.updateTime = updateTime;
  }

  /**
   * Get emails
   * @return emails
  **/
  @ApiModelProperty(value = "")
  public List<EmailLink> getEmails() {
    return emails;
  }

  public void setEmails(List<EmailLink> emails) {
    this.emails = emails;
  }


  /**
   * Two Customers are equal only when all nineteen fields match pairwise. Both values null counts
   * as a match, and exactly one null counts as a mismatch.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // The check uses getClass() rather than instanceof, so an instance of a subclass is never
    // equal to a plain Customer, even when every field matches. This keeps the relation symmetric.
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }
    Customer customer = (Customer) o;
    // An empty emails list and a null one are unequal. A non-null list is compared element by
    // element in order, using EmailLink.equals, so the same addresses in a different order make
    // two customers unequal. Dates compare by their millisecond time value.
    return (this.rowId == null ? customer.rowId == null : this.rowId.equals(customer.rowId)) &&
        (this.customerNumber == null ? customer.customerNumber == null : this.customerNumber.equals(customer.customerNumber)) &&
        (this.yardId == null ? customer.yardId == null : this.yardId.equals(customer.yardId)) &&
        (this.yardName == null ? customer.yardName == null : this.yardName.equals(customer.yardName)) &&
        (this.name1 == null ? customer.name1 == null : this.name1.equals(customer.name1)) &&
        (this.name2 == null ? customer.name2 == null : this.name2.equals(customer.name2)) &&
        (this.worksiteNumber == null ? customer.worksiteNumber == null : this.worksiteNumber.equals(customer.worksiteNumber)) &&
        (this.workDescription1 == null ? customer.workDescription1 == null : this.workDescription1.equals(customer.workDescription1)) &&
        (this.workDescription2 == null ? customer.workDescription2 == null : this.workDescription2.equals(customer.workDescription2)) &&
        (this.worksiteDisabled == null ? customer.worksiteDisabled == null : this.worksiteDisabled.equals(customer.worksiteDisabled)) &&
        (this.targetAreaNumber == null ? customer.targetAreaNumber == null : this.targetAreaNumber.equals(customer.targetAreaNumber)) &&
        (this.deliveryTypeNumber == null ? customer.deliveryTypeNumber == null : this.deliveryTypeNumber.equals(customer.deliveryTypeNumber)) &&
        (this.billingTypeNumber == null ? customer.billingTypeNumber == null : this.billingTypeNumber.equals(customer.billingTypeNumber)) &&
        (this.creditDisabled == null ? customer.creditDisabled == null : this.creditDisabled.equals(customer.creditDisabled)) &&
        (this.passive == null ? customer.passive == null : this.passive.equals(customer.passive)) &&
        (this.eAIStatus == null ? customer.eAIStatus == null : this.eAIStatus.equals(customer.eAIStatus)) &&
        (this.creationTime == null ? customer.creationTime == null : this.creationTime.equals(customer.creationTime)) &&
        (this.updateTime == null ? customer.updateTime == null : this.updateTime.equals(customer.updateTime)) &&
        (this.emails == null ? customer.emails == null : this.emails.equals(customer.emails));
  }

  @Override
  public int hashCode() {
    // The hash starts at 17 and folds in each field by multiplying the running value by 31 and
    // adding that field's hash, with 0 for null. As an example, with rowId = 5 the first step
    // gives 31 * 17 + 5 = 532, because an Integer hashes to its own value. The int arithmetic
    // wraps on overflow, which is expected here.
    int result = 17;
    // The fields are mixed in the same order that equals compares them. Equal objects therefore
    // get equal hashes, which HashMap and HashSet rely on.
    result = 31 * result + (rowId == null ? 0 : rowId.hashCode());
    result = 31 * result + (customerNumber == null ? 0 : customerNumber.hashCode());
    result = 31 * result + (yardId == null ? 0 : yardId.hashCode());
    result = 31 * result + (yardName == null ? 0 : yardName.hashCode());
    result = 31 * result + (name1 == null ? 0 : name1.hashCode());
    result = 31 * result + (name2 == null ? 0 : name2.hashCode());
    result = 31 * result + (worksiteNumber == null ? 0 : worksiteNumber.hashCode());
    result = 31 * result + (workDescription1 == null ? 0 : workDescription1.hashCode());
    result = 31 * result + (workDescription2 == null ? 0 : workDescription2.hashCode());
    result = 31 * result + (worksiteDisabled == null ? 0 : worksiteDisabled.hashCode());
    result = 31 * result + (targetAreaNumber == null ? 0 : targetAreaNumber.hashCode());
    result = 31 * result + (deliveryTypeNumber == null ? 0 : deliveryTypeNumber.hashCode());
    result = 31 * result + (billingTypeNumber == null ? 0 : billingTypeNumber.hashCode());
    result = 31 * result + (creditDisabled == null ? 0 : creditDisabled.hashCode());
    result = 31 * result + (passive == null ? 0 : passive.hashCode());
    result = 31 * result + (eAIStatus == null ? 0 : eAIStatus.hashCode());
    result = 31 * result + (creationTime == null ? 0 : creationTime.hashCode());
    result = 31 * result + (updateTime == null ? 0 : updateTime.hashCode());
    // Because the list's hash is recomputed on every call, a Customer stored as a key in a
    // hash-based collection is lost there if its emails list is mutated.
    result = 31 * result + (emails == null ? 0 : emails.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    // The output has one "  name: value" line per field, enclosed in "class Customer {" and "}".
    // StringBuilder.append(Object) prints a null field as the text "null".
    StringBuilder sb = new StringBuilder();
    sb.append("class Customer {\n");
    
    sb.append("  rowId: ").append(rowId).append("\n");
    sb.append("  customerNumber: ").append(customerNumber).append("\n");
    sb.append("  yardId: ").append(yardId).append("\n");
    sb.append("  yardName: ").append(yardName).append("\n");
    sb.append("  name1: ").append(name1).append("\n");
    sb.append("  name2: ").append(name2).append("\n");
    sb.append("  worksiteNumber: ").append(worksiteNumber).append("\n");
    sb.append("  workDescription1: ").append(workDescription1).append("\n");
    sb.append("  workDescription2: ").append(workDescription2).append("\n");
    sb.append("  worksiteDisabled: ").append(worksiteDisabled).append("\n");
    sb.append("  targetAreaNumber: ").append(targetAreaNumber).append("\n");
    sb.append("  deliveryTypeNumber: ").append(deliveryTypeNumber).append("\n");
    sb.append("  billingTypeNumber: ").append(billingTypeNumber).append("\n");
    sb.append("  creditDisabled: ").append(creditDisabled).append("\n");
    sb.append("  passive: ").append(passive).append("\n");
    sb.append("  eAIStatus: ").append(eAIStatus).append("\n");
    // Dates print through Date.toString, so the text uses the JVM's default time zone.
    sb.append("  creationTime: ").append(creationTime).append("\n");
    sb.append("  updateTime: ").append(updateTime).append("\n");
    // The list prints through List.toString, which calls EmailLink.toString on each element.
    sb.append("  emails: ").append(emails).append("\n");
    // The result ends with a newline, so several concatenated Customers each start on a new line.
    sb.append("}\n");
    return sb.toString();
  }
}
