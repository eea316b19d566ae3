/*
 * Carries a payment-creation reply: status, message and a nested Response of order ids and
 * redirect addresses. The class has getters only, so its private fields can be filled only by code
 * inside the class or through reflection or deserialization.
 */
package com.norbetix.lorvivio.xmw.cart.models;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CreatePaymentResponse implements Serializable {
    private String message;
    private String status;
    /**
     * Explicitly null, which is the same as the default for a field.
     */
    private Response response = null;

    public String getMessage() {
        return message;
    }

    public Response getResponse() {
        return response;
    }

    public String getStatus() {
        return status;
    }


    @Keep
    public class Response implements Serializable {

        private String extOrderId;
        private String fUrl;
        private String orderId;
        private String redirectUri;
        private String sUrl;

        public String getExtOrderId() {
            return extOrderId;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getRedirectUri() {
            return redirectUri;
        }

        public String getfUrl() {
            return fUrl;
        }

        public String getsUrl() {
            return sUrl;
        }
    }

}
