/*
 * Carries a location structure id and a list of parent ids for Gson, whose @SerializedName keys
 * set the JSON names. It has no getters, so code only builds and serializes it.
 */
package com.zenvotor.e_dataform.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.UUID;

public class LocationStructureChildrenDTO {
    @SerializedName("LocationStructureId")
    private int locationStructureId;

    @SerializedName("Parents")
    private List<UUID> parents;

    public LocationStructureChildrenDTO() {
    }

    public LocationStructureChildrenDTO(int locationStructureId, List<UUID> parents) {
        this.locationStructureId = locationStructureId;
        this.parents = parents;
    }
}
