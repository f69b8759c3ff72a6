/*
 * Starts FileDownLoadService with an intent carrying file_url, fileName and file_type, after
 * mounting external storage before each test, and checks what the service leaves behind. On
 * success the file sits under LPS_client_patriarch/download, notification id 1 carries a title of
 * the file name plus a fixed suffix, and its content intent views the file through a FileProvider
 * URI. On a 404 or a name that leads out of the folder, the service stops itself without posting
 * anything. PDFActivity is then expected to point at the downloaded file, read through its private
 * pdfUri field.
 */
package com.almeto.service;

import static com.almeto.testing.TestLooper.poll;
import static com.almeto.testing.TestScreens.assertToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.almeto.lps_client_patriarch.PDFActivity;
import com.almeto.testing.TestBackend;
import com.almeto.testing.TestStorage;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import stub.backend.BackendServer;

/**
 * The file download service, started by its intent, against the backend stand-in, and the PDF
 * screen opening what it downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownLoadServiceTest {
    private static final BackendServer BACKEND = TestBackend.server();
    /**
     * Must match the provider authority declared for the app, or getUriForFile throws
     * IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.almeto.lps_client_patriarch.FileProvider";

    private Context app;
    private ShadowNotificationManager notifications;

    @Before
    public void mount() {
        // Runs before each test so the service has external storage to write to.
        TestStorage.mount();
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void downloadsIntoTheDownloadFolderAndPostsTheFinishedNotificationOpeningTheFile() throws Exception {
        ServiceController<FileDownLoadService> service = download("a.pdf");
        // Downloading is asynchronous; the finished title is "a.pdf" followed by the completion
        // suffix.
        poll(() -> notifications.getNotification(1) != null
                && "a.pdf下载完成".equals(notifications.getNotification(1).extras.getString(Notification.EXTRA_TITLE)));
        // The service is expected to stop itself once the download ends.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        File file = new File(Environment.getExternalStorageDirectory(), "LPS_client_patriarch/download/a.pdf");
        // ISO_8859_1 maps each byte to one char, so binary content decodes without substitution
        // and the "%PDF" header can be checked.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));

        // Reads the intent stored in the notification's PendingIntent without firing it.
        Intent view = shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // Expects a content URI from the FileProvider rather than a plain file URI.
        assertEquals(FileProvider.getUriForFile(app, AUTHORITY, file), view.getData()); // the downloaded file
    }

    @Test
    public void failedDownloadLeavesNoNotificationAndANameOutsideTheFolderIsRefused() {
        ServiceController<FileDownLoadService> missing = download("a.txt"); // the stand-in answers 404
        poll(() -> shadowOf(missing.get()).isStoppedBySelf());
        // Zero notifications means none was posted, not even one showing progress.
        assertEquals(0, notifications.size());

        // "../a.pdf" would resolve outside the download folder, so the service should refuse to
        // create the file.
        ServiceController<FileDownLoadService> outside = download("../a.pdf");
        assertToast("文件创建失败");
        assertTrue(shadowOf(outside.get()).isStoppedBySelf());
        // Checks the parent folder, where "../a.pdf" would have landed.
        assertTrue(!new File(Environment.getExternalStorageDirectory(), "LPS_client_patriarch/a.pdf").exists());
    }

    @Test
    public void pdfActivityOpensTheDownloadedPdfWithItsNameInTheToolbar() throws Exception {
        // Downloads first, because PDFActivity is expected to open the saved copy.
        download("b.pdf");
        poll(() -> notifications.getNotification(1) != null
                && "b.pdf下载完成".equals(notifications.getNotification(1).extras.getString(Notification.EXTRA_TITLE)));
        Intent open = new Intent(app, PDFActivity.class).putExtra("pdfUrl", TestBackend.url() + "/files/b.pdf")
                .putExtra("fileName", "b.pdf");
        PDFActivity pdf = Robolectric.buildActivity(PDFActivity.class, open).setup().get();
        assertEquals("b.pdf", pdf.title.getText().toString());
        // pdfUri is private, so it is read by reflection after setAccessible.
        Field uri = PDFActivity.class.getDeclaredField("pdfUri");
        uri.setAccessible(true);
        File file = new File(Environment.getExternalStorageDirectory(), "LPS_client_patriarch/download/b.pdf");
        assertEquals(FileProvider.getUriForFile(app, AUTHORITY, file), uri.get(pdf));
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    private ServiceController<FileDownLoadService> download(String name) {
        Intent intent = new Intent(app, FileDownLoadService.class).putExtra("file_url", TestBackend.url() + "/files/" + name)
                .putExtra("fileName", name).putExtra("file_type", "application/pdf");
        // create and then startCommand with flags 0 and startId 1, as a single start by the system
        // would do.
        return Robolectric.buildService(FileDownLoadService.class, intent).create().startCommand(0, 1);
    }
}
