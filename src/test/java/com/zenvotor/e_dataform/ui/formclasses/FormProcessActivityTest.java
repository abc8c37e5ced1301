/*
 * Drives FormProcessActivity under Robolectric through forms built in memory and saved through the
 * repositories, then checks the pages shown, the toasts and the answers stored for the result.
 * Each test adds questions with item(), calls start() to save the form and a new result and launch
 * the activity, steps through the pages with type(), click(), pick() and next(), and reads the
 * outcome back with answers(). AsyncTask work runs inline by default. Tests that need two pieces
 * of work to overlap swap the executor for a list and later replay it with release(). Every UI
 * step is followed by idling the main looper, because posted results only land then.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zenvotor.e_dataform.MyAppClass;
import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.Form;
import com.zenvotor.e_dataform.dto.FormDataSetDTO;
import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.dto.FormItemAnswer;
import com.zenvotor.e_dataform.dto.FormItemRespondentType;
import com.zenvotor.e_dataform.dto.callcycle.CallCycleV2;
import com.zenvotor.e_dataform.dto.resultsdto.FormResult;
import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.IFormRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IFormResultItemRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IFormResultsRepo;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Fills in forms saved through the repositories, as the home screen starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class FormProcessActivityTest {

    /**
     * Respondent type used by the result and the intent; questions tied to another random type
     * must be passed over.
     */
    private static final UUID RESPONDENT = UUID.randomUUID();
    /**
     * Data set type given to every question and to every data set entry the tests save.
     */
    private static final UUID DATA_SET_TYPE = UUID.randomUUID();
    /**
     * Text answer JSON that summary() stores for chosen questions; an editor saved without a new
     * pick must leave it exactly as it is.
     */
    private static final String OLD = "[{\"Text\":\"old\"}]";

    private MyAppClass app;
    private IDatabaseUtils db;
    /**
     * Questions added by item() in call order. start() puts all of them into the form, and
     * answers() maps stored answers back to their order through them, so the list must be filled
     * before start().
     */
    private final List<FormItem> items = new ArrayList<>();
    /**
     * Id of the result that start() saves and the activity fills; answers() and summary() read and
     * write under it.
     */
    private UUID resultId;
    private ActivityController<FormProcessActivity> controller;
    private FormProcessActivity activity;

    @Before
    public void setUp() {
        app = (MyAppClass) RuntimeEnvironment.getApplication();
        db = app.getDatabaseUtils();
        // Makes AsyncTask background work run at once on the calling thread; its posted results
        // still wait until the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() throws Exception {
        // Destroys the activity unless a test has already done so and cleared the field, so it is
        // never torn down twice.
        if (controller != null)
            controller.pause().stop().destroy();
        // Releases the ORMLite helper reference held for this test's database.
        OpenHelperManager.releaseHelper();
        // Static fields outlive a single test, so the static repos map of Repositoryregistry is
        // emptied by reflection to keep repositories made here out of the next test.
        Field repos = Repositoryregistry.class.getDeclaredField("repos");
        repos.setAccessible(true);
        ((Map<?, ?>) repos.get(null)).clear();
    }

    @Test
    public void walksEveryBasicTypeToTheSummaryAndFinishes() throws Exception {
        // Questions 1 to 10 take types 1, 2, 1, 3, 4, 6, 7, 8, 9 and 12, and each assertion on
        // page() below checks which fragment a type opens. Question 3 is expected to be skipped
        // after the Spinner answer "Go on": the next page is the radio question 4, and no answer
        // is stored for 3.
        item(1, 1, RESPONDENT).setValidationRegex("[0-9]+");
        item(2, 2, RESPONDENT, new FormItemAnswer(UUID.randomUUID(), "Go on", "g", "4", false),
                new FormItemAnswer(UUID.randomUUID(), "Stop", "s", "", true));
        item(3, 1, RESPONDENT);
        item(4, 3, RESPONDENT, new FormItemAnswer(UUID.randomUUID(), "Yes", "y", "", false),
                new FormItemAnswer(UUID.randomUUID(), "No", "n", "", false));
        item(5, 4, RESPONDENT);
        for (int order = 6; order <= 9; order++)
            item(order, order, RESPONDENT);
        item(10, 12, RESPONDENT);
        // Two entries of the shared data set type; the final checks expect pick(0) to select C1
        // Alpha and pick(1) to select C2 Beta.
        db.save(new FormDataSetDTO(UUID.randomUUID(), "C1", "Alpha", DATA_SET_TYPE, ""), FormDataSetDTO.class);
        db.save(new FormDataSetDTO(UUID.randomUUID(), "C2", "Beta", DATA_SET_TYPE, ""), FormDataSetDTO.class);
        // Call cycle whose id goes into the taskId and callCycleId extras; finishing the form must
        // mark it completed.
        CallCycleV2 callCycle = new CallCycleV2(UUID.randomUUID(), 1, "Monday", UUID.randomUUID(), "Shop", "S1",
                "R1", UUID.randomUUID(), 0, 0, new Date(), UUID.randomUUID());
        db.save(callCycle, CallCycleV2.class);
        // Location permission, plus a simulated GPS fix after start, so the finished result is
        // expected to carry latitude -26.2.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start(callCycle.getId().toString());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-26.2);
        fix.setLongitude(28.04);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        assertTrue(page() instanceof EditTextFragment);
        type(R.id.answer_edit_text, "42");
        next();
        assertTrue(page() instanceof SpinnerFragment);
        click(R.id.answer_spinner);
        // First row, "Go on", after which the page shown is question 4 rather than 3.
        pick(0);
        next();
        assertTrue(page() instanceof RadioButtonFragment);
        ((RadioGroup) view(R.id.answer_radio_group)).getChildAt(1).performClick();
        next();
        assertTrue(page() instanceof DateFragment);
        // The date page is left as it opens, yet answer 5 is still expected to contain "T", so a
        // value is stored without a pick.
        next();
        assertTrue(page() instanceof DataSetListFragment);
        click(R.id.answer_spinner);
        pick(1);
        next();
        assertTrue(page() instanceof DataSetListMultipleFragment);
        click(R.id.answer_spinner);
        pick(0);
        // The pick is added with answers_add before leaving, as every multiple-answer page below
        // does.
        click(R.id.answers_add);
        next();
        assertTrue(page() instanceof DataSetListMultipleWithEditTextFragment);
        click(R.id.answer_spinner);
        pick(1);
        // The typed text is stored together with the picked entry, as Code, Name and Text of
        // question 8.
        type(R.id.answer_multi, "5");
        click(R.id.answers_add);
        next();
        assertTrue(page() instanceof ListEditTextFragment);
        type(R.id.answer_multi, "Ann");
        click(R.id.answers_add);
        type(R.id.answer_multi, "Bob");
        click(R.id.answers_add);
        next();
        assertTrue(page() instanceof ReferenceNumberFragment);
        // The page fills in its own reference number; it is kept here to check that the same text
        // gets stored.
        String reference = ((TextView) view(R.id.answer_edit_text)).getText().toString();
        next();
        assertEquals(View.VISIBLE, view(R.id.button_summary).getVisibility());
        click(R.id.button_summary);
        // Nine rows: one per answered question (1, 2 and 4 to 10), with the skipped question 3
        // left out.
        assertEquals(9, ((RecyclerView) view(R.id.cardList)).getAdapter().getItemCount());
        click(R.id.button_finish);

        // Finishing must close the activity, mark the result done with the fix's latitude, and
        // complete the call cycle.
        assertTrue(activity.isFinishing());
        FormResult result = Repositoryregistry.getRepository(IFormResultsRepo.class, db).getById(resultId);
        assertTrue(result.isDone());
        assertEquals(-26.2, result.getLatitude(), 1e-9);
        assertTrue(db.getById(callCycle.getId(), CallCycleV2.class).isCompleted());
        Map<Integer, String> answers = answers();
        // The skipped question 3 has no stored row at all.
        assertFalse(answers.containsKey(3));
        assertTrue(answers.get(1).contains("\"42\""));
        assertTrue(answers.get(2).contains("\"Go on\""));
        assertTrue(answers.get(4).contains("\"Yes\""));
        assertTrue(answers.get(5).contains("T"));
        assertTrue(answers.get(6).contains("\"Code\":\"C2\",\"Name\":\"Beta\""));
        assertTrue(answers.get(7).contains("\"Code\":\"C1\",\"Name\":\"Alpha\""));
        assertTrue(answers.get(8).contains("\"Code\":\"C2\",\"Name\":\"Beta\",\"Text\":\"5\""));
        assertTrue(answers.get(9).contains("\"Ann\"") && answers.get(9).contains("\"Bob\""));
        assertTrue(answers.get(10).contains(reference));
    }

    @Test
    public void refusesARequiredQuestionLeftEmptyAndAnAnswerFailingItsPattern() throws Exception {
        FormItem text = item(1, 1, RESPONDENT);
        text.setValidationRegex("[0-9]+");
        text.setValidationText("Digits only");
        item(2, 1, RESPONDENT);
        start(null);

        // Nothing typed yet: the required check answers before the pattern is tried.
        next();
        assertEquals(app.getString(R.string.required_question), ShadowToast.getTextOfLatestToast());
        // "12a" is not all digits, so "[0-9]+" rejects it, and the toast joins validation_failed
        // with the item's validation text.
        type(R.id.answer_edit_text, "12a");
        next();
        assertEquals(app.getString(R.string.validation_failed) + "Digits only", ShadowToast.getTextOfLatestToast());
        // Both refusals keep the page on question 1 and store nothing.
        assertEquals("1.", ((TextView) view(R.id.question_number)).getText().toString());
        assertTrue(answers().isEmpty());
    }

    @Test
    public void skipsOtherRespondentsQuestionsEndsOnAnEndAnswerAndStoresSummaryEdits() throws Exception {
        // Question 1 belongs to another respondent type, so the first page shown is question 2.
        item(1, 1, UUID.randomUUID());
        item(2, 1, RESPONDENT);
        // Optional Spinner question, left unpicked below.
        item(3, 2, RESPONDENT, new FormItemAnswer(UUID.randomUUID(), "Yes", "y", "", false)).setRequired(false);
        // Its only answer has true as the last FormItemAnswer argument; picking it is expected to
        // end the form before question 5.
        item(4, 2, RESPONDENT, new FormItemAnswer(UUID.randomUUID(), "Stop", "s", "", true));
        item(5, 1, RESPONDENT);
        start(null);

        assertEquals("2.", ((TextView) view(R.id.question_number)).getText().toString());
        type(R.id.answer_edit_text, "7");
        next();
        assertTrue(page() instanceof SpinnerFragment);
        // The optional question left blank is accepted and the form moves on.
        next();
        assertEquals("4.", ((TextView) view(R.id.question_number)).getText().toString());
        click(R.id.answer_spinner);
        pick(0);
        next();
        // After the ending answer the next button hides and the summary button shows; only
        // questions 2 and 4 have answers.
        assertEquals(View.GONE, view(R.id.button_add).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.button_summary).getVisibility());
        // A HashMap with small Integer keys iterates them in ascending order, so the list compares
        // as [2, 4].
        assertEquals(Arrays.asList(2, 4), new ArrayList<>(answers().keySet()));

        click(R.id.button_summary);
        RecyclerView list = (RecyclerView) view(R.id.cardList);
        assertEquals(2, list.getAdapter().getItemCount());
        // Rows exist only after a measure and a layout; measure(0, 0) passes unspecified specs,
        // and layout gives the list a real size.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Opens the row's text editor, changes question 2's answer to 8 and saves through
        // edit_text_next; idle() lets any posted save finish before the store is read.
        row.findViewById(R.id.edit_item).performClick();
        ((TextView) row.findViewById(R.id.edit_text)).setText("8");
        row.findViewById(R.id.edit_text_next).performClick();
        idle();
        assertTrue(answers().get(2).contains("\"8\""));
    }

    @Test
    public void textPagesAndTheSummaryEditorOfferATextKeyboard() throws Exception {
        // Types 1, 9 and 8 are checked for a text input class; the mask drops flags such as
        // multi-line, so only the class is compared.
        item(1, 1, RESPONDENT);
        item(2, 9, RESPONDENT).setRequired(false);
        item(3, 8, RESPONDENT);
        start(null);
        assertEquals(InputType.TYPE_CLASS_TEXT, ((TextView) view(R.id.answer_edit_text)).getInputType() & InputType.TYPE_MASK_CLASS);
        type(R.id.answer_edit_text, "x");
        next();
        assertEquals(InputType.TYPE_CLASS_TEXT, ((TextView) view(R.id.answer_multi)).getInputType() & InputType.TYPE_MASK_CLASS);
        next();
        assertEquals(InputType.TYPE_CLASS_TEXT, ((TextView) view(R.id.answer_multi)).getInputType() & InputType.TYPE_MASK_CLASS);

        // summary() with no orders stores nothing new; the row for question 1 shows the answer "x"
        // saved by next().
        View row = row(summary(), 1);
        row.findViewById(R.id.edit_item).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, ((TextView) row.findViewById(R.id.edit_text)).getInputType() & InputType.TYPE_MASK_CLASS);
    }

    @Test
    public void optionalDataSetTextAnswerWaitsForAPickBeforeItIsAdded() throws Exception {
        // Optional type 8 question with a single Alpha entry available.
        item(1, 8, RESPONDENT).setRequired(false);
        db.save(new FormDataSetDTO(UUID.randomUUID(), "C1", "Alpha", DATA_SET_TYPE, ""), FormDataSetDTO.class);
        start(null);

        // Text without a pick is refused with answer_required_make_selection instead of being
        // added.
        type(R.id.answer_multi, "5");
        click(R.id.answers_add);
        assertEquals(app.getString(R.string.answer_required_make_selection), ShadowToast.getTextOfLatestToast());
        click(R.id.answer_spinner);
        pick(0);
        click(R.id.answers_add);
        next();
        assertTrue(answers().get(1).contains("\"Name\":\"Alpha\",\"Text\":\"5\""));
    }

    @Test
    public void aSearchOrRemovalStartedWhileAnEarlierOneRunsReplacesIt() throws Exception {
        // Two Spinner answers to search among, then a type 7 question whose list offers Alpha and
        // Alps.
        item(1, 2, RESPONDENT, new FormItemAnswer(UUID.randomUUID(), "Apple", "a", "", false),
                new FormItemAnswer(UUID.randomUUID(), "Plum", "p", "", false));
        item(2, 7, RESPONDENT);
        db.save(new FormDataSetDTO(UUID.randomUUID(), "C1", "Alpha", DATA_SET_TYPE, ""), FormDataSetDTO.class);
        db.save(new FormDataSetDTO(UUID.randomUUID(), "C2", "Alps", DATA_SET_TYPE, ""), FormDataSetDTO.class);
        start(null);
        List<Runnable> held = new ArrayList<>();

        click(R.id.answer_spinner);
        Dialog popUp = ShadowDialog.getLatestDialog();
        // From here background work is held instead of run, so the two searches overlap.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ((TextView) popUp.findViewById(R.id.search)).setText("a");
        // The dialog shown by the first search, "a"; starting the second search, "ap", must
        // dismiss it.
        Dialog searching = ShadowDialog.getLatestDialog();
        ((TextView) popUp.findViewById(R.id.search)).setText("ap");
        idle();
        assertFalse(searching.isShowing());
        // Runs both held searches in start order; only Apple matches "ap", so a single row shows
        // that the later search's result is the one kept.
        release(held);
        ListView list = popUp.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        next();

        // Adds two entries, expected to be Alpha and Alps.
        for (int i = 0; i < 2; i++) {
            click(R.id.answer_spinner);
            pick(0);
            click(R.id.answers_add);
        }
        // Opens the page's dialog of added entries. A search started there, and a delete of Alps
        // made while that search is held, must leave only Alpha.
        click(R.id.answers_summary);
        DataSetFragmentBase page = (DataSetFragmentBase) page();
        TextView search = page.dataSetSummaryDialog.findViewById(R.id.search);
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        search.setText("A");
        searching = ShadowDialog.getLatestDialog();
        search.setText("Al");
        page.onDataSetItemDeleted("Alps");
        idle();
        assertFalse(searching.isShowing());
        release(held);
        // multipleResults holds each entry as an array whose first cell is the name.
        assertEquals(1, page.multipleResults.size());
        assertEquals("Alpha", page.multipleResults.get(0)[0]);
    }

    @Test
    public void aRecycledSummaryRowShowsItsOwnRowsEditState() throws Exception {
        // One text question and one radio question, both given OLD by summary().
        item(1, 1, RESPONDENT);
        item(2, 3, RESPONDENT, new FormItemAnswer(UUID.randomUUID(), "Yes", "y", "", false));
        start(null);
        RecyclerView list = summary(1, 2);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Adapter position of question 1's row; 1 - text is then the other of the two positions, 0
        // or 1.
        int text = list.getChildAdapterPosition(row(list, 1));
        // A fresh holder bound to one row and then to the other, as a recycled view would be.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);

        adapter.bindViewHolder(holder, 1 - text);
        adapter.bindViewHolder(holder, text);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.edit_item).getVisibility());
        // Opening the editor on question 1's row must not leave the text editor open once the
        // holder shows the radio row.
        holder.itemView.findViewById(R.id.edit_item).performClick();
        adapter.bindViewHolder(holder, 1 - text);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.text_edit).getVisibility());
    }

    @Test
    public void summaryEditorsSaveOnlyWhatWasPickedOnTheirOwnRow() throws Exception {
        item(1, 2, RESPONDENT, new FormItemAnswer(UUID.randomUUID(), "Yes", "y", "", false));
        item(2, 2, RESPONDENT, new FormItemAnswer(UUID.randomUUID(), "Yes", "y", "", false));
        item(3, 4, RESPONDENT);
        item(4, 4, RESPONDENT);
        start(null);
        // All four questions start with OLD; each editor is opened and saved on its own row.
        RecyclerView list = summary(1, 2, 3, 4);

        row(list, 1).findViewById(R.id.edit_item).performClick();
        // Saving without a pick keeps OLD.
        row(list, 1).findViewById(R.id.edit_radio_next).performClick();
        assertEquals(OLD, answers().get(1));
        row(list, 1).findViewById(R.id.edit_item).performClick();
        ((RadioGroup) row(list, 1).findViewById(R.id.edit_radio_group)).getChildAt(0).performClick();
        row(list, 1).findViewById(R.id.edit_radio_next).performClick();
        row(list, 2).findViewById(R.id.edit_item).performClick();
        row(list, 2).findViewById(R.id.edit_radio_next).performClick();

        row(list, 3).findViewById(R.id.edit_item).performClick();
        row(list, 3).findViewById(R.id.edit_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (2001, 1, 3) is 3 February 2001, stored as
        // 2001-02-03.
        picker.updateDate(2001, 1, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        row(list, 3).findViewById(R.id.edit_date_next).performClick();
        // Row 4's date editor is saved untouched and must not take row 3's date.
        row(list, 4).findViewById(R.id.edit_item).performClick();
        row(list, 4).findViewById(R.id.edit_date_next).performClick();

        Map<Integer, String> answers = answers();
        assertTrue(answers.get(1).contains("\"Yes\""));
        assertEquals(OLD, answers.get(2));
        assertTrue(answers.get(3).contains("2001-02-03"));
        assertEquals(OLD, answers.get(4));
    }

    @Test
    public void summaryPagesStillLoadingWhenLeftDropTheirDialog() throws Exception {
        item(1, 1, RESPONDENT);
        start(null);
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // Summary opened while its loading work is held, so its dialog stays up.
        activity.summary(null);
        idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Replacing the summary page while it still loads must dismiss its dialog; the new summary
        // page then opens a loading dialog of its own.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.form_page, SummaryFragment.newInstance(resultId)).commitNow();
        assertFalse(loading.isShowing());
        loading = ShadowDialog.getLatestDialog();
        // Destroying the activity while that second load is pending must dismiss it too; the field
        // is cleared so that tearDown does not destroy the activity again.
        controller.pause().stop().destroy();
        controller = null;
        assertFalse(loading.isShowing());
        // The held loads finish after their pages are gone; the test passes only if that throws
        // nothing.
        release(held);
    }

    /**
     * A required question of the given order and type for one respondent type, added to the form.
     */
    private FormItem item(int order, int type, UUID respondentType, FormItemAnswer... answers) {
        FormItem item = new FormItem();
        item.setId(UUID.randomUUID());
        item.setOrder(order);
        item.setFormItemType(type);
        // row() finds summary rows by this label.
        item.setLabel("Question " + order);
        // Tests make a question optional through the returned item.
        item.setRequired(true);
        item.setDataSetTypeId(DATA_SET_TYPE);
        // One respondent type link per question; questions linked to a type other than RESPONDENT
        // are passed over.
        item.setFormItemRespondentTypes(new ArrayList<>(Arrays.asList(
                new FormItemRespondentType(UUID.randomUUID(), item.getId(), respondentType.toString()))));
        // The given answers are copied into a new list; with none given the list is empty.
        item.setFormItemAnswer(new ArrayList<>(Arrays.asList(answers)));
        items.add(item);
        return item;
    }

    /**
     * Saves the form and a new result as the home screen does, then starts the form screen.
     */
    private void start(String callCycleId) throws Exception {
        // Form built from every item added so far; items added after start() are not in it.
        Form form = new Form(UUID.randomUUID(), "Test form");
        form.getFormItems().addAll(items);
        Repositoryregistry.getRepository(IFormRepo.class, db).save(form);
        resultId = UUID.randomUUID();
        // Result not yet done, pointing at the form, with callCycleId possibly null.
        Repositoryregistry.getRepository(IFormResultsRepo.class, db).save(new FormResult(resultId, RESPONDENT,
                form.getId(), false, false, 0, 0, "agent", UUID.randomUUID(), new Date(), "1.0", "", callCycleId));
        // Extras the activity is started with; taskId and callCycleId both get the call cycle id.
        Intent intent = new Intent(app, FormProcessActivity.class)
                .putExtra("_FORM_ID", form.getId().toString())
                .putExtra("_FORM_RESULT_ID", resultId.toString())
                .putExtra("_RESPONDENT_TYPE", RESPONDENT.toString())
                .putExtra("_LOCATION_ID", UUID.randomUUID().toString())
                .putExtra("_FORM_NAME", form.getName())
                .putExtra("_FORM_SUMMARY", "<b>Form: </b><br>Test form")
                .putExtra("userTaskRef", "")
                .putExtra("taskId", callCycleId)
                .putExtra("callCycleId", callCycleId);
        // setup() runs create, start and resume and makes the activity visible; idle() then lets
        // the first page load.
        controller = Robolectric.buildActivity(FormProcessActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    /**
     * Stored answers of the result by question order.
     */
    private Map<Integer, String> answers() throws Exception {
        Map<Integer, String> answers = new HashMap<>();
        // Each stored item is matched to its question by id so it can be keyed by order; items of
        // unknown questions are dropped.
        for (FormResultItem item : Repositoryregistry.getRepository(IFormResultItemRepo.class, db).getByFormResultId(resultId))
            for (FormItem formItem : items)
                if (formItem.getId().equals(item.getFormItemId()))
                    answers.put(formItem.getOrder(), item.getItemAnswer());
        return answers;
    }

    /**
     * Stores the text answer OLD to the questions of the given orders, opens the summary and lays out
     * its rows.
     */
    private RecyclerView summary(int... orders) throws Exception {
        // Seeds OLD for each given order, taking items by list index, so orders must follow the
        // call order of item().
        for (int order : orders)
            Repositoryregistry.getRepository(IFormResultItemRepo.class, db).save(new FormResultItem<>(UUID.randomUUID(),
                    items.get(order - 1).getId(), new ArrayList<>(), OLD, resultId, false, "Text"));
        activity.summary(null);
        idle();
        RecyclerView list = (RecyclerView) view(R.id.cardList);
        // With no item animator, changes to rows show without waiting for animations.
        list.setItemAnimator(null);
        return list;
    }

    /**
     * The summary row of the question of the given order, laid out afresh.
     */
    private View row(RecyclerView list, int order) {
        // A 4000-pixel-tall layout makes room for every row as a child; the rows are searched by
        // label, because adapter positions can differ from question order.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.question_text)).getText().toString().equals("Question " + order))
                return list.getChildAt(i);
        throw new AssertionError("no row for question " + order);
    }

    /**
     * Runs the background work held back so far, and what it posts.
     */
    private void release(List<Runnable> held) {
        // Runs work inline again first, so work started by the held tasks is not held as well; the
        // held tasks then run in start order.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        held.forEach(Runnable::run);
        held.clear();
        idle();
    }

    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.form_page);
    }

    private View view(int id) {
        return page().getView().findViewById(id);
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void next() {
        click(R.id.button_add);
    }

    /**
     * Taps a row of the pick list shown last.
     */
    private void pick(int row) {
        // Builds the row through the adapter and clicks it, without laying out the ListView.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        list.getAdapter().getView(row, null, list).performClick();
        idle();
    }

    private void idle() {
        // Runs everything queued on the paused main looper up to now.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
