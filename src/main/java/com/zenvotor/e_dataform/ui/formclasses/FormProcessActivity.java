package com.zenvotor.e_dataform.ui.formclasses;

import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.zenvotor.e_dataform.MyAppClass;
import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.zenvotor.e_dataform.enums.FormItemType;
import com.zenvotor.e_dataform.repository.CallCycleRepoV2;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.IFormItemRepo;
import com.zenvotor.e_dataform.repository.repos.IFormRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IFormResultItemRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IFormResultsRepo;
import com.zenvotor.e_dataform.ui.BaseLocationActivity;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import java.util.UUID;

/**
 * Fills in one form result, one question page at a time. It is started for result with the
 * String extras _FORM_ID, _FORM_RESULT_ID, _RESPONDENT_TYPE, _LOCATION_ID, _FORM_NAME,
 * _FORM_SUMMARY (HTML), userTaskRef, taskId and callCycleId, after the caller saved the FormResult.
 * The pages' next and summary buttons call next(View) and summary(View); the summary's finish
 * button calls finishForm(View).
 */
public class FormProcessActivity extends BaseLocationActivity implements BaseAnswerFragment.AnswerFragment, NewLocation {

    private static final String TAG = "FormProcessActivity";

    /**
     * What the host asks of every page. getAnswer gives the row to save (null when refused) with
     * the flags {accepted, ends the form} and the texts {message or answer, next order}.
     */
    public interface CallFromActivity {
        Pair<FormResultItem, Pair<Boolean[], String[]>> getAnswer(UUID formResultId);

        void formEnd();
    }

    UUID formId;
    UUID formResultId;
    UUID respondentTypeId;
    String callCycleId;

