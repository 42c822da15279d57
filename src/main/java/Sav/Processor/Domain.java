/*
 * Resolves where a database operation on one or two Associations should act, using each
 * Association's seeTrace and seeNode, which are read only when hasSign returns true. With two
 * Associations, the constructor picks a primary node, an optional otherNode and the trace that
 * locates the result. Operation methods forward to Node and fall back to their single-node form
 * whenever otherNode is null. Successful changes are reported to the primary Association through
 * noteSet or noteClear, and createAss and createList wrap resulting nodes in new Associations.
 */
package Sav.Processor;

import java.io.IOException;

/**
 *  Domain joins the nodes of one or two Associations for an operation
 *  in the database.
 */
class Domain {
	Association primary, secondary;
	Trace trace;
	Node node;
	Node otherNode;
    /**
     * Result of node.depends(otherNode). Zero drops otherNode; a positive value makes the
     * three-argument clear work on a copy of otherNode.
     */
    int depth;

	Domain(Association ass) throws IOException {
		primary= ass;
		// When hasSign is false, node stays null, so every operation returns false, zero or an
		// empty Association.
		if(!ass.hasSign())
			return;
		trace= ass.seeTrace;
		node= ass.seeNode;
	}
		
   Domain(Association ass1, Association ass2) throws IOException {
		primary= ass1;
		secondary= ass2;
		if(!ass1.hasSign() || !ass2.hasSign())
			return;
		
		Trace trace1= ass1.seeTrace, trace2, traceUp, traceDown;
		Node node1= ass1.seeNode, node2;
		trace2 = ass2.seeTrace;
		node2= ass2.seeNode;
		
		// Both Associations sit on the same node, so otherNode stays null and operations reduce to
		// their single-node forms.
		if(node1 == node2) {
			trace= trace1;
			node= node1;
			return;
		}
		if(!node1.correlates(node2)) {
			return;
		}
		
		traceUp= new Trace();
		traceDown= new Trace();
		// If the traces do not compare, node stays null and the domain is empty. Otherwise a
		// non-empty traceUp or traceDown says which side must be followed down to reach the
		// other's level.
		if(!trace1.equals(trace2, traceUp, traceDown))
			return;
		   
		if(traceUp.next != null) {
		 	trace= trace1;
			node= node1;
			otherNode= node2.getTrace(traceUp);
		}
		else if(traceDown.next != null) {
		 	trace= trace2;
			node= node1.getTrace(traceDown);
			otherNode= node2;
		}
		else {
			trace= new Trace();
			node= node1;
			otherNode= node2;
		}
		// Either lookup may have found no node; everything is then cleared so the domain behaves
		// as empty.
		if(node == null || otherNode == null) {
			node= otherNode= null; trace= null; return;
		}
		depth= node.depends(otherNode);
		// With zero depth, three-argument calls fall back to two-argument ones using n1 and n3.
		if(depth == 0) otherNode= null;
	}
	

	boolean clear(int n1, int n2) throws IOException {
		if(node == null)
			return false;
		if(!node.clear(n1, n2))
			return false;
	 	// A node emptied by the clear has its trace removed from the primary's conNode, unless the
	 	// trace is empty.
	 	if(node.count == 0 && trace.next != null)
	 		primary.conNode.clearTrace(trace);
		primary.noteClear();
		return true;
	}

	boolean clear(int n1, int n2, int n3) throws IOException {
		if(otherNode == null)
			return clear(n1, n3);
		// The copy is filled from otherNode with n1 and n3 in a fresh Core, and the clear then
		// runs against that copy instead of otherNode itself.
		if(depth > 0) {
			 // work on a copy of the other node in a separate core
			 Node node2=(new Core()).node;
			 node2.set(otherNode, n1, n3);
			 otherNode= node2;
		}
		if(!node.clear(otherNode, n1, n2, n3))
			return false;
	 	if(node.count == 0 && trace.next != null)
	 		primary.conNode.clearTrace(trace);
		primary.noteClear();
		return true;
	}

	boolean clearConnection(int n1, int n2, int n3, PList list) throws IOException {
		if(otherNode == null)
			return clearConnection(n1, n3, list);
		if(!node.clearConnection(otherNode, n1, n2, n3, list))
			return false;
		primary.noteClear();
		return true;
	}
    
	boolean clearConnection(int n1, int n2, PList list) throws IOException {
		if(node == null)
			return false;
		if(!node.clearConnection(n1, n2, list))
			return false;
		primary.noteClear();
		return true;
	}
    
	Association createAss(Node node) throws IOException {
		if(node == null)
			return new Association();
		Association ass= new Association(node.core);
		Node node1= node.core.node;
		// With an empty trace, the result node becomes the root node of its core and takes over
		// the old root's address.
		if(trace.next == null) {
			node1.core.node= node;
			node.address= node1.address;
			return ass;
		}
		// Otherwise the node found at the trace hands the result to its ancestor through propagate
		// and is marked changed, and definePower then runs for every ancestor of the result node
		// up to the top.
		Node node0= node1.setTrace(trace);
		node0.ancestor.propagate(node0.sign, node);
		node0.setChange();
		
		for(Node node2= node.ancestor; node2 != null; node2= node2.ancestor)
			node2.definePower();
    	return ass;
	}

