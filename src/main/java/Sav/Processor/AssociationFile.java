/*
 * Manages a file made of a header of PN.dataBegin bytes followed by numbered blocks, where block n
 * starts at (n << PN.shiftAddress | PN.dataBegin). Freed block numbers are collected through
 * free() into the newSpace chain, whose tail is step. closeSaving writes that chain out as linked
 * lists of addresses held in blocks, and alloc() reads such a list back from the file's last block
 * to reuse its entries before adding new blocks. A file with no path is temporary and gets a
 * ~TempN.ass name: its number comes from PN.freeTempAss or from PN.numTempAss, and delete() gives
 * it back. read, write and alloc open the file on demand, and openSaving and closeSaving bracket a
 * writing session.
 */
package Sav.Processor;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

class AssociationFile {
	File file;
	RandomAccessFile raf;
	/** Возможность записи данных в файл */
	boolean modifiable;
	/** Количество блоков в файле */
	int endAddress = 0;
	/** Адрес (номер блока) маленького блока для записи перечня пустых блоков файла.
	    Используется положительными числами при записи в файл. При чтении файла
	    используется отрицательное число -1. */
	int spaceAddress = 0;
	/* Буфер для маленького блока со списком пустых блоков. */
	byte[] spaceBlock;
	/* Адрес для записи или продолжения читаемого списка пустых блоков. */
	int spaceContinue;
	/* Текущая позиция в списке пустых блоков. */
	int spacePos;
	/* Конец списка пустых блоков. */
	int spaceEnd;
	/* List of free blocks of the file for writing. */
	Trace newSpace = new Trace();
	/**
	 * The tail of the newSpace chain. It is set only by init, close and the modifiable branch of
	 * open, so free() needs one of these to have run first.
	 */
	Trace step;
	/* Ссылка на путь к файлу данных ассоциаций. null, если файл
	временный и предназначен для записи. */
	String path;
	/* Номер файла ассоциаций. 0, если файл постоянный. */
	int number;
	/* Ссылка на буфер с информационной записью файла. */
	byte[] initBlock;
	
	/**
	 * A temporary file: file and path stay null until init() picks a name.
	 */
	AssociationFile() {modifiable = true;}

	AssociationFile(String fileName, boolean modifiable) throws IOException {
		path = fileName; 
		file = new File(fileName);
		// A file that does not exist yet is not opened, so endAddress stays 0 and blocks are
		// numbered from zero.
		if (!file.exists()) {this.modifiable = modifiable; return;}
		
		if (modifiable && !file.canWrite()) {
			throw new SecurityException(
				"\nNon-modifiable file " + fileName);
		} else if (!modifiable && !file.canRead()) {
			throw new SecurityException(
				"\nNon-readable file " + fileName);
		}
		
		this.modifiable = modifiable;
		open();
	}
	
	/**
	 * Ищет свободный блок для записи информации.
	 * @return Номер свободного блока.
	 */
	int alloc() throws IOException {
		Int1 n1 = new Int1(0);
		Int1 n2 = new Int1(0);
		
		// With no file on disk there is no free list, so blocks are simply numbered 0, 1, 2, and
		// so on.
		if (file == null || !file.exists()) {return endAddress++;}
		if (raf == null) {open();}
		
		if (spaceAddress < 0) {	// первое использование после чтения
			spaceBlock = new byte[PN.blockLength];
			spaceAddress = endAddress - 1;
			raf.seek((long)spaceAddress << PN.shiftAddress | PN.dataBegin);
			if (raf.read(spaceBlock) < PN.blockLength) {
				throw new EOFException(
					"\nspaceAddress == " + spaceAddress);
			}
			
			PN.readSize(spaceBlock, 0, n1);
			spaceEnd = 2 + n1.value;
			// The list is accepted only if its recorded end lies inside the block and the byte
			// there is at least 0xc0. Otherwise spaceAddress becomes 0 and every later call adds a
			// new block at the end.
			if (spaceEnd >= PN.blockLength
				|| (spaceBlock[spaceEnd] & 0xff) < 0xc0) {
				spaceBlock = null;
				spaceAddress = 0;
			} else {
				spacePos = 2;
				PN.readAddress(spaceBlock, spaceEnd, n2);
				spaceContinue = n2.value;
			}
		}

		// Allocation takes the next listed address while the current block still has entries. When
		// the list is used up and has no continuation, it hands out the last block, endAddress -
		// 1, and drops the list.
		if (spaceAddress == 0) {
			return endAddress++;
		} else if (spacePos < spaceEnd) {
			spacePos = PN.readAddress(spaceBlock, spacePos, n2);
			return n2.value;
		} else if (spaceContinue == 0) {
			spaceAddress = 0;
			spaceBlock = null;
			return endAddress - 1;
		}
		
		// Moving to the continuation block puts that block's own number on newSpace, so it is
		// listed as free again at the next save.
		step.next = new Trace(spaceContinue);
		step = step.next;
		raf.seek((long)spaceContinue << PN.shiftAddress | PN.dataBegin);
		raf.read(spaceBlock);
		PN.readSize(spaceBlock, 0, n1);
		spacePos = 2;
		spaceEnd = spacePos + n1.value;
		PN.readAddress(spaceBlock, spaceEnd, n2);
		spaceContinue = n2.value;
		spacePos = PN.readAddress(spaceBlock, spacePos, n2);
		return n2.value;
	}
	
