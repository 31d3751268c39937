/*
 * A RecyclerView adapter over GameItem rows. onCreateViewHolder inflates adapter_games for each
 * row, and onBindViewHolder puts the game's picture in it and wires a tap to the listener. The
 * published flag is not read here, so every game looks and taps the same, and any check of it is
 * left to the listener.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritera.deryaabla.R;

import java.util.List;

/**
 * The grid of the games screen: each game shows its picture, and a tap hands the game and its
 * place in the list to the listener.
 */
public class GamesAdapter extends RecyclerView.Adapter<GamesAdapter.GameHolder> {

    public interface OnGameClickListener {
        void onGameClick(GameItem game, int position);
    }

    public List<GameItem> games;
    public Activity activity;
    public RecyclerView recyclerView;
    public OnGameClickListener listener;

    public GamesAdapter(List<GameItem> games, Activity activity, RecyclerView recyclerView, OnGameClickListener listener) {
        this.games = games;
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    public class GameHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public GameHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.gameImage);
        }
    }

    public void setGames(List<GameItem> games) {
        // This only swaps the list reference and does not notify the RecyclerView. The caller must
        // call a notify method for the grid to redraw with the new games.
        this.games = games;
    }

    @NonNull
    @Override
    public GameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GameHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_games, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GameHolder holder, int position) {
        final GameItem game = games.get(position);
        holder.image.setImageResource(game.getImage());
        // The game is captured when the row is bound, but the position is read when the tap
        // happens. If the row has been removed in between, getAdapterPosition returns NO_POSITION
        // (-1).
        holder.itemView.setOnClickListener(v -> listener.onGameClick(game, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return games.size();
    }
}
