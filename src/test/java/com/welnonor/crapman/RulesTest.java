/*
 * Tests the rules behind the game's moves in two ways. Some tests play arranged games through
 * Playfield, with PlayfieldTest's helpers. Others call AiLevel1, AiPlayer and Game directly with
 * hands built from image names. The examples trace special cards, how the computer picks its
 * cards, who starts, and the order in which players place.
 */
package com.welnonor.crapman;

import static com.welnonor.crapman.PlayfieldTest.LINE;
import static com.welnonor.crapman.PlayfieldTest.NAME;
import static com.welnonor.crapman.PlayfieldTest.arrange;
import static com.welnonor.crapman.PlayfieldTest.card;
import static com.welnonor.crapman.PlayfieldTest.click;
import static com.welnonor.crapman.PlayfieldTest.game;
import static com.welnonor.crapman.PlayfieldTest.lastCard;
import static com.welnonor.crapman.PlayfieldTest.lay;
import static com.welnonor.crapman.PlayfieldTest.names;
import static com.welnonor.crapman.PlayfieldTest.offered;
import static com.welnonor.crapman.PlayfieldTest.resume;
import static com.welnonor.crapman.PlayfieldTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welnonor.crapman.code.AiLevel1;
import com.welnonor.crapman.code.AiPlayer;
import com.welnonor.crapman.code.Hand;
import com.welnonor.crapman.code.HiddenHand;
import com.welnonor.crapman.code.Player;
import com.welnonor.crapman.code.Sign;
import com.welnonor.crapman.code.VisibleHand;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the game's moves rest on: in Playfield, Game, AiPlayer and AiLevel1. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Before
	public void mountStorage() {
		// Uses PlayfieldTest's setup: mounted storage, no save and the name Anna.
		new PlayfieldTest().mountStorage();
	}

	private static Hand hand(String... names) {
		// Cards are added in the order given. sorted sorts the hand itself before reading the
		// names.
		Hand hand = new Hand();
		for (String name : names) hand.addCard(card(name));
		return hand;
	}

	private static List<String> sorted(Hand hand) {
		hand.sortCards();
		return names(hand.getCardsLinkedList());
	}

	@Test
	public void twoTenAndFourOfAKindLetTheHumanPlayAgain() throws Exception {
		// A 2 on a King lets the human lay again, and this time every remaining card is offered,
		// the 3 included. The 10 then throws the pile, King, 2 and 10, which is 3 cards. No round
		// is closed, so the history is only LINE, and lay stays enabled.
		Game arranged = arrange(0, "clubs_2", "hearts_3", "diamonds_8", "spades_10");
		set(arranged.getLinkedListWithPlayedCards(), "clubs_king");
		Playfield playfield = resume(arranged);
		click(playfield, R.id.button_lay);
		lay(playfield, "clubs_2");
		click(playfield, R.id.button_lay);
		assertEquals(Arrays.asList("hearts_3", "diamonds_8", "spades_10"), offered(playfield));
		lay(playfield, "spades_10");
		Game game = game(playfield);
		assertEquals(0, game.getNumberOfCardsInPlay());
		assertEquals(3, game.getNumberOfCardsThrown());
		assertTrue(playfield.findViewById(R.id.button_lay).isEnabled());
		assertEquals(LINE, game.getHistory());

		// Three 8s on the pile plus the human's 8 make four of a kind. All 4 are thrown, the 3
		// stays in hand and the human may lay again.
		arranged = arrange(0, "spades_8", "hearts_3");
		set(arranged.getLinkedListWithPlayedCards(), "clubs_8", "diamonds_8", "hearts_8");
		playfield = resume(arranged);
		click(playfield, R.id.button_lay);
		lay(playfield, "spades_8");
		game = game(playfield);
		assertEquals(4, game.getNumberOfCardsThrown());
		assertEquals(Arrays.asList("hearts_3"), names(game.getHumanPlayer().getCardsLinkedListFromHand()));
		assertTrue(playfield.findViewById(R.id.button_lay).isEnabled());
	}

	@Test
	public void aFiveIsPlayedThrough() throws Exception {
		// The top card is the 5, with a 9 beneath it. Only the Jack and the 10 are offered, as if
		// the 9 were on top, while the 3 and the 7 are not.
		Game arranged = arrange(0, "clubs_3", "hearts_7", "spades_jack", "diamonds_10");
		set(arranged.getLinkedListWithPlayedCards(), "clubs_5", "diamonds_9");
		Playfield playfield = resume(arranged);
		click(playfield, R.id.button_lay);
		assertEquals(Arrays.asList("spades_jack", "diamonds_10"), offered(playfield));

		// The computer faces the same pile with 7 and Jack and lays the Jack.
		arranged = arrange(1, "clubs_3");
		set(arranged.getPlayer2().getCardsLinkedListFromHand(), "hearts_7", "spades_jack");
		set(arranged.getLinkedListWithPlayedCards(), "clubs_5", "diamonds_9");
		String history = game(resume(arranged)).getHistory();
		assertEquals("Player 2: laid 1 x Jack. \n" + LINE, history);
	}

	@Test
	public void noGoingOutOnASpecialCardOrAnAce() throws Exception {
		// Each pass ends with a 10 or an Ace as the last card on a 9. The game goes on, and the
		// human holds that card and the 9.
		for (String last : new String[] {"hearts_10", "hearts_ace"}) {
			Playfield playfield = resume(lastCard(last));
			click(playfield, R.id.button_lay);
			lay(playfield, last);
			Game game = game(playfield);
			assertTrue(game.gameIsOnGoing());
			assertTrue(names(game.getHumanPlayer().getCardsLinkedListFromHand()).containsAll(Arrays.asList(last, "clubs_9")));
		}
	}

	@Test
	public void aComputerLayingATwoPlaysAgain() throws Exception {
		// Player 2 holds only a 2, with face-up 7, 8 and 9. It lays the 2, plays again from its
		// face-up cards with the 7, and the pile lists the 7 on top of the 2.
		Game arranged = arrange(1, "clubs_3");
		Player computer = arranged.getPlayer2();
		set(computer.getCardsLinkedListFromHand(), "clubs_2");
		set(computer.getCardsLinkedListFromUpwardHand(), "diamonds_7", "diamonds_8", "diamonds_9");
		Game game = game(resume(arranged));
		assertEquals("Player 2: laid 1 x 2 and plays again: laid 1 x 7. \n" + LINE, game.getHistory());
		assertEquals(Arrays.asList("diamonds_7", "clubs_2"), names(game.getLinkedListWithPlayedCards()));
	}

	@Test
	public void theComputerChoosesItsCards() {
		AiLevel1 ai = new AiLevel1();
		// On a 6, both 7s go together while the 3 and the King stay. On an 8, only the 9 goes.
		assertEquals(Arrays.asList("hearts_7", "clubs_7"), sorted(ai.onNormal(6, 9, hand("clubs_3", "hearts_7", "clubs_7", "spades_king"))));
		assertEquals(Arrays.asList("spades_9"), sorted(ai.onNormal(8, 9, hand("clubs_3", "spades_9", "spades_king"))));
		// Aces are held back while they are the last cards.
		assertEquals(0, ai.onNormal(12, 2, hand("hearts_ace", "clubs_ace")).getNumberOfCards());
		// The same two Aces on a 12: with 2 as the second argument none are laid, and with 5 both
		// are.
		assertEquals(2, ai.onNormal(12, 5, hand("hearts_ace", "clubs_ace")).getNumberOfCards());
		// Nothing beats the pile: a ten goes while a normal card below the ace stays.
		assertEquals(Arrays.asList("hearts_10"), sorted(ai.onNormal(12, 9, hand("hearts_10", "clubs_4"))));

		// When the pile is empty: from 2, 5, 4 and King the 4 goes; from 2, 5, 10 and Ace the 5
		// goes; from 2 and 10 the 10 goes; and a lone Ace is kept.
		assertEquals(Arrays.asList("clubs_4"), sorted(ai.onNothing(hand("clubs_2", "hearts_5", "clubs_4", "spades_king"))));
		assertEquals(Arrays.asList("hearts_5"), sorted(ai.onNothing(hand("clubs_2", "hearts_5", "spades_10", "spades_ace"))));
		assertEquals(Arrays.asList("spades_10"), sorted(ai.onNothing(hand("clubs_2", "spades_10"))));
		assertEquals(0, ai.onNothing(hand("spades_ace")).getNumberOfCards());
	}

	@Test
	public void theComputerPlaysItsHandThenFaceUpThenFaceDownCards() {
		HiddenHand hidden = new HiddenHand();
		hidden.addCard(card("hearts_4"));
		hidden.addCard(card("clubs_queen"));
		VisibleHand up = new VisibleHand();
		up.addCard(card("spades_6"));
		up.addCard(card("spades_jack"));
		AiPlayer computer = new AiPlayer(hand("diamonds_8"), up, hidden, "Player 2", new AiLevel1());
		// The 8 comes first from the hand. Once the hand is empty, the face-up Jack beats the 7
		// and the 6 goes on -1. Then the face-down cards go, the Queen (added last) before the 4,
		// until an empty result shows nothing is left.
		assertEquals(Arrays.asList("diamonds_8"), sorted(computer.playOn(7)));
		assertEquals(Arrays.asList("spades_jack"), sorted(computer.playOn(7)));
		assertEquals(Arrays.asList("spades_6"), sorted(computer.playOn(-1)));
		assertEquals(Arrays.asList("clubs_queen"), sorted(computer.playOn(7)));
		assertEquals(Arrays.asList("hearts_4"), sorted(computer.playOn(-1)));
		assertEquals(0, computer.playOn(-1).getNumberOfCards());
	}

	@Test
	public void theHolderOfTheLowestNormalCardStarts() {
		// Fifty random deals. The lowest normal number over all hands is found, starting from 16,
		// above every card number. The starter must hold that number, and must hold the heart of
		// it whenever any player does.
		for (int i = 0; i < 50; i++) {
			Game game = new Game(4, new AiLevel1(), NAME);
			int lowest = 16;
			boolean heart = false;
			for (Player player : game.getLinkedListWithPlayers()) {
				int number = player.getLowestNormalCardNumberFromHand();
				if (number < lowest) lowest = number;
			}
			for (Player player : game.getLinkedListWithPlayers()) heart |= player.hasCardInHand(Sign.Hjarter, lowest);
			Player starter = game.getLinkedListWithPlayers().get(game.getTurnIndex());
			assertTrue(heart ? starter.hasCardInHand(Sign.Hjarter, lowest) : starter.hasCardNumberInHand(lowest));
		}
	}

	@Test
	public void placesAndTheCrapman() {
		Game game = new Game(4, new AiLevel1(), NAME);
		List<Player> players = game.getLinkedListWithPlayers();
		String[] expected = {"Player 4 is the winner!", "Player 2 took place 2!",
				NAME + " took place 3! And Player 3 is the crapman!"};
		// Players leave in seat order 3, 1, 0. After each leaves, the turn must pass to the named
		// player, skipping the seats already out.
		String[] next = {NAME, "Player 3", "Player 3"};
		int[] out = {3, 1, 0};
		for (int i = 0; i < out.length; i++) {
			Player player = players.get(out[i]);
			// A player who still holds cards is not removed, and the empty string comes back.
			assertEquals("", game.removePlayerIfOutOfCards(player));
			player.getCardsLinkedListFromHand().clear();
			player.getCardsLinkedListFromUpwardHand().clear();
			while (player.getNumberOfCardsInHiddenHand() > 0) player.drawLeftCardFromHiddenHand();
			int before = players.size();
			while (game.getTurnIndex() != out[i]) game.nextTurnIndex(before);
			assertEquals(expected[i], game.removePlayerIfOutOfCards(player));
			game.nextTurnIndex(before);
			assertEquals(next[i], players.get(game.getTurnIndex()).getName());
		}
		// With three of four players out, the last one is the crapman and the game is over.
		assertTrue(!game.gameIsOnGoing());
	}
}
