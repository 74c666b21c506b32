// Local stand-in for Google Maps' line joints (see GoogleMap).
package com.google.android.gms.maps.model;

public final class JointType {
    public static final int ROUND = 2;

    private JointType() {
    }
}
