/*
 * Holds one version record decoded by Gson: the JSON keys channel, currentVersion, criticalVersion
 * and downloadUrl map onto the private fields through @SerializedName, and callers read and change
 * them only through the plain getter and setter pairs.
 */
package fi.dallatra.openapiweelo;

import com.google.gson.annotations.SerializedName;

/**
 * Gson data model; every field starts null, like Customer's.
**/
public class Version {
  @SerializedName("channel")
  private String channel = null;

  /**
   * Boxed Integer, so a key missing from the JSON stays null instead of reading as 0.
   */
  @SerializedName("currentVersion")
  private Integer currentVersion = null;

  @SerializedName("criticalVersion")
  private Integer criticalVersion = null;

  @SerializedName("downloadUrl")
  private String downloadUrl = null;

  public String getChannel() {
    return channel;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public Integer getCurrentVersion() {
    return currentVersion;
  }

  public void setCurrentVersion(Integer currentVersion) {
    this.currentVersion = currentVersion;
  }

  public Integer getCriticalVersion() {
    return criticalVersion;
  }

  public void setCriticalVersion(Integer criticalVersion) {
    this.criticalVersion = criticalVersion;
  }

  public String getDownloadUrl() {
    return downloadUrl;
  }

  public void setDownloadUrl(String downloadUrl) {
    this.downloadUrl = downloadUrl;
  }
}
