/*
 * Wraps the greenDAO session in a single enum instance and exposes reads and writes of
 * installations, the user, the OAuth2 token, regions and cities, most of them as RxJava 1 Singles.
 * setDaoSession must run first. The fromCallable bodies read the session when they are subscribed.
 * The rx() and rxTx() methods and the three plain lookups read it as soon as they are called.
 * mergeInstallationsList folds an incoming list into the stored rows that share its remote ids.
 */
package com.quaveria.wilo.workers;

import android.support.annotation.NonNull;

import com.annimon.stream.Stream;
import com.quaveria.wilo.api.authentication.oauth2.managers.ManagerOAuth2;
import com.quaveria.wilo.api.authentication.oauth2.model.Token;
import com.quaveria.wilo.entities.City;
import com.quaveria.wilo.entities.Installation;
import com.quaveria.wilo.entities.Region;
import com.quaveria.wilo.entities.User;
import com.quaveria.wilo.greendao.CityDao;
import com.quaveria.wilo.greendao.DaoSession;
import com.quaveria.wilo.greendao.InstallationDao;
import com.quaveria.wilo.greendao.RegionDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import rx.Observable;
import rx.Single;

public enum WorkerDatabase {
   INSTANCE;

   /**
    * Null until setDaoSession runs; the plain lookups check for that and throw DaoException, while
    * the Single methods do not check.
    */
   private DaoSession daoSession;

   public void setDaoSession(DaoSession daoSession) {
      this.daoSession = daoSession;
   }

   @NonNull
   public Single<List<Installation>> getInstallationsForSync() {
      return Single.fromCallable(() -> {
         // Matches any one of three statuses, so a row ON_DEVICE is returned while one
         // ON_SERVER_IGNORE is not.
         Query<Installation> query = daoSession.getInstallationDao().queryBuilder()
            .whereOr(
               InstallationDao.Properties.Status.eq(Installation.Status.ON_DEVICE.getCode()),
               InstallationDao.Properties.Status.eq(Installation.Status.ON_SERVER.getCode()),
               InstallationDao.Properties.Status.eq(Installation.Status.ON_SERVER_INFO_UPDATED.getCode())
            )
            .build();
         return query.list();
      });
   }

   @NonNull
   public Single<Integer> getUncheckedInstallationsCount() {
      // The count is the size of the full list loaded below, not a database count query.
      return getUncheckedInstallationsOnDevice().flatMap(list -> Single.just(list.size()));
   }

   @NonNull
   public Single<List<Installation>> getUncheckedInstallationsOnDevice() {
      return Single.fromCallable(() -> {
         // where with two conditions joins them with AND: the status is ON_DEVICE and there is no
         // vendor code.
         Query<Installation> query = daoSession.getInstallationDao().queryBuilder()
            .where(
               InstallationDao.Properties.Status.eq(Installation.Status.ON_DEVICE.getCode()),
               InstallationDao.Properties.VendorCode.isNull()
            )
            .build();
         return query.list();
      });
   }

   @NonNull
   public Single<List<Installation>> installationsList(int offset, int limit) {
      return Single.fromCallable(() -> {
         // No ordering is set, so pages follow the database's own row order.
         Query<Installation> query = daoSession.getInstallationDao().queryBuilder().offset(offset).limit(limit).build();
         return query.list();
      });
   }

   @NonNull
   public Single<List<Installation>> mergeInstallationsList(@NonNull List<Installation> target) {
      return Single.fromCallable(() -> {
         // An empty input skips all database work and returns the empty list.
         if (target.size() != 0) {
            List<WhereCondition> conditions = new ArrayList<>();
            Stream.of(target).forEach(installation -> conditions.add(InstallationDao.Properties.RemoteId.eq(installation.getRemoteId())));

            QueryBuilder<Installation> queryBuilder = daoSession.getInstallationDao().queryBuilder();
            // greenDAO's whereOr needs at least two conditions. One id therefore uses where, two
            // use plain whereOr, and more split off the first two and pass the rest as varargs;
            // for example, 5 ids give first, second and an array of 3.
            if (conditions.size() == 1) {
               queryBuilder.where(conditions.get(0));
            }
            else if  (conditions.size() == 2) {
               queryBuilder.whereOr(conditions.get(0), conditions.get(1));
            }
            else {
               WhereCondition first = conditions.remove(0); // for `void whereOr(WhereCondition cond1, WhereCondition cond2, WhereCondition... condMore);` API
               WhereCondition second = conditions.remove(0); // for same API like above
               queryBuilder.whereOr(first, second, conditions.toArray(new WhereCondition[conditions.size()]));
            }

            // A mutable copy of the stored rows whose remote id appears in target.
            List<Installation> forUpdate = new ArrayList<>(queryBuilder.build().list());
            List<Installation> forDelete = new ArrayList<>();

            Stream.of(forUpdate).forEach(installation -> {
               // Pairs each stored row with its incoming counterpart through the list's
               // equals-based indexOf.
               Installation incoming = target.get(target.indexOf(installation));

               if (incoming != null) {
                  // info is updated non depending conditions
                  installation.setName(incoming.getName());
                  installation.setDate(incoming.getDate());

                  // status has more nuances
                  if (incoming.getStatus() == Installation.Status.IN_PROGRESS || incoming.getStatus() == Installation.Status.APPROVED || incoming.getStatus() == Installation.Status.DENIED) {
                     // An incoming IN_PROGRESS, APPROVED or DENIED status removes the local row.
                     forDelete.add(installation);
                  }
                  else {
                     // A local ON_SERVER or ON_SERVER_INFO_UPDATED status is kept, and any other
                     // is replaced by the incoming one; if the result is ON_SERVER_IGNORE, the row
                     // is removed.
                     if (installation.getStatus() != Installation.Status.ON_SERVER && installation.getStatus() != Installation.Status.ON_SERVER_INFO_UPDATED) {
                        installation.setStatus(incoming.getStatus());
                     }

                     if (installation.getStatus() == Installation.Status.ON_SERVER_IGNORE) {
                        forDelete.add(installation);
                     }
                  }
               }
            });

            // Every matched row is updated, including those queued for deletion, and the deletion
            // then runs in its own transaction.
            daoSession.getInstallationDao().updateInTx(forUpdate);
            daoSession.getInstallationDao().deleteInTx(forDelete);
         }

         // The caller gets the incoming list back, not the stored rows.
         return target;
      });
   }

