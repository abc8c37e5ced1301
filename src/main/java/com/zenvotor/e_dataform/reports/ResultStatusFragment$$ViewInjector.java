/*
 * Binds the fragment's recList and dateBtn fields to the required views with ids cardList and date
 * in the given source; reset clears both references again.
 */
package com.zenvotor.e_dataform.reports;

import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class ResultStatusFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ResultStatusFragment target, Object source) {
    target.recList = (RecyclerView) finder.findRequiredView(source, R.id.cardList, "field 'recList'");
    target.dateBtn = (Button) finder.findRequiredView(source, R.id.date, "field 'dateBtn'");
  }

  public static void reset(ResultStatusFragment target) {
    target.recList = null;
    target.dateBtn = null;
  }
}
