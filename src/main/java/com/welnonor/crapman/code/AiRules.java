/*
 * Strategy used by AiPlayer, where each method returns the cards chosen from hand.
 */
package com.welnonor.crapman.code;

public interface AiRules {
	public Hand onNormal(int number, int numberOfCards, Hand hand);
	public Hand onNothing(Hand hand);
	public Hand onFive(int numberUnder, int numberOfCardsUnder, Hand hand);
}
