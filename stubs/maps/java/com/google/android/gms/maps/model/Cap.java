// Local stand-in for Google Maps' line ends (see GoogleMap).
package com.google.android.gms.maps.model;

public class Cap {
}
