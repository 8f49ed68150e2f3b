/*
 * Stand-in for the lotto game server, which cannot be had here. It speaks the client's line
 * protocol on 127.0.0.1 (port 2726 unless another is given), a thread for each client, and prints
 * each line it receives. It answers each packet with the least that lets the client go on and
 * keeps each player's figures by player id while it runs; it is no game engine beyond that.
 * Each line typed on its standard input goes to every connected client as it is.
 *
 *   java stubs/server/GameServer.java [port]
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Every client line is split on SEP and handled while holding the one lock, and the timer's tasks
 * take the same lock, so the player map, the open game list and the id counters change on one
 * thread at a time. A 205 or 204 binds a Player to the connection, found by id or, for GUEST,
 * created with the next pN id; every other code is ignored until that binding exists, and all
 * codes but 204 and 255 are first acknowledged with 255. Creating a game schedules start, which
 * closes the game to joining, charges the stake into the bank from each player who can pay it,
 * deals a card and begins the timed draw. A mark counts only for a drawn number on that cell, and
 * a player who marks every cell of a row takes the bank and stops the draw. A next game request
 * reuses the last card's cells in a new game for that player alone, started at once.
 */
public class GameServer {
    static final String SEP = "\u00de\u00d7\u00b6";
    static final String M1 = "\u00b9\u00b1\u00b2";
    static final String M2 = "\u00b2\u00b1\u00b3";
    static final String M3 = "\u00b3\u00b1\u00b9";
    /** A game starts this long after it was created, with the players it has then. */
    static final int START_SECONDS = 8;
    /** The pause between the game screen's opening (102) and the first number. */
    static final int FIRST_DRAW_SECONDS = 4;

    static final Object lock = new Object();
    static final Random random = new Random();
    static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    static final List<Client> clients = new ArrayList<>();
    static final Map<String, Player> players = new HashMap<>();
    static final List<Game> openGames = new ArrayList<>();
    static int lastPlayerId;
    static int lastGameId;

    static class Player {
        final String id;
        String nick = "GUEST";
        int money = 10000;
        int games;
        int wins;
        int stars = 30;
        Client client;
        Game game;
        /** cellId to number, and the cells marked */
        Map<Integer, Integer> card = new LinkedHashMap<>();
        List<Integer> marked = new ArrayList<>();

        Player(String id) {
            this.id = id;
        }

        void send(String line) {
            if (client != null) {
                client.send(line);
            }
        }

        String figures() {
            return "122" + SEP + money + M1 + games + M1 + wins + M1 + stars;
        }
    }

    static class Game {
        final int id;
        final int stake;
        final int mode;
        final List<Player> players = new ArrayList<>();
        final List<Integer> drawn = new ArrayList<>();
        boolean started;
        int bank;
        ScheduledFuture<?> drawing;

        Game(int stake, int mode) {
            this.id = ++lastGameId;
            this.stake = stake;
            this.mode = mode;
        }

        void sendAll(String line) {
            for (Player player : players) {
                player.send(line);
            }
        }

        String playerList() {
            List<String> entries = new ArrayList<>();
            for (Player player : players) {
                entries.add(player.id + M1 + player.nick);
            }
            return String.join(M2, entries);
        }
    }

    static class Client {
        final Socket socket;
        final PrintWriter out;
        Player player;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
        }

