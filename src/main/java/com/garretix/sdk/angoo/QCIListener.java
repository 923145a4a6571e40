/*
 * Callback that receives an init result code, two ids and a server list.
 */
package com.garretix.sdk.angoo;

import java.util.List;

/**
 * 获取的响应
 */
public interface QCIListener {
    void initResult(QCIErr code, String sid, String cid, List<NetAddress> serverList);
}