   @NonNull
   public Single<Void> clearInstallationsList() {
      return daoSession.getInstallationDao().rx().deleteAll().toSingle();
   }

   @NonNull
   public Single<Installation> insertInstallation(@NonNull Installation target) {
      return daoSession.getInstallationDao().rx().insert(target).toSingle();
   }

   @NonNull
   public Single<Installation> updateInstallation(@NonNull Installation target) {
      return daoSession.getInstallationDao().rx().update(target).toSingle();
   }

   @NonNull
   public Single<Installation> deleteInstallation(@NonNull Installation target) {
      // The delete emits no entity, so the deleted one is re-emitted.
      return daoSession.getInstallationDao().rx().delete(target)
         .flatMap(aVoid -> Observable.just(target))
         .toSingle();
   }

   @NonNull
   public Single<User> getUser() {
      return Single.fromCallable(()-> {
         Query<User> query = daoSession.getUserDao().queryBuilder().limit(1).build();
         // Yields the only stored user, or null when the table is empty.
         return query.list().size() == 1 ? query.list().get(0) : null;
      });
   }

   @NonNull
   public Single<User> setUser(@NonNull final User target) {
      return getUser()
         .flatMap(current -> {
            if (current != null) {
               // Reusing the stored row's id makes insertOrReplace overwrite that row instead of
               // adding a second user.
               target.setId(current.getId());
            }

            return Single.just(target);
         })
         .flatMapObservable(user -> daoSession.getUserDao().rx().insertOrReplace(user))
         .toSingle();
   }

   @NonNull
   public Single<Void> deleteUser() {
      // Deletes the stored user if there is one, then deletes from the token table the token
      // ManagerOAuth2 last held; a missing user or token passes on as a null emission.
      return getUser()
         .flatMapObservable(user -> user != null ? daoSession.getUserDao().rx().delete(user) : Observable.just(null))
         .flatMap(aVoid -> Observable.just(ManagerOAuth2.INSTANCE.lastToken()))
         .flatMap(token -> token != null ? daoSession.getTokenDao().rx().delete(token) : Observable.just(null))
         .toSingle();
   }

   @NonNull
   public Single<List<Region>> regionsList() {
      return Single.fromCallable(()-> {
         Query<Region> query = daoSession.getRegionDao().queryBuilder().build();
         return query.list();
      });
   }

   public List<City> citiesListByRegionId(int regionId) {
      // Fails at call time if setDaoSession has not run yet.
      if (daoSession == null) {
         throw new DaoException("Entity is detached from DAO context");
      }

      CityDao targetDao = daoSession.getCityDao();
      // Uses the generated to-many query for the cities with this region id.
      return targetDao._queryRegion_Cities(regionId);
   }

   public City cityById(Long cityId) {
      if (daoSession == null) {
         throw new DaoException("Entity is detached from DAO context");
      }

      CityDao targetDao = daoSession.getCityDao();
      return targetDao.load(cityId);
   }

   public Region regionById(Long regionId) {
      if (daoSession == null) {
         throw new DaoException("Entity is detached from DAO context");
      }

      RegionDao targetDao = daoSession.getRegionDao();
      return targetDao.load(regionId);
   }

   public Single<List<Region>> saveRegionsAndCitiesList(List<Region> target) {
      // rxTx runs the whole replacement in one transaction, so a failing insert also rolls back
      // the deletes.
      return daoSession.rxTx()
         .call(() -> {
            // Cities are cleared before regions, and then each region is inserted ahead of its own
            // cities.
            daoSession.getCityDao().deleteAll();
            daoSession.getRegionDao().deleteAll();

            for (Region region : target) {
               daoSession.getRegionDao().insert(region);

               for (City city : region.getCities()) {
                  daoSession.getCityDao().insert(city);
               }
            }

            return target;
         })
         .toSingle();
   }
}
