package com.quaveria.wilo.api.core;

import com.quaveria.wilo.api.entities.InstallationForInfo;
import com.quaveria.wilo.api.entities.InstallationForList;
import com.quaveria.wilo.api.entities.InstallationForStart;
import com.quaveria.wilo.api.entities.InstallationForUpdate;
import com.quaveria.wilo.api.entities.RegionApiEntity;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit service for installations. Each call returns Observable<Response<T>>, so an HTTP error
 * status arrives as a Response whose code must be checked. onError carries only transport or
 * conversion failures.
 */
public interface Api {
	/**
	 * Получить информацию об установке
	 * @param qrCode qr-код установка
	 * @return {@link InstallationForInfo}
	 */
	@GET("installation/info")
	Observable<Response<InstallationForInfo>> installationInfo(
			@Query("qr_code")
					String qrCode);

	/**
	 * Получить список выполненых установок
	 * @param offset смещение в списке
	 * @param limit кол-во элемленов в выборке
	 * @return {@link List<InstallationForList>}
	 */
	@GET("installation/list")
	Observable<Response<List<InstallationForList>>> installationsList(
			@Query("offset")
					int offset,
			@Query("limit")
					int limit);

	/**
	 * Получить список регионов и вложенных в них городов
	 * @return {@link List<RegionApiEntity>}
	 */
	@GET("regions_and_cities/list")
	Observable<Response<List<RegionApiEntity>>> getRegionsAndCities();

	/**
	 *  Активация в системе qr-кода
	 * @param qr_code qr-код токена
	 * @return {@link InstallationForStart}
	 */
	@POST("installation/start")
	Observable<Response<InstallationForStart>> startInstallation(
			@Query("qr_code")
					String qr_code);

	/**
	 * Отправка фото
	 * @param id id установки
	 * @param photo фото
	 * @return OK если успешно отправили файл
	 */
	@Multipart
	@POST("installation/upload_photo")
	Observable<Response<Void>> uploadInstallationPhoto(
			@Query("id")
					long id,
			@Part
					MultipartBody.Part photo);

	/**
	 * Обновить информацию об установке
	 * @param id id установки
	 * @param installation данные об установке
	 * @return OK
	 */
	@Headers("Content-Type: application/json")
	@POST("installation/update")
	Observable<Response<Void>> updateInstallationInfo(
			@Query("id")
					long id,
			@Body
					InstallationForUpdate installation);

	/**
	 * Завершение установки
	 * @param id id установки
	 * @return OK если установка завершена
	 */
	@POST("installation/complete")
	Observable<Response<Void>> completeInstall(
			@Query("id")
					long id);

	// | ------------------------------------------------------------------ |
	// | --------------------------- ERRORS ------------------------------- |
	// | ------------------------------------------------------------------ |
	enum Errors {

		GET_TOKEN,
		ENTITY_NOT_FOUND,
		INVALID_PARAM_VALUE,
		/**
		 * The registration chain tolerates INSTALLATION_NOT_EXISTS and INSTALLATION_STATUS_LOST
		 * and keeps going. Renaming or removing either constant changes which failures abort
		 * registration.
		 */
		INSTALLATION_NOT_EXISTS,
		INVALID_REGION_AND_CITY_ID,
		INSTALLATION_STATUS_LOST,
		QR_CODE_IS_USED,
		INVALID_AUTH_TOKEN,
		UNKNOWN
	}
}
