/*
 * Runs the screen that copies the app's SQLite database file out to a folder in shared Documents
 * storage, to Dropbox or into an email, and copies a picked backup back over it. Button taps go
 * through onClick, which checks storage permission and opens a dialog. The dialog's confirm action
 * starts ExportDatabaseFileTask, ImportDatabaseFileTask or a Dropbox task built with the stored
 * access token. Two switches gate the button pairs and save their state in default
 * SharedPreferences, which also hold the token, the last backup names and the auto-sync flags. The
 * token is read in onCreate and refreshed in onResume, either from the preference or from a
 * finished Dropbox OAuth flow, and the account email is then fetched. The static nombre and the
 * fields nameFile, directory and SelectedUri carry a value from a dialog or picker result into the
 * task that runs next.
 */
package com.seldavio.navigationdrawer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.dropbox.core.android.Auth;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.v2.users.FullAccount;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.iconics.view.IconicsImageView;
import com.seldavio.style.BaseThemeActivity;
import com.seldavio.utils.CheckStoragePermission;
import com.seldavio.utils.GenericFileProvider;
import com.seldavio.utils.ShowMensajePro;
import com.seldavio.utils.cloud.DropboxClient;
import com.seldavio.utils.cloud.ListFilesTaskDropbox;
import com.seldavio.utils.cloud.UploadTaskDropbox;
import com.seldavio.utils.cloud.UserAccountTask;
import com.ixranix.droidcar.MiPrimerWidget;
import com.ixranix.droidcar.MyApplication;
import com.ixranix.droidcar.R;
import com.ixranix.droidcar.intro;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements FolderCallback so a FolderChooserDialog can report a chosen folder, and
 * View.OnClickListener so one onClick handles every button and link registered in onCreate.
 */
public class BackupCenter extends BaseThemeActivity implements com.afollestad.materialdialogs.folderselector.FolderChooserDialog.FolderCallback, View.OnClickListener {


    private static final int REQUEST_CHOOSE_DRIVE = 1;
    private Context context;
    /**
     * Dropbox access token, null when none is stored or obtained. Every Dropbox client in this
     * class is built from it, and getUserAccount returns early while it is null.
     */
    private String ACCESS_TOKEN;
    private Button   btnDropboxExport;
    private Button   btnDropboxImport;
    private Button   btnInternalExport;
    private Button   btnInternalImport;
    private TextView tvLastBackupSD;
    private TextView tvLastBackupBropbox;
    private TextView tvAcountDropbox;
    private FloatingActionButton btnSettingBackup;
    private TextView             tvSendEmail;
    private SwitchCompat         swEnableDropbox;
    private SwitchCompat         swEnableSD;

    /**
     * Request code of the document picker opened by importDataLocal; onActivityResult acts only on
     * results carrying it.
     */
    public static final int REQUEST_CODE_IMPORT = 2;
    /**
     * True only from a tap on the email link until the export it starts ends.
     * ExportDatabaseFileTask.onPostExecute reads it to decide whether to share the new file, and
     * both sendByEmail and a failed export reset it.
     */
    private             boolean emailSend;


    /**
     * Views from the backup dialog built most recently. The confirm callbacks read nameFile when
     * tapped, and onFolderSelection writes into directory, so both refer to the last dialog
     * created.
     */
    private EditText    nameFile;
    private TextView    directory;
    private MyApplication appPro;
    /**
     * Index 0 holds R.attr.text_body. The disable helpers use it as the text colour of greyed-out
     * buttons and fall back to transparent when it does not resolve.
     */
    private TypedArray          color;
    private SharedPreferences   SharedPreference;
    private String              localPathDatabase;
    private String              lastBackupSD;
    private String              lastBackupDropbox;

    /**
     * Folder for local backups under the public Documents directory; it is set in onCreate, and
     * both local tasks read it.
     */
    private String PATH_INTERNAL;
    /**
     * Remote folder handed to UploadTaskDropbox, and shown in the export dialog after the app
     * folder prefix.
     */
    public static final String PATH_DROPBOX = "/DataBase/";

    /**
     * Static, so one value is shared across instances. It holds the file name the next
     * ExportDatabaseFileTask writes and must be set before that task executes.
     */
    static String nombre;

