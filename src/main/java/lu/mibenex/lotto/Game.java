/*
 * An immutable record of one open game as it arrived from the server. All four values stay strings
 * exactly as received, and none is parsed here; only the id is later parsed, by the list screen,
 * when the player taps a game to join it.
 */
package lu.mibenex.lotto;

/**
 * One open game of the list sent with code 101: id, creator's name, number of players and stake, in
 * the order the server sends them.
 */
public class Game {
    /**
     * The list screen's join request sends this value, so it must be a decimal integer.
     */
    private final String id;
    private final String creatorName;
    private final String playerCount;
    private final String stake;

    public Game(String id, String creatorName, String playerCount, String stake) {
        this.id = id;
        this.creatorName = creatorName;
        this.playerCount = playerCount;
        this.stake = stake;
    }

    public String getId() {
        return id;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getPlayerCount() {
        return playerCount;
    }

    public String getStake() {
        return stake;
    }
}
