/*
 * Keeps a lazily decoded tree whose nodes hold zero children, one child (descendant) or up to 32
 * children (posterity, indexed by sign & 0x1f), all sharing one type bit 0x20 (nextType). A node
 * built from bytes starts with count -1. deploy decodes those bytes into child nodes, following a
 * file reference in core.aFile when the bytes hold one, and propagate sets each child's ancestor,
 * core, sign and notation. Edits go through setIndex, clearIndex, setSign and clearSign, which
 * keep first, last and count in step. setChange makes every ancestor drop its packed bytes. pack
 * computes sizes and headers, moving oversized children to blocks of their own, and save, save1,
 * save2, save3 and store write the bytes. Many queries and edits are handed to helper classes
 * whose outcome is read from bResult, nResult or lResult.
 */
package Sav.Processor;

import java.io.IOException;
import java.io.PrintWriter;

class Node implements Cloneable {

//  Static variables for packing
	private final static int  nodeSize = 8190;
	private final static byte power0   = (byte) 31;
	
	/**
	 * Changed by upperPower and lowerPower as children above sign 57 come and go; restorePower
	 * rebuilds it from powerNode when needed.
	 */
	long     power;      // Accumulated power indicator;
	/**
	 * Packed form of power, built by packPower, stored ahead of the children and decoded by deploy
	 * from bit 0 of a type-0x20 bitmap.
	 */
	Node     powerNode;

	Node     ancestor;   // Ancestor node
	Node     descendant; // Descendant node
	Node[]   posterity;  // Posterity nodes
	Core     core;       // Ancestor root
	int sign;       // Defining sign
	/**
	 * Set by propagate: signs 56 and above get 39, signs 32 to 55 keep their own value, and signs
	 * 0 to 31 inherit the ancestor's. A child stored at this sign bridges to signs whose type
	 * differs from nextType.
	 */
	int notation;   // Notation sign
	/**
	 * Also -1 while the children are still packed in block; deploy turns that into the real count.
	 * With 1 the child is in descendant, with more in posterity.
	 */
	int count;      // Number of posterity nodes
	/**
	 * Either 0 or 0x20; first and last carry it too.
	 */
	int nextType;   // Bit#5 of sign of posterity nodes
	/**
	 * Full sign, type bit included; first & 0x1f is the posterity slot, and last is compared with
	 * 56, 57 and 63 to find connection slots and the concept marker.
	 */
	int first;      // First posterity mask
	int last;       // Last posterity mask
	/**
	 * Start of this node's bytes in block; save1 copies them verbatim when this is above 0.
	 */
	int onset;      // Byte block starting index address
	int size;       // Byte block length

        /**
         * -1 when the node has no block of its own; pack sets 0 on a child that save3 or store1
         * must still allocate.
         */
        int      address;    // RAN address of data block
        boolean  changed;    // Flag indicator of need to save

        /**
         * May be the ancestor's buffer, shared through onset; after pack on a changed node it
         * holds only the header that save1 later extends.
         */
        byte[]   block;      // Byte block of packed ploy
	
	/** Prepare empty node.
	 */
	Node () {
		sign = 39;
		count = 0;
		address = -1;
	}

	/** Prepare a defined node.
	 */
	Node (int sign) {
		this();
		this.sign = sign;
		// Lower signs leave notation unset here; propagate fills it from the ancestor.
		if( sign > 31 )
			notation = sign;
	}

	/** Prepare a core superior node.
	 */
	Node (Core core) {
		this();
		this.core = core;
		notation = 39;
		sign = 39;
	}

	/** Prepare a defined superior core node.
	 */
	Node (Core core, int sign) {
		this();
		this.core = core;
		this.sign = sign;
		if( sign > 31 )
			notation = sign;
	}

	/** Prepare new byte block node
         */
	Node (byte[] block, int onset, int size) {
            address = -1;
            if (size == 0) {
			count = 0;
			return;
		}
		// -1 defers decoding until deploy first needs the children; a zero-size slice is simply
		// empty.
		count = -1;
                this.size = size;
                this.onset = onset;
		this.block = block;
	}

	boolean clear (int level, int signMask) throws IOException {
		return new Clear(this, level, signMask).bResult;
	}

	boolean clear (Node leaf, int level, int dynaStart, int signMask)
	throws IOException {
		return new Clear(this, leaf, level, dynaStart, signMask).bResult;
	}

	boolean clear (Trace trace, Node leaf, int level, int dynaStart, int signMask)
	throws IOException {
		if( !hasSign() )
			return false;
		Node node;
		boolean result;
		// A trace whose next is null names this node; otherwise the elements after the head are
		// followed from here.
		if( trace==null || trace.next==null ) {
			node = this;
		} else {
			node = getTrace( trace );
			if( node==null )
				return false;
		}
		if( leaf == null )
			result = node.clear( level, signMask );
		else
			result = node.clear( leaf, level, dynaStart, signMask );
		// Once the target has no children, clearTrace walks the trace again and removes the
		// emptied nodes bottom-up.
		if( node.count==0 )
			clearTrace( trace );
		// This node's file block is released once nothing is left in it.
		if( count==0 && address>=0 ) {
			core.aFile.free( address );
			address = -1;
		}
		return result;
	}

	boolean clearConcept () throws IOException {
		if( !hasConcept() )
			return false;
		Node defnNode;
		// The concept marker is the child at sign 63; hasConcept has already decoded this node.
		defnNode = getIndex( 63 );
		// Only a marker with children of its own needs them cleared and its block freed.
		if( defnNode.deploy() != 0 ) {
			defnNode.clearSign();
			if( defnNode.address >= 0 ) {
				core.aFile.free( defnNode.address );
				defnNode.address = -1;
			}
		}
		clearIndex( 63 );
		setChange();
		return true;
	}

	boolean clearConnect () throws IOException {
		Node connNode;
		boolean result;

		result = false;
		// Signs 56 to 63 are connection slots; with last below 56 there are none.
		if( deploy() == 0 || last < 56 )
			return false;
		// A single child here must be the slot at last; its subtree is cleared and the slot
		// removed unless it is the marker at 63.
		if( count == 1 ) {
			connNode = getIndex( last );
			result = connNode.clearSign();
			if( connNode.address >= 0 ) {
				core.aFile.free( connNode.address );
				connNode.address = -1;
			}
			if( last != 63 )
				return clearSign( last );
			else
				return result;
		}
		int first1;
		// With children below 56 the scan starts at slot 24 (sign 56); when all children are
		// connection slots, first is zeroed as a flag and the scan starts at 0.
		if( first < 56 ) {
			first1 = 56 & 0x1f;
		} else {
			first = 0;
			first1 = first & 0x1f;
		}
		int last1 = last & 0x1f;
		int last2 = 0x1f;
		// last is reset so that 0 after the loop means no marker was kept.
		last = 0;
		for( int i=first1; i<=last1; i++ ) {
			connNode = posterity[i];
			if( connNode == null )
				continue;
			result = result | connNode.clearSign();
			if( connNode.address >= 0 ) {
				core.aFile.free( connNode.address );
				connNode.address = -1;
			}
			// Slot 31 (sign 63) is emptied but kept, restoring last to 63.
			if( i == last2 ) {
				last = 63;
				continue;
			}
			count--;
			posterity[i] = null;
			result = true;
		}
		if( count == 0 ) {
			posterity = null;
			return result;
		}
		// One survivor: with first zeroed it is the marker at last, otherwise the lowest child at
		// first; it moves into descendant.
		if( count == 1 ) {
			if(first==0)
				first = last;
			else
				last  = first;
			descendant = posterity[ last & 0x1f ];
			posterity  = null;
			return result;
		}
		if(last != 0)
			return result;
		int i;
		// Otherwise the new last is the highest occupied slot below 24, with the type bit 0x20
		// that connection signs give nextType.
		for(i=first1-1; posterity[i]==null; i--);
		last = i | 0x20;
		return result;
	}