	/**
	 * Builds one Association per entry, keeping each entry's types, so the output has as many
	 * entries as the input. Null nodes become empty Associations.
	 */
	PList createList(PList nodeList) {
 		PList AssList= new PList();
 		Node node= (Node) nodeList.getFirst();
    	while(nodeList.hasCurrent()) {
    		if(node == null) {
	 			AssList.add(nodeList.getTypes(), new Association());
    			node= (Node)nodeList.getNext();
    			continue;
    		}
 			Association ass1= new Association(node.core);
 			AssList.add(nodeList.getTypes(), ass1);
    		node= (Node)nodeList.getNext();
    	}
    	return AssList;
	}

	/**
	 * Used when the domain has no node: each entry of the given list becomes an empty Association
	 * with the same types.
	 */
	PList createList0(PList assList0) {
 		PList AssList1= new PList();
 		Association ass= (Association) assList0.getFirst();
    	while(assList0.hasCurrent()) {
 			AssList1.add(assList0.getTypes(), new Association());
	    	ass= (Association) assList0.getNext();
    	}
    	return AssList1;
	}

	boolean extendClass(boolean set) throws IOException {
		if(node == null)
			return false;
		if(!node.extendClass(set))
			return false;
		if(set)
			primary.noteClear();
		else
			primary.noteSet();
		return true;
	}
    
	boolean extendClass(boolean set, int n2, int n3) throws IOException {
		if(otherNode == null)
			return extendClass(set);
		if(!node.extendClass(set, otherNode, n2, n3))
			return false;
		if(set)
			primary.noteClear();
		else
			primary.noteSet();
		return true;
	}
	
	Association get(int n1, int n2, int n3, int n4) throws IOException {
		if(this.node == null)
			return new Association();
		if(otherNode == null) {
			return createAss(node.get(n1, n4));
		}
		return createAss(node.get(otherNode, n1, n2, n3, n4));
	}
	
	Association getBy(int n1, int n2, int n3, PList types) throws IOException {
		if(otherNode == null)
			return getBy(n1, n3, types);
		return createAss(node.getBy(otherNode, n1, n2, n3, types));
	}
	
	Association getBy(int n1, int n2, PList types) throws IOException {
		if(this.node == null)
			return new Association();
		return createAss(node.getBy(n1, n2, types));
	}
    
	Association getConnection(int n1, int n2, int n3, PList types) throws IOException {
		if(otherNode == null)
			return getConnection(n1, n3, types);
		Node node1= node.getConnection(otherNode, n1, n2, n3, types);
		if(node1 == null)
			return new Association();
		return new Association(node1.core);
	}

	Association getConnection(int n1, int n2, PList types) throws IOException {
		if(this.node == null)
			return new Association();
		Node node1= node.getConnection(n1, n2, types);
		if(node1 == null)
			return new Association();
		return new Association(node1.core);
	}

	PList getConnectionList(int n1, int n2, int n3, PList types) throws IOException {
		if(otherNode == null)
			return getConnectionList(n1, n3, types);
		return createList(node.getConnectionList(otherNode, n1, n2, n3, types));
	}

	PList getConnectionList(int n1, int n2, PList types) throws IOException {
		if(this.node == null)
			return createList0(types);
		return createList(node.getConnectionList(n1, n2, types));
	}

	long getPower(int n1, int n2) throws IOException {
		if(node == null)
			return 0L;
		return node.getPower(n1, n2);
	}
	
	long getPower(int n1, int n2, int n3) throws IOException {
		if(otherNode == null)
			return getPower(n1, n3);
		return node.getPower(otherNode, n1, n2, n3);
	}
	
	boolean has(int n1, int n2, int n3, int n4) throws IOException {
		if(this.node == null)
			return false;
		// Without another node, the primary node is passed as both operands.
		if(otherNode == null)
			return node.has(node, n1, n2, n3, n4);
		return node.has(otherNode, n1, n2, n3, n4);
	}
	
	boolean hasConnection(int n1, int n2, int n3, PList types) throws IOException {
		if(otherNode == null)
			return hasConnection(n1, n3, types);
		return node.hasConnection(otherNode, n1, n2, n3, types);
	}

	boolean hasConnection(int n1, int n2, PList types) throws IOException {
		if(this.node == null)
			return false;
		return node.hasConnection(n1, n2, types);
	}

	boolean setDConnection(int n1, int n2, int n3, PList types) throws IOException {
		if(otherNode == null)
			return setDConnection(n1, n3, types);
		if(!node.setDConnection(otherNode, n1, n2, n3, types))
			return false;
		primary.noteSet();
		return true;
	}

	boolean setDConnection(int n1, int n2, PList types) throws IOException {
		if(this.node == null)
			return false;
		if(!node.setDConnection(n1, n2, types))
			return false;
		primary.noteSet();
		return true;
	}

}
