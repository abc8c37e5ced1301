/*
 * Stateless static helpers. They turn a stored answer type name into the Gson list type used to
 * read its answers, and turn a login sync progress code into its display string. They also read
 * the installed version name and the network state through a Context.
 */
package com.zenvotor.e_dataform.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.answers.CustomerAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.DatasetMultiChoiceAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.DatasetMultiChoicePlusTextBoxAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.DatasetSingleChoiceAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.DateAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.DropdownListAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.ImageAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.LocationPinDTO;
import com.zenvotor.e_dataform.dto.answers.LocationQuestionDTO;
import com.zenvotor.e_dataform.dto.answers.ReferenceNumberDTO;
import com.zenvotor.e_dataform.dto.answers.TextAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.TextListAnswerDTO;
import com.zenvotor.e_dataform.enums.FormItemType;
import com.zenvotor.e_dataform.service.LoginService;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;

/**
 * Small helpers shared across the app.
 */
public class GenUtils {

    /**
     * Builds a new UUID with both 64-bit halves zero on each call, so callers must compare it with
     * equals, not ==.
     */
    public static UUID emptyUUID() {
        return new UUID(0L, 0L);
    }

    /**
     * The Gson list type of the answers stored for a FormItemType name; MultiChoice answers are
     * stored as DropdownList answers.
     */
    public static Type getType(String answerTypeName) {
        // Enum.valueOf throws IllegalArgumentException for a name that is not a FormItemType
        // constant and NullPointerException for null. Each branch makes an anonymous TypeToken
        // subclass so the generic element type survives erasure. For example,
        // getType("MultiChoice") and getType("DropdownList") return the same
        // List<DropdownListAnswerDTO> type.
        switch (FormItemType.valueOf(answerTypeName)) {
            case Text:
                return new TypeToken<List<TextAnswerDTO>>() {}.getType();
            case DropdownList:
            case MultiChoice:
                return new TypeToken<List<DropdownListAnswerDTO>>() {}.getType();
            case Date:
                return new TypeToken<List<DateAnswerDTO>>() {}.getType();
            case Image:
                return new TypeToken<List<ImageAnswerDTO>>() {}.getType();
            case DatasetSingleChoice:
                return new TypeToken<List<DatasetSingleChoiceAnswerDTO>>() {}.getType();
            case DatasetMultiChoice:
                return new TypeToken<List<DatasetMultiChoiceAnswerDTO>>() {}.getType();
            case DatasetMultiChoicePlusTextBox:
                return new TypeToken<List<DatasetMultiChoicePlusTextBoxAnswerDTO>>() {}.getType();
            case TextList:
                return new TypeToken<List<TextListAnswerDTO>>() {}.getType();
            case Customer:
                return new TypeToken<List<CustomerAnswerDTO>>() {}.getType();
            case LocationPin:
                return new TypeToken<List<LocationPinDTO>>() {}.getType();
            case ReferenceNumber:
                return new TypeToken<List<ReferenceNumberDTO>>() {}.getType();
            // Any constant not listed above falls through to the location question answer list
            // type.
            default:
                return new TypeToken<List<LocationQuestionDTO>>() {}.getType();
        }
    }

    public static String versionNumber(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields an empty version string instead of an exception.
            return "";
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline; a
        // network that exists but is not yet connected also gives false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The progress text for a LoginService.UpDateProgress code.
     */
    public static String getMessage(Context context, int progress) {
        // Case labels must be compile-time constants, so the UpDateProgress codes are constant
        // ints. Any code not matched, known or unknown, shows the call cycles text.
        switch (progress) {
            case LoginService.UpDateProgress.SEC_QUESTIONS:
                return context.getString(R.string.progress_sec_questions);
            case LoginService.UpDateProgress.LOCATIONS:
                return context.getString(R.string.progress_locations);
            case LoginService.UpDateProgress.DATA_SETS:
                return context.getString(R.string.progress_data_sets);
            case LoginService.UpDateProgress.FORM_CAT:
                return context.getString(R.string.progress_form_cat);
            case LoginService.UpDateProgress.FORMS:
                return context.getString(R.string.progress_forms);
            case LoginService.UpDateProgress.FORM_DATA:
                return context.getString(R.string.progress_form_data);
            case LoginService.UpDateProgress.CUSTOMER_TYPES:
                return context.getString(R.string.progress_customer_types);
            case LoginService.UpDateProgress.CUSTOMERS:
                return context.getString(R.string.progress_customers);
            default:
                return context.getString(R.string.progress_call_cycles);
        }
    }
}
