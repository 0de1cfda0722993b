package com.welnonor.crapman.code;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * The Sign class are heirs of each of the four signature of a poker deck, Hjarter, Ruter, Spader, Klover.
 * The four static Sign objects of this class represents each unique type.
 */
public class Sign implements Serializable{

	/**
	 * This must stay above the constants. Static fields initialise in textual order, and the
	 * constructor adds to this list.
	 */
	private static LinkedList<Sign> allSigns = new LinkedList<Sign>();
	
	/**
	 * The declaration order sets the order of allSigns: hearts, diamonds, spades, clubs.
	 */
	public static final Sign Hjarter = new Sign("Hearts", "hearts");
	public static final Sign Ruter = new Sign("Diamonds", "diamonds");
	public static final Sign Spader = new Sign("Spades", "spades");
	public static final Sign Klover = new Sign("Clubs", "clubs");
	
	private String name;
	private String saveName;
	
	/**
	 * This constructor is private to ensure that no another classes can
	 * create more than four static unique Sign objects.
	 * @param theName
	 * @param theSaveName
	 */
	private Sign(String theName, String theSaveName){
		name = theName;
		saveName = theSaveName;
		allSigns.add(this);
	}
	public String getName(){
		return name;
	}
	public String getSaveName(){
		return saveName;
	}
	
	/**
	 * Returns the shared list itself, so changes made by a caller affect every later caller.
	 */
	public static LinkedList<Sign> getAllSignsLinkedList(){
		return allSigns;
	}
	
}
