package lu.mibenex.lotto;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainScreenTest extends AppTest {

    @Test
    public void startConnectsSendsClientInfoAndShowsTheFigures() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
                .edit().putString("playerName", "Ann").putString("playerID", "p1").commit();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        String[] clientInfo = peer.next("205");
        assertEquals(Constants.getSecretKey(), clientInfo[1]);
        assertEquals("51", clientInfo[2]);
        assertEquals("Ann", clientInfo[4]);
        peer.next("206");
        peer.send("122", "5000" + M1 + "12" + M1 + "3" + M1 + "30");
        waitFor(() -> "5000".equals(((TextView) main.findViewById(R.id.textViewMoneyMainActivity)).getText().toString()));
        assertEquals("12", ((TextView) main.findViewById(R.id.textViewCountGameMainActivity)).getText().toString());
        assertEquals("3", ((TextView) main.findViewById(R.id.textViewCountWinMainActivity)).getText().toString());
        assertEquals("30", ((TextView) main.findViewById(R.id.textViewCountStarMainActivity)).getText().toString());
        assertEquals("Ann", ((TextView) main.findViewById(R.id.nameEditTextMainActivity)).getText().toString());
    }
}
