/*
 * Checks that ArtsItemStore.updateItem finds the stored art with the same creation time as an
 * incoming Metadata, copies the incoming weight onto that stored object, and re-sorts the list so
 * the heavier art comes first.
 */
package app.arts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import com.app.protocol.Metadata;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A compose result (0x102A) carries an art's new weight: the stored art takes it and its list is re-sorted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArtsItemStoreTest {
	private static Metadata art(long createdAt, int weight) {
		Metadata meta = new Metadata();
		meta.setCreatedAt(createdAt);
		meta.setWeight((short) weight);
		return meta;
	}

	@Test
	public void updateItemCopiesTheWeightAndResorts() {
		ArtsItemStore store = new ArtsItemStore();
		// The returned list is the one updateItem searches and reorders in place, so the arts
		// added to it here are the ones it updates.
		ArrayList list = store.getList(0);
		Metadata heavy = art(1, 5);
		Metadata light = art(2, 3);
		list.add(heavy);
		list.add(light);
		// Only light has creation time 2, so its weight goes from 3 to 9, above heavy's 5, which
		// moves it ahead of heavy.
		store.updateItem(art(2, 9));
		assertEquals(9, light.getWeight());
		assertSame(light, list.get(0));
		assertSame(heavy, list.get(1));
	}
}
