/*
 * Contract for asking an update server about an application; the answer or error goes to the
 * callback, and setup errors may be thrown as IOException.
 */
package com.nornezo.update.action;

import app.update.model.UpdateConfig;
import app.update.model.UpdateInfo;
import com.nornezo.update.callback.Callback;

import java.io.IOException;

public interface QueryAction {

    void doQuery(UpdateInfo appinfo, Callback<UpdateConfig> callback)
            throws IOException;

}
