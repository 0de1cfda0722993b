/*
 * A face-up pile whose cards can be sorted, cleared or read in place.
 */
package com.welnonor.crapman.code;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;

public class VisibleDeck extends Deck
implements Serializable{
	
	@Override
	public Card drawTopCard(){
		return null;
	}
	public void sort(){
		Collections.sort(cards);
	}
	public LinkedList<Card> getAllCardsLinkedList(){
		return cards;
	}
	public void emptyDeck(){
		while(cards.size()>0){
			cards.removeFirst();
		}
	}
	/**
	 * Skips a 5 lying first. For example, [5, 9] gives 9, while [5] or an empty pile gives null.
	 */
	public Card getTopCard(){
		return (cards.size()>0)?
				(cards.getFirst().getNumber()!=5)?
						cards.getFirst(): (getNumberOfCards()>1)? cards.get(1) : null
				: null;
	}
}
