/*
 * Binds the cached game list to list-view rows, showing the creator name, player count and stake
 * of each Game. The constructor takes its list from GameCache. setGames only swaps the reference,
 * so the caller must call notifyDataSetChanged for the view to refresh.
 */
package lu.mibenex.lotto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class GameListAdapter extends BaseAdapter {
    private TextView nameView;
    private TextView sizeView;
    private TextView stakeView;
    private LayoutInflater inflater;
    private ArrayList<Game> games;

    GameListAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        games = GameCache.getGameList();
    }

    /**
     * The new list is shown only after notifyDataSetChanged, because getCount and getItem read the
     * field directly.
     */
    public void setGames(ArrayList<Game> games) {
        this.games = games;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates a new row only otherwise. Every
        // field is therefore set again below on each call.
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_for_list_game_layout, parent, false);
        }

        Game g = (Game) getItem(position);
        nameView = (TextView) view.findViewById(R.id.nameWhoCreateGameTextView);
        sizeView = (TextView) view.findViewById(R.id.sizeListPlayersTextView);
        stakeView = (TextView) view.findViewById(R.id.stavkaTextView);
        nameView.setText(g.getCreatorName());
        sizeView.setText(g.getPlayerCount());
        stakeView.setText(g.getStake());
        // Applied on every bind so that rows pick up the current Constants.textSize.
        nameView.setTextSize(Constants.textSize);
        sizeView.setTextSize(Constants.textSize);
        stakeView.setTextSize(Constants.textSize);
        // Click handlers can recover the bound Game from the row's tag.
        view.setTag(g);
        return view;
    }
}
