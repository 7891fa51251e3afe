/*
 * Handles the signed-in user. authenticate sends the credentials to the API and then stores the
 * returned user through WorkerDatabase.setUser, emitting that step's result. The other two methods
 * read or delete the stored user with no network call.
 */
package com.quaveria.wilo.managers;

import android.support.annotation.NonNull;

import com.quaveria.wilo.entities.User;
import com.quaveria.wilo.workers.WorkerApi;
import com.quaveria.wilo.workers.WorkerDatabase;

import rx.Single;

public enum ManagerUsers {
    INSTANCE;

    @NonNull
    public Single<User> authenticate(@NonNull String username, @NonNull String password) {
        // If the API call fails, setUser is never called, so a failed login leaves the stored user
        // unchanged.
        return WorkerApi.INSTANCE.authenticate(username, password)
                .flatMap(WorkerDatabase.INSTANCE::setUser);
    }

    @NonNull
    public Single<User> getLastAuthenticatedUser() {
        return WorkerDatabase.INSTANCE.getUser();
    }

    @NonNull
    public Single<Void> exitByLastAuthenticatedUser() {
        return WorkerDatabase.INSTANCE.deleteUser();
    }
}