	boolean clearConnect (int entityPoint) throws IOException {
		Node connNode = getConnect( entityPoint );
		if( connNode == null )
			return false;
		connNode.clearSign();
		if( connNode.address >= 0 ) {
			core.aFile.free( connNode.address );
			connNode.address = -1;
		}
		// The marker at 63 keeps its slot; any other slot is removed too.
		if( entityPoint != 63 )
			return clearSign( entityPoint );
		else
			return true;
	}

	boolean clearConnect (int entityPoint,Trace trace,Node leaf,int level,int dynaStart,int signMask)
	throws IOException {
		Node connNode = getConnect( entityPoint );
		if(connNode == null)
			return false;
		connNode.clear( trace, leaf, level, dynaStart, signMask );
		// The slot goes only once the clear left it empty, and never for the marker at 63.
		if( connNode.count==0 && entityPoint!=63 )
			clearSign( entityPoint );
		return true;
	}

	boolean clearConnection (int localPoint, int initialDepth, PList wish) throws IOException {
		return new ClearConnection( this, localPoint, initialDepth, wish ).bResult;
	}

	boolean clearConnection (Node leaf, int localPoint, int initialDepth, int signMask, PList wish) throws IOException {
		return new ClearConnection(this,leaf,localPoint,initialDepth,signMask,wish).bResult;
	}

	boolean clearIndex(int index) throws IOException {
		int firstMask, lastMask, indexXMask;

		// Needs a decoded node. With one child the full sign, type bit included, must match first.
		switch( count ) {
		case 0:
			return false;
		case 1:
			if( first!=index )
				return false;
			// A child above 57 counts toward power, so losing it lowers power.
			if(index>57)
				lowerPower();
			count = 0;
			descendant = null;
			return true;
		}
		firstMask = this.first & 0x1f;
		lastMask  = this.last  & 0x1f;
		indexXMask    = index & 0x1f;
		if( posterity[indexXMask] == null )
			return false;
		count--;
		// Two children are exactly first and last, so the survivor is the end not removed;
		// posterity collapses into descendant.
		if( count==1 ) {
			if( indexXMask==firstMask )
				first = last;
			else
				last  = first;
			descendant = posterity[first & 0x1f];
			posterity = null;
		} else {
			posterity[indexXMask] = null;
			// Removing an end child rescans inward; at least two children remain, so the scan
			// stops inside the range.
			if( indexXMask==firstMask ) {
				for(firstMask++; posterity[firstMask]==null; firstMask++);
				first = firstMask | nextType;
			} else if( indexXMask == lastMask ) {
				for(lastMask--; posterity[lastMask]==null; lastMask--);
				last = lastMask | nextType;
			}
		}
		// Power drops only when the removed sign was above 57 and no child above 57 remains, the
		// reverse of the test in setIndex.
		if(index > 57 && last < 57)
			lowerPower();
		return true;
	}

	boolean clearSign () throws IOException {
		if(deploy() == 0)
			return false;
		clearSignNode1();
		setChange();
		return true;
	}

	boolean clearSign (int sign) throws IOException {
		// getSign may reach the sign through the bridge child at notation, or return this node
		// when notation equals the sign.
		Node node = getSign( sign );
		if( node == null )
			return false;
		node.clearSign();
		// Same type as the children: the sign is a direct child and its slot goes.
		if( (sign&0x20) == nextType )
			clearIndex( sign );
		else if( (sign&0x20) < nextType ) {
			if(getIndex(notation).count == 0)
				clearIndex(notation);
		}
		setChange();
		return true;
	}

	void clearSignNode1 () throws IOException {
		if(deploy() == 0)
			return;
		// Power is lowered once for the whole node, matching the single raise in setIndex.
		if( last > 57 )
			lowerPower();
		if( count == 1 ) {
			Node node = descendant;
			node.clearSignNode1();
			if( node.address >= 0 ) {
				core.aFile.free( node.address );
				node.address = -1;
			}
			count = 0;
			descendant = null;
			return;
		}
		int first1 = first & 0x1f;
		int last1  = last & 0x1f;
		for(int i=first1; i<=last1; i++) {
			Node node = posterity[i];
			if(node == null)
				continue;
			node.clearSignNode1();
			if( node.address >= 0 ) {
				core.aFile.free( node.address );
				node.address = -1;
			}
		}
		count = 0;
		posterity = null;
	}

	Node clearTrace (Trace trace) throws IOException {
		Node node, result;
		Trace trace1;
		int mask1, mask2, first;

		trace1 = trace.next;
		if(deploy() == 0)
			return this;
		if(trace1 == null)
			return this;
		mask1 = trace1.sign & 0x20;
		// A sign of higher type than the children can only denote this node through notation, so
		// the element is consumed without a step.
		if(nextType < mask1) {
			if(notation != trace1.sign)
				return this;
			return clearTrace(trace1);
		} else if(nextType > mask1) {
			first = notation;
			trace1 = trace;
		} else {
			first = trace1.sign;
		}
		node = getIndex(first);
		if(node == null)
			return this;
		// For sign 36 the node's chain of type-0 first children and the run of low trace signs are
		// aligned. Example: node degree 2 against trace degree 3 skips one sign-0 trace element;
		// the reverse descends one footing level through index 0.
		if(trace1.sign==36) {
			mask2 = node.getDegree();
			mask1 = getTraceDegree(trace1);
			if(mask2 < mask1) {
				trace1 = getTraceFooting(trace1, mask1-mask2);
				if(trace1 == null)
					return this;
			} else if(mask2 > mask1) {
				node = node.getFooting(mask2-mask1);
				if(node == null)
					return this;
			}
		}
		result = node.clearTrace(trace1);
		// A child that still has content ends the pruning here.
		if(node.count != 0)
			return result;
		if(node.address >= 0) {
			core.aFile.free(node.address);
			node.address = -1;
		}
		clearSign(first);
		return this;
	}

	public Object clone (Node ancestor) {
		Node  node = null;

		try {
			// Object.clone copies fields shallowly, so block, core and powerNode stay shared and
			// only decoded children are copied below.
			node = (Node) super.clone();
		} catch( CloneNotSupportedException e) {
			e.printStackTrace();
		}
		if( count == 1 ) {
			node.descendant = (Node) descendant.clone(node);
		} else if( count > 1 ) {
			int last = this.last & 0x1f;
			node.posterity = new Node[0x20];
			for(int i=first&0x1f; i<=last; i++) {
				if( posterity[i]!=null )
					node.posterity[i] = (Node) posterity[i].clone(node);
			}
		}
		node.ancestor = ancestor;
		return node;
	}

	boolean close () throws IOException {
	
		save();
		core.aFile.close();
		if( address < 0 )
			return false;
		// The decoded children are dropped and the bytes replaced by a file reference that a later
		// deploy can follow.
		ploy();
		block = new byte[4];
		onset = 0;
		size  = PN.writeAddress(address,block,onset);
		address = -1;
		return true;
	}

	boolean correlates (Node node) throws IOException {
		// An empty side imposes nothing; nodes whose children are both of type 0 correlate only
		// when their notations match.
		if(deploy() == 0 || node.deploy() == 0)
			return true;
		if(nextType == 0 && node.nextType == 0) {
			if(notation != node.notation)
				return false;
		}
		return true;
	}

	Trace defTrace () {
		return defTrace(null);
	}

	/** Define syntax trace to preceding node
	 */
	Trace defTrace (Node last) {
		Node  node = this;
		Trace trace1, trace2;

		// Prepends one element per step upward, ending with an empty head. Example: defTrace(root)
		// from 5 under 40 under root gives head → 40 → 5.
		trace2 = new Trace();
		while( node != last ) {
			trace2.sign = node.sign;
			node = node.ancestor;
			trace1 = trace2;
			trace2 = new Trace();
			trace2.next = trace1;
		}
		// A type-0 top sign is reached through a child at notation, so the notation of the node
		// where the walk stopped is prepended.
		if( trace2.next != null ) {
			if( trace2.next.sign <= 31 ) {
				trace2.sign = node.notation;
				trace1 = trace2;
				trace2 = new Trace();
				trace2.next = trace1;
			}
		}
		return trace2;
	}

