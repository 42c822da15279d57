/*
 * Adds a list of associations into the tree under n0 by walking the tree under n in step with it.
 * run picks Cycle when n0.deploy() is non-zero and Cycle0 when it is zero. Each cycle iterates
 * over n's children, pairs each with an index child of n0 and recurses. At nodes that meet the
 * criterion, resume1 writes the connections. bResult ORs together every change the setters report,
 * and the Attendant's nodes are stored whenever the heap fills.
 */
package Sav.Processor;

import java.io.IOException;

/**
 * This class implements an addition of a set of associations.
 */

class SetConnection extends NodeRecursion {
// Properties
     PList lAss;
     boolean bResult;
     Attendant att;
     Core core;
// Initialization
     SetConnection(
         Node n0,
         Node n,
         int category,
         int resolution,
         PList lAss
     ) throws IOException {
         super( n0, n, category, 64, resolution );
         core = n0.core;
         this.lAss = lAss;
         att = new Attendant( lAss );
         // Main operations
         n0.setCorrelating( n );
         run( n0, n );
     }
// Operations
     void resume1( 
        NodeIterator ni,
        Node n0
     ) throws IOException {
        // Each association that hasSign() gets a connection on n0 for every type in
        // lAss.getTypes(), and memory is checked after each one; ni's attendant must be an
        // Attendant because of the cast. A null entry ends the walk, and if n0 then has no
        // connection of any listed type, an empty node is added under RELATION.
        bResult |= n0.setConcept();	// set number of iterations
         for( Association a = (Association)lAss.getFirst(); lAss.hasCurrent(); a = (Association)lAss.getNext() ) {
             if( a == null ) {
                 Trace t;
                 for( t = lAss.getTypes(); t != null; t = t.next  ) {
                     if( n0.getConnect( t.sign ) != null ) break;
                 }
                 if( t == null ) {                           // all connections are overwritten
                    Node nn = new Node();
                    bResult |= n0.setSign( PN.RELATION, nn );
                    nn.setConcept();
                 }
                 break;
             }
             if( a.hasSign()) {
                 for( Trace t = lAss.getTypes(); t != null; t = t.next ) {
                     int sign = t.sign;
                     bResult |= n0.setConnect( sign, a.seeTrace, a.seeNode, a.category, a.resolution );
                     PN.controlMemory( ni.oMem, n0, ((Attendant)ni.att).nodes );
                 }
             }
         }
     }
     void run(
     	 Node n0,
         Node n
     ) throws IOException {
         // When n.deploy() is 0 nothing is added and bResult becomes false.
         if( n.deploy() == 0 ) bResult = false;
         else
         if( n0.deploy() == 0 ) {
             new Cycle0( n0, n );
         } else new Cycle( n0, n );  
     }
     void run0(
     	 Node n0
     ) throws IOException {}
     void run0(
     	 Node n0,
         Node n
     ) throws IOException {
         // Unlike run, this never takes Cycle, so children of n0 are always created rather than
         // looked up.
         if( n.deploy() == 0 ) bResult = false;
         else new Cycle0( n0, n );  
     }
     void start() throws IOException {
         // Repeats the constructor's two steps on the current n0 and n.
         n0.setCorrelating( n );
         run( n0, n );
     }
// Inner classes
     class Attendant extends NodeIteratorAttendant {
         /**
          * Holds the conNode of each non-null association, in list order, skipping nulls; store()
          * writes them all.
          */
         PList nodes = new PList();
         Attendant(
             PList lAss
         ) {
            // Set variables
             for( Association a = (Association)lAss.getFirst(); lAss.hasCurrent(); a = (Association)lAss.getNext() ) {
                if( a == null ) continue;
                if( a.conNode != null ) nodes.add( a.conNode );
            }
         }
         void store() throws IOException {
            // Set variables
            for( Node n = (Node)nodes.getFirst(); nodes.hasCurrent(); n = (Node)nodes.getNext() ) {
                n.store();
            }
         }
     }
//**********      
     class Cycle0 extends NodeCycle0 {
        Node n, nn;
        boolean b;
//    Initialization
         Cycle0(
             Node n0,
             Node n
         ) throws IOException {
             this.n0 = n0;
             this.n = n;
             start();
         }
//    Private functions
     boolean follow() throws IOException {
         // bResult ends as the saved value OR the child's result: true then false gives true, and
         // false then true gives true.
         b = bResult;
         bResult = false;
         nn0 = new Node( core, n0.notation );
         n0.setIndex( nn.sign, nn0 );        // setIndex
         run0( nn0, nn );
         if( ! bResult ) bResult = b;
         return true;
     }
     void resume() throws IOException {
         if( n.hasCriterion( category, resolution )) {
             resume1( ni, n0 );              // set number of iterations
         }
     }
    void start() throws IOException {
        // When n's only child is keyed by n0.notation, only n descends one level. Otherwise every
        // child gets a new index node under n0, and resume runs once after the loop.
        if( (n.count == 1) && (n.first == n0.notation) ) {
            n = n.getIndex( n0.notation );
            run0( n0, n );
        } else {
            ni = new NodeIterator( n, category );
            ni.node0 = n0;
            ni.setAttendant( att );
            while( ni.hasNext() ) {
                nn = ni.nextNode();
                if( ! follow()) break;
            } 
            resume();                  // set number of correlations
        }
    }
      } // Inner class Cycle0
//**********
     class Cycle extends NodeCycle {
        boolean b;
//    Initialization
         Cycle(
             Node n0,
             Node n
         ) throws IOException {
             this.n0 = n0;
             this.n = n;
             start();
         }
//    Private functions
     boolean follow() throws IOException {
         b = bResult;
         bResult = false;
         // An existing index child of n0 is reused and merged through run; only a missing one is
         // created and filled through run0.
         nn0 = n0.getIndex( nn.sign );
         if( nn0 == null ) {
             nn0 = new Node( core, n0.notation );
             n0.setIndex( nn.sign, nn0 );             // setIndex
             run0( nn0, nn );
         } else run( nn0, nn );
         if( ! bResult ) bResult = b;
         return true;
     }
     void resume() throws IOException {
         if( n.hasCriterion( category, resolution )) {
             resume1( ni, n0 );              // set number of iterations
         }
     }
    void start() throws IOException {
        // After the single-child skip, differing nextType values are first equalised: n0 either
        // takes an infix of its own notation or descends into its child at n.notation, creating it
        // if needed, and restarts there.
        if( (n.count == 1) && (n.first == n0.notation) ) {
            n = n.getIndex( n0.notation );
            run( n0, n );
        } else {
                        // Reduce the number of branches
            if( n0.nextType < n.nextType ) {
                n0.infix( n0.notation );     // ENTITY
            } else if( n0.nextType > n.nextType ) {
                nn0 = n0.getIndex( n.notation );
                if( nn0 == null ) {
                    nn0 = new Node( core, n0.notation );
                    n0.setIndex( n.notation, nn0 );     // setIndex
                }
                n0 = nn0;
                run( n0, n );
                return;
            } 
                        // For numbers : factor
            if( n0.sign == PN.NUMBER ) {
                // Number nodes are aligned by degree the same way. For example, f0 = 2 and f = 5
                // apply infixFooting(3), while f0 = 5 and f = 2 give a new n0 through
                // setFooting(3) and restart.
                int f0 = n0.getDegree();
                int f = n.getDegree();
                if( f0 < f ) {
                    n0.infixFooting( f - f0 );     // ENTITY
                } else if( f0 > f ) {
                    n0 = n0.setFooting( f0 - f );     // something new
                    run( n0, n );
                    return;
                }
            }
                        // Proceed processing
            ni = new NodeIterator( n, category );
            ni.node0 = n0;
            ni.setAttendant( att );
            while( ni.hasNext() ) {
                nn = ni.nextNode();
                if( ! follow()) break;
            } 
            resume();                  // set number of correlations
        }
    }
      } // Inner class Cycle
}
