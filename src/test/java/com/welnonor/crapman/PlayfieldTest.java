/*
 * Tests Playfield end to end. Each test builds a Game by hand, reaching the private fields "game"
 * and "deck" through reflection, saves it where Playfield looks, and reopens Playfield so it
 * resumes that game. The test then clicks buttons and the card views in playerCardArea, and checks
 * the game's lists, its history text and the dialogs. Computer turns run inside those clicks and
 * resumes, so expected histories include Player 2's reply. The static helpers are shared with
 * RulesTest and the language tests. mountStorage must run first: it mounts storage, removes any
 * old save and sets the player name.
 */
package com.welnonor.crapman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.welnonor.crapman.ScreensTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.welnonor.crapman.code.AiLevel1;
import com.welnonor.crapman.code.Card;
import com.welnonor.crapman.code.Deck;
import com.welnonor.crapman.code.Player;
import com.welnonor.crapman.code.Sign;
import com.welnonor.crapman.code.Value;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The game's jobs, each started as Menu's "Play game" starts Playfield. */
@RunWith(RobolectricTestRunner.class)
public class PlayfieldTest {
	/**
	 * Written to the "playerName" preference before each test, and expected as the human's name in
	 * history lines.
	 */
	static final String NAME = "Anna";
	/**
	 * The separator that closes each round in the history; tests strip it or match it at the end.
	 */
	static final String LINE = "-----------------------\n";

	@Before
	public void mountStorage() {
		// Mounted storage is set first so Playfield treats saving as possible.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The parent directory is created so that saveGame and Files.write can write the file.
		Playfield.saveFile.getParentFile().mkdirs();
		// Without a leftover save, play() deals a fresh game unless the test has just saved one.
		Playfield.saveFile.delete();
		// commit writes synchronously, so Playfield reads the name when it opens.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("playerName", NAME).commit();
	}

	static Playfield play() throws Exception {
		// Uses the same PLAYFIELD action that the menu's button starts.
		return (Playfield) ScreensTest.open("PLAYFIELD");
	}

	static Game game(Playfield playfield) throws Exception {
		// Returns the Game object the screen holds at this moment, so it reflects every click made
		// so far.
		Field game = Playfield.class.getDeclaredField("game");
		game.setAccessible(true);
		return (Game) game.get(playfield);
	}

	/** The card that Card.getImageName calls so, e.g. "hearts_king". */
	static Card card(String name) {
		// Tries every sign and value pair until one has this image name, and returns a new Card
		// for it. A misspelt name such as "heart_king" matches nothing and throws.
		for (Sign sign : Sign.getAllSignsLinkedList())
			for (Value value : Value.getAllValuesLinkedList())
				if (new Card(sign, value).getImageName().equals(name)) return new Card(sign, value);
		throw new IllegalArgumentException(name);
	}

	static void set(List<Card> pile, String... names) {
		// Clears and refills the given list in place, so a list taken from a game's getter is
		// changed within that game.
		pile.clear();
		for (String name : names) pile.add(card(name));
	}

	static List<String> names(List<Card> cards) {
		List<String> names = new ArrayList<String>();
		// The result keeps the list's order, so tests can compare order as well as content.
		for (Card card : cards) names.add(card.getImageName());
		return names;
	}

	/** Gives the player these face-down cards, in order from the left. */
	static void setHidden(Player player, String... names) {
		// The hand and the face-up cards are copied aside and cleared while the face-down hand is
		// emptied and refilled, then put back in their old order. Called with no names, it leaves
		// the player with no face-down cards.
		LinkedList<Card> hand = new LinkedList<Card>(player.getCardsLinkedListFromHand());
		LinkedList<Card> up = new LinkedList<Card>(player.getCardsLinkedListFromUpwardHand());
		player.getCardsLinkedListFromHand().clear();
		player.getCardsLinkedListFromUpwardHand().clear();
		while (player.getNumberOfCardsInHiddenHand() > 0) player.drawLeftCardFromHiddenHand();
		for (String name : names) player.addCardToHiddenHand(card(name));
		player.getCardsLinkedListFromHand().addAll(hand);
		player.getCardsLinkedListFromUpwardHand().addAll(up);
	}

	/** Sets the deck, top card first. */
	static void setDeck(Game game, String... names) throws Exception {
		// The deck is private in Game and is reached by reflection.
		Field field = Game.class.getDeclaredField("deck");
		field.setAccessible(true);
		Deck deck = (Deck) field.get(game);
		while (deck.getNumberOfCards() > 0) deck.drawTopCard();
		// Names are added from last to first, so names[0] is added last and ends on top. For
		// example, ("a", "b") adds b, then a. With no names, the deck is left empty.
		for (int i = names.length - 1; i >= 0; i--) deck.addCard(card(names[i]));
	}

