/*
 * Walks node structures recursively through the NodeRecursion and NodeCycle machinery, clearing
 * the concept of every node that meets the stored category, sense and resolution. bResult records
 * whether any clear changed something. After each recursive step, a child whose count has fallen
 * to zero gives its block to the association file's free list and loses its sign in the parent.
 */
package Sav.Processor;

import java.io.IOException;

class Clear extends NodeRecursion {
	/* true, if something was done. */
	boolean bResult;
	
	Clear(Node n0, int category, int resolution) throws IOException {
		super(n0, category, resolution);
		start();
	}
	
	Clear(Node n0, Node n, int category, int sense, int resolution) throws IOException {
		super(n0, n, category, sense, resolution);
		start();
	}
	
	class Cycle extends NodeCycle {
		Node nb0;
		
		Cycle(Node n0, Node n) throws IOException {
			super();
			this.n0 = n0;
			this.n = n;
			nb0 = n0;
			start();
		}

		boolean init() throws IOException {
			if (!n0.hasConcept()) {return true;}

			// bResult is OR-ed, so one successful clear anywhere makes it true.
			if (n0.hasCriterion(n, Clear.this.category, Clear.this.sense, Clear.this.resolution)) {
				bResult |= n0.clearConcept();
			}
			return true;
		}

		boolean follow() throws IOException {
			Clear.this.run(nn0, nn);
			if (nn0.count == 0) {
				// The address is set to -1 after freeing, so the same block is not freed twice.
				if (nn0.address >= 0) {
					nn0.core.aFile.free(nn0.address);
					nn0.address = -1;
				}
				n0.clearSign(nn0.sign);
				// When n0 is no longer the node the cycle started from, the trace from the
				// starting node to n0 is cleared as well.
				if (nb0 != n0) {
					Trace stop = n0.defTrace(nb0);
					nb0.clearTrace(stop);
				}
			}
			return true;
		}
	}

	void run(Node n0, Node n) throws IOException {
		// A deploy result of 0 on either node ends the recursion at that pair.
		if (n0.deploy() == 0 || n.deploy() == 0) {
			return;
		}
		
		new Cycle(n0, n);
	}

	class Cycle0 extends NodeCycle0 {
		Cycle0(Node n0) throws IOException {
			super();
			this.n0 = n0;
			start();
		}
		
		boolean init() throws IOException {
			if (n0.hasCriterion(Clear.this.category, Clear.this.resolution)) {
				bResult |= n0.clearConcept();
			}
			return true;
		}
		
		boolean follow() throws IOException {
			Clear.this.run0(nn0);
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
	
	void run0(Node n0) throws IOException {
		if (n0.deploy() == 0) {
			return;
		}
		
		new Cycle0(n0);
	}
}
