/*
 * Registers one saved installation with the server as a single Single pipeline. It starts the
 * installation if it is still on the device, sends its info if it is on the server, and uploads
 * each file in its photos folder. It then marks and saves it as photos-uploaded, completes it on
 * the server and deletes the local record.
 */
package com.quaveria.wilo.chains;

import android.support.annotation.NonNull;

import com.quaveria.wilo.api.core.Api;
import com.quaveria.wilo.chains.core.Chain;
import com.quaveria.wilo.entities.Installation;
import com.quaveria.wilo.managers.ManagerInstallations;
import com.quaveria.wilo.workers.WorkerApi;
import com.quaveria.wilo.workers.WorkerDatabase;

import java.io.File;

import rx.Observable;
import rx.Single;

public class ChainInstallationRegister implements Chain<Installation> {

	@Override
	public Single<Installation> single(@NonNull Installation target) {
		return Single.just(target)
				.flatMap(installation -> {

					if (installation.getStatus() == Installation.Status.ON_DEVICE) {
						/* получаем id установки */
						return ManagerInstallations.INSTANCE.start(installation);
					} else {
						return Single.just(installation);
					}
				})
				.flatMap(installation -> {

					if (installation.getStatus() == Installation.Status.ON_SERVER) {
						/* обновляем информацию об установке */
						return ManagerInstallations.INSTANCE.updateInfo(installation)
								.onErrorReturn(error -> {
									Api.Errors apiError = WorkerApi.INSTANCE.checkError(error);

									// Only these two errors let the chain go on, with the original
									// target instead of the server's result. Any other error is
									// rethrown wrapped and fails the whole Single; the upload and
									// complete steps below follow the same rule.
									if ((apiError == Api.Errors.INSTALLATION_NOT_EXISTS) || (apiError == Api.Errors.INSTALLATION_STATUS_LOST)) {
										return target;
									} else {
										throw new RuntimeException(error);
									}
								});
					} else {
						return Single.just(installation);
					}
				})
				.flatMapObservable(installation -> {
					File dir = new File(installation.getPhotosDirPath());
					Observable<File> files;

					if (dir.exists()) {
						File[] photos = dir.listFiles();

						// A missing folder, a null listing or an empty folder gives no files.
						// toList still emits an empty list, so the chain goes on to completion
						// with nothing uploaded.
						files = photos != null && photos.length != 0 ? Observable.from(photos) : Observable.empty();
					} else {
						files = Observable.empty();
					}

					return files;
				})

				.flatMap(file -> ManagerInstallations.INSTANCE.uploadPhoto(target, file)
						.onErrorReturn(error -> {
							Api.Errors apiError = WorkerApi.INSTANCE.checkError(error);

							if ((apiError == Api.Errors.INSTALLATION_NOT_EXISTS) || (apiError == Api.Errors.INSTALLATION_STATUS_LOST)) {
								return target;
							} else {
								throw new RuntimeException(error);
							}
						})
						.toObservable()
				)
				.toList()
				.flatMap(files -> Observable.just(target)).toSingle()
				.flatMap(response -> {
					// This runs only after every upload has finished or had its error swallowed.
					// The status is set on target, which is then saved, completed and deleted.
					target.setStatus(Installation.Status.ON_SERVER_PHOTOS_UPLOADED);
					return Single.just(response);
				})
				.flatMap(installation -> WorkerDatabase.INSTANCE
						.updateInstallation(installation)
				).flatMap(installation -> ManagerInstallations.INSTANCE.complete(installation)
						.onErrorReturn(error -> {
							Api.Errors apiError = WorkerApi.INSTANCE.checkError(error);

							if ((apiError == Api.Errors.INSTALLATION_NOT_EXISTS) || (apiError == Api.Errors.INSTALLATION_STATUS_LOST)) {
								return target;
							} else {
								throw new RuntimeException(error);
							}
						})
				).flatMap(installation -> WorkerDatabase.INSTANCE
						.deleteInstallation(installation));
	}
}
