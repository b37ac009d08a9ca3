/*
 * A plain Dialog whose onCreate only defers to the superclass, so it sets no content view itself.
 */
package com.example.blue.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class NotesDialog extends Dialog {
    public NotesDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
