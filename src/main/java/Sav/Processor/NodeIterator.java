/*
 * Lists the direct descendants of a node, or of the one of two nodes with the smaller count, as a
 * NodeTrace chain that equip builds once. The chain is then walked with the step cursor, which
 * starts at an empty head entry. Before each step, nextNode calls controlMemory. Once PN reports
 * memory full, it stores node and node0 with the first slot and the sign of the entry last
 * returned, both masked to 5 bits, lets the attendant store its nodes, and optimizes memory.
 */
package Sav.Processor;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

class NodeIterator implements Iterator {

Node node0;
Node node;
NodeTrace trace;

Long1 oMem = PN.initMemory(); // for base of Memory...

NodeTrace step;

NodeIteratorAttendant att;

void controlMemory( Long1 oMem ) throws IOException {

  if( step.node==null || !PN.filledMemory( oMem ) )
      return ;

int  i = node.first & 31, i1 = step.node.sign & 31 ;

	node.store(i,i1) ;
	if(node0!=null) node0.store(i,i1) ;
	if(att!=null) att.store() ;

	PN.optimizeMemory( oMem ) ;
}

  /**
   * Entries come from posterity slots first to last, with last capped by the argument when
   * nextType is non-zero; for example, first 3, last 10 and argument 6 give slots 3 to 6. A node
   * with count 1 uses its single descendant instead.
   */
  void equip( int last0 ) {

int last=last0 ;

int i;

	 if( node.count == 1 ) {

	trace.next = new NodeTrace( node.descendant ) ;

	 }
	 else {

	if( node.nextType == 0 ) {
	 i = node.first ;
	 last = node.last ;
	}
	else {
	i = node.first & 31 ;
	if( node.last <= last ) last = node.last & 31 ;
	else last = last & 31 ;
	}

	  for( ; i <= last ; i++ ) {

		 if( node.posterity[ i ] != null ) {

		 step.next = new NodeTrace( node.posterity[ i ] ) ;

		 step = step.next ;
		}
	  }

	step = trace ;
	 }
  }

  NodeIterator() {

	 trace = new NodeTrace() ;
	step = trace  ;

 }

NodeIteratorAttendant getAttendant
				(NodeIteratorAttendant att ) {

  return this.att ;

}

 NodeIterator ( Node node , int last ) {

 trace = new NodeTrace() ;
step = trace  ;

	 this.node = node ;

	if(node.first > last ) return ;

 equip(last) ;

 }

 NodeIterator ( Node n0, Node n, int category ) {

 trace = new NodeTrace() ;
step = trace  ;

  if( n0.count < n.count ) { node0 = n ;
			     node = n0; }
  else {                     node0 = n0 ;
			     node = n; }

	if( n0.first > category || n.first > category ) return ;

 equip( category ) ;
 }

public boolean hasNext() {
  return step.next != null ;
}

public Object next() {

 try {
   return nextNode() ;
 } catch( IOException e ) {
   throw new java.io.UncheckedIOException( e ) ;
 }

}

public Node nextNode() throws IOException {

 if( step.next == null )
       throw new NoSuchElementException() ;

  controlMemory( oMem ) ;

  step = step.next ;

  return step.node ;
}

public void remove() {

}

public void removeAll() {

 trace.next = null ;

 step = trace ;

}

void setAttendant ( NodeIteratorAttendant att ) {

this.att = att ;
}

}
