// Stand-in for the UC infoflow SDK (com.uc.application.infoflow.model.network.response.InfoFlowNetResponse):
// a reply and its parsed body.
package com.uc.application.infoflow.model.network.response;

public class InfoFlowNetResponse<T> {
	private T result;

	public InfoFlowNetResponse(T result) {
		this.result = result;
	}

	public T getResult() {
		return result;
	}
}
