/*
 * An empty Fragment subclass with no views or behaviour of its own.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import androidx.fragment.app.Fragment;

public class FormDetails extends Fragment {}
