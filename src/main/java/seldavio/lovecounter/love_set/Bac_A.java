/*
 * Backs up the app's data into a user-chosen zip and restores it again, all driven from one
 * screen. For a backup, the system document creator returns a URI (request code 1), and a
 * background task zips the "Loves" database, the files in the gallery folder and the settings text
 * file into it. For a restore, the document picker returns a zip (request code 2), which is first
 * copied into internal storage and shown in a details dialog. Confirming the restore extracts the
 * archive into the gallery folder, then a second task copies the extracted database over the live
 * one and reloads settings and reminders. The activity-wide ProgressDialog is shared by these
 * tasks, so only one of them should be showing it at a time.
 */
package seldavio.lovecounter.love_set;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import app.dialog.AppPrefs;
import app.dialog.BooleanListener;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.Logger;
import app.dialog.PermissionHelper;
import util.ProgressListener;
import app.dialog.ScreenUtil;
import app.dialog.StoragePaths;

import app.love.db.LoveDatabase;
import app.love.db.StatusCallback;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_h.LoveFragment;

/**
 * Screen for creating and restoring zip backups; the text view starts a restore and the backup
 * image starts a backup, both through debounced listeners.
 */
public class Bac_A extends AppCompatActivity {

    Toolbar toolbar;
    TextView titleText, restoreText;
    ImageView backImage, backupImage;
    /**
     * Created in onCreate and replaced in ImportFileTask.onPreExecute; the backup task and
     * CopyDatabaseClass reuse whichever instance is current, each setting its own style before
     * showing it.
     */
    ProgressDialog loadingDialog;
    CoordinatorLayout coordinatorLayout;
    /**
     * Built by createActivityAware in onCreate and given this activity straight away.
     */
    ActivityAware activityAware;
    /**
     * Rebuilt on every backup run in the background thread, so it only holds the list of the
     * latest backup.
     */
    List<String> filePaths;

