/*
 * Holds FromReportForm, the callbacks the report fragments require of their host activity: item
 * selection with a Bundle, back-stack popping, online status, preferences and database access.
 */
package com.zenvotor.e_dataform.reports;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zenvotor.e_dataform.utils.PrefClass;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

public class ReportBase extends Fragment {

    public static interface FromReportForm {
        public boolean isOnline();

        public void popBackStack();

        public void selectItem(int position, Bundle b);
        
	public PrefClass getPrefClass();
	
	public IDatabaseUtils getDatabaseAccess();
    }
    
    
}
