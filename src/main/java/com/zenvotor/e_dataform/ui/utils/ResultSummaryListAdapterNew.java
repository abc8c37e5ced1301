/*
 * Binds a list of SummaryItemNew answers to summary cards and lets the user change text, date and
 * dropdown answers inside the card. onBindViewHolder fills each card, hides all three inline
 * editors and shows the edit icon only for those three types. Tapping the icon calls editText,
 * editDate or editDropDownList, which reveal that editor and wire its buttons. On Next an editor
 * passes the new value to the ItemCallBack, writes the display string back into the list and calls
 * notifyItemChanged. Image answers are loaded from the first comma-separated file name and rotated
 * by their EXIF orientation.
 */
package com.zenvotor.e_dataform.ui.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.media.ExifInterface;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.MyAppClass;
import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.dto.FormItemAnswer;
import com.zenvotor.e_dataform.dto.answers.DropdownListAnswerDTO;
import com.zenvotor.e_dataform.enums.FormItemType;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.repos.IFormItemRepo;
import com.zenvotor.e_dataform.ui.utils.lazydirectory.ImageLoader;
import com.zenvotor.e_dataform.utils.FileUtils;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.DateTypeAdapter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResultSummaryListAdapterNew extends RecyclerView.Adapter<ResultSummaryListAdapterNew.ResultSummaryViewHolder> {

    /**
     * The date parts, radio group and pending answers live on the adapter, not on a holder. Every
     * row shares them, so whichever editor was opened last overwrites them. Opening an editor
     * clears its pending answer.
     */
    int mYear;
    int mMonth;
    int mDay;
    RadioGroup radioGroup;
    DropdownListAnswerDTO radioAnswer;
    Date dateAnswer;

    /**
     * Taken from the application object in the constructor, so the context's application context
     * must be a MyAppClass; editDropDownList uses it to load the form item's choices.
     */
    IDatabaseUtils databaseUtils;

    /**
     * The update methods receive the row's FormItemAnswer id and the new value. itemClicked(true)
     * is sent when the date editor opens or the text field gains focus, and itemClicked(false)
     * when an editor closes or the text field loses focus.
     */
    public interface ItemCallBack {

        void itemClicked(boolean value);

        void updateRadioAnswer(UUID formItemAnswerId, DropdownListAnswerDTO dropDownAnswer);

        void updateTextAnswer(UUID formItemAnswerId, String value);

        void updateDateAnswer(UUID formItemAnswerId, Date value);
    }

    /**
     * Replaced on each editDate call. The date button reads this field when clicked, so it always
     * gets the listener from the most recent editDate, which writes into the shared date parts.
     */
    protected DatePickerDialog.OnDateSetListener mDateSetListener;
    /**
     * Starts with a DateTypeAdapter, but updateDisplay replaces it with a builder using the
     * yyyy-MM-dd'T'HH:mm:ss pattern, and the date Next button serializes with whichever instance
     * is current.
     */
    protected Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateTypeAdapter())
            .create();

    ItemCallBack itemCallBack;
    /**
     * Held by reference, so set(position, ...) in the editors changes the caller's list as well.
     */
    private List<SummaryItemNew> resultItems;

    Context context;
    private ImageLoader imageLoader;

    public ResultSummaryListAdapterNew(List<SummaryItemNew> resultItems, Context context, ItemCallBack itemCallBack) {
        this.resultItems = resultItems;
        this.context = context;
        imageLoader = new ImageLoader(context);
        this.itemCallBack = itemCallBack;
        databaseUtils = ((MyAppClass) context.getApplicationContext()).getDatabaseUtils();
    }

    @Override
    public ResultSummaryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.summary_items_cardview_new, viewGroup, false);

        return new ResultSummaryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ResultSummaryViewHolder resultSummaryViewHolder, int position) {
        SummaryItemNew summaryItem = resultItems.get(position);

        resultSummaryViewHolder.summaryItem = summaryItem;

        resultSummaryViewHolder.position = position;

        resultSummaryViewHolder.answerText.setText(summaryItem.getAnswer());
        resultSummaryViewHolder.questionText.setText(summaryItem.getQuestion());
        // An editor left open on a recycled holder belongs to the row it showed before.
        resultSummaryViewHolder.itemView.findViewById(R.id.drop_down).setVisibility(View.GONE);
        resultSummaryViewHolder.itemView.findViewById(R.id.text_edit).setVisibility(View.GONE);
        resultSummaryViewHolder.itemView.findViewById(R.id.date_edit).setVisibility(View.GONE);

        // Only Text, Date and DropdownList have an inline editor, so any other type hides the
        // icon.
        if (summaryItem.getFormItemType() != FormItemType.Text.value && summaryItem.getFormItemType() != FormItemType.Date.value && summaryItem.getFormItemType() != FormItemType.DropdownList.value)
            resultSummaryViewHolder.editItem.setVisibility(View.GONE);
        else
            resultSummaryViewHolder.editItem.setVisibility(View.VISIBLE);


        // Any exception while showing the image is printed and swallowed, and the row keeps
        // whatever visibility it had reached.
        try {
            if (summaryItem.isImage()) {

                resultSummaryViewHolder.answerText.setVisibility(View.GONE);
                resultSummaryViewHolder.imageView.setVisibility(View.VISIBLE);

                String answer = summaryItem.getAnswer();
                // Only the first file name is shown: for "a.jpg,b.jpg" the path is the relative
                // folder path plus "/a.jpg".
                String[] ans = answer.split(",");
                String text = ans[0];

                String relativePath = FileUtils.getRelativeFolderPath() + "/" + text;
                // Stays 0 if the EXIF read fails, so the image is drawn without rotation.
                int rotation = 0;
                try {
                    ExifInterface exif = new ExifInterface(relativePath);
                    // ORIENTATION_NORMAL is returned when the tag is missing, and exifToDegrees
                    // maps it to 0.
                    rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                    rotation = exifToDegrees(rotation);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                new ImageLoader(context).DisplayImage(relativePath, resultSummaryViewHolder.imageView, rotation);

            } else {
                // The text must be shown again here because a recycled holder may have hidden it
                // for an image row.
                resultSummaryViewHolder.imageView.setVisibility(View.GONE);
                resultSummaryViewHolder.answerText.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return resultItems.size();
    }

    /**
     * The four view fields are filled by ButterKnife.inject in the constructor; summaryItem and
     * position are refreshed on every bind.
     */
    class ResultSummaryViewHolder extends RecyclerView.ViewHolder {

        TextView questionText;
        ImageView imageView;
        TextView answerText;
        ImageView editItem;
        SummaryItemNew summaryItem;
        int position;

        Context context;

        private ResultSummaryViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();

            ButterKnife.inject(this, itemView);

            // Dispatches on the item bound at click time. Any other type does nothing, and its
            // icon is already hidden by onBindViewHolder.
            itemView.findViewById(R.id.edit_item).setOnClickListener((v) -> {
                if (summaryItem.getFormItemType() == FormItemType.Text.value) editText(summaryItem, itemView, position);
                else if (summaryItem.getFormItemType() == FormItemType.Date.value) editDate(summaryItem, itemView, position);
                else if (summaryItem.getFormItemType() == FormItemType.DropdownList.value) editDropDownList(summaryItem, itemView, position);
            });


        }
    }

    /**
     * A null or blank pattern accepts any response; otherwise the whole response must match, so
     * "\d+" accepts "123" but not "12a".
     */
    private boolean IsValid(String regex, String response) {
        Log.d("IsValid ", "RegexExpression: " + regex + " response: " + response);
        if (regex == null || regex.trim().equals(""))
            return true;
        return RegValidate(regex, response);
    }

    /**
     * Rebuilds the radio group from the form item's stored choices, sorted by text. Each button is
     * tagged with a DropdownListAnswerDTO of its value and text so the checked listener can read
     * the choice back.
     */
    private void editDropDownList(SummaryItemNew summaryItemNew ,View view, final int position) {
        View editLayout = view.findViewById(R.id.drop_down);
        editLayout.setVisibility(View.VISIBLE);
        // A pick made on another row, or at an earlier opening, is not this opening's answer.
        radioAnswer = null;
        try {
            // If the lookup or any later step up to wiring Next throws, the exception is printed.
            // Cancel is still wired below, so the editor can be closed.
            IFormItemRepo repo = Repositoryregistry.getRepository(IFormItemRepo.class, databaseUtils);
            FormItem item = repo.getById(summaryItemNew.getFormItemId());
            radioGroup = editLayout.findViewById(R.id.edit_radio_group);
            // Clearing first stops choices from an earlier opening from piling up in the group.
            radioGroup.removeAllViews();

            List<FormItemAnswer> formItemAnswer = item.getFormItemAnswer();
            // SortedArray orders by text, so choices "Yes", "No" and "Maybe" appear as Maybe, No,
            // Yes.
            SortedArray sortedArray = new SortedArray();
            for (FormItemAnswer ans : formItemAnswer)
                sortedArray.insertSorted(ans);
            for (FormItemAnswer ans : sortedArray) {

                RadioButton rb = new RadioButton(context);
                rb.setText(ans.getText());
                radioGroup.addView(rb);
                rb.setTag(new DropdownListAnswerDTO(ans.getValue(), ans.getText()));
            }

            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                radioAnswer = (DropdownListAnswerDTO) group.findViewById(checkedId).getTag();
            });

            // As in the date editor, Next without a pick closes the editor and saves nothing.
            view.findViewById(R.id.edit_radio_next).setOnClickListener((v) -> {
                try {
                    if (radioAnswer != null) {
                        // The callback gets the whole DTO, while the row displays only its text.
                        itemCallBack.updateRadioAnswer(summaryItemNew.getFormItemAnswerId(), radioAnswer);
                        summaryItemNew.setAnswer(radioAnswer.getText());
                        resultItems.set(position, summaryItemNew);
                        notifyItemChanged(position);
                    }
                    view.findViewById(R.id.drop_down).setVisibility(View.GONE);
                    itemCallBack.itemClicked(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        view.findViewById(R.id.edit_radio_cancel).setOnClickListener((v) -> {
            view.findViewById(R.id.drop_down).setVisibility(View.GONE);
            itemCallBack.itemClicked(false);
        });



    }

    /**
     * Shows the text editor with the question as hint and a keyboard chosen from the item's
     * keyboard type. Next saves only a non-empty answer that passes the item's pattern; otherwise
     * the field shows the invalid-answer string followed by the item's validation text.
     */
    private void editText(SummaryItemNew summaryItemNew, View view, final int position) {
        View editLayout = view.findViewById(R.id.text_edit);
        editLayout.setVisibility(View.VISIBLE);
        TextInputEditText editText = view.findViewById(R.id.edit_text);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                itemCallBack.itemClicked(hasFocus);

            }
        });
        // Focus is requested inside this call after the focus listener is set, so gaining focus
        // there already reports itemClicked(true).
        makeEditTextUI(editText, summaryItemNew.getKeyBoardType());

        TextInputLayout editTextLayout = view.findViewById(R.id.edit_text_layout);
        editTextLayout.setHint(summaryItemNew.getQuestion());

        view.findViewById(R.id.edit_text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard(editText);
                // Clearing the field means the next opening starts empty instead of with the
                // discarded text.
                editText.setText("");
                // findViewById on editLayout returns editLayout itself, since its id is text_edit.
                editLayout.findViewById(R.id.text_edit).setVisibility(View.GONE);
                itemCallBack.itemClicked(false);
            }
        });

        view.findViewById(R.id.edit_text_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                if (!text.isEmpty() && IsValid(summaryItemNew.getRegularExpression(), text)) {
                    hideKeyBoard(editText);
                    // Commas are replaced before the value is saved and shown, so "a,b" becomes
                    // "a^^b".
                    text = removeComma(text);
                    itemCallBack.updateTextAnswer(summaryItemNew.getFormItemAnswerId(), text);
                    summaryItemNew.setAnswer(text);
                    resultItems.set(position, summaryItemNew);
                    notifyItemChanged(position);
                    editLayout.findViewById(R.id.text_edit).setVisibility(View.GONE);
                    itemCallBack.itemClicked(false);
                } else {
                    editText.setError(context.getString(R.string.answer_invalide) + summaryItemNew.getValidationText());
                }

            }
        });


    }

    /**
     * Presets the shared date parts to today so the picker opens on today. No answer exists until
     * a date is chosen in the dialog.
     */
    private void editDate(SummaryItemNew summaryItemNew, View view, final int position) {
        View editLayout = view.findViewById(R.id.date_edit);
        editLayout.setVisibility(View.VISIBLE);
        itemCallBack.itemClicked(true);
        final AppCompatButton edit = view.findViewById(R.id.edit_date);
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // A date picked on another row, or at an earlier opening, is not this opening's answer.
        dateAnswer = null;
        mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;

                updateDisplay(edit);
            }
        };

        view.findViewById(R.id.edit_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts at the shared date parts, so it reopens on the last date
                // picked since this editor was opened.
                new DatePickerDialog(context, mDateSetListener, mYear,
                        mMonth, mDay).show();
            }
        });

        view.findViewById(R.id.edit_date_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editLayout.findViewById(R.id.date_edit).setVisibility(View.GONE);
                itemCallBack.itemClicked(false);
            }
        });

        view.findViewById(R.id.edit_date_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next with no date chosen since this opening only closes the editor.
                if (dateAnswer != null) {
                    itemCallBack.updateDateAnswer(summaryItemNew.getFormItemAnswerId(), dateAnswer);
                    // The row shows the date as Gson JSON, a quoted yyyy-MM-dd'T'HH:mm:ss string
                    // once updateDisplay has replaced gson.
                    summaryItemNew.setAnswer(gson.toJson(dateAnswer));
                    resultItems.set(position, summaryItemNew);
                    notifyItemChanged(position);

                }
                editLayout.findViewById(R.id.date_edit).setVisibility(View.GONE);
                itemCallBack.itemClicked(false);
            }
        });


    }

    /**
     * Shows the picked date on the button with the month made 1-based: mMonth 2 and mDay 9 give
     * "Date: 3-9-" followed by the year and a space. It then builds dateAnswer.
     */
    private void updateDisplay(AppCompatButton answerText) {
        answerText.setText(String.format("Date: %s", (mMonth + 1 + "-").concat(mDay + "-").concat(mYear+" ")));
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        gson = builder.create();
        Calendar c = Calendar.getInstance();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        // This Date constructor takes years since 1900 and a 0-based month, so 1900 is subtracted;
        // the time of day is taken from the current clock.
        dateAnswer = new Date(mYear - 1900, mMonth, mDay, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));


    }

    /**
     * Matcher.matches requires the whole response to match. A null pattern or null response is
     * accepted.
     */
    private boolean RegValidate(String regex, String response) {
        if (regex != null && response != null) {
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(response);
            return m.matches();
        }
        return true;
    }

    /**
     * Every other orientation, including NORMAL and the flipped ones, gives 0 degrees.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    private String removeComma(String text) {
        return text.replace(",", "^^");
    }

    /**
     * setRawInputType changes the keyboard type without replacing the field's text transformation.
     * Done becomes the IME action, and the soft keyboard is toggled before focus is requested.
     */
    private void makeEditTextUI(TextInputEditText editText, int keyType) {
        editText.setRawInputType(inputType(keyType));
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        editText.requestFocus();

    }

    /**
     * keyType 1 gives a signed decimal number keyboard; 0 and every other value give text with
     * sentence capitals.
     */
    private int inputType(int keyType) {

        if (keyType == 0)
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        else if (keyType == 1)
            return InputType.TYPE_CLASS_NUMBER |
                    InputType.TYPE_NUMBER_FLAG_SIGNED |
                    InputType.TYPE_NUMBER_FLAG_DECIMAL;
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
    }

    private void hideKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.
                INPUT_METHOD_SERVICE);
        // Uses the field's window token, so it hides the keyboard only for the window holding that
        // field.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


}
