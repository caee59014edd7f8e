/*
 * An empty Serializable class; its instances carry no fields and no state.
 */
package com.nd.android.pandareader.zone.novelzone;

import java.io.Serializable;

public final class SerializableMarker implements Serializable {
}
