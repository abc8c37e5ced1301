/*
 * Subclasses get the application's database handle, which is assigned in onCreate, so they must
 * call super.onCreate before they use databaseUtils.
 */
package com.zenvotor.e_dataform.ui;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvotor.e_dataform.MyAppClass;
import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.utils.GenUtils;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

/**
 * Base of the small screens outside the home shell: the database, a connectivity check and a
 * warning popup.
 */
public class BaseFragmentActivity extends AppCompatActivity {

    protected IDatabaseUtils databaseUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the Application object, so this throws ClassCastException unless the app's
        // Application class is MyAppClass.
        databaseUtils = ((MyAppClass) getApplication()).getDatabaseUtils();
    }

    public boolean isOnline() {
        return GenUtils.isOnline(this);
    }

    protected AlertDialog messageDialog(String message) {
        // show() builds the dialog and displays it; the caller gets it back already visible, and
        // OK only dismisses it.
        return new AlertDialog.Builder(this)
                .setTitle(getString(R.string.warning))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
