/*
 * Lists regions as a Single, read either from the local database or from the remote API. The two
 * sources are chosen by method, and neither result is stored here.
 */
package com.quaveria.wilo.managers;

import android.support.annotation.NonNull;

import com.quaveria.wilo.entities.Region;
import com.quaveria.wilo.workers.WorkerApi;
import com.quaveria.wilo.workers.WorkerDatabase;

import java.util.List;

import rx.Single;

public enum ManagerRegions {
    INSTANCE;

    @NonNull
    public Single<List<Region>> listLocal() {
        return WorkerDatabase.INSTANCE.regionsList();
    }

    @NonNull
    public Single<List<Region>> listRemote() {
        return WorkerApi.INSTANCE.getRegionsAndCitiesList();
    }
}
