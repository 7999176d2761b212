package app.reward;

import static org.junit.Assert.assertEquals;

import com.a.container.RootRecord;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.After;
import org.junit.Test;

/** The login-reward data of push 0xBF02 and the count of days ready to claim (the gift button's badge). */
public class RewardDataTest {

	/** A RootRecord body: mask 0x2, then the day entries, each a ContainerRecord {kind, count = the day}. */
	private static RootRecord days(byte... kinds) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0x2);
		out.writeShort(kinds.length);
		for (int day = 0; day < kinds.length; day++) {
			out.writeShort(1 + 1 + 4);
			out.writeByte(0x1 | 0x4);
			out.writeByte(kinds[day]);
			out.writeInt(day + 1);
		}
		RootRecord record = new RootRecord();
		record.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		return record;
	}

	@After
	public void tearDown() {
		RewardData.setData(null);
	}

	@Test
	public void onlyDaysInStateTwoAreReadyAndNoDataMeansNone() throws IOException {
		assertEquals(0, RewardData.countReadyRewards());

		// Days 1 and 4 are ready; day 2 is claimed (1) and day 3 not reached yet (0).
		RewardData.setData(days((byte) 2, (byte) 1, (byte) 0, (byte) 2));
		assertEquals(2, RewardData.countReadyRewards());

		RewardData.setData(days());
		assertEquals(0, RewardData.countReadyRewards());
	}
}
