package com.cyvonor.mfs.cpsservice.client.dto;

import java.io.Serializable;

/**
 * Marker of the DTOs that are logged and carried as exception data.
 */
public interface SerializableDTO extends Serializable {
}
