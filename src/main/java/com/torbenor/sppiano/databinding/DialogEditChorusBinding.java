/*
 * Binds the dialog_edit_chorus layout to typed fields. inflate builds the view tree and passes its
 * root to bind, which looks up twelve required views by id and hands them, with the root cast to
 * LinearLayout, to the private constructor. Because bind is the only way to get an instance, each
 * public field is set once and is never null. A layout that lacks any of the twelve ids makes bind
 * throw instead of returning a partial binding.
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

public final class DialogEditChorusBinding implements ViewBinding {
    /**
     * Held privately and returned by getRoot, which narrows the View return type of ViewBinding to
     * LinearLayout so callers need no cast.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ListView lvParams;

    /**
     * The eight buttons run from radioButton_chorus_0 to radioButton_chorus_7, and bind requires
     * all of them.
     */
    @NonNull
    public final RadioButton radioButtonChorus0;

    @NonNull
    public final RadioButton radioButtonChorus1;

    @NonNull
    public final RadioButton radioButtonChorus2;

    @NonNull
    public final RadioButton radioButtonChorus3;

    @NonNull
    public final RadioButton radioButtonChorus4;

    @NonNull
    public final RadioButton radioButtonChorus5;

    @NonNull
    public final RadioButton radioButtonChorus6;

    @NonNull
    public final RadioButton radioButtonChorus7;

    @NonNull
    public final RadioGroup radioGroupChorus;

    @NonNull
    public final TextView tvName;

    private DialogEditChorusBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
            @NonNull ListView lvParams, @NonNull RadioButton radioButtonChorus0,
            @NonNull RadioButton radioButtonChorus1, @NonNull RadioButton radioButtonChorus2,
            @NonNull RadioButton radioButtonChorus3, @NonNull RadioButton radioButtonChorus4,
            @NonNull RadioButton radioButtonChorus5, @NonNull RadioButton radioButtonChorus6,
            @NonNull RadioButton radioButtonChorus7, @NonNull RadioGroup radioGroupChorus,
            @NonNull TextView tvName) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.lvParams = lvParams;
        this.radioButtonChorus0 = radioButtonChorus0;
        this.radioButtonChorus1 = radioButtonChorus1;
        this.radioButtonChorus2 = radioButtonChorus2;
        this.radioButtonChorus3 = radioButtonChorus3;
        this.radioButtonChorus4 = radioButtonChorus4;
        this.radioButtonChorus5 = radioButtonChorus5;
        this.radioButtonChorus6 = radioButtonChorus6;
        this.radioButtonChorus7 = radioButtonChorus7;
        this.radioGroupChorus = radioGroupChorus;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so layout attributes on the layout's root element have no parent to
     * be resolved against. Pass a parent through the other overload when one is known.
     */
    @NonNull
    public static DialogEditChorusBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogEditChorusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is never asked to attach, even when attachToParent is true. Attaching there
        // would make inflate return parent instead of the layout's root, and bind would then
        // search and cast the wrong view. parent still supplies layout params for the root.
        View root = inflater.inflate(R.layout.dialog_edit_chorus, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogEditChorusBinding bind(@NonNull View rootView) {
        // Assigned before each lookup, so when the block is left early it holds the id that was
        // not found, which the code after the block turns into a name.
        int id;
        // Lookups run in a fixed order and stop at the first null, so only the first missing view
        // is reported. For example, a layout lacking both radioButton_chorus_3 and tv_name yields
        // an error for radioButton_chorus_3, and the later lookups never run.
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

            id = R.id.radioButton_chorus_0;
            RadioButton radioButtonChorus0 = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonChorus0 == null) {
                break missingId;
            }

            id = R.id.radioButton_chorus_1;
            RadioButton radioButtonChorus1 = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonChorus1 == null) {
                break missingId;
            }

            id = R.id.radioButton_chorus_2;
            RadioButton radioButtonChorus2 = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonChorus2 == null) {
                break missingId;
            }

            id = R.id.radioButton_chorus_3;
            RadioButton radioButtonChorus3 = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonChorus3 == null) {
                break missingId;
            }

            id = R.id.radioButton_chorus_4;
            RadioButton radioButtonChorus4 = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonChorus4 == null) {
                break missingId;
            }

            id = R.id.radioButton_chorus_5;
            RadioButton radioButtonChorus5 = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonChorus5 == null) {
                break missingId;
            }

            id = R.id.radioButton_chorus_6;
            RadioButton radioButtonChorus6 = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonChorus6 == null) {
                break missingId;
            }

            id = R.id.radioButton_chorus_7;
            RadioButton radioButtonChorus7 = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonChorus7 == null) {
                break missingId;
            }

            id = R.id.radioGroup_chorus;
            RadioGroup radioGroupChorus = ViewBindings.findChildViewById(rootView, id);
            if (radioGroupChorus == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // Reached only when all twelve lookups found a view. The cast throws
            // ClassCastException if rootView is not a LinearLayout.
            return new DialogEditChorusBinding((LinearLayout) rootView, ivClose, lvParams, radioButtonChorus0,
                    radioButtonChorus1, radioButtonChorus2, radioButtonChorus3, radioButtonChorus4,
                    radioButtonChorus5, radioButtonChorus6, radioButtonChorus7, radioGroupChorus, tvName);
        }
        // Turns the id into its full resource name, e.g. com.torbenor.sppiano:id/tv_name, so the
        // message names the view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
