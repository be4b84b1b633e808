/*
 * Response envelope that carries the same SyncAccountBody type the request sends, on the
 * EBResponse base.
 */
package kd.ebg.aqap.common.entity.biz.syncaccount;

import kd.ebg.egf.common.entity.base.EBResponse;

public class SyncAccountResponse extends EBResponse {
	private SyncAccountBody body;

	public SyncAccountBody getBody() {
		return body;
	}

	public void setBody(SyncAccountBody body) {
		this.body = body;
	} 	
}
