/*
 * Wraps one sendClientInfo call as a Runnable. The ids are fixed when it is built, while the
 * owner's agentHttp is read only when run executes.
 */
package com.garretix.sdk.angoo;

/**
 * Sends client info for the given session and client ids. agentHttp must be set before this runs.
 */
class ClientInfoSender
  implements Runnable
{
  final CloudStreamManager owner;
  final String appId;
  final String clientId;

  ClientInfoSender(CloudStreamManager manager, String appId, String clientId)
  {
    this.owner = manager;
    this.appId = appId;
    this.clientId = clientId;
  }

  @Override
  public final void run()
  {
    this.owner.agentHttp.sendClientInfo(this.appId, this.clientId);
  }
}
