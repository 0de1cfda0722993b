/*
 * Runs one session of a shedding card game between a human and AI opponents: it builds or restores
 * a Game, draws hands, opponents' table cards and piles, turns clicks into human moves, plays AI
 * turns and writes the game to a save file on external storage. Each resume calls
 * initiateObjectVariables to bind views and create or load the game, then nextPlayer. nextPlayer
 * either plays an AI turn through goPlayer, then calls cleanupWhenNextPersonsTurn, which advances
 * the turn and calls nextPlayer again, or opens the human's turn. A human move goes through
 * layViewCardClicked or the chance button into handleHumanPlayerCardAction, which accepts the card
 * or forces a pickup before the turn ends in cleanupWhenNextPersonsTurn. Move texts are buffered
 * in two lists and flushed into the game history at the start of each human turn, and the static
 * prefix picks which language variant of each string resource is read.
 */
package com.welnonor.crapman;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnonor.crapman.code.AiLevel1;
import com.welnonor.crapman.code.AiPlayer;
import com.welnonor.crapman.code.Card;
import com.welnonor.crapman.code.Hand;
import com.welnonor.crapman.code.Player;
import com.welnonor.crapman.code.Sign;
import com.welnonor.crapman.code.Value;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Locale;



public class Playfield extends Activity implements OnClickListener {

    /**
     * Suit symbols that updateSingleTableCard puts in front of an opponent's upward card, next to
     * the red or black text colour it sets.
     */
    private static final String clubsSign = "\u2663";
    private static final String diamondsSign = "\u2666";
    private static final String heartsSign = "\u2665";
    private static final String spadesSign = "\u2660";
    /**
     * Language code compared with the default locale's language by initiatePrefix and
     * setCorrectLanguageOnStuff, alongside the Locale constants below.
     */
    public static final String svLanguage = "sv";
    /**
     * Single save slot in the root of external storage: saveGame overwrites it, loadGame reads it,
     * and onResume, onBackPressed and the end-of-game dialog delete it.
     */
    public static final File saveFile = new File(Environment.getExternalStorageDirectory(), "savegame.crapman");
    public static final String stateOfSD = Environment.getExternalStorageState();
    public static final String enLanguage = Locale.ENGLISH.getLanguage();
    public static final String geLanguage = Locale.GERMAN.getLanguage();
    public static final String frLanguage = Locale.FRENCH.getLanguage();
    /**
     * Read once when the class is initialised, so a locale change while the process lives does not
     * change the prefix or the labels chosen.
     */
    public static final String language = Locale.getDefault().getLanguage();
    /**
     * Prepended to string resource names by getLocalizedString; stays empty for English and for
     * any language not matched in initiatePrefix, so the unprefixed resources are used.
     */
    public static String prefix = "";

    /**
     * Gates showDebug; when true every showDebug call becomes a long toast.
     */
    private final boolean debugMode = true;
    /**
     * Set by onBackPressed so the onPause that follows finish() does not write the game back after
     * the dialog chose to delete or save it.
     */
    private boolean wasQuitButton = false;
    /**
     * Buffers AI moves and elimination announcements made since the last human turn;
     * writeLastTurnToHistory copies them into the game history after the human's lines and clears
     * both lists.
     */
    private LinkedList<String> historyEntries = new LinkedList<String>();
    /**
     * Buffers the human's own move texts for the same flush; kept apart from historyEntries so the
     * human's turn is written before the AI turns that followed it.
     */
    private LinkedList<String> historyEntriesHumanPlayer = new LinkedList<String>();

    private Button quitButton, pickupButton, chanceButton, laycardButton,
            borderButton1, borderButton2, historyButton;
    private ImageView player2deck, player3deck, player4deck, thrownDeck,
            playedDeck, deckDeck;
    private TextView player2name, player3name, player4name, player2number,
            player3number, player4number, playedNumber, thrownNumber,
            deckNumber, player2tbl1, player2tbl2, player2tbl3;
    private TextView player3tbl1, player3tbl2, player3tbl3, player4tbl1,
            player4tbl2, player4tbl3;
    private LinearLayout playerCardArea;
    /**
     * Parsed from the "players" preference, then replaced by the saved game's count in onResume;
     * only values above 2 and 3 turn on the third and fourth opponent views in the update methods.
     */
    private int numberOfPlayersInGame;
    private SharedPreferences prefs;
    /**
     * showTips and showMoves decide whether tips and move texts become toasts; writableSDcard is
     * true only when external storage is mounted and gates the history button and the save dialog.
     */
    private boolean showTips, showMoves, writableSDcard;
    /**
     * Holds all game state; replaced on each resume by a new or loaded Game and serialised whole
     * by saveGame.
     */
    private Game game;





    /**
     * Sets only the layout, preferences, language prefix and storage check; views and the game are
     * bound in onResume, so each return to the activity rebinds them and reloads any save.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playarea);
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        showMoves = prefs.getBoolean("showMoves", true);

        initiatePrefix();

        // Any state other than MEDIA_MOUNTED, such as a read-only mount, counts as not writable.
        writableSDcard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * English and unmatched languages keep the layout's own texts; for the three listed languages
     * the pickup, history and quit labels and the opponent names are set from prefixed resources.
     * The lay and chance labels are set elsewhere through getLocalizedString.
     */
    private void setCorrectLanguageOnStuff() {
        if (!language.equalsIgnoreCase(enLanguage)) {
            if (language.equalsIgnoreCase(svLanguage)) {
                pickupButton.setText(R.string.svbutton_pickup);
                historyButton.setText(R.string.svbutton_history);
                quitButton.setText(R.string.svbutton_quit);
                player2name.setText(R.string.svplayerString_player2);
                player3name.setText(R.string.svplayerString_player3);
                player4name.setText(R.string.svplayerString_player4);
            } else if (language.equalsIgnoreCase(geLanguage)) {
                pickupButton.setText(R.string.gebutton_pickup);
                historyButton.setText(R.string.gebutton_history);
                quitButton.setText(R.string.gebutton_quit);
                player2name.setText(R.string.geplayerString_player2);
                player3name.setText(R.string.geplayerString_player3);
                player4name.setText(R.string.geplayerString_player4);
            } else if (language.equalsIgnoreCase(frLanguage)) {
                pickupButton.setText(R.string.frbutton_pickup);
                historyButton.setText(R.string.frbutton_history);
                quitButton.setText(R.string.frbutton_quit);
                player2name.setText(R.string.frplayerString_player2);
                player3name.setText(R.string.frplayerString_player3);
                player4name.setText(R.string.frplayerString_player4);
            }
        }
    }

    /**
     * Opens the human's turn: the normal view is restored, then each action is enabled only when
     * it can act, pickup needing a non-empty played pile, chance a non-empty deck and lay at least
     * one card in any of the human's hands.
     */
    private void humanPlayersTurn() {
        humanPlayerNormalView();

        if (game.getNumberOfCardsInPlay() > 0) {
            pickupButton.setEnabled(true);
        } else {
            pickupButton.setEnabled(false);
        }
        if (game.getNumberOfCardsInDeck() > 0) {
            chanceButton.setEnabled(true);
        } else {
            chanceButton.setEnabled(false);
        }
        if (game.getHumanPlayer().getNumberOfCardsTotal() > 0) {
            laycardButton.setEnabled(true);
        } else {
            laycardButton.setEnabled(false);
        }

        thrownDeck.setEnabled(true);
        playedDeck.setEnabled(true);

        // Flushing here puts the human's previous turn and every AI turn since it into the game
        // history in play order, followed by a separator.
        writeLastTurnToHistory();
    }

    /**
     * Locks every human input while AI turns run, and on resume until nextPlayer decides whose
     * turn it is.
     */
    private void notHumanPlayersTurn() {
        pickupButton.setEnabled(false);
        chanceButton.setEnabled(false);
        laycardButton.setEnabled(false);
        thrownDeck.setEnabled(false);
        playedDeck.setEnabled(false);
    }


    /**
     * Table cards, counters and images are redrawn from game state; each step reads the game
     * afresh, so this can be called after any change.
     */
    private void updateViewToRepresentGame() {
        updateTableCards();
        updateHandAndDeckNumbers();
        updateCards();
    }

    /**
     * Looks a drawable up by name at run time; getIdentifier returns 0 for a name with no
     * resource, and getDrawable then throws Resources.NotFoundException, so every image name given
     * must exist in res/drawable.
     */
    private Drawable getCardImage(String saveName) {
        String uri = "drawable/" + saveName;
        int imageResource = getResources().getIdentifier(uri, null,
                getPackageName());
        return getResources().getDrawable(imageResource);
    }

