/*
 * Tests whether a node, or a pair of nodes, accounts for every association in a list by walking
 * descendants through the NodeRecursion cycles. Each cycle's init calls init1, which keeps only
 * the associations that no connection type matches at the current node. When none remain, bResult
 * is set; follow and init return its negation and Cycle.resume checks it, so the walk stops. The
 * Attendant, built from the associations' connection nodes, is handed to each iterator so that
 * those nodes are stored when memory fills.
 */
package Sav.Processor;

import java.io.IOException;

class HasConnection extends NodeRecursion {

/* lAss.object  :  Association */

PList lAss;
boolean bResult ;

Attendant att ;

class Cycle0 extends NodeRecursion.NodeCycle0 {

PList lAss;

boolean follow () throws IOException {

	run0 ( nn0 ) ;

	return !bResult ;
}

boolean init () throws IOException {

		ni.setAttendant( att ) ;

		if ( n0.hasConcept( lAss.commonType )
		     && n0.hasCriterion( category, resolution ) ) {

			lAss = init1 ( ni, n0, lAss ) ;

			if ( lAss.isEmpty() )
			bResult = true ;
		}

	return !bResult;
}

Cycle0 ( Node n0, PList list ) throws IOException {
	super () ;
this .n0 = n0 ;
this.lAss = list ;
	start() ;
}

}

class Cycle extends NodeRecursion.NodeCycle {

PList lAss;

boolean follow ( ) throws IOException {

	run ( nn0, nn ) ;

	return !bResult ;
}

boolean init () throws IOException {

		ni.setAttendant( att ) ;

		if ( n0.hasConcept( lAss.commonType )
		     && n0.hasCriterion( n, category, sense, resolution ) ) {

			lAss = init1 ( ni, n0, lAss ) ;

			if ( lAss.isEmpty() )
			bResult = true ;
		}

	return !bResult ;
}

void resume () throws IOException {
if( !bResult )
	super.resume () ;
}

Cycle ( Node n0, Node n, PList list ) throws IOException {
	super () ;
this.n0 = n0 ;
this.n = n;
this.lAss = list ;
	start() ;
}

}

/**
 * Keeps each association none of whose types match at n0. For a null association, a type matches
 * when n0 has that sign. Otherwise n0 must connect by that type to a node that passes the
 * association's has check, or the association must have no sign. The result's commonType starts at
 * 62 and is lowered so that it stays below every kept sign; for example, signs 50 and 58 give 49.
 */
PList init1 ( NodeIterator ni, Node n0, PList lass ) throws IOException {

	PList list = new PList () ;
	list.commonType = 62 ;
	Association pAss = (Association) lass.getFirst () ;

	while ( lass.hasCurrent () ) {

		Trace trace = lass.getTypes () ;

		for ( ; trace != null ;
			trace = trace.next ) {

		int discern = trace.sign ;

		if ( pAss == null ) {

			if ( n0.hasSign( discern ) )
			break ;
		}
		else {

		Node n = n0.getConnect ( discern ) ;

			if ( n != null ) {

				if ( !pAss.hasSign() )
				break ;

				else if ( n.has ( pAss.seeTrace,
				pAss.seeNode, pAss.category, 64,
				pAss.sense, pAss.resolution ) )
				break ;
			}
		}}

		if ( trace == null ) { // If all connections fail...

			list.add ( lass.getTypes(), pAss ) ;

	// set equal types for connections left...
		trace = lass.getTypes() ;

			for ( ; trace != null; trace = trace.next )
				if ( list.commonType >= trace.sign )
				list.commonType = trace.sign - 1 ;
		} // If none was followed by n0 ...

		PN.controlMemory( ni.oMem, n0, ((Attendant) ni.att).ln );

	pAss = (Association) lass.getNext () ;

	}

	return list ;

}

void run ( Node n0, Node n ) throws IOException {

	// Pairs where either node's deploy() is 0 are skipped.
	if ( n0.deploy() == 0 || n.deploy() == 0 ) ;

	else
	new Cycle ( n0, n, lAss ) ;
}

void run0 ( Node n0 ) throws IOException {

	if ( n0.deploy() == 0 ) ;

	else
	new Cycle0( n0, lAss ) ;
}

class Attendant extends NodeIteratorAttendant {

	PList ln ;

	void store() throws IOException {

 Node n = (Node) ln.getFirst() ;

		while ( ln.hasCurrent() ) {

			n.store() ;
		n = (Node) ln.getNext() ;
		}
	}

Attendant( PList list ) {

	ln = new PList();

	Association pAss = (Association) list.getFirst () ;

	while ( list.hasCurrent () ) {

		if ( pAss != null && pAss.conNode != null )
			ln.add( pAss.conNode ) ;

	pAss = (Association) list.getNext () ;

	}
}

}

/**
 * Unlike the two-node constructor, this one does not call start(), so the caller must start the
 * walk.
 */
HasConnection( Node n0, int category, int resolution, PList list ) {

    super( n0, category, resolution );

  this.lAss = list ;

  att = new Attendant( lAss );

}


HasConnection( Node n0, Node n, int category, int sense, int resolution
			, PList lAss ) throws IOException {

	super( n0, n, category, sense, resolution ) ;

  this.lAss = lAss ;

  att = new Attendant( lAss );

	start() ;

}

}
