// Stand-in for the UC infoflow SDK (com.uc.application.infoflow.model.network.api.ResponseListener): the
// answer to a feed request, on the main thread.
package com.uc.application.infoflow.model.network.api;

import com.uc.application.infoflow.model.network.bean.ErrorReason;
import com.uc.application.infoflow.model.network.response.InfoFlowNetResponse;

import org.json.JSONObject;

public interface ResponseListener {
	void onResponse(InfoFlowNetResponse<JSONObject> response);

	void onErrorResponse(ErrorReason error);
}
