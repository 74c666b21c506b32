package app.model.student;

import java.io.Serializable;

/**
 * Marker interface for model classes.
 */
public interface Entity extends Serializable {
}