	/** Define power from descendant node's power.
	 */
	void definePower () {
		if( first > 57 )
			return;
		// A child above 57 starts power at 1; the branches below may overwrite it with a child's
		// own power.
		if( last > 57 )
			power = 1;
		// A single child hands its power up and keeps it only when its sign is 57 or higher.
		if( count == 1 ) {
			power = descendant.power;
			if( last < 57 )
				descendant.power = 0;
			return;
		}
		int first = this.first & 0x1f;
		int last;
		if( this.last < 57 ) {
			last = this.last & 0x1f;
		} else {
			Node attached;
			// Slot 25 is sign 57 under type 0x20; its power replaces the start value and summing
			// stops at slot 24.
			last = 25;
			attached = posterity[last--];
			if( attached != null )
				power = attached.power;
		}
		for(int current=first; current<=last; current++) {
			Node branch = posterity[current];
			if( branch != null ) {
				power = power + branch.power;
				// Zeroed so the power is not counted twice.
				branch.power = 0;
			}
		}
	}

	boolean delete () throws IOException {
		core.aFile.close();
		if( !core.aFile.delete() )
			return false;
		ploy();
		count = 0;
		block = null;
		onset = 0;
		size = 0;
		address = -1;
		changed = false;
		return true;
	}
	
	int depends (Node node) {
		if( this == node )
			return 0;
		// Nodes under different cores still compare when their files share an absolute path.
		if( core != node.core ) {
			String path1, path2;
			path1 = core.aFile.getAbsolutePath();
			path2 = node.core.aFile.getAbsolutePath();
			if( path1==null || path2==null )
				return -1;
			if( !path1.equals(path2) )
				return -1;
		}
		Trace trace1, trace2, trace3, trace4;
		trace1 = defTrace();
		trace2 = node.defTrace();
		// Both paths are normalised by Concept.normal before Trace.equals compares them and fills
		// trace3 and trace4; identical remainders give 0, a remainder in trace4 gives 1, otherwise
		// 2.
		Concept.normal(trace1);
		Concept.normal(trace2);
		trace3 = new Trace();
		trace4 = new Trace();
		if( !trace1.equals(trace2,trace3,trace4) )
			return -1;
		if(trace3.next == trace4.next)
			return 0;
		if(trace4.next != null)
			return 1;
		return 2;
	}

	synchronized int deploy () throws IOException {
		// Already decoded nodes return at once; synchronized stops two threads decoding the same
		// node together.
		if( count >= 0 )
			return count;
		Int1 int1;
		int sign;
		int i1;
		int i2;
		Node node1, leaf;
		int1 = new Int1(0);
		i1 = onset;
		if( block == null ) {
			count = 0;
			return count;
		}
		i2 = block[i1++] & 0xff;
		// A first byte of 0xc0 or above is a file reference: the stored block is loaded and
		// decoding resumes after its size prefix, which becomes size.
		if( i2 >= 0xc0 ) {
			// The address is read from the marker byte onwards
			PN.readAddress(block,onset,int1);
			address = int1.value;
			block = core.aFile.read( address );
			// An unreadable block leaves the node empty with no address.
			if( block == null ) {
				count = 0;
				address = -1;
				return count;
			}
			i1 = PN.readSize(block,0,int1);
			size = int1.value;
			onset = i1;
			i2 = block[i1++] & 0xff;
		}
		nextType = i2 & 0x20;
		// Header 0x80 and above is the bitmap form: bits 0-3 say which bytes of a 32-bit child
		// mask follow, lowest first. Example: 0x85 is followed by mask bits 0-7 and 16-23; last
		// starts at 23 and steps down to the highest set bit.
		if(i2 >= 0x80) {
			int  mask1 = 0;
			first = 3;
			for(int i=0; i<4; i++) {
				if( (i2&(1<<i)) != 0 ) {
					mask1 = mask1 | ((block[i1++]&0xff) << (i<<3));
					if(first > i)
						first = i;
					last = i;
				}
			}
			last = (last << 3) + 7;
			int mask2 = 1 << last;
			while((mask1 & mask2) == 0) {
				last--;
				mask2 = mask2 >>> 1;
			}
			first = first << 3;
			mask2 = 1 << first;
			while((mask1 & mask2) == 0) {
				first++;
				mask2 = mask2 << 1;
			}
			
			// Under type 0x20, bit 0 (sign 32) is the size-prefixed power chain, not a child;
			// first moves to the next set bit.
			if( nextType>0 && first==0 ) {
				i1 = PN.readSize(block,i1,int1);
				sign = int1.value;
				powerNode = new Node(block,i1,sign);
				i1 += sign;
				first++;
				mask2 = mask2 << 1;
				while((mask1 & mask2) == 0) {
					first++;
					mask2 = mask2 << 1;
				}
				// One child left is kept in descendant with count 1.
				if( first == last ) {
					count = 1;
					i1 = PN.readSize(block,i1,int1);
					sign = int1.value;
					descendant = new Node(block,i1,sign);
					propagate(nextType|first,descendant);
					first |= nextType;
					last  |= nextType;
					return count;
				}
			}
			count = 0;
			// Each set bit is a child stored as a size prefix and its bytes; the child only
			// references its slice and decodes later.
			posterity = new Node[32];
			for(int i=first; i<=last; i++) {
				if( (mask1 & mask2) != 0 ) {
					count++;
					i1 = PN.readSize(block,i1,int1);
					sign = int1.value;
					posterity[i] = new Node(block,i1,sign);
					i1 += sign;
					propagate(nextType|i,posterity[i]);
				}
				mask2 = mask2 << 1;
			}
			first |= nextType;
			last |= nextType;
			return count;
		}
		int mask1 = 0;
		int i3 = i1;
		node1 = this;
		// Header 0x40 to 0x7f is the chain form: the low five bits count extra single-child
		// levels, whose 5-bit signs follow lowest bit first, and the last sign gets the leaf made
		// of the remaining bytes.
		if( i2 >= 0x40 ) {
			int n = i2 & 0x1f;
			int b3 = block[i1++] & 0xff;
			int n1 = 8;
			// Example: header 0x42 with bytes 0xE4, 0x24: 0xE4 gives 4 and keeps 7 in its top
			// bits; 0x24 shifted by 3 yields 0x127, giving 7 then 9, so the chain is 4 → 7 → 9 →
			// leaf.
			for(;;) {
				i2 = nextType | (b3 & 0x1f);
				b3 = b3 >> 5;
				n1 -= 5;
				if( n-- == 0 )
					break;
				Node node2 = new Node();
				node1.count = 1;
				node1.nextType = nextType;
				node1.first = i2;
				node1.last = i2;
				node1.descendant = node2;
				node1.propagate(i2,node2);
				node1 = node2;
				if( n1 < 5 ) {
					b3 = b3 | ((block[i1++]&0xff) << n1);
					n1 += 8;
				}
			}
			// The leaf's length is size minus the header byte and the chain bytes read.
			leaf = new Node(block,i1,size-1-(i1-i3));
		} else {
			// Header below 0x40: one child whose sign is the low five bits plus the type bit, with
			// its bytes following.
			i2 = nextType | (i2 & 0x1f);
			leaf = new Node(block,i1,size-1);
		}
		node1.count = 1;
		node1.nextType = nextType;
		node1.first = i2;
		node1.last = i2;
		node1.descendant = leaf;
		node1.propagate(i2,leaf);
		return 1;
	}

	boolean extendClass (boolean normalForm) throws IOException {
		return new ExtendClass(normalForm,this).bResult;
	}

	boolean extendClass (boolean normalForm,Node ancestor,int first,int last) throws IOException {
		return new ExtendClass(normalForm,this,ancestor,first,last).bResult;
	}

	Node freeAncestors () throws IOException {
		int     sign;
		Node node;

		node = this;
		// Climbs while the node is empty, freeing its block and removing it from its ancestor;
		// returns the first node that is not empty, or the root.
		while( node.count==0 && node.ancestor!=null ) {
			if( node.address >= 0 ) {
				core.aFile.free( node.address );
				node.address = -1;
			}
			sign = node.sign;
			node = node.ancestor;
			node.clearSign(sign);
		}
		return node;
	}
	
