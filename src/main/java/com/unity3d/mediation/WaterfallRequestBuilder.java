/*
 * Puts an ad unit's line items into waterfall order, sorting first by ascending priority value and
 * then, within one priority, by revenue from highest to lowest.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.AdUnitConfigurationResponse;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.AdUnitConfigurationResponse.LineItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class WaterfallRequestBuilder {

    public final AdUnitConfigurationResponse response;

    public WaterfallRequestBuilder(AdUnitConfigurationResponse response) {
        this.response = response;
    }

    public List<LineItem> build() {
        // The protobuf list cannot be changed, so it is copied before sorting.
        List<LineItem> lineItems = new ArrayList<>(response.getLineItemsList());
        // Items (priority 1, 500000), (priority 0, 100000) and (priority 1, 900000) come out as
        // the priority-0 item, then 900000, then 500000; items tied on both keys keep their
        // response order, because List.sort is stable.
        lineItems.sort(Comparator.comparingInt(LineItem::getPriorityValue)
                .thenComparing(LineItem::getRevenueMicros, Comparator.reverseOrder()));
        return lineItems;
    }
}
