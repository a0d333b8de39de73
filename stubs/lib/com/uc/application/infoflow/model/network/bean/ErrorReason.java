// Stand-in for the UC infoflow SDK (com.uc.application.infoflow.model.network.bean.ErrorReason): why a feed
// request failed.
package com.uc.application.infoflow.model.network.bean;

public class ErrorReason {
	public String message;

	public ErrorReason(String message) {
		this.message = message;
	}
}
