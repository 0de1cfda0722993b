/*
 * A computer strategy in which each method picks the cards to play from the given hand. The chosen
 * cards are removed from that hand through layAllCardsWithNumber and returned as a new Hand, or an
 * empty Hand means nothing is played. onNormal answers a normal card on the pile, onFive treats
 * the card under a five the same way, and onNothing leads on an empty pile.
 */
package com.welnonor.crapman.code;

import java.io.Serializable;

public class AiLevel1 implements AiRules, Serializable{
	public Hand onNormal(int number, int numberOfCards, Hand hand) {
		Hand handtoLay = new Hand();
		if(hand.hasCardNumber(number)) handtoLay = hand.layAllCardsWithNumber(number);
		
		else if(hand.hasHigherOrEqualNormalCardThan(number)){
			int lowest = 0;
			int i = 0;
			hand.sortCards();
			// The hand was sorted ascending, so the first normal card reaching number is the
			// lowest that can be played. With number 7 and cards 3, 6, 9, 11, the walk stops at 9
			// and all the 9s are laid.
			while(lowest < number){
				if(Hand.isNormalCard(hand.getCardsLinkedList().get(i).getNumber())) lowest = hand.getCardsLinkedList().get(i).getNumber();
				i++;
			}
			// When that card is an ace (14) and numberOfCards is no more than the number of aces
			// held, nothing is played.
			if(lowest == Value.Ess.getNumber()){
				if(numberOfCards <= hand.getNumberOfCardsWithNumber(Value.Ess.getNumber())){
					return handtoLay;
				}
			}
			handtoLay = hand.layAllCardsWithNumber(lowest);
		} else if(hand.hasSpecialCard()){
			// No normal card reaches number here. With a two held and numberOfCards above the twos
			// held, the lowest normal card is laid, otherwise the fives, otherwise the tens.
			if(hand.hasTwo()){
				if(numberOfCards > hand.getNumberOfCardsWithNumber(Value.Tva.getNumber())){
					if(hand.hasNormalCard()) handtoLay = hand.layAllCardsWithNumber(hand.getLowestNormalCardNumber());
					else if(hand.hasFive()) handtoLay = hand.layAllCardsWithNumber(Value.Fem.getNumber());
					else if(hand.hasTen()) handtoLay = hand.layAllCardsWithNumber(Value.Tio.getNumber());
				}
			} else if(hand.hasFive()){
				if(numberOfCards > hand.getNumberOfCardsWithNumber(Value.Fem.getNumber())){
					if(hand.hasNormalCard() || hand.hasTen()) handtoLay = hand.layAllCardsWithNumber(Value.Fem.getNumber());
				}
			} else if(hand.hasTen()){
				if(hand.hasNormalCard()){
					if(hand.getLowestNormalCardNumber() < 14){
						handtoLay = hand.layAllCardsWithNumber(Value.Tio);
					}
				}
			} else System.out.println("This should never happen; all the possible ways of getting into this if-statement is covered.");
		}
		return handtoLay;
	}

	public Hand onNothing(Hand hand) {
		Hand toLay = new Hand();
		// Leads with the lowest normal card below an ace, then fives, then tens, and only then
		// twos.
		if(hand.hasNormalCard() && hand.getLowestNormalCardNumber() < Value.Ess.getNumber()){
			toLay = hand.layAllCardsWithNumber(hand.getLowestNormalCardNumber());
		} else if(hand.hasFive()) toLay = hand.layAllCardsWithNumber(Value.Fem.getNumber());
		else if(hand.hasTen()) toLay = hand.layAllCardsWithNumber(Value.Tio.getNumber());
		else if(hand.hasTwo()) toLay = hand.layAllCardsWithNumber(Value.Tva.getNumber());
		return toLay;
	}

	public Hand onFive(int numberUnder, int numberOfCardsUnder, Hand hand) {
		return onNormal(numberUnder, numberOfCardsUnder, hand);
	}
}
