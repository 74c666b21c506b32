package app.room.entity;

/**
 * Marker interface for the rows and embedded parts stored by Room.
 */
public interface RoomEntity {
}
