/*
 * A Robolectric test opens ListDialog with a title, a raw SQL query and an icon type in its
 * intent, then waits for the list to be filled from that query. It taps a row and checks that the
 * result intent returns that row's id and name with RESULT_OK. The rows are saved through the
 * application's database utilities. tearDown releases the ORMLite helper and swaps
 * Repositoryregistry's static repos for an empty map, so the next test does not reuse them.
 */
package com.zenvotor.e_dataform.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvotor.e_dataform.MyAppClass;
import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.LocationTown;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ListDialogTest {

    @After
    public void tearDown() {
        OpenHelperManager.releaseHelper();
        // The registry holds repositories in a static field, which would otherwise outlive this
        // test's database helper.
        ReflectionHelpers.setStaticField(Repositoryregistry.class, "repos", new HashMap<>());
    }

    @Test
    public void returnsThePickedRow() throws Exception {
        MyAppClass app = (MyAppClass) RuntimeEnvironment.getApplication();
        UUID parent = UUID.randomUUID(), east = UUID.randomUUID(), west = UUID.randomUUID();
        // Two towns share the parent id and a third does not, so the parent filter returns two
        // rows. West is saved first, but ordering by name puts East at position 0 and West at
        // position 1.
        app.getDatabaseUtils().save(new LocationTown(west, "West", parent, "", "W", "", 3, "Ward", false), LocationTown.class);
        app.getDatabaseUtils().save(new LocationTown(east, "East", parent, "", "E", "", 3, "Ward", false), LocationTown.class);
        app.getDatabaseUtils().save(new LocationTown(UUID.randomUUID(), "Elsewhere", UUID.randomUUID(), "", "X", "", 3, "Ward", false), LocationTown.class);

        Intent intent = new Intent(app, ListDialog.class)
                .putExtra(ListDialog.TITLE, "Select Town")
                .putExtra(ListDialog.QUERY, "SELECT id as _id, Name as name from LocationTown tf WHERE tf.ParentId = '" + parent + "' ORDER BY Name asc")
                .putExtra(ListDialog.ICONTYPE, 11);
        ActivityController<ListDialog> controller = Robolectric.buildActivity(ListDialog.class, intent).setup();
        ListDialog dialog = controller.get();
        RecyclerView list = dialog.findViewById(R.id.cardList);
        // Polls up to 200 times with 10 ms sleeps while the list waits for its adapter.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring and laying out the list gives it a size, so it binds view holders. Without a
        // layout pass, findViewHolderForAdapterPosition finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // Position 1 is West, because of the ORDER BY in the query.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        Intent result = shadowOf(dialog).getResultIntent();
        assertEquals(west.toString(), result.getStringExtra(ListDialog.RESULTID));
        assertEquals("West", result.getStringExtra(ListDialog.RESULTNAME));
        controller.destroy();
    }
}
