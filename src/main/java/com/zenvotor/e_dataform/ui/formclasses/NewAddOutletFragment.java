package com.zenvotor.e_dataform.ui.formclasses;

import androidx.fragment.app.Fragment;

/**
 * The customer question's page for adding a new outlet; NewLocation hands it the position. It is
 * filled by the customer question's work.
 */
public class NewAddOutletFragment extends Fragment {
}
