/*
 * Base for two-way converters between model entities and Room objects: subclasses supply
 * single-item toModel and toEntity, and the base adds null-tolerant and list conversions built on
 * toEntity.
 */
package app.converter;

import app.model.student.Entity;
import app.room.entity.RoomEntity;
import java.util.ArrayList;
import java.util.List;

public abstract class EntityConverter<E extends Entity, D extends RoomEntity> {


    public abstract D toModel(
            final E entity
    );
    public E toEntityOrNull(D model) {
        return model != null ? toEntity(model) : null;
    }


    /**
     * Keeps list order and presizes the result; a null list throws, while null elements go to
     * toEntity unchecked.
     */
    public ArrayList<E> toEntities(final List<D> models){
        final ArrayList<E> entities = new ArrayList<>(models.size());

        for (D model : models) {
            entities.add(toEntity(model));
        }

        return entities;
    }

    public abstract E toEntity(
            final D model
    );
}
