/*
 * Binds the dialog_edit_slider layout. bind looks up ivClose, ssvView, tvName and tvOk by id,
 * wraps them with the LinearLayout root, and throws if any of them is absent. inflate creates the
 * tree from the layout and then delegates to bind.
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
import com.torbenor.sppiano.views.ScaleSliderView;

public final class DialogEditSliderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivClose;

    /**
     * Declared as the app's own ScaleSliderView, so the lookup result is assigned as that type. A
     * view with id ssv_view of another class fails with ClassCastException at that assignment.
     */
    @NonNull
    public final ScaleSliderView ssvView;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvOk;

    private DialogEditSliderBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
            @NonNull ScaleSliderView ssvView, @NonNull TextView tvName, @NonNull TextView tvOk) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.ssvView = ssvView;
        this.tvName = tvName;
        this.tvOk = tvOk;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogEditSliderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogEditSliderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach, so bind always receives the layout's root. Attaching
        // happens afterwards through addView, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.dialog_edit_slider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogEditSliderBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so a break leaves it on the view that was not found. With
        // four lookups, the first absent one in the order iv_close, ssv_view, tv_name, tv_ok is
        // the one reported.
        int id;
        missingId: {
            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.ssv_view;
            ScaleSliderView ssvView = ViewBindings.findChildViewById(rootView, id);
            if (ssvView == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_ok;
            TextView tvOk = ViewBindings.findChildViewById(rootView, id);
            if (tvOk == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a LinearLayout.
            return new DialogEditSliderBinding((LinearLayout) rootView, ivClose, ssvView, tvName, tvOk);
        }
        // Produces a name such as com.torbenor.sppiano:id/tv_ok for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