    /**
     * The document chosen in the picker. onActivityResult sets it before starting
     * ImportDatabaseFileTask, whose copyFile opens it.
     */
    Uri SelectedUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_center);
        context = this;
        emailSend = false;

        /*------ TOOLBAR ----------------------*/

        final Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        TypedValue typedValue = new TypedValue();
        // Must run before any btnDishable call below, because those helpers read colour index 0
        // from this array.
        color = obtainStyledAttributes(typedValue.data, new int[] {R.attr.text_body});
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        CollapsingToolbarLayout appBarLayout = findViewById(R.id.collapser);
        appBarLayout.setTitle(getResources().getString(R.string.texto_copia_seguridad).toUpperCase());
        appBarLayout.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
        appBarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
        appBarLayout.setCollapsedTitleTextAppearance(R.style.expandedappbar);
        // -1 is the int form of opaque white, used for both the collapsed and the expanded title.
        appBarLayout.setCollapsedTitleTextColor(-1);
        appBarLayout.setExpandedTitleColor(-1);


         /*-------------------------------------*/


        PATH_INTERNAL = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath()+"/SeldaVio Classic";
        SharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Overwritten and saved again by onFolderSelection, so the folder chosen there is the one
        // read back on the next launch.
        localPathDatabase = SharedPreference.getString("localDB", "/sdcard/seldavio/database");
        lastBackupSD = SharedPreference.getString("lastBackupSD", getString(R.string.texto_desconocido));
        lastBackupDropbox = SharedPreference.getString("lastBackupDropbox", getString(R.string.texto_desconocido));
        tvLastBackupSD = (TextView) findViewById(R.id.tvLastBackupSD);
        tvLastBackupBropbox = (TextView) findViewById(R.id.tvLastBackupBropbox);
        tvAcountDropbox = (TextView) findViewById(R.id.tvAcountDropbox);
        tvSendEmail = (TextView) findViewById(R.id.tvSendEmail);
        btnInternalExport = (Button) findViewById(R.id.btnInternalExport);
        btnInternalImport = (Button) findViewById(R.id.btnInternalImport);
        btnDropboxExport = (Button) findViewById(R.id.btnDropboxExport);
        btnDropboxImport = (Button) findViewById(R.id.btnDropboxImport);
        btnSettingBackup = (FloatingActionButton) findViewById(R.id.fbSettingBackup);
        tvLastBackupSD.setText(lastBackupSD);
        tvLastBackupBropbox.setText(lastBackupDropbox);
        tvAcountDropbox.setText(getString(R.string.texto_desconocido));
        swEnableDropbox = (SwitchCompat) findViewById(R.id.swEnableDropbox);
        swEnableSD = (SwitchCompat) findViewById(R.id.swEnableSD);
        btnInternalExport.setOnClickListener(this);
        btnInternalImport.setOnClickListener(this);
        btnDropboxExport.setOnClickListener(this);
        btnDropboxImport.setOnClickListener(this);
        btnSettingBackup.setOnClickListener(this);
        tvSendEmail.setOnClickListener(this);
        tvSendEmail.setPaintFlags(tvSendEmail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // With no stored token the Dropbox buttons start disabled. The switch itself is left
        // unchecked by retrieveAccessToken on the next line.
        if (!tokenExists()) {
            btnDishableDropbox();
        }

        // retrieveAccessToken runs before the switch listener is attached, so its setChecked calls
        // only set the switch state. They neither start authentication nor clear the token.
        ACCESS_TOKEN = retrieveAccessToken();
        // Checking starts the Dropbox OAuth flow in a separate screen, and getAccessToken picks up
        // the token it yields when onResume runs on return. Unchecking deletes the stored token
        // and disables both Dropbox buttons.
        swEnableDropbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnEnableDropbox();
                    Auth.startOAuth2Authentication(getApplicationContext(), "YOUR_DROPBOX_APP_KEY");
                } else {
                    SharedPreference.edit().remove("dropbox_seldavio").apply();
                    btnDishableDropbox();
                }
            }
        });

        // Saves enable_sd on every change so that the block below can restore the switch on the
        // next launch.
        swEnableSD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnEnableSD();
                    SharedPreference.edit().putBoolean("enable_sd", true).apply();
                } else {
                    btnDishableSD();
                    SharedPreference.edit().putBoolean("enable_sd", false).apply();
                }
            }
        });


        // setChecked(true) fires the listener attached above, which enables the buttons again and
        // writes the same flag again.
        if (SharedPreference.getBoolean("enable_sd", false)) {
            btnEnableSD();
            swEnableSD.setChecked(true);
        } else {
            btnDishableSD();
        }


    }

    /**
     * Fetches the Dropbox account for ACCESS_TOKEN through UserAccountTask. On success the account
     * email replaces the unknown label; on error the switch is turned off and the Dropbox buttons
     * disabled.
     */
    protected void getUserAccount() {
        if (ACCESS_TOKEN == null) {
            return;
        }

        new UserAccountTask(DropboxClient.getClient(ACCESS_TOKEN), new UserAccountTask.TaskDelegate() {
            @Override
            public void onAccountReceived(FullAccount account) {
                tvAcountDropbox.setVisibility(View.VISIBLE);
                tvAcountDropbox.setText(account.getEmail());
            }

            @Override
            public void onError(Exception error) {
                Log.d("User data", "Error receiving account details.");
                // The Dropbox switch listener is attached by now, so unchecking it here also
                // removes "dropbox_seldavio". A token that cannot fetch the account is therefore
                // dropped and has to be obtained again.
                swEnableDropbox.setChecked(false);
                tvAcountDropbox.setVisibility(View.GONE);
                btnDishableDropbox();
            }
        }).execute();
    }

    /**
     * Returns the stored token or null, treating an empty string the same as a missing key, and
     * sets the switch to match.
     */
    private String retrieveAccessToken() {
        //check if ACCESS_TOKEN is stored on previous app launches
        String accessToken = SharedPreference.getString("dropbox_seldavio", "");
        if (accessToken.equals("")) {
                swEnableDropbox.setChecked(false);
            return null;
        } else {
            swEnableDropbox.setChecked(true);

            return accessToken;
        }
    }

    /**
     * Uses the same emptiness test as retrieveAccessToken but leaves the switch alone, so onCreate
     * can disable the buttons before the switch is wired.
     */
    private boolean tokenExists() {
        return !SharedPreference.getString("dropbox_seldavio", "").equals("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // appPro is first assigned here, so the settings button in onClick depends on onResume
        // having run.
        appPro = MyApplication.getInstance(context);
        // Must come before getUserAccount, so the account lookup sees a token stored by an OAuth
        // flow that just finished.
        getAccessToken();
        getUserAccount();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, intro is started with FLAG_ACTIVITY_CLEAR_TOP. An
        // existing intro instance in the task is brought forward, and the activities above it are
        // finished.
        final Intent intent = new Intent(this, intro.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow leads to the same intro screen as back, but without calling the
        // default back handling first.
        if (item.getItemId() == android.R.id.home) {
            final Intent intent = new Intent(this, intro.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        return false;

    }


    /**
     * Prefers the token saved in preferences and otherwise takes the result of the Dropbox OAuth
     * flow. If neither exists, it unchecks the switch and disables the buttons.
     */
    public void getAccessToken() {

        String accessToken = SharedPreference.getString("dropbox_seldavio", null);
        if (accessToken != null) {
            ACCESS_TOKEN = accessToken;
            // setChecked notifies the listener only when the state changes. retrieveAccessToken
            // has already checked the switch for a stored token, so this normally leaves the
            // switch as it is.
            swEnableDropbox.setChecked(true);

        } else {
            // This is non-null after a Dropbox authentication flow started by the switch has
            // returned to this activity. Storing it lets later launches take the preference branch
            // above; the SDK keeps the answer, so it is dropped once taken, or an unlinked account
            // would come back on the next resume.
            String accessToken1 = Auth.getOAuth2Token();
            if (accessToken1 != null) {
                ACCESS_TOKEN = accessToken1;
                AuthActivity.result = null;

                //store accessToken in SharedPreferences
                SharedPreference.edit().putString("dropbox_seldavio", accessToken1).apply();
            } else {
                // When the switch was on, unchecking fires the listener, which removes the
                // preference and disables the buttons. The next line covers the case where the
                // switch was already off.
                swEnableDropbox.setChecked(false);
                btnDishableDropbox();
            }
        }

    }


    /**
     * Each enable and disable helper pairs setEnabled with a text colour: white when active, and
     * the theme's text_body colour when inactive.
     */
    private void btnEnableSD() {
        btnInternalExport.setEnabled(true);
        btnInternalImport.setEnabled(true);
        btnInternalExport.setTextColor(Color.WHITE);
        btnInternalImport.setTextColor(Color.WHITE);
    }

    /**
     * Called both for the initial state in onCreate and from the SD switch listener.
     */
    private void btnDishableSD() {
        btnInternalExport.setEnabled(false);
        btnInternalImport.setEnabled(false);
        btnInternalExport.setTextColor(color.getColor(0, Color.TRANSPARENT));
        btnInternalImport.setTextColor(color.getColor(0, Color.TRANSPARENT));
    }

    private void btnEnableDropbox() {
        btnDropboxExport.setEnabled(true);
        btnDropboxImport.setEnabled(true);
        btnDropboxExport.setTextColor(Color.WHITE);
        btnDropboxImport.setTextColor(Color.WHITE);
    }

    private void btnDishableDropbox() {
        btnDropboxExport.setEnabled(false);
        btnDropboxImport.setEnabled(false);
        btnDropboxExport.setTextColor(color.getColor(0, Color.TRANSPARENT));
        btnDropboxImport.setTextColor(color.getColor(0, Color.TRANSPARENT));
    }


    @Override
    public void onClick(View v) {
        // Each backup action runs only when CheckStoragePermission.checkValue returns true;
        // otherwise the tap does nothing. The settings button depends on appPro.getState() instead
        // and shows ShowMensajePro's message when it is false.
        switch (v.getId()) {

            case R.id.btnDropboxExport:
                if (CheckStoragePermission.checkValue(getApplicationContext(), this)) {
                    exportDataDropbox();
                }
                break;

            case R.id.btnDropboxImport:
                if (CheckStoragePermission.checkValue(getApplicationContext(), this)) {
                    importDataDropbox();
                }
                break;

            case R.id.btnInternalExport:
                if (CheckStoragePermission.checkValue(getApplicationContext(), this)) {
                    exportDataLocal();
                }
                break;

            case R.id.btnInternalImport:
                if (CheckStoragePermission.checkValue(getApplicationContext(), this)) {
                    importDataLocal();
                }
                break;

            case R.id.fbSettingBackup:
                if (appPro.getState()) {
                    SettingsBackup();
                } else {
                    ShowMensajePro.showMensaje(this);
                }


                break;

            case R.id.tvSendEmail:
                // The pattern puts hyphens in the time part as well as the date, so the generated
                // file name contains no colons.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
                Date date = new Date();
                nombre = dateFormat.format(date);

                if (CheckStoragePermission.checkValue(getApplicationContext(), this)) {
                    // Set before execute, so onPostExecute, which runs after the copy, knows to
                    // share the file.
                    emailSend = true;
                    new ExportDatabaseFileTask().execute();
                }
                break;


        }
    }

    /**
     * Shares the exported file through a chooser rather than one fixed app. The body appends the
     * backup name to a localized prefix, and the attachment is a URI built by GenericFileProvider
     * for the given authority string rather than a file path.
     */
    private void sendByEmail(String nombre, File LocalBackupName) {

        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("application/octet-stream");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.mensaje_titulo_copia_seguridad));
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.texto_ruta_copia_seguridad) + " " + nombre);

        sendIntent.putExtra(Intent.EXTRA_STREAM, GenericFileProvider.getUriForFile(context, "com.seldavio.utils.GenericFileProvider", LocalBackupName));

        startActivity(Intent.createChooser(sendIntent, "Send mail..."));
        // Reset so that a later export made from the local dialog does not open the chooser again.
        emailSend = false;
    }

    /**
     * Builds the settings dialog. Its two checkboxes write Auto_Sync and Auto_Sync_Noti on every
     * change, so there is no save step and the button labelled OK only closes the dialog.
     */
    private void SettingsBackup() {

        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.texto_configuracion)
                .customView(R.layout.settings_backup, true)
                .negativeText(android.R.string.ok)
                .build();


        CheckBox cbDataChange = (CheckBox) dialog.getCustomView().findViewById(R.id.cbDataChange);
        cbDataChange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreference.edit().putBoolean("Auto_Sync", true).apply();
                } else {
                    SharedPreference.edit().putBoolean("Auto_Sync", false).apply();
                }
            }
        });
        // The listener is attached before the state is restored, so a stored true is written
        // again. A stored false leaves the checkbox untouched.
        if (SharedPreference.getBoolean("Auto_Sync", false)) {
            cbDataChange.setChecked(true);
        }

        CheckBox cbNotificationDropbox = (CheckBox) dialog.getCustomView().findViewById(R.id.cbNotificationDropbox);
        cbNotificationDropbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreference.edit().putBoolean("Auto_Sync_Noti", true).apply();
                } else {
                    SharedPreference.edit().putBoolean("Auto_Sync_Noti", false).apply();
                }
            }
        });
        if (SharedPreference.getBoolean("Auto_Sync_Noti", false)) {
            cbNotificationDropbox.setChecked(true);
        }
        dialog.show();
    }

    /**
     * Asks for a backup name, prefilled with the current timestamp, and on confirm uploads the app
     * database file under that name into PATH_DROPBOX. UploadTaskDropbox also receives the Dropbox
     * last-backup label.
     */
    private void exportDataDropbox() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        Date date = new Date();

        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("Dropbox")
                .customView(R.layout.custom_storage_view, true)
                .positiveText(R.string.accion_continuar)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Reads the database straight from the app's private databases directory,
                        // the same path both local tasks use.
                        File pathInternalDB = new File(Environment.getDataDirectory() + "/data/com.ixranix.droidcar/databases/Autos");
                        new UploadTaskDropbox(DropboxClient.getClient(ACCESS_TOKEN), pathInternalDB, context, nameFile.getText().toString(), PATH_DROPBOX, tvLastBackupBropbox).execute();
                    }
                }).build();

        // Looked up after build() but before show(). The confirm callback reads the text only when
        // tapped, so it sees any edit the user made.
        nameFile = (EditText) dialog.getCustomView().findViewById(R.id.etNameFileBackup);
        nameFile.setText(dateFormat.format(date));

        directory = (TextView) dialog.getCustomView().findViewById(R.id.tvDirectory);
        directory.setText("Dropbox/apps/Seldavio" + PATH_DROPBOX);
        IconicsImageView imageView = (IconicsImageView) dialog.getCustomView().findViewById(R.id.ivSelectFolder);
        // The remote folder is fixed, so the folder chooser icon is hidden.
        imageView.setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * Requires two confirmations, the storage dialog and then a warning about restoring, before
     * ListFilesTaskDropbox is started with the current token.
     */
    private void importDataDropbox() {
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("Dropbox")
                .customView(R.layout.custom_storage_view_import, true)
                .positiveText(R.string.accion_continuar)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {


                        new MaterialDialog.Builder(context)
                                .content(R.string.mensaje_recuperar_copia_seguridad)
                                .positiveText(R.string.accion_continuar)
                                .negativeText(android.R.string.cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        new ListFilesTaskDropbox(DropboxClient.getClient(ACCESS_TOKEN), context).execute();
                                    }
                                }).show();


                    }
                }).build();
        directory = (TextView) dialog.getCustomView().findViewById(R.id.tvDirectory);
        directory.setText("Dropbox/apps/Seldavio/");
        IconicsImageView imageView = (IconicsImageView) dialog.getCustomView().findViewById(R.id.ivSelectFolder);
        imageView.setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * After a confirmation, opens the system document picker for a binary file. The result comes
     * back to onActivityResult under REQUEST_CODE_IMPORT.
     */
    private void importDataLocal() {
        new MaterialDialog.Builder(context)

                .content(R.string.mensaje_importar_copia_seguridad)
                .positiveText(R.string.accion_continuar)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {


                        File file = new File(PATH_INTERNAL);
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("application/octet-stream");
                        // EXTRA_INITIAL_URI only suggests where the picker opens; the user can
                        // still pick a document anywhere.
                        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.fromFile(file));
                        startActivityForResult(intent, REQUEST_CODE_IMPORT);


                    }
                }).show();
    }


    /**
     * Obtener directorio del archivo y Ejecutar tareas
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // A cancelled picker returns a code other than RESULT_OK and is ignored, so SelectedUri
        // keeps its previous value.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_IMPORT) {

                // The import task reads the picked document itself through its URI.
                SelectedUri = resultData.getData();
                new ImportDatabaseFileTask().execute();
                // The import task runs in the background, so this widget broadcast goes out right
                // after the task starts, not after the copy finishes.
                Intent intentWigdet = new Intent(context, MiPrimerWidget.class);
                intentWigdet.setAction("com.ixranix.BORRAR_WIDGET");
                intentWigdet.putExtra("key_yeik_s","Delete");
                context.sendBroadcast(intentWigdet);

            }
        }
    }

    /**
     * Shows the name dialog with PATH_INTERNAL as the target folder. On confirm, nombre takes the
     * typed name and ExportDatabaseFileTask writes the file. emailSend stays false on this path,
     * so no chooser opens.
     */
    public void exportDataLocal() {


        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        Date date = new Date();

        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.texto_directorio)
                .customView(R.layout.custom_storage_view, true)
                .positiveText(R.string.accion_continuar)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Left unchanged, the field still holds the timestamp name set below.
                        nombre = nameFile.getText().toString();
                        new ExportDatabaseFileTask().execute();
                    }
                }).build();

        nameFile = (EditText) dialog.getCustomView().findViewById(R.id.etNameFileBackup);
        nameFile.setText(dateFormat.format(date));

        directory = (TextView) dialog.getCustomView().findViewById(R.id.tvDirectory);
        directory.setText(PATH_INTERNAL);


        dialog.show();
    }


    @Override
    public void onFolderSelection(FolderChooserDialog dialog, File folder) {
        // Concatenating with an empty string turns the folder into its path. The path is shown in
        // the latest dialog's directory view and saved under localDB.
        String seleccion = "" + folder;
        localPathDatabase = seleccion;
        directory.setText(seleccion);
        SharedPreference.edit().putString("localDB", localPathDatabase).apply();
    }

    /**
     * Deletes the SQLite "-shm" and "-wal" companion files of the given database.
     */
    void SnippetAndroid9(File pathInternal) {
        // The names are built by appending a suffix to the full database path. A file that does
        // not exist is skipped, and the result of delete is not checked.
        File file = new File(pathInternal + "-shm");
        File file2= new File(pathInternal + "-wal");
        Log.e("ERROR",pathInternal + "-shm");
        if (file.exists()) {
            file.delete();
        }
        if (file2.exists()) {
            file2.delete();
        }
    }

    @Override
    public void onFolderChooserDismissed(FolderChooserDialog dialog) {

    }

    /**
     * --------------------------------TAREAS LOCALES
     * <p>
     * Exportar Base de datos.
     */
    public class ExportDatabaseFileTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Created with the activity context when the task object is made. It is shown in
         * onPreExecute and dismissed in onPostExecute whether the copy succeeds or fails.
         */
        private final ProgressDialog dialog = new ProgressDialog(context);
        /**
         * Kept as fields so onPostExecute can pass LocalBackupName to sendByEmail after the
         * background copy.
         */
        File pathInternalDB, pathLocalBackup;
        File LocalBackupName;

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage(context.getResources().getString(R.string.mensaje_exportando_basedatos) + " ...");
            this.dialog.show();
        }

        @Override
        protected Boolean doInBackground(final String... args) {
            pathInternalDB = new File(Environment.getDataDirectory() + "/data/com.ixranix.droidcar/databases/Autos");
            pathLocalBackup = new File(PATH_INTERNAL);

            // If mkdirs fails, nothing is reported here; createNewFile below then throws, and the
            // task returns false.
            if (!pathLocalBackup.exists()) {
                pathLocalBackup.mkdirs();
            }

            LocalBackupName = new File(pathLocalBackup, nombre);

            try {
                // createNewFile returns false when the name already exists. The copy then
                // overwrites that file, because FileOutputStream truncates it on open.
                LocalBackupName.createNewFile();
                copyFile(pathInternalDB, LocalBackupName);
                return true;
            } catch (IOException e) {
                Log.e("mypck", e.getMessage(), e);
                return false;
            }
        }


        @Override
        protected void onPostExecute(final Boolean success) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            if (success) {
                // Only a successful copy records nombre as the last SD backup, both in preferences
                // and in the label that onCreate fills from them.
                SharedPreference.edit().putString("lastBackupSD", nombre).apply();
                tvLastBackupSD.setText(nombre);
                Toast.makeText(context, getResources().getString(R.string.texto_copia_seguridad_completada), Toast.LENGTH_LONG).show();
                if (emailSend) {
                    sendByEmail(nombre, LocalBackupName);
                }
            } else {
                emailSend = false;
                Toast.makeText(context, getResources().getString(R.string.texto_copia_seguridad_no_completada), Toast.LENGTH_LONG).show();
            }
        }


        /**
         * Copies src to dst with a single transferTo call over the full size of the source. The
         * input channel is opened before the try, so an exception while opening the output still
         * closes it in finally.
         */
        void copyFile(File src, File dst) throws IOException {
            FileChannel inChannel = new FileInputStream(src).getChannel();
            FileChannel outChannel = null;
            try {
                outChannel = new FileOutputStream(dst).getChannel();
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } finally {
                if (inChannel != null)
                    inChannel.close();
                if (outChannel != null)
                    outChannel.close();
            }
        }

    }

    /**
     * SELECCIONAS EL FICHERO DE COPIA DE DATOS
     */
    public class ImportDatabaseFileTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Shown in onPreExecute and dismissed in onPostExecute, in the same way as the export
         * task's dialog.
         */
        private final ProgressDialog dialog = new ProgressDialog(context);

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage(context.getResources().getString(2131952309) + " ...");
            this.dialog.show();
        }

        @Override
        protected Boolean doInBackground(final String... args) {
            File pathInternalDB, pathLocalBackup;
            pathInternalDB = new File(Environment.getDataDirectory() + "/data/com.ixranix.droidcar/databases/Autos");
            pathLocalBackup = new File(PATH_INTERNAL);
        
            // Makes sure the local backup folder exists, even though the source here is the picked
            // document.
            if (!pathLocalBackup.exists()) {
                pathLocalBackup.mkdirs();
            }

            try {
                // The picked document is the source and the app database file is overwritten.
                copyFile(pathInternalDB);
                // Runs only after the copy succeeds, so the new main file is left without the -shm
                // and -wal files written for the old contents. If the copy throws, those files
                // stay.
                SnippetAndroid9(pathInternalDB);
                return true;
            } catch (IOException e) {
                Log.e("mypck", e.getMessage(), e);
                return false;
            }
        }


        @Override
        protected void onPostExecute(final Boolean success) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            if (success) {
                // The result toasts use the application context, and each outcome has its own
                // message.
                Toast.makeText(context.getApplicationContext(), R.string.mensaje_copia_seguridad_recuperada, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context.getApplicationContext(), R.string.texto_copia_no_recuperada, Toast.LENGTH_LONG).show();
            }
        }


        /** Copies the picked backup document over the database file {@code dstda}. */
        void copyFile(File dstda) throws IOException {
            // SelectedUri must be set before this runs. The document is opened read-only, and
            // AutoCloseInputStream releases the descriptor when its stream is closed.
            FileChannel inChannel = new ParcelFileDescriptor.AutoCloseInputStream(getContentResolver().openFileDescriptor(SelectedUri, "r")).getChannel();
            // Opening truncates the database file, and transferTo then writes the picked
            // document's full reported size starting at position 0.
            FileChannel outChannel = new FileOutputStream(dstda).getChannel();
            try {
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } finally {
                if (inChannel != null)
                    inChannel.close();
                if (outChannel != null)
                    outChannel.close();
            }
        }
    }
}