	Node get (int level, int start) throws IOException {
		return new Get(this,level,start).nResult;
	}

	Node get (Node leaf, int level, int dynaStart, int startSign, int signMask)
	throws IOException {
		return new Get(this,leaf,level,dynaStart,startSign,signMask).nResult;
	}

	Node get (Trace trace, Node leaf, int level, int dynaStart, int startSign, int signMask)
	throws IOException {
		if( !hasSign() )
			return null;
		Node node;
		if( trace==null || trace.next==null ) {
			node = this;
		} else {
			node = getTrace(trace,level);
			if( node==null )
				return null;
		}
		if( leaf == null )
			return node.get(level,signMask);
		else
			return node.get(leaf,level,dynaStart,startSign,signMask);
	}

	Node getBy (int localPoint, int initialDepth, PList wish) throws IOException {
		return new GetBy(this,localPoint,initialDepth,wish).nResult;
	}

	Node getBy (Node leaf, int localPoint, int initialDepth, int signMask, PList wish)
	throws IOException {
		return new GetBy(this,leaf,localPoint,initialDepth,signMask,wish).nResult;
	}

	Node getConnect (int entityPoint) throws IOException {
		if( !hasConnect(entityPoint) )
			return null;
		return getIndex( entityPoint );
	}

	Node getConnect (int entityPoint,Trace trace,Node leaf,int level,int dynaStart,int startSign,int signMask)
	throws IOException {
		Node connNode = getConnect( entityPoint );
		if( connNode == null )
			return null;
		return connNode.get( trace, leaf, level, dynaStart, startSign, signMask );
	}

	Node getConnection (int localPoint, int initialDepth, PList wish) throws IOException {
		return new GetConnection(this,localPoint,initialDepth,wish).nResult;
	}

	Node getConnection (Node leaf, int localPoint, int initialDepth, int signMask, PList wish)
	throws IOException {
		GetConnection  nar = new GetConnection(this,leaf,localPoint,initialDepth,signMask,wish);
		// An empty result node is reported as null.
		if( nar.nResult.count == 0 )
			return null;
		return nar.nResult;
	}

	PList getConnectionList (int localPoint, int initialDepth, PList wish) throws IOException {
		return new GetConnectionList(this,localPoint,initialDepth,wish).lResult;
	}

	PList getConnectionList (Node leaf, int localPoint, int initialDepth, int signMask, PList wish)
	throws IOException {
		return new GetConnectionList(this,leaf,localPoint,initialDepth,signMask,wish).lResult;
	}

	int getDegree () throws IOException {
		Node node;
		int  degree;

		if(sign != 36)
			return -1;
		degree = 0;
		node = this;
		// Counts levels along the first child while the children are of type 0. Example: 36 → 0 →
		// 7, where 7 has no type-0 children, gives 2.
		while(node.deploy() > 0 && node.nextType == 0) {
			degree++;
			node = node.getIndex(node.first);
		}
		return degree;
	}

	Node getFooting (int degree) {
		Node node;

		node = this;
		// Does not deploy; a single child matches index 0 only when its full sign is 0.
		for(int i=0; i<degree; i++) {
			node = node.getIndex(0);
			if( node==null )
				return null;
		}
		return node;
	}

	Node getIndex (int ID) {
		if( count == 0)
			return null;
		// Reads decoded children only, so callers deploy first; with several children only the low
		// five bits pick the slot.
		if( count == 1) {
			if( ID == first )
				return descendant;
			return null;
		}
		ID = ID & 0x1f;
		return posterity[ID];
	}

	Node getNextNode (int limit, Node node1, Trace trace) throws IOException {
		if( deploy()==0 )
			throw new IndexOutOfBoundsException("\n"
				+"Unexpected empty node\nSystem error, please direct to TechCenter"
			);
		// A used-up trace starts the search here; otherwise the trace is followed with the type
		// test of getSign, and a missing step also starts the search.
		if( trace.next == null )
			return nextNode( limit, node1 );
		int typeMask = trace.next.sign & 0x20;
		if( nextType < typeMask ) {
			if( notation != trace.next.sign )
				return nextNode( limit, node1 );
			return getNextNode( limit, node1, trace.next );
		}
		Node node;
		if( nextType > typeMask )
			node = getIndex( notation );
		else
			node = getIndex( trace.next.sign );
		if(node == null)
			return nextNode( limit, node1 );
		return node.getNextNode( limit, node1, trace.next );
	}

	long getPower (int start, int advantage) throws IOException {
		return new GetPower(this,start,advantage).lResult;
	}

	long getPower (Node leaf, int start, int advantage, int signMask) throws IOException {
		return new GetPower(this,leaf,start,advantage,signMask).lResult;
	}

	Node getSign (int sign) throws IOException {
		Node node;

		if( deploy() == 0 )
			return null;
		if( nextType < (sign & 0x20) ) {
			if( notation == sign )
				return this;
			return null;
		}
		// Example: nextType 0x20 and notation 40; sign 5 is sought inside child 40.
		if( nextType > (sign & 0x20) ) {
			node = getIndex( notation );
			if( node == null )
				return null;
			return node.getSign( sign );
		}
		return getIndex( sign );
	}

	Node getTrace (Trace trace) throws IOException {
		return getTrace( trace, 63 );
	}

	Node getTrace (Trace trace, int level) throws IOException {
		int mask2 = 0, mask3 = 0;
		Node node1, node2;
		Trace trace2;
		node2 = this;
		// Fails on an empty node, a sign above level or a missing sign; sign 36 aligns footing
		// depth as in clearTrace.
		for(trace2=trace.next; trace2 != null; trace2 = trace2.next) {
			if( node2.deploy()==0 )
				return null;
			if( trace2.sign > level )
				return null;
			node1 = node2.getSign(trace2.sign);
			if( node1 == null )
				return null;
			node2 = node1;
			if( trace2.sign==36 && trace2.next!=null ) {
				mask2 = node2.getDegree();
				mask3 = getTraceDegree(trace2);
				if(mask2 < mask3) {
					trace2 = getTraceFooting(trace2, mask3-mask2);
					if( trace2 == null )
						return null;
				} else if(mask2 > mask3) {
					node2 = node2.getFooting(mask2-mask3);
					if(node2 == null)
						return null;
				}
			}
		}
		return node2;
	}

	/**
	 * Counts signs of 31 or below directly after this element. Example: 36, 0, 0, 40 gives 2.
	 */
	int getTraceDegree (Trace trace) {
		int mask;
		Trace trace1;
		mask = 0;
		for(trace1=trace.next; trace1!=null; trace1=trace1.next) {
			if( trace1.sign > 31 )
				return mask;
			mask++;
		}
		return mask;
	}

	Trace getTraceFooting(Trace trace, int degree) {
		Trace trace1 = trace;
		for(int i=0; i<degree; i++) {
			trace1 = trace1.next;
			// Every skipped element must be sign 0.
			if(trace1==null || trace1.sign!=0)
				return null;
		}
		return trace1;
	}

	boolean has (Node leaf, int level, int dynaStart, int signMask, int dynamics) throws IOException {
		return new Has(this,leaf,level,dynaStart,signMask,dynamics).bResult;
	}

	/** Test if branching beneath node contains a leaf
	 */
	boolean has (Trace trace, Node leaf, int level, int dynaStart, int signMask, int dynamics)
	throws IOException {
		if( !hasSign() )
			return false;
		Node node;
		if( trace==null || trace.next==null ) {
			node = this;
		} else {
			node = getTrace( trace, level );
			if( node==null )
				return false;
		}
		// Without a leaf, reaching the traced node is enough.
		if( leaf == null )
			return true;
		return node.has(leaf,level,dynaStart,signMask,dynamics);
	}

