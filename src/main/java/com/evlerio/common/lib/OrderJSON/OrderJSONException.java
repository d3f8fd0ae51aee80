/*
 * Checked exception that OrderJSONObject.put throws when given a null key.
 */
package com.evlerio.common.lib.OrderJSON;

public class OrderJSONException extends Exception {

    public OrderJSONException(String message) {
        super(message);
    }
}
