/*
 * Binds the dialog_edit_temperament layout to three required views, ivClose, lvParams and tvName,
 * plus its LinearLayout root. inflate creates the tree without letting the inflater attach it, and
 * bind checks each id in turn, throwing on the first one that is missing.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbenor.sppiano.R;

public final class DialogEditTemperamentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ListView lvParams;

    @NonNull
    public final TextView tvName;

    private DialogEditTemperamentBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
            @NonNull ListView lvParams, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.lvParams = lvParams;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Equivalent to passing a null parent and false, so the root comes back detached and without
     * parent-derived layout params.
     */
    @NonNull
    public static DialogEditTemperamentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogEditTemperamentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Kept unattached here so that bind gets the layout's root rather than parent. addView
        // below does the attaching and needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_edit_temperament, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogEditTemperamentBinding bind(@NonNull View rootView) {
        int id;
        // Checks run in the order iv_close, lv_params, tv_name. If both lv_params and tv_name were
        // absent, only lv_params would be named, because the break stops further lookups.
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

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new DialogEditTemperamentBinding((LinearLayout) rootView, ivClose, lvParams, tvName);
        }
        // Names the missing view, e.g. com.torbenor.sppiano:id/lv_params.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
