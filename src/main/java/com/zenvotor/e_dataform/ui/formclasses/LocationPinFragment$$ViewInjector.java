/*
 * Attaches the map screen's cancel button, save button and title view to the fragment's fields by
 * resource id, casting each to its widget type. reset nulls those three fields so the fragment
 * releases them once its view is gone.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class LocationPinFragment$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, final com.zenvotor.e_dataform.ui.formclasses.LocationPinFragment target, Object source)
	{
		target.map_cancel =
				(Button)finder.findRequiredView(source, R.id.map_cancel, "field 'map_cancel'");
		target.map_save =
				(Button)finder.findRequiredView(source, R.id.map_save, "field 'map_save'");
		target.title =
				(TextView)finder.findRequiredView(source, R.id.title, "field 'title'");
	}

	public static void reset(com.zenvotor.e_dataform.ui.formclasses.LocationPinFragment target)
	{
		target.map_cancel = null;
		target.map_save = null;
		target.title = null;
	}
}
