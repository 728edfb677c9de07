/*
 * Declares one call, refresh(), that callers can invoke without knowing the implementer's type.
 */
package com.torvenor.in;

public interface Refreshable {
    void refresh();
}
