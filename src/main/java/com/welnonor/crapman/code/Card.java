/*
 * A playing card made of a Sign and a Value. Each valid card created is registered once in a
 * shared static list, and a later card with the same image name is not added again.
 */
package com.welnonor.crapman.code;

import java.io.Serializable;
import java.util.LinkedList;

public class Card implements Comparable<Card>, Serializable{
	private Sign sign;
	private Value value;
	private static LinkedList<Card> allCards;
	
	static{
		allCards = new LinkedList<Card>();
	}
	
	public Card(Sign theSign, Value theValue){
		// Only values from 2 to 14 are stored. Any other value leaves sign and value null and
		// registers nothing.
		if(theValue.getNumber() > 1 && theValue.getNumber() < 15){
			sign = theSign;
			value = theValue;
			boolean exists = false;
			for(Card card : allCards)
				if(this.getImageName().equals(card.getImageName())){
					exists = true;
					break;
				}
			if(exists == false) allCards.add(this);
		}
	}
	
	public String getImageName(){
		// Joins the lowercase sign save name and value display name with an underscore. The result
		// also serves as the card's identity in the registry.
		return this.getSignSaveName().toLowerCase()  + "_" + this.getValueDisplayName().toLowerCase();
	}
	
	public int getNumber(){
		return this.getValue().getNumber();
	}
	
	public Sign getSign(){
		return this.sign;
	}
	
	public Value getValue(){
		return this.value;
	}
	
	public String getValueDisplayName(){
		return this.getValue().getDisplayName();
	}
	
	public String getSignName(){
		return this.getSign().getName();
	}
	
	public String getSignSaveName(){
		return this.getSign().getSaveName();
	}
	
	public static LinkedList<Card> getAllCardsLinkedList(){
		return allCards;
	}

	/**
	 * Orders cards by number, ascending. Equal numbers give 0, unless this card's sign is Hjarter,
	 * which gives -1.
	 */
	public int compareTo(Card other) {
		int result = -1;
		
		if(this.getNumber() >= other.getNumber()){
			if(this.getNumber() > other.getNumber())
				result = 1;
			else if(!this.sign.equals(Sign.Hjarter))
				result = 0;
		}
		
		return result;
	}
}
