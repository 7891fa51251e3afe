/*
 * Gives the app one place to work with installations, returning each result as an RxJava Single.
 * The calls that change an installation on the server (start, updateInfo, complete) pass the
 * server's reply on to WorkerDatabase.updateInstallation, so their Single emits what that step
 * emits. info and uploadPhoto go to the API only and store nothing. Listing comes in two forms,
 * local from the database and remote from the API, and both are paged by offset and limit.
 */
package com.quaveria.wilo.managers;

import android.support.annotation.NonNull;

import com.quaveria.wilo.entities.Installation;
import com.quaveria.wilo.workers.WorkerApi;
import com.quaveria.wilo.workers.WorkerDatabase;

import java.io.File;
import java.util.List;

import rx.Single;

public enum ManagerInstallations {
    INSTANCE;

    @NonNull
    public Single<Installation> info(@NonNull final String identity) {
        return WorkerApi.INSTANCE.installationInfo(identity);
    }

    @NonNull
    public Single<Installation> start(@NonNull Installation installation) {
        // flatMap starts the database write only after the API call succeeds. An API error reaches
        // the subscriber with nothing written.
        return WorkerApi.INSTANCE
                .startInstallation(installation)
                .flatMap(WorkerDatabase.INSTANCE::updateInstallation);
    }

    @NonNull
    public Single<Installation> updateInfo(@NonNull Installation installation) {
        return WorkerApi.INSTANCE
                .updateInstallationInfo(installation)
                .flatMap(WorkerDatabase.INSTANCE::updateInstallation);
    }

    @NonNull
    public Single<Installation> uploadPhoto(@NonNull Installation installation, @NonNull File photo) {
        return WorkerApi.INSTANCE.uploadInstallationPhoto(installation, photo);
    }

    @NonNull
    public Single<Installation> complete(@NonNull Installation installation) {
        return WorkerApi.INSTANCE
                .completeInstallation(installation)
                .flatMap(WorkerDatabase.INSTANCE::updateInstallation);
    }

    @NonNull
    public Single<List<Installation>> listLocal(int offset, int limit) {
        return WorkerDatabase.INSTANCE.installationsList(offset, limit);
    }

    @NonNull
    public Single<List<Installation>> listRemote(int offset, int limit) {
        return WorkerApi.INSTANCE.installationsList(offset, limit);
    }
}