    /**
     * The deck image is only ever hidden here, never made visible again, while the played and
     * thrown piles and opponent deck icons switch both ways with their counts.
     */
    private void updateCards() {
        updateMyCards();
        if (game.getNumberOfCardsInDeck() < 1) {
            deckDeck.setVisibility(View.INVISIBLE);
        }

        // The top card shown is element 0 of the list, because laid cards are added with addFirst.
        if (game.getNumberOfCardsInPlay() < 1) {
            playedDeck.setVisibility(View.INVISIBLE);
        } else {
            playedDeck.setVisibility(View.VISIBLE);
            playedDeck.setImageDrawable(getCardImage(game
                    .getPlayedCardsLinkedList().getFirst().getImageName()));

        }
        if (game.getNumberOfCardsThrown() < 1) {
            thrownDeck.setVisibility(View.INVISIBLE);
        } else {
            thrownDeck.setVisibility(View.VISIBLE);
            thrownDeck.setImageDrawable(getCardImage(game
                    .getThrownCardsLinkedList().getFirst().getImageName()));
        }
        if (game.getPlayer2().getNumberOfCardsInHand() < 1) {
            player2deck.setVisibility(View.INVISIBLE);
        } else {
            player2deck.setVisibility(View.VISIBLE);
        }
        // Opponents 3 and 4 are only touched when they take part, since their views are hidden by
        // fixViewOnStartup otherwise.
        if (numberOfPlayersInGame > 2) {
            if (game.getPlayer3().getNumberOfCardsInHand() < 1) {
                player3deck.setVisibility(View.INVISIBLE);
            } else {
                player3deck.setVisibility(View.VISIBLE);
            }
            if (numberOfPlayersInGame > 3) {
                if (game.getPlayer4().getNumberOfCardsInHand() < 1) {
                    player4deck.setVisibility(View.INVISIBLE);
                } else {
                    player4deck.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Rebuilds the human's strip left to right: hand cards face up, the first separator, upward
     * cards, the second separator, then one face-down "baksida" image per hidden card.
     */
    private void updateMyCards() {
        // Clearing first also detaches both separator buttons, which is what lets them be added
        // again below without an already-has-parent error.
        playerCardArea.removeAllViews();
        for (Card card : game.getHumanPlayer().getCardsLinkedListFromHand()) {
            ImageView temp = new ImageView(this);
            String imageName = card.getImageName();
            Drawable toAdd = getCardImage(imageName);
            temp.setImageDrawable(toAdd);
            playerCardArea.addView(temp);
        }
        // If the separator lookup gave null, the exception from addView is swallowed and the strip
        // is drawn without it.
        try {
            playerCardArea.addView(borderButton1);
        } catch (NullPointerException | IllegalArgumentException e) {
        }

        if (game.getHumanPlayer().getNumberOfCardsInUpwardHand() > 0) {
            for (Card card : game.getHumanPlayer()
                    .getCardsLinkedListFromUpwardHand()) {
                ImageView temp = new ImageView(this);
                temp.setImageDrawable(getCardImage(card.getImageName()));
                playerCardArea.addView(temp);
            }
        }
        try {
            playerCardArea.addView(borderButton2);
        } catch (NullPointerException | IllegalArgumentException e) {
        }
        if (game.getHumanPlayer().getNumberOfCardsInHiddenHand() > 0) {
            for (int i = 0; i < game.getHumanPlayer()
                    .getNumberOfCardsInHiddenHand(); i++) {
                ImageView temp = new ImageView(this);
                temp.setImageDrawable(getCardImage("baksida"));
                playerCardArea.addView(temp);
            }
        }
    }

    /**
     * Each counter is filled from a format resource with one number; the deck, played and thrown
     * counters are blanked when zero so an empty pile shows no label.
     */
    private void updateHandAndDeckNumbers() {
        player2number.setText(String.format(
                getLocalizedString("string_cards_s"),
                game.getPlayer2().getNumberOfCardsInHand()));

        // The second opponent is always updated because a game has at least two players.
        if (numberOfPlayersInGame > 2) {
            player3number.setText(String.format(
                    getLocalizedString("string_cards_s"),
                    game.getPlayer3().getNumberOfCardsInHand()));
            if (numberOfPlayersInGame > 3) {
                player4number.setText(String
                        .format(getLocalizedString("string_cards_s"),
                                game.getPlayer4().getNumberOfCardsInHand()));
            }
        }
        if (game.getNumberOfCardsInDeck() > 0) {
            deckNumber.setText(String.format(
                    getLocalizedString("string_deck_s"),
                    game.getNumberOfCardsInDeck()));
        } else {
            deckNumber.setText("");
        }
        if (game.getNumberOfCardsInPlay() > 0) {
            playedNumber.setText(String.format(
                            getLocalizedString("string_played_s"),
                    game.getNumberOfCardsInPlay()));
        } else {
            playedNumber.setText("");
        }
        if (game.getNumberOfCardsThrown() > 0) {
            thrownNumber.setText(String.format(
                            getLocalizedString("string_thrown_s"),
                    game.getNumberOfCardsThrown()));
        } else {
            thrownNumber.setText("");
        }
    }

    /**
     * Fills the three table slots of every opponent: left, middle and right upward cards. A
     * missing upward card makes the chained lookup throw NullPointerException, and the catch shows
     * " ? " in white only if a hidden card still lies under that slot: left needs 3 hidden cards,
     * middle 2, right 1. With 2 hidden cards and no upward cards the left slot is blank and the
     * middle and right show " ? ".
     */
    private void updateTableCards() {
        int numberOfCardsInHiddenHand = game.getPlayer2()
                .getNumberOfCardsInHiddenHand();

        try {
            updateSingleTableCard(game.getPlayer2()
                            .lookAtLeftCardFromUpwardHand().getSignName(),
                    game.getPlayer2().lookAtLeftCardFromUpwardHand().getValue(),
                    player2tbl1, numberOfCardsInHiddenHand, 1);
        } catch (NullPointerException e) {
            if (numberOfCardsInHiddenHand < 3) {
                player2tbl1.setText("");
            } else {
                player2tbl1.setText(" ? ");
                player2tbl1.setTextColor(Color.WHITE);
            }
        }
        try {
            updateSingleTableCard(game.getPlayer2()
                            .lookAtRightCardFromUpwardHand().getSignName(),
                    game.getPlayer2().lookAtRightCardFromUpwardHand().getValue(),
                    player2tbl3, numberOfCardsInHiddenHand, 3);
        } catch (NullPointerException e) {
            if (numberOfCardsInHiddenHand < 1) {
                player2tbl3.setText("");
            } else {
                player2tbl3.setText(" ? ");
                player2tbl3.setTextColor(Color.WHITE);
            }
        }
        try {
            updateSingleTableCard(game.getPlayer2()
                            .lookAtMiddleCardFromUpwardHand().getSignName(),
                    game.getPlayer2().lookAtMiddleCardFromUpwardHand().getValue(),
                    player2tbl2, numberOfCardsInHiddenHand, 2);
        } catch (NullPointerException e) {
            if (numberOfCardsInHiddenHand < 2) {
                player2tbl2.setText("");
            } else {
                player2tbl2.setText(" ? ");
                player2tbl2.setTextColor(Color.WHITE);
            }
        }
        // The hidden-card count is re-read for each opponent before that opponent's slots are
        // drawn, since the fallbacks compare against it.
        if (numberOfPlayersInGame > 2) {
            numberOfCardsInHiddenHand = game.getPlayer3()
                    .getNumberOfCardsInHiddenHand();
            try {
                updateSingleTableCard(game.getPlayer3()
                                .lookAtLeftCardFromUpwardHand().getSignName(),
                        game.getPlayer3().lookAtLeftCardFromUpwardHand()
                                .getValue(), player3tbl1, numberOfCardsInHiddenHand,
                        1);
            } catch (NullPointerException e) {
                if (numberOfCardsInHiddenHand < 3) {
                    player3tbl1.setText("");
                } else {
                    player3tbl1.setText(" ? ");
                    player3tbl1.setTextColor(Color.WHITE);
                }
            }
            try {
                updateSingleTableCard(game.getPlayer3()
                                .lookAtRightCardFromUpwardHand().getSignName(),
                        game.getPlayer3().lookAtRightCardFromUpwardHand()
                                .getValue(), player3tbl3, numberOfCardsInHiddenHand,
                        3);
            } catch (NullPointerException e) {
                if (numberOfCardsInHiddenHand < 1) {
                    player3tbl3.setText("");
                } else {
                    player3tbl3.setText(" ? ");
                    player3tbl3.setTextColor(Color.WHITE);
                }
            }
            try {
                updateSingleTableCard(game.getPlayer3()
                                .lookAtMiddleCardFromUpwardHand().getSignName(),
                        game.getPlayer3().lookAtMiddleCardFromUpwardHand()
                                .getValue(), player3tbl2, numberOfCardsInHiddenHand,
                        2);
            } catch (NullPointerException e) {
                if (numberOfCardsInHiddenHand < 2) {
                    player3tbl2.setText("");
                } else {
                    player3tbl2.setText(" ? ");
                    player3tbl2.setTextColor(Color.WHITE);
                }
            }
            if (numberOfPlayersInGame > 3) {
                numberOfCardsInHiddenHand = game.getPlayer4()
                        .getNumberOfCardsInHiddenHand();
                try {
                    updateSingleTableCard(game.getPlayer4()
                                    .lookAtLeftCardFromUpwardHand().getSignName(),
                            game.getPlayer4().lookAtLeftCardFromUpwardHand()
                                    .getValue(), player4tbl1, numberOfCardsInHiddenHand,
                            1);
                } catch (NullPointerException e) {
                    if (numberOfCardsInHiddenHand < 3) {
                        player4tbl1.setText("");
                    } else {
                        player4tbl1.setText(" ? ");
                        player4tbl1.setTextColor(Color.WHITE);
                    }
                }
                try {
                    updateSingleTableCard(game.getPlayer4()
                                    .lookAtRightCardFromUpwardHand().getSignName(),
                            game.getPlayer4().lookAtRightCardFromUpwardHand()
                                    .getValue(), player4tbl3, numberOfCardsInHiddenHand,
                            3);
                } catch (NullPointerException e) {
                    if (numberOfCardsInHiddenHand < 1) {
                        player4tbl3.setText("");
                    } else {
                        player4tbl3.setText(" ? ");
                        player4tbl3.setTextColor(Color.WHITE);
                    }
                }
                try {
                    updateSingleTableCard(game.getPlayer4()
                                    .lookAtMiddleCardFromUpwardHand().getSignName(),
                            game.getPlayer4().lookAtMiddleCardFromUpwardHand()
                                    .getValue(), player4tbl2, numberOfCardsInHiddenHand,
                            2);
                } catch (NullPointerException e) {
                    if (numberOfCardsInHiddenHand < 2) {
                        player4tbl2.setText("");
                    } else {
                        player4tbl2.setText(" ? ");
                        player4tbl2.setTextColor(Color.WHITE);
                    }
                }
            }
        }
    }

    /**
     * Hides every widget of opponents who are not in the game: with 3 players only opponent 4's,
     * with 2 players opponents 3 and 4. Nothing here shows them again.
     */
    private void fixViewOnStartup() {
        if (numberOfPlayersInGame < 4) {
            player4deck.setVisibility(View.INVISIBLE);
            player4name.setVisibility(View.INVISIBLE);
            player4number.setVisibility(View.INVISIBLE);
            player4tbl1.setVisibility(View.INVISIBLE);
            player4tbl2.setVisibility(View.INVISIBLE);
            player4tbl3.setVisibility(View.INVISIBLE);
            if (numberOfPlayersInGame < 3) {
                player3deck.setVisibility(View.INVISIBLE);
                player3name.setVisibility(View.INVISIBLE);
                player3number.setVisibility(View.INVISIBLE);
                player3tbl1.setVisibility(View.INVISIBLE);
                player3tbl2.setVisibility(View.INVISIBLE);
                player3tbl3.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Binds every view, registers click handling and settings, then creates or loads the game; it
     * runs on each resume, so the game built here can still be replaced by onResume.
     */
    private void initiateObjectVariables() {
        quitButton = (Button) findViewById(R.id.button_quit);
        pickupButton = (Button) findViewById(R.id.button_pickup);
        chanceButton = (Button) findViewById(R.id.button_chance);
        laycardButton = (Button) findViewById(R.id.button_lay);

        quitButton.setOnClickListener(this);
        pickupButton.setOnClickListener(this);
        chanceButton.setOnClickListener(this);
        laycardButton.setOnClickListener(this);

        historyButton = (Button) findViewById(R.id.button_history);
        if (writableSDcard) {
            // Without writable storage the history button gets no listener, so taps on it do
            // nothing.
            historyButton.setOnClickListener(this);
        }

        player2deck = (ImageView) findViewById(R.id.decks_player2);
        player3deck = (ImageView) findViewById(R.id.decks_player3);
        player4deck = (ImageView) findViewById(R.id.decks_player4);

        playedDeck = (ImageView) findViewById(R.id.deckPlayedCards);
        thrownDeck = (ImageView) findViewById(R.id.deckThrownCards);
        deckDeck = (ImageView) findViewById(R.id.decks_deck);

        // Only the pile images get a listener here; the opponent deck images get one in
        // inspectPlayFieldAfterEndGame, so opponents' hands can be inspected only once the game is
        // over.
        thrownDeck.setOnClickListener(this);
        playedDeck.setOnClickListener(this);

        player2name = (TextView) findViewById(R.id.player2);
        player3name = (TextView) findViewById(R.id.player3);
        player4name = (TextView) findViewById(R.id.player4);

        player2number = (TextView) findViewById(R.id.deckNumbers_player2);
        player3number = (TextView) findViewById(R.id.deckNumbers_player3);
        player4number = (TextView) findViewById(R.id.deckNumbers_player4);

        playedNumber = (TextView) findViewById(R.id.deckNumbers_deck);
        thrownNumber = (TextView) findViewById(R.id.deckNumbers_thrown);
        deckNumber = (TextView) findViewById(R.id.deckOfCards);

        player2tbl1 = (TextView) findViewById(R.id.tableCard_player2_card1);
        player2tbl2 = (TextView) findViewById(R.id.tableCard_player2_card2);
        player2tbl3 = (TextView) findViewById(R.id.tableCard_player2_card3);
        player3tbl1 = (TextView) findViewById(R.id.tableCard_player3_card1);
        player3tbl2 = (TextView) findViewById(R.id.tableCard_player3_card2);
        player3tbl3 = (TextView) findViewById(R.id.tableCard_player3_card3);
        player4tbl1 = (TextView) findViewById(R.id.tableCard_player4_card1);
        player4tbl2 = (TextView) findViewById(R.id.tableCard_player4_card2);
        player4tbl3 = (TextView) findViewById(R.id.tableCard_player4_card3);

        borderButton1 = (Button) findViewById(R.id.borderbutton1);
        borderButton2 = (Button) findViewById(R.id.borderbutton2);

        playerCardArea = (LinearLayout) findViewById(R.id.playerCardArea);

        // A non-numeric "players" value would throw NumberFormatException here, which nothing
        // catches.
        numberOfPlayersInGame = Integer.parseInt(prefs.getString("players", "4"));
        showTips = prefs.getBoolean("showTips", true);

        // With showSave on, an existing save is loaded and any read or class failure falls back to
        // a fresh game against AiLevel1 using the stored player name; with showSave off a fresh
        // game is always made here.
        if (prefs.getBoolean("showSave", true)) {
            if (saveFile.exists()) {
                try {
                    game = loadGame();
                } catch (ClassNotFoundException | IOException e) {
                    game = new Game(numberOfPlayersInGame, new AiLevel1(), prefs.getString("playerName", getResources().getString(R.string.settingsDefaultPlayerName)));
                }
            } else {
                game = new Game(numberOfPlayersInGame, new AiLevel1(), prefs.getString("playerName", getResources().getString(R.string.settingsDefaultPlayerName)));
            }
        } else {
            game = new Game(numberOfPlayersInGame, new AiLevel1(), prefs.getString("playerName", getResources().getString(R.string.settingsDefaultPlayerName)));
        }

        // Runs after the views are bound, because it writes to them.
        setCorrectLanguageOnStuff();

    }


    /**
     * Dispatches every click by view id. The lay and chance buttons double as cancel and done in
     * lay view, and their current text, compared with the localized label, tells which role a
     * click has.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.decks_player2:
                inspectCards(game.getPlayer2().getCardsLinkedListFromHand());
                break;
            case R.id.decks_player3:
                inspectCards(game.getPlayer3().getCardsLinkedListFromHand());
                break;
            case R.id.decks_player4:
                inspectCards(game.getPlayer4().getCardsLinkedListFromHand());

                break;
            case R.id.deckPlayedCards:
                inspectCards(game.getLinkedListWithPlayedCards());
                break;
            case R.id.deckThrownCards:
                inspectCards(game.getThrownCardsLinkedList());
                break;


            // Reading the lay label means normal view, so the click opens lay view; any other text
            // means it is acting as cancel and returns to normal view.
            case R.id.button_lay:
                if (laycardButton.getText().toString()
                        .equalsIgnoreCase(getLocalizedString("button_lay"))) {
                    humanPlayerLayView();
                } else {
                    humanPlayerNormalView();
                }
                break;
            // In normal view the chance card is taken and handleHumanPlayerCardAction then judges
            // whatever card heads the played list as the card laid; in lay view the button reads
            // done and ends the turn after the cards already laid.
            case R.id.button_chance:
                if (chanceButton.getText().toString()
                        .equalsIgnoreCase(getLocalizedString("button_chance"))) {
                    showTip("tip_chancecard");
                    game.chanceCardTaken();
                    handleHumanPlayerCardAction();
                } else {
                    humanPlayerNormalView();
                    cleanupWhenNextPersonsTurn();
                }
                break;
            // The pickup is logged before it happens, because humanPlayerPickup ends the turn and
            // may run AI turns at once.
            case R.id.button_pickup:
                showTip("tip_pickupbutton");
                addToHumanHistoryEntries(String.format(
                        getLocalizedString("string_s_picked_up"),
                        game.getHumanPlayer().getName()));
                humanPlayerPickup();
                break;
            case R.id.button_history:
                showTip("tip_history");
                showHistory();
                break;
            // Quitting goes through onBackPressed so the save-or-discard dialog is offered.
            case R.id.button_quit:
                onBackPressed();
                break;
        }
    }

    /**
     * Shows the text as a move toast when enabled and buffers it for the next history flush.
     */
    private void addToHumanHistoryEntries(String format) {
        showMove(format);
        historyEntriesHumanPlayer.addLast(format);

    }

    /**
     * Sends the image names of a pile or hand to a separate activity found by its intent action.
     * The list is copied first so sorting never reorders the game's own list; every list except
     * the played pile is sorted by the cards' natural order, while the played pile keeps its
     * top-first order. LinkedList.equals compares elements in order, so any list with the same
     * contents as the played pile is also left unsorted.
     */
    private void inspectCards(LinkedList<Card> cards) {
        showTip("tip_inspectcards");

        LinkedList<Card> copy = new LinkedList<Card>();
        for (Card card : cards) {
            copy.add(card);
        }
        String[] names = new String[copy.size()];
        if (!cards.equals(game.getLinkedListWithPlayedCards())) {
            Collections.sort(copy);

        }
        for (int i = 0; i < names.length; i++) {
            names[i] = copy.get(i).getImageName();
        }

        Intent i = new Intent(
                "android.mogle.intent.action.INSPECTCARDS");
        i.putExtra("IMAGE_NAMES", names);
        startActivity(i);
    }

    /**
     * Passes the whole history text from the game to the history activity.
     */
    private void showHistory() {
        Intent i = new Intent(
                "android.mogle.intent.action.HISTORY");
        i.putExtra("HISTORY_TEXT", game.getHistory());
        startActivity(i);
    }

    /**
     * Judges the card at the head of the played list, the one just laid, against the card under
     * it. Four equal top cards clear the pile first; otherwise the card is compared against the
     * first card below it that is not a 5. Specials follow their own rules, an ace cannot be the
     * last card, a lower card forces a pickup, and an equal or higher card is accepted. Accepted
     * cards set shallHandle, which hands the turn to handleHumanPlayerViewOnCardLaid.
     */
    private void handleHumanPlayerCardAction() {
        Card laid = getLinkedListWithPlayedCards().get(0);
        boolean shallHandle = false;
        boolean wasTurnedAway = false;

        // With fewer than four played cards the check throws on a missing index; the swallowed
        // exception leaves wasTurnedAway false.
        try {
            wasTurnedAway = turnAwayOn4EqualCards();
        } catch (Exception e) {

        }
        if (wasTurnedAway) {
            pickupButton.setEnabled(false);
            addToHumanHistoryEntries(String.format(
                    getLocalizedString("string_s_laid_s_4equalcards"),
                    game.getHumanPlayer().getName(), laid.getValueDisplayName()));
            updateViewToRepresentGame();
            // Clearing the pile does not end the turn unless that card was the human's last one.
            if (game.getHumanPlayer().getNumberOfCardsTotal() == 0) {
                cleanupWhenNextPersonsTurn();
            }
        } else {
            try {
                // Entered with the laid card at index 0, so index 1 is the card it was laid on; on
                // an empty pile this throws and the catch below treats the card as laid on
                // nothing.
                Card laidOn = getLinkedListWithPlayedCards().get( 1);

                int add = 0;

                // A 5 is skipped when finding the card to beat: with played cards 7, 5, 5, 9 from
                // the top, add reaches 2, laidOn becomes the 9 and the 7 cannot beat it. If only
                // fives lie below, the index runs off the list and the catch branch applies.
                if (laidOn.getNumber() == 5) {
                    do {
                        add++;
                        laidOn = getLinkedListWithPlayedCards().get( add + 1);
                    } while (laidOn.getNumber() == 5);
                }

                // A special card needs at least one card left in the human's hands afterwards;
                // laid as the very last card it is refused and the pile is picked up.
                if (Hand.isSpecial(laid)) {
                    if (game.getHumanPlayer().getNumberOfCardsTotal() > 0) {
                        // A 2 refills the hand to three and leaves the turn open without ending
                        // it, so the human moves again.
                        if (Hand.isTwo(laid)) {
                            addToHumanHistoryEntries(String.format(
                                    getLocalizedString("string_s_laid2"),
                                    game.getHumanPlayer().getName()));


                            humanPlayerPickUpUntilThreeCards();
                            updateViewToRepresentGame();

                        } else if (Hand.isTen(laid)) {
                            if (game.getHumanPlayer().getNumberOfCardsTotal() > 0) {

                                addToHumanHistoryEntries(String.format(
                                        getLocalizedString("string_s_laid10"),
                                        game.getHumanPlayer().getName()));


                                // A 10 clears the played pile, refills the hand and keeps the turn
                                // open; pickup is disabled because nothing is left to take.
                                turnAwayPlayed();

                                humanPlayerPickUpUntilThreeCards();

                                updateViewToRepresentGame();
                                pickupButton.setEnabled(false);
                                if (!showMoves) {
                                    showToast(getLocalizedString("string_you10"));
                                }

                            } else {
                                if (!showMoves) {
                                    showToast(getLocalizedString("string_youcant10"));
                                }
                                addToHumanHistoryEntries(String.format(
                                        getLocalizedString("string_s_cantlay10"),
                                        game.getHumanPlayer().getName()));

                                humanPlayerPickup();
                            }
                        } else if (Hand.isFive(laid)) {
                            // A 5 refills the hand and is then handled like an accepted normal
                            // card, so further fives from the hand can follow.
                            if (game.getHumanPlayer().getNumberOfCardsTotal() > 0) {
                                addToHumanHistoryEntries(String.format(
                                        getLocalizedString("string_s_laid_s"),
                                        game.getHumanPlayer().getName(), laid
                                                .getValueDisplayName()));

                                humanPlayerPickUpUntilThreeCards();
                                updateViewToRepresentGame();
                                shallHandle = true;

                            } else {
                                if (!showMoves) {
                                    showToast(getLocalizedString("string_youcant5"));
                                }
                                addToHumanHistoryEntries(String.format(
                                        getLocalizedString("string_s_cantlay5"),
                                        game.getHumanPlayer().getName()));
                                humanPlayerPickup();
                            }
                        }
                    } else {
                        if (!showMoves) {
                            showToast(String.format(
                                    getLocalizedString("string_cantlay_s"),
                                    laid.getValueDisplayName()));
                        }
                        addToHumanHistoryEntries(String.format(
                                getLocalizedString("string_s_cantlay_s"),
                                game.getHumanPlayer().getName(), laid
                                        .getValueDisplayName()));

                        humanPlayerPickup();
                    }
                } else {
                    // Number 14 laid as the human's final card is refused and the pile picked up.
                    if (laid.getNumber() == 14
                            && game.getHumanPlayer().getNumberOfCardsTotal() == 0) {
                        if (!showMoves) {
                            showToast(getLocalizedString("string_youcantlayace"));
                        }
                        addToHumanHistoryEntries(String.format(
                                getLocalizedString("string_s_cantlayace"), game
                                        .getHumanPlayer().getName()));
                        humanPlayerPickup();
                    } else if (laid.getNumber() < laidOn.getNumber()) {
                        if (!showMoves) {
                            showToast(String.format(
                                    getLocalizedString("string_s_cantbeat_s"), laid.getValueDisplayName(), laidOn
                                            .getValueDisplayName()));
                        }
                        addToHumanHistoryEntries(String.format(
                                getLocalizedString("string_s_s_cantbeat_s"),
                                game.getHumanPlayer().getName(),
                                laid.getValueDisplayName(),
                                laidOn.getValueDisplayName()));


                        humanPlayerPickup();
                    } else if (laid.getNumber() == laidOn.getNumber()) {
                        addToHumanHistoryEntries(String.format(
                                getLocalizedString("string_s_laid_s"), game
                                        .getHumanPlayer().getName(), laid
                                        .getValueDisplayName()));

                        shallHandle = true;
                    } else {
                        addToHumanHistoryEntries(String.format(
                                getLocalizedString("string_s_laid_s"), game
                                        .getHumanPlayer().getName(), laid
                                        .getValueDisplayName()));

                        shallHandle = true;
                    }
                }

            } catch (Exception ignore) {
                // Reached when there is nothing to beat, either an empty pile or only fives under
                // the laid card, or when any exception occurs in the block above. Any non-special
                // card is accepted here; a 2, 10 or 5 follows the same outcomes as above, with the
                // 10 and 5 still needing a card left over.
                if (Hand.isSpecial(laid)) {
                    if (Hand.isTwo(laid)) {
                        addToHumanHistoryEntries(String.format(
                                getLocalizedString("string_s_laid2"),
                                game.getHumanPlayer().getName()));
                        humanPlayerPickUpUntilThreeCards();
                        updateViewToRepresentGame();
                    } else if (Hand.isTen(laid)) {
                        if (game.getHumanPlayer().getNumberOfCardsTotal() > 0) {
                            addToHumanHistoryEntries(String.format(
                                    getLocalizedString("string_s_laid10"),
                                    game.getHumanPlayer().getName()));

                            turnAwayPlayed();
                            pickupButton.setEnabled(false);
                            if (!showMoves) {
                                showToast(getLocalizedString("string_you10"));
                            }
                            humanPlayerPickUpUntilThreeCards();
                            updateViewToRepresentGame();
                        } else {
                            if (!showMoves) {
                                showToast(getLocalizedString("string_youcant10"));
                            }
                            addToHumanHistoryEntries(String.format(
                                    getLocalizedString("string_s_cantlay10"),
                                    game.getHumanPlayer().getName()));
                            humanPlayerPickup();
                        }
                    } else if (Hand.isFive(laid)) {
                        if (game.getHumanPlayer().getNumberOfCardsTotal() > 0) {
                            addToHumanHistoryEntries(String.format(
                                    getLocalizedString("string_s_laid_s"),
                                    game.getHumanPlayer().getName(), laid
                                            .getValueDisplayName()));
                            humanPlayerPickUpUntilThreeCards();
                            updateViewToRepresentGame();
                            shallHandle = true;
                        } else {
                            if (!showMoves) {
                                showToast(getLocalizedString("string_youcant5"));
                            }
                            addToHumanHistoryEntries(String.format(
                                    getLocalizedString("string_s_cantlay5"),
                                    game.getHumanPlayer().getName()));
                            humanPlayerPickup();
                        }
                    }
                } else {
                    shallHandle = true;
                    addToHumanHistoryEntries(String.format(
                            getLocalizedString("string_s_laid_s"), game.getHumanPlayer()
                                    .getName(), laid.getValueDisplayName()));

                }
            }
        }
        // Left alone while the button acts as done in lay view; otherwise it is disabled once the
        // deck runs out.
        if (game.getNumberOfCardsInDeck() < 1 && !chanceButton.getText().toString()
                .equalsIgnoreCase(getLocalizedString("string_done"))) {
            chanceButton.setEnabled(false);
        }
        // Re-enables pickup whenever cards remain in play, which also undoes the disabling above
        // when the pile was not emptied.
        if (game.getNumberOfCardsInPlay() > 0) {
            pickupButton.setEnabled(true);
        }

        if (shallHandle) {
            handleHumanPlayerViewOnCardLaid(laid.getNumber());
        }
    }

    /**
     * Continues a turn after an accepted card. The hand is refilled and the turn's count of valid
     * cards raised; if the hand still has cards of the same number, the strip is rebuilt to show
     * only those, with cancel disabled and done enabled, so the human may add more or finish.
     * Otherwise a 2 or 10 keeps the turn open in normal view and any other number ends the turn.
     */
    private void handleHumanPlayerViewOnCardLaid(int cardNumber) {
        humanPlayerPickUpUntilThreeCards();

        game.validCardsLaidByHumanPlayerInThisTurn++;

        // Only the face-up hand is searched for more of the same number; upward and hidden cards
        // are never offered as follow-ups here.
        if (game.getHumanPlayer().getNumberOfCardsWithNumberInHand(cardNumber) > 0) {
            humanPlayerLayView();
            updateViewToRepresentGame();
            laycardButton.setEnabled(false);
            chanceButton.setEnabled(true);
            // humanPlayerLayView and updateViewToRepresentGame each rebuild the strip, so it is
            // cleared again last and refilled with only the matching cards.
            playerCardArea.removeAllViews();
            for (Card card : game.getHumanPlayer().getCardsLinkedListFromHand()) {
                if (card.getNumber() == cardNumber) {
                    ImageView temp = new ImageView(this);
                    String imageName = card.getImageName();
                    Drawable toAdd = getCardImage(imageName);
                    temp.setImageDrawable(toAdd);

                    temp.setTag(card.getImageName());
                    temp.setOnClickListener(new OnClickListener() {

                        public void onClick(View clickedView) {
                            String imageName = (String) clickedView.getTag();
                            layViewCardClicked(imageName);
                            // The tapped image is removed from the strip after the play is judged,
                            // so the matching cards still shown stay tappable.
                            playerCardArea.removeView(clickedView);
                        }
                    });
                    playerCardArea.addView(temp);
                }
            }

        } else {
            if ((cardNumber == 2) || (cardNumber == 10)) {
                humanPlayerNormalView();
            } else {
                cleanupWhenNextPersonsTurn();
            }

        }
    }

    /**
     * Returns true and clears the pile when the top four played cards share a number, for example
     * 8, 8, 8, 8; 8, 8, 8, 3 returns false. Fives are not skipped in this check, and fewer than
     * four cards make get throw IndexOutOfBoundsException, which the caller treats as false.
     */
    private boolean turnAwayOn4EqualCards() {
        boolean result = true;

        Card card1 = getLinkedListWithPlayedCards().get( 0);
        Card card2 = getLinkedListWithPlayedCards().get( 1);
        Card card3 = getLinkedListWithPlayedCards().get( 2);
        Card card4 = getLinkedListWithPlayedCards().get( 3);

        if (card1.getNumber() == card2.getNumber()
                && card1.getNumber() == card3.getNumber()
                && card1.getNumber() == card4.getNumber()) {
            turnAwayPlayed();
            if (!showMoves) {
                showToast(getLocalizedString("string_fourofakind"));
            }
        } else {
            result = false;
        }

        return result;
    }

    private void turnAwayPlayed() {
        game.turnAwayPlayed();
    }


    /**
     * Gives the played pile to the human, redraws and sets pickup from the remaining pile, then
     * ends the human's turn, which can start AI turns at once.
     */
    private void humanPlayerPickup() {
        game.humanPlayerPickup();
        updateViewToRepresentGame();
        if (game.getNumberOfCardsInPlay() > 0) {
            pickupButton.setEnabled(true);
        } else {
            pickupButton.setEnabled(false);
        }
        cleanupWhenNextPersonsTurn();
    }


    private LinkedList<Card> getLinkedListWithPlayedCards() {
        return game.getLinkedListWithPlayedCards();
    }

    /**
     * Switches to lay view: lay becomes cancel, chance becomes done, and pickup and history are
     * hidden. Done is enabled only once a valid card has been laid this turn. Playable cards come
     * from the hand first, the upward hand only when the hand is empty, and the hidden hand only
     * when both are empty.
     */
    private void humanPlayerLayView() {

        showTip("tip_layview");

        playerCardArea.removeAllViews();
        thrownDeck.setEnabled(false);
        playedDeck.setEnabled(false);

        laycardButton.setText(getLocalizedString("string_cancel"));
        chanceButton.setText(getLocalizedString("string_done"));
        chanceButton.setEnabled(true);
        pickupButton.setVisibility(View.GONE);
        historyButton.setVisibility(View.GONE);

        if (game.validCardsLaidByHumanPlayerInThisTurn < 1) {
            chanceButton.setEnabled(false);
        } else {
            chanceButton.setEnabled(true);
        }


        if (game.getHumanPlayer().getNumberOfCardsInHand() > 0) {
            filterOutCardsAbleToBeLaid(game.getHumanPlayer()
                    .getCardsLinkedListFromHand());
        } else if (game.getHumanPlayer().getNumberOfCardsInUpwardHand() > 0) {
            filterOutCardsAbleToBeLaid(game.getHumanPlayer()
                    .getCardsLinkedListFromUpwardHand());
        } else if (game.getHumanPlayer().getNumberOfCardsInHiddenHand() > 0) {
            // Hidden cards are offered face down and unfiltered, each tagged "baksida"; since
            // neither the hand nor the upward hand holds any card at this point, a tap on any of
            // them plays the left hidden card, which may then fail against the pile.
            for (int i = 0; i < game.getHumanPlayer()
                    .getNumberOfCardsInHiddenHand(); i++) {
                ImageView temp = new ImageView(this);
                String imageName = "baksida";
                Drawable toAdd = getCardImage(imageName);
                temp.setImageDrawable(toAdd);
                temp.setTag("baksida");
                temp.setOnClickListener(new OnClickListener() {

                    public void onClick(View clickedView) {
                        String imageName = (String) clickedView.getTag();
                        layViewCardClicked(imageName);

                    }
                });
                playerCardArea.addView(temp);
            }
        }
    }

    /**
     * Restores normal view labels and visibility and redraws the full strip; lay is enabled
     * unconditionally here, and humanPlayersTurn narrows it when a turn opens.
     */
    private void humanPlayerNormalView() {
        showTip("tip_normalview");
        laycardButton.setText(getLocalizedString("button_lay"));
        laycardButton.setEnabled(true);
        chanceButton.setText(getLocalizedString("button_chance"));
        pickupButton.setVisibility(View.VISIBLE);
        historyButton.setVisibility(View.VISIBLE);
        updateViewToRepresentGame();
        thrownDeck.setEnabled(true);
        playedDeck.setEnabled(true);

        if (game.getNumberOfCardsInDeck() > 0) {
            chanceButton.setEnabled(true);
        } else {
            chanceButton.setEnabled(false);
        }
    }

    /**
     * Adds one tappable image per card that may be laid. The number to beat is the top played
     * card's, skipping down past fives: with 5, 5, 9 from the top it is 9, and with only fives it
     * falls to 0, so every card shows. A card shows if its number is at least that value or it is
     * special, matching the equal-or-higher rule in handleHumanPlayerCardAction; with an empty
     * pile every card shows.
     */
    private void filterOutCardsAbleToBeLaid(LinkedList<Card> cards) {
        boolean isCardOnTable;

        if (game.getLinkedListWithPlayedCards().size() > 0) {
            isCardOnTable = true;
        } else {
            isCardOnTable = false;
        }

        int numberToBeat = 0;

        if (isCardOnTable) {
            numberToBeat = game.getLinkedListWithPlayedCards().get( 0)
                    .getNumber();
            if (numberToBeat == 5) {
                int index = 1;
                while (numberToBeat == 5) {

                    // Reset before each lookup so running off the bottom of the pile leaves 0, not
                    // 5.
                    numberToBeat = 0;
                    try {
                        numberToBeat = game.getLinkedListWithPlayedCards().get(index).getNumber();
                        index++;
                        if (numberToBeat != 5) {
                            break;
                        }
                    } catch (IndexOutOfBoundsException e) {
                        break;
                    }
                }
            }
        }

        for (Card card : cards) {
            if (isCardOnTable) {

                if (card.getNumber() >= numberToBeat || Hand.isSpecial(card)) {
                    ImageView temp = new ImageView(this);
                    String imageName = card.getImageName();
                    Drawable toAdd = getCardImage(imageName);
                    temp.setImageDrawable(toAdd);

                    temp.setTag(card.getImageName());
                    temp.setOnClickListener(new OnClickListener() {

                        public void onClick(View clickedView) {
                            String imageName = (String) clickedView.getTag();
                            layViewCardClicked(imageName);
                        }

                    });
                    playerCardArea.addView(temp);
                }
            } else {
                ImageView temp = new ImageView(this);
                String imageName = card.getImageName();
                Drawable toAdd = getCardImage(imageName);
                temp.setImageDrawable(toAdd);

                temp.setTag(card.getImageName());
                temp.setOnClickListener(new OnClickListener() {

                    public void onClick(View clickedView) {
                        String imageName = (String) clickedView.getTag();
                        layViewCardClicked(imageName);
                    }
                });
                playerCardArea.addView(temp);
            }
        }
    }

    /**
     * Plays the card whose image name matches the tapped tag, case-insensitively: the hand is
     * searched first, then the upward hand, and with no match the left hidden card is taken. The
     * card is moved to the head of the played list, the view returns to normal, and only then is
     * it judged, because the judgement may switch to lay view again or end the turn. The labelled
     * breaks stop after the first match, so one tap never plays two cards.
     */
    protected void layViewCardClicked(String imageName) {
        Card thatWasLaid = null;

        checkHand:
        for (int i = 0; i < game.getHumanPlayer().getCardsLinkedListFromHand()
                .size(); i++) {
            if (game.getHumanPlayer().getCardsLinkedListFromHand().get(i)
                    .getImageName().equalsIgnoreCase(imageName)) {
                thatWasLaid = game.getHumanPlayer()
                        .getCardsLinkedListFromHand().get(i);
                game.getHumanPlayer().getCardsLinkedListFromHand().remove(i);
                game.getLinkedListWithPlayedCards().addFirst(thatWasLaid);
                updateViewToRepresentGame();
                humanPlayerNormalView();
                handleHumanPlayerCardAction();
                break checkHand;
            }
        }
        if (thatWasLaid == null) {
            checkUpwardHand:
            for (int i = 0; i < game.getHumanPlayer()
                    .getCardsLinkedListFromUpwardHand().size(); i++) {
                if (game.getHumanPlayer().getCardsLinkedListFromUpwardHand()
                        .get(i).getImageName().equalsIgnoreCase(imageName)) {
                    thatWasLaid = game.getHumanPlayer()
                            .getCardsLinkedListFromUpwardHand().get(i);
                    game.getHumanPlayer().getCardsLinkedListFromUpwardHand()
                            .remove(i);
                    game.getLinkedListWithPlayedCards().addFirst(thatWasLaid);
                    updateViewToRepresentGame();
                    humanPlayerNormalView();
                    handleHumanPlayerCardAction();
                    break checkUpwardHand;
                }
            }
        }

        if (thatWasLaid == null) {
            thatWasLaid = game.getHumanPlayer().drawLeftCardFromHiddenHand();
            game.getLinkedListWithPlayedCards().addFirst(thatWasLaid);
            updateViewToRepresentGame();
            humanPlayerNormalView();
            handleHumanPlayerCardAction();
        }
    }

    /**
     * Draws from the deck until the hand holds three cards or the deck is empty; with one card in
     * hand and one in the deck, one card is drawn and the hand stays at two.
     */
    private void humanPlayerPickUpUntilThreeCards() {
        if (game.getHumanPlayer().getNumberOfCardsInHand() < 3
                && game.getNumberOfCardsInDeck() > 0) {

            while (game.getHumanPlayer().getNumberOfCardsInHand() < 3
                    && game.getNumberOfCardsInDeck() > 0) {
                game.getHumanPlayer().addCardToHand(
                        game.drawTopDeckCard());
            }
        }
    }

    /**
     * The flag is set before any finish() so the onPause that follows skips its autosave. With
     * showSave on, a game still running and writable storage, the non-cancelable dialog either
     * saves or deletes the save before closing; in every other case the save is deleted and the
     * activity closes.
     */
    @Override
    public void onBackPressed() {
        wasQuitButton = true;
        if (prefs.getBoolean("showSave", true) && game.gameIsOnGoing() && writableSDcard) {


            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(
                    getLocalizedString("string_continuelater"))
                    .setCancelable(false)
                    .setPositiveButton(
                            getLocalizedString("string_yes"),
                            new DialogInterface.OnClickListener() {

                                public void onClick(
                                        @SuppressWarnings("unused") DialogInterface dialog,
                                        @SuppressWarnings("unused") int id) {
                                    saveGame(game);
                                    finish();
                                }
                            })
                    .setNegativeButton(
                            getLocalizedString("string_no"),
                            new DialogInterface.OnClickListener() {

                                public void onClick(
                                        @SuppressWarnings("unused") DialogInterface dialog,
                                        @SuppressWarnings("unused") int id) {

                                    saveFile.delete();
                                    finish();
                                }
                            });
            AlertDialog alert = builder.create();

            alert.show();

        } else {
            saveFile.delete();
            finish();
        }
    }

    /**
     * Writes the whole Game object graph with Java serialisation, overwriting the slot. Every
     * object reachable from Game must be Serializable, or writeObject throws
     * NotSerializableException; like any other failure that is only printed, and the caller is not
     * told.
     */
    public static void saveGame(Game game) {
        try {

            FileOutputStream outstream = new FileOutputStream(saveFile);
            try {
                ObjectOutputStream out = new ObjectOutputStream(outstream);
                out.writeObject(game);
                out.close();
            } finally {
                outstream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads back what saveGame wrote; a missing file raises FileNotFoundException, and a corrupt
     * or incompatible file raises an IOException subtype or ClassNotFoundException, all left for
     * the caller's fallback.
     */
    public static Game loadGame() throws ClassNotFoundException, IOException {

        Game game = null;

        FileInputStream fileIn = new FileInputStream(saveFile);
        try {
            ObjectInputStream in = new ObjectInputStream(fileIn);

            game = (Game) in.readObject();
            in.close();
        } finally {
            fileIn.close();
        }
        return game;

    }






    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }



    /**
     * Saves a running game whenever the activity leaves the foreground other than through the quit
     * path, so onResume can restore it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!wasQuitButton) {
            saveGame(game);
        }

    }

    /**
     * Rebuilds the whole screen on every resume. A save present at this point replaces whatever
     * game initiateObjectVariables produced, whatever the showSave setting, and is deleted so only
     * the next onPause writes it again; the saved player count is taken before fixViewOnStartup
     * hides the unused opponents.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initiateObjectVariables();

        if (saveFile.exists()) {
            try {
                game = loadGame();
                saveFile.delete();
                numberOfPlayersInGame = game.getNumPlayers();
            } catch (Exception ignore) {

            }
        }

        // If any other player's name contains the human's name, the human is renamed to the
        // default name, because cleanupWhenNextPersonsTurn detects the human finishing by
        // searching an announcement for that name.
        for (Player player : game.getLinkedListWithPlayers()) {
            if (!player.equals(game.getHumanPlayer())
                    && player.getName().contains(game.getHumanPlayer().getName())) {
                game.getHumanPlayer().setName(
                        getLocalizedString("settingsDefaultPlayerName"));
                break;
            }
        }

        notHumanPlayersTurn();
        fixViewOnStartup();
        // Resumes play at the game's stored turn; if that turn belongs to an AI, every AI turn up
        // to the human's next one runs here before the screen is usable.
        nextPlayer();

        try {
            // A human who was mid-turn with cards laid gets the same-number lay view back; an
            // empty played pile makes get throw, and that is ignored.
            if (game.validCardsLaidByHumanPlayerInThisTurn > 0) {
                handleHumanPlayerViewOnCardLaid(getLinkedListWithPlayedCards().get(0).getNumber());
            }
        } catch (Exception ignore) {

        }

        if (!game.gameIsOnGoing()) {
            inspectPlayFieldAfterEndGame();
        }

        // The chance button reading anything but its chance label means it is acting as done,
        // which must stay disabled until a valid card has been laid.
        if (!chanceButton.getText().toString()
                .equalsIgnoreCase(getLocalizedString("button_chance"))
                && game.validCardsLaidByHumanPlayerInThisTurn < 1) {
            chanceButton.setEnabled(false);
        }

        // A game with no history yet gets its first separator here.
        if (game.getHistory().length() == 0) {
            writeLastTurnToHistory();
        }
    }





    /**
     * Plays the turn at the game's turn index, only while more than one player remains. For an AI,
     * whose class must be exactly AiPlayer, the number to beat is the top played card's, skipping
     * down past fives; with 5, 9 from the top it is 9, and an empty pile or only fives gives -1.
     * After the AI moves, cleanupWhenNextPersonsTurn advances the turn and calls back here, so
     * consecutive AI turns run as nested calls until a human turn or the end of the game.
     */
    private void nextPlayer() {
        game.validCardsLaidByHumanPlayerInThisTurn = 0;

        updateViewToRepresentGame();

        if (game.getLinkedListWithPlayers().size() > 1) {
            String toShow = game.getLinkedListWithPlayers().get( game.getTurnIndex()).getName() + ": ";

            if (game.getLinkedListWithPlayers().get( game.getTurnIndex()).getClass().equals(AiPlayer.class)) {
                notHumanPlayersTurn();

                int onCardNumber = -1;
                try {
                    onCardNumber = getLinkedListWithPlayedCards().get( 0).getNumber();
                } catch (Exception ignore) {
                }

                int index = 1;
                if (onCardNumber == 5) {
                    while (onCardNumber == 5) {
                        try {
                            onCardNumber = getLinkedListWithPlayedCards().get( index).getNumber();
                            index++;
                        } catch (Exception e) {
                            onCardNumber = -1;
                            break;
                        }
                    }
                }

                try {
                    toShow += goPlayer(onCardNumber);
                } catch (Exception e) {
                    toShow += goPlayer(-1);
                }

                addToHistoryEntries(toShow);

                cleanupWhenNextPersonsTurn();
            } else {
                humanPlayersTurn();
            }
        }
    }

    /**
     * Shows the text as a move toast when enabled and buffers it as an AI-side history line.
     */
    private void addToHistoryEntries(String toShow) {
        showMove(toShow);
        historyEntries.addLast(toShow);
    }

    /**
     * Plays one AI move for the current player and returns its history text; the turn index is not
     * changed. The hand chosen by playOn is put down when it has a normal card at least as high as
     * the target, a 2, or a 5 or 10 while that player still holds any card; otherwise the pile is
     * picked up. A 2 or 10 lets the same player move again on an empty target through a recursive
     * call, so a chain of such cards appends one text per move, and each level refills the
     * player's hand to three on the way out.
     */
    private String goPlayer(int onCardNumber) {
        String text = null;

        if (game.getLinkedListWithPlayers().size() > 1) {

            Hand temp = game.getLinkedListWithPlayers().get( game.getTurnIndex()).playOn(
                    onCardNumber);
            text = "";

            if (temp.getNumberOfCards() > 0) {
                if (temp.hasHigherOrEqualNormalCardThan(onCardNumber)) {
                    game.currentPlayerPutDown(temp);
                    text += String
                            .format(getLocalizedString("string_putdown_s_x_s"),
                                    temp.getNumberOfCards(),
                                    temp.getCardsLinkedList().get( 0).getValueDisplayName());

                    // Four equal top cards clear the pile after a normal or 5 play; after a 10 the
                    // pile is cleared unconditionally.
                    turnAwayPlayedIfFourTopOnesAreTheSame();
                } else if (temp.hasTwo()) {
                    game.currentPlayerPutDown(temp);
                    text += String.format(
                            getLocalizedString("string_putdown_s_x2"),
                            temp.getNumberOfCards());
                    text += goPlayer(-1);
                } else if (temp.hasFive()
                        && (game.getLinkedListWithPlayers().get( game.getTurnIndex())
                        .getNumberOfCardsInHand() > 0
                        || game.getLinkedListWithPlayers().get( game.getTurnIndex())
                        .getNumberOfCardsInUpwardHand() > 0 || game
                        .getLinkedListWithPlayers().get( game.getTurnIndex())
                        .getNumberOfCardsInHiddenHand() > 0)) {
                    game.currentPlayerPutDown(temp);
                    text += String.format(
                            getLocalizedString("string_putdown_s_x_s"),
                            temp.getNumberOfCards(), "5");
                    turnAwayPlayedIfFourTopOnesAreTheSame();
                } else if (temp.hasTen()
                        && (game.getLinkedListWithPlayers().get( game.getTurnIndex())
                        .getNumberOfCardsInHand() > 0
                        || game.getLinkedListWithPlayers().get( game.getTurnIndex())
                        .getNumberOfCardsInUpwardHand() > 0 || game
                        .getLinkedListWithPlayers().get( game.getTurnIndex())
                        .getNumberOfCardsInHiddenHand() > 0)) {
                    game.currentPlayerPutDown(temp);
                    text += String.format(
                            getLocalizedString("string_putdown_s_x10"),
                            temp.getNumberOfCards());
                    turnAwayPlayed();
                    text += goPlayer(-1);
                } else {
                    text += getLocalizedString("string_pickedup");
                    game.currentPlayerPickupPlayed(temp);
                    updateViewToRepresentGame();
                }
            } else if (game.getNumberOfCardsInPlay() > 0) {
                text += getLocalizedString("string_pickedup");
                game.currentPlayerPickupPlayed(temp);
            }
            game.currentPlayerDrawCardsUntilHaveThree();
        }
        return text;
    }

    /**
     * Ends the current turn. The player count is taken before the game may remove a player who has
     * run out of cards, and any announcement is toasted. An announcement containing the human's
     * name means the human is out: the turn does not advance and a dialog offers the end view or
     * leaving with the save deleted. Otherwise the turn index advances using the earlier count and
     * the next player starts, unless only one player is left.
     */
    private void cleanupWhenNextPersonsTurn() {
        int playersBefore = game.getLinkedListWithPlayers().size();

        if (game.getLinkedListWithPlayers().size() > 0) {
            String announcementString = game
                    .removePlayerIfOutOfCards(game.getLinkedListWithPlayers().get( game.getTurnIndex()));

            if (announcementString.length() != 0) {
                showToast(announcementString);
            }

            if (announcementString.contains(game.getHumanPlayer().getName())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(
                        getLocalizedString("string_thatsthegame"))
                        .setCancelable(false)
                        .setPositiveButton(
                                getLocalizedString("string_yes"),
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            @SuppressWarnings("unused") DialogInterface dialog,
                                            @SuppressWarnings("unused") int id) {

                                        inspectPlayFieldAfterEndGame();

                                    }
                                })
                        .setNegativeButton(
                                getLocalizedString("string_no"),
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            @SuppressWarnings("unused") DialogInterface dialog,
                                            @SuppressWarnings("unused") int id) {

                                        saveFile.delete();
                                        finish();

                                    }

                                });

                AlertDialog alert = builder.create();

                alert.show();

                // The dialog does not block, so the announcement is logged right after it appears,
                // before the user answers.
                if (announcementString.length() != 0) {
                    addToHistoryEntries(announcementString);
                }
            } else {
                if (announcementString.length() != 0) {
                    addToHistoryEntries(announcementString);
                }

                if (game.getLinkedListWithPlayers().size() > 1) {

                    game.nextTurnIndex(playersBefore);

                    nextPlayer();
                }
            }
        } else {
            // An empty player list is treated as an error: the activity shows this text and
            // closes.
            showToast("Bug code: WT5");
            finish();
        }

    }

    /**
     * Copies the human's buffered lines, then the AI lines, into the game history and empties both
     * buffers; a separator is added unless the history already ends with "---\n", so two flushes
     * with nothing between them do not stack separators.
     */
    private void writeLastTurnToHistory() {
        for (String line : historyEntriesHumanPlayer) {
            game.addLineToHistory(line);
        }
        for (String line : historyEntries) {
            game.addLineToHistory(line);
        }
        while (historyEntriesHumanPlayer.size() > 0) {
            historyEntriesHumanPlayer.remove( 0);
        }
        while (historyEntries.size() > 0) {
            historyEntries.remove( 0);
        }
        if (!game.getHistory().endsWith("---\n")) {
            game.addLineToHistory("-----------------------");
        }
    }

    /**
     * Clears the played pile when the game reports four equal top cards.
     */
    private void turnAwayPlayedIfFourTopOnesAreTheSame() {
        if (game.fourTopOnesAreTheSame()) {
            turnAwayPlayed();
        }
    }

    /**
     * Turns the screen into a read-only view of the finished game: action buttons are disabled and
     * hidden, the strip is hidden if the human has no cards, history stays available, and tapping
     * an opponent deck or either pile now opens its cards. The game's players are then removed,
     * the screen redrawn, and the remaining move texts flushed into the history.
     */
    private void inspectPlayFieldAfterEndGame() {
        showTip("tip_endgame");
        laycardButton.setEnabled(false);
        pickupButton.setEnabled(false);
        chanceButton.setEnabled(false);
        laycardButton.setVisibility(View.GONE);
        pickupButton.setVisibility(View.GONE);
        chanceButton.setVisibility(View.GONE);
        if (game.getHumanPlayer().getNumberOfCardsTotal() < 1) {
            playerCardArea.setVisibility(View.GONE);
        }
        historyButton.setVisibility(View.VISIBLE);

        player2deck.setOnClickListener(this);
        player3deck.setOnClickListener(this);
        player4deck.setOnClickListener(this);
        thrownDeck.setEnabled(true);
        playedDeck.setEnabled(true);

        game.removeAllPlayers();

        updateViewToRepresentGame();

        writeLastTurnToHistory();
    }



    /**
     * Writes one table card as suit symbol plus rank: a matching sign sets the symbol and red or
     * black text, and a sign that matches none adds no symbol and leaves the colour. Numbers above
     * 10 show the first character of the value's display name, others the number itself, so a card
     * of sign Hjarter with number 7 shows the hearts symbol then 7 in red.
     */
    private void updateSingleTableCard(String signName, Value value,
                                       TextView textView, int playerHiddenHandCards, int position) {
        String display = "";

        if (signName.equals(Sign.Hjarter.getName())) {
            display += heartsSign;
            textView.setTextColor(Color.RED);
        } else if (signName.equals(Sign.Spader.getName())) {
            display += spadesSign;
            textView.setTextColor(Color.BLACK);

        } else if (signName.equals(Sign.Ruter.getName())) {
            display += diamondsSign;
            textView.setTextColor(Color.RED);
        } else if (signName.equals(Sign.Klover.getName())) {
            display += clubsSign;
            textView.setTextColor(Color.BLACK);
        }


        if (value.getNumber() > 10) {
            display += value.getDisplayName().charAt(0);
        } else {
            display += value.getNumber();
        }

        textView.setText(display);
    }

    /**
     * Tips appear as long toasts only when the showTips setting is on.
     */
    private void showTip(String stringName) {
        if (showTips) {
            showToast(getLocalizedString(stringName));
        }
    }

    private void showDebug(String text) {
        if (debugMode) {
            showToast(text);
        }
    }

    /**
     * Move texts appear as toasts only when showMoves is on; several failure messages above are
     * toasted only when it is off, so the same event is not shown twice.
     */
    private void showMove(String text) {
        if (showMoves) {
            showToast(text);
        }
    }

    /**
     * Looks the resource id up by reflection on R.string using prefix plus name, so "button_lay"
     * under prefix "sv" reads the field svbutton_lay. A failure returns one of the fixed error
     * strings instead of throwing, a missing field giving "Error - 0x04"; because onClick compares
     * button labels with these results, every key used must exist for every prefix.
     */
    private String getLocalizedString(String stringName) {
        String s = "Error - 0x01";
        try {
            s = getString(R.string.class.getField(prefix + stringName).getInt(
                    null));
        } catch (IllegalArgumentException e) {
        } catch (SecurityException e) {
            s = "Error - 0x02";
        } catch (IllegalAccessException e) {
            s = "Error - 0x03";
        } catch (NoSuchFieldException e) {
            s = "Error - 0x04";
        }
        return s;
    }

    /**
     * Sets the prefix for the three matched languages and otherwise leaves it unchanged; it is
     * static so getPrefix can run it without an activity.
     */
    private static void initiatePrefix() {
        if (!language.equalsIgnoreCase(enLanguage)) {
            if (language.equalsIgnoreCase(svLanguage)) {
                prefix = "sv";
            } else if (language.equalsIgnoreCase(geLanguage)) {
                prefix = "ge";
            } else if (language.equalsIgnoreCase(frLanguage)) {
                prefix = "fr";
            }
        }
    }

    /**
     * Recomputes the prefix before returning it, so callers get the right value even if no
     * Playfield has been created yet.
     */
    public static String getPrefix() {
        initiatePrefix();
        return prefix;
    }

}
