/*
 * Declares four callbacks, one per outcome of a JSON endpoint request: parsed success, technical
 * failure, unauthorized rejection, or business error.
 */
package com.bosch.aa.markingtool.client.android.ws;

import org.json.JSONObject;

public interface JSONEndpointCallbacks {
    abstract void onResponseSuccessful(JSONObject jsonObject);
    abstract void onResponseError(SimpleJSONEndpointClient.TechnicalException e);
    abstract void onResponseUnauthorized();
    abstract void onResponseBusinessError(SimpleJSONEndpointClient.BusinessException exception);
}