	/**
	 * A two-player game whose turn is the given player's (0 the human), with an empty deck and
	 * pile, the human's hand as given and the computer's hand 3, 4, 6 of diamonds.
	 */
	static Game arrange(int turn, String... hand) throws Exception {
		// The Game gets two players, the first turn is advanced with nextTurnIndex(2) until it
		// equals turn, and the deck is then emptied.
		Game game = new Game(2, new AiLevel1(), NAME);
		while (game.getTurnIndex() != turn) game.nextTurnIndex(2);
		setDeck(game);
		set(game.getHumanPlayer().getCardsLinkedListFromHand(), hand);
		set(game.getPlayer2().getCardsLinkedListFromHand(), "diamonds_3", "diamonds_4", "diamonds_6");
		return game;
	}

	/** The human's turn, holding this card alone, on a 9. */
	static Game lastCard(String name) throws Exception {
		// Builds on arrange(0, name), then clears the face-up and face-down cards, so the named
		// card is the human's only card.
		Game game = arrange(0, name);
		game.getHumanPlayer().getCardsLinkedListFromUpwardHand().clear();
		setHidden(game.getHumanPlayer());
		set(game.getLinkedListWithPlayedCards(), "clubs_9");
		return game;
	}

	/** Saves the game where Playfield looks for one, and opens Playfield, which resumes it. */
	static Playfield resume(Game game) throws Exception {
		// Playfield finds the save on opening and resumes it instead of dealing, so the arranged
		// state is what the screen shows.
		Playfield.saveGame(game);
		return play();
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Idling the main looper runs work posted by the click, such as computer moves and
		// dialogs, before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The cards that the lay view offers, by the image names they carry. */
	static List<String> offered(Playfield playfield) {
		LinearLayout area = (LinearLayout) playfield.findViewById(R.id.playerCardArea);
		List<String> offered = new ArrayList<String>();
		// Each child's tag holds its image name. Face-down cards show the back's image name rather
		// than the card's.
		for (int i = 0; i < area.getChildCount(); i++) offered.add((String) area.getChildAt(i).getTag());
		return offered;
	}

	/** Lays the offered card with this image name. */
	static void lay(Playfield playfield, String name) {
		LinearLayout area = (LinearLayout) playfield.findViewById(R.id.playerCardArea);
		// Clicks the first child whose tag matches. When several face-down backs share a tag, that
		// is the leftmost one.
		for (int i = 0; i < area.getChildCount(); i++)
			if (name.equals(area.getChildAt(i).getTag())) {
				area.getChildAt(i).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		// Lists what was offered, so a failing test shows the choices.
		throw new AssertionError(name + " not offered in " + offered(playfield));
	}

	/** The question of the dialog that the game shows. */
	static String asked() {
		// Reads the newest AlertDialog. If no dialog has been shown, this fails instead of
		// returning a message.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The card names that the screen handed on to Inspectcards. */
	static List<String> inspected(Activity from) {
		// Takes the next started intent and reads its IMAGE_NAMES extra; the order of the array is
		// kept.
		return Arrays.asList(shadowOf(from).getNextStartedActivity().getStringArrayExtra("IMAGE_NAMES"));
	}

	static void answer(int button) {
		// Clicks one of the dialog's buttons, such as AlertDialog.BUTTON_POSITIVE, and then idles
		// the looper so the answer's work is done.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Activity started(Activity from) throws Exception {
		return StartTest.start(shadowOf(from).getNextStartedActivity());
	}

	/**
	 * Opens the game and its history, and checks their labels and the second player's name in the
	 * test's language.
	 */
	static void checkLanguage(String lay, String pickUp, String deck, String history, String player2) throws Exception {
		// The language test classes don't run this class's @Before, so the setup is called on a
		// fresh instance here.
		new PlayfieldTest().mountStorage();
		Playfield playfield = play();
		assertEquals(player2, game(playfield).getPlayer2().getName());
		assertEquals(lay, text(playfield, R.id.button_lay));
		assertEquals(pickUp, text(playfield, R.id.button_pickup));
		assertTrue(text(playfield, R.id.deckOfCards).startsWith(deck));
		click(playfield, R.id.button_history);
		// History opens in its own activity, so its title is read from the started screen.
		assertEquals(history, text(started(playfield), R.id.historyHistoryTitle));
	}

	@Test
	public void newGameDealsToThePlayersSetInSettings() throws Exception {
		Playfield playfield = play();
		Game game = game(playfield);
		// Four players is the settings default, since only the name was stored.
		assertEquals(4, game.getLinkedListWithPlayers().size());
		// Counts every card: deck, played pile, thrown pile and each player's total must add up to
		// 52.
		int cards = game.getNumberOfCardsInDeck() + game.getNumberOfCardsInPlay() + game.getNumberOfCardsThrown();
		for (Player player : game.getLinkedListWithPlayers()) {
			assertEquals(3, player.getNumberOfCardsInHiddenHand());
			assertEquals(3, player.getNumberOfCardsInUpwardHand());
			cards += player.getNumberOfCardsTotal();
		}
		assertEquals(52, cards);
		assertEquals(3, game.getHumanPlayer().getNumberOfCardsInHand());
		// Checked against the count of views in the card area as first shown.
		assertEquals(11, ((LinearLayout) playfield.findViewById(R.id.playerCardArea)).getChildCount());
		assertTrue(playfield.findViewById(R.id.button_lay).isEnabled());

		// Those seated before the human have played, and the history has their moves.
		String history = game.getHistory();
		assertTrue(history.endsWith(LINE));
		String[] moves = history.substring(0, history.length() - LINE.length()).split("\n");
		// Moves are checked only when a card was played or thrown before the human's turn. Each
		// line must come from Player 2, 3 or 4, and the last from Player 4.
		if (game.getNumberOfCardsInPlay() + game.getNumberOfCardsThrown() > 0) {
			for (String move : moves) assertTrue(move, move.matches("Player [234]: .*"));
			assertTrue(moves[moves.length - 1].startsWith("Player 4: "));
		}

		// A new player count is stored and Playfield is opened again, which must deal a two-player
		// game.
		PreferenceManager.getDefaultSharedPreferences(playfield).edit().putString("players", "2").commit();
		playfield = play();
		assertEquals(2, game(playfield).getLinkedListWithPlayers().size());
		// With two players, the third and fourth seats are hidden but still take their space.
		assertEquals(View.INVISIBLE, playfield.findViewById(R.id.decks_player3).getVisibility());
		assertEquals(View.INVISIBLE, playfield.findViewById(R.id.player4).getVisibility());
	}

	@Test
	public void layOffersWhatBeatsThePileAndSameNumbersMayFollow() throws Exception {
		// On a 9, the 4 can't be laid while both 9s and the king beat it. Laying a 9 leaves only
		// the other 9 on offer, because only the same number may follow.
		Game arranged = arrange(0, "clubs_4", "hearts_9", "spades_9", "diamonds_king");
		set(arranged.getLinkedListWithPlayedCards(), "clubs_9");
		Playfield playfield = resume(arranged);
		click(playfield, R.id.button_lay);
		assertEquals(Arrays.asList("hearts_9", "spades_9", "diamonds_king"), offered(playfield));
		assertFalse(playfield.findViewById(R.id.button_chance).isEnabled());

		lay(playfield, "hearts_9");
		Game game = game(playfield);
		assertEquals("hearts_9", game.getLinkedListWithPlayedCards().getFirst().getImageName());
		assertEquals(Arrays.asList("spades_9"), offered(playfield));
		assertFalse(playfield.findViewById(R.id.button_lay).isEnabled());
		assertEquals("Done", text(playfield, R.id.button_chance));

		// "Done" ends the turn. Player 2, holding 3, 4 and 6, can't beat the 9 and takes the pile,
		// so the played pile is left empty.
		click(playfield, R.id.button_chance);
		assertEquals(Arrays.asList("clubs_4", "spades_9", "diamonds_king"), names(game.getHumanPlayer().getCardsLinkedListFromHand()));
		assertTrue(game.getHistory(), game.getHistory().endsWith(NAME + " laid 9.\nPlayer 2: picked up the pile. \n" + LINE));
		assertEquals(0, game.getNumberOfCardsInPlay());
	}

	@Test
	public void aCardThatDoesNotBeatThePileIsPickedUp() throws Exception {
		// The human's only cards are face-down, 3 then 8, on a King pile. Both are offered as
		// backs, and lay picks the leftmost. The revealed 3 loses, so the 3 and the King go into
		// the hand and one face-down card is left.
		Game arranged = arrange(0);
		setHidden(arranged.getHumanPlayer(), "clubs_3", "hearts_8");
		arranged.getHumanPlayer().getCardsLinkedListFromUpwardHand().clear();
		set(arranged.getLinkedListWithPlayedCards(), "clubs_king");
		Playfield playfield = resume(arranged);
		click(playfield, R.id.button_lay);
		assertEquals(Arrays.asList("baksida", "baksida"), offered(playfield));

		lay(playfield, "baksida");
		Game game = game(playfield);
		assertEquals(Arrays.asList("clubs_3", "clubs_king"), names(game.getHumanPlayer().getCardsLinkedListFromHand()));
		assertEquals(1, game.getHumanPlayer().getNumberOfCardsInHiddenHand());
		assertTrue(game.getHistory(), game.getHistory().contains(NAME + ": 3 doesn't beat King, the pile is picked up.\n"));
	}

	@Test
	public void chanceLaysTheDecksTopCard() throws Exception {
		// Chance lays the deck's only card, a Jack, on the 7. Player 2 can't beat it and takes the
		// 7 and the Jack after its 3, 4 and 6.
		Game arranged = arrange(0, "clubs_4", "spades_8", "hearts_queen");
		set(arranged.getLinkedListWithPlayedCards(), "clubs_7");
		setDeck(arranged, "hearts_jack");
		Playfield playfield = resume(arranged);
		click(playfield, R.id.button_chance);
		Game game = game(playfield);
		assertEquals(0, game.getNumberOfCardsInDeck());
		assertTrue(game.getHistory(), game.getHistory().endsWith(NAME + " laid Jack.\nPlayer 2: picked up the pile. \n" + LINE));
		assertEquals(Arrays.asList("diamonds_3", "diamonds_4", "diamonds_6", "clubs_7", "hearts_jack"),
				names(game.getPlayer2().getCardsLinkedListFromHand()));
		assertFalse(playfield.findViewById(R.id.button_chance).isEnabled());
	}

	@Test
	public void pickUpTakesThePileAndPassesTheTurn() throws Exception {
		// The first element of the played list is the top card. The human takes the King and the
		// 9, and the hand is shown sorted: 4, 8, 9, Queen, King. Player 2 then opens the empty
		// pile with its 3.
		Game arranged = arrange(0, "clubs_4", "spades_8", "hearts_queen");
		set(arranged.getLinkedListWithPlayedCards(), "clubs_king", "diamonds_9");
		Playfield playfield = resume(arranged);
		click(playfield, R.id.button_pickup);
		Game game = game(playfield);
		assertEquals(Arrays.asList("clubs_4", "spades_8", "diamonds_9", "hearts_queen", "clubs_king"),
				names(game.getHumanPlayer().getCardsLinkedListFromHand()));
		assertEquals(Arrays.asList("diamonds_3"), names(game.getLinkedListWithPlayedCards()));
		assertTrue(game.getHistory(), game.getHistory().endsWith(NAME + " picked up the pile.\nPlayer 2: laid 1 x 3. \n" + LINE));
	}

	@Test
	public void theGameResumesAfterLeavingItFromTheLayView() throws Exception {
		Playfield.saveGame(arrange(0, "clubs_4", "spades_8"));
		// The controller keeps one Playfield instance through pause and resume, so the same screen
		// can be checked after it comes back.
		ActivityController<Playfield> controller = Robolectric.buildActivity(Playfield.class).setup();
		click(controller.get(), R.id.button_lay);
		// Leaving while the lay view is open must not lay or lose any card.
		controller.pause().resume();
		assertEquals(Arrays.asList("clubs_4", "spades_8"), names(game(controller.get()).getHumanPlayer().getCardsLinkedListFromHand()));
	}

	@Test
	public void historyShowsTheGamesLog() throws Exception {
		Playfield playfield = play();
		click(playfield, R.id.button_history);
		Activity history = started(playfield);
		assertEquals("History", text(history, R.id.historyHistoryTitle));
		assertEquals(game(playfield).getHistory(), text(history, R.id.historyTextView));
	}

	@Test
	public void thePlayedAndThrownPilesCanBeInspected() throws Exception {
		Game arranged = arrange(0, "clubs_4");
		set(arranged.getLinkedListWithPlayedCards(), "clubs_king", "diamonds_9");
		set(arranged.getThrownCardsLinkedList(), "spades_10", "hearts_7", "clubs_2");
		Playfield playfield = resume(arranged);
		// The played pile opens a view with one child per card: 2 here.
		click(playfield, R.id.deckPlayedCards);
		Activity inspect = started(playfield);
		assertEquals(2, ((LinearLayout) inspect.findViewById(R.id.linearLayout1)).getChildCount());
		click(playfield, R.id.deckThrownCards);
		// The thrown pile was set as 10, 7, 2 and is handed on as 2, 7, 10, the reverse of the
		// list's order.
		assertEquals(Arrays.asList("clubs_2", "hearts_7", "spades_10"), inspected(playfield));
	}

	@Test
	public void quitAsksToContinueLater() throws Exception {
		Game arranged = arrange(0, "clubs_4", "spades_8", "hearts_queen");
		Playfield playfield = resume(arranged);
		click(playfield, R.id.button_quit);
		assertEquals("Continue this game later?", asked());
		// Answering yes saves the game and finishes the screen. Reopening then resumes the same
		// hand.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(playfield.isFinishing());
		assertTrue(Playfield.saveFile.exists());

		playfield = play();
		assertEquals(Arrays.asList("clubs_4", "spades_8", "hearts_queen"),
				names(game(playfield).getHumanPlayer().getCardsLinkedListFromHand()));
		click(playfield, R.id.button_quit);
		// Answering no finishes the screen and deletes the save. The next open deals afresh, with
		// 3 cards in each of the human's three hands: 9 in all.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(playfield.isFinishing());
		assertFalse(Playfield.saveFile.exists());
		assertEquals(9, game(play()).getHumanPlayer().getNumberOfCardsTotal());
	}

	@Test
	public void aSaveThatCannotBeReadGivesANewGame() throws Exception {
		// The file exists but isn't a game, so opening must fall back to a new deal of 9 cards
		// rather than fail.
		Files.write(Playfield.saveFile.toPath(), "not a game".getBytes());
		assertEquals(9, game(play()).getHumanPlayer().getNumberOfCardsTotal());
	}

	@Test
	public void theHumanOutOfCardsEndsTheGameAndTheHandsCanBeInspected() throws Exception {
		// A King on a 9 is the human's last card, so laying it ends the game.
		Playfield playfield = resume(lastCard("spades_king"));
		click(playfield, R.id.button_lay);
		lay(playfield, "spades_king");
		assertEquals("That's the game! Look at the field?", asked());
		answer(AlertDialog.BUTTON_POSITIVE);
		// Both action buttons are GONE once the human chooses to look at the field.
		assertEquals(View.GONE, playfield.findViewById(R.id.button_lay).getVisibility());
		assertEquals(View.GONE, playfield.findViewById(R.id.button_pickup).getVisibility());

		// Clicking Player 2's seat hands its hand on to the inspect screen.
		click(playfield, R.id.decks_player2);
		assertEquals(Arrays.asList("diamonds_3", "diamonds_4", "diamonds_6"), inspected(playfield));
	}

	@Test
	public void aLastCardThatMakesFourOfAKindEndsTheGame() throws Exception {
		// The pile holds three Kings, so the laid King makes four of a kind while it is the
		// human's last card.
		Game arranged = lastCard("spades_king");
		set(arranged.getLinkedListWithPlayedCards(), "clubs_king", "hearts_king", "diamonds_king");
		Playfield playfield = resume(arranged);
		click(playfield, R.id.button_lay);
		lay(playfield, "spades_king");
		assertEquals("That's the game! Look at the field?", asked());
	}

	@Test
	public void theHumanLastWithCardsIsTheCrapman() throws Exception {
		// It is Player 2's turn, and its only card is a 7. Laying it leaves the human as the last
		// player with cards, so the end dialog is already up on resume.
		Game arranged = arrange(1, "clubs_4", "spades_8", "hearts_queen");
		Player computer = arranged.getPlayer2();
		set(computer.getCardsLinkedListFromHand(), "diamonds_7");
		computer.getCardsLinkedListFromUpwardHand().clear();
		setHidden(computer);
		resume(arranged);
		assertEquals("That's the game! Look at the field?", asked());
	}

	@Test
	public void anEmptyNameInSettingsPlaysUnderTheDefaultName() throws Exception {
		// An empty name must be replaced by "Player 1".
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("playerName", "").commit();
		// Until a computer player has had the first turn.
		for (int i = 0; i < 20; i++) {
			// Each pass deals a fresh game, since no save is left behind. The loop stops at the
			// first deal in which the history holds more than LINE, that is, where a computer
			// moved before the human. After 20 deals without one, the test fails.
			Game game = game(play());
			assertEquals("Player 1", game.getHumanPlayer().getName());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			if (game.getHistory().length() > LINE.length()) return;
		}
		throw new AssertionError("the human always started");
	}
}
