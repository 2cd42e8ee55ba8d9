/*
 * wins is public, starts at 0 and rises by one per addWin; getInfo builds its text from name and
 * wins on every call, so it always shows the current count.
 */
package app.gomoku.core.model;

/** One side of a game: its stone type (1 black, 2 white), an optional name and its wins. */
public class Player {
    public final String name;
    public final int type;
    public int wins;

    public Player(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public Player(int type) {
        this(null, type);
    }

    public void addWin() {
        wins++;
    }

    /** The label text: the name, where there is one, and the wins, such as "玩家  胜局：2". */
    public String getInfo() {
        return (name == null ? "" : name + "  ") + "胜局：" + wins;
    }
}
