/*
 * A mutable pile of cards kept in a LinkedList. Its queries split cards into special numbers (2, 5
 * and 10) and normal ones, and its methods move cards out into new Hand objects. Cards are added
 * at the front, so the order reflects when they arrived until sortCards reorders them by
 * Card.compareTo. The AI strategies read a hand through the has and getLowest queries and take
 * cards with layAllCardsWithNumber, which changes this hand.
 */
package com.welnonor.crapman.code;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;

public class Hand implements Serializable{
	protected LinkedList<Card> cards;
	
	public Hand(){
		cards = new LinkedList<Card>();
	}
	
	public void addCard(Card card){
		cards.addFirst(card);
	}
	
	public void addHand(Hand hand){
		// The source hand is emptied. Each card goes to the front, so adding A, B, C leaves this
		// hand starting with C, B, A.
		if(hand.getNumberOfCards() > 0){
			LinkedList<Card> toAdd = hand.takeAllCards();
			for(Card card : toAdd)
				this.addCard(card);
		}
	}
	
	/**
	 * Returns the live list, so a caller that changes it changes the hand.
	 */
	public LinkedList<Card> getCardsLinkedList(){
		return cards;
	}
	
	public int getLowestNormalCardNumber(){
		if(this.getNumberOfCards() > 0){
			// The search starts at 100 so that any normal card beats it. A hand holding only 2, 5
			// and 10 therefore returns 100, and an empty hand returns -1.
			int lowest = 100;
			for(int i = 0; i < this.getNumberOfCards(); i++){
				int current = cards.get(i).getNumber();
				if(current != 2
						&&current != 5
						&&current != 10)
					if(current < lowest) lowest = current;
			}
			return lowest;
		} else return -1;
	}
	
	public int getHighestNormalCardNumber(){
		if(this.getNumberOfCards() > 0){
			// Likewise, a hand of only specials returns 0, and an empty hand returns -1.
			int highest = 0;
			for(int i = 0; i < this.getNumberOfCards(); i++){
				int current = cards.get(i).getNumber();
				if(current != 2
						&&current != 5
						&&current != 10)
					if(current > highest) highest = current;
			}
			return highest;
		} else return -1;
	}
	
	public Card getLowestNormalCard(){
		Card result = null;
		for(Card card : cards)
			if(card.getNumber() == this.getLowestNormalCardNumber()){
				result = card;
				break;
			}
		return result;
	}
	
	public Card getHighestNormalCard(){
		Card result = null;
		for(Card card : cards)
			if(card.getNumber() == this.getHighestNormalCardNumber()){
				result = card;
				break;
			}
		return result;
	}
	
	public int getNumberOfCards(){
		return cards.size();
	}
	
	public int getNumberOfCardsWithNumber(int number){
		int amount = 0;
		if(this.hasCardNumber(number)){
			for(int i = 0; i < this.getNumberOfCards(); i++)
				if (cards.get(i).getNumber() == number)
					amount++;
		}
		return amount;
	}
	
	/**
	 * Returns a new Hand with all the cards with valued as 'number' removed from this hand. If this hand is empty or do not have any cards of that value, an empty Hand is returned.
	 */
	public Hand layAllCardsWithNumber(int number){
		Hand toLay = new Hand();
		if(hasCardNumber(number)){
			// After each removal the scan restarts from index 0, because removing a card shifts
			// the later indices. For 7, 3, 7, the first pass takes index 0 and the second takes
			// the 7 now at index 1.
			while(this.hasCardNumber(number)){
				for(int i = 0; i < this.getNumberOfCards(); i++)
					if(cards.get(i).getNumber() == number){
						toLay.addCard(cards.remove(i));
						break;
					}
			}
		}
		return toLay;
	}
	
	public Hand layAllCardsWithNumber(Value value){
		return layAllCardsWithNumber(value.getNumber());
	}
	
	public boolean hasCardNumber(int number){
		boolean found = false;
		for(Card card : cards)
			if(card.getNumber() == number){
				found = true;
				break;
			}
		return found;
	}
	
	public boolean hasCard(Sign sign, int number){
		boolean found = false;
		for(Card card : cards)
			if(card.getSign().equals(sign) && card.getNumber() == number){
				found = true;
				break;
			}
		return found;
	}
	
	public boolean hasCard(Sign sign, Value number){
		boolean found = false;
		for(Card card : cards)
			if(card.getSign().equals(sign) && card.getNumber() == number.getNumber()){
				found = true;
				break;
			}
		return found;
	}
	
	// Takes all cards out of this hand and returns them.
	private LinkedList<Card> takeAllCards(){
		// Copies the list before clearing, so the returned list survives emptyHand.
		LinkedList<Card> temp = new LinkedList<Card>(cards);
		this.emptyHand();
		return temp;
	}
	
	private void emptyHand(){
		while(cards.size() > 0)
			cards.removeFirst();
	}

	public boolean hasNormalCard(){
		boolean found = false;
		for(Card card : cards)
			if(isNormalCard(card)){
				found = true;
				break;
			}
		return found;
	}
	
	public boolean hasHigherOrEqualNormalCardThan(int number){
		boolean found = false;
		if(this.hasNormalCard()){
			for(Card card : cards){
				if(isNormalCard(card))
					if(card.getNumber() >= number){
						found = true;
						break;
					}
			}
		}
		return found;
	}
	
	/**
	 * Only 2, 5 and 10 are special. Every other number, including the ace as 14, counts as normal.
	 */
	public static boolean isNormalCard(int number){
		 return number != 2
			&&number != 5
			&&number != 10;
	}
	
	public static boolean isNormalCard(Card card){
		return isNormalCard(card.getNumber());
	}
	
	public static boolean isNormalCard(Value value){
		return isNormalCard(value.getNumber());
	}
	
	public boolean hasSpecialCard(){
		boolean found = false;
		for(Card card : cards)
			if(card.getNumber() == 2
					|| card.getNumber() == 5
					|| card.getNumber() == 10){
				found = true;
				break;
			}
		return found;
	}
	
	public boolean hasTwo(){
		return this.hasCardNumber(2);
	}
	
	public boolean hasFive(){
		return this.hasCardNumber(5);
	}
	
	public boolean hasTen(){
		return this.hasCardNumber(10);
	}
	
	public void sortCards(){
		Collections.sort(cards);
	}
	
	public static boolean isTwo(Card card){
		return card.getNumber() == 2;
	}
	
	public static boolean isFive(Card card){
		return card.getNumber() == 5;
	}
	
	public static boolean isTen(Card card){
		return card.getNumber() == 10;
	}
	
	public static boolean isSpecial(Card laid){
		return (isTwo(laid) || isTen(laid) || isFive(laid));
	}
	
	/**
	 * True for a normal card below an ace. Also true for a special card when this hand still holds
	 * a normal card below an ace.
	 */
	public boolean canGoOutOn(Card card){
		return (isNormalCard(card) && card.getNumber() != 14) 
			|| (this.hasNormalCard() && this.getLowestNormalCardNumber() < 14 
				&& (isTwo(card) || isFive(card) || isTen(card)));
	}
}
