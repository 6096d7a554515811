// Stands in for the smile dialog library (com.tju.smiledialog), which is served nowhere we can
// reach: a small replacement written from the app's calls.
package com.tju.smiledialog.interfac;

/**
 * Called when the confirm button of a SmileDialogBuilder dialog is tapped.
 */
public interface OnConformClickListener {

    void onConformClicked();
}
