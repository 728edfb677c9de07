/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.torvenor.in.data.models.mandate;

public class MandatePlaceholder {
}
