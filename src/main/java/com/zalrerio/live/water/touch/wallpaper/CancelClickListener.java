/*
 * Click handler for the rate dialog's cancel button: it only dismisses the dialog and leaves the
 * home activity open.
 */
package com.zalrerio.live.water.touch.wallpaper;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final RateDialog dialog;

    CancelClickListener(RateDialog ratedialog) {
        super();
        dialog = ratedialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();

    }

}
