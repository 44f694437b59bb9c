/*
 * Click handler for the rate dialog's exit button: it finishes the home activity the dialog holds,
 * not just the dialog.
 */
package com.zalrerio.live.water.touch.wallpaper;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final RateDialog dialog;
    ExitClickListener(RateDialog ratedialog) {
        super();
        dialog = ratedialog;
    }

    @Override
    public void onClick(View view) {
        dialog.activity.finish();
    }
}
