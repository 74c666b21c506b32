package app.counter;

import java.util.UUID;

/**
 * Supplies the id of this device.
 */
public interface DeviceIdProvider {
    UUID getDeviceId();
}