	/** Test whether this node represents a defined concept.
	 */
	boolean hasConcept () throws IOException {
		if(deploy() == 0)
			return false;
		if(last < 63)
			return false;
		if(last != 63) {
			if(!hasSign(63))
				return false;
		}
		return true;
	}

	boolean hasConcept (int c) throws IOException {
		if(deploy() == 0)
			return false;
		// True when some child lies above c; for 63 the marker itself is checked.
		return last>c || (c==63 && hasSign(63));
	}

	boolean hasConnect () throws IOException {
		Node connNode;

		if(deploy() == 0)
			return false;
		if(last < 56)
			return false;
		// A single child is the slot at last, at least 56, so only its content is checked.
		if(count > 1) {
			for(int i=56; i<=63; i++) {
				connNode = posterity[i&0x1f];
				if(connNode == null)
					continue;
				if(connNode.deploy() != 0)
					return true;
			}
			return false;
		} else {
			return descendant.deploy() != 0;
		}
	}

	boolean hasConnect (int entityPoint) throws IOException {
		Node connNode;

		if(deploy() == 0)
			return false;
		if(last < entityPoint)
			return false;
		connNode = getIndex(entityPoint);
		if( connNode==null || connNode.deploy()==0 )
			return false;
		return true;
	}

	boolean hasConnect (int entityPoint,Trace trace,Node leaf,int level,int dynaStart,int signMask,int dynamics)
	throws IOException {
		Node connNode = getConnect( entityPoint );
		if( connNode == null )
			return false;
		return connNode.has( trace, leaf, level, dynaStart, signMask, dynamics );
	}

	boolean hasConnection (int localPoint, int initialDepth, PList wish) throws IOException {
		return new HasConnection(this,localPoint,initialDepth,wish).bResult;
	}

	boolean hasConnection(Node leaf, int localPoint, int initialDepth, int signMask, PList wish)
	throws IOException {
		return new HasConnection(this,leaf,localPoint,initialDepth,signMask,wish).bResult;
	}

	/**
	 * Position -1 needs only a child above 56, position 0 also a child above entityClass, and
	 * other positions also an empty slot 57.
	 */
	boolean hasCriterion (int entityClass, int position) throws IOException {
		if(!hasConcept(56))
			return false;
		if(position == -1)
			return true;
		if( !hasConcept(entityClass) )
			return false;
		if(position == 0)
			return true;
		if( hasConnect(57) )
			return false;
		return true;
	}

	boolean hasCriterion (Node node, int entityClass, int conditional, int position)
	throws IOException {
		if(!node.hasConcept(56))
			return false;
		if(position == -1)
			return true;
		if(!node.hasConcept(entityClass))
			return false;
		if(position == 0)
			return true;
		if( node.hasConnect(57) )
			return false;
		if( hasConnect(57) )
			return false;
		// Beyond the checks on node, slot 57 must be empty here too and bit 0x40 of conditional
		// set.
		if((conditional&0x40)!=0)
			return true;
		return false;
	}

	/**
	 *  Returns true if there is a node with the specified index value.
	 */
	boolean hasIndex (int index) throws IOException {
		// Does not deploy, so only decoded children count.
		return getIndex(index) != null;
	}

	boolean hasNotatNode (int notat) throws IOException {
		if(deploy() == 0)
			return false;
		return first <= notat;
	}

	/** Check if this node represents a defined word
	 */
	boolean hasSign () throws IOException {
		return deploy() != 0;
	}

	boolean hasSign (int symbol) throws IOException {
		return getSign(symbol) != null;
	}

	void infix (int sign) {
		Node node1;
		int i;

		// node1 takes over the children, packed bytes and change flag one level down; power and
		// powerNode stay here.
		node1 = new Node();
		node1.count = this.count;
		node1.nextType = nextType;
		node1.first = this.first;
		node1.last = this.last;
		node1.descendant = this.descendant;
		node1.posterity = this.posterity;
		node1.changed = this.changed;
		node1.onset = this.onset;
		node1.size = this.size;
		node1.block = this.block;
		// A parentless node at address 0 keeps its address; any other node hands its block to
		// node1.
		if( address==0 && ancestor==null )
			node1.address = -1;
		else {
			node1.address = address;
			address = -1;
		}
		if( count != 1 ) {
			int indexFirst = first&0x1f;
			int indexLast  = last&0x1f;
			for(i=indexFirst; i<=indexLast; i++) {
				Node branch = posterity[i];
				if( branch!=null )
					branch.ancestor = node1;
			}
			posterity = null;
		} else {
			descendant.ancestor = node1;
		}
		// With count 0, setIndex adds node1 as the first child and sets nextType from sign.
		count = 0;
		setIndex(sign,node1);
	}

	void infixFooting(int degree) {
		if(degree <= 0)
			return;
		// Each infix(0) pushes all children one level under sign 0; setChange then marks the node
		// degree-1 levels down and its ancestors.
		for(int i=0; i<degree; i++)
			infix(0);
		getFooting(degree-1).setChange();
	}

	/** Join a standalone node's properties into this node.
	 */
	void jam (Node node1) throws IOException {
		node1.deploy();
		// One file block is kept: this node's own if it has one, otherwise node1's.
		if( node1.address >= 0 ) {
			if( address >= 0 ) {
				core.aFile.free( node1.address );
				node1.address = -1;
			} else {
				address = node1.address;
			}
		}
		// A node1 that is only a bridge (single child at its notation) is skipped and its child
		// merged instead.
		if( (node1.count==1) && (node1.first==node1.notation) ) {
			jam(node1.descendant);
			return;
		}
		// Unchanged bytes are still valid and reused.
		if( !node1.changed ) {
			size = node1.size;
			onset = node1.onset;
			block = node1.block;
		}
		count = node1.count;
		changed = node1.changed;
		nextType = node1.nextType;
		first = node1.first;
		last  = node1.last;
		descendant = node1.descendant;
		posterity  = node1.posterity;
		if(count != 1) {
			int first = this.first & 0x1f;
			int last  = this.last & 0x1f;
			for(int i=first; i<=last; i++) {
				if(posterity[i] != null)
					posterity[i].ancestor = this;
			}
		} else {
			descendant.ancestor = this;
		}
	}

	Node lastNode (int limit) throws IOException {
		int mask1, mask2, i;
		Node node1,
		 node2;

		// A node whose lowest child is above limit is the answer; otherwise the highest child
		// within limit is searched, with null at an empty one.
		if(first > limit)
			return this;
		mask1 = first & 0x1f;
		if(last > limit) {
			node2 = null;
			mask2 = limit & 0x1f;
			for( i=mask2; i>=mask1; i--) {
				node2 = posterity[i];
				if(node2 != null)
					break;
			}
		} else if(count == 1) {
			node2 = descendant;
		} else {
			node2 = posterity[last & 0x1f];
		}
		node1 = node2;
		if(node1.deploy() == 0)
			return null;
		return node1.lastNode(limit);
	}

	/** Decrement the power indicator, propagating to ancestor nodes.
	 */
	void lowerPower () {
		// Nodes with sign 57 or above and the root hold the count: it is rebuilt, the now stale
		// chain dropped and the count lowered.
		if( sign>=57 || ancestor==null ) {
			restorePower();
			powerNode = null;
			power--;
		}
		// Nodes up to 57 pass the change on, so sign 57 both counts and propagates.
		if( sign<=57 && ancestor!=null ) {
			ancestor.lowerPower();
		}
	}

	/** Seek next node in branches not already seeked by ancestor
	 */
	Node nextNode (int limit, Node node1) throws IOException {
		int indexFirst, indexLast;
		Node node2;

		// Descends into the lowest child within limit; a child holding a child above limit is
		// returned, otherwise it is searched. An empty child falls to the climb below.
		if(first <= limit) {
			if(count == 1) {
				node2 = descendant;
			} else {
				indexFirst = first&0x1f;
				node2 = posterity[indexFirst];
			}
			if(node2.deploy() != 0) {
				if(node2.hasConcept(limit))
					return node2;
				return node2.nextNode(limit,node1);
			}
		} else {
			node2 = this;
		}
		// Climbs toward node1, trying the slots after the one just left up to limit; null means
		// nothing is left before node1.
		while(node2 != node1) {
			indexFirst = node2.sign & 0x1f;
			node2 = node2.ancestor;
			if(node2.count > 1) {
				if(node2.last > limit)
					indexLast = limit & 0x1f;
				else
					indexLast = node2.last & 0x1f;
				do {
					if(++indexFirst > indexLast)
						break;
					while(node2.posterity[indexFirst] != null) {
						Node node3 = node2.posterity[indexFirst++];
						node3.deploy();
						if(node3.hasConcept(limit))
							return node3;
						return node3.nextNode(limit,node1);
					}
				} while(true);
			}
		}
		return null;
	}

