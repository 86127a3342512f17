/*
 * Binds the dialog_rename layout. bind finds five required views under the LinearLayout root, an
 * EditText, an ImageView, two TextViews and a plain View, and passes them to the private
 * constructor, throwing if any is missing. inflate creates the tree from the layout and routes it
 * through bind, so every field of a returned binding is non-null.
 */
package com.torbenor.sppiano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbenor.sppiano.R;

public final class DialogRenameBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etNewName;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final TextView textViewEnterNameTitle;

    @NonNull
    public final TextView tvOk;

    /**
     * Typed as a plain View, so any kind of view carrying the id view_line satisfies bind.
     */
    @NonNull
    public final View viewLine;

    private DialogRenameBinding(@NonNull LinearLayout rootView, @NonNull EditText etNewName,
            @NonNull ImageView ivClose, @NonNull TextView textViewEnterNameTitle,
            @NonNull TextView tvOk, @NonNull View viewLine) {
        this.rootView = rootView;
        this.etNewName = etNewName;
        this.ivClose = ivClose;
        this.textViewEnterNameTitle = textViewEnterNameTitle;
        this.tvOk = tvOk;
        this.viewLine = viewLine;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached, with no parent for the root's layout params.
     */
    @NonNull
    public static DialogRenameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogRenameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that bind receives the layout's root and not parent. addView
        // afterwards attaches it, and throws NullPointerException if attachToParent is true while
        // parent is null.
        View root = inflater.inflate(R.layout.dialog_rename, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogRenameBinding bind(@NonNull View rootView) {
        // Carries the id of the lookup in progress. The lookups start with et_new_name, so a
        // layout missing both et_new_name and tv_ok is reported as missing et_new_name only.
        int id;
        missingId: {
            id = R.id.et_new_name;
            EditText etNewName = ViewBindings.findChildViewById(rootView, id);
            if (etNewName == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.textView_enterName_title;
            TextView textViewEnterNameTitle = ViewBindings.findChildViewById(rootView, id);
            if (textViewEnterNameTitle == null) {
                break missingId;
            }

            id = R.id.tv_ok;
            TextView tvOk = ViewBindings.findChildViewById(rootView, id);
            if (tvOk == null) {
                break missingId;
            }

            id = R.id.view_line;
            View viewLine = ViewBindings.findChildViewById(rootView, id);
            if (viewLine == null) {
                break missingId;
            }

            // All five views were found by this point. The cast fails with ClassCastException for
            // a root that is not a LinearLayout.
            return new DialogRenameBinding((LinearLayout) rootView, etNewName, ivClose,
                    textViewEnterNameTitle, tvOk, viewLine);
        }
        // Resolves to a name like com.torbenor.sppiano:id/et_new_name, so the error shows which view
        // the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
