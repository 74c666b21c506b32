/*
 * A mutable point with latitude, longitude and a radius, compared by the exact value of all three
 * fields. The fields are public, so changing one after the point is placed in a hash-based
 * collection changes its hash code.
 */
package com.prinora.domain.entity;

import app.model.student.Entity;

public class GeoPoint implements Entity {
    public double  latitude;
    public double  longitude;
    public float radius;

    /**
     * Radius defaults to 0, so GeoPoint(1, 2) equals GeoPoint(1, 2, 0f).
     */
    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        radius = 0;
    }

    public GeoPoint(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    @Override
    public boolean equals(Object that) {
        if(this == that) return true;
        // The check requires the exact class, so an instance of a subclass never equals a
        // GeoPoint.
        if(that == null || GeoPoint.class != that.getClass()) return false;
        GeoPoint thatPos = (GeoPoint) that;
        // Double.compare and Float.compare make NaN equal to NaN and 0.0 unequal to -0.0. This
        // agrees with the boxed values that hashCode hashes.
        return Double.compare(thatPos.latitude,    latitude)  == 0 &&
               Double.compare(thatPos.longitude,   longitude) == 0 &&
               Float.compare( thatPos.radius,      radius)    == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(latitude, longitude, radius);
    }

    @Override
    public String
    toString() {
        return "GeoPoint{\n" +
               "latitude="  + latitude +
               "\nlongitude=" + longitude +
               "\nradius="    + radius +
               "\n" + '}';
    }
}