	/** Pack as byte block
	 */
	void pack () throws IOException {
		int b, b1, b2, b3, n, n1, n2, i, i1, i2, i3;
		Node branch = null, node;
		if( count <= 0 )
			return;
		// size above 0 means the bytes are current; setChange zeroes it.
		if( size > 0 )
			return;

		if( power>0 && powerNode==null )
			packPower();

		// deploy reads a power chain only under type 0x20, so type-0 children are first moved
		// under a child at notation.
		if( powerNode!=null && nextType==0 )
			infix(notation);
		if(count==1 && powerNode==null) {
			branch = descendant;
			if( nextType==0 ) {
			b =  1;
			for(;;) { // Chain of single descendants
				// Collects up to 32 type-0 levels with one child and no block of their own; bridge
				// levels are merged with their child by jam.
				if(branch.count != 1)
					break;
				if(branch.first == branch.notation)
					branch.jam(branch.descendant);
				if( branch.nextType!=0 || branch.address>=0 )
					break;
				node = branch.descendant;
				branch = node;
				if(++b > 31)
					break;
			}
			// Two levels gain nothing (header plus two bytes against two one-byte headers), so the
			// single form is used.
			if(b == 2) {
				branch  = descendant;
				b  = 1;
			}
			} else {
				b = 1;
				branch = descendant;
			}
			if(b != 1) {
				// Three levels take ceil(15/8) = 2 sign bytes after the header byte.
				n = (int)Math.ceil(b * 5.0/8.0);
				size = n+1;
				block = new byte[size];
				block[0] = (byte)(0x40 | nextType | (b-1));
				i = 1;
				b2 = b;
				b  = 0;
				b1 = 0;
				branch = descendant;
				for(;;) {
					n = branch.sign & 0x1f;
					b1 = b1 | (n<<b);
					b = b+5;
					if(b > 7) {
						block[i++] = (byte)b1;
						b1 = b1 >> 8;
						b = b-8;
					}
					if(--b2 == 0)
						break;
					// Levels encoded in this header lose their own bytes; save1 skips them by
					// their zero size.
					if(!branch.changed) {
						branch.changed = true;
						branch.size = 0;
						branch.block = null;
						branch.onset = 0;
					}
					branch = branch.descendant;
				}
				if(b > 0)
					block[i++] = (byte)b1;
			} else {
				size = 1;
				block = new byte[size];
				block[0] = (byte) branch.sign;
			}
			branch.pack();
			// A leaf with its own block is inlined when it fits, its address taken over or freed;
			// otherwise 4 bytes are reserved for the reference.
			if(branch.address >= 0) {
				if(size+branch.size > nodeSize) {
					size += 4;
				} else {
					if(address < 0)
						address = branch.address;
					else
						core.aFile.free(branch.address);
					branch.address = -1;
					size += branch.size;
				}
			} else if(size+branch.size > nodeSize) {
				if(address >= 0 && ancestor!=null) {
					branch.address = address;
					address = -1;
				} else {
					branch.address = 0;
				}
				branch.changed = true;
				size += 4;
			} else
				size += branch.size;
			return;
		}
		b = 0;
		n1 = -1;
		n2 = nodeSize;
		b3 = 0;
		i1 = first & 0x1f;
		i2 = last & 0x1f;
		// The power chain costs its size plus a prefix of 1 byte, or 2 above 127.
		if( powerNode != null ) {
			b = 1;
			n = powerNode.size;
			if(n > 127)
				size = n+2;
			else
				size = n+1;
		}
		if(count != 1) {
			for(i=i1; i<=i2; i++) {
				branch = posterity[i];
				if(branch != null) {
					b = b | (1<<i);
					branch.pack();
					// A child with its own block costs a 4-byte reference; the smallest one within
					// PN.minPartition is remembered.
					if(branch.address >= 0) {
						if(branch.size <= PN.minPartition && branch.size < n2) {
							n1 = i;
							n2 = branch.size;
						}
						i3 = 4;
					} else {
						i3 = branch.size;
					}
					if(i3 > 127)
						size += i3+2;
					else
						size += i3+1;
				}
			}
		} else {
			branch = descendant;
			b = b | (1<<(branch.sign&0x1f));
			branch.pack();
			if(branch.address >= 0) {
				if(branch.size > PN.minPartition) {
					i3 = 4;
				} else {
					if(address < 0)
						address = branch.address;
					else
						core.aFile.free(branch.address);
					branch.address = -1;
					i3 = branch.size;
				}
			} else
				i3 = branch.size;
			if(i3 > 127)
				size += i3+2;
			else
				size += i3+1;
		}
		// b1 gets a bit per nonzero mask byte. Example: type-0 children in slots 3 and 17 give
		// mask 0x00020008 and header block 0x85, 0x08, 0x02; save1 appends the children.
		b2 = 1;
		b1 = 0x80 | nextType;
		n = 0xff;
		for(i=0; i<4; i++) {
			if((b & n) != 0) {
				b2++;
				b1 = b1 | (1<<i);
			}
			n = n << 8;
		}
		size += b2;
		block = new byte[b2];
		block[0] = (byte)b1;
		i3 = 1;
		for(i=0; i<4; i++) {
			n = b & 0xff;
			if(n != 0)
				block[i3++] = (byte)n;
			b = b >>> 8;
		}
		// While the smallest referenced child fits, its reference is replaced by its bytes; a new
		// candidate is sought only while size stays within PN.minPartition. With one child n1
		// stays -1.
		while((n1 >= 0) && ((size-2+n2) <= nodeSize)) {
			node = posterity[n1];
			size -= 4;
			if(address < 0)
				address = node.address;
			else
				core.aFile.free(node.address);
			node.address = -1;
			size += n2;
			if(n2 > 127)
				size++;
			n1 = -1;
			n2 = nodeSize;
			if(size > PN.minPartition)
				continue;
			for(i=i1; i<=i2; i++) {
				node = posterity[i];
				if(node != null) {
					if(node.address >= 0) {
						if((node.size < PN.minPartition) && (node.size < n2)) {
							n2 = node.size;
							n1 = i;
						}
					}
				}
			}
		}
		// While still too large, the largest inline child with children moves to its own block
		// behind a 4-byte reference.
		while(size > nodeSize) {
			n2 = 0;
			if(count != 1) {
				for(i=i1; i<=i2; i++) {
					node = posterity[i];
					if(node != null) {
						if(node.count != 0) {
							if((node.address < 0) && (node.size > n2)) {
								n2 = node.size;
								n = i;
							}
						}
					}
				}
				branch = posterity[n];
			} else {
				branch = descendant;
				n2 = branch.size;
			}
			size -= n2;
			if(n2 > 127)
				size--;
			if(address >= 0 && ancestor!=null) {
				branch.address = address;
				address = -1;
			} else {
				branch.address = 0;
			}
			branch.changed = true;
			size += 4;
		}
	}

	void packPower () {
		Trace trace;
		// A detached sign-32 node sharing core; setTrace lays out the chain from the Trace built
		// from power, then pack encodes it.
		powerNode = new Node(32);
		powerNode.core = core;
		trace = new Trace(power,power0,5);
		try {
			powerNode.setTrace( trace );
			powerNode.pack();
		} catch( IOException e ) {
			e.printStackTrace();
		}
	}

	void ploy () {
		// Later deploys decode block again, so edits not yet in block are lost.
		count = -1;
		descendant = null;
		posterity = null;
	}

