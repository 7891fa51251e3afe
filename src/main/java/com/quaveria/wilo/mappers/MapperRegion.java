/*
 * Converts region API entities, with their nested cities, into local Region and City objects. Each
 * city is linked to its region through the region id passed down from the parent.
 */
package com.quaveria.wilo.mappers;

import android.support.annotation.NonNull;

import com.annimon.stream.Stream;
import com.quaveria.wilo.api.entities.CityApiEntity;
import com.quaveria.wilo.api.entities.RegionApiEntity;
import com.quaveria.wilo.entities.City;
import com.quaveria.wilo.entities.Region;

import java.util.ArrayList;
import java.util.List;

public class MapperRegion {


    @NonNull public static Region fromListOne(@NonNull RegionApiEntity target) {
        final Region region = new Region();
        region.setId(target.getId());
        region.setName(target.getName());

        final List<City> citiesList = new ArrayList<>();
        // Cities keep the API order. Each one gets the enclosing region's id from the caller
        // rather than from the city entity.
        Stream.of(target.getCities()).forEach(c -> citiesList.add(fromListOneCity(c, target.getId())));
        region.setCities(citiesList);

        return region;
    }

    /**
     * regionId is supplied by the caller; fromListOne passes the id of the region being mapped.
     */
    @NonNull public static City fromListOneCity(@NonNull CityApiEntity target, @NonNull Long regionId) {
        final City city = new City();
        city.setId(target.getId());
        city.setName(target.getName());
        city.setRegionId(regionId);
        return city;
    }
}
