package Sav.Processor;

import java.io.IOException;

/**
 * This class implements an addition of a set of associations.
 */

class Set extends NodeRecursion {
// Properties
     boolean bResult;
     Core core;
// Initialization
     Set(
         Node n0,
         Node n,
         int category,
         int resolution
     ) throws IOException {
         // All the work happens inside the constructor through start(), and bResult holds the
         // outcome afterwards.
         super( n0, n, category, 64, resolution );
         core = n0.core;
         start();
     }
// Operations
     void run(
     	 Node n0,
         Node n
     ) throws IOException {
         // An empty source gives false. An empty target n0 takes Cycle0, which builds fresh
         // branches without lookups; otherwise Cycle merges into the existing branches.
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
         if( n.deploy() == 0 ) bResult = false;
         else new Cycle0( n0, n );  
     }
     void start() throws IOException {
         n0.setCorrelating( n );
         run( n0, n );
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
         // Each branch starts from false and the saved value is restored if it stays false, so
         // bResult ends true if any branch reported true. follow always returns true, so the loop
         // never stops early.
         b = bResult;
         bResult = false;
         nn0 = new Node( core, n0.notation );
         n0.setIndex( nn.sign, nn0 );        // setIndex
         run0( nn0, nn );
         if( ! bResult ) bResult = b;
         return true;
     }
     void resume() throws IOException {
         // setConcept runs only for a node that meets the category/resolution criterion, and its
         // result is ORed in.
         if( n.hasCriterion( category, resolution )) {
             bResult |= n0.setConcept();	// set number of correlations
         }
     }
    void start() throws IOException {
        // A single branch keyed by n0's own notation is descended directly, with no iterator and
        // no resume.
        if( (n.count == 1) && (n.first == n0.notation) ) {
            n = n.getIndex( n.first );
            run0( n0, n );
        } else {
            ni = new NodeIterator( n, category );
            ni.node0 = n0;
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
         // An existing branch is reused, and a missing one is created empty before the recursion.
         nn0 = n0.getIndex( nn.sign );
         if( nn0 == null ) {
             nn0 = new Node( core, n0.notation );
             n0.setIndex( nn.sign, nn0 );             // setIndex
             run( nn0, nn );
         } else run( nn0, nn );
         if( ! bResult ) bResult = b;
         return true;
     }
     void resume() throws IOException {
         if( n.hasCriterion( category, resolution )) {
             bResult |= n0.setConcept();	// set number of correlations
         }
     }
    void start() throws IOException {
        if( (n.count == 1) && (n.first == n0.notation) ) {
            n = n.getIndex( n.first );
            run( n0, n );
        } else {
                        // Reduce the number of branches
            if( n0.nextType < n.nextType ) {
                // When n0's nextType is below n's, infix adds a level to n0 before the merge.
                n0.infix( n0.notation );     // ENTITY
            } else if( n0.nextType > n.nextType ) {
                // When n0's nextType is above n's, the merge descends into n0's branch for
                // n.notation, creating it if absent, and restarts from there.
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
                // Numbers also align their degree. With f0 = 3 and f = 1 the target steps down
                // through setFooting(2) and restarts; with f0 < f the gap is inserted by
                // infixFooting.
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
            while( ni.hasNext() ) {
                nn = ni.nextNode();
                if( ! follow()) break;
            } 
            resume();                  // set number of correlations
        }
    }
      } // Inner class Cycle
}
