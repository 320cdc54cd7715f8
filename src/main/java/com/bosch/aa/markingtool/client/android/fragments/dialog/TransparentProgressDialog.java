package com.bosch.aa.markingtool.client.android.fragments.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bosch.aa.markingtool.client.android.R;

/**
 * Transparent progress dialog. It is like a regular progress dialog but it has
 * no background (background is transparent) and it is not cancelable.
 */
public class TransparentProgressDialog extends Dialog {

    public TransparentProgressDialog(Context context) {
        super(context, R.style.ClearDialog);

        // Center the dialog horizontally.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Only horizontal gravity is set, so vertical placement follows the window default.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(layoutParams);

        // Set dialog to be not cancelable
        setTitle(null);
        // Not cancelable, so only code can close it, for example once a request ends.
        setCancelable(false);
        setOnCancelListener(null);

        // Set content
        setContentView(R.layout.dialog_loader);

        // Display an animation during the loading
        ImageView progressImageView = (ImageView) findViewById(R.id.aniImageProgress);
        if (progressImageView != null) {
            final AnimationDrawable loaderAnimation = (AnimationDrawable) progressImageView.getBackground();
            // The animation is started from a posted runnable so it begins once the view is
            // attached and shown.
            progressImageView.post(new Runnable() {

                @Override
                public void run() {
                    if (loaderAnimation != null) {
                        loaderAnimation.start();
                    }
                }
            });
        }
    }

}
