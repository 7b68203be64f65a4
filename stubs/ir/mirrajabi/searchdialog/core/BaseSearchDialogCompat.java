// Stand-in for the search dialog library: the dialog type handed to the result listener.
package ir.mirrajabi.searchdialog.core;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

public abstract class BaseSearchDialogCompat<T extends Searchable> extends AppCompatDialog {

    protected BaseSearchDialogCompat(Context context) {
        super(context);
    }
}
