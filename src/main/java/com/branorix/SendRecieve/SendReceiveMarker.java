/*
 * Empty marker interface; it declares no methods for implementers.
 */
package com.branorix.SendRecieve;

public interface SendReceiveMarker {
}
