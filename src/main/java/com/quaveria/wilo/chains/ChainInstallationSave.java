/*
 * Sends one locally stored installation to the server and then removes it from the local database,
 * all as one RxJava Single. The steps run in order: start it on the server, update its info,
 * upload every file in its photos directory, mark the target as photos-uploaded, save it locally,
 * then delete it locally. A step is skipped when the status shows it has already been done. The
 * two server errors for a missing installation or a lost status are absorbed, and the chain
 * carries on with the original target.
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
import java.util.List;

import rx.Observable;
import rx.Single;
import rx.functions.Func1;

public class ChainInstallationSave
		implements Chain<Installation> {
	@Override
	public Single<Installation> single(@NonNull final Installation target) {
		Single<Installation> single = Single.just(target)
				/*
				 * Start installation
				 */
				.flatMap(new Func1<Installation, Single<Installation>>() {
					@Override
					public Single<Installation> call(Installation installation) {
						// Only the exact ON_SERVER status skips the start call; every other status
						// goes through start.
						return installation.getStatus() == Installation.Status.ON_SERVER
								? Single.just(installation)
								: ManagerInstallations.INSTANCE.start(installation);
					}
				})
				/*
				 * Update installation info
				 */
				.flatMap(new Func1<Installation, Single<? extends Installation>>() {
					@Override
					public Single<? extends Installation> call(Installation installation) {
						return installation.getStatus() == Installation.Status.ON_SERVER_INFO_UPDATED
								? Single.just(installation)
								: ManagerInstallations.INSTANCE.updateInfo(installation).onErrorReturn(new Func1<Throwable, Installation>() {
							@Override
							public Installation call(Throwable error) {
								Api.Errors apiError = WorkerApi.INSTANCE.checkError(error);

								// Any other error is rethrown wrapped in a RuntimeException, which
								// fails the whole Single; these two codes replace the result with
								// the original target, not with the start output.
								if (apiError != Api.Errors.INSTALLATION_NOT_EXISTS && apiError != Api.Errors.INSTALLATION_STATUS_LOST) {
									throw new RuntimeException(error);
								}

								// Installation missing on the server: go on with the local one
								return target;
							}
						});
					}
				})
				/*
				 * Upload installation photos
				 */
				/*
				 * Upload all files
				 */
				.flatMapObservable(new Func1<Installation, Observable<File>>() {
					@Override
					public Observable<File> call(Installation installation) {
						File photosDir = new File(installation.getPhotosDirPath());
						Observable<File> observable;

						// A missing directory, an empty one, or listFiles returning null all give
						// an empty stream, so no upload is attempted.
						if (!photosDir.exists()) {
							observable = Observable.from(new File[0]);
						} else {
							File[] photos = photosDir.listFiles();
							observable = (photos == null || photos.length == 0) ? Observable.from(new File[0]) : Observable.from(photos);
						}

						return observable;
					}
				})
				.flatMap(new Func1<File, Observable<? extends Installation>>() {
					@Override
					public Observable<? extends Installation> call(File file) {
						// Each upload is sent for the original target rather than the emitted
						// installation, and it follows the same error rule as the info update.
						return ManagerInstallations.INSTANCE.uploadPhoto(target, file)
								.onErrorReturn(new Func1<Throwable, Installation>() {
									@Override
									public Installation call(Throwable error) {
										Api.Errors apiError = WorkerApi.INSTANCE.checkError(error);

										if (apiError != Api.Errors.INSTALLATION_NOT_EXISTS && apiError != Api.Errors.INSTALLATION_STATUS_LOST) {
											throw new RuntimeException(error);
										}

										// Installation missing on the server: go on with the local one
										return target;
									}
								})
								.toObservable();
					}
				})
				.toList()
				.flatMap(new Func1<List<Installation>, Observable<Installation>>() {
					@Override
					public Observable<Installation> call(List<Installation> list) {
						// toList emits one list even when there were no files, so toSingle always
						// gets exactly one item; the upload results are dropped and the target
						// goes on.
						return Observable.just(target);
					}
				})
				.toSingle()

				/*
				 * Update installation status
				 */
				.flatMap(new Func1<Installation, Single<Installation>>() {
					@Override
					public Single<Installation> call(Installation installation) {
						// The status is set on target itself, which is also the installation
						// passed on here, so the next save stores it.
						target.setStatus(Installation.Status.ON_SERVER_PHOTOS_UPLOADED);

						return Single.just(installation);
					}
				});

		single = single
				/*
				 * Update installation changes
				 */
				.flatMap(new Func1<Installation, Single<Installation>>() {
					@Override
					public Single<Installation> call(Installation installation) {
						// Saving first writes the photos-uploaded status before the local row is
						// deleted in the next step.
						return WorkerDatabase.INSTANCE.updateInstallation(installation);
					}
				})
				/*
				 * Delete installation from local database
				 */
				.flatMap(new Func1<Installation, Single<? extends Installation>>() {
					@Override
					public Single<? extends Installation> call(Installation installation) {
						return WorkerDatabase.INSTANCE.deleteInstallation(installation);
					}
				});

		return single;
	}
}
