/*
 * Provides the thirteen fixed card ranks, numbered 2 to 14, each with a display text. They are
 * kept in a shared list in declaration order, so the list runs from 2 up to the Ace at 14.
 */
package com.welnonor.crapman.code;

import java.io.Serializable;
import java.util.LinkedList;

public class Value implements Serializable{
	
	/**
	 * Must stay declared above the constants, because static fields initialize top-down and each
	 * constructor call adds to this list, which would still be null if it were declared later.
	 */
	private static LinkedList<Value> allValues = new LinkedList<Value>();
	
	public static final Value Tva = new Value(2);
	public static final Value Tre = new Value(3);
	public static final Value Fyra = new Value(4);
	public static final Value Fem = new Value(5);
	public static final Value Sex = new Value(6);
	public static final Value Sju = new Value(7);
	public static final Value Atta = new Value(8);
	public static final Value Nio = new Value(9);
	public static final Value Tio = new Value(10);
	public static final Value Knekt = new Value(11);
	public static final Value Dam = new Value(12);
	public static final Value Kung = new Value(13);
	public static final Value Ess = new Value(14);
	
	private String display;
	private int number;
	
	/**
	 * This constructor is private to ensure that no another classes can
	 * create more than the 13 static unique Value objects.
	 * @param number
	 */
	private Value(int number){
		if(number<11 && number>1){
			this.display = ""+number;
		}else if(number==11){
			this.display = "Jack";
		}else if(number==12){
			this.display = "Queen";
		}else if(number==13){
			this.display = "King";
		}else if(number==14){
			this.display = "Ace";
		}else{
			this.display = "Illegal";
		}
		this.number = number;
		allValues.add(this);
	}
	public String getDisplayName(){
		return display;
	}
	public int getNumber(){
		return number;
	}
	
	public static LinkedList<Value> getAllValuesLinkedList(){
		return allValues;
	}
}
