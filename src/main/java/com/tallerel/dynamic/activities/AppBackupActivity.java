/*
 * Copies an installed app's APK into a backup folder on external storage and shows the progress on
 * a ring. onCreate reads the package name from the "packagename" extra and fills in the icon, name
 * and version. It then starts BackupTask at once, or first asks for storage write access, in which
 * case onRequestPermissionsResult starts the task. BackupTask runs the static backupApp off the
 * main thread and reports success with a snackbar, a full ring and a like prompt, or resets the
 * ring to zero. The version read in onCreate is kept in a static field that backupApp puts into
 * the file name.
 */
package com.tallerel.dynamic.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.tallerel.dynamic.Power_utiliy.RoundProgressTextView;
import com.tallerel.dynamic.Power_utiliy.LikePromptDialog;
import com.tallerel.dynamic.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppBackupActivity extends AppCompatActivity {
    RoundProgressTextView progressView;
    String packageName;
    /**
     * Static and set in onCreate, then read by backupApp for the file name; when the version
     * lookup fails it keeps its earlier value, which is null at first.
     */
    static String appVersion;
    CoordinatorLayout coordinatorLayout;

    /**
     * The progress value is a percentage, matching the maximum of 100 set in onCreate, and the
     * ring animates to it over 2000 ms.
     */
    private void updateProgress(int progress) {
        progressView.setText(progress + "%");
        progressView.setProgressWithAnimation(progress, 2000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_backup);
        this.coordinatorLayout = (CoordinatorLayout) findViewById(R.id.mCoordinatorLayout);

        this.packageName = getIntent().getStringExtra("packagename");
        Log.i("LOL",packageName);
        TextView versionTextView = (TextView) findViewById(R.id.version_name);
        try {
            Drawable appIcon = getPackageManager().getApplicationIcon(packageName);
            ((ImageView) findViewById(R.id.app_backup_img)).setImageDrawable(appIcon);
            ((ImageView) findViewById(R.id.app_backup_img2)).setImageDrawable(appIcon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        PackageManager packageManager = getApplicationContext().getPackageManager();

        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            appVersion = packageManager.getPackageInfo(packageName,0).versionName;
            versionTextView.setText(appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }

        // A package that could not be found is shown as "(unknown)", and its version text is left
        // unset.
        String appName = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
        TextView appNameTextView = (TextView) findViewById(R.id.app_backup_name);
        appNameTextView.setText(appName);
        this.progressView = (RoundProgressTextView) findViewById(R.id.AppBackuproundProgdpressTextView);
        this.progressView.setMaxProgress(100);

        // Below API 23 the storage permission is granted at install, so perms stays true; from 23
        // on it is a runtime permission, and without it the request goes out with code 1.
        boolean perms = true;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.M) {
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                perms = false;
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            }
        }

        if(perms) {
            // The ring jumps to 25% when the copy starts; onProgressUpdate is empty, so the next
            // value is either 100 or 0 from onPostExecute.
            this.progressView.setText("25%");
            this.progressView.setProgressWithAnimation(25, 2000);
            new BackupTask(this).execute(new Void[0]);
        }
        else {
            Toast.makeText(this, "Backup App Need This Permission", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Raw AsyncTask whose result is a Boolean that is true when backupApp copied the APK; it works
     * through the outer activity rather than its context field.
     */
    public final class BackupTask extends AsyncTask {
        private Context context;
        private Button button;

        public BackupTask(Context activityContext) {
            this.context = activityContext;
        }

        @Override
        protected final Object doInBackground(Object[] objArr) {
            if (backupApp(AppBackupActivity.this, AppBackupActivity.this.packageName)) {
                Log.i("LOL","AAResult");
                return true;
            }
            return false;
        }

        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (((Boolean) result).booleanValue()) {
                // Views are touched here, on the UI thread.
                Snackbar.make(AppBackupActivity.this.coordinatorLayout, "Application Backup Success!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                updateProgress(100);
                LikePromptDialog.showLikePrompt(AppBackupActivity.this,"App Backup Success. ");
            } else {
                // A failed copy only resets the ring to 0%, with no message.
                updateProgress(0);
            }
        }

        @Override
        public final void onProgressUpdate(Object[] objArr) {
        }
    }

    /**
     * Uses the launcher activity to find the APK path; a package without a launcher entry, or not
     * installed, cannot be backed up.
     */
    public static boolean backupApp(Context context, String packageName) {
        ResolveInfo launcherActivityInfo = context.getPackageManager().resolveActivity(new Intent().setPackage(packageName).addCategory("android.intent.category.LAUNCHER"), 0);
        if (launcherActivityInfo == null) return false;
        try {
            // publicSourceDir is the path of the APK that other apps may read, which is what gets
            // copied.
            File appFile = new File(launcherActivityInfo.activityInfo.applicationInfo.publicSourceDir);
            String appName = launcherActivityInfo.loadLabel(context.getPackageManager()).toString();
            File backupDirectory = new File(Environment.getExternalStorageDirectory().toString() + "/1Apps_Backup");
            backupDirectory.mkdirs();
            // The name is label + "_v" + version + ".apk": label Notes with version 2.1 gives
            // 1Apps_Backup/Notes_v2.1.apk, and a later backup of the same version writes over it.
            File backupFile = new File(backupDirectory.getPath() + "/" + appName + "_v" + appVersion + ".apk");
            // A label holding "../" could point outside the folder, so any file whose canonical
            // path does not lie under the backup folder is refused.
            if (!backupFile.getCanonicalPath().startsWith(backupDirectory.getCanonicalPath() + File.separator)) {
                return false;
            }
            backupFile.createNewFile();
            // Both streams close on success and on failure.
            try (InputStream is = new FileInputStream(appFile);
                 OutputStream os = new FileOutputStream(backupFile)) {
                byte[] buf = new byte[1024];
                while (true) {
                    int read = is.read(buf);
                    // read returns -1 at the end of the file, which ends the copy.
                    if (read <= 0) {
                        break;
                    }
                    os.write(buf, 0, read);
                }
            }
            return true;
        } catch (FileNotFoundException e) {
            System.out.println(e.getMessage() + " in the specified directory.");
            return false;
        } catch (IOException e2) {
            System.out.println(e2.getMessage());
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_backup, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_close) {
            finish();
            return true;
        }
        else if (id == R.id.action_other_app) {
            startActivity(new Intent(this, OurOtherAppActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first requested permission is checked; the copy runs in BackupTask, off the
        // main thread, which shows the result as the first start does.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.i("LOL","PermissionsResult");
            new BackupTask(this).execute(new Void[0]);
        }
    }

    /**
     * Takes a View so the layout can bind it directly as a click handler.
     */
    public void openFolderV(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Points the picker at the backup folder with a plain path, not a content URI, and shows
        // the APK backups.
        Uri uri = Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/1Apps_Backup/");
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(Intent.createChooser(intent, "Open folder"));
    }
}
