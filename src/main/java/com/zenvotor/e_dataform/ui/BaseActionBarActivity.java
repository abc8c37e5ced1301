package com.zenvotor.e_dataform.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that keep the action bar (the barcode scanner).
 */
public class BaseActionBarActivity extends AppCompatActivity {
}
