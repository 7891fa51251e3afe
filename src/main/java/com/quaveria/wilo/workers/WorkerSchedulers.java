/*
 * Holds the four RxJava schedulers for API calls, database work, background work and UI delivery;
 * setters store them and getters hand them out by role.
 */
package com.quaveria.wilo.workers;

import android.support.annotation.NonNull;

import rx.Scheduler;

public enum WorkerSchedulers {
   INSTANCE;

   private Scheduler api;
   private Scheduler db;
   private Scheduler bg;
   private Scheduler ui;

   public void setApiScheduler(Scheduler api) {
      this.api = api;
   }

   public void setDbScheduler(Scheduler db) {
      this.db = db;
   }

   public void setBgScheduler(Scheduler bg) {
      this.bg = bg;
   }

   public void setUiScheduler(Scheduler ui) {
      this.ui = ui;
   }

   @NonNull
   public Scheduler api() {
      return this.api;
   }

   @NonNull
   public Scheduler db() {
      return this.db;
   }

   @NonNull
   public Scheduler bg() {
      return this.bg;
   }

   @NonNull
   public Scheduler ui() {
      return this.ui;
   }
}
