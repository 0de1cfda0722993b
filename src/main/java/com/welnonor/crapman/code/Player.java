/*
 * Models one participant as a name plus three card groups: a private hand, a face-up table group
 * and a face-down table group. Nearly every method answers a game query by forwarding it to one of
 * these groups. The face-down group can only be drawn from once both the hand and the face-up
 * group are empty. Before that, the draw methods return null and leave it untouched. Because the
 * class is Serializable, the three groups and the name must be serializable as well for a Player
 * to be written out.
 */
package com.welnonor.crapman.code;

import java.io.Serializable;
import java.util.LinkedList;

public class Player
implements Serializable{
	
	/**
	 * These defaults are overwritten by the only constructor, so every Player ends up holding
	 * exactly the objects the caller passed in.
	 */
	protected Hand hand = new Hand();
	protected VisibleHand tableUpwards = new VisibleHand();
	protected HiddenHand tableDownwards = new HiddenHand();
	protected String name;
	

	public Player(Hand toHand, VisibleHand toTableUpwards, HiddenHand toTableDownwards, String theName){
		this.hand = toHand;
		this.tableUpwards = toTableUpwards;
		this.tableDownwards = toTableDownwards;
		this.name = theName;
	}
	public Hand playOn(int number){
		return null;
	}
	public String getName(){
		return name;
	}
	public void addCardToHiddenHand(Card card){
		this.tableDownwards.addCard(card);
	}
	/**
	 * Draws only when the hand and the face-up group are both empty. For example, with 2 cards
	 * still in hand this returns null and the face-down count stays the same. The middle and right
	 * variants below follow the same rule.
	 */
	public Card drawLeftCardFromHiddenHand(){
		return (hand.getNumberOfCards()==0 && tableUpwards.getNumberOfCards()==0)?
				tableDownwards.drawLeftCard(): null;
	}
	public Card drawMiddleCardFromHiddenHand(){
		return (hand.getNumberOfCards()==0 && tableUpwards.getNumberOfCards()==0)?
				tableDownwards.drawMiddleCard(): null;
	}
	public Card drawRightCardFromHiddenHand(){
		return (hand.getNumberOfCards()==0 && tableUpwards.getNumberOfCards()==0)?
				tableDownwards.drawRightCard(): null;
	}
	public int getNumberOfCardsInHiddenHand(){
		return tableDownwards.getNumberOfCards();
	}
	public void addCardToUpwardHand(Card card){
		this.tableUpwards.addCard(card);
		
	}
	public void addHandToUpwardHand(Hand hand){
		this.tableUpwards.addHand(hand);
	}
	public LinkedList<Card> getCardsLinkedListFromUpwardHand(){
		return tableUpwards.getCardsLinkedList();
	}
	public int getLowestNormalCardNumberFromUpwardHand(){
		return tableUpwards.getLowestNormalCardNumber();
	}
	public int getHighestNormalCardNumberFromUpwardHand(){
		return tableUpwards.getHighestNormalCardNumber();
	}
	public Card getLowestNormalCardFromUpwardHand(){
		return tableUpwards.getLowestNormalCard();
	}
	public Card getHighestNormalCardFromUpwardHand(){
		return tableUpwards.getHighestNormalCard();
	}
	public int getNumberOfCardsInUpwardHand(){
		return tableUpwards.getNumberOfCards();
	}
	public int getNumberOfCardsWithNumberInUpwardHand(int number){
		return tableUpwards.getNumberOfCardsWithNumber(number);
	}
	public boolean hasCardNumberInUpwardHand(int number){
		return tableUpwards.hasCardNumber(number);
	}
	public boolean hasCardInUpwardHand(Sign sign, int number){
		return tableUpwards.hasCard(sign, number);
	}
	public boolean hasCardInUpwardHand(Sign sign, Value value){
		return tableUpwards.hasCard(sign, value);
	}
	public boolean hasNormalCardInUpwardHand(){
		return tableUpwards.hasNormalCard();
	}
	public boolean hasHigherOrEqualNormalCardThanInUpwardHand(int number){
		return tableUpwards.hasHigherOrEqualNormalCardThan(number);
	}
	public boolean hasSpecialCardInUpwardHand(){
		return tableUpwards.hasSpecialCard();
	}
	public boolean hasTwoInUpwardHand(){
		return tableUpwards.hasTwo();
	}
	public boolean hasFiveInUpwardHand(){
		return tableUpwards.hasFive();
	}
	public boolean hasTenInUpwardHand(){
		return tableUpwards.hasTen();
	}
	public Card lookAtLeftCardFromUpwardHand(){
		return tableUpwards.lookAtLeftCard();
	}
	public Card lookAtMiddleCardFromUpwardHand(){
		return tableUpwards.lookAtMiddleCard();
	}
	public Card lookAtRightCardFromUpwardHand(){
		return tableUpwards.lookAtRightCard();
	}
	/**
	 * Re-sorts the whole hand after each single card so it stays ordered, whereas addHandToHand
	 * merges a whole hand without sorting.
	 */
	public void addCardToHand(Card card){
		this.hand.addCard(card);
		this.hand.sortCards();
	}
	public void addHandToHand(Hand hand){
		this.hand.addHand(hand);
	}
	public LinkedList<Card> getCardsLinkedListFromHand(){
		return hand.getCardsLinkedList();
	}
	public int getLowestNormalCardNumberFromHand(){
		return hand.getLowestNormalCardNumber();
	}
	public int getHighestNormalCardNumberFromHand(){
		return hand.getHighestNormalCardNumber();
	}
	public Card getLowestNormalCardFromHand(){
		return hand.getLowestNormalCard();
	}
	public Card getHighestNormalCardFromHand(){
		return hand.getHighestNormalCard();
	}
	public int getNumberOfCardsInHand(){
		return hand.getNumberOfCards();
	}
	public int getNumberOfCardsWithNumberInHand(int number){
		return hand.getNumberOfCardsWithNumber(number);
	}
	public boolean hasCardNumberInHand(int number){
		return hand.hasCardNumber(number);
	}
	public boolean hasCardInHand(Sign sign, int number){
		return hand.hasCard(sign, number);
	}
	public boolean hasCardInHand(Sign sign, Value value){
		return hand.hasCard(sign, value);
	}
	public boolean hasNormalCardInHand(){
		return hand.hasNormalCard();
	}
	public boolean hasHigherOrEqualNormalCardThanInHand(int number){
		return hand.hasHigherOrEqualNormalCardThan(number);
	}
	public boolean hasSpecialCardInHand(){
		return hand.hasSpecialCard();
	}
	public boolean hasTwoInHand(){
		return hand.hasTwo();
	}
	public boolean hasFiveInHand(){
		return hand.hasFive();
	}
	public boolean hasTenInHand(){
		return hand.hasTen();
	}
	/**
	 * Looks only at the hand, never at the table groups. The result is true when the hand reports
	 * a normal card at or above onCard's number, or any special card. Passing a null onCard throws
	 * NullPointerException from the getNumber call.
	 */
	public boolean canPutCard(Card onCard){
		return (hand.hasHigherOrEqualNormalCardThan(onCard.getNumber()) || hand.hasSpecialCard());
	}
	/**
	 * Sums all three groups, so zero means the hand, the face-up cards and the face-down cards are
	 * all empty.
	 */
	public int getNumberOfCardsTotal(){
		return getNumberOfCardsInHand()+getNumberOfCardsInHiddenHand()+getNumberOfCardsInUpwardHand();
	}
	public void setName(String name){
		this.name = name;
	}
}
