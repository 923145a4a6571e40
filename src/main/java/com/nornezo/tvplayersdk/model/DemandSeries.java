/*
 * Holds one episode or file entry of a playback variant, read from JSON, and keeps its address in
 * encrypted form. getOriginalUrl and getUrl both decrypt it on demand with Decryptor and take the
 * second "|"-separated part; getUrl then passes that to PlayUrlManager to build the playable
 * address.
 */
package com.nornezo.tvplayersdk.model;

import crypto.Decryptor;

import java.io.Serializable;

import org.json.JSONObject;

public class DemandSeries
  implements Serializable
{
  private String encryUrl;
  private String fileName;
  private String fileId;
  private String ppvId;
  private int startTime;
  private int endTime;
  private int duration;
  private long size;
  private long tagId;

  public DemandSeries()
  {
  }

  public DemandSeries(JSONObject json)
  {
    // The encrypted address comes from the "cdn" key and the duration from "length"; missing keys
    // give "" or 0.
    this.fileName = json.optString("fileName");
    this.encryUrl = json.optString("cdn");
    this.duration = json.optInt("length");
    this.size = json.optLong("size");
    this.tagId = json.optLong("tagId");
    this.ppvId = json.optString("ppvId");
    this.fileId = json.optString("fileId");
    this.startTime = json.optInt("startTime");
    this.endTime = json.optInt("endTime");
  }

  public int getDuration()
  {
    return this.duration;
  }

  public String getEncryUrl()
  {
    return this.encryUrl;
  }

  public int getEndTime()
  {
    return this.endTime;
  }

  public String getFileId()
  {
    return this.fileId;
  }

  public String getFileName()
  {
    return this.fileName;
  }

  public String getOriginalUrl()
  {
    String originalUrl = "";
    try
    {
      // Any exception, such as a null encryUrl, a null decrypt result or fewer than two parts,
      // goes to the catch and leaves the empty string.
      originalUrl = Decryptor.decrypt("1", this.encryUrl).split("\\|")[1];
    }
    catch (Exception e)
    {
      // 解密或解析失败时返回空字符串
    }
    return originalUrl;
  }

  public String getPpvId()
  {
    return this.ppvId;
  }

  public long getSize()
  {
    return this.size;
  }

  public int getStartTime()
  {
    return this.startTime;
  }

  public long getTagId()
  {
    return this.tagId;
  }

  public String getUrl(int sliceIndex, boolean redirect)
  {
    String url = null;
    try
    {
      String decrypted = Decryptor.decrypt("1", this.encryUrl).split("\\|")[1];
      // Failures in decryption and exceptions from PlayUrlManager both return null; the call takes
      // redirect before the slice index, the reverse of this method's parameters.
      url = com.nornezo.tvplayersdk.play.PlayUrlManager.getInstance().getPlayUrl(decrypted, redirect, sliceIndex);
    }
    catch (Exception e)
    {
      // 解密或解析失败时返回 null
    }
    return url;
  }

  public void setFileName(String fileName)
  {
    this.fileName = fileName;
  }

  public void setUrl(String encryUrl)
  {
    this.encryUrl = encryUrl;
  }
}
