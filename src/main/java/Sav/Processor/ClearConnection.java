/*
 * Removes connections of the types carried by lAss from every node that has lAss's common concept
 * type and meets the stored criteria, recursing the same way as Clear. Attendant holds the
 * connected nodes of the associations and stores them on request. It is set on each cycle's
 * iterator and its node list is also passed to PN.controlMemory. bResult records whether any
 * removal changed something, and nodes left with a count of zero are freed and unlinked from their
 * parent.
 */
package Sav.Processor;

import java.io.IOException;

class ClearConnection extends NodeRecursion {
	/* List of associations. */
	PList lAss;
	/* true, if something was done. */
	boolean bResult;
	Attendant att;
	
	class Attendant extends NodeIteratorAttendant {
		PList ln = new PList();
		
		Attendant(PList la) {
	//	Collects the connected nodes of the associations.		
			Association as = (Association)la.getFirst();
			// Building this list moves lAss's cursor, and init1 later resets it with getFirst.
			// Null associations and those without a connected node are skipped.
			while (la.hasCurrent()) {
				if (as != null && as.conNode != null) {ln.add(as.conNode);}
				as = (Association)la.getNext();
			}
		}
		
		void store() throws IOException {
	//	Stores the connected nodes of the associations.		
			Node n = (Node)ln.getFirst();
			while (ln.hasCurrent()) {n.store(); n = (Node)ln.getNext();}
		}
	}
	
	ClearConnection(Node n0, int category, int resolution, PList lAss)
			throws IOException {
		super(n0, category, resolution);
		
		this.lAss = lAss;
		att = new Attendant(lAss);
		start();
	}

	ClearConnection(Node n0, Node n, int category, int sense, int resolution,
				 	PList lAss) throws IOException {
		super(n0, n, category, sense, resolution);
		
		this.lAss = lAss;
		att = new Attendant(lAss);
		start();
	}

	class Cycle extends NodeCycle {
		Cycle(Node n0, Node n) throws IOException {
			super();
			this.n0 = n0;
			this.n = n;
			start();
		}

		boolean init() throws IOException {
			// The attendant is set before the concept check, so it is in place even for nodes that
			// are skipped.
			ni.setAttendant(ClearConnection.this.att);
			if (!n0.hasConcept(lAss.commonType)) {return true;}

			if (n0.hasCriterion(n, ClearConnection.this.category, ClearConnection.this.sense,
					ClearConnection.this.resolution)) {
				ClearConnection.this.init1(ni, n0);
			}
			return true;
		}

		boolean follow() throws IOException {
			ClearConnection.this.run(nn0, nn);
			// A child whose count has reached zero gives its block to the free list and loses its
			// sign in n0.
			if (nn0.count == 0) {
				if (nn0.address >= 0) {
					nn0.core.aFile.free(nn0.address);
					nn0.address = -1;
				}
				n0.clearSign(nn0.sign);
			}
			return true;
		}
	}

	class Cycle0 extends NodeCycle0 {
		Cycle0(Node n0) throws IOException {
			super();
			this.n0 = n0;
			start();
		}

		boolean init() throws IOException {
			ni.setAttendant(ClearConnection.this.att);
			if (n0.hasConcept(lAss.commonType)
				&& n0.hasCriterion(ClearConnection.this.category, ClearConnection.this.resolution)) {
				ClearConnection.this.init1(ni, n0);
			}
			return true;
		}
		
		boolean follow() throws IOException {
			ClearConnection.this.run0(nn0);
			if (nn0.count == 0) {
				if (nn0.address >= 0) {
					nn0.core.aFile.free(nn0.address);
					nn0.address = -1;
				}
				n0.clearSign(nn0.sign);
			}
			return true;
		}
	}

	void init1(NodeIterator ni, Node n0) throws IOException {
		// Every association is tried with every type, so two associations and three types mean up
		// to six clearConnect calls. It stops as soon as n0's count reaches zero, and otherwise
		// calls PN.controlMemory after each call with the attendant's node list.
		for (Association as=(Association)lAss.getFirst(); lAss.hasCurrent();
			 as=(Association)lAss.getNext()) {
			 
			for (Trace tr=lAss.getTypes(); tr != null; tr=tr.next) {
				int tSign = tr.sign;
				if (as == null) {							// "connect"
					bResult |= n0.clearConnect(tSign);
				} else {			// "connect (u data)"
					bResult |= n0.clearConnect(tSign, as.seeTrace, as.seeNode,
						as.category, as.sense, as.resolution);
				}
				if (n0.count == 0) {return;}

				PN.controlMemory(ni.oMem, n0, ((Attendant)ni.att).ln);
			}
		}
	}

	void run(Node n0, Node n) throws IOException {
		// Recursion stops when either node's deploy result is 0.
		if (n0.deploy() == 0 || n.deploy() == 0) {return;}

		new Cycle(n0, n);
	}
	
	void run0(Node n0) throws IOException {
		if (n0.deploy() == 0) {return;}
		
		new Cycle0(n0);
	}
}
