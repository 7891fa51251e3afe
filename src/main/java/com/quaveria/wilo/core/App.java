/*
 * Builds the process-wide services when the Android process starts and exposes them through
 * singletons. onCreate sets up crash reporting and then the RxJava schedulers, the greenDAO
 * session and two Retrofit clients, and hands each to WorkerSchedulers, WorkerDatabase,
 * ManagerOAuth2 or WorkerApi. It then ensures a private photos directory exists and starts
 * SQLiteConnectionService. The OAuth2 client uses Retrofit's default HTTP client, while the main
 * API client runs through an OkHttp client that carries OAuth2Interceptor and OAuth2Authenticator.
 */
package com.quaveria.wilo.core;

import android.app.Application;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.quaveria.wilo.api.authentication.oauth2.core.OAuth2;
import com.quaveria.wilo.api.authentication.oauth2.core.OAuth2Authenticator;
import com.quaveria.wilo.api.authentication.oauth2.core.OAuth2Interceptor;
import com.quaveria.wilo.api.authentication.oauth2.managers.ManagerOAuth2;
import com.quaveria.wilo.api.core.Api;
import com.quaveria.wilo.greendao.DaoMaster;
import com.quaveria.wilo.greendao.DaoSession;
import com.quaveria.wilo.services.SQLiteConnectionService;
import com.quaveria.wilo.workers.WorkerApi;
import com.quaveria.wilo.workers.WorkerDatabase;
import com.quaveria.wilo.workers.WorkerSchedulers;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSerializer;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class App
        extends Application {
    /**
     * Database name passed to the greenDAO open helper.
     */
    private static final String DB_WILO                 = "wilo";
    /**
     * Subdirectory created under the app's internal files directory by mkDirs.
     */
    private static final String PHOTOS_DIR              = "photos";
    private static final String API_BASE_URL            = "https://service.example/api/";
    // The server's base URL can be set on the command line, e.g. to a server on this machine.
    private static final String API_BASE_URL_SETTING    = "wilo.api.base.url";
    /**
     * Set once in onCreate, so INSTANCE() returns null for any code that runs before that
     * assignment.
     */
    private static       App    INSTANCE                = null;

    /**
     * Absolute path of the photos directory, or null when mkDirs could not create it.
     */
    private String photosDirPath;

    public static App INSTANCE() {return INSTANCE;}

    @Override
    public void onCreate() {
        // Crash reporting is set up first, so every later step in this method already runs with it
        // in place.
        super.onCreate();
        setupFabricCrashlytics();
        INSTANCE = this;
        // Managers are wired before the service starts, so the workers already hold their
        // schedulers, DAO session and API when it begins.
        initManagers();
        mkDirs();
        SQLiteConnectionService.start(this);
    }

    @Override
    public void onTerminate() {
        // The platform calls onTerminate only in emulated process environments, so on a real
        // device this stop call does not run when the process is killed.
        SQLiteConnectionService.stop();
        super.onTerminate();
    }

    private void initManagers() {
        // The API and database schedulers each wrap a single-thread executor, so work sent to
        // either runs one task at a time in submission order. Background work shares a pool of 4
        // threads, and UI work goes to the Android main thread. None of these executors is ever
        // shut down.
        Scheduler apiScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
        Scheduler dbScheduler  = Schedulers.from(Executors.newSingleThreadExecutor());
        Scheduler bgScheduler  = Schedulers.from(Executors.newFixedThreadPool(4));
        Scheduler uiScheduler  = AndroidSchedulers.mainThread();

        WorkerSchedulers.INSTANCE.setApiScheduler(apiScheduler);
        WorkerSchedulers.INSTANCE.setDbScheduler(dbScheduler);
        WorkerSchedulers.INSTANCE.setBgScheduler(bgScheduler);
        WorkerSchedulers.INSTANCE.setUiScheduler(uiScheduler);

        // greenDAO's DevOpenHelper drops and recreates every table when the schema version
        // changes, so stored rows, including tokens, do not survive such an upgrade.
        DaoMaster.OpenHelper openHelper = new DaoMaster.DevOpenHelper(this, DB_WILO);
        // getWritableDatabase opens or creates the database on the calling thread, which here is
        // the main thread during startup.
        DaoMaster            daoMaster  = new DaoMaster(openHelper.getWritableDatabase());
        DaoSession           daoSession = daoMaster.newSession();
        WorkerDatabase.INSTANCE.setDaoSession(daoSession);
        // This client has no custom OkHttpClient, so token calls bypass OAuth2Interceptor and
        // OAuth2Authenticator. With excludeFieldsWithoutExposeAnnotation, only fields marked
        // @Expose are read or written. The base URL is read separately here and for the API
        // client, so both point at the same server.
        Retrofit riOAuth2 = new Retrofit.Builder()
                                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                                                                                             .excludeFieldsWithoutExposeAnnotation()
                                                                                             .create()))
                                    .baseUrl(System.getProperty(API_BASE_URL_SETTING, API_BASE_URL))
                                    .build();
        // ManagerOAuth2 gets its token DAO and OAuth2 service before the API client below is
        // built.
        ManagerOAuth2.INSTANCE.setTokenDao(daoSession.getTokenDao());
        ManagerOAuth2.INSTANCE.setOAuth2(riOAuth2.create(OAuth2.class));
        // BASIC logs request and response lines only, so auth headers and token bodies stay out of the log
        OkHttpClient httpClient = new OkHttpClient.Builder()
                                          .authenticator(new OAuth2Authenticator())
                                          .addInterceptor(new OAuth2Interceptor())
                                          .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                                          .connectTimeout(10, TimeUnit.MINUTES)
                                          .writeTimeout(10, TimeUnit.MINUTES)
                                          .readTimeout(10, TimeUnit.MINUTES)
                                          .build();
        // A Void value serializes to JSON null. A Date serializes as its epoch milliseconds from
        // getTime(), so new Date(1500) becomes the JSON number 1500 rather than a formatted
        // string.
        Retrofit riApi = new Retrofit.Builder()
                                 .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                                 .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                                                                                          .excludeFieldsWithoutExposeAnnotation()
                                                                                          .registerTypeHierarchyAdapter(
                                                                                                  Void.class,
                                                                                                  (JsonSerializer<Void>) (src, typeOfSrc, context) -> null)
                                                                                          .registerTypeHierarchyAdapter(
                                                                                                  Date.class,
                                                                                                  (JsonSerializer<Date>) (src, typeOfSrc, context) -> src == null
                                                                                                                                                              ? null
                                                                                                                                                              : context.serialize(
                                                                                                                                                                      src.getTime()))
                                                                                          .create()))
                                 .baseUrl(System.getProperty(API_BASE_URL_SETTING, API_BASE_URL))
                                 .client(httpClient)
                                 .build();
        // Api calls made through WorkerApi go through httpClient, and so through the OAuth2
        // interceptor and authenticator.
        WorkerApi.INSTANCE.setApi(riApi.create(Api.class));
    }

    private void mkDirs() {
        // A directory that already exists is reused as it is; otherwise mkdirs creates it along
        // with any missing parents. If creation fails, photosDirPath stays null.
        File photosDir = new File(getFilesDir().getAbsolutePath() + File.separator + PHOTOS_DIR);
        photosDirPath = photosDir.exists()
                                ? photosDir.getAbsolutePath()
                                : photosDir.mkdirs()
                                          ? photosDir.getAbsolutePath()
                                          : null;
    }

    @Nullable
    public String getPhotosDirPath() {return photosDirPath;}

    private void setupFabricCrashlytics() {
        // disabled(false) leaves Crashlytics reporting switched on for every build.
        Crashlytics crashlyticsKit =
                new Crashlytics.Builder()
                        .core(new CrashlyticsCore.Builder().disabled(false).build())
                        .build();

        Fabric.with(this, crashlyticsKit, new Crashlytics());
    }
}
