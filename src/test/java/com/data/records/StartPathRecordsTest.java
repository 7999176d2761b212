/*
 * Round-trips the records on the way from login to the first scene against hand-built bodies. Each
 * body is written byte by byte. The generic read helper parses it, requires every byte to be
 * consumed and requires the record to write back identical bytes. The test then checks the
 * getters, including the defaults for fields the mask leaves out. The last test goes the other
 * way: it checks the mask and bytes that an outgoing enter-server request writes from the fields
 * set on it.
 */
package com.data.records;

import app.io.Wire;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.io.PacketBody;
import com.a.records.Header;
import com.game.account.EnterServerRecord;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Test;

/**
 * The bodies on the way from login to the first scene, laid out as the server writes them: a
 * presence mask, then only the flagged fields in bit order. Each is read by the client's record,
 * and writing it back gives the same bytes, so every flagged field was read and kept.
 */
public class StartPathRecordsTest {

	/**
	 * Nested blocks carry a 16-bit length prefix, so the handlers block {0} becomes 00 01 00. Only
	 * lengths up to 65535 fit.
	 */
	private static void nested(DataOutputStream out, byte[] block) throws IOException {
		out.writeShort(block.length);
		out.write(block);
	}

	/** Reads the wire into the record, checks that all of it was consumed and that it writes back the same. */
	private static <T extends PacketBody> T read(T record, byte[] wire) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(wire));
		record.read(in);
		// ByteArrayInputStream reports exactly the bytes left, so zero means the record read every
		// flagged field and no more.
		assertEquals(0, in.available());
		assertArrayEquals(wire, Wire.body(record::write));
		return record;
	}

	/**
	 * The low mask bits do not gate the first four fields: a zero byte, the index, the name and
	 * the address are always written. Only bit 0x10 (the byte 12) and bit 0x20 (the short 7) add
	 * fields. The zero byte reads back as getCode and the index as getAmount.
	 */
	private static byte[] server(int mask, int index, String name, String address) throws IOException {
		return Wire.body(o -> {
			o.writeByte(mask);
			o.writeByte(0);
			o.writeInt(index);
			o.writeUTF(name);
			o.writeUTF(address);
			if ((mask & 0x10) != 0) {
				o.writeByte(12);
			}
			if ((mask & 0x20) != 0) {
				o.writeShort(7);
			}
		});
	}

	@Test
	public void sessionReply0x1001() throws IOException {
		// 0x3f sets six bits, one for each field in order: two strings, a long, a short, an int
		// and a string.
		OptionalFieldsRecord session = read(new OptionalFieldsRecord(), Wire.body(o -> {
			o.writeByte(0x3f);
			o.writeUTF("player1");
			o.writeUTF("key-42");
			o.writeLong(1234567890123L);
			o.writeShort(9);
			o.writeInt(77);
			o.writeUTF("web");
		}));
		assertEquals("player1", session.getAccount());
		assertEquals("key-42", session.getKey());
		assertEquals(1234567890123L, session.getTimestamp());
		assertEquals(77, session.getPlayerId());

		// Mask 0x03 leaves the long and the int unread, so their getters return 0.
		OptionalFieldsRecord partial = read(new OptionalFieldsRecord(), Wire.body(o -> {
			o.writeByte(0x03);
			o.writeUTF("player1");
			o.writeUTF("key-42");
		}));
		assertEquals("key-42", partial.getSubtitle());
		assertEquals(0L, partial.getTimestamp());
		assertEquals(0, partial.getPlayerId());
	}

	@Test
	public void serverList0x1003() throws IOException {
		byte[] first = server(0x3f, 3, "Server 3", "127.0.0.1:18081");
		// 0x0f lacks bits 0x10 and 0x20, so this entry reads its tier and weight as 0.
		byte[] second = server(0x0f, 1, "Server 1", "127.0.0.1:18082");
		// List mask 0x03 flags two groups. Each is a short count followed by that many
		// length-prefixed entries.
		GroupedRecordList list = read(new GroupedRecordList(), Wire.body(o -> {
			o.writeByte(0x03);
			o.writeShort(1);
			nested(o, first);
			o.writeShort(1);
			nested(o, second);
		}));
		OptionalHeaderRecord entry = list.getFirstItems()[0];
		assertEquals(0, entry.getCode());
		assertEquals(3, entry.getAmount());
		assertEquals("Server 3", entry.getLabel());
		assertEquals("127.0.0.1:18081", entry.getDetail());
		assertEquals(12, entry.getTier());
		assertEquals(7, entry.getWeight());
		OptionalHeaderRecord played = list.getSecondItems()[0];
		assertEquals("127.0.0.1:18082", played.getDetail());
		assertEquals(0, played.getTier());
		assertEquals(0, played.getWeight());

		GroupedRecordList allOnly = read(new GroupedRecordList(), Wire.body(o -> {
			o.writeByte(0x01);
			o.writeShort(1);
			nested(o, first);
		}));
		assertEquals(1, allOnly.getFirstItems().length);
		// A group outside the mask stays null rather than becoming an empty array.
		assertNull(allOnly.getSecondItems());
	}

	@Test
	public void character0x1008WithItsNestedOptionalData() throws IOException {
		// The detail body uses mask 0x07 for three fields: a length-prefixed byte array {5, 6},
		// the short 150 and the byte 80.
		byte[] detail = Wire.body(o -> {
			o.writeByte(0x07);
			o.writeShort(2);
			o.write(new byte[] {5, 6});
			o.writeShort(150);
			o.writeByte(80);
		});
		byte[] handlers = {0};
		byte[] config = {0, 0};
		ExtendedSparseRecord hero = read(new ExtendedSparseRecord(), Wire.body(o -> {
			// 0xfffff sets the low 20 bits, so all twenty fields follow in bit order, as the
			// trailing comments mark.
			o.writeInt(0xfffff);
			o.writeInt(1001);            // 0x1 id
			o.writeLong(5000L);          // 0x2 game money
			o.writeByte(3);              // 0x4 VIP level
			o.writeInt(40);              // 0x8 exp
			o.writeShort(12);            // 0x10 level
			o.writeShort(2);             // 0x20
			o.writeUTF("Hero");          // 0x40 name
			o.writeShort(4);             // 0x80
			o.writeUTF("note");          // 0x100
			o.writeShort(6);             // 0x200 head icon
			o.writeInt(100);             // 0x400 exp for the next level
			nested(o, detail);           // 0x800
			o.writeShort(8);             // 0x1000
			o.writeShort(9);             // 0x2000
			o.writeByte(1);              // 0x4000
			nested(o, handlers);         // 0x8000
			o.writeShort(3);             // 0x10000 slots: real money, energy, vigour
			for (int[] slot : new int[][] {{1, 250}, {11, 30}, {12, 20}}) {
				nested(o, Wire.body(p -> {
					// Each slot is its own masked block. 0x03 flags an int value and then a byte
					// kind, so {11, 30} reads as kind 11 with value 30.
					p.writeByte(0x03);
					p.writeInt(slot[1]);
					p.writeByte(slot[0]);
				}));
			}
			o.writeInt(880);             // 0x20000 power
			o.writeInt(15);              // 0x40000
			nested(o, config);           // 0x80000
		}));
		assertEquals(1001, hero.getId());
		assertEquals(5000L, hero.getGameMoney());
		assertEquals(3, hero.getVipLevel());
		assertEquals(40, hero.getExp());
		assertEquals(12, hero.getLevel());
		assertEquals("Hero", hero.getName());
		assertEquals(6, hero.getHeadId());
		assertEquals(100, hero.getMaxExp());
		assertEquals(11, hero.getItems()[1].getKind());
		assertEquals(20, hero.getItems()[2].getValue());
		assertEquals(880, hero.getPower());
		assertEquals(15, hero.getLast());

		ExtendedSparseRecord partial = read(new ExtendedSparseRecord(), Wire.body(o -> {
			// 0x20841 is 0x20000 | 0x800 | 0x40 | 0x1, which gives the id, name, detail and power,
			// in that order.
			o.writeInt(0x20841);
			o.writeInt(1002);
			o.writeUTF("Newcomer");
			nested(o, detail);
			o.writeInt(5);
		}));
		assertEquals(1002, partial.getId());
		assertEquals(5, partial.getPower());
		assertEquals(0L, partial.getGameMoney());
		// With bit 0x10000 clear, the slot array stays null.
		assertNull(partial.getItems());
	}

	@Test
	public void sceneHeader0x3001() throws IOException {
		Header scene = read(new Header(), Wire.body(o -> {
			// The 16-bit mask 0xff flags eight fields. Going by the partial case below, bit 0x1 is
			// the kind byte, 0x2 the id, 0x4 the name and 0x8 the length. Then come two
			// short-counted short arrays, the level and the mode.
			o.writeShort(0xff);
			o.writeByte(0);
			o.writeShort(101);
			o.writeUTF("Town");
			o.writeShort(7);
			o.writeShort(2);
			o.writeShort(4);
			o.writeShort(5);
			o.writeShort(1);
			o.writeShort(320);
			o.writeByte(2);
			// This is a signed byte, so the 0xff written here reads back as -1.
			o.writeByte(-1);
		}));
		assertEquals(0, scene.getKind());
		assertEquals(101, scene.getId());
		assertEquals(7, scene.getLength());
		assertArrayEquals(new short[] {4, 5}, scene.getCodes());
		assertArrayEquals(new short[] {320}, scene.getIndices());
		assertEquals(2, scene.getLevel());
		assertEquals(-1, scene.getMode());

		Header partial = read(new Header(), Wire.body(o -> {
			// 0x0b is 0x1 | 0x2 | 0x8: kind 1, id 102 and length 8, with no name between them.
			o.writeShort(0x0b);
			o.writeByte(1);
			o.writeShort(102);
			o.writeShort(8);
		}));
		assertEquals(1, partial.getKind());
		assertEquals(8, partial.getLength());
		assertNull(partial.getCodes());
		assertEquals(0, partial.getLevel());
	}

	@Test
	public void enterServerRequest0x100aCarriesEverySetField() throws IOException {
		EnterServerRecord request = new EnterServerRecord();
		request.setAccount("player1");
		request.setKey("key-42");
		request.setServerIndex((short) 3);
		request.setChannel(14);
		// The writer builds the mask from the fields that were set. All four set give 0x0f,
		// followed by two strings, a short and an int.
		assertArrayEquals(Wire.body(o -> {
			o.writeByte(0x0f);
			o.writeUTF("player1");
			o.writeUTF("key-42");
			o.writeShort(3);
			o.writeInt(14);
		}), Wire.body(request::write));

		EnterServerRecord keyless = new EnterServerRecord();
		keyless.setAccount("player1");
		keyless.setChannel(14);
		// With only the account (0x1) and channel (0x8) set, the mask is 0x09, and the key and
		// server index are left out of the body.
		assertArrayEquals(Wire.body(o -> {
			o.writeByte(0x09);
			o.writeUTF("player1");
			o.writeInt(14);
		}), Wire.body(keyless::write));
	}
}
