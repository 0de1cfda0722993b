/*
 * Records a game as its starting Game object plus the moves made after it, in play order, with a
 * cursor for stepping through them, and can write itself to disk. The cursor is a plain index that
 * the step methods change without any bounds check. As a result, reading a move fails once the
 * index leaves the list.
 */
package com.welnonor.crapman.code;

import com.welnonor.crapman.Game;
import com.welnonor.crapman.Playfield;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;

public class Replay implements Serializable{
	
	private LinkedList<Move> movesMadeFromStart = new LinkedList<Move>();
	private int index = 0;
	private Game startingPoint;
	
	public Replay(Game theGameObject){
		startingPoint = theGameObject;
	}
	
	public void addMove(Move theMove){
		movesMadeFromStart.addLast(theMove);
	}
	public Game getGameStarterPoint(){
		return startingPoint;
	}
	public Move getCurrentMove(){
   		return movesMadeFromStart.get(index);
   	}
   	/**
   	 * Returns the move at the current index, then advances the index. The get call throws
   	 * IndexOutOfBoundsException when the index is negative or at least the move count, for example
   	 * right after movePointerToEnd.
   	 */
   	public Move getCurrentMoveAndMovePointerForward(){
   		Move theMove = movesMadeFromStart.get(index);
   		movePointerForward();
   		return theMove; 
   	}
   	public Move getCurrentMoveAndMovePointerBack(){
   		Move theMove = movesMadeFromStart.get(index);
   		movePointerBack();
   		return theMove;
   	}
   	public void movePointerToStart(){
   		index = 0;
   	}
   	public void movePointerToEnd(){
   		index = movesMadeFromStart.size();
   	}
   	public void movePointerForward(){
   		index++;
   	}
   	public void movePointerBack(){
   		index--;
   	}
   	public void saveReplay(){
		try{
			StringBuffer hexString;
			MessageDigest md;
			md = MessageDigest.getInstance("MD5");
			md.update(toString().getBytes());
			byte[] hash = md.digest();
			hexString = new StringBuffer();
			// Turns each byte into exactly two lowercase hex digits: 0x0a gives "a", which is
			// padded to "0a". The 16-byte digest therefore always yields a 32-character file name.
			for(int i=0;i<hash.length;i++){
				if((hash[i] & 0xff) < 0x10){
					hexString.append("0"+Integer.toHexString(0xFF & hash[i]));
				}else{
					hexString.append(Integer.toHexString(0xFF & hash[i]));
				}
			}
			String filename = hexString.toString()+".cmrp";
			FileOutputStream outstream = new FileOutputStream(new File(Playfield.saveFile.getParentFile(), filename));
			try {
				ObjectOutputStream out = new ObjectOutputStream(outstream);
				out.writeObject(this);
				out.close();
			} finally {
				outstream.close();
			}
		}
		catch (NoSuchAlgorithmException e){
			
		}
		catch (IOException e){
			e.printStackTrace();
		}
	}
}