	void print () throws IOException {
		print( new PrintWriter(System.out) );
	}

	void print(PrintWriter out) throws IOException {
		out.print("Node=");
		printAncestor(out);
		out.println();
		printDescendants(out,0,1000);
		out.println();
		out.flush();
	}

	void printAncestor(PrintWriter out) throws IOException {
		if(ancestor != null) {
			ancestor.printAncestor(out);
			out.print(':');
		}
		out.print(sign);
	}

	int printDescendants(PrintWriter out, int column, int remaining) throws IOException {
		int i1, i2;
		int firstLevel;
		String string;

		i1 = first & 0x1f;
		i2 = last & 0x1f;
		// Stops past column 80 or when the character budget of print is spent, returning what is
		// left.
		if(column > 80 || remaining <= 0)
			return remaining;
		string = String.valueOf(sign);
		if(column != 0) {
			out.print(string);
			column = column+string.length();
			remaining = remaining-string.length();
		}
		if(deploy() <= 0)
			return remaining;
		out.print(':');
		column++;
		remaining--;
		firstLevel = 1;
		// Each child after the first starts a new line indented to this column.
		if(descendant == null) {
			for(int i=i1; i<=i2; i++) {
				if(posterity[i] != null) {
					if(firstLevel != 0)
						firstLevel = 0;
					else
						remaining = printLineSpace(out, column, remaining);
					remaining = posterity[i].printDescendants(out, column, remaining);
				}
			}
		} else {
			remaining = descendant.printDescendants(out, column, remaining);
		}
		return remaining;
	}

	int printLineSpace(PrintWriter out, int lineStart, int remaining) throws IOException {
		int length;

		out.println();
		length = remaining - lineStart;
		for(int i=0; i<lineStart; i++)
			out.print(' ');
		return length;
	}

	void propagate (int sign, Node node) {
		node.ancestor = this;
		node.core = core;
		node.sign = sign;
		if(sign >= 56)
			node.notation = 39;
		else if(sign > 31)
			node.notation = sign;
		else
			node.notation = notation;
	}

	boolean restore () throws IOException {
		// Drops unsaved edits of a node with a stored block, so the next deploy reloads the stored
		// version.
		if( !changed )
			return false;
		if( address < 0 )
			return false;
		changed = false;
		ploy();
		block    = new byte[4];
		onset    = 0;
		size     = PN.writeAddress(address,block,onset);
		address  = -1;
		return true;
	}

	long restorePower () {
		Node powerNode1;
		// A positive count is current; otherwise the chain is read, five bits per level. Example:
		// signs 1 then 5 give (1 << 5) | 5 = 37.
		if( power > 0 )
			return power;
		if( powerNode == null )
			return 0;
		powerNode1 = powerNode;
		try {
			while( powerNode1.deploy()!=0 ) {
				powerNode1 = powerNode1.descendant;
				power = (power << 5) | powerNode1.sign;
			}
		} catch( IOException e ) {
			e.printStackTrace();
			return -1;
		}
		return power;
	}

	void save () throws IOException {
		byte[] block;
		int i, i1;
		Int1 int1;

		if( !changed )
			return;
		// Allocating first lets pack treat this node as having an address.
		if( address < 0 )
			address = core.aFile.alloc();
		pack();
		core.aFile.openSaving();
		block = new byte[nodeSize+2];
		i1 = PN.writeSize(size,block,0);
		save1(block,i1);
		// Only the block at address 0 gets the extra address appended, and only when four bytes
		// remain.
		if( address == 0 ) {
			int1 = new Int1(0);
			i1 = PN.readSize(block,0,int1);
			i = i1 + int1.value;
			if( i+3 < nodeSize+2 )
				PN.writeAddress(521,block,i);
		}
		// closeSaving runs even when the write fails.
		try {
			core.aFile.write(block,address);
		} finally {
			core.aFile.closeSaving();
		}
	}

	/** Save to byte block
	 */
	void save1 (byte[] block, int i1) throws IOException {
		int i, i2;
		Node node1;
		if( count==0 )
			return;
		// Bytes still valid from decoding or an earlier save are copied as they are and the node
		// repointed into the new buffer.
		if( onset > 0 ) {
			System.arraycopy(this.block,onset,block,i1,size);
			this.block = block;
			onset = i1;
			return;
		}
		System.arraycopy(this.block,0,block,i1,this.block.length);
		onset = i1;
		i1 = i1 + this.block.length;
		this.block = block;
		// Bitmap form: power chain first, then children in slot order, each through save2.
		if(count != 1 || powerNode!=null) {
			if(powerNode != null)
				i1 = powerNode.save2(block,i1);
			if(count == 1) {
				descendant.save2(block,i1);
				changed = false;
				return;
			}
			i = first & 0x1f;
			i2 = last & 0x1f;
			for(; i<=i2; i++) {
				node1 = posterity[i];
				if(node1 == null)
					continue;
				i1 = node1.save2(block,i1);
			}
			changed = false;
			return;
		}
		// Chain or single form: header-encoded levels (size 0) are skipped and the leaf follows
		// without a size prefix, inline or as a reference.
		node1 = descendant;
		while((node1.count == 1) && (node1.size == 0)) {
			node1.changed = false;
			node1  = node1.descendant;
		}
		if(node1.address >= 0) {
			node1.save3();
			PN.writeAddress(node1.address,block,i1);
		} else {
			node1.save1(block,i1);
		}
		changed = false;
	}

	int save2(byte[] block,int i1) throws IOException {
		int n;

		// A child with its own block is stored by save3 and written as a 4-byte reference; others
		// go inline. Returns the index after the entry.
		if(address >= 0) {
			n = PN.writeSize(4,block,i1);
			save3();
			n = PN.writeAddress(address,block,n);
		} else {
			n = PN.writeSize(size,block,i1);
			save1(block,n);
			n = n + size;
		}
		return n;
	}

	void save3 () throws IOException {
		byte[] block;
		int i1;

		if( !changed )
			return;
		// 0 from pack means the child still needs a block.
		if( address == 0 )
			address = core.aFile.alloc();
		block = new byte[nodeSize+2];
		i1 = PN.writeSize(size,block,0);
		save1(block,i1);
		core.aFile.write(block,address);
	}

	/** Seek class definition node in branch
	 */
	Node seekClassDefnNode () throws IOException {
		Node node;

		// A node with a child above 57 is found first; failing that below, a node with a child at
		// 57 is returned.
		if( hasConcept(57) )
			return this;
		if(count == 1) {
			node = descendant.seekClassDefnNode();
			if( node==null && hasIndex(57) )
				return this;
			return node;
		}
		return null;
	}

	Node seekKeyNode (int keyPoint) throws IOException {
		// Descends single-child levels until a node has a child above keyPoint or branches; an
		// empty node yields null.
		if( !hasConcept(keyPoint) && count<=1 ) {
			if( count == 0 )
				return null;
			return descendant.seekKeyNode(keyPoint);
		}
		return this;
	}

	/** Seek first unmatched node in branch
	 */
	Node seekTrace (Trace trace1) throws IOException {
		Node node1, node2;
		Trace trace2;
		node1 = this;
		// Like getTrace but returns the deepest node matched; only a missing footing level gives
		// null.
		for(trace2=trace1.next; trace2 != null; trace2 = trace2.next) {
			if(node1.deploy() == 0)
				return node1;
			node2 = node1.getSign(trace2.sign);
			if(node2 == null)
				return node1;
			node1 = node2;
			if(trace2.sign==36 && trace2.next!=null) {
				int mask1 = node1.getDegree();
				int mask2 = getTraceDegree(trace2);
				if(mask1 < mask2) {
					trace2 = getTraceFooting(trace2, mask2-mask1);
					if(trace2 == null)
						return node1;
				} else if(mask1 > mask2) {
					node2 = node1.getFooting(mask1-mask2);
					if(node2 == null)
						return null;
					node1 = node2;
				}
			}
		}
		return node1;
	}

