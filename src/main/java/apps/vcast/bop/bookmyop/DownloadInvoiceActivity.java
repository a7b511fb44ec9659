/*
 * Shows an outpatient booking's details, passed in the launching intent, and on request saves the
 * whole rendered layout as a one-page PDF in Downloads, then opens it in a viewer. onCreate fills
 * the text views from the intent extras. A tap on the download button, or the permission callback
 * on devices before Android 10, starts ScreenshotToPdfTask. The task draws the scroll view's
 * content into a bitmap on the UI thread and writes that bitmap as a PDF through MediaStore in the
 * background. On finishing it shows the button again and reports success or failure.
 */
package apps.vcast.bop.bookmyop;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * Handles the download button's clicks itself, through onClick, instead of an anonymous listener.
 */
public class DownloadInvoiceActivity extends AppCompatActivity implements View.OnClickListener{

    TextView tv_hospital_name, tv_hospital_address,
            tv_patient_name, tv_doctor_name,
            tv_op_date, tv_op_booked_date, tv_mr_no, tv_invoice_no,
            tv_token_no, tv_total_amount;
    Button btn_download;
    ScrollView scrollView;

    /**
     * Filled from intent extras in onCreate; each stays null when the intent carries no extras or
     * lacks that key.
     */
    String doctorName, patientName, hospitalName, opNumber, tokenNo, opDate, amount, hospitalAddress, bookedDate;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_invoice);

        // getExtras returns null when the intent has no extras, so the null check leaves every
        // string field null in that case.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            doctorName = bundle.getString("doctor_name");
            patientName = bundle.getString("patient_name");
            hospitalName = bundle.getString("hospital_name");
            opNumber = bundle.getString("op_number");
            tokenNo = bundle.getString("token_no");
            opDate = bundle.getString("op_date");
            amount = bundle.getString("amount");
            hospitalAddress = bundle.getString("hospital_address");
            bookedDate = bundle.getString("booked_date");
        }

        tv_hospital_name = findViewById(R.id.tv_hospital_name);
        tv_hospital_address = findViewById(R.id.tv_hospital_address);
        tv_patient_name = findViewById(R.id.tv_patient_name);
        tv_doctor_name = findViewById(R.id.tv_doctor_name);
        tv_op_date = findViewById(R.id.tv_op_date);
        tv_token_no = findViewById(R.id.tv_token_no);
        tv_mr_no = findViewById(R.id.tv_mr_no);
        tv_total_amount = findViewById(R.id.tv_total_amount);
        tv_invoice_no = findViewById(R.id.tv_invoice_no);
        tv_op_booked_date = findViewById(R.id.tv_op_booked_date);
        btn_download = findViewById(R.id.btn_download);
        scrollView = findViewById(R.id.scrollView);

        tv_doctor_name.setText(doctorName);
        tv_patient_name.setText(patientName);
        tv_token_no.setText(tokenNo);
        tv_op_date.setText(opDate);
        tv_mr_no.setText(opNumber);
        // The same opNumber value fills both the MR number and the invoice number views.
        tv_invoice_no.setText(opNumber);
        tv_op_booked_date.setText(bookedDate);
        tv_total_amount.setText("TOTAL AMOUNT: " + amount);
        tv_hospital_name.setText(hospitalName);
        tv_hospital_address.setText(hospitalAddress);

        btn_download.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_download) {

            // Before Android 10 the PDF goes to the public Downloads folder, which needs the storage
            // permission; once it is granted, onRequestPermissionsResult starts the download.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);
                return;
            }
            // Start task: screenshot taken on the UI thread, PDF saved in background
            new ScreenshotToPdfTask(this, scrollView).execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the permission request is cancelled, so the length is
        // checked first. Only index 0 is read because only one permission is requested. On denial
        // nothing happens until the user taps again.
        if (requestCode == MY_PERMISSIONS_REQUEST_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new ScreenshotToPdfTask(this, scrollView).execute();
        }
    }

    // Renders the full scroll view content into a PDF saved in Downloads
    private class ScreenshotToPdfTask extends AsyncTask<Void, Void, Uri> {
        /**
         * Each callback reads the activity through get() and skips its work when it returns null.
         */
        private WeakReference<Activity> activityRef;
        private ScrollView scrollView;
        /**
         * Written in onPreExecute on the UI thread and read in doInBackground, so the capture is
         * handed between the two threads through this field.
         */
        private Bitmap bitmap;

        public ScreenshotToPdfTask(Activity activity, ScrollView scrollView) {
            activityRef = new WeakReference<>(activity);
            this.scrollView = scrollView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Activity activity = activityRef.get();
            if (activity != null) {
                // Hidden before the capture is drawn, so the button is left out of the image if it
                // sits inside the captured content. An invisible view also ignores taps while the
                // task runs.
                btn_download.setVisibility(View.INVISIBLE);
                // Views may be drawn only on the UI thread, so the screenshot is taken here and
                // only the PDF is written in the background.
                bitmap = takeCombinedScreenshot(scrollView);
            }
        }

        @Override
        protected Uri doInBackground(Void... voids) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return null;
            }
            try {
                activity.getWindow().getDecorView().findViewById(android.R.id.content);
                // Any exception here, not only IOException, turns into a null result, which leads
                // onPostExecute to show the failure toast.
                return createPdfFromBitmap(activity.getContentResolver(), bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        private Bitmap takeCombinedScreenshot(ScrollView scrollView) {
            // Calculate full height of the scrollview content
            int height = scrollView.getChildAt(0).getHeight();
            // ARGB_8888 uses 4 bytes per pixel, so a 1080 x 2400 capture takes about 10.4 MB.
            Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            // The content is drawn itself: the ScrollView would clip it to its visible part.
            scrollView.getChildAt(0).draw(canvas);
            return bitmap;
        }

        private Uri createPdfFromBitmap(ContentResolver contentResolver, Bitmap bitmap) {
            Uri fileUri = null;
            PdfDocument document = new PdfDocument();
            try {
                // The page is sized to the bitmap's pixel dimensions, with one pixel becoming one
                // PDF point, so the whole capture fits on a single page, numbered 1.
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(),
                        bitmap.getHeight(), 1).create();
                PdfDocument.Page page = document.startPage(pageInfo);

                Canvas canvas = page.getCanvas();
                canvas.drawBitmap(bitmap, 0, 0, null);

                Paint invoicePaint = new Paint();
                int alpha = 100;
                invoicePaint.setAlpha(alpha);

                // The page must be finished before writeTo, which is called later in this method.
                document.finishPage(page);

                // Create ContentValues to store file metadata
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, "bookmyopticket_invoice.pdf");
                values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");

                // Insert the empty file and get its URI
                Uri collection;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Set the destination directory to Downloads folder
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                    collection = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                } else {
                    // Before Q the file is given by its path in the public Downloads folder; a name
                    // already taken gets a number, as MediaStore does from Q on.
                    File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    File file = new File(downloads, "bookmyopticket_invoice.pdf");
                    // The loop tries numbered names until one is free. If
                    // "bookmyopticket_invoice.pdf" and "bookmyopticket_invoice (1).pdf" both
                    // exist, it settles on "bookmyopticket_invoice (2).pdf".
                    for (int i = 1; file.exists(); i++) {
                        file = new File(downloads, "bookmyopticket_invoice (" + i + ").pdf");
                    }
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                    // Before Q the DATA column carries the absolute file path, which sets where
                    // the inserted entry's file is written.
                    values.put(MediaStore.MediaColumns.DATA, file.getPath());
                    collection = MediaStore.Files.getContentUri("external");
                }
                // insert returns null if the entry cannot be created; fileUri then stays null and
                // the method reports failure.
                Uri insertedUri = contentResolver.insert(collection, values);

                // Open an OutputStream to the file URI and write the PDF document
                if (insertedUri != null) {
                    OutputStream outputStream = contentResolver.openOutputStream(insertedUri);
                    if (outputStream != null) {
                        try {
                            document.writeTo(outputStream);
                        } finally {
                            // Closing in finally releases the stream even when writeTo throws. The
                            // IOException is then caught below, leaving fileUri null.
                            outputStream.close();
                        }
                        // Set only after the PDF has been written and the stream closed. A null
                        // return makes onPostExecute show the failure toast instead of the viewer.
                        fileUri = insertedUri;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including failures, to release the document and its page
                // resources.
                document.close();
            }
            return fileUri;
        }


        @Override
        protected void onPostExecute(Uri fileUri) {
            super.onPostExecute(fileUri);
            Activity activity = activityRef.get();
            if (activity != null) {
                // The button is shown again whether the save succeeded or failed, so the user can
                // retry.
                btn_download.setVisibility(View.VISIBLE);
            }
            if (activity != null && fileUri != null) {
                Toast.makeText(activity, "PDF saved successfully", Toast.LENGTH_SHORT).show();

                // View the PDF file
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(fileUri, "application/pdf");
                // FLAG_GRANT_READ_URI_PERMISSION lets the viewer app read the content URI, which
                // it could not otherwise open.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "No PDF viewer app found", Toast.LENGTH_SHORT).show();
                }
            } else if (activity != null) {
                Toast.makeText(activity, "PDF could not be saved", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
