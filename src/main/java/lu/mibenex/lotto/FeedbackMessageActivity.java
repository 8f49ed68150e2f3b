/*
 * Takes a typed feedback message, flattens it to one line, stores it in GameCache, and sends it
 * through MessageSender. An empty message keeps the screen open with a notice. A sent message
 * hides the keyboard and closes the screen.
 */
package lu.mibenex.lotto;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class FeedbackMessageActivity extends AppCompatActivity {

    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void listenerFeedbackFeeddbackActivity(View view) {
        SoundPlayer.playSecond();

        EditText text = (EditText) findViewById(R.id.editTextFeedbackFeedbackActivity);
        // Trimming comes before flattening, so input that is only whitespace or line breaks
        // becomes empty and is rejected. A message like "hi\r\nthere" becomes "hi there".
        String msg = text.getText().toString().trim().replaceAll("\\r\\n|\\r|\\n", " ");
        if (msg.isEmpty()) {
            Snackbar.make(view, this.getString(R.string.empty_message), Snackbar.LENGTH_LONG).show();
        } else {
            GameCache.lastFeedback = msg;
            new MessageSender().sendFeedback(msg);
            // The keyboard is hidden only when some view has focus; otherwise nothing happens.
            hideKeyboard();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        SoundPlayer.playSecond();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        getSupportActionBar().hide();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
