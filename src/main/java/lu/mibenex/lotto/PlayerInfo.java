/*
 * An immutable pair for one listed player. In the lobby list the row shows the name, which is the
 * player id, not the nick.
 */
package lu.mibenex.lotto;

/**
 * One player of a lobby (119) or a game (113): the name is the player id, then the nick.
 */
public class PlayerInfo {
    private final String name;
    private final String nick;

    public PlayerInfo(String name, String nick) {
        this.name = name;
        this.nick = nick;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }
}
