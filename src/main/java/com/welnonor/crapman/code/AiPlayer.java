/*
 * A computer player that hands its choices to its AiRules. It draws on its hand first, then its
 * face-up table cards, and then a single face-down card taken from the right. playOn takes -1 for
 * an empty pile. For a normal card number it passes the player's total card count to onNormal.
 */
package com.welnonor.crapman.code;

import java.io.Serializable;

public class AiPlayer extends Player implements Serializable{
	private AiRules ai;
	
	public AiPlayer(Hand toHand, VisibleHand toTableUpwards,
			HiddenHand toTableDownwards, String theName, AiRules theAi) {
		super(toHand, toTableUpwards, toTableDownwards, theName);
		ai = theAi;
	}

	public Hand playOn(int cardNumber){
		Hand hand = null;
		// A number of 2, 5 or 10 matches neither branch, so null is returned.
		if(cardNumber == -1){
			if(this.getNumberOfCardsInHand() > 0){
				hand = ai.onNothing(this.hand);
			}else if(this.getNumberOfCardsInUpwardHand() > 0){
				hand = ai.onNothing(this.tableUpwards);
			}else if(this.getNumberOfCardsInHiddenHand() > 0){
				hand = new Hand();
				hand.addCard(drawRightCardFromHiddenHand());
			}else {
				hand = new Hand();
			}
		} else if(Hand.isNormalCard(cardNumber)){
			if(this.getNumberOfCardsInHand() > 0){
				hand = ai.onNormal(cardNumber, getNumberOfCardsTotal(), this.hand);
			}else if(this.getNumberOfCardsInUpwardHand() > 0){
				hand = ai.onNormal(cardNumber, getNumberOfCardsTotal(), this.tableUpwards);
			}else if(this.getNumberOfCardsInHiddenHand() > 0){
				hand = new Hand();
				hand.addCard(drawRightCardFromHiddenHand());
			}else {
				hand = new Hand();
			}
		}
		return hand;
	}
}
