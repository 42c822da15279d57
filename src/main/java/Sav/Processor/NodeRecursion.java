/*
 * Walks the descendant trees of one node or of two matching nodes, with subclasses supplying run
 * and run0 to recurse and overriding the cycle hooks. start() picks the walk: one node goes to
 * run0, and two correlating nodes go to run. Each NodeCycle lines both nodes up, pairs every
 * descendant of the smaller node with the same-sign descendant of the other, and calls follow
 * until it returns false. resume runs only when init returned true.
 */
package Sav.Processor;

import java.io.IOException;

abstract class NodeRecursion {

Node n, n0;
int category;  // Search range from leaf.
int sense; // The "sense" specifies semantic correlations
	//between relations and object concepts.
int resolution, resolution1;

//-----------------------------------------------------------[ NodeCycle ]--

abstract class NodeCycle {

Node n0;
Node n;
NodeIterator ni;

Node nn0;
Node nn;

boolean init() throws IOException {

return true ;
}

boolean follow() throws IOException {

	run( nn0, nn ) ;

	return true ;
}

/**
 * When sense masks to 57 and n0 connects by 57, this also walks n0's 57 descendant with category
 * and resolution swapped in temporarily. Afterwards resolution goes back to 1, the value the
 * constructor gives in that case.
 */
void resume() throws IOException {

if( !n.hasConcept( category ) ) // Else category branching is in other relation...
	return;

 if( (sense&63) == 57 &&
	n0.hasConnect( 57 ) ) {

	if( category >= 57 && n.hasConnect( 57 ) )
	return ;

  nn0 = n0.getIndex( 57 ) ; // Preliminary search range control!...
  int category0 = category;
  category = 57; // Not very nice...
 resolution = resolution1 ;

 run0( nn0 ) ;

  category = category0; // Not very nice...
 resolution = 1 ;

}}

NodeCycle() {
}

/**
 * Brings the node with the lower nextType down to the other's notation level, and for sign 36 to
 * the same degree, returning silently when a step yields nothing.
 */
void start() throws IOException {

		// place necessary search direction around the node with the fewest descendants...
  if( n0.nextType < n.nextType ) {
	n = n.getIndex ( n0.notation ) ;

	if( n == null || n.deploy() == 0 ) return ;
  }
  else if( n0.nextType > n.nextType ) {
	n0 = n0.getIndex ( n.notation ) ;

	if( n0 == null || n0.deploy() == 0 ) return ;
  }

  if( n0.sign == 36 ) { // Undocumented feature!...

  int level0 = n0.getDegree() ;
  int level = n.getDegree() ;

  if( level0 < level ) {
	n = n.getFooting( level - level0 ) ;

	if( n == null ) return ;
  }
  else if( level0 > level ) {
	n0 = n0.getFooting( level0 - level ) ;

	if( n0 == null ) return ;
  }}


ni = new NodeIterator( n0, n, category ) ;

			if( init() ) {
if( n0.count < n.count ) {

	while( ni.hasNext() ) {

	nn0 = ni.nextNode() ;
	nn = n.getIndex( nn0.sign ) ;

	if( nn != null && !follow() ) break ;
    }
}
else {
	while( ni.hasNext() ) {

	nn = ni.nextNode() ;

	nn0 = n0.getIndex( nn.sign ) ;

	if( nn0 != null && !follow() ) break ;
    }}

resume() ;

}}}

	abstract void run ( Node n0, Node n ) throws IOException ;

//--------------------------------------------------------[ NodeCycle0 ]--

abstract class NodeCycle0 {

Node n0, nn0 ;
NodeIterator ni ;

boolean init() throws IOException {

return true ;
}

boolean follow() throws IOException {

	run0( nn0 ) ;

	return true ;
}

void resume() throws IOException {

}

NodeCycle0() {

}

void start() throws IOException {

	ni = new NodeIterator( n0, category ) ;

			if( init() ) {
    while( ni.hasNext() ) {

	nn0 = ni.nextNode() ;

	if( !follow() ) break ;
    }

    resume() ;
}}}

	abstract void run0( Node n0 ) throws IOException ;

NodeRecursion( Node n0, int category, int resolution ) {

 this.n0 = n0 ;
 this.category = category ;

	// Below 57, resolution is left at 0.
	if( category >= 57 )
	this .resolution = resolution ;
}

NodeRecursion ( Node n0, Node n, int category, int sense, int resolution1 ) {

 this.n0 = n0 ;
 this.n = n ;
 this.category = category ;
 this.sense = sense ;

 // Sense 57 keeps the given value in resolution1 for resume and filters with 1.
 if ( ( sense&63 ) == 57 ) {
	this .resolution1 = resolution1 ;
	this .resolution = 1 ;
 }
 else {
	if ( category == 56 )
	this .resolution = -1 ; // No filter...
	else
	this .resolution = resolution1 ;
 }
}

void start() throws IOException {
	if( n == null || n == n0 )
	run0( n0 ) ;
	else {
	if( n0.correlates( n ) )
	run ( n0, n ) ;
 }


}}