	/**
	 * Resetting newSpace here throws away addresses freed since the last closeSaving, so
	 * closeSaving must run first to keep them.
	 */
	void close() throws IOException {
		if (raf == null) {return;}
		
		raf.close();
		raf = null;
		spaceAddress = 0;
		endAddress = 0;
		spaceBlock = null;
		spaceContinue = 0;
		spacePos = 0;
		spaceEnd = 0;
		newSpace = new Trace();
		step = newSpace;
	}
	
	void closeSaving() throws IOException {
		if (newSpace.next == null) {return;}

		Int1 n1 = new Int1(0);
		Int1 n2 = new Int1(0);
		int n, n4 = 8181;

		// A fresh zeroed buffer is used whenever no list block is held in memory.
		if (spaceAddress <= 0) {spaceBlock = new byte[PN.blockLength];}
		
		if (spaceAddress < 0) {
			spaceAddress = endAddress - 1;
			raf.seek((long)spaceAddress << PN.shiftAddress | PN.dataBegin);
			if (raf.read(spaceBlock) < PN.blockLength) {
				throw new EOFException(
					"\nspaceAddress == " + spaceAddress);
			}
			PN.readSize(spaceBlock, 0, n1);
			spaceEnd = 2 + n1.value;
			if (spaceEnd >= PN.blockLength
				|| (spaceBlock[spaceEnd] & 0xff) < 0xc0) {
				spaceAddress = 0;
			} else {
				spacePos = 2;
				PN.readAddress(spaceBlock, spaceEnd, n2);
				spaceContinue = n2.value;
			}
		}

		if (spaceAddress == 0) {
			// With no usable list, a new list block is added at the end of the file.
			spaceAddress = endAddress++;
			spaceContinue = 0;
			spacePos = spaceEnd = 2;
		}
		
		step = newSpace;
	cycle:
		while (step.next != null) {
			step = step.next;
			while (true) {
				// When a block passes n4 bytes it is written into the freed block step.sign, with
				// the previous continuation as its trailer. That freed block becomes the new
				// continuation and is not listed itself, so the chain runs from spaceAddress back
				// through the earlier full blocks.
				if (spaceEnd > n4) {
					// the block is full: the current free block continues the list
					PN.writeAddress(spaceContinue, spaceBlock, spaceEnd);
					PN.writeSize(spaceEnd - 2, spaceBlock, 0);
					spaceContinue = step.sign;
					raf.seek((long)spaceContinue << PN.shiftAddress | PN.dataBegin);
					raf.write(spaceBlock);
					spaceEnd = 2;
					continue cycle;
				}
				spaceEnd = PN.writeAddress(step.sign, spaceBlock, spaceEnd);
				if (step.next == null) {break cycle;}
				step = step.next;
			}
		}
		
		// Pending frees are cleared now that they are on disk, but raf stays open.
		newSpace.next = null;
		step = newSpace;
		n = PN.writeAddress(spaceContinue, spaceBlock, spaceEnd);
		spaceBlock[n++] = (byte)0xd1;
		spaceBlock[n++] = (byte)0xe0;
		spaceBlock[n] = (byte)0xe2;
		// The size counts only the address bytes, leaving out the two-byte size field at the start
		// of the block.
		PN.writeSize(spaceEnd - 2, spaceBlock, 0);
		raf.seek((long)spaceAddress << PN.shiftAddress | PN.dataBegin);
		raf.write(spaceBlock);
	}
	
	boolean delete() throws IOException {
		if (file == null || !file.exists()) {return true;}
		
		close();
		// false is returned only when the file exists and File.delete fails. A missing file counts
		// as deleted.
		if (!file.delete()) {return false;}
		if (number != 0) {
			synchronized(PN.freeTempAss) {
				// The highest number issued is handed back by decrementing the counter, and any
				// other number is pushed onto the pool list.
				if (number == PN.numTempAss) {PN.numTempAss--;} else {
					Trace tr = new Trace(number);
					tr.next = PN.freeTempAss.next;
					PN.freeTempAss.next = tr;
				}
				number = 0;
			}
		}
		return true;
	}
	
