/*
 * Shows a three-column grid of game tiles and opens the matching game screen when a tile is
 * picked. onCreate inflates the layout and runs initViews to bind the grid and build the helpers.
 * It then wires a GamesAdapter whose callback routes into openGame, and only after that calls
 * loadGames, which needs the adapter to exist. The same list object is handed to the adapter at
 * construction and refilled in place by loadGames.
 */
package pelriza;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritera.deryaabla.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppHelper;
import unnamed.GamesAdapter;
import unnamed.GameItem;
import unnamed.AdHelper;

import zenvorix.KFTBala;
import zenvorix.SlotGameActivity;

public class GamesActivity extends AppCompatActivity {

    public List<GameItem> gamesList = new ArrayList<GameItem>();
    public RecyclerView gamesrv;
    public GamesAdapter gamesAdapter;
    public AppHelper uiHelper;
    public AdHelper featureManager;
    public RelativeLayout relativeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_games);
        initViews();

        // Three columns per row, so the two entries added by loadGames share one row.
        RecyclerView.LayoutManager lm = new GridLayoutManager(GamesActivity.this, 3);
        gamesrv.setLayoutManager(lm);
        gamesAdapter = new GamesAdapter(gamesList, GamesActivity.this, gamesrv, (game, is_not_yarisma) -> {
            openGame(game, is_not_yarisma);
        });
        gamesrv.setAdapter(gamesAdapter);
        gamesAdapter.notifyDataSetChanged();

        loadGames();
    }

    /**
     * Clears first, so repeated calls don't duplicate entries; the explicit indices 0 and 1 fix
     * the tile order.
     */
    public final void loadGames() {
        gamesList.clear();
        gamesList.add(0, new GameItem(R.drawable.yenimenu_kft, true));
        gamesList.add(1, new GameItem(R.drawable.yenimenu_fallabeni, true));
        gamesAdapter.setGames(gamesList);
        gamesAdapter.notifyDataSetChanged();
    }

    /**
     * Unpublished games only show a message. For published ones, a flag of exactly 1 opens
     * SlotGameActivity and any other value opens KFTBala.
     */
    private void openGame(GameItem game, int is_not_yarisma) {
        if (game.isPublished()) {
            if (is_not_yarisma == 1) {
                // Slot oyunu
                Intent wIntent = new Intent(GamesActivity.this, SlotGameActivity.class);
                startActivity(wIntent);
            } else {
                // KFT oyunu
                Intent wIntent = new Intent(GamesActivity.this, KFTBala.class);
                startActivity(wIntent);
            }
        } else {
            uiHelper.showMessage(getResources().getString(R.string.game_not_published_str), "", 2);
        }
    }

    public final void initViews() {
        gamesrv = findViewById(R.id.gamesRv);
        relativeLayout = findViewById(R.id.gamesRelativeTop);
        uiHelper = new AppHelper(GamesActivity.this);
        // Built with both the activity and the application context; load() is called at once, so
        // it starts during onCreate, before the grid is wired.
        featureManager = new AdHelper(GamesActivity.this, getApplicationContext());

        featureManager.load();

        // Any exception from styling the action bar is printed and ignored, so onCreate still
        // finishes.
        try {
            uiHelper.styleActionBar(getSupportActionBar(), getResources().getString(R.string.games_title_str));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
