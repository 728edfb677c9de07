/*
 * Empty class in the mandate fields package, with no fields or methods.
 */
package com.torvenor.in.data.models.mandate.fields;

public class MandateFieldKeys {
}
