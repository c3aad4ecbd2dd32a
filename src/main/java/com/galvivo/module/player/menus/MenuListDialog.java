package com.galvivo.module.player.menus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A full-screen player menu: a titled list of choices, one of them checked; picking one closes the
 * menu.
 */
public abstract class MenuListDialog extends DialogFragment {

    protected abstract String getTitle();

    protected abstract String[] getItems();

    /** Index of the checked item, -1 for none. */
    protected int getCheckedItem() {
        return -1;
    }

    protected abstract void onItemPicked(int index);

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(getTitle())
                .setSingleChoiceItems(getItems(), getCheckedItem(), (dialog, which) -> {
                    dismiss();
                    onItemPicked(which);
                })
                .create();
    }
}
