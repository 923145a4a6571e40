/*
 * Parses a payment-configuration response into a list of ConfigInfos plus a few top-level fields,
 * and tracks a current entry in that list. createFromResponse must run first; getConfigInfos sets
 * the current index that getCurConfigInfos reads later.
 */
package com.nornezo.tvplayersdk.model;

import android.util.Log;

import com.nornezo.core.data.ResponseData;
import com.nornezo.core.data.ResponseException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayConfigData extends ResponseData
{
  private static final String TAG = PayConfigData.class.getCanonicalName();
  private ArrayList<ConfigInfos> configInfosList = new ArrayList<>();
  /**
   * Index of the selected ConfigInfos entry, changed only by getConfigInfos.
   */
  private int curConfigInfosIndex = 0;
  private int code;
  private int sourceId;
  private String description;
  private String properties;
  private String identification;

  @Override
  public void createFromResponse(String str)
    throws ResponseException
  {
    // A null or empty response is not an error: the method returns and leaves the object
    // unchanged.
    if ((str == null) || ("".equals(str)))
      return;
    try
    {
      JSONObject object = new JSONObject(str);
      // "configs" is required and read before the other fields, so when it is missing none of them
      // is set and a ResponseException with code 3 and no message is thrown. The other keys are
      // optional and default to "" or 0.
      JSONArray jsonArray = object.getJSONArray("configs");
      for (int i = 0; i < jsonArray.length(); i++)
      {
        JSONObject item = jsonArray.optJSONObject(i);
        // Entries are appended, so a second call keeps those of the first.
        this.configInfosList.add(new ConfigInfos(item));
      }
      this.properties = object.optString("properties");
      this.code = object.optInt("code");
      this.identification = object.optString("identification");
      this.description = object.optString("description");
      this.sourceId = object.optInt("sourceId");
      Log.i(TAG, "properties:" + this.properties + "code:" + this.code + "identification:" + this.identification
          + "description:" + this.description + "sourceId:" + this.sourceId);
    }
    catch (JSONException e)
    {
      throw new ResponseException(3, null);
    }
  }

  public ConfigInfos getConfigInfos(int index)
  {
    ConfigInfos infos;
    // An index at or past the end returns null and leaves the current index as it was; a valid
    // index becomes current.
    if (this.configInfosList.size() <= index)
      infos = null;
    else {
	    this.curConfigInfosIndex = index;
	    infos = this.configInfosList.get(index);
    }
    return infos;
  }

  public ConfigInfos getCurConfigInfos()
  {
    ConfigInfos infos;
    // With an empty list, as before parsing, this returns null.
    if (this.configInfosList.size() <= this.curConfigInfosIndex)
      infos = null;
    else
      infos = this.configInfosList.get(this.curConfigInfosIndex);
    return infos;
  }

  public ArrayList<ConfigInfos> getConfigInfosList()
  {
    return this.configInfosList;
  }

  public int getCode()
  {
    return this.code;
  }

  public int getSourceId()
  {
    return this.sourceId;
  }

  public String getDescription()
  {
    return this.description;
  }

  public String getProperties()
  {
    return this.properties;
  }

  public String getIdentification()
  {
    return this.identification;
  }
}
