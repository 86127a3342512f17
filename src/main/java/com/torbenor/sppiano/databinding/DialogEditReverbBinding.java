/*
 * Binds the dialog_edit_reverb layout to typed fields: inflate builds the tree, bind looks up
 * twelve required views by id under the root, and the private constructor stores them with the
 * root as a LinearLayout. Its radio buttons are numbered 1 to 8 rather than from 0, so button n is
 * radioButtonReverbN and there is no button 0. Any absent view makes bind throw, so a returned
 * binding never has a null field.
 */
package com.torbenor.sppiano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbenor.sppiano.R;

public final class DialogEditReverbBinding implements ViewBinding {
    /**
     * Only getRoot exposes it, typed as LinearLayout because bind casts the passed view to that
     * type.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ListView lvParams;

    /**
     * Buttons 1 to 8 map to the ids radioButton_reverb_1 to radioButton_reverb_8, and each one is
     * required by bind.
     */
    @NonNull
    public final RadioButton radioButtonReverb1;

    @NonNull
    public final RadioButton radioButtonReverb2;

    @NonNull
    public final RadioButton radioButtonReverb3;

    @NonNull
    public final RadioButton radioButtonReverb4;

    @NonNull
    public final RadioButton radioButtonReverb5;

    @NonNull
    public final RadioButton radioButtonReverb6;

    @NonNull
    public final RadioButton radioButtonReverb7;

    @NonNull
    public final RadioButton radioButtonReverb8;

    /**
     * bind looks the group up only after all eight buttons, so a missing button is reported before
     * a missing group.
     */
    @NonNull
    public final RadioGroup radioGroupReverb;

    @NonNull
    public final TextView tvName;

    private DialogEditReverbBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
            @NonNull ListView lvParams, @NonNull RadioButton radioButtonReverb1,
            @NonNull RadioButton radioButtonReverb2, @NonNull RadioButton radioButtonReverb3,
            @NonNull RadioButton radioButtonReverb4, @NonNull RadioButton radioButtonReverb5,
            @NonNull RadioButton radioButtonReverb6, @NonNull RadioButton radioButtonReverb7,
            @NonNull RadioButton radioButtonReverb8, @NonNull RadioGroup radioGroupReverb,
            @NonNull TextView tvName) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.lvParams = lvParams;
        this.radioButtonReverb1 = radioButtonReverb1;
        this.radioButtonReverb2 = radioButtonReverb2;
        this.radioButtonReverb3 = radioButtonReverb3;
        this.radioButtonReverb4 = radioButtonReverb4;
        this.radioButtonReverb5 = radioButtonReverb5;
        this.radioButtonReverb6 = radioButtonReverb6;
        this.radioButtonReverb7 = radioButtonReverb7;
        this.radioButtonReverb8 = radioButtonReverb8;
        this.radioGroupReverb = radioGroupReverb;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut for inflating with no parent and without attaching, so the returned root is left
     * detached.
     */
    @NonNull
    public static DialogEditReverbBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogEditReverbBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. With true, inflate would return parent rather than
        // the new root, and bind would search the wrong tree. parent, when given, is used only for
        // the root's layout params until addView below.
        View root = inflater.inflate(R.layout.dialog_edit_reverb, parent, false);
        // Throws NullPointerException if attachToParent is true while parent is null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogEditReverbBinding bind(@NonNull View rootView) {
        // Tracks the id of the current lookup, so a break leaves it pointing at the view that was
        // not found.
        int id;
        // Any null result jumps past the return to the throw after the block. For a layout whose
        // only gap is radioButton_reverb_5, the first six lookups succeed, id is set to
        // radioButton_reverb_5, and the error names that id.
        missingId: {
            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.lv_params;
            ListView lvParams = ViewBindings.findChildViewById(rootView, id);
            if (lvParams == null) {
                break missingId;
            }

            id = R.id.radioButton_reverb_1;
            RadioButton radioButtonReverb1 = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonReverb1 == null) {
                break missingId;
            }

            id = R.id.radioButton_reverb_2;
            RadioButton radioButtonReverb2 = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonReverb2 == null) {
                break missingId;
            }

            id = R.id.radioButton_reverb_3;
            RadioButton radioButtonReverb3 = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonReverb3 == null) {
                break missingId;
            }

            id = R.id.radioButton_reverb_4;
            RadioButton radioButtonReverb4 = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonReverb4 == null) {
                break missingId;
            }

            id = R.id.radioButton_reverb_5;
            RadioButton radioButtonReverb5 = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonReverb5 == null) {
                break missingId;
            }

            id = R.id.radioButton_reverb_6;
            RadioButton radioButtonReverb6 = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonReverb6 == null) {
                break missingId;
            }

            id = R.id.radioButton_reverb_7;
            RadioButton radioButtonReverb7 = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonReverb7 == null) {
                break missingId;
            }

            id = R.id.radioButton_reverb_8;
            RadioButton radioButtonReverb8 = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonReverb8 == null) {
                break missingId;
            }

            id = R.id.radioGroup_reverb;
            RadioGroup radioGroupReverb = ViewBindings.findChildViewById(rootView, id);
            if (radioGroupReverb == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // All twelve views exist at this point. A root that is not a LinearLayout fails the
            // cast with ClassCastException.
            return new DialogEditReverbBinding((LinearLayout) rootView, ivClose, lvParams, radioButtonReverb1,
                    radioButtonReverb2, radioButtonReverb3, radioButtonReverb4, radioButtonReverb5,
                    radioButtonReverb6, radioButtonReverb7, radioButtonReverb8, radioGroupReverb, tvName);
        }
        // Gives the full resource name, e.g. com.torbenor.sppiano:id/lv_params, for the failing id.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces as an exception, never as a binding with null fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
