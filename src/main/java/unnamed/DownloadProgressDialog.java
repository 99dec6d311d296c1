/*
 * A plain dialog built only through its Builder, which collects the colors and the group. Once
 * built, it takes progress percentages through setProgress and a final message through
 * showMessage. canDismiss checks that the dialog is showing and that its activity is not
 * finishing.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinedor.starcamera.camera.model.FilterGroup;

/**
 * Shows a group's download: its name, a progress bar and a message.
 */
public class DownloadProgressDialog extends Dialog {
    /** Set to keep the dialog open after the download completes. */
    public static boolean keepShowing = false;

    private final ProgressBar progressBar;
    private final TextView messageText;

    private DownloadProgressDialog(Builder builder) {
        super(builder.context);
        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        TextView title = new TextView(builder.context);
        title.setTextColor(builder.primaryColor);
        // Without a group, the title stays empty.
        if (builder.group != null) {
            title.setText(builder.group.groupName);
        }
        // A bar that shows a value needs the horizontal style; the default style is a spinner.
        progressBar = new ProgressBar(builder.context, null, android.R.attr.progressBarStyleHorizontal);
        // With a maximum of 100, setProgress takes percentages; for example, 42 fills 42% of the
        // bar.
        progressBar.setMax(100);
        messageText = new TextView(builder.context);
        messageText.setTextColor(builder.textColor);
        layout.addView(title);
        layout.addView(progressBar);
        layout.addView(messageText);
        setContentView(layout);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /** Shows the message; done ends the progress. */
    public void showMessage(String message, boolean done) {
        messageText.setText(message);
        // Leaves indeterminate mode so the bar shows its value; with done false, the current value
        // stays.
        progressBar.setIndeterminate(false);
        if (done) {
            progressBar.setProgress(100);
        }
    }

    /** The dialog may be dismissed while its activity is still there. */
    public boolean canDismiss(Context context) {
        // A context that is not an Activity, such as the application's, passes on isShowing alone.
        return isShowing() && !(context instanceof Activity && ((Activity) context).isFinishing());
    }

    /**
     * Each setter returns the builder for chaining; a color that is never set stays 0, which is
     * fully transparent.
     */
    public static class Builder {
        private final Context context;
        private int primaryColor;
        private int secondaryColor;
        private int textColor;
        private boolean showAd;
        private FilterGroup group;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPrimaryColor(int color) {
            this.primaryColor = color;
            return this;
        }

        public Builder setSecondaryColor(int color) {
            this.secondaryColor = color;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        /** No ad is shown here: the app has no ad network (see README). */
        public Builder setShowAd(boolean showAd) {
            this.showAd = showAd;
            return this;
        }

        public Builder setGroup(FilterGroup group) {
            this.group = group;
            return this;
        }

        /**
         * Each call builds a new dialog from the builder's current values.
         */
        public DownloadProgressDialog build() {
            return new DownloadProgressDialog(this);
        }
    }
}
