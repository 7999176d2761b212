/*
 * Holds one animation sequence, read from a stream as a short frame count followed by that many
 * frames.
 */
package sprite;

import java.io.DataInputStream;

public final class Action {
	Frame[] frames = null;

	private Action() {
	}
	
	static Action read(DataInputStream stream) throws Exception {
		Action it = new Action();
		short frameCount = stream.readShort();
		it.frames = new Frame[frameCount];
		for (int i = 0; i < frameCount; i++)
			it.frames[i] = Frame.read(stream);

		return it;
	}
}
