/*
 * Hosts the admin screens in one container. Each button goes through selectItem, which builds a
 * new fragment for its index and replaces whatever the container held. The activity also
 * implements ReportBase.FromReportForm, which lets the report fragments reach preferences, the
 * database and back-stack popping through it.
 */
package com.zenvotor.e_dataform.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.reports.LogFragment;
import com.zenvotor.e_dataform.reports.ReportBase;
import com.zenvotor.e_dataform.reports.ResultStatusFragment;
import com.zenvotor.e_dataform.utils.PrefClass;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

/**
 * Admin screen opened from the home drawer. One button per screen puts that screen in the
 * container: change password (0), security question (1), logs (2) and the result status report
 * (3).
 */
public class AdminActivity extends BaseFragmentActivity implements ReportBase.FromReportForm {

    private PrefClass prefClass;

    public static Intent newInstance(Context context) {
        return new Intent(context, AdminActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        prefClass = new PrefClass(this);
        findViewById(R.id.admin_change_password).setOnClickListener(v -> selectItem(0, null));
        findViewById(R.id.admin_security_question).setOnClickListener(v -> selectItem(1, null));
        findViewById(R.id.admin_logs).setOnClickListener(v -> selectItem(2, null));
        findViewById(R.id.admin_result_status).setOnClickListener(v -> selectItem(3, null));
        // Only on a fresh start: after recreation the fragment manager restores the fragment that
        // was shown, and selecting again would replace it with the first screen.
        if (savedInstanceState == null)
            selectItem(0, null);
    }

    @Override
    public void selectItem(int position, Bundle b) {
        Fragment fragment;
        switch (position) {
            case 1:
                fragment = new SecurityQuestionFragment();
                break;
            case 2:
                fragment = new LogFragment();
                break;
            case 3:
                fragment = new ResultStatusFragment();
                break;
            // Any index other than 1, 2 or 3, including 0, falls back to the change-password
            // screen.
            default:
                fragment = new ChangePasswordFragment();
                break;
        }
        // b may be null, which leaves the fragment with no arguments.
        fragment.setArguments(b);
        // No addToBackStack, so back leaves the activity instead of returning to the earlier admin
        // screen, and these swaps add nothing for popBackStack to undo.
        getSupportFragmentManager().beginTransaction().replace(R.id.admin_container, fragment).commit();
    }

    @Override
    public void popBackStack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public PrefClass getPrefClass() {
        return prefClass;
    }

    @Override
    public IDatabaseUtils getDatabaseAccess() {
        // This is the handle that BaseFragmentActivity.onCreate sets; it is still null before that
        // runs.
        return databaseUtils;
    }
}