    /**
     * Runs the zip writing on an AsyncTask so the UI thread only updates the horizontal progress
     * dialog and plays the success animation; the URI must be writable through the content
     * resolver.
     */
    private void writeBackupZip(final Uri uri) {
        @SuppressLint("StaticFieldLeak")
        class saveFileClass extends AsyncTask<String, Integer, String> {
            /**
             * Last published percentage; kept on the task so the loop and publishProgress share
             * one value.
             */
            int value_export = 0;
            /**
             * Same location writeTextFile produces for the name love_counter_cz.txt, since both
             * join getLoveCounterDir() and the name with "/".
             */
            File export_file = new File(StoragePaths.getLoveCounterDir() + "/" + "love_counter_cz" + ".txt");

            @Override
            protected String doInBackground(String... voids) {

                // The database file comes first in the list, so it is always the first zip entry
                // even when the gallery folder is missing or empty.
                File currentDb = getDatabasePath("Loves");

                final String inFileName = StoragePaths.getGalleryPath();
                // Creating the folder when it is missing lets the isDirectory check below pass, so
                // an empty folder just adds no entries.
                File dir = new File(StoragePaths.getLoveCounterDir(), inFileName);
                filePaths = new ArrayList<String>();
                filePaths.add(currentDb.getAbsolutePath());
                if (!dir.exists()) {
                    if (dir.mkdirs()) {
                        Logger.logError("Bac_A"," file.mkdirs" );
                    }
                } else {
                    Logger.logError("Bac_A"," file.mkdirs.varrrrrrr" );
                }
                if (dir.isDirectory()) {
                    File[] files = dir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            // Gallery files whose names contain love_counter_cz are left out, so
                            // only the export file below can add an entry under that name;
                            // ZipOutputStream throws on a duplicate entry name.
                            if (!file.getName().contains("love_counter_cz")) {
                                filePaths.add(file.getAbsolutePath());
                            }
                            Logger.logError("bAC_aaaa", file.getAbsolutePath());
                        }
                    }
                }
                // The settings file is optional; without it the archive holds only the database
                // and the gallery files.
                if (export_file.exists()) {
                    filePaths.add(export_file.getAbsolutePath());
                    Logger.logError("bAC_aaaa", "love_counter_cz_add2");
                }
                try {
                    // Any failure, from opening the URI to reading a file, ends up in the catch
                    // and returns the exception message, which onPostExecute treats as the error
                    // signal.
                    OutputStream outputStream = getContentResolver().openOutputStream(uri);
                    ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(outputStream));
                    int Read;
                    byte[] Buffer = new byte[4096];
                    for (int i = 0; i < filePaths.size(); i++) {

                        // Percentage of files started so far, computed before the file is written:
                        // with 4 files it reports 25, 50, 75 and 100, and the integer division
                        // keeps it between 1 and 100.
                        value_export = (i + 1) * 100 / filePaths.size();
                        publishProgress(value_export);

                        FileInputStream fi = new FileInputStream(filePaths.get(i));
                        BufferedInputStream origin = new BufferedInputStream(fi, Buffer.length);
                        // Entries are flat: only the part after the last "/" is used, so the
                        // restore finds every file directly in its destination folder.
                        ZipEntry entry = new ZipEntry(filePaths.get(i).substring(filePaths.get(i).lastIndexOf("/") + 1));
                        out.putNextEntry(entry);
                        Logger.logError("Zipentry", filePaths.get(i).substring(filePaths.get(i).lastIndexOf("/") + 1));
                        // Copies in 4 KB chunks; read returns -1 only at end of file, so a partly
                        // filled last chunk is still written with its real length.
                        while ((Read = origin.read(Buffer, 0, Buffer.length)) != -1) {
                            out.write(Buffer, 0, Read);
                        }
                        origin.close();
                    }
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    return e.getMessage();
                }
                // An empty string means success; onPostExecute relies on this rather than on a
                // boolean.
                return "";
            }

            @Override
            protected void onPostExecute(String s) {
                // Dismissed before either branch so the dialog never stays up after the task ends,
                // success or failure.
                loadingDialog.dismiss();
                // Non-empty text is the exception message from doInBackground; the raw message
                // only goes to the log and the user sees the generic resource string.
                if (!s.isEmpty()) {
                    Logger.logError("BackupActivity", s);
                    DialogHelper.showErrorToast(Bac_A.this, getResources().getString(R.string.hataolustu));
                } else {
                    // The check icon is swapped in only when the fade-in ends, and the rotation is
                    // reset to 0 so the icon shows upright.
                    final Animation myAnim = AnimationUtils.loadAnimation(Bac_A.this, R.anim.fade_in);
                    myAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            backupImage.setImageResource(R.drawable.check_icon);
                            backupImage.setRotation(0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    backupImage.startAnimation(myAnim);
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // The message shows the bare number and the bar uses the same value against
                // ProgressDialog's default maximum of 100.
                loadingDialog.setMessage(String.valueOf(values[0]));
                loadingDialog.setProgress(values[0]);
            }
            @Override
            protected void onPreExecute() {
                // Style has to be set before show(); this reuses the dialog from onCreate or the
                // one left by an earlier import.
                loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                loadingDialog.setProgress(0);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                super.onPreExecute();
            }
        }
        saveFileClass sfc = new saveFileClass();
        sfc.execute();
    }

    /**
     * Writes the text with the platform default charset into getLoveCounterDir(), creating parent
     * folders and replacing any file of that name; failures are only logged, so callers get no
     * signal.
     */
    public static void writeTextFile(String filename, String text) {
        try {
            File file = new File(StoragePaths.getLoveCounterDir() + "/" + filename);
            file.getParentFile().mkdirs();
            FileOutputStream fOut = new FileOutputStream(file);
            fOut.write(text.getBytes());
            fOut.close();
            Logger.logError("Bac_A", "Wrote to file: " + filename);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.logError("Bac_A", "Error to file: " + e.getMessage());
        }
    }

    /**
     * Reads a whole file as text through readStream; the stream is closed only when reading
     * succeeds, and IOException goes to the caller.
     */
    public static String readFileText(String path) throws IOException {
        File yourFile = new File(path);
        FileInputStream stream = new FileInputStream(yourFile);
        String jsonStr = readStream(stream);
        stream.close();
        return jsonStr;
    }

    /**
     * Reads line by line with the platform default charset and adds "\n" after every line, so
     * "a\r\nb" comes back as "a\nb\n" and an empty stream gives "".
     */
    public static String readStream(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder builder = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            builder.append(line).append("\n");
        }
        reader.close();
        return builder.toString();
    }

    /**
     * Asks the system to create a zip document; the chosen URI comes back in onActivityResult
     * under request code 1.
     */
    private void startCreateBackup() {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/zip");
        // The millisecond timestamp in the suggested name keeps repeated backups from proposing
        // the same file name.
        intent.putExtra(Intent.EXTRA_TITLE, "lovecounter_app_backup_" + new Date().getTime() + ".zip");
        startActivityForResult(intent, 1);
    }

    /**
     * Returns the byte size of a file, or the summed sizes of everything below a folder by
     * recursing into each child.
     */
    public static long getTotalSize(File directory) {
        long length = 0;
        if (directory.isDirectory()) {
            // requireNonNull makes an unreadable folder, for which listFiles gives null, throw a
            // NullPointerException instead of being counted as zero.
            for (File file : Objects.requireNonNull(directory.listFiles()))
                length += getTotalSize(file);
        } else
            length = directory.length();
        return length;
    }

    /**
     * Copies the stream into dst in 4 KB chunks, using java.nio Files on API 26 and above where it
     * exists and a buffered FileOutputStream below that; errors are logged and not rethrown.
     */
    public static void copyStream(InputStream in, File dst) {
        try {
            OutputStream outputStream;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                outputStream = Files.newOutputStream(dst.toPath());
            } else {
                outputStream = new BufferedOutputStream(new FileOutputStream(dst));
            }
            byte[] buf = new byte[0x1000]; // 4K
            // Stops on the first read that returns 0 or -1, so n is always a positive count when
            // written.
            for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                outputStream.write(buf, 0, n);
            }
            outputStream.flush();
        } catch (Exception e) {
            Logger.logError("Bac_A_Save File2", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Copies the picked document into the app's internal files folder under its display name, so
     * later steps can work with a plain File path.
     */
    public static File copyUriToFile(Context context, Uri uri) {
        // Wrapping the display name in a File and taking getName() keeps only the last path
        // segment, so a name like "x/y.zip" becomes "y.zip" directly in the files folder.
        File copy = new File(context.getFilesDir().getPath() + File.separatorChar + new File(queryDisplayName(context, uri)).getName());
        // try-with-resources closes the input stream from the resolver whether or not copying
        // succeeds; the File object is returned on both paths.
        try (InputStream in = context.getContentResolver().openInputStream(uri);) {
            copyStream(in, copy);
            return copy;
        } catch (Exception e) {
            Logger.logError("Bac_A_Save File", e.getMessage());
            e.printStackTrace();
        }
        return copy;
    }

    /**
     * Reads the DISPLAY_NAME column of the first row the content resolver returns for the URI.
     */
    private static String queryDisplayName(Context context, Uri uri) {
        Cursor query = context.getContentResolver().query(uri, null, null, null, null);
        int columnIndex = query.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        query.moveToFirst();
        String displayName = query.getString(columnIndex);
        query.close();
        return displayName;
    }

    /**
     * Canonical paths resolve ".." and links before comparing, so "/a/b/../c" is not treated as
     * inside "/a/b".
     */
    private static boolean isInsideDir(File file, String dir) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String path = file.getCanonicalPath();
        // Adding the separator before startsWith stops sibling folders from matching: with base
        // "/a/b", "/a/bc/x" is rejected while "/a/b/x" is accepted.
        return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Deletes the imported copy of the archive from internal storage; the result only decides
     * whether a log line is written.
     */
    private static void deleteRestoredFile(File filename, boolean value) {
        if (filename.delete()) {
            Logger.logError("Bac_A", "Geri yükleme bitti veri silindi.");
        }
    }

    /**
     * Runs the restore only when the user confirmed and the storage permission check passes;
     * otherwise nothing happens and the copy is kept.
     */
    private void confirmRestore(File saveFile, boolean value) {
        if (value && PermissionHelper.hasStoragePermission(this)) {
            // The callback is invoked by CopyDatabaseClass only after a successful database copy,
            // so the imported zip stays in internal storage when the restore fails.
            restoreFromZip(saveFile.getAbsolutePath(), newValue -> deleteRestoredFile(saveFile, newValue));
        }
    }

    /**
     * Rows 0 to 3 of the details list are information only; only positions 4, 5 and 6 act, and a
     * click on any other row leaves the dialog open.
     */
    private void onFileOptionClick(AlertDialog dialog, Context context, File file, AdapterView<?> adapterView, View view, int i, long l) {
        switch (i) {
            // The details dialog closes before the confirmation dialog opens, and the restore
            // waits on the user's answer.
            case 4: {//Geri yükle
                dialog.dismiss();
                DialogHelper.showConfirmDialog(context, getResources().getString(R.string.uyari), getResources().getString(R.string.veriyi), aBoolean -> confirmRestore(file, aBoolean));

                break;
            }
            // Cancelling deletes the internal copy made by ImportFileTask, so abandoned imports do
            // not pile up in the files folder.
            case 5: {//Vazgeç
                if (file.exists()) {
                    if (file.delete()) Logger.logError("Bac_A", "Yüklemeden vazgeçildi veri silindi.");
                }
                dialog.dismiss();
                break;
            }
            // Shares the internal copy through the FileProvider authority given here;
            // getUriForFile throws when the file is outside that provider's configured paths,
            // which lands in the catch and shows the error toast.
            case 6: {//Paylaş
                dialog.dismiss();
                try {
                    if (file.exists()) {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("application/zip");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
                        Uri backUri = FileProvider.getUriForFile(context, "seldavio.lovecounter.love_ga.fileprovider", file);
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, backUri);
                        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.nasilpaylas)));
                    }
                } catch (Exception e) {
                    Logger.logError("Bac_A", "HATA : " + e.getMessage());
                    DialogHelper.showErrorToast(context, getResources().getString(R.string.hataolustu));
                }
                break;
            }
        }
    }

    /**
     * Builds a dialog whose list shows the file's date, name, size and path and then the restore,
     * cancel and share actions, all from HTML strings.
     */
    @SuppressLint("ResourceAsColor")
    private void showFileInfoDialog(final Context context, File file) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
        alertDialogBuilder.setCancelable(true);
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(ContextCompat.getColor(context, R.color.whiteGray2));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(getResources().getColor(R.color.whiteGray2));
        // The date is the file's last-modified time, which for the internal copy is when
        // ImportFileTask wrote it.
        Date datetime = new Date(file.lastModified());
        Calendar cal = Calendar.getInstance();
        cal.setTime(datetime);
        final String month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        // Fields are joined without padding, so 9:05 shows as "9:5" and the month name follows the
        // default locale.
        final String date = cal.get(Calendar.DATE) + " " + month + " " + cal.get(Calendar.YEAR) + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);
        // Size in whole kilobytes, then whole megabytes from 1024 KB up: 3,500,000 bytes gives
        // 3417 KB, shown as "3 Mb" because of integer division.
        final long sizefile = getTotalSize(file) / 1024;
        // The order of this array fixes the click positions handled in onFileOptionClick, so rows
        // 4 to 6 must stay the restore, cancel and share entries.
        final String[] texts = new String[]{
                "<small><font color = '" + "#ff707070" + "'>" + getResources().getString(R.string.olusturmatarihi) + "</font><br><font color = '" + "#222222" + "'>" + date + "</font></small>",
                "<small><font color = '" + "#ff707070" + "'>" + getResources().getString(R.string.dosyaadi) + "</font><br><font color = '" + "#222222" + "'>" + file.getName() + "</font></small>",
                "<small><font color = '" + "#ff707070" + "'>" + getResources().getString(R.string.dosyaboyutu) + "</font><br><font color = '" + "#222222" + "'>" + (sizefile >= 1024 ? (sizefile / 1024) + " Mb" : sizefile + " Kb") + "</font></small>",
                "<small><font color = '" + "#ff707070" + "'>" + getResources().getString(R.string.dosyakonum) + "</font><br><font color = '" + "#222222" + "'>" + file.getAbsolutePath() + "</font></small>",
                "<b><small><font color = '" + "#ff707070" + "'>" + getResources().getString(R.string.geriyukle) + "</font></b>",
                "<b><small><font color = '" + "#ff707070" + "'>" + getResources().getString(R.string.vazgec) + "</font></b>",
                "<b><small><font color = '" + "#ff707070" + "'>" + getResources().getString(R.string.share) + "</font></b>",
        };
        // Each row is rebuilt from the HTML in texts, replacing the plain text the base adapter
        // set, and its layout params are reset to full width.
        ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<String>(context, R.layout.menu_item, texts) {
            @Override
            @SuppressLint("RtlHardcoded")
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view;
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                textView.setText(Html.fromHtml(texts[position]));
                int pxdp = ScreenUtil.dpToPx(context, 20);
                // Positions 4 and up are the action rows, styled centered and padded with the
                // primary color; rows above are left-aligned info.
                if (position >= 4) {
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(pxdp, pxdp, pxdp, pxdp);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.ColorPrimary));
                } else {
                    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.black_40_transparent));
                }
                return textView;
            }
        };
        listView.setAdapter(mArrayAdapter);
        layout.addView(listView);
        alertDialogBuilder.setView(layout);
        AlertDialog dialog = alertDialogBuilder.create();
        // The listener is set after create() because the handler needs the dialog instance to
        // dismiss it.
        listView.setOnItemClickListener((adapterView, view, i, l) -> onFileOptionClick(dialog, context, file, adapterView, view, i, l));
        dialog.show();
    }

    /**
     * Copies the picked zip off the UI thread behind a spinner, then opens the details dialog for
     * the copy.
     */
    @SuppressLint("StaticFieldLeak")
    class ImportFileTask extends AsyncTask<Uri, File, File> {
        @Override
        protected File doInBackground(Uri... uris) {
            // The application context is used for the copy, so the background work does not use
            // the activity as its context.
            File save = copyUriToFile(getApplicationContext(), uris[0]);
            Logger.logError("Bac_A", save.getAbsolutePath());
            return save;
        }

        @Override
        protected void onPostExecute(File s) {
            // Dismisses the spinner created in onPreExecute before showing either the details
            // dialog or the error toast.
            loadingDialog.dismiss();
            if (s != null) {
                showFileInfoDialog(Bac_A.this, s);
            } else {
                DialogHelper.showErrorToast(Bac_A.this, getResources().getString(R.string.hataolustu));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared loadingDialog field, so CopyDatabaseClass later dismisses this
            // instance.
            loadingDialog = new ProgressDialog(Bac_A.this);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setIndeterminate(true);
            loadingDialog.setMessage(getResources().getString(R.string.yukleniyor));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    /**
     * Opens the system picker for a single zip; the result arrives in onActivityResult under
     * request code 2.
     */
    private void openRestorePicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/zip");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        startActivityForResult(intent, 2);
    }

    /**
     * Routes the two document results: code 1 starts writing the backup, code 2 starts importing
     * the chosen archive; cancelled or empty results are only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The storage permission is checked again here, so a backup URI is ignored when the
        // permission check fails at this point.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                if (uri != null && PermissionHelper.hasStoragePermission(Bac_A.this))
                    writeBackupZip(uri);
            } else {
                Logger.logError("Bac_A", "File not saved1");
            }
        } else if (requestCode == 2) {
            // A URI without a path is ignored silently, with no log and no toast.
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                if (uri != null && uri.getPath() != null)
                    new ImportFileTask().execute(uri);
            } else {
                Logger.logError("Bac_A", "File not saved2");
            }
        }
    }

    /**
     * finish() is called before the default back handling, so the activity closes even when there
     * is nothing else on the back stack to pop.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Binds the views and the debounced click handlers; loadingDialog must be created here because
     * the backup task uses it without creating one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup);

        getWindow().setStatusBarColor(getResources().getColor(R.color.statusbar));

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        restoreText = findViewById(R.id.textView13);
        backupImage = findViewById(R.id.image_backup);
        toolbar = findViewById(R.id.toolbar);
        titleText = toolbar.findViewById(R.id.toolbar_title);
        backImage = toolbar.findViewById(R.id.image_back);
        titleText.setText(getResources().getString(R.string.backandrest));
        // Starting instance of the shared dialog; the backup task and CopyDatabaseClass reuse it
        // until an import replaces it.
        loadingDialog = new ProgressDialog(this);

        // The object is attached right after creation, before any click listener can fire.
        activityAware = createActivityAware();
        activityAware.attachActivity(this);

        // Debounced listeners keep a rapid double tap from launching two pickers or two backup
        // requests.
        restoreText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                openRestorePicker();
            }
        });

        backImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        backupImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Without the storage permission the tap does nothing; no prompt or message is
                // shown.
                if (PermissionHelper.hasStoragePermission(Bac_A.this)) startCreateBackup();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stream-based unzipping into destDir, reporting one progress step per entry, directories
     * included.
     */
    private static class ZipExtractor {
        /**
         * Running count of processed entries, passed to the listener together with total.
         */
        int extracted = 0;

        String zipPath;
        String destDir;
        int total;

        /**
         * total is the entry count used as the progress denominator; the constructor also creates
         * destDir itself by calling makeEntryDir with an empty name.
         */
        ZipExtractor(String zipPath, String dir, int size) {
            this.zipPath = zipPath;
            this.destDir = dir;
            this.total = size;
            try {
                makeEntryDir("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Creates the folder destDir plus filename only when it resolves inside destDir; the paths
         * are joined by plain string concatenation, so destDir needs its own trailing separator
         * for entries to land inside it.
         */
        private void makeEntryDir(String filename) throws IOException {

            File f = new File(destDir + filename);
            if (isInsideDir(f, destDir)) {
                try {
                    if (!f.isDirectory()) {
                        if (f.mkdirs()) {
                            Logger.logError("Bac_A", "f.mkdirs_2");
                        }
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Reads the archive sequentially; any exception ends extraction quietly after logging, so
         * the caller cannot tell a partial extract from a full one.
         */
        void extract(ProgressListener listener) {

            try {
                FileInputStream fis = new FileInputStream(zipPath);
                ZipInputStream zipIn = new ZipInputStream(fis);
                ZipEntry ze;
                while ((ze = zipIn.getNextEntry()) != null) {
                    Logger.logError("BackupActivity", "Unzipping " + ze.getName());
                    if (!ze.isDirectory()) {
                        File outFile = new File(destDir + ze.getName());
                        // Entries whose path would resolve outside destDir, for example through
                        // "../", are skipped and only logged, though they still count toward
                        // progress.
                        if (isInsideDir(outFile, destDir)) {
                            FileOutputStream fout = new FileOutputStream(outFile);
                            byte[] buffer = new byte[8 * 1024];
                            int len;
                            while ((len = zipIn.read(buffer)) != -1) {
                                fout.write(buffer, 0, len);
                            }
                            fout.close();
                        } else {
                            Logger.logError("BackupActivity", "Skipping " + ze.getName());
                        }
                        // closeEntry runs for skipped entries too, so the stream moves past their
                        // data before the next getNextEntry.
                        zipIn.closeEntry();
                    } else {
                        try {
                            makeEntryDir(ze.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Every entry advances the count, so with 4 entries the listener sees 1/4 to
                    // 4/4; an empty archive never calls it.
                    if (listener != null) {
                        listener.onProgress(++extracted, total);
                    }
                }
                zipIn.close();
            } catch (Exception e) {
                Logger.logError("BackupActivity", "unzip _ " + e.getMessage());
            }
        }
    }

    /**
     * Runs the restore as a chain of two tasks: ImportTask clears the gallery folder and extracts
     * the zip into it, then CopyDatabaseClass copies the database and reloads settings; callback
     * runs only after a successful copy.
     */
    private void restoreFromZip(final String zipPath, BooleanListener callback) {
        @SuppressLint("StaticFieldLeak")
        class ImportTask extends AsyncTask<String, Integer, Boolean> {

            /**
             * The path string is used for extraction and the File for clearing the folder; the
             * string joins its parts directly while the File adds a separator between them.
             */
            final String destinationLoveFolderPath = StoragePaths.getLoveCounterDir() + StoragePaths.getGalleryPath();
            final File destinationLoveFolder = new File(StoragePaths.getLoveCounterDir(), StoragePaths.getGalleryPath());
            /**
             * Separate horizontal dialog for the extraction, so the shared loadingDialog can show
             * the spinner for the copy step afterward.
             */
            final ProgressDialog loadingDialogImport = new ProgressDialog(Bac_A.this);
            int v = 0;

            /**
             * Creates a missing folder and throws when mkdirs fails; the throw stops
             * doInBackground, which then returns false.
             */
            private void prepareDir(String destDir) {
                File f = new File(destDir);
                if (!f.exists()) {
                    if (!f.mkdirs()) {
                        throw new RuntimeException("Can not create dir " + f);
                    }
                }
            }

            /**
             * Turns an entry count into a percentage: 3 of 4 entries gives 75.
             */
            private void publishZipProgress(int extracted, int total) {
                Logger.logError("Bac_A", "COUNT : " + extracted);
                publishProgress((extracted * 100) / total);
            }

            /**
             * Writes one ZipFile entry below destDir; directories and parent folders are created
             * only when the path stays inside destDir, and entries that would land outside are
             * skipped.
             */
            private void extractEntry(ZipFile zipFile, ZipEntry ze, String destDir) throws IOException {
                if (ze.isDirectory()) {
                    File d = new File(destDir, ze.getName());
                    if (isInsideDir(d, destDir)) prepareDir(d.getPath());
                } else {
                    File f = new File(destDir, ze.getName());
                    if (isInsideDir(f, destDir)) {
                        // Parent folders are made on demand because an archive can list a file
                        // before, or without, its directory entry.
                        if (!f.getParentFile().exists()) prepareDir(f.getParentFile().getPath());

                        BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(ze));

                        OutputStream outputStream;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            outputStream = new BufferedOutputStream(Files.newOutputStream(f.toPath()));
                        } else {
                            outputStream = new BufferedOutputStream(new FileOutputStream(f));
                        }

                        byte[] buffer = new byte[8 * 1024];
                        int len;
                        while ((len = bis.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                        }
                        outputStream.flush();
                        outputStream.close();
                        bis.close();
                    } else {
                        Logger.logError("Bac_A", "TESTTT");
                    }
                }
            }

            @Override
            protected Boolean doInBackground(String... param) {
                // Deletes only the direct children of the gallery folder; File.delete fails on a
                // non-empty subfolder, so such folders and their contents remain.
                if (destinationLoveFolder.isDirectory()) {
                    File[] files = destinationLoveFolder.listFiles();
                    if (files != null) for (File file : files) {
                        if (file.delete()) Logger.logError("BackupActivity", file.getName() + "_deleted");
                    }
                }

                File zipFile = new File(zipPath);
                try {

                    // ZipFile reads the central directory, so size() is known up front for the
                    // percentage below; opening a file that is not a valid zip throws and the task
                    // returns false.
                    ZipFile zip = new ZipFile(zipFile);

                    Logger.logError("Bac_A","ZIPfılesıze : "+zip.size());
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry ze = entries.nextElement();
                        extractEntry(zip, ze, destinationLoveFolderPath);
                        v += 1;
                        // Percentage of entries done: with 8 entries the fourth reports 50; the
                        // loop does not run for an empty archive, so size() is never 0 here.
                        int p = v * 100 / zip.size();
                        publishProgress(p);
                    }
                    // The archive is then extracted a second time through ZipExtractor as a
                    // stream, with the same entry count as its progress total.
                    ZipExtractor extractor = new ZipExtractor(zipPath, destinationLoveFolderPath, zip.size());
                    // Resets the horizontal bar to 0 so the second pass shows its own progress
                    // from the start.
                    publishProgress(0);
                    extractor.extract((extracted, total) -> publishZipProgress(extracted, total));
                } catch (Exception e) {
                    Logger.logError("Bac_A", e.getMessage());
                    return false;
                }
                return true;
            }

            /**
             * Copies the extracted "Loves" file over the app database and then applies the
             * restored settings and reminders on the UI thread.
             */
            class CopyDatabaseClass extends AsyncTask<String, Integer, Boolean> {

                @Override
                protected Boolean doInBackground(String... params) {
                    // Must match the folder ImportTask extracted into, because the database entry
                    // was stored there under its bare name.
                    String inFileName = StoragePaths.getLoveCounterDir() + StoragePaths.getGalleryPath();
                    File currentDb = getDatabasePath("Loves");
                    try {
                        File dbFile = new File(inFileName, "Loves");
                        FileChannel src = new FileInputStream(dbFile).getChannel();
                        FileChannel dst = new FileOutputStream(currentDb).getChannel();
                        // Opening the FileOutputStream empties the live database file first, then
                        // the whole extracted file is copied from position 0.
                        dst.transferFrom(src, 0, src.size());
                        src.close();
                        dst.close();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logError("bAC_a", e.getMessage() + "_87541");
                        return false;
                    }
                }

                @Override
                protected void onPostExecute(Boolean s) {
                    // Dismisses the spinner shown in onPreExecute, whichever instance the shared
                    // field holds at that point.
                    loadingDialog.dismiss();
                    if (s) {
                        // Removes the extracted database copy from the gallery folder once it has
                        // been copied into the app database.
                        final File fdelete = new File(StoragePaths.getLoveCounterDir() + StoragePaths.getGalleryPath() + "Loves");
                        if (fdelete.exists()) {
                            if (fdelete.delete()) {
                                Logger.logError("Bac_A", "lovefile_deleted");
                            }
                        }
                        // The settings file is optional; when present its text is passed to
                        // AppPrefs.restoreSettings, and failures are only logged so the restore
                        // still counts as successful.
                        final File fSet = new File(StoragePaths.getLoveCounterDir() + StoragePaths.getGalleryPath() + "love_counter_cz.txt");
                        if (fSet.exists()) {
                            try {
                                String data = Bac_A.readFileText(fSet.getAbsolutePath());
                                AppPrefs.restoreSettings(Bac_A.this, data);
                            } catch (Exception e) {
                                Logger.logError("Bac_A", "ZahLove : " + e.getMessage());
                            }
                        }
                        // The callback set by confirmRestore deletes the imported zip from
                        // internal storage.
                        if (callback != null)
                            callback.onValueChanged(true);

                        backupImage.setImageResource(R.drawable.check_icon);
                        backupImage.setRotation(0);
                        DialogHelper.showSuccessToast(Bac_A.this, getResources().getString(R.string.basarili));

                        // The database stays open until rescheduleAllReminders reports success or
                        // error; both callbacks close it.
                        LoveDatabase db = new LoveDatabase(Bac_A.this);
                        db.openDatabase();
                        db.rescheduleAllReminders(Bac_A.this, new StatusCallback() {
                            @Override
                            public void onSuccess(String message) {
                                db.closeDatabase();
                            }

                            @Override
                            public void onError(String message) {
                                Logger.logError("Bac_A", getResources().getString(R.string.hataolustu) + " Reminder");
                                db.closeDatabase();
                            }
                        });

                        try {
                            // Sets the static firstLoad flag on LoveFragment after the data has
                            // been replaced.
                            LoveFragment.firstLoad = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Shown when the database copy fails; the imported zip is not deleted in
                        // this case.
                        DialogHelper.showErrorToast(Bac_A.this, getResources().getString(R.string.hataolustu) + " Code : 481");
                    }
                }

                @Override
                protected void onProgressUpdate(Integer... progress) {
                    super.onProgressUpdate(progress);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    loadingDialog.setMessage(getResources().getString(R.string.yukleniyor));
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                }
            }

            /**
             * Shows the percentage as both message and bar value on the extraction dialog.
             */
            @Override
            protected void onProgressUpdate(Integer... progress) {
                super.onProgressUpdate(progress);
                loadingDialogImport.setMessage(String.valueOf(progress[0]));
                loadingDialogImport.setProgress(progress[0]);
            }

            /**
             * Extraction success starts the database copy; the extraction dialog is dismissed on
             * both branches.
             */
            @Override
            protected void onPostExecute(Boolean s) {
                if (s) {
                    loadingDialogImport.dismiss();
                    new CopyDatabaseClass().execute();
                } else {
                    loadingDialogImport.dismiss();
                    DialogHelper.showErrorToast(Bac_A.this, getResources().getString(R.string.hataolustu));
                }
            }

            /**
             * Shows the extraction dialog before doInBackground starts, so progress updates have a
             * visible dialog to update.
             */
            @Override
            protected void onPreExecute() {
                loadingDialogImport.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                loadingDialogImport.setProgress(0);
                loadingDialogImport.setCancelable(false);
                loadingDialogImport.show();
                super.onPreExecute();
            }
        }
        // The task is started from confirmRestore on the UI thread, which AsyncTask.execute
        // requires.
        ImportTask imp = new ImportTask();
        imp.execute();
    }

    /**
     * Called once from onCreate, which then attaches this activity to the returned handler.
     */
    public ActivityAware createActivityAware() {
        return new GoogleConnectionHandler();
    }

}
