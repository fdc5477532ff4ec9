package base;

import androidx.appcompat.app.AppCompatActivity;

// The screens' common base: an AppCompatActivity whose title bar text can be set.
public class BaseActivity extends AppCompatActivity {

    public TitleBar getTitleBar() {
        return new TitleBar();
    }

    public class TitleBar {
        public void setTitle(String title) {
            BaseActivity.this.setTitle(title);
        }

        public void setTitleText(String title) {
            BaseActivity.this.setTitle(title);
        }
    }
}
