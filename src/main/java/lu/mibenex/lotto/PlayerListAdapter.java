/*
 * Shows the players of a game that is being prepared, one name per row, using the list that
 * GameCache.getPrepareGamePlayers returns. It follows the same bind-and-recycle pattern as
 * GameListAdapter.
 */
package lu.mibenex.lotto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class PlayerListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<PlayerInfo> players;

    PlayerListAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        players = GameCache.getPrepareGamePlayers();
    }

    /**
     * Only the reference is swapped, so the caller must call notifyDataSetChanged before the view
     * reflects the new players.
     */
    public void setPlayers(ArrayList<PlayerInfo> players) {
        this.players = players;
    }

    @Override
    public int getCount() {
        // Reads the current list on every call, so the count follows any changes made to that
        // list.
        return players.size();
    }

    @Override
    public Object getItem(int position) {
        return players.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and shift whenever players are added or removed ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and only the name TextView is set, so no other content from
        // the old row is overwritten.
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_for_list_prepare_game_layout, parent, false);
        }

        PlayerInfo p = (PlayerInfo) getItem(position);

        TextView namePlayer = (TextView) view.findViewById(R.id.namePlayerOnListPrepareGameTextView);
        namePlayer.setText(p.getName());
        // Lets click handlers recover the PlayerInfo shown in the row.
        view.setTag(p);
        return view;
    }
}