        synchronized void send(String line) {
            out.print(line + "\r\n");
            out.flush();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 2726;
        final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("game server stand-in on 127.0.0.1:" + port);
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    synchronized (lock) {
                        for (Client client : clients) {
                            client.send(line);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        console.setDaemon(true);
        console.start();
        while (true) {
            final Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    static void serve(Socket socket) {
        Client client = null;
        try {
            client = new Client(socket);
            synchronized (lock) {
                clients.add(client);
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                System.out.println("<- " + line);
                synchronized (lock) {
                    handle(client, line.split(SEP, -1));
                }
            }
        } catch (IOException e) {
            System.out.println("client gone: " + e.getMessage());
        } finally {
            synchronized (lock) {
                clients.remove(client);
                if (client != null && client.player != null && client.player.client == client) {
                    client.player.client = null;
                }
            }
        }
    }

    static void handle(Client client, String[] fields) {
        if (fields.length < 2) {
            return; // a bare 333 answered by the client
        }
        String code = fields[1];
        if (code.equals("255")) {
            return;
        }
        if (!code.equals("204")) {
            client.send("255");
        }
        if (code.equals("205") || code.equals("204")) {
            Player player = fields[0].equals("GUEST") ? null : players.get(fields[0]);
            if (player == null) {
                player = new Player(fields[0].equals("GUEST") ? "p" + (++lastPlayerId) : fields[0]);
                players.put(player.id, player);
            }
            player.client = client;
            client.player = player;
            if (code.equals("204")) {
                client.send("204");
                return;
            }
            player.nick = fields.length > 5 ? fields[5] : player.nick;
            client.send("203");
            if (fields[0].equals("GUEST")) {
                client.send("200" + SEP + player.id);
            }
            client.send(player.figures());
            client.send(gameList());
            return;
        }
        Player player = client.player;
        if (player == null) {
            return;
        }
        switch (code) {
            case "201":
                player.nick = fields[2];
                break;
            case "121":
                create(player, Integer.parseInt(fields[2]), Integer.parseInt(fields[3]));
                break;
            case "101":
                join(player, Integer.parseInt(fields[2]));
                break;
            case "105":
                mark(player, Integer.parseInt(fields[2]), Integer.parseInt(fields[3]));
                break;
            case "123":
                nextGame(player);
                break;
            case "207":
            case "120":
                leave(player);
                break;
            case "212":
                int stars = Integer.parseInt(fields[2]);
                if (player.stars >= stars) {
                    player.stars -= stars;
                    player.money += stars * 100;
                    player.send(player.figures());
                }
                break;
            case "210":
                // the product id ends in its number of coins
                player.money += Integer.parseInt(fields[2].replaceAll("^\\D*", ""));
                player.send("211");
                player.send(player.figures());
                break;
            default:
                break;
        }
    }

    static String gameList() {
        List<String> entries = new ArrayList<>();
        for (Game game : openGames) {
            entries.add(game.id + M1 + game.players.get(0).nick + M1 + game.players.size() + M1 + game.stake);
        }
        // with no open game, the entry separator alone: a payload that the client reads as an empty list
        return entries.isEmpty() ? "101" + SEP + M2 : "101" + SEP + String.join(M2, entries);
    }

    static void sendGameListToAll() {
        String list = gameList();
        for (Client client : clients) {
            client.send(list);
        }
    }

    static void create(Player player, int stake, int mode) {
        leave(player);
        final Game game = new Game(stake, mode);
        game.players.add(player);
        player.game = game;
        openGames.add(game);
        player.send("118");
        player.send("119" + SEP + game.playerList());
        sendGameListToAll();
        timer.schedule(() -> {
            synchronized (lock) {
                start(game);
            }
        }, START_SECONDS, TimeUnit.SECONDS);
    }

    static void join(Player player, int gameId) {
        for (Game game : openGames) {
            if (game.id == gameId && !game.players.contains(player)) {
                leave(player);
                game.players.add(player);
                player.game = game;
                player.send("118");
                game.sendAll("119" + SEP + game.playerList());
                sendGameListToAll();
                return;
            }
        }
    }

    static void leave(Player player) {
        Game game = player.game;
        if (game == null) {
            return;
        }
        game.players.remove(player);
        player.game = null;
        if (game.players.isEmpty()) {
            openGames.remove(game);
            if (game.drawing != null) {
                game.drawing.cancel(false);
            }
        } else if (!game.started) {
            game.sendAll("119" + SEP + game.playerList());
        }
        if (!game.started) {
            sendGameListToAll();
        }
    }

    static void start(Game game) {
        if (game.started || game.players.isEmpty()) {
            return;
        }
        openGames.remove(game);
        sendGameListToAll();
        game.started = true;
        for (Player player : new ArrayList<>(game.players)) {
            if (player.money < game.stake) {
                game.players.remove(player);
                player.game = null;
                continue;
            }
            pay(player, game);
            newCard(player, null);
            player.send("104" + SEP + card(player));
            player.send("102");
        }
        // a moment after 102, so that the game screens are up to show them
        timer.schedule(() -> {
            synchronized (lock) {
                game.sendAll("113" + SEP + game.playerList());
                game.sendAll("124" + SEP + game.bank + M1 + game.stake);
            }
        }, 1, TimeUnit.SECONDS);
        draw(game);
    }

    static void pay(Player player, Game game) {
        player.money -= game.stake;
        player.games++;
        game.bank += game.stake;
        player.send(player.figures());
    }

    /** Draws a number from 1 to 90, none twice, every few seconds while the game runs. */
    static void draw(final Game game) {
        long period = game.mode == 1 ? 2 : 4;
        game.drawing = timer.scheduleAtFixedRate(() -> {
            synchronized (lock) {
                if (game.drawn.size() == 90 || game.players.isEmpty()) {
                    game.drawing.cancel(false);
                    return;
                }
                int number;
                do {
                    number = 1 + random.nextInt(90);
                } while (game.drawn.contains(number));
                game.drawn.add(number);
                game.sendAll("106" + SEP + number);
            }
        }, FIRST_DRAW_SECONDS, period, TimeUnit.SECONDS);
    }

    /**
     * Three cards of three rows, five numbers a row, each number in the column of its tens; cell
     * id = row * 10 + column. With cells given, the new numbers stand on those cells.
     */
    static void newCard(Player player, List<Integer> cells) {
        if (cells == null) {
            cells = new ArrayList<>();
            for (int row = 0; row < 9; row++) {
                List<Integer> columns = new ArrayList<>();
                for (int column = 0; column < 9; column++) {
                    columns.add(column);
                }
                Collections.shuffle(columns, random);
                for (int column : columns.subList(0, 5)) {
                    cells.add(row * 10 + column);
                }
            }
        }
        player.card.clear();
        player.marked.clear();
        for (int cell : cells) {
            int column = cell % 10;
            int low = column == 0 ? 1 : column * 10;
            int high = column == 8 ? 90 : column * 10 + 9;
            int number;
            do {
                number = low + random.nextInt(high - low + 1);
            } while (player.card.containsValue(number));
            player.card.put(cell, number);
        }
    }

    static String card(Player player) {
        List<String> entries = new ArrayList<>();
        for (Map.Entry<Integer, Integer> cell : player.card.entrySet()) {
            entries.add(cell.getKey() + M1 + cell.getValue() + M2 + "0");
        }
        return String.join(M3, entries);
    }

    static void mark(Player player, int cell, int number) {
        Game game = player.game;
        if (game == null || !game.started) {
            return;
        }
        if (!game.drawn.contains(number) || !Integer.valueOf(number).equals(player.card.get(cell))) {
            player.send("109" + SEP + cell);
            return;
        }
        player.send("105" + SEP + cell);
        if (!player.marked.contains(cell)) {
            player.marked.add(cell);
        }
        int row = cell / 10;
        for (int other : player.card.keySet()) {
            if (other / 10 == row && !player.marked.contains(other)) {
                return;
            }
        }
        if (game.drawing != null) {
            game.drawing.cancel(false);
        }
        player.money += game.bank;
        player.wins++;
        game.sendAll("107" + SEP + player.nick + M1 + row + M1 + game.bank);
        for (Player each : game.players) {
            each.send(each.figures());
        }
        game.bank = 0;
    }

    /** The next game at the same stake for this player alone, on the cells of its last card. */
    static void nextGame(Player player) {
        Game last = player.game;
        if (last == null || player.money < last.stake) {
            return;
        }
        leave(player);
        Game game = new Game(last.stake, last.mode);
        game.players.add(player);
        game.started = true;
        player.game = game;
        pay(player, game);
        newCard(player, new ArrayList<>(player.card.keySet()));
        player.send("103" + SEP + card(player));
        player.send("124" + SEP + game.bank + M1 + game.stake);
        draw(game);
    }
}
