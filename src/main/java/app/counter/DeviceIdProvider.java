package app.counter;

/**
 * Supplies the id of this device.
 */
public interface DeviceIdProvider {
}
