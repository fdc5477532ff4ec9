// Stand-in for the GuideView help-tooltip library's GuideListener (called when the guide is dismissed).
package d5;

import android.view.View;

public interface GuideListener {
    void onDismiss(View view);
}
