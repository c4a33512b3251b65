/*
 * Stand-in for the game engine (the HTML5 game runtime the shell hosts), which is not had here: a
 * view that shows the game's state, the game's side of the messages, and exitGame. Started, the
 * game checks its files and asks the shell for the user, as the game does when it loads; what the
 * shell sends it is printed and shown.
 */
package engine;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.io.File;

public class GameEngine {
    private final TextView view;
    private GameListener listener;
    private boolean running;

    /** The shell's side: what the game says. */
    public interface GameListener {
        void onMessage(String msg, String param);
    }

    public GameEngine(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(24, 32, 48));
        view.setTextColor(Color.WHITE);
        view.setText("游戏未启动");
    }

    public View getRootView() {
        return view;
    }

    public void setGameListener(GameListener listener) {
        this.listener = listener;
    }

    /** Loads the game from its directory; once loaded it asks for the user. */
    public void start(String gameDir) {
        boolean found = new File(gameDir, "game/js/main.min.js").isFile();
        running = true;
        view.setText(found ? "游戏已加载" : "游戏文件缺失:" + gameDir);
        System.out.println("[game] start " + gameDir + (found ? "" : " (main.min.js missing)"));
        fromGame("GetUserName", "");
    }

    /** A message from the game to the shell. */
    public void fromGame(String msg, String param) {
        System.out.println("[game] -> " + msg + " " + param);
        if (listener != null) {
            listener.onMessage(msg, param);
        }
    }

    /** A message from the shell to the game. */
    public void toGame(String name, String data) {
        System.out.println("[game] <- " + name + " " + data);
        if (running) {
            view.setText("游戏中\n" + name + ": " + data);
        }
    }

    public void exitGame() {
        running = false;
        System.out.println("[game] exit");
    }
}
