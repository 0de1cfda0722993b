package com.welnonor.crapman.code;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * The face-down cards a player has on the table.
 */
public class HiddenHand implements Serializable{
	private LinkedList<Card> cards;
	
	public HiddenHand(){
		cards = new LinkedList<Card>();
	}
	
	/**
	 * Adds a card to the end of the hand.
	 */
	public void addCard(Card card){
		cards.add(card);
	}
	
	private Card drawCard(int index){
		return cards.remove(index);
	}
	
	public Card drawLeftCard(){
		// Null when no cards are left.
		return ( this.getNumberOfCards() > 0 ? this.drawCard(0) : null);
	}
	
	public Card drawMiddleCard(){
		// A middle card exists only with exactly three cards; otherwise the rightmost is drawn.
		return (this.getNumberOfCards() == 3 ? this.drawCard(1) : this.drawRightCard());
	}
	
	public Card drawRightCard(){
		// With one card left, right and left are the same card; with none, this gives null.
		return (this.getNumberOfCards() > 1 ? this.drawCard(this.getNumberOfCards()-1) : this.drawLeftCard());
	}
	
	public int getNumberOfCards(){
		return cards.size();
	}
	
	/**
	 * Returns the live list, so changes to it alter this hand.
	 */
	public LinkedList<Card> getAllCardsLinkedList(){
		return cards;
	}
}
