package com.torvenor.in.data;

/**
 * Marker interface for any event which will be sent on Event Bus
 */
public interface BusEvent {
}