    /**
     * The question shown and its page; the page is the summary once that is shown.
     */
    FormItem formItem;
    CallFromActivity page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_process);

        Bundle extras = getIntent().getExtras();
        formId = UUID.fromString(extras.getString("_FORM_ID"));
        formResultId = UUID.fromString(extras.getString("_FORM_RESULT_ID"));
        respondentTypeId = UUID.fromString(extras.getString("_RESPONDENT_TYPE"));
        callCycleId = extras.getString("callCycleId");
        setTitle(extras.getString("_FORM_NAME"));
        String summary = extras.getString("_FORM_SUMMARY");
        if (summary != null)
            ((TextView) findViewById(R.id.form_summary)).setText(Html.fromHtml(summary));

        buildGoogleApiClient();
        startLocationUpdates();
        updateValuesFromBundle(savedInstanceState);

        // Pages do not rebuild themselves once recreated, so a recreated screen starts again from
        // the first question; answers given again replace the stored ones.
        showItem(nextItem(0, 0));
    }

    @Override
    public IDatabaseUtils getDatabase() {
        return ((MyAppClass) getApplication()).getDatabaseUtils();
    }

    /**
     * How the shown page that asked for the position (through NewLocation) takes a fix.
     */
    interface PositionListener {
        void newLocationFound(double longitude, double latitude);
    }

    PositionListener positionListener;

    @Override
    protected void gotLocation(Location location) {
        if (positionListener != null)
            positionListener.newLocationFound(location.getLongitude(), location.getLatitude());
    }

    /**
     * The page gets the latest fix at once, if there is one, and then each new one.
     */
    private void sendPositionTo(PositionListener listener) {
        positionListener = listener;
        if (mLastLocation != null)
            gotLocation(mLastLocation);
    }

    @Override
    public void newLocationData(DropPinFragment fragment) {
        sendPositionTo(fragment::newLocationFound);
    }

    @Override
    public void newLocationData(LocationPinFragment fragment) {
        sendPositionTo(fragment::newLocationFound);
    }

    @Override
    public void newLocationData(CustomerMapFragment fragment) {
        sendPositionTo(fragment::newLocationFound);
    }

    @Override
    public void newLocationData(NewAddOutletFragment fragment) {
        sendPositionTo(fragment::newLocationFound);
    }

    @Override
    public void newLocationData(CustomerListFragment fragment) {
        sendPositionTo(fragment::newLocationFound);
    }

    /**
     * The first question from fromOrder on that applies to the respondent type, or with jump > 0
     * the question of that order; null when there is none. Questions with no page are passed over.
     */
    private FormItem nextItem(int fromOrder, int jump) {
        try {
            IFormItemRepo repo = Repositoryregistry.getRepository(IFormItemRepo.class, getDatabase());
            FormItem item = repo.getNextItem(formId, fromOrder, respondentTypeId, jump);
            while (item != null && newPage(item) == null)
                item = repo.getNextItem(formId, item.getOrder() + 1, respondentTypeId, 0);
            return item;
        } catch (Exception e) {
            Log.e(TAG, "nextItem", e);
            return null;
        }
    }

    /**
     * A new page for the item's question type, or null for a type with no page.
     */
    private Fragment newPage(FormItem item) {
        int type = item.getFormItemType();
        UUID id = item.getId();
        if (type == FormItemType.Text.value)
            return EditTextFragment.newInstance(id);
        if (type == FormItemType.DropdownList.value)
            return SpinnerFragment.newInstance(id);
        if (type == FormItemType.MultiChoice.value)
            return RadioButtonFragment.newInstance(id);
        if (type == FormItemType.Date.value)
            return DateFragment.newInstance(id);
        if (type == FormItemType.Image.value)
            return ImageFragment.newInstance(id);
        if (type == FormItemType.DatasetSingleChoice.value)
            return DataSetListFragment.newInstance(id);
        if (type == FormItemType.DatasetMultiChoice.value)
            return DataSetListMultipleFragment.newInstance(id);
        if (type == FormItemType.DatasetMultiChoicePlusTextBox.value)
            return DataSetListMultipleWithEditTextFragment.newInstance(id);
        if (type == FormItemType.TextList.value)
            return ListEditTextFragment.newInstance(id);
        if (type == FormItemType.Customer.value)
            return CustomerListFragment.newInstance(id);
        if (type == FormItemType.LocationPin.value)
            return DropPinFragment.newInstance(id);
        if (type == FormItemType.ReferenceNumber.value)
            return ReferenceNumberFragment.newInstance(id);
        if (type == FormItemType.Location.value)
            return LocationQuestionFragment.newInstance(id);
        return null;
    }

    private void showPage(Fragment fragment) {
        page = (CallFromActivity) fragment;
        positionListener = null;
        getSupportFragmentManager().beginTransaction().replace(R.id.form_page, fragment).commitNow();
    }

    /**
     * Shows the item's question, or ends the form on the current page when there is none.
     */
    private void showItem(FormItem item) {
        if (item == null) {
            if (page != null)
                page.formEnd();
            return;
        }
        formItem = item;
        showPage(newPage(item));
    }

    /**
     * The next button of every page: saves an accepted answer and moves on, or shows the refusal.
     */
    public void next(View view) {
        Pair<FormResultItem, Pair<Boolean[], String[]>> answer = page.getAnswer(formResultId);
        if (answer == null)
            return;
        if (!answer.second.first[0]) {
            Toast.makeText(this, answer.second.second[0], Toast.LENGTH_LONG).show();
            return;
        }
        try {
            save(answer.first);
        } catch (Exception e) {
            Log.e(TAG, "save", e);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        if (answer.second.first[1]) {
            page.formEnd();
            return;
        }
        int jump = 0;
        try {
            jump = Integer.parseInt(answer.second.second[1]);
        } catch (NumberFormatException e) {
            // no jump: the next question in order
        }
        showItem(nextItem(formItem.getOrder() + 1, jump));
    }

    /**
     * Replaces an earlier answer to the same question in this result. An optional question left
     * unanswered stores nothing, as the summary reads every stored answer.
     */
    private void save(FormResultItem item) throws Exception {
        IFormResultItemRepo repo = Repositoryregistry.getRepository(IFormResultItemRepo.class, getDatabase());
        for (FormResultItem earlier : repo.getByFormResultId(formResultId))
            if (earlier.getFormItemId().equals(item.getFormItemId()))
                repo.deleteById(earlier.getId());
        if (!item.getItemAnswer().isEmpty() && !item.getItemAnswer().equals("[]"))
            repo.save(item);
    }

    /**
     * The summary button of the last page: shows the answers, editable there.
     */
    public void summary(View view) {
        showPage(SummaryFragmentNew.newInstance(formResultId));
    }

    /**
     * The finish button of the summary: the result is done, with the latest position, and so is
     * the call cycle task that started it.
     */
    public void finishForm(View view) {
        try {
            IFormResultsRepo repo = Repositoryregistry.getRepository(IFormResultsRepo.class, getDatabase());
            repo.setIsDone(formResultId);
            repo.updateCordinates(formResultId, mLastLocation);
            if (callCycleId != null && !callCycleId.isEmpty())
                new CallCycleRepoV2(getDatabase(), Repositoryregistry.getRepository(IFormRepo.class, getDatabase())).updateDone(callCycleId);
        } catch (Exception e) {
            Log.e(TAG, "finishForm", e);
        }
        finish();
    }

    /**
     * Pages ask for permissions through this activity, so the answers are handed on to them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
