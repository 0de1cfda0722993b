/*
 * Holds the state of one card game: the seat-ordered player list, the draw deck, the pile cards
 * are laid on (played), the discard pile (thrown), whose turn it is, and a running history text.
 * The constructor chooses message templates for the language, seats two to four players with the
 * human first, deals, and then picks the starting seat. After that, callers drive each turn with
 * the protected methods: lay a hand, refill to three cards, test for four alike, turn the pile
 * away or pick it up, remove a finished player, then advance the turn index. The class is
 * Serializable, so a whole game in progress can be written out and restored as one object.
 */
package com.welnonor.crapman;

import com.welnonor.crapman.code.AiPlayer;
import com.welnonor.crapman.code.AiRules;
import com.welnonor.crapman.code.Card;
import com.welnonor.crapman.code.Deck;
import com.welnonor.crapman.code.Hand;
import com.welnonor.crapman.code.HiddenHand;
import com.welnonor.crapman.code.Player;
import com.welnonor.crapman.code.Sign;
import com.welnonor.crapman.code.Value;
import com.welnonor.crapman.code.VisibleDeck;
import com.welnonor.crapman.code.VisibleHand;

import java.io.Serializable;
import java.util.LinkedList;

public class Game implements Serializable{
	private static final long serialVersionUID = -1098724617811143277L;
	
	/**
	 * These templates are static: each constructor call overwrites them for every Game instance,
	 * and they are not part of the serialized state. For example, placeString with "Player 3" and
	 * 2 gives "Player 3 took place 2!".
	 */
	private static String winnerString = "%s is the winner!";
	private static String placeString = "%1$s took place %2$s!";
	private static String crapmanString = " And %s is the crapman!";
	private static String playerString = "Player ";
	
	private String humanPlayerName; 
	/**
	 * turnIndex is a position in players; because finished players are removed from that list, the
	 * same seat can hold a different player later in the game.
	 */
	private int numplayers, turnIndex;
	private AiRules aiLevel;
	protected int resumes=0;
	protected int validCardsLaidByHumanPlayerInThisTurn = 0;
	private Player player2, player3, player4, humanPlayer;
	private LinkedList<Player> players = new LinkedList<Player>();
	private Deck deck = new Deck();
	/**
	 * played is the pile that hands are laid on during play; thrown collects the cards cleared
	 * away by turnAwayPlayed.
	 */
	private VisibleDeck played = new VisibleDeck(), thrown = new VisibleDeck();
	
	private String history = "";
	
	/**
	 * Main game constructor
	 */
	public Game(int numberOfPlayers, AiRules ai, String playerName){		
		this.humanPlayerName = playerName;
		numplayers = numberOfPlayers;
		aiLevel = ai;
		
		if(!Playfield.language.equalsIgnoreCase(Playfield.enLanguage)){
			if(Playfield.language.equalsIgnoreCase(Playfield.svLanguage)){
				winnerString = "%s vinner!";
				placeString = "%1$s kom på plats %2$s!";
				crapmanString = " %s är skitgubben!";
				playerString = "Spelare ";
			} else if(Playfield.language.equalsIgnoreCase(Playfield.geLanguage)){
				winnerString = "%s gewinnt!";
				placeString = "%1$s belegt Platz %2$s!";
				crapmanString = " Und %s ist der Crapman!";
				playerString = "Spieler ";
			} else if(Playfield.language.equalsIgnoreCase(Playfield.frLanguage)){
				winnerString = "%s gagne !";
				placeString = "%1$s prend la place %2$s !";
				crapmanString = " Et %s est le crapman !";
				playerString = "Joueur ";
			} 
		}
		
		// Dealing must come before fixPlayerOrder, because the start seat is found by inspecting
		// the cards in each player's hand.
		createPlayersAndDeal();
		fixPlayerOrder();
	}
	
	protected int getTurnIndex(){
		return turnIndex;
	}
	
	/**
	 * Pass players.size() as it was before the turn. If a player was removed meanwhile, the index
	 * is not advanced, because the next player has already slid into the current slot. Example: 4
	 * players, turnIndex 1, seat 1 finishes, size is now 3 < 4, so the index stays 1 and points at
	 * the former seat 2. An index past the end wraps to 0.
	 */
	protected void nextTurnIndex(int playersBefore){
		if(players.size()>=playersBefore)
			turnIndex++;
		if(turnIndex > players.size() - 1)
			turnIndex = 0;
	}
	
