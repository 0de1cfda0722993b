/*
 * Checks that a replay written by saveReplay reads back through plain Java deserialization and
 * still holds the move added to it.
 */
package com.welnonor.crapman.code;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.welnonor.crapman.Game;
import com.welnonor.crapman.Playfield;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReplayTest {

	@Test
	public void aSavedReplayReadsBackWithItsMoves() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = Playfield.saveFile.getParentFile();
		// The folder may not exist yet in the test environment; mkdirs just returns false if it
		// does.
		folder.mkdirs();
		Replay replay = new Replay(new Game(2, new AiLevel1(), "Anna"));
		Move move = new Move();
		// The move is credited to the starting point's second player, whose name the last
		// assertion expects to be Player 2.
		move.thatDidMove = replay.getGameStarterPoint().getPlayer2();
		move.thatWasLaid = new Hand();
		move.message = "Player 2: laid 1 x 7.";
		replay.addMove(move);
		replay.saveReplay();

		// Saved replays are named by 32 lowercase hex characters plus .cmrp; exactly one match is
		// required, so this single save must make exactly one such file.
		File[] saved = folder.listFiles((dir, name) -> name.matches("[0-9a-f]{32}\\.cmrp"));
		assertEquals(1, saved.length);
		// Reading this way needs Replay and all it holds to be Serializable.
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved[0]));
		Replay read = (Replay) in.readObject();
		in.close();
		assertEquals("Player 2: laid 1 x 7.", read.getCurrentMove().message);
		assertEquals("Player 2", read.getCurrentMove().thatDidMove.getName());
	}
}
