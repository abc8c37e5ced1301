package com.zenvotor.e_dataform.ui;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;
import com.google.android.material.navigation.NavigationView;

public class MordernHomeActivity$$ViewInjector
{
    /**
     * Binds the drawer and navigation view from the layout. findRequiredView fails if either id is
     * missing.
     */
    public static void inject(ButterKnife.Finder finder, final MordernHomeActivity target, Object source) {
        target.drawer = (DrawerLayout) finder.findRequiredView(source, R.id.drawer_layout, "field 'drawer'");
        target.navigationView = (NavigationView) finder.findRequiredView(source, R.id.nav_view, "field 'navigationView'");
    }

    /**
     * Clears both bound views.
     */
    public static void reset(MordernHomeActivity target) {
        target.drawer = null;
        target.navigationView = null;
    }

}