	/**
	 * Moves the top deck card straight onto the played pile; with an empty deck nothing happens.
	 */
	protected void chanceCardTaken(){
		if(deck.getNumberOfCards() > 0){
			Card card = deck.drawTopCard();
			this.played.addCard(card);
		}
	}
	
	public Player getHumanPlayer(){
		return humanPlayer;
	}
	
	public Card drawTopCardFromDeck(){
		return deck.drawTopCard();
	}
	
	public Player getPlayer2(){
		return player2;
	}
	
	public Player getPlayer3(){
		return player3;
	}
	
	public Player getPlayer4(){
		return player4;
	}
	
	public int getNumberOfCardsInDeck(){
		return deck.getNumberOfCards();
	}
	public int getNumberOfCardsInPlay(){
		return played.getNumberOfCards();
	}
	public LinkedList<Card> getPlayedCardsLinkedList(){
		return played.getAllCardsLinkedList();
	}
	public LinkedList<Card> getThrownCardsLinkedList(){
		return thrown.getAllCardsLinkedList();
	}
	
	
	public int getNumberOfCardsThrown(){
		return thrown.getNumberOfCards();
	}
	
	
	
	protected void currentPlayerPutDown(Hand theHand){
		this.played.addHand(theHand);
	}
	
	/**
	 * Fills the current player's hand up to three cards, and stops early once the deck runs out.
	 */
	protected void currentPlayerDrawCardsUntilHaveThree(){
		if(players.size()>0){
			Card drawnCard;
			
			//If currentPlayer has less than 3 cards, fill up with a card drawn from the deck.
			if(players.get(turnIndex).getNumberOfCardsInHand() < 3 && deck.getNumberOfCards() > 0)
				while(players.get(turnIndex).getNumberOfCardsInHand() < 3 && deck.getNumberOfCards() > 0){
					drawnCard = deck.drawTopCard();
					players.get(turnIndex).addCardToHand(drawnCard);
				}
		}
	}
	
	/**
	 * Compares the number of the first four entries in the played list. With three or fewer cards
	 * it always answers false.
	 */
	protected boolean fourTopOnesAreTheSame(){
		if(played.getNumberOfCards() > 3)
			if(played.getAllCardsLinkedList().get(0).getNumber() == played.getAllCardsLinkedList().get(1).getNumber() 
					&& 
					played.getAllCardsLinkedList().get(0).getNumber() == played.getAllCardsLinkedList().get(2).getNumber()  
					&& 
					played.getAllCardsLinkedList().get(0).getNumber() == played.getAllCardsLinkedList().get(3).getNumber()){
				return true;
			}
		return false;
	}
	
	/**
	 * The cards must be copied to thrown before emptyDeck runs, or they would be lost.
	 */
	protected void turnAwayPlayed(){
		for(Card c : played.getAllCardsLinkedList())
			this.thrown.addCard(c);
		played.emptyDeck();
	}
	
	/**
	 * The current player takes the whole played pile, and then also the hand they just tried to
	 * lay, when that hand is not empty.
	 */
	protected void currentPlayerPickupPlayed(Hand laidHand){
		for(Card c : played.getAllCardsLinkedList())
			players.get(turnIndex).addCardToHand(c);
		played.emptyDeck();
		if(laidHand.getNumberOfCards()>0)
			players.get(turnIndex).addHandToHand(laidHand);
	}
	
	/**
	 * A player leaves only when their hand, upward hand and hidden hand are all empty.
	 * declareWinner runs before remove because it counts the victor among the remaining players.
	 * The method returns an empty string when nobody is removed.
	 */
	protected String removePlayerIfOutOfCards(Player player){
		String toReturn = "";
		if(player.getNumberOfCardsInHand() == 0 
				&&
				player.getNumberOfCardsInUpwardHand() == 0
				&&
				player.getNumberOfCardsInHiddenHand() == 0){			
			for(int i = 0; i<players.size(); i++){
				if(players.get(i).equals(player)){
					toReturn = this.declareWinner(player);
					players.remove(i);
					return toReturn;
				}
			}
		}
		return toReturn;
	}
	
	/**
	 * The place is numplayers - currentPlayers + 1. Example: 4 players with 3 still in play gives
	 * "took place 2". The first one out gets winnerString instead. When only two remain, the other
	 * player, matched by name with case ignored, is also named as the crapman.
	 */
	private String declareWinner(Player victor){
		int currentPlayers = players.size();
		String toReturn="";
		if(currentPlayers == numplayers)
			toReturn += String.format(winnerString, victor.getName());
		else{
			toReturn += String.format(placeString, victor.getName(), (numplayers-currentPlayers+1));
		}
		if(currentPlayers == 2){
			for(Player p : players){
				if(!p.getName().equalsIgnoreCase(victor.getName())){
					toReturn += String.format(crapmanString, p.getName());
				}
			}
		}
		return toReturn;
	}
	
