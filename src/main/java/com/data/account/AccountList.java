/*
 * Decodes and encodes a list of account records behind a flag byte whose bit 0x01 marks the list
 * as present. The list is an unsigned 16-bit count followed, per slot, by a 16-bit length and that
 * many bytes. Those bytes go to AccountInfo's own read or write, so each record is parsed apart
 * from the others in its own buffer. A zero length stands for a null slot in both directions.
 */
package com.data.account;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class AccountList implements PacketBody {

	private AccountInfo[] accountList;

	private byte booleanFields = 0;

	@Override
	public final void read(DataInputStream dataInputStream)
			throws IOException {
		booleanFields = dataInputStream.readByte();
		boolean isAccountList = (booleanFields & 0x01) != 0;
		if (isAccountList) {
			// The array is cleared before the count is read, so a count of 0 yields null rather
			// than an array from an earlier read.
			accountList = null;
			int accountListLength = dataInputStream.readUnsignedShort();
			if (accountListLength > 0) {
				accountList = new AccountInfo[accountListLength];
				for (int i = 0; i < accountListLength; i++) {
					// Each entry is framed on its own. For example, a count of 2 followed by
					// lengths 0 and 12 gives a null first slot and a second record parsed from 12
					// bytes.
					int bytesLength = dataInputStream.readUnsignedShort();
					if (bytesLength > 0) {
						byte[] bytes = new byte[bytesLength];
						dataInputStream.readFully(bytes);
						{
							ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
									bytes
							);
							DataInputStream nestedIn = new DataInputStream(byteArrayInputStream);
							accountList[i] = null;
							accountList[i] = new AccountInfo();
							accountList[i].read(nestedIn);
							nestedIn.close();
							byteArrayInputStream.close();
						}
					}
				}
			}
		}
	}

	@Override
	public final void write(DataOutputStream dataOutputStream)
			throws IOException {
		dataOutputStream.writeByte(booleanFields);
		boolean accountList = (booleanFields & 0x01) != 0;
		if (accountList) {
			// A null array is written as count 0, which read turns back into null.
			int accountListLength = this.accountList == null ? 0
					: this.accountList.length;
			dataOutputStream.writeShort(accountListLength);
			for (int i = 0; i < accountListLength; i++) {
				if (this.accountList[i] == null) {
					dataOutputStream.writeShort(0);
				} else {
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					DataOutputStream nestedOut = new DataOutputStream(
							byteArrayOutputStream);
					this.accountList[i].write(nestedOut);
					byte[] bytes = byteArrayOutputStream.toByteArray();
					nestedOut.close();
					byteArrayOutputStream.close();
					dataOutputStream.writeShort(bytes.length);
					dataOutputStream.write(bytes);
				}
			}
		}

	}

	public final AccountInfo[] getAccountList() {
		return accountList;
	}

	/**
	 * This alias returns the same array reference as getAccountList, not a copy.
	 */
	public final AccountInfo[] getEntries() { return getAccountList(); }
}
