// Stand-in for the FancyGifDialog library (not served by any registry): Builder.build() makes and shows a plain
// Dialog built in code (title, message, the image resource, and a positive button that calls the listener and
// then dismisses the dialog). The image is shown as a still ImageView resource, not animated.
package com.shashank.sony.fancygifdialoglib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class FancyGifDialog {
    private FancyGifDialog() {}

    public static class Builder {
        private final Activity activity;
        private String title;
        private String message;
        private String positiveText = "Ok";
        private String positiveBackground;
        private int gifResource;
        private boolean cancellable = true;
        private FancyGifDialogListener positiveListener;

        public Builder(Activity activity) { this.activity = activity; }

        public Builder setTitle(String title) { this.title = title; return this; }

        public Builder setMessage(String message) { this.message = message; return this; }

        public Builder setPositiveBtnText(String text) { positiveText = text; return this; }

        public Builder setPositiveBtnBackground(String colour) { positiveBackground = colour; return this; }

        public Builder setGifResource(int resource) { gifResource = resource; return this; }

        public Builder isCancellable(boolean cancellable) { this.cancellable = cancellable; return this; }

        public Builder OnPositiveClicked(FancyGifDialogListener listener) { positiveListener = listener; return this; }

        public Dialog build() {
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(cancellable);
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            ImageView image = new ImageView(activity);
            if (gifResource != 0) image.setImageResource(gifResource);
            root.addView(image);
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextSize(20);
            root.addView(titleView);
            TextView messageView = new TextView(activity);
            messageView.setText(message);
            root.addView(messageView);
            Button positive = new Button(activity);
            positive.setText(positiveText);
            if (positiveBackground != null) positive.setBackgroundColor(Color.parseColor(positiveBackground));
            positive.setOnClickListener(v -> {
                if (positiveListener != null) positiveListener.OnClick();
                dialog.dismiss();
            });
            root.addView(positive);
            dialog.setContentView(root);
            dialog.show();
            return dialog;
        }
    }
}
