/*
 * Drives ServiceServerSync against the RestServer that WithServer starts. Each test stores
 * installations in the local database with a folder of photo files, signs in, creates the service,
 * and then waits for the state the sync pass leaves on the device and on the server. Installations
 * the server accepts leave the local table and their photo files are deleted. A code the server
 * does not know stays on the device, marked ON_DEVICE_INCORRECT. A record the server keeps at
 * ON_SERVER stays on the device with its photos. The service controller is kept in a field so that
 * @After can destroy it after each test.
 */
package com.quaveria.wilo.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.quaveria.wilo.Host;
import com.quaveria.wilo.WithServer;
import com.quaveria.wilo.R;
import com.quaveria.wilo.core.App;
import com.quaveria.wilo.entities.Installation;
import com.quaveria.wilo.ui.activities.core.OfflineModeActivity;
import com.quaveria.wilo.workers.WorkerDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ServiceServerSyncTest extends WithServer {
    /**
     * Assigned in startSync and destroyed after every test, so no sync service outlives its test.
     */
    private ServiceController<ServiceServerSync> service;

    @After
    public void stopService() {
        service.destroy();
    }

    /** Stores an installation as the form does: ON_DEVICE, with its action and a folder of photos. */
    static Installation store(String code, Installation.Action action, int photos) throws IOException {
        // There is one folder per QR code under the app's photos directory, and mkdirs does
        // nothing when the folder already exists.
        File dir = new File(App.INSTANCE().getPhotosDirPath(), code);
        dir.mkdirs();
        for (int i = 0; i < photos; i++) {
            // Each file holds three bytes, the last being its index, so the files differ: with i =
            // 1, the bytes {1, 2, 1} go to 1.jpg.
            Files.write(new File(dir, i + ".jpg").toPath(), new byte[]{1, 2, (byte) i});
        }
        Installation installation = new Installation();
        installation.setQrCode(code);
        installation.setAction(action);
        // A fixed epoch-millisecond value, so that the first test can compare the value the server
        // received exactly.
        installation.setDate(new Date(1_700_000_000_000L));
        installation.setRegionId(2L);
        // The first test shows the server accepts city 21; the rejection test replaces it with 99.
        installation.setCityId(21L);
        installation.setClientName("Oleg Sidorov");
        installation.setClientPhone("+7 900 123 45 67");
        installation.setAddress("Lenina 1");
        installation.setPhotosDirPath(dir.getAbsolutePath());
        // The instance returned is the one insertInstallation emitted, and tests later update it
        // and read its photo folder from it.
        return WorkerDatabase.INSTANCE.insertInstallation(installation).toBlocking().value();
    }

    private static int localRows() {
        // Reads at most 100 rows starting at offset 0, which is plenty for the few rows these
        // tests store.
        return WorkerDatabase.INSTANCE.installationsList(0, 100).toBlocking().value().size();
    }

    private void startSync() {
        // Sign-in comes before create, so the user and token are already stored when the service
        // starts.
        Host.signIn();
        service = Robolectric.buildService(ServiceServerSync.class).create();
    }

    @Test
    public void savedAndRegisteredInstallationsReachTheServerWithTheirPhotosAndLeaveTheDevice() throws IOException {
        Installation save = store("A1001", Installation.Action.SAVE, 2);
        Installation register = store("A1002", Installation.Action.REGISTER, 1);
        startSync();
        // The pass is done with both rows once the local table is empty; after that the checks
        // read the server's copies.
        Host.await(() -> localRows() == 0);

        JsonObject saved = server.installation(server.idOf("A1001"));
        // store never sets a name, so this one comes from the server's own record for A1001.
        assertEquals("Circulation pump CP 25-40", saved.get("name").getAsString());
        assertEquals("Oleg Sidorov", saved.get("client_name").getAsString());
        assertEquals(21, saved.get("city_id").getAsLong());
        assertEquals(1_700_000_000_000L, saved.get("date").getAsLong());
        // A SAVE installation ends at ON_SERVER_PHOTOS_UPLOADED, while the REGISTER one below ends
        // at IN_PROGRESS, so the action decides the final status on the server.
        assertEquals(Installation.Status.ON_SERVER_PHOTOS_UPLOADED.getCode(), saved.get("status_code").getAsInt());
        // Both of the two photos stored for A1001 were uploaded.
        assertEquals(2, server.photoCount(server.idOf("A1001")));

        JsonObject registered = server.installation(server.idOf("A1002"));
        assertEquals("Lenina 1", registered.get("address").getAsString());
        assertEquals(Installation.Status.IN_PROGRESS.getCode(), registered.get("status_code").getAsInt());
        assertEquals(1, server.photoCount(server.idOf("A1002")));

        // The folders are kept but emptied once their photos are on the server.
        assertEquals(0, new File(save.getPhotosDirPath()).list().length);
        assertEquals(0, new File(register.getPhotosDirPath()).list().length);
    }

    @Test
    public void unknownCodeIsMarkedIncorrectAndStaysOnTheDevice() throws IOException {
        // Z9999 has no record on the server, and with zero photos its folder stays empty.
        store("Z9999", Installation.Action.SAVE, 0);
        startSync();
        // Polls the first row until its status is ON_DEVICE_INCORRECT and returns that row.
        Installation row = Host.await(() -> {
            Installation stored = WorkerDatabase.INSTANCE.installationsList(0, 1).toBlocking().value().get(0);
            return stored.getStatus() == Installation.Status.ON_DEVICE_INCORRECT ? stored : null;
        });
        // Instead of a name from the server, the unknown code gets the placeholder string from
        // resources.
        assertEquals(App.INSTANCE().getString(R.string.incorrect_installation_name_placeholder), row.getName());
        // idOf answers -1 for a code that has no record, so the pass created nothing on the
        // server.
        assertEquals(-1, server.idOf("Z9999"));
    }

    @Test
    public void installationTheServerNoLongerKnowsStillLeavesTheDevice() throws IOException {
        // With a remote id and the ON_SERVER status, the row counts as already on the server
        // instead of as a new upload.
        Installation lost = store("R0004", Installation.Action.REGISTER, 1);
        lost.setRemoteId(4L); // the foreman's installation: the server answers 102 for it
        lost.setStatus(Installation.Status.ON_SERVER);
        WorkerDatabase.INSTANCE.updateInstallation(lost).toBlocking().value();
        startSync();
        Host.await(() -> localRows() == 0);
        // The server's record 4 still has APPROVED after the pass, yet the local row was removed.
        assertEquals(Installation.Status.APPROVED.getCode(), server.installation(4).get("status_code").getAsInt());
    }

    @Test
    public void installationTheServerRejectsStaysOnTheDeviceWithItsPhotos() throws IOException {
        Installation rejected = store("A1003", Installation.Action.SAVE, 1);
        // With city 99 the server keeps the record at ON_SERVER, as the checks below show, and the
        // pass leaves the row and its photo in place.
        rejected.setCityId(99L);
        WorkerDatabase.INSTANCE.updateInstallation(rejected).toBlocking().value();
        // Nothing is deleted in this case, so the row count cannot mark the end of the pass; the
        // UPDATE_BADGE_EVENT broadcast is used instead.
        AtomicBoolean passEnded = new AtomicBoolean();
        LocalBroadcastManager.getInstance(App.INSTANCE()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                passEnded.set(true);
            }
        }, new IntentFilter(OfflineModeActivity.UPDATE_BADGE_EVENT));
        startSync();
        Host.await(passEnded::get);

        Installation row = WorkerDatabase.INSTANCE.installationsList(0, 1).toBlocking().value().get(0);
        // The row keeps ON_SERVER, and so does the server's record it points to through its remote
        // id.
        assertEquals(Installation.Status.ON_SERVER, row.getStatus());
        assertEquals(Installation.Status.ON_SERVER.getCode(), server.installation(row.getRemoteId()).get("status_code").getAsInt());
        // The single stored photo is still in the folder.
        assertEquals(1, new File(row.getPhotosDirPath()).list().length);
    }
}
