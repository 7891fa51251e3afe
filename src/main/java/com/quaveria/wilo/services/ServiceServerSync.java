/*
 * A started service that, every minute on a timer thread, refreshes the locally stored unchecked
 * installations from the server by QR code and then pushes every installation awaiting sync
 * through a save or register chain. When there is no network it only rebroadcasts the
 * unchecked-installations count. Results reach the offline-mode screen as local broadcasts: the
 * badge count, and an error message when the refresh fails. Static flags report whether a service
 * instance exists and keep sync passes from overlapping.
 */
package com.quaveria.wilo.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.annimon.stream.Stream;
import com.quaveria.wilo.R;
import com.quaveria.wilo.api.core.Api;
import com.quaveria.wilo.chains.ChainInstallationRegister;
import com.quaveria.wilo.chains.ChainInstallationSave;
import com.quaveria.wilo.entities.Installation;
import com.quaveria.wilo.ui.activities.core.OfflineModeActivity;
import com.quaveria.wilo.utils.AndroidUtils;
import com.quaveria.wilo.workers.WorkerApi;
import com.quaveria.wilo.workers.WorkerDatabase;
import com.quaveria.wilo.workers.WorkerSchedulers;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;

public class ServiceServerSync extends Service {
  /**
   * Timer period in milliseconds; the first tick runs immediately because the initial delay is
   * zero.
   */
  private static final int WAKE_UP_PERIOD = 60 * 1000;// 60 seconds

  private ConnectivityManager connectivityManager;
  /**
   * Static so that isRunning() can be asked without a service reference; set in onCreate and
   * cleared in onDestroy.
   */
  private static boolean isRunning = false;
  private Timer timer;
  private static volatile boolean isWorking;

  public static Intent buildIntent(@NonNull Context context) {
    return new Intent(context, ServiceServerSync.class);
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    // Binding is not supported, so the service must be started, for example with buildIntent.
    return null;
  }

  @Override
  public void onCreate() {
    isRunning = true;
    super.onCreate();
    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    timer = new Timer();
    // Ticks run taskImpl on the Timer's own thread and do not wait for the Rx work started by the
    // previous tick, so two passes can overlap.
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        taskImpl();
      }
    }, 0, WAKE_UP_PERIOD);
  }

  @Override
  public void onDestroy() {
    // This stops future ticks only; Rx subscriptions already started are not unsubscribed here.
    timer.cancel();
    super.onDestroy();
    isRunning = false;
  }

  public static boolean isRunning() {
    return isRunning;
  }

  private void taskImpl() {
    if (AndroidUtils.isNetworkConnected(this)) {
      WorkerDatabase.INSTANCE.getUncheckedInstallationsOnDevice()
          .flatMapObservable(Observable::from)
          .flatMap(installation -> {

                    return WorkerApi.INSTANCE.installationInfo(installation.getQrCode())
                        .onErrorReturn(error -> {
                          Api.Errors errorCode = WorkerApi.INSTANCE.checkError(error);
                          if (errorCode == Api.Errors.QR_CODE_IS_USED
                              || errorCode == Api.Errors.ENTITY_NOT_FOUND
                              || errorCode == Api.Errors.INVALID_PARAM_VALUE) {
                            installation.setStatus(Installation.Status.ON_DEVICE_INCORRECT);
                            installation.setName(getString(R.string.incorrect_installation_name_placeholder));
                          }
                          return installation;
                        })
                        .flatMap(installationFromApi -> {
                          installation.setName(installationFromApi.getName());
                          installation.setVendorCode(installationFromApi.getVendorCode());
                          installation.setDescription(installationFromApi.getDescription());
                          return WorkerDatabase.INSTANCE.updateInstallation(installation);
                        }).toObservable();
                  }
          ).toList()
          .flatMap(installations -> {
            AtomicInteger incorrectInstallationsCount = new AtomicInteger(0);
            Stream.of(installations).forEach(installation -> {
              if (installation.getStatus() == Installation.Status.ON_DEVICE_INCORRECT) {
                incorrectInstallationsCount.incrementAndGet();
              }
            });
            return Observable.just(incorrectInstallationsCount.get());
          })
          .toSingle()
          .subscribeOn(WorkerSchedulers.INSTANCE.bg())
              .observeOn(WorkerSchedulers.INSTANCE.bg())
              .subscribe(incorrectInstallationsCount -> {
                // Sync runs after the refresh on both success and error, so pending installations
                // still upload when the refresh fails.
                syncInstallations();
              },
                  error -> {
                    error.printStackTrace();
                    broadcastErrorMessage(error);
                    syncInstallations();
                  }
          );
    } else {
      // Offline, nothing is fetched or uploaded; only the badge is refreshed from the database.
      syncBadge();
    }
  }

  private void syncBadge() {
    WorkerDatabase.INSTANCE
        .getUncheckedInstallationsCount()
        .subscribeOn(WorkerSchedulers.INSTANCE.bg())
        .observeOn(WorkerSchedulers.INSTANCE.bg())
        .subscribe(count -> broadcastBadgeMessage(count));
  }

  public synchronized void syncInstallations() {
    // The static flag keeps a new pass from starting while the previous one is still running; it
    // is checked and set under the service's lock, as passes reach here from several background
    // threads. Both terminal callbacks must clear it, or syncing would never run again.
    if (!isWorking) {
      isWorking = true;
      // Installations whose action is SAVE go through ChainInstallationSave and all others through
      // ChainInstallationRegister. toList makes completion wait for every chain.
      WorkerDatabase.INSTANCE.getInstallationsForSync()
              .flatMapObservable(Observable::from)
              .flatMap(installation ->
                  installation.getAction() == Installation.Action.SAVE ?
                      new ChainInstallationSave().single(installation).toObservable() :
                      new ChainInstallationRegister().single(installation).toObservable()
              )
              .toList()
              .subscribeOn(WorkerSchedulers.INSTANCE.bg())
              .observeOn(WorkerSchedulers.INSTANCE.bg())
              .subscribe(installations -> {},
                      error -> {
                        isWorking = false;
                        error.printStackTrace();
                        syncBadge();
                      },
                      () -> {
                        isWorking = false;
                        syncBadge();
                      }
              );
    }
  }

  final void broadcastBadgeMessage(int count) {
    // The count travels in the "message" extra under the activity's badge action.
    Intent intent = new Intent(OfflineModeActivity.UPDATE_BADGE_EVENT);
    intent.putExtra("message", count);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  private void broadcastErrorMessage(Throwable error) {
    Intent intent = new Intent(OfflineModeActivity.SYNCSERVICE_ERROR_EVENT);
    // The error is mapped to an API error code, then to a string resource that is resolved here.
    intent.putExtra("message", getString(WorkerApi.INSTANCE.getErrorMessage(WorkerApi.INSTANCE.checkError(error))));
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }
}