	boolean set(Node node1, int level, int startSign) throws IOException {
		return new Set(this,node1,level,startSign).bResult;
	}

	boolean set (Trace trace, Node leaf, int level, int startSign) throws IOException {
		deploy();
		Node node1;
		if( trace==null || trace.next==null ) {
			node1 = this;
		} else {
			node1 = setTrace( trace );
		}
		// Without a leaf the reached node becomes a concept through the marker at 63.
		if( leaf == null )
			return node1.setConcept();
		else
			return node1.set( leaf, level, startSign );
	}

	void setChange () {
		Node node1;
		for(node1 = this; node1 != null; node1 = node1.ancestor) {
			// A node already changed with size 0 ends the walk; its ancestors are taken as already
			// marked.
			if( node1.changed && node1.size==0 )
				return;
			node1.changed = true;
			node1.onset = 0;
			node1.size = 0;
			node1.block = null;
		}
	}

	/** Set node as a concept.
	 */
	boolean setConcept () throws IOException {
		if( hasConcept() )
			return false;
		setSign( 63,new Node() );
		setChange();
		return true;
	}

	boolean setConnect (int entityPoint,Trace trace,Node leaf,int level,int startSign)
	throws IOException {
		Node connNode = getSign( entityPoint );
		if( connNode == null ) {
			connNode = new Node();
			setSign( entityPoint,connNode );
		}
		return connNode.set( trace, leaf, level, startSign );
	}

	boolean setConnection (Node node1, int level, int signMask, PList wish) throws IOException {
		return new SetConnection(this,node1,level,signMask,wish).bResult;
	}

	Node setCorrelating(Node node1) throws IOException {
		Node node2;

		// A new child at node1's notation is returned when node1 does not correlate.
		if(correlates(node1))
			return this;
		node2 = new Node();
		setIndex(node1.notation,node2);
		return node2;
	}


	boolean setDConnection (int signMask, int level, PList wish) throws IOException {
		return new SetDConnection(this,signMask,level,wish).bResult;
	}

	boolean setDConnection (Node node1, int level, int signMask, int dynamics, PList wish)
	throws IOException {
		return new SetDConnection(this,node1,level,signMask,dynamics,wish).bResult;
	}

	Node setFooting(int degree) {
		Node node1;
		if(degree == 0)
			return this;
		// Missing levels are added as children at sign 0, not pushed above existing children as
		// infixFooting does.
		node1 = getIndex(0);
		if(node1 == null) {
			node1 = new Node();
			setIndex(0,node1);
			return node1.setFooting(degree-1);
		}
		return node1.setFooting(degree-1);
	}

	/** Set successor node at vacant location
	 */
	void setIndex(int index, Node node1) {
		int indexXMask;
		int first, last;

		first = this.first & 0x1f;
		last  = this.last & 0x1f;
		indexXMask    = index & 0x1f;
		// Needs a decoded node; setSign ensures the sign's type matches. An occupied slot is never
		// replaced, so a duplicate leaves node1 unattached.
		switch( count ) {
		case 0:  // Set first node 
			// The first child sets nextType for all later ones; one above 57 raises power.
			if(index > 57)
				upperPower();
			count = 1;
			nextType = index & 0x20;
			this.first = index;
			this.last = index;
			descendant = node1;
			propagate(index,node1);
			return;
		case 1:  // Set second node
			if( first==indexXMask )
				return;
			// A second child turns descendant into the 32-slot array.
			posterity = new Node[32];
			posterity[first] = descendant;
			descendant = null;
			break;
		}
		if( posterity[indexXMask] != null)
			return;
		// Power rises only for the first child above 57.
		if(index > 57 && this.last <= 57)
			upperPower();
		count++;
		if( indexXMask < first )
			this.first = indexXMask | nextType;
		else if( indexXMask > last )
			this.last = indexXMask | nextType;
		posterity[indexXMask] = node1;
		propagate(index,node1);
	}

	boolean setSign (int sign) throws IOException {
		return setSign( sign,new Node() );
	}

	/** Set a sign node, inserting a notation node where the sign type differs.
	 */
	boolean setSign (int sign, Node node1) throws IOException {
		Node node2;

		if(getSign(sign) != null)
			return false;
		if(count==0 || ((sign&0x20)==nextType)) {
			setIndex(sign,node1);
		} else if((sign&0x20) < nextType) {
			node2 = new Node();
			setIndex(notation,node2);
			node2.setIndex(sign,node1);
		} else {
			infix(notation);
			setIndex(sign,node1);
		}
		return true;
	}

	/** Set absent standing node at syntax trace.
	 */
	Node setTrace (Trace trace) throws IOException {
		Node node1;
		int typeMask, i, degree, traceDegree;
		Trace trace2;
		trace2 = trace.next;
		if(trace2 == null)
			return this;
		// A sign equal to the notation stands for this node and is consumed without a step.
		if(this.notation == trace2.sign)
			return setTrace(trace2);
		if(deploy() == 0) {
			node1 = new Node();
			setIndex(trace2.sign,node1);
			return node1.setTrace(trace2);
		}
		typeMask = trace2.sign & 0x20;
		if(nextType < typeMask)
			infix(this.notation);
		// Lower-type signs go through the child at notation without consuming the element.
		if(nextType > typeMask) {
			i = this.notation;
			trace2 = trace;
		} else {
			i = trace2.sign;
		}
		node1 = getIndex(i);
		if(node1 == null) {
			node1 = new Node();
			setIndex(i,node1);
			return node1.setTrace(trace2);
		}
		// For sign 36 missing footing levels are inserted with infixFooting, surplus ones
		// descended with setFooting.
		if(i == 36) {
			degree = node1.getDegree();
			traceDegree = getTraceDegree(trace2);
			if(degree < traceDegree) {
				node1.infixFooting(traceDegree-degree);
			} else if(degree > traceDegree) {
				node1 = node1.setFooting(degree-traceDegree);
			}
		}
		return node1.setTrace(trace2);
	}

	boolean store () throws IOException {
		int first, last;

		if(count <= 0)
			return false;
		first = this.first & 0x1f;
		last  = this.last & 0x1f;
		// Other nodes store their decoded children slot by slot; the core's main node is saved
		// whole and its children unloaded.
		if(this != core.node)
			return store(first,last);
		save();
		if(count == 1) {
			descendant.ploy();
			return true;
		}
		for(int i=first; i<=last; i++) {
			if(posterity[i] != null)
				posterity[i].ploy();
		}
		return true;
	}

	boolean store (int indexFirst, int indexLast) throws IOException {
		if(count <= 0 || indexFirst > (last&0x1f) || indexLast < (first&0x1f))
			return false;
		if(core.node.address < 0)
			core.node.address = core.aFile.alloc();
		pack();
		core.aFile.openSaving();
		// Each child in the range is written and unloaded by store1.
		if(count != 1) {
			for(int i=indexFirst; i<=indexLast; i++) {
				if(posterity[i] != null)
					posterity[i].store1();
			}
		} else {
			descendant.store1();
		}
		core.aFile.closeSaving();
		return true;
	}

	void store1 () throws IOException {
		byte[] block;
		
		// A changed child with an address is written to its block, 0 meaning allocate now;
		// otherwise it is serialised into a size+2 buffer kept as its new bytes, so deploy can
		// decode it after ploy.
		if( changed ) {
			if( address >=0 ) {
				if( address == 0 )
					address = core.aFile.alloc();
				block = new byte[nodeSize+2];
			} else {
				block = new byte[size+2];
			}
			save1(block,PN.writeSize(size,block,0));
			if( address >= 0 )
				core.aFile.write(block,address);
		}
		ploy();
	}

	/** Increment the power indicator, propagating to ancestor nodes.
	 */
	void upperPower () {
		// Mirror of lowerPower: counting nodes rebuild the count, drop the stale chain and add
		// one, and nodes up to 57 pass it upward.
		if( sign >= 57 || ancestor == null ) {
			restorePower();
			powerNode = null;
			power++;
		}
		if( sign <= 57 && ancestor != null )
			ancestor.upperPower();
	}
}
