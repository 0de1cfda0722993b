package com.welnonor.crapman.code;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;

public class Deck implements Serializable{
	protected LinkedList<Card> cards;
	
	public Deck(){
		cards = new LinkedList<Card>();
	}
	
	/**
	 * Removes and returns the top card from the deck.
	 * @return The top card of the deck.
	 */
	public Card drawTopCard(){
		// poll returns null when the deck is empty.
		return cards.poll();
	}
	
	public void addCard(Card card){
		// Added cards go on top and are drawn next.
		cards.addFirst(card);
	}
	
	/**
	 * The given hand keeps its cards, since its live list is read. They land reversed, with its
	 * last card on top.
	 */
	public void addHand(Hand hand){
		LinkedList<Card> toAdd = hand.getCardsLinkedList();
		for(Card card : toAdd)
			this.addCard(card);
	}
	
	public void shuffle(){
		Collections.shuffle(this.cards);
	}
	
	public int getNumberOfCards(){
		return this.cards.size();
	}
}
