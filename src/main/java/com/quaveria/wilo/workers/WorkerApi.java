/*
 * Wraps the app's remote Api calls as RxJava Singles that turn server responses into app entities.
 * Every request passes its Retrofit Response through checkResponseCode, which fails the Single on
 * any status other than 200, with a message carrying the code and error body. checkError later
 * searches that message text to classify the failure, and getErrorMessage turns the class into a
 * string resource. The shared api field must be set with setApi before any call that uses it.
 * Several methods change and return the Installation they were given, moving its status forward.
 */
package com.quaveria.wilo.workers;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.annimon.stream.Stream;
import com.quaveria.wilo.R;
import com.quaveria.wilo.api.authentication.oauth2.managers.ManagerOAuth2;
import com.quaveria.wilo.api.authentication.oauth2.model.Token;
import com.quaveria.wilo.api.core.Api;
import com.quaveria.wilo.api.entities.InstallationForInfo;
import com.quaveria.wilo.api.entities.InstallationForList;
import com.quaveria.wilo.api.entities.InstallationForStart;
import com.quaveria.wilo.api.entities.InstallationForUpdate;
import com.quaveria.wilo.api.entities.RegionApiEntity;
import com.quaveria.wilo.entities.Installation;
import com.quaveria.wilo.entities.Region;
import com.quaveria.wilo.entities.User;
import com.quaveria.wilo.mappers.MapperInstallation;
import com.quaveria.wilo.mappers.MapperRegion;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Single;

/**
 * Enum singleton: INSTANCE is the one holder of the api reference shared by all callers.
 */
public enum WorkerApi {
    INSTANCE;

    /**
     * Null until setApi runs. Methods that call api directly (for example installationsList) throw
     * a NullPointerException when invoked. Those that reach api inside fromCallable/flatMap report
     * it as an error of the returned Single instead.
     */
    private Api api;

    public void setApi(Api api) {
        this.api = api;
    }

    @NonNull
    public Single<User> authenticate(@NonNull String login, @NonNull String password) {
        // Always forces a new token from the given credentials rather than reusing a stored one.
        // Only the full name carried by the token is copied into a fresh User.
        return ManagerOAuth2
                .INSTANCE
                .forceRefreshToken(login, password)
                .flatMap((Token authToken) -> {
                    User user = new User();
                    user.setFullName(authToken.getFullName());
                    return Single.just(user);
                });
    }

    @NonNull
    public Single<List<Installation>> installationsList(int offset, int limit) {
        // The Api result is turned into a Single and must pass checkResponseCode before its body
        // is mapped.
        return api
                .installationsList(offset, limit)
                .toSingle()
                .flatMap(this::checkResponseCode)
                .flatMap((Response<List<InstallationForList>> response) -> {
                    List<Installation> installationsList = new ArrayList<>();

                    // Each element of the body is mapped to an Installation in the order the
                    // server sent it.
                    Stream
                            .of(response.body())
                            .forEach((InstallationForList installationForList) -> installationsList.add(MapperInstallation.fromListOne(installationForList)));

                    return Single.just(installationsList);
                });
    }

    @NonNull
    public Single<Installation> installationInfo(@NonNull String remoteId) {
        return api
                .installationInfo(remoteId)
                .toSingle()
                .flatMap(this::checkResponseCode)
                .flatMap((Response<InstallationForInfo> response) -> Single.just(MapperInstallation.fromInfoOne(response.body())));
    }

    @NonNull
    public Single<Installation> startInstallation(@NonNull Installation installation) {
        // Only the QR code is sent; the server's answer supplies the remote id used by every later
        // call for this installation.
        return api
                .startInstallation(installation.getQrCode())
                .toSingle()
                .flatMap(this::checkResponseCode)
                .flatMap((Response<InstallationForStart> response) -> Single.just(MapperInstallation.fromStartOne(response.body())))
                .flatMap((Installation installationFromServer) -> {
                    // Server values are copied onto the caller's object, so the returned
                    // Installation is the same instance that was passed in.
                    installation.setRemoteId(installationFromServer.getRemoteId());
                    installation.setName(installationFromServer.getName());
                    installation.setVendorCode(installationFromServer.getVendorCode());
                    installation.setDescription(installationFromServer.getDescription());
                    installation.setStatus(Installation.Status.ON_SERVER);

                    return Single.just(installation);
                });
    }

    @NonNull
    public Single<Installation> updateInstallationInfo(@NonNull Installation installation) {
        // Mapping runs inside fromCallable so a failure while building the update payload becomes
        // an error of the Single instead of an exception at call time.
        return Single
                .fromCallable(() -> MapperInstallation.toUpdateOne(installation))
                .flatMap((InstallationForUpdate forUpdate) -> api
                        .updateInstallationInfo(installation.getRemoteId(), forUpdate)
                        .toSingle())
                .flatMap(this::checkResponseCode)
                .flatMap((Response<Void> response) -> {
                    // Status only advances after the server accepted the update with 200.
                    installation.setStatus(Installation.Status.ON_SERVER_INFO_UPDATED);
                    return Single.just(installation);
                });
    }

