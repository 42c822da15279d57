/*
 * Sets connections on one node or on a pair of nodes through a node recursion. Each constructor
 * stores the association list, builds an Attendant from it and then calls start(). run and run0
 * skip any node whose deploy() returns 0 and otherwise start a Cycle or Cycle0. Their init hands
 * the shared Attendant to the iterator, and their resume calls resume1 when the node's criteria
 * match. bResult records whether any setConnect call returned true.
 */
package Sav.Processor;

import java.io.IOException;

class SetDConnection extends NodeRecursion {
	PList lAss  ;
	/**
	 * This is only ever OR-ed with setConnect results, so once true it stays true for this object.
	 */
	boolean bResult	;
	Attendant att	 ;

SetDConnection(Node N, int g, int r, PList l)
		throws IOException {
	super(N, g, r);
	lAss = l;
	att  = new Attendant(l);
	start();
	}

SetDConnection(Node n1, Node n2, int g, int s, int r, PList l)
	throws IOException {
	super(n1, n2, g, s, r);
	lAss = l;
	att  = new Attendant(l);
	start();
	}
//*******************************************************************
void resume1(NodeIterator ni, Node N) throws IOException {
	// This uses the list's own cursor (getFirst, hasCurrent, getNext), so nothing else may move
	// that cursor during the loop. The Attendant constructor walks the same cursor before start().
	Association a = (Association) lAss.getFirst();
	while (lAss.hasCurrent()) {
	  if (a != null && a.hasSign()) {
		// Each sign of the types chain gives the node one setConnect call with this association's
		// data. After each of those calls, the call below runs with the attendant's purged node
		// list.
		for (Trace t=lAss.getTypes(); t!=null; t=t.next) {
		  int i=t.sign;
		  bResult |= N.setConnect(i,a.seeTrace, a.seeNode,
									a.category, a.resolution);
		  Attendant k=(Attendant) ni.att;
		  PN.controlMemory(ni.oMem,N, k.ln);
		  }
		}
	  a = (Association) lAss.getNext();
	  }
	}
//*******************************************************************
void run(Node n1, Node n2) throws IOException {
	if (n1.deploy() == 0) return;
	if (n2.deploy() == 0) return;
	new Cycle(n1,n2);
	}
//*******************************************************************
void run0(Node n1) throws IOException {
	if (n1.deploy() == 0) return;
	new Cycle0(n1);
	}
///////////////////////////////////////////////////////////////////////
  // class Cycle
  ///////////////////////////////////////////////////////////////////////
  class Cycle extends NodeCycle {
    
  Cycle(Node n1, Node n2) throws IOException {
	n0 = n1;
	n  = n2;
	start();
	}
	
  boolean init() throws IOException {
	ni.setAttendant(att);
	return true;
	}

  void resume() throws IOException {
    if (n0.hasConcept(/*not empty*/) &&
		n0.hasCriterion(n, category, sense, resolution))
	  resume1(ni, n0);
    // Unlike Cycle0, the base resume runs here whether or not resume1 was called.
    super.resume();
	}
	
  }
  ///////////////////////////////////////////////////////////////////////
  // class Cycle0
  ///////////////////////////////////////////////////////////////////////
  class Cycle0 extends NodeCycle0 {
    
  Cycle0(Node n) throws IOException {
	n0 = n;
	start();
	}
	
  boolean init() throws IOException {
	ni.setAttendant(att);
	return true;
	}

  void resume() throws IOException {
    if (n0.hasCriterion(category, resolution))
	  resume1(ni, n0);
	}
	
  }
  ///////////////////////////////////////////////////////////////////////
  // class Attendant
  ///////////////////////////////////////////////////////////////////////
  class Attendant extends NodeIteratorAttendant {
  PList ln = new PList();
  
  Attendant(PList l) {
	// make a purged list of nodes
	Association a = (Association) l.getFirst();
	while (l.hasCurrent()) {
	  if (a != null && a.conNode != null) // skip the empty nodes
		ln.add(a.conNode);
	  a = (Association) l.getNext();
	  }
	}
	
	void store() throws IOException {
      Node n = (Node) ln.getFirst();
      while (ln.hasCurrent()) {
        n.store();
        n = (Node) ln.getNext();
        }
	  }
	}
  //*****************************************************************
  
  }
