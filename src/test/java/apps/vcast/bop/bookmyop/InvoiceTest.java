/*
 * Tests that the invoice screen shows a booking's details and saves it as a PDF. On newer Android
 * it saves through the MediaStore Downloads collection; on Android 9 it saves by file path after
 * asking for storage permission. A shadow replaces PdfDocument's native calls, so a written
 * document becomes short ASCII text with one line per page giving its size, and the bytes can be
 * compared exactly. A small content provider records the values the app inserts and answers with
 * row 7. The test registers an output stream for that row's URI to capture the written bytes, and
 * also checks that every draw happens on the main thread.
 */
package apps.vcast.bop.bookmyop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The qualifiers fix the screen at 400 by 2000 dp, which sets the scroll view size the expected
 * page line is later built from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp", shadows = InvoiceTest.PdfWriter.class)
public class InvoiceTest extends BookingTest {

    /** Stands in for the native PDF writer, which Robolectric lacks: writes a PDF header and each page's size. */
    @Implements(PdfDocument.class)
    public static class PdfWriter {
        /**
         * The document being written, so nativeWriteTo can list its pages.
         */
        @RealObject PdfDocument document;

        /**
         * A fixed nonzero handle; the other shadow methods ignore the handle they are given.
         */
        @Implementation protected long nativeCreateDocument() { return 1; }
        /** Each page gets a canvas of its own, as finishing a page releases it. */
        @Implementation protected static long nativeStartPage(long d, int w, int h, int l, int t, int r, int b) {
            // getNativeCanvasWrapper is a hidden Canvas method, so it is called through reflection
            // on a new Canvas.
            return ReflectionHelpers.callInstanceMethod(new Canvas(), "getNativeCanvasWrapper");
        }
        @Implementation protected void nativeWriteTo(long d, OutputStream out, byte[] chunk) throws IOException {
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
            // For one page 400 wide and 900 high, the output is "%PDF-1.4", then "%page 400x900",
            // then "%%EOF", each on its own line.
            for (PdfDocument.PageInfo page : document.getPages()) pdf.append("%page ").append(page.getPageWidth()).append('x').append(page.getPageHeight()).append('\n');
            out.write(pdf.append("%%EOF\n").toString().getBytes(StandardCharsets.US_ASCII));
        }
    }

    /** Receives the app's insert into Downloads; the bytes go to the stream the test registers for the row. */
    public static class Downloads extends ContentProvider {
        /**
         * Static so the test can read what the app inserted; each insert overwrites it, so checks
         * see the latest insert only.
         */
        static ContentValues saved;

        /**
         * Every insert returns the given collection URI plus "/7", which is the URI the test
         * registers its output stream for.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { saved = values; return Uri.withAppendedPath(uri, "7"); }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void invoiceShowsTheBookingAndDownloadsItAsPdf() throws Exception {
        signIn("Meena Iyer");
        String[] booking = book("201", LocalDate.now().plusDays(6));
        openHistory(1);
        row(0).findViewById(R.id.btn_invoice_download).performClick();
        DownloadInvoiceActivity invoice = Robolectric.buildActivity(DownloadInvoiceActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();

        String shown = texts(invoice);
        for (String field : new String[]{"Northfield General Hospital", "12 Station Road, Northfield", "Meena Iyer", "Dr. Anita Rao",
                booking[2], LocalDate.now().toString(), "TOTAL AMOUNT: 320"}) {
            assertTrue(field + " in " + shown, shown.contains(field));
        }

        // Row 7 under the primary external Downloads collection, the URI the provider hands back
        // for the insert.
        Uri saved = Uri.parse(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY) + "/7");
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        // The provider and the output stream are set up before the click, because the save goes
        // through the resolver to both.
        Robolectric.setupContentProvider(Downloads.class, MediaStore.AUTHORITY);
        shadowOf(invoice.getContentResolver()).registerOutputStream(saved, pdf);
        // A concurrent set collects each thread that draws the total view, so a draw from a worker
        // thread would show up in the final check.
        Set<Thread> drawnOn = ConcurrentHashMap.newKeySet();
        invoice.findViewById(R.id.tv_total_amount).setBackground(new ColorDrawable() {
            @Override public void draw(Canvas canvas) { drawnOn.add(Thread.currentThread()); }
        });
        invoice.findViewById(R.id.btn_download).performClick();
        // Saving completes asynchronously; the view intent it starts marks the end.
        waitFor(() -> shadowOf(invoice).peekNextStartedActivity() != null);
        Intent view = shadowOf(invoice).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(saved, view.getData());
        assertEquals("bookmyopticket_invoice.pdf", Downloads.saved.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals(Environment.DIRECTORY_DOWNLOADS, Downloads.saved.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        ViewGroup page = invoice.findViewById(R.id.scrollView);
        // One page is expected, as wide as the scroll view and as tall as its content child.
        assertEquals("%PDF-1.4\n%page " + page.getWidth() + "x" + page.getChildAt(0).getHeight() + "\n%%EOF\n", pdf.toString("US-ASCII"));
        assertEquals("PDF saved successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), drawnOn);

        // Before Android 10: the storage permission is asked for, then the file goes to the public Downloads folder by its path.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so it is set to P by reflection to take the older path; the
        // finally block restores it for other tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            // The older path inserts into the external Files collection, and the provider again
            // answers with row 7.
            Uri file = Uri.parse(MediaStore.Files.getContentUri("external") + "/7");
            ByteArrayOutputStream preQPdf = new ByteArrayOutputStream();
            shadowOf(invoice.getContentResolver()).registerOutputStream(file, preQPdf);
            invoice.findViewById(R.id.btn_download).performClick();
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(invoice).getLastRequestedPermission().requestedPermissions[0]);
            // Clears started intents so the wait below sees only the one from the granted save.
            shadowOf(invoice).clearNextStartedActivities();
            shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The permission result is delivered by hand, with the request code the activity used
            // and a granted result.
            invoice.onRequestPermissionsResult(shadowOf(invoice).getLastRequestedPermission().requestCode,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
            waitFor(() -> shadowOf(invoice).peekNextStartedActivity() != null);
            assertEquals(file, shadowOf(invoice).getNextStartedActivity().getData());
            assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "bookmyopticket_invoice.pdf").getPath(),
                    Downloads.saved.getAsString(MediaStore.MediaColumns.DATA));
            // Both save paths must write the same bytes.
            assertEquals(pdf.toString("US-ASCII"), preQPdf.toString("US-ASCII"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