    @NonNull
    public Single<Installation> uploadInstallationPhoto(@NonNull Installation installation, @NonNull File photo) {
        // The existence check runs inside the callable, so a missing file yields an
        // IllegalArgumentException through the Single rather than a thrown exception.
        return Single
                .fromCallable(() -> {
                    if (!photo.exists()) {
                        throw new IllegalArgumentException("photo file does not exists");
                    }
                    return MultipartBody.Part.createFormData("photo", photo.getName(), RequestBody.create(MediaType.parse("image/*"), photo));
                })
                .flatMap((MultipartBody.Part photoMultiPart) -> api
                        .uploadInstallationPhoto(installation.getRemoteId(), photoMultiPart)
                        .toSingle())
                .flatMap(this::checkResponseCode)
                .flatMap((Response<Void> response) -> {
                    // the local photo is removed once the upload succeeded
                    if (!photo.delete()) {
                        // If deletion fails after a successful upload, the Single still errors, so
                        // the caller sees a failure although the server already has the photo.
                        throw new IllegalStateException("photo file can not be deleted");
                    }
                    return Single.just(installation);
                });
    }

    @NonNull
    public Single<Installation> completeInstallation(@NonNull Installation installation) {
        return api
                .completeInstall(installation.getRemoteId())
                .toSingle()
                .flatMap(this::checkResponseCode)
                .flatMap((Response<Void> response) -> {
                    // A successful completion request moves the local status to IN_PROGRESS.
                    installation.setStatus(Installation.Status.IN_PROGRESS);
                    return Single.just(installation);
                });
    }

    @NonNull
    public Single<List<Region>> getRegionsAndCitiesList() {
        return api
                .getRegionsAndCities()
                .toSingle()
                .flatMap(this::checkResponseCode)
                .flatMap((Response<List<RegionApiEntity>> response) -> {
                    // Each region entity from the body is mapped to a Region, keeping the server's
                    // order.
                    List<Region> regionsList = new ArrayList<>();

                    Stream
                            .of(response.body())
                            .forEach((RegionApiEntity region) -> regionsList.add(MapperRegion.fromListOne(region)));

                    return Single.just(regionsList);
                });
    }

    // Maps an error to a known API error by looking for server error markers in its message;
    // the longer codes are checked before the shorter prefixes they start with.
    @NonNull
    public Api.Errors checkError(Throwable throwable) {
        // A null message gives UNKNOWN. Example: checkResponseCode on a 400 with body
        // {"code":103,...} produces "server returned error: 400 | {"code":103,...}", which stops
        // at the first test and gives INSTALLATION_STATUS_LOST. A message matching none of the
        // markers falls through to UNKNOWN.
        return throwable.getMessage() == null
                ? Api.Errors.UNKNOWN
                : throwable.getMessage().contains("{\"code\":103")
                ? Api.Errors.INSTALLATION_STATUS_LOST
                : throwable.getMessage().contains("{\"code\":102")
                ? Api.Errors.INSTALLATION_NOT_EXISTS
                : throwable.getMessage().contains("{\"code\":104")
                ? Api.Errors.INVALID_REGION_AND_CITY_ID
                : throwable.getMessage().contains("{\"code\":101")
                ? Api.Errors.QR_CODE_IS_USED
                : throwable.getMessage().contains("{\"code\":2")
                ? Api.Errors.ENTITY_NOT_FOUND
                : throwable.getMessage().contains("{\"code\":3")
                ? Api.Errors.INVALID_PARAM_VALUE
                : throwable.getMessage().contains("get authentication token failed with params:")
                ? Api.Errors.GET_TOKEN
                : throwable.getMessage().contains("{\"error\":\"invalid_token\"")
                ? Api.Errors.INVALID_AUTH_TOKEN
                : Api.Errors.UNKNOWN;
    }

    @StringRes
    public int getErrorMessage(Api.Errors error) {
        // Any error without its own case, UNKNOWN included, gets the generic unknown-error text.
        switch (error) {
            case GET_TOKEN:
                return R.string.api_error_get_token;
            case ENTITY_NOT_FOUND:
                return R.string.api_error_entity_not_found;
            case INVALID_PARAM_VALUE:
                return R.string.api_error_invalid_param_value;
            case QR_CODE_IS_USED:
                return R.string.api_error_qr_code_is_used;
            case INSTALLATION_NOT_EXISTS:
                return R.string.api_error_installation_not_exists;
            case INSTALLATION_STATUS_LOST:
                return R.string.api_error_installation_status_lost;
            case INVALID_AUTH_TOKEN:
                return R.string.api_error_authentication;
            case INVALID_REGION_AND_CITY_ID:
                return R.string.api_error_invalid_region_and_city_id;
            default:
                return R.string.api_error_unknown;
        }
    }

    @NonNull
    final <T> Single<? extends Response<T>> checkResponseCode(@NonNull Response<T> targetResponse) {
        return Single
                .fromCallable(() -> {
                    if (targetResponse.code() != 200) {
                        ResponseBody errorBody = targetResponse.errorBody();
                        // The message format "server returned error: <code> | <body>" is what
                        // checkError searches. Example: a 404 with body {"code":2} becomes "server
                        // returned error: 404 | {"code":2}" and maps to ENTITY_NOT_FOUND. A
                        // missing error body is written as "unknown".
                        throw new RuntimeException("server returned error: " + targetResponse.code() + " | " + (errorBody != null ? errorBody.string() : "unknown"));
                    }

                    return targetResponse;
                });
    }
}
