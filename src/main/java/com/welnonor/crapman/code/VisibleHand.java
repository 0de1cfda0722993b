/*
 * Peeks at face-up cards by position without removing them: left is index 0, right is the last
 * index given two or more cards, and middle exists only with exactly three cards.
 */
package com.welnonor.crapman.code;

import java.io.Serializable;

public class VisibleHand extends Hand
implements Serializable{
	
	public Card lookAtLeftCard() throws NullPointerException{
		return (getNumberOfCards()>0)?
				cards.get(0): null;
	}
	public Card lookAtMiddleCard() throws NullPointerException{
		return (getNumberOfCards()==3)?
				cards.get(1): null;
	}
	public Card lookAtRightCard() throws NullPointerException{
		return (getNumberOfCards()>1)?
				cards.get(getNumberOfCards()-1): null;
	}
}