	private void fixPlayerOrder(){
		/*
		 * Finds the player holding the lowest normal card, preferring hearts.
		 * This player starts the game.
		 */
		int[] lowestValues = new int[players.size()];
		// -1 marks that no starting seat has been found yet.
		int startPosition=-1;
		
		for(int i = 0; i<players.size(); i++)
			lowestValues[i] = players.get(i).getLowestNormalCardNumberFromHand();
		
		// If no player's lowest value passes Hand.isNormalCard, lowest stays 16.
		int lowest = 16;
		for(int temp : lowestValues)
			if(temp<lowest && Hand.isNormalCard(temp))
				lowest = temp;
		
		for(int i = 0; i<players.size(); i++){
			// Hearts are tried first (Sign.Hjarter). Only when no player holds that value in
			// hearts does the second loop accept the value in any suit.
			if(players.get(i).hasCardInHand(Sign.Hjarter, lowest)){
				startPosition = i;
				break;
			}
		}	
		
		if(startPosition<0){
			for(int i = 0; i<players.size(); i++){
				if(players.get(i).hasCardNumberInHand(lowest)){
					startPosition = i;
					break;
				}
			}	
		}
		turnIndex = startPosition;
	}
	
	/**
	 * Method for filling the deck with a card for every sign and value
	 */
	private void createAndShuffleDeck(){
		// Adds one card for each Sign and Value pair. The deck is shuffled afterwards, in
		// createPlayersAndDeal.
		for(Sign s : Sign.getAllSignsLinkedList())
			for(Value number : Value.getAllValuesLinkedList())
				deck.addCard(new Card(s, number));
	}
	
	/**
	 * Method for creating players and giving them cards
	 */
	private void createPlayersAndDeal(){
		// Players are added in seat order: the human at index 0, then player2, player3 and player4
		// as numplayers allows.
		humanPlayer = new Player(new Hand(), new VisibleHand(), new HiddenHand(), humanPlayerName);
		players.add(humanPlayer);
	
		player2 = new AiPlayer(new Hand(), new VisibleHand(), new HiddenHand(), playerString+2, aiLevel);
		players.add(player2);
	
		if(numplayers > 2){
		player3 = new AiPlayer(new Hand(), new VisibleHand(), new HiddenHand(), playerString+3, aiLevel);
		players.add(player3);}
	
		if(numplayers > 3){
		player4 = new AiPlayer(new Hand(), new VisibleHand(), new HiddenHand(), playerString+4, aiLevel);
		players.add(player4);}
	
		createAndShuffleDeck();
		deck.shuffle();
	
		// Each player gets three cards in hand, then three hidden and three upward cards dealt
		// alternately, so each player takes nine cards from the deck.
		for(Player p : players){
			for(int i = 0; i < 3; i++)
				p.addCardToHand(deck.drawTopCard());
			for(int i = 0; i < 3; i++){
				p.addCardToHiddenHand(deck.drawTopCard());
				p.addCardToUpwardHand(deck.drawTopCard());
			}
		}
	}
	
	public LinkedList<Player> getLinkedListWithPlayers(){
		return players;
	}
	
	public LinkedList<Card> getLinkedListWithPlayedCards(){
		return played.getAllCardsLinkedList();
	}
	
	/**
	 * Like currentPlayerPickupPlayed, but the pile always goes to the human player and there is no
	 * laid hand to return.
	 */
	public void humanPlayerPickup(){
		for(Card c : played.getAllCardsLinkedList())
			humanPlayer.addCardToHand(c);	
		
		played.emptyDeck();
	}
	
	public Card drawTopDeckCard(){
		return deck.drawTopCard();
	}
	
	public void addLineToHistory(String newLine){
		// Each entry ends with a newline, so getHistory returns one line per event.
		this.history += newLine + "\n";
	}
	
	public String getHistory(){
		return history;
	}
	
	/**
	 * Leaves exactly the last player in the list, so gameIsOnGoing then returns false.
	 */
	protected void removeAllPlayers(){
		while(players.size()>1){
			players.remove(0);
		}
	}
	
	public int getNumPlayers(){
		return numplayers;
	}
	
	/**
	 * The game continues only while the human still holds some cards and at least two players
	 * remain.
	 */
	public boolean gameIsOnGoing(){		
		return (getHumanPlayer().getNumberOfCardsTotal() > 0) && players.size() > 1;
	}
}
