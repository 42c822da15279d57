package Sav.Processor;

/** Organizes linear navigation through a multilevel hierarchical structure
  represented by a tree data set. */

class NodeTrace implements Cloneable {

Node node;

/** Provides a going to the next element
  of a tree data structure.
  @see NodeTrace
*/

NodeTrace next = null ;

/** Creates a node. */
NodeTrace() {
    node = null ;
  }

/** Creates a node. A navigator goes to this node.
  @param node  a tree data set node */

NodeTrace( Node node ) {
	 this.node = node ;
 }

 /**
  * Copies the whole chain through next, one recursion per link. The nodes are shared between the
  * copies.
  */
 public Object clone() {

 NodeTrace clone = null ;

 try{
    clone = (NodeTrace) super.clone() ;
 }
 catch ( CloneNotSupportedException e ) {

      // Not expected to happen, since the class implements Cloneable.
      e.printStackTrace() ;
 }


 if( next!=null )
 clone.next = (NodeTrace) next.clone() ; // Naive approach...

 return clone ;
 }
}
