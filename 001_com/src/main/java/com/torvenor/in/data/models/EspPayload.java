/*
 * Adds no fields, so it parses exactly the same JSON keys as EspDetails.
 */
package com.torvenor.in.data.models;

public class EspPayload extends EspDetails {


}
