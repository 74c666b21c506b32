// Local stand-in for Google Maps' round line end (see GoogleMap).
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {
}
