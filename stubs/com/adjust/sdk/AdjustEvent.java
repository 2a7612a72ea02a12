// Stand-in for the Adjust SDK's event (see Adjust).
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    private final String eventToken;
    private final Map<String, String> callbackParameters = new LinkedHashMap<>();
    private Double revenue;
    private String currency;
    private String orderId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(eventToken);
        if (revenue != null) {
            sb.append(" revenue=").append(revenue).append(' ').append(currency);
        }
        if (orderId != null) {
            sb.append(" orderId=").append(orderId);
        }
        for (Map.Entry<String, String> e : callbackParameters.entrySet()) {
            sb.append(' ').append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