	void free(int n) {
		step.next = new Trace(n);
		step = step.next;
	}
	
	String getAbsolutePath() {
		if (file == null) {return null;}
		
		return file.getAbsolutePath();
	}
	
	void init() throws IOException {
		if (raf != null) {return;}

		if (file == null) {
			synchronized(PN.freeTempAss) {
				// Numbers are taken from the pool first. The loop moves on to a new number while a
				// leftover file of that name exists and cannot be deleted.
				do {
					if (PN.freeTempAss.next != null) {
						Trace tr = PN.freeTempAss.next;
						PN.freeTempAss.next = tr.next;
						number = tr.sign;
					} else {number = ++PN.numTempAss;}
					path = "~Temp" + number + ".ass";
					file = new File(path);
				} while (file.exists() && !file.delete());
			}
		}
		
		raf = new RandomAccessFile(file, "rw");
		raf.writeBytes("Sav Processor 3.2, ");
		raf.seek(28);
		raf.writeInt(521);
		newSpace = new Trace();
		step = newSpace;
	}
	
	boolean open() throws IOException {
		if (file == null || !file.exists()) {return false;}
		if (raf != null) {return true;}
		
		// The subtraction happens before the shift, so a file of PN.dataBegin bytes plus three
		// blocks gives endAddress 3.
		endAddress = (int)(file.length() - PN.dataBegin >> PN.shiftAddress);
		if (!modifiable) {
			raf = new RandomAccessFile(file, "r");
		} else {
			// если endAddress == 1, 0-ой блок только для служебной информации
			if (endAddress > 1) {spaceAddress = -1;}
			step = newSpace;
			raf = new RandomAccessFile(file, "rw");
		}
		// Version checking.
		initBlock = new byte[PN.dataBegin];
		raf.seek(0L);
		if (raf.read(initBlock) < PN.dataBegin) {raf.close(); raf = null; throw new EOFException("");}
		
		String str = new String(initBlock, 0, 13);
		if (!str.equals("Sav Processor")) {
			raf.close(); raf = null;
			throw new IncompatibleDataException();
		}
		
		int n = 14;
		str = new String(initBlock, n, 3);
		// The three characters at offset 14 are compared as text, so "3.2" passes and "3.0" throws
		// OldVersionException.
		if (str.compareTo("3.1") < 0) {
			raf.close(); raf = null;
			throw new OldVersionException(new String(initBlock, 0, n + 3));
		}
		
		return true;
	}
	
	void openSaving() throws IOException {
		if (!open()) {init();}
		
		// The entries already handed out (before spacePos) are dropped. The rest are moved to
		// offset 2 of a new buffer, and the block is rewritten with its size and continuation, so
		// the file no longer lists addresses that alloc has returned.
		final int len = spaceEnd - spacePos;
		if (spaceAddress <= 0) {return;}
		
		byte[] b = spaceBlock;
		spaceBlock = new byte[PN.blockLength];
		System.arraycopy(b, spacePos, spaceBlock, 2, len);
		spacePos = 2;
		spaceEnd = spacePos + len;

		PN.writeSize(len, spaceBlock, 0);
		PN.writeAddress(spaceContinue, spaceBlock, spaceEnd);
		raf.seek((long)spaceAddress << PN.shiftAddress | PN.dataBegin);
		raf.write(spaceBlock);
	}
	
	byte[] read(int address) throws IOException {
		if (file == null || !file.exists()) {return null;}
		// A missing or unopenable file gives null rather than an exception.
		if (raf == null && !open()) {return null;}
		byte[] b = new byte[PN.blockLength];
		
		// Block 0 also requires the header to start with "Sav". A short read at any address throws
		// EOFException.
		if (address == 0) {	// проверка типа файла
			byte[] b2 = new byte[3];
			raf.seek(0L);
			if (raf.read(b2) < 3) {
				throw new EOFException(
					"\naddress == " + address);
			}
			int n = 0;
			if (b2[n++] != 'S' || b2[n++] != 'a' || b2[n] != 'v') {
				throw new IOException();
			}
		}
		
		raf.seek((long)address << PN.shiftAddress | PN.dataBegin);
		if (raf.read(b) < PN.blockLength) {
			throw new EOFException(
				"\naddress == " + address);
		}
		
		return b;
	}
	
	void write(byte[] block, int address) throws IOException {
    	// Writing does nothing when the file cannot be opened, for example before init has created
    	// it.
    	if (raf == null && !open()) {return;}

    	raf.seek((long)address << PN.shiftAddress | PN.dataBegin);
		raf.write(block);
	}
}
