/*
 * Static converters between the API entities, the local Installation entity and a list-item view
 * model. Each method builds a new target object and copies only the fields that direction needs,
 * so any field it does not set keeps the target's default. The three from methods turn list, info
 * and start responses into an Installation. toUpdateOne goes the other way for the update request.
 * The last method feeds the installations list screen.
 */
package com.quaveria.wilo.mappers;

import android.support.annotation.NonNull;

import com.quaveria.wilo.api.entities.InstallationForInfo;
import com.quaveria.wilo.api.entities.InstallationForList;
import com.quaveria.wilo.api.entities.InstallationForStart;
import com.quaveria.wilo.api.entities.InstallationForUpdate;
import com.quaveria.wilo.entities.Installation;
import com.quaveria.wilo.model.ModelWidgetActivityInstallationsListItem;

public class MapperInstallation {

    //list
    // api (from) -> db (one)
    @NonNull public static Installation fromListOne(@NonNull InstallationForList target) {
        Installation installation = new Installation();
        installation.setRemoteId(target.getId());
        installation.setName(target.getName());
        installation.setDate(target.getDate());
        // The API sends the status as a code, and Installation.Status.fromCode turns it into the
        // enum value stored on the entity.
        installation.setStatus(Installation.Status.fromCode(target.getStatusCode()));
        return installation;
    }





    //info
    // api (from) -> db (one)
    @NonNull public static Installation fromInfoOne(@NonNull InstallationForInfo target) {
        // Unlike fromListOne and fromStartOne, this sets no remote id, date or status; the result
        // holds only name, vendor code and description.
        Installation installation = new Installation();
        installation.setName(target.getName());
        installation.setVendorCode(target.getVendorCode());
        installation.setDescription(target.getDescription());
        return installation;
    }





    //start
    // api (from) -> db (one)
    @NonNull public static Installation fromStartOne(@NonNull InstallationForStart target) {
        // Combines the identity from the list mapping with the descriptive fields from the info
        // mapping, but takes no date or status.
        Installation installation = new Installation();
        installation.setRemoteId(target.getId());
        installation.setName(target.getName());
        installation.setVendorCode(target.getVendorCode());
        installation.setDescription(target.getDescription());
        return installation;
    }





    //update
    // db (to) -> api (one)
    @NonNull public static InstallationForUpdate toUpdateOne(@NonNull Installation target) {
        // Sends only the fields this direction needs, namely visit date, client contact, region
        // and city ids, address and coordinates. Name, status and remote id are left out of the
        // update request.
        InstallationForUpdate installation = new InstallationForUpdate();
        installation.setDate(target.getDate());
        installation.setClientName(target.getClientName());
        installation.setClientPhone(target.getClientPhone());
        installation.setRegionId(target.getRegionId());
        installation.setCityId(target.getCityId());
        installation.setAddress(target.getAddress());
        installation.setLatitude(target.getLatitude());
        installation.setLongitude(target.getLongitude());
        return installation;
    }










    /**
     * Copies name, date and status into a bindable model, so setting each one also fires its
     * change notification on the new, still unbound object.
     */
    public static ModelWidgetActivityInstallationsListItem toModelWidgetForActivityInstallationsListItem(@NonNull Installation installation) {
        final ModelWidgetActivityInstallationsListItem model = new ModelWidgetActivityInstallationsListItem();
        model.setName(installation.getName());
        model.setDate(installation.getDate());
        model.setStatus(installation.getStatus());
        return model;
    }
}
