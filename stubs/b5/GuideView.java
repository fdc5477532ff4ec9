// Stand-in for the GuideView help-tooltip library: shows the title and text in a small dialog over the target
// view's window (centred, whatever the gravity); a touch anywhere dismisses it and calls the GuideListener.
package b5;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import d5.GuideListener;
import modes.DismissType;
import modes.Gravity;

public class GuideView {
    private final Dialog dialog;

    GuideView(Builder builder) {
        dialog = new Dialog(builder.context);
        TextView text = new TextView(builder.context);
        text.setPadding(32, 32, 32, 32);
        text.setBackgroundColor(Color.WHITE);
        SpannableStringBuilder content = new SpannableStringBuilder(builder.title == null ? "" : builder.title + "\n");
        content.append(builder.span != null ? builder.span : builder.text == null ? "" : builder.text);
        text.setText(content);
        text.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(text);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(d -> {
            if (builder.listener != null) builder.listener.onDismiss(builder.target);
        });
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        final Context context;
        String title, text;
        Spannable span;
        View target;
        GuideListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String text) {
            this.text = text;
            return this;
        }

        public Builder setContentSpan(Spannable span) {
            this.span = span;
            return this;
        }

        public Builder setGravity(Gravity gravity) {
            return this;
        }

        /**
         * The type is dropped here. In the GuideView library, the dismiss type decides which
         * touches close the guide.
         */
        public Builder setDismissType(DismissType type) {
            return this;
        }

        public Builder setTargetView(View target) {
            this.target = target;
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            this.listener = listener;
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }
}
