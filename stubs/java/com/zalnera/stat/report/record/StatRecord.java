/*
 * Stand-in for the play statistics SDK's record (com.zalnera.stat.report.record.StatRecord); no registry serves it.
 * The partner of the record and the statistics server it goes to.
 */
package com.zalnera.stat.report.record;

public class StatRecord {
	public String partnerId;
	public String partnerKey;
	protected String statServer;

	public void init() {
		partnerId = "";
		partnerKey = "";
	}

	public void setStatServer(String statServer) {
		this.statServer = statServer;
	}
}
