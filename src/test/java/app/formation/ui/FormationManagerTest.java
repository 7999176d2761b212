package app.formation.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.app.part.ConfigBlock;
import org.junit.Test;

/** The formation in use is the first one of the 4118 list whose kind is 1. */
public class FormationManagerTest {
	private static ConfigBlock formation(int kind) {
		ConfigBlock block = new ConfigBlock();
		block.setKind((byte) kind);
		return block;
	}

	@Test
	public void findActiveTakesTheFirstOfKindOne() {
		FormationManager manager = new FormationManager();
		assertNull(manager.findActive());
		ConfigBlock used = formation(1);
		manager.items.add(formation(0));
		manager.items.add(used);
		manager.items.add(formation(1));
		assertSame(used, manager.findActive());
	}
}
