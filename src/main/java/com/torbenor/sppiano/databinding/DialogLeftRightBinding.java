/*
 * Binds the dialog_left_right layout. bind requires five views under the LinearLayout root,
 * ivClose and the four text views tvContent, tvLeft, tvName and tvRight, and hands them to the
 * private constructor. inflate builds the tree from the layout and then calls bind, and the
 * binding holds no other state.
 */
package com.torbenor.sppiano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbenor.sppiano.R;

public final class DialogLeftRightBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvLeft;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvRight;

    /**
     * Private, so every instance comes from bind with all five views already found.
     */
    private DialogLeftRightBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
            @NonNull TextView tvContent, @NonNull TextView tvLeft, @NonNull TextView tvName,
            @NonNull TextView tvRight) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.tvContent = tvContent;
        this.tvLeft = tvLeft;
        this.tvName = tvName;
        this.tvRight = tvRight;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Leaves the root detached, with no parent from which to take layout params.
     */
    @NonNull
    public static DialogLeftRightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLeftRightBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the returned view is the layout's root even when
        // attachToParent is true. Attaching after inflation keeps bind working on that root, and
        // it requires parent to be non-null.
        View root = inflater.inflate(R.layout.dialog_left_right, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLeftRightBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it names the view that was not found. When
        // several are absent, the lookup order iv_close, tv_content, tv_left, tv_name, tv_right
        // decides which one is reported.
        int id;
        missingId: {
            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_left;
            TextView tvLeft = ViewBindings.findChildViewById(rootView, id);
            if (tvLeft == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_right;
            TextView tvRight = ViewBindings.findChildViewById(rootView, id);
            if (tvRight == null) {
                break missingId;
            }

            // Reached only when all five views are present. The cast throws ClassCastException if
            // rootView is not a LinearLayout.
            return new DialogLeftRightBinding((LinearLayout) rootView, ivClose, tvContent, tvLeft, tvName,
                    tvRight);
        }
        // The full name, e.g. com.torbenor.sppiano:id/tv_right, identifies the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
