package com.welnonor.crapman.code;

import java.io.Serializable;

/**
 * Record of one move: the cards laid, who laid them, and a message.
 */
public class Move implements Serializable{
	public static int MODE_ENDING_MOVE = 0;
	public static int MODE_NOT_ENDING_MOVE = 1;
	Hand thatWasLaid; // The cards that was laid on the playfield during the move.
	Player thatDidMove; // The player who did the move.
	String message;
}
