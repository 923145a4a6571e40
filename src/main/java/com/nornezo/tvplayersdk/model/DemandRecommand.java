/*
 * Holds one recommended program read from a JSON object and resolves its relative addresses
 * against a domain the caller supplies.
 */
package com.nornezo.tvplayersdk.model;

import java.io.Serializable;

import org.json.JSONObject;

public class DemandRecommand
  implements Serializable
{
  private String jsonUrl;
  private String name;
  private String picUrl;
  private String viewPoint;

  public DemandRecommand(JSONObject json)
  {
    // Every field defaults to "", so the startsWith checks below never meet null from a missing
    // key.
    this.jsonUrl = json.optString("jsonurl", "");
    this.name = json.optString("name", "");
    this.picUrl = json.optString("picUrl", "");
    this.viewPoint = json.optString("viewPoint", "");
  }

  public String getJsonUrl(String domain)
  {
    if (this.jsonUrl.startsWith("http://"))
      return this.jsonUrl;
    return domain + this.jsonUrl;
  }

  public String getName()
  {
    return this.name;
  }

  public String getPicUrl(String domain)
  {
    if (this.picUrl.startsWith("http://") || this.picUrl.startsWith("https://"))
      return this.picUrl;
    return domain + this.picUrl;
  }

  public String getViewPoint()
  {
    return this.viewPoint;
  }
}
